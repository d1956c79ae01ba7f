package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The Java half of the render thread. The platform forwards the activity lifecycle here; onCreate
 * puts a VRSurface on screen (unless an error screen is there), whose surfaceChanged starts the
 * "VRThread" running VRMain, and this class tells the native renderer about pause, resume and exit.
 * Nothing here needs a Context service before onCreate, since the activity builds it before it is
 * attached.
 */
public class RenderBase {
    private static final String TAG = "WVR_renderbase";

    /**
     * With this type VRSurface starts the render thread itself; any other type means the app
     * creates its own context surface and thread.
     */
    public static final int NO_CUSTOM_CONTEXTSURFACE_TYPE = 0;

    static RenderBase mSingleton;
    static Activity mActivity;
    static VRSurface mSurface;
    static Thread mVRThread;
    static boolean mIsSurfaceReady, mIsInPause, mIsPaused, mHasFocus, mExitCalledFromJava;

    private int mCustomContextSurfaceType = NO_CUSTOM_CONTEXTSURFACE_TYPE;
    private FrameLayout mLayout;
    private View mPresentView;
    private SurfaceView mHookedSurface;

    // Native renderer. nativeInit runs the render loop and returns when it ends.
    public static native int nativeInit(Object arguments);
    public static native void nativeQuit();
    public static native void nativePause();
    public static native void nativeResume();
    public static native void nativeLowMemory();
    public static native void nativeVrEnvironmentVerifyCompleted(boolean isEnabled);
    public static native void onNativeKeyDown(int keyCode);
    public static native void onNativeKeyUp(int keyCode);
    public static native void onNativeResize(int width, int height, int format, float rate);
    public static native void onNativeSurfaceChanged();
    public static native void onNativeSurfaceDestroyed();
    public static native void nativeSurfaceChanged();
    public static native void nativeSurfaceDestroyed();

    public RenderBase(Context context) {
        Log.v(TAG, "RenderBase()");
        mSingleton = this;
        mActivity = (context instanceof Activity) ? (Activity) context : null;
        mSurface = null;
        mVRThread = null;
        mIsSurfaceReady = false;
        mIsInPause = false;
        mIsPaused = false;
        mHasFocus = true;
        mExitCalledFromJava = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");
        mSurface = new VRSurface(mActivity);
        mLayout = new FrameLayout(mActivity);
        mLayout.addView(mSurface);
        if (mPresentView != null) {
            mLayout.addView(mPresentView);
        }
        if (mHookedSurface != null) {
            mHookedSurface.getHolder().addCallback(mSurface);
        }
        // Content already there is the decorator's error screen (the server could not be bound):
        // it stays until the activity finishes.
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            mActivity.setContentView(mLayout);
        }
    }

    public void onStart() {
        Log.v(TAG, "onStart()");
    }

    public void onResume() {
        Log.v(TAG, "onResume()");
        mIsInPause = false;
        handleResume();
    }

    public void onPause() {
        Log.v(TAG, "onPause()");
        mIsInPause = true;
        handlePause();
    }

    public void onStop() {
        Log.v(TAG, "onStop()");
    }

    /**
     * Ends the render loop and waits for its thread. Returns true when the process should be
     * killed, which is every time except a destroy for a configuration change.
     */
    public boolean onDestroy() {
        Log.v(TAG, "onDestroy()");
        mExitCalledFromJava = true;
        nativeQuit();
        if (mVRThread != null) {
            try {
                mVRThread.join();
            } catch (InterruptedException e) {
                Log.w(TAG, "Interrupted while waiting for the VR thread");
            }
            mVRThread = null;
        }
        return mActivity == null || !mActivity.isChangingConfigurations();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.v(TAG, "onWindowFocusChanged(): " + hasFocus);
        mHasFocus = hasFocus;
        if (hasFocus) {
            handleResume();
        }
    }

    public void onLowMemory() {
        nativeLowMemory();
    }

    /**
     * The server asked the app to close: finish the activity on its own thread.
     */
    public void closeVrActivity() {
        Log.v(TAG, "closeVrActivity()");
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    public void vrEnvironmentVerifyCompleted(boolean isEnabled) {
        nativeVrEnvironmentVerifyCompleted(isEnabled);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onNativeKeyDown(event.getKeyCode());
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            onNativeKeyUp(event.getKeyCode());
        }
        return true;
    }

    /**
     * The client is ready (an up-call from native): rendering resumes on the activity's thread if
     * the surface is ready and focused.
     */
    public void triggerClientReady() {
        Log.v(TAG, "triggerClientReady()");
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleResume();
                }
            });
        }
    }

    /**
     * The presented view is shown over the VR surface, replacing an earlier one.
     */
    public void setPresentView(View view) {
        if (mLayout != null && mPresentView != null) {
            mLayout.removeView(mPresentView);
        }
        mPresentView = view;
        if (mLayout != null && view != null) {
            mLayout.addView(view);
        }
    }

    public void setCustomContextSurfaceType(int type) {
        mCustomContextSurfaceType = type;
    }

    public int getCustomContextSurfaceType() {
        return mCustomContextSurfaceType;
    }

    /**
     * A surface the app draws into itself reports its changes to the renderer as the VR surface
     * does.
     */
    public void hookUnitySurface(SurfaceView surfaceView) {
        mHookedSurface = surfaceView;
        if (mSurface != null) {
            surfaceView.getHolder().addCallback(mSurface);
        }
    }

    /**
     * The HMD display: the first presentation display named Overlay or HDMI, or null.
     */
    public Display getLinkDisplay() {
        DisplayManager dm = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            if (display.getName().contains("Overlay") || display.getName().contains("HDMI")) {
                return display;
            }
        }
        return null;
    }

    /**
     * The activity's arguments for the native renderer: the extras it was started with.
     */
    public Object getArguments() {
        return mActivity.getIntent().getExtras();
    }

    static void handlePause() {
        if (!mIsPaused && mIsSurfaceReady) {
            mIsPaused = true;
            nativePause();
        }
    }

    static void handleResume() {
        if (mIsSurfaceReady && mHasFocus && !mIsInPause) {
            mIsPaused = false;
            nativeResume();
            if (mSurface != null) {
                mSurface.handleResume();
            }
        }
    }

    /**
     * The render loop ended without Java asking: close the activity.
     */
    static void handleNativeExit() {
        Log.v(TAG, "handleNativeExit()");
        mVRThread = null;
        if (mSingleton != null) {
            mSingleton.closeVrActivity();
        }
    }
}
