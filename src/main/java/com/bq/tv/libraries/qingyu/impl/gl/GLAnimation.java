package com.bq.tv.libraries.qingyu.impl.gl;

/**
 * Represents animated state that changes over time.
 */
public abstract class GLAnimation extends GLObject {

   /** The current animated value. */
   private float animatedValue;

   /** Instantiates an {@link GLAnimation} object. */
   public GLAnimation(GLQingyuContext context) {
      super(context);
   }

   /**
    * Returns the animation's animated int value. If the animation is null, then
    * the value provided is returned as a rounded integer. Otherwise, the
    * animation's {@link #animatedValue} is returned as a rounded integer.
    */
   static int animatedIntValue(GLAnimation animation, float value) {
      // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
      return Math.round(animatedValue(animation, value));
   }

   /**
    * Returns the animated value. If the areFloatsEnabled is true, then the
    * float is returned right away. Otherwise it returned as a rounded int.
    */
   static float animatedValue(float value, boolean areFloatsEnabled) {
      return (areFloatsEnabled ? value : Math.round(value));
   }

   /**
    * Returns the animation's animated value. If the animation is null, then the
    * value provided is returned. Otherwise, the animation's
    * {@link #animatedValue} is returned. If this animation is not finished
    * after grabbing the value, the context is marked as needing another draw.
    */
   static float animatedValue(GLAnimation animation, float value) {
      if (animation == null) {
         return value;
      }

      // The update runs on every call, not once per draw, so each read of the same animation
      // triggers another update.
      animation.updateAnimatedValue();

      if (!animation.isFinished()) {
         // Draws keep being requested until isFinished() is true; an animation that never finishes
         // keeps the context drawing.
         animation.context.needsDraw = true;
      }

      return animation.animatedValue();
   }

   /**
    * This is a convenience method which chooses between
    * {@link #animatedValue(GLAnimation, float)} or
    * {@link #animatedIntValue(GLAnimation, float)} depending on whether
    * <code>areFloatsEnabled</code> is true or false, respectively.
    */
   static float animatedValue(GLAnimation animation, float value,
         boolean areFloatsEnabled) {
      // Rounding happens after animating, so animated sizes still snap to whole pixels when floats
      // are disabled.
      return ((areFloatsEnabled) ? animatedValue(animation, value)
            : animatedIntValue(animation, value));
   }

   /** Returns the animation's current animated value. */
   public final float animatedValue() {
      return (animatedValue);
   }

   /**
    * Returns whether the animation is completed or not.
    */
   public abstract boolean isFinished();

   /**
    * Override this to run some code when the animation's value changes. It is
    * called each time the value is animated.
    */
   protected void onAnimatedValueChange() {}

   /** Sets the {@link #animatedValue} and calls {@link #onAnimatedValueChange()}. */
   final void setAnimatedValue(float animatedValue) {
      // The field is set before the callback, so an override reading animatedValue() sees the new
      // value.
      this.animatedValue = animatedValue;
      onAnimatedValueChange();
   }

   /** Updates the animation's animated value. */
   abstract void updateAnimatedValue();
}
