/*
 * Builds display strings: a millisecond count with an " ms" suffix, or a rounded percentage, so
 * 0.256 becomes "26%".
 */
package com.bq.tv.libraries.qingyu.impl.common;

public class Format {

   public static String millis(int timeInMs) {
      return (timeInMs + " ms");
   }

   public static String percent(float percent) {
      return (Math.round(100 * percent) + "%");
   }

   public static String percent(long count, long total) {
      // A zero total reports 100% and avoids dividing by zero.
      if (total == 0) {
         return percent(1f);
      }
      return percent((float) count / total);
   }
}
