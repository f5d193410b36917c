package com.bq.tv.libraries.qingyu.impl.gl;

import android.graphics.Rect;
import android.graphics.RectF;

public class GLFrameElement extends GLFilterElement {

   /** Indicates whether floats are enabled. When this is set to true, then the {@link #frame} is not rounded, allowing
    * for subpixel draws, which can be undesirable. */
   public boolean areFloatsEnabled;

   /** The element's frame, relative to the context's current frame. */
   public final Rect frame;

   /** The frame's bottom animation. Set to null if you want to manually set {@link #frame#bottom} directly. */
   public GLAnimation frameBottomAnimation;

   /** The frame's left animation. Set to null if you want to manually set {@link #frame#left} directly. */
   public GLAnimation frameLeftAnimation;

   /** The frame's right animation. Set to null if you want to manually set {@link #frame#right} directly. */
   public GLAnimation frameRightAnimation;

   /** The frame's top animation. Set to null if you want to manually set {@link #frame#top} directly. */
   public GLAnimation frameTopAnimation;

   /** Instantiates a {@link GLFrameElement} object. */
   public GLFrameElement(GLQingyuContext context) {
      super(context);
      frame = new Rect();
   }

   /** Removes the element's frame from the stack. */
   @Override
   final void postDraw() {
      context.frameStack.pop();
   }

   /** Saves the context's current frame into the stack, and sets a new frame using {@link #frame}'s state. All
    * properties are modified using the animation if set - otherwise it uses the non-animated property counterpart. */
   @Override
   final void preDraw() {
      // The push must come before the frame is modified so postDraw() restores the parent frame.
      context.frameStack.push();
      final RectF contextFrame = context.frame;
      // The original left and top are kept because right and bottom are relative to them, not to
      // the shifted edges. With a context left of 10 and frame left 5 and right 50, the result is
      // left 15 and right 60.
      final float contextLeft = contextFrame.left;
      final float contextTop = contextFrame.top;
      // The values are rounded unless floats are enabled, even when an animation supplies a
      // fractional value.
      contextFrame.left +=
            GLAnimation.animatedValue(frameLeftAnimation, frame.left, areFloatsEnabled);
      contextFrame.top +=
            GLAnimation.animatedValue(frameTopAnimation, frame.top, areFloatsEnabled);
      contextFrame.right =
            contextLeft + GLAnimation.animatedValue(frameRightAnimation, frame.right,
                  areFloatsEnabled);
      contextFrame.bottom =
            contextTop + GLAnimation.animatedValue(frameBottomAnimation, frame.bottom,
                  areFloatsEnabled);
   }
}
