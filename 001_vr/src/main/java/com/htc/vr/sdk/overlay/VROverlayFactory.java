/*
 * Builds the concrete overlay object for a requested overlay kind. getOverlay reads the integer
 * kind from the params' type holder and constructs the matching subclass, passing the service
 * manager, service and params through unchanged. It returns null when params are missing, when the
 * kind matches no case, or when a NullPointerException is raised while reading the kind or
 * building the overlay; that exception is only logged.
 */
package com.htc.vr.sdk.overlay;

import android.util.Log;

class VROverlayFactory {
    private static final String TAG = "VROverlayFactory";

    public static VROverlay getOverlay(VROverlayParams params,
                                       IVROverlayServiceManager svm,
                                       VROverlayService service) {
        if (params == null) {
            Log.d(TAG, "getOverlay() params is null, please specify overlay type");
            return null;
        }
        Log.d(TAG, "getOverlay() serviceManager = " + svm);
        VROverlay vo = null;
        try {
            // A params built with its no-argument constructor carries TYPE_SYSTEMOVERLAY here,
            // because VROverlayType defaults to that kind; TYPE_NONE (0) or any value above 9
            // falls through every case and leaves vo null.
            switch (params.getVROverlayType().getType()) {
                case VROverlayType.TYPE_SYSTEMOVERLAY:
                    vo = new VRSystemOverlay(svm, service, params);
                    break;

                case VROverlayType.TYPE_CUSTOMIZEOVERLAY:
                    vo = new VRCustomizeOverlay(svm, service, params);
                    break;

                case VROverlayType.TYPE_DASHBOARD_TAB:
                    vo = new VRDashboardOverlay(svm, service, params);
                    break;

                case VROverlayType.TYPE_DASHBOARD_DEFAULT_TAB:
                    vo = new VRDashboard(svm, service, params);
                    break;

                case VROverlayType.TYPE_SYSTEMDIALOGOVERLAY:
                    vo = new VRSystemDialogOverlay(svm, service, params);
                    break;

                case VROverlayType.TYPE_KEYBOARDOVERLAY:
                    vo = new VRKeyboardOverlay(svm, service, params);
                    break;

                case VROverlayType.TYPE_STRESSTESTOVERLAY:
                    vo = new VRStressTestOverlay(svm, service, params);
                    break;

                case VROverlayType.TYPE_PERMISSINOVERLAY:
                    vo = new VRPermissionOverlay(svm, service, params);
                    break;

                case VROverlayType.TYPE_BINARYCOMPATIBILITY:
                    vo = new VRBinaryCompatibilityOverlay(svm, service, params);
                    break;
            }
        } catch (NullPointerException npe) {
            // A null type holder inside params, or a constructor that throws NullPointerException,
            // ends up here before vo is assigned, so the caller gets null.
            Log.d(TAG, "getOverlay() e = " + npe + " message = " + npe.getMessage());
        }
        return vo;
    }
}
