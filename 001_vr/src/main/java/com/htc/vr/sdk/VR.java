/*
 * Drives a VR session from a host Activity, which forwards its lifecycle, key and touch events
 * here. Each lifecycle call is passed on, in order, to the decorator, the rendering platform and
 * the audio manager. The constructor picks the platform once, through a native check between an
 * SVR and a WVR implementation, and later casts rely on that choice. The decorator reports back
 * through a listener; its server-ready callback marks the environment verified and turns on
 * Android VR mode, which onResume then repeats. Touch gestures are collected in a viewport worker
 * that a Handler runs to update the viewport offset.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.htc.vr.BuildConfig;
import com.htc.vr.sdk.svrvrplatform.SvrVRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

public class VR {
    private static final String TAG = "VRCORE_VRActivity";

    private VRPlatform mVRPlatform;
    private VRActivityDecorator mDecorator;
    private VRAudioManager mVRAudioManager;
    private VRViewportWorker mViewWorker;
    /**
     * Created on the thread that constructs this object, which must have a Looper; the viewport
     * worker runs on that thread.
     */
    private Handler mViewportHandler = new Handler();
    protected Activity sOwner;
    private boolean mbSVRPlatform = false;
    /**
     * Set once the decorator reports the server ready, so that each later onResume turns VR mode
     * back on if it is off.
     */
    private boolean mVrEnvironmentVerifyCompleted = false;

    private native boolean nativeIsSupportSvr();

    static native void setViewportOffset(float mx, float my, boolean isSVR);

    public VR(Activity activity) {
        Log.i(TAG, "VRActivity: start");
        sOwner = activity;
        // Native call; it works because the static block loaded the libraries when the class was
        // first used.
        mbSVRPlatform = nativeIsSupportSvr();
        Log.i(TAG, "IsSupportSVR:" + mbSVRPlatform);
        mDecorator = new VRActivityComplexDecorator(sOwner);
        mDecorator.setListener(mDecoratorListener);
        if (mbSVRPlatform) {
            mVRPlatform = new SvrVRPlatform(sOwner, mDecorator);
        } else {
            mVRPlatform = new WvrVRPlatform(sOwner, mDecorator);
        }
        mVRAudioManager = new VRAudioManager(sOwner);
        Log.i(TAG, "VRActivity: end");
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate() start (" + sOwner.getApplicationContext().getPackageName() + ") reversion is " + BuildConfig.VERSION_NAME);
        
        mDecorator.onCreate(savedInstanceState);
        mVRPlatform.onCreate(savedInstanceState);
        mVRAudioManager.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate: end");
    }

    /**
     * Only logs the request; the orientation is not changed.
     */
    public void setRequestedOrientation(int requestedOrientation) {
        Log.d(TAG, "setRequestedOrientation(" + requestedOrientation + ")");
    }

    public void onStart() {
        Log.v(TAG, "onStart() start (" + sOwner.getApplicationContext().getPackageName() + ") reversion is " + BuildConfig.VERSION_NAME);
        mDecorator.onStart();
        mVRPlatform.onStart();
        mVRAudioManager.onStart();

        Display disp = getTargetDisplay();
        // A new worker is made on each start for the display picked below; touch dispatch uses it,
        // so touch events are expected only after onStart.
        mViewWorker = new VRViewportWorker(disp, mbSVRPlatform);

        Log.v(TAG, "onStart() end");
    }

    public void onResume() {
        Log.v(TAG, "onResume() start (" + sOwner.getApplicationContext().getPackageName() + ") reversion is " + BuildConfig.VERSION_NAME);

        mDecorator.onResume();
        mVRPlatform.onResume();
        mVRAudioManager.onResume();

        if (mVrEnvironmentVerifyCompleted) {
            enableAndroidVrMode();
        }
        Log.v(TAG, "onResume() end");
    }

    public void onPause() {
        Log.v(TAG, "onPause() start (" + sOwner.getApplicationContext().getPackageName() + ") reversion is " + BuildConfig.VERSION_NAME);

        mDecorator.onPause();
        mVRPlatform.onPause();
        mVRAudioManager.onPause();
        Log.v(TAG, "onPause() end");
    }

    public void onStop() {
        Log.v(TAG, "onStop() start (" + sOwner.getApplicationContext().getPackageName() + ") reversion is " + BuildConfig.VERSION_NAME);
        mDecorator.onStop();
        mVRPlatform.onStop();
        mVRAudioManager.onStop();
        Log.v(TAG, "onStop() end");
    }

    public void onDestroy() {
        Log.v(TAG, "onDestroy() (" + sOwner.getApplicationContext().getPackageName() + ") reversion is " + BuildConfig.VERSION_NAME);
        mDecorator.onDestroy();
        mVRPlatform.onDestroy();
        mVRAudioManager.onDestroy();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mVRPlatform.onWindowFocusChanged(hasFocus);
    }

    public void onLowMemory() {
        Log.v(TAG, "onLowMemory");
        mVRPlatform.onLowMemory();
    }

    /**
     * Stops and destroys the decorator and the platform in one step, without touching the audio
     * manager.
     */
    protected void informStop() {
        Log.v(TAG, "informStop() start (" + sOwner.getApplicationContext().getPackageName() + ")");
        mDecorator.onStop();
        mVRPlatform.onStop();
        mDecorator.onDestroy();
        mVRPlatform.onDestroy();
        Log.v(TAG, "informStop() end");
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event reaches the platform and the audio manager before the volume check
        // below.
        mVRPlatform.dispatchKeyEvent(event);
        mVRAudioManager.dispatchKeyEvent(event);

        boolean handled = false;
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        
        // ignore KEYCODE_VOLUME_MUTE, consume this key event
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            handled = true;
            // Volume is changed here only on key down and only on the WVR platform; on SVR the
            // keys are still consumed.
            if (action == KeyEvent.ACTION_DOWN && !mbSVRPlatform) {
                mVRAudioManager.interceptVolumeKeyevent(keyCode, event);
            }
        }
        // True only for volume up and down, so the caller can tell which keys were taken here.
        return handled;
    }

    /**
     * Returns the first presentation display whose name contains Overlay or HDMI, and otherwise
     * the Activity's default display.
     */
    private Display getTargetDisplay() {
        DisplayManager dm = (DisplayManager)sOwner.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length > 0) {
            for (Display d : displays) {
                if (d.getName().contains("Overlay") || d.getName().contains("HDMI")) {
                    return d;
                }
            }
        }
        return sOwner.getWindowManager().getDefaultDisplay();
    }

    public Context getContext() {
        return sOwner;
    }

    public void closeVrActivity() {
        mVRPlatform.closeVrActivity();
    }

    public void onVrEnvironmentVerifyCompleted(boolean hasExternalDisplay) {
        Log.d(TAG, "onVrEnvironmentVerifyCompleted");
        // Set before enabling, so that onResume keeps VR mode on from now on.
        mVrEnvironmentVerifyCompleted = true;
        enableAndroidVrMode();
        
        mVRPlatform.onVrEnvironmentVerifyCompleted(hasExternalDisplay);
    }

    private void enableAndroidVrMode() {
        // Needs API level 24 or later and skips the call when VR mode is already on; in every
        // other case it only logs a warning.
        if (Build.VERSION.SDK_INT >= 24 && mVRPlatform != null && !mVRPlatform.getVrModeService().isVrModeEnabled()) {
            mVRPlatform.getVrModeService().setVrModeEnable(true);
        }
        else {
            Log.w(TAG, "Ignore enableAndroidVrMode call.");
            return;
        }
    }

    /**
     * Tracks fingers for the viewport worker and always returns false, so the event is never
     * marked consumed here.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int pid = ev.getActionIndex();
        final int tid = ev.getPointerId(pid);
		final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                {
                    final int ptSize = ev.getPointerCount();
                    // The worker should hold one point for each finger already down. If the count
                    // is off, stale points are dropped first: for example, when a second finger
                    // lands (count 2) while the worker holds 0 points, they are cleared, but with
                    // 1 point held they are kept.
                    if (ptSize != mViewWorker.getTouchPointSize() + 1) {
                        mViewWorker.clearTouchPoint();
                    }

                    // Index 0 keeps where the finger went down, and later move events fill in
                    // index 1.
                    PointF[] pos = new PointF[2];
                    pos[0] = new PointF(ev.getX(pid), ev.getY(pid)); // start point
                    pos[1] = new PointF(); // end point
                    mViewWorker.addTouchPoint(tid, pos);

                    // test for set viewport
                    mViewportHandler.post(mViewWorker);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // test for set viewport
                mViewportHandler.removeCallbacks (mViewWorker);
                // Lifting any finger cancels pending worker runs and forgets every tracked point,
                // so the gesture starts over from the next down.
                mViewWorker.clearTouchPoint();
                break;

            case MotionEvent.ACTION_MOVE:
                {
                    // Updates the end point of each tracked pointer, then schedules the worker to
                    // run 300 ms later; an up or cancel before then removes it.
                    final int pc = ev.getPointerCount();
                    for (int i = 0; i < pc; i++) {
                        final int currTouchId = ev.getPointerId(i);
                        PointF[] pos = mViewWorker.getTouchPoint(currTouchId);
                        // Pointers that were never added on a down event are ignored.
                        if (pos != null) {
                            final float x = ev.getX(i);
                            final float y = ev.getY(i);
                            mViewWorker.setMovePoint(currTouchId, x, y);
                        }
                    }

                    // test for set viewport
                    mViewportHandler.postDelayed(mViewWorker, 300);
                }
                break;

        }
        return false;
    }

    /**
     * Routes decorator events back into this object: finish closes the VR activity, server ready
     * completes verification, and screenshot requests go to the platform.
     */
    private final VRActivityDecorator.Listener mDecoratorListener = new VRActivityDecorator.Listener() {
        @Override
        public void onFinishActivity() {
            Log.d(TAG, "onFinishActivity");
            closeVrActivity();
        }

        @Override
        public void onServerReady(boolean hasExternalDisplay) {
            Log.d(TAG, "onServerReady, hasExternalDisplay = " + hasExternalDisplay);
            onVrEnvironmentVerifyCompleted(hasExternalDisplay);
        }

        @Override
        public void onRequestScreenshot(int quality) {
            Log.d(TAG, "onRequestScreenshot, type = " + quality);
            // The listener is attached in the constructor before mVRPlatform is assigned, so the
            // platform could be null if a callback arrived before that point.
            if (mVRPlatform == null) {
                Log.d(TAG, "request screenshot failed. platform inst invalid.");
                return;
            }

            mVRPlatform.takeScreenshot(quality);
        }
    };

    public void setPresentView(View view) {
        mVRPlatform.setPresentView(view);
    }

    public void setUsingRenderBaseActivity(boolean value) {
        if (mbSVRPlatform) {
            // The cast matches the class the constructor chose for the same flag.
            SvrVRPlatform svrPlatForm = (SvrVRPlatform)mVRPlatform;
            svrPlatForm.setUsingRenderBaseActivity(value);
        } else {
            WvrVRPlatform wvrPlatForm = (WvrVRPlatform)mVRPlatform;
            wvrPlatForm.setUsingRenderBaseActivity(value);
        }
    }

    /**
     * Set SurfaceHolder Type by the following Contants
     * public interface SurfaceHolder {
     *   ...
     *
     *   public static final int SURFACE_TYPE_NORMAL = 0;
     *   public static final int SURFACE_TYPE_HARDWARE = 1;
     *   public static final int SURFACE_TYPE_GPU = 2;
     *   ....
     * }
     * 
     */
    public void setCustomContextSurfaceType(int type) {
        // Type values are the SurfaceHolder constants listed above; the branch picks the render
        // base of whichever platform was built.
        if (!mbSVRPlatform) {
            WvrVRPlatform wvrPlatForm = (WvrVRPlatform)mVRPlatform;
            wvrPlatForm.getRenderBase().setCustomContextSurfaceType(type);
        } else {
            SvrVRPlatform svrPlatForm = (SvrVRPlatform)mVRPlatform;
            svrPlatForm.getRenderBase().setCustomContextSurfaceType(type);
        }
    }

    public boolean IsSVRPlatform() {
        return mbSVRPlatform;
    }
    
    public AssetFileDescriptor getControllerModelFileDescriptor(int modelType) {
        return mDecorator.getControllerModelFileDescriptor(modelType);
    }

    static {
        // Runs once when the class loads, before the constructor can call nativeIsSupportSvr.
        System.loadLibrary("vr_jni");
        System.loadLibrary("wvr_api");
    }
}
