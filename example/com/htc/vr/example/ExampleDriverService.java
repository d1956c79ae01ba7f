/*
 * Declares a driver service whose two devices are created along with the service instance, then
 * registered and connected in onCreate. Each device describes itself through setupConfig. The HMD
 * records the last tracking mode it is given, and the controller records its last vibration
 * request as text, so callers can read back what the framework asked of them.
 */
package com.htc.vr.example;

import android.graphics.PointF;

import com.htc.vr.sdk.Vector;
import com.htc.vr.sdk.pluginkit.ControllerDevice;
import com.htc.vr.sdk.pluginkit.HmdDevice;
import com.htc.vr.sdk.pluginkit.LensValue;
import com.htc.vr.sdk.pluginkit.RenderValue;
import com.htc.vr.sdk.pluginkit.VRDeviceService;

import java.util.Collections;

/**
 * A driver app's service: one HMD and one controller, their configs set in code, registered and
 * connected when the service is created.
 */
public class ExampleDriverService extends VRDeviceService {
    /**
     * These are final public fields, so a runner reaches the same device objects that the service
     * registered.
     */
    public final ExampleHmd hmd = new ExampleHmd();
    public final ExampleController controller = new ExampleController();

    @Override
    public void onCreate() {
        super.onCreate();
        // Both devices are registered before either one is connected.
        registerDevice(hmd);
        registerDevice(controller);
        hmd.connect();
        controller.connect();
    }

    public static class ExampleHmd extends HmdDevice {
        /**
         * Volatile, so a thread other than the one calling onTrackingModeChanged sees the newest
         * value without locking.
         */
        public volatile int trackingMode;

        @Override
        public void onTrackingModeChanged(int trackingMode) {
            this.trackingMode = trackingMode;
        }

        @Override
        public Config setupConfig() {
            Config config = new Config();
            config.modelNumber = "example_hmd";
            config.manufacturerName = "example";
            config.contains6Dof = true;
            config.trackingModelType = 3;
            // Bits 7 and 8, which is 0x180 (384).
            config.supportedButton = 1 << 7 | 1 << 8;
            config.lens = new LensValue();
            // ipd and originalIpd start out equal.
            config.lens.ipd = 0.063f;
            config.lens.originalIpd = 0.063f;
            config.lens.eyeCenterLeft = new PointF(0.5f, 0.5f);
            config.lens.eyeCenterRight = new PointF(0.5f, 0.5f);
            config.lens.fovHorizontal = 100;
            config.lens.fovVertical = 100;
            config.render = new RenderValue();
            config.gapBetweenPanels = 2.0f;
            config.sensorToHeadFor6Dof = new Vector();
            // Only the 6DoF offset is set, with y = -0.1; the 3DoF offset keeps a new Vector's
            // default fields.
            config.sensorToHeadFor6Dof.y = -0.1;
            config.sensorToHeadFor3Dof = new Vector();
            return config;
        }
    }

    public static class ExampleController extends ControllerDevice {
        /**
         * Holds the latest request as inputId/durationms/intensity, for example "16/500/3"; it is
         * null until the first call.
         */
        public volatile String vibration;

        @Override
        public Config setupConfig() {
            Config config = new Config();
            config.modelNumber = "example_controller";
            config.renderModelName = "example_controller_model";
            config.role = 1;
            config.contains6Dof = true;
            // Bits 1, 16 and 17, which is 0x30002.
            config.supportedButton = 1 << 1 | 1 << 16 | 1 << 17;
            // Input 16 is also listed as touchable and analog, and analogType below is keyed by
            // the same 16.
            config.supportedTouch = 1 << 16;
            config.supportedAnalog = 1 << 16;
            config.analogType = Collections.singletonMap(16, 1); // a touchpad
            return config;
        }

        @Override
        public boolean triggerVibrator(int inputId, long durationms, int intensity) {
            vibration = inputId + "/" + durationms + "/" + intensity;
            // Reports every request as accepted; the only effect is the text recorded above.
            return true;
        }
    }
}
