/*
 * Stand-in for the VR server's settings provider of software IPD rows (the authority that
 * VRIrrelevantSetting.SoftwareIPD.URI names): one row per package, columns pkg_name, component,
 * enable and value, kept in an in-memory database; a change to a package's row is notified on
 * URI/<pkg_name>.
 */
package stubs.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.htc.vr.core.VRIrrelevantSetting;

public class SoftwareIpdProvider extends ContentProvider {
    public static final String AUTHORITY = VRIrrelevantSetting.SoftwareIPD.URI.getAuthority();
    private static final String TABLE = "software_ipd";
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (pkg_name TEXT PRIMARY KEY, component TEXT, enable TEXT, value TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Inserts or replaces the row of values' pkg_name. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Uri row = Uri.withAppendedPath(VRIrrelevantSetting.SoftwareIPD.URI, values.getAsString("pkg_name"));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
