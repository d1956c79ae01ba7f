/*
 * Java handle for one native distortion-configuration struct. Each accessor passes the held
 * address to a matching VRCORE_DEVICEJNI method, so reads and writes go straight to native memory.
 * Scalars cross by value, while the vector and string fields cross as opaque wrapper handles.
 * Ownership and release work as in DisplayConfig: only an instance built by the public constructor
 * frees its struct, through delete() or finalize().
 */
package com.htc.vr.sdk.pluginkit.swig;

public class DistortionConfig {
  /**
   * Native address; 0 after delete() or when a null address was wrapped.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete() frees the struct or only forgets the address.
   */
  protected transient boolean swigCMemOwn;

  protected DistortionConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DistortionConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Idempotent. The address is zeroed on the first call, so neither a second explicit call nor the
   * finalizer can reach the native delete again. Non-owning instances just drop the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VRCORE_DEVICEJNI.delete_DistortionConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDistance_scale_x(float value) {
    VRCORE_DEVICEJNI.DistortionConfig_distance_scale_x_set(swigCPtr, this, value);
  }

  public float getDistance_scale_x() {
    return VRCORE_DEVICEJNI.DistortionConfig_distance_scale_x_get(swigCPtr, this);
  }

  public void setDistance_scale_y(float value) {
    VRCORE_DEVICEJNI.DistortionConfig_distance_scale_y_set(swigCPtr, this, value);
  }

  public float getDistance_scale_y() {
    return VRCORE_DEVICEJNI.DistortionConfig_distance_scale_y_get(swigCPtr, this);
  }

  public void setPolynomial_coeffs_red(SWIGTYPE_p_std__vectorT_float_t value) {
    // Only the vector's address is forwarded; a null value sends 0.
    VRCORE_DEVICEJNI.DistortionConfig_polynomial_coeffs_red_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_float_t getPolynomial_coeffs_red() {
    // Always returns a new wrapper, never null, built with true as its second argument, unlike the
    // pointer getters in DisplayConfig that pass false and may return null.
    return new SWIGTYPE_p_std__vectorT_float_t(VRCORE_DEVICEJNI.DistortionConfig_polynomial_coeffs_red_get(swigCPtr, this), true);
  }

  public void setPolynomial_coeffs_green(SWIGTYPE_p_std__vectorT_float_t value) {
    VRCORE_DEVICEJNI.DistortionConfig_polynomial_coeffs_green_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_float_t getPolynomial_coeffs_green() {
    return new SWIGTYPE_p_std__vectorT_float_t(VRCORE_DEVICEJNI.DistortionConfig_polynomial_coeffs_green_get(swigCPtr, this), true);
  }

  public void setPolynomial_coeffs_blue(SWIGTYPE_p_std__vectorT_float_t value) {
    VRCORE_DEVICEJNI.DistortionConfig_polynomial_coeffs_blue_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_float_t getPolynomial_coeffs_blue() {
    return new SWIGTYPE_p_std__vectorT_float_t(VRCORE_DEVICEJNI.DistortionConfig_polynomial_coeffs_blue_get(swigCPtr, this), true);
  }

  public void setLens_polynomial_coeffs(SWIGTYPE_p_std__vectorT_float_t value) {
    VRCORE_DEVICEJNI.DistortionConfig_lens_polynomial_coeffs_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_float_t getLens_polynomial_coeffs() {
    return new SWIGTYPE_p_std__vectorT_float_t(VRCORE_DEVICEJNI.DistortionConfig_lens_polynomial_coeffs_get(swigCPtr, this), true);
  }

  public void setLeft_eye_mesh(SWIGTYPE_p_std__string value) {
    VRCORE_DEVICEJNI.DistortionConfig_left_eye_mesh_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
  }

  public SWIGTYPE_p_std__string getLeft_eye_mesh() {
    // The mesh getters follow the same pattern: a new wrapper on every call, second argument true.
    return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DistortionConfig_left_eye_mesh_get(swigCPtr, this), true);
  }

  public void setRight_eye_mesh(SWIGTYPE_p_std__string value) {
    VRCORE_DEVICEJNI.DistortionConfig_right_eye_mesh_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
  }

  public SWIGTYPE_p_std__string getRight_eye_mesh() {
    return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DistortionConfig_right_eye_mesh_get(swigCPtr, this), true);
  }

  public void setUse_distortion_mesh(boolean value) {
    VRCORE_DEVICEJNI.DistortionConfig_use_distortion_mesh_set(swigCPtr, this, value);
  }

  public boolean getUse_distortion_mesh() {
    return VRCORE_DEVICEJNI.DistortionConfig_use_distortion_mesh_get(swigCPtr, this);
  }

  public void setDistortion_mesh_overfill(float value) {
    VRCORE_DEVICEJNI.DistortionConfig_distortion_mesh_overfill_set(swigCPtr, this, value);
  }

  public float getDistortion_mesh_overfill() {
    return VRCORE_DEVICEJNI.DistortionConfig_distortion_mesh_overfill_get(swigCPtr, this);
  }

  public DistortionConfig() {
    // Allocates a new native struct and takes ownership of it, so delete() or the finalizer is
    // what frees it.
    this(VRCORE_DEVICEJNI.new_DistortionConfig(), true);
  }

}
