package vive.wave.vr.oem.lib;

import vive.wave.vr.oem.lib.IVRCustomizedOEMClient_api1;

/** The OEM app's customization binder, handed to the client by the VR server. */
interface IVRCustomizedOEMService_api1 {
    void registerClient(IVRCustomizedOEMClient_api1 client);
    void unregisterClient();
    void setScreenshotBitmap(in Bitmap bmp);
}
