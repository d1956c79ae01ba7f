package com.htc.vr.core;

/** Entry binder of the VR server: the API range it speaks and the binder of one API level. */
interface IVRService {
    int getMinApiVersion();
    int getMaxApiVersion();
    IBinder getApi(int api);
}
