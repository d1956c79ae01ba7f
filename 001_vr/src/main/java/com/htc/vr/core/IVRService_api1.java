/*
 * Defines the binder contract between VR clients and the VR server. The Proxy packs each method
 * call into a Parcel that starts with the interface token, and the Stub's onTransact unpacks it by
 * transaction code and calls the wrapped implementation. Most calls send the caller's
 * IVRClient_api1 binder first, followed by any flag or Bundle. getApiVersion, makeConnection,
 * getConfigData and getExtension send no client. Both sides must write and read fields in the same
 * order, because the Stub picks its branch, and decides whether to read a client, from the code
 * alone.
 */
package com.htc.vr.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * API level 1 of the VR server, written by hand in the form aidl makes: from API 29 on,
 * Binder.getExtension() is final, so a Stub that extends Binder cannot implement this interface's
 * getExtension(). The Stub here therefore hands each incoming call to the implementation it is
 * given, and asInterface and the Proxy are as aidl makes them.
 */
public interface IVRService_api1 extends IInterface {
    public static class Stub extends Binder {
        private static final String DESCRIPTOR = "com.htc.vr.core.IVRService_api1";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, and onTransact treats getApiVersion
         * through getExtension as its own range. A new call therefore has to take the next code
         * after getExtension, and that range check has to cover it.
         */
        static final int TRANSACTION_getApiVersion = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerClient = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startServer = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resumeServer = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_suspendServer = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyClientFocusd = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_makeConnection = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_stopServer = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_unregisterClient = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getConfigData = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getExtension = FIRST_CALL_TRANSACTION + 10;

        /**
         * Every decoded incoming call is forwarded to this object, which is fixed at construction.
         */
        private final IVRService_api1 mImpl;

