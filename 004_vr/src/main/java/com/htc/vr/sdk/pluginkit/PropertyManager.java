/*
 * Reads a properties file kept under the app's files directory and turns it into an
 * HmdDevice.Config with lens, render, distortion, external-screen and common fields.
 * getConfigFromFile and getParticularConfigFromFile first look for display/user_config.properties.
 * If that file is absent, they refresh the named file from the app assets with copyAsset before
 * loading it. accessProperty then runs the feed methods in a fixed order, each filling one part of
 * the config through the typed get*Property readers. Readers called with throwOrNot true make a
 * missing or malformed key drop their whole part, which is left null, while optional keys fall
 * back to zero, false or null; mergeConfig later fills such gaps from another config, dumpConfig
 * logs a config, and getStringFromFile returns a file's raw text.
 */
package com.htc.vr.sdk.pluginkit;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

import com.htc.vr.sdk.Vector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

class PropertyManager {

    static final String TAG = PropertyManager.class.getSimpleName();

    /**
     * Returns a config read from the user override file if it exists, otherwise from Filename
     * under the files directory. That file is first copied from the asset of the same path when it
     * is missing or older than its package directory. The result is never null: on an IOException
     * an all-default config is returned.
     */
    static HmdDevice.Config getConfigFromFile(Context context, String Filename) {

        HmdDevice.Config Config = new HmdDevice.Config();
        Properties prop = new Properties();

        InputStream input = null;
        OutputStream output = null;
        FileInputStream FileInput = null;

        File inFile;
        inFile = null;

        long PkgMdfTime = 0;
        long FileMdfTime = 0;

        try {
            // The override path is fixed and does not depend on Filename.
            String SubDir = String.format("display/user_config.properties");
            inFile = new File(context.getFilesDir() + "/" + SubDir);
            // 1. User Config
            if (inFile.exists()) {
                FileInput = new FileInputStream(inFile);
                // Only the user file is loaded in this branch, so keys missing from it are not
                // filled from the asset.
                accessProperty(FileInput, Config, prop, context);
            } else {
                // 2. Copy the asset again if it is older than the installed package
                inFile = new File(context.getFilesDir() + "/" + Filename);
                // lastModified returns 0 for a missing file, so this logs 0 before the existence
                // check below.
                FileMdfTime = inFile.lastModified();
                Log.d(TAG, String.format("properties creating time: %d", FileMdfTime));
                if (inFile.exists() == true) {
                    // Three getParentFile calls climb to the directory three levels above the
                    // file; for a Filename such as display/name.properties that is the parent of
                    // the files directory.
                    File PkgInFile = inFile.getParentFile().getParentFile().getParentFile();
                    PkgMdfTime = PkgInFile.lastModified();
                    Log.d(TAG, String.format("pkg creating time: %d", PkgMdfTime));
                    // The copy is refreshed only when the local file is strictly older than that
                    // directory: a file stamped 1000 against a directory stamped 2000 is
                    // re-copied, while equal stamps keep the existing, possibly edited, copy.
                    if (FileMdfTime < PkgMdfTime) {
                        copyAsset(context, output, input, Filename);
                        inFile = new File(context.getFilesDir() + "/" + Filename);
                    }
                } else {
                    // No local copy exists yet, so the asset is copied unconditionally.
                    copyAsset(context, output, input, Filename);
                    inFile = new File(context.getFilesDir() + "/" + Filename);
                }

                // copyAsset only logs its failures, so the file may still be missing here; the
                // FileNotFoundException is an IOException and lands in the catch below.
                FileInput = new FileInputStream(inFile);
                accessProperty(FileInput, Config, prop, context);

            }
        } catch (IOException ex) {
            Log.e(TAG, "exception");
            // Reached mainly when the chosen file cannot be opened, since accessProperty handles
            // its own load errors; the caller then gets a default config.
            Config = new HmdDevice.Config();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            // FileInput is the only stream this method opens itself; it is closed here after all
            // properties have been loaded.
            if (FileInput != null) {
                try {
                    FileInput.close();
                } catch (IOException e) {
                }
            }
        }
        return Config;

    }

