package com.bq.tv.libraries.qingyu.impl.gl;

public class GLColorElement extends GLFilterElement {

   /** The color of the element. By default all colors are set to one - meaning this element has no effect on the
    * coloring. */
   public final GLColor color;

   /** Creates a {@link GLColorElement}. Sets {@link #color} to (1, 1, 1, 1). */
   public GLColorElement(final GLQingyuContext context) {
      super(context);
      color = new GLColor(1, 1, 1, 1);
   }

   /** Pops from the stack of colors, so future elements will use this element parents color. */
   @Override
   final void postDraw() {
      context.colorStack.pop();
   }

   /** Multiplies the context's current color by this element's {@link #color}. */
   @Override
   final void preDraw() {
      // The push must come before the multiply so the pop in postDraw() restores the parent's
      // color.
      context.colorStack.push();
      // The colors multiply, so nested color elements combine, and the default white has no
      // effect.
      context.currentColor.mult(color);
   }
}
