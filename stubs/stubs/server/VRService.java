/*
 * Stand-in for the VR server app's VRService (com.htc.vr.core.server/.VRService), another program
 * that cannot be had here. IVRService gives its API range (1..1 unless set otherwise) and the
 * binder of API level 1. That one keeps the registered client, its bundle and its started,
 * resumed and focused state: startServer posts the client's serverReady (no external display),
 * and stopServer and unregisterClient forget the client. getConfigData answers from the settings
 * it holds, getExtension gives the controller model zip it holds for an id, and the OEM app's
 * customization binder, bound when a client registers, goes to the client with
 * updateOEMInternalBinder. Each call is written to a log.
 */
package stubs.server;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.htc.vr.core.IVRClient_api1;
import com.htc.vr.core.IVRService;
import com.htc.vr.core.IVRServiceExtension_api1;
import com.htc.vr.core.IVRService_api1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.oem.VRCustomizedOEMService;

public class VRService extends Service {
    public static final String PACKAGE = "com.htc.vr.core.server";
    public static final ComponentName COMPONENT = new ComponentName(PACKAGE, PACKAGE + ".VRService");
    /** The Android VR listener of the server app, which VR mode names. */
    public static final ComponentName LISTENER = new ComponentName(PACKAGE, PACKAGE + ".VRListenerService");
    public static final String VERSION = "2.1.8";

    public int minApi = 1;
    public int maxApi = 1;
    public boolean dimScreen = false;
    public final Map<String, String> config = new HashMap<>();
    public final Map<Integer, byte[]> controllerModels = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    /** The server's ends of the connections it made. */
    public final List<ParcelFileDescriptor> connections = new ArrayList<>();

    public IVRClient_api1 client;
    public Bundle clientInfo;
    public boolean started;
    public boolean resumed;
    public boolean focused;
    private IBinder mOemBinder;
    private boolean mOemBound;

    private final IVRServiceExtension_api1.Stub mExtension = new IVRServiceExtension_api1.Stub() {
        @Override
        public AssetFileDescriptor getControllerModelFileDescriptor(int controllerId) throws RemoteException {
            log.add("getControllerModelFileDescriptor(" + controllerId + ")");
            byte[] zip = controllerModels.get(controllerId);
            if (zip == null) {
                return null;
            }
            try {
                File file = new File(getCacheDir(), "controller_" + controllerId + ".zip");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(zip);
                }
                return new AssetFileDescriptor(
                        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
        }
    };

    private final IVRService_api1 mApi1 = new IVRService_api1() {
        @Override
        public IBinder asBinder() {
            return mApi1Binder;
        }

        @Override
        public String getApiVersion() {
            return VERSION;
        }

        @Override
        public void registerClient(IVRClient_api1 c, Bundle info) throws RemoteException {
            log.add("registerClient");
            client = c;
            clientInfo = info;
            if (!mOemBound) {
                mOemBound = bindService(new Intent().setComponent(VRCustomizedOEMService.COMPONENT),
                        mOemConnection, Context.BIND_AUTO_CREATE);
            }
            giveOemBinder();
        }

        @Override
        public void startServer(IVRClient_api1 c, boolean enableUserValidation) throws RemoteException {
            log.add("startServer validate=" + enableUserValidation);
            if (isClient(c)) {
                started = true;
                // A one-way call from the server's process: it arrives after startServer has returned
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        c.serverReady(false, dimScreen);
                    } catch (RemoteException e) {
                        log.add("serverReady failed: " + e);
                    }
                });
            }
        }

        @Override
        public void resumeServer(IVRClient_api1 c) {
            log.add("resumeServer");
            if (isClient(c)) {
                resumed = true;
            }
        }

        @Override
        public void suspendServer(IVRClient_api1 c) {
            log.add("suspendServer");
            if (isClient(c)) {
                resumed = false;
            }
        }

        @Override
        public void notifyClientFocusd(IVRClient_api1 c, boolean f) {
            log.add("notifyClientFocusd " + f);
            if (isClient(c)) {
                focused = f;
            }
        }

        @Override
        public ParcelFileDescriptor makeConnection() throws RemoteException {
            // The runtime's channel to the client's native code; this host makes no socket pairs, so
            // it is a pipe, whose other end the server keeps.
            log.add("makeConnection");
            try {
                ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                connections.add(pipe[1]);
                return pipe[0];
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
        }

        @Override
        public void stopServer(IVRClient_api1 c) {
            log.add("stopServer");
            if (isClient(c)) {
                started = false;
                resumed = false;
                focused = false;
            }
        }

        @Override
        public void unregisterClient(IVRClient_api1 c) {
            log.add("unregisterClient");
            if (isClient(c)) {
                client = null;
                clientInfo = null;
            }
        }

        @Override
        public String getConfigData(String key) {
            log.add("getConfigData " + key);
            return config.get(key);
        }

        @Override
        public IVRServiceExtension_api1 getExtension() {
            return mExtension;
        }
    };
    private final IVRService_api1.Stub mApi1Binder = new IVRService_api1.Stub(mApi1);

    private final IVRService.Stub mBinder = new IVRService.Stub() {
        @Override
        public int getMinApiVersion() {
            return minApi;
        }

        @Override
        public int getMaxApiVersion() {
            return maxApi;
        }

        @Override
        public IBinder getApi(int api) {
            return api == 1 && minApi <= 1 && maxApi >= 1 ? mApi1Binder : null;
        }
    };

    private final ServiceConnection mOemConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mOemBinder = binder;
            try {
                giveOemBinder();
            } catch (RemoteException e) {
                log.add(e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mOemBinder = null;
        }
    };

    private boolean isClient(IVRClient_api1 c) {
        return client != null && c != null && client.asBinder() == c.asBinder();
    }

    private void giveOemBinder() throws RemoteException {
        if (client != null && mOemBinder != null) {
            log.add("updateOEMInternalBinder");
            client.updateOEMInternalBinder(mOemBinder);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
