/*
 * Holds a private SinglyLinkedListUtil delegate whose four hooks forward to this class's abstract
 * load and store methods, so a subclass only decides where the head and each next link are kept.
 */
package com.bq.tv.libraries.qingyu.impl.util;

/**
 * 实现了一个拥有者保持的单项链表的数据结构。
 *
 * @see com.bq.tv.libraries.qingyu.impl.util.OwningSinglyLinkedQueueUtil
 */
public abstract class OwningSinglyLinkedListUtil<L, E> {

    /**
     * Each override names the outer class explicitly; an unqualified call would go to the
     * delegate's own method and call itself.
     */
    private final SinglyLinkedListUtil<L, E> singlyLinkedListUtil = new SinglyLinkedListUtil<L, E>() {
        @Override
        protected E loadFirst(L list) {
            return OwningSinglyLinkedListUtil.this.loadFirst(list);
        }

        @Override
        protected E loadNext(L list, E element) {
            return OwningSinglyLinkedListUtil.this.loadNext(list, element);
        }

        @Override
        protected void storeFirst(L list, E element) {
            OwningSinglyLinkedListUtil.this.storeFirst(list, element);
        }

        @Override
        protected void storeNext(L list, E element, E nextElement) {
            OwningSinglyLinkedListUtil.this.storeNext(list, element, nextElement);
        }
    };


    /**
     * 装载第一个元素。
     */
    protected abstract E loadFirst(L list);


    /**
     * 装载后一个元素。
     */
    protected abstract E loadNext(L list, E element);

    /**
     * 保存首车厢的引用。
     */
    protected abstract void storeFirst(L list, E element);

    /**
     * 保存后一个元素的引用。
     */
    protected abstract void storeNext(L list, E element, E nextElement);
}
