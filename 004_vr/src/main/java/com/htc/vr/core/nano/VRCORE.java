/*
 * Constants of the VRCORE proto file. Each Logger_ value is the bit index of one logging
 * category in the plug-in kit's logger flag; bit 0 turns on every category.
 */
package com.htc.vr.core.nano;

public interface VRCORE {

    int Logger_All = 0;
    int Logger_Pose = 2;
    int Logger_Button = 3;
    int Logger_Analog = 4;
    int Logger_Display = 5;
    int Logger_Event = 7;
    int Logger_Binder = 9;
}
