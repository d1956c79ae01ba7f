/*
 * Works out a mirror screen setting from the presentation displays and pushes it to a single
 * callback. onCreate fetches the DisplayManager. Resume registers the display listener and pushes
 * the current setting, and pause unregisters it. Display additions and removals, client-ready and
 * registerCallback each push the setting again. Nothing is pushed until both the callback and the
 * DisplayManager exist, so onCreate has to run before any push can reach the callback.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

/**
 * Follows the Miracast (mirror) display while the activity is resumed and tells the registered
 * callback the mirror screen setting: MIRROR_SCREEN_OFF without a mirror display, otherwise
 * MIRROR_SCREEN_DISTORTED_MONO.
 */
public class VRMiracastConnector extends VRBaseServiceConnector {
    private static final String TAG = "VRMiracastConnector";

    public interface Callback {
        /**
         * @param status one of VRPlatform.MIRROR_SCREEN_OFF .. MIRROR_SCREEN_DISTORTED_MONO.
         */
        void onMirrorScreenSettingChanged(int status);
    }

    private DisplayManager mDisplayManager;
    private Callback mCallback;

    /**
     * Additions and removals recompute the setting; onDisplayChanged does nothing.
     */
    private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            notifySetting();
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            notifySetting();
        }

        @Override
        public void onDisplayChanged(int displayId) {
        }
    };

    public VRMiracastConnector(VRActivityDecorator decorator) {
    }

    @Override
    public void onCreate(Activity activity, Bundle state) {
        mDisplayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
    }

    @Override
    public void onVRActivityResume() {
        if (mDisplayManager != null) {
            // A null handler delivers the display events on the looper of the thread that
            // registers.
            mDisplayManager.registerDisplayListener(mDisplayListener, null);
        }
        notifySetting();
    }

    @Override
    public void onVRActivityPause() {
        if (mDisplayManager != null) {
            mDisplayManager.unregisterDisplayListener(mDisplayListener);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener before dropping the callback, so any later push returns early
        // at the null check.
        onVRActivityPause();
        mCallback = null;
    }

    @Override
    public void triggerClientReady() {
        notifySetting();
    }

    public void registerCallback(Callback callback) {
        mCallback = callback;
        notifySetting();
    }

    private void notifySetting() {
        if (mCallback == null || mDisplayManager == null) {
            return;
        }
        int status = VRPlatform.MIRROR_SCREEN_OFF;
        // A display counts as a mirror only if its name contains neither "Overlay" nor "HDMI". For
        // example, displays named "HDMI Screen" and "Overlay #1" leave the status OFF. Any other
        // presentation display sets DISTORTED_MONO, and with no displays the status stays OFF.
        for (Display display : mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            if (!display.getName().contains("Overlay") && !display.getName().contains("HDMI")) {
                status = VRPlatform.MIRROR_SCREEN_DISTORTED_MONO;
            }
        }
        Log.d(TAG, "mirror screen setting " + status);
        mCallback.onMirrorScreenSettingChanged(status);
    }
}
