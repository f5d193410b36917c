package com.bq.tv.libraries.qingyu.impl.gl;

import android.opengl.GLES10;

/**
 * Root class managing Qingyu drawing and GPU resources.
 */
public class GLQingyu {
		
	/** The GL context shared by all elements. */
	public final GLQingyuContext context;
	
	/** The root element to draw. */
	public GLElement contentElement;
	
	/**
	 * The color the frame is cleared with before drawing.
	 */
	public final GLColor backgroundColor = new GLColor(0f, 0f, 0f, 1f);
	
	/**
	 * Whether elements outside the screen are skipped when drawing.
	 */
	public boolean skipsOffscreenElements;
	
	/**
	 * Creates a new instance.
	 */
	public GLQingyu() {
		context = new GLQingyuContext();
	}
	
	/**
	 * Called when the GL surface has been created.
	 */
	public final void create() {
		context.onCreate();
	}
	
	/**
	 * Called when the GL surface has been destroyed.
	 */
	public final void destroy() {
		context.onDestroy();
	}
	
	/**
	 * Returns the <code>didUpdate</code> property of the primitive element tree.
	 */
	public final boolean didUpdate() {
		return context.didUpdate;
	}
	
	public final void setDrawTimeDelta(float dt) {
		// Stored for use during the next draw call.
		context.drawTimeDelta = dt;
	}

	/**
	 * Clears the frame and draws the content element.
	 */
	public final void draw() {

		// Reset the update flags
		context.needsDraw = false;
		context.didUpdate = false;
		
		// Copied on every frame, so a change takes effect on the next draw.
		context.skipsOffscreenElements = skipsOffscreenElements;
		
		// willDrawFrame runs before the clear and any element draw, and didDrawFrame runs after
		// them.
		context.willDrawFrame();
		
		GLES10.glClearColor(backgroundColor.red,
				backgroundColor.green, 
				backgroundColor.blue,
				backgroundColor.alpha);

		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
		
		// Draw the content element
		if (contentElement != null) {
			// With no content element, only the background color is drawn.
			contentElement.draw();
		}
		
		context.didDrawFrame();
	}
	
	/**
	 * Called when the size of the GL surface has changed.
	 */
	public final void resize(int width, int height) {
		context.onResize(width, height);
	}
	
	/**
	 * Returns whether primitive element tree needs to be redrawn or not.
	 */
	public final boolean needsDraw() {
		return context.needsDraw;
	}
	
	/**
	 * Returns the number of loaded bitmaps in GL memory.
	 */
	public final int loadedImageCount() {
		// These counters are kept by the context as textures are loaded and unloaded.
		return context.loadedImageCount;
	}
	
	/**
	 * Returns the peak number of loaded bitmaps in GL memory.
	 */
	public final int peakLoadedImageCount() {
		return context.peakLoadedImageCount;
	}
	
	/**
	 * Returns the total number of loaded bitmap bytes in GL memory.
	 */
	public final int loadedImagesByteCount() {
		return context.loadedImagesByteCount;
	}
	
	/**
	 * Returns the peak number of loaded bitmap bytes in GL memory.
	 */
	public final int peakLoadedImagesByteCount() {
		return context.peakLoadedImagesByteCount;
	}

}
