/*
 * Wraps a GLSurfaceView and turns its renderer callbacks and main-thread sync requests into
 * abstract hooks, running sync and postSync and the GL create, resize, draw and destroy hooks
 * under one shared lock so they never overlap. The view requests an OpenGL ES 1 context with 8-bit
 * RGBA, no depth or stencil, a translucent format, and renders only on request. setNeedsSync posts
 * one sync pass to the creating thread's handler and merges later requests into at most one extra
 * pass. glIsCreated keeps glCreate and glDestroy paired across surface recreation and detach.
 */
package com.bq.tv.libraries.qingyu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * A kernel is an abstract class that facilitates the use of Qingyu using the Android APIs.
 */
public abstract class QingyuKernel {
	private final GLSurfaceView glSurfaceView;
	private final Handler handler = new Handler();
	/**
	 * Captured at construction; checkThread rejects every other thread.
	 */
	private final Thread thread = Thread.currentThread();
	/**
	 * needsSync stays true while a sync pass is posted or running; needsSyncBack records that
	 * another request arrived in that time.
	 */
	private boolean needsSync;
	private boolean needsSyncBack = false;
	public final Object syncLock = new Object();
	private boolean glIsCreated;

	public QingyuKernel(Context context)
	{
		glSurfaceView = new GLSurfaceView(context) {
			@Override
			protected void onDetachedFromWindow() {
				Qingyu.debug("onDetachedFromWindow===");
				// Queued before the super call so that glDestroy is posted to the GL thread before
				// the view detaches.
				queueEvent(glDestroyRunnable);
				super.onDetachedFromWindow();
			}


			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				Qingyu.debug("onMeasure===");
				// Rounds the width down to an even number, e.g. 1081 becomes 2*(1081/2) = 1080,
				// and passes the height through unchanged.
				super.onMeasure(MeasureSpec.makeMeasureSpec(2*(MeasureSpec.getSize(widthMeasureSpec)/2), MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
			}
		};

		glSurfaceView.setPreserveEGLContextOnPause(true);
		glSurfaceView.setEGLContextFactory(new GLSurfaceView.EGLContextFactory() {
			// The standard EGL attribute for the client API version, set to 1 below and ended with
			// EGL_NONE.
			private final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

			@Override
			public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
				final int[] attrib_list = {
					EGL_CONTEXT_CLIENT_VERSION, 1,
					EGL10.EGL_NONE
				};
				return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
			}

			@Override
			public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
				egl.eglDestroyContext(display, context);
			}
		});
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public final void onDrawFrame(GL10 gl) {
				synchronized (syncLock) {
					glDrawFrame();
				}
			}

			@Override
			public final void onSurfaceChanged(GL10 gl, int width, int height) {
				synchronized (syncLock) {
					glResize(width, height);
				}
			}

			@Override
			public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// Run the GL thread at maximum priority.
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				synchronized (syncLock) {
					// A second surface creation without a detach first destroys the old GL state,
					// so every glCreate follows a matching glDestroy.
					if (glIsCreated) {
						glIsCreated = false;
						glDestroy();
					}
					glIsCreated = true;
					glCreate();
				}
			}
		});
		// Frames are drawn only after requestRender, which requestDrawFrame calls.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		glSurfaceView.onResume();
	}

	public final View view() {
		return glSurfaceView;
	}

	public final void requestDrawFrame() {
		glSurfaceView.requestRender();
	}

	public final void setNeedsSync() {
		if (!needsSync) {
			// handler.post returns false if the message could not be queued, leaving needsSync
			// false so the next call tries again; three calls before the pass runs give one post
			// plus one extra pass.
			needsSync = handler.post(syncRunnable);
		}
		else {
			needsSyncBack = true;
		}
	}

	public final void setNeedsSyncBack() {
		// A sync back takes the same path as a sync.
		setNeedsSync();
	}

	public final void checkThread() {
		if (Thread.currentThread() != thread) {
			throw new RuntimeException("Qingyu can only be used from the thread it was created on. Use Task or DelayedTask to execute any task on the Qingyu thread.");
		}
	}

	private final Runnable setNeedsSyncRunnable = new Runnable() {
		@Override
		public void run() {
			setNeedsSync();
		}
	};

	private final Runnable glDestroyRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (syncLock) {
				if (glIsCreated) {
					glIsCreated = false;
					glDestroy();
				}
			}
		}
	};

	private final Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			// preSync runs outside the lock, so it does not hold up the GL thread.
			preSync();

			synchronized (syncLock) {
				sync();
				postSync();
			}

			// Cleared only after the pass, so requests made during sync set needsSyncBack and
			// cause exactly one more post.
			needsSync = false;
			if (needsSyncBack) {
				needsSyncBack = false;
				setNeedsSync();
			}
		}
	};

	/**
	 * Called when the kernel is about to destroy.
	 */
	protected abstract void glDestroy();

	/**
	 * Called when the kernel is ready to be used.
	 */
	protected abstract void glCreate();

	/**
	 * Called when the processing for a frame begins.
	 */
	protected abstract void preSync();

	/**
	 * Called when the display is resized.
	 */
	protected abstract void glResize(int width, int height);

	/**
	 * Called when new Qingyu work should be performed.
	 */
	protected abstract void sync();

	/**
	 * Called when the processing for a frame is complete.
	 */
	protected abstract void postSync();

	/**
	 * Called when the surface should be redrawn.
	 */
	protected abstract void glDrawFrame();
}
