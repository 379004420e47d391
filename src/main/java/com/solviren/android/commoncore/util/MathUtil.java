package com.solviren.android.commoncore.util;

public final class MathUtil {
    private MathUtil() { }

    /**
     * True when value lies outside [min, max]; both bounds are inside.
     */
    public static boolean outOfRange(float value, float min, float max) {
        return value < min || value > max;
    }

    /**
     * 1 for positive values, -1 for negative ones and 0 for zero.
     */
    public static int sign(float value) {
        return (int) Math.signum(value);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
