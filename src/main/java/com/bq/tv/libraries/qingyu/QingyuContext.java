/*
 * Holds the per-context bookkeeping that the rest of the library works through: a handler with two
 * task queues, a weak map of object names, a cache of custom contexts, image and bitmap load
 * statistics, and four intrusive work queues. Objects and deferred updaters are queued at most
 * once each by the setNeeds* methods, which also call the abstract request hooks that subclasses
 * implement. userSync drains the updaters, sync drains the sync-back queue before the sync queue,
 * and postSync drains the post-sync queue. The static queue helpers at the bottom keep their links
 * in the queued elements and their head and tail in the fields here, with a boolean flag on each
 * element marking membership.
 */
package com.bq.tv.libraries.qingyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bq.tv.libraries.qingyu.impl.gl.GLQingyuContext;
import com.bq.tv.libraries.qingyu.impl.util.OwningDoublyLinkedListUtil;
import com.bq.tv.libraries.qingyu.impl.util.OwningSinglyLinkedQueueUtil;
import com.bq.tv.libraries.qingyu.impl.util.QingyuMaps;
import com.bq.tv.libraries.qingyu.impl.util.TaskQueue;
import com.google.common.collect.Maps;

import java.util.Map;

public abstract class QingyuContext {
  final Context androidContext;

  /**
   * A Handler built without a Looper argument binds to the Looper of the thread that constructs
   * this context, so both task queues below post to that thread.
   */
  final Handler handler = new Handler();

  final TaskQueue taskQueue = new TaskQueue(handler);
  final TaskQueue internalTaskQueue = new TaskQueue(handler);

  final Map<QingyuObject, String> objectNames;

  /**
   * Filled lazily by customContext, which creates at most one entry per factory key and never
   * removes it.
   */
  final Map<CustomContext.Factory<?>, CustomContext> customContexts;

  /**
   * The current counts go up in didLoad* and down in willUnload*, while the peak counts only ever
   * rise, so a peak keeps the highest value reached since construction.
   */
  int loadedImageCount;
  int loadedImagesByteCount;
  int peakLoadedImageCount;
  int peakLoadedImagesByteCount;

  int loadedImageBitmapCount;
  int loadedImageBitmapsByteCount;
  int peakLoadedImageBitmapCount;
  int peakLoadedImageBitmapsByteCount;

  /**
   * Set to true by sync whenever at least one object is synced; nothing in this class clears it.
   */
  boolean isDirty;

  GLQingyuContext glContext;

  // Queue of objects needing sync
  QingyuObject firstObjectNeedingSync;
  /**
   * Each head and tail pair here is read and written only by the matching static queue helper
   * below.
   */
  QingyuObject lastObjectNeedingSync;

  // Queue of objects needing sync back
  QingyuObject firstObjectNeedingSyncBack;
  QingyuObject lastObjectNeedingSyncBack;

  // Queue of objects needing post sync
  QingyuObject firstObjectNeedingPostSync;
  QingyuObject lastObjectNeedingPostSync;

  // List of deferred updaters that need to be updated.
  DeferredUpdater firstUpdaterNeedingUpdate;
  DeferredUpdater lastUpdaterNeedingUpdate;

  QingyuContext(Context androidContext) {
    this.androidContext = androidContext;
    objectNames = QingyuMaps.newWeakHashMap();
    customContexts = Maps.newHashMap();
  }

  /**
   * Get the Android context that is associated with this {@link QingyuContext}.
   *
   * @return the Android context that is associated with this {@link QingyuContext}.
   */
  public final Context androidContext() {
    return this.androidContext;
  }

  /**
   * Check that the caller is running on the correct thread. An exception is raised if this is not
   * done.
   */
  public abstract void checkThread();

