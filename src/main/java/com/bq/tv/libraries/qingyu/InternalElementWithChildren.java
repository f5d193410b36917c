package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLElementWithChildren;
import com.bq.tv.libraries.qingyu.impl.util.DoublyLinkedListUtil;
import com.google.common.base.Preconditions;

/** Base implementation of parent and children related functionality and {@link GLElementWithChildren}. */
abstract class InternalElementWithChildren<E extends Element> extends Element {

	/** Utility for manipulating children of an element in a doubly-linked list. */
	private static final DoublyLinkedListUtil<InternalElementWithChildren<?>, Element>
			children = new DoublyLinkedListUtil<InternalElementWithChildren<?>, Element>() {
		@Override
		protected Element loadFirst(InternalElementWithChildren<?> list) {
			return list.firstChild;
		}

		@Override
		protected Element loadLast(InternalElementWithChildren<?> list) {
			return list.lastChild;
		}

		@Override
		protected Element loadNext(InternalElementWithChildren<?> list, Element child) {
			return child.nextSibling;
		}

		@Override
		protected Element loadPrevious(InternalElementWithChildren<?> list, Element child) {
			return child.previousSibling;
		}

		@Override
		protected void storeFirst(InternalElementWithChildren<?> list, Element first) {
			// Every store marks the changed object for sync, so new links reach its GL element on
			// the next sync.
			list.firstChild = first;
			list.setNeedsSync();
		}

		@Override
		protected void storeLast(InternalElementWithChildren<?> list, Element last) {
			list.lastChild = last;
			list.setNeedsSync();
		}

		@Override
		protected void storeNext(InternalElementWithChildren<?> list, Element child, Element next) {
			child.nextSibling = next;
			child.setNeedsSync();
		}

		@Override
		protected void storePrevious(InternalElementWithChildren<?> list, Element child, Element previous) {
			child.previousSibling = previous;
			child.setNeedsSync();
		}
	};

	/**
	 * Both are null when there are no children. They are written only through the list utility.
	 */
	Element firstChild, lastChild;

	// Constructor ------------------------------------------------------------------------------

	public InternalElementWithChildren(QingyuContext context) {
		super(context);
	}

	// GLElement logic --------------------------------------------------------------------------

	@Override
	final GLElement createGLElement() {
		return createGLElementWithChildren();
	}

	/** Creates the specialized implementation of GLElementWithChildren. */
	abstract GLElementWithChildren createGLElementWithChildren();

	@Override
	final void glElementSync() {
		GLElementWithChildren element = glElementWithChildren();
		// Only the endpoints are copied here. Sibling links sync with each child, which is why
		// storeNext and storePrevious flag the child.
		element.firstChild = glElementOrNull(firstChild);
		element.lastChild = glElementOrNull(lastChild);
		// Subclass sync runs after the child links are set.
		glElementWithChildrenSync();
	}

	final GLElementWithChildren glElementWithChildren() {
		return (GLElementWithChildren) glElement();
	}

	/** Subclasses should override this method for synchronizing additional properties. */
	void glElementWithChildrenSync() {
	}

	// Parent-children logic --------------------------------------------------------------------

	/** Checks if the element is contained. */
	private void checkContainsChild(E element) {
		if (!internalContainsChild(element)) {
			throw new IllegalStateException(
					"Given element is not a child of this element.");
		}
	}

	/** Checks if the element can be added as a new child. */
	private void checkForAddChild(E element) {
		checkSameContext(element);
		// The same-context check runs before the parent checks, so a foreign element fails on
		// context first.
		if (element.parent == this) {
			throw new IllegalStateException(
					"Given element is already a child of this element.");
		} else if (element.parent != null) {
			throw new IllegalStateException(
					"Given element is already a child of another element.");
		}
	}

	/**
	 * Sets this element as the parent and calls "didAttach", only if the child has no parent yet,
	 * so "didAttach" is not called twice.
	 */
	private void didAttachChild(Element child) {
		// The guard makes didAttach run at most once per attach.
		if (child.parent == null) {
			child.parent = this;
			didAttachObject(child);
		}
	}

