/*
 * Scales its children's x and y equally by scale, or by scaleAnimation's animated value, from the
 * frame's top-left.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

public final class GLScaleElement extends GLTransformElement {
    public GLAnimation scaleAnimation;
    public float scale = 1.0f;

    public GLScaleElement(GLQingyuContext context) {
        super(context);
    }

    protected final void transform() {
        this.context.scale(GLAnimation.animatedValue(this.scaleAnimation, this.scale));
    }
}
