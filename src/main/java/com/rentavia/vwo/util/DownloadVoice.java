package com.rentavia.vwo.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a voice file into the app's files directory. Blocking: call it off the main thread.
 */
public class DownloadVoice {

	private static final String TAG = "DownloadVoice";

	/**
	 * Saves url to filesDir/dir/fileName. Returns 1 if the file was already there, 0 after a
	 * successful download and -1 on failure.
	 */
	public static int downloadmp(Context context, String url, String dir, String fileName) {
		File folder = new File(context.getApplicationContext().getFilesDir(), dir);
		File target = new File(folder, fileName);
		if (target.isFile() && target.length() > 0) {
			return 1;
		}
		if (!folder.exists() && !folder.mkdirs()) {
			return -1;
		}
		File part = new File(folder, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, "download failed, http " + conn.getResponseCode() + " " + url);
				return -1;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			if (!part.renameTo(target)) {
				part.delete();
				return -1;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
