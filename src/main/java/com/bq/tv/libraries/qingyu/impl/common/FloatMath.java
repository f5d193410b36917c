package com.bq.tv.libraries.qingyu.impl.common;

/**
 * Additional floating point math functions, complementing what
 * {@link android.util.FloatMath} provides.
 * Methods within this class adhere to the naming convention of
 * {@link android.util.FloatMath}.
 */
public final class FloatMath {

   /**
    * Time 0 gives startV and time 1 gives endV, for example lerp(2, 6, 0.25) = 3; time is not
    * clamped.
    */
   public static float lerp(float startV, float endV, float time) {
      return (startV + time * (endV - startV));
   }
}
