package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Rect;

import com.bq.tv.libraries.qingyu.ImageElement;

/**
 * Draws a single instance of an image.
 */
public final class GLImageElement extends GLElement {
	
	public GLImageElement(GLQingyuContext c) { super(c); }
	
	/**
	 * Image to render.
	 */
	public GLImage image;
	
	/**
	 * Whether to draw the inset (inside the border) or outset (outside the 
	 * border) of a nine patch's padding rect.
	 */
	public ImageElement.NinePatchEdges ninePatchEdges = ImageElement.NinePatchEdges.INSET;
	
	
	/**
	 * The image stack brackets the draw so that context.image is restored for the elements drawn
	 * after this one.
	 */
	@Override
	final void draw() {
		
		// Nothing to draw without an image
		if(image != null) {
			
			// Save the current GL image context
			context.imageStack.push();
			
			// Save the image on the image context
			context.image = image;
			
			if (image.ninePatchData != null) {
				drawNinePatch();
			} 
			else {
				drawNonNinePatch();
			}
			
			// Restore the GL image context back to the pre-draw state.
			context.imageStack.pop();
		}
	}
	
	/**
	 * Draws a nine patch image.
	 */
	private void drawNinePatch() {
		// Each region overwrites the frame, imageFrameEnabled and imageFrame, so all three are
		// saved here and popped in reverse order at the end.
		context.frameStack.push();
		context.imageFrameEnabledStack.push();
		context.imageFrameStack.push();
		
		// Enable the image frame
		context.imageFrameEnabled = true; 
		
		// Cache nine patch values. The interior rect is a rectangle on the 
		// image used to divide the image into 9 different regions used for 
		// scaling the border without distorting it.
		Rect ir = image.ninePatchData.interiorRect;
		
		// The padding rect of the nine patch.
		Rect pr = image.ninePatchData.paddingRect;
		
		// The color of each nine patch region, indexed row by row from the
		// top left. Regions with color 0 are not drawn.
		int[] np = image.ninePatchData.colors;
		
		// The size of the image's draw rect.
		int iw = image.drawRect.width();
		int ih = image.drawRect.height();
					
		// Nine patch edges on the original bitmap.
		int l1 = ir.left;
		int t1 = ir.top;
		int r1 = ir.right;
		int b1 = ir.bottom;
		
		// Outer edges of the frame the nine patch is drawn in.
		float l2 = context.frame.left;
		float t2 = context.frame.top;
		float r2 = context.frame.right;
		float b2 = context.frame.bottom;
		
		// When drawing the outset, the frame is grown by the padding rect so
		// the padding lies within the frame.
		if (ninePatchEdges == ImageElement.NinePatchEdges.OUTSET) {
			l2 -= pr.left;
			t2 -= pr.top;
			
			r2 += pr.right;
			b2 += pr.bottom;
		}	
		
		// Left x point of the interior rect. 
		float l3 = l2 + ir.left;
		
		// Top y point of the interior rect.
		float t3 = t2 + ir.top;
		
		// Right x point of the interior rect; the right border keeps its
		// width from the image.
		float r3 = r2 - iw + ir.right;
		
		// Bottom y point of the interior rect; the bottom border keeps its
		// height from the image.
		float b3 = b2 - ih + ir.bottom;
		
		// Whether the image has left / right border columns.
		boolean x13 = ir.left != 0;
		// False when the interior reaches the image edge, which means there is no border column on
		// that side.
		boolean x23 = ir.right != iw;
		
		// Whether the image has top / bottom border rows.
		boolean y13 = ir.top != 0;
		boolean y23 = ir.bottom != ih;
		
		// Makes the top left corner of the image.
		if (y13 && x13 && np.length > 0 && np[0] != 0) {	
			context.frame.set(l2, t2, l3, t3);
			context.imageFrame.set(0, 0, l1, t1);
			context.drawCurrent();
		}

		if (np.length > 1 && np[1] != 0) {
			context.frame.set(l3, t2, r3, t3);
			context.imageFrame.set(l1, 0, r1, t1);
			context.drawCurrent();
		}
		
		if (y13 && x23 && np.length > 2 && np[2] != 0) {
			context.frame.set(r3, t2, r2, t3);
			context.imageFrame.set(r1, 0, iw, t1);
			context.drawCurrent();			
		}
		
		if (np.length > 3 && np[3] != 0) {
			context.frame.set(l2, t3, l3, b3);
			context.imageFrame.set(0, t1, l1, b1);
			context.drawCurrent();
		}
		
		if (np.length > 4 && np[4] != 0) {
			context.frame.set(l3, t3, r3, b3);
			context.imageFrame.set(l1, t1, r1, b1);
			context.drawCurrent();
		}
		
		if (np.length > 5 && np[5] != 0) {
			context.frame.set(r3, t3, r2, b3);
			context.imageFrame.set(r1, t1, iw, b1);
			context.drawCurrent();
		}
		
		if (y23 && x13 && np.length > 6 && np[6] != 0) {
			context.frame.set(l2, b3, l3, b2);
			context.imageFrame.set(0, b1, l1, ih);
			context.drawCurrent();
		}
		
		if (np.length > 7 && np[7] != 0) {
			context.frame.set(l3, b3, r3, b2);
			context.imageFrame.set(l1, b1, r1, ih);
			context.drawCurrent();
			
		}
		
		if (y23 && x23 && np.length > 8 && np[8] != 0) {
			context.frame.set(r3, b3, r2, b2);
			context.imageFrame.set(r1, b1, iw, ih);
			context.drawCurrent();
		}
		
		context.imageFrameStack.pop();
		context.imageFrameEnabledStack.pop();
		context.frameStack.pop();
	}
	
	/**
	 * Draws a non nine patch image.
	 */
	private void drawNonNinePatch() {
		
		context.imageFrameEnabledStack.push();
		context.imageFrameStack.push();
		
		// An image frame set by an enclosing element is taken relative to drawRect. Otherwise
		// drawRect itself is the source rect.
		if (context.imageFrameEnabled) {
			// The current image frame is offset by the image rect
			context.imageFrame.offset(image.drawRect.left, image.drawRect.top);
		
		} else {
			// The image frame has been disabled. Enable and set the image frame
			// to the image rect.
			context.imageFrameEnabled = true;
			context.imageFrame.set(image.drawRect);
		}
		
		// A repeating image stretches the image frame to the size of the
		// frame so that the texture repeats across it.
		if (image.potRepeatX) {
			// The source is widened to the frame size, so it covers more than one copy of the
			// image.
			context.imageFrame.right = context.frame.width();
		}
		if (image.potRepeatY) {
			context.imageFrame.bottom = context.frame.height();
		}
		
		context.drawCurrent();
		
		context.imageFrameStack.pop();
		context.imageFrameEnabledStack.pop();
	}
}
