/*
 * Holds the type, flags and format that describe an overlay to create; the factory reads only the
 * type. Only the no-argument constructor supplies a default type, so the other constructors can
 * leave type null, and flags and format stay null unless passed.
 */
package com.htc.vr.sdk.overlay;

public class VROverlayParams {

    private VROverlayType type;
    private VROverlayFlags flags;
    private VROverlayFormat format;

    public VROverlayParams() {
        // A fresh VROverlayType resolves to TYPE_SYSTEMOVERLAY with an empty name.
        type = new VROverlayType();
    }

    public VROverlayParams(VROverlayType _type) {
        type = _type;
    }

    VROverlayParams(VROverlayType _type, VROverlayFlags _flags) {
        type = _type;
        flags = _flags;
    }

    VROverlayParams(VROverlayType _type, VROverlayFlags _flags, VROverlayFormat _format) {
        type = _type;
        flags = _flags;
        format = _format;
    }

    public VROverlayType getVROverlayType () {
        return type;
    }

    VROverlayFlags getVROverlayFlags () {
        return flags;
    }

    VROverlayFormat getVROverlayFormat () {
        return format;
    }
}
