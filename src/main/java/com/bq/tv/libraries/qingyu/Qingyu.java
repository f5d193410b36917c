/*
 * Links a kernel, which owns the view and calls the GL lifecycle and sync hooks, to a GL-side
 * scene (GLQingyu) and a Java-side tree rooted in a retained RootElement. glCreate builds the GL
 * state and starts a delta timer. glDrawFrame draws using the elapsed time, requests another frame
 * while the GL side still needs drawing, and flags a sync-back when the GL side reports an update.
 * sync then pulls image statistics from the GL side, syncs the context, and requests a frame if
 * the context is dirty. KernelContext routes thread checks and sync requests to the kernel, so
 * property setters on elements schedule kernel syncs.
 */
package com.bq.tv.libraries.qingyu;

import android.content.Context;
import android.opengl.GLES10;
import android.view.View;

import com.bq.tv.libraries.qingyu.impl.gl.GLQingyu;
import com.bq.tv.libraries.qingyu.impl.gl.GLQingyuContext;
import com.bq.tv.libraries.qingyu.impl.util.DeltaTimer;

public class Qingyu {
    public static final boolean DEBUG = false;
    private static final String LOG_TAG;
    /**
     * Created lazily by ensureGLQingyuCreated. The constructor calls that method, so this field is
     * set from construction on.
     */
    private GLQingyu glQingyu;
    /**
     * Set in glDrawFrame when the GL side reports an update, then cleared in sync after
     * updateFromGLQingyu has copied the counts.
     */
    boolean glQingyuDidUpdate;
    int loadedGLImageCount;
    int loadedGLImagesByteCount;
    private final QingyuKernel kernel;
    private final QingyuContext qingyuContext;
    private final RootElement rootElement;

    int peakLoadedGLImageCount;
    int peakLoadedGLImagesByteCount;

    class Kernel extends QingyuKernel {
        private final DeltaTimer deltaTimer;

        class ResizeRunnable implements Runnable {
            public void run() {
                Qingyu.this.onResize();
            }
        }

        Kernel(Context context) {
            super(context);
            this.deltaTimer = new DeltaTimer();
        }

        protected void glCreate() {
            Qingyu.debug("=== GL create ===");
            Qingyu.debug("GL version: " + GLES10.glGetString(GLES10.GL_VERSION));
            Qingyu.debug("GL vendor: " + GLES10.glGetString(GLES10.GL_VENDOR));
            Qingyu.debug("GL renderer: " + GLES10.glGetString(GLES10.GL_RENDERER));
            Qingyu.debug("GL extensions: " + GLES10.glGetString(GLES10.GL_EXTENSIONS));
            Qingyu.this.glQingyu().create();
            Qingyu.debug("GL_MAX_TEXTURE_SIZE: " + Qingyu.this.glQingyu().context.glGetInteger(GLES10.GL_MAX_TEXTURE_SIZE));
            Qingyu.debug("GL_MAX_TEXTURE_UNITS: " + Qingyu.this.glQingyu().context.glGetInteger(GLES10.GL_MAX_TEXTURE_UNITS));
            Qingyu.debug("GL_MAX_MODELVIEW_STACK_DEPTH: " + Qingyu.this.glQingyu().context.glGetInteger(GLES10.GL_MAX_MODELVIEW_STACK_DEPTH));
            this.deltaTimer.start();
        }

        protected void glDestroy() {
            Qingyu.debug("=== GL destroy ===");
            this.deltaTimer.stop();
            Qingyu.this.glQingyu.destroy();
        }

        protected void glDrawFrame() {
            // The time delta is set before draw so the frame animates by the time elapsed since
            // the previous frame.
            Qingyu.this.glQingyu.setDrawTimeDelta(this.deltaTimer.timeDelta());
            Qingyu.this.glQingyu.draw();
            // Keeps the loop going: while the GL side still needs drawing, each frame requests the
            // next one.
            if (Qingyu.this.glQingyu.needsDraw()) {
                Qingyu.this.kernel.requestDrawFrame();
            }
            if (Qingyu.this.glQingyu.didUpdate()) {
                Qingyu.this.glQingyuDidUpdate = true;
                Qingyu.this.kernel.setNeedsSyncBack();
            }
        }

        /**
         * Resizes the GL scene directly, but runs onResize later through the context's handler
         * instead of inside this callback.
         */
        protected void glResize(int width, int height) {
            Qingyu.debug("=== glResize ===（" + width + "," + height + ")");
            Qingyu.this.glQingyu.resize(width, height);
            Qingyu.this.context().handler.post(new ResizeRunnable());
        }

        protected void postSync() {
            Qingyu.this.qingyuContext.postSync();
        }

        protected void preSync() {
            Qingyu.this.qingyuContext.userSync();
        }

        /**
         * The GL statistics are copied before the context syncs. A frame is requested if the
         * context became dirty, and isDirty is reset first so the request is made once per change.
         */
        protected void sync() {
            Qingyu.debug("=== sync ===");
            if (Qingyu.this.glQingyuDidUpdate) {
                Qingyu.this.updateFromGLQingyu();
                Qingyu.this.glQingyuDidUpdate = false;
            }
            Qingyu.this.qingyuContext.sync();
            if (Qingyu.this.qingyuContext.isDirty) {
                Qingyu.this.qingyuContext.isDirty = false;
                Qingyu.this.kernel.requestDrawFrame();
            } else if (Qingyu.this.glQingyu.needsDraw()) {
                Qingyu.this.kernel.requestDrawFrame();
            }
        }
    }

