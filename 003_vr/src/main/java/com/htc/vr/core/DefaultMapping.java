/*
 * Turns an app's list of requested inputs into a map from the device key that should serve each
 * request to the requested attribute. setup passes the request through compare, which fills a
 * 32-slot table indexed by input id and moves a request for id 17 onto slot 9. parser then inverts
 * that table so each request can look up its device key. A request with no slot is filed under key
 * 0 and logged as not found.
 */
package com.htc.vr.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

class DefaultMapping {
    static final String TAG = "InputDevMapping";

    /**
     * format:
     * <ul>
     * <li>src: different app set to sdk</li>
     * <li>dst: map to app actual used</li>
     * </ul>
     */
    static final String FMT_MAPPING = "(src, dst) ==> (%2d, %2d)";

    /**
     * devCap is only logged; the mapping depends on the request ids alone, and an empty request
     * yields an empty map.
     */
    public HashMap<Integer, InputAttribute> setup(DeviceInformation devCap, InputAttribute[] request) {
        InputAttribute[] array = request.clone();
        Log.i(TAG, "InputDevice devCap:" + devCap);
        Log.i(TAG, "request count: " + request.length);

        // Indexed by input id, so ids must lie in 0..31; an id of 32 or more throws
        // ArrayIndexOutOfBoundsException in compare.
        int[] srcKeyTable = new int[32];
        if (array.length == 0) {
            Log.i(TAG, "app dose not request input devcie");
            return parser(request, srcKeyTable);
        }
        dump(request);
        array = compare(request, srcKeyTable);

        return parser(array, srcKeyTable);
    }

    /**
     * Moves a request for input 17 onto slot 9; when both are requested, the bumper (9) request is dropped.
     * @param in original key table from request
     * @param out key table filled from the request
     * @return new key table
     */
    static InputAttribute[] compare(InputAttribute[] in, int[] out) {
        // Each requested id is written into its own slot, so a nonzero slot means requested, and
        // id 0 can never mark one. Example: ids {9, 17} give out[9]=9 and out[17]=17; the first
        // branch sets out[9]=17 and clears out[17], and the returned array keeps only the id 17
        // entry.
        boolean ignoreBumper = false;
        for(InputAttribute e : in) {
            out[e.getId()] = e.getId();
        }
        if ((out[9] != 0) && (out[17] != 0)) {
            int key1 = out[17];
            out[9] = key1;
            out[17] = 0;
            ignoreBumper = true;
            Log.i(TAG, "ignore bumper request.");

        } else if (out[17] != 0) {
            out[9] = out[17];
            out[17] = 0;
        }
        ArrayList<InputAttribute> tmpOut = new ArrayList<>();
        if (ignoreBumper) {
            // clone and ignore bumper
            for (InputAttribute e : in) {
                if (e.getId() != 9) {
                    tmpOut.add(e);
                }
            }
            return tmpOut.toArray(new InputAttribute[tmpOut.size()]);
        }
        // With no bumper dropped, the caller's own array is returned, not a copy.
        return in;
    }

    /**
     * srcKeyTable[s]=d means request s is served by device key d, and dstKeyTable[d]=s is the
     * inverse. Continuing ids {9, 17}: srcKeyTable[9]=17 gives dstKeyTable[17]=9, so the id 17
     * request is stored under key 9.
     */
    static HashMap<Integer, InputAttribute> parser(InputAttribute[] request, int[] srcKeyTable) {
        dump("srcKeyTable", srcKeyTable);
        int[] dstKeyTable = new int[srcKeyTable.length];
        for (int src = 1; src < dstKeyTable.length; src++) {
            int dst = srcKeyTable[src];
            if (dst != 0) {
                dstKeyTable[dst] = src;
            }
        }
        dump("dstKeyTable", dstKeyTable);

        HashMap<Integer, InputAttribute> result = new HashMap<>();
        StringBuilder str = null;
        for (InputAttribute element : request) {
            // Requests without an entry all land on key 0, so only the last of them stays in the
            // map.
            result.put(dstKeyTable[element.getId()], element);
            if (dstKeyTable[element.getId()] == 0) {
                if (null == str) {
                    str = new StringBuilder();
                    str.append(element.getId());
                } else {
                    str.append(" " + element.getId());
                }
                str.append(" ");
            }
        }
        if (null != str) {
            Log.i(TAG, "Warning: " + str + " is not found");
        }
        dump(result);
        return result;
    }

    static void dump(String msg, int[] table) {
    }

    static StringBuilder convert(InputAttribute[] in) {
        StringBuilder str = new StringBuilder();
        for(InputAttribute e : in) {
            String tmp = String.format(Locale.US, "(%d, %d, %d)", e.getId(), e.getCapability(), e.getAxisType());
            str.append(" " + tmp);
        }
        return str;
    }

    static void dump(HashMap<Integer, InputAttribute> in) {
    }

    /**
     * Null entries are skipped; ids and capabilities go out as two-character columns on separate
     * debug lines.
     */
    static void dump(InputAttribute[] in) {
        StringBuilder strDst = new StringBuilder();
        StringBuilder strCap = new StringBuilder();
        for (int i = 0; i < in.length; i++) {
            InputAttribute element = in[i];
            if (element == null) {
                continue;
            }
            strDst.append(String.format("%2d ", element.getId()));
            strCap.append(String.format("%2d ", element.getCapability()));
        }
        Log.i (TAG, "******************** REQUEST ********************");
        Log.d(TAG, "dst\t" + strDst);
        Log.d(TAG, "cap\t" + strCap);
    }

    static void dump(int src, int dst) {
    }
}
