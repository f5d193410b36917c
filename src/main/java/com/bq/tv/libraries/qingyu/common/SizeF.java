/*
 * Float counterpart of Size, with public width and height, value equality and a string form, but
 * no set method.
 */
package com.bq.tv.libraries.qingyu.common;

public final class SizeF {
    public float height;
    public float width;

    public boolean equals(Object other) {
        if ((other instanceof SizeF) && isEqualTo((SizeF) other)) {
            return true;
        }
        return false;
    }

    public boolean isEqualTo(SizeF other) {
        // Compares with ==, so a NaN width or height makes a SizeF unequal even to itself, while
        // 0.0f and -0.0f count as equal.
        if (this.width == other.width && this.height == other.height) {
            return true;
        }
        return false;
    }

    public String toString() {
        return SizeF.class.getSimpleName() + "(" + this.width + ", " + this.height + ")";
    }
}
