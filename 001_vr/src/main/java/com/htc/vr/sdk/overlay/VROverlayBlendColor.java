/*
 * Holds an overlay's red, green and blue blend values plus an error mark, with plain getters and
 * setters.
 */
package com.htc.vr.sdk.overlay;

/**
 * The blend colour of an overlay, each channel 0.0 to 1.0.
 */
public class VROverlayBlendColor {

    private float red;
    private float green;
    private float blue;
    /**
     * Set only by setError and never cleared. The channels default to 0, so isError is the only
     * way to tell a marked instance from black.
     */
    private boolean error = false;

    public VROverlayBlendColor() {
    }

    public void setError() {
        error = true;
    }

    public boolean isError() {
        return error;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }
}
