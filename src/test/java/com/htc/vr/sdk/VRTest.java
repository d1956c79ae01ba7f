/*
 * Runs the server flow through VR attached to a plain Activity, calling each lifecycle method by
 * hand in activity order. It checks the registration bundle, server state, VR mode listener, key
 * handling and the final stopServer and unregisterClient, as VRActivityTest does for VRActivity.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.StandIns;
import stubs.server.VRService;
import stubs.system.ShadowVrModeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVrModeActivity.class})
public class VRTest {
    @Test
    public void aPlainActivityRunsTheServerFlowThroughVR() {
        StandIns.install();
        VRService server = StandIns.vrService;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        VR vr = new VR(activity);
        vr.onCreate(null);
        vr.onStart();
        vr.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.1.8", server.clientInfo.getString("buildVersion"));
        assertTrue(server.started && server.resumed && server.focused);
        assertEquals(VRService.LISTENER, ((ShadowVrModeActivity) shadowOf(activity)).vrModeListener);
        // VR consumes volume-up even on ACTION_UP and does not consume other keys such as A.
        assertTrue(vr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(vr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        vr.onPause();
        vr.onStop();
        // Pause and stop must leave the server neither resumed nor focused.
        assertFalse(server.resumed || server.focused);
        vr.onDestroy();
        assertEquals(List.of("stopServer", "unregisterClient"),
                server.log.subList(server.log.size() - 2, server.log.size()));
        assertNull(server.client);
    }
}
