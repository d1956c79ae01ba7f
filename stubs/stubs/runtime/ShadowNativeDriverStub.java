/*
 * Stand-in for the native device runtime's driver stream (pluginkit_jni) behind NativeDriverStub:
 * starting a device's event stream keeps its configuration and answers with the device-bound
 * event (100) carrying the device's index (the HMD 0, every other device the next free index from
 * 1, kept across restarts); stopping a running stream completes it; configuration updates and
 * events to clients are kept.
 */
package stubs.runtime;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.VRDriverEvent;
import com.htc.vr.core.nano.VREvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = "com.htc.vr.sdk.pluginkit.NativeDriverStub", isInAndroidSdk = false)
public class ShadowNativeDriverStub {
    /** Configurations of the streams started, in order. */
    public static final List<DeviceConfigure> started = new CopyOnWriteArrayList<>();
    public static final List<DeviceConfigure> configUpdates = new CopyOnWriteArrayList<>();
    public static final List<VREvent> clientEvents = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> sIndices = new HashMap<>();
    private static long sNextRef = 1;

    @RealObject
    private Object mReal;
    private boolean mStreaming;

    @Implementation
    protected long nativeInit() {
        return sNextRef++;
    }

    @Implementation
    protected void nativeEventStreamStart(long ref, byte[] bytes) throws InvalidProtocolBufferNanoException {
        DeviceConfigure config = DeviceConfigure.parseFrom(bytes);
        started.add(config);
        mStreaming = true;
        VRDriverEvent bound = new VRDriverEvent();
        bound.eventType = 100;
        bound.trackedDeviceIndex = indexOf(config);
        sendEvent(mReal, bound);
    }

    @Implementation
    protected void nativeEventStreamStop(long ref) {
        if (!mStreaming) {
            return;
        }
        mStreaming = false;
        ReflectionHelpers.callInstanceMethod(mReal, "onEventComplete",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "stream stopped"));
    }

    @Implementation
    protected void nativeUpdateConfigure(long ref, byte[] bytes) throws InvalidProtocolBufferNanoException {
        configUpdates.add(DeviceConfigure.parseFrom(bytes));
    }

    @Implementation
    protected void nativeSendEventToClient(long ref, byte[] bytes) throws InvalidProtocolBufferNanoException {
        clientEvents.add(VREvent.parseFrom(bytes));
    }

    /** Sends an event from the runtime to a driver stub, as the native stream does. */
    public static void sendEvent(Object stub, VRDriverEvent event) {
        ReflectionHelpers.callInstanceMethod(stub, "onReceiveEvent",
                ClassParameter.from(byte[].class, MessageNano.toByteArray(event)));
    }

    /** Sends a callback request to a driver stub and returns its encoded answer. */
    public static byte[] sendCallback(Object stub, MessageNano request) {
        return ReflectionHelpers.callInstanceMethod(stub, "onReceiveCallback",
                ClassParameter.from(byte[].class, MessageNano.toByteArray(request)));
    }

    private static synchronized int indexOf(DeviceConfigure config) {
        if (config.common != null && config.common.deviceType == 1) {
            return 0;
        }
        Integer index = sIndices.get(config.name);
        if (index == null) {
            index = sIndices.size() + 1;
            sIndices.put(config.name, index);
        }
        return index;
    }

    public static void reset() {
        started.clear();
        configUpdates.clear();
        clientEvents.clear();
        sIndices.clear();
    }
}
