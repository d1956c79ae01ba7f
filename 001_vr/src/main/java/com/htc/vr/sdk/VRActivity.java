/*
 * Hosts a VR app on Android and fans each activity lifecycle step out to three helpers: a
 * decorator, a VR platform and an audio manager. The constructor probes native code once to pick
 * the SVR or WVR platform, and later calls cast mVRPlatform according to that same flag. On
 * create, start and resume the superclass runs first and then decorator, platform and audio in
 * that order; on pause, stop and destroy the helpers run first and super last. The decorator
 * reports back through mDecoratorListener, and VR mode is switched on only once the decorator says
 * the server is ready. Touch input is also forwarded to a viewport worker on a Handler.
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
import android.view.SurfaceView;
import android.view.View;

import com.htc.vr.sdk.svrvrplatform.SvrVRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

/**
 * Activity类处理相关VR生命周期信息
 */
public class VRActivity extends Activity
{
	
	/**
	 * Both libraries load when the class is first used, before any instance exists, because the
	 * constructor already calls the native nativeIsSupportSvr.
	 */
	static
	{
		System.loadLibrary("vr_jni");
		System.loadLibrary("wvr_api");
	}
 
	private static final String TAG = "VRCORE_"+VRActivity.class.getSimpleName();
	static native void setViewportOffset(float x, float y, boolean bEyesInclude);
	private native boolean nativeIsSupportSvr();
	/**
	 * Set once in the constructor and never changed; it decides which concrete platform
	 * mVRPlatform holds, so the casts further down depend on it.
	 */
	private boolean mbSVRPlatform=false;

	private VRPlatform mVRPlatform;
	private VRActivityDecorator mDecorator;
	private VRAudioManager mVRAudioManager;
	/**
	 * Becomes true on the first server-ready report and is never reset, so every later onResume
	 * turns VR mode back on.
	 */
	private boolean mVrEnvironmentVerifyCompleted = false;
	private VRViewportWorker mViewWorker;
    private Handler mViewportHandler = new Handler();
	
