package stubs.runtime;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.htc.vr.sdk.VRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native renderer's answers to VRPlatform (a Robolectric shadow): an
 * asynchronous screenshot request is taken and answered, as native does, with onScreenshotResult
 * on the main thread, here with a blank frame of the display's size. Name Wvr beside it in a
 * config: Robolectric keeps the shadow it first found for the platform class an activity builds.
 */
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

    /** The same for the platform built on this host. */
    @Implements(WvrVRPlatform.class)
    public static class Wvr extends ShadowVRPlatform {
    }
}
