/*
 * Keeps a doubly linked list as two singly linked chains over the same hooks. The forward view
 * uses first and next; the backward view's first is the last element and its next is the previous
 * one. Every public change edits both views, and it reads the neighbours it needs before either
 * view is touched, because each edit rewrites links the other view would read. The list and its
 * link storage live in the subclass; this class keeps no list state of its own.
 */
package com.bq.tv.libraries.qingyu.impl.util;

/**
 * 双向链表工具方法类型。使用方法参照<{@link SinglyLinkedListUtil}>。
 *
 * @see SinglyLinkedListUtil
 */
public abstract class DoublyLinkedListUtil<L, E> {

    /**
     * Reversed view: its first is the subclass's last and its next is the previous element, so
     * SinglyLinkedListUtil operations on it walk and edit the list from tail to head. Unqualified
     * calls reach the enclosing class, because SinglyLinkedListUtil has no loadLast, loadPrevious,
     * storeLast or storePrevious.
     */
    private final SinglyLinkedListUtil<L, E> backwardSinglyLinkedListUtil = new SinglyLinkedListUtil<L, E>() {

        @Override
        public E loadFirst(L list) {
            return loadLast(list);
        }

        @Override
        public E loadNext(L list, E element) {
            return loadPrevious(list, element);
        }

        @Override
        protected void storeFirst(L list, E element) {
            storeLast(list, element);
        }

        @Override
        protected void storeNext(L list, E element, E nextElement) {
            storePrevious(list, element, nextElement);
        }
    };

    /**
     * Forward view. The outer-class qualifier is needed because these names also belong to
     * SinglyLinkedListUtil; without it, each call would go to itself.
     */
    private final SinglyLinkedListUtil<L, E> forwardSinglyLinkedListUtil = new SinglyLinkedListUtil<L, E>() {

        @Override
        public E loadFirst(L list) {
            return DoublyLinkedListUtil.this.loadFirst(list);
        }

        @Override
        public E loadNext(L list, E element) {
            return DoublyLinkedListUtil.this.loadNext(list, element);
        }

        @Override
        protected void storeFirst(L list, E element) {
            DoublyLinkedListUtil.this.storeFirst(list, element);
        }

        @Override
        protected void storeNext(L list, E element, E nextElement) {
            DoublyLinkedListUtil.this.storeNext(list, element, nextElement);
        }
    };


    /**
     * 返回最低位的节点
     */
    public final E first(final L list) {
        return forwardSinglyLinkedListUtil.first(list);
    }

    /**
     * 返回最高位的节点
     */
    public final E last(final L list) {
        return backwardSinglyLinkedListUtil.first(list);
    }

    /**
     * 返回element的后续节点
     */
    public final E next(final L list, final E element) {
        return forwardSinglyLinkedListUtil.next(list, element);
    }

    /**
     * 返回element的前置节点
     */
    public final E previous(final L list, final E element) {
        return backwardSinglyLinkedListUtil.next(list, element);
    }

    /**
     * 把一个节点从链表里面移除。
     * 注意：不要重复删除一个已经被删除的节点，删除已经删除的节点会造成数据结构混乱
     */
    public final void remove(final L list, final E element) {

        // Both neighbours are read first, since each removal below clears the element's link in
        // its own view. Example: removing B from A,B,C gives successor C and predecessor A; the
        // backward view C,B,A drops the element after C, and the forward view drops the one after
        // A.
        final E nextForwardE = forwardSinglyLinkedListUtil.loadNext(list, element);
        final E nextbackwardE = backwardSinglyLinkedListUtil.loadNext(list, element);

        // remove for the backward link
        if (nextForwardE == null) {
            // No successor means the element is the tail, which is the head of the backward view.
            backwardSinglyLinkedListUtil.removeFirst(list);
        } else {
            backwardSinglyLinkedListUtil.removeAfter(list, nextForwardE);
        }

        // remove for the forward link
        if (nextbackwardE == null) {
            forwardSinglyLinkedListUtil.removeFirst(list);
        } else {
            forwardSinglyLinkedListUtil.removeAfter(list, nextbackwardE);
        }
    }

