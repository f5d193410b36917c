/*
 * Filter that clips its single child to a rectangle given by left, top, right and bottom edges.
 * Each edge can carry its own animation. Every edge has a static AnimatedProperty that stores a
 * float into an int field, with a separate Animation field beside it, and the public setters write
 * through these properties. glFilterElementSync copies all four edges and their animations to the
 * GLScissorElement. The edges are stored exactly as given, and no ordering between them is
 * enforced here.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLFilterElement;
import com.bq.tv.libraries.qingyu.impl.gl.GLScissorElement;

public class ScissorElement extends FilterElement<Element> {

  /**
   * AnimatedProperty works in floats, so each saveValue narrows with an (int) cast, which
   * truncates toward zero: 10.7 is stored as 10 and -2.5 as -2.
   */
  private static final AnimatedProperty<ScissorElement> animatedLeft =
      new AnimatedProperty<ScissorElement>() {

        @Override
        protected Animation loadAnimation(ScissorElement _object) {
          return _object.leftAnimation;
        }

        @Override
        protected float loadValue(ScissorElement _object) {
          return _object.left;
        }

        @Override
        protected void saveAnimation(ScissorElement _object, Animation _animation) {
          _object.leftAnimation = _animation;
        }

        @Override
        protected void saveValue(ScissorElement _object, float _value) {
          _object.left = (int) _value;
        }

      };

  private static final AnimatedProperty<ScissorElement> animatedTop =
      new AnimatedProperty<ScissorElement>() {

        @Override
        protected Animation loadAnimation(ScissorElement _object) {
          return _object.topAnimation;
        }

        @Override
        protected float loadValue(ScissorElement _object) {
          return _object.top;
        }

        @Override
        protected void saveAnimation(ScissorElement _object, Animation _animation) {
          _object.topAnimation = _animation;
        }

        @Override
        protected void saveValue(ScissorElement _object, float _value) {
          _object.top = (int) _value;
        }

      };

  private static final AnimatedProperty<ScissorElement> animatedRight =
      new AnimatedProperty<ScissorElement>() {

        @Override
        protected Animation loadAnimation(ScissorElement _object) {
          return _object.rightAnimation;
        }

        @Override
        protected float loadValue(ScissorElement _object) {
          return _object.right;
        }

        @Override
        protected void saveAnimation(ScissorElement _object, Animation _animation) {
          _object.rightAnimation = _animation;
        }

        @Override
        protected void saveValue(ScissorElement _object, float _value) {
          _object.right = (int) _value;
        }

      };

  private static final AnimatedProperty<ScissorElement> animatedBottom =
      new AnimatedProperty<ScissorElement>() {

        @Override
        protected Animation loadAnimation(ScissorElement _object) {
          return _object.bottomAnimation;
        }

        @Override
        protected float loadValue(ScissorElement _object) {
          return _object.bottom;
        }

        @Override
        protected void saveAnimation(ScissorElement _object, Animation _animation) {
          _object.bottomAnimation = _animation;
        }

        @Override
        protected void saveValue(ScissorElement _object, float _value) {
          _object.bottom = (int) _value;
        }

      };

  /**
   * Until they are set, all four edges are 0, so left equals right and top equals bottom.
   */
  int left;
  int top;
  int right;
  int bottom;

  /**
   * Each is written only by its property's saveAnimation and stays null until then.
   * glFilterElementSync converts it with Animation.glAnimationOrNull.
   */
  Animation leftAnimation;
  Animation topAnimation;
  Animation rightAnimation;
  Animation bottomAnimation;

  public ScissorElement(Element _child) {
    this(_child.context);
    setChild(_child);
  }

  /**
   * Installs the child first, then applies the edges in left, top, right, bottom order through the
   * animated setters.
   */
  public ScissorElement(Element _child, int _left, int _top, int _right, int _bottom) {
    this(_child);
    setLeftTopRightBottom(_left, _top, _right, _bottom);
  }

  public ScissorElement(QingyuContext _context) {
    super(_context);
  }

  @Override
  final GLFilterElement createGLFilterElement() {
    return new GLScissorElement(context.glContext());
  }

  final GLScissorElement glScissorElement() {
    return (GLScissorElement) glElement();
  }

  /**
   * Unlike the transform elements, this reads the animations straight from the fields and converts
   * them with Animation.glAnimationOrNull, not through each property's glAnimation.
   */
  @Override
  final void glFilterElementSync() {
    GLScissorElement glScissor = glScissorElement();
    glScissor.left = left;
    glScissor.top = top;
    glScissor.right = right;
    glScissor.bottom = bottom;
    glScissor.leftAnimation = Animation.glAnimationOrNull(leftAnimation);
    glScissor.topAnimation = Animation.glAnimationOrNull(topAnimation);
    glScissor.rightAnimation = Animation.glAnimationOrNull(rightAnimation);
    glScissor.bottomAnimation = Animation.glAnimationOrNull(bottomAnimation);
  }

  /**
   * Reads through animatedRight and casts the float result back to int.
   */
  public final int right() {
    return (int) animatedRight.value(this);
  }

  public final void setBottom(int _bottom) {
    animatedBottom.setValue(this, _bottom);
  }

  public final void setLeft(int _left) {
    animatedLeft.setValue(this, _left);
  }

  /**
   * Each edge goes through its own setter, so this makes four separate property updates rather
   * than one combined change.
   */
  public final void setLeftTopRightBottom(int _left, int _top, int _right, int _bottom) {
    setLeft(_left);
    setTop(_top);
    setRight(_right);
    setBottom(_bottom);
  }

  public final void setRight(int _right) {
    animatedRight.setValue(this, _right);
  }

  public final void setRightAnimation(Animation _animation) {
    animatedRight.setAnimation(this, _animation);
  }

  public final void setTop(int _top) {
    animatedTop.setValue(this, _top);
  }

}
