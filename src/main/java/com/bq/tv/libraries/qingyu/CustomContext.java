/*
 * Base for extra state bound to one QingyuContext; a Factory subclass builds each instance from
 * that context, which is kept final and returned by context().
 */
package com.bq.tv.libraries.qingyu;

public abstract class CustomContext {
    final QingyuContext context;

    public static abstract class Factory<C extends CustomContext> {
        protected abstract C newCustomContext(QingyuContext qingyuContext);
    }

    public CustomContext(QingyuContext qingyuContext) {
        this.context = qingyuContext;
    }

    public final QingyuContext context() {
        return this.context;
    }
}
