/*
 * Checks Geometry's conversions between quaternions, matrices, Euler angles and poses using known
 * rotations, comparing each component within E. Quaternions are built with w first.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeometryTest {

    private static final double E = 1e-9;
    /**
     * sqrt(0.5) ≈ 0.7071 is both the cosine and the sine of 45 degrees, so (H, 0, H, 0) is a 90
     * degree turn about y.
     */
    private static final double H = Math.sqrt(0.5);

    private static Quaternion quat(double w, double x, double y, double z) {
        Quaternion q = new Quaternion();
        q.w = w;
        q.x = x;
        q.y = y;
        q.z = z;
        return q;
    }

    public static Vector vector(double x, double y, double z) {
        Vector v = new Vector();
        v.x = x;
        v.y = y;
        v.z = z;
        return v;
    }

    private static void assertVector(double x, double y, double z, Vector v) {
        assertEquals(x, v.x, E);
        assertEquals(y, v.y, E);
        assertEquals(z, v.z, E);
    }

    private static void assertQuat(double w, double x, double y, double z, Quaternion q) {
        assertEquals(w, q.w, E);
        assertEquals(x, q.x, E);
        assertEquals(y, q.y, E);
        assertEquals(z, q.z, E);
    }

    @Test
    public void rotationsAndPosesConvertAndTransform() {
        // A quarter turn about y: x goes to -z.
        WvrMatrix4f yaw = Geometry.QuatToMatrix(quat(H, 0, H, 0));
        // The columns are the images of the axes: x maps to column 0, which is (0, 0, -1), so
        // m[2][0] is -1; z maps to x, so m[0][2] is 1.
        assertEquals(1, yaw.m[0][2], E);
        assertEquals(-1, yaw.m[2][0], E);
        // m[3][3] = 1 is the homogeneous corner.
        assertEquals(1, yaw.m[3][3], E);
        assertQuat(H, 0, H, 0, Geometry.MatrixToQuat(yaw));
        // The same turn reads as 90 degrees here but as pi/2 radians for the Euler yaw.
        assertEquals(90, Geometry.QuatToYawAngleDegree(quat(H, 0, H, 0)), E);
        Euler e = Geometry.QuatToEuler(quat(H, 0, H, 0));
        assertEquals(Math.PI / 2, e.yaw, E);
        assertEquals(0, e.pitch, E);
        assertEquals(0, e.roll, E);

        // A half turn about x has a negative trace, so the quaternion comes from the diagonal.
        assertQuat(0, 1, 0, 0, Geometry.MatrixToQuat(Geometry.QuatToMatrix(quat(0, 1, 0, 0))));
        // Half turns about y and z each put +1 on a different diagonal entry, with the other two
        // at -1.
        assertQuat(0, 0, 1, 0, Geometry.MatrixToQuat(Geometry.QuatToMatrix(quat(0, 0, 1, 0))));
        assertQuat(0, 0, 0, 1, Geometry.MatrixToQuat(Geometry.QuatToMatrix(quat(0, 0, 0, 1))));

        // Angles survive matrix and back, and a roll past the pole folds into yaw.
        Euler in = new Euler();
        in.yaw = 0.3;
        in.pitch = -0.4;
        in.roll = 0.5;
        // Away from the pole, all three angles come back unchanged.
        Euler out = Geometry.MatrixToEuler(Geometry.EulerToMatrix(in));
        assertEquals(0.3, out.yaw, E);
        assertEquals(-0.4, out.pitch, E);
        assertEquals(0.5, out.roll, E);
        in.roll = Math.PI / 2;
        out = Geometry.MatrixToEuler(Geometry.EulerToMatrix(in));
        assertEquals(Math.PI / 2, out.roll, E);
        assertEquals(0, out.pitch, E);
        // At roll pi/2, pitch folds into yaw: 0.3 + (-0.4) = -0.1, and pitch reads 0.
        assertEquals(-0.1, out.yaw, E);
        in.roll = -Math.PI / 2;
        out = Geometry.MatrixToEuler(Geometry.EulerToMatrix(in));
        assertEquals(-Math.PI / 2, out.roll, E);
        assertEquals(0, out.pitch, E);
        // At roll -pi/2 the sign flips: 0.3 - (-0.4) = 0.7.
        assertEquals(0.7, out.yaw, E);

        // A pose goes to a matrix and back with all of its parts.
        Pose pose = new Pose();
        // w = 1 is the identity rotation.
        pose.rotation = quat(1, 0, 0, 0);
        pose.translation = vector(1, 0, 0);
        pose.linearVelocity = vector(2, 0, 0);
        pose.angularVelocity = vector(0, 3, 0);
        WvrMatrix4f m = Geometry.PoseToMatrix4f(pose);
        // The translation sits in the last column.
        assertEquals(1, m.m[0][3], E);
        Pose back = Geometry.Matrix4fToPose(m);
        assertQuat(1, 0, 0, 0, back.rotation);
        assertVector(1, 0, 0, back.translation);
        assertVector(2, 0, 0, back.linearVelocity);
        assertVector(0, 3, 0, back.angularVelocity);
        // angularAcceleration, which is never set on pose, comes back as a zero vector.
        assertVector(0, 0, 0, back.angularAcceleration);

        // A yaw of a quarter turn moves the pose after offsetting it by the transform's translation.
        WvrMatrix4f xform = Geometry.InitYawRotationMatrix(Math.PI / 2);
        Pose turned = Geometry.ApplyTransform(pose, xform);
        // Translation (1, 0, 0) and linear velocity (2, 0, 0) turn toward -z, the angular velocity
        // along y is unchanged, and the identity rotation becomes (H, 0, H, 0).
        assertVector(0, 0, -1, turned.translation);
        assertVector(0, 0, -2, turned.linearVelocity);
        assertVector(0, 3, 0, turned.angularVelocity);
        assertQuat(H, 0, H, 0, turned.rotation);
        xform.m[2][3] = 1;
        // With m[2][3] = 1, (1, 0, 0) is first offset to (1, 0, 1) and then turned to (1, 0, -1);
        // turning first would give (0, 0, 0).
        assertVector(1, 0, -1, Geometry.ApplyTransform(pose, xform).translation);
    }
}
