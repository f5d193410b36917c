package com.bq.tv.libraries.qingyu.impl.gl;

public class GLFrameColorsElement extends GLFilterElement {

   /** The frame colors of the element. By default all colors are set to one - meaning this element has no effect on the
    * coloring. */
   public final GLFrameColors frameColors;

   /** Creates a {@link GLFrameColorsElement}. */
   public GLFrameColorsElement(final GLQingyuContext context) {
      super(context);
      frameColors = new GLFrameColors(1, 1, 1, 1);
   }

   /** Pops both {@link GLQingyuContext#frameColorsStack} and {@link GLQingyuContext#frameColorsEnabledStack}. */
   @Override
   final void postDraw() {
      context.frameColorsStack.pop();
      context.frameColorsEnabledStack.pop();
   }

   /** Sets the frame colors, and enables them. */
   @Override
   final void preDraw() {
      // Both stacks are pushed before any change, so postDraw() can restore the enabled flag and
      // the colors.
      context.frameColorsEnabledStack.push();
      context.frameColorsStack.push();
      context.frameColorsEnabled = true;
      // The colors multiply instead of replacing, so nested elements combine, and the defaults of
      // 1 leave the parent's colors unchanged.
      context.frameColors.mult(frameColors);
   }
}
