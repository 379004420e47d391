/*
 * Static wrappers that send a message, with an optional throwable, to android.util.Log under one
 * fixed tag, and the private constructor keeps the class from being instantiated.
 */
package com.solviren.android.commoncore.log;

import android.util.Log;

/**
 * Writes to Android's log under one tag, at the level each method's name says.
 */
public final class L {

    /**
     * Every method logs under this tag, so filtering the log by it shows all their output.
     */
    public static final String TAG = "commoncore";

    private L() { }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
