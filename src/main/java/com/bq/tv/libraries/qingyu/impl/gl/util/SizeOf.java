package com.bq.tv.libraries.qingyu.impl.gl.util;

/**
 * Sizes in bytes of primitive types, used for buffer sizes and strides.
 */
public final class SizeOf {
    /**
     * These hold the byte sizes of Java's float, int and short. They size direct buffers and the
     * renderer's stride.
     */
    public static int FLOAT;
    public static int INT;
    public static int SHORT;

    static {
        FLOAT = 4;
        INT = 4;
        SHORT = 2;
    }
}
