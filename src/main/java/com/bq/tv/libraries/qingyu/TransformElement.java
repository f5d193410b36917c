/*
 * Adapts the filter-element hooks for transforms. Creation and sync of the GL filter element are
 * made final here and redirected to createGLTransformElement and glTransformElementSync.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLTransformElement;

public abstract class TransformElement extends FilterElement<Element> {

  public TransformElement(QingyuContext _context) {
    super(_context);
  }

  @Override
  final GLFilterElement createGLFilterElement() {
    return createGLTransformElement();
  }

  abstract GLTransformElement createGLTransformElement();

  @Override
  final void glFilterElementSync() {
    glTransformElementSync();
  }

  /**
   * Empty by default, so a subclass with nothing to sync need not override it.
   */
  void glTransformElementSync() {
  }

}
