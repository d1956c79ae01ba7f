/*
 * Stand-in for the OEM app's config service, vive.wave.vr.oem/vive.wave.vr.oem.data.config.VRConfigService,
 * another program that cannot be had here. It holds the OEM's settings as one JSON object and answers
 * IVRConfigService from it: getConfigValue gives the setting named by the key as JSON text (null when
 * there is none); the virtual-wall members decode the Base64 PNG images and read the sizes.
 */
package stubs.oem;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import vive.wave.vr.oem.lib.IVRConfigService;

public class VRConfigService extends Service {
    /** The OEM's settings, keyed as the callers ask for them. */
    public static final String SETTINGS =
            "{" +
            "  \"controller_property\": {" +
            "    \"beam\": {\"start_width\": 0.000625, \"end_width\": 0.00125, \"length\": 1.2," +
            "             \"start_color\": \"#FFFFFFFF\", \"end_color\": \"#FFFFFF4D\"}," +
            "    \"pointer\": {\"diameter\": 0.01, \"distance\": 1.3, \"color\": \"#FFFFFFFF\"}," +
            "    \"arm\": {\"head_to_elbow_offset\": [0.2, -0.7, 0.0], \"elbow_to_wrist_offset\": [0.0, 0.0, -0.3]," +
            "            \"wrist_to_controller_offset\": [0.0, 0.0, -0.05], \"elbow_pitch_angle_offset\": [0.0, 0.0, 0.0]," +
            "            \"elbow_pitch_angle_min\": 0.0, \"elbow_pitch_angle_max\": 60.0," +
            "            \"elbow_yaxis_raise_height\": 0.0, \"elbow_zaxis_raise_depth\": 0.0}" +
            "  }," +
            "  \"overlayControllerPosition\": \"0.0,-0.1,-0.3\"," +
            "  \"overlay_property\": {" +
            "    \"gaze\": {\"enable\": 1}, \"loading\": {\"enable\": 1}, \"block_bg\": {\"enable\": 1, \"color\": \"#202020\"}" +
            "  }," +
            "  \"performance_property\": {\"policy\": 1, \"render_cpu_affinity_mask\": \"f0\", \"warp_cpu_affinity_mask\": \"c0\"}," +
            "  \"stencilmesh_property\": {\"realtime\": false, \"center\": [0.0, 0.0], \"radius\": [1.0, 1.0]}," +
            "  \"watchdog_config\": {\"default_timeout_ms\": 2000, \"default_warning_ms\": 1000, \"submit_timeout_ms\": 2000," +
            "                      \"submit_warning_ms\": 1000, \"unity_timeout_ms\": 4000, \"unity_warning_ms\": 2000}," +
            "  \"virtualWallTileImage\": \"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQiDqBFTEMLQkAFKhSgeoBy7EAAAAASUVORK5CYII=\"," +
            "  \"virtualWallCameraImage\": \"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN41iOCFTEMLQkATYJhgRvELj4AAAAASUVORK5CYII=\"," +
            "  \"scaledTile\": 1.0," +
            "  \"scaledCamera\": 1.0," +
            "  \"extendHeight\": 0.5" +
            "}";

    private JSONObject mSettings;

    private final IVRConfigService.Stub mBinder = new IVRConfigService.Stub() {
        @Override
        public String getConfigValue(String key) {
            Object value = mSettings.opt(key);
            return value == null ? null : value.toString();
        }

        @Override
        public Bitmap getVirtualWallTileImage() {
            return image("virtualWallTileImage");
        }

        @Override
        public Bitmap getVirtualWallCameraImage() {
            return image("virtualWallCameraImage");
        }

        @Override
        public float getVirtualWallScaledTile() {
            return (float) mSettings.optDouble("scaledTile");
        }

        @Override
        public float getVirtualWallScaledCamera() {
            return (float) mSettings.optDouble("scaledCamera");
        }

        @Override
        public float getVirtualWallExtendHeight() {
            return (float) mSettings.optDouble("extendHeight");
        }
    };

    private Bitmap image(String key) {
        byte[] png = Base64.decode(mSettings.optString(key), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Override
    public void onCreate() {
        try {
            mSettings = new JSONObject(SETTINGS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
