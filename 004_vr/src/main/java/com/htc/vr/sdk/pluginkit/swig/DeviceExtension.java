/*
 * Java wrapper around a native DeviceExtension pointer; each method forwards the pointer and this
 * object to VRCORE_DEVICEJNI.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class DeviceExtension {
  private transient long swigCPtr;
  /**
   * When true, this object owns the native instance and delete frees it.
   */
  protected transient boolean swigCMemOwn;

  protected DeviceExtension(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DeviceExtension obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing the ownership flag and the pointer makes any later delete or finalize call do
    // nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VRCORE_DEVICEJNI.delete_DeviceExtension(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DeviceExtension() {
    // Objects built here own their native instance.
    this(VRCORE_DEVICEJNI.new_DeviceExtension(), true);
  }

  public void Start() {
    VRCORE_DEVICEJNI.DeviceExtension_Start(swigCPtr, this);
  }

  public void Stop() {
    VRCORE_DEVICEJNI.DeviceExtension_Stop(swigCPtr, this);
  }

  public boolean GetHmdPose(InternalPose pose) {
    // The pose goes across as its native pointer, which is 0 when pose is null.
    return VRCORE_DEVICEJNI.DeviceExtension_GetHmdPose(swigCPtr, this, InternalPose.getCPtr(pose), pose);
  }

}
