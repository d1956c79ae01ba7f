/*
 * Stand-in for the VR server's overlay manager, com.htc.vr.core.server/.VROverlayServiceManager,
 * another program that cannot be had here. It keeps the VR activity's callback (registerCallbackVersion)
 * and the overlay apps' event callbacks (registerEventCallback); it hands the overlay apps' overlay
 * requests to the activity's callback, answers the rest from what it keeps, and passes the activity's
 * lifecycle and input events on to every overlay app. The dashboard is its VRDashboardProvider.
 */
package stubs.server;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;
import com.htc.vr.sdk.overlay.IVRDashboardService;
import com.htc.vr.sdk.overlay.IVROverlayActivityCallback;
import com.htc.vr.sdk.overlay.IVROverlayEventCallback;
import com.htc.vr.sdk.overlay.IVROverlayServiceManager;
import com.htc.vr.sdk.overlay.VRActivityStatus;
import com.htc.vr.sdk.overlay.VROverlayError;
import com.htc.vr.sdk.overlay.VROverlayServiceStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VROverlayServiceManager extends Service {

    private final IVRDashboardService mDashboard = new VRDashboardProvider();
    private IVROverlayActivityCallback mActivity = null;
    private String mActivityVersion = null;
    private VRActivityStatus mStatus = VRActivityStatus.ON_UNKNOWN;
    private final Map<String, IVROverlayEventCallback> mOverlays = new LinkedHashMap<>();
    private final List<ComponentName> mStarted = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** The version the activity registered its callback with, null before. */
    public String getActivityVersion() {
        return mActivityVersion;
    }

    private interface Event {
        void send(IVROverlayEventCallback callback) throws RemoteException;
    }

    /** Passes an event to every overlay app; one whose binder is gone is dropped. */
    private void toOverlays(Event event) {
        List<IVROverlayEventCallback> callbacks;
        synchronized (mOverlays) {
            callbacks = new ArrayList<>(mOverlays.values());
        }
        for (IVROverlayEventCallback callback : callbacks) {
            try {
                event.send(callback);
            } catch (RemoteException e) {
                synchronized (mOverlays) {
                    mOverlays.values().remove(callback);
                }
            }
        }
    }

    private interface Request<T> {
        T send(IVROverlayActivityCallback activity) throws RemoteException;
    }

    /** Hands a request to the activity; with no activity registered the answer is orElse. */
    private <T> T toActivity(Request<T> request, T orElse) throws RemoteException {
        IVROverlayActivityCallback activity = mActivity;
        return activity == null ? orElse : request.send(activity);
    }

    private static final VROverlayError NO_ACTIVITY = VROverlayError.OverlayUnavailable;

    private final IVROverlayServiceManager.Stub mBinder = new IVROverlayServiceManager.Stub() {
        // The overlay apps' side.
        @Override
        public int genOverlayWithName(String serviceName, int type) throws RemoteException {
            return toActivity(a -> a.genOverlay(type), -1);
        }

        @Override
        public int regenOverlay(int preId, int type) throws RemoteException {
            return toActivity(a -> a.regenOverlay(preId, type), -1);
        }

        @Override
        public void registerEventCallback(String serviceName, IVROverlayEventCallback callback) {
            synchronized (mOverlays) {
                mOverlays.put(serviceName, callback);
            }
        }

        @Override
        public void unRegisterEventCallback(String serviceName) {
            synchronized (mOverlays) {
                mOverlays.remove(serviceName);
            }
        }

        @Override
        public VROverlayError delOverlay(int id) throws RemoteException {
            return toActivity(a -> a.delOverlay(id), NO_ACTIVITY);
        }

        @Override
        public boolean isOverlayShow(int id) throws RemoteException {
            return toActivity(a -> a.isOverlayShow(id), false);
        }

        @Override
        public VROverlayError showOverlay(int id) throws RemoteException {
            return toActivity(a -> a.showOverlay(id), NO_ACTIVITY);
        }

        @Override
        public VROverlayError hideOverlay(int id) throws RemoteException {
            return toActivity(a -> a.hideOverlay(id), NO_ACTIVITY);
        }

        @Override
        public VROverlayError setOverlaySize(int id, float ratio) throws RemoteException {
            return toActivity(a -> a.setOverlaySize(id, ratio), NO_ACTIVITY);
        }

        @Override
        public VROverlayError setOverlayWidth(int id, float ratio) throws RemoteException {
            return toActivity(a -> a.setOverlayWidth(id, ratio), NO_ACTIVITY);
        }

        @Override
        public VROverlayError setOverlayHeight(int id, float ratio) throws RemoteException {
            return toActivity(a -> a.setOverlayHeight(id, ratio), NO_ACTIVITY);
        }

        @Override
        public VROverlayError setBlendOverlayColor(int id, float r, float g, float b) throws RemoteException {
            return toActivity(a -> a.setBlendOverlayColor(id, r, g, b), NO_ACTIVITY);
        }

        @Override
        public float[] getBlendOverlayColor(int id) throws RemoteException {
            return toActivity(a -> a.getBlendOverlayColor(id), null);
        }

        @Override
        public VROverlayError setBlendOverlayAlpha(int id, float alpha) throws RemoteException {
            return toActivity(a -> a.setBlendOverlayAlpha(id, alpha), NO_ACTIVITY);
        }

        @Override
        public float getBlendOverlayAlpha(int id) throws RemoteException {
            return toActivity(a -> a.getBlendOverlayAlpha(id), -1f);
        }

        @Override
        public VROverlayError setOverlayPose(int id, double[] matrix) throws RemoteException {
            return toActivity(a -> a.setOverlayPose(id, matrix), NO_ACTIVITY);
        }

        @Override
        public VROverlayError setOverlayAbsolutePosition(int id, double[] matrix) throws RemoteException {
            return toActivity(a -> a.setOverlayAbsolutePosition(id, matrix), NO_ACTIVITY);
        }

        @Override
        public VROverlayError setOverlayFixedPosition(int id, double[] matrix) throws RemoteException {
            return toActivity(a -> a.setOverlayFixedPosition(id, matrix), NO_ACTIVITY);
        }

        @Override
        public int getOverlayTransformType(int id) throws RemoteException {
            return toActivity(a -> a.getOverlayTransformType(id), 0);
        }

        @Override
        public float[] getOverlayFixedPosition(int id) throws RemoteException {
            return toActivity(a -> a.getOverlayFixedPosition(id), null);
        }

        @Override
        public VROverlayError setOverlayFocus(boolean focus) throws RemoteException {
            return toActivity(a -> a.setOverlayFocus(focus), NO_ACTIVITY);
        }

        @Override
        public VROverlayError setShadowAlpha(float alpha) throws RemoteException {
            return toActivity(a -> a.setShadowAlpha(alpha), NO_ACTIVITY);
        }

        @Override
        public VRActivityStatus getVRActivityStatus() {
            return mStatus;
        }

        @Override
        public IVROverlayActivityCallback getActivityCallback() {
            return mActivity;
        }

        @Override
        public void notifyActivityCallbackDied() {
            // An overlay app found the activity's binder dead: the activity is gone.
            IVROverlayActivityCallback activity = mActivity;
            if (activity != null && !activity.asBinder().isBinderAlive()) {
                mActivity = null;
                mStatus = VRActivityStatus.ON_DESTROYED;
            }
        }

        @Override
        public IVRDashboardService getDashboardServiceCallback() {
            return mDashboard;
        }

        @Override
        public boolean isCurrentVRActivityDied() {
            IVROverlayActivityCallback activity = mActivity;
            return activity == null || !activity.asBinder().isBinderAlive();
        }

        @Override
        public boolean isNoShowDashboardInCurrentVRActivity() throws RemoteException {
            // The dashboard shows only in an activity whose renderer has created it.
            return !toActivity(a -> a.isNativeDashboardCreated(), false);
        }

        @Override
        public boolean startVROverlayService(String packageName, String className) {
            ComponentName started = startService(new Intent().setClassName(packageName, className));
            if (started == null) return false;
            synchronized (mStarted) {
                if (!mStarted.contains(started)) mStarted.add(started);
            }
            return true;
        }

        @Override
        public boolean stopVROverlayService(String packageName, String className) {
            ComponentName component = new ComponentName(packageName, className);
            synchronized (mStarted) {
                if (!mStarted.remove(component)) return false;
            }
            stopService(new Intent().setComponent(component));
            return true;
        }

        @Override
        public VROverlayServiceStatus[] getVROverlayServices() {
            synchronized (mStarted) {
                VROverlayServiceStatus[] services = new VROverlayServiceStatus[mStarted.size()];
                for (int i = 0; i < services.length; i++) {
                    services[i] = new VROverlayServiceStatus(mStarted.get(i).getPackageName(), mStarted.get(i).getClassName());
                }
                return services;
            }
        }

        // The VR activity's side.
        @Override
        public void registerCallbackVersion(String version, IVROverlayActivityCallback callback) {
            mActivityVersion = version;
            mActivity = callback;
        }

        @Override
        public void onVROverlayResume() {
            mStatus = VRActivityStatus.ON_RESUME;
            toOverlays(IVROverlayEventCallback::onVROverlayResume);
        }

        @Override
        public void triggerClientReady() {
            // The activity that registered is ready: it is now the one the overlays draw into.
            toOverlays(IVROverlayEventCallback::onVRActivityChanged);
        }

        @Override
        public void onVROverlayPause() {
            mStatus = VRActivityStatus.ON_PAUSE;
            toOverlays(IVROverlayEventCallback::onVROverlayPause);
        }

        @Override
        public void onVROverlayDestroy() {
            mStatus = VRActivityStatus.ON_DESTROYED;
            toOverlays(IVROverlayEventCallback::onVROverlayDestroy);
        }

        @Override
        public void onButtonEvent(VREventType eventType, VRInputId inputId) {
            toOverlays(c -> c.onButtonEvent(eventType, inputId));
        }

        @Override
        public void onButtonDeviceEvent(VREventType eventType, VRInputId inputId, int deviceIndex) {
            toOverlays(c -> c.onButtonDeviceEvent(eventType, inputId, deviceIndex));
        }

        @Override
        public void onRayEvent(int id, float x, float y, int deviceIndex) {
            toOverlays(c -> c.onRayEvent(id, x, y, deviceIndex));
        }

        @Override
        public void onInteractionModeChange(int mode) {
            toOverlays(c -> c.onInteractionModeChange(mode));
        }

        @Override
        public void onGazeTriggerTypeChange(int type) {
            toOverlays(c -> c.onGazeTriggerChange(type));
        }

        @Override
        public void onOverlayShow(int id) {
            toOverlays(c -> c.onOverlayShow(id));
        }

        @Override
        public void onOverlayDismiss(int id) {
            toOverlays(c -> c.onOverlayDismiss(id));
        }

        @Override
        public void onDefaultTriggerIdChanged(VRInputId inputId) {
            toOverlays(c -> c.onDefaultTriggerIdChanged(inputId));
        }
    };
}
