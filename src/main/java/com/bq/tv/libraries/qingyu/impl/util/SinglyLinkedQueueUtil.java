/*
 * FIFO queue built on SinglyLinkedListUtil, with a tail hook added so that enqueue can append
 * without walking the chain. enqueue links the element after the current tail, or at the head when
 * there is no tail, and then records the new tail. dequeue removes the head and clears the tail
 * once the queue is empty.
 */
package com.bq.tv.libraries.qingyu.impl.util;

public abstract class SinglyLinkedQueueUtil<Q, E> {

    private final SinglyLinkedListUtil<Q, E> singlyLinkedListUtil = new SinglyLinkedListUtil<Q, E>() {
        @Override
        public E loadFirst(Q queue) {
            return SinglyLinkedQueueUtil.this.loadFirst(queue);
        }

        @Override
        public E loadNext(Q queue, E element) {
            return SinglyLinkedQueueUtil.this.loadNext(queue, element);
        }

        @Override
        protected void storeFirst(Q queue, E element) {
            SinglyLinkedQueueUtil.this.storeFirst(queue, element);
        }

        @Override
        protected void storeNext(Q queue, E element, E nextElement) {
            SinglyLinkedQueueUtil.this.storeNext(queue, element, nextElement);
        }
    };

    /**
     * 队列的出队
     */
    public final E dequeue(final Q queue) {
        final E first = singlyLinkedListUtil.first(queue);

        // 只剩最后一节车厢时，出队后列车为空
        final E last = loadLast(queue);
        // Compared before removeFirst changes the head. Equal head and tail mean a single element,
        // so once it is removed the tail must be null too; otherwise the next enqueue would link
        // after a detached element.
        if (first == last) {

            // 设置列车末尾为null
            storeLast(queue, null);

        }

        // 删除列车头
        singlyLinkedListUtil.removeFirst(queue);
        return first;
    }

    /**
     * 队列的入队操作。
     */
    public final void enqueue(final Q queue, final E element) {
        final E lastElement = loadLast(queue);

        // A null tail means an empty queue. Example: with A,B queued, enqueue C links C after B
        // and stores C as the tail.
        if (lastElement != null) {

            // 插入结尾
            singlyLinkedListUtil.insertAfter(queue, element, lastElement);

        } else {

            // 插入列车开头
            singlyLinkedListUtil.insertFirst(queue, element);

        }

        // 告知调用者这是新的列车的结尾。
        storeLast(queue, element);
    }

    public final boolean isEmpty(final Q queue) {
        // Only the head is checked; the tail hook is not read.
        return singlyLinkedListUtil.isEmpty(queue);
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
     * 保存首车厢的引用，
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


    public abstract class Iterator {

    }

}
