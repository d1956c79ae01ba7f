/*
 * Abstract Android service that driver apps extend to expose their devices to the VR runtime.
 * onCreate builds the decorator, starts binding to the host and starts the native device server.
 * Client binds are reference-counted: the first bind or a START action connects devices, and the
 * last unbind disconnects them. Every connect or disconnect passes through FotaConnector, which
 * ignores requests while FOTA is set and stops all devices when it becomes set. Registered
 * VRDevice objects are started and stopped as a group, and their input goes to the decorator.
 */
package com.htc.vr.sdk.pluginkit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import com.htc.vr.core.jni.NativeCoreConfig;
import com.htc.vr.core.nano.DevicePackageInfo;

import java.util.HashSet;
import java.util.Vector;

public abstract class VRDeviceService extends Service {
    private static final String TAG = "VRCORE_PluginKit";
    
    public static final String START = "vrcore.plugin.action.START";
    public static final String ACTION_FOTA = "vrcore.plugin.action.FOTA";
    public static final String ACTION_FIRST_LAUNCH = "vrcore.pluginkit.action.ACTION_FIRST_LAUNCH";

    VRDeviceDecorator mDecorator;   
    private Binder mToken = new Binder();

    /**
     * Count of active client binds, raised in onRebind and lowered in onUnbind; 0 marks the first
     * bind and the last unbind.
     */
    private int refCount = 0;
    private FotaConnector mFotaConnector = new FotaConnector();

    /**
     * A HashSet, so registering an equal device twice keeps one entry, and the start and stop
     * order is unspecified.
     */
    private HashSet<VRDevice> mDeviceSet = new HashSet<>();

    static {
        System.loadLibrary("vrcore_device");
    }

    DevicePackageInfo mDriverPkgInfo = new DevicePackageInfo();

    DevicePackageInfo getPackageInfo() {
        return mDriverPkgInfo;
    }

    /**
     * While mFota is true, every connect or disconnect request is ignored. Entering FOTA stops all
     * devices; leaving it does not reconnect them, so a later notifyConnect(true) is needed.
     */
    private class FotaConnector {
        private boolean mFota = false;
        void notifyConnect(boolean connect) {
            if (mFota) {
                return;
            }
            if (connect) {
                internalConnect();
            } else {
                internalDisconnect();
            }
        }

        void notifyFota(boolean fota) {
            if (mFota == fota) {
                return;
            }
            mFota = fota;
            if (mFota) {
                internalDisconnect();
            }
        }
    };

    private Context mContext;
    /**
     * Only "tryLaunchHome" is recognized; null and any other string are ignored.
     */
    public void action(String action) {
        Logger.Log("sp action is " + action);
        if (action == null) {
            return;
        }
        if (action.equals("tryLaunchHome")) {
            mDecorator.launchHome();
        }
    }

    public VRDeviceService() {
        super();
    }

    private VRDeviceService_api1 mServiceApi1;

    @Override
    public void onCreate() {
        super.onCreate();

        NativeCoreConfig.INSTANCE.prepare(this);

        mServiceApi1 = new VRDeviceService_api1(this);

        mDriverPkgInfo.packageName = getApplicationContext().getPackageName();
        mDriverPkgInfo.serviceName = this.getClass().getName();

        // Strips the package prefix from the class name for the log; for example, package "a.b"
        // and class "a.b.MyService" give ".MyService".
        String version = mDriverPkgInfo.serviceName.replace(mDriverPkgInfo.packageName, "");
        Log.i("VR_VERSION", "(device) " + mDriverPkgInfo.packageName + "/" + version + " version is " + "3.1.94 [Wed Mar 25 09:03:39 CST 2020]");

        // The decorator must exist before bind() and before any connect, because internalConnect
        // reads mDecorator.
        mDecorator = new VRDeviceDecorator(this);
        mDecorator.bind();
        NativeDeviceServer.start(this);
        mContext = getApplicationContext();
    }

