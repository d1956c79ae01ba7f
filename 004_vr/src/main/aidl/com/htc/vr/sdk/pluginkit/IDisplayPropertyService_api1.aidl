package com.htc.vr.sdk.pluginkit;

// API 1 of the display property service: "key=value;key=value" saved as the user's display properties.
interface IDisplayPropertyService_api1 {
    boolean set(String value);
}
