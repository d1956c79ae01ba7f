/*
 * Turns the HMD plugin's own Config into the core DeviceConfigure message and passes vsync and
 * proximity events on to the stub and the service. getConfigure calls the subclass's setupConfig
 * and records the app's contains6Dof and containsRecenter values. It may then force recenter on
 * for runtime type 1 and moves the 6DoF sensor-to-head offset into vSensorToHead. After that it
 * converts the Config into conf and fills the display extras and stencil mesh from per-model
 * files. The same Config goes to mStub.setDeviceConfigure with the forced values still set; only
 * the recenter flag and trackingModelType are then put back, while the zeroed offset stays zero.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.sdk.Vector;

import java.util.Map;

/**
 * Base class for HMD devices.
 */
public abstract class HmdDevice extends TrackedDevice {

    /**
     * Configure for HMD Device.
     */
    public static class Config extends TrackedDevice.Config {
        public boolean hasCamera;
        /**
         * @see SeeThroughValue
         */
        public SeeThroughValue camera;
        /**
         * @see DistortionValue
         */
        public DistortionValue distortion;
        /**
         * @see LensValue
         */
        public LensValue lens;
        /**
         * @see RenderValue
         */
        public RenderValue render;
        /**
         * @see ScreenValue
         */
        public ScreenValue externalDisplay;
        /**
         * Gap between panels
         */
        public float gapBetweenPanels;
        /**
         * Scanline type value.
         */
        public int scanlineType;
        /**
         * Screen orientation value.
         */
        public int screenOrientation;
        /**
         * Sensor-to-head offsets for 6DoF and 3DoF tracking.
         * @see Vector
         */
        public Vector sensorToHeadFor6Dof;
        /**
         * Unlike the 6DoF offset, getConfigure passes this one on to Convert.configure unchanged.
         */
        public Vector sensorToHeadFor3Dof;
        /**
         * Other properties.
         */
        public boolean containsProximitySensor;
        /**
         * When non-null, getConfigure merges these entries into the text of the per-model extras
         * file; when null, that file's text is used as it is.
         */
        public Map<String, String> extraConfig;

    }

    /**
     * Called once per getConfigure; the returned Config must have a non-null sensorToHeadFor6Dof,
     * since getConfigure reads and zeroes its fields.
     */
    @Override
    public abstract Config setupConfig();

    /**
     * True only between forcing recenter on and undoing it within one getConfigure call, so it is
     * always false once that call returns.
     */
    private boolean mIsRecenterConfigChanged = false;
    @Override
    void getConfigure(DeviceConfigure conf) {

        Config config = setupConfig();
        int type = mStub.getVrRuntimeType();

        Logger.Log("VrRuntimeType(" + type + "), containsRecenter(" + config.containsRecenter + "), "
            + "contains6Dof(" + config.contains6Dof + "), trackingModelType(" + config.trackingModelType + ")");
        // Record the app's original config.
        recordContains6DofConfig(config.contains6Dof);
        recordContainsRecenterConfig(config.containsRecenter);

        // Backup original trackingModelType for resetting after configure loaded.
        int originTrackingType = config.trackingModelType;
        // Runtime type 1 forces recenter on; 4 is the recenter bit of trackingModelType.
        if (type == 1 && !config.containsRecenter) {
            config.containsRecenter = true;
            // Tells the end of this method to undo the change; e.g. trackingModelType 3 becomes
            // 3|4 = 7 here and goes back to 3 after setDeviceConfigure.
            mIsRecenterConfigChanged = true;
            config.trackingModelType |= 4;
            Logger.Log("Forcedly set containsRecenter(" + config.containsRecenter + "), trackingModelType(" + config.trackingModelType + "), when recenter config of HMD is SW on WVR path.");
        }

        String modelNumber = config.modelNumber;
        // Null, empty or "N/A" falls back to "device", so the files are then looked up as
        // display/device_extras.properties and display/device_stencil_mesh.obj.
        if (modelNumber == null || modelNumber.length() == 0 || modelNumber.equals("N/A"))
            modelNumber = "device";
        // Called with config before the offset is intercepted and before conversion, so any change
        // it makes to config reaches Convert.configure.
        DisplayProgress.loadDisplayConfigure(getService(), config);
        {
            // Keep the sensor-to-head offset locally and clear it in the config passed on.
            vSensorToHead.x = config.sensorToHeadFor6Dof.x;
            vSensorToHead.y = config.sensorToHeadFor6Dof.y;
            vSensorToHead.z = config.sensorToHeadFor6Dof.z;
            Logger.Log("sensorToHead pluginkit "+ vSensorToHead.x + " " + vSensorToHead.y + " " + vSensorToHead.z + " intercepted!");
            // From here on the real 6DoF offset exists only in vSensorToHead; this method never
            // writes it back into config.
            config.sensorToHeadFor6Dof.x = 0;
            config.sensorToHeadFor6Dof.y = 0;
            config.sensorToHeadFor6Dof.z = 0;
        }

        // The result gates only the extras and stencil-mesh loading; the IPD load,
        // setDeviceConfigure and the rollback run whether conversion succeeded or not.
        boolean success = Convert.configure(conf, config);

        DisplayProgress.loadIpdProperties(this, conf.display);
        if (success) {
            final String extraProperty = String.format("display/%s_extras.properties", modelNumber);
            if (config.extraConfig != null) {
                ExtraConfigParser extras = new ExtraConfigParser(
                    PropertyManager.getStringFromFile(getService(), extraProperty));
                extras.merge(config.extraConfig);
                conf.display.extras = extras.toString();
            } else {
                conf.display.extras = PropertyManager.getStringFromFile(getService(), extraProperty);
            }

            final String stencilMeshProperty = String.format("display/%s_stencil_mesh.obj", modelNumber);
            conf.display.stencilMesh = PropertyManager.getStringFromFile(getService(), stencilMeshProperty);
        }

        // Receives config, not conf, with any forced recenter values still applied.
        mStub.setDeviceConfigure(config);

        // Restore the original recenter config after it has been sent.
        if (mIsRecenterConfigChanged) {
            // The recorded value is the app's original one, which is false here because this
            // branch is entered only when recenter was off.
            config.containsRecenter = this.getContainsRecenterConfig();
            mIsRecenterConfigChanged = false;
            config.trackingModelType = originTrackingType;
        }
    }

    @Override
    VRDeviceStub newStub() {
        return new VRDeviceStub(this, mService.getPackageInfo());
    }

    /**
     * Call this function to notify the core service that the Vsync signal is emitted.
     * @param timeStamp the timeStamp of the vsync event in nanoseconds.
     */
    public final void setVsync(long timeStamp) {
        // Calls are dropped silently while getStub() returns null.
        if(getStub() != null) {
            mStub.setVsync(timeStamp);
        }
    }

    /**
     * Stub and service are notified independently and each is skipped when null, so one can get
     * the event without the other.
     */
    public final void triggerProximity(boolean isNear) {
        if(getStub() != null) {
            mStub.triggerProximity(isNear);
        }

        if(mService != null) {
            mService.triggerProximity(isNear);
        }
    }
}
