/*
 * Makes power-of-two copies of bitmaps. potCopy rounds each side up and fills the extra area by
 * stretching the source's last column, last row and corner pixel. One Canvas per thread is reused
 * for this work, and it is pointed at a 1x1 bitmap afterward so it no longer holds the result.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bq.tv.libraries.qingyu.impl.gl.util.Pot;

public class QingyuBitmaps {
    private static final ThreadLocal<Canvas> canvasThreadLocal;
    private static final Bitmap nullBitmap;
    private static final Paint srcPaint;

    static class CanvasThreadLocal extends ThreadLocal<Canvas> {
        protected Canvas initialValue() {
            return new Canvas();
        }
    }

    static {
        nullBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        srcPaint = new Paint() {
        };
        canvasThreadLocal = new CanvasThreadLocal();
    }

    public static boolean isPot(Bitmap bitmap) {
        return isPot(bitmap.getWidth()) && isPot(bitmap.getHeight());
    }

    /**
     * True only when exactly one bit is set: 64 gives true, 96 gives false, and 0 gives false.
     */
    private static boolean isPot(int n) {
        return Integer.bitCount(n) == 1;
    }


    /**
     * Smallest power of two not below n, as for textures. For 100: highestOneBit(99) is 64,
     * shifted to 128. For 64: highestOneBit(63) is 32, shifted to 64.
     */
    private static int nearestPot(int n) {
        return Pot.nearestPot(n);
    }


    public static Bitmap potCopy(Bitmap source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int potWidth = nearestPot(source.getWidth());
        int potHeight = nearestPot(source.getHeight());
        // Already power of two on both sides: createBitmap(source) is returned without drawing.
        if (potWidth == sourceWidth && potHeight == sourceHeight) {
            return Bitmap.createBitmap(source);
        }
        // For a 100x64 source, the destination is 128x64. The source is drawn at the origin, then
        // column 99 is stretched over x 100 to 128; no row or corner fill is needed.
        Bitmap destination = Bitmap.createBitmap(potWidth, potHeight, source.getConfig());
        Canvas canvas = canvasThreadLocal.get();
        canvas.setBitmap(destination);
        canvas.drawBitmap(source, 0.0f, 0.0f, srcPaint);
        // Stretch the last column / row / corner pixel into the padding area
        if (potWidth != sourceWidth) {
            canvas.drawBitmap(source, new Rect(source.getWidth() - 1, 0, source.getWidth(), source.getHeight()), new Rect(source.getWidth(), 0, destination.getWidth(), source.getHeight()), srcPaint);
        }
        if (potHeight != sourceHeight) {
            canvas.drawBitmap(source, new Rect(0, source.getHeight() - 1, source.getWidth(), source.getHeight()), new Rect(0, source.getHeight(), source.getWidth(), destination.getHeight()), srcPaint);
        }
        // The corner is filled only when both width and height were padded.
        if (!(potWidth == sourceWidth || potHeight == sourceHeight)) {
            canvas.drawBitmap(source, new Rect(source.getWidth() - 1, source.getHeight() - 1, source.getWidth(), source.getHeight()), new Rect(source.getWidth(), source.getHeight(), destination.getWidth(), destination.getHeight()), srcPaint);
        }
        // Unbinds destination from the shared per-thread Canvas.
        canvas.setBitmap(nullBitmap);
        return destination;
    }
}
