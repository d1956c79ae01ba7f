/*
 * Stand-in for the device runtime's wrap library (VRCORE_DEVICE_wrap) behind the swig
 * DeviceExtension and InternalPose (a Robolectric shadow of VRCORE_DEVICEJNI): the HMD pose that
 * the extension reads. Native memory is a map from address to double; an InternalPose takes
 * POSE_SIZE doubles from its address, and its vector and quaternion fields are addresses inside
 * them. GetHmdPose answers true only between the extension's Start and Stop, once the device runtime
 * stand-in (ShadowNativeDeviceServer) has a pose of device 0, and fills the pose from the last one.
 */
package stubs.runtime;

import com.htc.vr.core.nano.DataDirectPose;
import com.htc.vr.core.nano.Vector3;
import com.htc.vr.sdk.pluginkit.swig.DeviceExtension;
import com.htc.vr.sdk.pluginkit.swig.InternalPose;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each swig pointer here is an address taken from a counter that only grows, so a deleted pose's
 * address is never handed out again, unlike native heap memory, which may be reused.
 */
@Implements(className = "com.htc.vr.sdk.pluginkit.swig.VRCORE_DEVICEJNI", isInAndroidSdk = false)
public class ShadowDeviceExtensionJni {
    private static final int DOUBLE = 8;
    // An InternalPose's fields, in doubles from its address; a quaternion is w, x, y, z.
    private static final int TRANSLATION = 0, ROTATION = 3, LINEAR_VELOCITY = 7, ANGULAR_VELOCITY = 10,
            LINEAR_ACCELERATION = 13, ANGULAR_ACCELERATION = 16, POSE_SIZE = 19;

    private static final Map<Long, Double> sMemory = new ConcurrentHashMap<>();
    private static final Set<Long> sStarted = ConcurrentHashMap.newKeySet();
    private static long sNextAddress = DOUBLE;

    private static synchronized long allocate(int doubles) {
        long address = sNextAddress;
        sNextAddress += (long) doubles * DOUBLE;
        return address;
    }

    private static void write(long address, double... values) {
        for (int i = 0; i < values.length; i++) {
            sMemory.put(address + (long) i * DOUBLE, values[i]);
        }
    }

    private static void write(long address, Vector3 vector) {
        if (vector != null) {
            write(address, vector.x, vector.y, vector.z);
        }
    }

    private static double read(long address) {
        return sMemory.getOrDefault(address, 0.0);
    }

    @Implementation
    protected static long new_DeviceExtension() {
        return allocate(1);
    }

    @Implementation
    protected static void delete_DeviceExtension(long extension) {
        // Deleting an extension here only clears its started flag, while the swig-generated delete
        // in the real wrapper frees the native object.
        sStarted.remove(extension);
    }

    @Implementation
    protected static void DeviceExtension_Start(long extension, DeviceExtension wrapper) {
        sStarted.add(extension);
    }

    @Implementation
    protected static void DeviceExtension_Stop(long extension, DeviceExtension wrapper) {
        sStarted.remove(extension);
    }

    @Implementation
    protected static boolean DeviceExtension_GetHmdPose(long extension, DeviceExtension wrapper, long pose,
            InternalPose poseWrapper) {
        if (!sStarted.contains(extension) || pose == 0) {
            return false;
        }
        DataDirectPose hmd = null;
        try {
            List<byte[]> poses = ShadowNativeDeviceServer.poses;
            for (int i = poses.size() - 1; i >= 0 && hmd == null; i--) {
                DataDirectPose parsed = DataDirectPose.parseFrom(poses.get(i));
                if (parsed.deviceId == 0 && parsed.pose != null) {
                    hmd = parsed;
                }
            }
        } catch (IOException e) {
            return false;
        }
        if (hmd == null) {
            return false;
        }
        write(pose + TRANSLATION * DOUBLE, hmd.pose.translation);
        if (hmd.pose.quaternion != null) {
            write(pose + ROTATION * DOUBLE, hmd.pose.quaternion.w, hmd.pose.quaternion.x, hmd.pose.quaternion.y,
                    hmd.pose.quaternion.z);
        }
        write(pose + LINEAR_VELOCITY * DOUBLE, hmd.pose.linearVelocity);
        write(pose + ANGULAR_VELOCITY * DOUBLE, hmd.pose.angularVelocity);
        write(pose + LINEAR_ACCELERATION * DOUBLE, hmd.pose.linearAcceleration);
        write(pose + ANGULAR_ACCELERATION * DOUBLE, hmd.pose.angularAcceleration);
        return true;
    }

    @Implementation
    protected static long new_InternalPose() {
        return allocate(POSE_SIZE);
    }

    @Implementation
    protected static void delete_InternalPose(long pose) {
        // After deletion, reads at these addresses give 0.0 in this stub, because read falls back
        // to 0.0 for any address with no stored value.
        for (int i = 0; i < POSE_SIZE; i++) {
            sMemory.remove(pose + (long) i * DOUBLE);
        }
    }

    @Implementation
    protected static long InternalPose_translation_get(long pose, InternalPose wrapper) {
        return pose + TRANSLATION * DOUBLE;
    }

    @Implementation
    protected static long InternalPose_rotation_get(long pose, InternalPose wrapper) {
        return pose + ROTATION * DOUBLE;
    }

    @Implementation
    protected static long InternalPose_linear_velocity_get(long pose, InternalPose wrapper) {
        return pose + LINEAR_VELOCITY * DOUBLE;
    }

    @Implementation
    protected static long InternalPose_angular_velocity_get(long pose, InternalPose wrapper) {
        return pose + ANGULAR_VELOCITY * DOUBLE;
    }

    @Implementation
    protected static long InternalPose_linear_acceleration_get(long pose, InternalPose wrapper) {
        return pose + LINEAR_ACCELERATION * DOUBLE;
    }

    @Implementation
    protected static long InternalPose_angular_acceleration_get(long pose, InternalPose wrapper) {
        return pose + ANGULAR_ACCELERATION * DOUBLE;
    }

    @Implementation
    protected static double InternalPose_Vector_x_get(long vector, InternalPose.Vector wrapper) {
        return read(vector);
    }

    @Implementation
    protected static double InternalPose_Vector_y_get(long vector, InternalPose.Vector wrapper) {
        return read(vector + DOUBLE);
    }

    @Implementation
    protected static double InternalPose_Vector_z_get(long vector, InternalPose.Vector wrapper) {
        return read(vector + 2 * DOUBLE);
    }

    @Implementation
    protected static double InternalPose_Quaternion_w_get(long quaternion, InternalPose.Quaternion wrapper) {
        return read(quaternion);
    }

    @Implementation
    protected static double InternalPose_Quaternion_x_get(long quaternion, InternalPose.Quaternion wrapper) {
        return read(quaternion + DOUBLE);
    }

    @Implementation
    protected static double InternalPose_Quaternion_y_get(long quaternion, InternalPose.Quaternion wrapper) {
        return read(quaternion + 2 * DOUBLE);
    }

    @Implementation
    protected static double InternalPose_Quaternion_z_get(long quaternion, InternalPose.Quaternion wrapper) {
        return read(quaternion + 3 * DOUBLE);
    }

    public static void reset() {
        sMemory.clear();
        sStarted.clear();
    }
}
