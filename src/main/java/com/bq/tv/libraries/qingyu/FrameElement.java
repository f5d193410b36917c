/*
 * Wraps one child Element and keeps a frame rectangle, as left, top, right and bottom ints, plus a
 * floats-enabled flag. Each frame edge can be set directly or through an Animation. Reads and
 * writes go through static AnimatedProperty and BooleanProperty accessors, which load and store
 * this element's fields. glFilterElementSync copies the stored edges, the flag and the GL form of
 * each animation into the GLFrameElement that createGLFilterElement builds.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Rect;

import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLFrameElement;

public class FrameElement extends FilterElement<Element> {

    // Animation properties
    
    private static final AnimatedProperty<FrameElement> animatedFrameBottom = new AnimatedProperty<FrameElement>() {
        @Override protected Animation loadAnimation(FrameElement element) { return element.frameBottomAnimation; }
        @Override protected float loadValue(FrameElement element) { return element.frameBottom; }
        @Override protected void saveAnimation(FrameElement element, Animation animation) { element.frameBottomAnimation = animation; }
        @Override protected void saveValue(FrameElement element, float value) { element.frameBottom = (int)value; }
    };
    
    private static final AnimatedProperty<FrameElement> animatedFrameLeft = new AnimatedProperty<FrameElement>() {
        @Override protected Animation loadAnimation(FrameElement element) { return element.frameLeftAnimation; }
        @Override protected float loadValue(FrameElement element) { return element.frameLeft; }
        @Override protected void saveAnimation(FrameElement element, Animation animation) { element.frameLeftAnimation = animation; }
        @Override protected void saveValue(FrameElement element, float value) { element.frameLeft = (int)value; }
    };
    
    private static final AnimatedProperty<FrameElement> animatedFrameRight = new AnimatedProperty<FrameElement>() {
        @Override protected Animation loadAnimation(FrameElement element) { return element.frameRightAnimation; }
        @Override protected float loadValue(FrameElement element) { return element.frameRight; }
        @Override protected void saveAnimation(FrameElement element, Animation animation) { element.frameRightAnimation = animation; }
        @Override protected void saveValue(FrameElement element, float value) { element.frameRight = (int)value; }
    };
    
    private static final AnimatedProperty<FrameElement> animatedFrameTop = new AnimatedProperty<FrameElement>() {
        @Override protected Animation loadAnimation(FrameElement element) { return element.frameTopAnimation; }
        @Override protected float loadValue(FrameElement element) { return element.frameTop; }
        @Override protected void saveAnimation(FrameElement element, Animation animation) { element.frameTopAnimation = animation; }
        @Override protected void saveValue(FrameElement element, float value) { element.frameTop = (int)value; }
    };
    
    // Boolean properties
    
    private static final BooleanProperty<FrameElement> areFloatsEnabledProperty = new BooleanProperty<FrameElement>() {
        @Override protected boolean loadValue(FrameElement element) { return element.areFloatsEnabled; }
        @Override protected void saveValue(FrameElement element, boolean value) { element.areFloatsEnabled = value; }
    };
    
    // Instance state
    int frameLeft;
    int frameTop;
    int frameRight;
    int frameBottom;
    /**
     * One Animation slot per edge, read and written only through the matching AnimatedProperty
     * above; glFilterElementSync passes each one to the GL element through glAnimation.
     */
    Animation frameLeftAnimation;
    Animation frameTopAnimation;
    Animation frameRightAnimation;
    Animation frameBottomAnimation;
    boolean areFloatsEnabled;
    
    // Construction
    
    public FrameElement(Element child) {
        // Takes the child's context, so the frame and its child share one context; the child is
        // attached only after the context constructor has run.
        this(child.context);
        setChild(child);
    }
    
    public FrameElement(Element child, int left, int top, int right, int bottom) {
        // Edges are set after the child is attached, through the public setters in left, top,
        // right, bottom order.
        this(child);
        setFrameLeftTopRightBottom(left, top, right, bottom);
    }
    
    public FrameElement(QingyuContext context) {
        super(context);
    }
    
    // GL state
    
    private GLFrameElement glFrameElement() {
        // The cast relies on glElement() returning the object built by createGLFilterElement
        // below.
        return (GLFrameElement)glElement();
    }
    
    @Override final GLFilterElement createGLFilterElement() {
        return new GLFrameElement(context.glContext());
    }
    
    @Override final void glFilterElementSync() {
        // Copies the raw stored edge fields, not the getter results, then hands each edge's
        // animation over in its GL form.
        GLFrameElement glFrameElement = glFrameElement();
        
        // Non-animated properties
        glFrameElement.frame.set(frameLeft, frameTop, frameRight, frameBottom);
        glFrameElement.areFloatsEnabled = areFloatsEnabled;
        
        // Animated properties
        glFrameElement.frameLeftAnimation = animatedFrameLeft.glAnimation(this);
        glFrameElement.frameTopAnimation = animatedFrameTop.glAnimation(this);
        glFrameElement.frameRightAnimation = animatedFrameRight.glAnimation(this);
        glFrameElement.frameBottomAnimation = animatedFrameBottom.glAnimation(this);
    }
    
    // Properties
    
    public final int frameBottom() {
        // Returns the value reported by the AnimatedProperty, truncated to int; the other three
        // edge getters work the same way.
        return (int)animatedFrameBottom.value(this);
    }
    
    public final int frameLeft() {
        return (int)animatedFrameLeft.value(this);
    }
    
    public final int frameRight() {
        return (int)animatedFrameRight.value(this);
    }
    
    public final int frameTop() {
        return (int)animatedFrameTop.value(this);
    }
    
    public final void setFloatsEnabled(boolean frameFloatEnable) {
        areFloatsEnabledProperty.setValue(this, frameFloatEnable);
    }
    
    public final void setFrameBottom(int frameBottom) {
        animatedFrameBottom.setValue(this, frameBottom);
    }
    
    public final void setFrameBottomAnimation(Animation animation) {
        animatedFrameBottom.setAnimation(this, animation);
    }
    
    public final void setFrameLeft(int frameLeft) {
        animatedFrameLeft.setValue(this, frameLeft);
    }
    
    public final void setFrameLeftAnimation(Animation animation) {
        animatedFrameLeft.setAnimation(this, animation);
    }
    
    /**
     * Four separate property writes rather than one combined update, so each edge is set on its
     * own, in this order.
     */
    public final void setFrameLeftTopRightBottom(int frameLeft, int frameTop, int frameRight, int frameBottom) {
        setFrameLeft(frameLeft);
        setFrameTop(frameTop);
        setFrameRight(frameRight);
        setFrameBottom(frameBottom);
    }
    
    public final void setFrameRect(Rect rect) {
        // Copies the Rect's four ints at call time, so later changes to rect do not reach this
        // element; a null rect throws NullPointerException.
        setFrameLeftTopRightBottom(rect.left, rect.top, rect.right, rect.bottom);
    }
    
    public final void setFrameRight(int frameRight) {
        animatedFrameRight.setValue(this, frameRight);
    }
    
    public final void setFrameRightAnimation(Animation animation) {
        animatedFrameRight.setAnimation(this, animation);
    }
    
    public final void setFrameTop(int frameTop) {
        animatedFrameTop.setValue(this, frameTop);
    }
    
    public final void setFrameTopAnimation(Animation animation) {
        animatedFrameTop.setAnimation(this, animation);
    }
    
}
