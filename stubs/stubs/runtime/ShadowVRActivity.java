/*
 * Stand-in for the native renderer's viewport input (a Robolectric shadow of VRActivity, over the
 * system's VR mode check): it keeps the last viewport offset it is given.
 */
package stubs.runtime;

import com.htc.vr.sdk.VRActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.system.ShadowVrModeActivity;

@Implements(VRActivity.class)
public class ShadowVRActivity extends ShadowVrModeActivity {
    /** The last offset: x, y and whether both eyes move (1) or not (0). */
    public static float[] viewportOffset;

    @Implementation
    protected static void setViewportOffset(float x, float y, boolean bEyesInclude) {
        viewportOffset = new float[] {x, y, bEyesInclude ? 1 : 0};
    }

    public static void reset() {
        viewportOffset = null;
    }
}
