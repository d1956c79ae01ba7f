package com.htc.vr.sdk.overlay;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;
import com.htc.vr.sdk.overlay.IVRDashboardService;
import com.htc.vr.sdk.overlay.IVROverlayActivityCallback;
import com.htc.vr.sdk.overlay.IVROverlayEventCallback;
import com.htc.vr.sdk.overlay.VRActivityStatus;
import com.htc.vr.sdk.overlay.VROverlayError;
import com.htc.vr.sdk.overlay.VROverlayServiceStatus;

/**
 * The VR server's overlay manager. Overlay apps register their event callbacks and send their
 * requests; the VR activity registers its callback and sends its lifecycle and input events.
 */
interface IVROverlayServiceManager {
    // overlay apps
    int genOverlayWithName(String serviceName, int type);
    int regenOverlay(int preId, int type);
    void registerEventCallback(String serviceName, IVROverlayEventCallback callback);
    void unRegisterEventCallback(String serviceName);
    VROverlayError delOverlay(int id);
    boolean isOverlayShow(int id);
    VROverlayError showOverlay(int id);
    VROverlayError hideOverlay(int id);
    VROverlayError setOverlaySize(int id, float ratio);
    VROverlayError setOverlayWidth(int id, float ratio);
    VROverlayError setOverlayHeight(int id, float ratio);
    VROverlayError setBlendOverlayColor(int id, float fRed, float fGreen, float fBlue);
    float[] getBlendOverlayColor(int id);
    VROverlayError setBlendOverlayAlpha(int id, float fAlpha);
    float getBlendOverlayAlpha(int id);
    VROverlayError setOverlayPose(int id, in double[] matrix);
    VROverlayError setOverlayAbsolutePosition(int id, in double[] matrix);
    VROverlayError setOverlayFixedPosition(int id, in double[] matrix);
    int getOverlayTransformType(int id);
    float[] getOverlayFixedPosition(int id);
    VROverlayError setOverlayFocus(boolean focus);
    VROverlayError setShadowAlpha(float alpha);
    VRActivityStatus getVRActivityStatus();
    IVROverlayActivityCallback getActivityCallback();
    void notifyActivityCallbackDied();
    IVRDashboardService getDashboardServiceCallback();
    boolean isCurrentVRActivityDied();
    boolean isNoShowDashboardInCurrentVRActivity();
    boolean startVROverlayService(String packageName, String className);
    boolean stopVROverlayService(String packageName, String className);
    VROverlayServiceStatus[] getVROverlayServices();

    // the VR activity
    void registerCallbackVersion(String version, IVROverlayActivityCallback callback);
    void onVROverlayResume();
    void triggerClientReady();
    void onVROverlayPause();
    void onVROverlayDestroy();
    void onButtonEvent(in VREventType eventType, in VRInputId inputId);
    void onButtonDeviceEvent(in VREventType eventType, in VRInputId inputId, int deviceIndex);
    void onRayEvent(int id, float x, float y, int deviceIndex);
    void onInteractionModeChange(int mode);
    void onGazeTriggerTypeChange(int type);
    void onOverlayShow(int id);
    void onOverlayDismiss(int id);
    void onDefaultTriggerIdChanged(in VRInputId inputId);
}
