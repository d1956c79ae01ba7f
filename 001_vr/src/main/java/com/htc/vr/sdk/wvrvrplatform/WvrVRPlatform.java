/*
 * Extends the platform base so that Activity lifecycle, focus, key and client-ready events are
 * forwarded to a RenderBase it creates itself, alongside helpers for display vsync, camera service
 * and a JNI bridge. Most callbacks forward to RenderBase only while mUsingRenderBaseActivity is
 * true. onResume marks the native client active and starts vsync, camera and overlay resume work,
 * while onPause undoes the client, vsync and camera parts. onDestroy drops the bridge and vsync
 * helper and may kill the process. dispatchKeyEvent also tracks both volume keys and schedules a
 * screenshot once both are held for 3 seconds.
 */
package com.htc.vr.sdk.wvrvrplatform;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.htc.vr.sdk.JNIBridge;
import com.htc.vr.sdk.RenderBase;
import com.htc.vr.sdk.VRActivityDecorator;
import com.htc.vr.sdk.VRCameraService;
import com.htc.vr.sdk.VRDispVsync;
import com.htc.vr.sdk.VROverlayServiceManagerDecorator;
import com.htc.vr.sdk.VRPlatform;

public class WvrVRPlatform extends VRPlatform{

    private final String TAG = "Wvr_VRPlatform";

    static {
        // Runs once at class initialization, before any native method such as setClientActive can
        // be called; if a library is missing this throws UnsatisfiedLinkError.
        System.loadLibrary("vr_jni");
        System.loadLibrary("wvr_api");
    }

    private native void setClientActive(boolean status);
    /**
     * Read at every callback, so clearing it after onCreate leaves RenderBase created but skips
     * its later lifecycle calls.
     */
    protected boolean mUsingRenderBaseActivity = true;
    private Context mContext;
    private VRDispVsync mVRDispVsync;
    private VRCameraService mVRCameraService = null;
    private JNIBridge mJNIBridge = null;

