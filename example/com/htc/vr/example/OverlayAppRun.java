/*
 * Sets up ExampleVRActivity and makes its VRPlatform report the overlay resumed and the client
 * ready. It then starts an overlay app and a dashboard app and checks what reached
 * ShadowVRPlatformOverlay. A ray and button events sent through the platform reach the overlay
 * app's button. The activity's pause and teardown end with the app's recorded lifecycle. Each step
 * is followed by one frame of idle, so posted work finishes before its results are read.
 */
package com.htc.vr.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.htc.vr.sdk.VRPlatform;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import host.StandIns;
import stubs.runtime.ShadowVRPlatformOverlay;

/**
 * The overlay part of the start: an overlay app and a dashboard app beside a running VR activity.
 * Run with the ShadowVRPlatformOverlay renderer stand-in.
 */
final class OverlayAppRun {
    private OverlayAppRun() {
    }

    /** Runs the main looper one frame on (the activity's vsync loop posts a frame callback every frame). */
    private static void idle() {
        // Moving the clock a fixed 17 ms bounds the run to the tasks that come due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    static void run() {
        ActivityController<ExampleVRActivity> activity = Robolectric.buildActivity(ExampleVRActivity.class).setup();
        // mVRPlatform is read by name through reflection.
        VRPlatform platform = ReflectionHelpers.getField(activity.get(), "mVRPlatform");
        idle();
        // what the renderer calls up once it runs
        platform.onVROverlayResume();
        // Sent after the overlay resume, in the order the renderer sends them.
        platform.triggerClientReady();
        System.out.println("overlay: the manager got the activity's callback, version " + StandIns.overlayManager.getActivityVersion());

        // setupService runs onCreate and onStartCommand, so the panel exists before the activity's
        // overlay pass.
        ExampleOverlayService app = Robolectric.setupService(ExampleOverlayService.class);
        idle();
        // The overlay app's panel is the most recent overlay shown.
        int id = ShadowVRPlatformOverlay.lastId();
        ShadowVRPlatformOverlay.Overlay shown = ShadowVRPlatformOverlay.overlay(id);
        System.out.println("overlay: the app's showOverlay -> " + app.shown + "; activity's renderer: overlay " + id
                + " shown=" + shown.shown + ", frame " + shown.frame.getWidth() + "x" + shown.frame.getHeight()
                + ", width " + shown.width + ", height " + shown.height);

        platform.onRayEvent(id, 0.5f, 0.25f, 0);
        platform.onButtonEvent(200, 17, 0);
        platform.onButtonEvent(201, 17, 0);
        idle();
        System.out.println("overlay: ray at (0.5, 0.25) and trigger -> the app's button reads \"" + app.button.getText() + "\"");

        ExampleDashboardService dashboardApp = Robolectric.setupService(ExampleDashboardService.class);
        idle();
        // The dashboard is looked up under id 0, not under lastId().
        ShadowVRPlatformOverlay.Overlay dashboard = ShadowVRPlatformOverlay.overlay(0);
        System.out.println("overlay: a dashboard app -> the activity's dashboard frame " + dashboard.frame.getWidth() + "x"
                + dashboard.frame.getHeight());

        // The client pause is sent before the activity itself pauses, stops and is destroyed.
        platform.triggerClientPause();
        activity.pause().stop().destroy();
        // Idling after teardown lets the app's pause and destroy callbacks run before events is
        // printed.
        idle();
        System.out.println("overlay: the app saw the activity: " + app.events);
    }
}
