/*
 * Collects rectangles from frame, frameColors and texFrame into a float array, then copies them
 * into a direct buffer for one glDrawArrays call per flush. init must run first, pointing the
 * vertex, color and texture coordinate arrays at that shared buffer with a 32-byte stride. Callers
 * set the three public fields and call draw once per rectangle, then call flush to emit the batch.
 * draw flushes on its own once 1024 rectangles are pending. didFlush lets subclasses react after
 * each non-empty flush.
 */
package com.bq.tv.libraries.qingyu.impl.gl.util;

import android.graphics.RectF;
import android.opengl.GLES10;

import com.bq.tv.libraries.qingyu.impl.gl.GLFrameColors;

import java.nio.FloatBuffer;

/**
 * Batches axis-aligned rectangles into an interleaved vertex array and draws
 * them as triangles (two per rectangle) on flush.
 */
public class GLRenderer {

    public final RectF frame = new RectF();
    public final GLFrameColors frameColors = new GLFrameColors();
    public final RectF texFrame = new RectF();

    /**
     * Called after each flush that drew the batched rectangles.
     */
    protected void didFlush() {

    }

    /* Bytes per vertex: position, color, texture coordinates. */
    private static final int STRIDE = 2 * SizeOf.FLOAT + 4 * SizeOf.FLOAT + 2
            * SizeOf.FLOAT;

    /**
     * At most 1024 rectangles, each as 6 vertices of 8 floats.
     */
    final FloatBuffer buffer = GLBuffers.newFloatBuffer(6 * 8 * 1024);
    /**
     * Staging copy of the vertices; arrayIndex is the next free float and grows by 48 per
     * rectangle, up to 49152 at 1024 rectangles.
     */
    final float[] array = new float[6 * 8 * 1024];
    int arrayIndex = 0;

    /**
     * The number of vertices to draw.
     */
    int elementCount;

    /**
     * The number of rectangles drawn since the last flush.
     */
    int rectCount;

    float[] vertices = { 100, 100, 100, 400, 400, 100, 400, 100, 100, 400, 400, 400 };
    float[] textureCoordinates = { 0, 0, 0, 1, 1, 0, 1, 0, 0, 1, 1, 1 };

    public final void draw() {

        // Flushing first keeps the next 48 writes inside the 49152-float array.
        if (rectCount == 1024) {
            flush(); // Implicitly resets rectCount
        }

        // Each vertex is 8 floats (x, y, red, green, blue, alpha, u, v), matching the float
        // offsets that init gives the three pointers.
        array[arrayIndex] = frame.left;
        array[arrayIndex + 1] = frame.top;

        array[arrayIndex + 2] = frameColors.topLeftColor.red;
        array[arrayIndex + 3] = frameColors.topLeftColor.green;
        array[arrayIndex + 4] = frameColors.topLeftColor.blue;
        array[arrayIndex + 5] = frameColors.topLeftColor.alpha;

        array[arrayIndex + 6] = texFrame.left;
        array[arrayIndex + 7] = texFrame.top;

        array[arrayIndex + 8] = frame.left;
        array[arrayIndex + 9] = frame.bottom;

        array[arrayIndex + 10] = frameColors.bottomLeftColor.red;
        array[arrayIndex + 11] = frameColors.bottomLeftColor.green;
        array[arrayIndex + 12] = frameColors.bottomLeftColor.blue;
        array[arrayIndex + 13] = frameColors.bottomLeftColor.alpha;

        array[arrayIndex + 14] = texFrame.left;
        array[arrayIndex + 15] = texFrame.bottom;

        array[arrayIndex + 16] = frame.right;
        array[arrayIndex + 17] = frame.top;

        array[arrayIndex + 18] = frameColors.topRightColor.red;
        array[arrayIndex + 19] = frameColors.topRightColor.green;
        array[arrayIndex + 20] = frameColors.topRightColor.blue;
        array[arrayIndex + 21] = frameColors.topRightColor.alpha;

        array[arrayIndex + 22] = texFrame.right;
        array[arrayIndex + 23] = texFrame.top;

        // The second triangle repeats top-right and bottom-left and adds bottom-right, so each
        // rectangle takes 6 vertices and no index buffer is needed.
        array[arrayIndex + 24] = frame.right;
        array[arrayIndex + 25] = frame.top;

        array[arrayIndex + 26] = frameColors.topRightColor.red;
        array[arrayIndex + 27] = frameColors.topRightColor.green;
        array[arrayIndex + 28] = frameColors.topRightColor.blue;
        array[arrayIndex + 29] = frameColors.topRightColor.alpha;

        array[arrayIndex + 30] = texFrame.right;
        array[arrayIndex + 31] = texFrame.top;

        array[arrayIndex + 32] = frame.left;
        array[arrayIndex + 33] = frame.bottom;

        array[arrayIndex + 34] = frameColors.bottomLeftColor.red;
        array[arrayIndex + 35] = frameColors.bottomLeftColor.green;
        array[arrayIndex + 36] = frameColors.bottomLeftColor.blue;
        array[arrayIndex + 37] = frameColors.bottomLeftColor.alpha;

        array[arrayIndex + 38] = texFrame.left;
        array[arrayIndex + 39] = texFrame.bottom;

        array[arrayIndex + 40] = frame.right;
        array[arrayIndex + 41] = frame.bottom;

        array[arrayIndex + 42] = frameColors.bottomRightColor.red;
        array[arrayIndex + 43] = frameColors.bottomRightColor.green;
        array[arrayIndex + 44] = frameColors.bottomRightColor.blue;
        array[arrayIndex + 45] = frameColors.bottomRightColor.alpha;

        array[arrayIndex + 46] = texFrame.right;
        array[arrayIndex + 47] = texFrame.bottom;

        // Example: after three rectangles arrayIndex is 144, elementCount 18 and rectCount 3.
        arrayIndex += 48;
        elementCount += 6;
        ++rectCount;
    }

    public final void flush() {
        // An empty batch issues no draw call and does not call didFlush.
        if (elementCount != 0) {

            /* All the parameters are already set up for us */
            buffer.put(array, 0, arrayIndex).rewind();

            // The put copies arrayIndex floats from index 0, and rewind returns the position to 0,
            // so each flush overwrites the buffer from its start. elementCount counts vertices,
            // six per rectangle.
            GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, elementCount);

            // Counters reset only after the draw, so the next draw starts a new batch at index 0.
            arrayIndex = 0;
            elementCount = 0;
            rectCount = 0;

            didFlush();
        }
    }

    public final void init() {
        /*
         * Point the vertex, color and texture coordinate arrays into the
         * interleaved buffer and enable them.
         */
        buffer.position(0);
        // The buffer positions are in floats (0 for position, 2 for color, 6 for texture
        // coordinates), and STRIDE is 32 bytes, one 8-float vertex.
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, STRIDE, buffer);

        buffer.position(2);
        GLES10.glColorPointer(4, GLES10.GL_FLOAT, STRIDE, buffer);

        buffer.position(6);
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, STRIDE, buffer);

        // Reset so that put in flush writes from the first float.
        buffer.position(0);

        // With all three arrays enabled, each draw takes position, color and texture data from the
        // buffer.
        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
    }
}
