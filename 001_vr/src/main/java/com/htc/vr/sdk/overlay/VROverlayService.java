/*
 * Runs as a service that binds to a separate overlay manager service and registers an event
 * callback with it. It turns the remote activity's lifecycle, button, ray and mode events into
 * hooks that subclasses override. Subclasses draw an Android View into a bitmap and push it either
 * to the VR activity (sendViewBitmap) or to a dashboard service (addDashboardTab). Before sending,
 * a chain of checks polls the remote side for liveness, resumed state, queue length and low
 * memory, each loop bounded by mWaitTime. Results come back as VROverlayError values rather than
 * exceptions, and a dead activity is reported to the manager through notifyVRActivityDied.
 */
package com.htc.vr.sdk.overlay;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;
import com.htc.vr.sdk.util.BitmapUsage;
import com.htc.vr.sdk.util.ServiceRebindableConnection;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Subclasses supply behaviour by overriding the protected hooks. The base keeps one VROverlay at a
 * time and the cached dashboard geometry. Every remote call goes through mServiceManager, which is
 * null until the connection is made and again after a disconnect.
 */
public abstract class VROverlayService extends Service {

	private final String TAG = "VROverlayService";

	/**
	 * Explicit component that getBindServiceIntent targets when the connection binds.
	 */
	private final String SERVICE_PACKAGE_NAME = "com.htc.vr.core.server";
	private final String SERVICE_CLASS_NAME = "com.htc.vr.core.server.VROverlayServiceManager";


	/**
	 * Always this same instance; the inner classes and the event stub call hooks through it, so
	 * subclass overrides are the ones that run.
	 */
	VROverlayService mSingleton = this;

	/**
	 * Remote manager proxy, set in onServiceConnected and cleared in onServiceDisconnected.
	 * isCurrentVRActivityDied and notifyVRActivityDied copy it into a local before the null check,
	 * so a disconnect on another thread cannot clear it between the check and the call.
	 */
	IVROverlayServiceManager mServiceManager;

	/**
	 * The single overlay this service owns; getVROverlay(params) replaces it when the type
	 * changes, and onDestroy tears it down.
	 */
	VROverlay vrOverlay = null;

	/**
	 * Created in onCreate; bitmap allocation, recycling, the bitmap-usage wait and setWaitTime all
	 * go through it, so none of them can run before onCreate.
	 */
	BitmapUsage mBmpUsage = null;

	/**
	 * Last known lifecycle state of the remote VR activity, written by the lifecycle hooks,
	 * notifyVRActivityStatus and onPreDrawError.
	 */
	VRActivityStatus vrActivityStatus = VRActivityStatus.ON_UNKNOWN;

	/**
	 * Runtime class name of the concrete subclass; it serves as the key when the event callback is
	 * registered with the manager.
	 */
	String mServiceName = this.getClass().getName();

	private VROverlayServiceManagerConnection mConnection = null;

	/**
	 * Bound to the main looper, so everything posted through runOnUiThreadAsync or
	 * runOnUiThreadSync runs on the UI thread, whichever thread posts it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());


	/**
	 * Dashboard image geometry copied from getDashboardImageViewInfo after a successful dashboard
	 * add; -1 means not yet known.
	 */
	int dashboardWidth = -1, dashboardHeight = -1;
	int overlayLeft = -1, overlayBottom = -1;


	/**
	 * Read once in onCreate to pick the executor, so a later change does not resize the running
	 * one. With 1, a single-thread executor runs the queued draws in submission order.
	 */
	private int mThreadCount = 1;
	private int mThreadCount_Limit = 5;

	/**
	 * Runs the Multi_Thread send tasks. onDestroy shuts it down, and after that execute rejects
	 * new tasks.
	 */
	ExecutorService mExecutor = null;

	/**
	 * DefaultWaitTime is the floor that setWaitTime applies to mWaitTime, and MaxWaitTime is the
	 * bound it tests against.
	 */
	private static final int DefaultWaitTime = 15;
	private static final int MaxWaitTime = 120;
	/**
	 * A remote queue holding this many tasks or more counts as busy in both busy checks.
	 */
	private static final int VRActivityMaxTaskCount = 32;

	/**
	 * Number of rounds in each polling loop, where a round is one remote query plus a 1 ms sleep.
	 * It is also the sleep length in ms in checkAndWaitActivityResumed. With the default 15, a
	 * check that never succeeds makes 15 remote calls and sleeps about 15 ms in total.
	 */
	private int mWaitTime = DefaultWaitTime;

	/**
	 * Starts true, so callbacks that arrive before onCreate are dropped. onCreate clears it and
	 * onDestroy sets it again; the event stub and binderDied read it through isDestroyed.
	 */
	boolean mServiceDestroyed = true;

	/**
	 * Controller interaction mode and gaze trigger type, both defaulting to 1. They are refreshed
	 * from the activity callback on each resume and by the two change events.
	 */
	protected int mInteractionMode = 1;
	protected int mGazeTriggerType = 1;

	/**
	 * mServiceName is already set here, because field initializers run before the constructor
	 * body.
	 */
	protected VROverlayService() {
		Log.i(TAG, "(VROverlayService) mServiceName = " + mServiceName);
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Cleared before binding starts, so events that arrive once the connection is up are not
		// dropped as if the service were destroyed.
		mServiceDestroyed = false;

		Log.d(TAG, "onCreate() mServiceName = " + mServiceName);
		// Binding completes later in onServiceConnected, so mServiceManager is still null when
		// onCreate returns.
		connectOverlayServiceManager();
		mBmpUsage = new BitmapUsage(0.15f);

		if (mThreadCount == 1) mExecutor = Executors.newSingleThreadExecutor();
		else mExecutor = Executors.newFixedThreadPool(mThreadCount);
	}


	/**
	 * Returns null, so a client that binds to this service receives no binder; all traffic goes
	 * through this service's own outgoing connection to the manager.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind()");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy() mServiceName = " + mServiceName);
		super.onDestroy();
		// Set right after super.onDestroy and before the teardown steps, so runnables already
		// posted, and callbacks that check isDestroyed, stop early from here on.
		mServiceDestroyed = true;

		// shutdown lets tasks already queued finish but accepts no new ones.
		mExecutor.shutdown();

		if (mConnection != null) {
			mConnection.unbindService();
			mConnection = null;
		}

		// The overlay's onDestroy hook runs before delOverlay releases it. The field is then
		// nulled, so isDashboardTab and getVROverlayId report no overlay.
		if (vrOverlay != null) {
			vrOverlay.onDestroy();
			vrOverlay.delOverlay();
		}
		vrOverlay = null;
	}



	/**
	 * Called from onServiceConnected after the event callback is registered and before the
	 * activity's current status is applied.
	 */
	protected void onVROverlayPreResume() {
		Log.d(TAG, "onVROverlayPreResume() mServiceName = " + mServiceName);
	}

