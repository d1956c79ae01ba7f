package com.htc.vr.sdk.frontend;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Applies what the server says about the client's surroundings to the activity: when the server
 * asks for a dim screen (the picture is shown elsewhere), the activity's window is dimmed.
 * Built before the activity is attached, so the window is reached only when a setting comes.
 */
public class ClientEnvironmentChecker {
    private static final float DIM_BRIGHTNESS = 0.01f;
    private final Activity mActivity;

    public ClientEnvironmentChecker(Activity activity) {
        mActivity = activity;
    }

    public void setDimScreen(boolean dimScreen) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.screenBrightness = dimScreen
                ? DIM_BRIGHTNESS : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        mActivity.getWindow().setAttributes(params);
    }
}
