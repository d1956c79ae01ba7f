/*
 * Hands the application context to the native core, which the device runtime needs before it
 * starts.
 */
package com.htc.vr.core.jni;

import android.content.Context;

/**
 * Hands the process's context to the native core before the device runtime starts.
 */
public enum NativeCoreConfig {
    INSTANCE;

    public void prepare(Context context) {
        nativePrepare(context.getApplicationContext());
    }

    private static native void nativePrepare(Context context);
}
