/*
 * The content URIs of settings that the VR server keeps for other packages, outside the VR
 * runtime's own settings: the software IPD rows that a driver reads and watches.
 */
package com.htc.vr.core;

import android.net.Uri;

/**
 * Settings the VR server keeps for other packages, outside the VR runtime's own settings.
 */
public class VRIrrelevantSetting {
    /**
     * The software IPD rows: pkg_name, component, enable ("true"/"false") and value (IPD in
     * meters). A change to a package's row is notified on URI + "/" + pkg_name.
     */
    public static class SoftwareIPD {
        public static final Uri URI = Uri.parse("content://vr_irrelevant_setting/software_ipd");
    }
}
