/*
 * Allocates direct, native-order buffers to hand to OpenGL; the float and int variants size the
 * bytes as element count times four.
 */
package com.bq.tv.libraries.qingyu.impl.gl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class GLBuffers {
    public static ByteBuffer newByteBuffer(int bytes) {
        return ByteBuffer.allocateDirect(bytes).order(
                ByteOrder.nativeOrder());
    }

    public static FloatBuffer newFloatBuffer(int size) {
        return newByteBuffer(size * SizeOf.FLOAT).asFloatBuffer();
    }

    public static IntBuffer newIntBuffer(int size) {
        return newByteBuffer(size * SizeOf.INT).asIntBuffer();
    }

}
