/*
 * Handles callback requests sent to a controller device. A haptic-pulse request is turned into a
 * call to the controller's vibrator, and every other request type is passed to the base
 * RequestObserver. Any exception thrown while handling a request is caught and printed, so the
 * request object is always returned unchanged to the caller.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.DeviceCallbackRequest;
import com.htc.vr.core.nano.DeviceConfigure;

class ControllerDeviceRequestObserver extends RequestObserver
{
    private ControllerDevice mDevice;

    public ControllerDeviceRequestObserver( ControllerDevice device, final DeviceConfigure configure, final Flyover flyover )
    {
        super( device, configure, flyover );

        // Kept with its ControllerDevice type, alongside the base class's reference, so that
        // triggerVibrator can be called on it.
        mDevice = device;
    }

    @Override
    public DeviceCallbackRequest onNext( DeviceCallbackRequest request )
    {
        Logger.Log( "Device [" + mConfig.name + "] Callback type: " + request.requestType );

        try
        {
            switch ( request.requestType ) {
                // haptic pulse request
                case 7: {
                    int intensity = request.getArgsHapticPluse().intensity;
                    // An intensity of 0 is replaced with level 3 before it reaches
                    // triggerVibrator. The axis and duration are still passed exactly as they
                    // arrive in the request.
                    if ( request.getArgsHapticPluse().intensity == 0 ) {
                        Logger.Warning("Please check your version, set Intensity Level to default level.");
                        intensity = 3;
                    }
                    mDevice.triggerVibrator( request.getArgsHapticPluse().axisId, request.getArgsHapticPluse().durationMS, intensity );

                }   break;
                default:
                    super.onNext( request );
                break;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return request;
    }
}
