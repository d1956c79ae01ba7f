package com.htc.vr.core;

import com.htc.vr.core.InteractionMode;

/** The client's token: the server calls back through it. */
interface IVRClient_api1 {
    void finishActivity();
    void serverReady(boolean hasExternalDisplay, boolean dimScreen);
    String getSDKVersion();
    InteractionMode getInteractionMode();
    void updateOEMInternalBinder(IBinder oemBinder);
}
