/*
 * Makes offer behave like put on an ArrayBlockingQueue, so a caller that offers blocks until the
 * queue has room.
 */
package com.bq.tv.libraries.qingyu.impl.util;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * A bounded blocking queue whose offer waits for room instead of dropping the element. It locks
 * with the queue's internal lock, not this object's monitor, so tasks can be offered while the
 * TaskQueue worker holds that monitor.
 */
public class QBlockQueue<E> extends ArrayBlockingQueue<E> {

    public QBlockQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean offer(E e) {
        try {
            put(e);
            return true;
        } catch (InterruptedException interruptedException) {
            // An interrupt while waiting restores the thread's interrupt flag and reports false,
            // leaving the element out of the queue.
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
