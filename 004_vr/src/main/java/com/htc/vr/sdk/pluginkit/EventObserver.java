/*
 * Receives the driver event stream for one VRDevice. It tracks the device's index while the device
 * is attached, forwards events to an optional listener and maps event types to the device's
 * lifecycle callbacks. Events other than attach and logger updates are dropped while no index is
 * held.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.VRDriverEvent;

class EventObserver implements NativeDriverStub.StreamObserver<
        VRDriverEvent, Void> {

    private VRDevice mDevice;
    protected VREventListenter mListener = null;
    /**
     * Set by attach event 100 and reset to -1 by event 101. A value below 0 means not attached.
     */
    protected int mDeviceId = -1;

    public EventObserver(VRDevice device) {

        mDevice = device;
    }

    @Override
    public Void onNext(VRDriverEvent response) {

        Logger.Log(7, "dev: " + mDevice.getDeviceName() +
                "[" + mDeviceId + "] onEvent type: " + response.eventType);

        try {
            switch (response.eventType) {
                // device attached
                case 100: {
                    Logger.Log("dev: " + mDevice.getDeviceName() +
                            "[" + response.trackedDeviceIndex + "] attached");
                    // A negative index ends handling early, so neither the listener nor onStart
                    // hears about this attach.
                    if (response.trackedDeviceIndex < 0) {
                        Logger.Error("[" + mDevice.getDeviceName() + "]  register device failed!");
                        return null;
                    }
                    mDeviceId = response.trackedDeviceIndex;
                }
                break;

                // logger flag update
                case 30019:
                        // Logger flag updates are forwarded even before the device is attached.
                        Logger.setFlag(response.getLogger().value);
                        NativeDeviceServer.updateLoggerFlag(Logger.sFlag);
                    break;

                // Event 101 also goes through this check, so a detach is handled only while an
                // index is held.
                default: {
                    if (mDeviceId < 0)
                        return null;
                }
            }
            // The listener is notified before the lifecycle callback. For detach it still sees the
            // event before the index is cleared.
            if (mListener != null)
                mListener.onEvent(response);

            //notify device life cycle
            if (mDevice != null) {
                switch (response.eventType) {
                    case 2:
                    case 107:
                        mDevice.onResume();
                        break;

                    case 100:
                        mDevice.onStart();
                        break;

                    case 1:
                    case 106:
                        mDevice.onPause();
                        break;

                    // The index is cleared before onStop, so events arriving during or after the
                    // stop are dropped until the next attach.
                    case 101:
                        Logger.Log("dev: " + mDevice.getDeviceName() +
                                " detached");
                        mDeviceId = -1;
                        mDevice.onStop();
                        break;

                    default:
                        break;

                }
            } else {
                Logger.Error("ERROR: mDevice is null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onError(int errorCode, String message) {

        Logger.Error("Device [" + mDevice.getDeviceName() + "] onError Failed: " +
                message);
        if (mListener != null)
            mListener.onError();
    }

    @Override
    public void onCompleted() {

        Logger.Log("Device [" + mDeviceId + "] onCompleted: " +
                mDevice.getDeviceName());
    }

    public void setEventListener(VREventListenter listenter) {

        mListener = listenter;
    }
}