        /** Callers in the same process get the implementation itself from asInterface. */
        public Stub(IVRService_api1 impl) {
            mImpl = impl;
            attachInterface(impl, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process and was attached under DESCRIPTOR. Otherwise returns a new Proxy that marshals
         * every call over the binder.
         */
        public static IVRService_api1 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVRService_api1) {
                return (IVRService_api1) iin;
            }
            return new Proxy(obj);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query, and answering it lets a
            // remote caller learn which interface this binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling, which covers
            // the framework's own transactions and returns false for unknown ones.
            if (code < TRANSACTION_getApiVersion || code > TRANSACTION_getExtension) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token written by Proxy.begin and throws SecurityException if it does not
            // equal DESCRIPTOR. It must run before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            IVRClient_api1 client = null;
            // The client binder is read before the switch for every code that carries one, because
            // the Proxy writes it first in each of those calls. The four codes listed here carry
            // no client.
            if (code != TRANSACTION_getApiVersion && code != TRANSACTION_makeConnection
                    && code != TRANSACTION_getConfigData && code != TRANSACTION_getExtension) {
                client = IVRClient_api1.Stub.asInterface(data.readStrongBinder());
            }
            switch (code) {
                case TRANSACTION_getApiVersion: {
                    String result = mImpl.getApiVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // The int before the Bundle is a presence marker: 0 means the Proxy passed null
                // and no Bundle bytes follow.
                case TRANSACTION_registerClient:
                    mImpl.registerClient(client,
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_startServer:
                    // Booleans travel as an int, where any nonzero value means true, matching
                    // withClient(client, flag).
                    mImpl.startServer(client, data.readInt() != 0);
                    break;
                case TRANSACTION_resumeServer:
                    mImpl.resumeServer(client);
                    break;
                case TRANSACTION_suspendServer:
                    mImpl.suspendServer(client);
                    break;
                case TRANSACTION_notifyClientFocusd:
                    mImpl.notifyClientFocusd(client, data.readInt() != 0);
                    break;
                case TRANSACTION_makeConnection: {
                    ParcelFileDescriptor result = mImpl.makeConnection();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // With PARCELABLE_WRITE_RETURN_VALUE, the descriptor is closed on this
                        // side once it is written into the reply. The 1 or 0 written before it
                        // tells the Proxy whether a descriptor follows.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_stopServer:
                    mImpl.stopServer(client);
                    break;
                case TRANSACTION_unregisterClient:
                    mImpl.unregisterClient(client);
                    break;
                case TRANSACTION_getConfigData: {
                    String result = mImpl.getConfigData(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getExtension: {
                    IVRServiceExtension_api1 result = mImpl.getExtension();
                    reply.writeNoException();
                    // A null extension is sent as a null binder, and the Proxy hands it to
                    // IVRServiceExtension_api1.Stub.asInterface as it is.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
            }
            // Every void call breaks out of the switch to here and replies with only the
            // no-exception marker, which Proxy.call checks with readException.
            reply.writeNoException();
            return true;
        }

        /**
         * Client-side implementation that turns each method into one blocking transact on mRemote.
         * The order of values in each Parcel must match what onTransact reads.
         */
        private static class Proxy implements IVRService_api1 {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call and returns its reply, with any remote exception thrown here. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags of 0 make the call synchronous, so transact returns only after the
                    // server has filled reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows here any exception the server wrote into the reply in place of the
                    // no-exception marker.
                    reply.readException();
                } catch (RuntimeException | RemoteException e) {
                    // On failure the reply is recycled here, since the caller never receives it.
                    // On success the caller owns the reply and must recycle it after reading.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request Parcel is recycled in every case, so a caller must not use it
                    // after passing it in.
                    data.recycle();
                }
                return reply;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                // Every request starts with this token so that the Stub's enforceInterface can
                // check it.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private Parcel withClient(IVRClient_api1 client) {
                Parcel data = begin();
                // A null client is written as a null binder, which the Stub reads back with
                // readStrongBinder.
                data.writeStrongBinder(client != null ? client.asBinder() : null);
                return data;
            }

            private Parcel withClient(IVRClient_api1 client, boolean flag) {
                Parcel data = withClient(client);
                data.writeInt(flag ? 1 : 0);
                return data;
            }

            @Override
            public String getApiVersion() throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_getApiVersion, begin());
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void registerClient(IVRClient_api1 client, Bundle clientInfo)
                    throws RemoteException {
                Parcel data = withClient(client);
                if (clientInfo != null) {
                    data.writeInt(1);
                    // Flags of 0 because the Bundle is an argument, not a return value.
                    clientInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // The reply to a void call has nothing more to read after the exception check, so
                // it is recycled at once.
                call(Stub.TRANSACTION_registerClient, data).recycle();
            }

            @Override
            public void startServer(IVRClient_api1 client, boolean enableUserValidation)
                    throws RemoteException {
                call(Stub.TRANSACTION_startServer,
                        withClient(client, enableUserValidation)).recycle();
            }

            @Override
            public void resumeServer(IVRClient_api1 client) throws RemoteException {
                call(Stub.TRANSACTION_resumeServer, withClient(client)).recycle();
            }

            @Override
            public void suspendServer(IVRClient_api1 client) throws RemoteException {
                call(Stub.TRANSACTION_suspendServer, withClient(client)).recycle();
            }

            @Override
            public void notifyClientFocusd(IVRClient_api1 client, boolean focused)
                    throws RemoteException {
                call(Stub.TRANSACTION_notifyClientFocusd, withClient(client, focused)).recycle();
            }

            @Override
            public ParcelFileDescriptor makeConnection() throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_makeConnection, begin());
                // Reads the presence marker written by the Stub before unparcelling. 0 means the
                // server returned null, and no descriptor follows.
                ParcelFileDescriptor result = reply.readInt() != 0
                        ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }

            @Override
            public void stopServer(IVRClient_api1 client) throws RemoteException {
                call(Stub.TRANSACTION_stopServer, withClient(client)).recycle();
            }

            @Override
            public void unregisterClient(IVRClient_api1 client) throws RemoteException {
                call(Stub.TRANSACTION_unregisterClient, withClient(client)).recycle();
            }

            @Override
            public String getConfigData(String key) throws RemoteException {
                Parcel data = begin();
                // writeString accepts null, so a null key reaches the server's getConfigData as
                // null.
                data.writeString(key);
                Parcel reply = call(Stub.TRANSACTION_getConfigData, data);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public IVRServiceExtension_api1 getExtension() throws RemoteException {
                // The request carries only the token. The reply holds one binder, or null.
                Parcel reply = call(Stub.TRANSACTION_getExtension, begin());
                IVRServiceExtension_api1 result =
                        IVRServiceExtension_api1.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }
        }
    }

    public String getApiVersion() throws RemoteException;
    public void registerClient(IVRClient_api1 client, Bundle clientInfo) throws RemoteException;
    public void startServer(IVRClient_api1 client, boolean enableUserValidation)
            throws RemoteException;
    public void resumeServer(IVRClient_api1 client) throws RemoteException;
    public void suspendServer(IVRClient_api1 client) throws RemoteException;
    public void notifyClientFocusd(IVRClient_api1 client, boolean focused) throws RemoteException;
    public ParcelFileDescriptor makeConnection() throws RemoteException;
    public void stopServer(IVRClient_api1 client) throws RemoteException;
    public void unregisterClient(IVRClient_api1 client) throws RemoteException;
    public String getConfigData(String key) throws RemoteException;
    public IVRServiceExtension_api1 getExtension() throws RemoteException;
}
