package com.bq.tv.libraries.qingyu.impl.gl;

/**
 * The main object behind the overall scene graph. Keeps track of the element's
 * next and previous siblings.
 */
public class GLElement extends GLObject {

   /**
    * Keeps track of the next sibling for the element. This reference is useful
    * in {@link GLElement#draw()}, which iterates through the sibling and parent
    * hierarchy.
    */
   public GLElement nextSibling;

   /**
    * Keeps track of the previousSibling for the element. This reference is not
    * necessary in most cases, but can be useful when using the
    * {@link #nextSibling} field.
    */
   public GLElement previousSibling;

   /** Instantiates a {@link GLElement} object. */
   public GLElement(GLQingyuContext context) {
      // Both sibling links start as null; the base class draws nothing until draw() is overridden.
      super(context);
   }

   /**
    * This is the method used to draw the element and this element's children.
    * Subclasses may apply a modification to the input uniforms, call
    * {@link #draw()} on this element's children, and then change the input
    * uniforms back before returning. Does nothing by default.
    */
   void draw() {}
}
