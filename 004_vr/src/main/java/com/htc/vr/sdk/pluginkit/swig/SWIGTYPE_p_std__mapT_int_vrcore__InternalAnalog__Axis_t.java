/*
 * Opaque handle to a native int-keyed map of InternalAnalog Axis values; it exposes no contents,
 * never releases the address, and null unwraps to 0.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
