/*
 * Converts rotations between quaternions, 4x4 matrices and yaw/pitch/roll angles, and converts
 * Pose objects to and from matrices that also carry velocity and acceleration vectors. Matrices
 * use m[row][col], with rotation in the upper-left 3x3 block and translation in column 3. The
 * composite methods chain these primitives: quaternion to matrix to angles, and pose to matrix,
 * multiply, back to pose. Angles are radians except in QuatToYawAngleDegree.
 */
package com.htc.vr.sdk;

public class Geometry {

  /**
   * Uses squared components on the diagonal and paired products off it, so a non-unit q scales the
   * 3x3 block by its squared length. Example: w=1, x=y=z=0 gives the identity, and w=0, x=1 gives
   * the diagonal 1, -1, -1, which is a half turn about x.
   */
  public static WvrMatrix4f QuatToMatrix(Quaternion q) {
    WvrMatrix4f mat = new WvrMatrix4f();
    double sqw = q.w*q.w;
    double sqx = q.x*q.x;
    double sqy = q.y*q.y;
    double sqz = q.z*q.z;
    double tmp1,tmp2;

    mat.m[0][0] = sqx - sqy - sqz + sqw;
    mat.m[1][1] = -sqx + sqy - sqz + sqw;
    mat.m[2][2] = -sqx - sqy + sqz + sqw;

    tmp1 = q.x*q.y;
    tmp2 = q.z*q.w;
    mat.m[1][0] = 2f * (tmp1 + tmp2);
    mat.m[0][1] = 2f * (tmp1 - tmp2);

    tmp1 = q.x*q.z;
    tmp2 = q.y*q.w;
    mat.m[2][0] = 2f * (tmp1 - tmp2);
    mat.m[0][2] = 2f * (tmp1 + tmp2);

    tmp1 = q.y*q.z;
    tmp2 = q.x*q.w;
    mat.m[2][1] = 2f * (tmp1 + tmp2);
    mat.m[1][2] = 2f * (tmp1 - tmp2);

    mat.m[3][0] = 0f;
    mat.m[3][1] = 0f;
    mat.m[3][2] = 0f;
    mat.m[3][3] = 1f;

    mat.m[0][3] = 0f;
    mat.m[1][3] = 0f;
    mat.m[2][3] = 0f;

    return mat;
  }

  /**
   * Inverts QuatToMatrix by taking the branch with the largest divisor: the trace when it is
   * positive, otherwise the largest diagonal entry, which keeps s away from zero. Example: the
   * identity gives trace 3, s = 0.5/2 = 0.25, w = 1 and x = y = z = 0.
   */
  public static Quaternion MatrixToQuat(WvrMatrix4f mx) {
    Quaternion q = new Quaternion();
    double trace = mx.m[0][0] + mx.m[1][1] + mx.m[2][2];
    double s;
    if( trace > 0 ) {
    s = 0.5f / Math.sqrt(trace+ 1.0f);
    q.w = 0.25f / s;
    q.x = ( mx.m[2][1] - mx.m[1][2] ) * s;
    q.y = ( mx.m[0][2] - mx.m[2][0] ) * s;
    q.z = ( mx.m[1][0] - mx.m[0][1] ) * s;
    } else {
      if ( mx.m[0][0] > mx.m[1][1] && mx.m[0][0] > mx.m[2][2] ) {
        s = 2.0f * Math.sqrt( 1.0f + mx.m[0][0] - mx.m[1][1] - mx.m[2][2]);
        // When s is not positive, the components of q stay as constructed.
        if(s > 0) {
          q.w = (mx.m[2][1] - mx.m[1][2] ) / s;
          q.x = 0.25f * s;
          q.y = (mx.m[0][1] + mx.m[1][0] ) / s;
          q.z = (mx.m[0][2] + mx.m[2][0] ) / s;
        }
      } else if (mx.m[1][1] > mx.m[2][2]) {
        s = 2.0f * Math.sqrt( 1.0f + mx.m[1][1] - mx.m[0][0] - mx.m[2][2]);
        if(s > 0) {
          q.w = (mx.m[0][2] - mx.m[2][0] ) / s;
          q.x = (mx.m[0][1] + mx.m[1][0] ) / s;
          q.y = 0.25f * s;
          q.z = (mx.m[1][2] + mx.m[2][1] ) / s;
        }
      } else {
        s = 2.0f * Math.sqrt( 1.0f + mx.m[2][2] - mx.m[0][0] - mx.m[1][1] );
        if(s > 0) {
          q.w = (mx.m[1][0] - mx.m[0][1] ) / s;
          q.x = (mx.m[0][2] + mx.m[2][0] ) / s;
          q.y = (mx.m[1][2] + mx.m[2][1] ) / s;
          q.z = 0.25f * s;
        }
      }
    }
    return q;
  }

