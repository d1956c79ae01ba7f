/*
 * Parses "key = value" lines into a map that can be merged and written back out. Each line must
 * fully match the pattern or it is skipped. A null config gives an empty map. The output order of
 * toString follows HashMap and is not fixed.
 */
package com.htc.vr.sdk.pluginkit;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtraConfigParser {
    private static final String TAG = "ExtraConfigParser";
    /**
     * Key starts with a letter, and the value is one run of non-blank characters. "fov = 100"
     * gives fov→100. "a=1 b=2" is skipped because of the text after the first value.
     */
    private static final String regex = "[ \\t]*([a-zA-Z]\\w*)[ \\t]*=[ \\t]*(\\S+)[ \\t\\n]*";
    private static final Pattern pattern = Pattern.compile(regex);
    private Map<String, String> mParamMap = new HashMap<String, String>();

    public ExtraConfigParser(String config) {

        if (config == null)
            return;

        // Splits on the platform line separator, so lines ending in some other separator stay
        // joined.
        String[] paramArray = config.split(System.getProperty("line.separator"));

        for (int i = 0; i < paramArray.length; i++) {
            Matcher m = pattern.matcher(paramArray[i]);

            // The full-line match is needed because find alone would accept a pair embedded in a
            // longer line. A later duplicate key replaces the earlier one.
            if (paramArray[i].matches(regex)) {
                while (m.find()) {
                    mParamMap.put(m.group(1), m.group(2));
                }
            }
        }
    }

    /**
     * Entries from additionalProp replace existing values that share their key.
     */
    public void merge(Map<String, String> additionalProp) {

        for(Map.Entry<String, String> m: additionalProp.entrySet()) {
            mParamMap.put(m.getKey(), m.getValue());
        }
    }

    public String get(String key) {

        return mParamMap.get(key);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        for(Map.Entry<String, String> p: mParamMap.entrySet()) {
            String key = p.getKey();
            String value = p.getValue();

            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");

            Log.i(TAG, "key=" + key + " value=" + value);
        }

        return sb.toString();
    }
}
