package com.htc.vr.sdk.overlay;

import android.graphics.Bitmap;
import com.htc.vr.sdk.overlay.VROverlayError;

/**
 * The VR activity's side of the overlay protocol: the overlay manager hands it to the overlay
 * apps, which draw their views and set their overlays' properties through it.
 */
interface IVROverlayActivityCallback {
    boolean isActivityDestroyed();
    boolean isActivityResumed();
    int genOverlay(int type);
    int regenOverlay(int preId, int type);
    VROverlayError delOverlay(int id);
    int getNextDashboardSerialNumber();
    int getNextSerialNumber(int id);
    int getTaskCountInQueueVRActivity();
    VROverlayError asyncDrawBitmapToVRActivity(int id, in Bitmap updatedBitmap, int serialNumber);
    VROverlayError drawBitmapToVRActivity(int id, in Bitmap updatedBitmap);
    VROverlayError asyncDrawBitmapToDashboard(in Bitmap updatedBitmap, int serialNumber);
    VROverlayError drawBitmapToDashboard(in Bitmap updatedBitmap);
    VROverlayError setDashboardPose(in double[] matrix);
    VROverlayError setBlendOverlayColor(int id, float fRed, float fGreen, float fBlue);
    float[] getBlendOverlayColor(int id);
    VROverlayError setBlendOverlayAlpha(int id, float fAlpha);
    float getBlendOverlayAlpha(int id);
    VROverlayError setOverlayPose(int id, in double[] matrix);
    VROverlayError setOverlayAbsolutePosition(int id, in double[] matrix);
    VROverlayError setOverlayFixedPosition(int id, in double[] matrix);
    float[] getOverlayFixedPosition(int id);
    int getOverlayTransformType(int id);
    VROverlayError showOverlay(int id);
    VROverlayError showDashboard();
    boolean isDashboardShown();
    VROverlayError hideOverlay(int id);
    boolean isOverlayShow(int id);
    VROverlayError setSystemOverlayDuration(int timeout_in_millis);
    VROverlayError hideDashboard();
    VROverlayError setOverlayFocus(boolean focus);
    VROverlayError setShadowAlpha(float alpha);
    VROverlayError setOverlaySize(int id, float ratio);
    VROverlayError setOverlayWidth(int id, float ratio);
    VROverlayError setOverlayHeight(int id, float ratio);
    boolean isNativeDashboardCreated();
    boolean isLowMemory();
    VROverlayError triggerRecenter();
    void setGazePercentage(int percentage);
    VROverlayError setShowShadow(int id, boolean show);
    int getInteractionMode();
    int getGazeTriggerType();
}
