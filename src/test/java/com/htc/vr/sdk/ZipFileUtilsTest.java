package com.htc.vr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipFileUtilsTest {
    @Test
    public void keepsEveryFileEntryByNameAndSkipsDirectories() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Overlay/"));
            out.putNextEntry(new ZipEntry("Overlay/model.obj"));
            out.write("v 0 0 0".getBytes());
            out.putNextEntry(new ZipEntry("Overlay/model.mtl"));
            out.write("newmtl body".getBytes());
        }
        ZipFileUtils files = new ZipFileUtils(new ByteArrayInputStream(zip.toByteArray()));
        assertEquals(2, files.fileMap.size());
        assertArrayEquals("v 0 0 0".getBytes(), files.fileMap.get("Overlay/model.obj"));
        assertArrayEquals("newmtl body".getBytes(), files.fileMap.get("Overlay/model.mtl"));
    }
}
