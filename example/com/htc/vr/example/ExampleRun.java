package com.htc.vr.example;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.StandIns;
import stubs.runtime.ShadowNativeDeviceServer;
import stubs.runtime.ShadowNativeDriverStub;
import stubs.runtime.ShadowVRActivity;
import stubs.runtime.ShadowVRPlatform;
import stubs.runtime.ShadowVRPlatformOverlay;
import stubs.system.ShadowVrModeActivity;

/**
 * The start: runs the kit users' small subclasses under Robolectric as Android would, with the
 * stand-ins installed, feeds them a little input and prints what came back.
 * Run it with: mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Before
    public void installStandIns() {
        StandIns.install();
    }

    /** A VR app's activity against the VR server. */
    @Test
    @Config(shadows = {ShadowVRActivity.class, ShadowVrModeActivity.class, ShadowVRPlatform.class, ShadowVRPlatform.Wvr.class})
    public void vrActivity() {
        VRActivityRun.run();
    }

    /** An overlay app and a dashboard app beside the VR activity. */
    @Test
    @Config(shadows = {ShadowVRActivity.class, ShadowVrModeActivity.class, ShadowVRPlatformOverlay.class, ShadowVRPlatformOverlay.Wvr.class})
    public void overlayApp() {
        OverlayAppRun.run();
    }

    /** A driver app's VRDeviceService with an HMD and a controller. */
    @Test
    @Config(shadows = {ShadowNativeDriverStub.class, ShadowNativeDeviceServer.class})
    public void driverApp() throws Exception {
        DriverAppRun.run();
    }

    /** A component app publishing hand tracking and hand gestures. */
    @Test
    @Config(application = ComponentApp.class)
    public void componentApp() throws Exception {
        ComponentAppRun.run();
    }

    /** The Unity-side helpers. */
    @Test
    public void unityHelpers() {
        UnityHelpersRun.run();
    }
}
