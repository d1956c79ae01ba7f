/*
 * Binds to a plugin service in a named package, waits for its binder, and asks it over AIDL for a
 * socket, returning the raw file descriptor to the caller. One ServiceConnectionWaiter per package
 * is kept in a map, together with a count of launches. Repeated launches reuse one binding, and
 * shutdownServer unbinds only when that count drops to zero. Both public methods are synchronized
 * on the connector, so a launch that blocks waiting for the connection also holds up other
 * launches and shutdowns.
 */
package com.htc.vr.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.htc.vr.sdk.pluginkit.IVRDeviceConnector;

import java.util.HashMap;

public class DeviceConnector {
	
	private static final String TAG = "VRCORE";
	private final Context mContext;
	/**
	 * Keyed by package name; an entry is added only after a successful connection and removed when
	 * its count reaches zero.
	 */
	private HashMap<String, ServiceConnectionWaiter> mConnectionMap = new HashMap<>();
	
	private static class ServiceConnectionWaiter implements ServiceConnection {
		boolean mBound;
		IBinder mBinder;
		int mRefCount;

		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.i(TAG, "DeviceConnector.onServiceConnected: " + name.toString());
			synchronized (this) {
				mBound = true;
				mBinder = binder;
				notifyAll();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "DeviceConnector.onServiceDisconnected: " + name.toString());
			synchronized (this) {
				mBound = false;
				mBinder = null;
				notifyAll();
			}
		}

        /**
         * Blocks the caller until a connect or disconnect callback calls notifyAll, then reports
         * whether the service is bound; an interrupt returns false.
         */
        boolean waitConnected() {
			synchronized (this) {
				if (mBound) {
					return true;
				}
				try {
					wait();
				} catch (InterruptedException ex) {
					Log.e(TAG, "DeviceConnector.waitConnected: interrupted, ex=" + ex.toString());
					return false;
				}
				return mBound;
			}
		}
	}

	public DeviceConnector(Context context) {
		mContext = context;
	}

	private int callMakeSocketConnectionLocked(IBinder iBinder) {
	    IVRDeviceConnector connection = IVRDeviceConnector.Stub.asInterface(iBinder);
	    try {
			Log.d(TAG, "DeviceConnector: call IVRDeviceConnector makeSocketConnection");
	        ParcelFileDescriptor pfd = connection.makeSocketConnection();
			// detachFd passes ownership of the descriptor to the caller, who must close it; -1
			// means no socket was made.
			return ((pfd != null)? pfd.detachFd() : -1);
	    } catch(RemoteException ex) {
	        Log.e(TAG, "RemoteException", ex);
	    }
	    return -1;  // return invalid
	}

	public synchronized int launchServer(String sPkgName) {
		Log.i(TAG, "DeviceConnector.launchServer: " + sPkgName);
        ServiceConnectionWaiter con = mConnectionMap.get(sPkgName);
		if (con != null) {
            if (!con.waitConnected()) {
                return -1;  //Invalid fd
            }
            // Each successful launch adds one reference, and a matching shutdownServer call must
            // release it.
            con.mRefCount++;
            return callMakeSocketConnectionLocked(con.mBinder);
		}
        con = new ServiceConnectionWaiter();
		Intent intent = new Intent().setClassName(sPkgName, "com.htc.vr.sdk.pluginkit.WVRPluginkitService");
        boolean ret = mContext.bindService(intent, (ServiceConnection)con, Context.BIND_AUTO_CREATE);
        if (ret && con.waitConnected()) {
            con.mRefCount++;
            mConnectionMap.put(sPkgName, con);
            return callMakeSocketConnectionLocked(con.mBinder);
        }
        Log.e(TAG, "DeviceConnector: failed to launch server: " + sPkgName);
        // Undoes the bind attempt so that a failed launch leaves no binding behind.
        mContext.unbindService(con);
		return -1;  //Invalid fd
	}

	public synchronized void shutdownServer(String sPkgName) {
		Log.i(TAG, "DeviceConnector.shutdownServer: " + sPkgName);
        ServiceConnectionWaiter con = mConnectionMap.get(sPkgName);
		if (con != null) {
            if (--con.mRefCount <= 0) {
                mConnectionMap.remove(sPkgName);
                mContext.unbindService(con);
            }
        }
	}
}
