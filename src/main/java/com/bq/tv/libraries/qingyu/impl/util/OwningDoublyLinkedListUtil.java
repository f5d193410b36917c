/*
 * Wraps DoublyLinkedListUtil and adds an owner reference to each element, so checking membership
 * is one identity comparison instead of a walk. Only first, insertLast, remove and contains are
 * public. Each change keeps the owner hook in step with the links: it sets the owner to the list
 * on insert and to null on remove. The subclass stores both the links and the owner.
 */
package com.bq.tv.libraries.qingyu.impl.util;

public abstract class OwningDoublyLinkedListUtil<L, E> {

    /**
     * Delegate that passes each link hook to this class's matching abstract method; the
     * outer-class qualifier keeps each call from going to the delegate's own method of the same
     * name.
     */
    private final DoublyLinkedListUtil<L, E> doublyLinkedListUtil = new DoublyLinkedListUtil<L, E>() {
        @Override
        protected E loadFirst(L list) {
            return OwningDoublyLinkedListUtil.this.loadFirst(list);
        }

        @Override
        protected E loadLast(L list) {
            return OwningDoublyLinkedListUtil.this.loadLast(list);
        }

        @Override
        protected E loadNext(L list, E element) {
            return OwningDoublyLinkedListUtil.this.loadNext(list, element);
        }

        @Override
        protected E loadPrevious(L list, E element) {
            return OwningDoublyLinkedListUtil.this.loadPrevious(list, element);
        }

        @Override
        protected void storeFirst(L list, E element) {
            OwningDoublyLinkedListUtil.this.storeFirst(list, element);
        }

        @Override
        protected void storeLast(L list, E element) {
            OwningDoublyLinkedListUtil.this.storeLast(list, element);
        }

        @Override
        protected void storeNext(L list, E element, E nextElement) {
            OwningDoublyLinkedListUtil.this.storeNext(list, element, nextElement);
        }

        @Override
        protected void storePrevious(L list, E element, E previousElement) {
            OwningDoublyLinkedListUtil.this.storePrevious(list, element, previousElement);
        }
    };


    public final boolean contains(final L list, final E element) {
        // Compares by identity, so only the exact list object stored as the owner counts; an
        // element removed earlier has a null owner and is reported absent from any non-null list.
        return loadOwner(element) == list;
    }

    public final E first(final L list) {
        return doublyLinkedListUtil.first(list);
    }

    public final void insertLast(final L list, final E element) {
        doublyLinkedListUtil.insertLast(list, element);
        // The owner is set after linking; remove works the other way round and clears the owner
        // before unlinking.
        storeOwner(element, list);
    }

    /**
     * 更彻底的删除逻辑，删除数据结构，设置element的owner为null
     */
    public final void remove(final L list, final E element) {
        storeOwner(element, null);

        doublyLinkedListUtil.remove(list, element);
    }


    /**
     * 装载第一个元素。
     */
    protected abstract E loadFirst(L list);


    /**
     * 装载最后一个元素。
     */
    protected abstract E loadLast(L list);

    /**
     * 装载后一个元素。
     */
    protected abstract E loadNext(L list, E element);

    /**
     * 装载owner
     */
    protected abstract L loadOwner(E element);

    /**
     * 装载前一个元素。
     */
    protected abstract E loadPrevious(L list, E element);

    /**
     * 保存首车厢的引用。
     */
    protected abstract void storeFirst(L list, E element);

    /**
     * 保存末尾车厢的引用。
     */
    protected abstract void storeLast(L list, E element);

    /**
     * 保存后一个元素的引用。
     */
    protected abstract void storeNext(L list, E element, E nextElement);

    /**
     * 保存节点的Owner
     */
    protected abstract void storeOwner(E element, L owner);

    /**
     * 保存前一个元素的引用。
     */
    protected abstract void storePrevious(L list, E element, E previousElement);


    public abstract class ForwardIterator {

    }

    public abstract class BackwardIterator {

    }
}
