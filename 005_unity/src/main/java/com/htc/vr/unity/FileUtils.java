/*
 * Unpacks a ZIP archive read from an asset file descriptor into a folder on disk; use the
 * two-argument constructor, since extraction opens its stream from the stored descriptor. Output
 * paths join folder and entry name as plain strings, so folder should end with a separator to act
 * as a directory.
 */
package com.htc.vr.unity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	
	private static final String TAG = "Java_FileUtils";

	private Context mContext;
	private AssetFileDescriptor mAssetFileDescriptor;

	public FileUtils() {
		Log.i(TAG, "constructor");
	}

	public FileUtils(Context context, AssetFileDescriptor afd) {
		Log.i(TAG, "constructor");
		mContext = context;
		mAssetFileDescriptor = afd;
	}

	public boolean doUnZIPAndDeploy(String folder) {
		ZipInputStream zipTest;
		try {
			zipTest = new ZipInputStream(mAssetFileDescriptor.createInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "can't load ZIP file");
			return false;
		}

		ZipEntry mZipEntry;
		byte[] buffer = new byte[1024];
		int count;
		try {
			while ((mZipEntry = zipTest.getNextEntry()) != null) {
				String filename = mZipEntry.getName();
				// Each entry is checked before anything is created for it; a rejected path throws,
				// ends the whole extraction with false, and leaves files already written in place.
				checkEntryPath(folder, filename);
				if (mZipEntry.isDirectory()) {
					File fmd = new File(folder+filename);
					fmd.mkdirs();
					Log.i(TAG, "mkdir -> " + folder+filename);

					continue;
				}
				File parent = new File(folder + filename).getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				FileOutputStream fout = new FileOutputStream(folder + filename);
				Log.i(TAG, "output -> " + folder+filename);
				try {
					// read returns -1 at the end of the current entry, not the whole archive, so
					// each file gets exactly its own bytes, in chunks of up to 1024.
					while ((count = zipTest.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				} finally {
					fout.close();
				}
				zipTest.closeEntry();
			}
		} catch (IOException e) {
			Log.e(TAG, "uncompressed ZIP file fails");
			e.printStackTrace();
			return false;
		} finally {
			try {
				zipTest.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private static void checkEntryPath(String folder, String filename) throws IOException {
		File base = new File(folder.isEmpty() ? "." : folder);
		// Without a trailing separator the folder is a name prefix, so the check uses its parent:
		// folder "/data/out" with entry "a.txt" gives "/data/outa.txt" under base "/data".
		if (!folder.isEmpty() && !folder.endsWith(File.separator) && !folder.endsWith("/")) {
			base = base.getAbsoluteFile().getParentFile();
		}
		String basePath = base.getCanonicalPath();
		String targetPath = new File(folder + filename).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// With folder "/data/out/", entry "../x" resolves to "/data/x", which lacks the prefix
		// "/data/out/" and is rejected.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("ZIP entry is outside of the target folder: " + filename);
		}
	}
}
