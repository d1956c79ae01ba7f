/*
 * Bound Android service that hands out a versioned display property API. Clients first ask for the
 * supported version range, which is only 1, and then call getApi for a binder. getApi checks that
 * the caller's UID maps to a name in a fixed allow list. The API object is created in onCreate,
 * which Android runs before onBind.
 */
package com.htc.vr.sdk.pluginkit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class DisplayPropertyService extends Service {

    private static final String TAG = "DisplayPropertyService";

    private DisplayPropertyService_api1 mServiceApi1;

    /**
     * Names compared against PackageManager.getNameForUid of the binder caller.
     */
    private final Set<String> mWhiteList;

    public DisplayPropertyService () {
        mWhiteList = new HashSet<>();
        mWhiteList.add("com.htc.vr.tools.ViewerProfileSelector");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mServiceApi1 = new DisplayPropertyService_api1(this);
    }

    private final IDisplayPropertyService.Stub mBinder = new IDisplayPropertyService.Stub() {
        @Override
        public int getMinApiVersion() throws RemoteException {
            return 1;
        }

        @Override
        public int getMaxApiVersion() throws RemoteException {
            return 1;
        }

        @Override
        public IBinder getApi(int version) throws RemoteException {

            // The calling UID is read inside the binder call, so it identifies the remote client
            // and not this service.
            String caller = getPackageManager().getNameForUid(Binder.getCallingUid());
            Log.d(TAG, "caller: " + caller);

            if (!mWhiteList.contains(caller)) {
                return null;
            }

            // Callers that pass the check get the API object only for version 1. Any other version
            // returns null.
            switch (version) {
                case 1:
                    return mServiceApi1;
            }

            return null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
