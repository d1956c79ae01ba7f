/*
 * Binds an Activity to the VR runtime: it loads the native libraries, forwards lifecycle and input
 * callbacks to an activity decorator, a platform object and an audio manager, and ends the process
 * when the activity is destroyed. Until the decorator reports a connection, platform calls go to a
 * DeferredVRPlatform. onConnected then builds an SvrVRPlatform or WvrVRPlatform, chosen by the
 * native SVR check made in the constructor, swaps it in, and sets up the context, camera, assets
 * and input-mapper plugin. Decorator events such as server-ready, config changes and native-ready
 * go to the owner when it is a VRActivity, and otherwise to this class, which passes them to the
 * optional runtime event listener. Finish requests record a reason in mKillReason, which is logged
 * when the process is killed.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.htc.vr.BuildConfig;
import com.htc.vr.core.IVRAssetManager;
import com.htc.vr.core.InputMapper;
import com.htc.vr.core.InputMapperInterface;
import com.htc.vr.core.NopInputMapper;
import com.htc.vr.core.VRAssetManager;
import com.htc.vr.core.VRCompositor;
import com.htc.vr.core.VRCompositorManager;
import com.htc.vr.core.plugin.IInputMapper;
import com.htc.vr.sdk.svrvrplatform.SvrVRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

public final class VR {

	private final static String TAG = "VRCORE_VR";

	private Activity mOwner;

	/**
	 * Placeholder platform used from construction until onConnected replaces mVRPlatform. It is
	 * kept in its own field so that onConnected can still hand it the real platform through
	 * execute after the swap.
	 */
	private DeferredVRPlatform mDeferredPlatform = new DeferredVRPlatform();
	VRPlatformInterface mVRPlatform = mDeferredPlatform;

	private VRActivityDecorator mDecorator;

	private VRAndroidContext mVRContext;

	private VRAudioManager mVRAudioManager;

	private boolean mbSVRPlatform;
	/**
	 * Set by the first server-ready event and never cleared, so the verify-completed notification
	 * goes out at most once per instance.
	 */
	private boolean mVrEnvironmentVerifyCompleted = false;

	static {
		// Both libraries load when the class is first initialized, before any native method below
		// can be called.
		System.loadLibrary("vr_jni");
		System.loadLibrary("wvr_runtime");
	}

	private native boolean nativeIsSupportSvr();

	private native long nativeCreate(Activity ownerActivity);

	private native void nativeDelete(long vrInstancePtr);

	private InputMapperInterface mInputMapper;
	/**
	 * Holds a finish reason code from the FINISH_ACTIVITY constants, with 0 meaning none. The kill
	 * runnable logs it and resets it to 0.
	 */
	private int mKillReason = 0;

	//---------------------------------------------------------------------------------------------
	// VR() Constructor
	//---------------------------------------------------------------------------------------------

	public VR(Activity owner) {
		Log.i(TAG, "[CheckPoint_A] VR class: start (constructor)");
		mOwner = owner;
		
		// Decided once here. onConnected uses it to choose between the SVR and WVR platform
		// classes, and to skip the decorator's camera manager on SVR.
		mbSVRPlatform = nativeIsSupportSvr();
		Log.i(TAG, "IsSupportSVR:"+mbSVRPlatform);
		mDecorator = new VRActivityComplexDecorator(mOwner);
		mDecorator.setListener(mDecoratorListener);

		mVRAudioManager = new VRAudioManager(mOwner);

		Log.i(TAG, "VR class: end");
		
		
		// Default input mapper. It stays in place unless onConnected loads the input-mapper plugin
		// from the dex asset.
		mInputMapper = new NopInputMapper(owner, null, null);
	}

	//---------------------------------------------------------------------------------------------
	// finalize
	//---------------------------------------------------------------------------------------------

	@Override
	protected void finalize() {
		// Frees the native instance created in onCreate. If onCreate never ran, the stored pointer
		// is still 0.
		nativeDelete(mVRInstnacePtr);
	}

	//---------------------------------------------------------------------------------------------
	// onCreate
	//---------------------------------------------------------------------------------------------

	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate() start (" + mOwner.getApplicationContext().getPackageName() + ") " + BuildConfig.VR_VERSION);

		// The native instance is created before the decorator and platform receive onCreate, and
		// its pointer is kept until finalize.
		mVRInstnacePtr = nativeCreate(mOwner);
		
		mDecorator.onCreate(savedInstanceState);
		mVRPlatform.onCreate(savedInstanceState);

		mVRAudioManager.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate: end");
	}

	//---------------------------------------------------------------------------------------------
	// setRequestedOrientation
	//---------------------------------------------------------------------------------------------

	public void setRequestedOrientation(int requestedOrientation) {
		Log.d(TAG, "setRequestedOrientation(" + requestedOrientation + ")");
	}

	//---------------------------------------------------------------------------------------------
	// onStart
	//---------------------------------------------------------------------------------------------

	public void onStart() {
		Log.i(TAG, "onStart() start (" + mOwner.getApplicationContext().getPackageName() + ") " + BuildConfig.VERSION_NAME);

		// Setup runs the decorator first, then the platform. onPause and onStop run the platform
		// first, the reverse order.
		mDecorator.onStart();
		mVRPlatform.onStart();

		mVRAudioManager.onStart();
		// The bridge exists only once onConnected has found a VR client, which is why it is
		// null-checked.
		if(mComponentBridge!=null) mComponentBridge.onStart();

		Log.i(TAG, "onStart() end");
	}

	//---------------------------------------------------------------------------------------------
	// onResume
	//---------------------------------------------------------------------------------------------

	public void onResume() {
		Log.i(TAG, "onResume() start (" + mOwner.getApplicationContext().getPackageName() + ") " + BuildConfig.VERSION_NAME);

		mDecorator.onResume();
		mVRPlatform.onResume();

		mVRAudioManager.onResume();

		Log.i(TAG, "onResume() end");
	}

	//---------------------------------------------------------------------------------------------
	// onPause
	//---------------------------------------------------------------------------------------------

	public void onPause() {
		Log.i(TAG, "onPause() start (" + mOwner.getApplicationContext().getPackageName() + ") " + BuildConfig.VERSION_NAME);

		// The platform is paused before the decorator, the reverse of onResume.
		mVRPlatform.onPause();
		mDecorator.onPause();

		mVRAudioManager.onPause();

		Log.i(TAG, "onPause() end");
	}

	public void onPostPause() {
		Log.i(TAG, "onPostPause() start (" + mOwner.getApplicationContext().getPackageName() + ")" + BuildConfig.VERSION_NAME);
		mVRPlatform.onPostPause();
	}

	//---------------------------------------------------------------------------------------------
	// onStop
	//---------------------------------------------------------------------------------------------

	public void onStop() {
		Log.i(TAG, "onStop() start (" + mOwner.getApplicationContext().getPackageName() + ") " + BuildConfig.VERSION_NAME);

		mVRPlatform.onStop();
		mDecorator.onStop();

		mVRAudioManager.onStop();
		if(mComponentBridge!=null) mComponentBridge.onStop();

		Log.i(TAG, "onStop() end");
	}

	//---------------------------------------------------------------------------------------------
	// onDestroy
	//---------------------------------------------------------------------------------------------

	public void onDestroy() {

		Log.i(TAG, "onDestroy() (" + mOwner.getApplicationContext().getPackageName() + ") " + BuildConfig.VERSION_NAME);

		mVRPlatform.onDestroy();
		mDecorator.onDestroy();

		mVRAudioManager.onDestroy();

		if (mKillReason > 0) {

		} 
		
		// Called after every destroy whatever mKillReason holds, so the process ends with the
		// activity. runOnUiThread runs the kill at once when already on the UI thread and queues
		// it otherwise.
		killOnUiThread();

		if (mComponentBridge != null) {
			mComponentBridge.close();
			mComponentBridge= null;
		}
		
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged() (" + mOwner.getApplicationContext().getPackageName() + ") " + BuildConfig.VERSION_NAME);
		Log.i(TAG, "new " + newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "onWindowFocusChanged " + hasFocus);
		mVRPlatform.onWindowFocusChanged(hasFocus);
	}

	public void onLowMemory() {
		Log.v(TAG, "onLowMemory");
		mVRPlatform.onLowMemory();
	}

	/**
	 * Runs only the stop and destroy steps for the platform and decorator. Unlike onStop and
	 * onDestroy, it leaves the audio manager and component bridge alone and kills nothing.
	 */
	protected void informStop() {
		Log.v(TAG, "informStop() start (" + mOwner.getApplicationContext().getPackageName() + ")");
		mVRPlatform.onStop();
		mDecorator.onStop();

		mVRPlatform.onDestroy();
		mDecorator.onDestroy();

		Log.v(TAG, "informStop() end");
	}

	/**
	 * Both key callbacks report every key as handled without looking at it.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Only the audio manager sees the key event. Returning false reports the event as not
	 * consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		mVRAudioManager.dispatchKeyEvent(event);

		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// The platform sees the touch, but the result is always false, so the touch is reported as
		// not consumed.
		mVRPlatform.dispatchTouchEvent(event);
		
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {

		return false;
	}

	/**
	 * Returns the first presentation display, in DisplayManager's order, whose name contains
	 * "Overlay" or "HDMI". If there are no presentation displays or none match, it falls back to
	 * the activity's default display.
	 */
	private Display getTargetDisplay() {
		DisplayManager dm = (DisplayManager) mOwner.getSystemService(Context.DISPLAY_SERVICE);
		Display[] presentationDisplays = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
		if (presentationDisplays.length > 0) {
			for (Display display : presentationDisplays) {
				if (display.getName().contains("Overlay") || display.getName().contains(("HDMI"))) {
					return display;
				}
			}
		}
		return mOwner.getWindowManager().getDefaultDisplay();
	}

	public Context getContext() {
		return mOwner;
	}

	public void closeVrActivity() {
		// A VRActivity owner closes itself (with fade out).
		if (mOwner instanceof VRActivity) {
			((VRActivity) mOwner).closeVrActivity();
		} else {
			// Other owners are closed by the platform without fade out.
			Log.d(TAG, "[FadeOut] close activity - mOwner is NOT instance of VRActivity (No fade out)");
			mVRPlatform.closeVrActivity();
		}
	}

	/**
	 * The platform is told first, then the runtime event listener if one is set.
	 */
	public void onVrEnvironmentVerifyCompleted(boolean hasExternalDisplay) {
		// will be called after VR environment verify completed
		Log.d(TAG, "onVrEnvironmentVerifyCompleted");
		mVRPlatform.onVrEnvironmentVerifyCompleted(hasExternalDisplay);

		if (mOnRuntimeEventListener != null) {
			mOnRuntimeEventListener.onVrEnvironmentVerifyCompleted(hasExternalDisplay);
		}
	}

	/**
	 * With no listener registered, the event is dropped without logging.
	 */
	public void onNativeReady() {
		// notifies the developer that the vr module is ready
		// so that developer can do something related to vr
		if (mOnRuntimeEventListener != null) {
			Log.d(TAG, "onNativeReady");
			mOnRuntimeEventListener.onNativeReady();
		}
	}

	/**
	 * Process.killProcess on its own pid ends the whole app process. The reason is logged and
	 * cleared just before that.
	 */
	public void killOnUiThread() {
		Log.i(TAG, "killOnUiThread");

			mOwner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "killOnUiThread() kill itself (" + mOwner.getApplicationContext().getPackageName() + ") " + mKillReason);
					mKillReason = 0;
					Process.killProcess(Process.myPid());
				}
			});
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit in the app's flags. Any exception while reading them is logged
	 * and gives false.
	 */
	public static boolean isApkDebuggable(Context context) {
		boolean debuggable = false;
		try {
			ApplicationInfo appinfo = context.getApplicationInfo();
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception ex) {
			Log.d(TAG, "isApkDebuggable " + ex);
		}
		return debuggable;
	}

	/**
	 * The reason is stored before finish is posted, so the kill that follows destroy can log it. A
	 * later call overwrites an earlier reason.
	 */
	public void finishOnUiThread(int reason) {
		Log.i(TAG, "finishOnUiThread " + reason);
		mKillReason = reason;
		mOwner.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mOwner.finish();
			}
		});

	}

	public void setPresentView(View view) {
		mVRPlatform.setPresentView(view);
	}

	public void setUsingRenderBaseActivity(boolean useRenderBaseActivity) {
		mVRPlatform.setUsingRenderBaseActivity(useRenderBaseActivity);
	}

	public void setCustomContextSurfaceType(int type) {
		mVRPlatform.setCustomContextSurfaceType(type);
	}

	public boolean IsSVRPlatform() {
		return mbSVRPlatform;
	}

	public AssetFileDescriptor getControllerModelFileDescriptor(final int index) {
		return mDecorator.getControllerModelFileDescriptor(index);
	}

    public String getConfigData(String key) {
		return mDecorator.getConfigData(key);
    }

    public Bundle getConfigBundle(String key) {
		return mDecorator.getConfigBundle(key);
    }

    public void onConfigChanged(Bundle data) {
		if(mVRPlatform==null){
			Log.d(TAG,"notify config changed failed. platform inst invalid.");
			return;
		}

		// The platform receives the change before the runtime event listener.
		mVRPlatform.onConfigChanged(data);

		if (mOnRuntimeEventListener != null) {
			mOnRuntimeEventListener.onConfigChanged(data);
		}
    }

	/**
	 * Receiver for runtime events that reach this class, either directly or when the owner is not
	 * a VRActivity.
	 */
	public static interface OnRuntimeEventListener {
		void onVrEnvironmentVerifyCompleted(boolean hasExternalDisplay);
		void onConfigChanged(Bundle data);
		void onNativeReady();
	}

	private OnRuntimeEventListener mOnRuntimeEventListener = null;

	public void setRuntimeEventListener(OnRuntimeEventListener l) {
		mOnRuntimeEventListener = l;
	}

	// Reasons for finishing the activity, kept in mKillReason.
	public static final int FINISH_ACTIVITY_BEGIN_VR_FAIL = 0x0001;

	public static final int FINISH_ACTIVITY_WATCHDOG_TIMEOUT = 0x0002;
	public static final int FINISH_ACTIVITY_VIRTUALDISPLAY_WORKAROUND = 0x0003;

	/**
	 * The VrActivity is about to close by OEM's interrupt.
	 */
	public static final int FINISH_ACTIVITY_BY_OEM = 0x0004;
	
	/**
	 * Created by doVRStartActivity to delay the start runnable until the fade-out time has passed.
	 */
	private Handler mFadeOutHandler;

