/*
 * Wraps a native device-description record in a Java object that holds only a numeric handle
 * (swigCPtr) and an ownership flag. Every getter and setter passes that handle to a static method
 * of VRCORE_DEVICEJNI, so no field value is kept on the Java side. The public constructors
 * allocate a native record and take ownership of it. The protected constructors adopt an existing
 * handle with the ownership the caller chooses. delete() or finalization releases an owned record
 * at most once and then zeroes the handle, and the nested CameraIntrinsic follows the same
 * lifecycle on its own, independent of any DeviceInfo.
 */
package com.htc.vr.sdk.pluginkit.swig;

import java.math.BigInteger;

public class DeviceInfo {
    /**
     * Native handle. 0L means no record is attached, either because the wrapper was never given
     * one or because delete() has already run. It is transient, so Java serialization skips it.
     */
    private transient long swigCPtr;
    /**
     * True only while this wrapper must free the native record. delete() clears it before freeing,
     * so the free can never run twice.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Adopts an existing handle without allocating anything. With cMemoryOwn false, freeing is
     * left to whoever else holds the record, and delete() will only detach.
     */
    protected DeviceInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Static so that it accepts null: a null wrapper maps to handle 0L. This is what the
     * object-typed setters, such as setName, forward when they are given null.
     */
    protected static long getCPtr(DeviceInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Runs delete() when the collector reclaims a wrapper that was never released. Because
     * delete() is idempotent, an explicit earlier delete() turns this into a no-op.
     */
    protected void finalize() {
        delete();
    }

    /**
     * Synchronized so that two threads, or an explicit call racing the finalizer, cannot both pass
     * the checks and free the same record. Example with an owned handle: the first call frees the
     * record and sets the handle to 0L, and the second call sees 0L and returns.
     */
    public synchronized void delete() {
        if (swigCPtr != 0L) {
            if (swigCMemOwn) {
                // The flag is cleared before the native free. If that free throws, a later call
                // finds the handle nonzero but ownership false, so it skips the free and only
                // zeroes the handle.
                swigCMemOwn = false;
                VRCORE_DEVICEJNI.delete_DeviceInfo(swigCPtr);
            }
            // Zeroed for non-owned handles too, so after delete() the wrapper is always detached
            // and every accessor forwards 0L.
            swigCPtr = 0L;
        }
    }

    public void setId(int value) {
        // Each accessor passes this along with the handle. Being a native-call argument keeps the
        // wrapper reachable, so finalization cannot free the record while the call is still using
        // it.
        VRCORE_DEVICEJNI.DeviceInfo_id_set(swigCPtr, this, value);
    }

    /**
     * Reads the native value on every call with nothing cached. A change made through another
     * wrapper holding the same handle therefore shows up at once.
     */
    public int getId() {
        return VRCORE_DEVICEJNI.DeviceInfo_id_get(swigCPtr, this);
    }

    public void setName(SWIGTYPE_p_std__string value) {
        // The string is passed by its handle, not by content. A null value is sent as 0L through
        // getCPtr.
        VRCORE_DEVICEJNI.DeviceInfo_name_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
    }

    public SWIGTYPE_p_std__string getName() {
        // Builds a new wrapper on every call, with the ownership argument set to true. This getter
        // never returns null, even if the native call returns 0L.
        return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DeviceInfo_name_get(swigCPtr, this), true);
    }

    public void setConnected(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_connected_set(swigCPtr, this, value);
    }

    public boolean getConnected() {
        return VRCORE_DEVICEJNI.DeviceInfo_connected_get(swigCPtr, this);
    }

    public void setActive_level(int value) {
        VRCORE_DEVICEJNI.DeviceInfo_active_level_set(swigCPtr, this, value);
    }

    public int getActive_level() {
        return VRCORE_DEVICEJNI.DeviceInfo_active_level_get(swigCPtr, this);
    }

