/*
 * Adds controller behaviour to TrackedDevice. It prepares the subclass's Config before the Config
 * is converted and handed to the stub. It also forwards hand motion, role and dominant-hand
 * queries to that stub, falling back to fixed values when there is no stub.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.HandMotion;

/**
 * Base class for controller plugin devices.
 */
public abstract class ControllerDevice extends TrackedDevice {

  /** TrackedDevice setting */
  public static class Config extends TrackedDevice.Config {
    /**
     * Controller Role. For Controller Hand Mode.
     * <p/>The default is 0.
     */
    public int role = 0;
    /**
     * The name of the controller render model
     * <p/>The default is null.
     */
    public String renderModelName;
  }

  /**
   * True only between forcing containsRecenter in getConfigure and setting it back at the end of
   * the same call.
   */
  private boolean mIsRecenterConfigChanged = false;

  @Override
  public abstract Config setupConfig();

  /** @hide */
  @Override
  void getConfigure(DeviceConfigure configure) {
    Config setupConfig = setupConfig();
    int vrRuntimeType = mStub.getVrRuntimeType();
    Logger.Log("VrRuntimeType(" + vrRuntimeType + "), containsRecenter(" + setupConfig.containsRecenter + "), contains6Dof(" + setupConfig.contains6Dof + ")");

    recordContains6DofConfig(setupConfig.contains6Dof);
    recordContainsRecenterConfig(setupConfig.containsRecenter);
    // With runtime type 1, containsRecenter is forced to true for Convert.configure and
    // setDeviceConfigure, then replaced afterwards by getContainsRecenterConfig.
    if(vrRuntimeType == 1 && setupConfig.containsRecenter == false) {
      Logger.Log("Forcedly set containsRecenter(" + setupConfig.containsRecenter + ") as true(HW) when runtime is running on WVR path");
      setupConfig.containsRecenter = true;
      mIsRecenterConfigChanged = true;
    }
    if (!setupConfig.disableVirtualDpad) {
      // add the virtual dpad buttons
      setupConfig.supportedButton |= 8 | 0x10 | 0x40 | 0x20;
      // The same bits, 0x78 in total, are added to both the button and touch masks before
      // Convert.configure, so the converted configure includes them.
      setupConfig.supportedTouch |= 8 | 0x10 | 0x40 | 0x20;
    }
    Convert.configure(configure, setupConfig);
    if (getStub() != null && setupConfig.disableVirtualDpad) {
      mStub.setVirtualDpadSupport(false);
    }
    // The stub receives the Config while any forced containsRecenter is still in place.
    mStub.setDeviceConfigure(setupConfig);
    if(mIsRecenterConfigChanged) {
      setupConfig.containsRecenter = getContainsRecenterConfig();
      mIsRecenterConfigChanged = false;
    }
  }

  /** @hide */
  @Override
  VRDeviceStub newStub() {
    return new VRDeviceStub(this, mService.getPackageInfo());
  }

  /**
   * Trigger the vibrator; not supported by default.
   * @return {@code false}
   */
  public boolean triggerVibrator(int inputId, long durationms, int intensity) {
    return false;
  }

  /**
   * Changed the HandMotion last received.
   * @param hand HandMotion
   */
  public final void setHandMotion(HandMotion hand) {
    // Without a stub, the motion is dropped.
    if(getStub() != null) { mStub.setHandMotion(hand); }
  }

  /**
   * Set the controller role listener.
   * @param listener Controller role listener
   */
  public final void setControllerRoleListener(ControllerRoleListener listener) {
    if(getStub() == null) return;
    mStub.setControllerRoleListener( listener );
  }

  /**
   * Get the controller role.
   * @return the controller role, or -1 if there is no stub
   */
  public final int getControllerRole() {
    // Without a stub the role is -1, which lies outside the 1 to 2 range that Compensation checks.
    if(getStub() == null) return -1;
    return mStub.getControllerRole();
  }

  /**
   * Get the assign hand.
   * @return {@code true} - is an dominent hand,
   *         {@code false} - the other hand
   */
  public final boolean isDominantHand() {
    if(getStub() == null) return false;
    return mStub.isDominantHand();
  }
}
