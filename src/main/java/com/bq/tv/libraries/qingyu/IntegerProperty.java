package com.bq.tv.libraries.qingyu;

/** Setters for Qingyu integer properties with different type implementation. */
public abstract class IntegerProperty<E extends QingyuObject> {

	/** Stores the value in the element. */
	protected abstract void saveValue(E element, int value);

	/** Sets a new value and marks the element for sync. */
	public final void setValue(E element, int value) {
		// The thread check comes first, so a wrong-thread call fails before anything is stored or
		// flagged.
		element.checkThread();
		saveValue(element, value);
		element.setNeedsSync();
	}

}
