package com.htc.vr.sdk.overlay;

/**
 * Overlay flags carried by VROverlayParams.
 */
public class VROverlayFlags {
}