    /**
     * Uses the same file choice and asset refresh as getConfigFromFile, but returns the summary
     * string built by accessParticularProperty instead of a config.
     */
    static String getParticularConfigFromFile(Context context, String Filename) {

        HmdDevice.Config Config = new HmdDevice.Config();
        Properties prop = new Properties();

        InputStream input = null;
        OutputStream output = null;
        FileInputStream FileInput = null;

        File inFile;
        inFile = null;

        long PkgMdfTime = 0;
        long FileMdfTime = 0;

        // This empty string is the result whenever the file could not be opened.
        String ValuePara = "";
        try {
            String SubDir = String.format("display/user_config.properties");
            inFile = new File(context.getFilesDir() + "/" + SubDir);
            // 1. User Config
            if (inFile.exists()) {
                FileInput = new FileInputStream(inFile);
                ValuePara = accessParticularProperty(FileInput, Config, prop);
            } else {
                // 2. Copy the asset again if it is older than the installed package
                inFile = new File(context.getFilesDir() + "/" + Filename);
                FileMdfTime = inFile.lastModified();
                Log.d(TAG, String.format("properties creating time: %d", FileMdfTime));
                if (inFile.exists() == true) {
                    File PkgInFile = inFile.getParentFile().getParentFile().getParentFile();
                    PkgMdfTime = PkgInFile.lastModified();
                    Log.d(TAG, String.format("pkg creating time: %d", PkgMdfTime));
                    if (FileMdfTime < PkgMdfTime) {
                        copyAsset(context, output, input, Filename);
                        inFile = new File(context.getFilesDir() + "/" + Filename);
                    }
                } else {
                    copyAsset(context, output, input, Filename);
                    inFile = new File(context.getFilesDir() + "/" + Filename);
                }

                FileInput = new FileInputStream(inFile);
                ValuePara = accessParticularProperty(FileInput, Config, prop);

            }
        } catch (IOException ex) {
            Log.e(TAG, "exception");
            // On failure the method returns ValuePara, which is still "" if the file could not be
            // opened.
            Config = new HmdDevice.Config();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (FileInput != null) {
                try {
                    FileInput.close();
                } catch (IOException e) {
                }
            }
        }
        return ValuePara;

    }

