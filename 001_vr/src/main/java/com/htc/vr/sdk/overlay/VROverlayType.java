/*
 * Integer constants naming the overlay kinds, plus a holder for one kind and an optional name.
 * When no kind or name is given, the holder reports TYPE_SYSTEMOVERLAY and an empty name. The int
 * constructors store any value without checking it, so an unknown number is accepted here and
 * simply gets no overlay from the factory.
 */
package com.htc.vr.sdk.overlay;

public class VROverlayType {

    public final static int TYPE_NONE = 0;
    public final static int TYPE_SYSTEMOVERLAY = 1;
    public final static int TYPE_CUSTOMIZEOVERLAY = 2;
    public final static int TYPE_DASHBOARD_TAB = 3;
    /**
     * Package-private, so only code in this package can request the dashboard default tab.
     */
    final static int TYPE_DASHBOARD_DEFAULT_TAB = 4;
    public final static int TYPE_SYSTEMDIALOGOVERLAY = 5;
    public final static int TYPE_KEYBOARDOVERLAY = 6;
    public final static int TYPE_STRESSTESTOVERLAY = 7;
    public final static int TYPE_PERMISSINOVERLAY = 8;
    public final static int TYPE_BINARYCOMPATIBILITY = 9;

    private int _type = TYPE_SYSTEMOVERLAY;
    private String _name = "";

    public VROverlayType() {
    }

    public VROverlayType(int type) {
        _type = type;
    }

    VROverlayType(int type, String name) {
        _type = type;
        _name = name;
    }

    public int getType() {
        return _type;
    }

    String getName() {
        return _name;
    }
}
