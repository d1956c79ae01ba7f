/*
 * Registers one hand tracker and one hand gesture publisher as services when the app is created.
 * Each service's running flag is set by onStart and cleared by onStop.
 */
package com.htc.vr.example;

import com.htc.vr.component.AbstractHandGesture;
import com.htc.vr.component.AbstractHandTracker;
import com.htc.vr.component.VRComponentApplication;

/**
 * A component app: its Application registers one hand tracker and one hand gesture publisher,
 * which the VR server starts and reads.
 */
public class ComponentApp extends VRComponentApplication {
    public final Tracker tracker = new Tracker();
    public final Gesture gesture = new Gesture();

    @Override
    public void onCreate() {
        super.onCreate();
        // The tracker is added before the gesture publisher, and ComponentAppRun relies on that
        // order when it picks services by index.
        addService(tracker);
        addService(gesture);
    }

    public static class Tracker extends AbstractHandTracker {
        public boolean running;

        @Override
        public boolean onStart() {
            // Records that the service was started. Returning true reports that the start
            // succeeded.
            running = true;
            return true;
        }

        @Override
        public void onStop() {
            running = false;
        }
    }

    public static class Gesture extends AbstractHandGesture {
        public boolean running;

        @Override
        public boolean onStart() {
            running = true;
            return true;
        }

        @Override
        public void onStop() {
            running = false;
        }
    }
}
