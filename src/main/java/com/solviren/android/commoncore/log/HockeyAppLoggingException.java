package com.solviren.android.commoncore.log;

/**
 * An exception made only to be reported through {@link HockeyAppLogger}.
 */
public class HockeyAppLoggingException extends Exception {
    public HockeyAppLoggingException(String message) {
        super(message);
    }
}
