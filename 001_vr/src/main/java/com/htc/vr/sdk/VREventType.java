/*
 * Enumerates event types with fixed integer codes, looks them up by code, and converts alternate
 * codes in the 2000 and 3000 ranges to these codes. Parceling writes the constant's ordinal, not
 * its code, so the reader and the writer need the same constant order.
 */
package com.htc.vr.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum VREventType implements Parcelable {

    /**
     * Codes are sparse, so getValue, not ordinal, gives these numbers.
     */
    None(0),                     //event type
    DeviceConnected(100),              //tracked device connected
    DeviceDisconnected(101),           //tracked device disconnected
    DeviceStatusUpdate(102),           //tracked device status updated
    IpdUpdate(105),                    //ipd value update
    DeviceSuspend(106),                //tracked device suspend
    DeviceResume(107),                 //tracked device resume

    ButtonPressed(200),                //button press event
    ButtonUnpressed(201),              //button unpress event
    TouchTapped(202),                  //touch event
    TouchUntapped(203),                //touch event

    BatteryStatus_Update(30004),       //status event
    ChargeStatus_Update(30005),        //status event
    DeviceErrorStatus_Update(30006),   //status event
    BatteryTemperatureStatus_Update(30007),//status event
    TouchpadSwipe_LeftToRight(30014),   //TouchpadSwipe left to right
    TouchpadSwipe_RightToLeft(30015),   //TouchpadSwipe right to left
    TouchpadSwipe_DownToUp(30016),      //TouchpadSwipe down to up
    TouchpadSwipe_UpToDown(30017),      //TouchpadSwipe up to down

    ;

    private final int type;
    private VREventType(int type) {
        this.type = type;
    }
    public int getValue() {
        return type;
    }

    /**
     * Built once from values(). intToEnum gives null for an unknown code, e.g. 104.
     */
    private static Map<Integer, VREventType> map = new HashMap<Integer, VREventType>();
    static {
        for (VREventType statueEnum : VREventType.values()) {
            map.put(statueEnum.type, statueEnum);
        }
    }

    public static VREventType intToEnum(int type) { return map.get(type); }
    public static boolean contains(int type) { return map.containsKey(type); }

    // map to new eventtype
    private static Map<Integer, VREventType> mNewEventType = new HashMap<Integer, VREventType>();
    static {
        // Keys are alternate codes; each maps to the constant whose own code getNewEventType
        // returns.
        mNewEventType.put(2000, DeviceConnected);
        mNewEventType.put(2001, DeviceDisconnected);
        mNewEventType.put(2002, DeviceStatusUpdate);
        mNewEventType.put(2005, IpdUpdate);
        mNewEventType.put(2003, DeviceSuspend);
        mNewEventType.put(2004, DeviceResume);

        mNewEventType.put(3000, ButtonPressed);
        mNewEventType.put(3001, ButtonUnpressed);
        mNewEventType.put(3002, TouchTapped);
        mNewEventType.put(3003, TouchUntapped);

        mNewEventType.put(2007, BatteryStatus_Update);
        mNewEventType.put(2008, ChargeStatus_Update);
        mNewEventType.put(2009, DeviceErrorStatus_Update);
        mNewEventType.put(2010, BatteryTemperatureStatus_Update);

        mNewEventType.put(3004, TouchpadSwipe_LeftToRight);
        mNewEventType.put(3005, TouchpadSwipe_RightToLeft);
        mNewEventType.put(3006, TouchpadSwipe_DownToUp);
        mNewEventType.put(3007, TouchpadSwipe_UpToDown);
    }
    /**
     * Translates an alternate code to the constant's code, e.g. 3000 gives 200 and 2007 gives
     * 30004. Any code without an entry, including codes already in the main set such as 200, comes
     * back unchanged.
     */
    public static int getNewEventType(int type) {
        if(mNewEventType.containsKey(type)) {
            return mNewEventType.get(type).type;
        } else {
            return type;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ordinal, e.g. 7 for ButtonPressed, whose code is 200. Inserting or reordering
     * constants changes what existing parcels decode to.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<VREventType> CREATOR = new Parcelable.Creator<VREventType>() {
        public VREventType createFromParcel(Parcel in) {
            // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
            return VREventType.values()[in.readInt()];
        }

        public VREventType[] newArray(int size) {
            return new VREventType[size];
        }
    };
}
