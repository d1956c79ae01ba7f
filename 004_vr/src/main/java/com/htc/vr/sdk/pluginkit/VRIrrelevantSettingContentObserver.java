/*
 * Watches one content URI and, on each change, queries the software IPD rows whose pkg_name
 * matches that URI's last path segment, logs them, then reapplies IPD properties to the device
 * from the last display configuration it was given. Callers supply that configuration through
 * updateDisplayConfig, and must call registerContentObserver before any change is delivered;
 * unregisterContentObserver ends delivery. The queried row values only reach the log; what gets
 * applied comes from the stored configuration.
 */
package com.htc.vr.sdk.pluginkit;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.htc.vr.core.VRIrrelevantSetting;
import com.htc.vr.core.nano.DisplayConfigure;

class VRIrrelevantSettingContentObserver extends ContentObserver{
    private Context mContext;
    private VRDevice mDevice;
    private String TAG = "VRIrrelevantSettingContentObserver";
    private static final int EVENT_UPDATE_CONFIG = 3;
    private Uri mUri;
    private DisplayConfigure mConfig;

    public VRIrrelevantSettingContentObserver(Handler handler, VRDevice device, Uri uri){
        super(handler);
        // The context is the device's service, so every resolver call below goes through it.
        mContext = device.getService();
        mDevice = device;
        mUri = uri;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.i(TAG,"onChange!! selfChange("+selfChange+"), uri : "+mUri);
        String[] mCursorCols = new String[] {
            "component",
            "enable",
            "value"
        };
        String mSelection = new String("pkg_name = ?");
        // Rows are filtered by the final path segment of the observed URI, so a URI ending in /x
        // selects rows whose pkg_name is x.
        String[] mSelectionArgs = { mUri.getLastPathSegment() };

        Cursor mCursor;
        String comp = null, en = null, val = null;

        mCursor = mContext.getContentResolver().query(
            VRIrrelevantSetting.SoftwareIPD.URI,
            mCursorCols,
            mSelection,
            mSelectionArgs,
            null);
        if(mCursor == null){
            Log.i(TAG,"cursor is null");
        }else{
            Log.i(TAG,"add dump info - count is : "+mCursor.getCount());
            try {
                // Each row overwrites comp, en and val, and rows with a null enable column are
                // left out of the log.
                while (mCursor.moveToNext()) {
                    comp = mCursor.getString(mCursor.getColumnIndex("component"));
                    en = mCursor.getString(mCursor.getColumnIndex("enable"));
                    val = mCursor.getString(mCursor.getColumnIndex("value"));
                    if (en != null) {
                        Log.i(TAG, "COMPONENT " + comp);
                        Log.i(TAG, "ENABLE " + en);
                        Log.i(TAG, "VALUE " + val);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"exception: "+e.toString());
            }finally {
                try {
                    if (mCursor != null){
                        mCursor.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG,"exception: "+e.toString());
                }
            }
        }

        // This runs even when the query gave no cursor or threw, so the stored configuration is
        // reapplied on every change.
        updateSoftWareIpd();
    }

    public void updateDisplayConfig(DisplayConfigure config) {
        mConfig = config;
    }

    private void updateSoftWareIpd() {
        // Nothing is applied until updateDisplayConfig has supplied a configuration.
        if ( mConfig != null) {
            DisplayProgress.loadIpdProperties(mDevice, mConfig);
        } else {
            Log.e(TAG,"SoftwareIpd is not applied");
        }

    }

    public void registerContentObserver() {
        // With notifyForDescendants false, only changes reported for exactly this URI reach
        // onChange.
        mContext.getContentResolver().registerContentObserver(
            mUri, false, this);
    }

    public void unregisterContentObserver(){
        mContext.getContentResolver().unregisterContentObserver(this);
    }
}
