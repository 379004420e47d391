package com.solviren.android.commoncore.log;

/**
 * Reports handled exceptions. The crash-report service is not part of this build, so the
 * exception goes to the log through {@link L}.
 */
public final class HockeyAppLogger {

    private HockeyAppLogger() { }

    public static void logException(Exception e) {
        L.e("Handled exception: " + e.getMessage(), e);
    }
}
