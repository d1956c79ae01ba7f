/*
 * Holds a three-component vector of doubles: a position, velocity or acceleration in a Pose.
 */
package com.htc.vr.sdk;

public class Vector {
    public double x;
    public double y;
    public double z;
}
