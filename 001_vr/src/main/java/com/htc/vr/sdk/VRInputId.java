/*
 * Enumerates input sources with integer ids and maps them to a separate bit-flag space, so a set
 * of inputs fits in one int. getInputIdFlag gives each constant its bit, containInputIdFlag tests
 * a mask against that bit, and getInputIdsFromFlags expands a mask into a list. Parceling writes
 * ordinals rather than ids.
 */
package com.htc.vr.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum VRInputId implements Parcelable {
    // public common
    System(0),                  // System button event.
    Menu(1),                    // Menu button event.
    Grip(2),                    // Grip button event.
    VRInputId_Volume_Up(7),                    // Volume up button event.
    VRInputId_Volume_Down(8),                  // Volume down button event.
    Digital_Trigger(9),         // Digital trigger event.

    // touchpad
    Touchpad(16),                 // Touchpad click event.

    // trigger
    Trigger(17),                // Trigger click event.
    ;

    final static private String TAG = "VRInputId";
    /**
     * The id is what getValue and intToEnum use. It differs from the ordinal used for parceling.
     */
    private final int id;
    private VRInputId(int id) {
        this.id = id;
    }
    public int getValue() {
        return id;
    }

    /**
     * intToEnum returns null for ids with no constant, e.g. 3.
     */
    private static Map<Integer, VRInputId> map = new HashMap<Integer, VRInputId>();
    static {
        for (VRInputId statueEnum : VRInputId.values()) {
            map.put(statueEnum.id, statueEnum);
        }
    }

    public static VRInputId intToEnum(int id) { return map.get(id); }
    public static boolean contains(int id) { return map.containsKey(id); }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ordinal, e.g. 6 for Touchpad, whose id is 16, so the order of the constants fixes
     * the parcel format.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.ordinal());
    }

    public static final Creator<VRInputId> CREATOR = new Creator<VRInputId>() {
        public VRInputId createFromParcel(Parcel in) {
            return VRInputId.values()[in.readInt()];
        }

        public VRInputId[] newArray(int size) {
            return new VRInputId[size];
        }
    };

    // static function
    public static final int MenuFlag               = 0x00000001;
    /**
     * Flag bits are independent of ids: Digital_Trigger has id 9 but bit 0x40, and System has no
     * bit.
     */
    public static final int GripFlag               = 0x00000002;
    public static final int VRInputId_Volume_UpFlag    = 0x00000004;
    public static final int VRInputId_Volume_DownFlag   = 0x00000008;

    public static final int TouchpadFlag           = 0x00000010;
    public static final int TriggerFlag            = 0x00000020;
    public static final int DigitalTriggerFlag     = 0x00000040;

    // Default flag covers Touchpad, Trigger and Digital trigger.
    public static final int DefaultFlag               = 0x00000070;

    // MaxFlag is set for all inputIds.
    public static final int MaxFlag               = 0x0000007F;

    /**
     * Each constant except System gets its own single bit. A constant not listed here falls to
     * DefaultFlag (0x70), which covers three bits.
     */
    public static int getInputIdFlag(VRInputId inputId) {
        switch (inputId) {
            case Menu:
                return MenuFlag;
            case Grip:
                return GripFlag;
            case VRInputId_Volume_Up:
                return VRInputId_Volume_UpFlag;
            case VRInputId_Volume_Down:
                return VRInputId_Volume_DownFlag;
            case Touchpad:
                return TouchpadFlag;
            case Trigger:
                return TriggerFlag;
            case Digital_Trigger:
                return DigitalTriggerFlag;
            // System has no flag, so containInputIdFlag never reports it.
            case System:
                return 0;
            default:
                return DefaultFlag;
        }
    }

    /**
     * True when the mask shares any bit with the input's flag, e.g. flags 0x30 with Trigger (0x20)
     * gives true and with Grip (0x02) gives false.
     */
    public static boolean containInputIdFlag(int flags, VRInputId inputId) {
        int inputIdFlags = getInputIdFlag(inputId);
        return (inputIdFlags & flags) != 0;
    }

    /**
     * Checks the seven flagged inputs in a fixed order and never adds System. For example,
     * DefaultFlag 0x70 gives [Touchpad, Trigger, Digital_Trigger], MaxFlag 0x7F gives all seven,
     * and 0 gives an empty list.
     */
    public static List<VRInputId> getInputIdsFromFlags(int flags) {
        List<VRInputId> inputIds = new ArrayList<VRInputId>();
        if (containInputIdFlag(flags, Menu))
            inputIds.add(Menu);
        if (containInputIdFlag(flags, Grip))
            inputIds.add(Grip);
        if (containInputIdFlag(flags, VRInputId_Volume_Up))
            inputIds.add(VRInputId_Volume_Up);
        if (containInputIdFlag(flags, VRInputId_Volume_Down))
            inputIds.add(VRInputId_Volume_Down);
        if (containInputIdFlag(flags, Touchpad))
            inputIds.add(Touchpad);
        if (containInputIdFlag(flags, Trigger))
            inputIds.add(Trigger);
        if (containInputIdFlag(flags, Digital_Trigger))
            inputIds.add(Digital_Trigger);

        return inputIds;
    }
}
