/*
 * Android service whose binder hands clients a socket file descriptor from NativeDeviceServer, and
 * which stops itself at once when started with the first-launch action.
 */
package com.htc.vr.sdk.pluginkit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

public class WVRPluginkitService extends Service {

	private static final String TAG = "VRCORE";
	/**
	 * Every bind returns this one stub, so all clients share it.
	 */
	private IVRDeviceConnector mBinder = new IVRDeviceConnector.Stub() {


        @Override
        public ParcelFileDescriptor makeSocketConnection() throws RemoteException {
            Log.d(TAG,"WVRPluginkitService.makeSocketConnection");
            Logger.Log(9, "[BC] WVRPluginkitService::makeSocketConnection");
            return NativeDeviceServer.makeSocketConnection();
        }
	};

	public WVRPluginkitService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder.asBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.Log("startId: " + startId + " Intent: " + intent);
		if(intent != null){
			String action = intent.getAction();
			// Only this action stops the service; other actions and null intents leave it running.
			if("vrcore.pluginkit.action.ACTION_FIRST_LAUNCH".equals(action)){
				Logger.Log("vrcore.pluginkit.action.ACTION_FIRST_LAUNCH" + " stopSelf.");
		        stopSelf();
			}
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// new start intents are pending.
		return Service.START_NOT_STICKY;
	}


}
