/*
 * Loads the wvr_api native library at class initialization and declares three static native
 * queries.
 */
package com.htc.vr.sdk;

public class VRJniBridge {

    // Load core library.
    static {
        System.loadLibrary("wvr_api");
    }

    public static native int nativeGetInteractionMode();
    public static native int nativeGetGazeTriggerType();
    public static native int nativeGetWaveSDKVersion();
}
