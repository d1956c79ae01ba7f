package com.htc.vr.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Bridge from the WVR platform to the native runtime for checks that need the app's context.
 */
public class JNIBridge {
    private static final String TAG = "JNIBridge";
    private Context mContext;

    private native void nativeCheckHMD6DoF(Context context);

    public JNIBridge(Context context) {
        mContext = context;
    }

    /**
     * Asks the runtime to check whether the HMD tracks in 6DoF once the client is ready.
     */
    public void checkHMD6DoF() {
        Log.d(TAG, "checkHMD6DoF");
        nativeCheckHMD6DoF(mContext);
    }
}
