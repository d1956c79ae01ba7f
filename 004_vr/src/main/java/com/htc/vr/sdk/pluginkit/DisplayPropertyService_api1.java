/*
 * Version 1 of the display property API. set turns a client string into Properties and merges it
 * with the HMD default display properties when they can be found. The result is saved to the
 * owner's user config file.
 */
package com.htc.vr.sdk.pluginkit;

import android.app.Service;
import android.os.RemoteException;
import android.util.Log;

import java.util.Properties;

class DisplayPropertyService_api1 extends IDisplayPropertyService_api1.Stub {

    private static final String TAG = "DisplayPropertyService";

    private static final String USER_CONFIG_FILENAME = "user_config.properties";
    private static final String USER_CONFIG_COMMENT = "User select properties";

    private Service mOwner;

    public DisplayPropertyService_api1(Service owner) {
        mOwner = owner;
    }

    @Override
    public boolean set(String value) throws RemoteException {
        Log.d(TAG, "setProperty: " + value);
        Properties props = new Properties();
        // If no HMD defaults are found, only the client's properties are saved.
        Properties userProps = PropertiesProcessor.convert(value);
        props = userProps;

        Properties hmdProps = PropertiesProcessor.getHmdDisplayProp(mOwner);
        if (hmdProps != null) {
            props = PropertiesProcessor.merge(userProps, hmdProps);
        } else {
            Log.w(TAG, "Can't find default properties in selected device service.");
        }

        // The result of set is the success flag from saveToFile.
        return PropertiesProcessor.saveToFile(mOwner, props, USER_CONFIG_FILENAME, USER_CONFIG_COMMENT);
    }
}
