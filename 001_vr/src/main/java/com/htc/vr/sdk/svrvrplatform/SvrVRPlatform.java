/*
 * Drives the SVR flavour of the VR platform by passing the activity lifecycle, keys and VR events
 * to a RenderBase that it creates in its constructor. Most forwards are gated on
 * mUsingRenderBaseActivity, which setUsingRenderBaseActivity can switch off to keep the RenderBase
 * out of the lifecycle. setPresentView and triggerClientReady reach the RenderBase regardless of
 * the flag.
 */
package com.htc.vr.sdk.svrvrplatform;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.htc.vr.sdk.RenderBase;
import com.htc.vr.sdk.VRActivityDecorator;
import com.htc.vr.sdk.VRPlatform;

/**
 * SVR platform, chosen when the native check reports SVR support. It forwards the lifecycle to
 * its RenderBase while mUsingRenderBaseActivity is true, like the WVR platform, without the WVR
 * vsync, camera and overlay parts.
 */
public class SvrVRPlatform extends VRPlatform {
    private final String TAG = "Svr_VRPlatform";

    /**
     * Checked at every forward rather than once, so switching it stops or restarts forwarding from
     * the next callback. The RenderBase exists either way.
     */
    protected boolean mUsingRenderBaseActivity = true;
    private RenderBase mRenderBase;

    public SvrVRPlatform(Context context, VRActivityDecorator vrActivityDecorator) {
        super(context, vrActivityDecorator);
        mRenderBase = new RenderBase(context);
        mVRPlatformType = "SVR";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On create, resume, pause and destroy the base class runs first and the RenderBase
        // second. Start, stop, low memory and focus go to the RenderBase only.
        super.onCreate(savedInstanceState);
        if (mUsingRenderBaseActivity) {
            mRenderBase.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        if (mUsingRenderBaseActivity) {
            mRenderBase.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUsingRenderBaseActivity) {
            mRenderBase.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mUsingRenderBaseActivity) {
            mRenderBase.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mUsingRenderBaseActivity) {
            mRenderBase.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity kills the process itself after destroy on this platform.
        if (mUsingRenderBaseActivity) {
            mRenderBase.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        if (mUsingRenderBaseActivity) {
            mRenderBase.onLowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mUsingRenderBaseActivity) {
            mRenderBase.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuits: with forwarding off, the RenderBase never sees the event and false
        // reports it as unhandled.
        return mUsingRenderBaseActivity && mRenderBase.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-downs are never consumed here; the RenderBase gets keys only through
        // dispatchKeyEvent.
        return false;
    }

    @Override
    public void setPresentView(View view) {
        // Not gated: the view reaches the RenderBase even when forwarding is off.
        mRenderBase.setPresentView(view);
    }

    @Override
    public void closeVrActivity() {
        Log.d(TAG, "closeVrActivity");
        if (mUsingRenderBaseActivity) {
            mRenderBase.closeVrActivity();
        }
    }

    @Override
    public void onVrEnvironmentVerifyCompleted(boolean isEnabled) {
        // The base class sees the verify result first, then the RenderBase when forwarding is on.
        super.onVrEnvironmentVerifyCompleted(isEnabled);
        if (mUsingRenderBaseActivity) {
            mRenderBase.vrEnvironmentVerifyCompleted(isEnabled);
        }
    }

    @Override
    public void triggerClientReady() {
        super.triggerClientReady();
        // Ungated, like setPresentView, so the RenderBase hears client-ready even when lifecycle
        // forwarding is off.
        mRenderBase.triggerClientReady();
    }

    @Override
    public void setUsingRenderBaseActivity(boolean mode) {
        mUsingRenderBaseActivity = mode;
    }

    public RenderBase getRenderBase() {
        return mRenderBase;
    }
}
