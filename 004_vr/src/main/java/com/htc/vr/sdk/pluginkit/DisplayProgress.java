/*
 * Builds the display configuration for the HMD and adjusts its interpupillary distance (IPD) and
 * panel gap at runtime. loadDisplayConfigure merges the asset properties for the model into the
 * passed config and validates any distortion meshes. It also records the merged IPD and gap in
 * static fields. loadIpdProperties later reads those fields as the fallback, so it must run after
 * loadDisplayConfigure or the fallback is 0. The static state is shared by every caller in the
 * process and stays in place between calls.
 */
package com.htc.vr.sdk.pluginkit;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.htc.vr.core.VRIrrelevantSetting;
import com.htc.vr.core.nano.DevicePackageInfo;
import com.htc.vr.core.nano.DisplayConfigure;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayProgress {
    /**
     * Reused holder whose only use here is to carry the caller's package name into the software
     * IPD query.
     */
    private static final DevicePackageInfo mDriverPkgInfo = new DevicePackageInfo();
    /**
     * Software IPD state written only by loadSoftwareIpd. If a later query finds no row with an
     * enable column, values from an earlier call stay in effect.
     */
    private static float softwaripd_value = 0.0f;
    /**
     * Raw particular config from the model's properties file, handed out by getParameters.
     */
    private  static String oldAppConfig = "";
    private static boolean softwareipd_enable = false;
    private static final String TAG = "DisplayProgress";
    /**
     * IPD and panel gap from the merged config, restored when neither a software nor a valid
     * hardware IPD is available.
     */
    private static float originalIpd = 0.0f;
    private static float originalGap = 0.0f;
    public static void loadDisplayConfigure(Context context, HmdDevice.Config config) {
        String model = config.modelNumber;

        // A missing, empty or "N/A" model number falls back to "device", so the file read is
        // display/device.properties.
        if (model == null || model.length() == 0 || model.equals("N/A")) {
            model = "device";
        }
        String propFileName = String.format("display/%s.properties", model);

        HmdDevice.Config fileConfig = PropertyManager.getConfigFromFile(context, propFileName);
        PropertyManager.dumpConfig(fileConfig);
        oldAppConfig = PropertyManager.getParticularConfigFromFile(context , propFileName);
        Logger.Log(5,"ds config");
        PropertyManager.dumpConfig(config);

        // The config is merged in place, and every later step reads the merged values from it.
        PropertyManager.mergeConfig(config, fileConfig);
        Logger.Log(5,"merged config");
        PropertyManager.dumpConfig(config);

        //ipd
        originalIpd = config.lens.originalIpd;
        // Captured after the merge so the fallback reflects the file values combined with the
        // device values.
        originalGap = config.gapBetweenPanels;

        //distortion mesh
        DistortionValue dv = config.distortion;
        if (dv != null && dv.useDistortionMesh) {
            // meshes not given in the config are loaded from assets
            if (dv.leftEyeMesh == null || dv.rightEyeMesh == null) {
                Log.i(TAG, "Load distortion mesh from assets");
                String filename = String.format("display/%s_left_eye_mesh.txt", model);
                dv.leftEyeMesh = PropertyManager.getStringFromFile(context, filename);

                //read file
                filename = String.format("display/%s_right_eye_mesh.txt", model);
                dv.rightEyeMesh = PropertyManager.getStringFromFile(context, filename);

                // Both meshes must have the same positive number count, for example 100 rows each
                // giving 800 and 800. A null or malformed mesh yields 0 and turns meshes off.
                int dataNumber1 = checkMesh(dv.leftEyeMesh);
                int dataNumber2 = checkMesh(dv.rightEyeMesh);
                // checkMesh returns 0 for a missing or malformed mesh
                if (dataNumber1 == dataNumber2 && dataNumber1 > 0) {
                    dv.useDistortionMesh = true;
                    Log.i(TAG, "Mesh format is correct, set distortion mesh: " + dv.useDistortionMesh);
                } else {
                    Log.i(TAG, "Mesh format is wrong, distortion mesh is not applied!!");
                    dv.useDistortionMesh = false;
                }
            }
        }
    }

    /**
     * Chooses the IPD in priority order: an enabled software IPD, then a hardware value from
     * attribute 2003, then the stored originals. The result is written to display and sent to the
     * stub.
     */
    public static void loadIpdProperties(VRDevice device,DisplayConfigure display){
        AttributeError error = new AttributeError();
        float ipdValue = 0.0f;
        ipdValue = device.getFloat(2003,error);
        // Refreshes the static software IPD fields before they are tested.
        loadSoftwareIpd(device.getService());
        if (softwareipd_enable){
            Log.i(TAG,"software enable = " + softwareipd_enable + ", ipd = " + softwaripd_value);
            calculateResult(display,softwaripd_value);
        }else {
                // A hardware reading is used only if the read reported result 0 and the value is
                // within 0.05 to 0.08 inclusive.
                if (error.getResult() == 0 && ipdValue >= 0.05f && ipdValue <= 0.08f){
                Log.i(TAG, "hw ipd = " + ipdValue);
                calculateResult(display,ipdValue);
            } else {
                // Resets both values, so an earlier adjustment to the gap is not carried into the
                // next call.
                display.ipd = originalIpd;
                display.gapBetweenPanels = originalGap;
            }
        }
        if (display != null){
            // Sends the final IPD and gap through the device stub.
            device.getStub().setPhysicalIpd(display.ipd,display.gapBetweenPanels);
        }
    }

    /**
     * Moves the gap by the IPD change scaled by 1000. For ipd 0.063, gap 2.0 and a new value of
     * 0.065, the gap becomes 2.0 + 0.002*1000 = 4.0. A gap of 0 is left at 0. The ipd must still
     * hold the old value when the gap is computed.
     */
    private static void calculateResult(DisplayConfigure display,float ipdvalue) {
        if (display.gapBetweenPanels != 0 ){
            display.gapBetweenPanels = display.gapBetweenPanels + (ipdvalue - display.ipd ) * 1000;
        }
        display.ipd = ipdvalue;
    }

    /**
     * Queries the software IPD provider for the row of this package and copies its enable and
     * value columns into the static fields.
     */
    private static void loadSoftwareIpd(Context mContext) {
        mDriverPkgInfo.packageName = mContext.getApplicationInfo().packageName;
        // The URI is built only so its last segment, the package name, can serve as the pkg_name
        // selection argument.
        Uri uri = Uri.parse(VRIrrelevantSetting.SoftwareIPD.URI + "/" + mDriverPkgInfo.packageName);
        String[] mProjection = {"component", "enable", "value"};
        String selection = new String("pkg_name = ?");
        String[] selectionArgs = {uri.getLastPathSegment()};
        String cmpname = null ;
        String enable = null ;
        String value = null ;

        Cursor cursor = mContext.getContentResolver().query(VRIrrelevantSetting.SoftwareIPD.URI, mProjection, selection, selectionArgs, null);
        if (cursor == null){
            Log.i(TAG,"cursor is null");
        } else {
            Log.i(TAG, "add dump info - count is : " + cursor.getCount());
            try {
                // Every row with a non-null enable column overwrites the fields, so the last such
                // row wins. A parse error ends the loop through the catch, and the cursor is still
                // closed.
                while (cursor.moveToNext()) {
                    cmpname = cursor.getString(cursor.getColumnIndex("component"));
                    enable = cursor.getString(cursor.getColumnIndex("enable"));
                    value = cursor.getString(cursor.getColumnIndex("value"));
                    if (enable != null){
                        Log.i(TAG, "COMPONENT: " + cmpname);
                        Log.i(TAG, "ENABLE: " + enable);
                        Log.i(TAG, "VALUE: " + value);
                        softwareipd_enable = Boolean.parseBoolean(enable);
                        softwaripd_value = Float.valueOf(value);
                    }
                }
            } catch(Exception e) {
                Log.e(TAG, "exception: " + e.toString());
            } finally {
                try {
                    if (cursor != null)
                        cursor.close();
                } catch(Exception e) {
                    Log.e(TAG, "exception: " + e.toString());
                }
            }
        }
    }
    /**
     * Only the key "wavevr-display-parameter-less-218" returns the stored file config. Any other
     * key returns an empty string.
     */
    public static String getParameters(String paramValue) {
        String test = "";
        switch(paramValue){
            case "wavevr-display-parameter-less-218":
                test = oldAppConfig;
                break;
            default:
                test = "";
        }
        return test;
    }

    /**
     * Counts the numbers in a mesh text. Every line must hold exactly 8 numbers, and the total is
     * returned, for example 3 lines giving 24. Any bad line, an empty text or a null mesh returns
     * 0.
     */
    private static int checkMesh(String mesh) {
        int numberOfEveryRow = 8;
        int allDataSize = 0;

        // use regular expression to pick out numbers
        String patternStr = "[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?";
        // Matches signed integers, decimals and exponents, so "-1.5e-3" counts as a single number.
        Pattern ptn = Pattern.compile(patternStr);
        try {
            BufferedReader reader = new BufferedReader(new StringReader(mesh));
            String oneLine = reader.readLine();

            while(oneLine != null) {
                Matcher match = ptn.matcher(oneLine);
                int cnt = 0;

                while(match.find()) {
                    ++cnt;
                }
                // A blank line in the middle also fails this test, because it has 0 numbers, and
                // the whole mesh is rejected.
                if (cnt != numberOfEveryRow) {
                    Log.e(TAG, "Mesh format is wrong:: " + oneLine);
                    return 0;
                } else {
                    allDataSize += cnt;
                    oneLine = reader.readLine();
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "exception: " + e.toString());
            allDataSize = 0;
        }
        Log.i(TAG, " Total size is " + allDataSize);
        return allDataSize;
    }
}
