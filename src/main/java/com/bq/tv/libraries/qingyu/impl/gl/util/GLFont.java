/*
 * Gives the pixel width a string takes in a given TextPaint, using TextPaint.measureText.
 */
package com.bq.tv.libraries.qingyu.impl.gl.util;

import android.text.TextPaint;

/**
 * Text measuring for labels drawn into GL bitmaps.
 */
public class GLFont {

    /**
     * The width of the text in pixels when drawn with the paint.
     */
    public static float getFontlength(TextPaint paint, String text) {
        return paint.measureText(text);
    }
}
