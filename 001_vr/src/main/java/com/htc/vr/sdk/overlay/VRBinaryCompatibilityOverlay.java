package com.htc.vr.sdk.overlay;

/**
 * A customize overlay that the service side creates as type 2 (see VROverlay.genOverlay).
 */
public class VRBinaryCompatibilityOverlay extends VRCustomizeOverlay {

    VRBinaryCompatibilityOverlay(IVROverlayServiceManager svm, VROverlayService service, VROverlayParams params) {
        super(svm, service, params);
    }
}
