/*
 * Wraps a child element with a visibility flag that starts as VISIBLE. setVisibility and
 * setVisible write the flag through a Property, and glElementWithChildrenSync copies it onto the
 * GLVisibilityElement created for this element.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElementWithChildren;
import com.bq.tv.libraries.qingyu.impl.gl.GLVisibilityElement;
import com.google.common.base.Preconditions;

public class VisibilityElement extends ElementWithChildren<Element> {
    public enum Visibility {
        VISIBLE,
        HIDDEN
    }

    private static final Property<VisibilityElement, Visibility> visibilityProperty = new Property<VisibilityElement, Visibility>() {
        protected Visibility loadValue(VisibilityElement element) {
            return element.visibility;
        }

        protected void saveValue(VisibilityElement element, Visibility visibility) {
            element.visibility = visibility;
        }
    };
    Visibility visibility = Visibility.VISIBLE;

    public VisibilityElement(Element element) {
        // Takes the context from the wrapped element, then attaches that element as the child.
        this(element.context);
        setChild(element);
    }

    public VisibilityElement(QingyuContext context) {
        super(context);
    }

    final GLElementWithChildren createGLElementWithChildren() {
        return new GLVisibilityElement(this.context.glContext());
    }

    final void glElementWithChildrenSync() {
        glVisibilityElement().visibility = this.visibility;
    }

    final GLVisibilityElement glVisibilityElement() {
        return (GLVisibilityElement) glElement();
    }

    public final boolean isVisible() {
        // True only for VISIBLE; HIDDEN, the only other enum value, gives false.
        if (this.visibility == Visibility.VISIBLE) {
            return true;
        }
        return false;
    }

    public final void setVisibility(Visibility visibility) {
        // Null is rejected with NullPointerException, so visibility always holds one of the two
        // enum values.
        Preconditions.checkNotNull(visibility);
        visibilityProperty.setValue(this, visibility);
    }

    public final void setVisible(boolean visible) {
        // true maps to VISIBLE and false to HIDDEN, both going through setVisibility and its null
        // check.
        if (visible) {
            setVisibility(Visibility.VISIBLE);
        } else {
            setVisibility(Visibility.HIDDEN);
        }
    }
}
