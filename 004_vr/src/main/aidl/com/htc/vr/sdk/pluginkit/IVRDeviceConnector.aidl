package com.htc.vr.sdk.pluginkit;

// A driver app's plug-in socket: each call gives one end of a new socket connection.
interface IVRDeviceConnector {
    ParcelFileDescriptor makeSocketConnection();
}
