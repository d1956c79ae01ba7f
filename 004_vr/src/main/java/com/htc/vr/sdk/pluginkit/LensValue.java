package com.htc.vr.sdk.pluginkit;

import android.graphics.PointF;

/**
 * The core data structure for LensValue
 */
public class LensValue {
    /**
     * This is the measured distance from the center of the eye to the nearest part of the lens
     */
    public float distanceEyeToLens = -1;
    /**
     * This is the measured distance from the surface of the lens to the surface of the screen.
     */
    public float distanceLensToScreen = -1;
    /**
     * This is the measured lens focal length.
     */
    public float lensFocalLength = -1;
    /**
     * This is IPD (interpupillary distance).
     */
    public float ipd = -1;
    /**
     * This is original IPD from factory if user modified the {@link #ipd}.
     */
    public float originalIpd = -1;
    /**
     * This is how much left eye center offset (0.0~1.0) from the lens center in the screen focal lines,
     * which is what we should expect in default.
     */
    public PointF eyeCenterLeft = null;
    /**
     * This is how much right eye center offset (0.0~1.0) from the lens center in the screen focal lines,
     * which is what we should expect in default.
     */
    public PointF eyeCenterRight = null;
    /**
     * Horizontal field of view in degrees.
     */
    public float fovHorizontal = -1;
    /**
     * Vertical field of view in degrees.
     */
    public float fovVertical = -1;
}
