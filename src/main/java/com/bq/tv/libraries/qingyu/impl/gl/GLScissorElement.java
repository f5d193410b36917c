/*
 * Clips its children to a rect given by left, top, right and bottom offsets from the frame's
 * top-left. Each offset can be replaced by its animation's value. preDraw narrows the current
 * scissor rect to that rect and enables scissoring. postDraw restores both, so nested scissors
 * only ever shrink the clip.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

public class GLScissorElement extends GLFilterElement {
    public GLAnimation bottomAnimation;
    public GLAnimation leftAnimation;
    public GLAnimation rightAnimation;
    public GLAnimation topAnimation;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public GLScissorElement(GLQingyuContext context) {
        super(context);
    }

    final void postDraw() {
        // Pops the rect and then the flag, the reverse of preDraw's order, and reapplies each one
        // to GL.
        context.scissorFrameStack.pop();
        context.applyGLScissor();
        context.scissorEnabledStack.pop();
        context.applyGLScissorEnabled();
    }

    final void preDraw() {
        context.scissorEnabledStack.push();
        context.scissorEnabled = true;
        context.applyGLScissorEnabled();
        context.scissorFrameStack.push();
        // Rounded rect edges, e.g. frame left 100 and top 50 with offsets 10, 0, 210 and 100, give
        // (110,50,310,150). Rect.intersect leaves the rect unchanged when there is no overlap, so
        // it is emptied to clip everything.
        if (!context.scissorFrame.intersect(Math.round(context.frame.left + GLAnimation.animatedValue(this.leftAnimation, this.left)), Math.round(context.frame.top + GLAnimation.animatedValue(this.topAnimation, this.top)), Math.round(context.frame.left + GLAnimation.animatedValue(this.rightAnimation, this.right)), Math.round(context.frame.top + GLAnimation.animatedValue(this.bottomAnimation, this.bottom)))) {
            context.scissorFrame.set(0, 0, 0, 0);
        }
        context.applyGLScissor();
    }
}