  /**
   * Reads yaw from the first and third rows, pitch from the second row, and roll as asin of
   * m[1][0], which matches the layout EulerToMatrix writes.
   */
  public static Euler MatrixToEuler(WvrMatrix4f mx) {
    Euler euler = new Euler();
    // Near m[1][0] = ±1, roll is about ±90 degrees and yaw and pitch cannot be told apart, so
    // pitch is fixed at 0 and all of that turning goes into yaw. The bound 0.998 corresponds to
    // roughly 86 degrees.
    if (mx.m[1][0] > 0.998) { // singularity at north pole
      euler.yaw = Math.atan2(mx.m[0][2] , mx.m[2][2]);
      euler.roll = Math.PI / 2;
      euler.pitch = 0;
    } else if(mx.m[1][0] < -0.998) { // singularity at south pole
      euler.yaw = Math.atan2(mx.m[0][2],mx.m[2][2]);
      euler.roll = -Math.PI/2;
      euler.pitch = 0;
    } else {
      euler.yaw = Math.atan2(-mx.m[2][0],mx.m[0][0]);
      euler.pitch  = Math.atan2(-mx.m[1][2],mx.m[1][1]);
      euler.roll  =  Math.asin(mx.m[1][0]);
    }
    return euler;
  }

  /**
   * Writes only the 3x3 rotation block. c1/s1 come from yaw, c2/s2 from roll and c3/s3 from pitch,
   * so m[1][0] = sin(roll) is what MatrixToEuler reads back with asin. Translation and the bottom
   * row are not written.
   */
  public static WvrMatrix4f EulerToMatrix(Euler euler) {
    WvrMatrix4f matix = new WvrMatrix4f();
    double c1 = Math.cos(euler.yaw);
    double s1 = Math.sin(euler.yaw);
    double c2 = Math.cos(euler.roll);
    double s2 = Math.sin(euler.roll);
    double c3 = Math.cos(euler.pitch);
    double s3 = Math.sin(euler.pitch);

    matix.m[0][0] = c1*c2;
    matix.m[0][1] = s1*s3-c1*s2*c3;
    matix.m[0][2] = c3*s1 + c1*s2*s3;
    matix.m[1][0] = s2;
    matix.m[1][1] = c2*c3;
    matix.m[1][2] = -c2*s3;
    matix.m[2][0] = -c2*s1;
    matix.m[2][1] = s1*s2*c3+c1*s3;
    matix.m[2][2] = c1*c3-s1*s2*s3;

    return matix;
  }

