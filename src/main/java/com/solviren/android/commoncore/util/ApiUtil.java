/*
 * Static check for whether the device runs Android API 17, Jelly Bean MR1, or newer.
 */
package com.solviren.android.commoncore.util;

import android.os.Build;

public final class ApiUtil {
    private ApiUtil() { }

    public static boolean hasJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
