/*
 * Exercises the jobs VRPlatform starts for a VRActivity and its public calls: the RenderBase
 * thread, external display presentations, the Camera2 service, vsync delivery, the mirror-screen
 * callback and sustained performance mode. Native calls are shadowed, so each test reads what
 * reached native from the shadows' statics. Robolectric's display, camera and process shadows
 * provide the device side.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Size;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import host.StandIns;
import stubs.runtime.ShadowRenderBase;
import stubs.runtime.ShadowVRDispVsync;
import stubs.runtime.ShadowVRPlatform;
import stubs.system.ShadowCpusetProcess;
import stubs.system.ShadowPerformanceDevice;

/** Jobs of the client library: what the activity's platform starts, and its public calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRenderBase.class, ShadowVRPlatform.class, ShadowVRDispVsync.class})
public class VRPlatformJobsTest {
    private ActivityController<VRActivity> controller;
    private VRActivity activity;

    // The activity is only built here, so tests can set the render base or surface type before
    // onCreate.
    @Before
    public void setUp() {
        StandIns.install();
        controller = Robolectric.buildActivity(VRActivity.class);
        activity = controller.get();
    }

    // VRMain runs on its own thread rather than on the looper, so this polls up to 200 times, 10
    // ms apart (about 2 s). It then asserts the condition, failing if it never turned true.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void renderBaseRunsVRMainOnTheVRThreadOnceTheSurfaceIsReady() throws Exception {
        activity.setUsingRenderBaseActivity(true);
        controller.create().start().resume();
        VRSurface surface = RenderBase.mSurface;
        assertSame(activity, surface.getContext());

        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);
        waitFor(() -> ShadowRenderBase.running);
        assertEquals("VRThread", ShadowRenderBase.loopThread);
        assertTrue(RenderBase.mIsSurfaceReady);

        View presented = new View(activity);
        activity.setPresentView(presented);
        assertSame(surface.getParent(), presented.getParent());
        activity.setCustomContextSurfaceType(2);
        assertEquals(2, RenderBase.mSingleton.getCustomContextSurfaceType());

        controller.pause();
        assertTrue(ShadowRenderBase.paused);
        controller.stop().destroy();
        assertFalse(ShadowRenderBase.running);
        assertNull(RenderBase.mVRThread);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aCustomContextSurfaceStartsNoRenderThread() {
        activity.setCustomContextSurfaceType(1);
        controller.create().start().resume();
        shadowOf(RenderBase.mSurface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);
        assertTrue(RenderBase.mIsSurfaceReady);
        assertNull(RenderBase.mVRThread);
    }

    @Test
    public void externalDisplayShowsAPresentationWhoseSurfaceGoesToANativeVirtualDisplay() {
        controller.create();
        VRShowOnExternalDisplay external = new VRShowOnExternalDisplay(activity);
        external.show(true);
        assertNull(ShadowDialog.getLatestDialog());

        ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_WIFI);
        external.show(true, VRPlatform.MIRROR_SCREEN_MONO);
        Dialog presentation = ShadowDialog.getLatestDialog();
        assertTrue(presentation instanceof VRPresentation && presentation.isShowing());
        ViewGroup content = presentation.findViewById(android.R.id.content);
        SurfaceView mirror = (SurfaceView) content.getChildAt(0);
        shadowOf(mirror).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1280, 720);
        assertEquals(VRPlatform.MIRROR_SCREEN_MONO, ShadowVRPlatform.virtualDisplays.get(1)[1]);
        assertTrue(presentation.isShowing());

        external.show(false);
        assertFalse(presentation.isShowing());
        FakeSurfaceHolder holder = shadowOf(mirror).getFakeSurfaceHolder();
        // Every registered callback receives surfaceDestroyed, after which no virtual display may
        // remain.
        holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        assertTrue(ShadowVRPlatform.virtualDisplays.isEmpty());
        external.showBlank(true);
        Dialog blank = ShadowDialog.getLatestDialog();
        assertTrue(blank instanceof VRPresentation && blank.isShowing() && blank != presentation);
    }

    @Test
    public void cameraServiceOpensTheCamera2SourceForNative() throws Exception {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1280, 720)).build());
        shadow.set(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION, new float[] {500f, 501f, 320f, 240f, 0f});
        CameraManager cameras = (CameraManager) activity.getApplication().getSystemService(Context.CAMERA_SERVICE);
        ((ShadowCameraManager) Shadow.extract(cameras)).addCamera("0", characteristics);

        VRCameraService service = new VRCameraService(activity.getApplication());
        assertEquals(1280, service.getFrameWidth());
        assertEquals(720, service.getFrameHeight());
        assertArrayEquals(new float[] {500f, 501f, 320f, 240f, 0f}, service.getCameraIntrinsic(), 0f);
        assertEquals(VRCamera.CAMERASTATE_CONFIGURATION_ERROR, service.startCamera(800, 600, 7L));
        assertEquals(VRCamera.CAMERASTATE_SUCCESS, service.startCamera(640, 480, 7L));
        assertEquals(VRCamera.CAMERASTATE_ALREADY_IN_USE, service.startCamera(640, 480, 8L));
        assertEquals(VRCamera.CAMERASTATE_PERMISSION_DENIED, service.stopCamera(8L));
        assertEquals(VRCamera.CAMERASTATE_SUCCESS, service.stopCamera(7L));
        assertEquals(VRCamera.CAMERASTATE_SUCCESS, service.startCamera(640, 480, 10L));
        service.clean();
    }

    @Test
    public void vsyncHandsEachFrameTimeToNativeBetweenResumeAndPause() {
        controller.create().start().resume();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        int frames = ShadowVRDispVsync.vsyncs.size();
        assertEquals(3, frames);
        assertEquals(1L, ShadowVRDispVsync.vsyncs.get(0)[1]);
        assertEquals(2L, ShadowVRDispVsync.vsyncs.get(1)[1]);
        assertTrue(ShadowVRDispVsync.vsyncs.get(1)[0] > ShadowVRDispVsync.vsyncs.get(0)[0]);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getRefreshRate(), ShadowVRDispVsync.refreshRate, 0f);

        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        assertEquals(frames, ShadowVRDispVsync.vsyncs.size());
    }

    @Test
    public void mirrorScreenCallbackFollowsTheMiracastDisplayWhileResumed() {
        controller.create().start().resume();
        List<Integer> statuses = new ArrayList<>();
        activity.registerMirrorScreenSettingCallback(statuses::add);
        int display = ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_WIFI);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        ShadowDisplayManager.removeDisplay(display);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(VRPlatform.MIRROR_SCREEN_OFF, VRPlatform.MIRROR_SCREEN_DISTORTED_MONO), statuses);
    }

    @Test
    @Config(shadows = {ShadowPerformanceDevice.class, ShadowCpusetProcess.class})
    public void vrModeServiceSetsSustainedPerformanceWhenTheDeviceOffersItAndReadsExclusiveCores() {
        controller.create();
        VRPlatform platform = ReflectionHelpers.getField(activity, "mVRPlatform");
        VRVrModeService vrMode = platform.getVrModeService();
        int sustained = ReflectionHelpers.getStaticField(WindowManager.LayoutParams.class,
                "PRIVATE_FLAG_SUSTAINED_PERFORMANCE_MODE");
        assertFalse(vrMode.setSustainedPerformanceMode(true));

        ShadowPerformanceDevice.setSustainedPerformanceModeSupported(true);
        assertTrue(vrMode.setSustainedPerformanceMode(true));
        int flags = ReflectionHelpers.getField(activity.getWindow().getAttributes(), "privateFlags");
        assertEquals(sustained, flags & sustained);
        assertNotNull(vrMode.getExclusiveCores());
    }
}
