/*
 * Keeps the unpacked data files in googleinstaller/xmltemp on external storage, creating the
 * folder on each lookup if it is missing. unzip streams every file entry into that folder and
 * reports only success or failure. Files written before a failure stay.
 */
package com.lordarix.ggkj.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The downloaded data archive and the folder its xml files are unpacked into.
 */
public class ZipXMLUtils {

	private static final String TAG = "ZipXMLUtils";

	public static File getZipTempDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "googleinstaller/xmltemp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Unpacks every file of the zip, by its bare name, into getZipTempDir().
	 */
	public static boolean unzip(File zipFile) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			File dir = getZipTempDir();
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				// Folders inside the archive are dropped, so "a/google_apps.xml" lands as
				// google_apps.xml and same-named entries overwrite each other.
				OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
				int len;
				// read returns -1 at the end of the current entry, so this loop copies one entry
				// at a time.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
			}
			return true;
		} catch (IOException e) {
			LogUtil.error(TAG, "unzip failed: " + e.getMessage());
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