  /**
   * Get the custom context that corresponds to the passed in factory. If a custom context does not
   * exist, one is created and cached. Subsequent calls to this with the same factory will return
   * the same context.
   *
   * @param factory the custom context factory that will create the custom context object to
   *                return.
   * @param <C>     the type of {@link CustomContext} to return.
   * @return the cached or newly created {@link CustomContext}.
   */
  @SuppressWarnings("rawtypes")
  public final <C extends CustomContext> C customContext(CustomContext.Factory<C> factory) {
    // The cache is a plain HashMap with no locking, so access is limited to the thread that
    // checkThread accepts.
    checkThread();

    // The first call with factory F stores F.newCustomContext(this) and later calls with F return
    // that instance; if the factory returns null, null is stored and the next call asks the
    // factory again.
    CustomContext result = customContexts.get(factory);
    if (result == null) {
      result = factory.newCustomContext(this);
      customContexts.put(factory, result);
    }
    // The cast is unchecked because of erasure; it holds because only a Factory<C> can have put
    // the entry under this key.
    @SuppressWarnings("unchecked") C customContext = (C) result;
    return customContext;
  }

  /**
   * Requests that a sync be performed.
   */
  abstract void setNeedsSync();

  /**
   * Requests that a sync back be performed.
   */
  abstract void setNeedsSyncBack();

  /**
   * Enqueues the object for post sync unless it is already queued, and requests a sync.
   */
  final void setNeedsPostSync(QingyuObject object) {
    // The membership test uses the object's needsPostSync flag, so two calls before postSync runs
    // enqueue it once and request only one sync; note that post-sync work is requested through
    // setNeedsSync.
    if (!objectsNeedingPostSync.contains(this, object)) {
      objectsNeedingPostSync.enqueue(this, object);
      setNeedsSync();
    }
  }

  /**
   * Enqueues the object for sync unless it is already queued, and requests a sync.
   */
  final void setNeedsSync(QingyuObject object) {
    // Repeated calls while the object is still queued do nothing, so each object is synced at most
    // once per drain of the queue.
    if (!objectsNeedingSync.contains(this, object)) {
      objectsNeedingSync.enqueue(this, object);
      setNeedsSync();
    }
  }

  /**
   * Enqueues the object for sync back unless it is already queued, and requests a sync back.
   */
  final void setNeedsSyncBack(QingyuObject object) {
    if (!objectsNeedingSyncBack.contains(this, object)) {
      objectsNeedingSyncBack.enqueue(this, object);
      setNeedsSyncBack();
    }
  }

  /**
   * True exactly while the updater's needsUpdate flag is set, that is while it sits in the updater
   * list.
   */
  final boolean needsUpdate(DeferredUpdater updater) {
    return updatersNeedingUpdate.contains(this, updater);
  }

  final void setNeedsUpdate(DeferredUpdater updater) {
    if (!updatersNeedingUpdate.contains(this, updater)) {
      // Appending at the tail makes userSync run updaters in the order they were first requested.
      updatersNeedingUpdate.insertLast(this, updater);
      setNeedsSync();
    }
  }

  final void updateIfNeeded(DeferredUpdater updater) {
    // The list is doubly linked so one updater can be taken out from anywhere in it; removing it
    // before update() lets update() queue it again.
    if (updatersNeedingUpdate.contains(this, updater)) {
      updatersNeedingUpdate.remove(this, updater);
      updater.update();
    }
  }

  final void userSync() {
    DeferredUpdater updater;
    // first() is read again on every pass, so updaters queued by an update() call are run in the
    // same loop, which ends only when the list is empty.
    while ((updater = updatersNeedingUpdate.first(this)) != null) {
      updatersNeedingUpdate.remove(this, updater);
      updater.update();
    }
  }

  /**
   * Syncs back all queued objects, then syncs all objects queued for sync.
   */
  final void sync() {
    // Sync objects back first
    while (!objectsNeedingSyncBack.isEmpty(this)) {
      // The loop checks emptiness again after each syncBack, so objects queued during syncBack are
      // drained in this same call.
      QingyuObject object = objectsNeedingSyncBack.dequeue(this);
      object.syncBack();
    }

    // Sync runs only after every sync back is done, and any synced object marks the context dirty.
    while (!objectsNeedingSync.isEmpty(this)) {
      QingyuObject object = objectsNeedingSync.dequeue(this);
      object.sync();
      isDirty = true;
    }
  }

