package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Rect;

import com.bq.tv.libraries.qingyu.impl.gl.util.NinePatchData;

/**
 * Element that insets the current frame rect by a padding before its child
 * is drawn.
 */
public class GLPaddingElement extends GLFilterElement {
	
	public GLPaddingElement(GLQingyuContext c) { super(c); }

	/**
	 * The padding applied to each edge of the frame.
	 */
	public final Rect padding = new Rect();
	
	/** 
	 * Animations that set the left/right/top/bottom edges of the padding rect.
	 */
	public GLAnimation paddingLeftAnimation;
	public GLAnimation paddingRightAnimation;
	public GLAnimation paddingTopAnimation;
	public GLAnimation paddingBottomAnimation;
	
	/**
	 * If set and a nine patch, the padding rect of its nine patch data is
	 * added to the padding.
	 */
	public GLImage paddingImage;
	
	/**
	 * Whether the animated padding values are computed as floats.
	 */
	public boolean areFloatsEnabled;
	
	@Override
	final void postDraw() {
		context.frameStack.pop();
	}
	
	@Override
	final void preDraw() {
		// Saved so that postDraw can undo both the animated padding and the nine patch padding.
		context.frameStack.push();
		
		// Adjust each edge of the frame rect by the appropriate padding value.
		// Add padding to left, top edges.
		context.frame.left += GLAnimation.animatedValue(paddingLeftAnimation, padding.left, areFloatsEnabled);
		context.frame.top += GLAnimation.animatedValue(paddingTopAnimation, padding.top, areFloatsEnabled);
		
		// Subtract padding to the right and bottom edges.
		context.frame.right -= GLAnimation.animatedValue(paddingRightAnimation, padding.right, areFloatsEnabled);
		context.frame.bottom -= GLAnimation.animatedValue(paddingBottomAnimation, padding.bottom, areFloatsEnabled);
		
		// Adjust padding with nine patch image padding rect.
		if (paddingImage != null) {
			NinePatchData ninePatchData = paddingImage.ninePatchData;
			
			if (ninePatchData != null) {
				context.frame.left += ninePatchData.paddingRect.left;
				context.frame.top += ninePatchData.paddingRect.top;
				context.frame.right -= ninePatchData.paddingRect.right;
				context.frame.bottom -= ninePatchData.paddingRect.bottom;
			}
		}
	}
}