    /**
     * 把newElement放入到reference节点的后面
     */
    public final void insertAfter(final L list, final E newElement, final E reference) {

        // Read before the forward insert, which changes reference's next. Example: inserting X
        // after A in A,B turns the backward view B,A into B,X,A, then the forward view becomes
        // A,X,B.
        final E nextforwardE = forwardSinglyLinkedListUtil.loadNext(list, reference);

        // insert for the backward link
        if (nextforwardE == null) {
            // reference was the tail, so the new element becomes the new tail.
            backwardSinglyLinkedListUtil.insertFirst(list, newElement);
        } else {
            backwardSinglyLinkedListUtil.insertAfter(list, newElement, nextforwardE);
        }

        // insert for the forward link
        forwardSinglyLinkedListUtil.insertAfter(list, newElement, reference);
    }

    /**
     * 把newElement放入到reference节点的前面
     */
    public final void insertBefore(L list, E newElement, E reference) {

        // Mirror of insertAfter: the predecessor is read before the backward insert changes
        // reference's previous link.
        final E nextbackwardE = backwardSinglyLinkedListUtil.loadNext(list, reference);

        // insert for the forward link
        if (nextbackwardE == null) {
            forwardSinglyLinkedListUtil.insertFirst(list, newElement);
        } else {
            forwardSinglyLinkedListUtil.insertAfter(list, newElement, nextbackwardE);
        }

        // insert for the backward link
        backwardSinglyLinkedListUtil.insertAfter(list, newElement, reference);
    }

    /**
     * 在链表首位插入一个节点
     */
    public final void insertFirst(final L list, final E element) {
        final E firstElement = forwardSinglyLinkedListUtil.loadFirst(list);

        // insert for the backward link
        if (firstElement == null) {
            // Empty list: the element also becomes the tail.
            backwardSinglyLinkedListUtil.insertFirst(list, element);
        } else {
            // Placing it after the old head in the backward view puts it before that head going
            // forward.
            backwardSinglyLinkedListUtil.insertAfter(list, element, firstElement);
        }

        // insert for the forward link
        forwardSinglyLinkedListUtil.insertFirst(list, element);
    }

    /**
     * 在链表中末尾插入一个节点
     */
    public final void insertLast(final L list, final E element) {
        // The tail comes from the backward view; if it is null, the list is empty and the element
        // also becomes the forward head.
        final E lastElement = backwardSinglyLinkedListUtil.loadFirst(list);

        // insert for the forward link
        if (lastElement == null) {
            forwardSinglyLinkedListUtil.insertFirst(list, element);
        } else {
            forwardSinglyLinkedListUtil.insertAfter(list, element, lastElement);
        }

        // insert for the backward link
        backwardSinglyLinkedListUtil.insertFirst(list, element);
    }

    /**
     * 找到链表的首端，进行下一步的遍历。
     */
    protected abstract E loadFirst(final L list);

    /**
     * 找到链表的末尾的元素
     */
    protected abstract E loadLast(final L list);

    /**
     * 找到element的后一个元素。
     */
    protected abstract E loadNext(final L list, final E element);

    /**
     * 找到element的前一个元素
     */
    protected abstract E loadPrevious(final L list, final E element);

    /**
     * 存储链表首端的元素
     */
    protected abstract void storeFirst(final L list, final E element);

    /**
     * 存储链表尾端的元素
     */
    protected abstract void storeLast(final L list, final E element);

    /**
     * 存储element后一个元素的引用
     */
    protected abstract void storeNext(final L list, final E element, final E nextElement);

    /**
     * 存储element前一个元素的引用
     */
    protected abstract void storePrevious(final L list, final E element, final E previousElement);


    /**
     * 正向迭代器
     */
    public abstract class ForwardIterator {

    }

    /**
     * 反向迭代器
     */
    public abstract class BackwardIterator {

    }

}