    class KernelContext extends QingyuContext {
        KernelContext(Context context) {
            super(context);
        }

        /**
         * Thread checks and sync requests from objects in this context all go through the kernel.
         */
        public void checkThread() {
            Qingyu.this.kernel.checkThread();
        }

        GLQingyuContext glContext() {
            return Qingyu.this.glQingyu().context;
        }

        void setNeedsSync() {
            Qingyu.this.kernel.setNeedsSync();
        }

        void setNeedsSyncBack() {
            Qingyu.this.kernel.setNeedsSyncBack();
        }
    }

    public final View view() {
        return this.kernel.view();
    }

    static {
        LOG_TAG = Qingyu.class.getSimpleName();
    }

    /**
     * The body is empty, so the messages passed in are built but not written anywhere.
     */
    static void debug(String message) {

    }


    /**
     * The kernel and context must exist before RootElement, which receives this Qingyu. retain
     * keeps the root alive. ensureGLQingyuCreated then sets the root's GL element as the GL
     * content and gives qingyuContext the GL context.
     */
    public Qingyu(Context context) {
        this.kernel = new Kernel(context);
        this.qingyuContext = new KernelContext(context);
        this.rootElement = new RootElement(this);
        this.rootElement.retain();
        ensureGLQingyuCreated();
    }

    private final void ensureGLQingyuCreated() {
        if (this.glQingyu == null) {
            this.glQingyu = new GLQingyu();
            this.glQingyu.contentElement = this.rootElement.glElement();
            this.qingyuContext.glContext = this.glQingyu.context;
        }
    }


    public final int backgroundColor() {
        return this.rootElement.backgroundColor;
    }

    public final Element contentElement() {
        return this.rootElement.child();
    }

    public final QingyuContext context() {
        return this.qingyuContext;
    }

    public final QingyuKernel kernal() {
        return this.kernel;
    }

    /**
     * Android reports 0 for the view size until the view has been laid out.
     */
    public final int width() {
        return view().getWidth();
    }

    public final int height() {
        return view().getHeight();
    }

    public final boolean isDrawLogEnabled() {
        return this.rootElement.isDrawLogEnabled();
    }

    public final int loadedGLImageCount() {
        return this.loadedGLImageCount;
    }

    public final int loadedGLImagesByteCount() {
        return this.loadedGLImagesByteCount;
    }

    public final int loadedImageBitmapCount() {
        return this.qingyuContext.loadedImageBitmapCount;
    }

    public final int loadedImageBitmapsByteCount() {
        return this.qingyuContext.loadedImageBitmapsByteCount;
    }

    public final int loadedImageCount() {
        return this.qingyuContext.loadedImageCount;
    }

    public final int loadedImagesByteCount() {
        return this.qingyuContext.loadedImagesByteCount;
    }

    public final int peakLoadedGLImageCount() {
        return this.peakLoadedGLImageCount;
    }

    public final int peakLoadedGLImagesByteCount() {
        return this.peakLoadedGLImagesByteCount;
    }

    public final int peakLoadedImageBitmapCount() {
        return this.qingyuContext.peakLoadedImageBitmapCount;
    }

    public final int peakLoadedImageBitmapsByteCount() {
        return this.qingyuContext.peakLoadedImageBitmapsByteCount;
    }

    public final int peakLoadedImageCount() {
        return this.qingyuContext.peakLoadedImageCount;
    }

    public final int peakLoadedImagesByteCount() {
        return this.qingyuContext.peakLoadedImagesByteCount;
    }


    public final void setBackgroundColor(int backgroundColor) {
        this.rootElement.setBackgroundColor(backgroundColor);
    }

    public final void setContentElement(Element element) {
        this.rootElement.setChild(element);
    }

    public final void setDrawLogEnabled(boolean drawLogEnabled) {
        this.rootElement.setDrawLogEnabled(drawLogEnabled);
    }

    public final void setSkipsOffscreenElements(boolean skipsOffscreenElements) {
        this.rootElement.setSkipsOffscreenElements(skipsOffscreenElements);
    }

    public final boolean skipsOffscreenElements() {
        return this.rootElement.skipsOffscreenElements();
    }


    /**
     * Unlike glDestroy, glDrawFrame and glResize, which read the field directly, this path creates
     * the GL scene if it is missing.
     */
    final GLQingyu glQingyu() {
        ensureGLQingyuCreated();
        return this.glQingyu;
    }

    protected void onResize() {
    }

    /**
     * Runs only from sync when glQingyuDidUpdate is set, so these counts can lag the GL side by up
     * to one sync.
     */
    final void updateFromGLQingyu() {
        GLQingyu glQY = glQingyu();

        this.loadedGLImageCount = glQY.loadedImageCount();
        this.loadedGLImagesByteCount = glQY.loadedImagesByteCount();
        this.peakLoadedGLImageCount = glQY.peakLoadedImageCount();
        this.peakLoadedGLImagesByteCount = glQY.peakLoadedImagesByteCount();
    }

}
