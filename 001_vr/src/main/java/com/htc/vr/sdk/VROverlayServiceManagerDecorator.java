/*
 * Connects a VR activity to a bound overlay service and carries calls both ways. When the overlay
 * resumes, it registers an in-process Binder callback. Through that callback the service creates,
 * draws, positions, shows and hides overlays and the dashboard, and most of those calls go
 * straight to VRPlatform native methods. In the other direction, the class sends button, ray, mode
 * and overlay events, plus pause and destroy, to the service whenever it is connected. A single
 * lifecycle status field is set by resume, pause, destroy and the client-ready step; it gates
 * bitmap draws and answers the service's status queries. onCreate must run first, because it sets
 * mOwner and the service connection that nearly every other method relies on.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.htc.vr.R;
import com.htc.vr.sdk.overlay.IVROverlayActivityCallback;
import com.htc.vr.sdk.overlay.IVROverlayServiceManager;
import com.htc.vr.sdk.overlay.ImageSlider;
import com.htc.vr.sdk.overlay.VROverlayError;
import com.htc.vr.sdk.util.BitmapUsage;
import com.htc.vr.sdk.util.ServiceRebindableConnection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The functionality to support vr overlay
 *
 */
public class VROverlayServiceManagerDecorator extends VRServiceConnectorDecorator {
    private static final String TAG =
            "VROverlaySMD";

    // Activity lifecycle status
    private enum ActivityStatus {
        /**
         * The status holds one value at a time. onVRActivityResume sets ONRESUME, and
         * triggerClientReady's UI task later sets ONRENDERREADY, so isResumed turns false once
         * render-ready is reached.
         */
        ACTIVITY_ONRESUME,
        ACTIVITY_ONRENDERREADY,
        ACTIVITY_ONPAUSE,
        ACTIVITY_ONDESTROY,
        ACTIVITY_UNKNOWN
    }

    /**
     * Set when the service binds and cleared when it disconnects. Every outgoing call checks it
     * for null, so events that arrive before binding or after a disconnect are dropped without
     * error.
     */
    private IVROverlayServiceManager mOverlayServiceManager = null;
    /**
     * Stays null when the no-argument constructor is used. It is read only in onVROverlayResume,
     * where a missing value or attribute is just logged.
     */
    private VRConfigServiceConnector mConfigConnector = null;
    private LayoutInflater mInflater;
    /**
     * Off-screen template built in initGazeView. It is never attached to a window, and it is
     * redrawn once per progress value to produce the gaze frames.
     */
    private ViewGroup mGazeRoot = null;
    private ProgressBar mGaze = null;
    /**
     * Created in onVrEnvironmentVerifyCompleted only when loading frames exist, and null
     * otherwise. That is why start and stop are null-guarded.
     */
    private ImageSlider mImageSlider = null;

    // To update image slide time
    private int mImageSliderIndexMax75Hz = 100;
    /**
     * ImageSlider receives the frame period in two parts, through setSlideMs and setSlideNs. That
     * is why each refresh rate keeps a millisecond field and a nanosecond field side by side.
     */
    private int mImageSlideMs75Hz = 13; // 1000 / 75Hz, whole milliseconds
    private int mImageSlideNs75Hz = 333333; // remaining nanoseconds of 1000 / 75Hz

    private int mImageSliderIndexMax60Hz = 80;
    private int mImageSlideMs60Hz = 16; // 1000 / 60Hz, whole milliseconds
    private int mImageSlideNs60Hz = 666666; // remaining nanoseconds of 1000 / 60Hz

    /**
     * Starts with the 75 Hz timing. setImageSliderFps replaces it only when it finds a display, so
     * with no display the 75 Hz values stay in place.
     */
    private int mImageSlideMs = mImageSlideMs75Hz;
    private int mImageSlideNs = mImageSlideNs75Hz;

    /**
     * Cached copies of the last mode and trigger type received. The service reads them back
     * through the callback getters, and both start at 1 until the first change event arrives.
     */
    private int mInteractionMode = 1;
    private int mGazeTriggerType = 1;

    /**
     * Static, so one list is shared by every instance. After initGazeView, index i holds the frame
     * for progress i. Access is synchronized on the list itself because Binder threads read it
     * (setGazePercentage, regenOverlay) while the UI thread fills it and releaseGaze recycles and
     * clears it.
     */
    protected static List<Bitmap> mGazeAnimation = new ArrayList<Bitmap>();
    /**
     * UNKNOWN makes isDestroyed, isResumed and isRenderReady all return false until the first
     * lifecycle callback.
     */
    private ActivityStatus mActivityStatus = ActivityStatus.ACTIVITY_UNKNOWN;

