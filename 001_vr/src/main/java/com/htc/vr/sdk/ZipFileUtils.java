/*
 * Unpacks a zip stream into an in-memory map from entry name to file bytes, and keeps the text of
 * a root-level Readme.txt entry as readme. The public constructor fills the map through parser.
 * The static loacDefault builds one cached instance another way: it reads three separate asset
 * files with read and stores them under "Overlay/"-prefixed keys. Callers then look up contents in
 * fileMap by name.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileUtils {
    private static final String TAG = "ZipFileUtils";
    /**
     * Keyed by the zip entry name, including any folder path; a later entry with the same name
     * replaces the earlier bytes. The public constructor replaces this empty map with parser's
     * result, which is null when the stream is null.
     */
    HashMap<String, byte[]> fileMap = new HashMap<String, byte []>();
    public ZipFileUtils(InputStream rendermodelStream)
    {
        fileMap = parser(rendermodelStream);
    }
    /**
     * Field initializers run before the constructor body whatever their position, so "None" is set
     * first and parser can then overwrite it.
     */
    String readme = "None";
    /**
     * Reads entries in archive order and skips directories. Each file's bytes are copied through
     * one shared 1024-byte buffer until read returns -1 at the end of that entry. If an
     * IOException occurs, the map keeps the entries finished so far and is still returned.
     */
    private HashMap<String, byte[]> parser(InputStream rendermodelStream){
        HashMap<String, byte []> result = null;
        if(rendermodelStream != null){
            result = new HashMap<String, byte[]>();
            try {
                ZipInputStream zipIn = new ZipInputStream(rendermodelStream);
                ZipEntry zipEntry = null;
                int totalCPFS = 0;
                int totalFS  = 0;
                int totalRS  = 0;
                byte[] writeBuffer = new byte[1024];

                while ((zipEntry = zipIn.getNextEntry()) != null) {
                    if (zipEntry.isDirectory()) {
                        continue;
                    } else {
                        String fn = zipEntry.getName();
                        // ZipEntry reports -1 for sizes the entry header doesn't carry, so the FS
                        // and CPS totals can differ from RS, which counts the bytes actually read.
                        long fsize = zipEntry.getSize();
                        long fcompSize = zipEntry.getCompressedSize();
                        byte [] fileContent = null;
                        int readSize = 0;
                        int freadSize = 0;
                        ByteArrayOutputStream contentWriteStream = new ByteArrayOutputStream();
                        while((freadSize  = zipIn.read(writeBuffer, 0, writeBuffer.length)) != -1)
                        {
                            contentWriteStream.write(writeBuffer, 0 , freadSize);
                        }
                        fileContent = contentWriteStream.toByteArray();
                        // Exact, case-sensitive match on the full entry name, so a Readme.txt
                        // inside a folder is stored but not used as readme. The bytes decode with
                        // the platform default charset.
                        if(fn.equals("Readme.txt")){
                            readme = new String(fileContent);
                        }
                        if(fileContent == null){
                            Log.d(TAG , "Load compFile [" + fn + "] failure");
                        } else {
                            result.put(fn,fileContent);
                            totalCPFS += (int)fcompSize;
                            totalFS += (int)fsize;
                            totalRS += fileContent.length;
                            Log.d(TAG , "file [" + fn + "] => FS:" + (int)fsize + " CPS:" + (int)fcompSize + " RS:" + fileContent.length);
                        }
                        // Positions the stream so the next getNextEntry call starts at the
                        // following entry.
                        zipIn.closeEntry();
                    }
                }
                Log.i(TAG , "Compress Data Info : FS = " + totalFS + " CPS = " + totalCPFS + " RS = " + totalRS);
            } catch (IOException e) {

            }
        }
        return result;
    }

    private ZipFileUtils()
    {

    }
    /**
     * Sizes the buffer from available() and fills it with a single read. Returns null when the
     * asset can't be opened or read, and the finally block closes the stream on both paths.
     */
    static byte [] read(Context context,String filename)
    {
        Log.i(TAG,"open " + filename);
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    static ZipFileUtils defaultZip = null;
    /**
     * Returns the cached instance after the first call. The private constructor leaves fileMap as
     * the empty map from its initializer. Each of the .mtl, .obj and .png files under the model's
     * rendermodels folder is added under "Overlay/" plus its file name, but only when read
     * returned bytes, so a missing asset is simply absent from the map.
     */
    static ZipFileUtils loacDefault(Context context)
    {
        if(defaultZip != null)
        {
            return defaultZip;
        }
        defaultZip = new ZipFileUtils();
        String modelName = "vr_controller_tank_0_8";
        String typeName = ".mtl";
        String filename = "rendermodels/" + modelName + "/" + modelName + typeName ;
        byte [] buff = read(context,filename);
        if(buff != null)
            defaultZip.fileMap.put("Overlay/" +  modelName + typeName , buff);
        typeName = ".obj";
        filename = "rendermodels/" + modelName + "/" + modelName + typeName ;
        buff = read(context,filename);
        if(buff != null)
            defaultZip.fileMap.put("Overlay/" +  modelName + typeName , buff);
        typeName = ".png";
        filename = "rendermodels/" + modelName + "/" + modelName + typeName ;
        buff = read(context,filename);
        if(buff != null)
            defaultZip.fileMap.put("Overlay/" +  modelName + typeName , buff);
        defaultZip.readme = "I am client testing render model file for Default";
        return defaultZip;
    }
}
