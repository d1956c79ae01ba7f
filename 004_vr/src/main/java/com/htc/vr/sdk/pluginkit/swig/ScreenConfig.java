/*
 * Wraps a native screen configuration record: integer width and height, float physical size,
 * refresh rate and vsync time offset. Each field is read or written directly on the native side
 * through VRCORE_DEVICEJNI, using the stored address. Ownership follows the flag given at
 * construction, and delete() or finalize() passes an owned address to delete_ScreenConfig at most
 * once.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class ScreenConfig
 {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected ScreenConfig(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(ScreenConfig obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Clears the flag before the native call and zeroes the address after it, so repeated calls,
	 * and the finalizer after an explicit delete, do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				VRCORE_DEVICEJNI.delete_ScreenConfig(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setWidth(int value) {
		VRCORE_DEVICEJNI.ScreenConfig_width_set(swigCPtr, this, value);
	}

	public int getWidth() {
		return VRCORE_DEVICEJNI.ScreenConfig_width_get(swigCPtr, this);
	}

	public void setHeight(int value) {
		VRCORE_DEVICEJNI.ScreenConfig_height_set(swigCPtr, this, value);
	}

	public int getHeight() {
		return VRCORE_DEVICEJNI.ScreenConfig_height_get(swigCPtr, this);
	}

	public void setPhysical_width(float value) {
		VRCORE_DEVICEJNI.ScreenConfig_physical_width_set(swigCPtr, this, value);
	}

	public float getPhysical_width() {
		return VRCORE_DEVICEJNI.ScreenConfig_physical_width_get(swigCPtr, this);
	}

	public void setPhysical_height(float value) {
		VRCORE_DEVICEJNI.ScreenConfig_physical_height_set(swigCPtr, this, value);
	}

	public float getPhysical_height() {
		return VRCORE_DEVICEJNI.ScreenConfig_physical_height_get(swigCPtr, this);
	}

	public void setRefresh_rate(float value) {
		VRCORE_DEVICEJNI.ScreenConfig_refresh_rate_set(swigCPtr, this, value);
	}

	public float getRefresh_rate() {
		return VRCORE_DEVICEJNI.ScreenConfig_refresh_rate_get(swigCPtr, this);
	}

	public void setVsync_time_offset(float value) {
		VRCORE_DEVICEJNI.ScreenConfig_vsync_time_offset_set(swigCPtr, this, value);
	}

	public float getVsync_time_offset() {
		return VRCORE_DEVICEJNI.ScreenConfig_vsync_time_offset_get(swigCPtr, this);
	}

	/**
	 * Allocates a new native screen record and owns it.
	 */
	public ScreenConfig() {
		this(VRCORE_DEVICEJNI.new_ScreenConfig(), true);
	}

}
