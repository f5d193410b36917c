package com.bq.tv.libraries.qingyu.demo.util;

public class DemoStrings {
    public static String duration(float duration) {
        return new StringBuilder(String.valueOf(duration)).append(" seconds").toString();
    }

    public static String percent(float ratio) {
        // Rounds to the nearest percent: 0.125 gives "13%", 1.5 gives "150%".
        return new StringBuilder(String.valueOf(Math.round(100.0f * ratio))).append("%").toString();
    }
}
