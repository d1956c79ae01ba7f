/*
 * Stand-in for the OEM app's customization service, another program that cannot be had here; the
 * VR server binds it and hands its binder to the VR client. It keeps the registered client, can
 * ask it for a screenshot, and keeps the bitmap that comes back.
 */
package stubs.oem;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import vive.wave.vr.oem.lib.IVRCustomizedOEMClient_api1;
import vive.wave.vr.oem.lib.IVRCustomizedOEMService_api1;

public class VRCustomizedOEMService extends Service {
    public static final ComponentName COMPONENT =
            new ComponentName("vive.wave.vr.oem", "vive.wave.vr.oem.VRCustomizedOEMService");

    public IVRCustomizedOEMClient_api1 client;
    public Bitmap screenshot;

    private final IVRCustomizedOEMService_api1.Stub mBinder = new IVRCustomizedOEMService_api1.Stub() {
        @Override
        public void registerClient(IVRCustomizedOEMClient_api1 c) {
            client = c;
        }

        @Override
        public void unregisterClient() {
            client = null;
        }

        @Override
        public void setScreenshotBitmap(Bitmap bmp) {
            screenshot = bmp;
        }
    };

    /** Asks the registered client for a screenshot; false when no client is registered. */
    public boolean requestScreenshot(int type) throws RemoteException {
        if (client == null) {
            return false;
        }
        client.screenshot(type);
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
