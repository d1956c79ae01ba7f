/*
 * Keeps recenter and room-setup values as raw strings. process updates them from a
 * semicolon-separated list of key=value pairs, and get hands them back by key. Two of the keys
 * also flag on the device's stub that their value arrived, depending on its device id and
 * controller role. Values are stored as given and are never parsed here.
 */
package com.htc.vr.sdk.pluginkit;

class Compensation {
  /**
   * Index 0 holds the right controller's yaw and index 1 the left; onDeviceRoleChanged swaps them.
   */
  private String []mRecenterControllerYaw = {"0.0f","0.0f"};
  private String mRecenterHmdPose = "0.0f,0.0f,0.0f,0.0f";
  private String mRoomSetupTransform = "0.0f,0.0f,0.0f,0.0f,0";
  private String mHmdReferencePose = "999.0f,999.0f,999.0f,999.0f,999.0f,999.0f,999.0f";
  private VRDevice mVrDevice;

  Compensation(VRDevice vrDevice) {
    mVrDevice = vrDevice;
  }

  /**
   * Splits on ';' while keeping trailing empty pieces, stores each recognized key's value, and
   * rejoins the unrecognized pieces with ';' as the return value. It returns null if every piece
   * was recognized. Example: "RecenterRightYaw=1.5;Foo=2" stores "1.5" and returns "Foo=2".
   * Recognized keys need a value after '='.
   */
  public String process(String params) {
    if (params == null) {
      return params;
    }
    String []arrays = params.split(";", -1);
    if (arrays == null) {
      return params;
    }
    String notPorcess = null;
    for (String param: arrays) {
      String [] p = param.split("=", -1);

      if(p == null) {
        continue;
      }

      switch(p[0]) {
        case "RecenterRightYaw":
          setRecenterRightYaw(p[1]);
          Logger.Log("setCompensation params = " + params + ", mRecenterControllerYaw[0] = " + mRecenterControllerYaw[0]);
          break;
        case "RecenterLeftYaw":
          setRecenterLeftYaw(p[1]);
          Logger.Log("setCompensation params = " + params + ", mRecenterControllerYaw[1] = " + mRecenterControllerYaw[1]);
          break;
        case "RecenterHmdPose":
          setRecenterHmdPose(p[1]);
          Logger.Log("setCompensation params = " + params + ", mRecenterHmdPose = " + mRecenterHmdPose);
          break;
        case "DeviceRoleChanged":
          onDeviceRoleChanged();
          break;
        case "RoomSetupTransform":
          setRoomSetupTransform(p[1]);
          Logger.Log("setRoomSetupTransform params = " + params + ", mRoomSetupTransform = " + mRoomSetupTransform);

          // Device id 0, or a positive id with controller role 1 or 2, marks the transform as
          // received on the stub. A null stub only logs.
          if(mVrDevice.getStub() != null) {
            if((mVrDevice.getStub().getDeviceId() == 0) || (mVrDevice.getStub().getDeviceId() > 0 &&
                (mVrDevice.getStub().getControllerRole() >= 1 && mVrDevice.getStub().getControllerRole() <= 2))) {
              Logger.Log("DevId(" + mVrDevice.getStub().getDeviceId() + "), Role(" + mVrDevice.getStub().getControllerRole() + "), RoomSetupTransform received!");
              mVrDevice.getStub().setRoomSetupTransformReceived(true);
            }
          } else {
            Logger.Log("Unable to set RoomSetupTransform received because of null Stub!");
          }
          break;
        case "HmdReferencePose":
          setHmdReferencePose(p[1]);
          Logger.Log("setHmdReferencePose, params = " + params + ", mHmdReferencePose = " + mHmdReferencePose);

          // Unlike RoomSetupTransform, device id 0 is excluded here: only a positive id with role
          // 1 or 2 is flagged.
          if(mVrDevice.getStub() != null) {
            if(mVrDevice.getStub().getDeviceId() > 0 &&
                (mVrDevice.getStub().getControllerRole() >= 1 && mVrDevice.getStub().getControllerRole() <= 2)) {
              Logger.Log("DevId(" + mVrDevice.getStub().getDeviceId() + "), HmdReferencePose received!");
              mVrDevice.getStub().setHmdReferencePoseReceived(true);
            }
          } else {
            Logger.Log("Unable to set HmdReferencePose received because of null Stub!");
          }
          break;
        // Empty pieces, such as the one after a trailing ';', also land here and are kept in the
        // returned text.
        default:
          if (notPorcess == null) {
            notPorcess = param;
          } else {
            notPorcess = String.format("%s;%s", notPorcess, param);
          }
      }
    }

    return notPorcess;
  }

  public void setRecenterRightYaw(String value) {
    mRecenterControllerYaw[0] = value;
  }

  public void setRecenterLeftYaw(String value) {
    mRecenterControllerYaw[1] = value;
  }

  public void setRecenterHmdPose(String value) {
    Logger.Log("value = " + value);
    mRecenterHmdPose = value;
  }

  public void setRoomSetupTransform(String value) {
    Logger.Log("value = " + value);
    mRoomSetupTransform = value;
  }

  public void setHmdReferencePose(String value) {
    Logger.Log("value = " + value);
    mHmdReferencePose = value;
  }

  /**
   * Swaps right and left recenter yaw so that each value stays with its hand after a role change.
   */
  public void onDeviceRoleChanged() {
    Logger.Log("Notify DeviceService that device role is changed! Origianl mRecenterControllerYaw(R,L)[" + mRecenterControllerYaw[0] + ", " + mRecenterControllerYaw[1] + "]");
    String strTmp = mRecenterControllerYaw[0];
    mRecenterControllerYaw[0] = mRecenterControllerYaw[1];
    mRecenterControllerYaw[1] = strTmp;
    Logger.Log("Notify DeviceService that device role is changed! Changed  mRecenterControllerYaw(R,L)[" + mRecenterControllerYaw[0] + ", " + mRecenterControllerYaw[1] + "]");
  }

  /**
   * An empty or unknown key returns null. Otherwise it returns the stored string, which keeps its
   * field default until process sets it.
   */
  public String get(String param) {
    if (param.length() == 0) {
      return null;
    }
    switch(param){
      case "RecenterRightYaw":
        return mRecenterControllerYaw[0];
      case "RecenterLeftYaw":
        return mRecenterControllerYaw[1];
      case "RecenterHmdPose":
        return mRecenterHmdPose;
      case "RoomSetupTransform":
        return mRoomSetupTransform;
      case "HmdReferencePose":
        return mHmdReferencePose;
        default:
          return null;
    }
  }
}