  /**
   * Drains the post-sync queue separately from sync, so callers choose when post-sync work happens
   * relative to sync.
   */
  final void postSync() {
    while (!objectsNeedingPostSync.isEmpty(this)) {
      QingyuObject object = objectsNeedingPostSync.dequeue(this);
      object.postSync();
    }
  }

  final void willUnloadImage(Image image) {
    // The byte count subtracted must equal the one added in didLoadImage for this image, or the
    // running total drifts; the peaks are left unchanged.
    loadedImageCount--;
    loadedImagesByteCount -= image.byteCount();
  }

  final void willUnloadImageBitmap(Bitmap bitmap) {
    loadedImageBitmapCount--;
    loadedImageBitmapsByteCount -= bitmap.getByteCount();
  }

  final void didLoadImage(Image image) {
    // For example, loading images of 100 and 300 bytes gives count 2, bytes 400 and peak bytes
    // 400; unloading the 300-byte one leaves bytes 100 while the peak stays 400.
    loadedImageCount++;
    loadedImagesByteCount += image.byteCount();
    peakLoadedImageCount = Math.max(peakLoadedImageCount, loadedImageCount);
    peakLoadedImagesByteCount = Math.max(peakLoadedImagesByteCount, loadedImagesByteCount);
  }

  final void didLoadImageBitmap(Bitmap bitmap) {
    // Same bookkeeping as didLoadImage, using the bitmap's own getByteCount for its size.
    loadedImageBitmapCount++;
    loadedImageBitmapsByteCount += bitmap.getByteCount();
    peakLoadedImageBitmapCount = Math.max(peakLoadedImageBitmapCount, loadedImageBitmapCount);
    peakLoadedImageBitmapsByteCount = Math.max(
        peakLoadedImageBitmapsByteCount, loadedImageBitmapsByteCount
    );
  }

  abstract GLQingyuContext glContext();

  /**
   * Shared by all contexts: the owner of a queued object is read from the object itself, as
   * object.context while needsSync is set and null otherwise, so storing a null owner clears
   * membership.
   */
  private static final OwningSinglyLinkedQueueUtil<QingyuContext, QingyuObject> objectsNeedingSync =
      new OwningSinglyLinkedQueueUtil<QingyuContext, QingyuObject>() {

        @Override
        protected QingyuContext loadOwner(QingyuObject object) {
          return object.needsSync ? object.context : null;
        }

        @Override
        protected void storeOwner(QingyuObject object, QingyuContext context) {
          object.needsSync = context != null;
        }

        @Override
        protected QingyuObject loadFirst(QingyuContext owner) {
          return owner.firstObjectNeedingSync;
        }

        @Override
        protected void storeFirst(QingyuContext owner, QingyuObject element) {
          owner.firstObjectNeedingSync = element;
        }

        @Override
        protected QingyuObject loadLast(QingyuContext owner) {
          return owner.lastObjectNeedingSync;
        }

        @Override
        protected void storeLast(QingyuContext owner, QingyuObject element) {
          owner.lastObjectNeedingSync = element;
        }

        @Override
        protected QingyuObject loadNext(QingyuContext owner,
                                        QingyuObject element) {
          return element.nextObjectNeedingSync;
        }

        @Override
        protected void storeNext(QingyuContext owner, QingyuObject element,
                                 QingyuObject next) {
          element.nextObjectNeedingSync = next;
        }
      };

  /**
   * Same scheme as objectsNeedingSync, using the needsSyncBack flag and the
   * nextObjectNeedingSyncBack link.
   */
  private static final OwningSinglyLinkedQueueUtil<QingyuContext, QingyuObject> objectsNeedingSyncBack =
      new OwningSinglyLinkedQueueUtil<QingyuContext, QingyuObject>() {

        @Override
        protected QingyuContext loadOwner(QingyuObject object) {
          return object.needsSyncBack ? object.context : null;
        }

        @Override
        protected void storeOwner(QingyuObject object, QingyuContext context) {
          object.needsSyncBack = context != null;
        }

        @Override
        protected QingyuObject loadFirst(QingyuContext owner) {
          return owner.firstObjectNeedingSyncBack;
        }

        @Override
        protected void storeFirst(QingyuContext owner, QingyuObject element) {
          owner.firstObjectNeedingSyncBack = element;
        }

        @Override
        protected QingyuObject loadLast(QingyuContext owner) {
          return owner.lastObjectNeedingSyncBack;
        }

        @Override
        protected void storeLast(QingyuContext owner, QingyuObject element) {
          owner.lastObjectNeedingSyncBack = element;
        }

        @Override
        protected QingyuObject loadNext(QingyuContext owner,
                                        QingyuObject element) {
          return element.nextObjectNeedingSyncBack;
        }

        @Override
        protected void storeNext(QingyuContext owner, QingyuObject element,
                                 QingyuObject next) {
          element.nextObjectNeedingSyncBack = next;
        }
      };

