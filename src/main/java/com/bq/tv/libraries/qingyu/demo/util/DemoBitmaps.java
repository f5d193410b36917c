package com.bq.tv.libraries.qingyu.demo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

public class DemoBitmaps {
    public static Bitmap newBox(int width, int height, int color) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Alpha is set after the color, replacing its alpha. 224 of 255 leaves the box about 88%
        // opaque.
        paint.setAlpha(224);
        Canvas canvas = new Canvas(image);
        // SRC replaces every pixel with transparent instead of blending over existing ones.
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        Rect rect = new Rect();
        rect.set(0, 0, width, height);
        canvas.drawRect(rect, paint);
        return image;
    }

    public static Bitmap newCircle(int radius, int color) {
        // The bitmap is a square of side 2 * radius. A radius of 10 gives 20 x 20.
        Bitmap image = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Paint paint1 = new Paint();
        paint1.setColor(color);
        paint1.setAntiAlias(true);
        paint1.setAlpha(224);
        Paint paint2 = new Paint();
        // -16777216 is opaque black in ARGB. Its alpha is then lowered to 224 as well.
        paint2.setColor(-16777216);
        paint2.setAntiAlias(true);
        paint2.setAlpha(224);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        // Goes from the outside in. Each colored disc of radius r*i/6 is overdrawn by a black disc
        // half a step smaller, leaving six rings. With r = 60 the first ring spans 55 to 60.
        for (int i = 6; i > 0; i--) {
            canvas.drawCircle((float) radius, (float) radius, (radius * i) / 6.0f, paint1);
            canvas.drawCircle((float) radius, (float) radius, (((float) radius) * (((float) i) - 0.5f)) / 6.0f, paint2);
        }
        return image;
    }
}
