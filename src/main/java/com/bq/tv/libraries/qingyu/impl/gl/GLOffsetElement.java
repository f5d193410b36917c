package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Point;

/**
 * Element that draws its child in a frame offset by the supplied x and y
 * values.
 */
public class GLOffsetElement extends GLFilterElement {
	
	public GLOffsetElement(GLQingyuContext context) { 
		super(context);
	}
	
	/**
	 * Offset applied to the frame before the child element is drawn.
	 */
	public final Point offset = new Point();
	
	/**
	 * Animations that set the x and y offset values. 
	 */
	public GLAnimation offsetXAnimation;
	public GLAnimation offsetYAnimation;
	
	/**
	 * Whether the animated offset values are computed as floats.
	 */
	public boolean areFloatsEnabled;
	
	@Override
	final void postDraw() {
		// Restores the frame saved in preDraw, so elements drawn after this one are not shifted.
		context.frameStack.pop();
	}
	
	@Override
	final void preDraw() {
		
		// Save the current frame
		context.frameStack.push();
		
		// Offset the frame
		context.frame.offset(
			GLAnimation.animatedValue(offsetXAnimation, offset.x, areFloatsEnabled),
			GLAnimation.animatedValue(offsetYAnimation, offset.y, areFloatsEnabled));
	}
}
