/*
 * Routes the GL creation and sync hooks of ElementWithChildren to createGLFilterElement and
 * glFilterElementSync, so each subclass only builds its GL filter type and copies its own fields.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElementWithChildren;
import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;

abstract class FilterElement<E extends Element> extends ElementWithChildren<E> {
    public FilterElement(QingyuContext qingyuContext) {
        super(qingyuContext);
    }

    final GLElementWithChildren createGLElementWithChildren() {
        return createGLFilterElement();
    }

    abstract GLFilterElement createGLFilterElement();

    final void glElementWithChildrenSync() {
        glFilterElementSync();
    }

    void glFilterElementSync() {
    }
}
