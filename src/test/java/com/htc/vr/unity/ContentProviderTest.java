/*
 * Writes and reads settings rows through ContentProvider over the providers that install
 * registers: a row never written reads as null, and written values read back as strings.
 */
package com.htc.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
    @Test
    public void settingsRowsRoundTripThroughTheProvider() {
        StandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        ContentProvider rows = new ContentProvider();
        rows.setContext(app);
        // Only passenger mode is written first, so the empty virtual wall read shows that writing
        // one row creates no other.
        rows.writePassengerModeValue(0);
        assertNull(rows.readVirtualWallValue());

        rows.writeVirtualWallValue(1);
        rows.writeControllerRoleValue("left");

        assertEquals("1", rows.readVirtualWallValue());
        assertEquals("0", rows.readPassengerModeValue());
        // The role row is queried directly: column 0 holds role_default and column 1 the written
        // value.
        try (Cursor role = app.getContentResolver().query(Uri.parse("content://vr_data2/Role"), null, null, null, null)) {
            role.moveToFirst();
            assertEquals("role_default", role.getString(0));
            assertEquals("left", role.getString(1));
        }
    }
}
