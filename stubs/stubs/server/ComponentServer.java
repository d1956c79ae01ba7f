/*
 * Stands in for the VR server app (com.htc.vr.core.server) on its side of a component app: it binds
 * the app's VRComponentHookService and asks it for its publishers, starts a hand tracker or hand
 * gesture publisher with its own ResultReceiver and a shared memory in a Bundle, keeps what the
 * publisher sends to that receiver, and reads the frames the publisher commits from the lock-free
 * buffer that getLockFreeBuffer() describes, parsing them with the fbs tables.
 */
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.htc.vr.component.IVRHandGesture;
import com.htc.vr.component.IVRHandTracker;
import com.htc.vr.core.IVRComponentHook;
import com.htc.vr.fbs.RawHandGestureState;
import com.htc.vr.fbs.RawHandTracking;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public final class ComponentServer {

    // The lock-free buffer's layout, as both sides know it: a header whose first long counts the
    // commits, then three frame slots; commit n is in slot n % 3.
    private static final int HEADER = 64;
    private static final int SLOTS = 3;
    private static final VarHandle COUNT = MethodHandles.byteBufferViewVarHandle(long[].class, ByteOrder.nativeOrder());

    private ComponentServer() {
    }

    /** Binds the app's VRComponentHookService as the server does. */
    public static IVRComponentHook bind(Context context) {
        IBinder[] bound = new IBinder[1];
        Intent intent = new Intent().setComponent(
                new ComponentName(context, "com.htc.vr.component.VRComponentHookService"));
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound[0] = null;
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return IVRComponentHook.Stub.asInterface(bound[0]);
    }

    /** Starts the publisher behind one of the binders that getServices() returned. */
    public static Publisher start(IBinder service) throws RemoteException, ErrnoException {
        Publisher publisher = "com.htc.vr.component.IVRHandTracker".equals(service.getInterfaceDescriptor())
                ? new Publisher(IVRHandTracker.Stub.asInterface(service), null)
                : new Publisher(null, IVRHandGesture.Stub.asInterface(service));
        int size = HEADER + SLOTS * publisher.getMaxDataSize();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sharedMemory", SharedMemory.create("component", size));
        publisher.started = publisher.tracker != null
                ? publisher.tracker.start(publisher.receiver, bundle)
                : publisher.gesture.start(publisher.receiver, bundle);
        return publisher;
    }

    public static final class Publisher {
        private final IVRHandTracker tracker;
        private final IVRHandGesture gesture;
        public boolean started;
        /** What the publisher sent to the server's receiver: result codes and their bundles. */
        public final List<Integer> codes = new ArrayList<>();
        public final List<Bundle> results = new ArrayList<>();
        final ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                results.add(resultData);
            }
        };

        Publisher(IVRHandTracker tracker, IVRHandGesture gesture) {
            this.tracker = tracker;
            this.gesture = gesture;
        }

        int getMaxDataSize() throws RemoteException {
            return tracker != null ? tracker.getMaxDataSize() : gesture.getMaxDataSize();
        }

        public void stop() throws RemoteException {
            if (tracker != null) {
                tracker.stop();
            } else {
                gesture.stop();
            }
        }

        public RawHandTracking readHandTracking() throws RemoteException, ErrnoException {
            ByteBuffer frame = read();
            return frame == null ? null : RawHandTracking.getRootAsRawHandTracking(frame);
        }

        public RawHandGestureState readHandGesture() throws RemoteException, ErrnoException {
            ByteBuffer frame = read();
            return frame == null ? null : RawHandGestureState.getRootAsRawHandGestureState(frame);
        }

        /** A copy of the last committed frame, or null before the first commit or after stop. */
        ByteBuffer read() throws RemoteException, ErrnoException {
            Bundle buffer = tracker != null ? tracker.getLockFreeBuffer() : gesture.getLockFreeBuffer();
            if (buffer == null) {
                return null;
            }
            int frameSize = IntStream.of(buffer.getIntArray("sizes")).sum();
            ByteBuffer map = buffer.getParcelable("sharedMemory", SharedMemory.class).mapReadOnly();
            try {
                while (true) {
                    long count = (long) COUNT.getAcquire(map, 0);
                    if (count == 0) {
                        return null;
                    }
                    int offset = HEADER + (int) (count % SLOTS) * frameSize;
                    ByteBuffer slot = map.duplicate();
                    slot.position(offset);
                    slot.limit(offset + frameSize);
                    ByteBuffer frame = ByteBuffer.allocate(frameSize).put(slot);
                    VarHandle.acquireFence();
                    // Whole unless the writer has since begun to refill this slot.
                    if ((long) COUNT.getAcquire(map, 0) - count <= SLOTS - 2) {
                        return frame.flip();
                    }
                }
            } finally {
                SharedMemory.unmap(map);
            }
        }
    }
}
