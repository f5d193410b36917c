/*
 * Rotates the coordinates of its children by angle degrees, or by angleAnimation's animated value,
 * around the frame's top-left.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

public final class GLRotateElement extends GLTransformElement {
    public float angle = 0.0f;
    public GLAnimation angleAnimation;

    public GLRotateElement(GLQingyuContext context) {
        super(context);
    }

    protected final void transform() {
        context.rotate(GLAnimation.animatedValue(angleAnimation, angle));
    }
}
