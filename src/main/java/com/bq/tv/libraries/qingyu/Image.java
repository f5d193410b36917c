/*
 * Manages an image whose bitmap a subclass loads through abstract start, cancel and unload hooks,
 * and mirrors it into an UnderlyingGLImage. Two states run side by side: bitmapState tracks the
 * bitmap that bitmapLoaded or bitmapLoadError reports, and state is what callers see. state is
 * recomputed lazily through a DeferredUpdater from isActive, referencing and bitmapState.
 * objectSync pushes the bitmap and drawing properties to the GL image, objectSyncBack copies its
 * bitmap and loaded states back, and objectPostSync uses those copies to unload or to queue a
 * bitmap load. Each transition calls the subclass hooks first, then the registered Listeners in
 * insertion order.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bq.tv.libraries.qingyu.common.Size;
import com.bq.tv.libraries.qingyu.impl.gl.GLImage;
import com.bq.tv.libraries.qingyu.impl.gl.GLImage.BitmapState;
import com.bq.tv.libraries.qingyu.impl.gl.GLObject;
import com.bq.tv.libraries.qingyu.impl.gl.util.NinePatchData;
import com.bq.tv.libraries.qingyu.impl.gl.util.Pot;
import com.bq.tv.libraries.qingyu.impl.util.DoublyLinkedListUtil;
import com.bq.tv.libraries.qingyu.impl.util.TaskQueue.Task;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;

public abstract class Image extends QingyuObject {
    
    /**
     * Callback object that registers itself with its image when constructed, after any existing
     * listeners, and receives events until cancel is called. The next and previous fields link it
     * into the image's listener list.
     */
    public static class Listener {
        private final Image image;
        boolean isCanceled;
        Listener nextListener;
        Listener previousListener;
        
        public Listener(Image image) {
            // Registration happens in the constructor, so a listener is live as soon as it exists;
            // the thread check runs before the list is touched.
            image.context.checkThread();
            this.image = image;
            image.listenerCreated(this);
        }
        
        public final void cancel() {
            // Repeat cancels return here, so the listener is removed from the list at most once.
            if (isCanceled) return;
            isCanceled = true;
            image.didCancel(this);
        }
        
        public final Image image() {
            return image;
        }
        
        protected void onError() {
        }
        
        protected void onLoad() {
        }
        
        protected void onStateChange() {
        }
        
        protected void onUnload() {
        }

    }
    
    /**
     * Maps Image's firstListener and lastListener fields, and each Listener's next and previous
     * fields, onto the generic list helper, so insertLast and remove edit these fields directly.
     */
    static final DoublyLinkedListUtil<Image, Listener> listenersUtil = new DoublyLinkedListUtil<Image, Listener>() {
        @Override protected Listener loadFirst(Image image) { return image.firstListener; }
        @Override protected Listener loadLast(Image image) { return image.lastListener; }
        @Override protected Listener loadNext(Image image, Listener listener) { return listener.nextListener; }
        @Override protected Listener loadPrevious(Image image, Listener listener) { return listener.previousListener; }
        @Override protected void storeFirst(Image image, Listener listener) { image.firstListener = listener; }
        @Override protected void storeLast(Image image, Listener listener) { image.lastListener = listener; }
        @Override protected void storeNext(Image image, Listener listener, Listener nextListener) { listener.nextListener = nextListener; }
        @Override protected void storePrevious(Image image, Listener listener, Listener previousListener) { listener.previousListener = previousListener; }
    };
    
    static final class UnderlyingGLImage extends GLImage {

        /**
         * Weak, so the GL-side object does not keep the Image reachable; once the Image is
         * collected, the callbacks below do nothing.
         */
        private final WeakReference<Image> imageRef;

        public UnderlyingGLImage(Image image) {
            super(image.context.glContext);
            imageRef = new WeakReference<Image>(image);
        }

        private void setNeedsSyncBack() {
            Image image = imageRef.get();
            if (image == null) return;
            image.setNeedsSyncBack();
        }

        /**
         * Every GL-side bitmap event only flags the Image for a sync back, where objectSyncBack
         * reads the GL image's new bitmap state.
         */
        @Override protected void cancelLoadingBitmap() { setNeedsSyncBack(); }
        @Override protected void onLoad() { setNeedsSyncBack(); }
        @Override protected void onUnload() { setNeedsSyncBack(); }
        @Override protected void startLoadingBitmap() { setNeedsSyncBack(); }
        /**
         * Forwards to GLImage's bitmapLoaded; objectSync uses it to hand the Image's bitmap to the
         * GL side.
         */
        protected void underlyingBitmapLoaded(Bitmap bitmap) { bitmapLoaded(bitmap); }
        @Override protected void unloadBitmap(Bitmap bitmap) { setNeedsSyncBack(); }

    }
    
    public enum State {
        NOT_LOADED, LOADED, LOAD_ERROR,
    }
    
    static GLImage glImageOrNull(Image image) {
        return image == null ? null : image.glImage();
    }
    
    /**
     * Runs updateState lazily: setters mark it as needed, and accessors such as state() and
     * byteCount() flush it before they read.
     */
    private final DeferredUpdater deferredStateUpdater;
    
    private boolean isActive = true;
    private State state = State.NOT_LOADED;
    /**
     * Bitmap state on this side: LOADING once a start is requested, LOADED after bitmapLoaded,
     * LOAD_ERROR after bitmapLoadError, and NOT_LOADED again after a cancel or unload.
     */
    protected BitmapState bitmapState = BitmapState.NOT_LOADED;
    /**
     * Copies of the GL image's bitmapState() and isLoaded(), taken in objectSyncBack and used in
     * objectPostSync.
     */
    BitmapState glImageBitmapState = BitmapState.NOT_LOADED;
    boolean glImageIsLoaded;
    
    /**
     * bitmapSize and potSize are set on load and zeroed on unload or error; size is derived from
     * them, the crop and the border in updateSizeIfDirty.
     */
    private final Size bitmapSize = new Size();
    private final Size potSize = new Size();
    private final Size size = new Size();
    
    private final Rect borderRect = new Rect();
    private final Rect cropRect = new Rect();
    
    private int byteCount;
    
    private GLImage.Filter filter = GLImage.Filter.BILINEAR;
    
    Listener firstListener;
    Listener lastListener;

    private boolean isBorderEnabled;
    private boolean isCropEnabled;
    private boolean isOpaque;
    int loadedBitmapHeight;
    /**
     * Handed to the GL image once in objectSync and then cleared.
     */
    NinePatchData loadedBitmapNinePatchData;
    
    Bitmap loadedBitmap;
    int loadedBitmapWidth;
    private Runnable onError;
    private Runnable onUnload;
    private boolean potRepeatX;
    private boolean potRepeatY;
    /**
     * Set whenever the bitmap size, crop or border change; updateSizeIfDirty clears it after
     * recomputing size.
     */
    private boolean sizeIsDirty;
    /**
     * Pending queued start of a bitmap load; non-null means one is already queued, so
     * objectPostSync does not queue a second.
     */
    private Task startLoadingBitmapTask;
    
    public Image(QingyuContext context) {
        super(context);
        // The updater calls back into updateState, so all caller-visible state transitions start
        // from that one method.
        deferredStateUpdater = new DeferredUpdater(context) {
            @Override protected void update() { updateState(); }
        };
    }

    protected abstract void cancelLoadingBitmap();
    protected abstract void startLoadingBitmap();
    protected abstract void unloadBitmap(Bitmap loadedBitmap);
    
    // State driven event management

    private void setStateNeedsUpdate() {
        deferredStateUpdater.setNeedsUpdate();
    }

    private void updateStateIfNeeded() {
        deferredStateUpdater.updateIfNeeded();
    }

    private void updateState() {
        // State follows bitmapState only while the image is active and referenced. An image that
        // is inactive but still referenced changes nothing here. Losing references unloads only a
        // LOADED image, so LOAD_ERROR is kept in that case.
        if (isActive && isReferenced()) {
            if (bitmapState == BitmapState.LOADED)
                load();
            else if (bitmapState == BitmapState.LOAD_ERROR)
                loadError();
        }
        else if (!isReferenced() && state == State.LOADED) {
            unload();
        }
    }
    
    private void load() {
        // Runs only from NOT_LOADED, so a second call does nothing and a LOAD_ERROR image is not
        // promoted. Example: a 300x200 bitmap gives bitmapSize 300x200 and potSize from
        // Pot.nearestPot of each side.
        if (state == State.NOT_LOADED && bitmapState == BitmapState.LOADED && loadedBitmap != null) {
            state = State.LOADED;
            bitmapSize.width = loadedBitmapWidth;
            bitmapSize.height = loadedBitmapHeight;
            potSize.width = Pot.nearestPot(loadedBitmapWidth);
            potSize.height = Pot.nearestPot(loadedBitmapHeight);
            sizeIsDirty = true;
            byteCount = loadedBitmap.getByteCount();
            // byteCount and the sizes are already set when the context is told, and the context
            // hears before any hook or listener.
            context.didLoadImage(this);
            onStateChange();
            onLoad();
            // Listeners are walked from firstListener along next links, and each gets
            // onStateChange before onLoad.
            for (Listener listener = firstListener; listener != null; listener = listener.nextListener) {
                listener.onStateChange();
                listener.onLoad();
            }
        }
    }
    
    private void unload() {
        if (state != State.NOT_LOADED) {
            // The context is told while the image still reports its loaded state and sizes. Only a
            // LOADED image was counted by didLoadImage.
            if (state == State.LOADED)
                context.willUnloadImage(this);
            state = State.NOT_LOADED;
            potSize.set(0, 0);
            bitmapSize.set(0, 0);
            sizeIsDirty = true;
            byteCount = 0;
            onStateChange();
            onUnload();
            if (onUnload != null)
                onUnload.run();
            for (Listener listener = firstListener; listener != null; listener = listener.nextListener) {
                listener.onStateChange();
                listener.onUnload();
            }
        }
    }
    
    private void loadError() {
        // Only a NOT_LOADED image can become LOAD_ERROR; a LOADED image keeps its state.
        if (state == State.NOT_LOADED) {
            state = State.LOAD_ERROR;
            bitmapSize.set(0, 0);
            potSize.set(0, 0);
            sizeIsDirty = true;
            byteCount = 0;
            onStateChange();
            onError();
            if (onError != null)
                onError.run();
            for (Listener listener = firstListener; listener != null; listener = listener.nextListener) {
                listener.onStateChange();
                listener.onError();
            }
        }
    }
    
    private void requestStartLoadingBitmap() {
        // Guarded on NOT_LOADED, so a load in progress or finished is not started twice; LOADING
        // is set before the hook runs.
        if (bitmapState == BitmapState.NOT_LOADED) {
            bitmapState = BitmapState.LOADING;
            startLoadingBitmap();
        }
    }

    private void requestUnloadBitmap() {
        if (bitmapState == BitmapState.LOADED) {
            // The context is told while loadedBitmap is still set; the field is cleared only after
            // the subclass hook has received the bitmap.
            context.willUnloadImageBitmap(loadedBitmap);
            bitmapState = BitmapState.NOT_LOADED;
            unloadBitmap(loadedBitmap);
            loadedBitmap = null;
        }
    }

    private void requestCancelLoadingBitmap() {
        if (bitmapState == BitmapState.LOADING) {
            // State goes back to NOT_LOADED before the hook runs, so a later request can start a
            // new load.
            bitmapState = BitmapState.NOT_LOADED;
            cancelLoadingBitmap();
        }
    }
    
    /**
     * Only records the error. The visible state becomes LOAD_ERROR on the next deferred update,
     * and only if the image is then NOT_LOADED, active and referenced.
     */
    protected final void bitmapLoadError() {
        context.checkThread();
        bitmapState = BitmapState.LOAD_ERROR;
        setStateNeedsUpdate();
    }
    
    public final void bitmapLoaded(Bitmap bitmap) {
        // A null bitmap throws before any field changes.
        Preconditions.checkNotNull(bitmap);
        context.checkThread();

        loadedBitmapWidth = bitmap.getWidth();
        loadedBitmapHeight = bitmap.getHeight();

        loadedBitmap = bitmap;
        // Nine-patch data is computed here from the bitmap and kept until objectSync passes it to
        // the GL image.
        loadedBitmapNinePatchData = NinePatchData.createFor(bitmap);

        bitmapState = BitmapState.LOADED;

        context.didLoadImageBitmap(loadedBitmap);

        // Both are needed: the state update makes state LOADED, and the sync hands the bitmap to
        // the GL image.
        setStateNeedsUpdate();
        setNeedsSync();
    }

    // Sync with the GL object

    @Override final void objectSyncBack() {
        // Only copies the GL image's states; acting on them waits for objectPostSync, which is
        // requested here.
        UnderlyingGLImage glImage = glImage();
        glImageBitmapState = glImage.bitmapState();
        glImageIsLoaded = glImage.isLoaded();
        setNeedsPostSync();
    }

    @Override final void objectSync() {
        UnderlyingGLImage glImage = glImage();
        
        // Supply the bitmap
        
        if (bitmapState == BitmapState.LOADED && glImage.bitmapState() == BitmapState.LOADING) {
            glImage.ninePatchData = loadedBitmapNinePatchData;
            loadedBitmapNinePatchData = null;
            glImage.underlyingBitmapLoaded(loadedBitmap);
        }
        
        // Sync properties to the GL image
        
        if (!isActive || !isReferenced()) {
            glImage.setActive(false);
        } else {
            glImage.setActive(true);
            glImage.isOpaque = isOpaque;
            glImage.filter = filter;
            glImage.potRepeatX = potRepeatX;
            glImage.potRepeatY = potRepeatY;
            // drawRect starts as the full bitmap or the crop, then is inset by the border.
            // Example: a 100x50 bitmap with border 10 on every side gives drawRect (10, 10, 90,
            // 40), matching width() 80 and height() 30.
            if (!isCropEnabled) {
                glImage.drawRect.set(0, 0, bitmapSize.width, bitmapSize.height);
            } else {
                glImage.drawRect.set(cropRect);
            }
            if (isBorderEnabled) {
                glImage.drawRect.left += borderRect.left;
                glImage.drawRect.top += borderRect.top;
                glImage.drawRect.right -= borderRect.right;
                glImage.drawRect.bottom -= borderRect.bottom;
            }
        }
    }
    
    @Override final void objectPostSync() {
        
        // Update state based on underlying
        
        if (!glImageIsLoaded && state != State.NOT_LOADED) {
            unload();
        }

        // Update bitmap state based on underlying
        
        if (glImageBitmapState == BitmapState.NOT_LOADED) {
            // When the GL image no longer wants a bitmap, this cancels a queued start, an
            // in-progress load and a loaded bitmap, in that order.
            if (startLoadingBitmapTask != null) {
                startLoadingBitmapTask.cancel();
                startLoadingBitmapTask = null;
            }
            requestCancelLoadingBitmap();
            requestUnloadBitmap();
            bitmapState = BitmapState.NOT_LOADED;
        } else if (glImageBitmapState == BitmapState.LOADING) {
            // The start is deferred to the internal task queue; execute clears the field first, so
            // a later post-sync may queue again.
            if (bitmapState == BitmapState.NOT_LOADED && startLoadingBitmapTask == null) {
                startLoadingBitmapTask = new Task(context.internalTaskQueue) {
                    @Override protected void execute() {
                        startLoadingBitmapTask = null;
                        requestStartLoadingBitmap();
                    }
                };
            }
        }
    }
    
    /**
     * Gaining or losing references affects both updateState and objectSync, so both updates are
     * requested.
     */
    @Override final void objectDidStartBeingReferenced() {
        setStateNeedsUpdate();
        setNeedsSync();
    }
    
    @Override final void objectWillStopBeingReferenced() {
        setStateNeedsUpdate();
        setNeedsSync();
    }
    
    // Property Access
    
    @Override public final String toString() {
        // width() and height() may run a pending state update before the string is built.
        return "(" + name() + ", " + state + ", " + width() + "x" + height() + ")";
    }
    
    public final int bitmapHeight() {
        context.checkThread();
        updateStateIfNeeded();
        return bitmapSize.height;
    }
    
    public final int bitmapWidth() {
        context.checkThread();
        updateStateIfNeeded();
        return bitmapSize.width;
    }
    
    public final int borderBottom() {
        context.checkThread();
        return borderRect.bottom;
    }
    
    public final int borderLeft() {
        context.checkThread();
        return borderRect.left;
    }
    
    public final int borderRight() {
        context.checkThread();
        return borderRect.right;
    }
    
    public final int borderTop() {
        context.checkThread();
        return borderRect.top;
    }
    
    public final int byteCount() {
        context.checkThread();
        updateStateIfNeeded();
        return byteCount;
    }
    
    public final int cropBottom() {
        context.checkThread();
        return cropRect.bottom;
    }
    
    public final int cropLeft() {
        context.checkThread();
        return cropRect.left;
    }
    
    public final int cropRight() {
        context.checkThread();
        return cropRect.right;
    }
    
    public final int cropTop() {
        context.checkThread();
        return cropRect.top;
    }
    
    public final GLImage.Filter filter() {
        context.checkThread();
        return filter;
    }
    
    public final int height() {
        context.checkThread();
        updateSizeIfDirty();
        return size.height;
    }
    
    public final boolean isActive() {
        context.checkThread();
        return isActive;
    }
    
    public final boolean isBorderEnabled() {
        context.checkThread();
        return isBorderEnabled;
    }
    
    public final boolean isCropEnabled() {
        context.checkThread();
        return isCropEnabled;
    }
    
    public final boolean isOpaque() {
        context.checkThread();
        return isOpaque;
    }
    
    public final int potHeight() {
        context.checkThread();
        updateStateIfNeeded();
        return potSize.height;
    }
    
    public final boolean potRepeatX() {
        context.checkThread();
        return potRepeatX;
    }
    
    public final boolean potRepeatY() {
        context.checkThread();
        return potRepeatY;
    }
    
    public final int potWidth() {
        context.checkThread();
        updateStateIfNeeded();
        return potSize.width;
    }
    
    public final void setActive(boolean isActive) {
        context.checkThread();
        this.isActive = isActive;
        // Activity feeds both updateState and objectSync's setActive, so both are flagged.
        setStateNeedsUpdate();
        setNeedsSync();
    }
    
    public final void setBorder(int border) {
        setBorderLeftTopRightBottom(border, border, border, border);
    }
    
    public final void setBorderEnabled(boolean isBorderEnabled) {
        context.checkThread();
        this.isBorderEnabled = isBorderEnabled;
        // The border, the crop and their flags all change width() and height(), so each of their
        // setters marks size dirty as well as needing a sync.
        sizeIsDirty = true;
        setNeedsSync();
    }
    
    public final void setBorderLeftTopRightBottom(int left, int top, int right, int bottom) {
        context.checkThread();
        borderRect.set(left, top, right, bottom);
        sizeIsDirty = true;
        setNeedsSync();
    }
    
    public final void setCropEnabled(boolean isCropEnabled) {
        context.checkThread();
        this.isCropEnabled = isCropEnabled;
        sizeIsDirty = true;
        setNeedsSync();
    }
    
    public final void setCropLeftTopRightBottom(int left, int top, int right, int bottom) {
        context.checkThread();
        cropRect.set(left, top, right, bottom);
        sizeIsDirty = true;
        setNeedsSync();
    }
    
    public final void setFilter(GLImage.Filter filter) {
        context.checkThread();
        Preconditions.checkNotNull(filter);
        this.filter = filter;
        setNeedsSync();
    }
    
    public final void setOpaque(boolean isOpaque) {
        context.checkThread();
        this.isOpaque = isOpaque;
        setNeedsSync();
    }
    
    public final void setPotRepeatX(boolean potRepeatX) {
        context.checkThread();
        this.potRepeatX = potRepeatX;
        setNeedsSync();
    }
    
    public final void setPotRepeatY(boolean potRepeatY) {
        context.checkThread();
        this.potRepeatY = potRepeatY;
        setNeedsSync();
    }
    
    public final State state() {
        context.checkThread();
        updateStateIfNeeded();
        return state;
    }
    
    public final int width() {
        context.checkThread();
        updateSizeIfDirty();
        return size.width;
    }
    
    // Internal
    
    @Override final GLObject createGLObject() {
        return new UnderlyingGLImage(this);
    }
    
    final void didCancel(Listener listener) {
        listenersUtil.remove(this, listener);
    }
    
    final UnderlyingGLImage glImage() {
        // The cast relies on createGLObject building an UnderlyingGLImage.
        return (UnderlyingGLImage)glObject();
    }
    
    final void listenerCreated(Listener listener) {
        listenersUtil.insertLast(this, listener);
    }
    
    private void updateSizeIfDirty() {
        // A pending state update runs first, so a load it makes marks the size dirty.
        updateStateIfNeeded();
        if (sizeIsDirty) {
            int borderWidth = 0;
            int borderHeight = 0;
            if (isBorderEnabled) {
                borderWidth = borderRect.left + borderRect.right;
                borderHeight = borderRect.top + borderRect.bottom;
            }
            int width;
            int height;
            if (isCropEnabled) {
                width = cropRect.width();
                height = cropRect.height();
            } else {
                // The pending state update ran above, so bitmapSize is current.
                width = bitmapWidth();
                height = bitmapHeight();
            }
            // Example: crop enabled with cropRect (0, 0, 64, 32) and border 4 on each side gives
            // size 56x24.
            size.width = width - borderWidth;
            size.height = height - borderHeight;
        }
        // Cleared after computing.
        sizeIsDirty = false;
    }
    
    protected void onError() {
    }
    
    protected void onLoad() {
    }
    
    protected void onStateChange() {
    }

    protected void onUnload() {
    }
    
}
