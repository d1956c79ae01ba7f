/*
 * Stand-in for the native renderer's overlay system behind VRPlatform (a Robolectric shadow, with
 * ShadowVRPlatform's answers too): it keeps each overlay the activity creates, with the properties
 * set on it and the last frame drawn to it, the dashboard, gaze and loading frames, the recenters
 * and the controller shadow's shown flags, and answers the getters from them. Status codes follow
 * the natives': 0 and up is success, -1 an unknown overlay.
 */
package stubs.runtime;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.htc.vr.sdk.VRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

@Implements(VRPlatform.class)
public class ShadowVRPlatformOverlay extends ShadowVRPlatform {

    /** One overlay as the renderer keeps it. */
    public static class Overlay {
        public boolean shown;
        public float size = 1f, width, height, alpha = 1f;
        public float[] color = {1f, 1f, 1f};
        public double[] pose;
        public int transformType;
        public float[] fixedPosition;
        public Bitmap frame;
    }

    private static final Map<Integer, Overlay> overlays = new HashMap<>();
    private static int nextId = 1;
    private static int serialNumber = 0;
    private static boolean focus;
    public static float shadowAlpha = -1f;
    /** How many times the zero pose was reset (recenter). */
    public static int recenters;
    /** The controller shadow's shown flag per index, as last set. */
    public static final Map<Integer, Boolean> shadowShown = new HashMap<>();
    /** The last gaze and loading frames shown, as given. */
    public static volatile Bitmap gazeFrame, loadingFrame;

    public static void resetOverlays() {
        overlays.clear();
        nextId = 1;
        serialNumber = 0;
        focus = false;
        shadowAlpha = -1f;
        recenters = 0;
        shadowShown.clear();
        gazeFrame = loadingFrame = null;
    }

    /** The overlay of the id, null if the renderer has none; the dashboard is overlay 0. */
    public static synchronized Overlay overlay(int id) {
        return overlays.get(id);
    }

    /** The id of the overlay made last. */
    public static synchronized int lastId() {
        return nextId - 1;
    }

    public static boolean hasFocus() {
        return focus;
    }

    private static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Changes the overlay of the id as the renderer does; -1 for an unknown overlay. */
    private static synchronized int change(int overlayId, Consumer<Overlay> change) {
        Overlay overlay = overlays.get(overlayId);
        if (overlay == null) return -1;
        change.accept(overlay);
        return 0;
    }

    /** The position part of a pose: the last three values of a 7-value pose, the translation column of a 3x4 matrix. */
    private static float[] position(double[] pose) {
        int n = pose.length;
        return n == 12 ? new float[] {(float) pose[3], (float) pose[7], (float) pose[11]}
                : new float[] {(float) pose[n - 3], (float) pose[n - 2], (float) pose[n - 1]};
    }

    @Implementation
    protected int nativeOverlayInit(AssetManager assetManager) {
        synchronized (ShadowVRPlatformOverlay.class) {
            overlays.put(0, new Overlay());
        }
        return 0;
    }

    @Implementation
    protected int nativeOverlayOnDestroy() {
        resetOverlays();
        return 0;
    }

    @Implementation
    protected static synchronized int nativeCreateOverlay(int overlayFlag) {
        overlays.put(nextId, new Overlay());
        return nextId++;
    }

    @Implementation
    protected static synchronized int nativeRecreateOverlay(int overlayId, int overlayFlag) {
        overlays.remove(overlayId);
        return nativeCreateOverlay(overlayFlag);
    }

    @Implementation
    protected static boolean nativeIsNativeDashboardCreated() {
        return overlay(0) != null;
    }

    @Implementation
    protected static synchronized int nativeDestroyOverlay(int overlayId) {
        return overlays.remove(overlayId) == null ? -1 : 0;
    }

    @Implementation
    protected static int nativeSetOverlay(int overlayId, Bitmap bmp) {
        return change(overlayId, o -> o.frame = copy(bmp));
    }

    @Implementation
    protected static int nativeWaitSetOverlay(int overlayId, Bitmap bmp, int serial) {
        return nativeSetOverlay(overlayId, bmp);
    }

    @Implementation
    protected static int nativeSetDashboard(Bitmap bmp) {
        return nativeSetOverlay(0, bmp);
    }

    @Implementation
    protected static int nativeWaitSetDashboard(Bitmap bmp, int serial) {
        return nativeSetDashboard(bmp);
    }

    @Implementation
    protected static synchronized int nativeGetNextSerialNumber(int overlayId) {
        return overlays.containsKey(overlayId) ? ++serialNumber : -1;
    }