	/**
	 * Shared resume path for the connect-time status check and the remote resume event.
	 */
	private void _onVROverlayResume() {
		Log.d(TAG, "onVROverlayResume() mServiceName = " + mServiceName);
		// Controller mode is read first, so the subclass hook below sees fresh values.
		getControllerMode();
		// Forces GC to free bitmaps left over from before the pause.
		VROverlayService.this.forceGCBitmaps();
		if (vrOverlay != null) vrOverlay.onVROverlayResume();
		// Drops async draw errors recorded before the resume, so the next Multi_Thread
		// sendViewBitmap does not return a stale failure.
		mErrorVRActQueue.clear();
		vrActivityStatus = VRActivityStatus.ON_RESUME;

		onVROverlayResume();
	}

	/**
	 * Subclass hook with an empty default; it runs last in _onVROverlayResume, after the status is
	 * already ON_RESUME.
	 */
	protected void onVROverlayResume() {
    }

	/**
	 * Forwards to the overlay, then records ON_PAUSE. An override that skips super leaves both the
	 * overlay and the status behind.
	 */
	protected void onVROverlayPause() {
		Log.d(TAG, "onVROverlayPause() mServiceName = " + mServiceName);
		if (vrOverlay != null) vrOverlay.onVROverlayPause();
		vrActivityStatus = VRActivityStatus.ON_PAUSE;
	}

	/**
	 * Also called from binderDied just before stopSelf, as well as from the remote destroy event
	 * and the connect-time status check.
	 */
	protected void onVROverlayDestroy() {
		Log.d(TAG, "onVROverlayDestroy() mServiceName = " + mServiceName);
		if (vrOverlay != null) vrOverlay.onVROverlayDestroy();
		vrActivityStatus = VRActivityStatus.ON_DESTROYED;
	}

	/**
	 * Reached only through the remote onVRActivityChanged event, which posts it to the UI thread.
	 */
	private void onVRActivityChanged() {
		Log.d(TAG, "onVRActivityChanged()");
    }

    /**
     * Runs on the UI thread through runOnUiThreadSync from the event stub. Overlay exceptions are
     * logged and swallowed, so they do not escape on the main looper thread.
     */
    protected void onButton(VREventType eventType, VRInputId inputId) {
        if (vrOverlay == null) return;
        try {vrOverlay.onButtonEvent(eventType, inputId);}
        catch (Exception e) { Log.d(TAG, "onButtonEvent e = " + e); }
    }

    /**
     * Device-indexed variant, reached from onButtonDeviceEvent; overlay exceptions are swallowed
     * the same way.
     */
    protected void onButton(VREventType eventType, VRInputId inputId, int index) {
        if (vrOverlay == null) return;
        try {vrOverlay.onButtonEvent(eventType, inputId, index);}
        catch (Exception e) { Log.d(TAG, "onButtonEvent e = " + e); }
    }

	/**
	 * Ignored while no overlay exists; overlay exceptions are logged and swallowed as in onButton.
	 */
	protected void onRayEvent(int eventId, float x, float y, int deviceIndex) {
        if (vrOverlay == null) return;
        try {vrOverlay.onRayEvent(eventId, x, y, deviceIndex);}
        catch (Exception e) { Log.d(TAG, "onRayEvent e = " + e); }
	}

	/**
	 * Overrides should call super so mInteractionMode stays current for the rest of the class.
	 */
	protected void onInteractionModeChange(int mode) {
		Log.d(TAG, "onInteractionModeChange(), mode = " + mode);
		mInteractionMode = mode;
	}

	/**
	 * Overrides should call super so mGazeTriggerType stays current.
	 */
	protected void onGazeTriggerChange(int type) {
		Log.d(TAG, "onGazeTriggerChange(), mode = " + type);
		mGazeTriggerType = type;
	}

	private void onTrigger(int id) {
    }

	private void onDisable(int id) {
    }

	/**
	 * Called straight from the binder thread by notifyServerShow, not posted to the UI thread, so
	 * an override that touches views must post that work itself.
	 */
	protected void onServerShow() {
		Log.d(TAG, "onServerShow()");
    }

	/**
	 * Like onServerShow, this runs on the binder thread with no destroyed check.
	 */
	protected void onServerHide() {
		Log.d(TAG, "onServerHide()");
    }

	protected void onPreDrawError(VROverlayError error) {
	    Log.d(TAG, "onPreDrawError() mServiceName = " + mServiceName + ",  onPreDrawError() error =" + error );
	    // Reset to ON_UNKNOWN first, so if there is no manager or the query throws, the status
	    // ends up ON_UNKNOWN rather than a stale value.
	    vrActivityStatus = VRActivityStatus.ON_UNKNOWN;
	    if (mServiceManager != null) {
	        try {
                vrActivityStatus = mServiceManager.getVRActivityStatus();
            } catch (Exception e) {
                Log.d(TAG, "onPreDrawError() e = " + e);
            }
        }
	    Log.d(TAG, "onPreDrawError() mServiceName = " + mServiceName + ", vrActivityStatus =" + vrActivityStatus );
	}
	/**
	 * Leaves both values untouched when no callback is reachable.
	 */
	private void getControllerMode() {
		IVROverlayActivityCallback vrActivityCB = getActivityCallback(mServiceManager);
		if (vrActivityCB == null) {
			return;
		}
		// Reset to 1 before the queries. If the first query throws, both stay 1; if only the
		// second throws, the mode is fresh and the trigger type is 1.
		mSingleton.mInteractionMode = 1;
		mSingleton.mGazeTriggerType = 1;

		try {
			mSingleton.mInteractionMode = vrActivityCB.getInteractionMode();
			mSingleton.mGazeTriggerType = vrActivityCB.getGazeTriggerType();
		} catch(RemoteException e) {
			Log.d(TAG, "getControllerMode, e = "+e);
		}
	}
	/**
	 * Returns null, without touching the current overlay, when params or its type is null.
	 */
	protected VROverlay getVROverlay(VROverlayParams params) {
	    Log.d(TAG, "getVROverlay() mServiceName =  " + mServiceName);
	    if (params == null) return null;
	    if (params.getVROverlayType() == null) return null;

		// The existing overlay is reused when the getType() values match. Otherwise it is deleted
		// and the factory builds a new one: an existing type 1 with params of type 2 deletes the
		// old overlay and builds and generates a new one.
		if (vrOverlay == null) {

		    Log.d(TAG, "getVROverlay() new type");
			vrOverlay = VROverlayFactory.getOverlay(params, mServiceManager, this);
		}
		else if (vrOverlay.getParams().getVROverlayType().getType() != params.getVROverlayType().getType()) {
		    Log.d(TAG, "getVROverlay() type changed");
			vrOverlay.delOverlay();
			vrOverlay = VROverlayFactory.getOverlay(params, mServiceManager, this);
		}

		// genOverlay runs on every non-null result, including a reused overlay. If the factory
		// returns null, the field becomes null and null is returned.
		if (vrOverlay != null) {
			vrOverlay.genOverlay();
			Log.d(TAG, "getVROverlay() genOverlay =  " + vrOverlay.getOverlayId());
		}

		Log.d(TAG, "getVROverlay() vrOverlay =  " + vrOverlay);
		return vrOverlay;
	}

