/*
 * Serves a verification tool through the ArgumentListener string interface by exposing the device
 * configuration as name/value strings and measuring how often pose data arrives.
 * setDeviceConfigure flattens an object's public String, boolean, int and float fields into a map,
 * which getArgument queries with "find@name". setArgument("startCounter") and
 * setArgument("stopCounter") bracket a window in which performance counts non-null poses, and
 * getArgument("getPosePerformance") turns that count into a rate.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.Pose;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * VerificationTester
 * For verification tool 
 * 
 */

class VerificationTester implements ArgumentListener{

    private HashMap<String, String> mConfigureMap = null;
    private final String emptyPattern = "@empty";

    VerificationTester(){

    }

    @Override
    public void setArgument(String param){
        // Unknown commands are ignored.
        switch (param) {
            case "startCounter":
                startCounter();
                break;
            case "stopCounter":
                stopCounter();
                break;
        }
    }

    @Override
    public String getArgument(String param){
        if (param == null) {
            return null;
        }
        Logger.Log("getArgument, param = " + param);
        // A query like "find@ipd" splits into ["find", "ipd"] and returns the value stored for
        // ipd; any segments after the second are ignored.
        String[] params = param.split("@");
        if (params.length > 1) {
            if (params[0].equals("find")) {
                Logger.Log("find configure = " + params[1]);
                return searchConfigureValue(params[1]);
            }
        }
        // Reached only when the text is not a find query; any string other than this case returns
        // null.
        switch (param) {
            case "getPosePerformance":
                return getPosePerformance();
        }
        return null;
    }

    synchronized void setDeviceConfigure(Object obj){
        if (mConfigureMap != null) {
            mConfigureMap = null;
        }
        // A null object yields a null map, so later find queries answer "@empty".
        mConfigureMap = parseConfigure(obj);
    }

    public synchronized HashMap<String, String> getConfigure(){
        return mConfigureMap;
    }

    private static HashMap<String, String> parseConfigure(Object obj)
    {
        if (obj == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        Field fields[] = obj.getClass().getFields();
        for (Field field : fields)
        {
            // flag
            if((field.getModifiers() & 0x0001) != Modifier.PUBLIC)
            {
                continue;
            }

            // type
            try{
                if( !field.getType().equals(String.class) 
                        && !field.getType().equals(boolean.class) 
                        && !field.getType().equals(int.class)
                        && !field.getType().equals(float.class))
                {
                    continue;
                }

                // name
                String name = field.getName();

                // value
                String value = (field.get(obj) != null) ? field.get(obj).toString() : null;
                Logger.Log("field name = " + name + "field value = " + value);
                map.put(field.getName(), value);
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }
        }

        return map;
    }

    String searchConfigureValue(String param) {
        if (param == null || mConfigureMap == null) {
            return emptyPattern;
        }else{
            // A key present with a null value returns null, not "@empty".
            if (mConfigureMap.containsKey(param)) {
                Logger.Log("param = " +param+ " , value = " + mConfigureMap.get(param));
                return mConfigureMap.get(param);
            }
        }
        return emptyPattern;
    }

    long poseCounter = 0;
    /**
     * Static, so the on/off state is shared by every instance, while the counter and the times
     * belong to each instance.
     */
    static boolean counterSwitch = false;
    long[] time = new long[] {0, 0};
    synchronized void performance(Pose pose) {
        if (!counterSwitch) {
            return;
        }
        if (pose != null) {
            poseCounter++;
        }
    }

    synchronized void startCounter() {
        Logger.Log("reset counter");
        poseCounter = 0;
        // Only the start time is set here; time[1] keeps the previous stop time until stopCounter
        // runs.
        time[0] = System.nanoTime();
        counterSwitch = true;
    }

    synchronized void stopCounter() {
        Logger.Log("stop counter");
        time[1] = System.nanoTime();
        counterSwitch = false;
    }

    String getPosePerformance() {
        Logger.Log("");
        // Between a start and its stop, time[1] still holds the older stop time, so the difference
        // is not positive and the method reports that the test has not started.
        long durantTime = time[1] - time[0];
        Logger.Log("start time = " + time[0] + " , end time = " + time[1] + " durant time = " + durantTime);
        String str = "";
        if (durantTime <= 0 || time[0] == 0) {
            return "Performance test is not start.";
        }
        if (poseCounter > 0) {
            // Poses per nanosecond scaled to per second, e.g. 900 poses over 10,000,000,000 ns
            // gives 90.0 Hz.
            double performance = Double.valueOf(poseCounter) / Double.valueOf(durantTime) * 1000000000;
            str = str + "\n" + "performance: " + String.valueOf(performance) + " Hz";
        }
        if (str.equals("")) {
            str = "Device doesn't get pose data";
        }
        return str;
    }
}
