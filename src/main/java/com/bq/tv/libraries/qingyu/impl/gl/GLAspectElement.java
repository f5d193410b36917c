package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.PointF;

import com.bq.tv.libraries.qingyu.impl.common.FloatMath;

/**
 * Resizes and aligns the context frame to keep an aspect ratio; the result may extend past the
 * parent frame.
 */
public class GLAspectElement extends GLFilterElement {

   /** The alignment for this element within the parent element. {@link PointF#x} refers to the horizontal alignment.
    * {@link PointF#y} refers to the vertical alignment. The values of {@link PointF#x} and {@link PointF#y} should be
    * between 0 and 1. For 0, the element's origin (top-left) will be aligned with the parent's origin (top-left). For
    * 1, the element's bottom-right will be aligned to the parent's bottom-right. The aspect ratio is preserved. */
   public final PointF alignment;

   /** An animation for {@link #alignment#x}. Set to null if you want to manually set {@link #alignment#x} directly. */
   public GLAnimation alignmentXAnimation;

   /** An animation for {@link #alignment#y}. Set to null if you want to manually set {@link #alignment#y} directly. */
   public GLAnimation alignmentYAnimation;

   /** Indicates whether floats are enabled. When this is set to true, the computed element size and offsets are not
    * rounded to the nearest integer, allowing for subpixel draws, which can be undesirable. */
   public boolean areFloatsEnabled;

   /** The element's aspect ratio (width / height). Set this if your element does not have a bitmap associated with it.
    * Alternatively you can leave {@link #aspectRatioImage} as null and create an {@link GLAnimation} for this. */
   public float aspectRatio;

   /** The aspect ratio animation. Set to null if you want to set {@link #aspectRatio} directly. */
   public GLAnimation aspectRatioAnimation;

   /** Alternatively, the aspect ratio can be derived from this image's draw rect. When set, it takes precedence over
    * {@link #aspectRatio}. Note that {@link #aspectRatioAnimation} would override all other settings. */
   public GLImage aspectRatioImage;

   /** The fill factor in [0,1]. This indicates how much to expand the element, such that it fills either its parent
    * horizontally or vertically. With a fill factor of 0, it will fill the smaller axis (horizontal or vertical), and
    * fit in the larger axis. With a fill factor of one, it will fill the larger axis (horizontal or vertical) and be
    * clipped in the smaller axis. This cannot be smaller than 0 or greater than 1. The default value is 0. */
   public float fillFactor;

   /** The fill factor animation in [0, 1]. Set to null if you want to manually set {@link #fillFactor} directly. */
   public GLAnimation fillFactorAnimation;

   /** Creates a {@link GLAspectElement}. {@link #alignment} is set to (0.5, 0.5) by default. */
   public GLAspectElement(final GLQingyuContext context) {
      super(context);
      alignment = new PointF(0.5f, 0.5f);
      aspectRatio = 1;
      fillFactor = 0;
   }

   /** Pops off the context's frame, so other elements can draw using the original {@link GLQingyuContext#frame}. */
   @Override
   final void postDraw() {
      context.frameStack.pop();
   }

   /** Resizes and offsets the context's {@link GLQingyuContext#frame} so that this element keeps its aspect ratio and
    * is aligned within the {@link GLQingyuContext#frame}. */
   @Override
   final void preDraw() {

      // Initializes the values.
      final float maxWidth = context.frame.width();
      final float maxHeight = context.frame.height();
      // An aspectRatioAnimation overrides both the image and aspectRatio, because this value is
      // only its fallback.
      final float aspectRatioValue;

      // Attempts to get the aspect ratio from the bitmap first.
      if (aspectRatioImage != null) {
         // A drawRect with zero height gives an infinite or NaN ratio, which then reaches the
         // frame unchecked.
         aspectRatioValue =
               aspectRatioImage.drawRect.width() / aspectRatioImage.drawRect.height();
      }

      // If no bitmap was specified, will use the aspect ratio instead.
      else {
         aspectRatioValue = aspectRatio;
      }

      // Initializes the animated values.
      final float animatedAspectRatio =
            GLAnimation.animatedValue(aspectRatioAnimation, aspectRatioValue);
      final float animatedAlignmentX =
            GLAnimation.animatedValue(alignmentXAnimation, alignment.x);
      final float animatedAlignmentY =
            GLAnimation.animatedValue(alignmentYAnimation, alignment.y);
      final float fillFactorValue =
            GLAnimation.animatedValue(fillFactorAnimation, fillFactor);

      // Calculates the element's width and height.
      final float fillVal = maxWidth / animatedAspectRatio;
      // fillVal is the height that fills the width. For a 200x100 frame and ratio 4, fillVal is
      // 50: fill factor 0 gives height 50 and width 200 (fit), and fill factor 1 gives height 100
      // and width 400, clipped horizontally.
      final float elementHeight =
            FloatMath.lerp(Math.min(fillVal, maxHeight),
                  Math.max(fillVal, maxHeight), fillFactorValue);

      // For computing the width of the element, the elementHeight is
      // multiplied by the aspect ratio,
      // which gives the width.
      final float elementWidth =
            GLAnimation.animatedValue(
                  animatedAspectRatio * elementHeight, areFloatsEnabled);
      // Width is derived from the unrounded height, so rounding the height does not skew the
      // width.
      final float elementHeightRounded =
            GLAnimation.animatedValue(elementHeight, areFloatsEnabled);

      // Calculates the horizontal and vertical offsets.
      final float offsetX =
            GLAnimation.animatedValue(animatedAlignmentX
                  * (maxWidth - elementWidth), areFloatsEnabled);
      // Offsets use the rounded sizes so the element's edges land where they are drawn. A negative
      // offset, as when filling, centres the overflow at alignment 0.5.
      final float offsetY =
            GLAnimation.animatedValue(animatedAlignmentY
                  * (maxHeight - elementHeightRounded), areFloatsEnabled);

      // Stores and offsets the parent's frame.
      context.frameStack.push();
      // The push comes before these edits so postDraw() restores the parent frame. right and
      // bottom are computed from the already offset left and top, so they must follow them.
      context.frame.left += offsetX;
      context.frame.top += offsetY;
      context.frame.right = elementWidth + context.frame.left;
      context.frame.bottom = elementHeightRounded + context.frame.top;
   }
}
