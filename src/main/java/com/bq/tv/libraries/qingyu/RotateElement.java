/*
 * Transform filter that rotates its single child by an angle, which may be animated. setAngle and
 * setAngleAnimation both go through a static AnimatedProperty bound to the angle and
 * angleAnimation fields. glTransformElementSync copies both of them onto the GLRotateElement
 * created for this element.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLRotateElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLTransformElement;

public class RotateElement extends TransformElement {

  private static final AnimatedProperty<RotateElement> animatedAngle =
      new AnimatedProperty<RotateElement>() {

        @Override
        protected Animation loadAnimation(RotateElement _object) {
          return _object.angleAnimation;
        }

        @Override
        protected float loadValue(RotateElement _object) {
          return _object.angle;
        }

        @Override
        protected void saveAnimation(RotateElement _object, Animation _animation) {
          _object.angleAnimation = _animation;
        }

        @Override
        protected void saveValue(RotateElement _object, float _value) {
          _object.angle = _value;
        }

      };

  /**
   * Has no initializer, so it is 0 until setAngle is called.
   */
  float angle;

  Animation angleAnimation;

  /**
   * Takes the child's context so the wrapper and the child share one context, then installs the
   * child.
   */
  public RotateElement(Element _child) {
    this(_child.context);
    setChild(_child);
  }

  public RotateElement(QingyuContext _context) {
    super(_context);
  }

  @Override
  protected final GLTransformElement createGLTransformElement() {
    return new GLRotateElement(context.glContext());
  }

  private GLRotateElement glRotateElement() {
    return (GLRotateElement) glElement();
  }

  /**
   * The animation reaches the GL element through animatedAngle.glAnimation rather than as the raw
   * angleAnimation field.
   */
  @Override
  final void glTransformElementSync() {
    GLRotateElement glElement = glRotateElement();
    glElement.angle = angle;
    glElement.angleAnimation = animatedAngle.glAnimation(this);
  }

  public final void setAngle(float _angle) {
    animatedAngle.setValue(this, _angle);
  }

  public final void setAngleAnimation(Animation _animation) {
    animatedAngle.setAnimation(this, _animation);
  }

}
