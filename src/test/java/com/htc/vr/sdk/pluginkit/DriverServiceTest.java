/*
 * Robolectric tests of a driver service with an HMD and a controller, running against
 * ShadowNativeDriverStub and ShadowNativeDeviceServer. Outgoing data from the devices (poses,
 * buttons, analogs, hand motion, vsync, logger flags, client events) is read from the lists those
 * shadows record and from the host's api1 maps. Incoming runtime events and callback requests are
 * pushed in through ShadowNativeDriverStub.sendEvent and sendCallback on a device's native stub.
 * Setup installs StandIns, sets the host's logger flag and creates the service. The devices start
 * only after the loopers run, so most tests call idle first.
 */
package com.htc.vr.sdk.pluginkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;

import com.htc.vr.core.nano.DataDirectAnalog;
import com.htc.vr.core.nano.DataDirectButton;
import com.htc.vr.core.nano.DataDirectButtonMask;
import com.htc.vr.core.nano.DataDirectPose;
import com.htc.vr.core.nano.ControllerRoleMetadata;
import com.htc.vr.core.nano.DeviceCallbackRequest;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.HapticPulse;
import com.htc.vr.core.nano.Uint64Data;
import com.htc.vr.core.nano.VRDriverEvent;
import com.htc.vr.core.nano.VREvent;
import com.htc.vr.core.nano.VREvent_RecenterType;
import com.htc.vr.core.nano.VREvent_TrackingMode;
import com.htc.vr.core.nano.HandMotion;
import com.htc.vr.sdk.Pose;
import com.htc.vr.sdk.Quaternion;
import com.htc.vr.sdk.Vector;
import com.htc.vr.example.ExampleDriverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.StandIns;
import stubs.runtime.ShadowNativeDeviceServer;
import stubs.runtime.ShadowNativeDriverStub;
import stubs.server.DeviceHostService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeDriverStub.class, ShadowNativeDeviceServer.class})
public class DriverServiceTest {
    private ServiceController<ExampleDriverService> mController;
    private ExampleDriverService mService;

    @Before
    public void setUp() {
        StandIns.install();
        // Set before the service is created, so the first test can check that Logger.sFlag takes
        // this value from the host.
        StandIns.deviceHost.api1.loggerFlag = 0x4;
        // create runs onCreate only; no test binds the service until it calls onBind itself.
        mController = Robolectric.buildService(ExampleDriverService.class).create();
        mService = mController.get();
    }

    /** Runs the main looper and the devices' driver threads until nothing is left to do. */
    static void idle() {
        // Four rounds over every looper, because work run on one looper can post to another; a
        // chain of posts more than four hops long would be left pending.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void hostConnectsAndDevicesStartThenServerBinds() throws Exception {
        // Creating the service bound the host; it runs this driver, so both devices started.
        idle();
        assertEquals(0x4, Logger.sFlag);
        // Two configures, one per registered device, each carrying the same versionCode and this
        // package's name.
        assertEquals(2, ShadowNativeDriverStub.started.size());
        for (DeviceConfigure config : ShadowNativeDriverStub.started) {
            assertEquals(3001094, config.versionCode);
            assertEquals(mService.getPackageName(), config.packageInfo.packageName);
        }
        // Device ids come out as 0 for the HMD and 1 for the controller; later tests rely on these
        // ids.
        assertEquals(0, ((VRDevice) mService.hmd).getStub().getDeviceId());
        assertEquals(1, ((VRDevice) mService.controller).getStub().getDeviceId());

        // Binding with a plain Intent returns the device service, which offers API level 1 only,
        // so getApi(2) is null.
        IVRDeviceService service = IVRDeviceService.Stub.asInterface(mService.onBind(new Intent()));
        assertEquals(1, service.getMinApiVersion());
        assertEquals(1, service.getMaxApiVersion());
        assertTrue(service.getApi(1) instanceof IVRDeviceService_api1);
        assertNull(service.getApi(2));
    }

    @Test
    public void devicesWaitUntilHostRunsTheDriver() {
        idle();
        // With the driver list emptied the host no longer runs any package. A second service's
        // devices therefore stay unstarted until its package is listed and it is bound with the
        // START action.
        StandIns.deviceHost.api1.drivers.clear();
        ExampleDriverService second = Robolectric.buildService(ExampleDriverService.class).create().get();
        idle();
        assertEquals(2, ShadowNativeDriverStub.started.size()); // only the first service's devices
        StandIns.deviceHost.api1.drivers.add(second.getPackageName());
        second.onBind(new Intent(VRDeviceService.START));
        idle();
        assertEquals(4, ShadowNativeDriverStub.started.size());
    }

