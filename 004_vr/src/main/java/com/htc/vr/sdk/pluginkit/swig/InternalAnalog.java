/*
 * Wraps a native struct whose only field is a map from int keys to InternalAnalog.Axis values.
 * Java sees that map only as an opaque handle. The nested Axis wraps a separate native object with
 * two floats, x and y. Both classes follow the same rule: an instance built by its public
 * constructor owns and frees its native object.
 */
package com.htc.vr.sdk.pluginkit.swig;

public class InternalAnalog {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected InternalAnalog(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InternalAnalog obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VRCORE_DEVICEJNI.delete_InternalAnalog(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setAxes(SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t value) {
    VRCORE_DEVICEJNI.InternalAnalog_axes_set(swigCPtr, this, SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t getAxes() {
    long cPtr = VRCORE_DEVICEJNI.InternalAnalog_axes_get(swigCPtr, this);
    // The handle is built with ownership false and is null when the native side returns 0, so it
    // must not outlive this InternalAnalog's struct.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__mapT_int_vrcore__InternalAnalog__Axis_t(cPtr, false);
  }

  public InternalAnalog() {
    this(VRCORE_DEVICEJNI.new_InternalAnalog(), true);
  }

/**
 * Static, so an Axis can exist without any InternalAnalog. Only one made by its public constructor
 * owns its native object.
 */
public static class Axis {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected Axis(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    protected static long getCPtr(Axis obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    protected void finalize() {
      delete();
    }

    /**
     * Repeat calls are harmless because the address is zeroed on the first call.
     */
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          VRCORE_DEVICEJNI.delete_InternalAnalog_Axis(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void setX(float value) {
      VRCORE_DEVICEJNI.InternalAnalog_Axis_x_set(swigCPtr, this, value);
    }

    public float getX() {
      return VRCORE_DEVICEJNI.InternalAnalog_Axis_x_get(swigCPtr, this);
    }

    public void setY(float value) {
      VRCORE_DEVICEJNI.InternalAnalog_Axis_y_set(swigCPtr, this, value);
    }

    public float getY() {
      return VRCORE_DEVICEJNI.InternalAnalog_Axis_y_get(swigCPtr, this);
    }

    public Axis() {
      this(VRCORE_DEVICEJNI.new_InternalAnalog_Axis(), true);
    }

  }

}
