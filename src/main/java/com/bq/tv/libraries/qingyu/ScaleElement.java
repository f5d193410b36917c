/*
 * Transform filter that scales its single child by a factor that may be animated. The factor and
 * its animation live in two fields reached through the static animatedScale property. scale()
 * reads through that property, and glTransformElementSync copies the value and the property's GL
 * animation onto the GLScaleElement.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLScaleElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLTransformElement;

public class ScaleElement extends TransformElement {

  private static final AnimatedProperty<ScaleElement> animatedScale =
      new AnimatedProperty<ScaleElement>() {

        @Override
        protected Animation loadAnimation(ScaleElement _object) {
          return _object.scaleAnimation;
        }

        @Override
        protected float loadValue(ScaleElement _object) {
          return _object.scale;
        }

        @Override
        protected void saveAnimation(ScaleElement _object, Animation _animation) {
          _object.scaleAnimation = _animation;
        }

        @Override
        protected void saveValue(ScaleElement _object, float _value) {
          _object.scale = _value;
        }

      };

  /**
   * Starts at 1.0, so a new ScaleElement leaves its child at its own size until setScale is
   * called.
   */
  float scale = 1.0f;
  Animation scaleAnimation;

  /**
   * Uses the child's context, then installs the child as the only one.
   */
  public ScaleElement(Element _child) {
    this(_child.context);
    setChild(_child);
  }

  public ScaleElement(QingyuContext _context) {
    super(_context);
  }

  @Override
  protected final GLTransformElement createGLTransformElement() {
    return new GLScaleElement(context.glContext());
  }

  private GLScaleElement glScaleElement() {
    return (GLScaleElement) glElement();
  }

  @Override
  final void glTransformElementSync() {
    GLScaleElement glElement = glScaleElement();
    glElement.scale = scale;
    glElement.scaleAnimation = animatedScale.glAnimation(this);
  }

  public final float scale() {
    return animatedScale.value(this);
  }

  public final void setScale(float _scale) {
    animatedScale.setValue(this, _scale);
  }

  public final void setScaleAnimation(Animation _animation) {
    animatedScale.setAnimation(this, _animation);
  }

}
