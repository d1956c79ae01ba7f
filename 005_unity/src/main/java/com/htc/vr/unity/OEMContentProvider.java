/*
 * Reads and writes two system settings, an interaction mode and a gaze trigger type, held as
 * name/value rows behind one content URI, through the app's ContentResolver. getInstance returns
 * one shared object, and setContext must run first because it supplies the resolver that every
 * call uses. Writes update the row whose name column equals the key with a String value. Reads
 * query that row and return the value of the first row whose name's first space-separated word
 * equals the key, or null when none does or the query returns no cursor.
 */
package com.htc.vr.unity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class OEMContentProvider {
    private static String LOG_TAG = "OEMContentProvider";

    /**
     * Static, so a Context set on any instance is seen by all; the resolver is per instance and
     * set only in setContext.
     */
    private static Context mContext = null;
    private static OEMContentProvider mInstance = null;

    private ContentResolver resolver = null;
    private String readvalue = null;

    public OEMContentProvider() {
        Log.i(LOG_TAG, "constructor");
    }

    public static OEMContentProvider getInstance() {
        if (mInstance == null) mInstance = new OEMContentProvider();
        return mInstance;
    }

    public void setContext(Context ctx) {
        mContext = ctx;
        resolver = mContext.getContentResolver();
    }

    private static String name_InteractionMode = "interactionMode";
    private static String uriString_InteractionMode = "content://oem_data/miac_config/system";
    private Uri uri_InteractionMode = Uri.parse(uriString_InteractionMode);

    public void writeInteractionModeValue(String value) {
        String selectionClause = new String("name = ?");
        // Binds the single ? so only the interactionMode row is targeted; the changed-row count
        // that update returns is not checked.
        String[] selectionArgs = {name_InteractionMode};

        ContentValues values = new ContentValues();
        values.put("name", name_InteractionMode);
        values.put("value", value);

        // This check only logs; a resolver is present only after setContext has been called.
        if (resolver == null) {
            Log.d(LOG_TAG, "resolver = null ");
        }

        resolver.update(uri_InteractionMode, values, selectionClause, selectionArgs);
        Log.d(LOG_TAG, "writeInteractionModeValue() " + value);
    }

    public String readInteractionModeValue() {
        String selectionClause = new String("name = ?");
        String[] selectionArgs = {name_InteractionMode};
        String[] split_nameValue;
        // Reset so a previous read's value does not remain in the shared field when nothing
        // matches.
        readvalue = null;

        String[] projection = new String[]{"name", "value"};
        if (resolver == null) {
            Log.d(LOG_TAG, "resolver = null ");
        }
        Log.d(LOG_TAG, "test" + uri_InteractionMode);
        Cursor cursor = resolver.query(uri_InteractionMode, projection, selectionClause, selectionArgs, null);
        if (cursor != null) {
            int columnIndexName = cursor.getColumnIndex("name");
            int columnIndexValue = cursor.getColumnIndex("value");
            while (cursor.moveToNext()) {
                String nameValue = cursor.getString(columnIndexName);
                readvalue = cursor.getString(columnIndexValue);
                // Only the first space-separated word is compared, so a name such as
                // "interactionMode v2" matches the key.
                split_nameValue = nameValue.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" + split_nameValue[0] + " , " + readvalue + ")");

                if (split_nameValue[0].equals(name_InteractionMode)) {
                    Log.d(LOG_TAG, " nameValue.equals(name_InteractionMode): getString: (name , value) = (" + split_nameValue[0] + " , " + readvalue + ")");
                    // Closed before the early return, and again below after a loop that found no
                    // match.
                    cursor.close();
                    return readvalue;
                }
            }
            cursor.close();
            Log.e(LOG_TAG, "Cannot found assinged key");
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }
        return null;
    }

    private static String name_GazeTriggerMode = "gazeTriggerType";
    /**
     * Same URI as the interaction mode; the two settings are separate rows distinguished only by
     * their name key.
     */
    private static String uriString_GazeTriggerMode = "content://oem_data/miac_config/system";
    private Uri uri_GazeTriggerMode = Uri.parse(uriString_GazeTriggerMode);

    public void writeGazeTriggerModeValue(String value) {
        String selectionClause = new String("name = ?");
        String[] selectionArgs = {name_GazeTriggerMode};

        ContentValues values = new ContentValues();
        values.put("name", name_GazeTriggerMode);
        values.put("value", value);

        if (resolver == null) {
            Log.d(LOG_TAG, "resolver = null ");
        }

        resolver.update(uri_GazeTriggerMode, values, selectionClause, selectionArgs);
        Log.d(LOG_TAG, "writeGazeTriggerModeValue() " + value);
    }

    public String readGazeTriggerModeValue() {
        String selectionClause = new String("name = ?");
        String[] selectionArgs = {name_GazeTriggerMode};
        String[] split_nameValue;
        readvalue = null;

        String[] projection = new String[]{"name", "value"};
        if (resolver == null) {
            Log.d(LOG_TAG, "resolver = null ");
        }

        Cursor cursor = resolver.query(uri_GazeTriggerMode, projection, selectionClause, selectionArgs, null);
        if (cursor != null) {
            int columnIndexName = cursor.getColumnIndex("name");
            int columnIndexValue = cursor.getColumnIndex("value");
            while (cursor.moveToNext()) {
                String nameValue = cursor.getString(columnIndexName);
                readvalue = cursor.getString(columnIndexValue);
                // Same first-word comparison: "gazeTriggerType" and "gazeTriggerType 2" both
                // match, "gazeTriggerTypeX" does not.
                split_nameValue = nameValue.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" + split_nameValue[0] + " , " + readvalue + ")");

                if (split_nameValue[0].equals(name_GazeTriggerMode)) {
                    Log.d(LOG_TAG, " nameValue.equals(name_GazeTriggerMode): getString: (name , value) = (" + split_nameValue[0] + " , " + readvalue + ")");
                    cursor.close();
                    return readvalue;
                }
            }
            // Reached when every row failed the name test or the cursor was empty; one error is
            // logged and null is returned.
            cursor.close();
            Log.e(LOG_TAG, "Cannot found assinged key");
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }
        return null;
    }
}
