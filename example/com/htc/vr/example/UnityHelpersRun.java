/*
 * Drives three singleton helpers against the Robolectric application. OEMConfig loads OEM data,
 * while ContentProvider and OEMContentProvider write settings and read them back. Each helper gets
 * the context through setContext before any other call. The role setting is checked by querying
 * its content URI directly.
 */
package com.htc.vr.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.htc.vr.unity.ContentProvider;
import com.htc.vr.unity.OEMConfig;
import com.htc.vr.unity.OEMContentProvider;

import org.robolectric.RuntimeEnvironment;

/**
 * Calls the Unity-side helpers the way a Unity app does through JNI, and prints what came back.
 */
final class UnityHelpersRun {
    private UnityHelpersRun() {
    }

    static void run() {
        Context context = RuntimeEnvironment.getApplication();

        OEMConfig config = OEMConfig.getInstance();
        config.setContext(context);
        config.connectOEM();
        // connectOEM may post its work, so the main looper is idled before the raw JSON is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("unity: OEM controller_property = " + config.getJsonRawData());

        ContentProvider vrData = ContentProvider.getInstance();
        vrData.setContext(context);
        vrData.writeVirtualWallValue(1);
        vrData.writePassengerModeValue(0);
        // The role is read back below through the content resolver rather than through the helper.
        vrData.writeControllerRoleValue("left");
        System.out.println("unity: virtual wall = " + vrData.readVirtualWallValue()
                + ", passenger mode = " + vrData.readPassengerModeValue());
        // try-with-resources closes the cursor; each row's first two columns are printed as text.
        try (Cursor role = context.getContentResolver().query(Uri.parse("content://vr_data2/Role"), null, null, null, null)) {
            while (role.moveToNext()) {
                System.out.println("unity: vr_data2/Role row " + role.getString(0) + " = " + role.getString(1));
            }
        }

        OEMContentProvider oemData = OEMContentProvider.getInstance();
        oemData.setContext(context);
        // These settings are written as strings.
        oemData.writeInteractionModeValue("2");
        oemData.writeGazeTriggerModeValue("1");
        System.out.println("unity: interaction mode = " + oemData.readInteractionModeValue()
                + ", gaze trigger type = " + oemData.readGazeTriggerModeValue());
    }
}
