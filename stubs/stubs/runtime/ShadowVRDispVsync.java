/*
 * Stand-in for the native renderer's vsync timer behind VRDispVsync (a Robolectric shadow): it
 * keeps the refresh rate it is initialised with and each vsync time and frame id handed to it.
 */
package stubs.runtime;

import com.htc.vr.sdk.VRDispVsync;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VRDispVsync.class)
public class ShadowVRDispVsync {
    public static final List<long[]> vsyncs = new ArrayList<>();
    public static float refreshRate;

    @Implementation
    protected void initNative(float rate) {
        refreshRate = rate;
    }

    @Implementation
    protected boolean setVsyncTimer(double vsyncTime, long frameId) {
        vsyncs.add(new long[] {(long) vsyncTime, frameId});
        return true;
    }

    public static void reset() {
        vsyncs.clear();
        refreshRate = 0;
    }
}
