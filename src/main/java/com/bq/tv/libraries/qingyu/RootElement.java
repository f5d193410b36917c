/*
 * Top-level element with children that holds scene-wide settings: background colour, draw logging
 * and skipping of offscreen elements. During sync it pushes them into the GLQingyu owned by its
 * Qingyu. Each setting is written through a static property object whose saveValue stores into a
 * package-private field. glElementWithChildrenSync then copies those fields across to the GL side.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Color;

import com.bq.tv.libraries.qingyu.impl.gl.GLElementWithChildren;
import com.bq.tv.libraries.qingyu.impl.gl.GLQingyu;

class RootElement extends ElementWithChildren<Element> {

  /**
   * Each property's saveValue writes exactly one field, and the public setters below go through
   * these objects rather than assigning the fields.
   */
  private static final BooleanProperty<RootElement> isDrawLogEnabledProperty =
      new BooleanProperty<RootElement>() {

        @Override
        protected boolean loadValue(RootElement _object) {
          return _object.isDrawLogEnabled;
        }

        @Override
        protected void saveValue(RootElement _object, boolean _value) {
          _object.isDrawLogEnabled = _value;
        }

      };

  private static final BooleanProperty<RootElement> skipsOffscreenElementsProperty =
      new BooleanProperty<RootElement>() {

        @Override
        protected boolean loadValue(RootElement _object) {
          return _object.skipsOffscreenElements;
        }

        @Override
        protected void saveValue(RootElement _object, boolean _value) {
          _object.skipsOffscreenElements = _value;
        }

      };

  private static final IntegerProperty<RootElement> backgroundColorProperty =
      new IntegerProperty<RootElement>() {

        @Override
        protected void saveValue(RootElement _object, int _value) {
          _object.backgroundColor = _value;
        }

      };

  /**
   * Starts as opaque black (android.graphics.Color.BLACK) until setBackgroundColor is called.
   */
  int backgroundColor = Color.BLACK;
  boolean isDrawLogEnabled;
  boolean skipsOffscreenElements;

  private final Qingyu Qingyu;

  RootElement(Qingyu _cycle) {
    super(_cycle.context());
    Qingyu = _cycle;
  }

  @Override
  final GLElementWithChildren createGLElementWithChildren() {
    return new GLElementWithChildren(context.glContext());
  }

  /**
   * Copies the three UI-side fields to the GL side. The colour goes through setFrom on the
   * GLQingyu colour object, while the two flags are assigned directly, one on the GLQingyu and one
   * on its context.
   */
  @Override
  final void glElementWithChildrenSync() {
    GLQingyu glCycle = Qingyu.glQingyu();
    glCycle.backgroundColor.setFrom(backgroundColor);
    glCycle.skipsOffscreenElements = skipsOffscreenElements;
    Qingyu.glQingyu().context.isDrawLogEnabled = isDrawLogEnabled;
  }

  public final boolean isDrawLogEnabled() {
    return isDrawLogEnabledProperty.value(this);
  }

  public final void setBackgroundColor(int _color) {
    backgroundColorProperty.setValue(this, _color);
  }

  public final void setDrawLogEnabled(boolean _drawLogEnabled) {
    isDrawLogEnabledProperty.setValue(this, _drawLogEnabled);
  }

  public final void setSkipsOffscreenElements(boolean _skipsOffscreenElements) {
    skipsOffscreenElementsProperty.setValue(this, _skipsOffscreenElements);
  }

  public final boolean skipsOffscreenElements() {
    return skipsOffscreenElementsProperty.value(this);
  }

}
