/*
 * Names one started overlay service by package and class, and carries it across processes as a
 * Parcelable.
 */
package com.htc.vr.sdk.overlay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An overlay service that the overlay manager started, by package and class name.
 */
public class VROverlayServiceStatus implements Parcelable {

    private final String packageName;
    private final String className;

    public VROverlayServiceStatus(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The two strings are written in this order and read back in the same order by CREATOR.
        // Changing one side alone swaps the package and class names.
        out.writeString(packageName);
        out.writeString(className);
    }

    public static final Parcelable.Creator<VROverlayServiceStatus> CREATOR = new Parcelable.Creator<VROverlayServiceStatus>() {
        public VROverlayServiceStatus createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString gives the package
            // name and the second gives the class name.
            return new VROverlayServiceStatus(in.readString(), in.readString());
        }

        public VROverlayServiceStatus[] newArray(int size) {
            return new VROverlayServiceStatus[size];
        }
    };
}
