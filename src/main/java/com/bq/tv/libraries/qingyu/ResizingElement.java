/*
 * Keeps an integer width and height for a positionable element and, when either one changes, gives
 * a registered listener a deferred resize notification through a Task created on the element's
 * context. updateWidth and updateHeight both go through updateSize and keep the other dimension as
 * it is.
 */
package com.bq.tv.libraries.qingyu;

public class ResizingElement extends PositionableElement {

  private int mHeight = 0;
  private Task mOnResizeTask;
  private OnResizeListener mResizeListener = null;
  private int mWidth = 0;

  public interface OnResizeListener {
    void onResizeElement(ResizingElement _resizingElement);
  }

  public ResizingElement(QingyuContext _context) {
    super(_context);
  }

  /**
   * Without a listener nothing is queued, so a resize made before setOnResizeListener is never
   * reported. The listener is checked again when the task runs, since it may be cleared in
   * between.
   */
  protected void elementResized() {
    if (mResizeListener != null) {
      // Replace any pending notification with a new one
      if (mOnResizeTask != null) {
        mOnResizeTask.cancel();
      }
      mOnResizeTask = new Task(context()) {
        @Override
        protected void execute() {
          if (mResizeListener != null) mResizeListener.onResizeElement(ResizingElement.this);
        }
      };
    }
  }

  public int getHeight() {
    return mHeight;
  }

  public int getWidth() {
    return mWidth;
  }

  public void setOnResizeListener(OnResizeListener _resizeListener) {
    mResizeListener = _resizeListener;
  }

  public void updateHeight(int _height) {
    updateSize(getWidth(), _height);
  }

  /**
   * A notification follows only a real change: calling updateSize(100, 50) twice stores the size
   * and reports it once.
   */
  public void updateSize(int _width, int _height) {
    if (mWidth != _width || mHeight != _height) {
      mWidth = _width;
      mHeight = _height;
      elementResized();
    }
  }

  public void updateWidth(int _width) {
    updateSize(_width, getHeight());
  }

}
