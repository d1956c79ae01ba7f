/*
 * Stand-in for the settings providers of other apps that the Unity helpers write and read, under the
 * authorities vr_data2 (paths /Role, /Arena) and oem_data (path /miac_config/system); one instance is
 * registered for each authority. It keeps name/value rows per path: update sets the value of the row
 * named by the selection's name argument (adding the row when the path has none by that name), and
 * query returns all the path's rows, leaving the pick by name to the caller.
 */
package stubs.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NameValueProvider extends ContentProvider {
    private final Map<String, Map<String, String>> mRows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"name", "value"});
        for (Map.Entry<String, String> row : rows(uri).entrySet()) {
            cursor.addRow(new Object[]{row.getKey(), row.getValue()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        rows(uri).put(selectionArgs[0], values.getAsString("value"));
        return 1;
    }

    private Map<String, String> rows(Uri uri) {
        return mRows.computeIfAbsent(uri.getPath(), path -> new LinkedHashMap<>());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
