/*
 * Reads and writes single named settings kept as name/value rows behind two content URIs, one for
 * a role table and one for an arena table, through the app's ContentResolver. getInstance hands
 * out one shared object, and setContext must run before any read or write, because it is what
 * fills the resolver those calls go through. Each write updates the row whose name column equals a
 * fixed key. Each read queries the same row, walks the cursor, and returns the value of the first
 * row whose name's first space-separated word equals the key, or null.
 */
package com.htc.vr.unity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ContentProvider {
    private static String LOG_TAG = "ContentProvider";

    /**
     * Static, so the Context set through any instance is shared by all of them; the resolver below
     * is per instance.
     */
    private static Context mContext = null;
    private static ContentProvider mInstance = null;

    private ContentResolver resolver = null;
    private String readvalue = null;

    public ContentProvider() {
        Log.i(LOG_TAG, "constructor");
    }

    public static ContentProvider getInstance() {
        if (mInstance == null) mInstance = new ContentProvider();
        return mInstance;
    }

    public void setContext(Context ctx) {
        mContext = ctx;
        resolver = mContext.getContentResolver();
    }

    private static String name_Role = "role_default";
    private static String uriString_Role = "content://vr_data2/Role";
    private Uri uri_Role = Uri.parse(uriString_Role);

    public void writeControllerRoleValue(String value) {
        String selectionClause = new String("name = ?");
        // Fills the single ? in the selection clause, so only rows named role_default are changed;
        // the count of changed rows that update returns is not checked.
        String[] selectionArgs = {name_Role};

        ContentValues values = new ContentValues();
        values.put("name", name_Role);
        values.put("value", value);
        resolver.update(uri_Role, values, selectionClause, selectionArgs);
        Log.d(LOG_TAG, "writeControllerRoleValue() " + value);
    }

    private static String name_arena = "arena_visible";
    private static String uriString_Arena = "content://vr_data2/Arena";
    private Uri uri_Arena = Uri.parse(uriString_Arena);

    public void writeVirtualWallValue(int value) {
        String selectionClause = new String("name = ?");
        String[] selectionArgs = {name_arena};

        ContentValues values = new ContentValues();
        values.put("name", name_arena);
        // The int is stored boxed as an Integer, but the read side uses getString, so callers get
        // the value back as a String, not an int.
        values.put("value", value);
        resolver.update(uri_Arena, values, selectionClause, selectionArgs);
        Log.d(LOG_TAG, "writeVirtualWallValue() " + value);
    }

    public String readVirtualWallValue() {
        String selectionClause = new String("name = ?");
        String[] selectionArgs = {name_arena};
        String[] split_nameValue;
        // Cleared first so the field holds no value from an earlier read when this query matches
        // no row; each read overwrites it.
        readvalue = null;

        String[] projection = new String[]{"name", "value"};
        Cursor cursor = resolver.query(uri_Arena, projection, selectionClause, selectionArgs, null);
        if (cursor != null) {
            int columnIndexName = cursor.getColumnIndex("name");
            int columnIndexValue = cursor.getColumnIndex("value");
            while (cursor.moveToNext()) {
                String nameValue = cursor.getString(columnIndexName);
                readvalue = cursor.getString(columnIndexValue);
                // Only the first space-separated word of the name is compared: a row named
                // "arena_visible x" still matches, while "arena_visible_2" does not.
                split_nameValue = nameValue.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" + split_nameValue[0] + " , " + readvalue + ")");

                if (split_nameValue[0].equals(name_arena)) {
                    // The cursor is closed on this early return as well as after the loop.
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

    /**
     * Same Arena URI as the virtual wall setting; the two settings are separate rows told apart
     * only by their name key.
     */
    private static String name_setPassengerMode = "arena_developer";
    private static String uriString_setPassengerMode = "content://vr_data2/Arena";
    private Uri uri_setPassengerMode = Uri.parse(uriString_setPassengerMode);

    public void writePassengerModeValue(int value) {
        String selectionClause = new String("name = ?");
        String[] selectionArgs = {name_setPassengerMode};

        ContentValues values = new ContentValues();
        values.put("name", name_setPassengerMode);
        values.put("value", value);
        resolver.update(uri_setPassengerMode, values, selectionClause, selectionArgs);
        Log.d(LOG_TAG, "writePassengerModeValue() " + value);
    }

    public String readPassengerModeValue() {
        String selectionClause = new String("name = ?");
        String[] selectionArgs = {name_setPassengerMode};
        String[] split_nameValue;
        readvalue = null;

        String[] projection = new String[]{"name", "value"};
        Cursor cursor = resolver.query(uri_setPassengerMode, projection, selectionClause, selectionArgs, null);
        if (cursor != null) {
            int columnIndexName = cursor.getColumnIndex("name");
            int columnIndexValue = cursor.getColumnIndex("value");
            while (cursor.moveToNext()) {
                String nameValue = cursor.getString(columnIndexName);
                readvalue = cursor.getString(columnIndexValue);
                split_nameValue = nameValue.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" + split_nameValue[0] + " , " + readvalue + ")");

                if (split_nameValue[0].equals(name_setPassengerMode)) {
                    Log.d(LOG_TAG, " nameValue.equals(name_setPassengerMode): getString: (name , value) = (" + split_nameValue[0] + " , " + readvalue + ")");
                    cursor.close();
                    return readvalue;
                } else {
                    Log.e(LOG_TAG, "Cannot found assinged key");
                }
            }
            cursor.close();
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }
        return null;
    }
}
