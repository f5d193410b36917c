/*
 * Object slot owned by a QingyuObject that holds one retain on its value only while the owner is
 * referenced: the owner's start and stop hooks retain and release the current value, and set moves
 * that retain from the old value to the new one.
 */
package com.bq.tv.libraries.qingyu;

public class QingyuVariable<O extends QingyuObject> extends QingyuPrimitive
{
	private O value;

	QingyuVariable(QingyuObject owner)
	{
		super(owner);
	}

	QingyuVariable(QingyuObject owner, O initialValue)
	{
		// The super call has already added this variable to the owner's list, so set retains the
		// initial value at once if the owner is already referenced.
		this(owner);
		set(initialValue);
	}

	private void releaseValueIfNotNull()
	{
		if (value != null)
		{
			value.release();
		}
	}

	private void retainValueIfNotNull()
	{
		if (value != null)
		{
			value.retain();
		}
	}

	@Override
	final void didStartBeingReferenced()
	{
		retainValueIfNotNull();
	}

	public final O get()
	{
		return value;
	}

	public final void set(O value)
	{
		if (value == this.value)
		{
			return;
		}
		boolean isReferenced = isReferenced();
		if (isReferenced)
		{
			releaseValueIfNotNull();
		}
		this.value = value;
		if (isReferenced)
		{
			retainValueIfNotNull();
		}
	}

	@Override
	final void willStopBeingReferenced()
	{
		releaseValueIfNotNull();
	}
}
