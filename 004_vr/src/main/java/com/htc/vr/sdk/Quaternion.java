/*
 * Holds a rotation as four doubles. A new quaternion is the identity rotation.
 */
package com.htc.vr.sdk;

public class Quaternion {
    public double w = 1;
    public double x;
    public double y;
    public double z;
}
