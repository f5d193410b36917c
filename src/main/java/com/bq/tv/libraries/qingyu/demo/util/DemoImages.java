/*
 * An image whose bitmap comes from DemoBitmaps.newCircle. The bitmap is made at once when loading
 * starts, or later through a DelayedTask that can be cancelled before it runs.
 */
package com.bq.tv.libraries.qingyu.demo.util;

import android.graphics.Bitmap;

import com.bq.tv.libraries.qingyu.DelayedTask;
import com.bq.tv.libraries.qingyu.Image;
import com.bq.tv.libraries.qingyu.QingyuContext;

public class DemoImages {
    public static class Circle extends Image {
        final int color;
        private final float delayTime;
        private DelayedTask loadTask;
        final int radius;
        /**
         * Shared by all Circle instances; counts every bitmap unloaded so far.
         */
        private static int unloadCount;

        public Circle(QingyuContext context, int radius, int color) {
            // NaN marks no delay.
            this(context, radius, color, Float.NaN);
        }

        public Circle(QingyuContext context, int radius, int color, float delayTime) {
            super(context);
            this.radius = radius;
            this.color = color;
            this.delayTime = delayTime;
        }

        protected final void cancelLoadingBitmap() {
            if (this.loadTask != null) {
                this.loadTask.cancel();
                this.loadTask = null;
            }
        }

        protected final void startLoadingBitmap() {
            // isNaN is needed because NaN compares unequal to everything, including itself.
            if (Float.isNaN(this.delayTime)) {
                bitmapLoaded(DemoBitmaps.newCircle(this.radius, this.color));
            } else {
                // The task is kept so cancelLoadingBitmap can stop the pending load.
                this.loadTask = new DelayedTask(context(), this.delayTime) {
                    protected void execute() {
                        Circle.this.bitmapLoaded(DemoBitmaps.newCircle(Circle.this.radius, Circle.this.color));
                    }
                };
            }
        }

        protected final void unloadBitmap(Bitmap bitmap) {
            unloadCount++;
            // The bitmap is recycled here, so it must not be drawn after this call.
            bitmap.recycle();
            System.out.println("unloadBitmap, total no:" + unloadCount);
        }
    }
}
