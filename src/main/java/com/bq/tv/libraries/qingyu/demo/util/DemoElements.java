/*
 * Factory helpers that build demo elements from the library's element wrappers: colored solids
 * that are either framed or offset, and circles backed by a generated image.
 */
package com.bq.tv.libraries.qingyu.demo.util;

import com.bq.tv.libraries.qingyu.ColorElement;
import com.bq.tv.libraries.qingyu.Element;
import com.bq.tv.libraries.qingyu.FrameElement;
import com.bq.tv.libraries.qingyu.OffsetElement;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.bq.tv.libraries.qingyu.RawImageElement;
import com.bq.tv.libraries.qingyu.SolidElement;

public class DemoElements {
    public static Element newBox(QingyuContext context, int size, int color) {
        return newBox(context, size, size, color);
    }

    public static Element newBox(QingyuContext context, int width, int height, int color) {
        // Bounds are centred on the origin using integer division, so an odd width of 5 gives -2
        // to 2, a span of 4.
        return new FrameElement(new ColorElement(new SolidElement(context), color), -width / 2, -height / 2, width / 2, height / 2);
    }

    public static Element newBox1(QingyuContext context, int x, int y, int color) {
        return new OffsetElement(new ColorElement(new SolidElement(context), color), x, y);
    }

    public static Element newCircle(QingyuContext context, int radius, int color) {
        // Uses the Circle constructor without a delay, so the bitmap is produced as soon as
        // loading starts.
        return new RawImageElement(new DemoImages.Circle(context, radius, color));
    }
}