    /**
     * Binder stub handed to the service in registerCallback. Its methods run on Binder threads of
     * this process when the service calls in. Most of them wrap one native call, turning its int
     * result into a VROverlayError with intToEnumType.
     */
    private IVROverlayActivityCallback mOverlayActivityCallback
            = new IVROverlayActivityCallback.Stub() {

        // Tracks the bytes of bitmaps currently passing through the four draw methods. Each draw
        // adds its bitmap's size before testing isOverUsage and removes the same amount at the
        // end, so only draws that overlap in time count against the limit.
        private BitmapUsage mBmpUsage = new BitmapUsage(0.25F);

        @Override
        public boolean isActivityDestroyed() throws RemoteException {
            // Returns false when no owner activity is set, because isDestroyed checks mOwner
            // first.
            boolean result = isDestroyed();
            Log.d(TAG, "IVROverlayActivityCallback isActivityDestroyed " + result);
            return result;
        }

        @Override
        public boolean isActivityResumed() throws RemoteException {
            boolean result = isResumed();
            Log.d(TAG, "IVROverlayActivityCallback isActivityResumed " + result);
            return result;
        }

        @Override
        public int genOverlay(int type) throws RemoteException {
            int id = VRPlatform.nativeCreateOverlay(type);
            Log.d(TAG, "IVROverlayActivityCallback genOverlay() id = " + id);
            return id;
        }

        @Override
        public int regenOverlay(int preId, int type) throws RemoteException {
            // Recreates the overlay, then sends gaze frame 0 to native code again, under the list
            // lock.
            printActivityStatus("regenOverlay()");
            /*
             * In this case, unity already suspend but VRActivity has not yet been notified that
             * also cause VRActivity suspend as well
             * mActivityStatus should be ACTIVITY_ONRENDERREADY
             */
            int id = VRPlatform.nativeRecreateOverlay(preId, type);
            Log.d(TAG, "regenOverlay() id = " + id);
            // A -1 result is only logged, with an extra note when the activity is render-ready.
            // The -1 is still returned to the service unchanged.
            if (id == -1 ) {
                if (isRenderReady()) {
                    Log.d(TAG, "In this case, unity already suspend but VRActivity has not yet been notified");
                }
            }
            // The lock keeps releaseGaze from recycling or clearing frames during the read. Any
            // exception is caught, so a failed gaze upload never stops the overlay id from being
            // returned.
            synchronized (mGazeAnimation) {
                try {
                    if (mGazeAnimation.size() > 0) {
                        Bitmap bitmap = mGazeAnimation.get(0);
                        if (bitmap != null) {
                            VRPlatform.nativeGazeBitmap(bitmap);
                        } else {
                            Log.d(TAG, "regenOverlay() cannot progress = 0");
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "regenOverlay e = " + e);
                }
            }
            return id;
        }

        @Override
        public VROverlayError delOverlay(int id) throws RemoteException {
            printActivityStatus("delOverlay()");
            int res = VRPlatform.nativeDestroyOverlay(id);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public int getNextDashboardSerialNumber() throws RemoteException {
             return VRPlatform.nativeGetNextDashboardSerialNumber();
        }


        @Override
        public int getNextSerialNumber(int id) throws RemoteException {
            return  VRPlatform.nativeGetNextSerialNumber(id);
        }

        @Override
        public int getTaskCountInQueueVRActivity() throws RemoteException {
            return VRPlatform.nativeGetTotalCountInQueue();
        }

        @Override
        public VROverlayError asyncDrawBitmapToVRActivity(int id, Bitmap updatedBitmap, int serialNumber) throws RemoteException {
            if (updatedBitmap ==null )
                return VROverlayError.OverlayUnavailable;

            // The size is captured here so that exactly this amount is subtracted again at the end
            // of the method.
            int byteCount = mBmpUsage.plusSize(updatedBitmap); //+byteCount

            int res = VROverlayError.None.getValue();
            boolean isDestroyed = isDestroyed();
            if (isDestroyed) {
                Log.d(TAG, "isActivityDestroyed()");
                VRPlatform.nativeRemoveOverlaySerialNumber(id, serialNumber);
                res = VROverlayError.OverlayUnavailable.getValue();
            }else if (mBmpUsage.isOverUsage()) {
                VRPlatform.nativeRemoveOverlaySerialNumber(id, serialNumber);
                res = VROverlayError.OnLowMemory.getValue();
            }else {
                try {
                    res = VRPlatform.nativeWaitSetOverlay(id, updatedBitmap, serialNumber);
                } catch (Exception e) {
                    Log.d(TAG, "asyncDrawBitmapToVRActivity(id=" + id + ", serialNumber=" + serialNumber + ") e = " + e);
                    VRPlatform.nativeRemoveOverlaySerialNumber(id, serialNumber);
                    res = VROverlayError.OverlayUnavailable.getValue();
                }
            }
            // Reached on every path after the null check, which keeps the usage counter balanced.
            mBmpUsage.recycleAndMinusBitmap(byteCount, updatedBitmap); //-byteCount
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError drawBitmapToVRActivity(int id, Bitmap updatedBitmap) throws RemoteException {
            if (updatedBitmap == null)
                return VROverlayError.OverlayUnavailable;

            int byteCount = mBmpUsage.plusSize(updatedBitmap); //+byteCount

            int res = VROverlayError.None.getValue();
            boolean isDestroyed = isDestroyed();
            if (isDestroyed) {
                Log.d(TAG, "isActivityDestroyed()");
                res = VROverlayError.OverlayUnavailable.getValue();
            }else if (mBmpUsage.isOverUsage()) {
                res = VROverlayError.OnLowMemory.getValue();
            }else {

                try {
                    res = VRPlatform.nativeSetOverlay(id, updatedBitmap);
                } catch (Exception e) {
                    Log.d(TAG, "drawBitmapToVRActivity(id=" + id + ") e = " + e);
                    res = VROverlayError.OverlayUnavailable.getValue();
                }
            }
            mBmpUsage.recycleAndMinusBitmap(byteCount, updatedBitmap); //-byteCount
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError asyncDrawBitmapToDashboard(Bitmap updatedBitmap, int serialNumber) throws RemoteException {
            if (updatedBitmap == null)
                return VROverlayError.OverlayUnavailable;

            int byteCount = mBmpUsage.plusSize(updatedBitmap);//+byteCount

            int res = VROverlayError.None.getValue();
            boolean isDestroyed = isDestroyed();
            if (isDestroyed) {
                Log.d(TAG, "isActivityDestroyed()");
                VRPlatform.nativeRemoveDashboardSerialNumber(serialNumber);
                res = VROverlayError.OverlayUnavailable.getValue();
            }else if (mBmpUsage.isOverUsage()) {
                VRPlatform.nativeRemoveDashboardSerialNumber(serialNumber);
                res = VROverlayError.OnLowMemory.getValue();
            }else {
                try {
                    res = VRPlatform.nativeWaitSetDashboard(updatedBitmap, serialNumber);
                } catch (Exception e) {
                    Log.d(TAG, "asyncDrawBitmapToDashboard(serialNumber=" + serialNumber + ") e = " + e);
                    VRPlatform.nativeRemoveDashboardSerialNumber(serialNumber);
                    res = VROverlayError.OverlayUnavailable.getValue();
                }
            }
            mBmpUsage.recycleAndMinusBitmap(byteCount, updatedBitmap);//-byteCount
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError drawBitmapToDashboard(Bitmap updatedBitmap) throws RemoteException {
            if (updatedBitmap ==null )
                return VROverlayError.OverlayUnavailable;

            int byteCount = mBmpUsage.plusSize(updatedBitmap);//+byteCount

            int res = VROverlayError.None.getValue();
            boolean isDestroyed = isDestroyed();
            if (isDestroyed) {
                Log.d(TAG, "isActivityDestroyed()");
                res = VROverlayError.OverlayUnavailable.getValue();
            }else if (mBmpUsage.isOverUsage()) {
                Log.d(TAG, "drawBitmapToDashboard(): OnLowMemory");
                res = VROverlayError.OnLowMemory.getValue();
            }else {
                try {
                    res = VRPlatform.nativeSetDashboard(updatedBitmap);
                } catch (Exception e) {
                    Log.d(TAG, "drawBitmapToDashboard(): nativeSetDashboard()  e = " + e);
                    res = VROverlayError.OverlayUnavailable.getValue();
                }
            }
            mBmpUsage.recycleAndMinusBitmap(byteCount, updatedBitmap);//-byteCount
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setDashboardPose(double[] matrix) throws RemoteException {
            int res = VRPlatform.nativeSetDashboardPose(matrix);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setBlendOverlayColor(int id, float fRed, float fGreen, float fBlue) throws RemoteException {
            int res = VRPlatform.nativeSetOverlayColor(id, fRed, fGreen, fBlue);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public float[] getBlendOverlayColor(int id) throws RemoteException {
            return VRPlatform.nativeGetOverlayColor(id);
        }

        @Override
        public VROverlayError setBlendOverlayAlpha(int id, float fAlpha) throws RemoteException {
            int res = VRPlatform.nativeSetOverlayAlpha(id, fAlpha);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public float getBlendOverlayAlpha(int id) throws RemoteException {
            return VRPlatform.nativeGetOverlayAlpha(id);
        }

        @Override
        public VROverlayError setOverlayPose(int id, double[] matrix) throws RemoteException {
            int res = VRPlatform.nativeSetOverlayPose(id, matrix);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setOverlayAbsolutePosition(int id, double[] matrix) throws RemoteException {
            int res = VRPlatform.nativeSetOverlayTransformAbsolute(id, matrix);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setOverlayFixedPosition(int id, double[] matrix) throws RemoteException {
            int res = VRPlatform.nativeSetOverlayTransformTrackedDeviceRelative(id, matrix);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public float[] getOverlayFixedPosition(int id) throws RemoteException {
            return VRPlatform.nativeGetOverlayTransformTrackedDeviceRelative(id);
        }

        @Override
        public int getOverlayTransformType(int id) throws RemoteException {
            return VRPlatform.nativeGetOverlayTransformType(id);
        }


        @Override
        public VROverlayError showOverlay(int id) throws RemoteException {
            printActivityStatus("showOverlay()");
            int res = VRPlatform.nativeShowOverlay(id);
            Log.d(TAG, "showOverlay() id = " + id + " res = " + res);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError showDashboard() throws RemoteException {
            int res = VRPlatform.nativeShowDashboard();
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public boolean isDashboardShown() throws RemoteException {
            return VRPlatform.nativeIsDashboardShown();
        }

        @Override
        public VROverlayError hideOverlay(int id) throws RemoteException {
            printActivityStatus("hideOverlay()");
            int res = VRPlatform.nativeHideOverlay(id);
            Log.d(TAG, "hideOverlay() id = " + id + " res = " + res);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public boolean isOverlayShow(int id) throws RemoteException {
            boolean res = VRPlatform.nativeIsOverlayShow(id);
            return res;
        }

        @Override
        public VROverlayError setSystemOverlayDuration(int timeout_in_millis) {
            Log.d(TAG, "IVROverlayActivityCallback setSystemOverlayDuration() duration = " + timeout_in_millis);
            int res = VRPlatform.nativeSetSystemOverlayDuration(timeout_in_millis);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError hideDashboard() throws RemoteException {
            int res = VRPlatform.nativeHideDashboard();
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setOverlayFocus(boolean focus) throws RemoteException {
            Log.d(TAG, "IVROverlayActivityCallback setOverlayFocus(), focus = " + focus);
            int res = VRPlatform.nativeSetOverlayFocus(focus);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setShadowAlpha(float alpha) throws RemoteException {
            int res = VRPlatform.nativeSetShadowAlpha(alpha);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setOverlaySize(int id, float ratio) throws RemoteException {
            int res = VRPlatform.nativeSetOverlaySize(id, ratio);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setOverlayWidth(int id, float ratio) throws RemoteException {
            int res = VRPlatform.nativeSetOverlayWidth(id, ratio);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public VROverlayError setOverlayHeight(int id, float ratio) throws RemoteException {
            int res = VRPlatform.nativeSetOverlayHeight(id, ratio);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public boolean isNativeDashboardCreated() throws RemoteException {
            // Returns the flag cached by checkNativeDashboardStatus, which runs only in onCreate
            // and onVRActivityResume. It is not a live native query.
            return VROverlayServiceManagerDecorator.this.isNativeDashboardCreated();
        }

        @Override
        public boolean isLowMemory() throws RemoteException {
            boolean result = false;
            if (mBmpUsage.isOverUsage()) {
                return true;
            }

            long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            //Rounded up the percentage
            int ratio = (int) Math.ceil(100.0 * usedMemory / Runtime.getRuntime().maxMemory());
            if (ratio > 80) {
                result = true;
            } else {
                result = false;
            }
            Log.d(TAG, "isLowMemory() " + result);
            return result;
        }

        @Override
        public VROverlayError triggerRecenter() throws RemoteException {
            int res = VRPlatform.nativeResetZeroPose();
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public void setGazePercentage(int percentage) throws RemoteException {
            Log.d(TAG, "setGazePercentage() percentage = " + percentage);
            int progress = percentage;
            synchronized (mGazeAnimation) {
                try {
                    if (mGazeAnimation.size() > 0) {
                        Bitmap bitmap = mGazeAnimation.get(progress);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            VRPlatform.nativeGazeBitmap(bitmap);
                        } else {
                            Log.d(TAG, "setGazePercentage() cannot progress = " + progress);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "setGazePercentage() e = " + e);
                }
            }
        }

        @Override
        public VROverlayError setShowShadow(int id, boolean show) throws RemoteException {
            int res = VRPlatform.nativeSetShowShadow(id, show);
            return VROverlayError.intToEnumType(res);
        }

        @Override
        public int getInteractionMode() throws RemoteException {
            Log.d(TAG, "getInteractionMode");
            return mInteractionMode;
        }

        @Override
        public int getGazeTriggerType() throws RemoteException {
            Log.d(TAG, "getGazeTriggerType");
            return mGazeTriggerType;
        }
    };

    /**
     * Logs only after onCreate has set the owner.
     */
    private void printActivityStatus(String funcName) {
        if (mOwner != null) {
            Log.d(TAG, funcName + " Activity Statue = " + mActivityStatus);
        }
    }

    private boolean isInUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Asks native code whether the dashboard exists and caches the answer for the callback's
     * isNativeDashboardCreated.
     */
    private void checkNativeDashboardStatus() {
        boolean isCreated = VRPlatform.nativeIsNativeDashboardCreated();
        notifyNativeDashboardCreated(isCreated);
    }

    /**
     * Construct with a config service connector.
     *
     * @param connect the config service connector.
     * @see VRServiceConnectorDecorator
     */
    public VROverlayServiceManagerDecorator(VRConfigServiceConnector connect) {
        mConfigConnector = connect;
    }


    /**
     * With this constructor the config connector stays null, and onVROverlayResume only logs that
     * fact.
     */
    public VROverlayServiceManagerDecorator() {
    }

    private boolean mIsNativeDashboardCreated = false;

    private void notifyNativeDashboardCreated(boolean created) {
        mIsNativeDashboardCreated = created;
    }

    private boolean isNativeDashboardCreated() {
        return mIsNativeDashboardCreated;
    }

    /**
     * Check that the activity is destroyed.
     *
     * @return true if successfully, false otherwise.
     * @see #onDestroy()
     */
    public boolean isDestroyed() {
        // False before onCreate. After onCreate it is true only once onDestroy has set the status.
        if (mOwner != null) {
            return mActivityStatus == ActivityStatus.ACTIVITY_ONDESTROY;
        } else {
            return false;
        }
    }

    /**
     * Check that the activity is resumed.
     *
     * @return true if successfully, false otherwise.
     */
    public boolean isResumed() {
        if (mOwner != null) {
            return mActivityStatus == ActivityStatus.ACTIVITY_ONRESUME;
        } else {
            return false;
        }
    }

    /**
     * True only between the end of triggerClientReady's UI task and the next resume, pause or
     * destroy.
     */
    public boolean isRenderReady() {
        if (mOwner != null) {
            return mActivityStatus == ActivityStatus.ACTIVITY_ONRENDERREADY;
        } else {
            return false;
        }
    }

    /**
     * Created in onCreate and unbound in onDestroy, so onDestroy needs onCreate to have run first.
     */
    private ServiceRebindableConnection mRebindConn = null;

    @Override
    public void onCreate(Activity owner, Bundle savedInstanceState) {
        super.onCreate(owner, savedInstanceState);
        mOwner = owner;

        mRebindConn = new ServiceRebindableConnection("OverlayServiceManagerConnection") {
            @Override
            public void onServiceConnected(ComponentName name, IBinder boundService) {
                // Wraps the raw binder in the AIDL proxy. All outgoing calls go through it.
                mOverlayServiceManager = IVROverlayServiceManager.Stub.asInterface(boundService);
                Log.d(TAG, "onServiceConnected() connected mOverlayServiceManager = " + mOverlayServiceManager);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mOverlayServiceManager = null;
                Log.d(TAG, "onServiceDisconnected() disconnected mOverlayServiceManager");
            }

            @Override
            protected Intent getBindServiceIntent() {
                // Explicit component intent built from the inherited service package and class
                // names.
                Intent intent = new Intent().setClassName(SERVICE_PACKAGE_NAME,
                        SERVICE_CLASS_NAME);
                return intent;
            }

            @Override
            protected Context getContext() {
                // The bind runs against the owner activity, which is why mOwner is assigned before
                // this object is created.
                return mOwner;
            }
        };

        mConnection = mRebindConn.getConnection();
        mRebindConn.bindService();

          checkNativeDashboardStatus();

    }

    /**
     * With an external display, picks the first display that is a presentation display but not
     * private. Otherwise it uses the window manager's default display. A refresh rate above 70
     * selects the 75 Hz timing, so 72 Hz gets 13 ms plus 333333 ns while 60 Hz gets 16 ms plus
     * 666666 ns. If no display qualifies, the fields are left unchanged.
     */
    private void setImageSliderFps(boolean hasExternalDisplay) {
        Display display = null;
        Log.d(TAG, "setImageSliderFps() hasExternalDisplay = " + hasExternalDisplay);
        if (hasExternalDisplay) {
            DisplayManager displayManager = (DisplayManager) mOwner.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            for (Display d : displays) {
                Log.d(TAG, "setImageSliderFps() d.getRefreshRate() = " + d.getRefreshRate());
                Log.d(TAG, "setImageSliderFps() isPublicPresentation() = " + isPublicPresentation(d.getFlags()));
                if (isPublicPresentation(d.getFlags())) {
                    display = d;
                    Log.d(TAG, "setImageSliderFps() use external display");
                    break;
                }
            }
        } else {
            WindowManager wmg = (WindowManager) mOwner.getSystemService(Context.WINDOW_SERVICE);
            if (wmg != null) {
                display = wmg.getDefaultDisplay();
            }
        }

        if (display != null) {
            float rate = display.getRefreshRate();
            if (rate > 70f) {
                mImageSlideMs = mImageSlideMs75Hz;
                mImageSlideNs = mImageSlideNs75Hz;
                Log.d(TAG, "setImageSliderFps() Use display rate: 75hz");
            } else {
                mImageSlideMs = mImageSlideMs60Hz;
                mImageSlideNs = mImageSlideNs60Hz;
                Log.d(TAG, "setImageSliderFps() Use display rate: 60hz");
            }
        } else {
            Log.d(TAG, "setImageSliderFps() Use default rate: 60hz");
        }
    }

    private boolean isPublicPresentation(int flags) {
        // Masks both flags and requires exactly PRESENTATION. For example, PRESENTATION together
        // with PRIVATE masks to both bits, so the result is false.
        return (flags & (Display.FLAG_PRIVATE | Display.FLAG_PRESENTATION)) == Display.FLAG_PRESENTATION;
    }

    @Override
    public void onVrEnvironmentVerifyCompleted(boolean hasExternalDisplay) {
        setImageSliderFps(hasExternalDisplay);
        Log.d(TAG, "onVrEnvironmentVerifyCompleted() load from oem_service");
        if (mLoadingAnimation.size() > 0) {
            mImageSlider = new ImageSlider(mOwner, mLoadingAnimation);
            mImageSlider.setSlideMs(mImageSlideMs);
            mImageSlider.setSlideNs(mImageSlideNs);
            mImageSlider.setOnDrawListener(new ImageSlider.OnDrawListener() {
                @Override
                public void onDraw(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Each frame the slider produces is sent to native loading output. Null
                        // frames are skipped.
                        VRPlatform.nativeLoadingBitmap(bitmap);
                    }
                }
            });
            mImageSlider.setOnErrorListener(new ImageSlider.OnErrorListener() {

                @Override
                public boolean onError() {
                    //return false iff the activity is render ready
                    return !(mActivityStatus == ActivityStatus.ACTIVITY_ONRENDERREADY);
                }
            });
        } else {
            Log.d(TAG, "onVrEnvironmentVerifyCompleted() mLoadingAnimation.size() = 0");
        }
    }


    @Override
    public void onVRActivityResume() {
        Log.d(TAG, "onVROverlayResume()");

        super.onVRActivityResume();

        checkNativeDashboardStatus();

        mActivityStatus = ActivityStatus.ACTIVITY_ONRESUME;
    }

    @Override
    public void onVRActivityPause() {
        // The status changes before super runs, so Binder calls during the rest of the pause
        // already see paused. Gaze frames are then recycled and cleared, and only
        // triggerClientReady builds them again.
        Log.d(TAG, "onVROverlayPause()");

        mActivityStatus = ActivityStatus.ACTIVITY_ONPAUSE;

        super.onVRActivityPause();

        if (mImageSlider != null) {
            mImageSlider.stop();
        }
        releaseGaze();
        if (mOverlayServiceManager != null) {
            try {
                mOverlayServiceManager.onVROverlayPause();
            } catch (RemoteException e) {
                Log.d(TAG, "onVROverlayPause() e = " + e);
            }
        }
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");

        mActivityStatus = ActivityStatus.ACTIVITY_ONDESTROY;

        super.onDestroy();

        if (mOverlayServiceManager != null) {
            try {
                mOverlayServiceManager.onVROverlayDestroy();
            } catch (RemoteException e) {
                Log.d(TAG, "onVROverlayDestroy() e = " + e);
            }
        }

        mRebindConn.unbindService();

    }

    @Override
    public void onButtonEvent(int type, int id) {
        type = VREventType.getNewEventType(type);
        if (mOverlayServiceManager != null) {
            try {
                if (VREventType.contains(type) && VRInputId.contains(id)) {
                    VREventType eventType = VREventType.intToEnum(type);
                    VRInputId inputId = VRInputId.intToEnum(id);
                    Log.d(TAG, "onButtonEvent() eventType = " + eventType + "inputId = " + inputId);
                    mOverlayServiceManager.onButtonEvent(eventType, inputId);
                }
            } catch (RemoteException e) {
                Log.d(TAG, "onButtonEvent() e = " + e);
            }
        }
    }

    @Override
    public void onButtonEvent(int type, int id, int deviceIndex) {
        type = VREventType.getNewEventType(type);

        if (mOverlayServiceManager != null) {
            try {
                if (VREventType.contains(type) && VRInputId.contains(id)) {
                    VREventType eventType = VREventType.intToEnum(type);
                    VRInputId inputId = VRInputId.intToEnum(id);
                    Log.d(TAG, "onButtonEvent() eventType = " + eventType);
                    Log.d(TAG, "onButtonEvent() inputId = " + inputId);
                    mOverlayServiceManager.onButtonDeviceEvent(eventType, inputId, deviceIndex);
                }
            } catch (RemoteException e) {
                Log.d(TAG, "onButtonEvent() e = " + e);
            }
        }
    }

    @Override
    public void onRayEvent(int id, float x, float y, int deviceIndex) {
        if (mOverlayServiceManager != null) {
            try {
                mOverlayServiceManager.onRayEvent(id, x, y, deviceIndex);
            } catch (RemoteException e) {
                Log.d(TAG, "onRayEvent() e = " + e);
            }
        }
    }

    @Override
    public void onInteractionModeChange(int mode) {
        Log.d(TAG, "onInteractionModeChange(), mode = " + mode);
        mInteractionMode = mode;
        if (mOverlayServiceManager != null) {
            try {
                mOverlayServiceManager.onInteractionModeChange(mode);
            } catch (RemoteException e) {
                Log.d(TAG, "onRayEvent() e = " + e);
            }
        }
    }

    @Override
    public void onGazeTriggerChange(int mode) {
        Log.d(TAG, "onGazeTriggerChange(), mode = " + mode);
        mGazeTriggerType = mode;
        if (mOverlayServiceManager != null) {
            try {
                mOverlayServiceManager.onGazeTriggerTypeChange(mode);
            } catch (RemoteException e) {
                Log.d(TAG, "onRayEvent() e = " + e);
            }
        }
    }

    public void notifyControlMode(int mode) {
    }

    @Override
    public void onOverlayShow(int overlayId) {
        if (mOverlayServiceManager == null) {
            return;
        }
        Log.d(TAG, "onOverlayEvent() Activity_onResume");
        try {
            mOverlayServiceManager.onOverlayShow(overlayId);
        } catch (RemoteException e) {
            Log.d(TAG, "onOverlayShow() e = " + e);
        }
    }

    @Override
    public void onOverlayDismiss(int overlayId) {
        if (mOverlayServiceManager == null) {
            return;
        }
        Log.d(TAG, "onOverlayEvent() Activity_onPause");
        try {
            mOverlayServiceManager.onOverlayDismiss(overlayId);
        } catch (RemoteException e) {
            Log.d(TAG, "onOverlayDismiss() e = " + e);
        }
    }

    @Override
    public void onDefaultTriggerIdChanged(int id) {
        Log.d(TAG, "onDefaultTriggerIdChanged() id = " + id);
        if (mOverlayServiceManager == null) {
            return;
        }
        try {
            if (VRInputId.contains(id)) {
                VRInputId inputId = VRInputId.intToEnum(id);
                Log.d(TAG, "onDefaultTriggerIdChanged() inputId = " + inputId);
                mOverlayServiceManager.onDefaultTriggerIdChanged(inputId);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "onOverlayDismiss() e = " + e);
        }
    }

    /**
     * Sends frame 0, the empty progress state, to native code. It needs initGazeView to have
     * filled the list first; with an empty list nothing is sent.
     */
    private void initGaze() {
        Log.d(TAG, "initGaze()");
        try {
            if (mGazeAnimation.size() > 0) {
                Bitmap bitmap = mGazeAnimation.get(0);
                if (bitmap != null) {
                    VRPlatform.nativeGazeBitmap(bitmap);
                } else {
                    Log.d(TAG, "initGaze() cannot find progress = 0");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "initGaze e = " + e);
        }
        Log.d(TAG, "initGaze() End");
    }


    /**
     * Sends the first inherited loading frame to native code. An empty list or a null first frame
     * is only logged.
     */
    private void initLoading() {
        Log.d(TAG, "initLoading()");
        if (mLoadingAnimation.size() > 0) {
            Bitmap bitmap = mLoadingAnimation.get(0);
            if (bitmap != null) {
                VRPlatform.nativeLoadingBitmap(bitmap);
            } else {
                Log.d(TAG, "initLoading() bitmap is null");
            }
        } else {
            Log.d(TAG, "initLoading() mLoadingAnimation.size() = 0");
        }
        Log.d(TAG, "initLoading() End");
    }


    /**
     * Renders the progress bar at each value from 0 to 100 into its own bitmap, giving 101 frames.
     * Frames are appended, so index i equals progress i only when the list was empty beforehand,
     * as it is after releaseGaze.
     */
    private void initGazeView() {
        Log.d(TAG, "initGazeView()");

        // Without an owner there is no context to inflate from, so no frames are built.
        if (mOwner == null)
            return;

        mInflater = (LayoutInflater) mOwner.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mGazeRoot = (LinearLayout) mInflater.inflate(R.layout.gaze_layout, null);

        mGaze = (ProgressBar) mGazeRoot.findViewById(R.id.progressBar1);

        mGaze.setScaleX(1f);
        mGaze.setScaleY(1f);

        int byteCount = 0;
        Log.d(TAG, "initGazeView() generate gaze animation");
        // one frame per progress value 0..100
        for (int i = 0; i < 101; i++) {
            mGaze.setProgress(i);
            Bitmap bitmap = getViewBitmap(mGazeRoot);
            // Locks for each add so that Binder-thread readers never see the list mid-change.
            synchronized (mGazeAnimation) {
                mGazeAnimation.add(bitmap);
            }
            // The total is used only for the log line below.
            byteCount += bitmap.getByteCount();//+byteCount
        }
        Log.d(TAG, "initGazeView() mGazeAnimation byteCount = " + byteCount);

        Log.d(TAG, "initGazeView() End");
    }

    /**
     * Holds the lock for the whole pass, so no reader can pick up a frame while it is being
     * recycled. Each frame is recycled in its own try block, so one failure does not stop the
     * rest.
     */
    private void releaseGaze() {
        Log.d(TAG, "releaseGaze()");
        synchronized (mGazeAnimation) {
            for (Bitmap bitmap : mGazeAnimation) {
                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                } catch (Exception e) {
                    Log.d(TAG, "releaseGaze() e = " + e);
                }
            }
            mGazeAnimation.clear();
        }
    }

    @Override
    public void onVROverlayResume() {
        Log.d(TAG, "onVROverlayResume() Begin");
        if (mOwner == null) {
            Log.d(TAG, "onVROverlayResume() mOwner = null !?");
            return;
        }
        mOwner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onVROverlayResume() ActivityStatus = " + mActivityStatus);
                if (mOverlayServiceManager != null) {
                    try {
                        Log.d(TAG, "onVROverlayResume() registerCallback()");
                        registerCallback();

                        if (mConfigConnector != null) {
                            VRConfigServiceConnector.OverlayAttribute attribute = mConfigConnector.getOverlayAttribute();
                            if (attribute == null) {
                                Log.d(TAG, "onVROverlayResume() attribute = null !?");
                            }
                        } else {
                            Log.d(TAG, "onVROverlayResume() mConfigConnector = null !?");
                        }

                        Log.d(TAG, "onVROverlayResume() onVROverlayResume()");
                        mOverlayServiceManager.onVROverlayResume();

                        Log.d(TAG, "onVROverlayResume() triggerClientReady()");
                        mOverlayServiceManager.triggerClientReady();
                    } catch (RemoteException e) {
                        Log.d(TAG, "onVROverlayResume() e = " + e);
                    }
                }
                Log.d(TAG, "triggerClientReady() End");
            }
        });
    }

    // Final step before initial complete
    @Override
    public void triggerClientReady() {
        Log.d(TAG, "triggerClientReady() Begin");
        if (mOwner == null) {
            Log.d(TAG, "triggerClientReady() mOwner = null !?");
            return;
        }
        mOwner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initLoading();
                initGazeView();
                initGaze();

                mActivityStatus = ActivityStatus.ACTIVITY_ONRENDERREADY;
                Log.d(TAG, "triggerClientReady() End");
            }
        });
    }

    @Override
    public void onHMDLostTracking(boolean tracking) {
        Log.d(TAG, "onHMDLostTracking() tracking = " + tracking);
        final boolean tracked = tracking;
        if (mOwner == null) {
            Log.d(TAG, "onHMDLostTracking() mOwner = null !?");
            return;
        }
        mOwner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tracked) {
                    Log.d(TAG, "onHMDLostTracking() switch to loading");
                    // switch to loading
                    if (mImageSlider != null) {
                        mImageSlider.start();
                    }
                } else {
                    // switch to gaze
                    Log.d(TAG, "onHMDLostTracking() switch to gaze");
                    if (mImageSlider != null) {
                        mImageSlider.stop();
                    }
                }
            }
        });
    }

    /**
     * Measuring with UNSPECIFIED lets the view size itself freely. The method returns null early
     * only when both dimensions are zero or less. If only one is zero, createBitmap throws, and
     * the catch leaves the result null.
     */
    Bitmap getViewBitmap(View view) {

        // Measure the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if (view.getMeasuredWidth() <= 0 && view.getMeasuredHeight() <= 0) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // set mIgnoreDirtyState by reflection so the view can be drawn outside a window
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(view);
            if (attachInfo != null) {
                Field ignoreDirtyState = attachInfo.getClass().getDeclaredField("mIgnoreDirtyState");
                ignoreDirtyState.setAccessible(true);
                ignoreDirtyState.setBoolean(attachInfo, true);
            }

            // Forces the view visible so that draw actually paints pixels into the bitmap.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            // Render this view (and everything attached to it) to the given Canvas.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        } catch (Exception e) {
            Log.d(TAG, "getViewBitmap() e = " + e);
        }

        return bitmap;
    }

    /**
     * Registers a callback object that receive notification of overlay events.
     *
     */
    private void registerCallback() {
        if (mOverlayServiceManager == null)
            return;

        try {
            Log.d(TAG, "registerCallback()");
            mOverlayServiceManager.registerCallbackVersion("2.1.8", mOverlayActivityCallback);
        } catch (RemoteException e) {
            Log.d(TAG, "registerCallback() e = " + e);
        }
    }
}
