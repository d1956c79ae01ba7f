/*
 * Holds three angles, which Geometry reads and writes in radians.
 */
package com.htc.vr.sdk;

public class Euler {
    public double yaw;
    public double pitch;
    public double roll;
};
