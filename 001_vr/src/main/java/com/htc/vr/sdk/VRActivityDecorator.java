/*
 * Connects an Android Activity to the VR runtime service and keeps that service in step with the
 * Activity's lifecycle. onCreate binds to the service by explicit package and class name. When the
 * connection arrives, onServiceConnected checks the API range and obtains the api1 interface. It
 * then registers mToken with a client-info Bundle, starts the server, and replays the start/stop
 * and focus state recorded so far. The lifecycle methods forward mActive and mFocused to the
 * service when it is connected, and only record them when it is not. Callbacks from the service
 * (through mToken) and from the OEM binder (through mCustomizedOEMClient) are posted to the UI
 * thread and delivered to the Listener. onDestroy stops the server, unregisters the client and
 * unbinds.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.htc.vr.R;
import com.htc.vr.core.IVRClient_api1;
import com.htc.vr.core.IVRService;
import com.htc.vr.core.IVRServiceExtension_api1;
import com.htc.vr.core.IVRService_api1;
import com.htc.vr.core.InteractionMode;
import com.htc.vr.sdk.frontend.ClientEnvironmentChecker;

import vive.wave.vr.oem.lib.IVRCustomizedOEMClient_api1;
import vive.wave.vr.oem.lib.IVRCustomizedOEMService_api1;

public class VRActivityDecorator {

    /**
     * Callback hooks with empty default bodies, so a subclass overrides only the events it needs;
     * the token and OEM callbacks invoke them on the UI thread via runOnUiThread.
     */
    public static class Listener {
        public void onServerReady(boolean hasExternalDisplay){};
        public void onFinishActivity(){};
        public void onRequestScreenshot(int type){}
    }

    private static final String TAG = "VRCORE Decorator";
    private IVRService_api1 mService;
    private static final String SERVICE_PACKAGE_NAME = "com.htc.vr.core.server";
    private static final String SERVICE_CLASS_NAME =
            "com.htc.vr.core.server.VRService";
    /**
     * The single service API level this client asks for; onServiceConnected gives up unless min <=
     * 1 <= max, e.g. a server reporting min=2, max=3 gets the error screen and the Activity
     * finishes.
     */
    private static final int USE_SERVICE_API = 1;
    /**
     * Starts as a no-op instance so callbacks never dereference null; setListener rejects null to
     * keep that true.
     */
    private Listener mListener = new Listener();

    /**
     * Stays null until the service calls updateOEMInternalBinder; every OEM call below logs and
     * skips while it is null.
     */
    IVRCustomizedOEMService_api1 mOEMInternalBinder = null; ///< OEM binder

    /**
     * Binder object identifying this client in every IVRService_api1 call; the server invokes
     * these methods on binder threads, so anything touching the Activity or listener is posted to
     * the UI thread.
     */
    private IVRClient_api1 mToken = new IVRClient_api1.Stub() {

        @Override
        public void finishActivity() throws RemoteException {
            Log.d(TAG, "IVRClient_api1::finishActivity");
            mOwner.runOnUiThread(new Runnable(){
                @Override public void run() {
                    mListener.onFinishActivity();
                    // With user validation enabled the listener alone decides what happens;
                    // otherwise the Activity is finished right after the listener has run.
                    if(!mEnableUserValidation) {
                        Log.i(TAG, "finish non VR Activity");
                        mOwner.finish();
                    }
                }
            });
        }

        @Override
        public void serverReady(final boolean hasExternalDisplay, final boolean dimScreen) {
            Log.d(TAG, "IVRClient_api1::serverReady");
            mOwner.runOnUiThread(new Runnable(){
                @Override public void run() {
                    // The dim flag is stored before the listener runs so onServerReady already
                    // sees the updated checker.
                    mEnvironmentChecker.setDimScreen(dimScreen);
                    mListener.onServerReady(hasExternalDisplay);
                }
            });
        }

        @Override
        public String getSDKVersion() throws RemoteException {
            final String version = "2.1.8";
            Log.d(TAG, "IVRClient_api1::getSDKVersion = " + version);
            return version;
        }

        @Override
        public InteractionMode getInteractionMode() throws RemoteException {
            Log.d(TAG, "IVRClient_api1::getInteractionMode");
            // The native layer reports the mode as an int, which intToEnum maps to the
            // InteractionMode enum.
            InteractionMode mode = InteractionMode.intToEnum(VRJniBridge.nativeGetInteractionMode());
            return mode;
        }

        @Override
        public void updateOEMInternalBinder(IBinder oemBinder) throws RemoteException {
            Log.d(TAG, "IVRClient_api1::updateOEMInternalBinder" +
                    ": oemBinder " + oemBinder);
            // Wraps the raw binder and registers immediately, so OEM screenshot requests reach
            // this client without waiting for the next onResume.
            mOEMInternalBinder =
                    IVRCustomizedOEMService_api1.Stub.asInterface(oemBinder);

            registerToOEM();
        }
    };
    /**
     * Lifecycle state is recorded even while mService is null, so onServiceConnected can replay it
     * when the connection completes later.
     */
    private boolean mActive = false;
    private boolean mFocused = false;
    protected final boolean mEnableUserValidation;
    protected final ClientEnvironmentChecker mEnvironmentChecker;
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                IBinder iservice) {
            Log.i(TAG, "onServiceConnected: " + mOwner.getApplicationContext().getPackageName());
            IVRService vrservice = IVRService.Stub.asInterface(iservice);
            try {
                int min = vrservice.getMinApiVersion();
                int max = vrservice.getMaxApiVersion();
                // Rejects the server when this client's level lies outside the server's [min, max]
                // range; nothing is registered in that case.
                if (USE_SERVICE_API < min
                        || USE_SERVICE_API > max) {
                    String msg = String.format(
                            "Api%d is not supported by the server: min=%d max=%d",
                            USE_SERVICE_API, min, max);
                    showMessageAndFinish(msg);
                    return;
                }
                IBinder ibinder = vrservice.getApi(USE_SERVICE_API);
                mService = IVRService_api1.Stub.asInterface(ibinder);
                Log.d(TAG,"VRActivityDecorator::onServiceConnected"
                        + ", call IVRService_api1 getApiVersion");
                String version = mService.getApiVersion();
                String thisVersion = "2.1.8";
                // A build-string mismatch is only logged as a warning; registration continues
                // regardless.
                if (!thisVersion.equals(version)) {
                    String msg = new StringBuilder()
                            .append(mOwner.getPackageName())
                            .append(" version is not compatible. client:")
                            .append(thisVersion)
                            .append(" server: ")
                            .append(version)
                            .toString();
                    Log.w(TAG, "RuntimeException: " + msg);
                }
                // Describes this client to the server: native SDK level, build string, whether
                // user validation is on, and the app's ApplicationInfo.
                Bundle clientInfo = new Bundle();
                clientInfo.putInt("APILevel", VRJniBridge.nativeGetWaveSDKVersion());
                clientInfo.putString("buildVersion", "2.1.8");
                clientInfo.putBoolean("validate", mEnableUserValidation);
                clientInfo.putParcelable("applicationInfo",
                        mOwner.getApplicationContext().getApplicationInfo());
                try {
                    // If the component lookup fails, the Bundle is sent without the activityInfo
                    // entry rather than aborting the connection.
                    ActivityInfo ai = mOwner.getApplicationContext()
                            .getPackageManager()
                            .getActivityInfo(
                                    mOwner.getComponentName(),
                                    0);
                    clientInfo.putParcelable("activityInfo", ai);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, e.toString());
                }

                Log.d(TAG,"VRActivityDecorator::onServiceConnected"
                        + ", call IVRService_api1 registerClient");
                // Order matters: the client is registered before startServer, and only then is the
                // current active/focus state pushed.
                mService.registerClient(mToken, clientInfo);


                Log.d(TAG,"VRActivityDecorator::onServiceConnected"
                        + ", call IVRService_api1 startServer");
                mService.startServer(mToken, mEnableUserValidation);


                // Catches the server up with lifecycle events that happened before the connection:
                // a started Activity resumes it, otherwise it is suspended.
                if (mActive) {
                    Log.d(TAG,
                            "VRActivityDecorator::onServiceConnected, call IVRService_api1 resumeServer");
                    mService.resumeServer(mToken);
                } else {
                    Log.d(TAG,
                            "VRActivityDecorator::onServiceConnected, call IVRService_api1 suspendServer");
                    mService.suspendServer(mToken);
                }

                Log.d(TAG, "VRActivityDecorator::onServiceConnected, call IVRService_api1 notifyClientFocusd");
                mService.notifyClientFocusd(mToken, mFocused);

                // Gives the native bridge a way to open its data channel through the service;
                // makeConnection returns null when the remote call fails.
                VRCoreBridge.setActions(new VRCoreBridge.Actions() {
                    @Override
                    public ParcelFileDescriptor makeConnection() {
                        try {
                            Log.d(TAG,
                                    "VRActivityDecorator::setActions"
                                            + ", callIVRService_api1 makeConnection");
                            return mService.makeConnection();
                        } catch (RemoteException e) {
                            Log.e(TAG, e.toString());
                        }
                        return null;
                    }
                });

            } catch (RemoteException e) {
                // A RemoteException at any step skips all remaining steps of the connection
                // sequence.
                Log.e(TAG, e.toString());
            }

        }

        // called when the IVRService is no longer connected.
        // notifies the listener to finish the current activity
        public void onServiceDisconnected(ComponentName className) {
            Log.w(TAG, mOwner.getApplicationContext().getPackageName() + "is disconnected with vr server");
            mService = null;
            Log.d(TAG,"VRActivityDecorator::onServiceDisconnected");
            mListener.onFinishActivity();
        }
    };
    protected final Activity mOwner;

    /**
     * Binder handed to the OEM service by registerToOEM; screenshot requests arrive here, and the
     * app answers them through sendScreenshot.
     */
    private IVRCustomizedOEMClient_api1 mCustomizedOEMClient = new IVRCustomizedOEMClient_api1.Stub() {
        @Override
        public void screenshot(int type) throws RemoteException {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::screenshot");
            // Copied into a final local so the posted Runnable can capture it.
            final int paramType = type;
            mOwner.runOnUiThread(new Runnable(){
                @Override public void run() {
                    mListener.onRequestScreenshot(paramType);
                }
            });
        }
    };

    /**
     * Same as the two-argument constructor with user validation turned off.
     */
    public VRActivityDecorator(Activity owner) {
        this(owner, false);
    }

    /**
     * The validation flag is fixed for the lifetime of the decorator and is sent to the server
     * both in clientInfo and in startServer.
     */
    public VRActivityDecorator(Activity owner, boolean enableUserValidation) {
        this.mOwner = owner;
        this.mEnableUserValidation = enableUserValidation;
        mEnvironmentChecker = new ClientEnvironmentChecker(owner);
    }

    /**
     * Shows the message in the error layout's left and right text views, each set only if it
     * exists, then finishes the Activity on the main looper after 5000 ms (five seconds).
     */
    private void showMessageAndFinish(String message) {
        Log.e(TAG, message);
        View view = LayoutInflater.from(mOwner).inflate(R.layout.error_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.left);
        if (tv != null) tv.setText(message);
        tv = (TextView) view.findViewById(R.id.right);
        if (tv != null) tv.setText(message);
        mOwner.setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            @Override public void run() {
                mOwner.finish();
            }}, 5000);
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.i("VR_VERSION", "(client) " + mOwner.getApplicationContext().getPackageName() + " reversion is " +  "2.1.8");
        // Explicit intent naming the runtime service's package and class, so only that service is
        // bound.
        Intent intent = new Intent().setClassName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME);
        Log.d(TAG,"VRActivityDecorator::Bind " + SERVICE_CLASS_NAME);
        // Binding is asynchronous: mService stays null until onServiceConnected runs, which is why
        // every lifecycle method checks it.
        boolean bound = mOwner.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!bound)  {
            showMessageAndFinish("Could not bind VRService");
        }

        // getRuntimeVersion yields 0 when the metadata is absent; an UnsatisfiedLinkError from the
        // native call is only logged, and creation continues.
        try {
            int maxWaveServerVersion = getRuntimeVersion(mOwner, SERVICE_PACKAGE_NAME);
            WvrBridge.nativeSetRuntimeVerion(maxWaveServerVersion);
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, e.getMessage());
        }
        VRCoreBridge.notifyActivityCreate(mOwner);
    }

    public void onStart() {
        // Set before the null check so a later connection resumes the server instead of suspending
        // it.
        mActive = true;
        try {
            if (mService != null) {
                Log.d(TAG,"VRActivityDecorator::onStart, call IVRService_api1 resumeServer");
                mService.resumeServer(mToken);
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
    }

    public void onResume() {
        VRCoreBridge.notifyActivityResume();
        // Recorded before the null check so onServiceConnected reports focus correctly if the
        // connection finishes later.
        mFocused = true;
        if (mService == null) {
            return;
        }

        try {
            Log.d(TAG, "VRActivityDecorator::onResume, call IVRService_api1 notifyClientFocusd");
            mService.notifyClientFocusd(mToken, true);
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }

        // Pairs with the unregisterClient call in onPause, so the OEM service holds this client
        // only while the Activity is resumed.
        registerToOEM();
    }

    public void onPause() {
        VRCoreBridge.notifyActivityPause();
        // Cleared before the null check for the same replay reason as in onResume.
        mFocused = false;
        if (mService == null) {
            return;
        }

        try {
            Log.d(TAG, "VRActivityDecorator::onPause, call IVRService_api1 notifyClientFocusd");
            mService.notifyClientFocusd(mToken, false);
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }

        // Undoes the registerToOEM done in onResume.
        if (null == mOEMInternalBinder) {
            Log.w(TAG, "Invalid OEM binder");
        } else {
            try {
                mOEMInternalBinder.unregisterClient();
                Log.d(TAG, "unregister from oem success");
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public void onStop() {
        // Cleared first so a connection that completes after this point suspends the server.
        mActive = false;
        try {
            if (mService != null) {
                mService.suspendServer(mToken);
                Log.d(TAG,"VRActivityDecorator::onStop, call IVRService_api1 suspendServer");
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The server is stopped before the client is unregistered, and unbindService runs whether or
     * not the connection ever completed.
     */
    public void onDestroy() {
        try {
            if (mService != null) {
                Log.d(TAG,"VRActivityDecorator::onDestroy, call IVRService_api1 stopServer");
                mService.stopServer(mToken);
                Log.d(TAG,"VRActivityDecorator::onDestroy, call IVRService_api1 unregisterClient");
                mService.unregisterClient(mToken);
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
        Log.d(TAG,"VRActivityDecorator::UNBIND " + SERVICE_CLASS_NAME);
        mOwner.unbindService(mConnection);
    }

    /**
     * Returns null when the service is not connected or the remote call fails, so callers must
     * handle a null value.
     */
    public String getConfigData(String key) {
        String ret = null;
        if (mService != null) {
            try {
                Log.d(TAG, "VRActivityDecorator::getConfigData, call IVRService_api1 getConfigData");
                ret = mService.getConfigData(key);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            Log.w(TAG, "There is no runtime server.");
        }
        return ret;
    }

    /**
     * Null is refused so mListener always stays callable.
     */
    public void setListener(Listener listener) {
        if(null==listener)throw new NullPointerException();
        this.mListener = listener;
    }

    /**
     * Reads the integer meta-data "maxWaveServerVersion" from the runtime package's manifest;
     * Bundle.getInt yields 0 when the key is missing or not an int, and any exception also leaves
     * the result at 0.
     */
    private int getRuntimeVersion(Context context, String packageName) {
        int maxWaveServerVersion = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (null != info.metaData) {
                // Every meta-data entry is logged as an int, purely for diagnostics.
                for (String key : info.metaData.keySet()) {
                    Log.d(TAG, key + ": " + info.metaData.getInt(key));
                }
                maxWaveServerVersion = info.metaData.getInt("maxWaveServerVersion");
            } else {
                Log.w(TAG, "Can't get application info from " + packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxWaveServerVersion;
    }

    /**
     * Reads mService directly, so it expects the service to be connected; returns null when the
     * extension API is unavailable or a remote call fails.
     */
    public AssetFileDescriptor getControllerModelFileDescriptor(int controllerID) {
        try {
            Log.d(TAG, "VRActivityDecorator::getControllerModelFileDescriptor"
                    + " call IVRService_api1 getExtension");
            IVRServiceExtension_api1 api = mService.getExtension();
            if (api == null) {
                Log.w(TAG, mOwner.getPackageName() + " can't get extension api to check server vrsion.");
                return null;
            }

            Log.d(TAG, "VRActivityDecorator::getControllerModelFileDescriptor"
                    + " call IVRServiceExtension_api1 getControllerModelFileDescriptor");
            return api.getControllerModelFileDescriptor(controllerID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by onResume and updateOEMInternalBinder; with no OEM binder yet it only logs.
     */
    private void registerToOEM() {
        if (null == mOEMInternalBinder) {
            Log.w(TAG, "Invalid OEM binder");
        } else {
            try {
                mOEMInternalBinder.registerClient(mCustomizedOEMClient);
                Log.d(TAG, "Register to oem success");
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Reply path for Listener.onRequestScreenshot: the app passes the captured Bitmap back to the
     * OEM service; the call does nothing but log when no OEM binder has been received.
     */
    public void sendScreenshot(Bitmap bmp) {
        if (null == mOEMInternalBinder) {
            Log.w(TAG, "Invalid OEM binder");
        } else {
            try {
                mOEMInternalBinder.setScreenshotBitmap(bmp);
                Log.d(TAG, "Send screenshot success");
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
