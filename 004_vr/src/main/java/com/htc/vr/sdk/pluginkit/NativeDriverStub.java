/*
 * Bridges Java plugin code and the pluginkit_jni native library by passing protobuf nano messages
 * across as byte arrays. Outbound calls (Start, Stop, updateConfigure, sendEventToClient)
 * serialize a message with encode and pass it with the native handle obtained in the constructor.
 * Inbound, native code calls the private onReceiveEvent, onEventComplete, onReceiveCallback and
 * onCallbackComplete methods. Events are decoded and posted to a main-looper Handler, so the event
 * observer's onNext runs on the main thread. Callback requests are answered synchronously by the
 * callback observer, and the reply is returned encoded. The constructor must finish before any
 * other call, since every native method takes nativeRef.
 */
package com.htc.vr.sdk.pluginkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.htc.vr.core.nano.DeviceCallbackRequest;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.VRDriverEvent;
import com.htc.vr.core.nano.VREvent;

import java.io.IOException;

class NativeDriverStub {

    /**
     * These are Message.what codes; the handler treats both alike and forwards message.obj to the
     * event observer.
     */
    private static final int MESSAGE_EVENT = 1;
    private static final int RECENTER_MESSAGE_EVENT = 2;

    static {
        // Runs once when the class is initialized, so the native methods are bound before the
        // constructor can call nativeInit.
        System.loadLibrary("pluginkit_jni");
    }

    /**
     * T is the observer's reply type: the event observer returns Void, while the callback observer
     * returns the DeviceCallbackRequest that onReceiveCallback encodes back to native code.
     */
    public interface StreamObserver<V, T> {

        T onNext(V event);

        void onError(int code, String message);

        void onCompleted();
    }

    private final StreamObserver<VRDriverEvent, Void> mEventObserver;
    private final StreamObserver<DeviceCallbackRequest, DeviceCallbackRequest> mCallbackObserver;
    // Handler on the main looper to deliver events on the UI thread.
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case RECENTER_MESSAGE_EVENT:
                case MESSAGE_EVENT:
                    // The cast holds because every MESSAGE_EVENT posted in this class carries a
                    // VRDriverEvent.
                    VRDriverEvent event = (VRDriverEvent) message.obj;
                    mEventObserver.onNext(event);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * nativeRef is the native handle created by nativeInit().
     */
    private final long nativeRef;

    public NativeDriverStub(StreamObserver<VRDriverEvent, Void> event,
            StreamObserver<DeviceCallbackRequest, DeviceCallbackRequest> callback) {
        mEventObserver = event;
        mCallbackObserver = callback;
        // The handle is taken once here and reused by every native call; the field is final and
        // never replaced.
        nativeRef = nativeInit();
    }

    public void Start(DeviceConfigure config) {
        Logger.Log("nativeEventStreamStart: " + config.name);
        byte[] bytes = encode(config);
        nativeEventStreamStart(nativeRef, bytes);
    }

    public void Stop() {
        nativeEventStreamStop(nativeRef);
    }

    public void updateConfigure(DeviceConfigure config) {
        // A negative id is only logged, so this method never forwards it to native code.
        if (config.id >= 0) {
            byte[] bytes = encode(config);
            nativeUpdateConfigure(nativeRef, bytes);
        } else {
            Logger.Log("Invalid device " + config.name);
        }
    }

    public void sendEventToClient(final VREvent info) {
        byte[] bytes = encode(info);
        nativeSendEventToClient(nativeRef, bytes);
    }

    /**
     * The array is sized exactly from getSerializedSize, so writeTo fills it completely. If
     * writing throws, the error is logged and the array is still returned, possibly incomplete,
     * rather than null.
     */
    private static byte[] encode(MessageNano message) {
        final int size = message.getSerializedSize();
        byte[] bytes = new byte[size];
        try {
            CodedOutputByteBufferNano output =
                    CodedOutputByteBufferNano.newInstance(bytes);
            message.writeTo(output);
        } catch (IOException ex) {
            Logger.Error(ex.toString());
            ex.printStackTrace();
        }
        return bytes;
    }

