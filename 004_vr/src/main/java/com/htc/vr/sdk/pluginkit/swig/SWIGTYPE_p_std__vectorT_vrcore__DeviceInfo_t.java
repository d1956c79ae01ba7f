/*
 * Opaque handle to a native DeviceInfo vector address; it keeps no ownership flag, never releases,
 * and a null handle unwraps to 0.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
