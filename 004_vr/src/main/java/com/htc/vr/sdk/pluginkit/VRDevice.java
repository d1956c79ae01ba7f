/*
 * Base class for a device plugin: subclasses provide the stub, configuration and attribute values.
 * The final methods route lifecycle, connection, attribute updates and error state through that
 * stub. init must run before the stub-backed calls: it binds the owning service and creates the
 * stub once. Later calls reach the stub through getStub, which logs a warning and returns null
 * when it is missing, so those calls do nothing or return false or 0.
 */
package com.htc.vr.sdk.pluginkit;

import android.util.Log;

import com.htc.vr.core.nano.DeviceConfigure;

public abstract class VRDevice {

	public static class Config {
		public String modelNumber;
		public String hardwareRevision;
		public String firmwareVersion;
		public String manufacturerName;
		public String trackingSystemName;
		public int engineeringIdParamType;
		public boolean deviceProvidesBatteryStatus;
	}

	VRDeviceService mService;
	VRDeviceStub mStub;
	boolean isConnected = false;

	abstract VRDeviceStub newStub();

	public abstract Config setupConfig();

	abstract void getConfigure(DeviceConfigure outConfigure);

	public void onStart() {
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Attribute getters report result 7 through error and return a sentinel (false, -1 or null)
	 * unless a subclass overrides them.
	 */
	public boolean getBoolean(final int attr, AttributeError error) {
		error.setResult(7);
		return false;
	}

	public float getFloat(final int attr, AttributeError error) {
		error.setResult(7);
		return -1.0f;
	}

	public int getInt(final int attr, AttributeError error) {
		error.setResult(7);
		return -1;
	}

	public long getLong(final int attr, AttributeError error) {
		error.setResult(7);
		return -1L;
	}

	public String getString(final int attr, AttributeError error) {
		error.setResult(7);
		return null;
	}

	public float[][] getMatrix(final int attrId, AttributeError error) {
		error.setResult(7);
		return null;
	}

	public void setParameters(final String name) {

	}

	public String getParameters(final String name) {
		return null;
	}

	/**
	 * Class name plus hex identity hash, so two instances of one class get different names in
	 * logs.
	 */
	final String getDeviceName() {
		return getClass().getName() + "_" + Integer.toHexString(this.hashCode());
	}

	/**
	 * Only the first call takes effect: once a stub exists the first service is kept, and a
	 * different service is only logged.
	 */
	final synchronized void init(VRDeviceService service) {
		if (mStub != null) {
			if (mService != null && mService != service) {
				Logger.Warning(getDeviceName() + " mService != service "
					+ "VRDeviceService @" + Integer.toHexString(mService.hashCode())
					+ "!= @" + Integer.toHexString(service.hashCode()));
			}
			return;
		}
		mService = service;
		mStub = newStub();
	}

	final VRDeviceService getService() {
		return mService;
	}

	final VRDeviceStub getStub() {
		if (mStub == null) {
			Logger.Warning(getDeviceName() + " mStub is " + mStub);
			Logger.Log(Log.DEBUG);
		}
		return mStub;
	}

	final void start() {
		if (getStub() != null) {
			mStub.start();
		}
	}

	final void stop() {
		if (getStub() != null) {
			mStub.stop();
		}

		// Stopping also cancels the service's volume module, even when there is no stub.
		if (mService != null) {
			mService.mDecorator.mVolumeModule.Cancel();
		}
	}

	/**
	 * Clears the connected flag and stops the stub. connect sets the flag again and asks the
	 * service to connect, but does not start the stub itself.
	 */
	public final void disconnect() {
		isConnected = false;
		Logger.Log("DISCONNECT");
		stop();
	}

	public final void connect() {
		isConnected = true;
		Logger.Log("CONNECT");
		if (mService != null) {
			mService.connect();
		}
	}

	public final void updateAttribute(int attrId) {
		if (getStub() != null) {
			mStub.NotifyPropertiesChanged(attrId);
		}
	}

	public final void resetConfigure() {
		if (getStub() != null) {
			mStub.resetConfigure();
		}
	}

	/**
	 * Device set corresponding device error according to incoming error status.
	 *
	 * @param error : Device error state.
	 */
	public final void setDeviceErrorStatus(long error) {
		// Only single values are recognized, in on/off pairs: 1/2 for type 1, 4/8 for type 2,
		// 16/32 for type 3, 64/128 for type 4, and 256/512 for type 5. A combined value such as 3
		// is only logged.
		if (1L == error) {
			setErrorState(1, true);
		} else if (2L == error) {
			setErrorState(1, false);
		} else if (4L == error) {
			setErrorState(2, true);
		} else if (8L == error) {
			setErrorState(2, false);
		} else if (256L == error) {
			setErrorState(5, true);
		} else if (512L == error) {
			setErrorState(5, false);
		} else if (16L == error) {
			setErrorState(3, true);
		} else if (32L == error) {
			setErrorState(3, false);
		} else if (64L == error) {
			setErrorState(4, true);
		} else if (128L == error) {
			setErrorState(4, false);
		} else {
			Logger.Warning("Not support DeviceErrorStatus: " + error);
		}
	}

	public final boolean setErrorState(int errorType, boolean on) {
		if (getStub() != null) {
			return mStub.setErrorState(errorType, on);
		}
		return false;
	}

	public final long getErrorStatus() {
		if (getStub() != null) {
			return mStub.getErrorStatus();
		}
		return 0;
	}
}
