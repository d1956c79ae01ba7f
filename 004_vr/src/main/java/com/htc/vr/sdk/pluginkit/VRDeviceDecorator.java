/*
 * Connects a device-driver service to the VR runtime's host service over Android binder, and
 * forwards the driver's buttons, analog axes, proximity and home-launch requests to it. bind()
 * starts an asynchronous bind. When the connection arrives, the host's API range is checked for
 * level 1, its api1 binder is stored in mHostService, and the owning service is told to connect if
 * the runtime reports running. Every forwarding method returns false or does nothing while
 * mHostService is null, and every remote call carries this driver's serialized package info. If
 * the host process dies, the state is reset and bind() is retried.
 */
package com.htc.vr.sdk.pluginkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.htc.vr.core.nano.DevicePackageInfo;

import java.io.IOException;

public class VRDeviceDecorator {
    /**
     * The package and class names are combined into an explicit intent in bind(), so only this
     * exact component is bound.
     */
    static final String SERVICE_PACKAGE_NAME = "com.htc.vr.core.server";
    private static final String SERVICE_CLASS_NAME = "com.htc.vr.core.server.DeviceHostService";

    protected final VRDeviceService mService;

    /**
     * Identity of this driver (package and service class), filled once in the constructor and
     * serialized into every host call by getDevicePackageInfo().
     */
    private final DevicePackageInfo mDriverPkgInfo = new DevicePackageInfo();

    /**
     * Null until onServiceConnected passes the version check, and null again after binderDied or
     * unbind(); every forwarding method tests it first.
     */
    private volatile IVRDeviceHost_api1 mHostService;

    private IBinder mHostBinder;

    /**
     * True from a successful bindService until unbind() or binder death; guards bind() and
     * unbind() against repeated calls.
     */
    private boolean mBound = false;

    VolumeModule mVolumeModule;

    /**
     * Both fields must be cleared before bind(), because bind() returns early while mBound is
     * true, so without the reset no rebind would happen.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.Warning("VR runtime died");
            mBound = false;
            mHostService = null;
            mHostBinder = null;
            bind();
        }
    };

    private ServiceConnection mSeverConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.Log("VRDeviceService@" + Integer.toHexString(mService.hashCode()) + " connected " + name);
            final IVRDeviceHostService hostService = IVRDeviceHostService.Stub.asInterface(service);

            try {
                // Linking before any other remote call means a host death during the version
                // handshake still triggers the rebind.
                service.linkToDeath(mDeathRecipient, 0);
                mHostBinder = service;

                //binder check by api version
                Logger.Log(9, "[BC] VRDeviceDecorator::onServiceConnected, call IVRDeviceHostService getApiVersion");
                final int MinAPi = hostService.getMinApiVersion();
                final int MaxAPi = hostService.getMaxApiVersion();
                // This client only speaks API 1, so the server's range must include 1: min=2,max=3
                // is rejected, min=1,max=3 is accepted. On rejection mHostService stays null and
                // the gRPC actions below are never installed.
                if ( 1 < MinAPi || 1 > MaxAPi) {
                    final String msg = String.format("[%s] Api%d is not supported by the server: min=%d max=%d",
                            mService.getPackageName(), 1, MinAPi, MaxAPi);
                    Logger.Warning(msg);
                    return;
                }

                final IBinder ret = hostService.getApi(1);
                mHostService = IVRDeviceHost_api1.Stub.asInterface(ret);
                Logger.Log(9, "[BC] VRDeviceDecorator::onServiceConnected, call IVRDeviceHostService MinAPi:" + MinAPi + ",MaxAPi:" + MaxAPi + ",getApi=" + ret);

                Logger.Log(9, "[BC] VRDeviceDecorator::onServiceConnected, call IVRDeviceHost_api1 getDebugFlag");
                Logger.setFlag(mHostService.getLoggerFlag());

				//check runtime status
                if (isRunning()) {
                    Logger.Log("connect to vr server");
                    mService.connect();
                }
            } catch (RemoteException ex) {
				Logger.Error("Exception: " + ex.toString());
				ex.printStackTrace();
			}

            // The factory reads mHostService when it is called, not when it is created, so it
            // always uses the current host; a failed remote call yields null.
            NativeDeviceServer.Actions action = new NativeDeviceServer.Actions() {
                @Override
                ParcelFileDescriptor makeGrpcConnection() {
                    try {
                        final IVRDeviceHost_api1 host = mHostService;
                        if (host == null) {
                            return null;
                        }
                        Logger.Log(9, "[BC] VRDeviceDecorator::makeGrpcConnection, call IVRDeviceHost_api1 makeGrpcConnection");
                        return host.makeGrpcConnection();
                    } catch (RemoteException e) {
                        Logger.Error(e.toString());
                    }
                    return null;
                }
            };
            NativeDeviceServer.setActions(action);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; mHostService is left as it is, and binder death is handled through
            // mDeathRecipient instead.
            Logger.Log("VRDeviceService@" + Integer.toHexString(mService.hashCode()) + " disconnected " + name);
        }
    };

    /**
     * Records the driver identity and builds the volume module from the system AudioManager, but
     * does not bind; callers call bind() next, as VRDeviceService.onCreate does.
     */
    public VRDeviceDecorator (VRDeviceService service) {
        mService = service;
        Logger.Log("VRDeviceService@" + Integer.toHexString(mService.hashCode()));

        mDriverPkgInfo.packageName = mService.getApplicationInfo().packageName;
        mDriverPkgInfo.serviceName = service.getClass().getName();

        mVolumeModule = new VolumeModule((AudioManager)service.getSystemService(Context.AUDIO_SERVICE), this);
    }