	protected VROverlay getVROverlay() {
		return vrOverlay;
	}

	/**
	 * Returns RequestFailed when no callback is reachable or the remote call throws; otherwise it
	 * returns whatever the activity reports.
	 */
	protected VROverlayError triggerRecenter() {
		VROverlayError error = VROverlayError.RequestFailed;

		IVROverlayActivityCallback vrActivityCB = getActivityCallback(mServiceManager);
		if (vrActivityCB == null) {
			return error;
		}
		try {
			error = vrActivityCB.triggerRecenter();
		} catch (RemoteException e) {
            Log.d(TAG, "triggerRecenter() e = " + e);
        }

		return error;
	}

	/**
	 * Needs both an overlay, for its id, and a callback; if either is missing the result is
	 * RequestFailed.
	 */
	protected VROverlayError setShowShadow(boolean show) {
	    Log.d(TAG, "setShowShadow");
		VROverlayError error = VROverlayError.RequestFailed;
		if (vrOverlay == null) {
			return error;
		}
		IVROverlayActivityCallback vrActivityCB = getActivityCallback(mServiceManager);
		if (vrActivityCB == null) {
			return error;
		}
		try {
			// Catches every Exception, not only RemoteException, so any failure here leaves the
			// result at RequestFailed.
			error = vrActivityCB.setShowShadow(vrOverlay.overlayId, show);
		} catch (Exception e) {
            Log.d(TAG, "setShowShadow() e = " + e);
        }

		return error;
	}


	/**
	 * Posts to the main looper and returns at once; r runs after work posted earlier.
	 */
	protected void runOnUiThreadAsync(Runnable r) {
		handler.post(r);
	}

	protected void runOnUiThreadAsync(Runnable r, long delayMillis) {
		Log.d(TAG, "runOnUiThreadAsync() runnable = " + r + " delayMillis = " + delayMillis) ;
		handler.postDelayed(r, delayMillis);
	}

	/**
	 * Runs r inline when already on the main thread; posting and then waiting on the very thread
	 * that must run r would never finish.
	 */
	protected void runOnUiThreadSync(Runnable r) {
		if (isInUiThread()) {
			r.run();
			return;
		}

		// A fresh lock and condition per call, so concurrent callers each wait only for their own
		// runnable.
		final ReentrantLock lock = new ReentrantLock();
		final Condition condition = lock.newCondition();
		final Runnable runnable = r;
		// The caller takes the lock before posting, so the UI runnable's lock() blocks until await
		// releases it. That order keeps signalAll from firing before the caller is waiting.
		lock.lock();

		// signalAll sits in finally, so an exception thrown by r still wakes the waiting caller.
		handler.post(new Runnable() {

			@Override
			public void run() {
				lock.lock();
				try {

					// executes the task

					runnable.run();

				} finally {

					// notifies the signal that the task is ready

					condition.signalAll();

					// releases the lock (very important).

					lock.unlock();
				}
			}
		});
		// waits until the task is done

		if (lock.isLocked()) {
			try {
				condition.await();
			} catch (Exception e) {
				Log.d(TAG, "runOnUiThreadSync() e = " + e);
			}
		}

		// releases the lock (very important)
		lock.unlock();
	}

	/**
	 * Runs GC, then finalizers, then GC again, so objects released by finalizers can be collected
	 * in the second pass; both GC calls are only requests the runtime may ignore.
	 */
	void forceGCBitmaps() {

		// do GC job
		System.gc();
		System.runFinalization();
		System.gc();

	}

	Bitmap getViewBitmap(View view) {
		// UNSPECIFIED specs let the view take its own preferred size rather than a parent's
		// constraint. A view that wants 400x200 yields a 400x200 ARGB_8888 bitmap of 320,000
		// bytes.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Returns null when either measured size is non-positive; callers map null to
		// InvalidView.
		if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) return null;

		Bitmap bitmap = null;

