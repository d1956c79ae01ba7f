package com.htc.vr.sdk.overlay;

/**
 * The fixed position of an overlay. X, Y and Z are shared by all instances and hold the latest
 * position read; an instance is marked with setError when the read failed.
 */
public class VROverlayPosition {

    public static float X;
    public static float Y;
    public static float Z;

    private boolean error = false;

    public VROverlayPosition() {
    }

    public void setError() {
        error = true;
    }

    public boolean isError() {
        return error;
    }
}
