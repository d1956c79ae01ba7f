package com.htc.vr.sdk.overlay;

/**
 * Overlay format carried by VROverlayParams.
 */
public class VROverlayFormat {
}
