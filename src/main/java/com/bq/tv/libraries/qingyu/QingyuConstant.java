/*
 * Holds a fixed QingyuObject reference and retains it only while this primitive is itself
 * referenced. It retains in the constructor if already referenced, again on
 * didStartBeingReferenced, and releases on willStopBeingReferenced. A null value is skipped.
 */
package com.bq.tv.libraries.qingyu;

public class QingyuConstant<O extends QingyuObject> extends QingyuPrimitive {
    private final O value;

    QingyuConstant(QingyuObject owner, O value) {
        super(owner);
        this.value = value;
        if (isReferenced()) {
            retainValueIfNotNull();
        }
    }

    private void releaseValueIfNotNull() {
        if (this.value != null) {
            this.value.release();
        }
    }

    private void retainValueIfNotNull() {
        if (this.value != null) {
            this.value.retain();
        }
    }

    final void didStartBeingReferenced() {
        retainValueIfNotNull();
    }

    public final O get() {
        return this.value;
    }

    final void willStopBeingReferenced() {
        releaseValueIfNotNull();
    }
}
