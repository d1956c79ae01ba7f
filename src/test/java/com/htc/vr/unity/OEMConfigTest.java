/*
 * Checks that connectOEM, once the main looper has delivered the bind of the OEM config service
 * registered by install, leaves OEMConfig holding the controller_property object as JSON text and
 * the connection unbound.
 */
package com.htc.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StandIns;
import stubs.oem.VRConfigService;

@RunWith(RobolectricTestRunner.class)
public class OEMConfigTest {
    @Test
    public void connectOEMReadsTheControllerPropertyOnceAndUnbinds() throws Exception {
        StandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        OEMConfig config = new OEMConfig();
        config.setContext(app);

        config.connectOEM();
        shadowOf(Looper.getMainLooper()).idle();

        // Built with the same org.json serialization as the service's getConfigValue, which
        // returns the object's toString, so key order and number formats match.
        String expected = new JSONObject(VRConfigService.SETTINGS).getJSONObject("controller_property").toString();
        assertEquals(expected, config.getJsonRawData());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(config.serviceConn));
    }
}
