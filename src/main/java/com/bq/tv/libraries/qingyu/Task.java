/*
 * Binds a subclass's execute to a TaskQueue.Task created on the context's task queue. The wrapped
 * task's execute forwards here, and cancel and isCancelled just delegate to it.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.util.TaskQueue;

public abstract class Task {

  private final QingyuContext context;
  private final TaskQueue.Task underlyingTask;

  public Task(QingyuContext _context) {
    context = _context;
    underlyingTask = new TaskQueue.Task(context.taskQueue) {
      @Override
      protected void execute() {
        Task.this.execute();
      }
    };
  }

  public final void cancel() {
    underlyingTask.cancel();
  }

  protected abstract void execute();

  public final boolean isCancelled() {
    return underlyingTask.isCancelled();
  }

}
