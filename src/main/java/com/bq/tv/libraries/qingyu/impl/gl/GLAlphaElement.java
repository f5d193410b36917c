package com.bq.tv.libraries.qingyu.impl.gl;

/**
 * Multiplies the context's current color by {@link GLAlphaElement#alpha} as a
 * premultiplied alpha while the children draw.
 */
public class GLAlphaElement extends GLFilterElement {

   /**
    * The element's alpha animation. Set to null if you want to manually set
    * {@link #alpha} directly.
    */
   public GLAnimation alphaAnimation;

   /**
    * The element's alpha. This is a value between 0 and 1 and must be >= 0 and
    * <= 1. 0 means the element should appear completely transparent while 1
    * means it should appear fully opaque.
    */
   public float alpha;

   public GLAlphaElement(GLQingyuContext context) {
      super(context);
   }

   /**
    * Pops from the stack of colors, so future elements will use this element
    * parents color.
    */
   @Override
   final void postDraw() {
      context.colorStack.pop();
   }

   /**
    * Pushes the context's current color and applies this element's
    * {@link #alpha} to it as a premultiplied alpha.
    */
   @Override
   final void preDraw() {
      // The push must come before the change so the pop in postDraw() restores the parent's color.
      context.colorStack.push();
      // All four channels are scaled: (1, 1, 1, 1) with alpha 0.5 becomes (0.5, 0.5, 0.5, 0.5).
      context.currentColor.applyPremultipliedAlpha(
            GLAnimation.animatedValue(alphaAnimation, alpha));
   }
}
