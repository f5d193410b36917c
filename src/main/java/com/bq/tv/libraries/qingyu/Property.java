/*
 * Typed accessor that checks the receiver's thread on every get and set, and requests a sync after
 * each stored value.
 */
package com.bq.tv.libraries.qingyu;

public abstract class Property<O extends QingyuObject, V> {
    protected abstract V loadValue(O o);

    protected abstract void saveValue(O o, V v);

    public final void setValue(O receiver, V value) {
        receiver.checkThread();
        saveValue(receiver, value);
        receiver.setNeedsSync();
    }

    public final V value(O receiver) {
        receiver.checkThread();
        return loadValue(receiver);
    }
}