	/** This method checks if the element has a parent set to remove, then it calls "willDetach". */
	private void willDetachChild(Element child) {
		if (child.parent == this) {
			willDetachObject(child);
			child.parent = null;
		}
	}

	/** Adds a child right after another child. */
	final void internalAddChildAfter(E child, E afterChild) {
		checkThread();
		Preconditions.checkNotNull(child);
		Preconditions.checkNotNull(afterChild);
		// All checks run before insertion, so a failed add leaves the list and the child
		// unchanged.
		checkContainsChild(afterChild);
		checkForAddChild(child);
		children.insertAfter(this, child, afterChild);
		// The parent is set only after linking, so checkForAddChild above still saw a null parent.
		didAttachChild(child);
	}

	/** Adds a child right before another child. */
	final void internalAddChildBefore(E child, E beforeChild) {
		checkThread();
		Preconditions.checkNotNull(child);
		Preconditions.checkNotNull(beforeChild);
		checkContainsChild(beforeChild);
		checkForAddChild(child);
		children.insertBefore(this, child, beforeChild);
		didAttachChild(child);
	}

	/** Adds a child as the first child. */
	final void internalAddChildFirst(E child) {
		checkThread();
		Preconditions.checkNotNull(child);
		checkForAddChild(child);
		children.insertFirst(this, child);
		didAttachChild(child);
	}

	/** Adds a child as the last child. */
	final void internalAddChildLast(E child) {
		checkThread();
		Preconditions.checkNotNull(child);
		checkForAddChild(child);
		children.insertLast(this, child);
		didAttachChild(child);
	}

	/** Returns the single child. Returns null if there is no child or more than one child. */
	@SuppressWarnings("unchecked")
	final E internalChild() {
		checkThread();
		E first = internalFirstChild();
		if (first == null) {
			return null;
		}
		E next = internalNextChild(first);
		if (next != null) {
			return null;
		}
		return first;
	}

	/** Checks if the given child is a child of this element. */
	final boolean internalContainsChild(E child) {
		checkThread();
		Preconditions.checkNotNull(child);
		// Membership is decided by the parent field alone, without walking the list.
		return child.parent == this;
	}

	/** Returns the first child. */
	final E internalFirstChild() {
		checkThread();
		return (E) children.first(this);
	}

	/** Returns the last child. */
	final E internalLastChild() {
		checkThread();
		return (E) children.last(this);
	}

	/** Returns the next sibling of the given child. */
	final E internalNextChild(E child) {
		checkThread();
		Preconditions.checkNotNull(child);
		checkContainsChild(child);
		return (E) children.next(this, child);
	}

	/** Returns the previous sibling of the given child. */
	final E internalPreviousChild(E child) {
		checkThread();
		Preconditions.checkNotNull(child);
		checkContainsChild(child);
		return (E) children.previous(this, child);
	}

	/** Removes all children in the list. */
	final void internalRemoveAllChildren() {
		checkThread();
		while (true) {
			// The first child is re-read on each pass because removal unlinks it. An empty list
			// ends at once.
			E child = internalFirstChild();
			if (child == null) {
				break;
			}
			internalRemoveChild(child);
		}
	}

	/** Removes the given child. */
	final void internalRemoveChild(E child) {
		checkThread();
		Preconditions.checkNotNull(child);
		checkContainsChild(child);
		// The detach callback runs while the child is still linked. The parent is cleared before
		// unlinking.
		willDetachChild(child);
		children.remove(this, child);
	}

	/** Removes all children, then adds the given child if not null. */
	final void internalSetChild(E child) {
		checkThread();
		// A null child just leaves the element empty.
		internalRemoveAllChildren();
		if (child != null)
			internalAddChildLast(child);
	}

	/** Calls release on all the children. */
	@SuppressWarnings("unchecked")
	@Override
	final void releaseChildren() {
		// Walks from last to first, the reverse of retainChildren.
		for (E child = internalLastChild(); child != null;
			 child = internalPreviousChild(child)) {
			child.release();
		}
	}

	/** Calls retain on all the children. */
	@SuppressWarnings("unchecked")
	@Override
	final void retainChildren() {
		for (E child = internalFirstChild(); child != null;
			 child = internalNextChild(child)) {
			child.retain();
		}
	}

}
