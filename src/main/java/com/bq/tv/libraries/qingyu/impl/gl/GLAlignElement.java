package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.PointF;

import com.bq.tv.libraries.qingyu.common.Size;

/**
 * Moves the context frame so that a child of elementSize sits at alignment inside it; the frame
 * keeps the parent's size.
 */
public class GLAlignElement extends GLFilterElement {

   /** The alignment for this element. {@link PointF#x} refers to the horizontal alignment. {@link PointF#y} refers to
    * the vertical alignment. The values of {@link PointF#x} and {@link PointF#y} should be between 0 and 1. For 0,
    * the element's origin (top-left) will be aligned with the parent's origin (top-left). For 1, the element's
    * bottom-right will be aligned to the parent's bottom-right. */
   public final PointF alignment;

   /** An animation for {@link #alignment#x}. Set to null if you want to manually set {@link #alignment#x} directly. */
   public GLAnimation alignmentXAnimation;

   /** An animation for {@link #alignment#y}. Set to null if you want to manually set {@link #alignment#y} directly. */
   public GLAnimation alignmentYAnimation;

   /** Indicates whether floats are enabled. When this is set to true, the {@link #elementSize} is not rounded to the
    * nearest integer, allowing for subpixel draws, which can be undesirable. */
   public boolean areFloatsEnabled;

   /** The element's height animation. Set to null if you want to manually set {@link #elementSize#height} directly. */
   public GLAnimation elementHeightAnimation;

   /** The element's size. In most cases this should be set at the start of each frame. Floats are only used if
    * {@link #areFloatsEnabled} is set. Otherwise, the element size is rounded to the nearest integer. */
   public final Size elementSize;

   /** The element's width animation. Set to null if you want to manually set {@link #elementSize#width} directly. */
   public GLAnimation elementWidthAnimation;

   /** Creates a {@link GLAlignElement}. {@link #alignment} is set to (0, 0) by default. */
   public GLAlignElement(final GLQingyuContext context) {
      super(context);
      alignment = new PointF();
      elementSize = new Size();
   }

   /** Pops off the context's frame, so other elements can draw using the original {@link GLQingyuContext#frame}. */
   @Override
   final void postDraw() {
      // Matches the push in preDraw(), restoring the unshifted frame for later siblings.
      context.frameStack.pop();
   }

   /** Offsets the context's {@link GLQingyuContext#frame} by the (x, y) amount needed to align this within the
    * {@link GLQingyuContext#frame}. */
   @Override
   final void preDraw() {
      final float maxWidth = context.frame.width();
      final float maxHeight = context.frame.height();
      final float elementWidth =
            GLAnimation.animatedValue(elementWidthAnimation, elementSize.width, areFloatsEnabled);
      final float elementHeight =
            GLAnimation.animatedValue(elementHeightAnimation, elementSize.height, areFloatsEnabled);
      final float alignmentX = GLAnimation.animatedValue(alignmentXAnimation, alignment.x);
      final float alignmentY = GLAnimation.animatedValue(alignmentYAnimation, alignment.y);

      // For a frame 100 wide, an element 40 wide and alignment 0.5, the offset is 30. An element
      // larger than the frame gives a negative offset.
      final float offsetX = alignmentX * (maxWidth - elementWidth);
      final float offsetY = alignmentY * (maxHeight - elementHeight);
      // The push must come before the offset so the pop in postDraw() restores the original
      // position.
      context.frameStack.push();
      // offset() moves both edges by the same amount, so width and height are unchanged.
      context.frame.offset(offsetX, offsetY);
   }
}
