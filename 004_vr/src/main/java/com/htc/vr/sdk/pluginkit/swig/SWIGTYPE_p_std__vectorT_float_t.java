/*
 * Opaque handle to a native float vector address; it reads no elements, releases nothing, and
 * unwraps null to 0.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class SWIGTYPE_p_std__vectorT_float_t {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__vectorT_float_t(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__vectorT_float_t() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_std__vectorT_float_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
