package com.solviren.android.commoncore.util;

public final class ContainerUtil {
    private ContainerUtil() { }

    /**
     * True when the array itself or any of its elements is null.
     */
    public static boolean isOrContainsNull(Object[] objects) {
        if (objects == null) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
}
