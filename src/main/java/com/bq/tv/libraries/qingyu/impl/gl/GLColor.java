package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Color;

/**
 * An RGB color with an alpha channel.
 */
public final class GLColor {

   /** The alpha channel. */
   public float alpha;

   /** The blue channel. */
   public float blue;

   /** The green channel. */
   public float green;

   /** The red channel. */
   public float red;

   /** Creates a default {@link GLColor}. */
   public GLColor() {}

   /**
    * Instantiates a {@link GLColor} object with the RGBA values.
    */
   public GLColor(float red, float green, float blue, float alpha) {
      setRgba(red, green, blue, alpha);
   }

   /**
    * Scales the RGB values by the brightness setting. If the brightness value
    * is zero, then the RGB values all get a zero value. If the brightness is in
    * between 0 and 1, then RGB values are scaled towards 0. For brightness
    * values > 1, the RGB values are scaled up.
    */
   public final void applyBrightness(float brightness) {
      // Alpha is untouched and nothing is clamped, so a brightness above 1 can push channels past
      // 1.
      red *= brightness;
      green *= brightness;
      blue *= brightness;
   }

   /**
    * Applies an alpha value to all 4 channels. The alpha value indicates how
    * {@link GLColor} should partially mix (or premultiply) with the background.
    * <br/>
    * <br/>
    * 
    * The alpha value is expected to be between 0 and 1, with a 0 value
    * indicating full transparency and 1 denoting that no transparency is
    * applied.
    */
   public final void applyPremultipliedAlpha(float alpha) {
      // Premultiplied alpha also scales the colour channels: (1, 0.5, 0, 1) with alpha 0.5 becomes
      // (0.5, 0.25, 0, 0.5).
      red *= alpha;
      green *= alpha;
      blue *= alpha;
      this.alpha *= alpha;
   }

   /**
    * Multiplies the current color by the passed in color.
    */
   public final void mult(GLColor color) {
      // Component-wise multiplication, so (1, 1, 1, 1) leaves the color unchanged.
      red *= color.red;
      green *= color.green;
      blue *= color.blue;
      alpha *= color.alpha;
   }

   /**
    * Sets the RGBA values from a packed ARGB int color, using
    * {@link Color#alpha(int)}, {@link Color#red(int)} and so on.
    */
   public final void setFrom(int color) {
      // Dividing by 255f maps each 8-bit channel into [0, 1]: 255 becomes 1.0, and 0 becomes 0.
      red = Color.red(color) / 255f;
      green = Color.green(color) / 255f;
      blue = Color.blue(color) / 255f;
      alpha = Color.alpha(color) / 255f;
   }

   /**
    * Sets the RGBA values from a different {@link GLColor} object.
    */
   public final void setFrom(GLColor color) {
      red = color.red;
      green = color.green;
      blue = color.blue;
      alpha = color.alpha;
   }

   /**
    * Sets the RGBA values. Note that RGBA values must be floating point values
    * normalized between 0 and 1 (inclusive).
    */
   public final void setRgba(float red, float green, float blue, float alpha) {
      // The values are stored without range checks.
      this.red = red;
      this.green = green;
      this.blue = blue;
      this.alpha = alpha;
   }
}
