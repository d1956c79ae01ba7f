package com.htc.vr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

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
        static float[] translation;
        static VRConfigServiceConnector.PerformanceConfigAttribute performance;

        @Implementation
        protected static void nativeSetControllerTranslation(float x, float y, float z) {
            translation = new float[] {x, y, z};
        }

        @Implementation
        protected static void nativeSetPerformanceAttribute(VRConfigServiceConnector.PerformanceConfigAttribute a) {
            performance = a;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        StandIns.install();
        NativeSettings.translation = null;
        NativeSettings.performance = null;
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /** The platform binds the OEM config service on create and reads the configs once verified. */
    private void verify(VRActivityDecorator decorator) {
        decorator.onCreate(null);
        WvrVRPlatform platform = new WvrVRPlatform(activity, decorator);
        platform.onCreate(null);
        shadowOf(Looper.getMainLooper()).idle();
        platform.onVrEnvironmentVerifyCompleted(true);
    }

    @Test
    public void theServersConfigComesFirst() throws Exception {
        JSONObject settings = new JSONObject(VRConfigService.SETTINGS);
        for (String key : new String[] {"controller_property", "overlay_property"}) {
            StandIns.vrService.config.put(key, settings.get(key).toString());
        }
        StandIns.vrService.config.put("overlayControllerPosition", "0.5,-0.5,1.0");
        StandIns.vrService.config.put("performance_property",
                "{\"policy\": 2, \"render_cpu_affinity_mask\": \"0f\", \"warp_cpu_affinity_mask\": \"\"}");
        verify(new VRActivityDecorator(activity));
        assertArrayEquals(new float[] {0.5f, -0.5f, 1.0f}, NativeSettings.translation, 0);
        assertEquals(2, NativeSettings.performance.policy);
        assertEquals("0f", NativeSettings.performance.render_cpu_affinity_mask);
        assertEquals("c0", NativeSettings.performance.warp_cpu_affinity_mask);
    }

    @Test
    public void theOemConfigServiceIsTheFallback() {
        StandIns.vrService.maxApi = 0;
        verify(new VRActivityDecorator(activity));
        assertArrayEquals(new float[] {0.0f, -0.1f, -0.3f}, NativeSettings.translation, 0);
        assertEquals(1, NativeSettings.performance.policy);
        assertEquals("f0", NativeSettings.performance.render_cpu_affinity_mask);
    }
}
