/*
 * Calls the VR service's level-1 API through remote binders, so every call is marshalled into
 * parcels and unmarshalled by the server's stub. It registers a client, starts the server and
 * checks the serverReady callback. It then checks focus, config data, the extension and
 * unregistering against the server's recorded state.
 */
package com.htc.vr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.StandIns;
import stubs.server.VRService;

@RunWith(RobolectricTestRunner.class)
public class IVRService_api1Test {
    /** A binder of another process: only transactions reach the server, never its objects. */
    private static IBinder remote(IBinder local) {
        // A plain Binder has no local interface attached, so asInterface builds a proxy for it and
        // every call goes through transact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void callsCrossAsParcelsThroughTheProxyAndTheStub() throws Exception {
        StandIns.install();
        VRService server = StandIns.vrService;
        server.config.put("key", "value");
        List<String> calls = new ArrayList<>();
        // Only serverReady records anything; the other methods return null or do nothing.
        IVRClient_api1.Stub client = new IVRClient_api1.Stub() {
            public void finishActivity() {}
            public void serverReady(boolean hasExternalDisplay, boolean dimScreen) {
                calls.add("serverReady " + hasExternalDisplay + " " + dimScreen);
            }
            public String getSDKVersion() { return null; }
            public InteractionMode getInteractionMode() { return null; }
            public void updateOEMInternalBinder(IBinder oemBinder) {}
        };
        IVRService service = IVRService.Stub.asInterface(remote(server.onBind(null)));
        // The level-1 binder is wrapped as well, so its calls also cross as parcels.
        IVRService_api1 api = IVRService_api1.Stub.asInterface(remote(service.getApi(1)));

        assertEquals("2.1.8", api.getApiVersion());
        Bundle info = new Bundle();
        info.putString("buildVersion", "2.1.8");
        api.registerClient(client, info);
        // The client's binder, once written into a parcel, comes back in this process as the same
        // object.
        assertSame(client, server.client.asBinder());
        assertEquals("2.1.8", server.clientInfo.getString("buildVersion"));
        // Set before startServer so that serverReady carries dimScreen as true, the second value
        // checked below.
        server.dimScreen = true;
        api.startServer(client, true);
        // serverReady arrives through the main looper, so the looper is idled before calls is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("serverReady false true"), calls);
        api.notifyClientFocusd(client, true);
        assertTrue(server.focused);
        assertEquals("value", api.getConfigData("key"));
        // No controller model 1 is stored, so there is no descriptor.
        assertNull(api.getExtension().getControllerModelFileDescriptor(1));
        api.unregisterClient(client);
        assertNull(server.client);
    }
}
