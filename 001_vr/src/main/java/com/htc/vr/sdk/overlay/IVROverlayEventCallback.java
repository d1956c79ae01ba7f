/*
 * Carries overlay callbacks between processes over Android Binder. On the sending side,
 * Stub.asInterface wraps a remote binder in Proxy, whose methods write the interface token and
 * arguments into a Parcel and transact with a fixed code. On the receiving side, Stub.onTransact
 * checks the token, reads the arguments back in the same order and calls the implementing
 * subclass. Four calls (isDashboardTab, onTrigger, onDisable and getVROverlayId) block for a
 * reply; the other fourteen are one-way and return to the caller at once. Both processes must
 * agree on the descriptor, each code and each argument order, because Parcel data carries no field
 * names.
 */
package com.htc.vr.sdk.overlay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;

/**
 * Implemented by the object that receives the events, usually by extending Stub. Senders call
 * through the value that asInterface returns.
 */
public interface IVROverlayEventCallback extends IInterface {
    /**
     * Supplies only the transport and leaves every callback method to the subclass, which is why
     * it is abstract.
     */
    public static abstract class Stub extends Binder implements
            IVROverlayEventCallback {
        /**
         * Proxy writes this token first into each request, and enforceInterface in onTransact
         * checks it, throwing SecurityException when it doesn't match.
         */
        private static final String DESCRIPTOR = "com.htc.vr.sdk.overlay.IVROverlayEventCallback";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and must stay identical
         * in both processes. Renumbering one side routes calls to the wrong method.
         */
        static final int TRANSACTION_isDashboardTab = 1;
        static final int TRANSACTION_onVROverlayResume = 2;
        static final int TRANSACTION_onVROverlayPause = 3;
        static final int TRANSACTION_onVROverlayDestroy = 4;
        static final int TRANSACTION_onVRActivityChanged = 5;
        static final int TRANSACTION_onTrigger = 6;
        static final int TRANSACTION_onDisable = 7;
        static final int TRANSACTION_onButtonEvent = 8;
        static final int TRANSACTION_onRayEvent = 9;
        static final int TRANSACTION_onOverlayShow = 10;
        static final int TRANSACTION_onOverlayDismiss = 11;
        static final int TRANSACTION_getVROverlayId = 12;
        static final int TRANSACTION_onButtonDeviceEvent = 13;
        static final int TRANSACTION_onDefaultTriggerIdChanged = 14;
        static final int TRANSACTION_notifyServerShow = 15;
        static final int TRANSACTION_notifyServerHide = 16;
        static final int TRANSACTION_onInteractionModeChange = 17;
        static final int TRANSACTION_onGazeTriggerChange = 18;

        /**
         * attachInterface makes queryLocalInterface on this binder return this object, which lets
         * asInterface skip the Proxy for callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder is a Stub with
         * this descriptor in the current process; otherwise returns a new Proxy that marshals each
         * call. In-process callers therefore run the methods directly and synchronously, with no
         * Parcel copies.
         */
        public static IVROverlayEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVROverlayEventCallback) {
                return (IVROverlayEventCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query from the remote side without calling any
            // callback or checking a token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The boolean travels as an int, 1 for true and 0 for false, and Proxy treats any
            // non-zero value as true. writeNoException comes first because Proxy calls
            // readException before reading the result.
            case TRANSACTION_isDashboardTab: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isDashboardTab();
                reply.writeNoException();
                reply.writeInt((_result) ? 1 : 0);
                return true;
            }
            // One-way cases write nothing to reply, since Proxy sends them with FLAG_ONEWAY and no
            // reply Parcel.
            case TRANSACTION_onVROverlayResume: {
                data.enforceInterface(DESCRIPTOR);
                this.onVROverlayResume();
                return true;
            }
            case TRANSACTION_onVROverlayPause: {
                data.enforceInterface(DESCRIPTOR);
                this.onVROverlayPause();
                return true;
            }
            case TRANSACTION_onVROverlayDestroy: {
                data.enforceInterface(DESCRIPTOR);
                this.onVROverlayDestroy();
                return true;
            }
            case TRANSACTION_onVRActivityChanged: {
                data.enforceInterface(DESCRIPTOR);
                this.onVRActivityChanged();
                return true;
            }
            // onTrigger and onDisable return nothing, but they are sent synchronously, so the
            // reply still needs the no-exception header that Proxy reads.
            case TRANSACTION_onTrigger: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onTrigger(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onDisable: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onDisable(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onButtonEvent: {
                data.enforceInterface(DESCRIPTOR);
                VREventType _arg0;
                // Each object argument is preceded by an int presence flag. A non-zero flag means
                // a parcelable body follows, rebuilt through its CREATOR; 0 means null with
                // nothing after it. The flag and body for type are read before those for inputId,
                // matching Proxy's write order.
                if (0 != data.readInt()) {
                    _arg0 = VREventType.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                VRInputId _arg1;
                if (0 != data.readInt()) {
                    _arg1 = VRInputId.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                this.onButtonEvent(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onRayEvent: {
                data.enforceInterface(DESCRIPTOR);
                // Reads id, x, y and deviceIndex exactly as Proxy writes them: int, float, float,
                // int. Swapping any read misaligns every later value.
                int _arg0 = data.readInt();
                float _arg1 = data.readFloat();
                float _arg2 = data.readFloat();
                int _arg3 = data.readInt();
                this.onRayEvent(_arg0, _arg1, _arg2, _arg3);
                return true;
            }
            case TRANSACTION_onOverlayShow: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onOverlayShow(_arg0);
                return true;
            }
            case TRANSACTION_onOverlayDismiss: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onOverlayDismiss(_arg0);
                return true;
            }
            case TRANSACTION_getVROverlayId: {
                data.enforceInterface(DESCRIPTOR);
                // The result int is written after the no-exception header, which Proxy's
                // readException consumes before its readInt.
                int _result = this.getVROverlayId();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_onButtonDeviceEvent: {
                data.enforceInterface(DESCRIPTOR);
                VREventType _arg0;
                if (0 != data.readInt()) {
                    _arg0 = VREventType.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                VRInputId _arg1;
                if (0 != data.readInt()) {
                    _arg1 = VRInputId.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                // deviceIndex follows both flagged parcelables, so it is read only after any
                // optional bodies are consumed. For example, if type was null, Proxy wrote flag 0
                // with no body, so the next int read is inputId's flag, not deviceIndex.
                int _arg2 = data.readInt();
                this.onButtonDeviceEvent(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_onDefaultTriggerIdChanged: {
                data.enforceInterface(DESCRIPTOR);
                VRInputId _arg0;
                // Same presence-flag encoding as the button events, with a single argument.
                if (0 != data.readInt()) {
                    _arg0 = VRInputId.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onDefaultTriggerIdChanged(_arg0);
                return true;
            }
            case TRANSACTION_notifyServerShow: {
                data.enforceInterface(DESCRIPTOR);
                this.notifyServerShow();
                return true;
            }
            case TRANSACTION_notifyServerHide: {
                data.enforceInterface(DESCRIPTOR);
                this.notifyServerHide();
                return true;
            }
            case TRANSACTION_onInteractionModeChange: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onInteractionModeChange(_arg0);
                return true;
            }
            case TRANSACTION_onGazeTriggerChange: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onGazeTriggerChange(_arg0);
                return true;
            }
            }
            // Codes not matched above go to Binder.onTransact, which serves the framework's
            // built-in codes and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVROverlayEventCallback {
            /**
             * The remote binder behind every call; asBinder hands it back so the same endpoint can
             * be passed on.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not one of the callback methods; returns the same descriptor that the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Blocking call that sends with flags 0 and a reply Parcel. readException rethrows any
             * exception the receiver recorded, then the int is decoded as a boolean. The finally
             * block recycles both Parcels even when transact or readException throws.
             */
            @Override
            public boolean isDashboardTab() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDashboardTab, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * One-way, so only a request Parcel is needed. transact returns without waiting for
             * the receiver, and exceptions thrown on the receiving side are not reported back. The
             * Parcel is recycled in finally once transact returns.
             */
            @Override
            public void onVROverlayResume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVROverlayResume, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVROverlayPause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVROverlayPause, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVROverlayDestroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVROverlayDestroy, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVRActivityChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVRActivityChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Returns void but still waits for the receiver to finish, because it passes flags 0
             * and a reply Parcel. readException turns an exception thrown on the other side into
             * an exception here.
             */
            @Override
            public void onTrigger(int number) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(number);
                    mRemote.transact(Stub.TRANSACTION_onTrigger, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same synchronous pattern as onTrigger, carrying one int.
             */
            @Override
            public void onDisable(int number) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(number);
                    mRemote.transact(Stub.TRANSACTION_onDisable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * For each argument in turn, writes flag 1 followed by the object's own Parcel form
             * with writeToParcel flags 0, or flag 0 alone for null. Stub decodes in the same
             * order, so a null argument arrives as null.
             */
            @Override
            public void onButtonEvent(VREventType type, VRInputId inputId)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (type != null) {
                        _data.writeInt(1);
                        type.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (inputId != null) {
                        _data.writeInt(1);
                        inputId.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onButtonEvent, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The coordinates are written as plain Parcel floats, without scaling, between the two
             * ints.
             */
            @Override
            public void onRayEvent(int id, float x, float y, int deviceIndex)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeFloat(x);
                    _data.writeFloat(y);
                    _data.writeInt(deviceIndex);
                    mRemote.transact(Stub.TRANSACTION_onRayEvent, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * onOverlayShow and onOverlayDismiss each send only the overlay id, one-way.
             */
            @Override
            public void onOverlayShow(int overlayId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(overlayId);
                    mRemote.transact(Stub.TRANSACTION_onOverlayShow, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOverlayDismiss(int overlayId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(overlayId);
                    mRemote.transact(Stub.TRANSACTION_onOverlayDismiss, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Blocks like isDashboardTab. Because the int is read only after readException, a
             * remote exception propagates instead of yielding a value.
             */
            @Override
            public int getVROverlayId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVROverlayId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Uses the same flag encoding as onButtonEvent, then appends deviceIndex last, where
             * Stub expects it.
             */
            @Override
            public void onButtonDeviceEvent(VREventType type, VRInputId inputId,
                    int deviceIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (type != null) {
                        _data.writeInt(1);
                        type.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (inputId != null) {
                        _data.writeInt(1);
                        inputId.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(deviceIndex);
                    mRemote.transact(Stub.TRANSACTION_onButtonDeviceEvent, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * A null inputId is sent as a single 0 flag and arrives as null.
             */
            @Override
            public void onDefaultTriggerIdChanged(VRInputId inputId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (inputId != null) {
                        _data.writeInt(1);
                        inputId.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDefaultTriggerIdChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * notifyServerShow and notifyServerHide carry only the interface token, one-way.
             */
            @Override
            public void notifyServerShow() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_notifyServerShow, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyServerHide() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_notifyServerHide, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * onInteractionModeChange and onGazeTriggerChange each send one int mode one-way, so
             * the sender does not wait for the receiver to handle it.
             */
            @Override
            public void onInteractionModeChange(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_onInteractionModeChange, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGazeTriggerChange(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_onGazeTriggerChange, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Answered synchronously; through Proxy, the caller blocks until the receiving process
     * returns.
     */
    public boolean isDashboardTab() throws RemoteException;

    /**
     * The lifecycle notifications here and below are one-way through Proxy, so they return before
     * the receiver runs them.
     */
    public void onVROverlayResume() throws RemoteException;

    public void onVROverlayPause() throws RemoteException;

    public void onVROverlayDestroy() throws RemoteException;

    public void onVRActivityChanged() throws RemoteException;

    /**
     * Synchronous through Proxy despite the void return, like onDisable.
     */
    public void onTrigger(int number) throws RemoteException;

    public void onDisable(int flag) throws RemoteException;

    public void onButtonEvent(VREventType type, VRInputId inputId) throws RemoteException;

    public void onRayEvent(int id, float x, float y, int deviceIndex) throws RemoteException;

    public void onOverlayShow(int overlayId) throws RemoteException;

    public void onOverlayDismiss(int overlayId) throws RemoteException;

    /**
     * Blocking; the value is whatever the receiver's implementation returns.
     */
    public int getVROverlayId() throws RemoteException;

    public void onButtonDeviceEvent(VREventType type, VRInputId inputId, int deviceIndex) throws RemoteException;

    public void onDefaultTriggerIdChanged(VRInputId inputId) throws RemoteException;

    public void notifyServerShow() throws RemoteException;

    public void notifyServerHide() throws RemoteException;

    public void onInteractionModeChange(int mode) throws RemoteException;

    public void onGazeTriggerChange(int mode) throws RemoteException;
}
