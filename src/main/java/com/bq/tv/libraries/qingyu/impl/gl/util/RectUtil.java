/*
 * Compares two Rects field by field; both must be non-null, or a NullPointerException is thrown.
 */
package com.bq.tv.libraries.qingyu.impl.gl.util;

import android.graphics.Rect;

public class RectUtil {

    public static boolean equal(final Rect rect1, final Rect rect2) {

        if (rect1.left != rect2.left || rect1.top != rect2.top //
                || rect1.right != rect2.right || rect1.bottom != rect2.bottom) {

            return false;
        }

        return true;

    }

}
