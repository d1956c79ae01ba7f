/*
 * Java side of a native device server. Initializing the class loads pluginkit_jni and calls
 * nativeInit. start records the app's package name, creates a DeviceConnector and starts the
 * native side. The update methods serialize protobuf nano messages into byte arrays and hand them
 * to native calls. makeConnection blocks until setActions supplies an Actions object and then
 * returns a raw file descriptor or -1, while launchServer and shutdownServer delegate to the
 * connector from the latest start.
 */
package com.htc.vr.sdk.pluginkit;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.htc.vr.core.DeviceConnector;
import com.htc.vr.core.nano.DataDirectAddress;
import com.htc.vr.core.nano.DataDirectAnalog;
import com.htc.vr.core.nano.DataDirectButton;
import com.htc.vr.core.nano.DataDirectButtonMask;
import com.htc.vr.core.nano.DataDirectPose;
import com.htc.vr.core.nano.HandMotion;

import java.io.IOException;

class NativeDeviceServer {
    private static final String TAG = "VRCORE";
    /**
     * Set only on the first start; later starts keep the first package name.
     */
    private static DataDirectAddress sDataDirectAddress;
    /**
     * Replaced on every start; launchServer and shutdownServer need start to have run first.
     */
    private static DeviceConnector sDeviceConnector;
    private static Actions sActions;
    /**
     * Guards sActions and is the monitor waitActions blocks on until setActions publishes a value.
     */
    private static Object sActionsLock;

    static {
        System.loadLibrary("pluginkit_jni");
        nativeInit();
        sActionsLock = new Object();
    }

    public static DataDirectAddress getDataDirectAddress() {
        // Return a copy so callers are allowed to modify the address.
        DataDirectAddress da = new DataDirectAddress();
        // Also needs start to have run, as sDataDirectAddress is null before; only packageName is
        // copied and other fields keep their defaults.
        da.packageName = sDataDirectAddress.packageName;
        return da;
    }

    public static void start(Context context) {
        if (sDataDirectAddress == null) {
            sDataDirectAddress = new DataDirectAddress();
            sDataDirectAddress.packageName = context.getPackageName();
        }
        // Built from the application context rather than the context passed in.
        sDeviceConnector = new DeviceConnector(context.getApplicationContext());
        nativeStart();
    }

    public static void stop() {
        nativeStop();
    }

    public static ParcelFileDescriptor makeSocketConnection() {
        int handle = nativeMakeSocketConnection();
        // A negative handle means no connection; otherwise adoptFd makes the returned
        // ParcelFileDescriptor own the descriptor, so closing it closes the descriptor.
        if (handle < 0) {
            return null;
        }
        return ParcelFileDescriptor.adoptFd(handle);
    }

    public static void clearCache(int session) {
        nativeClearCache(session);
    }

    public static void updatePose(DataDirectPose pose) {
        byte[] arr = encode(pose);
        nativeUpdatePose(arr);
    }

    public static void updateButton(DataDirectButton button) {
        byte[] arr = encode(button);
        nativeUpdateButton(arr);
    }

    public static void updateButtonMask(DataDirectButtonMask button) {
        byte[] arr = encode(button);
        nativeUpdateButtonMask(arr);
    }

    public static void updateAnalog(DataDirectAnalog analog) {
        byte[] arr = encode(analog);
        nativeUpdateAnalog(arr);
    }

    public static void updateHandMotion(HandMotion motion, int target) {
        byte[] arr = encode(motion);
        nativeUpdateHandMotion(arr, target);
    }

    public static void updateLoggerFlag(long flag) {
        nativeUpdateLoggerFlag(flag);
    }

    public static void updateVsync(long timestamp) {
        nativeUpdateVsync(timestamp);
    }

    /**
     * Sizes the array exactly by getSerializedSize before writing; on IOException the error is
     * logged and the array is returned anyway.
     */
    private static byte[] encode(MessageNano m) {
        int size = m.getSerializedSize();
        byte[] arr = new byte[size];
        try {
            m.writeTo(CodedOutputByteBufferNano.newInstance(arr));
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return arr;
    }

    private static native void nativeInit();
    private static native void nativeStart();
    private static native void nativeStop();
    private static native int nativeMakeSocketConnection();
    private static native void nativeClearCache(int session);
    private static native void nativeUpdatePose(byte[] pose);
    private static native void nativeUpdateButton(byte[] button);
    private static native void nativeUpdateButtonMask(byte[] button);
    private static native void nativeUpdateAnalog(byte[] analog);
    private static native void nativeUpdateHandMotion(byte[] motion, int target);
    public static native int nativeGetVrRuntimeType();
    private static native void nativeUpdateLoggerFlag(long flag);
    private static native void nativeUpdateVsync(long timestamp);

    /**
     * The default makeGrpcConnection returns null, which makeConnection turns into -1.
     */
    static class Actions {
        ParcelFileDescriptor makeGrpcConnection() {
            return null;
        }
    }
    /**
     * Publishes under the lock and wakes every thread blocked in waitActions.
     */
    static void setActions(Actions actions) {
        Log.d(TAG, "NativeDeviceServer.setActions");
        synchronized (sActionsLock) {
            sActions = actions;
            sActionsLock.notifyAll();
        }
    }

    private static void waitActions() {
        synchronized (sActionsLock) {
            // The loop re-checks after every wake-up, so a spurious wake-up or a logged interrupt
            // just leads to another wait.
            while (sActions == null) {
                Log.d(TAG, "NativeDeviceServer.waitActions");
                try {
                    sActionsLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }
    private static int makeConnection() {
        waitActions();
        ParcelFileDescriptor pfd = sActions.makeGrpcConnection();
        // detachFd hands the raw descriptor to the caller, so the ParcelFileDescriptor no longer
        // owns it; a null result becomes -1.
        return pfd != null ? pfd.detachFd() : -1;
    }
    private static int launchServer(String packageName) {
        // Returns the connector's result unchanged.
        return sDeviceConnector.launchServer(packageName);
    }
    private static void shutdownServer(String packageName) {
        sDeviceConnector.shutdownServer(packageName);
    }
}
