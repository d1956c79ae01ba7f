/*
 * Wraps a native ServerStatus object whose address is held in swigCPtr, passing display and
 * device-info field reads and writes through VRCORE_DEVICEJNI. The no-argument constructor
 * allocates a native object that this wrapper owns. delete, also reached from finalize, frees it
 * at most once and then zeroes the address. Getters return wrappers created with the ownership
 * flag false.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class ServerStatus {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ServerStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ServerStatus obj) {
    // A null wrapper maps to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, and the address is zeroed afterwards. A
        // later finalize after an explicit delete then does nothing.
        swigCMemOwn = false;
        VRCORE_DEVICEJNI.delete_ServerStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDisplay(DisplayConfig value) {
    VRCORE_DEVICEJNI.ServerStatus_display_set(swigCPtr, this, DisplayConfig.getCPtr(value), value);
  }

  public DisplayConfig getDisplay() {
    long cPtr = VRCORE_DEVICEJNI.ServerStatus_display_get(swigCPtr, this);
    // Passing false means deleting the returned DisplayConfig never frees this native memory.
    return (cPtr == 0) ? null : new DisplayConfig(cPtr, false);
  }

  public void setDevice_info(SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t value) {
    VRCORE_DEVICEJNI.ServerStatus_device_info_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t getDevice_info() {
    long cPtr = VRCORE_DEVICEJNI.ServerStatus_device_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_vrcore__DeviceInfo_t(cPtr, false);
  }

  public ServerStatus() {
    this(VRCORE_DEVICEJNI.new_ServerStatus(), true);
  }

}