    /**
     * Copies the asset at path Filename to the same relative path under the files directory,
     * overwriting any existing copy. Only the display subdirectory is created, so a Filename in
     * any other subdirectory fails when the output file is opened. Failures are only logged,
     * leaving the caller to find a missing or partial file.
     */
    static void copyAsset(Context context, OutputStream output, InputStream input, String Filename) {
        try {
            input = context.getAssets().open(Filename);
            File dest = new File(context.getFilesDir(), "display");
            // mkdir creates a single level, the display directory directly under the files
            // directory.
            if (dest.exists() == false) dest.mkdir();

            byte[] buffer = new byte[8192];
            int bytesRead = -1;

            File outFile = new File(context.getFilesDir() + "/" + Filename);
            output = new FileOutputStream(outFile);
            // read returns -1 at the end of the asset; each pass writes exactly the bytes read, so
            // the last short chunk is written without padding.
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
        } catch (IOException ex) {
            Log.e(TAG, "copyAsset exception");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Loads all key/value pairs into prop, then fills Config section by section. feedCommon must
     * run before feedExternalScreen: it sets scanlineType from primaryscreen.scanlineType, and
     * feedExternalScreen reads the external key only when that left -1. If load fails, no feed
     * method runs and Config keeps its defaults.
     */
    static void accessProperty(FileInputStream FileInput, HmdDevice.Config Config, Properties prop, Context context) {
        try {
            //get the runtime config properties
            prop.load(FileInput);
            feedCommon(Config, prop);
            feedLens(Config, prop);
            feedRender(Config, prop);
            feedDistortion(Config, prop);
            feedExternalScreen(Config, prop, context);
        } catch (IOException ex) {
            Log.e(TAG, "Failed to access props");
        }
    }

    /**
     * The two distances, the focal length and ipd are required: a missing or non-numeric one
     * throws out of getFloatProperty, and the catch sets Config.lens to null, dropping the whole
     * lens section. Eye centres and FOVs are optional and become null and 0 when absent.
     */
    static void feedLens(HmdDevice.Config Config, Properties prop) {
        try {
            Config.lens = new LensValue();
            Config.lens.distanceEyeToLens = getFloatProperty(prop, "lensvalue.distanceEyeToLens", true);
            Config.lens.distanceLensToScreen = getFloatProperty(prop, "lensvalue.distanceLensToScreen", true);
            Config.lens.lensFocalLength = getFloatProperty(prop, "lensvalue.lensFocalLength", true);
            Config.lens.ipd = getFloatProperty(prop, "lensvalue.ipd", true);
            // Copied from ipd at load time, so later changes to ipd leave this value as read from
            // the file.
            Config.lens.originalIpd = Config.lens.ipd;
            Config.lens.eyeCenterLeft = getPointfProperty(prop, "lensvalue.eyeCenterLeft", false);
            Config.lens.eyeCenterRight = getPointfProperty(prop, "lensvalue.eyeCenterRight", false);
            Config.lens.fovHorizontal = getFloatProperty(prop, "lensvalue.fovHorizontal", false);
            Config.lens.fovVertical = getFloatProperty(prop, "lensvalue.fovVertical", false);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse lens props");
            Config.lens = null;
        }
    }

    /**
     * Every key is optional, so this section is never null after loading: missing ints and floats
     * become 0, booleans false and boundaryBlurRadius null. mergeRenderValue later treats those
     * zeros and nulls as unset.
     */
    static void feedRender(HmdDevice.Config Config, Properties prop) {
        // use default value if not specified
        Config.render = new RenderValue();
        Config.render.singleBuffer = getBoolProperty(prop, "renderconfig.singleBuffer", false);
        Config.render.swapInterval = getIntProperty(prop, "renderconfig.swapInterval", false);
        Config.render.renderOverfillFactor = getFloatProperty(prop, "renderconfig.renderOverfillFactor", false);
        Config.render.atwThread = getBoolProperty(prop, "renderconfig.atwThread", false);
        // atwThread always ends up true, including when the key is missing.
        if (Config.render.atwThread == false) {
            Log.w(TAG, "renderconfig.atwThread is false, invalid setting, force to true");
            Config.render.atwThread = true;
        }
        Config.render.maxMSBeforeVsync = getIntProperty(prop, "renderconfig.maxMSBeforeVsync", false);

        Config.render.posePredictMS = getIntProperty(prop, "renderconfig.posePredictMS", false);
        Config.render.atwPredictMS = getIntProperty(prop, "renderconfig.atwPredictMS", false);
        Config.render.displaySkewCorrectFactor = getFloatProperty(prop, "renderconfig.displaySkewCorrectFactor", false);
        Config.render.displaySquashCorrectFactor = getFloatProperty(prop, "renderconfig.displaySquashCorrectFactor", false);
        Config.render.boundaryBlurRadius = getPointfProperty(prop, "renderconfig.boundaryBlurRadius", false);
    }

    /**
     * The two distance scales and the three colour coefficient arrays are required; any failure
     * among them sets Config.distortion to null. lensPolynomialCoeffs is optional and becomes null
     * when absent.
     */
    static void feedDistortion(HmdDevice.Config Config, Properties prop) {
        try {
            Config.distortion = new DistortionValue();
            Config.distortion.distanceScaleX = getFloatProperty(prop, "distortionvalue.distanceScaleX", true);
            Config.distortion.distanceScaleY = getFloatProperty(prop, "distortionvalue.distanceScaleY", true);
            // Each channel takes up to eight comma-separated floats. Fewer are zero-padded, so
            // "1,0.2" gives 1, 0.2 and six zeros, while more than eight throw and null the
            // section.
            Config.distortion.polynomialCoeffsRed = getFloat8Property(prop, "distortionvalue.polynomialCoeffsRed", true);
            Config.distortion.polynomialCoeffsGreen = getFloat8Property(prop, "distortionvalue.polynomialCoeffsGreen", true);
            Config.distortion.polynomialCoeffsBlue = getFloat8Property(prop, "distortionvalue.polynomialCoeffsBlue", true);
            Config.distortion.lensPolynomialCoeffs = getFloat8Property(prop, "distortionvalue.lensPolynomialCoeffs", false);
            Config.distortion.useDistortionMesh = getBoolProperty(prop, "distortionvalue.useDistortionMesh", false);
            Config.distortion.distortionMeshOverfill = getFloatProperty(prop, "distortionvalue.distortionMeshOverfill", false);
            // A missing or unparseable key, like an explicit 0, yields 0 here and is mapped to
            // 1.0, the value mergeConfig treats as default.
            if (Config.distortion.distortionMeshOverfill == 0.0f)
                Config.distortion.distortionMeshOverfill = 1.0f;
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse distortion props");
            Config.distortion = null;
        }
    }

    /**
     * Sets the scanline type and, when misc.hasExternalScreen is true, builds the external screen
     * section. Any failure in the try sets externalDisplay to null.
     */
    static void feedExternalScreen(HmdDevice.Config Config, Properties prop, Context ctx) {
        try {
            // In normal case, primary scanlinetype should exist.
            if (Config.scanlineType == -1) {
                // -1 means feedCommon found no primaryscreen.scanlineType; with bExternal true,
                // getScanlineType never returns -1 and falls back to 1.
                Config.scanlineType = getScanlineType(prop, "externalscreen.scanlineType", true);
            } else
                Log.d(TAG, "The scanline type of primary screen is applied. Leave only one config to avoid ambiguity.");


            // When this is false or absent, externalDisplay is not touched and only the scanline
            // type is set.
            boolean hasExternalScreen = getBoolProperty(prop, "misc.hasExternalScreen", false);
            if (hasExternalScreen) {
                Config.externalDisplay = new ScreenValue();

                // Width, height, physical size and vsyncTimeOffset are required; any bad value
                // jumps to the catch and sets externalDisplay to null, even if earlier fields were
                // read.
                Config.externalDisplay.width = getIntProperty(prop, "externalscreen.width", true);
                Config.externalDisplay.height = getIntProperty(prop, "externalscreen.height", true);
                Config.externalDisplay.physicalWidth = getFloatProperty(prop, "externalscreen.physicalWidth", true);
                Config.externalDisplay.physicalHeight = getFloatProperty(prop, "externalscreen.physicalHeight", true);

                // A missing key yields 0, which, like any non-positive value, selects the
                // display-manager lookup below.
                float refreshRateMan = getFloatProperty(prop, "externalscreen.refreshRate", false);

                if (refreshRateMan <= 0) {
                    // If no refresh rate specified in props, try to get it from display manager.
                    DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);

                    // Only displays in the presentation category are considered.
                    Display[] displays = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

                    if (displays.length > 0) {
                        for (Display display : displays) {
                            Log.d(TAG, "Display info | name=" + display.getName()
                                    + " | width=" + display.getWidth()
                                    + " | height=" + display.getHeight()
                                    + " | refresh rate=" + display.getRefreshRate());

                            String sDisplayName = display.getName();
                            // The first display whose name contains Overlay or HDMI supplies the
                            // rate; if none match, refreshRate is not assigned here.
                            if (sDisplayName.contains("Overlay") || sDisplayName.contains("HDMI")) {
                                float refreshRate = display.getRefreshRate();
                                Config.externalDisplay.refreshRate = refreshRate;
                                Log.i(TAG, "refreshRate from display(" +refreshRate +")");
                                break;
                            }

                        }
                    } else
                        Log.e(TAG, "External display Not found.");
                }
                else {
                    Config.externalDisplay.refreshRate = refreshRateMan;
                    Log.i(TAG, "refresh rate from propertie file(" +refreshRateMan +")");
                }
                Config.externalDisplay.vsyncTimeOffset = getFloatProperty(prop, "externalscreen.vsyncTimeOffset", true);

            }

        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse external screen props");
            Config.externalDisplay = null;
        }
    }

    /**
     * Reads the fields outside any section. Nothing here throws: missing vectors become null,
     * scanlineType -1, and screenOrientation and gapBetweenPanels 0, which mergeConfig later
     * treats as unset.
     */
    static void feedCommon(HmdDevice.Config Config, Properties prop) {
        // The version is only logged, not stored in Config.
        String ver = getStringProperty(prop, "version", false);
        Log.d(TAG, String.format("props version: %s", ver));

        // getFloat3Property returns null for a missing key, and convert2Vector turns that into a
        // null Vector instead of failing.
        Config.sensorToHeadFor6Dof = convert2Vector(getFloat3Property(prop, "misc.sensorToHeadFor6Dof", false));
        Config.sensorToHeadFor3Dof = convert2Vector(getFloat3Property(prop, "misc.sensorToHeadFor3Dof", false));
        Config.scanlineType = getScanlineType(prop, "primaryscreen.scanlineType", false);
        Config.screenOrientation = getIntProperty(prop, "primaryscreen.screenOrientation", false);
        Config.gapBetweenPanels = getFloatProperty(prop, "misc.gapBetweenPanels", false);


    }

    /**
     * Concatenates the old* keys into one "key=value;" string in fixed order, skipping missing
     * keys. It then strips all whitespace, including spaces inside values. For example,
     * oldDistanceX = 1.0 and oldDistanceY = 2 give "oldDistanceX=1.0;oldDistanceY=2;". On a load
     * failure the result is "".
     */
    static String accessParticularProperty(FileInputStream FileInput, HmdDevice.Config Config, Properties prop) {
        String resultStr = "";
        try {
            //get the runtime config properties
            prop.load(FileInput);
            resultStr = getParticularProperty(prop, "oldConfigConvert");
            resultStr += getParticularProperty(prop, "oldDistort.Red");
            resultStr += getParticularProperty(prop, "oldDistort.Green");
            resultStr += getParticularProperty(prop, "oldDistort.Blue");
            resultStr += getParticularProperty(prop, "oldDistanceX");
            resultStr += getParticularProperty(prop, "oldDistanceY");
            resultStr += getParticularProperty(prop, "oldEyeCenterLeft");
            resultStr += getParticularProperty(prop, "oldEyeCenterRight");
            resultStr = resultStr.replaceAll("\\s+", "");
            Log.i(TAG, "old config: " + resultStr);
        } catch (IOException ex) {
            Log.e(TAG, "Failed to access props");
        }
        return resultStr;
    }

    // Returns "key=value;" for the given key, or an empty string if it is missing.
    private static String getParticularProperty(Properties prop, String parseStr) {
        // A key written with an empty value returns "" rather than null, so it still contributes
        // "key=;".
        String tmp = prop.getProperty(parseStr);
        if (tmp == null)
            return "";
        else
            return parseStr + "=" + tmp + ";";
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case and false for anything else,
     * including null and "true " with a trailing space kept by Properties. It never throws, so
     * throwOrNot has no effect here.
     */
    static boolean getBoolProperty(Properties prop, String name, boolean throwOrNot) {
        boolean res = false;
        try {
            String valueStr = prop.getProperty(name);
            res = Boolean.valueOf(valueStr);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse props: " + name);
            if (throwOrNot)
                throw ex;
        }
        return res;
    }

    /**
     * A missing key makes Float.valueOf throw NullPointerException and bad text throws
     * NumberFormatException. Both give 0 when throwOrNot is false and propagate when it is true.
     * Surrounding whitespace is accepted by the parser.
     */
    static float getFloatProperty(Properties prop, String name, boolean throwOrNot) {
        float res = 0.0f;
        try {
            String valueStr = prop.getProperty(name);
            res = Float.valueOf(valueStr);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse props: " + name);
            if (throwOrNot)
                throw ex;
        }
        return res;
    }

    /**
     * Same contract as getFloatProperty, but Integer.valueOf accepts neither whitespace nor
     * decimals, so "60 " or "60.0" give 0 or throw.
     */
    static int getIntProperty(Properties prop, String name, boolean throwOrNot) {
        int res = 0;
        try {
            String valueStr = prop.getProperty(name);
            res = Integer.valueOf(valueStr);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse props: " + name);
            if (throwOrNot)
                throw ex;
        }

        return res;
    }

    /**
     * Returns -1 for a missing or non-integer value and never throws. With bExternal true, a -1
     * becomes 1, whether the key was missing or written as -1.
     */
    static int getScanlineType(Properties prop, String name, boolean bExternal) {
        int res = -1;
        try {
            String valueStr = prop.getProperty(name);
            res = Integer.valueOf(valueStr);
        } catch (Exception ex) {
            Log.w(TAG, "Failed to parse props: " + name);

        }
        if (res == -1 && bExternal) {
            Log.w(TAG, "The display might be incorrect due to unspecified scanline type.");
            Log.w(TAG, "The scanline type will be set as default with columns from left to right.");
            res = 1; // default type
        }
        return res;
    }

    /**
     * Returns the raw value, or null when the key is absent.
     */
    static String getStringProperty(Properties prop, String name, boolean throwOrNot) {
        String res = null;
        try {
            String valueStr = prop.getProperty(name);
            res = valueStr;
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse props: " + name);
            if (throwOrNot)
                throw ex;
        }
        return res;
    }

    /**
     * Splits on commas into a fixed eight-slot array. Fewer than eight values leave the rest 0
     * after a warning; more than eight overrun the array. Any failure, including a missing key,
     * returns null, or rethrows when throwOrNot is true.
     */
    static float[] getFloat8Property(Properties prop, String name, boolean throwOrNot) {
        float[] res = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        try {
            String valueStr = prop.getProperty(name);
            String[] floatStrings = valueStr.split(",");
            if (floatStrings.length != 8)
                Log.w(TAG, "Expected 8 float, not " + floatStrings.length);

            for (int i = 0; i < floatStrings.length; i++)
                res[i] = Float.valueOf(floatStrings[i]);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse props: " + name);
            res = null;
            if (throwOrNot)
                throw ex;
        }
        return res;
    }

    /**
     * Same scheme with three slots: "0,0.05" gives 0, 0.05, 0, while four values overrun the array
     * and give null.
     */
    private static float[] getFloat3Property(Properties prop, String name, boolean throwOrNot) {
        float[] res = new float[]{0.0f, 0.0f, 0.0f};
        try {
            String valueStr = prop.getProperty(name);
            String[] floatStrings = valueStr.split(",");
            if (floatStrings.length != 3)
                Log.w(TAG, "Expected 3 float, not " + floatStrings.length);


            for (int i = 0; i < floatStrings.length; i++)
                res[i] = Float.valueOf(floatStrings[i]);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse props: " + name);
            res = null;
            if (throwOrNot)
                throw ex;
        }
        return res;
    }

    /**
     * Copies the first three entries; a null or shorter array makes the access throw, and the
     * result is null rather than a partial vector.
     */
    private static Vector convert2Vector(float[] in) {
        Vector res = new Vector();
        try {
            res.x = in[0];
            res.y = in[1];
            res.z = in[2];
        } catch (Exception ex) {
            res = null;

        }

        return res;
    }

    /**
     * Uses only the first two values and ignores any extras after the warning; a single value or a
     * missing key makes the index or parse fail, giving null or a rethrow.
     */
    private static PointF getPointfProperty(Properties prop, String name, boolean throwOrNot) {
        PointF res = new PointF(0.0f, 0.0f);
        try {
            String valueStr = prop.getProperty(name);
            String[] floatStrings = valueStr.split(",");
            if (floatStrings.length != 2)
                Log.w(TAG, "Expected 2 float, not " + floatStrings.length);

            res.x = Float.valueOf(floatStrings[0]);
            res.y = Float.valueOf(floatStrings[1]);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to parse props: " + name);
            res = null;
            if (throwOrNot)
                throw ex;
        }
        return res;
    }

    // dump the Config
    static public void dumpConfig(HmdDevice.Config Config) {
        // Each section prints its fields only when non-null, so a section dropped by a
        // required-key failure shows as a single "no ... props" line.
        if (Config.render != null) {
            Logger.Log(5, "render props:");
            Logger.Log(5, "single buffer = " + Config.render.singleBuffer);
            Logger.Log(5, "swap interval = " + Config.render.swapInterval);
            Logger.Log(5, "overfill = " + Config.render.renderOverfillFactor);
            Logger.Log(5, "atw = " + Config.render.atwThread);
            Logger.Log(5, "max before vsync = " + Config.render.maxMSBeforeVsync);
            Logger.Log(5, "pose predict (ms) = " + Config.render.posePredictMS);
            Logger.Log(5, "atw predict (ms) = " + Config.render.atwPredictMS);
            Logger.Log(5, "rolling correction skew factor = " + Config.render.displaySkewCorrectFactor);
            Logger.Log(5, "rolling correction squash factor = " + Config.render.displaySquashCorrectFactor);
            Logger.Log(5, "boundary blur radius = " + Config.render.boundaryBlurRadius);
        } else
            Logger.Log(5, "no render props");

        if (Config.distortion != null) {
            Logger.Log(5, "distortion props:");
            Logger.Log(5, "distance scale x = " + Config.distortion.distanceScaleX);
            Logger.Log(5, "distance scale y = " + Config.distortion.distanceScaleY);
            // Arrays go through convert2String, so a null coefficient array prints as an empty
            // string.
            Logger.Log(5, "polynomial red = " + convert2String(Config.distortion.polynomialCoeffsRed));
            Logger.Log(5, "polynomial green = " + convert2String(Config.distortion.polynomialCoeffsGreen));
            Logger.Log(5, "polynomial blue = " + convert2String(Config.distortion.polynomialCoeffsBlue));
            Logger.Log(5, "lens coeffs = " + convert2String(Config.distortion.lensPolynomialCoeffs));
            Logger.Log(5, "use distortionMesh = " + Config.distortion.useDistortionMesh);
            Logger.Log(5, "distortionMesh overfill = " + Config.distortion.distortionMeshOverfill);
        } else
            Logger.Log(5, "no distortion props");

        if (Config.externalDisplay != null) {
            Logger.Log(5, "external screen props:");
            Logger.Log(5, "width = " + Config.externalDisplay.width);
            Logger.Log(5, "height = " + Config.externalDisplay.height);
            Logger.Log(5, "physical width = " + Config.externalDisplay.physicalWidth);
            Logger.Log(5, "physical height = " + Config.externalDisplay.physicalHeight);
            Logger.Log(5, "refresh rate = " + Config.externalDisplay.refreshRate);
            Logger.Log(5, "vsync time offset = " + Config.externalDisplay.vsyncTimeOffset);
        } else
            Logger.Log(5, "no external screen props");

        if (Config.lens != null) {
            Logger.Log(5, "lens props:");
            Logger.Log(5, "eye to lens = " + Config.lens.distanceEyeToLens);
            Logger.Log(5, "lens to screen = " + Config.lens.distanceLensToScreen);
            Logger.Log(5, "focal length = " + Config.lens.lensFocalLength);
            Logger.Log(5, "ipd = " + Config.lens.ipd);
            Logger.Log(5, "eye center left = " + Config.lens.eyeCenterLeft);
            Logger.Log(5, "eye center right = " + Config.lens.eyeCenterRight);
            Logger.Log(5, "fov h = " + Config.lens.fovHorizontal);
            Logger.Log(5, "fov v = " + Config.lens.fovVertical);
        } else
            Logger.Log(5, "no lens props");

        // A null vector prints as the word null, because convert2String returns null and string
        // concatenation renders it that way.
        Logger.Log(5, "sensor to head (6dof) = " + convert2String(Config.sensorToHeadFor6Dof));
        Logger.Log(5, "sensor to head (3dof) = " + convert2String(Config.sensorToHeadFor3Dof));

        Logger.Log(5, "scanline type = " + Config.scanlineType);
        Logger.Log(5, "screen orientation = " + Config.screenOrientation);
        Logger.Log(5, "gap between panels = " + Config.gapBetweenPanels);
    }

    /**
     * Formats each value with %f followed by ", ", so {1, 0.5} gives "1.000000, 0.500000, "; a
     * null array yields "".
     */
    private static String convert2String(float[] floatAry) {
        String result = "";
        if (floatAry != null) {
            for (float i : floatAry) {
                result += String.format("%f, ", i);
            }
        }
        return result;
    }

    /**
     * Returns null for a null vector, otherwise three %f values joined by commas without spaces.
     */
    private static String convert2String(Vector vec) {
        if (vec == null)
            return null;
        else
            return String.format("%f,%f,%f", vec.x, vec.y, vec.z);
    }

    /**
     * Fills unset fields of src in place from dest, which is only read. Unset means a null object,
     * a non-positive number, or for distortion the defaults 1.0 and false. If either argument is
     * null, nothing changes. Apart from the cloned coefficient arrays, copied objects are shared,
     * so later edits to lens, render or meshes show in both configs.
     */
    public static void mergeConfig(HmdDevice.Config src, HmdDevice.Config dest) {
        if (src == null) {
            src = dest;
            return;
        } else {
            if (dest == null)
                return;
        }

        if (src.distortion == null)
            src.distortion = dest.distortion;
        else if (dest.distortion != null) {
            // The names are swapped here: srcDis is the donor taken from dest, and destDis is
            // src's section being filled.
            DistortionValue srcDis = dest.distortion;
            DistortionValue destDis = src.distortion;
            // The comparison is exact: a scale of 1.0 read from the file counts as default and is
            // replaced.
            if (destDis.distanceScaleX == 1.0f)
                destDis.distanceScaleX = srcDis.distanceScaleX;
            if (destDis.distanceScaleY == 1.0f)
                destDis.distanceScaleY = srcDis.distanceScaleY;

            // only assign if in default (1.0)
            if (destDis.polynomialCoeffsRed.length == 2 && destDis.polynomialCoeffsRed[1] == 1.0f)
                destDis.polynomialCoeffsRed = srcDis.polynomialCoeffsRed.clone();
            // clone gives src its own array, so later edits to src's coefficients do not reach
            // dest.
            if (destDis.polynomialCoeffsGreen.length == 2 && destDis.polynomialCoeffsGreen[1] == 1.0f)
                destDis.polynomialCoeffsGreen = srcDis.polynomialCoeffsGreen.clone();
            if (destDis.polynomialCoeffsBlue.length == 2 && destDis.polynomialCoeffsBlue[1] == 1.0f)
                destDis.polynomialCoeffsBlue = srcDis.polynomialCoeffsBlue.clone();

            // A true in dest can switch the mesh on for src but never off.
            if (!destDis.useDistortionMesh)
                destDis.useDistortionMesh = srcDis.useDistortionMesh;

            if (destDis.distortionMeshOverfill == 1.0f)
                destDis.distortionMeshOverfill = srcDis.distortionMeshOverfill;

            //only apply when dest leftmsh and rightmesh
            // is null
            if (destDis.leftEyeMesh == null)
                destDis.leftEyeMesh = srcDis.leftEyeMesh;
            if (destDis.rightEyeMesh == null)
                destDis.rightEyeMesh = srcDis.rightEyeMesh;
        }

        if (src.lens == null)
            src.lens = dest.lens;

        if (src.externalDisplay == null)
            src.externalDisplay = dest.externalDisplay;

        if (src.sensorToHeadFor6Dof == null)
            src.sensorToHeadFor6Dof = dest.sensorToHeadFor6Dof;

        if (src.sensorToHeadFor3Dof == null)
            src.sensorToHeadFor3Dof = dest.sensorToHeadFor3Dof;

        // below are general settings
        if (src.render == null)
            src.render = dest.render;
        // This runs after the null fill, so when src.render was null it is now dest.render and the
        // merge compares the object with itself.
        mergeRenderValue(src.render, dest.render);

        // <= 0 catches both -1, left by a missing key, and 0.
        if (src.scanlineType <= 0)
            src.scanlineType = dest.scanlineType;

        // An orientation of 0, the value for a missing key, counts as unset and is replaced.
        if (src.screenOrientation <= 0)
            src.screenOrientation = dest.screenOrientation;

        if (src.gapBetweenPanels <= 0)
            src.gapBetweenPanels = dest.gapBetweenPanels;
    }

    /**
     * Replaces each non-positive numeric field and a null boundaryBlurRadius in src with dest's
     * value. The booleans singleBuffer and atwThread are never merged. Nothing happens if either
     * argument is null.
     */
    private static void mergeRenderValue(RenderValue src, RenderValue dest) {
        if (src == null) {
            src = dest;
            return;
        } else {
            if (dest == null)
                return;
        }

        if (src.swapInterval <= 0)
            src.swapInterval = dest.swapInterval;
        if (src.renderOverfillFactor <= 0)
            src.renderOverfillFactor = dest.renderOverfillFactor;
        if (src.maxMSBeforeVsync <= 0)
            src.maxMSBeforeVsync = dest.maxMSBeforeVsync;
        if (src.posePredictMS <= 0)
            src.posePredictMS = dest.posePredictMS;
        if (src.atwPredictMS <= 0)
            src.atwPredictMS = dest.atwPredictMS;
        if (src.displaySkewCorrectFactor <= 0)
            src.displaySkewCorrectFactor = dest.displaySkewCorrectFactor;

        if (src.displaySquashCorrectFactor <= 0)
            src.displaySquashCorrectFactor = dest.displaySquashCorrectFactor;

        if (src.boundaryBlurRadius == null)
            src.boundaryBlurRadius = dest.boundaryBlurRadius;
    }

    /**
     * Reads the stream line by line with the platform default charset and rejoins the lines with
     * \n, so "a\r\nb" becomes "a\nb\n" and any non-empty result ends with a newline. The reader is
     * not closed here; the caller closes the stream. On an IOException, text read so far is
     * discarded and "" is returned.
     */
    static String readStringFromReader(FileInputStream FileInput) {
        String jsonResult = "";
        try {
            BufferedReader reader;
            reader = new BufferedReader(new InputStreamReader(FileInput));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) builder.append(line).append("\n");
            String Result = builder.toString();
            return Result;
        } catch (IOException ex) {
            Log.e(TAG, "Failed to access props");
        }
        return jsonResult;
    }

    /**
     * Returns the full text of Filename under the files directory, copying it from the assets
     * first when no local copy exists. Unlike getConfigFromFile, it ignores the user override file
     * and never refreshes an existing copy. Any IOException, including a missing asset, yields "".
     */
    static String getStringFromFile(Context context, String Filename) {
        String strResult = "";
        InputStream input = null;
        File inFile = null;
        FileInputStream FileInput = null;
        OutputStream output = null;
        try {
            inFile = new File(context.getFilesDir() + "/" + Filename);
            // Now access file
            if (inFile.exists() == true) {
                FileInput = new FileInputStream(inFile);
                strResult = readStringFromReader(FileInput);
            } else {
                // The copy is done inline rather than through copyAsset, so a copy failure reaches
                // the catch below instead of being swallowed.
                input = context.getAssets().open(Filename);
                File dest = new File(context.getFilesDir(), "display");
                if (dest.exists() == false) dest.mkdir();

                byte[] buffer = new byte[8192];
                int bytesRead = -1;

                File outFile = new File(context.getFilesDir() + "/" + Filename);
                output = new FileOutputStream(outFile);
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();
                // The file is reopened for reading only after the written bytes were flushed;
                // output itself stays open until the finally block.
                inFile = new File(context.getFilesDir() + "/" + Filename);
                FileInput = new FileInputStream(inFile);
                strResult = readStringFromReader(FileInput);
            }
        } catch (IOException ex) {
            Log.e(TAG, "Failed to parse props file: " + Filename);
            strResult = "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (FileInput != null) {
                try {
                    FileInput.close();
                } catch (IOException e) {
                }
            }
        }
        return strResult;
    }
}