    // called from native code
    private void onReceiveEvent(byte[] bytes) {
        if (bytes == null) {
            Logger.Warning("empty bytes");
            return;
        }
        if (mEventObserver == null) {
            Logger.Warning("mEventObserver is null!");
            return;
        }
        VRDriverEvent event = new VRDriverEvent();
        CodedInputByteBufferNano input =
                CodedInputByteBufferNano.newInstance(bytes);
        try {
            // Decoding runs on the native calling thread; only the decoded event crosses to the
            // main thread through mHandler.
            event.mergeFrom(input);
            Logger.Log(7, "onReceiveEvent: " + event.eventType
                    + " device: " + event.trackedDeviceIndex);
            Message message = new Message();
            message.what = MESSAGE_EVENT;
            message.obj = event;
            mHandler.sendMessage(message);
        } catch (IOException ex) {
            // A malformed buffer is logged and dropped, and no event is delivered.
            Logger.Error(ex.toString());
        }
    }

    // called from native code
    private void onEventComplete(int code, final String msg) {
        Logger.Log("code: " + code + ", " + msg);
        // Codes 0 and 1 both count as normal completion; any other code is reported as an error
        // with the native message.
        if (code == 0 || code == 1) {
            mEventObserver.onCompleted();
        } else {
            mEventObserver.onError(code, msg);
        }
        // notify the observer that the event stream has ended
        VRDriverEvent event = new VRDriverEvent();
        // onCompleted and onError run directly on the native calling thread, while this marker
        // with the fixed eventType 101 reaches onNext later, on the main thread.
        event.eventType = 101;
        Message message = new Message();
        message.what = MESSAGE_EVENT;
        message.obj = event;
        mHandler.sendMessage(message);
    }

    /**
     * Returns true when the request must go to the callback observer. For requestType 11 it
     * instead posts an event with eventType 30003 and the request's trackedDeviceIndex, then
     * returns false, so the request is echoed back unchanged.
     */
    private boolean checkBlockingCallback(DeviceCallbackRequest request) {
        VRDriverEvent event = new VRDriverEvent();
        switch (request.requestType) {
            case 11:
                event.eventType = 30003;
                event.trackedDeviceIndex = request.trackedDeviceIndex;
                Message message = new Message();
                message.what = MESSAGE_EVENT;
                message.obj = event;
                mHandler.sendMessage(message);
                return false;
            default:
                return true;
        }
    }

    // called from native code
    private byte[] onReceiveCallback(byte[] bytes) {
        Logger.Log(7, "onReceiveCallback: " + this);
        if (bytes == null) {
            Logger.Warning("empty bytes");
            return null;
        }
        if (mCallbackObserver == null) {
            Logger.Warning("mCallbackObserver is null!");
            return null;
        }
        DeviceCallbackRequest request = new DeviceCallbackRequest();
        CodedInputByteBufferNano input =
                CodedInputByteBufferNano.newInstance(bytes);
        try {
            request.mergeFrom(input);

            // The reply defaults to the decoded request, so requests handled in
            // checkBlockingCallback are sent back as they came.
            DeviceCallbackRequest response = request;
            if (checkBlockingCallback(request)) {
                // Runs synchronously on the native caller's thread; its result becomes the native
                // call's return value once encoded.
                response = mCallbackObserver.onNext(request);
            }
            return encode(response);
        } catch (IOException ex) {
            Logger.Error(ex.toString());
            // Native code gets null on decode failure, as it does for null input or a missing
            // observer.
            return null;
        }
    }

    // called from native code
    private void onCallbackComplete(int code, String message) {
        Logger.Log("[" + code + "]:" + message);
        // Uses the same 0 or 1 completion rule as onEventComplete, but no marker event is posted.
        if (code == 0 || code == 1) {
            mCallbackObserver.onCompleted();
        } else {
            mCallbackObserver.onError(code, message);
        }
    }

    private native long nativeInit();

    private native void nativeRelease(long ref);

    private native void nativeEventStreamStart(long ref, byte[] bytes);

    private native void nativeEventStreamStop(long ref);

    private native void nativeUpdateConfigure(long ref, byte[] bytes);

    private native void nativeSendEventToClient(long ref, byte[] bytes);
}
