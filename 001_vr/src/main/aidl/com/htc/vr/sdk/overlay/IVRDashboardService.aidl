package com.htc.vr.sdk.overlay;

import android.graphics.Bitmap;
import com.htc.vr.sdk.overlay.VROverlayError;

/**
 * The dashboard that shows the overlay apps' dashboard tabs: it takes a tab's bitmap and reports
 * where the tab's image lies (width, height, left, bottom; -1 while unknown).
 */
interface IVRDashboardService {
    boolean isLowMemory();
    int getTaskCountInQueueIVRDashboard();
    VROverlayError addDashboardOverlayMap(int overlayId, in Bitmap bitmap);
    int[] getDashboardImageViewInfo();
    int getNextSerialNumber(int overlayId);
    VROverlayError asyncAddDashboardOverlayMap(int overlayId, in Bitmap bitmap, int serialNumber);
}
