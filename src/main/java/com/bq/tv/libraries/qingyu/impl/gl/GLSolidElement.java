/*
 * Fills the frame with its color multiplied into the current color, drawn without an image, and
 * restores the color and image afterwards.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

public class GLSolidElement extends GLElement {
    public final GLColor color = new GLColor(1.0f, 1.0f, 1.0f, 1.0f);

    public GLSolidElement(GLQingyuContext glQingyuContext) {
        super(glQingyuContext);
    }

    final void draw() {
        this.context.imageStack.push();
        this.context.image = null;
        this.context.colorStack.push();
        this.context.currentColor.mult(this.color);
        this.context.drawCurrent();
        this.context.colorStack.pop();
        this.context.imageStack.pop();
    }
}
