/*
 * Base for elements that manage their own children. Protected wrappers expose the internal
 * child-list operations under custom names, so subclasses rather than outside callers choose the
 * children. A DeferredUpdater, made on first use, routes the overridable update hook through the
 * context.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElementWithChildren;

public abstract class CustomElement extends InternalElementWithChildren<Element> {
    private DeferredUpdater deferredUpdater;

    /**
     * Adopts the given element's context and makes that element the custom child.
     */
    public CustomElement(Element element) {
        this(element.context);
        setCustomChild(element);
    }

    public CustomElement(QingyuContext qingyuContext) {
        super(qingyuContext);
    }

    protected final void addCustomChildAfter(Element child, Element afterChild) {
        internalAddChildAfter(child, afterChild);
    }

    protected final void addCustomChildBefore(Element child, Element beforeChild) {
        internalAddChildBefore(child, beforeChild);
    }

    protected final void addCustomChildFirst(Element element) {
        internalAddChildFirst(element);
    }

    protected final void addCustomChildLast(Element element) {
        internalAddChildLast(element);
    }

    protected final boolean containsCustomChild(Element element) {
        return internalContainsChild(element);
    }

    /**
     * Children are held by a plain GLElementWithChildren, with no filter-specific GL type.
     */
    final GLElementWithChildren createGLElementWithChildren() {
        return new GLElementWithChildren(this.context.glContext());
    }

    protected final Element customChild() {
        return internalChild();
    }

    protected final Element firstCustomChild() {
        return internalFirstChild();
    }

    protected final Element lastCustomChild() {
        return internalLastChild();
    }

    /**
     * False whenever no update was ever requested, because only setNeedsUpdate creates the
     * updater.
     */
    protected final boolean needsUpdate() {
        if (this.deferredUpdater == null || !this.deferredUpdater.needsUpdate()) {
            return false;
        }
        return true;
    }

    protected final Element nextCustomChild(Element element) {
        return internalNextChild(element);
    }

    protected final Element previousCustomChild(Element element) {
        return internalPreviousChild(element);
    }

    protected final void removeAllCustomChildren() {
        internalRemoveAllChildren();
    }

    protected final void removeCustomChild(Element element) {
        internalRemoveChild(element);
    }

    protected final void setCustomChild(Element element) {
        internalSetChild(element);
    }

    /**
     * Creates the updater on the first request and reuses it afterwards; its update() forwards to
     * this element's update(), which subclasses override.
     */
    protected final void setNeedsUpdate() {
        if (this.deferredUpdater == null) {
            this.deferredUpdater = new DeferredUpdater(this.context) {
                protected void update() {
                    CustomElement.this.update();
                }
            };
        }
        this.deferredUpdater.setNeedsUpdate();
    }

    protected void update() {
    }

    /**
     * Does nothing until setNeedsUpdate has created the updater.
     */
    protected final void updateIfNeeded() {
        if (this.deferredUpdater != null) {
            this.deferredUpdater.updateIfNeeded();
        }
    }
}
