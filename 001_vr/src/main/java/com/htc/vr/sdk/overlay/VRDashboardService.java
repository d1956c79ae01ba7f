/*
 * Draws a view's bitmap onto the VR dashboard overlay through a remote activity callback, after a
 * chain of readiness checks. setDashboardView runs the checks in a fixed order and stops at the
 * first failure, returning that error. drawBitmapToDashboard then renders the view to a bitmap and
 * sends it either synchronously or, for the multi-thread method type, on mExecutor with a serial
 * number taken from the callback. Errors from asynchronous draws are queued in mErrorDashQueue and
 * returned by a later call, so such a failure surfaces one call late. The static dashboard field
 * is shared by every instance and set only when the overlay resumes.
 */
package com.htc.vr.sdk.overlay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**	Service that draws a view's bitmap to the VR dashboard overlay.
 * 
* This class should be extended:<BR>
*		<BR>
 * <pre class="prettyprint">
*		public class MyDashboardService extends VRDashboardService {
*		}
* </pre>
 *
 */

public abstract class VRDashboardService extends VROverlayService {

    private final String TAG = "VRDashboardService";

    /**
     * Static, so all subclass instances share one reference; it stays null until onVROverlayResume
     * has run once.
     */
    private static VRDashboard dashboard;

    @Override
    public void onCreate() {

        Log.d(TAG, "onCreate()");
        
        super.onCreate();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return  super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        
    }

    @Override
    protected void onVROverlayResume() {
        super.onVROverlayResume();

        Log.d(TAG, "onVROverlayResume()");

        // overlay type 4 is the dashboard
        dashboard = (VRDashboard) getVROverlay(new VROverlayParams(new VROverlayType(VROverlayType.TYPE_DASHBOARD_DEFAULT_TAB))) ;
    }   
    
    @Override
    protected void onVROverlayPause() {
        super.onVROverlayPause();
        Log.d(TAG, "onVROverlayPause() ");
    }

    @Override
    protected void onButton(VREventType type, VRInputId button) {
        
        super.onButton(type, button);
    }

    /**	Get VRDashboard. It is obtained when the overlay resumes.
     *  @return VRDashboard.
     */ 
    protected VRDashboard getDashboard() {
        // Returns null if called before the first resume.
        return dashboard;
    }

    /**	Set view's bitmap data to dashboard.
     *  @param dashboardView The view for setting.
     *  @return VROverlayError. Returns type of the error .
     */ 
    protected VROverlayError setDashboardView(View dashboardView) {
        
        // This default is what the early breaks return when they assign nothing else: a null
        // service manager, a null view or a null activity callback.
        VROverlayError error = VROverlayError.OverlayUnavailable;

        // The do/while(false) lets each check break straight to the single return, so later checks
        // never run after a failure.
        do {

            if (mServiceManager == null || dashboardView == null) {
                break;
            }
            // Any error here ends the call before the activity callback is even fetched.
            error = checkAndWaitBitmapUsage();
            if (error.hasErrors()) {
                break;
            }            
            
            IVROverlayActivityCallback callback = getActivityCallback(mServiceManager);            
            if (callback == null)
                break;

            // Its result is not used; the liveness check that follows decides whether to go on.
            checkAndWaitActivityResumed(callback);

            if (isCurrentVRActivityDied()) {
                error = VROverlayError.DeadObjectException;
                break;
            }

            // isDashboardServiceEnabled also returns true when the service manager is null or the
            // remote query throws, so those cases do not stop the draw here.
            if (!isDashboardServiceEnabled()) {
                error = VROverlayError.RequestFailed;
                break;
            }

            if (checkAndWaitVRActivityIsBusy(callback)) {
                error = VROverlayError.ServerBusy;
                break;
            }

            VROverlayError lowMemErr = checkLowMemory(callback);
            // Only OnLowMemory stops the call; any other error from checkLowMemory is ignored and
            // drawing proceeds.
            if (VROverlayError.OnLowMemory == lowMemErr) {
                error = VROverlayError.OnLowMemory;
                Log.d(TAG, "[setDashboardView] VROverlayError.OnLowMemory. It is low memory on VRActivity.");
                break;
            }

            if (callback != null) {
                error = drawBitmapToDashboard(callback, dashboardView);
            }
            
        } while (false);

        return error;
    }
 
