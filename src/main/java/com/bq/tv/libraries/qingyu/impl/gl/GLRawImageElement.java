/*
 * Draws one image into the element's frame through the context. It pushes the image, frame,
 * image-frame flag and image frame, sizes the frame and the source rect, calls drawCurrent, then
 * pops them in reverse order. On an axis that does not repeat, the drawn rect shrinks to the
 * image's drawRect size. On an axis that repeats, the source rect stretches to the frame's size.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

public class GLRawImageElement extends GLElement {
    public GLImage image;

    public GLRawImageElement(GLQingyuContext glQingyuContext) {
        super(glQingyuContext);
    }

    final void draw() {
        if (this.image != null) {
            this.context.imageStack.push();
            this.context.image = this.image;
            this.context.frameStack.push();
            this.context.imageFrameEnabledStack.push();
            this.context.imageFrameStack.push();
            // An enclosing image frame is shifted into this image's drawRect. Otherwise the image
            // frame is enabled and set to the drawRect.
            if (this.context.imageFrameEnabled) {
                this.context.imageFrame.offset(image.drawRect.left, image.drawRect.top);
            } else {
                this.context.imageFrameEnabled = true;
                this.context.imageFrame.set(image.drawRect);
            }
            if (image.potRepeatX) {
                // Repeating on x keeps the full frame width and widens the source rect to match
                // it.
                context.imageFrame.right = context.imageFrame.left + this.context.frame.width();
            } else {
                // Without repeat, the frame is cut to the image width. For example, a 40 wide
                // drawRect in a 100 wide frame draws 40 pixels wide from the same left edge.
                context.frame.right = context.frame.left + image.drawRect.width();
                context.imageFrame.right = context.imageFrame.left + image.drawRect.width();
            }
            if (image.potRepeatY) {
                context.imageFrame.bottom = context.imageFrame.top + context.frame.height();
            } else {
                context.frame.bottom = context.frame.top + image.drawRect.height();
                // The frame height was just set to drawRect's height, so this matches the drawRect
                // height.
                context.imageFrame.bottom = context.imageFrame.top + context.frame.height();
            }
            context.drawCurrent();
            // Pops run in reverse push order so each stack restores the state in place before
            // draw.
            context.imageFrameStack.pop();
            context.imageFrameEnabledStack.pop();
            context.frameStack.pop();
            context.imageStack.pop();
        }
    }
}
