/*
 * Builds small zip files in a temporary folder, wraps each in an AssetFileDescriptor and hands it
 * to FileUtils. One test checks that doUnZIPAndDeploy extracts every entry, including one in a
 * folder that has no entry of its own. The other checks that it returns false and writes nothing
 * into the parent when an entry's path climbs out of the target folder.
 */
package com.htc.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate entry name and content, so an odd count throws on the missing content; a
     * name ending in / with empty content makes a folder entry. The descriptor starts at offset 0
     * with unknown length, so the whole file is read.
     */
    private AssetFileDescriptor zipOf(String... namesAndContents) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes());
            }
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Test
    public void extractsTheZipIntoTheFolder() throws Exception {
        File folder = tmp.newFolder("model");
        FileUtils utils = new FileUtils(RuntimeEnvironment.getApplication(),
                zipOf("textures/", "", "textures/body.png", "png", "model.obj", "v 1 2 3", "meshes/arm.obj", "v 4 5 6"));
        assertTrue(utils.doUnZIPAndDeploy(folder.getPath() + "/"));
        assertEquals("v 1 2 3", new String(Files.readAllBytes(new File(folder, "model.obj").toPath())));
        assertEquals("png", new String(Files.readAllBytes(new File(folder, "textures/body.png").toPath())));
        // an entry whose folder has no entry of its own
        assertEquals("v 4 5 6", new String(Files.readAllBytes(new File(folder, "meshes/arm.obj").toPath())));
    }

    @Test
    public void refusesAnEntryThatLandsOutsideTheFolder() throws Exception {
        File folder = tmp.newFolder("model");
        // The entry name ../escaped.txt resolves to the target folder's parent.
        FileUtils utils = new FileUtils(RuntimeEnvironment.getApplication(), zipOf("../escaped.txt", "x"));
        assertFalse(utils.doUnZIPAndDeploy(folder.getPath() + "/"));
        // Checks that even the failed deploy left no file in the parent.
        assertFalse(new File(folder.getParentFile(), "escaped.txt").exists());
    }
}
