/*
 * Wraps one child and holds a brightness value, default 1.0, with an optional Animation, both
 * mapped onto this element's fields by a single static AnimatedProperty. The getter and setters go
 * through that property, and glFilterElementSync copies the value and the animation's GL form onto
 * the GLBrightnessElement made by createGLFilterElement.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLBrightnessElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;

public class BrightnessElement extends FilterElement<Element> {

    private static final AnimatedProperty<BrightnessElement> animatedBrightness = new AnimatedProperty<BrightnessElement>() {

        protected Animation loadAnimation(BrightnessElement elmenet) {
            return elmenet.brightnessAnimation;
        }

        protected float loadValue(BrightnessElement elmenet) {
            return elmenet.brightness;
        }

        protected void saveAnimation(BrightnessElement elmenet, Animation animation) {
            elmenet.brightnessAnimation = animation;
        }

        protected void saveValue(BrightnessElement elmenet, float brightness) {
            elmenet.brightness = brightness;
        }
    };
    float brightness;
    Animation brightnessAnimation;

    public BrightnessElement(Element element) {
        this(element.context);
        setChild(element);
    }

    /**
     * Sets brightness through the property after the child is attached, overwriting the default
     * 1.0 written by the context constructor.
     */
    public BrightnessElement(Element element, float brightness) {
        this(element);
        setBrightness(brightness);
    }

    public BrightnessElement(QingyuContext qingyuContext) {
        super(qingyuContext);
        this.brightness = 1.0f;
    }

    /**
     * Relies on createGLFilterElement returning a GLBrightnessElement; changing that type breaks
     * this cast.
     */
    private GLBrightnessElement glBrightnessElement() {
        return (GLBrightnessElement) glElement();
    }

    public final float brightness() {
        return animatedBrightness.value(this);
    }

    final GLFilterElement createGLFilterElement() {
        return new GLBrightnessElement(this.context.glContext());
    }

    final void glFilterElementSync() {
        GLBrightnessElement glBrightnessElement = glBrightnessElement();
        glBrightnessElement.brightness = this.brightness;
        glBrightnessElement.brightnessAnimation = animatedBrightness.glAnimation(this);
    }

    public final void setBrightness(float value) {
        animatedBrightness.setValue(this, value);
    }

    public final void setBrightnessAnimation(Animation animation) {
        animatedBrightness.setAnimation(this, animation);
    }
}
