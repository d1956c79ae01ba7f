/*
 * Wraps a native pose record behind a long address. The outer object and its nested Vector and
 * Quaternion each also keep a flag saying whether this Java object must release that address.
 * Every accessor forwards the address and the wrapper to a static call on VRCORE_DEVICEJNI, so no
 * field value is kept on the Java side. Vector-valued getters return new non-owning wrappers
 * around the addresses the native side hands back, while setters send the argument's address
 * across. Release goes through delete(), called directly or from finalize(), and is guarded so it
 * acts at most once.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class InternalPose
 {
	/**
	 * Native address of the pose; 0 once delete() has run, and 0 when the object was built around
	 * a zero address.
	 */
	private transient long swigCPtr;
	/**
	 * True only when this wrapper must pass its address to the native delete call; wrappers
	 * returned by the field getters start with it false.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Adopts an existing native address; cMemoryOwn decides whether delete() later passes it to
	 * delete_InternalPose.
	 */
	protected InternalPose(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Unwraps a wrapper for the native calls, turning a null wrapper into address 0 so callers
	 * need no null check.
	 */
	protected static long getCPtr(InternalPose obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Runs delete() when the garbage collector finalizes the object, so an owning wrapper that was
	 * never deleted explicitly still reaches the native delete call.
	 */
	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * The flag is cleared before the native call and the address zeroed after it, so a second
	 * call, or the finalizer after an explicit delete, finds 0 and does nothing. A non-owning
	 * wrapper only has its address zeroed.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				VRCORE_DEVICEJNI.delete_InternalPose(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Wrapper for a vector of three doubles, with the same address, ownership and release rules as
	 * the outer class; each getter and setter reads or writes the native field directly.
	 */
	public static class Vector
	 {
		private transient long swigCPtr;
		protected transient boolean swigCMemOwn;

		protected Vector(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		protected static long getCPtr(Vector obj) {
			return (obj == null) ? 0 : obj.swigCPtr;
		}

		@SuppressWarnings("deprecation")
		protected void finalize() {
			delete();
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					VRCORE_DEVICEJNI.delete_InternalPose_Vector(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		public void setX(double value) {
			VRCORE_DEVICEJNI.InternalPose_Vector_x_set(swigCPtr, this, value);
		}

		public double getX() {
			return VRCORE_DEVICEJNI.InternalPose_Vector_x_get(swigCPtr, this);
		}

		public void setY(double value) {
			VRCORE_DEVICEJNI.InternalPose_Vector_y_set(swigCPtr, this, value);
		}

		public double getY() {
			return VRCORE_DEVICEJNI.InternalPose_Vector_y_get(swigCPtr, this);
		}

		public void setZ(double value) {
			VRCORE_DEVICEJNI.InternalPose_Vector_z_set(swigCPtr, this, value);
		}

		public double getZ() {
			return VRCORE_DEVICEJNI.InternalPose_Vector_z_get(swigCPtr, this);
		}

		/**
		 * Allocates a fresh native vector and owns it, so its delete() reaches
		 * delete_InternalPose_Vector.
		 */
		public Vector() {
			this(VRCORE_DEVICEJNI.new_InternalPose_Vector(), true);
		}

	}

	/**
	 * Wrapper for w, x, y and z doubles, following the same address and ownership rules as Vector.
	 */
	public static class Quaternion
	 {
		private transient long swigCPtr;
		protected transient boolean swigCMemOwn;

		protected Quaternion(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		protected static long getCPtr(Quaternion obj) {
			return (obj == null) ? 0 : obj.swigCPtr;
		}

		@SuppressWarnings("deprecation")
		protected void finalize() {
			delete();
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					VRCORE_DEVICEJNI.delete_InternalPose_Quaternion(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		public void setW(double value) {
			VRCORE_DEVICEJNI.InternalPose_Quaternion_w_set(swigCPtr, this, value);
		}

		public double getW() {
			return VRCORE_DEVICEJNI.InternalPose_Quaternion_w_get(swigCPtr, this);
		}

		public void setX(double value) {
			VRCORE_DEVICEJNI.InternalPose_Quaternion_x_set(swigCPtr, this, value);
		}

		public double getX() {
			return VRCORE_DEVICEJNI.InternalPose_Quaternion_x_get(swigCPtr, this);
		}

		public void setY(double value) {
			VRCORE_DEVICEJNI.InternalPose_Quaternion_y_set(swigCPtr, this, value);
		}

		public double getY() {
			return VRCORE_DEVICEJNI.InternalPose_Quaternion_y_get(swigCPtr, this);
		}

		public void setZ(double value) {
			VRCORE_DEVICEJNI.InternalPose_Quaternion_z_set(swigCPtr, this, value);
		}

		public double getZ() {
			return VRCORE_DEVICEJNI.InternalPose_Quaternion_z_get(swigCPtr, this);
		}

		/**
		 * Allocates a fresh native quaternion and owns it.
		 */
		public Quaternion() {
			this(VRCORE_DEVICEJNI.new_InternalPose_Quaternion(), true);
		}

	}

	public void setMonotime_ns(long value) {
		VRCORE_DEVICEJNI.InternalPose_monotime_ns_set(swigCPtr, this, value);
	}

	public long getMonotime_ns() {
		return VRCORE_DEVICEJNI.InternalPose_monotime_ns_get(swigCPtr, this);
	}

	/**
	 * Sends the argument's address across, and a null value becomes address 0 through getCPtr; the
	 * value wrapper is passed as well, which keeps it reachable during the call.
	 */
	public void setTranslation(InternalPose.Vector value) {
		VRCORE_DEVICEJNI.InternalPose_translation_set(swigCPtr, this, InternalPose.Vector.getCPtr(value), value);
	}

	/**
	 * Returns null when the native side yields address 0. Otherwise it returns a new wrapper with
	 * ownership false, so deleting it never calls the native vector delete. Each call builds a
	 * separate wrapper object.
	 */
	public InternalPose.Vector getTranslation() {
		long cPtr = VRCORE_DEVICEJNI.InternalPose_translation_get(swigCPtr, this);
		return (cPtr == 0) ? null : new InternalPose.Vector(cPtr, false);
	}

	/**
	 * Same transfer as setTranslation, using the Quaternion address.
	 */
	public void setRotation(InternalPose.Quaternion value) {
		VRCORE_DEVICEJNI.InternalPose_rotation_set(swigCPtr, this, InternalPose.Quaternion.getCPtr(value), value);
	}

	public InternalPose.Quaternion getRotation() {
		long cPtr = VRCORE_DEVICEJNI.InternalPose_rotation_get(swigCPtr, this);
		return (cPtr == 0) ? null : new InternalPose.Quaternion(cPtr, false);
	}

	public void setLinear_velocity(InternalPose.Vector value) {
		VRCORE_DEVICEJNI.InternalPose_linear_velocity_set(swigCPtr, this, InternalPose.Vector.getCPtr(value), value);
	}

	public InternalPose.Vector getLinear_velocity() {
		long cPtr = VRCORE_DEVICEJNI.InternalPose_linear_velocity_get(swigCPtr, this);
		return (cPtr == 0) ? null : new InternalPose.Vector(cPtr, false);
	}

	public void setAngular_velocity(InternalPose.Vector value) {
		VRCORE_DEVICEJNI.InternalPose_angular_velocity_set(swigCPtr, this, InternalPose.Vector.getCPtr(value), value);
	}

	public InternalPose.Vector getAngular_velocity() {
		long cPtr = VRCORE_DEVICEJNI.InternalPose_angular_velocity_get(swigCPtr, this);
		return (cPtr == 0) ? null : new InternalPose.Vector(cPtr, false);
	}

	public void setLinear_acceleration(InternalPose.Vector value) {
		VRCORE_DEVICEJNI.InternalPose_linear_acceleration_set(swigCPtr, this, InternalPose.Vector.getCPtr(value), value);
	}

	public InternalPose.Vector getLinear_acceleration() {
		long cPtr = VRCORE_DEVICEJNI.InternalPose_linear_acceleration_get(swigCPtr, this);
		return (cPtr == 0) ? null : new InternalPose.Vector(cPtr, false);
	}

	public void setAngular_acceleration(InternalPose.Vector value) {
		VRCORE_DEVICEJNI.InternalPose_angular_acceleration_set(swigCPtr, this, InternalPose.Vector.getCPtr(value), value);
	}

	public InternalPose.Vector getAngular_acceleration() {
		long cPtr = VRCORE_DEVICEJNI.InternalPose_angular_acceleration_get(swigCPtr, this);
		return (cPtr == 0) ? null : new InternalPose.Vector(cPtr, false);
	}

	public void setIndex(long value) {
		VRCORE_DEVICEJNI.InternalPose_index_set(swigCPtr, this, value);
	}

	public long getIndex() {
		return VRCORE_DEVICEJNI.InternalPose_index_get(swigCPtr, this);
	}

	/**
	 * Allocates a new native pose and owns it; release it with delete() or leave that to
	 * finalize().
	 */
	public InternalPose() {
		this(VRCORE_DEVICEJNI.new_InternalPose(), true);
	}

}
