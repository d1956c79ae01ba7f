/*
 * Stand-in for the native device runtime's data-direct server (pluginkit_jni) behind
 * NativeDeviceServer: it keeps the pose, button, button mask, analog, hand motion, vsync and logger
 * flag updates as given, answers runtime type 1, and gives one end of a pipe for each plug-in
 * socket connection (Robolectric makes no socket pairs; its pipes work).
 */
package stubs.runtime;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = "com.htc.vr.sdk.pluginkit.NativeDeviceServer", isInAndroidSdk = false)
public class ShadowNativeDeviceServer {
    public static final List<byte[]> poses = new CopyOnWriteArrayList<>();
    public static final List<byte[]> buttons = new CopyOnWriteArrayList<>();
    public static final List<byte[]> buttonMasks = new CopyOnWriteArrayList<>();
    public static final List<byte[]> analogs = new CopyOnWriteArrayList<>();
    public static final List<byte[]> handMotions = new CopyOnWriteArrayList<>();
    public static final List<Integer> handTargets = new CopyOnWriteArrayList<>();
    public static final List<Long> vsyncs = new CopyOnWriteArrayList<>();
    public static final List<Long> loggerFlags = new CopyOnWriteArrayList<>();
    /** The runtime's end of each plug-in socket connection given out. */
    public static final List<ParcelFileDescriptor> socketEnds = new CopyOnWriteArrayList<>();

    @Implementation
    protected static int nativeMakeSocketConnection() {
        try {
            ParcelFileDescriptor[] pair = ParcelFileDescriptor.createPipe();
            socketEnds.add(pair[0]);
            return pair[1].detachFd();
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static void nativeUpdatePose(byte[] pose) {
        poses.add(pose);
    }

    @Implementation
    protected static void nativeUpdateButton(byte[] button) {
        buttons.add(button);
    }

    @Implementation
    protected static void nativeUpdateButtonMask(byte[] button) {
        buttonMasks.add(button);
    }

    @Implementation
    protected static void nativeUpdateAnalog(byte[] analog) {
        analogs.add(analog);
    }

    @Implementation
    protected static void nativeUpdateHandMotion(byte[] motion, int target) {
        handMotions.add(motion);
        handTargets.add(target);
    }

    @Implementation
    protected static int nativeGetVrRuntimeType() {
        return 1;
    }

    @Implementation
    protected static void nativeUpdateLoggerFlag(long flag) {
        loggerFlags.add(flag);
    }

    @Implementation
    protected static void nativeUpdateVsync(long timestamp) {
        vsyncs.add(timestamp);
    }

    public static void reset() {
        poses.clear();
        buttons.clear();
        buttonMasks.clear();
        analogs.clear();
        handMotions.clear();
        handTargets.clear();
        vsyncs.clear();
        loggerFlags.clear();
        socketEnds.clear();
    }
}
