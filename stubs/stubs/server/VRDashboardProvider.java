/*
 * Stand-in for the VR server's dashboard (IVRDashboardService), part of another program that cannot
 * be had here. It keeps a copy of each dashboard tab's bitmap and shows the latest tab centred in a
 * dashboard panel of WIDTH x HEIGHT pixels; its view info is that panel's size and the tab's left
 * and bottom offsets in it (-1 before any tab).
 */
package stubs.server;

import android.graphics.Bitmap;

import com.htc.vr.sdk.overlay.IVRDashboardService;
import com.htc.vr.sdk.overlay.VROverlayError;

import java.util.HashMap;
import java.util.Map;

public class VRDashboardProvider extends IVRDashboardService.Stub {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    private final Map<Integer, Bitmap> mTabs = new HashMap<>();
    private int[] mInfo = {-1, -1, -1, -1};
    private int mSerialNumber = 0;

    /** The copy of the tab's bitmap kept for the overlay id, null if none. */
    public synchronized Bitmap getTab(int overlayId) {
        return mTabs.get(overlayId);
    }

    @Override
    public boolean isLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        return 100 * (runtime.totalMemory() - runtime.freeMemory()) / runtime.maxMemory() > 80;
    }

    /** Tabs are taken as they come, so none wait in a queue. */
    @Override
    public int getTaskCountInQueueIVRDashboard() {
        return 0;
    }

    @Override
    public synchronized VROverlayError addDashboardOverlayMap(int overlayId, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return VROverlayError.InvalidView;
        if (bitmap.getWidth() > WIDTH || bitmap.getHeight() > HEIGHT) return VROverlayError.InvalidParameter;
        mTabs.put(overlayId, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        mInfo = new int[] {WIDTH, HEIGHT, (WIDTH - bitmap.getWidth()) / 2, (HEIGHT - bitmap.getHeight()) / 2};
        return VROverlayError.None;
    }

    @Override
    public synchronized int[] getDashboardImageViewInfo() {
        return mInfo.clone();
    }

    @Override
    public synchronized int getNextSerialNumber(int overlayId) {
        return ++mSerialNumber;
    }

    @Override
    public VROverlayError asyncAddDashboardOverlayMap(int overlayId, Bitmap bitmap, int serialNumber) {
        return addDashboardOverlayMap(overlayId, bitmap);
    }
}
