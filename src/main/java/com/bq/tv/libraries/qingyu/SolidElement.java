/*
 * Element filled with a single colour. The colour is written into the color field through a static
 * integer property and copied onto its GLSolidElement at sync.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLSolidElement;

public class SolidElement extends Element {

  private static final IntegerProperty<SolidElement> colorProperty =
      new IntegerProperty<SolidElement>() {

        @Override
        protected void saveValue(SolidElement _object, int _value) {
          _object.color = _value;
        }

      };

  // Opaque white
  int color = -1;

  public SolidElement(QingyuContext _context) {
    super(_context);
  }

  @Override
  final GLElement createGLElement() {
    return new GLSolidElement(context.glContext());
  }

  private GLSolidElement glSolidElement() {
    return (GLSolidElement) glElement();
  }

  /**
   * The int colour is passed to setFrom on the GL element's colour object at each sync rather than
   * assigned.
   */
  @Override
  final void glElementSync() {
    GLSolidElement glElement = glSolidElement();
    glElement.color.setFrom(color);
  }

  public void setColor(int _color) {
    colorProperty.setValue(this, _color);
  }

}
