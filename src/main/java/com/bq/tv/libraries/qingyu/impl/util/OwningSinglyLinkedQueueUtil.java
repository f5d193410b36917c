/*
 * FIFO queue built on a private SinglyLinkedQueueUtil that also records, on each element, which
 * queue holds it. enqueue links the element at the tail and then sets its owner to the queue;
 * dequeue unlinks the head and then clears its owner. This keeps contains a single identity check.
 * The subclass stores the head, the tail, the next links and the owner.
 */
package com.bq.tv.libraries.qingyu.impl.util;

public abstract class OwningSinglyLinkedQueueUtil<Q, E> {

    /**
     * Forwards each of the six link hooks to the outer class; only this class itself uses
     * loadOwner and storeOwner.
     */
    private final SinglyLinkedQueueUtil<Q, E> singlyLinkedQueueUtil = new SinglyLinkedQueueUtil<Q, E>() {

        @Override
        protected E loadFirst(Q queue) {
            return OwningSinglyLinkedQueueUtil.this.loadFirst(queue);
        }

        @Override
        protected E loadLast(Q queue) {
            return OwningSinglyLinkedQueueUtil.this.loadLast(queue);
        }

        @Override
        protected E loadNext(Q queue, E element) {
            return OwningSinglyLinkedQueueUtil.this.loadNext(queue, element);
        }

        @Override
        protected void storeFirst(Q queue, E element) {
            OwningSinglyLinkedQueueUtil.this.storeFirst(queue, element);
        }

        @Override
        protected void storeLast(Q queue, E element) {
            OwningSinglyLinkedQueueUtil.this.storeLast(queue, element);
        }

        @Override
        protected void storeNext(Q queue, E element, E nextElement) {
            OwningSinglyLinkedQueueUtil.this.storeNext(queue, element, nextElement);
        }
    };


    public final boolean contains(final Q queue, final E element) {
        // Identity comparison: true only while the element sits in this exact queue object, since
        // dequeue sets the owner back to null.
        return loadOwner(element) == queue;
    }

    /**
     * 出队，更彻底的出队逻辑，产出对象的时候，设置Owner为null。
     */
    public final E dequeue(final Q queue) {
        // Expects a non-empty queue, so check isEmpty first: the head is passed to the owner hook
        // without a null test.
        final E element = singlyLinkedQueueUtil.dequeue(queue);

        storeOwner(element, null);

        return element;
    }

    /**
     * 入队，更彻底的入队逻辑，入队的时候，设置Owner为queue
     */
    public final void enqueue(final Q queue, final E element) {
        singlyLinkedQueueUtil.enqueue(queue, element);

        storeOwner(element, queue);
    }

    public final boolean isEmpty(final Q queue) {
        return singlyLinkedQueueUtil.isEmpty(queue);
    }


    /**
     * 装载第一个元素。
     */
    protected abstract E loadFirst(Q queue);


    /**
     * 装载最后一个元素。
     */
    protected abstract E loadLast(Q queue);

    /**
     * 装载后一个元素。
     */
    protected abstract E loadNext(Q queue, E element);

    /**
     * 装载Owner的引用。
     */
    protected abstract Q loadOwner(E element);


    /**
     * 保存首车厢的引用。
     */
    protected abstract void storeFirst(Q queue, E element);

    /**
     * 保存末尾车厢的引用。
     */
    protected abstract void storeLast(Q queue, E element);

    /**
     * 保存后一个元素的引用。
     */
    protected abstract void storeNext(Q queue, E element, E nextElement);

    /**
     * 保存Owner的引用
     */
    protected abstract void storeOwner(E element, Q ownerQueue);

    public abstract class Iterator {

    }
}
