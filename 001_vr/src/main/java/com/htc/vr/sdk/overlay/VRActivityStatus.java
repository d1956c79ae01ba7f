/*
 * Lifecycle states of the VR activity, sent across processes by ordinal.
 */
package com.htc.vr.sdk.overlay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The VR activity's lifecycle state as the overlay manager reports it to the overlay apps.
 */
public enum VRActivityStatus implements Parcelable {

    ON_UNKNOWN,
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROYED,
    ;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Only the ordinal is written, so reordering or inserting constants changes what the
        // reading side gets back.
        out.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<VRActivityStatus> CREATOR = new Parcelable.Creator<VRActivityStatus>() {
        public VRActivityStatus createFromParcel(Parcel in) {
            // An ordinal outside the constants throws ArrayIndexOutOfBoundsException.
            return VRActivityStatus.values()[in.readInt()];
        }

        public VRActivityStatus[] newArray(int size) {
            return new VRActivityStatus[size];
        }
    };
}