    /**
     * Reports support for API 1 only: version 1 returns the api1 binder, and any other version
     * returns null.
     */
    private final IVRDeviceService.Stub mServiceStub = new IVRDeviceService.Stub() {
        @Override
        public int getMinApiVersion() throws RemoteException {
            Log.d(TAG, "[BC] IVRDeviceService::getMinApiVersion");
            return 1;
        }

        @Override
        public int getMaxApiVersion() throws RemoteException {
            Log.d(TAG, "[BC] IVRDeviceService::getMaxApiVersion");
            return 1;
        }

        @Override
        public IBinder getApi(int version) throws RemoteException {
            Logger.Log("get api version " + version);

            Log.d(TAG, "[BC] IVRDeviceService::getApi");

            switch (version) {
                case 1:
                    return mServiceApi1;
                default:
                    return null;
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        Logger.Log("Intent: " + intent + " action:" + intent.getAction() + " must return this binder");
        // Routing the first bind through onRebind means it is counted and can connect, just like
        // later rebinds.
        onRebind(intent);
        return mServiceStub;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.Log("Intent: "+ intent + " action:"+intent.getAction());
        Logger.Log(mDriverPkgInfo.packageName + "/" + mDriverPkgInfo.serviceName + ", refCount:" + refCount);
        // For example, at refCount 0 this connects; at refCount 2 with a START action it connects
        // again; otherwise it only counts.
        if (refCount == 0 || START.equals(intent.getAction())) {
            connect();
        }
        refCount++;
        if(ACTION_FOTA.equals(intent.getAction())) {
            Logger.Log("FOTA start");
            mFotaConnector.notifyFota(true);
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.Log("Intent: "+ intent + " action:"+intent.getAction());
        Logger.Log(mDriverPkgInfo.packageName + "/" + mDriverPkgInfo.serviceName + ", refCount:" + refCount);
        refCount--;
        if (refCount == 0 || START.equals(intent.getAction())) {
            mFotaConnector.notifyConnect(false);
        }

        if(ACTION_FOTA.equals(intent.getAction())) {
            Logger.Log("FOTA stop");
            mFotaConnector.notifyFota(false);
        }

        // Returning true makes Android call onRebind for later binds, which keeps refCount in step
        // with clients.
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.Log();
        super.onDestroy();
        // Devices are stopped (unless FOTA is set), then the host binding is released, then the
        // native server stops.
        mFotaConnector.notifyConnect(false);
        mDecorator.unbind();
        NativeDeviceServer.stop();
    }

    /**
     * Starts only the devices flagged isConnected, and nothing at all while the runtime is not
     * running; a later connect call retries.
     */
    private void internalConnect () {
        Logger.Log("VR Server is " + (mDecorator.isRunning() ? "running" : "not run") + ".");
        if (!mDecorator.isRunning()) {
            return;
        }

        Logger.Log("mDeviceSet count: " + mDeviceSet.size());
        for (VRDevice device : mDeviceSet) {
            Logger.Log("Device[" + device.getDeviceName() + "] isTrackedDeviceConnected:" + device.isConnected);
            if (device.isConnected) {
                device.start();
            }
        }

        Logger.Log("Move to camera component");
    }

    final void connect() {
        Logger.Log("connect");
        mFotaConnector.notifyConnect(true);
    }

    /**
     * Stops every registered device, connected or not; an exception ends the loop for the
     * remaining devices and is only printed.
     */
    private void internalDisconnect() {
        Logger.Log();

        try {
            for (VRDevice device : mDeviceSet) {
                Logger.Log("stop: " + device.getDeviceName());
                device.stop();
            }
            Logger.Log("Move to camera component");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike SetAnalogValue, this does no running check here; sendButtonValue decides.
     */
    boolean SetButtonValue(int id, int action, int key, long ts) {
        return mDecorator.SetButtonValue(id, action, key, ts);
    }

    boolean SetAnalogValue(int id, int type, PointF axis, long ts) {
        if (mDecorator == null || !mDecorator.isRunning()) {
            return false;
        }

        return mDecorator.SetAnalogValue(id, type, axis, ts);
    }

    void triggerProximity(boolean near) {
        Logger.Log("Trigger proximity: " + near);
        if (mDecorator != null) {
            mDecorator.triggerProximity(near);
        }
    }

    public final Vector<VRDevice> getDevices() {
        return null;
    }

    /**
     * Opens ChooseDofActivity in a new task after a 3000 ms delay. The result code is used as an
     * index into EnumDof.values(), so it must be a valid ordinal. new Handler() needs a Looper on
     * the calling thread.
     */
    protected void chooseDegreeOfFreedom(final ChooseDofCallback callback) {
        if (callback == null) {
            return;
        }

        final Intent intent = new Intent(this, ChooseDofActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("RESULT", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                callback.onChose(ChooseDofCallback.EnumDof.values()[resultCode]);
            }
        });

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 3000);
    }

    protected void showErrorMessage(final String msg) {
        Logger.Log(msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for a connect after adding the device, so a device registered while the runtime is
     * already running starts immediately.
     */
    public void registerDevice(VRDevice device) {
        device.init(this);
        mDeviceSet.add(device);

        mFotaConnector.notifyConnect(true);
    }

    public void unregisterDevice(VRDevice device) {
        device.disconnect();
        mDeviceSet.remove(device);
    }
}