/**
 * Native instance pointer from nativeCreate. It is 0 until onCreate runs.
 */
private long mVRInstnacePtr = 0;

private ComponentBridge mComponentBridge;
/**
 * Decorator callbacks. They update state shared with VR (kill reason, platform, context, bridge,
 * input mapper) and route events to a VRActivity owner when there is one.
 */
private final VRActivityDecorator.Listener mDecoratorListener = new VRActivityDecorator.Listener() {
	@Override
	public void onFinishActivity() {
		Log.d(TAG, "onFinishActivity");
		// Records the OEM reason (4) before the close path runs, so the later kill logs it.
		mKillReason = FINISH_ACTIVITY_BY_OEM;
		closeVrActivity();
	}

	@Override
	public void onServerReady(boolean hasExternalDisplay) {
		Log.d(TAG, "onServerReady, hasExternalDisplay = " + hasExternalDisplay + " mVrEnvironmentVerifyCompleted = " + mVrEnvironmentVerifyCompleted);

		callOnVrEnvironmentVerifyCompleted(hasExternalDisplay);
	}

	private void callOnVrEnvironmentVerifyCompleted(boolean hasExternalDisplay) {
		if (!mVrEnvironmentVerifyCompleted) {
			mVrEnvironmentVerifyCompleted = true;
			// Notify the activity only once
			if (mOwner instanceof VRActivity)
				((VRActivity) mOwner).onVrEnvironmentVerifyCompleted(hasExternalDisplay);
			else
				onVrEnvironmentVerifyCompleted(hasExternalDisplay);
		}

	}

	@Override
	public void onConnected() {
		Log.d(TAG, "client decorator connected");
		// The context is built from the decorator's client configuration and client, then made
		// current, before the platform is constructed, because WvrVRPlatform receives this
		// context.
		mVRContext = new VRAndroidContext(mDecorator.getClientConfiguration(), mDecorator.getVRClient());

		Log.i(TAG, "clientConfiguration=" + mVRContext.getClientConfiguration());

		mVRContext.makeCurrent();

		if(mDecorator.getVRClient()!=null)
			mComponentBridge = new ComponentBridge(mDecorator.getVRClient());

		VRPlatformInterface platform = null;
		if (mbSVRPlatform) {
			platform = new SvrVRPlatform(mOwner, mDecorator);
		} else {
			platform = new WvrVRPlatform(mOwner, mDecorator, mVRContext);
		}
		// From here on, every platform call goes to the real platform, and the placeholder is
		// handed that platform through execute.
		mVRPlatform = platform;
		mDeferredPlatform.execute(platform);

		Log.i(TAG, "VRCameraManager use older path ++  ");
		// On SVR the context keeps its own camera manager; only WVR takes the decorator's.
		if (!mbSVRPlatform) {
			mVRContext.setCameraManager(mDecorator.getCameraManager());
		}

		// The static camera manager is initialized, then its resources are set up, then it is told
		// the service is connected, in that order, using whichever camera manager the context now
		// holds.
		VRClientCameraManager.initVRCameraManager(mOwner, mVRContext.getCameraManager());
		VRClientCameraManager.getVRCameraManager().initCameraResource();
		VRClientCameraManager.getVRCameraManager().onServiceConnected();

		IVRAssetManager r = mDecorator.getAssetManager();
		// If the decorator has no asset manager, no asset or dex manager is set, and the no-op
		// input mapper from the constructor stays.
		if (r != null) {
			VRAssetManager assetManager = new VRAssetManager(r);
			mVRContext.setAssetManager(assetManager);
			mVRContext.setDexManager(new DexManager(mOwner, assetManager));

			// should put this after mAssetManager setup-ed
			// so that we can load plugin from assets
			ClassLoader defaultLoader = mVRContext.getDexManager().load("dex/vr.plugin.client.dex");
			Class clz = null;
			try {
				// Loads the plugin class by name from the dex and creates it with its no-argument
				// constructor. Any failure, including a class that is not an IInputMapper, is
				// caught and logged and leaves the no-op mapper in place.
				clz = defaultLoader.loadClass("com.htc.vr.core.plugin.InputMapperPlugin");
				IInputMapper mapperplugin = (IInputMapper) clz.newInstance();
				mInputMapper = new InputMapper(mOwner, mapperplugin, mDecorator.getPluginModule(InputMapper.class.getSimpleName()));
			} catch (Exception e) {
				Log.e(TAG, "failed to load com.htc.vr.core.plugin.InputMapperPlugin from dex/vr.plugin.client.dex");
				Log.e(TAG, "failed to load input mapping plugin.", e);
			}
		}
	}

	@Override
	public void onRequestScreenshot(int type) {
		Log.d(TAG, "onRequestScreenshot, type = " + type);
		if(mVRPlatform==null){
			Log.d(TAG,"request screenshot failed. platform inst invalid.");
			return;
		}

		// Only a false result is handled here; after a successful request, the reply is left to
		// the platform.
		boolean requestResult = mVRPlatform.takeScreenshot(type);
		if (!requestResult) {
			// request failed... response to image null
			new Thread(new Runnable() {
				@Override
				public void run() {
					mDecorator.sendScreenshot(null);
				}
			}).start();
		}
	}

	@Override
	public boolean onStartScreenRecord(Surface surface, int type) {
		Log.d(TAG, "onStartScreenRecord, type = " + type);
		if(mVRPlatform==null){
			Log.d(TAG,"start screen record failed. platform inst invalid.");
			return false;
		}
		return mVRPlatform.startScreenRecord(surface, type);
	}

	@Override
	public boolean onStopScreenRecord() {
		Log.d(TAG, "onStopScreenRecord");
		if(mVRPlatform==null){
			Log.d(TAG,"stop screen record failed. platform inst invalid.");
			return false;
		}
		// Returns true whenever a platform exists; the outcome of stopScreenRecord is not checked.
		mVRPlatform.stopScreenRecord();
		return true;
	}

	@Override
	public void onConfigChanged(Bundle data) {
		// A VRActivity owner gets the change through its own method; otherwise VR handles it and
		// notifies its listener.
		if (mOwner instanceof VRActivity)
			((VRActivity) mOwner).onConfigChanged(data);
		else
			VR.this.onConfigChanged(data);
	}

	@Override
	public void onNativeReady() {
		if (mOwner instanceof VRActivity)
			((VRActivity) mOwner).onNativeReady();
		else
			VR.this.onNativeReady();
	}
};

