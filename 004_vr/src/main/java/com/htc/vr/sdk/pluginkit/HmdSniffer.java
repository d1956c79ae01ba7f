/*
 * Reads the HMD pose through the native DeviceExtension, whose wrapper library loads when the
 * class is first initialized. start and stop switch the extension on and off. getPose fills a
 * fresh InternalPose on each call and copies every vector and quaternion into the SDK's Pose
 * types. It returns null when the native read reports failure.
 */
package com.htc.vr.sdk.pluginkit;

import android.util.Log;

import com.htc.vr.sdk.Pose;
import com.htc.vr.sdk.Quaternion;
import com.htc.vr.sdk.Vector;
import com.htc.vr.sdk.pluginkit.swig.DeviceExtension;
import com.htc.vr.sdk.pluginkit.swig.InternalPose;

/**
 * Lets a client get the HMD pose through the device extension.
 *
 */
public class HmdSniffer {

    private final String TAG = "HmdSniffer";
    /**
     * Created once in the constructor; start, stop and getPose all go through this same instance.
     */
    private DeviceExtension mExtension;

    public HmdSniffer() {
        mExtension = new DeviceExtension();
    }

    /**
     * Enable the Hmd sniffer.
     */
    public void start() {
        Log.i(TAG, "start");
        mExtension.Start();
    }

    /**
     * Disable the Hmd sniffer.
     */
    public void stop() {
        mExtension.Stop();
        Log.i(TAG, "stop");
    }

    /**
     * get the HMD pose.
     * @return HMD pose
     * return null if result is not ok
     */
    public Pose getPose() {
        // A new InternalPose per call, so poses returned by separate calls share no state.
        InternalPose internalPose = new InternalPose();
        boolean ret = false;
        ret = mExtension.GetHmdPose(internalPose);
        if(!ret) {
            Log.w(TAG, "DeviceExtension GetHmdPose is not OK.");
            return null;
        }

        return convertPose(internalPose);
    }

    /**
     * Builds new SDK objects for every field, so the returned Pose keeps no reference to srcPose
     * or its parts.
     */
    private Pose convertPose(InternalPose srcPose) {
        Pose outPose = new Pose();
        outPose.translation       = convertVector(srcPose.getTranslation());
        outPose.rotation          = convertQuaternion(srcPose.getRotation());
        outPose.linearVelocity = convertVector(srcPose.getLinear_velocity());
        outPose.linearAcceleration  = convertVector(srcPose.getLinear_acceleration());
        outPose.angularVelocity = convertVector(srcPose.getAngular_velocity());
        outPose.angularAcceleration  = convertVector(srcPose.getAngular_acceleration());
        return outPose;
    }

    private Vector convertVector(InternalPose.Vector srcVector) {
        Vector outVector = new Vector();
        outVector.x = srcVector.getX();
        outVector.y = srcVector.getY();
        outVector.z = srcVector.getZ();
        return outVector;
    }

    private Quaternion convertQuaternion(InternalPose.Quaternion srcQuaternion) {
        Quaternion outQuaternion = new Quaternion();
        outQuaternion.w = srcQuaternion.getW();
        outQuaternion.x = srcQuaternion.getX();
        outQuaternion.y = srcQuaternion.getY();
        outQuaternion.z = srcQuaternion.getZ();
        return outQuaternion;
    }

    static {
        // The static initializer runs before any constructor, so the wrapper's native code is
        // loaded before a DeviceExtension is created.
        System.loadLibrary("VRCORE_DEVICE_wrap");
    }
}
