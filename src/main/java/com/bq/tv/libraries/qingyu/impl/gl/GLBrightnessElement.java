package com.bq.tv.libraries.qingyu.impl.gl;

/**
 * Scales only the red, green and blue channels of the context color; alpha is left as it is.
 */
public class GLBrightnessElement extends GLFilterElement {

   /**
    * The element's brightness. The default value is 1, meaning that the
    * brightness is not changed.
    */
   public float brightness;

   /**
    * The brightness animation. Set to null if you want to set
    * {@link #brightness} directly.
    */
   public GLAnimation brightnessAnimation;

   public GLBrightnessElement(GLQingyuContext context) {
      super(context);
      brightness = 1;
   }

   @Override
   final void postDraw() {
      context.colorStack.pop();
   }

   @Override
   final void preDraw() {
      // The push must come before the change so the pop in postDraw() restores the parent's color.
      context.colorStack.push();
      context.currentColor.applyBrightness(
            GLAnimation.animatedValue(brightnessAnimation, brightness));
   }
}
