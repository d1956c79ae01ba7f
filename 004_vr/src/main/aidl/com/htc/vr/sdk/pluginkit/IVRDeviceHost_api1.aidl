package com.htc.vr.sdk.pluginkit;

import android.graphics.PointF;

// API 1 of the device host. pkgInfo is a serialized DevicePackageInfo naming the calling driver.
interface IVRDeviceHost_api1 {
    long getLoggerFlag();
    ParcelFileDescriptor makeGrpcConnection();
    boolean isRunning(in byte[] pkgInfo);
    boolean SetButtonValue(in byte[] pkgInfo, int id, int action, int key, long ts);
    boolean SetAnalogValue(in byte[] pkgInfo, int id, int type, in PointF axis, long ts);
    boolean launchHome(in byte[] pkgInfo);
    void triggerProximity(boolean near);
}
