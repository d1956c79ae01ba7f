/*
 * Handles driver events for one tracked device after the base EventObserver has processed them.
 * Recenter, scene and tracking-mode events become calls on the TrackedDevice. Events are dropped
 * when the device is null or the event's tracked device index is negative. onNext always returns
 * null, and exceptions are printed rather than passed on.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.VRDriverEvent;

class TrackedDeviceEventObserver extends EventObserver {
    /**
     * Held as a TrackedDevice so its recenter, scene and tracking-mode methods can be called; the
     * same object is also passed to the base constructor.
     */
    private TrackedDevice mDevice;
    public TrackedDeviceEventObserver(TrackedDevice device) {
        super(device);
        this.mDevice = device;
    }

    @Override
    public Void onNext(VRDriverEvent msg) {
        Logger.Log(7, "dev: " + mDevice.getDeviceName() + "[" + this.mDeviceId + "], onEvent: type(" + msg.eventType + "), devId(" + msg.trackedDeviceIndex + ")");
        try {
            // The base handler runs before the null and index checks, so it sees every event,
            // including ones this class then drops.
            super.onNext(msg);

            if (mDevice == null){
                Logger.Error("ERROR: mDevice is null!");
                return null;
            }else if (msg.trackedDeviceIndex < 0) {
                Logger.Error("[" + mDevice.getDeviceName() + "]  register device failed!");
                return null;
            }

            switch (msg.eventType) {
                // Recenter input device event
                case 30003: {
                    // Here recenter runs only when getContainsRecenterConfig is true; otherwise
                    // the event only logs.
                    boolean oriContainsRecenter = mDevice.getContainsRecenterConfig();
                    Logger.Log(
                            "DevId(" + mDeviceId + "), " +
                            "tracked device event observer recenter (" + 30003 + ") begin," +
                            " oriContainsRecenter(" + oriContainsRecenter + ")"
                        );
                    if(oriContainsRecenter)
                        mDevice.onRecenter();

                    Logger.Log(
                            "DevId(" + mDeviceId + "), " +
                            "tracked device event observer recenter (" + 30003 + ") end"
                        );
                    break;
                }
                // Trigger recenter event
                case 30018: {
                    // Guards mStub, which every later step of this event reads.
                    if( mDevice == null || mDevice.mStub == null ) {
                        Logger.Log("DevId(" + mDeviceId + ")" +
                                ", Receive TriggerRecenter event but it's unable to execute the following operation because of null objects!"
                            );
                        break;
                    }

                    // Only runtime type 1 acts on the trigger; any other type only logs.
                    if( mDevice.mStub.getVrRuntimeType() == 1 ) {
                        // Device id 0 always passes. Any other id passes only when it is positive
                        // and the stub's controller role is 1 or 2; for example, id 1 with role 3
                        // leaves without action.
                        if(mDeviceId != 0 && (mDeviceId <= 0 ||
                                    mDevice.mStub.getControllerRole() < 1 ||
                                    mDevice.mStub.getControllerRole() > 2
                                  )
                          )
                          break;
                        if( msg.hasRecenterType() ) {
                            int reType = msg.getRecenterType().recenterType;
                            boolean oriContainsRecenter = mDevice.getContainsRecenterConfig();
                            // This reduces to getContainsRecenterConfig being true and not (id 0
                            // with type 2). Without the config, every type is applied; with it,
                            // only device 0 with recenter type 2 is applied. For example, id 1,
                            // type 2 and config true only logs.
                            if(oriContainsRecenter &&
                               (!oriContainsRecenter || mDeviceId != 0
                                                      || reType != 2
                                )
                             ) {
                                Logger.Log(
                                        "DevId(" + mDeviceId + ")" +
                                        ", Role("+mDevice.mStub.getControllerRole()+")" +
                                        ", Don't trigger pluginkit recenter" +
                                        ", oriContainsRecenter(" + oriContainsRecenter + ")" +
                                        ", VR Path(" + mDevice.mStub.getVrRuntimeType() + ")"
                                   );
                            }
                            else {
                                Logger.Log(
                                        "DevId(" + mDeviceId + ")" +
                                        ", Role("+mDevice.mStub.getControllerRole()+")" +
                                        ", Receive TriggerRecenter event(" + msg.eventType + ")" +
                                        ". RecenterType(" + reType + ")" +
                                        ", oriContainsRecenter(" + oriContainsRecenter + ")"
                                   );
                                mDevice.setRecenterType( reType );
                            }
                        }
                        else {
                          boolean oriContainsRecenter = mDevice.getContainsRecenterConfig();
                          // When the event has no recenter type and getContainsRecenterConfig is
                          // false, a failed result is reported, with the second argument being the
                          // inverse of getContains6DofConfig.
                          if( !oriContainsRecenter )
                                mDevice.updateRecenterResult( false, !mDevice.getContains6DofConfig() );
                          Logger.Log(
                                "DevId(" + mDeviceId + ")" +
                                ", Recenter failed because of recenter event without recenterType argument!"
                            );
                        }
                    }
                    else {
                        Logger.Log(
                                "DevId(" + mDeviceId + ")" +
                                ", Don't trigger pluginkit recenter" +
                                ", oriContainsRecenter(" + mDevice.getContainsRecenterConfig() + ")" +
                                ", VR Path(" + mDevice.mStub.getVrRuntimeType() + ")"
                           );
                    }
                    break;
                }
                case 30023: {
                    Logger.Log("now scene is 3DoF");
                    // Events 30023 and 30024 pass false and true respectively to on6DofScene.
                    mDevice.on6DofScene(false);
                    break;
                }
                case 30024: {
                    Logger.Log("now scene is 6DoF");
                    mDevice.on6DofScene(true);
                    break;
                }
                // Tracking mode changed
                case 30106: {
                    if (!msg.hasTrackingMode()) {
                        Logger.Log("ERROR: Tracking_Mode event has no args!");
                    } else {
                        // Only events carrying a tracking mode reach the device; the rest are
                        // logged and ignored.
                        mDevice.onTrackingModeChanged(msg.getTrackingMode().trmode);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the base handler, is printed, and the method still
            // returns null.
            e.printStackTrace();
        }

        return null;
    }
}
