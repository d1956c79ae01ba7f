/*
 * Stand-in for the device's power HAL (a Robolectric shadow of PowerManager): whether the device
 * offers sustained performance mode, which this host's framework config answers no to.
 */
package stubs.system;

import android.os.PowerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

@Implements(PowerManager.class)
public class ShadowPerformanceDevice extends ShadowPowerManager {
    private static boolean sSustainedSupported;

    public static void setSustainedPerformanceModeSupported(boolean supported) {
        sSustainedSupported = supported;
    }

    @Implementation
    protected boolean isSustainedPerformanceModeSupported() {
        return sSustainedSupported;
    }

    public static void resetDevice() {
        sSustainedSupported = false;
    }
}
