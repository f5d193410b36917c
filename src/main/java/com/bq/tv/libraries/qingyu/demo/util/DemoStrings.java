/*
 * Formats demo labels, such as 0.256f as 26% after rounding and 1.5f as 1.5 seconds.
 */
package com.bq.tv.libraries.qingyu.demo.util;

public class DemoStrings {
    public static String duration(float duration) {
        return duration + " seconds";
    }

    public static String percent(float ratio) {
        return Math.round(100.0f * ratio) + "%";
    }
}
