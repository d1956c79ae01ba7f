package com.htc.vr.sdk.pluginkit;

// The display property service as a tool binds it: the API range it speaks and each API's binder.
interface IDisplayPropertyService {
    int getMinApiVersion();
    int getMaxApiVersion();
    IBinder getApi(int version);
}
