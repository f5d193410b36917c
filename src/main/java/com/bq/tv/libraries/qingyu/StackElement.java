/*
 * Element with children that uses a GLStackElement as its GL element. The convenience constructors
 * take the context from the first child and append the children in argument order with
 * addChildLast.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElementWithChildren;
import com.bq.tv.libraries.qingyu.impl.gl.GLStackElement;

public class StackElement extends ElementWithChildren<Element> {

  public StackElement(Element _child) {
    this(_child.context);
    addChildLast(_child);
  }

  public StackElement(Element _firstChild, Element _secondChild) {
    this(_firstChild.context);
    addChildLast(_firstChild);
    addChildLast(_secondChild);
  }

  public StackElement(QingyuContext _context) {
    super(_context);
  }

  @Override
  final GLElementWithChildren createGLElementWithChildren() {
    return new GLStackElement(context.glContext());
  }

}
