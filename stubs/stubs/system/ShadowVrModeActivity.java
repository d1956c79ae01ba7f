/*
 * Stand-in for the system's VR mode check (a Robolectric shadow of Activity): as Android does,
 * setVrModeEnabled(true, listener) fails with NameNotFoundException unless the listener is among
 * the enabled VR listeners of the secure setting "enabled_vr_listeners". It keeps the listener of
 * the activity's VR mode.
 */
package stubs.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowVrModeActivity extends ShadowActivity {
    public static final String ENABLED_VR_LISTENERS = "enabled_vr_listeners";
    /** The listener while VR mode is on, else null. */
    public ComponentName vrModeListener;

    @Implementation
    protected void setVrModeEnabled(boolean enabled, ComponentName listener)
            throws PackageManager.NameNotFoundException {
        String listeners = Settings.Secure.getString(
                RuntimeEnvironment.getApplication().getContentResolver(), ENABLED_VR_LISTENERS);
        if (enabled && (listeners == null || !listeners.contains(listener.flattenToString()))) {
            throw new PackageManager.NameNotFoundException(listener.flattenToString());
        }
        vrModeListener = enabled ? listener : null;
    }
}