		// On OutOfMemoryError a GC is forced before null is returned, so the next attempt has a
		// better chance of getting memory.
		try {
			bitmap = createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);

		} catch (OutOfMemoryError e) {
			Log.d(TAG, "getViewBitmap() createBitmap() e =  " + e);
			forceGCBitmaps();
			return null;
		}

		Canvas canvas = new Canvas(bitmap);

		// set mIgnoreDirtyState
		try {
			// Reflection on a hidden framework field. It is set only when the view is attached
			// (mAttachInfo non-null), and any failure, such as the field not being found, is
			// logged while drawing goes on.
			Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
			attachInfoField.setAccessible(true);
			Object attachInfo = attachInfoField.get(view);
			if (attachInfo != null) {
				Field ignoreDirtyState = attachInfo.getClass().getDeclaredField(
						"mIgnoreDirtyState");
				ignoreDirtyState.setAccessible(true);
				ignoreDirtyState.setBoolean(attachInfo, true);
			}
		} catch (Exception e) {
			Log.d(TAG, "getViewBitmap() e = " + e);
		}
		// The view is left VISIBLE after this returns; the caller's view keeps the change.
		if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
		// Laid out at the origin with its measured size, so the drawing fills the bitmap exactly.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.draw(canvas);

		return bitmap;
	}

	/**
	 * Returns null when there is no manager or the remote call throws; the RemoteException is
	 * logged, not rethrown.
	 */
	IVROverlayActivityCallback getActivityCallback(IVROverlayServiceManager serviceManager) {

		if (serviceManager == null) {
			Log.d(TAG, "getActivityCallback() serviceManager = null.");
			return null;
		}

		IVROverlayActivityCallback vrActivityCB = null;
		try {
			vrActivityCB = serviceManager.getActivityCallback();
		} catch (RemoteException e) {
            Log.d(TAG, "getActivityCallback() e = " + e);
        }

		return vrActivityCB;
	}
    /**
     * Classifies the exception first, so only a DeadObjectException ever reaches the manager.
     */
    void notifyVRActivityDied(RemoteException e) {
        VROverlayError error = handleRemoteException(e);
        notifyVRActivityDied(error);

    }

    void notifyVRActivityDied(VROverlayError error) {

		IVROverlayServiceManager serviceManager = mServiceManager;
		if (serviceManager == null) {
			Log.d(TAG, "notifyVRActivityDied() serviceManager is null.");
			return;
		}

		// Any error other than DeadObjectException returns without calling the manager.
		if (error != VROverlayError.DeadObjectException) return;

		try {
			serviceManager.notifyActivityCallbackDied();
		} catch (RemoteException e) {
            Log.d(TAG, "notifyVRActivityDied() e = " + e);
        }
	}

	/**
	 * DeadObjectException, the RemoteException subclass raised when the remote process is gone,
	 * maps to the DeadObjectException error; every other RemoteException maps to RemoteException.
	 */
	VROverlayError handleRemoteException(RemoteException e) {
        if (e instanceof DeadObjectException) {
            return VROverlayError.DeadObjectException;
        }
        else {
            return VROverlayError.RemoteException;
        }
    }

	/**
	 * Returns None as soon as the service reports no low memory, and OnLowMemory if every round
	 * reports it. With mWaitTime 15 and low memory on each poll, that is 15 remote calls, about 15
	 * ms of sleep, then OnLowMemory. A remote failure returns the mapped error at once, without
	 * notifying the manager.
	 */
	VROverlayError checkLowMemory(IVRDashboardService dashboardService) {

		boolean isLowMemory = true;

		for (int i = 0; i < mWaitTime; i++) {
			try {
				isLowMemory = dashboardService.isLowMemory();
			} catch (RemoteException e1) {
			    Log.d(TAG, "IVRDashboardService isLowMemory() e = " + e1);
				return handleRemoteException(e1);
			}

			if (isLowMemory == false)
				break;
			try {
				// An interrupt only cuts this sleep short: the loop keeps polling, and the caught
				// exception clears the thread's interrupt status.
				Thread.currentThread().sleep(1);
			} catch (InterruptedException e) {
				Log.d(TAG, "IVRDashboardService checkLowMemory() e = " + e);
			}
		}

		if (isLowMemory) return VROverlayError.OnLowMemory;

		return VROverlayError.None;
	}


	/**
	 * Same polling as the dashboard variant, except that a remote failure is also passed to
	 * notifyVRActivityDied.
	 */
	VROverlayError checkLowMemory(IVROverlayActivityCallback vrActivityCB) {
		VROverlayError error = VROverlayError.None;

		boolean isLowMemory = true;

		for (int i = 0; i < mWaitTime; i++) {

			try {
				isLowMemory = vrActivityCB.isLowMemory();
			} catch (RemoteException e1) {
			    Log.d(TAG, "IVROverlayActivityCallback isLowMemory() e = " + e1);
				error = handleRemoteException(e1);
				notifyVRActivityDied(error);
				return error;
			}

			if (isLowMemory == false)
				break;
			try {
				Thread.currentThread().sleep(1);
			} catch (InterruptedException e) {
				Log.d(TAG, "IVROverlayActivityCallback checkLowMemory() e = " + e);
			}
		}

		if (isLowMemory) error = VROverlayError.OnLowMemory;
		else error = VROverlayError.None;

		return error;
	}

	/**
	 * Waits at most once. If the activity is not resumed, it sleeps mWaitTime ms and returns
	 * without checking again, so the caller goes on either way.
	 */
	void checkAndWaitActivityResumed(IVROverlayActivityCallback vrActivityCB) {

		boolean resumed = checkActivityResumed(vrActivityCB);
		if (resumed) {
	    } else {
            try {
              Thread.currentThread().sleep(mWaitTime);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
        }
    }

	/**
	 * Delegates the wait and the limit to mBmpUsage, whose rules decide which error comes back.
	 */
	VROverlayError checkAndWaitBitmapUsage() {
		return mBmpUsage.checkAndWaitBitmapUsage();
	}

	/**
	 * UI_Thread draws and sends on the calling thread and returns the remote result. Multi_Thread
	 * hands the send to mExecutor and reports failures on a later call through an error queue.
	 */
	enum MethodType {
		UI_Thread,
		Multi_Thread
	}

	/**
	 * Returns UI_Thread for every callback, so sendViewBitmap and addDashboardTab take their
	 * UI_Thread branch.
	 */
	MethodType getMethodType(IVROverlayActivityCallback vrActivityCB) {
		return MethodType.UI_Thread;
	}

	VROverlayError checkActivityDestroyed(IVROverlayActivityCallback vrActivityCB, Queue<VROverlayError> errorActivityQueue) {
		VROverlayError error = VROverlayError.None;

		// The died flag is checked first, so an activity already known to be dead costs no call to
		// it.
		if (isCurrentVRActivityDied()) {
			error = VROverlayError.DeadObjectException;
			return error;
		}

		boolean destroyed = false;
		try {
			destroyed = vrActivityCB.isActivityDestroyed();
		} catch (RemoteException e1) {
		    Log.d(TAG, "isActivityDestroyed() e = " + e1);
			error = handleRemoteException(e1);
			notifyVRActivityDied(error);
			return error;
		}

		// A destroyed activity empties the given queue, because its pending async errors belong to
		// the old activity, and yields OverlayUnavailable.
		if (destroyed) {
			errorActivityQueue.clear();
			error = VROverlayError.OverlayUnavailable;
            Log.d(TAG, "it is ActivityDestroyed.");
			return error;
		}

		return error;
	}

	/**
	 * True only on the main looper's thread, the one the handler posts to.
	 */
	private boolean isInUiThread() {
		return (Looper.getMainLooper().getThread() == Thread.currentThread());
	}

	private void connectOverlayServiceManager() {
		Log.d(TAG, "initService()");

		mConnection = new VROverlayServiceManagerConnection();
		// The listener is attached before bindService, so it is already in place when the
		// connection comes up.
		mConnection.setOnBinderDiedListener(mServiceManagerOnBinderDiedListener);
		boolean bound = mConnection.bindService();

		Log.d(TAG, "initService() bound =  " + bound);
	}

	private Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		return mBmpUsage.createBitmap(width, height, config);
	}

	/**
	 * Reports false when the activity is known to be dead or the query throws; a thrown error is
	 * also passed to notifyVRActivityDied.
	 */
	private boolean checkActivityResumed(IVROverlayActivityCallback vrActivityCB) {
		boolean resumed = false;

		if (isCurrentVRActivityDied() == false) {
			try {
				resumed = vrActivityCB.isActivityResumed();
			} catch (RemoteException e1) {
                Log.d(TAG, "isActivityResumed() e = " + e1);
				notifyVRActivityDied(e1);
			}
		}

		return resumed;
	}

	/**
	 * Errors from async VR-activity sends: executor threads add them and the next Multi_Thread
	 * sendViewBitmap polls them, hence a concurrent queue. It is cleared on resume and when the
	 * activity is found destroyed.
	 */
	private Queue<VROverlayError> mErrorVRActQueue = new ConcurrentLinkedQueue<VROverlayError>();

	/**
	 * Readiness gate used by addDashboardTab. It stops at the first error: null callback, died
	 * flag, bitmap budget, busy queue, low memory, then destroyed activity.
	 */
	VROverlayError isClientReady(IVROverlayActivityCallback vrActivityCB) {
		VROverlayError error = VROverlayError.None;

		if (vrActivityCB == null) {
			return VROverlayError.OverlayUnavailable;
		}

		// Never fails by itself; it only gives a non-resumed activity up to mWaitTime ms before
		// the died check below.
		checkAndWaitActivityResumed(vrActivityCB);

		if (isCurrentVRActivityDied()) {
			return VROverlayError.DeadObjectException;
		}

		error = checkAndWaitBitmapUsage();
		if(error.hasErrors()) return error;

		// Busy is checked before memory, so a busy queue returns ServerBusy without the low-memory
		// poll.
		if (checkAndWaitVRActivityIsBusy(vrActivityCB)) {
			error = VROverlayError.ServerBusy;
		} else if (VROverlayError.OnLowMemory == checkLowMemory(vrActivityCB)) {
			Log.d(TAG, "VROverlayError.OnLowMemory. It is low memory on VRActivity.");
			error = VROverlayError.OnLowMemory;
		}

		if (error.hasErrors()) return error;

		error = checkActivityDestroyed(vrActivityCB, mErrorVRActQueue);

		if(error.hasErrors()) return error;

		return error;
	}
    /**
     * Draws the view and sends it to the VR activity under the given id. Unlike addDashboardTab,
     * it does not run isClientReady first.
     */
    VROverlayError sendViewBitmap(View v, final int id) {

        final View view = v;
        final IVROverlayActivityCallback vrActivityCB = getActivityCallback(mServiceManager);
        VROverlayError errorReturned = VROverlayError.None;

        switch (getMethodType(vrActivityCB)) {
        case UI_Thread:
        {
            // The bitmap is drawn before the destroyed check, so an InvalidView view is reported
            // even when the activity is gone.
            Bitmap bitmap = getViewBitmap(view);
            if (bitmap == null) {
                return VROverlayError.InvalidView;
            }

            errorReturned = checkActivityDestroyed(vrActivityCB, mErrorVRActQueue);
            if (errorReturned.hasErrors() == false) {
                try {
                    errorReturned = vrActivityCB.drawBitmapToVRActivity(id, bitmap);
                } catch (RemoteException e1) {
                    Log.d(TAG, "sendViewBitmap() e = " + e1);
                    errorReturned = handleRemoteException(e1);
                    notifyVRActivityDied(errorReturned);
                }
            }

            // Recycled after the remote call whether or not it succeeded.
            recycleBitmap(bitmap);

            break;
        }
        case Multi_Thread:
        {


            // One earlier background failure is returned before any new work, so each failed async
            // send is reported once, by a later call. The frame passed on that call is not sent.
            VROverlayError queuedError = mErrorVRActQueue.poll();
            if (queuedError != null) {
                return queuedError;
            }

            final Bitmap bitmap = getViewBitmap(view);
            if (bitmap == null) {
                return VROverlayError.InvalidView;
            }

            // The serial number is taken on the calling thread before queueing, so numbers follow
            // the order of calls. A return of -1 is treated as OverlayUnavailable.
            int seq = 0;
            try {
                seq = vrActivityCB.getNextSerialNumber(id);
            } catch (RemoteException e1) {
                Log.d(TAG, "getNextSerialNumber(id=" + id + ") e = " + e1);
                errorReturned = handleRemoteException(e1);
                recycleBitmap(bitmap);
                notifyVRActivityDied(errorReturned);
                return errorReturned;
            }

            if (seq == -1) {
                recycleBitmap(bitmap);
                return VROverlayError.OverlayUnavailable;
            }

            final int serialNumber = seq;

            // Runs on mExecutor and owns the bitmap from here on: it recycles it after the send
            // and queues any error for a later caller rather than returning it.
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    VROverlayError err = VROverlayError.None;

                    err = checkActivityDestroyed(vrActivityCB, mErrorVRActQueue);
                    if (err.hasErrors() == false) {

                        try {
                            err = vrActivityCB.asyncDrawBitmapToVRActivity(id, bitmap, serialNumber);
                        } catch (RemoteException e1) {
                            Log.d(TAG, "asyncDrawBitmapToVRActivity() e = " + e1);
                            err = handleRemoteException(e1);
                            notifyVRActivityDied(err);
                        }
                    }

                    recycleBitmap(bitmap);

                    if (err.hasErrors()) {
                        mErrorVRActQueue.add(err);
                    }
                }
            };

            mExecutor.execute(r);
            // None here only means the task was queued; the real outcome arrives later through
            // mErrorVRActQueue.
            errorReturned = VROverlayError.None;

            break;
        }
        default:
            break;
        }


        return errorReturned;
    }




	/**
	 * Reports busy until the dashboard queue drops below VRActivityMaxTaskCount. Polls of 40, 35,
	 * then 31 tasks give not busy on the third poll. A remote failure returns busy right away.
	 */
	private boolean checkAndWaitIVRDashboardServiceIsBusy(IVRDashboardService dashboardService) {

		boolean isBusy = true;

		int taskCount = 0;

		for (int i = 0; isBusy && i < mWaitTime; i++) {

			try {

				taskCount = dashboardService.getTaskCountInQueueIVRDashboard();

			} catch (RemoteException e1) {
                Log.d(TAG, "getTaskCountInQueueIVRDashboard() e = " + e1);
				return isBusy;
			}

			Log.d(TAG, "checkAndWaitIVRDashboardServiceIsBusy() taskCount = " + taskCount);

			if (taskCount < VRActivityMaxTaskCount) {
				isBusy = false;
				break;
			}

			try {
				Thread.currentThread().sleep(1);
			} catch (InterruptedException e) {
				Log.d(TAG, "checkAndWaitIVRDashboardServiceIsBusy() e = " + e);
			}
		}


		return isBusy;
	}
	/**
	 * Counterpart of mErrorVRActQueue for async dashboard adds, consumed by the Multi_Thread
	 * branch of addDashboardTab.
	 */
	private Queue<VROverlayError> mErrorDashOryQueue = new ConcurrentLinkedQueue<VROverlayError>();

	/**
	 * Returns null when the remote call throws RemoteException.
	 */
	IVRDashboardService getDashboardServiceCallback() {
		IVRDashboardService dashboardService = null;

		try {
			dashboardService = mServiceManager.getDashboardServiceCallback();
		} catch (RemoteException e) {}

		return dashboardService;
	}

	// true when any entry of the dashboard image view info is -1
	private boolean hasInvalidInfo(int[] info) {
		for (int value : info) {
			if (value == -1) return true;
		}
		return false;
	}


	/**
	 * Runs the full readiness gate, then the dashboard's own busy and low-memory polls, before
	 * drawing. Remote failures here are mapped to errors but not passed to notifyVRActivityDied.
	 * The UI_Thread branch keys the map by the current overlay's id; the Multi_Thread branch uses
	 * the id argument.
	 */
	VROverlayError addDashboardTab(View v, final int id) {
		IVRDashboardService dashboardService = getDashboardServiceCallback();

		final IVRDashboardService service = dashboardService;
		final View view = v;
		final IVROverlayActivityCallback vrActivityCB = getActivityCallback(mServiceManager);
		VROverlayError errorReturned = VROverlayError.None;

		VROverlayError err = isClientReady(vrActivityCB);
		if(err.hasErrors()) return err;

		// Checked against the dashboard queue, so a destroyed activity clears pending dashboard
		// errors as well as the VR-activity ones cleared in isClientReady.
		err = checkActivityDestroyed(vrActivityCB, mErrorDashOryQueue);
		if(err.hasErrors()) return err;

		if (checkAndWaitIVRDashboardServiceIsBusy(dashboardService)) {
			errorReturned = VROverlayError.ServerBusy;
		} else if (VROverlayError.OnLowMemory == checkLowMemory(dashboardService)) {
			Log.d(TAG, "VROverlayError.OnLowMemory. It is low memory on DashboardService.");
			errorReturned = VROverlayError.OnLowMemory;
		}
		if(errorReturned.hasErrors()) return errorReturned;

		MethodType type = getMethodType(vrActivityCB);
		switch (type) {
		case UI_Thread: {
			Bitmap bitmap = getViewBitmap(view);

			if (bitmap == null) {
				return VROverlayError.InvalidView;
			}

			// The shared recycle below is skipped on a remote failure, so the catch recycles the
			// bitmap before returning.
			try {
				errorReturned = checkActivityDestroyed(vrActivityCB, mErrorDashOryQueue);
				if (errorReturned.hasErrors() == false) {
					errorReturned = dashboardService.addDashboardOverlayMap(vrOverlay.getOverlayId(), bitmap);
				}
			} catch (RemoteException e1) {
                Log.d(TAG, "addDashboardOverlayMap() e = " + e1);
				errorReturned = handleRemoteException(e1);
				recycleBitmap(bitmap);
				return errorReturned;
			}

			recycleBitmap(bitmap);

			if(errorReturned.hasErrors()) return errorReturned;

			try {

				// Entries 0 to 3 are read as dashboard width, height, overlay left and overlay
				// bottom. An array containing any -1 leaves the cached values as they were and
				// returns RequestFailed.
				int[] info = dashboardService.getDashboardImageViewInfo();

				if(hasInvalidInfo(info)) {
					errorReturned = VROverlayError.RequestFailed;
				}
				else {
					dashboardWidth = info[0];
					dashboardHeight = info[1];
					overlayLeft = info[2];
					overlayBottom = info[3];
				}
			} catch (RemoteException e1) {
                Log.d(TAG, "getDashboardImageViewInfo() e = " + e1);
				errorReturned = handleRemoteException(e1);
			}

			break;
		}
		case Multi_Thread:
		{


			// Same rule as in sendViewBitmap: one queued background failure is returned instead of
			// doing new work.
			VROverlayError queuedError = mErrorDashOryQueue.poll();
			if (queuedError != null) {
				return queuedError;
			}


			// The dashboard's busy state is checked again just before a serial number is taken,
			// since the earlier checks may have waited.
			if (checkAndWaitIVRDashboardServiceIsBusy(dashboardService)) {
				return VROverlayError.ServerBusy;
			}

			int seq = 0;
			try {
				seq = dashboardService.getNextSerialNumber(id);
			} catch (RemoteException e1) {
                Log.d(TAG, "dashboardService.getNextSerialNumber() e = " + e1);
				errorReturned = handleRemoteException(e1);
				return errorReturned;
			}

			if (seq == -1) {
				return VROverlayError.OverlayUnavailable;
			}

			final int serialNumber = seq;

			final Bitmap bitmap = getViewBitmap(view);

			if (bitmap == null) {
				return VROverlayError.InvalidView;

			}

			// Background add followed by a geometry refresh. Each failure is queued for a later
			// caller and ends the task, and the geometry fields are written from this executor
			// thread.
			Runnable r = new Runnable() {

				@Override
				public void run() {
					VROverlayError err = VROverlayError.None;

					try {

						err = checkActivityDestroyed(vrActivityCB, mErrorDashOryQueue);
						if (err.hasErrors() == false) {

							err = service.asyncAddDashboardOverlayMap(id, bitmap, serialNumber);
						}

					} catch (RemoteException e1) {
                        Log.d(TAG, "asyncAddDashboardOverlayMap() e = " + e1);
						err = handleRemoteException(e1);
					    Log.d(TAG, "asyncAddDashboardOverlayMap() err.getValue() = " + err.getValue());
						mErrorDashOryQueue.add(err);
						recycleBitmap(bitmap);
						return;
					}

					recycleBitmap(bitmap);

					if (err.hasErrors()) {
						mErrorDashOryQueue.add(err);
						return;
					}


					try {

						int[] info = service.getDashboardImageViewInfo();

						if(hasInvalidInfo(info)) {
							err = VROverlayError.RequestFailed;
						}
						else {
							dashboardWidth = info[0];
							dashboardHeight = info[1];
							overlayLeft = info[2];
							overlayBottom = info[3];
						}
					} catch (RemoteException e1) {
                        Log.d(TAG, "getDashboardImageViewInfo() e = " + e1);
						err = handleRemoteException(e1);
					}

					if (err.hasErrors()) {
						mErrorDashOryQueue.add(err);
						return;
					}

				}
			};

			mExecutor.execute(r);
			errorReturned = VROverlayError.None;

			break;
		}
		default:
			break;
		}

		return errorReturned;
	}

	/**
	 * Same polling as the dashboard busy check, but on the activity's queue. A remote failure is
	 * also reported to the manager and still counts as busy.
	 */
	boolean checkAndWaitVRActivityIsBusy(IVROverlayActivityCallback vrActivityCB) {
		boolean isBusy = true;

		int taskCount = 0;

		for (int i = 0; isBusy && i < mWaitTime; i++) {

			try {
				taskCount = vrActivityCB.getTaskCountInQueueVRActivity();
			} catch (RemoteException e1) {
                Log.d(TAG, "getTaskCountInQueueVRActivity() e = " + e1);
				notifyVRActivityDied(e1);
				return isBusy;
			}

			Log.d(TAG, "getTaskCountInQueueVRActivity() taskCount = " + taskCount);

			if (taskCount < VRActivityMaxTaskCount) {
				isBusy = false;
				break;
			}

			try {
				Thread.currentThread().sleep(1);
			} catch (InterruptedException e) {
				Log.d(TAG, "checkAndWaitVRActivityIsBusy() e = " + e);
			}
		}


		return isBusy;
	}

	boolean isDestroyed() {
		return mServiceDestroyed;
	}

	private void recycleBitmap(Bitmap bitmap) {
		mBmpUsage.recycleBitmap(bitmap);
	}

	/**
	 * Defaults to died when there is no manager or the query throws, so callers stop instead of
	 * calling an activity that cannot be confirmed alive.
	 */
	private boolean isCurrentVRActivityDied() {
		boolean died = true;

		IVROverlayServiceManager serviceManager = mServiceManager;
		if (serviceManager == null) {
			Log.d(TAG, "isCurrentVRActivityDied() serviceManager is null.");
			return died;
		}

		try {
			died = serviceManager.isCurrentVRActivityDied();
		} catch (RemoteException e) {
            Log.d(TAG, "isCurrentVRActivityDied() e = " + e);
        }

		return died;
	}


	/**
	 * When the manager's binder dies while this service is alive, runs the destroy hook and then
	 * stopSelf. Once onDestroy has set the flag, it does nothing.
	 */
	class ServiceManagerOnBinderDiedListener implements ServiceRebindableConnection.OnBinderDiedListener {

		@Override
		public void binderDied() {
			Log.d(TAG, "VROverlayServiceManager binderDied() mServiceName = " + mServiceName);
			if (!isDestroyed()) {
				Log.d(TAG, "VROverlayServiceManager binderDied() stopSelf");
				mSingleton.onVROverlayDestroy();
				mSingleton.stopSelf();
			}
		}
	}

	private ServiceManagerOnBinderDiedListener mServiceManagerOnBinderDiedListener = new ServiceManagerOnBinderDiedListener();


	/**
	 * Binds to the manager component given by the two name constants, with this service as the
	 * context.
	 */
	class VROverlayServiceManagerConnection extends ServiceRebindableConnection {

		public VROverlayServiceManagerConnection() {
			super("VROverlayServiceManagerConnection");
		}

		@Override
		protected Context getContext() {
			return VROverlayService.this;
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// The proxy is stored first, so the hooks called below can use it.
			mServiceManager = IVROverlayServiceManager.Stub.asInterface(iBinder);
			try {
			    Log.d(TAG, "onServiceConnected() mServiceName = " + mServiceName);
				mServiceManager.registerEventCallback(mServiceName,
						mOverlayEventCallback);

				// Runs after registration and before the status is applied, matching the order
				// described on onVROverlayPreResume.
				onVROverlayPreResume();

				// Applies the activity's current status, so a service that connects while the
				// activity is already resumed still gets its resume hook. If any step here throws,
				// the exception is logged and the proxy stays set.
				notifyVRActivityStatus();
			} catch (Exception e) {
                Log.d(TAG, "onServiceConnected() e = " + e);
            }

			Log.d(TAG, "onServiceConnected() connected mServiceManager = "
					+ mServiceManager);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// After this, remote calls see null and report the activity as unavailable or died.
			mServiceManager = null;
			Log.d(TAG,
					"onServiceDisconnected() disconnected mServiceManager = "
							+ mServiceManager);
		}

		@Override
		protected Intent getBindServiceIntent() {
			Intent intent = new Intent();
			intent.setClassName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME);
			return intent;
		}
	}

	/**
	 * Not routed through the UI handler or mLock, unlike the remote lifecycle events. ON_UNKNOWN,
	 * which also follows a failed query, runs no hook.
	 */
	private void notifyVRActivityStatus() {
		try {
			vrActivityStatus = mServiceManager.getVRActivityStatus();
		} catch (RemoteException e) {
			vrActivityStatus = VRActivityStatus.ON_UNKNOWN;
		}

		Log.d(TAG, "notifyVRActivityStatus() vrActivityStatus = " + vrActivityStatus);

		if (vrActivityStatus == VRActivityStatus.ON_RESUME) {
		    Log.d(TAG, "notifyVRActivityStatus() onVROverlayResume()");
			_onVROverlayResume();
			Log.d(TAG, "notifyVRActivityStatus() onVROverlayResume() End");
		} else if (vrActivityStatus == VRActivityStatus.ON_PAUSE) {
			onVROverlayPause();
		} else if (vrActivityStatus == VRActivityStatus.ON_DESTROYED) {
			onVROverlayDestroy();
		}
	}

	/**
	 * Serializes the lifecycle hooks driven by remote events.
	 */
	private Object mLock = new Object();

	/**
	 * Binder-side entry points, running on binder threads. Lifecycle events are posted
	 * asynchronously, so the remote caller never waits. Input and mode events use
	 * runOnUiThreadSync, so the remote caller blocks until the hook finishes on the UI thread.
	 */
	IVROverlayEventCallback mOverlayEventCallback = new IVROverlayEventCallback.Stub() {

		@Override
		public void onVROverlayResume() throws RemoteException {

			Log.d(TAG, "onVROverlayResume()");

			runOnUiThreadAsync(new Runnable() {
				@Override
				public void run() {
					// Checked when the runnable runs rather than when it is posted, because the
					// service may be destroyed in between.
					if (isDestroyed()) return;

					synchronized (mLock) {
						 mSingleton._onVROverlayResume();
					}
				}
			});
		}

		@Override
		public void onVROverlayPause() throws RemoteException {

			Log.d(TAG, "onVROverlayPause()");

			runOnUiThreadAsync(new Runnable() {
				@Override
				public void run() {
					if (isDestroyed()) return;

					synchronized (mLock) {
						 mSingleton.onVROverlayPause();
					}
				}
			});
		}

		@Override
		public void onVROverlayDestroy() throws RemoteException {

			Log.d(TAG, "onVROverlayDestroy()");

			runOnUiThreadAsync(new Runnable() {
				@Override
				public void run() {
					if (isDestroyed()) return;

					synchronized (mLock) {
						 mSingleton.onVROverlayDestroy();
					}
				}
			});
		}

		// Answered on the binder thread from the current overlay; false when there is none.
		@Override
		public boolean isDashboardTab() throws RemoteException {
			return vrOverlay != null && vrOverlay.isDashboardTab();

		}

		@Override
		public void onVRActivityChanged() throws RemoteException {

			Log.d(TAG, "onVRActivityChanged()");

			runOnUiThreadAsync(new Runnable() {
				@Override
				public void run() {
					if (isDestroyed()) return;

                    mSingleton.onVRActivityChanged();
				}
			});

		}

        @Override
        public void onButtonEvent(final VREventType eventType, final VRInputId inputId)
                throws RemoteException {
            // Checked only before posting; the hook then runs on the UI thread without a second
            // check.
            if (isDestroyed()) return;
            runOnUiThreadSync(new Runnable() {
                @Override
                public void run() {
                    mSingleton.onButton(eventType, inputId);
                }
            });
        }

        @Override
        public void onButtonDeviceEvent(final VREventType eventType, final VRInputId inputId,
                final int  deviceIndex) throws RemoteException {
            if (isDestroyed()) return;
            runOnUiThreadSync(new Runnable() {
                @Override
                public void run() {
                    mSingleton.onButton(eventType, inputId, deviceIndex);
                }
            });

        }

		@Override
		public void onRayEvent(final int eventId, final float x, final float y, final int deviceIndex) throws RemoteException {
			if (isDestroyed()) return;

			runOnUiThreadSync(new Runnable() {
				@Override
				public void run() {
					mSingleton.onRayEvent(eventId, x,y, deviceIndex);
				}
			});
		}

		@Override
		public void onInteractionModeChange(int mode) throws RemoteException {
			Log.d(TAG, "onInteractionModeChange");
			if (isDestroyed()) return;
			runOnUiThreadSync(new Runnable() {
				@Override
				public void run() {
					mSingleton.onInteractionModeChange(mode);
				}
			});
		}

		@Override
        public void onGazeTriggerChange(int type) throws RemoteException {
            if (isDestroyed()) return;
            runOnUiThreadSync(new Runnable() {
                @Override
                public void run() {
                    mSingleton.onGazeTriggerChange(type);
                }
            });
        }

        @Override
        public void onOverlayShow(int id) throws RemoteException {
            if (isDestroyed()) return;
            Log.d(TAG, "VROverlayService::onOverlayShow(int overlayId) overlayId=" + id);
        }

        @Override
        public void onOverlayDismiss(int id) throws RemoteException {
            if (isDestroyed()) return;
            Log.d(TAG, "VROverlayService::onOverlayDismiss(int overlayId) overlayId=" + id);
        }

		@Override
		public void onTrigger(int overlayId) throws RemoteException {
			if (isDestroyed()) return;
			mSingleton.onTrigger(overlayId);
		}

		@Override
		public void onDisable(int overlayId) throws RemoteException {
			if (isDestroyed()) return;
			mSingleton.onDisable(overlayId);
		}

		// -1 tells the caller there is no overlay.
		@Override
		public int getVROverlayId() throws RemoteException {
			VROverlay overlay = getVROverlay();
			if (overlay != null) {
				return overlay.getOverlayId();
			}
			return -1;
		}

        // Runs on the binder thread, not the UI thread, and swallows overlay exceptions.
        @Override
        public void onDefaultTriggerIdChanged(VRInputId newValue) throws RemoteException {
            Log.d(TAG, "onDefaultTriggerIdChanged inputId = " + newValue);
            if (isDestroyed()) return;
            if (vrOverlay == null) return;

            try {
                vrOverlay.onDefaultTriggerIdChanged(newValue);
            } catch (Exception e) {
                Log.d(TAG, "onDefaultTriggerIdChanged e = " + e);
            }
        }


        // Calls the hook directly, with no destroyed check and no move to the UI thread.
        @Override
        public void notifyServerShow() throws RuntimeException {
            Log.d(TAG, "notifyServerShow() " + mServiceName);
            mSingleton.onServerShow();
        }

        @Override
        public void notifyServerHide() throws RuntimeException {
            Log.d(TAG, "notifyServerHide() " + mServiceName);
            mSingleton.onServerHide();
        }
	};


	/**
	 * Clamps to the range 1 to mThreadCount_Limit: 0 or less gives 1, 3 stays 3, and 9 gives 5.
	 */
	private void setThreadCount(int threadCount) {
		if (threadCount >= mThreadCount_Limit) {
			mThreadCount = mThreadCount_Limit;
			return;
		}
		mThreadCount = threadCount <= 1 ? 1 : threadCount;
	}



	private void setWaitTime(int waitTime) {
		if (waitTime > MaxWaitTime) {
			new RuntimeException("The max value(>" + MaxWaitTime + ") of WaitTime is invalid.");
		}

		// Values at or below DefaultWaitTime become 15 and larger ones are kept, so 10 gives 15
		// and 40 gives 40.
		mWaitTime = (waitTime > DefaultWaitTime) ? waitTime : DefaultWaitTime;

		// mBmpUsage receives the unclamped waitTime, and since it is created in onCreate, this
		// call needs onCreate to have run.
		mBmpUsage.setWaitTimeWhenLowMemory(waitTime);
	}
}
