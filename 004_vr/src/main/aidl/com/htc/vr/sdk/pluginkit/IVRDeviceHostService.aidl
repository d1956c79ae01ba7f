package com.htc.vr.sdk.pluginkit;

// The VR server's device host as a driver binds it: the API range it speaks and each API's binder.
interface IVRDeviceHostService {
    int getMinApiVersion();
    int getMaxApiVersion();
    IBinder getApi(int version);
}