    @Implementation
    protected static synchronized int nativeGetNextDashboardSerialNumber() {
        return nativeGetNextSerialNumber(0);
    }

    /** Frames are taken as they come, so none wait in a queue. */
    @Implementation
    protected static int nativeGetTotalCountInQueue() {
        return 0;
    }

    @Implementation
    protected static int nativeShowOverlay(int overlayId) {
        return change(overlayId, o -> o.shown = true);
    }

    @Implementation
    protected static int nativeHideOverlay(int overlayId) {
        return change(overlayId, o -> o.shown = false);
    }

    @Implementation
    protected static synchronized boolean nativeIsOverlayShow(int overlayId) {
        Overlay overlay = overlays.get(overlayId);
        return overlay != null && overlay.shown;
    }

    @Implementation
    protected static int nativeShowDashboard() {
        return nativeShowOverlay(0);
    }

    @Implementation
    protected static int nativeHideDashboard() {
        return nativeHideOverlay(0);
    }

    @Implementation
    protected static boolean nativeIsDashboardShown() {
        return nativeIsOverlayShow(0);
    }

    @Implementation
    protected static int nativeSetOverlayColor(int overlayId, float red, float green, float blue) {
        return change(overlayId, o -> o.color = new float[] {red, green, blue});
    }

    @Implementation
    protected static synchronized float[] nativeGetOverlayColor(int overlayId) {
        Overlay overlay = overlays.get(overlayId);
        return overlay == null ? null : overlay.color.clone();
    }

    @Implementation
    protected static int nativeSetOverlayAlpha(int overlayId, float alpha) {
        return change(overlayId, o -> o.alpha = alpha);
    }

    @Implementation
    protected static synchronized float nativeGetOverlayAlpha(int overlayId) {
        Overlay overlay = overlays.get(overlayId);
        return overlay == null ? -1f : overlay.alpha;
    }

    @Implementation
    protected static int nativeSetOverlayPose(int overlayId, double[] transform) {
        return change(overlayId, o -> o.pose = transform.clone());
    }

    @Implementation
    protected static int nativeSetOverlayTransformAbsolute(int overlayId, double[] transform) {
        return change(overlayId, o -> {
            o.pose = transform.clone();
            o.transformType = 1;
        });
    }

    @Implementation
    protected static int nativeSetOverlayTransformTrackedDeviceRelative(int overlayId, double[] transform) {
        return change(overlayId, o -> {
            o.fixedPosition = position(transform);
            o.transformType = 2;
        });
    }

    @Implementation
    protected static synchronized float[] nativeGetOverlayTransformTrackedDeviceRelative(int overlayId) {
        Overlay overlay = overlays.get(overlayId);
        return overlay == null || overlay.fixedPosition == null ? null : overlay.fixedPosition.clone();
    }

    @Implementation
    protected static synchronized int nativeGetOverlayTransformType(int overlayId) {
        Overlay overlay = overlays.get(overlayId);
        return overlay == null ? -1 : overlay.transformType;
    }

    @Implementation
    protected static int nativeSetOverlaySize(int overlayId, float size) {
        return change(overlayId, o -> o.size = size);
    }

    @Implementation
    protected static int nativeSetOverlayWidth(int overlayId, float width) {
        return change(overlayId, o -> o.width = width);
    }

    @Implementation
    protected static int nativeSetOverlayHeight(int overlayId, float height) {
        return change(overlayId, o -> o.height = height);
    }

    @Implementation
    protected static int nativeSetOverlayFocus(boolean hasFocus) {
        focus = hasFocus;
        return 0;
    }

    @Implementation
    protected static int nativeSetShadowAlpha(float alpha) {
        shadowAlpha = alpha;
        return 0;
    }

    @Implementation
    protected static synchronized int nativeResetZeroPose() {
        recenters++;
        return 0;
    }

    @Implementation
    protected static synchronized int nativeSetShowShadow(int trackedDeviceIndex, boolean shown) {
        shadowShown.put(trackedDeviceIndex, shown);
        return 0;
    }

    @Implementation
    protected static int nativeGazeBitmap(Bitmap bitmap) {
        gazeFrame = bitmap;
        return 0;
    }

    @Implementation
    protected static int nativeLoadingBitmap(Bitmap bitmap) {
        loadingFrame = bitmap;
        return 0;
    }

    /** The same for the platform built on this host (see ShadowVRPlatform). */
    @Implements(WvrVRPlatform.class)
    public static class Wvr extends ShadowVRPlatformOverlay {
    }
}
