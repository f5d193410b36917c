/*
 * Wraps one child and holds a single packed int color, default -1 (all 32 bits set). The color is
 * written through a static IntegerProperty and copied into the GLColorElement's color with setFrom
 * during glFilterElementSync; there is a setter but no getter.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLColorElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;

public class ColorElement extends FilterElement<Element> {

    /**
     * Only saveValue is overridden here; the field is read directly in glFilterElementSync.
     */
    private static final IntegerProperty<ColorElement> colorProperty = new IntegerProperty<ColorElement>() {

        protected void saveValue(ColorElement colorElement, int color) {
            colorElement.color = color;
        }
    };
    int color;

    public ColorElement(Element element) {
        this(element.context);
        setChild(element);
    }

    public ColorElement(Element element, int color) {
        this(element);
        setColor(color);
    }

    public ColorElement(QingyuContext qingyuContext) {
        super(qingyuContext);
        this.color = -1;
    }

    private GLColorElement glColorElement() {
        return (GLColorElement) glElement();
    }

    final GLFilterElement createGLFilterElement() {
        return new GLColorElement(this.context.glContext());
    }

    final void glFilterElementSync() {
        glColorElement().color.setFrom(this.color);
    }

    public final void setColor(int color) {
        colorProperty.setValue(this, color);
    }
}
