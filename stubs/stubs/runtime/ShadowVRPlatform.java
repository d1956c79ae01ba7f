/*
 * Stand-in for the native renderer's answers to VRPlatform (a Robolectric shadow): an
 * asynchronous screenshot request is taken and answered, as native does, with onScreenshotResult
 * on the main thread, here with a blank frame of the display's size. Virtual displays are kept by
 * index (from 1) with the surface and mirror type they were added with, until removed. Name Wvr
 * beside it in a config: Robolectric keeps the shadow it first found for the platform class an
 * activity builds.
 */
package stubs.runtime;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.htc.vr.sdk.VRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

import java.util.Map;
import java.util.TreeMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VRPlatform.class)
public class ShadowVRPlatform {
    @RealObject
    private VRPlatform mRealPlatform;

    @Implementation
    protected boolean nativeTakeScreenshotAsync(final int requestCode, int type) {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        final Bitmap frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        new Handler(Looper.getMainLooper()).post(() -> mRealPlatform.onScreenshotResult(requestCode, frame));
        return true;
    }

    /** Added virtual displays: index to {surface, mirror type}. */
    public static final Map<Integer, Object[]> virtualDisplays = new TreeMap<>();
    private static int sLastIndex;

    @Implementation
    protected static int nativeVirtualDisplayAdd(Surface surface, int type) {
        virtualDisplays.put(++sLastIndex, new Object[] {surface, type});
        return sLastIndex;
    }

    @Implementation
    protected static void nativeVirtualDisplayRemove(int index) {
        virtualDisplays.remove(index);
    }

    public static void reset() {
        virtualDisplays.clear();
        sLastIndex = 0;
    }

    /** The same for the platform built on this host. */
    @Implements(WvrVRPlatform.class)
    public static class Wvr extends ShadowVRPlatform {
    }
}
