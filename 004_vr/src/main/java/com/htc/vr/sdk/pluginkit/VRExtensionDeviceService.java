package com.htc.vr.sdk.pluginkit;

import android.content.Context;

/**
 * Default extension hooks that do nothing; a null tracker means no HMD tracker is supplied.
 */
public class VRExtensionDeviceService {
    public void onCreate(Context context) {}

    public void onDestroy() {}

    public VRExtensionTracker getHmdTracker() {
        return null;
    }
}
