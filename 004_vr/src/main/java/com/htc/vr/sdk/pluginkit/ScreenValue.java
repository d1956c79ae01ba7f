/*
 * The size, physical size, refresh rate and vsync offset of an external screen: the external
 * display that an HMD's Config carries.
 */
package com.htc.vr.sdk.pluginkit;

/**
 * The core data structure for an external screen
 */
public class ScreenValue {
    /**
     * Width in pixels.
     */
    public int width;
    /**
     * Height in pixels.
     */
    public int height;
    /**
     * Physical width of the screen.
     */
    public float physicalWidth;
    /**
     * Physical height of the screen.
     */
    public float physicalHeight;
    /**
     * Refresh rate in Hz.
     */
    public float refreshRate;
    /**
     * Vsync time offset.
     */
    public float vsyncTimeOffset;
}
