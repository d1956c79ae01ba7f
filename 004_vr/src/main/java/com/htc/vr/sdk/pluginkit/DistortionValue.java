/*
 * Lens distortion parameters held in a display config. The mesh strings stay null unless
 * loadDisplayConfigure loads them from assets.
 */
package com.htc.vr.sdk.pluginkit;

public class DistortionValue {
    public float distanceScaleX = 1.0f;
    public float distanceScaleY = 1.0f;
    public float[] polynomialCoeffsRed = new float[] {0.0f, 1.0f};
    public float[] polynomialCoeffsGreen = new float[] {0.0f, 1.0f};
    public float[] polynomialCoeffsBlue = new float[] {0.0f, 1.0f};
    public float[] lensPolynomialCoeffs = new float[] {0.0f, 1.0f};
    /**
     * loadDisplayConfigure resets this to false when the loaded meshes fail validation.
     */
    public boolean useDistortionMesh = false;
    public float distortionMeshOverfill = 1.0f;
    public String leftEyeMesh = null;
    public String rightEyeMesh = null;
}
