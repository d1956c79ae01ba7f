/*
 * Declares native pause, resume and asset-manager hooks; loading the class logs the version and
 * loads the spatial_audio library, so these natives resolve.
 */
package com.htc.vr.audio;

import android.content.res.AssetManager;
import android.util.Log;

public final class SpatialAudio {

    static
    {
        Log.d("VR_VERSION", "com.htc.vr.audio version is " + BuildConfig.VERSION_NAME);
        // Must succeed before any native method here is called, or the call throws
        // UnsatisfiedLinkError.
        System.loadLibrary("spatial_audio");
    }

    public static native void nativeOnPause();
    public static native void nativeOnResume();
    public static native void nativeSetAssetManager(AssetManager am);
}
