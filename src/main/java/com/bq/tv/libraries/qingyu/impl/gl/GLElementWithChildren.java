package com.bq.tv.libraries.qingyu.impl.gl;

/**
 * An element with references to its first and last child. Useful for the
 * {@link #draw()} method.
 */
public class GLElementWithChildren extends GLElement {

   /**
    * The first child for this element. This allows for iteration over the
    * children via {@link GLElement#nextSibling}.
    */
   public GLElement firstChild;

   /**
    * Keeps track of the last element that is a child of this element. This
    * reference is not necessary most of the time, but is useful when appending
    * children.
    */
   public GLElement lastChild;

   /** Instantiates an {@link GLElementWithChildren} object. */
   public GLElementWithChildren(GLQingyuContext context) {
      super(context);
   }

   /**
    * Simple method which just draws this element's children. Subclasses of
    * {@link GLElementWithChildren} may override {@link #draw()}, call
    * {@link #drawChildren()}, and perform additional operations within
    * {@link #draw()}.
    */
   @Override
   void draw() {
      drawChildren();
   }

   /**
    * Calls {@link GLElement#draw()} on each child, starting at
    * {@link #firstChild} and following {@link GLElement#nextSibling}.
    */
   final void drawChildren() {
      // A null firstChild draws nothing; lastChild plays no part in drawing.
      GLElement child = firstChild;
      while (child != null) {
         child.draw();
         // nextSibling is read after the child draws, so changing that link during its draw
         // changes what is drawn next.
         child = child.nextSibling;
      }
   }
}
