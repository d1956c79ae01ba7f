package com.htc.vr.sdk.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of an overlay request. The native overlay calls report 0 and up for success and a
 * negative value for an error; intToEnumType maps them here.
 */
public enum VROverlayError implements Parcelable {

    None(0),
    OverlayUnavailable(-1),
    RequestFailed(-2),
    InvalidParameter(-3),
    InvalidView(-4),
    OnLowMemory(-5),
    ServerBusy(-6),
    DeadObjectException(-7),
    RemoteException(-8),
    ;

    private final int value;
    private VROverlayError(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    public boolean hasErrors() {
        return this != None;
    }

    private static Map<Integer, VROverlayError> map = new HashMap<Integer, VROverlayError>();
    static {
        for (VROverlayError error : VROverlayError.values()) {
            map.put(error.value, error);
        }
    }

    /**
     * 0 and up is None; a negative value that is no constant's is RequestFailed.
     */
    public static VROverlayError intToEnumType(int value) {
        if (value >= 0) return None;
        VROverlayError error = map.get(value);
        return error != null ? error : RequestFailed;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<VROverlayError> CREATOR = new Parcelable.Creator<VROverlayError>() {
        public VROverlayError createFromParcel(Parcel in) {
            return VROverlayError.values()[in.readInt()];
        }

        public VROverlayError[] newArray(int size) {
            return new VROverlayError[size];
        }
    };
}