    /**
     * Role, device type and the camera image and size fields are carried as Java long, while the
     * id, level and type fields use int.
     */
    public void setController_role(long value) {
        VRCORE_DEVICEJNI.DeviceInfo_controller_role_set(swigCPtr, this, value);
    }

    public long getController_role() {
        return VRCORE_DEVICEJNI.DeviceInfo_controller_role_get(swigCPtr, this);
    }

    public void setDevice_type(long value) {
        VRCORE_DEVICEJNI.DeviceInfo_device_type_set(swigCPtr, this, value);
    }

    public long getDevice_type() {
        return VRCORE_DEVICEJNI.DeviceInfo_device_type_get(swigCPtr, this);
    }

    public void setTracking_system_name(SWIGTYPE_p_std__string value) {
        VRCORE_DEVICEJNI.DeviceInfo_tracking_system_name_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
    }

    public SWIGTYPE_p_std__string getTracking_system_name() {
        return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DeviceInfo_tracking_system_name_get(swigCPtr, this), true);
    }

    public void setModel_number(SWIGTYPE_p_std__string value) {
        VRCORE_DEVICEJNI.DeviceInfo_model_number_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
    }

    public SWIGTYPE_p_std__string getModel_number() {
        return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DeviceInfo_model_number_get(swigCPtr, this), true);
    }

    public void setManufacturer_name(SWIGTYPE_p_std__string value) {
        VRCORE_DEVICEJNI.DeviceInfo_manufacturer_name_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
    }

    public SWIGTYPE_p_std__string getManufacturer_name() {
        return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DeviceInfo_manufacturer_name_get(swigCPtr, this), true);
    }

    public void setHardware_revision(SWIGTYPE_p_std__string value) {
        VRCORE_DEVICEJNI.DeviceInfo_hardware_revision_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
    }

    public SWIGTYPE_p_std__string getHardware_revision() {
        return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DeviceInfo_hardware_revision_get(swigCPtr, this), true);
    }

    public void setFirmware_version(SWIGTYPE_p_std__string value) {
        VRCORE_DEVICEJNI.DeviceInfo_firmware_version_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
    }

    public SWIGTYPE_p_std__string getFirmware_version() {
        return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DeviceInfo_firmware_version_get(swigCPtr, this), true);
    }

    public void setDevice_provides_battery_status(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_device_provides_battery_status_set(swigCPtr, this, value);
    }

    public boolean getDevice_provides_battery_status() {
        return VRCORE_DEVICEJNI.DeviceInfo_device_provides_battery_status_get(swigCPtr, this);
    }

    public void setEngineering_id_param_type(int value) {
        VRCORE_DEVICEJNI.DeviceInfo_engineering_id_param_type_set(swigCPtr, this, value);
    }

    public int getEngineering_id_param_type() {
        return VRCORE_DEVICEJNI.DeviceInfo_engineering_id_param_type_get(swigCPtr, this);
    }

    public void setContains_recenter(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_contains_recenter_set(swigCPtr, this, value);
    }

    public boolean getContains_recenter() {
        return VRCORE_DEVICEJNI.DeviceInfo_contains_recenter_get(swigCPtr, this);
    }

    public void setContains_6dof(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_contains_6dof_set(swigCPtr, this, value);
    }

    public boolean getContains_6dof() {
        return VRCORE_DEVICEJNI.DeviceInfo_contains_6dof_get(swigCPtr, this);
    }

    public void setTracking_model_type(int value) {
        VRCORE_DEVICEJNI.DeviceInfo_tracking_model_type_set(swigCPtr, this, value);
    }

    public int getTracking_model_type() {
        return VRCORE_DEVICEJNI.DeviceInfo_tracking_model_type_get(swigCPtr, this);
    }

    public void setSupported_position_prediction(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_supported_position_prediction_set(swigCPtr, this, value);
    }

    public boolean getSupported_position_prediction() {
        return VRCORE_DEVICEJNI.DeviceInfo_supported_position_prediction_get(swigCPtr, this);
    }

    public void setSupported_rotation_prediction(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_supported_rotation_prediction_set(swigCPtr, this, value);
    }

    public boolean getSupported_rotation_prediction() {
        return VRCORE_DEVICEJNI.DeviceInfo_supported_rotation_prediction_get(swigCPtr, this);
    }

    public void setTracker_type(int value) {
        VRCORE_DEVICEJNI.DeviceInfo_tracker_type_set(swigCPtr, this, value);
    }

    public int getTracker_type() {
        return VRCORE_DEVICEJNI.DeviceInfo_tracker_type_get(swigCPtr, this);
    }

    public void setWork_area(BigInteger value) {
        // Passed in and returned as BigInteger, a wider Java type than the long used by the other
        // numeric fields. The value goes through unchanged.
        VRCORE_DEVICEJNI.DeviceInfo_work_area_set(swigCPtr, this, value);
    }

    public BigInteger getWork_area() {
        return VRCORE_DEVICEJNI.DeviceInfo_work_area_get(swigCPtr, this);
    }

    public void setContains_proximity_sensor(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_contains_proximity_sensor_set(swigCPtr, this, value);
    }

    public boolean getContains_proximity_sensor() {
        return VRCORE_DEVICEJNI.DeviceInfo_contains_proximity_sensor_get(swigCPtr, this);
    }

    public void setHas_camera(boolean value) {
        VRCORE_DEVICEJNI.DeviceInfo_has_camera_set(swigCPtr, this, value);
    }

    public boolean getHas_camera() {
        return VRCORE_DEVICEJNI.DeviceInfo_has_camera_get(swigCPtr, this);
    }

    public void setCamera_imgType(long value) {
        VRCORE_DEVICEJNI.DeviceInfo_camera_imgType_set(swigCPtr, this, value);
    }

    public long getCamera_imgType() {
        return VRCORE_DEVICEJNI.DeviceInfo_camera_imgType_get(swigCPtr, this);
    }

    public void setCamera_imgFormat(long value) {
        VRCORE_DEVICEJNI.DeviceInfo_camera_imgFormat_set(swigCPtr, this, value);
    }

    public long getCamera_imgFormat() {
        return VRCORE_DEVICEJNI.DeviceInfo_camera_imgFormat_get(swigCPtr, this);
    }

    public void setCamera_width(long value) {
        VRCORE_DEVICEJNI.DeviceInfo_camera_width_set(swigCPtr, this, value);
    }

    public long getCamera_width() {
        return VRCORE_DEVICEJNI.DeviceInfo_camera_width_get(swigCPtr, this);
    }

    public void setCamera_height(long value) {
        VRCORE_DEVICEJNI.DeviceInfo_camera_height_set(swigCPtr, this, value);
    }

    public long getCamera_height() {
        return VRCORE_DEVICEJNI.DeviceInfo_camera_height_get(swigCPtr, this);
    }

    /**
     * Per-camera record holding four float parameters. It has its own handle and ownership flag,
     * and the Java side of DeviceInfo keeps no reference to these wrappers, so each one must be
     * released on its own.
     */
    public static class CameraIntrinsic {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        protected CameraIntrinsic(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        /**
         * Null-tolerant in the same way as the outer getCPtr: a null wrapper yields 0L.
         */
        protected static long getCPtr(DeviceInfo.CameraIntrinsic obj) {
            return obj == null ? 0L : obj.swigCPtr;
        }

        protected void finalize() {
            delete();
        }

        /**
         * Same once-only release as the outer delete(), but it calls the CameraIntrinsic-specific
         * native free.
         */
        public synchronized void delete() {
            if (swigCPtr != 0L) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    VRCORE_DEVICEJNI.delete_DeviceInfo_CameraIntrinsic(swigCPtr);
                }
                swigCPtr = 0L;
            }
        }

        public void setFocal_length_x(float value) {
            VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_focal_length_x_set(swigCPtr, this, value);
        }

        public float getFocal_length_x() {
            return VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_focal_length_x_get(swigCPtr, this);
        }

        public void setFocal_length_y(float value) {
            VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_focal_length_y_set(swigCPtr, this, value);
        }

        public float getFocal_length_y() {
            return VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_focal_length_y_get(swigCPtr, this);
        }

        public void setPrincipal_point_x(float value) {
            VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_principal_point_x_set(swigCPtr, this, value);
        }

        public float getPrincipal_point_x() {
            return VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_principal_point_x_get(swigCPtr, this);
        }

        public void setPrincipal_point_y(float value) {
            VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_principal_point_y_set(swigCPtr, this, value);
        }

        public float getPrincipal_point_y() {
            return VRCORE_DEVICEJNI.DeviceInfo_CameraIntrinsic_principal_point_y_get(swigCPtr, this);
        }

        /**
         * Allocates a fresh native record and owns it, so delete() or finalization will free it.
         */
        public CameraIntrinsic() {
            this(VRCORE_DEVICEJNI.new_DeviceInfo_CameraIntrinsic(), true);
        }
    }

    public void setCamera_intrinsic(SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t value) {
        // Forwards the collection's handle rather than copying any elements here. A null argument
        // becomes 0L.
        VRCORE_DEVICEJNI.DeviceInfo_camera_intrinsic_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t.getCPtr(value));
    }

    public SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t getCamera_intrinsic() {
        // Unlike the string getters, this getter checks for a 0L handle and returns null instead
        // of a wrapper around zero.
        long cPtr = VRCORE_DEVICEJNI.DeviceInfo_camera_intrinsic_get(swigCPtr, this);
        // The wrapper is created with ownership false, whereas the string and map getters pass
        // true.
        return cPtr == 0L ? null : new SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t(cPtr, false);
    }

    public void setRender_model_name(SWIGTYPE_p_std__string value) {
        VRCORE_DEVICEJNI.DeviceInfo_render_model_name_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
    }

    public SWIGTYPE_p_std__string getRender_model_name() {
        return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DeviceInfo_render_model_name_get(swigCPtr, this), true);
    }

    /**
     * The supported_* values are plain ints, stored and read back unchanged by this class with no
     * masking or validation.
     */
    public void setSupported_button(int value) {
        VRCORE_DEVICEJNI.DeviceInfo_supported_button_set(swigCPtr, this, value);
    }

    public int getSupported_button() {
        return VRCORE_DEVICEJNI.DeviceInfo_supported_button_get(swigCPtr, this);
    }

    public void setSupported_touch(int value) {
        VRCORE_DEVICEJNI.DeviceInfo_supported_touch_set(swigCPtr, this, value);
    }

    public int getSupported_touch() {
        return VRCORE_DEVICEJNI.DeviceInfo_supported_touch_get(swigCPtr, this);
    }

    public void setSupported_analog(int value) {
        VRCORE_DEVICEJNI.DeviceInfo_supported_analog_set(swigCPtr, this, value);
    }

    public int getSupported_analog() {
        return VRCORE_DEVICEJNI.DeviceInfo_supported_analog_get(swigCPtr, this);
    }

    public void setAnalog_type(SWIGTYPE_p_std__mapT_int_int_t value) {
        // The map is passed by handle. A null map is sent as 0L through getCPtr.
        VRCORE_DEVICEJNI.DeviceInfo_analog_type_set(swigCPtr, this, SWIGTYPE_p_std__mapT_int_int_t.getCPtr(value));
    }

    public SWIGTYPE_p_std__mapT_int_int_t getAnalog_type() {
        // Builds a new wrapper on each call with ownership true, the same as the string getters,
        // and never returns null.
        return new SWIGTYPE_p_std__mapT_int_int_t(VRCORE_DEVICEJNI.DeviceInfo_analog_type_get(swigCPtr, this), true);
    }

    /**
     * Allocates a new native record through new_DeviceInfo and takes ownership of it, so delete()
     * or finalization frees it exactly once.
     */
    public DeviceInfo() {
        this(VRCORE_DEVICEJNI.new_DeviceInfo(), true);
    }
}
