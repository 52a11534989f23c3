package com.rentavia.vwo.util;

import com.rentavia.vwo.application.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's cached files and a size label for them (not commons-io's FileUtils).
 */
public class FileUtils {

	/** The files the app caches: the chat's voice clips (filesDir/TestRecord, see DownloadVoice). */
	public static File getCatchFile() {
		return new File(MyApplication.getContext().getFilesDir(), "TestRecord");
	}

	/** Size of the cache directory, e.g. "0.0B", "12.5KB", "3.2MB". */
	public static String calcFileCatch() {
		return formatSize(sizeOf(getCatchFile()));
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static String formatSize(long bytes) {
		String[] units = {"B", "KB", "MB", "GB"};
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", size, units[unit]);
	}
}
