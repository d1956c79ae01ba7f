/*
 * Wraps the Android VR platform calls an activity needs: VR mode with a listener service,
 * sustained performance mode, the VR thread and exclusive cores. Each of these returns false, or
 * an empty array, below the API level it needs instead of throwing. The constructor takes a
 * context that must be an Activity, starts the native performance manager and reads configuration
 * from the decorator: two JSON flags and a hint string split on "&&". Those values are used only
 * by setVrModeEnable, which can show a dialog when the listener component is refused but its
 * package is installed.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VRVrModeService {
    private final String TAG = "VRVrModeService";
    private Context mContext = null;
    private Activity mActivity = null;
    /**
     * Stays false unless the wavevr_service JSON sets it; it gates the dialog in setVrModeEnable.
     */
    private boolean mShowEnableNofity = false;
    /**
     * When true, the OK button opens the VR listener settings; when false, the dialog message is
     * replaced by navigate_to_vrhelper_context.
     */
    private boolean mNavigateToVRhelper = false;
    /**
     * Changed only by a successful setVrModeEnabled call, so a failed call keeps the previous
     * value.
     */
    private boolean mAndroidVRModeEnabled = false;
    /**
     * These three texts stay empty unless the hint string parses; they fill the dialog title, the
     * message and the alternate message.
     */
    private String enableWaveVRServiceTextHintTitle = "";
    private String enableWaveVRServiceTextHintContent = "";
    private String navigate_to_vrhelper_context = "";

    private native boolean nativeInitVRPerformanceManager();
    public VRVrModeService(Context context, VRActivityDecorator decorator) {
        mContext = context;
        // The cast throws ClassCastException if the context is not an Activity.
        mActivity = (Activity)mContext;
        //Init native performance manager
        nativeInitVRPerformanceManager();
        //VrModeService parser
        if (decorator != null ) {
            Log.i(TAG, "setVrModeServiceAttribute");
            setVrModeServiceAttribute(decorator);
        }
        else {
            Log.e(TAG, "decorator in NULL");
        }
    }

    private void setVrModeServiceAttribute(VRActivityDecorator decorator) {
        try {
            // Parser wavevr service config
            String wavevr_service_config = decorator.getConfigData("wavevr_service");
            Log.d(TAG, "wavevr_service_config = " + wavevr_service_config);
            // A null or empty config leaves both flags false.
            if (wavevr_service_config != null && !wavevr_service_config.isEmpty()) {//check config isn't empty
                try{
                    JSONObject root = new JSONObject(wavevr_service_config);
                    // show_enable_notify
                    mShowEnableNofity = root.getBoolean("show_enable_notify");
                    Log.d(TAG, "wavevr_service_config : show_enable_notify = " + mShowEnableNofity);
                    // navigate_to_VR_helper
                    mNavigateToVRhelper = root.getBoolean("navigate_to_VR_helper");
                    Log.d(TAG, "wavevr_service_config : navigate_to_VR_helper = " + mNavigateToVRhelper);
                }
                catch(JSONException e) {
                    Log.e(TAG, "Parsing wavevr_service_config error : "+ e);
                }
                catch(Exception e) {
                    Log.e(TAG, "Parsing wavevr_service_config error :"+ e);
                }
            }
            else {
                Log.e(TAG, "wavevr_service_config is empty.");
            }


            // Parser enable wavevr service notification
            String enableWaveVRServiceTextHint = "";
            enableWaveVRServiceTextHint = decorator.getConfigData("enableWaveVRServiceTextHint");
            // A null result throws NullPointerException here, which the outer catch logs, leaving
            // the three texts empty.
            if (!enableWaveVRServiceTextHint.isEmpty()) {
                // Example: "Title&&Body&&Alt" gives title "Title", content "Body" and alternate
                // "Alt". With only two parts, index 2 throws and the outer catch logs it after
                // title and content are already set.
                enableWaveVRServiceTextHintTitle  = enableWaveVRServiceTextHint.split("&&")[0];
                enableWaveVRServiceTextHintContent = enableWaveVRServiceTextHint.split("&&")[1];
                navigate_to_vrhelper_context = enableWaveVRServiceTextHint.split("&&")[2];
            }
            else {
                Log.e(TAG, "Can't find enableWaveVRServiceTextHint");
            }
        } 
        catch (Exception e) {
            Log.e(TAG, "SetVrModeServiceAttribute fail : " + e);
        }
    }

    public boolean isVrModeEnabled() {
        return mAndroidVRModeEnabled;
    }

    public boolean setVrModeEnable(boolean enable) {
        if (Build.VERSION.SDK_INT < 24) {
            Log.e(TAG, "Failed to set VR mode: " + "setVrModeEnabled are not support Android SDK API level < 24 : " + Build.VERSION.SDK_INT);
            return false;
        }
        String htcServicePackage = "com.htc.vr.core.server";
        String htcServiceClass = "com.htc.vr.core.server.VRListenerService";
        // Without FEATURE_VR_MODE the platform call is not attempted.
        if (! mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VR_MODE)) {
            Log.w(TAG, "Failed to set VR mode: This platform don't support android vr");
            return false;
        }

        ComponentName htcComponentName = new ComponentName(htcServicePackage, htcServiceClass);
        try {
            // setVrModeEnabled throws NameNotFoundException when the component is not installed or
            // not enabled as a VR listener; the catch below separates these cases by looking for
            // the package.
            mActivity.setVrModeEnabled(enable, htcComponentName);
            if (enable) 
                mAndroidVRModeEnabled = true;
            else
                mAndroidVRModeEnabled = false;
            Log.d(TAG, "SetVrModeEnabled success :" + enable);
            return true;
        } 
        catch (PackageManager.NameNotFoundException e) {
            // Scans installed packages for the service package; if it is present, the failure is
            // treated as a listener that is not enabled, and the dialog may be shown.
            List<ApplicationInfo> installed = mContext.getPackageManager().getInstalledApplications(0);
            boolean isInstalled = false;
            for (ApplicationInfo app : installed) {
                if (app.packageName.equals(htcServicePackage)) {
                    isInstalled = true;
                    break;
                }
            }
            if (isInstalled) {
                // pop up notification
                if (mShowEnableNofity) {
                    // OK opens the VR listener settings only when mNavigateToVRhelper is set;
                    // Cancel finishes the activity.
                    AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog))
                            .setTitle(enableWaveVRServiceTextHintTitle)
                            .setMessage(enableWaveVRServiceTextHintContent)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // jump to VR helper services
                                    if (mNavigateToVRhelper) {
                                        Log.d(TAG, "Navigate to VR helper services");
                                        mActivity.startActivity(new Intent(android.provider.Settings.ACTION_VR_LISTENER_SETTINGS));
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d(TAG,"Canceled, force close activity from VRVrModeService.");
                                    mActivity.finish();
                                }
                            })
                            .create();
                    // Touching outside and pressing back are both disabled, so the user must press
                    // OK or Cancel.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    // Runs after create() and before show(), replacing the content text when
                    // navigation is off.
                    if (!mNavigateToVRhelper)
                        dialog.setMessage(navigate_to_vrhelper_context);
                    dialog.show();
                    // Looked up after show(), once the dialog's views exist, to set the message
                    // text size to 16.
                    TextView textView = (TextView)dialog.findViewById(android.R.id.message);
                    textView.setTextSize(16);
                }
                Log.d(TAG, "VrModeEnable failed. To have a better VR experience, suggest to enable WaveVR service in VR helper services");
                // Returns false at once; the buttons act later, when pressed.
                return false;
            }
            Log.e(TAG, "Can't find any VRListenerService");
            return false;
        } 
        catch (UnsupportedOperationException throwable1) {
            String throwable = String.valueOf(throwable1);
            Log.e(TAG, "Failed to set VR mode: " + throwable);
            return false;
        }
        catch (Exception e) {
            Log.e(TAG,"Failed to set VR mode:" + e.getMessage());
            return false;
        }
    }

    public boolean setSustainedPerformanceMode(boolean enable) {
        //Set Sustained Performance mode
        if (Build.VERSION.SDK_INT < 24) {
            Log.d(TAG,"setSustainedPerformanceMode are not support Android SDK API level < 24 : " + Build.VERSION.SDK_INT);
            return false;
        }
        PowerManager powerManager;
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Returns false when the device reports no sustained performance support, before the
        // window is touched.
        if (!powerManager.isSustainedPerformanceModeSupported()) {
            Log.d(TAG, "Sustained performance mode is not supported on this device.");
            return false;
        }
        Window window;
        // Assigns and tests the window in one step; an activity without a window gives false.
        if ((window = mActivity.getWindow()) == null) {
            Log.e(TAG, "Activity does not have a window");
            return false;
        } 
        else {
            window.setSustainedPerformanceMode(enable);
            Log.d(TAG, "SetSustainedPerformanceMode success:" + enable);
            return true;
        }
    }

    public boolean setVrThread(int tid) {
        if (Build.VERSION.SDK_INT < 25) {
            Log.e(TAG, "SetVrThread is not support under SDK version 25");
            return false;
        }
        ActivityManager mActivityManager;
        mActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // setVrThread 
        try {
            // A static platform call; any exception it throws is logged and turned into false.
            ActivityManager.setVrThread(tid);
            Log.d(TAG,"Set Android VR thread : " + tid);
        }
        catch (Exception e) {
            Log.d(TAG, "Set Android VR thread failed");
            Log.e(TAG, "Error: " + e.getMessage());
            return false;
        }
        return true;
    }

    public int[] getExclusiveCores() {
        int[] excl_cores;
        if (Build.VERSION.SDK_INT < 24) {
            Log.d(TAG, "getExclusiveCores are not support Android SDK API level < 24 : " + Build.VERSION.SDK_INT);
            // An empty array rather than null below API 24, so callers can iterate the result in
            // every case.
            return new int[0];
        }
        // Cores the platform reserves for the foreground process; the array can be empty, in which
        // case only the loop below is skipped.
        excl_cores = android.os.Process.getExclusiveCores();
        // HasExclusiveCores test
        if (excl_cores.length > 0)
            Log.v(TAG, "HasExclusiveCores:" + excl_cores.length);
        for (int index = 0; index < excl_cores.length; index++) {
            Log.v(TAG, "excl_cores : " + excl_cores[index]);
        }
        return excl_cores;
    }
}
