/*
 * Models a scrolling list as a container of Item wrappers. Each item holds one child element plus
 * bounding start and end offsets, and the list holds an orientation, viewport start and end
 * offsets with optional animations, and a cursor item. Setters go through static Property objects
 * whose saveValue methods write plain fields. glElementWithChildrenSync then copies those fields
 * onto the matching GLViewportListElement and its items. The top and bottom setters only take
 * effect while orientation is VERTICAL; under HORIZONTAL they return without any change.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElementWithChildren;
import com.bq.tv.libraries.qingyu.impl.gl.GLViewportListElement;
import com.google.common.base.Preconditions;

public class ViewportListElement extends InternalElementWithChildren<ViewportListElement.Item> {
    /**
     * One list entry; it keeps a reference to its owning list so its setters can check the list's
     * orientation.
     */
    public static class Item extends ElementWithChildren<Element> {
        static final IntegerProperty<Item> boundingEndProperty = new IntegerProperty<Item>() {
            @Override
            protected void saveValue(Item item, int endValue) {
                item.boundingEnd = endValue;
            }
        };
        static final IntegerProperty<Item> boundingStartProperty = new IntegerProperty<Item>() {
            @Override
            protected void saveValue(Item item, int startValue) {
                item.boundingStart = startValue;
            }
        };
        private final ViewportListElement scrollingListElement;
        /**
         * Set only through setBoundingBottom and copied to the GL item on sync; stays 0 until that
         * setter runs under VERTICAL orientation.
         */
        int boundingEnd;

        int boundingStart;

        public Item(ViewportListElement listElement) {
            // Uses the list's context, so the item's GL counterpart is built from the same
            // glContext as the list's.
            super(listElement.context);
            this.scrollingListElement = listElement;
        }

        public Item(ViewportListElement listElement, Element child) {
            // Delegates to the one-argument constructor, then attaches the given child.
            this(listElement);
            setChild(child);
        }

        final GLViewportListElement.Item glItem() {
            // Relies on glElement() being the object built by createGLElementWithChildren below;
            // any other type would make this cast throw ClassCastException.
            return (GLViewportListElement.Item) glElement();
        }

        public final void setBoundingBottom(int bottom) {
            // Under HORIZONTAL orientation the call is ignored, and the stored bound keeps its
            // previous value.
            if (this.scrollingListElement.orientation == Orientation.VERTICAL) {
                boundingEndProperty.setValue(this, bottom);
            }
        }

        public final void setBoundingTop(int top) {
            if (this.scrollingListElement.orientation == Orientation.VERTICAL) {
                boundingStartProperty.setValue(this, top);
            }
        }

        final GLElementWithChildren createGLElementWithChildren() {
            return new GLViewportListElement.Item(this.context.glContext());
        }

        final void glElementWithChildrenSync() {
            // Copies whatever the last accepted setter calls stored in the fields, so rejected
            // horizontal calls leave the GL item unchanged too.
            GLViewportListElement.Item item = glItem();
            item.boundingStart = this.boundingStart;
            item.boundingEnd = this.boundingEnd;
        }
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Written with null by removeChild and removeAllChildren, so a removal always leaves no
     * cursor.
     */
    private static final Property<ViewportListElement, Item> cursorItemProperty = new Property<ViewportListElement, Item>() {
        protected Item loadValue(ViewportListElement container) {
            return container.cursorItem;
        }

        protected void saveValue(ViewportListElement container, Item item) {
            container.cursorItem = item;
        }
    };
    private static final Property<ViewportListElement, Orientation> orientationProperty = new Property<ViewportListElement, Orientation>() {
        protected Orientation loadValue(ViewportListElement container) {
            return container.orientation;
        }

        protected void saveValue(ViewportListElement container, Orientation orientation) {
            container.orientation = orientation;
        }
    };
    private static final AnimatedProperty<ViewportListElement> viewportEndProperty;
    private static final AnimatedProperty<ViewportListElement> viewportStartProperty = new AnimatedProperty<ViewportListElement>() {
        protected Animation loadAnimation(ViewportListElement container) {
            return container.viewportStartAnimation;
        }

        protected float loadValue(ViewportListElement container) {
            return container.viewportStart;
        }

        protected void saveAnimation(ViewportListElement container, Animation animation) {
            container.viewportStartAnimation = animation;
        }

        // The cast truncates toward zero, so a value of 12.7f is stored as 12 and -3.7f as -3.
        protected void saveValue(ViewportListElement container, float startValue) {
            container.viewportStart = (int) startValue;
        }
    };

    static {
        // Mirrors viewportStartProperty but reads and writes the end offset and its animation; the
        // same truncating cast applies.
        viewportEndProperty = new AnimatedProperty<ViewportListElement>() {
            protected Animation loadAnimation(ViewportListElement container) {
                return container.viewportEndAnimation;
            }

            protected float loadValue(ViewportListElement container) {
                return container.viewportEnd;
            }

            protected void saveAnimation(ViewportListElement container, Animation animation) {
                container.viewportEndAnimation = animation;
            }

            protected void saveValue(ViewportListElement container, float endValue) {
                container.viewportEnd = (int) endValue;
            }
        };
    }

    /**
     * May be null, which glItemIfNotNull passes on to the GL element as null during sync.
     */
    Item cursorItem;
    /**
     * Defaults to VERTICAL, so the top and bottom setters work without a prior setOrientation
     * call.
     */
    Orientation orientation = Orientation.VERTICAL;
    int viewportEnd;
    Animation viewportEndAnimation;
    int viewportStart;
    Animation viewportStartAnimation;

    public ViewportListElement(QingyuContext context) {
        super(context);
    }

    /**
     * Null-aware conversion for the cursor, which is null after any removal.
     */
    static GLViewportListElement.Item glItemIfNotNull(Item item) {
        return item == null ? null : item.glItem();
    }

    public final void addChildAfter(Item existing, Item child) {
        // The public order is (existing, child) while internalAddChildAfter receives (child,
        // existing).
        internalAddChildAfter(child, existing);
    }

    public final void addChildLast(Item item) {
        internalAddChildLast(item);
    }

    final GLElementWithChildren createGLElementWithChildren() {
        return new GLViewportListElement(this.context.glContext());
    }

    final void glElementWithChildrenSync() {
        GLViewportListElement glElement = glScrollingListElement();
        glElement.orientation = this.orientation;
        glElement.viewportStart = this.viewportStart;
        glElement.viewportEnd = this.viewportEnd;
        // Animations are converted to their GL form here, as the cursor item is on the line below.
        glElement.viewportStartAnimation = Animation.glAnimationOrNull(this.viewportStartAnimation);
        glElement.viewportEndAnimation = Animation.glAnimationOrNull(this.viewportEndAnimation);
        glElement.cursorItem = glItemIfNotNull(this.cursorItem);
    }

    final GLViewportListElement glScrollingListElement() {
        return (GLViewportListElement) glElement();
    }

    public final void removeAllChildren() {
        internalRemoveAllChildren();
        // Cleared after the children go, so the cursor cannot refer to an item that was removed.
        cursorItemProperty.setValue(this, null);
    }

    public final void removeChild(Item item) {
        internalRemoveChild(item);
        // The cursor is cleared on every removal, even when the removed item is not the cursor.
        cursorItemProperty.setValue(this, null);
    }

    public final void setOrientation(Orientation orientation) {
        // Guava's checkNotNull throws NullPointerException for null, so orientation is never set
        // to null.
        Preconditions.checkNotNull(orientation);
        orientationProperty.setValue(this, orientation);
    }

    /**
     * Switching to HORIZONTAL later does not reset viewportStart or viewportEnd; they keep the
     * last values stored.
     */
    public final void setViewportBottom(int bottom) {
        if (this.orientation == Orientation.VERTICAL) {
            viewportEndProperty.setValue(this, bottom);
        }
    }

    /**
     * Stores the end-offset animation through the property's saveAnimation; like the value setter,
     * ignored under HORIZONTAL.
     */
    public final void setViewportBottomAnimation(Animation animation) {
        if (this.orientation == Orientation.VERTICAL) {
            viewportEndProperty.setAnimation(this, animation);
        }
    }

    public final void setViewportTop(int top) {
        if (this.orientation == Orientation.VERTICAL) {
            viewportStartProperty.setValue(this, top);
        }
    }

    public final void setViewportTopAnimation(Animation animation) {
        if (this.orientation == Orientation.VERTICAL) {
            viewportStartProperty.setAnimation(this, animation);
        }
    }
}
