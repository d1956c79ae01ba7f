/*
 * Overlay whose showOverlay sends a view's bitmap to the overlay service under this overlay's id.
 * It returns OverlayUnavailable when the overlay is unavailable or no service is set, and
 * otherwise the service's own result.
 */
package com.htc.vr.sdk.overlay;

import android.view.View;

public class VRSystemOverlay extends VROverlay {

    private final String TAG = "VRSystemOverlay";

    /**
     * Constructor
     * @param svm - IVROverlayServiceManager
     * @param params - VROverlayParams
     */
    VRSystemOverlay(IVROverlayServiceManager svm, VROverlayService service, VROverlayParams params) {
        super(svm, service, params);
    }

    public VROverlayError showOverlay(View view) {
        VROverlayError ret = VROverlayError.OverlayUnavailable;

        if (!isOverlayAvailable())
            return ret;

        if (mService != null) {
            ret = mService.sendViewBitmap(view, getOverlayId());
        }

        return ret;
    }
}
