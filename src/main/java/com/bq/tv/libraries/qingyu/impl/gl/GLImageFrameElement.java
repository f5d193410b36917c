package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Rect;

/**
 * Element that sets the current image frame rectangle. The image frame
 * rectangle is the source rectangle used to draw the current image.
 */
public class GLImageFrameElement extends GLFilterElement {
	
	public GLImageFrameElement(GLQingyuContext c) { super(c); }
	
	/** 
	 * The rect of the image frame.
	 */
	public final Rect imageFrame = new Rect();
	
	/**
	 * Whether the animated image frame values are computed as floats.
	 */
	public boolean areFloatsEnabled;
	
	/** 
	 * Animations that set the left/right/top/bottom edges of the image frame.
	 */
	public GLAnimation imageFrameLeftAnimation;
	public GLAnimation imageFrameRightAnimation;
	public GLAnimation imageFrameTopAnimation;
	public GLAnimation imageFrameBottomAnimation;
	
	@Override
	final void postDraw() {
		// Pops run in the reverse order of the pushes in preDraw.
		context.imageFrameEnabledStack.pop();
		context.imageFrameStack.pop();
	}
	
	@Override
	final void preDraw() {
		context.imageFrameStack.push();
		context.imageFrameEnabledStack.push();
		
		// Enabled so that a child image element offsets this frame by its drawRect instead of
		// replacing it.
		context.imageFrameEnabled = true;
		
		// Each edge takes its value from its own animation, with the stored edge as the base
		// value.
		context.imageFrame.left = GLAnimation.animatedValue(
				imageFrameLeftAnimation, imageFrame.left, areFloatsEnabled);
		
		context.imageFrame.top = GLAnimation.animatedValue(
				imageFrameTopAnimation, imageFrame.top, areFloatsEnabled);
		
		context.imageFrame.right = GLAnimation.animatedValue(
				imageFrameRightAnimation, imageFrame.right, areFloatsEnabled);
		
		context.imageFrame.bottom = GLAnimation.animatedValue(
				imageFrameBottomAnimation, imageFrame.bottom, areFloatsEnabled);
	}
}
