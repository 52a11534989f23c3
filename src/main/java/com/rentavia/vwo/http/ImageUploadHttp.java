package com.rentavia.vwo.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads a head image on its own thread: a multipart POST of the JPEG-compressed bitmap (part
 * "file1", named fileName) to actionUrl + userId. Then sends handler a message whose obj is
 * Boolean.TRUE when the server answered 2xx, otherwise Boolean.FALSE.
 */
public class ImageUploadHttp extends Thread {

	private static final String BOUNDARY = "*****";
	private static final String LINE_END = "\r\n";

	private final String mActionUrl;
	private final String mUserId;
	private final Handler mHandler;
	private final String mFileName;
	private final Bitmap mBitmap;

	public ImageUploadHttp(String actionUrl, String userId, Handler handler, String fileName, Bitmap bitmap) {
		mActionUrl = actionUrl;
		mUserId = userId;
		mHandler = handler;
		mFileName = fileName;
		mBitmap = bitmap;
	}

	@Override
	public void run() {
		boolean success = false;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(mActionUrl + mUserId).openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setConnectTimeout(15 * 1000);
			for (Map.Entry<String, String> header : VolleyJsonUtil.commonHeaders().entrySet()) {
				con.setRequestProperty(header.getKey(), header.getValue());
			}
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			ByteArrayOutputStream image = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes("--" + BOUNDARY + LINE_END);
			ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + mFileName + "\"" + LINE_END);
			ds.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
			ds.write(image.toByteArray());
			ds.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
			ds.flush();
			ds.close();

			int status = con.getResponseCode();
			success = status >= 200 && status < 300;
			if (success) {
				InputStream in = con.getInputStream();
				while (in.read() != -1) {
					// the reply body is not used
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		Message msg = mHandler.obtainMessage();
		msg.obj = success;
		mHandler.sendMessage(msg);
	}
}
