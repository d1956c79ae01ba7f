/*
 * Wraps one native display-configuration struct for Java callers. The object keeps only the native
 * address in swigCPtr, and every getter and setter forwards that address to a matching static
 * method on VRCORE_DEVICEJNI, so no field value is cached on the Java side. Nested structs and
 * pointer fields come back as new wrapper objects around the address the native call returns, or
 * as null when that address is 0. Native memory is released through delete(), called explicitly or
 * from finalize(), and only when this wrapper was marked as owner at construction.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class DisplayConfig {
  /**
   * Address of the native struct; 0 means nothing is attached, either because a null address was
   * wrapped or because delete() has already run.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native struct itself; the public constructor sets
   * it, and wrappers around memory owned elsewhere get false.
   */
  protected transient boolean swigCMemOwn;

  protected DisplayConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets sibling wrappers unwrap an argument; a null wrapper maps to address 0 instead of
   * throwing.
   */
  protected static long getCPtr(DisplayConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Backstop for instances that were never deleted explicitly; it relies on delete() doing nothing
   * on a second call.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The first call frees the struct if owned and zeroes the address, so any later call finds 0 and
   * returns. Clearing the flag before the native delete, together with synchronized, keeps an
   * explicit call and the finalizer from both freeing the same memory. After this, every accessor
   * passes address 0 to the native side.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VRCORE_DEVICEJNI.delete_DisplayConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setRender(RenderConfig value) {
    // Passing this and value with the raw addresses keeps both Java objects reachable during the
    // native call, so a finalizer cannot release either struct while it runs.
    VRCORE_DEVICEJNI.DisplayConfig_render_set(swigCPtr, this, RenderConfig.getCPtr(value), value);
  }

  public RenderConfig getRender() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_render_get(swigCPtr, this);
    // The wrapper is built with ownership false, so deleting it never frees the nested struct.
    // Each call creates a new object, so two calls give distinct wrappers even for the same
    // address.
    return (cPtr == 0) ? null : new RenderConfig(cPtr, false);
  }

  public void setDistortion(DistortionConfig value) {
    VRCORE_DEVICEJNI.DisplayConfig_distortion_set(swigCPtr, this, DistortionConfig.getCPtr(value), value);
  }

  public DistortionConfig getDistortion() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_distortion_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DistortionConfig(cPtr, false);
  }

  public void setHorizontal_fov_degrees(double value) {
    VRCORE_DEVICEJNI.DisplayConfig_horizontal_fov_degrees_set(swigCPtr, this, value);
  }

  public double getHorizontal_fov_degrees() {
    return VRCORE_DEVICEJNI.DisplayConfig_horizontal_fov_degrees_get(swigCPtr, this);
  }

  public void setVertical_fov_degrees(double value) {
    VRCORE_DEVICEJNI.DisplayConfig_vertical_fov_degrees_set(swigCPtr, this, value);
  }

  public double getVertical_fov_degrees() {
    return VRCORE_DEVICEJNI.DisplayConfig_vertical_fov_degrees_get(swigCPtr, this);
  }

  public void setOverlap_percent(double value) {
    VRCORE_DEVICEJNI.DisplayConfig_overlap_percent_set(swigCPtr, this, value);
  }

  public double getOverlap_percent() {
    return VRCORE_DEVICEJNI.DisplayConfig_overlap_percent_get(swigCPtr, this);
  }

  public void setIpd(float value) {
    VRCORE_DEVICEJNI.DisplayConfig_ipd_set(swigCPtr, this, value);
  }

  public float getIpd() {
    return VRCORE_DEVICEJNI.DisplayConfig_ipd_get(swigCPtr, this);
  }

  public void setOriginal_ipd(float value) {
    VRCORE_DEVICEJNI.DisplayConfig_original_ipd_set(swigCPtr, this, value);
  }

  public float getOriginal_ipd() {
    return VRCORE_DEVICEJNI.DisplayConfig_original_ipd_get(swigCPtr, this);
  }

  public void setEye_count(int value) {
    VRCORE_DEVICEJNI.DisplayConfig_eye_count_set(swigCPtr, this, value);
  }

  public int getEye_count() {
    return VRCORE_DEVICEJNI.DisplayConfig_eye_count_get(swigCPtr, this);
  }

  public void setEye_center_left(SWIGTYPE_p_float value) {
    // Only the address inside value is passed, not value itself as in the struct setters; a null
    // value sends address 0.
    VRCORE_DEVICEJNI.DisplayConfig_eye_center_left_set(swigCPtr, this, SWIGTYPE_p_float.getCPtr(value));
  }

  public SWIGTYPE_p_float getEye_center_left() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_eye_center_left_get(swigCPtr, this);
    // Same null-on-0 rule as getRender; the result is a non-owning handle to native float data,
    // not a Java array.
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public void setEye_center_right(SWIGTYPE_p_float value) {
    VRCORE_DEVICEJNI.DisplayConfig_eye_center_right_set(swigCPtr, this, SWIGTYPE_p_float.getCPtr(value));
  }

  public SWIGTYPE_p_float getEye_center_right() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_eye_center_right_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public void setVsync_time_offset(float value) {
    VRCORE_DEVICEJNI.DisplayConfig_vsync_time_offset_set(swigCPtr, this, value);
  }

  public float getVsync_time_offset() {
    return VRCORE_DEVICEJNI.DisplayConfig_vsync_time_offset_get(swigCPtr, this);
  }

  public void setHas_external(boolean value) {
    VRCORE_DEVICEJNI.DisplayConfig_has_external_set(swigCPtr, this, value);
  }

  public boolean getHas_external() {
    return VRCORE_DEVICEJNI.DisplayConfig_has_external_get(swigCPtr, this);
  }

  public void setDistance_eye_lens(float value) {
    VRCORE_DEVICEJNI.DisplayConfig_distance_eye_lens_set(swigCPtr, this, value);
  }

  public float getDistance_eye_lens() {
    return VRCORE_DEVICEJNI.DisplayConfig_distance_eye_lens_get(swigCPtr, this);
  }

  public void setDistance_lens_screen(float value) {
    VRCORE_DEVICEJNI.DisplayConfig_distance_lens_screen_set(swigCPtr, this, value);
  }

  public float getDistance_lens_screen() {
    return VRCORE_DEVICEJNI.DisplayConfig_distance_lens_screen_get(swigCPtr, this);
  }

  public void setLens_focal_length(float value) {
    VRCORE_DEVICEJNI.DisplayConfig_lens_focal_length_set(swigCPtr, this, value);
  }

  public float getLens_focal_length() {
    return VRCORE_DEVICEJNI.DisplayConfig_lens_focal_length_get(swigCPtr, this);
  }

  public void setSensor_to_head_6dof(SWIGTYPE_p_float value) {
    VRCORE_DEVICEJNI.DisplayConfig_sensor_to_head_6dof_set(swigCPtr, this, SWIGTYPE_p_float.getCPtr(value));
  }

  public SWIGTYPE_p_float getSensor_to_head_6dof() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_sensor_to_head_6dof_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public void setPrimary(ScreenConfig value) {
    VRCORE_DEVICEJNI.DisplayConfig_primary_set(swigCPtr, this, ScreenConfig.getCPtr(value), value);
  }

  public ScreenConfig getPrimary() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_primary_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ScreenConfig(cPtr, false);
  }

  public void setExternal(ScreenConfig value) {
    VRCORE_DEVICEJNI.DisplayConfig_external_set(swigCPtr, this, ScreenConfig.getCPtr(value), value);
  }

  public ScreenConfig getExternal() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_external_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ScreenConfig(cPtr, false);
  }

  public void setSensor_to_head_3dof(SWIGTYPE_p_float value) {
    VRCORE_DEVICEJNI.DisplayConfig_sensor_to_head_3dof_set(swigCPtr, this, SWIGTYPE_p_float.getCPtr(value));
  }

  public SWIGTYPE_p_float getSensor_to_head_3dof() {
    long cPtr = VRCORE_DEVICEJNI.DisplayConfig_sensor_to_head_3dof_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public void setScanline_type(int value) {
    VRCORE_DEVICEJNI.DisplayConfig_scanline_type_set(swigCPtr, this, value);
  }

  public int getScanline_type() {
    return VRCORE_DEVICEJNI.DisplayConfig_scanline_type_get(swigCPtr, this);
  }

  public void setScreen_orientation(int value) {
    VRCORE_DEVICEJNI.DisplayConfig_screen_orientation_set(swigCPtr, this, value);
  }

  public int getScreen_orientation() {
    return VRCORE_DEVICEJNI.DisplayConfig_screen_orientation_get(swigCPtr, this);
  }

  public void setGap_between_panels(float value) {
    VRCORE_DEVICEJNI.DisplayConfig_gap_between_panels_set(swigCPtr, this, value);
  }

  public float getGap_between_panels() {
    return VRCORE_DEVICEJNI.DisplayConfig_gap_between_panels_get(swigCPtr, this);
  }

  public void setExtras(SWIGTYPE_p_std__string value) {
    VRCORE_DEVICEJNI.DisplayConfig_extras_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
  }

  public SWIGTYPE_p_std__string getExtras() {
    // This never returns null, and it passes true as the second constructor argument where the
    // struct and pointer getters pass false.
    return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DisplayConfig_extras_get(swigCPtr, this), true);
  }

  public void setStencil_mesh(SWIGTYPE_p_std__string value) {
    VRCORE_DEVICEJNI.DisplayConfig_stencil_mesh_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
  }

  public SWIGTYPE_p_std__string getStencil_mesh() {
    return new SWIGTYPE_p_std__string(VRCORE_DEVICEJNI.DisplayConfig_stencil_mesh_get(swigCPtr, this), true);
  }

  public DisplayConfig() {
    // Allocates a fresh native struct and owns it, so this instance must be deleted, explicitly or
    // by the finalizer, for that memory to be freed.
    this(VRCORE_DEVICEJNI.new_DisplayConfig(), true);
  }

}
