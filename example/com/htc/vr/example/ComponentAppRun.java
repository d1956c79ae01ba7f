/*
 * Binds the component app as the server would and prints each bound service's interface
 * descriptor. It then starts the tracker, pushes one hand-tracking frame, and reads it back as raw
 * data. The same is done for one gesture state, and each publisher is stopped before the next one
 * starts.
 */
package com.htc.vr.example;

import android.os.IBinder;

import com.htc.vr.Finger;
import com.htc.vr.Hand;
import com.htc.vr.HandGestureState;
import com.htc.vr.HandTracking;
import com.htc.vr.Quaternion;
import com.htc.vr.Vector3;
import com.htc.vr.fbs.RawHand;
import com.htc.vr.fbs.RawHandGestureState;
import com.htc.vr.fbs.RawHandTracking;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubs.server.ComponentServer;

/**
 * The component app's part of the start: the VR server binds ComponentApp's hook service, starts
 * its hand tracker and gesture publisher, and reads the frames they publish.
 */
final class ComponentAppRun {
    private ComponentAppRun() {
    }

    static void run() throws Exception {
        ComponentApp app = (ComponentApp) RuntimeEnvironment.getApplication();
        List<IBinder> services = ComponentServer.bind(app).getServices();
        for (IBinder service : services) {
            System.out.println("component: server got " + service.getInterfaceDescriptor());
        }

        // Index 0 is taken as the tracker because onCreate adds the tracker first.
        ComponentServer.Publisher tracking = ComponentServer.start(services.get(0));
        Vector3 palm = new Vector3(0.1f, 1.2f, -0.3f);
        // One finger object is reused for all five fingers, so all five carry the same joints.
        Finger finger = new Finger(palm, palm, palm, new Vector3(0.1f, 1.3f, -0.4f));
        // Sends only a left hand, with a null last argument and timestamp 1000. The printout then
        // shows what the raw frame holds for the null angular velocity and the missing right hand.
        app.tracker.updateData(new HandTracking(new Hand(finger, finger, finger, finger, finger, palm,
                new Quaternion(0f, 0.7071f, 0f, 0.7071f), new Vector3(0f, 0f, 1f), null), null, 1000L));
        RawHandTracking frame = tracking.readHandTracking();
        RawHand left = frame.left();
        System.out.println("component: server read hand tracking at " + frame.timestamp() + ": left hand "
                + left.bonesLength() + " bones, palm " + left.bones(0).y() + ", thumb tip " + left.bones(4).y()
                + ", orientation w " + left.orientation().w() + ", linear velocity z " + left.linearVel().z()
                + ", angular velocity " + left.angularVel() + ", right hand " + frame.right());
        tracking.stop();

        ComponentServer.Publisher gestures = ComponentServer.start(services.get(1));
        // Sends gesture codes 2 and 0 with timestamp 2000. The publisher's first recorded result
        // code and bundle are then printed next to the frame the server read.
        app.gesture.updateData(new HandGestureState(new HandGestureState.Gesture(2),
                new HandGestureState.Gesture(0), 2000L));
        RawHandGestureState state = gestures.readHandGesture();
        System.out.println("component: server read gestures at " + state.timestamp() + ": left "
                + state.left() + ", right " + state.right() + "; result " + gestures.codes.get(0)
                + " with timestamp " + gestures.results.get(0).getLong("timestamp"));
        gestures.stop();
    }
}
