package com.htc.vr.sdk.overlay;

/**
 * The fixed position of an overlay, as X, Y and Z; an instance is marked with setError when the
 * read failed.
 */
public class VROverlayPosition {

    public float X;
    public float Y;
    public float Z;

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
