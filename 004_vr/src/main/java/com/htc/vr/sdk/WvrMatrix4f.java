/*
 * A 4x4 transform, m[row][col], with the velocities and accelerations that travel with a pose.
 * A new matrix is the identity with zero vectors.
 */
package com.htc.vr.sdk;

public class WvrMatrix4f {
    public double[][] m = new double[4][4];
    public Vector linearVelocity = new Vector();
    public Vector angularVelocity = new Vector();
    public Vector linearAcceleration = new Vector();
    public Vector angularAcceleration = new Vector();

    public WvrMatrix4f() {
        for (int i = 0; i < 4; i++) {
            m[i][i] = 1;
        }
    }

    public void setMatrix(WvrMatrix4f src) {
        for (int i = 0; i < 4; i++) {
            System.arraycopy(src.m[i], 0, m[i], 0, 4);
        }
        copy(src.linearVelocity, linearVelocity);
        copy(src.angularVelocity, angularVelocity);
        copy(src.linearAcceleration, linearAcceleration);
        copy(src.angularAcceleration, angularAcceleration);
    }

    private static void copy(Vector from, Vector to) {
        to.x = from.x;
        to.y = from.y;
        to.z = from.z;
    }
}
