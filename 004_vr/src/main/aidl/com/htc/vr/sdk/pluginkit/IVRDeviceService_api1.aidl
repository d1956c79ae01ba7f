package com.htc.vr.sdk.pluginkit;

import android.content.res.AssetFileDescriptor;

// API 1 of the driver's service: the server opens the driver app's assets by name.
interface IVRDeviceService_api1 {
    AssetFileDescriptor getAssetFileDescriptor(String fileName);
}
