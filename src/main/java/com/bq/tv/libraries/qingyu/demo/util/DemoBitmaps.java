/*
 * Builds demo bitmaps on an ARGB_8888 canvas: a filled rectangle, and a disc of concentric rings
 * alternating between a given color and black.
 */
package com.bq.tv.libraries.qingyu.demo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

public class DemoBitmaps {
    public static Bitmap newBox(int width, int height, int color) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Setting alpha after the color replaces the color's own alpha, so the fill is 224 of 255
        // opaque.
        paint.setAlpha(224);
        Canvas canvas = new Canvas(image);
        // Clearing with color 0 in SRC mode makes every pixel fully transparent before drawing.
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        Rect rect = new Rect();
        rect.set(0, 0, width, height);
        canvas.drawRect(rect, paint);
        return image;
    }

    public static Bitmap newCircle(int radius, int color) {
        // A square twice the radius wide, so a circle centred at (radius, radius) just fits.
        Bitmap image = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Paint colorPaint = new Paint();
        colorPaint.setColor(color);
        colorPaint.setAntiAlias(true);
        colorPaint.setAlpha(224);
        Paint blackPaint = new Paint();
        // Opaque black, whose alpha is then lowered to 224 as well.
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setAlpha(224);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        // Draws from the largest radius down, each smaller disc painting over the last; with
        // radius 60 the radii run colored 60, black 55, colored 50, down to colored 10 and black
        // 5, giving rings 5 pixels wide.
        for (int i = 6; i > 0; i--) {
            canvas.drawCircle(radius, radius, (radius * i) / 6.0f, colorPaint);
            canvas.drawCircle(radius, radius, radius * (i - 0.5f) / 6.0f, blackPaint);
        }
        return image;
    }
}
