/*
 * Animation that never finishes and swings between startValue and endValue along a sine wave,
 * advancing the phase by π times drawTimeDelta on each update.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

import com.bq.tv.libraries.qingyu.impl.common.FloatMath;

public class GLDebugAnimation extends GLAnimation {

   private float period;
   private final float startValue;
   private final float endValue;

   public GLDebugAnimation(GLQingyuContext context, float startValue, float endValue) {
      super(context);
      this.startValue = startValue;
      this.endValue = endValue;
   }

   @Override
   public boolean isFinished() {
      return false;
   }

   @Override
   final void updateAnimatedValue() {
      period += Math.PI * context.drawTimeDelta;
      period %= 2 * Math.PI;
      // Maps sin's range of −1 to 1 onto 0 to 1, so phase 0 gives the midpoint.
      setAnimatedValue(FloatMath.lerp(startValue, endValue, 0.5f * (1 + (float) Math.sin(
            period))));
   }
}
