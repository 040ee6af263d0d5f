/*
 * Extracts a zip archive entry by entry into a directory, logging any IOException and reporting it
 * as false.
 */
package com.syrotro.eap.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class ZipUtils {

	public static boolean unzip(File zipFile, String targetPath) {
		try {
			// The stream overload closes the FileInputStream. A missing file throws
			// FileNotFoundException, which this IOException catch handles.
			return unzip(new FileInputStream(zipFile), targetPath);
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
			return false;
		}
	}

	/**
	 * 将zip流解压到目标目录(覆盖同名文件)，并关闭该流
	 *
	 * @return 是否成功
	 */
	public static boolean unzip(InputStream input, String targetPath) {
		ZipInputStream zip = new ZipInputStream(input);
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// Entry names are joined under targetPath as given, so a/b.txt becomes
				// targetPath/a/b.txt.
				File file = new File(targetPath, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// copyToFile creates missing parent directories and reads only the current
					// entry, since ZipInputStream ends at each entry's boundary. It leaves the zip
					// stream open for the next entry.
					org.apache.commons.io.FileUtils.copyToFile(zip, file);
				}
			}
			// Files already written stay in place if a later entry fails.
			return true;
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
			return false;
		} finally {
			try {
				zip.close();
			} catch (IOException e) {
			}
		}
	}
}
