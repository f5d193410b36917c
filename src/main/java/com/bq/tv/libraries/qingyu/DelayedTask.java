/*
 * Runs execute once on the context's Handler after a delay; the constructor posts the task, so
 * creating the object starts the timer.
 */
package com.bq.tv.libraries.qingyu;

import android.os.Handler;

public abstract class DelayedTask {
    private final Handler handler;
    private final Runnable handlerRunnable;
    private boolean isCancelled;

    /**
     * Example: delay 0.25 becomes 250 ms; the cast truncates, so 0.0015 becomes 1 ms.
     */
    public DelayedTask(QingyuContext qingyuContext, float delay) {
        this.handler = qingyuContext.handler;
        this.handlerRunnable = new Runnable() {
            public void run() {
                DelayedTask.this.execute();
            }
        };
        // delay is in seconds
        this.handler.postDelayed(this.handlerRunnable, (long) (1000.0f * delay));
    }

    /**
     * Repeat calls do nothing; isCancelled is not set when execute has already run.
     */
    public final void cancel() {
        if (!this.isCancelled) {
            this.handler.removeCallbacks(this.handlerRunnable);
            this.isCancelled = true;
        }
    }

    protected abstract void execute();

    public final boolean isCancelled() {
        return this.isCancelled;
    }
}
