package com.bq.tv.libraries.qingyu.impl.gl;

/**
 * An element that changes the drawing state before its children draw and
 * restores it afterwards.
 */
public class GLFilterElement extends GLElementWithChildren {

   public GLFilterElement(GLQingyuContext context) {
      super(context);
   }

   /**
    * Calls {@link #preDraw()}, then {@link #drawChildren()}, and
    * {@link #postDraw()}. This is a final method, as subclasses of this are
    * forced to use the {@link #preDraw()} and {@link #postDraw()} methods
    * instead.
    */
   @Override
   final void draw() {
      // The order matters: children see the state that preDraw() set, and postDraw() undoes it
      // before the next sibling draws.
      preDraw();
      drawChildren();
      postDraw();
   }

   /**
    * Is called after the children draw in {@link #draw()}. Subclasses may
    * choose whether to implement this or not.
    */
   void postDraw() {}

   /**
    * Is called before the children draw in {@link #draw()}. Subclasses may
    * choose whether to implement this or not.
    */
   void preDraw() {}
}
