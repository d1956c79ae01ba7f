/*
 * Before each test, binds ComponentApp's services through ComponentServer; each test then starts a
 * publisher and checks what it sends. Hand tracking frames and gesture states go out as
 * RawHandTracking and RawHandGestureState records that the server reads back. Starting and
 * stopping flip the publisher's running flag, and updates outside that window throw. The tests
 * rely on the service order, with the tracker first and the gesture publisher second.
 */
package com.htc.vr.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.htc.vr.Finger;
import com.htc.vr.Hand;
import com.htc.vr.HandGestureState;
import com.htc.vr.HandTracking;
import com.htc.vr.Quaternion;
import com.htc.vr.Vector3;
import com.htc.vr.core.IVRComponentHook;
import com.htc.vr.core.ResultConstant;
import com.htc.vr.example.ComponentApp;
import com.htc.vr.fbs.RawHand;
import com.htc.vr.fbs.RawHandGestureState;
import com.htc.vr.fbs.RawHandTracking;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.StandIns;
import stubs.server.ComponentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ComponentApp.class)
public class ComponentKitTest {
    private ComponentApp app;
    private List<IBinder> services;

    @Before
    public void bind() throws Exception {
        StandIns.install();
        app = (ComponentApp) RuntimeEnvironment.getApplication();
        IVRComponentHook hook = ComponentServer.bind(app);
        services = hook.getServices();
        // A second call must return the same list object, not a fresh copy.
        assertSame(services, hook.getServices());
    }

    @Test
    public void theServerGetsThePublishersTheAppRegistered() {
        // The order matters: the later tests take the tracker at index 0 and the gesture publisher
        // at index 1.
        assertEquals(Arrays.asList(app.tracker.asBinder(), app.gesture.asBinder()), services);
        // Once the server holds the services, adding another one throws.
        assertThrows(IllegalStateException.class, () -> app.addService(app.tracker));
    }

    /** A hand whose bone i lies at (i, base, 0), i counted from the palm to the pinky's tip. */
    private static Hand hand(float base, Vector3 velocity) {
        // Finger f holds bones i to i + 3, with i = 1 + 4f, so the thumb has bones 1 to 4 and the
        // pinky 17 to 20; the palm at index 0 makes 21 bones.
        Finger[] fingers = new Finger[5];
        for (int f = 0; f < 5; f++) {
            int i = 1 + f * 4;
            fingers[f] = new Finger(new Vector3(i, base, 0), new Vector3(i + 1, base, 0),
                    new Vector3(i + 2, base, 0), new Vector3(i + 3, base, 0));
        }
        // The same velocity is used as both linear and angular, so a null leaves both out.
        return new Hand(fingers[0], fingers[1], fingers[2], fingers[3], fingers[4], new Vector3(0, base, 0),
                new Quaternion(0, 1, 0, 0), velocity, velocity);
    }

    @Test
    public void handTrackingFramesReachTheServer() throws Exception {
        // Updating before start throws.
        assertThrows(IllegalStateException.class, () -> app.tracker.updateData(new HandTracking()));
        ComponentServer.Publisher server = ComponentServer.start(services.get(0));
        assertTrue(server.started && app.tracker.running);

        app.tracker.updateData(new HandTracking(hand(1, null), null, 1000L));
        app.tracker.updateData(new HandTracking(hand(2, new Vector3(0, 0, 3)), hand(4, null), 2000L));
        // Reads only the latest frame: the one stamped 2000, not 1000.
        RawHandTracking frame = server.readHandTracking();
        assertEquals(2000L, frame.timestamp());
        RawHand left = frame.left();
        assertEquals(21, left.bonesLength());
        for (int i = 0; i < 21; i++) {
            // Bone i lies at x = i and y = 2, the base of the second left hand.
            assertEquals(i, left.bones(i).x(), 0f);
            assertEquals(2, left.bones(i).y(), 0f);
        }
        assertEquals(1, left.orientation().y(), 0f);
        assertEquals(3, left.linearVel().z(), 0f);
        assertEquals(3, left.angularVel().z(), 0f);
        // The right hand, with base 4, puts bone 20 at y = 4; its null velocity leaves linearVel
        // null.
        assertEquals(4, frame.right().bones(20).y(), 0f);
        assertNull(frame.right().linearVel());

        app.tracker.setRestriction(true);
        app.tracker.updateData(new HandTracking(hand(5, null), null, 3000L));
        frame = server.readHandTracking();
        // With the restriction on, the frame carries timestamp 0 and no hands, whatever was sent.
        assertEquals(0L, frame.timestamp());
        assertNull(frame.left());
        assertNull(frame.right());

        server.stop();
        assertTrue(!app.tracker.running);
        // After stop there is nothing left to read, and updates throw again.
        assertNull(server.readHandTracking());
        assertThrows(IllegalStateException.class, () -> app.tracker.updateData(new HandTracking()));
    }

    private static HandGestureState gestures(int left, int right, long timestamp) {
        return new HandGestureState(new HandGestureState.Gesture(left), new HandGestureState.Gesture(right), timestamp);
    }

    @Test
    public void gestureChangesReachTheServer() throws Exception {
        ComponentServer.Publisher server = ComponentServer.start(services.get(1));
        assertTrue(server.started && app.gesture.running);

        app.gesture.updateData(gestures(2, 0, 1000L));
        // Repeating the same gestures moves the state's timestamp to 2000 but yields no result.
        app.gesture.updateData(gestures(2, 0, 2000L));
        RawHandGestureState state = server.readHandGesture();
        assertEquals(2000L, state.timestamp());
        assertEquals(2, state.left());
        assertEquals(0, state.right());
        app.gesture.updateData(gestures(2, 7, 3000L));
        assertEquals(7, server.readHandGesture().right());

        // There are two changed codes, for 1000 and 3000; the repeat at 2000 adds none.
        assertEquals(Arrays.asList(ResultConstant.HandGesture.changed, ResultConstant.HandGesture.changed), server.codes);
        assertEquals(1000L, server.results.get(0).getLong("timestamp"));
        assertEquals(3000L, server.results.get(1).getLong("timestamp"));
        server.stop();
        assertTrue(!app.gesture.running);
    }
}
