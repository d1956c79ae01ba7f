/*
 * Fetches a controller configuration string once from an external config service over a bound
 * connection. setContext must run before connectOEM; connectOEM starts the bind, and the
 * connection callback reads the value and unbinds straight away. getJsonRawData returns the stored
 * string only when OEMExist is set, otherwise an empty string.
 */
package com.htc.vr.unity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import vive.wave.vr.oem.lib.IVRConfigService;

public class OEMConfig {
    private static final String TAG = "OEMConfig";
    private static OEMConfig mInstance = null;
    /**
     * Static, shared by every instance and used by both the bind and the unbind.
     */
    private static Context mContext = null;

    private boolean OEMExist = false;
    private String controllerJson = "";
    public ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            IVRConfigService configService = IVRConfigService.Stub.asInterface(service);
            readControllerConfig(configService);
            // Set even when the read threw, in which case controllerJson keeps its earlier value,
            // initially empty.
            OEMExist = true;
            mContext.unbindService(serviceConn);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    private void readControllerConfig(IVRConfigService configService) {
        try {
            controllerJson = configService.getConfigValue("controller_property");
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
    }

    public OEMConfig() {
        Log.i(TAG, "constructor");
    }

    public void connectOEM() {
        Intent binding = new Intent();
        binding.setClassName("vive.wave.vr.oem" , "vive.wave.vr.oem.data.config.VRConfigService");
        // True here only means the bind started; until onServiceConnected runs, getJsonRawData
        // still returns the empty initial string.
        OEMExist = mContext.bindService(binding, serviceConn, Context.BIND_AUTO_CREATE);
    }

    public static OEMConfig getInstance() {
        if (mInstance == null) {
            mInstance = new OEMConfig();
        }
        return mInstance;
    }

    public  void setContext(Context ctx) {
        mContext = ctx;
    }

    public String getJsonRawData() {
        String ret = "";
        if (OEMExist) {
            ret = controllerJson;
        }
        return ret;
    }
}
