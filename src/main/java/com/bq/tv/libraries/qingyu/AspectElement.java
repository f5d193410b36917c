/*
 * Wraps one child element and holds an aspect ratio, a fill factor, x and y alignment, an
 * aspect-ratio image and a float flag, all of which are mirrored onto a GLAspectElement. Each
 * value lives in a package field that is reached through a static property object. That object
 * maps loading and saving onto the field and, for the four animated values, onto its Animation
 * too. The public setters and getters go through those objects, and glFilterElementSync later
 * copies every field and each animation's GL form onto the GL mirror.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLAspectElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;

public class AspectElement extends FilterElement<Element> {

    /**
     * One static property object per value, shared by every instance; each anonymous subclass only
     * maps load and save onto the matching field pair of the element passed in, so a new value
     * needs a field, an animation field and an entry here.
     */
    private static final AnimatedProperty<AspectElement> alignmentXProperty = new AnimatedProperty<AspectElement>() {

        protected Animation loadAnimation(AspectElement aspectElement) {
            return aspectElement.alignmentXAnimation;
        }

        protected float loadValue(AspectElement aspectElement) {
            return aspectElement.alignmentX;
        }

        protected void saveAnimation(AspectElement aspectElement, Animation animation) {
            aspectElement.alignmentXAnimation = animation;
        }

        protected void saveValue(AspectElement aspectElement, float value) {
            aspectElement.alignmentX = value;
        }
    };
    private static final AnimatedProperty<AspectElement> alignmentYProperty = new AnimatedProperty<AspectElement>() {

        protected Animation loadAnimation(AspectElement aspectElement) {
            return aspectElement.alignmentYAnimation;
        }

        protected float loadValue(AspectElement aspectElement) {
            return aspectElement.alignmentY;
        }

        protected void saveAnimation(AspectElement aspectElement, Animation animation) {
            aspectElement.alignmentYAnimation = animation;
        }

        protected void saveValue(AspectElement aspectElement, float value) {
            aspectElement.alignmentY = value;
        }
    };
    /**
     * Non-animated properties map only a value, with no Animation field behind them.
     */
    private static final BooleanProperty<AspectElement> areFloatsEnabledProperty = new BooleanProperty<AspectElement>() {

        protected boolean loadValue(AspectElement aspectElement) {
            return aspectElement.areFloatsEnabled;
        }

        protected void saveValue(AspectElement aspectElement, boolean value) {
            aspectElement.areFloatsEnabled = value;
        }
    };
    private static final Property<AspectElement, Image> aspectRatioImageProperty = new Property<AspectElement, Image>() {

        protected Image loadValue(AspectElement aspectElement) {
            return aspectElement.aspectRatioImage;
        }

        protected void saveValue(AspectElement aspectElement, Image image) {
            aspectElement.aspectRatioImage = image;
        }
    };
    private static final AnimatedProperty<AspectElement> aspectRatioProperty = new AnimatedProperty<AspectElement>() {

        protected Animation loadAnimation(AspectElement aspectElement) {
            return aspectElement.aspectRatioAnimation;
        }

        protected float loadValue(AspectElement aspectElement) {
            return aspectElement.aspectRatio;
        }

        protected void saveAnimation(AspectElement aspectElement, Animation animation) {
            aspectElement.aspectRatioAnimation = animation;
        }

        protected void saveValue(AspectElement aspectElement, float value) {
            aspectElement.aspectRatio = value;
        }
    };
    private static final AnimatedProperty<AspectElement> fillFactorProperty = new AnimatedProperty<AspectElement>() {

        protected Animation loadAnimation(AspectElement aspectElement) {
            return aspectElement.fillFactorAnimation;
        }

        protected float loadValue(AspectElement aspectElement) {
            return aspectElement.fillFactor;
        }

        protected void saveAnimation(AspectElement aspectElement, Animation animation) {
            aspectElement.fillFactorAnimation = animation;
        }

        protected void saveValue(AspectElement aspectElement, float value) {
            aspectElement.fillFactor = value;
        }
    };
    /**
     * Backing state read directly by glFilterElementSync; outside code changes it through the
     * setters, so the property objects see each write. No constructor assigns areFloatsEnabled or
     * aspectRatioImage, so they start as false and null.
     */
    float alignmentX;
    Animation alignmentXAnimation;
    float alignmentY;
    Animation alignmentYAnimation;
    boolean areFloatsEnabled;
    float aspectRatio;
    Animation aspectRatioAnimation;
    Image aspectRatioImage;
    float fillFactor;
    Animation fillFactorAnimation;

    /**
     * Takes the context from the child, so the wrapper and its child share one context, then
     * attaches the child.
     */
    public AspectElement(Element element) {
        this(element.context);
        setChild(element);
    }

    /**
     * Example: new AspectElement(child, 16f / 9f) leaves aspectRatio at about 1.778, with both
     * alignments still 0.5 and fill factor 0; the ratio is set through the property after the
     * child is attached.
     */
    public AspectElement(Element element, float aspectRatio) {
        this(element);
        setAspectRatio(aspectRatio);
    }

    /**
     * Defaults are ratio 1.0, fill factor 0.0 and alignment 0.5 on both axes, written straight to
     * the fields without the property objects.
     */
    public AspectElement(QingyuContext qingyuContext) {
        super(qingyuContext);
        this.aspectRatio = 1.0f;
        this.fillFactor = 0.0f;
        this.alignmentX = 0.5f;
        this.alignmentY = 0.5f;
    }

    public final float alignmentX() {
        return alignmentXProperty.value(this);
    }

    public final float alignmentY() {
        return alignmentYProperty.value(this);
    }

    public final float aspectRatio() {
        return aspectRatioProperty.value(this);
    }

    /**
     * glAspectElement casts glElement() to GLAspectElement, so this must keep returning that type.
     */
    final GLFilterElement createGLFilterElement() {
        return new GLAspectElement(this.context.glContext());
    }

    public final float fillFactor() {
        return fillFactorProperty.value(this);
    }

    final GLAspectElement glAspectElement() {
        return (GLAspectElement) glElement();
    }

    /**
     * Plain values are copied and the two alignments are packed into one alignment pair. The image
     * goes through Image.glImageOrNull, and each animation is replaced by the GL form its property
     * object returns.
     */
    final void glFilterElementSync() {
        GLAspectElement glAspectElement = glAspectElement();
        glAspectElement.aspectRatio = this.aspectRatio;
        glAspectElement.fillFactor = this.fillFactor;
        glAspectElement.alignment.set(this.alignmentX, this.alignmentY);
        glAspectElement.aspectRatioImage = Image.glImageOrNull(this.aspectRatioImage);
        glAspectElement.areFloatsEnabled = this.areFloatsEnabled;
        glAspectElement.aspectRatioAnimation = aspectRatioProperty.glAnimation(this);
        glAspectElement.fillFactorAnimation = fillFactorProperty.glAnimation(this);
        glAspectElement.alignmentXAnimation = alignmentXProperty.glAnimation(this);
        glAspectElement.alignmentYAnimation = alignmentYProperty.glAnimation(this);
    }

    /**
     * Each value setter has a matching Animation setter on the same property, and sync sends both
     * the value and that animation.
     */
    public final void setAlignmentX(float value) {
        alignmentXProperty.setValue(this, value);
    }

    public final void setAlignmentXAnimation(Animation animation) {
        alignmentXProperty.setAnimation(this, animation);
    }

    public final void setAlignmentY(float value) {
        alignmentYProperty.setValue(this, value);
    }

    public final void setAlignmentYAnimation(Animation animation) {
        alignmentYProperty.setAnimation(this, animation);
    }

    public final void setAspectRatio(float value) {
        aspectRatioProperty.setValue(this, value);
    }

    public final void setAspectRatioAnimation(Animation animation) {
        aspectRatioProperty.setAnimation(this, animation);
    }

    public final void setFillFactor(float value) {
        fillFactorProperty.setValue(this, value);
    }

    public final void setFillFactorAnimation(Animation animation) {
        fillFactorProperty.setAnimation(this, animation);
    }
}
