/*
 * Runs ExampleVRActivity with the overlay shadows and follows one session from the activity's
 * side. Renderer up-calls on the VRPlatform (verify completed, overlay resume, client ready,
 * tracking lost, client pause) drive the overlay manager, which passes lifecycle events to
 * ExampleOverlayService and pushes gaze and loading frames into ShadowVRPlatformOverlay. Gaze and
 * loading frames live in static lists shared by the activities of the process.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.htc.vr.example.ExampleOverlayService;
import com.htc.vr.example.ExampleVRActivity;
import com.htc.vr.sdk.overlay.IVROverlayServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import host.StandIns;
import stubs.runtime.ShadowVRActivity;
import stubs.runtime.ShadowVRPlatformOverlay;
import stubs.system.ShadowVrModeActivity;

/** The VR activity's side of the overlay system, driven by the activity's lifecycle and the renderer's up-calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVRActivity.class, ShadowVrModeActivity.class, ShadowVRPlatformOverlay.class, ShadowVRPlatformOverlay.Wvr.class})
public class VROverlayServiceManagerDecoratorTest {

    // Advances the main looper clock by 17 ms and runs whatever falls due.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    @Test
    public void activityRegistersRendersGazeAndLoadingAndTellsTheOverlayApps() throws Exception {
        // frames other activities of this process left
        VROverlayServiceManagerDecorator.mGazeAnimation.clear();
        VRBaseServiceConnector.mLoadingAnimation.clear();
        StandIns.install();
        ActivityController<ExampleVRActivity> activity = Robolectric.buildActivity(ExampleVRActivity.class).setup();
        // mVRPlatform is private, so it is fetched by reflection in order to call the renderer
        // up-calls directly.
        VRPlatform platform = ReflectionHelpers.getField(activity.get(), "mVRPlatform");
        idle();
        // the loading frames the OEM's config would give, then the renderer's up-calls
        List<Bitmap> loading = Arrays.asList(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        VRBaseServiceConnector.mLoadingAnimation.addAll(loading);
        platform.onVrEnvironmentVerifyCompleted(false);
        platform.onVROverlayResume();
        assertEquals("2.1.8", StandIns.overlayManager.getActivityVersion());
        // The overlay app, started after overlay resume, still receives a single resume event.
        ExampleOverlayService app = Robolectric.setupService(ExampleOverlayService.class);
        idle();
        assertEquals(Arrays.asList("resume"), app.events);

        platform.triggerClientReady();
        // 101 gaze frames cover percentages 0 through 100: setGazePercentage(37) shows frame 37,
        // and client ready shows frame 0 together with the first loading frame.
        assertEquals(101, VROverlayServiceManagerDecorator.mGazeAnimation.size());
        assertSame(VROverlayServiceManagerDecorator.mGazeAnimation.get(0), ShadowVRPlatformOverlay.gazeFrame);
        assertSame(loading.get(0), ShadowVRPlatformOverlay.loadingFrame);
        IVROverlayServiceManager manager = IVROverlayServiceManager.Stub.asInterface(StandIns.overlayManager.onBind(null));
        manager.getActivityCallback().setGazePercentage(37);
        assertSame(VROverlayServiceManagerDecorator.mGazeAnimation.get(37), ShadowVRPlatformOverlay.gazeFrame);

        // tracking lost: the loading frames play in turn on the main looper until tracking is back
        platform.onHMDLostTracking(true);
        // The slider's handler and runnable are read by reflection and the frame runnable is run
        // by hand; after two runs the second loading frame is shown. Ending tracking loss must
        // then remove the pending post.
        Object slider = ReflectionHelpers.getField(ReflectionHelpers.getField(platform, "mConnector"), "mImageSlider");
        Handler looper = ReflectionHelpers.getField(slider, "mHandler");
        Runnable frame = ReflectionHelpers.getField(slider, "mRunnable");
        assertTrue(looper.hasCallbacks(frame));
        frame.run();
        frame.run();
        assertSame(loading.get(1), ShadowVRPlatformOverlay.loadingFrame);
        platform.onHMDLostTracking(false);
        assertFalse(looper.hasCallbacks(frame));

        // Client pause comes before teardown, so the service sees pause and then destroy after its
        // resume.
        platform.triggerClientPause();
        activity.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("resume", "pause", "destroy"), app.events);
    }
}
