package com.rentavia.vwo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking file download with progress callbacks.
 */
public class DownloadUtils {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 40000;

	public interface DownloadListener {
		/** Percent done, 0-100; called when the value changes. */
		void downloading(int percent);

		void downloaded();
	}

	/**
	 * Downloads url into dest. With append true the download resumes after the bytes already in
	 * dest. Returns the number of bytes written; throws on any failure.
	 */
	public static long download(String url, File dest, boolean append, DownloadListener listener) throws Exception {
		long existing = append && dest.exists() ? dest.length() : 0;
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (existing > 0) {
			conn.setRequestProperty("Range", "bytes=" + existing + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// The server ignored the range (or none was asked): start over.
				existing = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("download failed, http " + code);
			}
			long total = conn.getContentLength() > 0 ? conn.getContentLength() + existing : -1;
			long done = existing;
			int lastPercent = -1;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest, existing > 0)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0 && listener != null) {
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							listener.downloading(percent);
						}
					}
				}
			}
			if (listener != null) {
				listener.downloaded();
			}
			return done - existing;
		} finally {
			conn.disconnect();
		}
	}
}
