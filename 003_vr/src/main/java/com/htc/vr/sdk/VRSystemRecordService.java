/*
 * Bridges an activity to a system OEM binder service so that privileged callers can ask for
 * screenshots, screen recording and streaming of the VR view. Lifecycle callbacks register and
 * unregister an IVRCustomizedOEMClient_api1 stub with the service, and the installed server
 * package's version code picks which register call is used. Incoming binder calls are checked
 * against the caller's system flag or platform signature. They are then posted to the UI thread,
 * which drives the native virtual-display functions in VRPlatform and keeps the display id and
 * stream parameters. Client pause and ready triggers tear down the virtual display and add it
 * again from those saved parameters.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import vive.wave.vr.oem.lib.IVRCustomizedOEMClient_api1;
import vive.wave.vr.oem.lib.IVRCustomizedOEMService_api1;

public class VRSystemRecordService extends VRBaseServiceConnector {
    private static final String TAG = VRSystemRecordService.class.getSimpleName();
    /**
     * Bit flags for the types argument of startStreaming and setTypes; only the recording bit
     * affects the native option, see convertTypeToOption.
     */
    private static final int OEM_TYPE_RECORDING = 1;
    private static final int OEM_TYPE_MIRACAST = 1 << 1;
    private static final int OEM_TYPE_STREAMING = 1 << 2;

    private static final String SERVICE_PACKAGE_NAME = "com.htc.vr.core.server";
    /**
     * Thresholds compared with mServerVerCode: at or above the first, the locked register and
     * unregister calls are used; at or above the second, registration also sends a data bundle.
     */
    private static final int OEM_TARGET_VERSION_2 = 3000003;
    private static final int OEM_TARGET_VERSION_STREAM = 3001094;

    /**
     * Parameters of the current or pending virtual display, kept so onClientReady can add it again
     * after a client pause; a mDisplayId of -1 means no display is active.
     */
    private Surface mSurface = null;
    private int mViewType = -1;
    private int mDisplayId = -1;
    private int mOption = -1;
    private int mFps = -1;
    /**
     * Set when a display must be added once the client is ready, either because one was active at
     * pause or because a start arrived while the client was not ready.
     */
    private boolean mNeedRecover = false;
    private boolean mIsClientReady = false;
    /**
     * Read on each registration attempt; it stays 0 if the server package has never been found,
     * which selects the oldest register call.
     */
    private int mServerVerCode = 0;
    /**
     * View type from the app manifest that overrides the one callers pass; -1 means the manifest
     * gave none.
     */
    private int mPreferViewType = -1;
    private boolean mIsSecure = false;

    /**
     * Replaced by onOemBinderChanged; null until a binder arrives and again after it dies.
     */
    private IVRCustomizedOEMService_api1 mOEMInternalBinder = null;
    private boolean isOemBinderDie = false;

    public VRSystemRecordService(VRActivityDecorator decorator) {
        mDecorator = decorator;
    }

    @Override
    public void onCreate(Activity owner, Bundle savedInstanceState) {
        // Every other path uses mOwner to post to the UI thread or reach the PackageManager, so it
        // must be set here first.
        mOwner = owner;
    }

    /**
     * Only stored; the value reaches the service in the data bundle the next time registerToOEM
     * uses the newest registration call.
     */
    public void onUpdateSecure(boolean secure) {
        Log.d(TAG, "onUpdateSecure " + secure);
        mIsSecure = secure;
    }

    @Override
    public void onVRActivityResume() {
        // Registration also runs after environment verification; the bound2oem guard in
        // registerToOEM turns whichever call comes second into a no-op.
        registerToOEM();
    }

    @Override
    public void onVRActivityPause() {
        if (mOEMInternalBinder == null) {
            Log.w(TAG, "Invalid OEM binder");
            return;
        }

        try {
            // Unregisters with the call that matches the one used at registration, since the same
            // version threshold chooses both.
            if (mServerVerCode >= OEM_TARGET_VERSION_2) {
                mOEMInternalBinder.unregisterClientLocked(mCustomizedOEMClient);
                Log.d(TAG, "unregisterLocked from oem success");
            } else {
                mOEMInternalBinder.unregisterClient();
                Log.d(TAG, "unregister from oem success");
            }
            // Reached only when the remote call returns normally; it clears bound2oem and removes
            // any active display.
            onUnregisterOem();
        } catch (RemoteException e) {
            Log.e(TAG, "" + e);
        }
    }

    @Override
    public void onVrEnvironmentVerifyCompleted(boolean hasExternalDisplay) {
        registerToOEM();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }


    @Override
    public void triggerClientReady() {
        Log.d(TAG, "triggerClientReady");
        // Posted to the UI thread so the ready flag and recovery change stream state on the same
        // thread as every other change to it.
        mOwner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onClientReady();
            }
        });
    }


    /**
     * Marks the client ready and, if a display was active at pause or a start was postponed,
     * removes any old display and adds it again with the saved surface, view type, option and fps.
     */
    private void onClientReady() {
        mIsClientReady = true;
        if (! mNeedRecover)
            return;

        mNeedRecover = false;

        Log.d(TAG, "recover previous record");

        // The id kept from before the pause is still set; the display is removed first so its id
        // is not overwritten while it is still added.
        if (mDisplayId >= 0) {
            VRPlatform.nativeVirtualDisplayRemove(mDisplayId);
            mDisplayId = -1;
        }

        startRecordNative();
    }


    public void triggerClientPause() {
        mOwner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onClientPause();
            }
        });
    }


    /**
     * Does not remove the display; it only records whether one was active so onClientReady knows
     * to rebuild it. Example: a display id of 3 at pause sets mNeedRecover to true.
     */
    private void onClientPause() {
        mIsClientReady = false;
        Log.d(TAG, "onClientPause");

        if (mDisplayId < 0) {
            mNeedRecover = false;
        } else {
            mNeedRecover = true;
        }
    }


    /**
     * Returns false only when a display is already active; otherwise it stores the parameters,
     * posts the native add and returns true, even if that add is later postponed or fails.
     */
    private boolean startStream(Surface surface, int viewType, int fps, int types) {
        Log.d(TAG, "startStream");

        if (mDisplayId >= 0) {
            Log.d(TAG, "already in system stream state");
            return false;
        }

        mSurface = surface;
        mViewType = viewType;
        mOption = convertTypeToOption(types);
        mFps = fps;
        mOwner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startRecordNative();
            }
        });

        return true;
    }

    /**
     * When the client is not ready, mNeedRecover makes onClientReady do this add later with the
     * parameters already stored.
     */
    private void startRecordNative() {
        if (! mIsClientReady) {
            Log.d(TAG, "postpone. client is not ready");
            mNeedRecover = true;
            return;
        }


        mDisplayId = VRPlatform.nativeVirtualDisplayAdd(mSurface, mViewType, mOption, mFps);
        // A negative id from the native add clears the surface and view type, leaving the
        // no-display state so a later start is accepted.
        if (mDisplayId < 0) {
            Log.e(TAG, "fail to system stream");
            mSurface = null;
            mDisplayId = -1;
            mViewType = -1;
        }
    }


    /**
     * No-op when no display is active; otherwise it removes the display and clears the saved
     * surface and view type.
     */
    private void stopStream() {
        Log.d(TAG, "stopStream");
        if (mDisplayId < 0) {
            Log.d(TAG, "not in system stream state");
            return;
        }

        VRPlatform.nativeVirtualDisplayRemove(mDisplayId);
        mSurface = null;
        mDisplayId = -1;
        mViewType = -1;
    }


    /**
     * Passes the converted option and fps to the native config call as given, including -1 for
     * whichever value the caller left out, but saves each only when positive, so recovery keeps
     * the last real setting. Example: setFrameRate(60) configures option -1 and fps 60, and stores
     * mFps 60.
     */
    private void changeParams(int fps, int types) {
        Log.d(TAG, "changeParams");
        if (mDisplayId < 0) {
            Log.d(TAG, "not in system stream state");
            return;
        }

        int option = convertTypeToOption(types);
        // An option of 0, from types without the recording bit, is sent to native but not saved,
        // so recovery keeps the previous option.
        if (option > 0)
            mOption = option;

        if (fps > 0)
            mFps = fps;

        VRPlatform.nativeVirtualDisplayConfig(mDisplayId, option, fps);
    }

    /**
     * Negative types means no change and returns -1; otherwise only the recording bit counts.
     * Example: types 5 (recording plus streaming) gives 1, and types 2 (miracast only) gives 0.
     */
    private int convertTypeToOption(int types) {
        if (types < 0)
            return -1;

        int option = 0;
        if ((types & OEM_TYPE_RECORDING) == OEM_TYPE_RECORDING) {
            option |= 1;
        }

        return option;
    }


    public void onOemBinderChanged(IBinder binder) {
        Log.d(TAG, "onOemBinderChanged");
        // Only a change from a live binder to null counts as a death; the unregister is posted so
        // bound2oem is cleared and any display removed on the UI thread.
        if (binder == null && mOEMInternalBinder != null) {
            Log.w(TAG, "handle oem binder die");
            isOemBinderDie = true;

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUnregisterOem();
                }
            });
        }

        // asInterface of null yields null, so after a death mOEMInternalBinder is null and every
        // outgoing call returns early.
        mOEMInternalBinder = IVRCustomizedOEMService_api1.Stub.asInterface(binder);
        // Re-registration here happens only after a death; a first binder is registered by the
        // next resume or environment verification instead.
        if (isOemBinderDie && mOEMInternalBinder != null) {
            isOemBinderDie = false;

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    registerToOEM();
                }
            });

        }
    }

    /**
     * True after a register call returns normally, and false again after an unregister or binder
     * death.
     */
    private boolean bound2oem=false;
    private void registerToOEM() {
        if (mOEMInternalBinder == null) {
            Log.w(TAG, "Invalid OEM binder");
            return;
        }

        if (bound2oem) {
            Log.w(TAG, "already bound to oem");
            return;
        }

        try {
            // On NameNotFoundException the previous value is kept, which is 0 on the first
            // attempt.
            PackageInfo pi = mOwner.getPackageManager().getPackageInfo(SERVICE_PACKAGE_NAME, 0);
            mServerVerCode = pi.versionCode;
            Log.d(TAG, "service version " + mServerVerCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "" + e);
        }

        try {
            if ( mServerVerCode >= OEM_TARGET_VERSION_STREAM ) {

                try {
                    ApplicationInfo ai = null;
                    // Any failure here, including a null metaData bundle, is caught below and
                    // leaves mPreferViewType as it was.
                    ai = mOwner.getPackageManager().getApplicationInfo(mOwner.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    int perferViewType = bundle.getInt("projectVrScreenView",-1);
                    // convert to view type request to system server
                    if(perferViewType == 2){
                        // Manifest value 2 maps to view type 0 and 1 maps to 1; any other value,
                        // including the default -1, leaves mPreferViewType unchanged.
                        mPreferViewType=0;
                    }else if(perferViewType ==1){
                        mPreferViewType=1;
                    }
                    Log.i(TAG, "projectVrScreenView = "+perferViewType );
                } catch (Exception p) {
                    Log.e(TAG, "Exception when read 'projectVrScreenView' meta-data from AndroidManifest.xml" );
                }
                // The bundle carries the preferred view type, -1 when none was set, and the secure
                // flag from onUpdateSecure.
                Bundle data = new Bundle();
                data.putInt("preferScreenView", mPreferViewType);
                data.putBoolean("isSecure",mIsSecure);
                mOEMInternalBinder.registerClientDataLocked(mCustomizedOEMClient, data);
                Log.d(TAG, "RegisterLocked with bundle to oem success");
            } else if (mServerVerCode >= OEM_TARGET_VERSION_2) {
                mOEMInternalBinder.registerClientLocked(mCustomizedOEMClient);
                Log.d(TAG, "RegisterLocked to oem success");
            } else {
                mOEMInternalBinder.registerClient(mCustomizedOEMClient);
                Log.d(TAG, "Register to oem success");
            }

            bound2oem = true;
        } catch (RemoteException e) {
            Log.e(TAG, "" + e);
        }

    }


    /**
     * Runs after an explicit unregister or a binder death; it releases the guard so a later
     * registerToOEM goes through, and removes any active display.
     */
    private void onUnregisterOem() {
        bound2oem = false;
        stopStream();
    }


    /**
     * Called with null from the screenshot failure path below.
     */
    public void sendScreenshot(Bitmap bmp) {
        if (mOEMInternalBinder == null) {
            Log.w(TAG, "Invalid OEM binder");
            return;
        }

        try {
            mOEMInternalBinder.setScreenshotBitmap(bmp);
            Log.d(TAG, "Send screenshot success");
        } catch (RemoteException e) {
            Log.e(TAG, "" + e);
        }
    }


    /**
     * Binder stub registered with the service. Its methods run on binder threads, so each one
     * checks the caller, posts its work to the UI thread and returns before that work runs.
     */
    private IVRCustomizedOEMClient_api1 mCustomizedOEMClient = new IVRCustomizedOEMClient_api1.Stub() {
        @Override
        public void screenshot(int viewType) {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::screenshot");

            if (! checkAccessRight()) {
                Log.d(TAG, "caller " + Binder.getCallingUid() + " is not allow to access screenshot");
                return;
            }

            final int paramViewType = viewType;
            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the asynchronous capture cannot start, a null screenshot is sent from a
                    // new thread so the remote call is not made on the UI thread.
                    boolean result = VRPlatform.nativeTakeScreenshotAsync(0, paramViewType);
                    if (! result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendScreenshot(null);
                            }
                        }).start();
                    }
                }
            });
        }

        @Override
        public boolean startScreenRecord(final Surface surface, int viewType) {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::startScreenRecord");

            if (! checkAccessRight()) {
                Log.d(TAG, "caller " + Binder.getCallingUid() + " is not allow to access screen record");
                return false;
            }

            final int paramViewType = (mPreferViewType!=-1)?mPreferViewType:viewType;  // when mPreferViewTye is already specified on manifest, always use applicationSpecific viewType

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Recording uses a fixed 30 fps and the recording type, which converts to
                    // option 1.
                    startStream(surface, paramViewType, 30, OEM_TYPE_RECORDING);
                }
            });

            // True means only that the caller passed the check and the start was posted;
            // startStream may still refuse it or fail.
            return true;
        }

        @Override
        public boolean stopScreenRecord() {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::stopScreenRecord");

            if (! checkAccessRight()) {
                Log.d(TAG, "caller " + Binder.getCallingUid() + " is not allow to access screen record");
                return false;
            }

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopStream();
                }
            });

            return true;
        }

        @Override
        public boolean startStreaming(final Surface surface, int viewType, final int fps, final int types) {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::startStreaming");

            if (! checkAccessRight()) {
                Log.d(TAG, "caller " + Binder.getCallingUid() + " is not allow to access screen streaming");
                return false;
            }

            final int paramViewType = (mPreferViewType!=-1)?mPreferViewType:viewType;  // when mPreferViewTye is already specified on manifest, always use applicationSpecific viewType

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startStream(surface, paramViewType, fps, types);
                }
            });

            return true;
        }

        @Override
        public void setTypes(final int types) {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::setTypes");

            if (! checkAccessRight()) {
                Log.d(TAG, "caller " + Binder.getCallingUid() + " is not allow to access screen streaming");
                return;
            }

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An fps of -1 leaves the saved frame rate unchanged in changeParams.
                    changeParams(-1, types);
                }
            });
        }

        @Override
        public void setFrameRate(final int fps) {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::setFrameRate");

            if (! checkAccessRight()) {
                Log.d(TAG, "caller " + Binder.getCallingUid() + " is not allow to access screen streaming");
                return;
            }

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Types of -1 converts to option -1, leaving the saved option unchanged.
                    changeParams(fps, -1);
                }
            });
        }

        @Override
        public boolean stopStreaming() {
            Log.d(TAG, "IVRCustomizedOEMClient_api1::stopStreaming");

            if (! checkAccessRight()) {
                Log.d(TAG, "caller " + Binder.getCallingUid() + " is not allow to access screen streaming");
                return false;
            }

            mOwner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopStream();
                }
            });

            return true;
        }

        // Resolves the calling uid to a name and allows the call if that package is a system app
        // or shares the signature of the platform package "android"; 0 is
        // PackageManager.SIGNATURE_MATCH.
        private boolean checkAccessRight() {
            PackageManager pm = mOwner.getApplicationContext().getPackageManager();
            String callingApp = pm.getNameForUid(Binder.getCallingUid());

            boolean allowAccess = isSystemApp(callingApp);
            if (! allowAccess)
                allowAccess = (pm.checkSignatures("android", callingApp) == 0);

            return allowAccess;
        }
    };


    /**
     * Returns false for a null name or unreadable application info; otherwise it tests
     * FLAG_SYSTEM, whose value is 1, so the comparison holds exactly when that bit is set.
     */
    private boolean isSystemApp(String packageName) {
        if (packageName == null)
            return false;

        ApplicationInfo appInfo = null;
        try {
            appInfo = mOwner.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "" + e);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (appInfo == null)
            return false;

        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
            Log.d(TAG, "package " + packageName + " is installed as system app");
            return true;
        }

        return false;

    }


}
