/*
 * Checks which controller, overlay and performance settings reach the native renderer once a
 * VRActivity has started. Values in the VR server's config win, and the OEM VRConfigService's
 * SETTINGS apply when the server has none. NativeSettings records each native setter's argument in
 * statics. setUp clears them, and the tests read them after startActivity has run the lifecycle
 * and idled the looper.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import host.StandIns;
import stubs.oem.VRConfigService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VRConfigServiceConnectorTest.NativeSettings.class)
public class VRConfigServiceConnectorTest {
    /** Keeps what the connector hands to the native renderer. */
    @Implements(VRPlatform.class)
    public static class NativeSettings {
        /**
         * These hold the last values passed to the native setters; null means the setter has not
         * been called since setUp.
         */
        static float[] translation;
        static VRConfigServiceConnector.ControllerBeamAttribute beam;
        static VRConfigServiceConnector.ControllerPointAttribute point;
        static VRConfigServiceConnector.ControllerArmModelAttribute arm;
        static VRConfigServiceConnector.PerformanceConfigAttribute performance;

        @Implementation
        protected static void nativeSetControllerTranslation(float x, float y, float z) {
            translation = new float[] {x, y, z};
        }

        @Implementation
        protected static void nativeSetControllerBeamAttributeClass(VRConfigServiceConnector.ControllerBeamAttribute a) {
            beam = a;
        }

        @Implementation
        protected static void nativeSetControllerPointAttributeClass(VRConfigServiceConnector.ControllerPointAttribute a) {
            point = a;
        }

        @Implementation
        protected static void nativeSetControllerArmModeAttributeClass(VRConfigServiceConnector.ControllerArmModelAttribute a) {
            arm = a;
        }

        @Implementation
        protected static void nativeSetPerformanceAttribute(VRConfigServiceConnector.PerformanceConfigAttribute a) {
            performance = a;
        }
    }

    @Before
    public void setUp() {
        StandIns.install();
        // Statics outlive a test, so clearing them keeps one test's values from satisfying another
        // test's assertions.
        NativeSettings.translation = null;
        NativeSettings.beam = null;
        NativeSettings.point = null;
        NativeSettings.arm = null;
        NativeSettings.performance = null;
    }

    /** The activity binds the server and the OEM config service; the configs are read once the server is ready. */
    private static void startActivity() {
        Robolectric.buildActivity(VRActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServersConfigComesFirst() throws Exception {
        // The server config is built from the OEM SETTINGS with the beam start color changed to
        // #FF8000, so only a value read from the server can carry that color.
        JSONObject settings = new JSONObject(VRConfigService.SETTINGS);
        JSONObject controller = settings.getJSONObject("controller_property");
        controller.getJSONObject("beam").put("start_color", "#FF8000");
        StandIns.vrService.config.put("controller_property", controller.toString());
        StandIns.vrService.config.put("overlay_property", settings.get("overlay_property").toString());
        // The translation comes from this comma-separated string and is expected as exactly 0.5,
        // −0.5, 1.0.
        StandIns.vrService.config.put("overlayControllerPosition", "0.5,-0.5,1.0");
        StandIns.vrService.config.put("performance_property",
                "{\"policy\": 2, \"render_cpu_affinity_mask\": \"0f\", \"warp_cpu_affinity_mask\": \"\"}");
        startActivity();
        assertArrayEquals(new float[] {0.5f, -0.5f, 1.0f}, NativeSettings.translation, 0);
        // A #RRGGBB color is opaque, and the pointer and arm after it still arrive.
        assertEquals(128 / 255f, NativeSettings.beam.mStartColorG, 1e-6f);
        assertEquals(1f, NativeSettings.beam.mStartColorA, 0);
        assertEquals(0.01f, NativeSettings.point.mPointDiameter, 0);
        assertEquals(60f, NativeSettings.arm.mElbowPitchAngleMax, 0);
        assertEquals(2, NativeSettings.performance.policy);
        assertEquals("0f", NativeSettings.performance.render_cpu_affinity_mask);
        assertEquals("c0", NativeSettings.performance.warp_cpu_affinity_mask);
    }

    @Test
    public void theOemConfigServiceIsTheFallback() {
        startActivity();
        assertArrayEquals(new float[] {0.0f, -0.1f, -0.3f}, NativeSettings.translation, 0);
        assertEquals(0x4D / 255f, NativeSettings.beam.mEndColorA, 1e-6f);
        assertEquals(1.3f, NativeSettings.point.mPointDistance, 0);
        assertEquals(-0.7f, NativeSettings.arm.mHeadToElbowOffsetY, 0);
        assertEquals(1, NativeSettings.performance.policy);
        assertEquals("f0", NativeSettings.performance.render_cpu_affinity_mask);
    }
}
