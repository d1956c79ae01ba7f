/*
 * Connects a VRActivityDecorator on a plain Activity to the VR service and checks what it fetches
 * from the server. That covers config data, a controller model unzipped into a map, a native
 * connection descriptor made through VRCoreBridge, and the validate flag. Each test connects
 * through onCreate and idles the main looper before checking.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.StandIns;
import stubs.platform.ShadowRawFdParcelFileDescriptor;
import stubs.server.VRService;

@RunWith(RobolectricTestRunner.class)
public class VRActivityDecoratorTest {
    private VRService server;
    private Activity activity;

    @Before
    public void setUp() {
        StandIns.install();
        server = StandIns.vrService;
        // The decorator wraps this plain Activity rather than a VR activity subclass.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private VRActivityDecorator connect(VRActivityDecorator decorator) {
        // Idling runs the work that onCreate posts, so the server state is set before the test
        // reads it.
        decorator.onCreate(null);
        shadowOf(Looper.getMainLooper()).idle();
        return decorator;
    }

    @Test
    public void configDataAndTheUnzippedControllerModelComeFromTheServer() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("textures/")); // a directory: not kept
            out.putNextEntry(new ZipEntry("controller.obj"));
            out.write("v 0 0 0".getBytes());
            out.putNextEntry(new ZipEntry("controller.png"));
            out.write(new byte[] {1, 2, 3});
            out.putNextEntry(new ZipEntry("Readme.txt"));
            out.write("model 2".getBytes());
        }
        // The zip is stored as model 2, the id fetched below.
        server.controllerModels.put(2, zip.toByteArray());
        server.config.put("neckmodel_property", "{}");
        VRActivityDecorator decorator = connect(new VRActivityDecorator(activity));

        assertEquals("{}", decorator.getConfigData("neckmodel_property"));
        assertNull(decorator.getConfigData("unknown"));
        // The directory entry is dropped, leaving three files keyed by their entry names.
        HashMap<String, byte[]> model = new WvrVRPlatform(activity, decorator).getControllerModel(2);
        assertEquals(3, model.size());
        assertArrayEquals("v 0 0 0".getBytes(), model.get("controller.obj"));
        assertArrayEquals(new byte[] {1, 2, 3}, model.get("controller.png"));
        assertArrayEquals("model 2".getBytes(), model.get("Readme.txt"));
        // Model 3 was never stored, so its descriptor is null.
        assertNull(decorator.getControllerModelFileDescriptor(3));
    }

    @Test
    @Config(shadows = ShadowRawFdParcelFileDescriptor.class)
    public void nativeGetsTheServersConnectionThroughTheBridge() throws Exception {
        connect(new VRActivityDecorator(activity));
        // makeConnection is reached through reflection and invoked as a static method, with null
        // as the receiver.
        Method makeConnection = VRCoreBridge.class.getDeclaredMethod("makeConnection");
        makeConnection.setAccessible(true);
        int fd = (int) makeConnection.invoke(null); // as native code calls it
        // One call makes exactly one server connection, and the returned descriptor is not
        // negative.
        assertEquals(1, server.connections.size());
        assertTrue(fd >= 0);
    }

    @Test
    public void underUserValidationFinishActivityLeavesTheActivityOpen() throws Exception {
        // The second argument sets validate in the client info that the server sees.
        connect(new VRActivityDecorator(activity, true));
        assertTrue(server.clientInfo.getBoolean("validate"));
        // The server calls finishActivity on the client, as it would under validation.
        server.client.finishActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the posted work runs, the activity is not finishing.
        assertFalse(activity.isFinishing());
    }
}
