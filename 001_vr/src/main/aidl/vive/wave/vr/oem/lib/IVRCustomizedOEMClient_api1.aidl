package vive.wave.vr.oem.lib;

/** The VR client as the OEM app sees it. */
interface IVRCustomizedOEMClient_api1 {
    void screenshot(int type);
}