    @Test
    public void inputReachesRuntimeAndHost() throws Exception {
        idle();
        ExampleDriverService.ExampleController controller = mService.controller;
        DeviceHostService.Api1 host = StandIns.deviceHost.api1;
        ExampleDriverService.ExampleController notStarted = new ExampleDriverService.ExampleController();
        mService.registerDevice(notStarted); // registered, not connected: it gets no index
        // A press on the unconnected device reaches neither the device server nor the host.
        notStarted.setButtonPress(true, 1, 1L);
        assertTrue(ShadowNativeDeviceServer.buttons.isEmpty());
        assertTrue(host.buttons.isEmpty());

        Pose pose = new Pose();
        pose.rotation = new Quaternion();
        pose.translation = new Vector();
        pose.translation.y = 1.5;
        // A translation y of 1.5 goes out as 1.4: the HMD takes 0.1 off before sending.
        mService.hmd.updatePose(pose, 10L);
        DataDirectPose sent = DataDirectPose.parseFrom(ShadowNativeDeviceServer.poses.get(0));
        assertEquals(0, sent.deviceId);
        assertEquals(1.4, sent.pose.translation.y, 1e-6); // the HMD's sensor-to-head offset applied

        // Channel 17 goes out to the device server as 9 with type 200, and the mask sets bit 9 (1L
        // << 9 = 512) as both pressed and touched. The host instead gets the raw pair {200, 17},
        // keyed by the package name plus "#1", the controller's device id.
        controller.setButtonPress(true, 17, 11L);
        DataDirectButton button = DataDirectButton.parseFrom(last(ShadowNativeDeviceServer.buttons));
        assertEquals(9, button.channel); // 17 is remapped for an app of unknown version
        assertEquals(200, button.type);
        DataDirectButtonMask mask = DataDirectButtonMask.parseFrom(last(ShadowNativeDeviceServer.buttonMasks));
        assertEquals(1L << 9, mask.buttonPressed);
        assertEquals(1L << 9, mask.buttonTouched); // faked touch of a button-only channel
        String key = mService.getPackageName() + "#1";
        assertArrayEquals(new int[] {200, 17}, host.buttons.get(key));

        // Channel 16 is not remapped, and the host gets the channel and both axes as {16, 0.5,
        // -0.5}.
        controller.updateAnalog(16, new PointF(0.5f, -0.5f), 12L);
        DataDirectAnalog analog = DataDirectAnalog.parseFrom(last(ShadowNativeDeviceServer.analogs));
        assertEquals(16, analog.channel);
        assertEquals(0.5f, analog.axis.x, 0f);
        assertArrayEquals(new float[] {16, 0.5f, -0.5f}, host.analogs.get(key), 0f);

        // The hand motion goes to device 1 and is sent with a nonzero timestamp, although none was
        // set here.
        controller.setHandMotion(new HandMotion());
        assertEquals(Integer.valueOf(1), ShadowNativeDeviceServer.handTargets.get(0));
        assertTrue(HandMotion.parseFrom(ShadowNativeDeviceServer.handMotions.get(0)).timestamp != 0);
        mService.hmd.setVsync(99L);
        assertEquals(Long.valueOf(99L), last(ShadowNativeDeviceServer.vsyncs));
    }

    @Test
    public void touchpadPressAtTheTopIsTheVirtualUpButton() throws Exception {
        idle();
        ExampleDriverService.ExampleController controller = mService.controller;
        // With the touchpad at y 0.8, pressing channel 16 first sends a 202 and then a 200 on
        // channel 4, before the 200 on channel 16. The mask holds both bits: 1L << 4 | 1L << 16 =
        // 65552.
        controller.updateAnalog(16, new PointF(0f, 0.8f), 1L);
        controller.setButtonPress(true, 16, 2L);
        List<String> sent = new ArrayList<>();
        for (byte[] bytes : ShadowNativeDeviceServer.buttons) {
            DataDirectButton button = DataDirectButton.parseFrom(bytes);
            sent.add(button.type + "/" + button.channel);
        }
        assertEquals(Arrays.asList("202/4", "200/4", "200/16"), sent);
        assertEquals(1L << 4 | 1L << 16,
                DataDirectButtonMask.parseFrom(last(ShadowNativeDeviceServer.buttonMasks)).buttonPressed);
    }

