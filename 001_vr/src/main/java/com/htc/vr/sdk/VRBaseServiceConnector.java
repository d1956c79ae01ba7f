package com.htc.vr.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class VRBaseServiceConnector implements VRServiceConnector {

    /**
     * Static, so all connector instances in the process share one list of loading-animation
     * frames.
     */
    protected static List<Bitmap> mLoadingAnimation = new ArrayList<Bitmap>();

    /**
     * No-op defaults, so a subclass overrides only the callbacks it needs.
     */
    public void onCreate(Activity activity, Bundle state) {
    }

    public void onVRActivityResume() {
    }

    public void onVRActivityPause() {
    }

    public void onDestroy() {
    }

    /**
     * Both button overloads are separate no-ops. Overriding one does not route calls made through
     * the other.
     */
    public void onButtonEvent(int vrEvent, int holdButton) {
    }

    public void onButtonEvent(int vrEvent, int holdButton, int deviceIndex) {
    }

    public void onRayEvent(int rayEvent, float x, float y, int deviceIndex) {

    }

    public void onInteractionModeChange(int mode) {
    }

    public void onGazeTriggerChange(int type) {
    }

    /**
     * Notify that the VR environment verification has completed.
     */
    public void onVrEnvironmentVerifyCompleted(boolean success) {
    }

    public void onVROverlayResume() {
    }

    public void triggerClientReady() {
    }

    /**
     * HMD Tracking lost notify
     */
    public void onHMDLostTracking(boolean lost) {
    }

    /**
     * Notify that an overlay is shown.
     *
     * @param message overlay id
     */
    public void onOverlayShow(int message) {
    }

    /**
     * Notify that an overlay is dismissed.
     *
     * @param message overlay id
     */
    public void onOverlayDismiss(int message) {
    }

    /** Notify system default trigger ID changed. */
    public void onDefaultTriggerIdChanged(int defaultTriggerId) {
    }

}
