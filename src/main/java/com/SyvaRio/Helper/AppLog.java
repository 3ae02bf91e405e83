package com.SyvaRio.Helper;

import android.util.Log;

/**
 * Wrappers around android.util.Log. Each method does nothing while isLogEnabled is false, and the
 * one-argument i() and e() always log under the tag "AppLog".
 */
public final class AppLog {
    private final static String TAG = "AppLog";

    /**
     * Used for Logging
     */
    public static boolean isLogEnabled = true;

    public static void d(String tag, String message) {
        if (isLogEnabled) {
            Log.d(tag, message);
        }
    }

    public static void i(String message) {
        if (isLogEnabled) {
            Log.i(TAG, "###### " + message + " ######");
        }
    }

    public static void i(String tag,String message) {
        if (isLogEnabled) {
            Log.i(tag, message);
        }
    }

    public static void e(String message) {
        if (isLogEnabled) {
            Log.e(TAG, message);
        }
    }

    public static void e(String tag, String message) {
        if (isLogEnabled) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (isLogEnabled) {
            Log.v(tag, message);
        }
    }

}