    @Test
    public void runtimeEventsAndRequestsReachDevicesAndClientEventsGoOut() throws Exception {
        idle();
        ExampleDriverService.ExampleHmd hmd = mService.hmd;
        ExampleDriverService.ExampleController controller = mService.controller;
        final int[] roleChanges = {0};
        // Counts role-change callbacks; the dominant-hand callback is left empty.
        controller.setControllerRoleListener(new ControllerRoleListener() {
            @Override
            public void onControllerRoleChange() {
                roleChanges[0]++;
            }

            @Override
            public void onDominantHandChange() {
            }
        });

        // Five events, each an eventType with its payload, pushed through the target device's
        // native stub; their effects are checked only after the idle below.
        VRDriverEvent event = new VRDriverEvent();
        event.eventType = 3;
        ControllerRoleMetadata role = new ControllerRoleMetadata();
        role.controllerRole = 2;
        role.defaultController = 1;
        ShadowNativeDriverStub.sendEvent(nativeStub(controller), event.setControllerRoleMetadata(role));
        event = new VRDriverEvent();
        event.eventType = 4;
        HapticPulse pulse = new HapticPulse();
        pulse.frequency = 1;
        pulse.durationMS = 20;
        pulse.intensity = 3;
        pulse.axisId = 17;
        ShadowNativeDriverStub.sendEvent(nativeStub(controller), event.setArgsHapticPluse(pulse));
        event = new VRDriverEvent();
        event.eventType = 30106;
        VREvent_TrackingMode mode = new VREvent_TrackingMode();
        mode.trmode = 2;
        ShadowNativeDriverStub.sendEvent(nativeStub(hmd), event.setTrackingMode(mode));
        event = new VRDriverEvent();
        event.eventType = 30018;
        VREvent_RecenterType recenter = new VREvent_RecenterType();
        recenter.recenterType = 1;
        ShadowNativeDriverStub.sendEvent(nativeStub(hmd), event.setRecenterType(recenter));
        event = new VRDriverEvent();
        event.eventType = 30019;
        Uint64Data flag = new Uint64Data();
        flag.value = 0x6;
        ShadowNativeDriverStub.sendEvent(nativeStub(hmd), event.setLogger(flag));
        idle();
        assertEquals(2, controller.getControllerRole());
        assertEquals(1, roleChanges[0]);
        assertEquals(2, hmd.trackingMode);
        assertEquals(1, hmd.getRecenterType());
        assertEquals(Long.valueOf(0x6), last(ShadowNativeDeviceServer.loggerFlags));
        // The vibration is not set by the idle above, so the test polls up to 50 times, 20 ms
        // apart, about one second in all. The result is a string of axis, duration and intensity.
        for (int i = 0; i < 50 && controller.vibration == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("17/20/3", controller.vibration);

        // Requests: the app's version turns off the channel remap; the error status is answered.
        DeviceCallbackRequest request = new DeviceCallbackRequest();
        // Request type 9 carries the app's client version as a string; with clientVersion=3000000
        // the 17-to-9 channel remap seen in inputReachesRuntimeAndHost no longer applies.
        request.requestType = 9;
        ShadowNativeDriverStub.sendCallback(nativeStub(controller), request.setArgsString("clientVersion=3000000"));
        controller.setButtonPress(true, 17, 1L);
        assertEquals(17, DataDirectButton.parseFrom(last(ShadowNativeDeviceServer.buttons)).channel);
        // An error status of 4 set on the HMD is answered to request type 8 as 2 in the reply's
        // long data.
        hmd.setDeviceErrorStatus(4);
        request = new DeviceCallbackRequest();
        request.requestType = 8;
        DeviceCallbackRequest reply = DeviceCallbackRequest.parseFrom(
                ShadowNativeDriverStub.sendCallback(nativeStub(hmd), request));
        assertEquals(2L, reply.getLongData());

        // Attribute updates and the proximity trigger emit client events. containsAll checks the
        // four types regardless of order or extra events, and the whole list is printed on
        // failure.
        hmd.updateAttribute(1012);
        hmd.updateAttribute(2003); // reloads the IPD, which goes out
        hmd.triggerProximity(true);
        idle();
        List<Integer> types = new ArrayList<>();
        for (VREvent sent : ShadowNativeDriverStub.clientEvents) {
            types.add(sent.eventType);
        }
        assertTrue(types.toString(), types.containsAll(Arrays.asList(105, 30006, 30008, 30029)));
        assertEquals(Boolean.TRUE, StandIns.deviceHost.api1.proximityNear);
    }

    @Test
    public void hapticRequestWithoutIntensityUsesLevelThree() {
        idle();
        // A request of type 7 with no intensity set applies the pulse at intensity 3, and it does
        // so before sendCallback returns: the vibration is checked straight after, with no
        // polling.
        HapticPulse pulse = new HapticPulse();
        pulse.axisId = 17;
        pulse.durationMS = 50;
        DeviceCallbackRequest request = new DeviceCallbackRequest();
        request.requestType = 7;
        ShadowNativeDriverStub.sendCallback(nativeStub(mService.controller), request.setArgsHapticPluse(pulse));
        assertEquals("17/50/3", mService.controller.vibration);
    }

    @Test
    public void lastUnbindStopsDevicesAndFotaHoldsConnects() {
        idle();
        Intent plain = new Intent();
        // After one bind and one rebind, a single unbind leaves the devices up, with the HMD id
        // still 0. Only the second unbind stops them, and a stopped device reports id -1.
        mService.onBind(plain);
        mService.onRebind(plain);
        mService.onUnbind(plain);
        idle();
        assertEquals(0, ((VRDevice) mService.hmd).getStub().getDeviceId());
        mService.onUnbind(plain);
        idle();
        assertEquals(-1, ((VRDevice) mService.hmd).getStub().getDeviceId());
        assertEquals(-1, ((VRDevice) mService.controller).getStub().getDeviceId());

        // A rebind carrying ACTION_FOTA holds connects, so a START rebind while it is held starts
        // nothing. Once the FOTA binding is unbound, START restarts both devices, adding two
        // configures, and the controller gets id 1 again.
        Intent fota = new Intent(VRDeviceService.ACTION_FOTA);
        mService.onRebind(fota);
        idle();
        assertEquals(-1, ((VRDevice) mService.hmd).getStub().getDeviceId());
        int starts = ShadowNativeDriverStub.started.size();
        mService.onRebind(new Intent(VRDeviceService.START));
        idle();
        assertEquals(starts, ShadowNativeDriverStub.started.size());
        mService.onUnbind(fota);
        mService.onRebind(new Intent(VRDeviceService.START));
        idle();
        assertEquals(starts + 2, ShadowNativeDriverStub.started.size());
        assertEquals(1, ((VRDevice) mService.controller).getStub().getDeviceId());
    }

    @Test
    public void hmdDisplayMergesModelPropertiesOverDriverConfig() {
        idle();
        DeviceConfigure hmd = null;
        // Picks the configure whose common.deviceType is 1, the HMD's; if several matched, the
        // last would win.
        for (DeviceConfigure config : ShadowNativeDriverStub.started) {
            if (config.common.deviceType == 1) {
                hmd = config;
            }
        }
        // The driver's values stay; what it left unset comes from display/example_hmd.properties.
        assertEquals(0.063f, hmd.display.ipd, 1e-6f);
        assertEquals(2.0f, hmd.display.gapBetweenPanels, 1e-6f);
        assertEquals(0.9f, hmd.display.distortion.distanceScaleX, 1e-6f);
        assertTrue(hmd.display.render.verticalSyncEnable);
        assertEquals(20, hmd.display.render.posePredictMs);
        // Starting the HMD wrote the model's properties file under the app's files directory.
        assertTrue(new File(mService.getFilesDir(), "display/example_hmd.properties").exists());

        // A file that gives no distortion leaves the driver's.
        HmdDevice.Config driver = new HmdDevice.Config();
        driver.distortion = new DistortionValue();
        DistortionValue given = driver.distortion;
        PropertyManager.mergeConfig(driver, new HmdDevice.Config());
        assertSame(given, driver.distortion);
    }

    static Object nativeStub(VRDevice device) {
        // Reads the private mNativeStub field of the device's stub by reflection;
        // ShadowNativeDriverStub's sendEvent and sendCallback take this object to reach the
        // device.
        return ReflectionHelpers.getField(device.getStub(), "mNativeStub");
    }

    static <T> T last(List<T> list) {
        // The most recent entry; an empty list fails here at get(-1).
        return list.get(list.size() - 1);
    }
}
