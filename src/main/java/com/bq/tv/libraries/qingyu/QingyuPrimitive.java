/*
 * Sub-part of a QingyuObject that appends itself to its owner's primitive list when constructed
 * and receives start and stop hooks when the owner's retain count crosses zero.
 */
package com.bq.tv.libraries.qingyu;

public class QingyuPrimitive
{
	QingyuPrimitive nextPrimitive;
	private final QingyuObject owner;
	QingyuPrimitive previousPrimitive;

	QingyuPrimitive(QingyuObject owner)
	{
		owner.checkThread();
		this.owner = owner;
		owner.didCreatePrimitive(this);
	}

	void didStartBeingReferenced()
	{
	}

	final boolean isReferenced()
	{
		return owner.isReferenced();
	}

	void willStopBeingReferenced()
	{
	}
}
