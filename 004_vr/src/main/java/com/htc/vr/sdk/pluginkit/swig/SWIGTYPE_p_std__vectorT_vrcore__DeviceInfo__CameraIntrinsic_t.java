/*
 * Opaque handle to a native vector of DeviceInfo CameraIntrinsic entries; the no-argument
 * constructor gives address 0, and no method reads elements or releases memory.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo__CameraIntrinsic_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
