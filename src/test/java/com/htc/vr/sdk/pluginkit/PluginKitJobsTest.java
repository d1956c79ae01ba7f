/*
 * Tests of the plug-in kit's jobs under Robolectric, with the native driver, device server and
 * device extension classes replaced by shadows. Each test starts from StandIns.install() and a
 * freshly created ExampleDriverService. It then drives the code through a binder API, a settings
 * provider, an activity, a static native entry point or the HMD's pose updates. It checks what the
 * shadows recorded, such as config updates, client events, callback answers and socket ends, or
 * what the job returned. Work that other threads or the main looper finish is waited for with
 * idle(), looper idling or short sleep-and-poll loops before anything is asserted.
 */
package com.htc.vr.sdk.pluginkit;

import static com.htc.vr.sdk.GeometryTest.vector;
import static com.htc.vr.sdk.pluginkit.DriverServiceTest.idle;
import static com.htc.vr.sdk.pluginkit.DriverServiceTest.last;
import static com.htc.vr.sdk.pluginkit.DriverServiceTest.nativeStub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.widget.RadioButton;

import com.htc.vr.core.VRIrrelevantSetting;
import com.htc.vr.core.nano.DeviceCallbackRequest;
import com.htc.vr.core.nano.VREvent;
import com.htc.vr.example.ExampleDriverService;
import com.htc.vr.sdk.Pose;
import com.htc.vr.sdk.Quaternion;
import com.htc.vr.sdk.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import host.StandIns;
import stubs.runtime.ShadowDeviceExtensionJni;
import stubs.runtime.ShadowNativeDeviceServer;
import stubs.platform.ShadowRawFdParcelFileDescriptor;
import stubs.runtime.ShadowNativeDriverStub;

