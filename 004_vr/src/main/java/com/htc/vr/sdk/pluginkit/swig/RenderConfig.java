/*
 * Exposes a native rendering configuration record as getter and setter pairs that read and write
 * its fields through VRCORE_DEVICEJNI, using the stored address. Nothing is cached in Java, so
 * each get returns the native value at that moment and each set changes it there at once.
 * Booleans, ints and floats cross directly, while the boundary blur radius crosses as an opaque
 * float-pointer wrapper. Only an instance made with the public constructor, or adopted with the
 * flag true, passes its address to delete_RenderConfig.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class RenderConfig
 {
	/**
	 * Native address; 0 after delete(), after which every accessor passes 0 to the native calls.
	 */
	private transient long swigCPtr;
	/**
	 * Ownership flag: true means delete() must hand the address to the native delete call.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Adopts an existing native address without allocating; cMemoryOwn sets whether this wrapper
	 * releases it.
	 */
	protected RenderConfig(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper unwraps to address 0.
	 */
	protected static long getCPtr(RenderConfig obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Releases an owned address on garbage collection if delete() was never called.
	 */
	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized and repeatable: the flag is cleared before the native call and the address is
	 * zeroed even for non-owners, so later calls find 0 and skip everything.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				VRCORE_DEVICEJNI.delete_RenderConfig(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setDirect_mode_enable(boolean value) {
		VRCORE_DEVICEJNI.RenderConfig_direct_mode_enable_set(swigCPtr, this, value);
	}

	public boolean getDirect_mode_enable() {
		return VRCORE_DEVICEJNI.RenderConfig_direct_mode_enable_get(swigCPtr, this);
	}

	public void setDirect_display_index(int value) {
		VRCORE_DEVICEJNI.RenderConfig_direct_display_index_set(swigCPtr, this, value);
	}

	public int getDirect_display_index() {
		return VRCORE_DEVICEJNI.RenderConfig_direct_display_index_get(swigCPtr, this);
	}

	public void setDirect_high_priority_enable(boolean value) {
		VRCORE_DEVICEJNI.RenderConfig_direct_high_priority_enable_set(swigCPtr, this, value);
	}

	public boolean getDirect_high_priority_enable() {
		return VRCORE_DEVICEJNI.RenderConfig_direct_high_priority_enable_get(swigCPtr, this);
	}

	public void setNum_buffers(int value) {
		VRCORE_DEVICEJNI.RenderConfig_num_buffers_set(swigCPtr, this, value);
	}

	public int getNum_buffers() {
		return VRCORE_DEVICEJNI.RenderConfig_num_buffers_get(swigCPtr, this);
	}

	public void setVertical_sync_enable(boolean value) {
		VRCORE_DEVICEJNI.RenderConfig_vertical_sync_enable_set(swigCPtr, this, value);
	}

	public boolean getVertical_sync_enable() {
		return VRCORE_DEVICEJNI.RenderConfig_vertical_sync_enable_get(swigCPtr, this);
	}

	public void setVertical_sync_block_rendering_enable(boolean value) {
		VRCORE_DEVICEJNI.RenderConfig_vertical_sync_block_rendering_enable_set(swigCPtr, this, value);
	}

	public boolean getVertical_sync_block_rendering_enable() {
		return VRCORE_DEVICEJNI.RenderConfig_vertical_sync_block_rendering_enable_get(swigCPtr, this);
	}

	public void setRender_oversample_factor(float value) {
		VRCORE_DEVICEJNI.RenderConfig_render_oversample_factor_set(swigCPtr, this, value);
	}

	public float getRender_oversample_factor() {
		return VRCORE_DEVICEJNI.RenderConfig_render_oversample_factor_get(swigCPtr, this);
	}

	public void setRender_overfill_factor(float value) {
		VRCORE_DEVICEJNI.RenderConfig_render_overfill_factor_set(swigCPtr, this, value);
	}

	public float getRender_overfill_factor() {
		return VRCORE_DEVICEJNI.RenderConfig_render_overfill_factor_get(swigCPtr, this);
	}

	public void setDisplay_bits_per_color(int value) {
		VRCORE_DEVICEJNI.RenderConfig_display_bits_per_color_set(swigCPtr, this, value);
	}

	public int getDisplay_bits_per_color() {
		return VRCORE_DEVICEJNI.RenderConfig_display_bits_per_color_get(swigCPtr, this);
	}

	public void setTimewarp_enable(boolean value) {
		VRCORE_DEVICEJNI.RenderConfig_timewarp_enable_set(swigCPtr, this, value);
	}

	public boolean getTimewarp_enable() {
		return VRCORE_DEVICEJNI.RenderConfig_timewarp_enable_get(swigCPtr, this);
	}

	public void setTimewarp_asynchronous(boolean value) {
		VRCORE_DEVICEJNI.RenderConfig_timewarp_asynchronous_set(swigCPtr, this, value);
	}

	public boolean getTimewarp_asynchronous() {
		return VRCORE_DEVICEJNI.RenderConfig_timewarp_asynchronous_get(swigCPtr, this);
	}

	public void setTimewarp_max_ms_before_vsync(int value) {
		VRCORE_DEVICEJNI.RenderConfig_timewarp_max_ms_before_vsync_set(swigCPtr, this, value);
	}

	public int getTimewarp_max_ms_before_vsync() {
		return VRCORE_DEVICEJNI.RenderConfig_timewarp_max_ms_before_vsync_get(swigCPtr, this);
	}

	public void setTex_size_factor(float value) {
		VRCORE_DEVICEJNI.RenderConfig_tex_size_factor_set(swigCPtr, this, value);
	}

	public float getTex_size_factor() {
		return VRCORE_DEVICEJNI.RenderConfig_tex_size_factor_get(swigCPtr, this);
	}

	public void setPose_predict_ms(int value) {
		VRCORE_DEVICEJNI.RenderConfig_pose_predict_ms_set(swigCPtr, this, value);
	}

	public int getPose_predict_ms() {
		return VRCORE_DEVICEJNI.RenderConfig_pose_predict_ms_get(swigCPtr, this);
	}

	public void setAtw_predict_ms(int value) {
		VRCORE_DEVICEJNI.RenderConfig_atw_predict_ms_set(swigCPtr, this, value);
	}

	public int getAtw_predict_ms() {
		return VRCORE_DEVICEJNI.RenderConfig_atw_predict_ms_get(swigCPtr, this);
	}

	public void setDisplay_skew_factor(float value) {
		VRCORE_DEVICEJNI.RenderConfig_display_skew_factor_set(swigCPtr, this, value);
	}

	public float getDisplay_skew_factor() {
		return VRCORE_DEVICEJNI.RenderConfig_display_skew_factor_get(swigCPtr, this);
	}

	public void setDisplay_squash_factor(float value) {
		VRCORE_DEVICEJNI.RenderConfig_display_squash_factor_set(swigCPtr, this, value);
	}

	public float getDisplay_squash_factor() {
		return VRCORE_DEVICEJNI.RenderConfig_display_squash_factor_get(swigCPtr, this);
	}

	/**
	 * Only the float pointer's address crosses, and a null wrapper sends address 0 through
	 * SWIGTYPE_p_float.getCPtr.
	 */
	public void setBoundary_blur_radius(SWIGTYPE_p_float value) {
		VRCORE_DEVICEJNI.RenderConfig_boundary_blur_radius_set(swigCPtr, this, SWIGTYPE_p_float.getCPtr(value));
	}

	/**
	 * Returns null for address 0, otherwise a fresh SWIGTYPE_p_float around the returned address;
	 * that type has no delete, so nothing is released through it.
	 */
	public SWIGTYPE_p_float getBoundary_blur_radius() {
		long cPtr = VRCORE_DEVICEJNI.RenderConfig_boundary_blur_radius_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
	}

	/**
	 * Allocates a new native record and owns it, so delete() or finalize() will release it.
	 */
	public RenderConfig() {
		this(VRCORE_DEVICEJNI.new_RenderConfig(), true);
	}

}
