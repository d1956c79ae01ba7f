/*
 * Log lines of the core libraries, under one tag.
 */
package com.htc.vr.core;

import android.util.Log;

public final class Logger {

    static final String TAG = "VRCORE";

    private Logger() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