    /**
     * Renders the view and sends it to the dashboard, choosing the sending path by the callback's
     * method type; each path recycles the bitmap once the remote side is done with it or an early
     * exit drops it.
     */
    private VROverlayError drawBitmapToDashboard(final IVROverlayActivityCallback callback, final View dashboardView) {
        
        VROverlayError error = VROverlayError.None;
        error = checkActivityDestroyed(callback, mErrorDashQueue);
        if (error.hasErrors()) {
            return error;
        }

        MethodType methodType = getMethodType(callback);
        switch (methodType) {
            case Multi_Thread: {

                // An error left by an earlier asynchronous draw is returned instead of drawing.
                // Only one is polled per call, so with two errors queued the next two calls each
                // return one and draw nothing.
                VROverlayError queuedError = mErrorDashQueue.poll();
                if (queuedError != null) {
                    return queuedError;
                }

                final Bitmap bitmap = getViewBitmap(dashboardView);

                if (bitmap == null) {
                    error = VROverlayError.InvalidView;
                    return error;
                }

                int nextDashboardSerialNumber = 0;
                try {
                    nextDashboardSerialNumber = callback.getNextDashboardSerialNumber();
                } catch (RemoteException e) {
                    Log.d(TAG, "[setDashboardView] getNextDashboardSerialNumber() e = " + e);
                    error = handleRemoteException(e);
                    notifyVRActivityDied(error);
                    // The bitmap is recycled on each early exit after it is created, so mBmpUsage
                    // is not left counting a bitmap that will never be sent.
                    recycleBitmap(bitmap);
                    return error;
                }

                // A serial number of -1 from the callback is treated as the overlay being
                // unavailable.
                if (nextDashboardSerialNumber == -1) {
                    error = VROverlayError.OverlayUnavailable;
                    recycleBitmap(bitmap);
                    return error;
                }
                // A final copy is needed so the anonymous Runnable can capture it.
                final int serialNumber = nextDashboardSerialNumber;

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        VROverlayError error = VROverlayError.None;
                        try {       
                            // Checked again on the executor thread, because the activity can be
                            // destroyed between queueing and running.
                            error = checkActivityDestroyed(callback, mErrorDashQueue);
                            if (!error.hasErrors()) {
                                error = callback.asyncDrawBitmapToDashboard(bitmap, serialNumber);
                            }
                        } catch (RemoteException e) {
                            Log.d(TAG, "asyncDrawBitmapToDashboard() e = " + e);
                            error = handleRemoteException(e);
                            notifyVRActivityDied(error);
                        }
                        // Recycled after the remote call whether it succeeded or failed.
                        recycleBitmap(bitmap);
                        if (error.hasErrors()) {
                            mErrorDashQueue.add(error);
                        }
                    }
                };
                mExecutor.execute(runnable);
                // The caller gets None at once; the real outcome only reaches it through
                // mErrorDashQueue on a later call.
                error = VROverlayError.None;
                break;
            }
            default: {

                // Synchronous path: the remote result is returned directly and the error queue is
                // neither polled nor filled.
                final Bitmap bitmap = getViewBitmap(dashboardView);
                if (bitmap == null) {
                    error = VROverlayError.InvalidView;
                    return error;
                }

                try {
                    error = checkActivityDestroyed(callback, mErrorDashQueue);
                    if (!error.hasErrors()) {
                        error = callback.drawBitmapToDashboard(bitmap);
                    }
                } catch (RemoteException e) {
                    Log.d(TAG, "drawBitmapToDashboard() e = " + e);
                    error = handleRemoteException(e);
                    notifyVRActivityDied(error);
                }
                recycleBitmap(bitmap);
                break;
            }
        }

        return error;
        
    }
    

    @Override
    protected boolean isDestroyed() {
        return mServiceDestroyed;
    }

    /**
     * Reports the activity as died when there is no service manager, and also when the remote
     * query throws, since died starts as true.
     */
    protected boolean isCurrentVRActivityDied() {
        boolean died = true;
        // A local copy keeps the null check and the remote call on the same reference even if the
        // field changes meanwhile.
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
     * Thin wrappers that pass bitmaps and queries to the shared mBmpUsage accounting.
     */
    protected void plusBitmapSize(Bitmap bitmap) {
        mBmpUsage.plusSize(bitmap);
    }

    protected boolean isOverBitmapUsage() {
        return mBmpUsage.isOverUsage();
    }    

    protected void recycleBitmap(Bitmap bitmap) {
        mBmpUsage.recycleBitmap(bitmap);
    }

    /**
     * Returns false when the remote call throws.
     */
    protected boolean startVROverlayService(String packageName, String className) {
        boolean ret = false;
        try {
            ret = mServiceManager.startVROverlayService(packageName, className);
        } catch (RemoteException e) {
            Log.d(TAG, "startVROverlayService() e = " + e);
            ret = false;
        }
        return ret;
    }

    protected boolean stopVROverlayService(String packageName, String className) {
        boolean ret = false;
        try {
            ret = mServiceManager.stopVROverlayService(packageName, className);
        } catch (RemoteException e) {
            Log.d(TAG, "stopVROverlayService() e = " + e);
            ret = false;
        }        
        return ret;
    }    

    /**
     * Returns null when there is no service manager or when the remote call throws.
     */
    protected VROverlayServiceStatus[] getVROverlayServices() {
        
        VROverlayServiceStatus[] result = null;

        if (mServiceManager == null) {
            return result;
        }
        
        try {
            result = mServiceManager.getVROverlayServices();
        } catch (RemoteException e) {
            Log.d(TAG, "getAvaiableVROverlayServices() e = " + e);
        }
        return result;
    }
    
    private boolean isDashboardServiceEnabled() {
        return !isNoShowDashboardInVRActivity(mServiceManager);
    }

    /**
     * Returns false, meaning the dashboard may be shown, when the service manager is null or the
     * remote query throws; the throw is also passed on through notifyVRActivityDied.
     */
    private boolean isNoShowDashboardInVRActivity(IVROverlayServiceManager serviceManager) {

        if (serviceManager == null) {
            return false;
        }
        
        boolean isNoShowDashboard = false;
        try {
            isNoShowDashboard = serviceManager.isNoShowDashboardInCurrentVRActivity();
        } catch (RemoteException e) {
            Log.d(TAG, "isNoShowDashboardInCurrentVRActivity() e = " + e);
            notifyVRActivityDied(handleRemoteException(e));
        }
        return isNoShowDashboard;        
    }   
    
    /**
     * A concurrent queue because executor threads add errors while the calling thread polls them.
     */
    private Queue<VROverlayError> mErrorDashQueue = new ConcurrentLinkedQueue<VROverlayError>();
}
