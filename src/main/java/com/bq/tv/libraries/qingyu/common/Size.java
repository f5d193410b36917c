/*
 * Mutable pair of int width and height with value equality and a readable string form.
 */
package com.bq.tv.libraries.qingyu.common;

public class Size {
    public int height;
    public int width;

    public boolean equals(Object other) {
        if ((other instanceof Size) && isEqualTo((Size) other)) {
            return true;
        }
        return false;
    }

    /**
     * other must not be null: the field read throws NullPointerException, unlike equals, where
     * instanceof rejects null first.
     */
    public boolean isEqualTo(Size other) {
        if (this.width == other.width && this.height == other.height) {
            return true;
        }
        return false;
    }

    public void set(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    public String toString() {
        // Width comes first, so width 640 and height 480 print as Size(640, 480).
        return Size.class.getSimpleName() + "(" + this.width + ", " + this.height + ")";
    }
}