    public void unbind() {
        if (!mBound) {
            return;
        }

        Logger.Log("unbind Device Host");

        if (mHostBinder != null) {
            mHostBinder.unlinkToDeath(mDeathRecipient, 0);
            mHostBinder = null;
        }
        mHostService = null;
        mService.unbindService(mSeverConnection);
        mBound = false;
    }

    public void bind() {
        if (mBound) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME);
        Logger.Log(9, "[BC] VRDeviceDecorator::bind " + SERVICE_CLASS_NAME);

        // A true result only means the bind was started. mHostService is set later in
        // onServiceConnected, so forwarding methods return false until then.
        mBound = mService.bindService(intent, mSeverConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            Logger.Warning("Could not bind " + SERVICE_CLASS_NAME);
        } else {
            Logger.Log("wait " + SERVICE_CLASS_NAME + " connection.");
        }
    }

    /**
     * Returns false both when not connected and when the remote call fails, so a false result
     * cannot tell these cases apart from a runtime that is really stopped.
     */
    public boolean isRunning() {
        final IVRDeviceHost_api1 host = mHostService;
        if (host == null) {
            Logger.Log("VRDeviceService@" + Integer.toHexString(mService.hashCode()) + " mHostService is null, wait connection with " + SERVICE_PACKAGE_NAME + " mBound: " +mBound);
            return false;
        }
        try {
            Logger.Log(9, "[BC] VRDeviceDecorator::isRunning, call IVRDeviceHost_api1 isRunning");
            boolean ret = host.isRunning(getDevicePackageInfo());
            if (!ret) {
                Logger.Log("VR Server is  not run.");
            }
            return ret;
        } catch (RemoteException e) {
            Logger.Error("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Volume keys are handled locally. A press (200) adjusts one step immediately and starts the
     * module's long-press timer; a release (201) cancels it; any other action is ignored.
     */
    private void adjustMediaVolume(int id, int action, int key, long ts) {
        if (action == 200) {
            //volume up / volume down
            if (key == 7) {
                Logger.Log(3, "devId(" + id + "), Volume button(" + key + ") pressed(" + action + "), Volume up (one/first time)");
                mVolumeModule.adjustStreamVolumeUp();

            } else if (key == 8) {
                Logger.Log(3, "devId(" + id + "), Volume button(" + key + ") pressed(" + action + "), Volume down (one/first time)");
                mVolumeModule.adjustStreamVolumeDown();
            }
            //start timer task to check long pressing
            mVolumeModule.StartTimerTask(id, action, key, ts);

        } else if (action == 201) {
            //cancel timer task if volume key is unpressed.
            Logger.Log(3, "devId(" + id + "), Volume button(" + key + ") unpressed(" + action + "), Cancel volume task");
            mVolumeModule.Cancel();
        }
    }

    /**
     * Volume keys 7 and 8 first adjust local media volume, and then every key, including these
     * two, is still forwarded to the host through sendButtonValue.
     */
    public boolean SetButtonValue(int id, int action, int key, long ts) {

        if (mHostService == null) {
            Logger.Log("not connect to " + SERVICE_PACKAGE_NAME);
            return false;
        }

        switch (key) {
            case 7:
            case 8:
                //long pressing of volume up/down
                adjustMediaVolume(id, action, key, ts);
                break;
            default:
                break;
        }
        return sendButtonValue(id, action, key, ts);
    }

    public boolean sendButtonValue(int id, int action, int key, long ts) {
        final IVRDeviceHost_api1 host = mHostService;
        if (host == null) {
            Logger.Log("not connect to " + SERVICE_PACKAGE_NAME);
            return false;
        }

        // Key 0 is forwarded even when the runtime is not running; any other key is dropped with
        // false in that state.
        if (!isRunning() && key != 0) {
            return false;
        }

        boolean ret = false;
        Logger.Log(3, "devId: " + id + ", type: " + action + ", channel: " + key + ", ticks: " + ts);
        try {
            Logger.Log(9, "[BC] VRDeviceDecorator::SetButtonValue, call IVRDeviceHost_api1 SetButtonValue");
            ret = host.SetButtonValue(getDevicePackageInfo(), id, action, key, ts);
        } catch (RemoteException e) {
            Logger.Error("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    public boolean SetAnalogValue(int id, int type, PointF axis, long ts) {
        final IVRDeviceHost_api1 host = mHostService;
        if (host == null) {
            Logger.Log("not connect to " + SERVICE_PACKAGE_NAME);
            return false;
        }

        // axis is dereferenced here, so a null axis throws NullPointerException before any remote
        // call.
        Logger.Log(4, "SetAnalogValue, devId: " + id + ", channel: " + type + ", axis: (" + axis.x + ", " + axis.y + "), ticks: " + ts);
        boolean ret = false;
        try {
            Logger.Log(9, "[BC] VRDeviceDecorator::SetAnalogValue, call IVRDeviceHost_api1 SetAnalogValue");
            ret = host.SetAnalogValue(getDevicePackageInfo(), id, type, axis, ts);
        } catch (RemoteException e) {
            Logger.Error("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    public boolean launchHome() {
        final IVRDeviceHost_api1 host = mHostService;
        if (host == null) {
            Logger.Log("not connect to " + SERVICE_PACKAGE_NAME);
            return false;
        }

        try {
            Logger.Log(9, "[BC] VRDeviceDecorator::launchHome, call IVRDeviceHost_api1 launchHome");
            return host.launchHome(getDevicePackageInfo());
        } catch (RemoteException e) {
            Logger.Error("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public void triggerProximity(boolean near) {
        final IVRDeviceHost_api1 host = mHostService;
        if (host == null) {
            Logger.Log("not connect to " + SERVICE_PACKAGE_NAME);
            return;
        }

        try {
            Logger.Log(9, "[BC] VRDeviceDecorator:triggerProximity, call IVRDeviceHost_api1 triggerProximity");
            host.triggerProximity(near);
        } catch (RemoteException e) {
            Logger.Error("Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The buffer is sized exactly by getSerializedSize, so the nano writer fills it completely; on
     * IOException the array is still returned rather than null.
     */
    private byte[] getDevicePackageInfo() {
        final int size = mDriverPkgInfo.getSerializedSize();
        byte[] pkg = new byte[size];

        try {
            mDriverPkgInfo.writeTo(CodedOutputByteBufferNano.newInstance(pkg));
        } catch (IOException ex) {
            Logger.Error(ex.toString());
        }

        return pkg;
    }
}
