/*
 * Stand-in for the VR server app's device host (com.htc.vr.core.server/.DeviceHostService), which
 * driver apps bind: it speaks API 1 only, reports running for the driver packages it knows, keeps
 * the last button and analog value per driver package and device id, the home launches and the
 * last proximity, and gives one end of a pipe for the driver's gRPC connection (Robolectric makes
 * no socket pairs; its pipes work).
 */
package stubs.server;

import android.graphics.PointF;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.htc.vr.core.nano.DevicePackageInfo;
import com.htc.vr.sdk.pluginkit.IVRDeviceHostService;
import com.htc.vr.sdk.pluginkit.IVRDeviceHost_api1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceHostService extends IVRDeviceHostService.Stub {
    public final Api1 api1 = new Api1();

    @Override
    public int getMinApiVersion() {
        return 1;
    }

    @Override
    public int getMaxApiVersion() {
        return 1;
    }

    @Override
    public IBinder getApi(int version) {
        return version == 1 ? api1 : null;
    }

    public static class Api1 extends IVRDeviceHost_api1.Stub {
        public long loggerFlag;
        /** Driver packages the server knows and runs. */
        public final Set<String> drivers = new HashSet<>();
        /** "package#id" to {action, key}. */
        public final Map<String, int[]> buttons = new HashMap<>();
        /** "package#id" to {type, x, y}. */
        public final Map<String, float[]> analogs = new HashMap<>();
        public final List<String> homeLaunches = new ArrayList<>();
        public Boolean proximityNear;
        /** The host's end of each gRPC connection given out, kept open. */
        private final List<ParcelFileDescriptor> grpcEnds = new ArrayList<>();

        @Override
        public long getLoggerFlag() {
            return loggerFlag;
        }

        @Override
        public ParcelFileDescriptor makeGrpcConnection() {
            try {
                ParcelFileDescriptor[] pair = ParcelFileDescriptor.createPipe();
                grpcEnds.add(pair[0]);
                return pair[1];
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public boolean isRunning(byte[] pkgInfo) {
            return drivers.contains(packageOf(pkgInfo));
        }

        @Override
        public boolean SetButtonValue(byte[] pkgInfo, int id, int action, int key, long ts) {
            buttons.put(packageOf(pkgInfo) + "#" + id, new int[] {action, key});
            return true;
        }

        @Override
        public boolean SetAnalogValue(byte[] pkgInfo, int id, int type, PointF axis, long ts) {
            analogs.put(packageOf(pkgInfo) + "#" + id, new float[] {type, axis.x, axis.y});
            return true;
        }

        @Override
        public boolean launchHome(byte[] pkgInfo) {
            homeLaunches.add(packageOf(pkgInfo));
            return true;
        }

        @Override
        public void triggerProximity(boolean near) {
            proximityNear = near;
        }

        private static String packageOf(byte[] pkgInfo) {
            try {
                return DevicePackageInfo.parseFrom(pkgInfo).packageName;
            } catch (InvalidProtocolBufferNanoException e) {
                return null;
            }
        }
    }
}
