/*
 * Holds a request for a deferred update() call; all three public methods pass this updater to the
 * QingyuContext, which decides whether an update is pending and when update() runs.
 */
package com.bq.tv.libraries.qingyu;

public abstract class DeferredUpdater {
    final QingyuContext context;
    boolean needsUpdate;
    DeferredUpdater nextUpdaterNeedingUpdate;
    DeferredUpdater previousUpdaterNeedingUpdate;

    public DeferredUpdater(QingyuContext qingyuContext) {
        this.context = qingyuContext;
    }

    public final boolean needsUpdate() {
        return this.context.needsUpdate(this);
    }

    public final void setNeedsUpdate() {
        this.context.setNeedsUpdate(this);
    }

    protected abstract void update();

    public final void updateIfNeeded() {
        this.context.updateIfNeeded(this);
    }
}
