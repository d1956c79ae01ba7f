package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.VRDriverEvent;

/**
 * Callback receiving VRDriverEvent messages, plus an onError signal that carries no details.
 */
interface VREventListenter {
    void onEvent(VRDriverEvent event);
    void onError();
}