    public WvrVRPlatform(Context context, VRActivityDecorator vrActivityDecorator){
        super(context, vrActivityDecorator);
        Log.d(TAG, "Constructor");
        mContext = context;
    	// Each instance creates and owns its own RenderBase.
    	mRenderBase = new RenderBase(mContext);
        mVRDispVsync = new VRDispVsync(mContext);
        mVRCameraService = new VRCameraService(mContext);
        mJNIBridge = new JNIBridge(mContext);
        mVRPlatformType = "WVR";
        mConnector = new VROverlayServiceManagerDecorator(mConfigServiceConnector);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "mUsingRenderBaseActivity: " + mUsingRenderBaseActivity);
        // Vsync init runs here, ahead of the startinvalOnVsync call that onResume makes.
        super.onCreate(savedInstanceState);
        if(mUsingRenderBaseActivity){
            mRenderBase.onCreate(savedInstanceState);
        }
        Log.d(TAG, "onCreate");
        mVRDispVsync.init();
    }

    @Override
    public void onStart() {
        if(mUsingRenderBaseActivity){
            mRenderBase.onStart();
        }
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mUsingRenderBaseActivity){
            mRenderBase.onResume();
        }
        Log.d(TAG, "onResume");

        // Set true here and false in onPause, bracketing the time the Activity is in the
        // foreground.
        setClientActive(true);
        mVRDispVsync.startinvalOnVsync();

        // initNative runs on every resume and clean() on every pause, so camera native state
        // exists only while resumed.
        mVRCameraService.initNative();
        mVRCameraService.onResume();

        // Overlay resume work, including the native call, happens only when a connector exists.
        if(mConnector != null) {
            mConnector.onVRActivityResume();
            nativeOverlayOnResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(mUsingRenderBaseActivity){
            mRenderBase.onWindowFocusChanged(hasFocus);
        }
        Log.d(TAG, "onWindowFocusChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mUsingRenderBaseActivity){
            mRenderBase.onPause();
        }
        Log.d(TAG, "onPause");
        setClientActive(false);
        mVRDispVsync.stopinvalOnVsync();

        mVRCameraService.onPause();
        mVRCameraService.clean();
    }

    @Override
    public void onStop() {
        if(mUsingRenderBaseActivity){
            mRenderBase.onStop();
        }
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Defaults to true, so without RenderBase the process is always killed at the end of
        // onDestroy.
        boolean mNeedForceClose = true;
        if(mUsingRenderBaseActivity){
            // mNeedForceClose indicates if killing process is necessary
            // after cleaning up Activity-related resources at onDestroy
            mNeedForceClose = mRenderBase.onDestroy();
        }

        Log.d(TAG, "onDestroy");

        if (mJNIBridge != null) {
            Log.d(TAG, "VRActivity clean JNIBridge");
            // Only the reference is dropped here; no cleanup method is called on the bridge.
            mJNIBridge = null;
        }

        if (mVRDispVsync != null){
            Log.d(TAG, "VRActivity clean VRDispVsyncNative");
            mVRDispVsync.clean();
            mVRDispVsync = null;
        }


        // killProcess ends the whole app process, not only this Activity.
        if (mNeedForceClose) {
            Log.i(TAG, "killProcess " + android.os.Process.myPid());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        if(mUsingRenderBaseActivity){
            mRenderBase.onLowMemory();
        }
    }

    @Override
    public void closeVrActivity() {
        Log.d(TAG, "closeVrActivity");
        if(mUsingRenderBaseActivity) {
            mRenderBase.closeVrActivity();
        }
    }

    @Override
    public void onVrEnvironmentVerifyCompleted(boolean isEnabled) {
        Log.d(TAG, "onVrEnvironmentVerifyCompleted");
        super.onVrEnvironmentVerifyCompleted(isEnabled);
        if(mUsingRenderBaseActivity){
            mRenderBase.vrEnvironmentVerifyCompleted(isEnabled);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent");

        // RenderBase's own result is ignored, and this method always returns true, consuming every
        // key event.
        if(mUsingRenderBaseActivity){
            mRenderBase.dispatchKeyEvent(event);
        }

        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mVolumeUp = true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mVolumeDown = true;
            }

            // holding both volume keys for 3 seconds takes a screenshot
            if (mVolumeUp && mVolumeDown) {
                // Each ACTION_DOWN seen while both flags are true posts another copy, which is why
                // the runnable removes queued copies when it fires.
                mHandler.postDelayed(mRunnable, 3000L);
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mVolumeUp = false;
                // Releasing either key cancels the pending screenshot; the other key's flag keeps
                // its value.
                mHandler.removeCallbacks(mRunnable);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mVolumeDown = false;
                mHandler.removeCallbacks(mRunnable);
            }
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, " Get KeyEvent ");

        // Returning false reports the key as not handled.
        return false;
    }

    @Override
    public void triggerClientReady(){
        super.triggerClientReady();
        Log.d(TAG, "triggerClientReady()");
        if(mJNIBridge != null) {
            // Skipped once onDestroy has dropped the bridge.
            mJNIBridge.checkHMD6DoF();
        }

        // Unlike the lifecycle forwards, this and setPresentView call RenderBase regardless of
        // mUsingRenderBaseActivity.
        mRenderBase.triggerClientReady();
    }

    @Override
    public void setPresentView(View view){
        mRenderBase.setPresentView(view);
    }

    @Override
    public void setUsingRenderBaseActivity(boolean mode){
        mUsingRenderBaseActivity = mode;
    }

    /**
     * Assigned only in the constructor, so getRenderBase returns that instance.
     */
    private RenderBase mRenderBase = null;

    public RenderBase getRenderBase() {
        if (mRenderBase != null){
            return mRenderBase;
        } else {
            Log.e(TAG, "getRenderBase is null");
            return null;
        }
    }

    private boolean mVolumeUp = false;
    private boolean mVolumeDown = false;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so the
     * screenshot runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops copies still queued from repeated ACTION_DOWN events, so one hold triggers one
            // capture per firing.
            mHandler.removeCallbacks(mRunnable);
            takeScreenshotForUT();
            Log.v(TAG, "take screenshot");
        }
    };

    /**
     * Logs only the Uri of each change it is notified about.
     */
    private final ContentObserver mVRDataContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i(TAG, "onChange uri = " + uri.toString());
        }
    };
}
