package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.htc.vr.component.VRComponentApplication;
import com.htc.vr.component.VRComponentHookService;
import com.htc.vr.sdk.pluginkit.WVRPluginkitService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.runtime.ShadowNativeDeviceServer;
import stubs.runtime.ShadowNativeDriverStub;
import stubs.server.DeviceHostService;
import stubs.server.SoftwareIpdProvider;

/**
 * The host's part: registers the stand-ins in stubs/ for the component names and authorities that
 * the program binds or queries, as Android would find the real programs. The start and the tests
 * call install() once at the beginning of each Robolectric run.
 */
public final class StandIns {
    private StandIns() {
    }

    /** Answers a bind of the component with the binder of its stand-in. */
    private static void bind(ComponentName component, IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
    }

    public static void install() {
        // The VR server app (com.htc.vr.core.server)

        // The OEM app (vive.wave.vr.oem)
        bind(new ComponentName("vive.wave.vr.oem", "vive.wave.vr.oem.data.config.VRConfigService"),
                Robolectric.setupService(stubs.oem.VRConfigService.class).onBind(null));

        // The server's device host, and the native device runtime (the shadows start empty each run)
        ShadowNativeDriverStub.reset();
        ShadowNativeDeviceServer.reset();
        DeviceHostService host = new DeviceHostService();
        host.api1.drivers.add(RuntimeEnvironment.getApplication().getPackageName());
        bind(new ComponentName(DeviceHostService.PACKAGE, DeviceHostService.CLASS), host);
        // This app's plug-in socket service, as the runtime's DeviceConnector binds it
        bind(new ComponentName(RuntimeEnvironment.getApplication(), WVRPluginkitService.class),
                Robolectric.setupService(WVRPluginkitService.class).onBind(null));

        // Settings providers (vr_data2, oem_data, the software IPD settings)
        Robolectric.setupContentProvider(stubs.settings.NameValueProvider.class, "vr_data2");
        Robolectric.setupContentProvider(stubs.settings.NameValueProvider.class, "oem_data");
        Robolectric.setupContentProvider(SoftwareIpdProvider.class, SoftwareIpdProvider.AUTHORITY);

        // A component app's VRComponentHookService, which the VR server binds (stubs.server.ComponentServer)
        Application app = RuntimeEnvironment.getApplication();
        if (app instanceof VRComponentApplication) {
            bind(new ComponentName(app, VRComponentHookService.class),
                    Robolectric.setupService(VRComponentHookService.class).onBind(null));
        }
    }
}
