package com.htc.vr.core;

interface IVRComponentHook {
    List<IBinder> getServices();
}