/**
 * StandIns.install() calls reset on three of these shadows before each test, all but the raw-fd
 * one, so their static recordings start empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeDriverStub.class, ShadowNativeDeviceServer.class, ShadowRawFdParcelFileDescriptor.class,
        ShadowDeviceExtensionJni.class})
public class PluginKitJobsTest {
    // Created anew in setUp for each test; tests reach its hmd field, files dir, package name and
    // content resolver.
    private ExampleDriverService mService;

    @Before
    public void setUp() {
        // Runs before the service is created, so the bound services, providers and reset shadows
        // that install sets up are already in place during create.
        StandIns.install();
        mService = Robolectric.buildService(ExampleDriverService.class).create().get();
        idle();
    }

    @Test
    public void serverOpensDriverAssets() throws Exception {
        // getApi(1) returns the version-1 API as a raw binder, which is wrapped again in its own
        // interface.
        IVRDeviceService service = IVRDeviceService.Stub.asInterface(mService.onBind(new Intent()));
        IVRDeviceService_api1 api = IVRDeviceService_api1.Stub.asInterface(service.getApi(1));
        // An asset that exists comes back with a positive length and is closed after the check; a
        // path with no asset gives null rather than throwing.
        AssetFileDescriptor fd = api.getAssetFileDescriptor("display/example_hmd.properties");
        assertTrue(fd.getLength() > 0);
        fd.close();
        assertNull(api.getAssetFileDescriptor("display/missing.properties"));
    }

    @Test
    public void allowedToolSetsDisplayPropertiesAndHmdReloads() throws Exception {
        // A separate DisplayPropertyService, created here, whose getApi answers by who the calling
        // app is.
        IDisplayPropertyService service = IDisplayPropertyService.Stub.asInterface(
                Robolectric.buildService(DisplayPropertyService.class).create().get().onBind(new Intent()));
        assertNull(service.getApi(1)); // this app is not on the allow list
        // getApi is let through only for the tool's package, so uid 10123 is given that package
        // name and made the calling uid for the one getApi call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setNameForUid(10123, "com.htc.vr.tools.ViewerProfileSelector");
        ShadowBinder.setCallingUid(10123);
        IDisplayPropertyService_api1 api = IDisplayPropertyService_api1.Stub.asInterface(service.getApi(1));
        // Put back right after the call, so later binder calls no longer appear to come from the
        // tool's uid.
        ShadowBinder.reset();

        // The argument holds semicolon-separated key=value pairs; set returns true even though one
        // key, unknown, is not saved.
        assertTrue(api.set("renderconfig.posePredictMS=30;unknown=1"));
        Properties saved = new Properties();
        // The set writes to display/user_config.properties under the driver service's files dir,
        // read back here with Properties.
        try (FileInputStream in = new FileInputStream(new File(mService.getFilesDir(), "display/user_config.properties"))) {
            saved.load(in);
        }
        // The file holds the whole display config: the key that was set, with its new value, next
        // to untouched keys at their defaults.
        assertEquals("30", saved.getProperty("renderconfig.posePredictMS"));
        assertEquals("0.9", saved.getProperty("distortionvalue.distanceScaleX")); // the default display's
        assertNull(saved.getProperty("unknown"));

        // The HMD's file watcher reloads on each change of the file; the last reload has the value.
        for (int i = 0; i < 100 && posePredictMs() != 30; i++) {
            // Polls at most 100 times at 20 ms, about 2 s in all, sleeping so the file change can
            // be noticed and idling so the posted reload can run.
            Thread.sleep(20);
            idle();
        }
        assertEquals(30, posePredictMs());
    }

    // Returns -1 while no config update has reached the native stub, so the polling loop keeps
    // waiting instead of failing on an empty list.
    private static int posePredictMs() {
        return ShadowNativeDriverStub.configUpdates.isEmpty() ? -1
                : last(ShadowNativeDriverStub.configUpdates).display.render.posePredictMs;
    }

    @Test
    public void softwareIpdChangeMovesGapAndGoesOut() {
        // One settings row that switches the software IPD on for this package and component, with
        // 0.065 as the value, later read back as ipdMeters.
        ContentValues row = new ContentValues();
        row.put("pkg_name", mService.getPackageName());
        row.put("component", ExampleDriverService.class.getName());
        row.put("enable", "true");
        row.put("value", "0.065");
        try {
            mService.getContentResolver().insert(VRIrrelevantSetting.SoftwareIPD.URI, row);
            idle();
            VREvent ipd = null;
            // Keeps the last event of type 105, so if several were sent the final one is checked;
            // if none came, ipd stays null and the next line throws.
            for (VREvent event : ShadowNativeDriverStub.clientEvents) {
                if (event.eventType == 105) {
                    ipd = event;
                }
            }
            assertEquals(0.065f, ipd.data.getIpd().ipdMeters, 1e-6f);
            assertEquals(4.0f, ipd.data.getIpd().gapBetweenPanels, 1e-3f); // 2.0 + (0.065 - 0.063) * 1000
        } finally {
            // Whether or not the checks passed, the same row is inserted again with enable false,
            // so the setting ends up switched off.
            row.put("enable", "false");
            mService.getContentResolver().insert(VRIrrelevantSetting.SoftwareIPD.URI, row);
            idle();
        }
    }

    @Test
    public void chooseDofReportsTheCheckedButton() {
        // A one-element array, so the anonymous callback can store the choice where the test can
        // read it.
        final ChooseDofCallback.EnumDof[] chosen = {null};
        mService.chooseDegreeOfFreedom(new ChooseDofCallback() {
            @Override
            public void onChose(ChooseDofCallback.EnumDof dof) {
                chosen[0] = dof;
            }
        });
        // The chooser activity is launched after a delay: none is started by 2900 ms and one is by
        // 3000 ms, so the launch falls between the two.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChooseDofActivity> activity = Robolectric.buildActivity(ChooseDofActivity.class, intent).setup();
        ((RadioButton) activity.get().findViewById(R.id.button_6dof)).setChecked(true);
        // The choice is reported as the activity pauses and stops, carrying the checked button,
        // here SIX_DOF.
        activity.pause().stop();
        assertEquals(ChooseDofCallback.EnumDof.SIX_DOF, chosen[0]);
        // A second activity from the same intent, with nothing changed, reports THREE_DOF.
        Robolectric.buildActivity(ChooseDofActivity.class, intent).setup().pause().stop();
        assertEquals(ChooseDofCallback.EnumDof.THREE_DOF, chosen[0]);
    }

    @Test
    public void runtimeArgumentsReachVerificationTester() throws Exception {
        // The HMD's native stub object, which argument passes to sendCallback.
        Object hmd = nativeStub(mService.hmd);
        // find@ followed by a name answers with that name's value as string data; a name with no
        // value answers "@empty".
        assertEquals("example_hmd", argument(hmd, 14, "find@modelNumber").getStringData());
        assertEquals("@empty", argument(hmd, 14, "find@nothing").getStringData());
        argument(hmd, 13, "startCounter");
        Pose pose = new Pose();
        pose.rotation = new Quaternion();
        pose.translation = new Vector();
        for (int i = 0; i < 5; i++) {
            mService.hmd.updatePose(pose, i);
        }
        // Five pose updates between startCounter and stopCounter, with 100 ms of clock time
        // between them, give 5 / 0.1 s = 50.0 Hz, the rate the performance query must report.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        argument(hmd, 13, "stopCounter");
        assertEquals("\nperformance: 50.0 Hz", argument(hmd, 14, "getPosePerformance").getStringData());
    }

    // Builds a request from the type and argument string, sends it through the stub's callback
    // path and parses the returned bytes as a DeviceCallbackRequest, whose string data carries the
    // answer.
    private static DeviceCallbackRequest argument(Object stub, int type, String args) throws Exception {
        DeviceCallbackRequest request = new DeviceCallbackRequest();
        request.requestType = type;
        return DeviceCallbackRequest.parseFrom(ShadowNativeDriverStub.sendCallback(stub, request.setArgsString(args)));
    }

    @Test
    public void pluginSocketLaunchAndShutdown() throws Exception {
        final String pkg = mService.getPackageName();
        // launchServer and shutdownServer run on one worker thread, so the test thread stays free
        // to run the main looper.
        ExecutorService nativeThread = Executors.newSingleThreadExecutor();
        Future<Integer> fd = nativeThread.submit(() -> (Integer) ReflectionHelpers.callStaticMethod(
                NativeDeviceServer.class, "launchServer", ClassParameter.from(String.class, pkg)));
        // The launch needs work done on the main looper, so the test thread idles it until the
        // future is done instead of blocking in get().
        while (!fd.isDone()) {
            ShadowLooper.idleMainLooper();
        }
        // The launch must return a non-negative value.
        assertTrue(fd.get() >= 0);
        // This second launch is awaited with a plain get(), with no looper idling while it runs.
        nativeThread.submit(() -> ReflectionHelpers.callStaticMethod( // a second user of the bound service
                NativeDeviceServer.class, "launchServer", ClassParameter.from(String.class, pkg))).get();
        // Each launch adds its own socket end, two in all.
        assertEquals(2, ShadowNativeDeviceServer.socketEnds.size());
        for (int users = 2; users > 0; users--) { // only the last user's shutdown unbinds
            // Checked before each shutdown, so the count must still be zero after the first one.
            assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
            nativeThread.submit(() -> ReflectionHelpers.callStaticMethod(
                    NativeDeviceServer.class, "shutdownServer", ClassParameter.from(String.class, pkg))).get();
        }
        nativeThread.shutdown();
        // After both shutdowns exactly one service connection has been unbound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        // Started with the first-launch action, the plug-in service stops itself once its start
        // command has run.
        ServiceController<WVRPluginkitService> plugin = Robolectric.buildService(WVRPluginkitService.class,
                new Intent(VRDeviceService.ACTION_FIRST_LAUNCH)).create().startCommand(0, 1);
        assertTrue(shadowOf(plugin.get()).isStoppedBySelf());
    }

    @Test
    public void hmdSnifferReadsTheHmdPoseWhileStarted() {
        Pose pose = new Pose();
        pose.translation = vector(0.1, 1.5, -0.2);
        pose.rotation = new Quaternion();
        // w 0.8 and y 0.6 make a unit quaternion (0.64 + 0.36 = 1), a turn about the y axis only.
        pose.rotation.w = 0.8;
        pose.rotation.y = 0.6;
        pose.linearVelocity = vector(1, 2, 3);
        pose.angularVelocity = vector(4, 5, 6);
        pose.linearAcceleration = vector(7, 8, 9);
        pose.angularAcceleration = vector(10, 11, 12);
        // Timestamp 10 is given with the pose.
        mService.hmd.updatePose(pose, 10L);

        HmdSniffer sniffer = new HmdSniffer();
        // Before start the sniffer has no pose, and after stop it has none again.
        assertNull(sniffer.getPose());
        sniffer.start();
        Pose read = sniffer.getPose();
        // the HMD's sensor-to-head offset (0, -0.1, 0) applied, unturned by a rotation about y
        assertArrayEquals(new double[] {0.1, 1.4, -0.2}, values(read.translation), 1e-9);
        // Rotation, velocities and accelerations must come through with zero tolerance; only the
        // translation is shifted.
        assertArrayEquals(new double[] {0.8, 0, 0.6, 0},
                new double[] {read.rotation.w, read.rotation.x, read.rotation.y, read.rotation.z}, 0);
        assertArrayEquals(new double[] {1, 2, 3}, values(read.linearVelocity), 0);
        assertArrayEquals(new double[] {4, 5, 6}, values(read.angularVelocity), 0);
        assertArrayEquals(new double[] {7, 8, 9}, values(read.linearAcceleration), 0);
        assertArrayEquals(new double[] {10, 11, 12}, values(read.angularAcceleration), 0);
        sniffer.stop();
        assertNull(sniffer.getPose());
    }

    private static double[] values(Vector vector) {
        return new double[] {vector.x, vector.y, vector.z};
    }

    @Test
    public void extensionServiceLoadedFromManifest() {
        Bundle metaData = new Bundle();
        // The same Bundle is put on the application's info and on the package manager's record of
        // this package, so each later putString shows in both places.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(mService.getPackageName()).applicationInfo.metaData = metaData;
        // With no extensionDeviceService key the loader gives null.
        assertNull(VRExtensionDeviceServiceLoader.loadFromManifest(mService));
        metaData.putString("extensionDeviceService", "com.htc.vr.example.NoSuchService");
        // A class name that cannot be loaded also gives null rather than an exception.
        assertNull(VRExtensionDeviceServiceLoader.loadFromManifest(mService));
        metaData.putString("extensionDeviceService", VRExtensionDeviceService.class.getName());
        // A name of a class that exists gives a non-null result.
        assertNotNull(VRExtensionDeviceServiceLoader.loadFromManifest(mService));
    }
}
