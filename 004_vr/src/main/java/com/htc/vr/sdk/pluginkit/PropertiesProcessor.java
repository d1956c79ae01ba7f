/*
 * Reads, merges and writes java.util.Properties kept in a display folder under the app's files
 * directory. convert parses a semicolon-separated key=value string, merge lays those values over
 * an existing set, and saveToFile writes the result to display/fileName. getHmdDisplayProp uses
 * loadFileList and getDefaultPropertiesFile to pick the first .properties file in that folder
 * whose name contains neither user_config nor _extras, then loads it with readFromFile. All
 * methods are static and share no state. Failures are logged and reported as null, false or an
 * empty Properties.
 */
package com.htc.vr.sdk.pluginkit;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

class PropertiesProcessor {
    private static final String TAG = "PropertiesProcessor";
    private static final String PARENT_DIR = "..";
    private static final String FILE_EXTENSION = ".properties";
    public static Properties convert(String properties) {
        // Limit -1 keeps trailing empty strings, so "a=1;" yields an empty last item, which the
        // length check below skips. For example, "a=1;b=2" gives a=1 and b=2.
        String[] arrays = properties.split(";", -1); // a=*;b=*;c=*
        if (arrays == null)
            return null;
        Properties props = new Properties();
        for (String param: arrays) {
            // Only the first two pieces are used: "a=1=2" stores a=1, "a=" stores a with an empty
            // value because limit -1 keeps it, and a segment without '=' is ignored.
            String[] p = param.split("=", - 1);
            if (p.length > 1) {
                props.setProperty(p[0], p[1]);
            }
        }
        return props;
    }
    //The properties users given has the highest priority.
    //Replace the diff properties in the original properties.
    public static Properties merge(Properties newProps, Properties origProps) {
        Properties props = new Properties(origProps);
        // Only keys already in origProps are visited, so keys found only in newProps are not
        // added. For example, orig {a=1, b=2} with new {b=5, c=9} gives {a=1, b=5}.
        Set keys = origProps.keySet();
        Iterator itr = keys.iterator();
        while(itr.hasNext()) {
            String key = (String)itr.next();
            props.setProperty(key, origProps.getProperty(key));
            if (newProps.keySet().contains(key)) {
                // props.get(key) still shows the old value here, because the replacement is set
                // only after logging.
                Log.d(TAG, "Find Diff Properties:[" +
                            key + "], from old value:[" +
                            props.get(key) + "], replace to new value:[" +
                            newProps.get(key) + "]");
                props.setProperty(key, newProps.getProperty(key));
            }
        }
        return props;
    }
    public static void createDirectory(Context context, String directoryName) {
        File dirName = new File(context.getFilesDir(), directoryName);
        // mkdir creates only the last level, and its result is not checked; a failure surfaces
        // later as an IOException when saveToFile opens the file.
        if (!dirName.exists())
            dirName.mkdir();
    }
    public static boolean saveToFile(Context context, Properties props,
                                     String fileName, String comment) {
        boolean returnState = false;
        FileOutputStream fout = null;
        File dir = null;
        try {
            createDirectory(context, "display");
            // The path is built by string concatenation into the folder created just above, and
            // fileName is used as given.
            dir = new File(context.getFilesDir() + "/display/" + fileName);
            fout = new FileOutputStream(dir);
            props.store(fout, comment);
            Log.d(TAG, "Success save properties to " + fileName);
            returnState = true;
        } catch (IOException e) {
            Log.e(TAG, "exception: " + e.toString());
        } finally {
            // A failure while closing turns an otherwise successful store into a false result.
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "exception: " + e.toString());
                returnState = false;
            }
        }
        return returnState;
    }
    private static Properties readFromFile(final String path) {
        FileInputStream fin = null;
        Properties props = new Properties();
        try {
            File f = new File(path);
            // A missing file is only logged; the caller still gets an empty Properties, never
            // null.
            if (f.exists()) {
                fin = new FileInputStream(f);
                props.load(fin);
            } else {
                Log.e(TAG, "There are no " + path +
                        " in file system.");
            }
        } catch (IOException e) {
            Log.e(TAG, "exception: " + e.toString());
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                //do nothing
            }
        }

        return props;
    }
    public static String getDefaultPropertiesFile(Context context) {
        String defaultFilePath = context.getFilesDir() +
                                "/display/";
        File chosenFile = new File(defaultFilePath);
        loadFileList(chosenFile);
        String[] fileList = loadFileList(chosenFile);
        if (fileList == null) {
            return null;
        }
        // The first match in File.list order wins, and that order is not specified, so the choice
        // among several candidates is not fixed. The ".." entry fails the extension test.
        for (String temp: fileList) {
            if ((temp.indexOf("user_config") == -1)
               && temp.indexOf("_extras") == -1
               && temp.contains(FILE_EXTENSION)) {
                Log.d(TAG, "Find default properties file: " + temp);
                return defaultFilePath + temp;
            }
        }
        return null;
    }
    public static Properties getHmdDisplayProp(Context context) {
        String path = getDefaultPropertiesFile(context);
        Log.d(TAG, "Get Hmd Display Prop file from: " + path);
        if (path == null) {
            Log.w(TAG, "Can't not find properties file," +
                        " please make sure open any VR app once to generate properties file");
            return null;
        } else {
            Log.d(TAG, "Find Hmd Display Property file: " + path);
            return readFromFile(path);
        }
    }

    /**
     * Returns null only when File.list fails on an existing path; a missing path gives an empty
     * array. If the path has a parent, ".." comes first, followed by readable entries that end in
     * .properties (case-insensitive) or are directories.
     */
    public static String[] loadFileList(File path) {
        List<String> fileList = new ArrayList<String>();

        if (path.exists()) {
            if (path.getParentFile() != null)
                fileList.add(PARENT_DIR);
            FilenameFilter filter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    if (!sel.canRead()) return false;
                    boolean endsWith = filename.toLowerCase().endsWith(FILE_EXTENSION);
                    return endsWith || sel.isDirectory();
                }
            };
            String[] fList = path.list(filter);
            if (fList == null) {
                Log.w(TAG, path.getAbsolutePath() + ": File list is null");
                return null;
            }
            for (String file : fList) {
                    fileList.add(file);
            }
        }
        return fileList.toArray(new String[0]);
    }
}
