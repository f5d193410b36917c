/*
 * Wraps one child and holds four corner colors as packed ints, each written through its own static
 * IntegerProperty. glFilterElementSync copies each one with setFrom into the matching corner of
 * the GLFrameColorsElement's frameColors. There are setters but no getters, and the sync reads the
 * fields directly.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLFrameColorsElement;

public class FrameColorsElement extends FilterElement<Element> {

    /**
     * Each property overrides only saveValue; the four differ only in which corner field they
     * write.
     */
    private static final IntegerProperty<FrameColorsElement> bottomLeftColorProperty = new IntegerProperty<FrameColorsElement>() {

        protected void saveValue(FrameColorsElement colorElement, int color) {
            colorElement.bottomLeftColor = color;
        }
    };
    private static final IntegerProperty<FrameColorsElement> bottomRightColorProperty = new IntegerProperty<FrameColorsElement>() {

        protected void saveValue(FrameColorsElement colorElement, int color) {
            colorElement.bottomRightColor = color;
        }
    };
    private static final IntegerProperty<FrameColorsElement> topLeftColorProperty = new IntegerProperty<FrameColorsElement>() {

        protected void saveValue(FrameColorsElement colorElement, int color) {
            colorElement.topLeftColor = color;
        }
    };
    private static final IntegerProperty<FrameColorsElement> topRightColorProperty = new IntegerProperty<FrameColorsElement>() {

        protected void saveValue(FrameColorsElement colorElement, int color) {
            colorElement.topRightColor = color;
        }
    };
    /**
     * All four are -1 (every bit set) after construction until a setter changes them.
     */
    int bottomLeftColor;
    int bottomRightColor;
    int topLeftColor;
    int topRightColor;

    /**
     * Takes its context from the child and attaches the child; the corner colors keep their -1
     * defaults.
     */
    public FrameColorsElement(Element element) {
        this(element.context);
        setChild(element);
    }

    public FrameColorsElement(QingyuContext qingyuContext) {
        super(qingyuContext);
        this.topLeftColor = -1;
        this.topRightColor = -1;
        this.bottomLeftColor = -1;
        this.bottomRightColor = -1;
    }

    /**
     * The cast holds only while createGLFilterElement returns a GLFrameColorsElement.
     */
    private GLFrameColorsElement glFrameColorsElement() {
        return (GLFrameColorsElement) glElement();
    }

    final GLFilterElement createGLFilterElement() {
        return new GLFrameColorsElement(this.context.glContext());
    }

    /**
     * Copies all four corners on every sync, whichever setter caused it.
     */
    final void glFilterElementSync() {
        GLFrameColorsElement glElement = glFrameColorsElement();
        glElement.frameColors.topLeftColor.setFrom(this.topLeftColor);
        glElement.frameColors.topRightColor.setFrom(this.topRightColor);
        glElement.frameColors.bottomLeftColor.setFrom(this.bottomLeftColor);
        glElement.frameColors.bottomRightColor.setFrom(this.bottomRightColor);
    }

    /**
     * The setter does not touch the GL mirror itself; glFilterElementSync carries the new color
     * over.
     */
    public final void setBottomLeftColor(int color) {
        bottomLeftColorProperty.setValue(this, color);
    }

    public final void setBottomRightColor(int color) {
        bottomRightColorProperty.setValue(this, color);
    }

    public final void setTopLeftColor(int color) {
        topLeftColorProperty.setValue(this, color);
    }

    public final void setTopRightColor(int color) {
        topRightColorProperty.setValue(this, color);
    }
}
