package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;

import com.htc.vr.component.VRComponentApplication;
import com.htc.vr.component.VRComponentHookService;
import com.htc.vr.sdk.pluginkit.WVRPluginkitService;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.oem.VRConfigService;
import stubs.oem.VRCustomizedOEMService;
import stubs.runtime.ShadowDeviceExtensionJni;
import stubs.runtime.ShadowNativeDeviceServer;
import stubs.runtime.ShadowNativeDriverStub;
import stubs.runtime.ShadowRenderBase;
import stubs.runtime.ShadowVRActivity;
import stubs.runtime.ShadowVRDispVsync;
import stubs.runtime.ShadowVRPlatform;
import stubs.runtime.ShadowVRPlatformOverlay;
import stubs.server.DeviceHostService;
import stubs.server.SoftwareIpdProvider;
import stubs.server.VROverlayServiceManager;
import stubs.server.VRService;
import stubs.settings.NameValueProvider;
import stubs.system.ShadowPerformanceDevice;
import stubs.system.ShadowVrModeActivity;

/**
 * The host's part: registers the stand-ins in stubs/ for the component names and authorities that
 * the program binds or queries, as Android would find the real programs. The start and the tests
 * call install() once at the beginning of each Robolectric run; the fields hold that run's stand-ins.
 */
public final class StandIns {
    public static VRService vrService;
    public static VROverlayServiceManager overlayManager;
    public static VRCustomizedOEMService oemCustomization;
    public static DeviceHostService deviceHost;

    private StandIns() {
    }

    /** Answers a bind of the component with the binder. */
    private static void bind(ComponentName component, IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
    }

    /** Creates the service and answers a bind of the component with its binder. */
    private static <T extends Service> T bind(ComponentName component, Class<T> service) {
        T created = Robolectric.setupService(service);
        bind(component, created.onBind(null));
        return created;
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        // The host's display: vsync comes as the clock is advanced, since the VR activity's vsync feed
        // asks for every next frame and the main looper would never be idle
        ShadowChoreographer.setPaused(true);
        // The stand-in shadows start empty each run (Robolectric resets only its own shadows)
        ShadowVRPlatform.reset();
        ShadowVRPlatformOverlay.resetOverlays();
        ShadowVRActivity.reset();
        ShadowRenderBase.reset();
        ShadowVRDispVsync.reset();
        ShadowNativeDriverStub.reset();
        ShadowNativeDeviceServer.reset();
        ShadowDeviceExtensionJni.reset();
        ShadowPerformanceDevice.resetDevice();

        // The device's standard public folders that the program writes to, in its external storage
        for (String folder : new String[] {Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES}) {
            new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }

        // The VR server app (com.htc.vr.core.server): installed with its runtime version, its VR listener
        // enabled on a host with VR mode; its VRService, overlay manager and device host
        PackageInfo server = new PackageInfo();
        server.packageName = VRService.PACKAGE;
        server.applicationInfo = new ApplicationInfo();
        server.applicationInfo.packageName = server.packageName;
        server.applicationInfo.metaData = new Bundle();
        server.applicationInfo.metaData.putInt("maxWaveServerVersion", 3);
        shadowOf(app.getPackageManager()).installPackage(server);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(VRService.LISTENER);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_VR_MODE, true);
        Settings.Secure.putString(app.getContentResolver(), ShadowVrModeActivity.ENABLED_VR_LISTENERS,
                VRService.LISTENER.flattenToString());
        vrService = bind(VRService.COMPONENT, VRService.class);
        overlayManager = bind(new ComponentName(VRService.PACKAGE, VRService.PACKAGE + ".VROverlayServiceManager"),
                VROverlayServiceManager.class);
        deviceHost = new DeviceHostService();
        deviceHost.api1.drivers.add(app.getPackageName());
        bind(new ComponentName(VRService.PACKAGE, VRService.PACKAGE + ".DeviceHostService"), deviceHost);

        // The OEM app (vive.wave.vr.oem)
        oemCustomization = bind(VRCustomizedOEMService.COMPONENT, VRCustomizedOEMService.class);
        bind(new ComponentName("vive.wave.vr.oem", "vive.wave.vr.oem.data.config.VRConfigService"), VRConfigService.class);

        // This app's plug-in socket service, as the native device runtime's DeviceConnector binds it
        bind(new ComponentName(app, WVRPluginkitService.class), WVRPluginkitService.class);

        // Settings providers (vr_data2, oem_data, the software IPD settings)
        Robolectric.setupContentProvider(NameValueProvider.class, "vr_data2");
        Robolectric.setupContentProvider(NameValueProvider.class, "oem_data");
        Robolectric.setupContentProvider(SoftwareIpdProvider.class, SoftwareIpdProvider.AUTHORITY);

        // A component app's VRComponentHookService, which the VR server binds (stubs.server.ComponentServer)
        if (app instanceof VRComponentApplication) {
            bind(new ComponentName(app, VRComponentHookService.class), VRComponentHookService.class);
        }
    }
}
