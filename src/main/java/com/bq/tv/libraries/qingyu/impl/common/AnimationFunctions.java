/*
 * Pure static easing curves that map a time, normally 0 to 1, to progress, returning 0 at time 0
 * and 1 or very nearly 1 at time 1. EaseIn curves start slow, EaseOut curves end slow, and
 * EaseInOut curves pass through 0.5 at the midpoint. Input is not clamped.
 */
package com.bq.tv.libraries.qingyu.impl.common;

/**
 * A set of easing functions for animations. Each maps a time in [0, 1] to an
 * animation progress value.
 */
public class AnimationFunctions {

   public static float cubicEaseIn(float time) {
      return time * time * time;
   }

   public static float cubicEaseInOut(float time) {
      // The lower half is 4t³, so time 0.5 gives 0.5; the upper half shifts to t−1 and returns 1 +
      // 4(t−1)³, which also gives 0.5 there and 1 at time 1.
      if (time < 0.5f) {
         return time * (time * (4 * time));
      }
      time -= 1;
      return (1 + (time * time * (2 * (time * 2))));
   }

   public static float cubicEaseOut(float time) {
      time -= 1;
      return (1 + time * time * time);
   }

   public static float easeIn(float time) {
      // Uses only the first half of easeInOut: time 1 reads easeInOut(0.5) = 0.5, which doubles to
      // 1.
      return (2 * (easeInOut(time / 2)));
   }

   public static float easeInOut(float time) {
      // This is 3t² − 2t³, with zero slope at both 0 and 1.
      return (time * time * (3 - 2 * time));
   }

   public static float easeOut(float time) {
      // Uses the second half of easeInOut: time 0 reads 0.5, which gives 0; time 1 reads 1, which
      // gives 1.
      return (2 * (easeInOut((time + 1) / 2)) - 1);
   }

   public static float quadraticEaseIn(float time) {
      return (time * time);
   }

   public static float quadraticEaseInOut(float time) {
      // The two halves, 2t² and −1 + 4t − 2t², both give 0.5 at time 0.5.
      if (time < 0.5f) {
         return time * (2 * time);
      }
      return (-1 + time * (4 - 2 * time));
   }

   public static float quadraticEaseOut(float time) {
      return (time * (2 - time));
   }

   public static float quarticEaseIn(float time) {
      return (time * (time * (time * time)));
   }

   public static float quarticEaseInOut(float time) {
      if (time < 0.5f) {
         return time * (time * (time * (8 * time)));
      }

      time -= 1;

      return (1 - (time * (time * (time * (8 * time)))));
   }

   public static float quarticEaseOut(float time) {
      time -= 1;
      return (1 - (time * (time * (time * time))));
   }

   public static float quinticEaseIn(float time) {
      return (time * (time * (time * (time * time))));
   }

   public static float quinticEaseInOut(float time) {
      if (time < 0.5f) {
         return time * (time * (time * (time * (16 * time))));
      }

      time -= 1;

      return (1 + (time *
            (time *
                  (time *
                        (time * (16 * time))))));
   }

   public static float quinticEaseOut(float time) {
      time -= 1;
      return (1 + (time * (time * (time * (time * time)))));
   }

   public static float sinusoidalEaseIn(float time) {
      // This package has its own FloatMath class, so the qualified name is needed to reach the
      // Android one.
      return (1 - (android.util.FloatMath.cos(1.570796f * time)));
   }

   public static float sinusoidalEaseInOut(float time) {
      // At time 1 the cosine is about −1, so the result is about 0.5 × 2 = 1.
      return (0.5f * (1 - (android.util.FloatMath.cos(3.141593f * time))));
   }

   public static float sinusoidalEaseOut(float time) {
      return android.util.FloatMath.sin(1.570796f * time);
   }
}