  /**
   * Rotates about the vertical axis only. With yaw = π/2, c = 0 and s = 1, so m[0][2] = 1 and
   * m[2][0] = -1. Column 3 is zeroed, and row 3 is left as WvrMatrix4f constructs it.
   */
  public static WvrMatrix4f InitYawRotationMatrix(double yaw) {
    WvrMatrix4f xform = new WvrMatrix4f();

    double m[][] = new double[3][3];
    double c = Math.cos(yaw);
    double s = Math.sin(yaw);

    m[0][0] = c;
    m[0][1] = 0;
    m[0][2] = s;
    m[1][0] = 0;
    m[1][1] = 1;
    m[1][2] = 0;
    m[2][0] = -s;
    m[2][1] = 0;
    m[2][2] = c;

    for (int i = 0; i <= 2; i++) {
      for (int j = 0; j <= 2; j++) {
        xform.m[i][j] = m[i][j];
      }
    }
    xform.m[0][3] = 0.0;
    xform.m[1][3] = 0.0;
    xform.m[2][3] = 0.0;

    return xform;
  }

  /**
   * Keeps only the yaw of q by rebuilding a yaw-only matrix and decoding it again. The second
   * decode always takes the non-pole branch because m[1][0] is 0, so the result comes from atan2
   * and lies between -180 and 180 degrees.
   */
  public static double QuatToYawAngleDegree(Quaternion q) {
    WvrMatrix4f max = new WvrMatrix4f();
    Euler eular = new Euler();

    max = QuatToMatrix(q);
    eular = MatrixToEuler(max);
    max = InitYawRotationMatrix(eular.yaw);
    eular = MatrixToEuler(max);

    return Math.toDegrees(eular.yaw);
  }


  /**
   * Returns all three radian angles, using the pole handling of MatrixToEuler.
   */
  public static Euler QuatToEuler(Quaternion q) {
    WvrMatrix4f max = new WvrMatrix4f();
    Euler eular = new Euler();

    max = QuatToMatrix(q);
    eular = MatrixToEuler(max);

    return eular;
  }

  /*Pose*/

  public static WvrMatrix4f PoseToMatrix4f(Pose pose) {
    // pose.rotation is read without a null check, so it must be set. The translation, velocities
    // and accelerations are copied only when they are non-null.
    WvrMatrix4f matrix = new WvrMatrix4f();
    Quaternion quat = new Quaternion();

    quat.w = pose.rotation.w;
    quat.x = pose.rotation.x;
    quat.y = pose.rotation.y;
    quat.z = pose.rotation.z;

    matrix = QuatToMatrix(quat);
    if(pose.translation != null) {
      matrix.m[0][3] = pose.translation.x;
      matrix.m[1][3] = pose.translation.y;
      matrix.m[2][3] = pose.translation.z;
    }

    if(pose.linearVelocity != null) {
      matrix.linearVelocity.x = pose.linearVelocity.x;
      matrix.linearVelocity.y = pose.linearVelocity.y;
      matrix.linearVelocity.z = pose.linearVelocity.z;
    }

    if(pose.angularVelocity != null) {
      matrix.angularVelocity.x = pose.angularVelocity.x;
      matrix.angularVelocity.y = pose.angularVelocity.y;
      matrix.angularVelocity.z = pose.angularVelocity.z;
    }

    if(pose.linearAcceleration != null) {
      matrix.linearAcceleration.x = pose.linearAcceleration.x;
      matrix.linearAcceleration.y = pose.linearAcceleration.y;
      matrix.linearAcceleration.z = pose.linearAcceleration.z;
    }

    if(pose.angularAcceleration != null) {
      matrix.angularAcceleration.x = pose.angularAcceleration.x;
      matrix.angularAcceleration.y = pose.angularAcceleration.y;
      matrix.angularAcceleration.z = pose.angularAcceleration.z;
    }

    return matrix;
  }

