/*
 * Public, typed front end to the child-list operations of InternalElementWithChildren; each method
 * forwards to the matching internal one, limiting children to type E.
 */
package com.bq.tv.libraries.qingyu;

public abstract class ElementWithChildren<E extends Element> extends InternalElementWithChildren<E> {
    public ElementWithChildren(QingyuContext qingyuContext) {
        super(qingyuContext);
    }

    public final void addChildAfter(E child, E afterChild) {
        internalAddChildAfter(child, afterChild);
    }

    public final void addChildBefore(E child, E beforeChild) {
        internalAddChildBefore(child, beforeChild);
    }

    public final void addChildFirst(E child) {
        internalAddChildFirst(child);
    }

    public final void addChildLast(E child) {
        internalAddChildLast(child);
    }

    public final E child() {
        return internalChild();
    }

    public final boolean containsChild(E child) {
        return internalContainsChild(child);
    }

    /**
     * Only the first-child lookup is public here; last, next and previous lookups stay on the
     * internal base, where CustomElement exposes them to its subclasses.
     */
    public final E firstChild() {
        return internalFirstChild();
    }

    public final void removeAllChildren() {
        internalRemoveAllChildren();
    }

    public final void removeChild(E child) {
        internalRemoveChild(child);
    }

    public final void setChild(E child) {
        internalSetChild(child);
    }
}