  /**
   * Same scheme again, using the needsPostSync flag and the nextObjectNeedingPostSync link.
   */
  private static final OwningSinglyLinkedQueueUtil<QingyuContext, QingyuObject> objectsNeedingPostSync =
      new OwningSinglyLinkedQueueUtil<QingyuContext, QingyuObject>() {

        @Override
        protected QingyuContext loadOwner(QingyuObject object) {
          return object.needsPostSync ? object.context : null;
        }

        @Override
        protected void storeOwner(QingyuObject object, QingyuContext context) {
          object.needsPostSync = context != null;
        }

        @Override
        protected QingyuObject loadFirst(QingyuContext owner) {
          return owner.firstObjectNeedingPostSync;
        }

        @Override
        protected void storeFirst(QingyuContext owner, QingyuObject element) {
          owner.firstObjectNeedingPostSync = element;
        }

        @Override
        protected QingyuObject loadLast(QingyuContext owner) {
          return owner.lastObjectNeedingPostSync;
        }

        @Override
        protected void storeLast(QingyuContext owner, QingyuObject element) {
          owner.lastObjectNeedingPostSync = element;
        }

        @Override
        protected QingyuObject loadNext(QingyuContext owner,
                                        QingyuObject element) {
          return element.nextObjectNeedingPostSync;
        }

        @Override
        protected void storeNext(QingyuContext owner, QingyuObject element,
                                 QingyuObject next) {
          element.nextObjectNeedingPostSync = next;
        }
      };

  /**
   * Doubly linked through next and previous fields on DeferredUpdater, so updateIfNeeded can
   * unlink an updater that is not at the head.
   */
  private static final OwningDoublyLinkedListUtil<QingyuContext, DeferredUpdater> updatersNeedingUpdate =
      new OwningDoublyLinkedListUtil<QingyuContext, DeferredUpdater>() {
        @Override
        protected QingyuContext loadOwner(DeferredUpdater element) {
          return element.needsUpdate ? element.context : null;
        }

        @Override
        protected void storeOwner(DeferredUpdater element,
                                  QingyuContext owner) {
          element.needsUpdate = owner != null;
        }

        @Override
        protected DeferredUpdater loadFirst(QingyuContext owner) {
          return owner.firstUpdaterNeedingUpdate;
        }

        @Override
        protected void storeFirst(QingyuContext owner,
                                  DeferredUpdater element) {
          owner.firstUpdaterNeedingUpdate = element;
        }

        @Override
        protected DeferredUpdater loadLast(QingyuContext owner) {
          return owner.lastUpdaterNeedingUpdate;
        }

        @Override
        protected void storeLast(QingyuContext owner,
                                 DeferredUpdater element) {
          owner.lastUpdaterNeedingUpdate = element;
        }

        @Override
        protected DeferredUpdater loadNext(QingyuContext owner,
                                           DeferredUpdater element) {
          return element.nextUpdaterNeedingUpdate;
        }

        @Override
        protected void storeNext(QingyuContext owner, DeferredUpdater element,
                                 DeferredUpdater next) {
          element.nextUpdaterNeedingUpdate = next;
        }

        @Override
        protected DeferredUpdater loadPrevious(QingyuContext owner,
                                               DeferredUpdater element) {
          return element.previousUpdaterNeedingUpdate;
        }

        @Override
        protected void storePrevious(QingyuContext owner, DeferredUpdater element,
                                     DeferredUpdater prev) {
          element.previousUpdaterNeedingUpdate = prev;
        }
      };
}
