/*
 * Opaque handle to a native string address with no accessors or release; futureUse is ignored, and
 * null unwraps to 0.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class SWIGTYPE_p_std__string {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__string(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__string() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_std__string obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
