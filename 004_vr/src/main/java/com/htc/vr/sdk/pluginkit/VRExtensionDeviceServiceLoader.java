/*
 * Creates an optional extension service named in the app manifest's meta-data under the key
 * "extensionDeviceService". The class is loaded by name and built with its public no-argument
 * constructor. A missing key or missing meta-data returns null, as does any lookup, access or
 * construction failure, which is also logged.
 */
package com.htc.vr.sdk.pluginkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class VRExtensionDeviceServiceLoader {
    private static final String TAG = "VRCORE";
    private static final String KEY_EXTENSION_SERVICE = "extensionDeviceService";

    public static VRExtensionDeviceService loadFromManifest(Context context) {
        String className = loadClassNameFromManifest(context);
        if (className == null) {
            return null;
        }

        Log.i(TAG, "load extension service: " + className);
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> ctor = clazz.getConstructor();
            // A class that does not extend VRExtensionDeviceService makes this cast throw
            // ClassCastException, which is not caught here.
            return (VRExtensionDeviceService)ctor.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found: " + className);
        } catch (InstantiationException e) {
            Log.e(TAG, "failed to create instance for class: " + className, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "failed to create instance for class: " + className, e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "constructor not found: " + className, e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "failed to invoke constructor: " + className, e);
        }

        return null;
    }

    private static String loadClassNameFromManifest(Context context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // An app with no meta-data block at all gets null rather than an exception.
            if (ai.metaData == null) {
                return null;
            }
            return ai.metaData.getString(KEY_EXTENSION_SERVICE);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + packageName, e);
        }

        return null;
    }
}
