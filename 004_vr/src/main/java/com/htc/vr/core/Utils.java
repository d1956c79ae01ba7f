/*
 * Bit helpers for the input capability masks, where bit n stands for input id n.
 */
package com.htc.vr.core;

public class Utils {

    public static boolean getValueBoolean(int mask, int bit) {
        return ((mask >>> bit) & 1) != 0;
    }

    public static int getValueInt(int mask, int bit) {
        return (mask >>> bit) & 1;
    }

    public static int getBitmaskCount(int mask) {
        return Integer.bitCount(mask);
    }
}
