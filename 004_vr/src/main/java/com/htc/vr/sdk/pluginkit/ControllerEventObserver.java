/*
 * Reacts to driver events for one controller. A haptic-pulse event replaces any pattern already
 * running: the previous HapticRunnable is cancelled, and a new one is built from the event's
 * arguments and started on its own thread. Every other event type goes to
 * TrackedDeviceEventObserver. The mHapticRunnable field carries the running pattern from one call
 * to the next, which is how a new pulse finds the one to cancel. Exceptions are printed and null
 * is returned.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.VRDriverEvent;

class ControllerEventObserver extends TrackedDeviceEventObserver
{
    private ControllerDevice mDevice;

   public ControllerEventObserver( ControllerDevice device )
   {
       super( device );
       mDevice = device;
   }

    @Override
    public Void onNext( final VRDriverEvent event )
    {
        try
        {
            if(mDevice == null){
                Logger.Error("ERROR: mDevice is null!");
                return null;
            }

            // A negative tracked device index is logged as a failed registration, and the event is
            // dropped.
            if( event.trackedDeviceIndex < 0 ) {
                Logger.Error("[" + mDevice.getDeviceName() + "]  register device failed!");
                return null;
            }

            switch ( event.eventType )
            {
                // haptic pulse event: replaces any running haptic pattern
                case 4:
                {
                    if (mHapticRunnable != null) mHapticRunnable.cancel();

                    // The fourth argument is durationMS divided by frequency in integer
                    // arithmetic. For example, 1000 ms at frequency 4 gives 250. A frequency of 0
                    // throws ArithmeticException, which the catch below prints.
                    mHapticRunnable = new HapticRunnable( mDevice,
                            event.getArgsHapticPluse().frequency,
                            event.getArgsHapticPluse().intensity,
                            event.getArgsHapticPluse().durationMS / event.getArgsHapticPluse().frequency,
                            event.getArgsHapticPluse().axisId);
                    new Thread( mHapticRunnable ).start();
                }   break;
                default:
                {
                    return super.onNext(event);
                }
            }
            return null;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Holds the most recently started pattern so that the next haptic event can cancel it. It is
     * written only by onNext.
     */
    HapticRunnable mHapticRunnable = null;
}