  /**
   * Always allocates every vector, so the returned pose has no null parts even when the source
   * pose had some.
   */
  public static Pose Matrix4fToPose(WvrMatrix4f matrix) {
    Pose pose = new Pose();

    pose.rotation = new Quaternion();
    pose.translation = new Vector();

    pose.linearVelocity = new Vector();
    pose.angularVelocity = new Vector();
    pose.linearAcceleration = new Vector();
    pose.angularAcceleration = new Vector();

    Quaternion quat = MatrixToQuat(matrix);

    pose.rotation.w = quat.w;
    pose.rotation.x = quat.x;
    pose.rotation.y = quat.y;
    pose.rotation.z = quat.z;

    pose.translation.x = matrix.m[0][3];
    pose.translation.y = matrix.m[1][3];
    pose.translation.z = matrix.m[2][3];

    pose.linearVelocity.x = matrix.linearVelocity.x;
    pose.linearVelocity.y = matrix.linearVelocity.y;
    pose.linearVelocity.z = matrix.linearVelocity.z;

    pose.angularVelocity.x = matrix.angularVelocity.x;
    pose.angularVelocity.y = matrix.angularVelocity.y;
    pose.angularVelocity.z = matrix.angularVelocity.z;

    pose.linearAcceleration.x = matrix.linearAcceleration.x;
    pose.linearAcceleration.y = matrix.linearAcceleration.y;
    pose.linearAcceleration.z = matrix.linearAcceleration.z;

    pose.angularAcceleration.x = matrix.angularAcceleration.x;
    pose.angularAcceleration.y = matrix.angularAcceleration.y;
    pose.angularAcceleration.z = matrix.angularAcceleration.z;

    return pose;
  }

  /**
   * Multiplies the 3x3 blocks as xform times pose. The position is offset by xform's translation
   * first and then rotated by xform. Example: a yaw of π/2 with zero translation, applied to a
   * pose at (1,0,0), gives (0,0,-1). Angular velocity and both accelerations pass through
   * unchanged.
   */
  public static Pose ApplyTransform(Pose pose, WvrMatrix4f xform) {
      WvrMatrix4f poseMatrix = PoseToMatrix4f(pose);
      // rotation and translation are transformed; only the linear velocity is rotated as well
      WvrMatrix4f outputMatrix = PoseToMatrix4f(pose);
      // Results go into a second matrix because the loop keeps reading poseMatrix while it writes.
      // Building that matrix from the pose also carries over the vectors the loop never touches.
      for(int i=0;i<=2;i++) {
        outputMatrix.m[i][0] = xform.m[i][0]*poseMatrix.m[0][0] + xform.m[i][1]*poseMatrix.m[1][0] + xform.m[i][2]*poseMatrix.m[2][0];
        outputMatrix.m[i][1] = xform.m[i][0]*poseMatrix.m[0][1] + xform.m[i][1]*poseMatrix.m[1][1] + xform.m[i][2]*poseMatrix.m[2][1];
        outputMatrix.m[i][2] = xform.m[i][0]*poseMatrix.m[0][2] + xform.m[i][1]*poseMatrix.m[1][2] + xform.m[i][2]*poseMatrix.m[2][2];
        outputMatrix.m[i][3] = xform.m[i][0]*(poseMatrix.m[0][3]+xform.m[0][3]) + xform.m[i][1]*(poseMatrix.m[1][3]+xform.m[1][3]) + xform.m[i][2]*(poseMatrix.m[2][3]+xform.m[2][3]);
      }

      outputMatrix.linearVelocity.x = xform.m[0][0]*poseMatrix.linearVelocity.x + xform.m[0][1]*poseMatrix.linearVelocity.y + xform.m[0][2]*poseMatrix.linearVelocity.z;
      outputMatrix.linearVelocity.y = xform.m[1][0]*poseMatrix.linearVelocity.x + xform.m[1][1]*poseMatrix.linearVelocity.y + xform.m[1][2]*poseMatrix.linearVelocity.z;
      outputMatrix.linearVelocity.z = xform.m[2][0]*poseMatrix.linearVelocity.x + xform.m[2][1]*poseMatrix.linearVelocity.y + xform.m[2][2]*poseMatrix.linearVelocity.z;
      return Matrix4fToPose(outputMatrix);
  }
}
