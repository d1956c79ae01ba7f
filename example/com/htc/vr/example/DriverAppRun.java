/*
 * Starts ExampleDriverService under Robolectric, binds it by calling onBind directly, then drives
 * its HMD and controller and reads back what reached the shadows. ShadowNativeDriverStub.started
 * collects one DeviceConfigure per started stream. ShadowNativeDeviceServer keeps the serialized
 * poses, buttons and masks, which are decoded here with parseFrom. Each step that posts work is
 * followed by idle(), so those lists are filled before they are printed.
 */
package com.htc.vr.example;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.htc.vr.core.nano.DataDirectButton;
import com.htc.vr.core.nano.DataDirectButtonMask;
import com.htc.vr.core.nano.DataDirectPose;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.sdk.Pose;
import com.htc.vr.sdk.Quaternion;
import com.htc.vr.sdk.Vector;
import com.htc.vr.sdk.pluginkit.IVRDeviceService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

import host.StandIns;
import stubs.runtime.ShadowNativeDeviceServer;
import stubs.runtime.ShadowNativeDriverStub;

/** The driver app's part of the start: the server binds the driver, which pushes a pose and a button. */
final class DriverAppRun {
    private DriverAppRun() {
    }

    static void run() throws Exception {
        ExampleDriverService service = Robolectric.buildService(ExampleDriverService.class).create().get();
        // Creation alone may start streams, so they are printed from index 0 before the bind adds
        // more.
        idle();
        System.out.println("driver: created");
        printStreamsFrom(0);
        // Counting before the bind lets the later print show only the streams that the bind
        // started.
        int before = ShadowNativeDriverStub.started.size();
        IBinder binder = service.onBind(new Intent(ExampleDriverService.START));
        // Within one process, AIDL's asInterface returns the local object, so these calls do not
        // go through parcels.
        IVRDeviceService api = IVRDeviceService.Stub.asInterface(binder);
        System.out.println("driver: server bound it, api " + api.getMinApiVersion() + ".." + api.getMaxApiVersion()
                + ", getApi(1) " + (api.getApi(1) != null));
        idle();
        printStreamsFrom(before);

        Pose pose = new Pose();
        pose.rotation = new Quaternion();
        pose.translation = new Vector();
        // Only translation y gets a non-default value, 1.6, so the runtime line below shows
        // whether it came through as a DataDirectPose.
        pose.translation.y = 1.6;
        service.hmd.updatePose(pose, System.nanoTime());
        service.controller.setButtonPress(true, 1, System.nanoTime());
        // Lets the posted pose and button reach ShadowNativeDeviceServer before its lists are
        // read.
        idle();

        // Decodes the first recorded pose; get(0) throws if none arrived.
        DataDirectPose sent = DataDirectPose.parseFrom(ShadowNativeDeviceServer.poses.get(0));
        System.out.println("runtime: pose of device " + sent.deviceId + ", translation y " + sent.pose.translation.y);
        for (byte[] bytes : ShadowNativeDeviceServer.buttons) {
            DataDirectButton button = DataDirectButton.parseFrom(bytes);
            System.out.println("runtime: button of device " + button.deviceId + ", channel " + button.channel + ", type " + button.type);
        }
        // The last mask is the newest pressed state; with an empty list, size() - 1 is -1 and get
        // throws.
        byte[] mask = ShadowNativeDeviceServer.buttonMasks.get(ShadowNativeDeviceServer.buttonMasks.size() - 1);
        System.out.println("runtime: pressed mask 0x" + Long.toHexString(DataDirectButtonMask.parseFrom(mask).buttonPressed));
        // Each entry maps a button name to the action and key codes that the device host recorded.
        for (Map.Entry<String, int[]> entry : StandIns.deviceHost.api1.buttons.entrySet()) {
            System.out.println("device host: button " + entry.getKey() + " action/key " + Arrays.toString(entry.getValue()));
        }
    }

    /**
     * Prints the configs from index first to the end; first must not exceed the list's size, or
     * subList throws.
     */
    private static void printStreamsFrom(int first) {
        for (DeviceConfigure config : ShadowNativeDriverStub.started.subList(first, ShadowNativeDriverStub.started.size())) {
            System.out.println("runtime: stream started for " + config.name + " (device type " + config.common.deviceType + ")");
        }
    }

    /**
     * Four passes over every looper let work that one looper posts to another, already idled
     * earlier in the pass, still run; the count is fixed rather than repeated until all is quiet.
     */
    private static void idle() {
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                Shadows.shadowOf(looper).idle();
            }
        }
    }
}
