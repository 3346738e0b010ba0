/*
 * Extracts a zip archive into a directory, skipping any entry whose canonical path would land
 * outside that directory. The method returns false on the first IO error and true otherwise.
 */
package com.prilavel.download2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {

	/**
	 * dirPath is joined to names by plain concatenation, so it must end with a separator. The
	 * archive is read from dirPath plus path.
	 */
	public static boolean unzip(String dirPath, String path) {
		int size = 102400;
		ZipInputStream zipInputStream;
		ZipEntry zipEntry;
		String zipEntryName;
		FileOutputStream fileoutputstream;
		byte buffer[];
		int n;
		File file1 = new File(dirPath);
		file1.mkdir();
		try {
			// The canonical target directory is the parent of dirPath plus "x". For example,
			// "/data/t/" gives "/data/t".
			String basePath = new File(dirPath + "x").getAbsoluteFile()
					.getParentFile().getCanonicalPath();
			zipInputStream = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(dirPath + path)));
			buffer = new byte[size];

			// Each file entry is streamed through a 100 KB buffer until read returns -1.
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				zipEntryName = zipEntry.getName();

				if (!isWithin(basePath, new File(dirPath + zipEntryName))) {
					continue;
				}

				if (zipEntry.isDirectory()) {
					File folder = new File(dirPath + zipEntryName);
					folder.mkdirs();
					continue;
				} else {
					fileoutputstream = new FileOutputStream(dirPath
							+ zipEntryName);
					while ((n = zipInputStream.read(buffer)) != -1) {
						fileoutputstream.write(buffer, 0, n);
					}
					fileoutputstream.close();
					zipInputStream.closeEntry();
				}
			}

			zipInputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private static boolean isWithin(String basePath, File target) throws IOException {
		String targetPath = target.getCanonicalPath();
		// The base is compared with a separator appended, so "/data/tx" does not count as inside
		// "/data/t".
		return targetPath.equals(basePath)
				|| targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

}
