/*
 * Base for context-bound objects that are reference-counted and lazily backed by a GL object. The
 * retain count drives two hook chains: going from zero to one runs the object hook, then each
 * primitive's hook in list order, then retainChildren; going back to zero runs them in reverse.
 * Primitives sit in an intrusive doubly linked list whose head and tail live on the object and
 * whose links live on each primitive. A WEAK reference type adds one retain, which a finalizer
 * later drops through the context's internal task queue. Construction must happen on the context's
 * thread and registers the object for sync.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLObject;
import com.bq.tv.libraries.qingyu.impl.util.DoublyLinkedListUtil;
import com.bq.tv.libraries.qingyu.impl.util.TaskQueue;
import com.google.common.base.Preconditions;

public abstract class QingyuObject
{
	public enum ReferenceType
	{
		Qingyu,
		WEAK;
	}

	/**
	 * Adapter that lets the shared list utility read and write this class's head and tail fields
	 * and QingyuPrimitive's link fields, so the list needs no separate node objects.
	 */
	private static final DoublyLinkedListUtil<QingyuObject, QingyuPrimitive> primitives = new DoublyLinkedListUtil<QingyuObject, QingyuPrimitive>()
	{
		@Override
		protected QingyuPrimitive loadFirst(QingyuObject owner)
		{
			return owner.firstPrimitive;
		}

		@Override
		protected QingyuPrimitive loadLast(QingyuObject owner)
		{
			return owner.lastPrimitive;
		}

		@Override
		protected QingyuPrimitive loadNext(QingyuObject owner, QingyuPrimitive element)
		{
			return element.nextPrimitive;
		}

		@Override
		protected QingyuPrimitive loadPrevious(QingyuObject owner, QingyuPrimitive element)
		{
			return element.previousPrimitive;
		}

		@Override
		protected void storeFirst(QingyuObject owner, QingyuPrimitive primitive)
		{
			owner.firstPrimitive = primitive;
		}

		@Override
		protected void storeLast(QingyuObject owner, QingyuPrimitive primitive)
		{
			owner.lastPrimitive = primitive;
		}

		@Override
		protected void storeNext(QingyuObject owner, QingyuPrimitive element, QingyuPrimitive nextElement)
		{
			element.nextPrimitive = nextElement;
		}

		@Override
		protected void storePrevious(QingyuObject owner, QingyuPrimitive element, QingyuPrimitive previousElement)
		{
			element.previousPrimitive = previousElement;
		}
	};
	final QingyuContext context;
	QingyuPrimitive firstPrimitive;
	GLObject glObject;
	QingyuPrimitive lastPrimitive;
	boolean needsPostSync;
	boolean needsSync;
	boolean needsSyncBack;
	QingyuObject nextObjectNeedingPostSync;
	QingyuObject nextObjectNeedingSync;
	QingyuObject nextObjectNeedingSyncBack;
	ReferenceType referenceType = ReferenceType.Qingyu;
	private int retainCount;
	WeakFinalizer weakFinalizer;

	QingyuObject(QingyuContext context)
	{
		// The thread check comes first, so a wrong-thread construction throws before the context
		// is stored or the object is queued for sync.
		context.checkThread();
		this.context = context;
		setNeedsSync();
	}

	private void didStartBeingReferenced()
	{
		objectDidStartBeingReferenced();
		primitivesDidStartBeingReferenced();
		retainChildren();
	}

	private void primitivesDidStartBeingReferenced()
	{
		QingyuPrimitive primitive = primitives.first(this);
		do
		{
			if (primitive == null)
			{
				return;
			}
			primitive.didStartBeingReferenced();
			primitive = primitives.next(this, primitive);
		}
		while (true);
	}

	private void primitivesWillStopBeingReferenced()
	{
		QingyuPrimitive primitive = primitives.first(this);
		do
		{
			if (primitive == null)
			{
				return;
			}
			primitive.willStopBeingReferenced();
			primitive = primitives.next(this, primitive);
		}
		while (true);
	}

	/**
	 * The order is the reverse of didStartBeingReferenced, so children are released before the
	 * primitives and the object hook see the change.
	 */
	private void willStopBeingReferenced()
	{
		releaseChildren();
		primitivesWillStopBeingReferenced();
		objectWillStopBeingReferenced();
	}

	final void checkSameContext(QingyuObject other)
	{
		if (other.context != context)
		{
			throw new IllegalStateException("Illegal context.");
		}
	}

	final void checkSameContextIfNotNull(QingyuObject other)
	{
		if (other != null)
		{
			checkSameContext(other);
		}
	}

	public final void checkThread()
	{
		context.checkThread();
	}

	public final QingyuContext context()
	{
		return context;
	}

	abstract GLObject createGLObject();

	/**
	 * Passes a retain to a newly attached child only while this object is itself referenced; an
	 * unreferenced parent leaves the child's count untouched.
	 */
	final void didAttachObject(QingyuObject obj)
	{
		if (isReferenced())
		{
			obj.retain();
		}
	}

	final void didCreatePrimitive(QingyuPrimitive primitive)
	{
		primitives.insertLast(this, primitive);
	}

	/**
	 * Creates the GL object on first use and caches it. If a subclass returns null, this throws
	 * instead of caching null, so the next call tries again.
	 */
	final void ensureGLObjectCreated()
	{
		if (glObject == null)
		{
			glObject = createGLObject();
			if (glObject == null)
			{
				throw new RuntimeException("createGLObject() returned null");
			}
		}
	}

	final GLObject glObject()
	{
		ensureGLObjectCreated();
		return glObject;
	}

	public final boolean isReferenced()
	{
		if (retainCount != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Names are kept in the context's map, keyed by this object, rather than in a field.
	 */
	public final String name()
	{
		return context.objectNames.get(this);
	}

	public final <O extends QingyuObject> QingyuConstant<O> newConstant(O value)
	{
		return new QingyuConstant<O>(this, value);
	}

	public final <O extends QingyuObject> QingyuVariable<O> newVariable()
	{
		return new QingyuVariable<O>(this);
	}

	public final <O extends QingyuObject> QingyuVariable<O> newVariable(O initialValue)
	{
		return new QingyuVariable<O>(this, initialValue);
	}

	void objectDidStartBeingReferenced()
	{
	}

	void objectPostSync()
	{
	}

	void objectSync()
	{
	}

	void objectSyncBack()
	{
	}

	void objectWillStopBeingReferenced()
	{
	}

	final void postSync()
	{
		objectPostSync();
	}

	public final ReferenceType referenceType()
	{
		return referenceType;
	}

	/**
	 * The stop hooks run while the count is still one, so isReferenced() still reports true inside
	 * them. Example: going from 2 to 1 only decrements, while going from 1 to 0 first runs
	 * willStopBeingReferenced.
	 */
	final void release()
	{
		if (retainCount == 1)
		{
			willStopBeingReferenced();
		}
		retainCount--;
	}

	void releaseChildren()
	{
	}

	/**
	 * The count rises before the hooks run, so isReferenced() is already true inside them, and
	 * only the step from zero to one runs them.
	 */
	final void retain()
	{
		retainCount++;
		if (retainCount == 1)
		{
			didStartBeingReferenced();
		}
	}

	void retainChildren()
	{
	}

	final int retainCount()
	{
		return retainCount;
	}

	public final void setName(String name)
	{
		if (name == null)
		{
			context.objectNames.remove(this);
			return;
		}
		context.objectNames.put(this, name);
	}

	final void setNeedsPostSync()
	{
		context.setNeedsPostSync(this);
	}

	final void setNeedsSync()
	{
		context.setNeedsSync(this);
	}

	final void setNeedsSyncBack()
	{
		context.setNeedsSyncBack(this);
	}

	public final void setReferenceType(ReferenceType referenceType)
	{
		Preconditions.checkNotNull(referenceType);
		// An unchanged type returns here, so the retain or release below runs only on an actual
		// change. A WEAK object holds one retain until its finalizer releases it.
		if (referenceType == this.referenceType)
		{
			return;
		}
		// Switching back to Qingyu clears weakFinalizer, so a finalizer that runs later no longer
		// matches and skips its release; otherwise the object would be released twice.
		if (referenceType == ReferenceType.Qingyu)
		{
			weakFinalizer = null;
			release();
		}
		else
		{
			weakFinalizer = new WeakFinalizer(this);
			retain();
		}
		this.referenceType = referenceType;
	}

	final void sync()
	{
		objectSync();
	}

	final void syncBack()
	{
		objectSyncBack();
	}

	final void willDetachObject(QingyuObject obj)
	{
		if (isReferenced())
		{
			obj.release();
		}
	}

	/**
	 * Holder whose finalization, not the QingyuObject's, triggers the WEAK release; it keeps a
	 * strong reference to its object.
	 */
	static final class WeakFinalizer
	{
		final QingyuObject object;

		WeakFinalizer(QingyuObject object)
		{
			this.object = object;
		}

		@Override
		protected void finalize() throws Throwable
		{
			// Releases the object on the context's task queue if this finalizer is still the current one.
			@SuppressWarnings("unused")
			TaskQueue.Task task = new TaskQueue.Task(object.context.internalTaskQueue)
			{
				@Override
				protected void execute()
				{
					// Comparing against the current finalizer makes a stale one, replaced or
					// cleared by setReferenceType, do nothing.
					if (object.weakFinalizer == WeakFinalizer.this)
					{
						object.release();
					}
				}
			};
			super.finalize();
		}
	}
}
