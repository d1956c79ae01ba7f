/*
 * Writes log lines under the VRCORE_PluginKit tag, each prefixed with the calling file, method and
 * line taken from a fresh stack trace. Category logging is gated by the bit mask sFlag. Each
 * category is an int constant on VRCORE whose name starts with Logger_; these are collected by
 * reflection into sFields, and each value is the bit index that getFlag tests. setFlag replaces
 * the mask, and pose and Log(int, String) print only when their bit is set, naming the category by
 * a reverse lookup in sFields. verbose, Warning, Error, Stack and the other Log overloads print
 * unconditionally.
 */
package com.htc.vr.sdk.pluginkit;

import android.util.Log;

import com.htc.vr.core.nano.Pose;
import com.htc.vr.core.nano.VRCORE;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class Logger {

    static final String TAG = "VRCORE_PluginKit";

    static void verbose(String msg) {
        // Index 1 is the caller, because index 0 is this method itself; the other helpers use the
        // same rule.
        StackTraceElement stack = new Exception().getStackTrace()[1];

        Log.v(TAG, stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ") " + msg);
    }

    static void pose(String tag, Pose pose) {
        // Pose logging uses category bit 2; the printed name is whichever Logger_ constant has
        // value 2, or "Unknow" if none does.
        int id = 2;
        if(!getFlag(id)) return;
        String txt = null;
        // Each part is printed only when present, so a pose carrying only a rotation yields one
        // line.
        if( pose.translation != null) {
            txt = String.format(" (%.3f, %.3f, %.3f)", pose.translation.x, pose.translation.y, pose.translation.z);
            Log.d(TAG, "[" + GetName(id) + "] " + tag + " translation (x, y, z): " + txt);
        }

        if( pose.quaternion != null) {
            txt = String.format(" (%.3f, %.3f, %.3f, %.3f)", pose.quaternion.w, pose.quaternion.x, pose.quaternion.y, pose.quaternion.z);
            Log.d(TAG, "[" + GetName(id) + "] " + tag + " rotation (w, x, y, z): " + txt);
        }

        if( pose.linearVelocity != null) {
            txt = String.format(" (%.3f, %.3f, %.3f)", pose.linearVelocity.x, pose.linearVelocity.y, pose.linearVelocity.z);
            Log.d(TAG, "[" + GetName(id) + "] " + tag + " L  velocity (x, y, z): " + txt);
        }

        if( pose.angularVelocity != null) {
            txt = String.format(" (%.3f, %.3f, %.3f)", pose.angularVelocity.x, pose.angularVelocity.y, pose.angularVelocity.z);
            Log.d(TAG, "[" + GetName(id) + "] " + tag + " A  velocity (x, y, z): " + txt);
        }
    }

    static void Log(int id, String msg) {
        if(!getFlag(id)) return;

        StackTraceElement stack = new Exception().getStackTrace()[1];

        Log.d(TAG, "[" + GetName(id) + "] " + stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ") " + msg);
    }

    /**
     * Linear scan of sFields by value; if two constants share a value, the name returned depends
     * on HashMap iteration order.
     */
    private static String GetName(int id) {
        String strName = "Unknow";
        for(String Name:sFields.keySet()) {
            Integer intId = sFields.get(Name);
            if(intId == id) {
                strName = Name;
                break;
            }
        }
        return strName;
    }

    private static boolean getFlag(int maskId) {
        // e.g. maskId 2 gives mask 4, so the category is on exactly when sFlag has bit 2 set.
        long mask = setMaskFromId(maskId);
        return (sFlag & mask) == mask;
    }

    private static int setMaskFromId(int maskId) {
        return (1 << maskId);
    }

    /**
     * Shared mask read by every gated call; bit n enables the category whose id is n.
     */
    static long sFlag = 0;
    static void setFlag(long flag) {
        // Logged through the ungated Log(String), before the new mask is applied.
        Log("setFlag (" + flag + ")");
        sFlag = flag;
        // Bit 0 enables every logger.
        if(getFlag(0)) {
            Log("Enable all logger");
            // ORs in every known category's bit, e.g. flag 1 with categories 2 and 5 becomes
            // 1|4|32 = 37.
            for(Integer maskId:sFields.values())
                sFlag = sFlag | setMaskFromId(maskId);
        }

        // Reports, one line each, every category enabled after the update.
        for(String Name:sFields.keySet()) {
            Integer maskId = sFields.get(Name);
            if(getFlag(maskId))
                Log(String.format("%-20s Enabled", Name));
        }
    }

    /**
     * Built once at class initialization; maps each constant's name to its value.
     */
    private static final Map<String, Integer> sFields = getIntFields(VRCORE.class.getDeclaredFields(), "Logger_");

    // Collects static or final int fields, optionally only those whose name starts with tag.
    private static Map<String, Integer> getIntFields(Field[] fields, String tag) {
        Map<String, Integer> table = new HashMap<>();
        for(Field field:fields) {
            if((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0 && int.class == field.getType()) {
                try {
                    if(tag != null) {
                        if(field.getName().startsWith(tag))
                            table.put(field.getName(), (Integer) field.get(null));
                    } else {
                        table.put(field.getName(), (Integer) field.get(null));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return table;
    }

    public static void Log() {
        StackTraceElement stack = new Exception().getStackTrace()[1];

        Log.d(TAG, stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ") ");
    }

    public static void Warning(String msg) {
        StackTraceElement stack = new Exception().getStackTrace()[1];

        Log.w(TAG, stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ") " + msg);
    }


    public static void Error(String msg) {
        StackTraceElement stack = new Exception().getStackTrace()[1];

        Log.e(TAG, stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ") " + msg);
    }
    /**
     * Ungated: always written at info level, whatever sFlag holds.
     */
    public static void Log(String msg) {
        StackTraceElement stack = new Exception().getStackTrace()[1];

        Log.i(TAG, stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ") " + msg);
    }

    public static void Log(int lines) {
        int length = (lines < new Exception().getStackTrace().length) ? lines: new Exception().getStackTrace().length - 1;

        Log.d(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        for(int i=1; i<1+length; i++) {
            StackTraceElement stack = new Exception().getStackTrace()[i];
            Log.d(TAG, stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ")");
        }
        Log.d(TAG, "----------------------------------------------------------------");
    }

    /**
     * Prints every frame except this method's own, between marker lines.
     */
    public static void Stack() {
        int length = new Exception().getStackTrace().length;

        Log.d(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        for(int i=1; i<length; i++) {
            StackTraceElement stack = new Exception().getStackTrace()[i];
            Log.d(TAG, stack.getFileName() + ":" + stack.getMethodName() + "(" + stack.getLineNumber() + ")");
        }
        Log.d(TAG, "----------------------------------------------------------------");
    }
}
