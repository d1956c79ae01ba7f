/*
 * Java handle to a native struct with two long fields, button_pressed and button_touched. Each
 * field is read and written straight through VRCORE_DEVICEJNI with nothing cached on the Java
 * side. It has the same owned-or-borrowed lifecycle as the other wrappers.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class InternalButton {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected InternalButton(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InternalButton obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Safe to call twice: the address is zeroed after the first call, and only an owning instance
   * frees native memory.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VRCORE_DEVICEJNI.delete_InternalButton(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setButton_pressed(long value) {
    VRCORE_DEVICEJNI.InternalButton_button_pressed_set(swigCPtr, this, value);
  }

  public long getButton_pressed() {
    return VRCORE_DEVICEJNI.InternalButton_button_pressed_get(swigCPtr, this);
  }

  public void setButton_touched(long value) {
    VRCORE_DEVICEJNI.InternalButton_button_touched_set(swigCPtr, this, value);
  }

  public long getButton_touched() {
    return VRCORE_DEVICEJNI.InternalButton_button_touched_get(swigCPtr, this);
  }

  public InternalButton() {
    this(VRCORE_DEVICEJNI.new_InternalButton(), true);
  }

}
