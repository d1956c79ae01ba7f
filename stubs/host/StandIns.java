package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.htc.vr.component.VRComponentApplication;
import com.htc.vr.component.VRComponentHookService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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

        // The server's device host

        // Settings providers (vr_data2, oem_data, the software IPD settings)

        // A component app's VRComponentHookService, which the VR server binds (stubs.server.ComponentServer)
        Application app = RuntimeEnvironment.getApplication();
        if (app instanceof VRComponentApplication) {
            ComponentName hook = new ComponentName(app, VRComponentHookService.class);
            IBinder binder = Robolectric.buildService(VRComponentHookService.class).create().get().onBind(null);
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(hook), hook, binder);
        }
    }
}
