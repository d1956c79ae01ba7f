package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.htc.vr.component.VRComponentApplication;
import com.htc.vr.component.VRComponentHookService;
import com.htc.vr.sdk.pluginkit.WVRPluginkitService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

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

    /** The VR server's overlay manager stand-in of the current run. */
    public static stubs.server.VROverlayServiceManager overlayManager;

    /** The VR server's VRService stand-in of the current run. */
    public static stubs.server.VRService vrService;
    /** The OEM app's customization service stand-in of the current run. */
    public static stubs.oem.VRCustomizedOEMService oemCustomization;

    public static void install() {
        // The VR server app (com.htc.vr.core.server): installed with its runtime version, its VR listener
        // enabled on a host with VR mode, and its VRService
        Application app = RuntimeEnvironment.getApplication();
        // (The host's display: vsync comes as the clock is advanced, since the VR activity's vsync feed
        // asks for every next frame and the main looper would never be idle.)
        ShadowChoreographer.setPaused(true);
        PackageInfo server = new PackageInfo();
        server.packageName = stubs.server.VRService.PACKAGE;
        server.applicationInfo = new ApplicationInfo();
        server.applicationInfo.packageName = server.packageName;
        server.applicationInfo.metaData = new Bundle();
        server.applicationInfo.metaData.putInt("maxWaveServerVersion", 3);
        shadowOf(app.getPackageManager()).installPackage(server);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(stubs.server.VRService.LISTENER);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_VR_MODE, true);
        Settings.Secure.putString(app.getContentResolver(), stubs.system.ShadowVrModeActivity.ENABLED_VR_LISTENERS,
                stubs.server.VRService.LISTENER.flattenToString());
        vrService = Robolectric.setupService(stubs.server.VRService.class);
        bind(stubs.server.VRService.COMPONENT, vrService.onBind(null));
        overlayManager = Robolectric.setupService(stubs.server.VROverlayServiceManager.class);
        bind(new ComponentName(stubs.server.VRService.PACKAGE, stubs.server.VRService.PACKAGE + ".VROverlayServiceManager"),
                overlayManager.onBind(null));

        // The OEM app (vive.wave.vr.oem)
        oemCustomization = Robolectric.setupService(stubs.oem.VRCustomizedOEMService.class);
        bind(stubs.oem.VRCustomizedOEMService.COMPONENT, oemCustomization.onBind(null));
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
        if (app instanceof VRComponentApplication) {
            bind(new ComponentName(app, VRComponentHookService.class),
                    Robolectric.setupService(VRComponentHookService.class).onBind(null));
        }
    }
}
