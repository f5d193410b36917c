package com.bq.tv.libraries.qingyu.impl.gl.util;

/**
 * Pot represents a small toolkit for dealing with power-of-two conditions and
 * calculations.
 */
public final class Pot {

    public static boolean isPot(int value) {
        // Exactly one set bit means a power of two. Zero has no set bits and returns false.
        int numberOfOnes = Integer.bitCount(value);
        if (numberOfOnes == 1) {
            // Power of 2, according to bit count
        } else {
            // Not power of 2
            return false;
        }

        return true;
    }

    /**
     * Rounds v up to a power of two.
     */
    public static int nearestPot(int v) {
        // For example, 5 gives highestOneBit(4) << 1 = 8, and 8 stays 8 because 7 rounds up to 8.
        // For 1 the shift gives 0, so the result is 1.
        return Math.max(1, Integer.highestOneBit(v - 1) << 1);
    }
}
