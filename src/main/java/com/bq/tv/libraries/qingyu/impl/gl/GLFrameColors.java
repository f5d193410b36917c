package com.bq.tv.libraries.qingyu.impl.gl;

public class GLFrameColors {

   /** The color of the bottom left corner. */
   public final GLColor bottomLeftColor;

   /** The color of the bottom right corner. */
   public final GLColor bottomRightColor;

   /** The color of the top left corner. */
   public final GLColor topLeftColor;

   /** The color of the top right corner. */
   public final GLColor topRightColor;

   /** Instantiates a {@link GLFrameColors} object. */
   public GLFrameColors() {
      // Each corner gets its own instance so corners can change independently. All channels start
      // at 0.
      topLeftColor = new GLColor();
      topRightColor = new GLColor();
      bottomLeftColor = new GLColor();
      bottomRightColor = new GLColor();
   }

   /** Instantiates a {@link GLFrameColors} object. */
   public GLFrameColors(float red, float green, float blue, float alpha) {
      // this() must run first so the four corner colors exist before they are set.
      this();
      setRgba(red, green, blue, alpha);
   }

   /** Multiplies the colors of this instance by the passed {@link GLFrameColors} instance, corner by corner. Only this
    * instance is modified; the parameter remains unchanged. */
   public final void mult(GLFrameColors frameColors) {
      // Each corner is multiplied only by the matching corner of the other instance.
      topLeftColor.mult(frameColors.topLeftColor);
      topRightColor.mult(frameColors.topRightColor);
      bottomLeftColor.mult(frameColors.bottomLeftColor);
      bottomRightColor.mult(frameColors.bottomRightColor);
   }

   /** Sets all 4 corner colors of this instance from the passed color. */
   public final void setFrom(GLColor color) {
      topLeftColor.setFrom(color);
      topRightColor.setFrom(color);
      bottomLeftColor.setFrom(color);
      bottomRightColor.setFrom(color);
   }

   /** Sets this instance's colors to those of the passed instance colors. */
   public final void setFrom(GLFrameColors frameColors) {
      topLeftColor.setFrom(frameColors.topLeftColor);
      topRightColor.setFrom(frameColors.topRightColor);
      bottomLeftColor.setFrom(frameColors.bottomLeftColor);
      bottomRightColor.setFrom(frameColors.bottomRightColor);
   }

   /** Sets the RGBA values to this {@link GLFrameColors} object. */
   public final void setRgba(float red, float green, float blue, float alpha) {
      // Every corner receives the same color, giving a uniform frame.
      topLeftColor.setRgba(red, green, blue, alpha);
      topRightColor.setRgba(red, green, blue, alpha);
      bottomLeftColor.setRgba(red, green, blue, alpha);
      bottomRightColor.setRgba(red, green, blue, alpha);
   }
}
