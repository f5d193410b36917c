/*
 * Base node of the element tree, linked to its parent and siblings by plain fields. objectSync
 * copies the sibling links onto its GLElement mirror, turning each into its GL element or null. It
 * then calls glElementSync so subclasses add their own state; parent is not copied here.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLObject;

public class Element extends QingyuObject {
    Element nextSibling;
    Element parent;
    Element previousSibling;

    Element(QingyuContext qingyuContext) {
        super(qingyuContext);
    }

    static GLElement glElementOrNull(Element element) {
        return element == null ? null : element.glElement();
    }

    GLElement createGLElement() {
        return new GLElement(this.context.glContext());
    }

    final GLObject createGLObject() {
        return createGLElement();
    }

    final GLElement glElement() {
        return (GLElement) glObject();
    }

    void glElementSync() {
    }

    final void objectSync() {
        GLElement glElement = glElement();
        glElement.nextSibling = glElementOrNull(this.nextSibling);
        glElement.previousSibling = glElementOrNull(this.previousSibling);
        glElementSync();
    }
}
