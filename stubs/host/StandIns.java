package host;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.runtime.ShadowNativeDeviceServer;
import stubs.runtime.ShadowNativeDriverStub;
import stubs.server.DeviceHostService;

/**
 * The host's part: registers the stand-ins in stubs/ for the component names and authorities that
 * the program binds or queries, as Android would find the real programs. The start and the tests
 * call install() once at the beginning of each Robolectric run.
 */
public final class StandIns {
    private StandIns() {
    }

    public static void install() {
        // The VR server app (com.htc.vr.core.server)

        // The OEM app (vive.wave.vr.oem)

        // The server's device host, and the native device runtime (the shadows start empty each run)
        ShadowNativeDriverStub.reset();
        ShadowNativeDeviceServer.reset();
        DeviceHostService host = new DeviceHostService();
        host.api1.drivers.add(RuntimeEnvironment.getApplication().getPackageName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(DeviceHostService.PACKAGE, DeviceHostService.CLASS),
                new ComponentName(DeviceHostService.PACKAGE, DeviceHostService.CLASS), host);

        // Settings providers (vr_data2, oem_data, the software IPD settings)

    }
}
