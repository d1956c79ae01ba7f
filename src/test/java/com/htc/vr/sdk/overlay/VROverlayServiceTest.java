/*
 * Robolectric tests that run a VR activity and an example overlay service together, checking the
 * overlay path in both directions. Requests the service makes come back as VROverlayError codes
 * and show up in the static records of ShadowVRPlatformOverlay. Ray and button events fed into the
 * activity's VRPlatform reach the service's views. Setup starts the activity, makes the renderer's
 * up-calls on its platform, and only then starts the overlay service, idling the main looper after
 * each step so posted frames run. Every test shares the platform and app fields and reads the
 * shadow's static state for its checks.
 */
package com.htc.vr.sdk.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Button;

import com.htc.vr.example.ExampleDashboardService;
import com.htc.vr.example.ExampleOverlayService;
import com.htc.vr.example.ExampleVRActivity;
import com.htc.vr.sdk.VRInputId;
import com.htc.vr.sdk.VRPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import host.StandIns;
import stubs.runtime.ShadowVRActivity;
import stubs.runtime.ShadowVRPlatformOverlay;
import stubs.system.ShadowVrModeActivity;
import stubs.server.VRDashboardProvider;

/** An overlay app and a dashboard app against a running VR activity, through the overlay manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVRActivity.class, ShadowVrModeActivity.class, ShadowVRPlatformOverlay.class, ShadowVRPlatformOverlay.Wvr.class})
public class VROverlayServiceTest {
    // PRESSED and UNPRESSED go as the first argument of onButtonEvent, and TRIGGER and SYSTEM as
    // the button argument, so these raw codes must match what VRPlatform expects.
    private static final int PRESSED = 200, UNPRESSED = 201, TRIGGER = 17, SYSTEM = 0;
    // Taken from the activity's private mVRPlatform field; the tests call its event methods
    // directly in place of a renderer.
    private VRPlatform platform;
    // The overlay service under test; the tests read its public shown, overlay, panel, button,
    // clicks and events fields.
    private ExampleOverlayService app;

    /** Runs the main looper one frame on: the activity's vsync loop posts a frame callback every frame. */
    private static void idle() {
        // Advances the main looper's clock by 17 ms and runs whatever falls due in that span, so
        // one delayed frame callback gets to run; anything that posts work needs this before its
        // effects can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    @Before
    public void startActivityAndOverlayApp() {
        // Called before anything is built, so the activity and the service below are created with
        // it already installed.
        StandIns.install();
        ExampleVRActivity activity = Robolectric.buildActivity(ExampleVRActivity.class).setup().get();
        // A reflective read: renaming this field in ExampleVRActivity breaks this setup for every
        // test.
        platform = ReflectionHelpers.getField(activity, "mVRPlatform");
        idle();
        // the renderer's up-calls once it runs
        platform.onVROverlayResume();
        // The service is set up only after onVROverlayResume and triggerClientReady, so its
        // overlays are requested against an activity that has already had both calls.
        platform.triggerClientReady();
        app = Robolectric.setupService(ExampleOverlayService.class);
        // Lets the frame posted after the service's show run, so the overlay's frame exists when
        // the tests look at it.
        idle();
    }

    private VROverlay overlayOfType(int type) {
        // Asks the service for a new overlay of the given type through the VROverlayService
        // interface; callers cast the result to the concrete overlay class for that type. Before
        // the manager is connected it gives null, as errorsComeBackAsOverlayErrors shows.
        return ((VROverlayService) app).getVROverlay(new VROverlayParams(new VROverlayType(type)));
    }

    @Test
    public void showsTheViewInTheActivity() {
        // app.shown holds the result of the service's own show call during setup.
        assertEquals(VROverlayError.None, app.shown);
        ShadowVRPlatformOverlay.Overlay overlay = ShadowVRPlatformOverlay.overlay(app.overlay.getOverlayId());
        assertTrue(overlay.shown);
        assertEquals(320, overlay.frame.getWidth());
        assertEquals(160, overlay.frame.getHeight());
        // The overlay width is the frame's pixel width over 1440: 320 / 1440 ≈ 0.2222, checked to
        // within 1e-6.
        assertEquals(320 / 1440f, overlay.width, 1e-6);
    }

    @Test
    public void propertiesTravelToTheActivityAndBack() {
        VRSystemDialogOverlay dialog = app.overlay;
        // Showing the dialog gave it focus; hiding it below must take focus away again.
        assertTrue(ShadowVRPlatformOverlay.hasFocus());
        assertEquals(VROverlayError.None, dialog.setShadowAlpha(0.5f));
        assertEquals(0.5f, ShadowVRPlatformOverlay.shadowAlpha, 0);
        assertEquals(VROverlayError.None, dialog.hideOverlay());
        assertFalse(dialog.isOverlayShow());
        assertFalse(ShadowVRPlatformOverlay.hasFocus());
        // triggerRecenter and setShowShadow are service-level calls; the shadow counts recenters
        // and records the shadow flag per overlay id.
        assertEquals(VROverlayError.None, app.triggerRecenter());
        assertEquals(1, ShadowVRPlatformOverlay.recenters);
        assertEquals(VROverlayError.None, app.setShowShadow(true));
        assertEquals(true, ShadowVRPlatformOverlay.shadowShown.get(app.getVROverlay().getOverlayId()));

        VRCustomizeOverlay overlay = (VRCustomizeOverlay) overlayOfType(VROverlayType.TYPE_CUSTOMIZEOVERLAY);
        // The shadow's record for this overlay id; each setter below must write through to it,
        // which is how the test tells that a value reached the activity.
        ShadowVRPlatformOverlay.Overlay kept = ShadowVRPlatformOverlay.overlay(overlay.getOverlayId());
        assertEquals(VROverlayError.None, overlay.showOverlay(app.panel));
        assertTrue(overlay.isOverlayShow());
        assertEquals(VROverlayError.None, overlay.setOverlaySize(0.5f));
        assertEquals(VROverlayError.None, overlay.setOverlayWidth(0.3f));
        assertEquals(VROverlayError.None, overlay.setOverlayHeight(0.2f));
        assertEquals(0.5f, kept.size, 0);
        assertEquals(0.3f, kept.width, 0);
        assertEquals(0.2f, kept.height, 0);
        assertEquals(VROverlayError.None, overlay.setBlendOverlayColor(0.2f, 0.4f, 0.6f));
        assertEquals(0.4f, overlay.getBlendOverlayColor().getGreen(), 0);
        assertEquals(VROverlayError.None, overlay.setBlendOverlayAlpha(0.7f));
        assertEquals(0.7f, overlay.getBlendOverlayAlpha(), 0);
        // Seven values, with the last one read back below as the position's Z.
        double[] pose = {1, 0, 0, 0, 0.1, 0.2, -1.5};
        assertEquals(VROverlayError.None, overlay.setOverlayPose(pose));
        assertArrayEquals(pose, kept.pose, 0);
        // Setting an absolute or a fixed position also switches the transform type, so the order
        // of these calls decides which type is current.
        assertEquals(VROverlayError.None, overlay.setOverlayAbsolutePosition(pose));
        assertEquals(VROverlayTransformType.Absolute, overlay.getOverlayTransformType());
        assertEquals(VROverlayError.None, overlay.setOverlayFixedPosition(pose));
        assertEquals(VROverlayTransformType.Fixed, overlay.getOverlayTransformType());
        // Z comes back as a float: the pose's last value -1.5, read with a 1e-6 tolerance.
        VROverlayPosition position = overlay.getOverlayFixedPosition();
        assertFalse(position.isError());
        assertEquals(-1.5f, position.Z, 1e-6);
        // a later read gets its own position and leaves the earlier one as it was read
        assertEquals(VROverlayError.None, overlay.setOverlayFixedPosition(new double[] {1, 0, 0, 0, 0, 0, -3}));
        assertEquals(-3f, overlay.getOverlayFixedPosition().Z, 1e-6);
        assertEquals(-1.5f, position.Z, 1e-6);
        // Hiding through the overlay clears shown in the same shadow record.
        assertEquals(VROverlayError.None, overlay.hideOverlay());
        assertFalse(kept.shown);
    }

    @Test
    public void valuesOutOfRangeStayOnTheOverlaySide() {
        VRCustomizeOverlay overlay = (VRCustomizeOverlay) overlayOfType(VROverlayType.TYPE_CUSTOMIZEOVERLAY);
        ShadowVRPlatformOverlay.Overlay kept = ShadowVRPlatformOverlay.overlay(overlay.getOverlayId());
        // A colour component of 1.5 and an alpha of -0.1 fail with RequestFailed, and a
        // three-value pose fails with InvalidParameter. The asserts after check that none of them
        // changed the shadow record, which still holds colour {1, 1, 1}, alpha 1 and no pose.
        assertEquals(VROverlayError.RequestFailed, overlay.setBlendOverlayColor(1.5f, 0, 0));
        assertEquals(VROverlayError.RequestFailed, overlay.setBlendOverlayAlpha(-0.1f));
        assertEquals(VROverlayError.InvalidParameter, overlay.setOverlayPose(new double[] {0, 0, 0}));
        assertArrayEquals(new float[] {1, 1, 1}, kept.color, 0);
        assertEquals(1f, kept.alpha, 0);
        assertNull(kept.pose);
        // the transform is neither absolute nor fixed yet
        assertTrue(overlay.getOverlayFixedPosition().isError());
        // On the dialog overlay the same kinds of bad input come back as InvalidParameter: a
        // shadow alpha of 2, a pose whose first value is 2, and the System input id.
        assertEquals(VROverlayError.InvalidParameter, app.overlay.setShadowAlpha(2f));
        assertEquals(VROverlayError.InvalidParameter, app.overlay.setOverlayPose(new double[] {2, 0, 0, 0, 0, 0, 0}));
        assertEquals(VROverlayError.InvalidParameter, app.overlay.setOverlayInputType(VRInputId.System));
    }

    @Test
    public void rayAndTriggerClickTheButton() {
        int id = app.overlay.getOverlayId();
        // A ray at (0.5, 0.25) on the dialog's overlay lands on the button, which hovers at once;
        // the click only runs after the release and an idle.
        platform.onRayEvent(id, 0.5f, 0.25f, 0);
        assertTrue(app.button.isHovered());
        platform.onButtonEvent(PRESSED, TRIGGER, 0);
        platform.onButtonEvent(UNPRESSED, TRIGGER, 0);
        idle();
        assertEquals(1, app.clicks);
        // the System button clicks nothing
        platform.onButtonEvent(PRESSED, SYSTEM, 0);
        platform.onButtonEvent(UNPRESSED, SYSTEM, 0);
        idle();
        assertEquals(1, app.clicks);
        // the title is not clickable: nothing is hit there
        platform.onRayEvent(id, 0.5f, 0.75f, 0);
        assertFalse(app.button.isHovered());
        platform.onButtonEvent(PRESSED, TRIGGER, 0);
        platform.onButtonEvent(UNPRESSED, TRIGGER, 0);
        idle();
        assertEquals(1, app.clicks);
    }

    @Test
    public void gazeDwellClicksTheButton() throws InterruptedException {
        // A last argument of -1 instead of 0 makes the ray start a dwell, so no button event is
        // sent. The loop sleeps in real time as well as idling the looper. It stops at the first
        // click or after 500 rounds of at least 10 ms each, about five seconds.
        platform.onRayEvent(app.overlay.getOverlayId(), 0.5f, 0.25f, -1);
        for (int i = 0; i < 500 && app.clicks == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, app.clicks);
    }

    @Test
    public void keyboardKeysReachTheListener() {
        VRKeyboardOverlay keyboard = (VRKeyboardOverlay) overlayOfType(VROverlayType.TYPE_KEYBOARDOVERLAY);
        // A one-element array lets the lambda store the code it receives.
        int[] key = new int[1];
        Button keyA = new Button(app);
        keyA.setWidth(200);
        keyA.setHeight(100);
        // Clicking the key sends KEYCODE_A to the keyboard overlay, and the listener registered
        // for that view writes it into key[0]. The check needs no idle, so the whole chain runs
        // within the release event.
        keyA.setOnClickListener(v -> keyboard.sendKeyboardViewKeyCode(KeyEvent.KEYCODE_A, new int[] {0, 1}));
        keyboard.setOverlayOnKeyboardEventListener(keyA, (code, spans) -> key[0] = code);
        assertEquals(VROverlayError.None, keyboard.showOverlay(keyA));
        platform.onRayEvent(keyboard.getOverlayId(), 0.5f, 0.5f, 0);
        // Only a release is sent; that alone clicks the key.
        platform.onButtonEvent(UNPRESSED, TRIGGER, 0);
        assertEquals(KeyEvent.KEYCODE_A, key[0]);
    }

    @Test
    public void dashboardShowsTheAppsPageAndTabs() {
        ExampleDashboardService dashboardApp = Robolectric.setupService(ExampleDashboardService.class);
        idle();
        // Starting the dashboard service shows the default dashboard overlay with a frame 480
        // pixels wide.
        assertEquals(480, ShadowVRPlatformOverlay.overlay(VROverlay.DEFAULT_ID_DASHBOARD).frame.getWidth());
        assertTrue(ShadowVRPlatformOverlay.overlay(VROverlay.DEFAULT_ID_DASHBOARD).shown);

        // a tab: the dashboard keeps its picture and places it; ray hits are scaled by that place
        int[] clicks = new int[1];
        Button tab = new Button(app);
        tab.setWidth(200);
        tab.setHeight(100);
        tab.setOnClickListener(v -> clicks[0]++);
        VRDashboardOverlay overlay = (VRDashboardOverlay) overlayOfType(VROverlayType.TYPE_DASHBOARD_TAB);
        assertEquals(VROverlayError.None, overlay.showOverlay(tab));
        // The dashboard callback is the server-side provider, which keeps the tab's picture: its
        // width is the tab button's 200 pixels.
        VRDashboardProvider dashboard = (VRDashboardProvider) ((VROverlayService) app).getDashboardServiceCallback();
        assertEquals(200, dashboard.getTab(0).getWidth());
        // The ray goes to overlay id 0 at the tab's centre, and the click is counted without an
        // idle, unlike the dialog button's.
        platform.onRayEvent(0, 0.5f, 0.5f, 0);
        platform.onButtonEvent(UNPRESSED, TRIGGER);
        assertEquals(1, clicks[0]);

        String name = ExampleOverlayService.class.getName();
        // Starting the example overlay service through the dashboard lists it first among the
        // running overlay services, and stopping it empties that list.
        assertTrue(dashboardApp.startVROverlayService("com.htc.vr.example", name));
        assertEquals(name, dashboardApp.getVROverlayServices()[0].getClassName());
        assertTrue(dashboardApp.stopVROverlayService("com.htc.vr.example", name));
        assertEquals(0, dashboardApp.getVROverlayServices().length);
    }

    @Test
    public void managerDeathStopsTheOverlayApp() {
        // the manager, bound through a binder whose death the test can tell
        IBinder.DeathRecipient[] watcher = new IBinder.DeathRecipient[1];
        // linkToDeath is overridden to keep the recipient, so the test can report the manager's
        // death itself.
        Binder manager = new Binder() {
            @Override
            public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
                watcher[0] = recipient;
            }
        };
        // Attaches the overlay manager's interface to this binder; bindService for the manager's
        // component then returns this binder, so the service set up below links to it.
        manager.attachInterface(IVROverlayServiceManager.Stub.asInterface(StandIns.overlayManager.onBind(null)),
                IVROverlayServiceManager.class.getName());
        ComponentName component = new ComponentName("com.htc.vr.core.server", "com.htc.vr.core.server.VROverlayServiceManager");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, manager);
        ExampleOverlayService other = Robolectric.setupService(ExampleOverlayService.class);
        idle();
        // Reporting death makes the service go from resume straight to destroy and stop itself.
        watcher[0].binderDied();
        assertEquals(Arrays.asList("resume", "destroy"), other.events);
        assertTrue(shadowOf(other).isStoppedBySelf());
    }

    @Test
    public void errorsComeBackAsOverlayErrors() {
        // a request before the manager is connected
        ExampleOverlayService early = Robolectric.buildService(ExampleOverlayService.class).create().get();
        assertNull(((VROverlayService) early).getVROverlay(new VROverlayParams()));
        assertEquals(VROverlayError.RequestFailed, ((VROverlayService) early).triggerRecenter());
        // a view that measures zero wide makes no frame, and the show goes on
        FrameLayout thin = new FrameLayout(app);
        // Only a minimum height is set, so the view measures zero wide.
        thin.setMinimumHeight(50);
        assertEquals(VROverlayError.None, app.overlay.showOverlay(thin));
        idle();
        // an overlay the activity's renderer no longer has
        VRPlatform.nativeDestroyOverlay(app.overlay.getOverlayId());
        assertEquals(VROverlayError.OverlayUnavailable, app.overlay.hideOverlay());
        assertEquals(VROverlayError.OverlayUnavailable, app.overlay.showOverlay(app.panel));
    }
}
