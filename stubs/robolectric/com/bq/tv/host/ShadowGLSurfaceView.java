/*
 * Stand-in for the GL surface, which the Android host here (Robolectric) never creates. It runs the
 * renderer it is given on the main looper: onSurfaceCreated when the view is attached to a window,
 * onSurfaceChanged with the view's size when it is laid out or resized, onDrawFrame a frame's time
 * (16 ms) after requestRender, and queued events, such as the teardown queued on detach, in turn.
 * GL itself is ShadowGLES10.
 */
package com.bq.tv.host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	private static final long FRAME_MILLIS = 16;

	@RealObject
	private GLSurfaceView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GLSurfaceView.Renderer renderer;
	private boolean created;
	private boolean framePending;
	private int width;
	private int height;

	/**
	 * Lets the main looper run for millis of the host's time, a frame at a time, waiting briefly
	 * before each frame so that worker threads (TaskQueue, AsyncTask) can post to it.
	 */
	public static void runFrames(long millis) {
		for (long time = 0; time < millis; time += FRAME_MILLIS) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
		}
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				handler.post(() -> {
					created = true;
					// The GL and EGLConfig arguments are null here and in the other renderer
					// calls, unlike GLSurfaceView, which passes live ones.
					ShadowGLSurfaceView.this.renderer.onSurfaceCreated(null, null);
					surfaceChanged();
				});
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				created = false;
				width = height = 0;
			}
		});
		view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) ->
				handler.post(this::surfaceChanged));
	}

	private void surfaceChanged() {
		if (created && view.getWidth() > 0
				&& (view.getWidth() != width || view.getHeight() != height)) {
			width = view.getWidth();
			height = view.getHeight();
			renderer.onSurfaceChanged(null, width, height);
			requestRender();
		}
	}

	@Implementation
	protected void requestRender() {
		if (!framePending) {
			framePending = true;
			handler.postDelayed(() -> {
				framePending = false;
				if (created) {
					renderer.onDrawFrame(null);
				}
			}, FRAME_MILLIS);
		}
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		handler.post(event);
	}

	/**
	 * This does nothing, so frames come only from requestRender and surface changes, where
	 * GLSurfaceView's default continuous mode draws frame after frame.
	 */
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	/**
	 * This and onPause do nothing, where GLSurfaceView resumes and pauses its render thread.
	 */
	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void onPause() {
	}
}
