package com.htc.vr.core;

/** Extension of API level 1. */
interface IVRServiceExtension_api1 {
    AssetFileDescriptor getControllerModelFileDescriptor(int controllerId);
}