/**
 * Stores the compositor and a DoubleWideRenderer built over it in the context. This relies on
 * mVRContext, which is only created in onConnected.
 */
private VRCompositorManager.Listener mCompositorListener = new VRCompositorManager.Listener() {
	@Override
	public void onCompositorAvailable(VRCompositor compositor) {
		Log.d(TAG, "onCompositorAvailable: compositor=" + compositor);
		mVRContext.setCompositor(compositor);
		mVRContext.setDoubleWideRenderer(new DoubleWideRenderer(compositor));
	}

	@Override
	public void onCompositorUnavailable(VRCompositor compositor) {
		// Unavailability is only logged; the context keeps whatever compositor it last received.
		Log.d(TAG, "onCompositorUnavailable: compositor=" + compositor);
	}
};

public void doVRStartActivity(Runnable r) {
	// Fade-out is only enabled when the duration exceeds 1 ms, but the runnable is delayed by that
	// duration either way. For example, 300 enables the fade and runs r after 300 ms, while 0
	// skips the fade and posts r with no delay.
	int fademsec = VRPlatform.getFadeOutDuration(1);
	if (fademsec > 1)
		VRPlatform.setFadeOutEnableStatic(1);
	else
		Log.d(TAG, "[FadeOut] have NOT to show fade out animation");

	// new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	// has one. Each call replaces the stored handler.
	mFadeOutHandler = new Handler();
	mFadeOutHandler.postDelayed(r, fademsec);
}
}
