package com.htc.vr.sdk.pluginkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.example.ExampleDriverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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
        DeviceHostService.current.api1.loggerFlag = 0x4;
        mController = Robolectric.buildService(ExampleDriverService.class).create();
        mService = mController.get();
    }

    /** Runs the main looper and the devices' driver threads until nothing is left to do. */
    static void idle() {
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    private static ShadowLooper shadowOf(Looper looper) {
        return org.robolectric.Shadows.shadowOf(looper);
    }

    @Test
    public void hostConnectsAndDevicesStartThenServerBinds() throws Exception {
        // Creating the service bound the host; it runs this driver, so both devices started.
        idle();
        assertEquals(0x4, Logger.sFlag);
        assertEquals(2, ShadowNativeDriverStub.started.size());
        for (DeviceConfigure config : ShadowNativeDriverStub.started) {
            assertEquals(3001094, config.versionCode);
            assertEquals(mService.getPackageName(), config.packageInfo.packageName);
        }
        assertEquals(0, ((VRDevice) mService.hmd).getStub().getDeviceId());
        assertEquals(1, ((VRDevice) mService.controller).getStub().getDeviceId());

        IVRDeviceService service = IVRDeviceService.Stub.asInterface(mService.onBind(new Intent()));
        assertEquals(1, service.getMinApiVersion());
        assertEquals(1, service.getMaxApiVersion());
        assertTrue(service.getApi(1) instanceof IVRDeviceService_api1);
        assertNull(service.getApi(2));
    }
}
