/*
 * Opaque handle to a native int-to-int map address; it has no ownership flag or release, and null
 * unwraps to 0.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class SWIGTYPE_p_std__mapT_int_int_t {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__mapT_int_int_t(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__mapT_int_int_t() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_std__mapT_int_int_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
