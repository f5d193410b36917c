/*
 * Wraps one OffsetElement, installed as its custom child, and forwards child management and offset
 * calls to it, so every added child moves by a single shared offset. setOffsetAnimationDuration
 * builds two Transitions for a positive duration, or clears both axis animations with null
 * otherwise.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Point;

public class PositionableElement extends CustomElement {

    /**
     * Created once in the constructor and never replaced, so every forwarding method acts on the
     * same instance.
     */
    private OffsetElement mOffsetElement;

    public PositionableElement(QingyuContext context) {
        super(context);
        mOffsetElement = new OffsetElement(context);
        this.setCustomChild(mOffsetElement);
    }

    /**
     * The argument order is swapped: this method takes anchor first, but OffsetElement takes the
     * element first.
     */
    public void addChildAfter(Element anchor, Element element) {
        mOffsetElement.addChildAfter(element, anchor);
    }

    public void addChildBefore(Element anchor, Element element) {
        mOffsetElement.addChildBefore(element, anchor);
    }

    public void addChildFirst(Element element) {
        mOffsetElement.addChildFirst(element);
    }

    public void addChildLast(Element element) {
        mOffsetElement.addChildLast(element);
    }

    public boolean containsChild(Element element) {
        return mOffsetElement.containsChild(element);
    }

    public final int getOffsetX() {
        return mOffsetElement.offsetX();
    }

    public final int getOffsetY() {
        return mOffsetElement.offsetY();
    }

    public void removeAllChildren() {
        mOffsetElement.removeAllChildren();
    }

    public void removeChild(Element element) {
        mOffsetElement.removeChild(element);
    }

    public final void setElementOffset(int x, int y) {
        mOffsetElement.setOffsetXY(x, y);
    }

    /**
     * offset must not be null, because its x and y fields are read directly.
     */
    public final void setElementOffset(Point offset) {
        mOffsetElement.setOffsetXY(offset.x, offset.y);
    }

    public final void setOffsetAnimationDuration(float duration) {
        Animation transitionX = null;
        Animation transitionY = null;
        // A duration of zero or less leaves both animations null, which removes any offset
        // animation. A duration of 0.3 gives two separate Transitions, each with a duration of
        // 0.3.
        if (duration > 0.0f) {
            transitionX = new Transition(this.context());
            ((Transition) transitionX).setDuration(duration);
            transitionY = new Transition(this.context());
            ((Transition) transitionY).setDuration(duration);
        }
        setOffsetXAnimation(transitionX);
        setOffsetYAnimation(transitionY);
    }

    public final void setOffsetXAnimation(Animation animation) {
        mOffsetElement.setOffsetXAnimation(animation);
    }

    public final void setOffsetYAnimation(Animation animation) {
        mOffsetElement.setOffsetYAnimation(animation);
    }

}