	/**
	 * Routes decorator callbacks into the activity: finish requests close through the platform,
	 * server-ready starts VR mode, and screenshot requests go to the platform if one exists.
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
        public void onRequestScreenshot(int type) {
            Log.d(TAG, "onRequestScreenshot, type = " + type);
            if (mVRPlatform == null) {
                Log.d(TAG, "request screenshot failed. platform inst invalid.");
                return;
            }
            mVRPlatform.takeScreenshot(type);
        }
	};
	
	public VRActivity()
	{
		Log.i(TAG, "VRActivity: start");
        // Runs during construction, before onCreate, so it can use only the native layer, not the
        // activity's context.
        mbSVRPlatform = nativeIsSupportSvr();
        Log.i(TAG, "IsSupportSVR:"+mbSVRPlatform);
        mDecorator = new VRActivityComplexDecorator(this);
        mDecorator.setListener(mDecoratorListener);
        //init the newest platform type
		if (mbSVRPlatform)
		{
			mVRPlatform = new SvrVRPlatform(this, this.mDecorator);
		}
		else
		{
			mVRPlatform = new WvrVRPlatform(this, this.mDecorator);
		}
        mVRAudioManager = new VRAudioManager(this);
		Log.i(TAG, "VRActivity: end");
	}
	
    @Override
	//activity lifecycle
    protected void onCreate(Bundle savedInstanceState)
    {
    	Log.v(TAG, "onCreate() start (" + this.getApplicationContext().getPackageName() + ") reversion is " + "2.1.8");
        super.onCreate(savedInstanceState);
        mDecorator.onCreate(savedInstanceState);
        mVRPlatform.onCreate(savedInstanceState);
        mVRAudioManager.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: end");
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        Log.d(TAG, "setRequestedOrientation("+requestedOrientation+")");
        // On SVR, orientation requests are dropped entirely and never reach the framework.
        if(mbSVRPlatform)
        {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
    
    @Override
    protected void onStart()
    {
        Log.v(TAG, "onStart() start (" + this.getApplicationContext().getPackageName() + ") reversion is " + "2.1.8");
        super.onStart();
        mDecorator.onStart();
        mVRPlatform.onStart();
        mVRAudioManager.onStart();

        // A new worker is built on every onStart, so touch handling relies on onStart having run
        // before any touch arrives.
        Display disp = getTargetDisplay();
		mViewWorker = new VRViewportWorker(disp, mbSVRPlatform);
        
        Log.v(TAG, "onStart() end");
    }
    
    @Override
    protected void onResume()
    {
        Log.v(TAG, "onResume() start (" + this.getApplicationContext().getPackageName() + ") reversion is " + "2.1.8");
        super.onResume();
        mDecorator.onResume();
        mVRPlatform.onResume();
        mVRAudioManager.onResume();
        // Covers resumes that come after verification; the first enable happens in
        // onVrEnvironmentVerifyCompleted itself.
        if (mVrEnvironmentVerifyCompleted) {
            enableAndroidVrMode();
        }
        Log.v(TAG, "onResume() end");
    }
    
    @Override
    protected void onPause()
    {
        Log.v(TAG, "onPause() start (" + this.getApplicationContext().getPackageName() + ") reversion is " + "2.1.8");
        mDecorator.onPause();
        mVRPlatform.onPause();
        mVRAudioManager.onPause();
        super.onPause();
        Log.v(TAG, "onPause() end");
    }
    
    @Override
    protected void onStop()
    {
        Log.v(TAG, "onStop() start (" + this.getApplicationContext().getPackageName() + ") reversion is " + "2.1.8");
        mDecorator.onStop();
        mVRPlatform.onStop();
        mVRAudioManager.onStop();
        super.onStop();
        Log.v(TAG, "onStop() end");
    }
    
    @Override
    protected void onDestroy()
    {
        Log.v(TAG, "onDestroy() (" + this.getApplicationContext().getPackageName() + ") reversion is " + "2.1.8");
        mDecorator.onDestroy();
        mVRPlatform.onDestroy();
        mVRAudioManager.onDestroy();
        super.onDestroy();
		// On SVR the process is killed right after teardown, so a fresh start will run the static
		// block and the native probe again.
		if(mbSVRPlatform)
		{
			Log.v(TAG, "onDestroy() kill itself (" + this.getApplicationContext().getPackageName() + ")");
			android.os.Process.killProcess(android.os.Process.myPid()); 
		}
		mVRPlatform.onOverlayDestroy();
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        mVRPlatform.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onLowMemory()
    {
    	super.onLowMemory();
    	Log.v(TAG, "onLowMemory");
    	mVRPlatform.onLowMemory();
    }

    /**
     * Runs the stop and destroy steps of the decorator and platform without going through the
     * framework lifecycle; the audio manager and super are left alone.
     */
    protected void informStop() {
        Log.v(TAG, "informStop() start (" + this.getApplicationContext().getPackageName() + ")");
        mDecorator.onStop();
        mVRPlatform.onStop();
        
        mDecorator.onDestroy();
        mVRPlatform.onDestroy();
        Log.v(TAG, "informStop() end");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean result = false;

    	//inject event to volume control manager first
    	result = mVRAudioManager.interceptVolumeKeyevent(keyCode, event) || result;

    	//inject event to platform second
    	result = mVRPlatform.onKeyDown(keyCode, event) || result;
    	
    	if (!result)
    	{
    		Log.d(TAG, "onKeyDown: Key Event handled by default handler");
    		return super.onKeyDown(keyCode, event);
    	}
    	else
    	{
    		return result;
    	}
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Platform and audio are told about every key event, but their results are ignored and
        // super always dispatches it.
        mVRPlatform.dispatchKeyEvent(event);
        mVRAudioManager.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }
    
    private Display getTargetDisplay() {
		DisplayManager displayManager = (DisplayManager)this.getSystemService(Context.DISPLAY_SERVICE);
		// Takes the first presentation display whose name contains "Overlay" or "HDMI"; if none
		// matches, or there are none, the window's default display is used.
		Display[] presentationDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (presentationDisplays.length > 0) {
            for (Display display : presentationDisplays) {
                if (display.getName().contains("Overlay") ||
                        display.getName().contains("HDMI")){
                    return display;
                }
            }
        }
        return getWindowManager().getDefaultDisplay();
	}

    public Context getContext() {
        return this;
    }
    
    public void closeVrActivity() {
        mVRPlatform.closeVrActivity();
    }
    
    public void onVrEnvironmentVerifyCompleted(boolean multiMonitor){

        Log.d(TAG, "onVrEnvironmentVerifyCompleted = " + mVrEnvironmentVerifyCompleted);
        // Ignores repeat reports, so VR mode is enabled and the platform notified just once per
        // activity instance.
        if (!mVrEnvironmentVerifyCompleted) {
            mVrEnvironmentVerifyCompleted = true;
            enableAndroidVrMode();
            mVRPlatform.onVrEnvironmentVerifyCompleted(multiMonitor);
        } else {
            Log.w(TAG, "onVrEnvironmentVerifyCompleted called twice!");
        }
    }
    
