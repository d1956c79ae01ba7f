/*
 * Base class for an extension HMD tracker whose defaults report nothing. The attribute getters set
 * result 7 on the error holder and return -1, false or null; isConnected reports true; and the
 * lifecycle hooks do nothing. Subclasses override what they support and push poses with
 * updatePose. updatePose forwards to the TrackedDevice given by attach, and throws
 * IllegalStateException if attach has not been called first.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.sdk.Pose;

public class VRExtensionTracker {
    private TrackedDevice mTrackedDevice;
    public int mLastTrackMode = 0;

    public Config setupConfig() {
        return null;
    }

    public String getParameters(String key) {
        return null;
    }

    public void setParameters(String params) {}

    /**
     * attributeError must not be null here or in the other getters, because it is written before
     * anything is returned.
     */
    public int getInt(int prop, AttributeError attributeError) {
        attributeError.setResult(7);
        return -1;
    }

    public long getLong(int prop, AttributeError attributeError) {
        attributeError.setResult(7);
        return -1;
    }

    public float getFloat(int prop, AttributeError attributeError) {
        attributeError.setResult(7);
        return -1.0f;
    }

    public boolean getBoolean(int prop, AttributeError attributeError) {
        attributeError.setResult(7);
        return false;
    }

    public String getString(int prop, AttributeError attributeError) {
        attributeError.setResult(7);
        return null;
    }

    public float[][] getMatrix(int type, AttributeError attributeError) {
        attributeError.setResult(7);
        return null;
    }

    public void on6DofScene(boolean is6Dof) {}

    public boolean onRecenter() {
        return false;
    }

    public boolean isConnected() {
        return true;
    }

    public void onStart() {}

    public void onStop() {}

    public void onPause() {}

    public void onResume() {}

    public void onTrackingModeChanged(int mode) {}

    public final void updatePose(Pose pose, long timestampNanos) {
        validate();
        mTrackedDevice.updatePose(pose, timestampNanos);
    }

    public final void attach(TrackedDevice trackedDevice) {
        mTrackedDevice = trackedDevice;
    }

    private void validate() {
        if (mTrackedDevice == null) {
            throw new IllegalStateException("VRExtensionTracker is not attached");
        }
    }

    /**
     * Plain holder returned from setupConfig; the default setupConfig returns null instead of an
     * instance.
     */
    public static class Config {
        public int trackingModelType;
        public String trackingSystemName;
        public String manufacturerName;
        public String hardwareRevision;
        public String firmwareVersion;
        public boolean supportedPositionPrediction;
        public boolean supportedRotationPrediction;
        public boolean containsRecenter;
        public boolean contains6Dof;
    }
}
