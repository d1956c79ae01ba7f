package com.htc.vr.sdk.pluginkit;

// The driver app's service as the VR server binds it: the API range it speaks and each API's binder.
interface IVRDeviceService {
    int getMinApiVersion();
    int getMaxApiVersion();
    IBinder getApi(int version);
}
