package com.htc.vr.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * How the user points in the VR scene, as the native runtime reports it (0 to 3). 1 is the
 * default, and 2 is the hybrid mode, where gaze and controllers share the input.
 */
public enum InteractionMode implements Parcelable {
    Invalid(0),
    Default(1),
    Hybrid(2),
    Other(3),
    ;

    private final int id;
    private InteractionMode(int id) {
        this.id = id;
    }

    private static Map<Integer, InteractionMode> map = new HashMap<Integer, InteractionMode>();
    static {
        for (InteractionMode mode : InteractionMode.values()) {
            map.put(mode.id, mode);
        }
    }

    public static InteractionMode intToEnum(int id) { return map.get(id); }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());
    }

    public static final Creator<InteractionMode> CREATOR = new Creator<InteractionMode>() {
        public InteractionMode createFromParcel(Parcel in) {
            return InteractionMode.values()[in.readInt()];
        }

        public InteractionMode[] newArray(int size) {
            return new InteractionMode[size];
        }
    };
}
