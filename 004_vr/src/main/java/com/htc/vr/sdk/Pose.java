/*
 * A device pose: rotation, translation, and their velocities and accelerations. Parts that a
 * device does not report stay null.
 */
package com.htc.vr.sdk;

public class Pose {
    public Quaternion rotation;
    public Vector translation;
    public Vector linearVelocity;
    public Vector angularVelocity;
    public Vector linearAcceleration;
    public Vector angularAcceleration;
}
