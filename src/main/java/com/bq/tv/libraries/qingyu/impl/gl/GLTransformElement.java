/*
 * Wraps its children in a matrix transform. preDraw saves the matrix and frame and then applies
 * the subclass's transform. postDraw restores both after the children draw.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

public abstract class GLTransformElement extends GLFilterElement {
    public GLTransformElement(GLQingyuContext glQingyuContext) {
        super(glQingyuContext);
    }

    final void postDraw() {
        context.endTransform();
    }

    final void preDraw() {
        context.beginTransform();
        transform();
    }

    protected abstract void transform();
}
