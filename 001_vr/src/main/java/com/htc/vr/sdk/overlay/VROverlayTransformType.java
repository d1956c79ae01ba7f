package com.htc.vr.sdk.overlay;

/**
 * How an overlay is placed: Absolute (1) in the scene, or Fixed (2) relative to a tracked device.
 * None is marked with setError when the type could not be read.
 */
public enum VROverlayTransformType {

    None,
    Absolute,
    Fixed,
    ;

    private boolean error = false;

    public void setError() {
        error = true;
    }

    public boolean isError() {
        return error;
    }
}
