/*
 * Time-based animation that moves toward each new target over a set duration and timing curve,
 * bridging UI-side calls to a GLTransition. Attach, update and detach events only set flags and
 * request a sync. animationSync then replays those flags on the GL transition in a fixed order.
 * The GL side reports finishes back through glOnFinishTrigger, animationSyncBack checks that they
 * belong to the current attachment, and animationPostSync finally calls onFinish.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLAnimation;
import com.bq.tv.libraries.qingyu.impl.gl.GLTransition;
import com.google.common.base.Preconditions;

public class Transition extends Animation {

  public static enum Timing {
    LINEAR, EASE_IN_OUT, EASE_IN, EASE_OUT, QUADRATIC_EASE_IN_OUT, QUADRATIC_EASE_IN, QUADRATIC_EASE_OUT, CUBIC_EASE_IN_OUT, CUBIC_EASE_IN, CUBIC_EASE_OUT, QUARTIC_EASE_IN_OUT, QUARTIC_EASE_IN, QUARTIC_EASE_OUT, QUINTIC_EASE_IN_OUT, QUINTIC_EASE_IN, QUINTIC_EASE_OUT, SINUSOIDAL_EASE_IN_OUT, SINUSOIDAL_EASE_IN, SINUSOIDAL_EASE_OUT
  }

  /**
   * Counts attaches. glAttachCounter records this value at the sync that delivered the latest
   * attach, so a finish from an older attachment (counter 2 against 3, say) is ignored.
   */
  private int attachCounter;
  private boolean attachTrigger;
  private float attachValue;
  private boolean detachTrigger;
  private float duration = 0.3f;

  private int glAttachCounter;
  private boolean glOnFinishTrigger;
  private boolean onFinishTrigger;
  private Timing timing = Timing.EASE_OUT;
  private float updateDuration;
  private Timing updateTiming;
  private boolean updateTrigger;
  private float updateValue;

  public Transition(QingyuContext _context, float _duration) {
    super(_context);
    setDuration(_duration);
  }

  public Transition(QingyuContext _context, Timing _timing) {
    super(_context);
    setTiming(_timing);
  }

  public Transition(QingyuContext _context, Timing _timing, float _duration) {
    super(_context);
    setTiming(_timing);
    setDuration(_duration);
  }

  public Transition(QingyuContext _context) {
    super(_context);
  }

  @Override
  final void animationDidAttach(float _value) {
    attachValue = _value;
    attachTrigger = true;
    ++attachCounter;
    setNeedsSync();
  }

  /**
   * Duration and timing are captured now, so changing them after this call affects only the next
   * update. A pending finish is dropped because the target has moved.
   */
  @Override
  final void animationDidUpdate(float _targetValue) {
    onFinishTrigger = false;
    updateValue = _targetValue;
    updateDuration = duration;
    updateTiming = timing;
    updateTrigger = true;
    setNeedsSync();
  }

  @Override
  final void animationPostSync() {
    if (onFinishTrigger) {
      onFinishTrigger = false;
      onFinish();
    }
  }

  @Override
  final void animationSync() {
    GLTransition glTransition = glTransition();
    // A detach recorded before a re-attach is replayed first, so the GL side detaches the old run
    // and then attaches and updates the new one. Without a re-attach, the detach is sent last.
    if (detachTrigger && attachTrigger) {
      detachTrigger = false;
      glTransition.willDetach();
    }
    if (attachTrigger) {
      attachTrigger = false;
      glTransition.didAttach(attachValue);
      glAttachCounter = attachCounter;
    }
    if (updateTrigger) {
      updateTrigger = false;
      glTransition.duration = updateDuration;
      glTransition.timing = updateTiming;
      glTransition.didUpdate(updateValue);
    }
    if (detachTrigger) {
      detachTrigger = false;
      glTransition.willDetach();
    }
  }

  @Override
  final void animationSyncBack() {
    if (glOnFinishTrigger) {
      glOnFinishTrigger = false;
      // Only report the finish if it belongs to the current attachment
      if (isAttached() && glAttachCounter == attachCounter && !onFinishTrigger) {
        onFinishTrigger = true;
        setNeedsPostSync();
      }
    }
  }

  /**
   * If the attach has not yet reached the GL side, clearing it is enough and no detach is sent.
   */
  @Override
  final void animationWillDetach() {
    onFinishTrigger = false;
    if (!attachTrigger) {
      detachTrigger = true;
    }
    attachTrigger = false;
    updateTrigger = false;
    setNeedsSync();
  }

  /**
   * The GL onFinish sets its flag only once; animationSyncBack clears it, and a second finish
   * before then adds nothing.
   */
  @Override
  final GLAnimation createGLAnimation() {
    return new GLTransition(context.glContext()) {
      @Override
      protected void onAnimatedValueChange() {
        Transition.this.setNeedsSyncBack();
      }

      @Override
      protected void onFinish() {
        if (!Transition.this.glOnFinishTrigger) {
          Transition.this.glOnFinishTrigger = true;
          Transition.this.setNeedsSyncBack();
        }
      }
    };
  }

  public final float duration() {
    return duration;
  }

  private GLTransition glTransition() {
    return (GLTransition) glAnimation();
  }

  protected void onFinish() {
  }

  public final void setDuration(float _duration) {
    // Negative durations are ignored: setDuration(-1) keeps the previous value, which is 0.3 by
    // default.
    if (_duration >= 0.0f) {
      duration = _duration;
    }
  }

  public final void setTiming(Timing _timing) {
    Preconditions.checkNotNull(_timing);
    timing = _timing;
  }

  public final Timing timing() {
    return timing;
  }

}
