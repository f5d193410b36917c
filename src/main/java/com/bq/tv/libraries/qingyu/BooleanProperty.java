/*
 * Reads and writes one boolean field of a QingyuObject after calling checkThread; setValue also
 * calls setNeedsSync after saving.
 */
package com.bq.tv.libraries.qingyu;

public abstract class BooleanProperty<O extends QingyuObject> {
    protected abstract boolean loadValue(O object);

    protected abstract void saveValue(O object, boolean value);

    public final void setValue(O v, boolean value) {
        v.checkThread();
        saveValue(v, value);
        v.setNeedsSync();
    }

    public final boolean value(O v) {
        v.checkThread();
        return loadValue(v);
    }
}
