package com.htc.vr.sdk.pluginkit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Binder handed out for API version 1. It lets the host open a file from this driver app's assets
 * by name, and returns null when the asset cannot be opened.
 */
class VRDeviceService_api1 extends IVRDeviceService_api1.Stub {
    private final Context mOwner;
    public VRDeviceService_api1(Context ctx) {
        mOwner = ctx;
    }

    /**
     * Get the assets AssetFileDescriptor from plugin.
     *
     * @return Return the asset AssetFileDescriptor.
     */
    public AssetFileDescriptor getAssetFileDescriptor (String fileName) {
        try {
            Logger.Log(9, "[BC] IVRDeviceService_api1::getAssetFileDescriptor");

            final AssetFileDescriptor fd = mOwner.getAssets().openFd(fileName);
            return fd;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