    private void enableAndroidVrMode(){
        // Needs API 24 (N) or later and a platform, and skips the call when VR mode is already on,
        // so calling it again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && mVRPlatform != null
                && !mVRPlatform.getVrModeService().isVrModeEnabled()) {
            mVRPlatform.getVrModeService().setVrModeEnable(true);
        } else {
            Log.w(TAG, "Ignore enableAndroidVrMode call.");
        }
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
        int actionIdx = ev.getActionIndex();
        int pId = ev.getPointerId(actionIdx);
        int event = ev.getActionMasked();
		
		switch(event)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// If the pointer count is not one more than the stored points, the stored set is
				// out of step and gets cleared. Example: first finger down gives count 1 with 0
				// stored, so they are kept; a second finger after a POINTER_UP cleared everything
				// gives count 2 with 0 stored, so the set is cleared.
				int count = ev.getPointerCount();

				if(count != (mViewWorker.getTouchPointSize() + 1)) {
					mViewWorker.clearTouchPoint();
				}
		        // Slot 0 holds the down position of the new pointer; slot 1 starts empty.
		        PointF[] points = new PointF[2];
		        points[0] = new PointF(ev.getX(actionIdx), ev.getY(actionIdx));
		        points[1] = new PointF();
        
		        mViewWorker.addTouchPoint(pId, points);
		        
                // The worker runs as soon as possible on the main looper after each finger down.
                mViewportHandler.post(mViewWorker);
                break;
			case MotionEvent.ACTION_MOVE:
                int mvCount = ev.getPointerCount();
		        for (int i = 0; i < mvCount; i++) {
		            int pointerId = ev.getPointerId(i);
		            // Only pointers that were recorded on down are updated; others are skipped.
		            PointF[] pPt = mViewWorker.getTouchPoint(pointerId);

		            if (pPt != null) {
		                float x = ev.getX(i);
		                float y = ev.getY(i);
		                mViewWorker.setMovePoint(pointerId, x, y);
		            }
		        }
                // re-run the viewport worker after a short delay
                mViewportHandler.postDelayed(mViewWorker, 300);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
                // Drops every pending worker run, including the delayed ones queued on each move,
                // before the stored points are cleared. Any finger lifting clears all points, not
                // just that one.
                mViewportHandler.removeCallbacks(mViewWorker);
				mViewWorker.clearTouchPoint();
				break;
		}
		
		// Touch events always continue to the normal view dispatch, whatever the worker does.
		return super.dispatchTouchEvent(ev);
	}
	
    public void setPresentView(View view) {
        mVRPlatform.setPresentView(view);
    }
    
    public void setUsingRenderBaseActivity(boolean usingRenderBaseActivity) {
        // Each cast is valid only because mbSVRPlatform matches the platform class the constructor
        // created.
        if (mbSVRPlatform) {
            SvrVRPlatform platform = (SvrVRPlatform) mVRPlatform;
            platform.setUsingRenderBaseActivity(usingRenderBaseActivity);
        } else {
            WvrVRPlatform platform = (WvrVRPlatform) mVRPlatform;
            platform.setUsingRenderBaseActivity(usingRenderBaseActivity);
        }
    }
    
    public void setCustomContextSurfaceType(int customContextSurfaceType) {
        if (!mbSVRPlatform) {
            WvrVRPlatform platform = (WvrVRPlatform) mVRPlatform;
            platform.getRenderBase().setCustomContextSurfaceType(customContextSurfaceType);
        } else {
            SvrVRPlatform platform = (SvrVRPlatform) mVRPlatform;
            platform.getRenderBase().setCustomContextSurfaceType(customContextSurfaceType);
        }
    }
    
    public boolean IsSVRPlatform() {
    	return mbSVRPlatform;
    }
    
    /**
     * finish activity on UI Thread.
     */
    public void finishOnUiThread(){
        Log.i(TAG, "finishOnUiThread");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
    
    /**
	 * register mirror screen setting callback.
	 *
	 * @param callback callback. Info {@link VRMiracastConnector.Callback}.
	 */
    public void registerMirrorScreenSettingCallback(VRMiracastConnector.Callback callback){
    	mVRPlatform.registerMirrorScreenSettingCallback(callback);
    }

	public void hookUnitySurface(SurfaceView UnityPlayer){
		// Has no effect on WVR; the surface is handed on only on SVR.
		if(mbSVRPlatform) {
			SvrVRPlatform platform = (SvrVRPlatform) mVRPlatform;
			platform.getRenderBase().hookUnitySurface(UnityPlayer);
		}
	}

    /**
     * Get controller model file descriptor.
     * @return file descriptor
     */
	public AssetFileDescriptor getControllerModelFileDescriptor(int subDeviceId){
		return mDecorator.getControllerModelFileDescriptor(subDeviceId);
	}
}
