/*
 * Gives one child element padding on each side, plus an optional padding image and a floats flag,
 * and mirrors these onto a GL-side padding element. The public setters write through static
 * property objects, which store into the package-private fields below; each side also has an
 * Animation slot. When the element syncs, glFilterElementSync copies the current sides, flag,
 * image and GL forms of the four animations into the GLPaddingElement made by
 * createGLFilterElement. Field values only reach the GL side through that sync step.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLPaddingElement;

public class PaddingElement extends FilterElement<Element> {

    private static final AnimatedProperty<PaddingElement> animatedPaddingBottom;
    private static final AnimatedProperty<PaddingElement> animatedPaddingLeft;
    private static final AnimatedProperty<PaddingElement> animatedPaddingRight;
    private static final AnimatedProperty<PaddingElement> animatedPaddingTop;
    private static final BooleanProperty<PaddingElement> areFloatsEnabledProperty;
    private static final Property<PaddingElement, Image> paddingImageProperty;

    static {
        // The four side accessors share one pattern: they read and write the side's int field and
        // its Animation slot. saveValue casts the float to int, which truncates toward zero, so
        // 12.7 is stored as 12 and -3.9 as -3.
        animatedPaddingBottom = new AnimatedProperty<PaddingElement>() {
            protected Animation loadAnimation(PaddingElement o) {
                return o.paddingBottomAnimation;
            }

            protected float loadValue(PaddingElement o) {
                return o.paddingBottom;
            }

            protected void saveAnimation(PaddingElement o, Animation v) {
                o.paddingBottomAnimation = v;
            }

            protected void saveValue(PaddingElement o, float v) {
                o.paddingBottom = (int) v;
            }
        };
        animatedPaddingLeft = new AnimatedProperty<PaddingElement>() {
            protected Animation loadAnimation(PaddingElement o) {
                return o.paddingLeftAnimation;
            }

            protected float loadValue(PaddingElement o) {
                return o.paddingLeft;
            }

            protected void saveAnimation(PaddingElement o, Animation v) {
                o.paddingLeftAnimation = v;
            }

            protected void saveValue(PaddingElement o, float v) {
                o.paddingLeft = (int) v;
            }
        };
        animatedPaddingRight = new AnimatedProperty<PaddingElement>() {
            protected Animation loadAnimation(PaddingElement o) {
                return o.paddingRightAnimation;
            }

            protected float loadValue(PaddingElement o) {
                return o.paddingRight;
            }

            protected void saveAnimation(PaddingElement o, Animation v) {
                o.paddingRightAnimation = v;
            }

            protected void saveValue(PaddingElement o, float v) {
                o.paddingRight = (int) v;
            }
        };
        animatedPaddingTop = new AnimatedProperty<PaddingElement>() {
            protected Animation loadAnimation(PaddingElement o) {
                return o.paddingTopAnimation;
            }

            protected float loadValue(PaddingElement o) {
                return o.paddingTop;
            }

            protected void saveAnimation(PaddingElement o, Animation v) {
                o.paddingTopAnimation = v;
            }

            protected void saveValue(PaddingElement o, float v) {
                o.paddingTop = (int) v;
            }
        };
        // Plain boolean accessor with no animation slot, backing setFloatsEnabled.
        areFloatsEnabledProperty = new BooleanProperty<PaddingElement>() {
            protected boolean loadValue(PaddingElement o) {
                return o.areFloatsEnabled;
            }

            protected void saveValue(PaddingElement o, boolean v) {
                o.areFloatsEnabled = v;
            }
        };
        // Object-valued accessor for the padding image, with no animation slot.
        paddingImageProperty = new Property<PaddingElement, Image>() {
            protected Image loadValue(PaddingElement o) {
                return o.paddingImage;
            }

            protected void saveValue(PaddingElement o, Image v) {
                o.paddingImage = v;
            }
        };
    }

    /**
     * Written only through the static accessors above and read in glFilterElementSync, which
     * pushes them to the GL element.
     */
    boolean areFloatsEnabled;
    int paddingBottom;
    Animation paddingBottomAnimation;
    Image paddingImage;
    int paddingLeft;
    Animation paddingLeftAnimation;
    int paddingRight;
    Animation paddingRightAnimation;
    int paddingTop;
    Animation paddingTopAnimation;

    /**
     * Reads child.context before attaching, so child must not be null, and the padding element
     * joins the same context as its child.
     */
    public PaddingElement(Element child) {
        this(child.context);
        setChild(child);
    }

    /**
     * The child is attached first, then the sides are set in left, top, right, bottom order.
     */
    public PaddingElement(Element element, int paddingleft, int paddingtop, int paddingright, int paddingbottom) {
        this(element);
        setPaddingLeftTopRightBottom(paddingleft, paddingtop, paddingright, paddingbottom);
    }

    public PaddingElement(QingyuContext context) {
        super(context);
    }

    private GLPaddingElement glPaddingElement() {
        return (GLPaddingElement) glElement();
    }

    /**
     * Called by the filter base to build the GL counterpart, which glPaddingElement later casts
     * back from glElement().
     */
    final GLFilterElement createGLFilterElement() {
        return new GLPaddingElement(this.context.glContext());
    }

    /**
     * Sides are passed to padding.set as left, top, right, bottom, so that argument order must
     * match the GL-side rectangle. Each animation is converted with glAnimation per side, so the
     * GL element gets its own copies of the four animation slots.
     */
    final void glFilterElementSync() {
        GLPaddingElement glPaddingElement = glPaddingElement();
        glPaddingElement.padding.set(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        glPaddingElement.areFloatsEnabled = this.areFloatsEnabled;
        glPaddingElement.paddingImage = Image.glImageOrNull(this.paddingImage);
        glPaddingElement.paddingLeftAnimation = animatedPaddingLeft.glAnimation(this);
        glPaddingElement.paddingTopAnimation = animatedPaddingTop.glAnimation(this);
        glPaddingElement.paddingRightAnimation = animatedPaddingRight.glAnimation(this);
        glPaddingElement.paddingBottomAnimation = animatedPaddingBottom.glAnimation(this);
    }

    public final void setFloatsEnabled(boolean floatsEnabled) {
        areFloatsEnabledProperty.setValue(this, floatsEnabled);
    }

    public final void setPaddingBottom(int paddingBottom) {
        animatedPaddingBottom.setValue(this, paddingBottom);
    }

    public final void setPaddingLeft(int paddingleft) {
        animatedPaddingLeft.setValue(this, paddingleft);
    }

    /**
     * Each side goes through its own setter and property, so the four values are stored one at a
     * time.
     */
    public final void setPaddingLeftTopRightBottom(int paddingleft, int paddingtop, int paddingright, int paddingbottom) {
        setPaddingLeft(paddingleft);
        setPaddingTop(paddingtop);
        setPaddingRight(paddingright);
        setPaddingBottom(paddingbottom);
    }

    public final void setPaddingRight(int paddingRight) {
        animatedPaddingRight.setValue(this, paddingRight);
    }

    public final void setPaddingTop(int paddingtop) {
        animatedPaddingTop.setValue(this, paddingtop);
    }
}
