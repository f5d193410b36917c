/*
 * Reads the padding, interior bounds and colors out of a bitmap's nine-patch chunk, in native byte
 * order. createFor returns null when the bitmap has no chunk, or when the chunk does not have
 * exactly two x divs and two y divs. Otherwise it fills paddingRect, interiorRect and colors from
 * fixed offsets in the chunk.
 */
package com.bq.tv.libraries.qingyu.impl.gl.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bq.tv.libraries.qingyu.impl.gl.GLLog;
import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class NinePatchData {

    public final Rect interiorRect = new Rect();
    public final Rect paddingRect = new Rect();

    public int[] colors;

    public static NinePatchData createFor(Bitmap bitmap) {
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        if (ninePatchChunk == null) {
            return null;
        } else {

            if (GLLog.debugLoggable()) {
                GLLog.debug("Decoding ninePatchChunk, bitmap size: " + //
                        bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            NinePatchData data = new NinePatchData();
            ByteBuffer buffer = ByteBuffer.wrap(ninePatchChunk).order(
                    ByteOrder.nativeOrder());

            IntBuffer ibuffer = buffer.asIntBuffer();
            // The counts are single bytes at offsets 1, 2 and 3, read through the byte buffer,
            // while the int view is used for the four-byte fields.
            int xDivCount = buffer.get(1);
            int yDivCount = buffer.get(2);
            int colorCount = buffer.get(3);

            if (GLLog.debugLoggable()) {
                GLLog.debug("xDivCount: " + xDivCount);
                GLLog.debug("yDivCount: " + yDivCount);
                GLLog.debug("colorCount: " + colorCount);
            }

            /*
             * Only chunks with exactly two x divs and two y divs are handled;
             * anything else yields null.
             */
            if (xDivCount == 2) {
                Preconditions.checkArgument(xDivCount == 2,
                        "xDivCount: " + xDivCount + ", expected: 2");

                if (yDivCount == 2) {
                    Preconditions.checkArgument(yDivCount == 2,
                            "yDivCount: " + yDivCount + ", expected: 2");

                    // Byte offset 12 in the chunk
                    ibuffer.position(3);

                    // Fields are assigned by name, so the stored order left, right, top, bottom
                    // needs no reordering into the Rect.
                    data.paddingRect.left = ibuffer.get();
                    data.paddingRect.right = ibuffer.get();
                    data.paddingRect.top = ibuffer.get();
                    data.paddingRect.bottom = ibuffer.get();

                    if (GLLog.debugLoggable()) {
                        GLLog.debug("padding: " + data.paddingRect);
                    }

                    // Byte offset 32 in the chunk
                    ibuffer.position(8);

                    // The interior bounds come from ints 8 to 11, in the same left, right, top,
                    // bottom order as the padding.
                    data.interiorRect.left = ibuffer.get();
                    data.interiorRect.right = ibuffer.get();
                    data.interiorRect.top = ibuffer.get();
                    data.interiorRect.bottom = ibuffer.get();

                    if (GLLog.debugLoggable()) {
                        GLLog.debug("interior: " + data.interiorRect);
                    }

                    // One int per color, read from int 12 onward; ibuffer.get throws
                    // BufferUnderflowException if the chunk is shorter than 48 + 4 * colorCount
                    // bytes.
                    data.colors = new int[colorCount];

                    // Byte offset 48 in the chunk
                    ibuffer.position(12);
                    ibuffer.get(data.colors);

                    return data;
                }
            }
            return null;
        }
    }
}
