/*
 * Runs tasks created on any thread on a Handler's thread, in queue order. Creating a Task puts it
 * in a bounded queue. A background thread, started by the constructor, takes tasks one at a time
 * and posts each one that is not cancelled to the Handler. Cancellation is an atomic flag, read
 * both before posting and again just before execute runs.
 */
package com.bq.tv.libraries.qingyu.impl.util;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 异步任务队列：后台线程依次取出任务，未被取消的任务通过Handler执行。
 */
public class TaskQueue {

    /**
     * 进入的任务会放在这里。
     */
    private final QBlockQueue<Task> mEnqueuedTasks;
    /**
     * 执行任务的handler。
     */
    private final Handler mHandler;

    /**
     * 本地任务变量。
     */
    private Task mLocalTask;


    private final Runnable mExecuteCycleRunnable;

    public TaskQueue(final Handler handler) {
        this(handler, 10);
    }

    public TaskQueue(final Handler handler, final long executeIntervalMillis) {

        mEnqueuedTasks = new QBlockQueue<>(100);

        mHandler = handler;

        mExecuteCycleRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLocalTask != null) {
                    mLocalTask.execute();
                }
            }
        };


        // One thread for each TaskQueue, started before the constructor returns; its loop has no
        // exit, so it runs for the life of the process.
        final Thread executeCycleThread = new Thread(new Runnable() {

            @Override
            public void run() {
                executeCycle();
            }
        });

        executeCycleThread.start();
    }

    /**
     * 执行逻辑方法。
     */
    private void executeCycle() {

        synchronized (mEnqueuedTasks) {
            do {
                try {
                    // take的方法有可能会抛错InterruptedException
                    final Task task = mEnqueuedTasks.take();

                    // 未取消的任务交给handler执行
                    if (!task.isCancelled()) {
                        // Cancellation is checked again on the handler's thread, so a cancel
                        // after this post still stops execute.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!task.isCancelled()) {
                                    task.execute();
                                }
                            }
                        });
                    }

                } catch (InterruptedException eInterruptedException) {
                    // 被中断后继续等待下一个任务
                }
            } while (true);
        }
    }

    public static abstract class Task {

        private final AtomicReference<Boolean> isCancelledAtomicReference;


        /**
         * 创建任务时即放入队列
         */
        public Task(TaskQueue taskQueue) {
            // Starts uncancelled; the atomic reference makes a cancel from any thread visible to
            // both the background thread and the Handler's thread.
            isCancelledAtomicReference = new AtomicReference<>(false);

            // Constructing a Task submits it: every Task is queued here, so there is no separate
            // enqueue call.
            taskQueue.mEnqueuedTasks.offer(this);
        }

        /**
         * 取消任务
         */
        public final void cancel() {
            isCancelledAtomicReference.set(true);
        }

        /**
         * Called on the Handler's thread, and only if cancel has not been called by then.
         */
        protected abstract void execute();


        /**
         * 是否已经被取消了
         */
        public final boolean isCancelled() {
            return isCancelledAtomicReference.get();
        }

    }
}
