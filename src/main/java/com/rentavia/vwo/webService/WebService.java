package com.rentavia.vwo.webService;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Client for the legacy "OpenAPIV3.asmx" service at {@link Constats#HTTP_URL}.
 *
 * Wire contract (plain HTTP, no SOAP envelope):
 * <ul>
 * <li>Request: {@code POST Constats.HTTP_URL + "/" + methodName}, e.g.
 * {@code POST http://api.vendor.example:8080/OpenAPIV3.asmx/GetTracking}.
 * Body: the properties as form fields, {@code Content-Type: application/x-www-form-urlencoded; charset=UTF-8},
 * each value sent as {@code String.valueOf(value)} (ints as decimal, strings as is), names as given by the caller
 * (e.g. {@code DeviceID=12&Model=0&TimeZones=China+Standard+Time&MapType=Google&Language=zh}).</li>
 * <li>Reply: HTTP 200, the body (UTF-8, surrounding whitespace trimmed) is the result string handed to the
 * listener unchanged. Depending on the method it is a JSON object with an int {@code state}
 * (0 = ok, 2002 = no data) plus the method's fields, or a bare value such as {@code "1"} or {@code "-2"}.</li>
 * <li>Failure (no connection, timeout, status other than 200): the listener is not called; the loading dialog
 * is closed and, for a call that showed it, a "network failed" toast appears.</li>
 * </ul>
 * Every call runs on its own worker thread; {@link WebServiceListener#onWebServiceReceive} is always called on
 * the UI thread with the method name and the id given to the constructor.
 */
public class WebService {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private final Context mContext;
	private final int mId;
	private final String mMethodName;
	private final boolean mShowLoading;
	private final String mLoadingText;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WebServiceListener mListener;
	private LoadingDialog mLoadingDialog;

	/** Shows a plain loading dialog during the call when showLoading is true. */
	public WebService(Context context, int id, boolean showLoading, String methodName) {
		mContext = context;
		mId = id;
		mShowLoading = showLoading;
		mLoadingText = null;
		mMethodName = methodName;
	}

	/** Shows a loading dialog with loadingText during the call; null means no dialog. */
	public WebService(Context context, int id, String loadingText, String methodName) {
		mContext = context;
		mId = id;
		mShowLoading = loadingText != null;
		mLoadingText = loadingText;
		mMethodName = methodName;
	}

	public void addWebServiceListener(WebServiceListener listener) {
		mListener = listener;
	}

	/** Calls the method in the background, with the loading dialog if one was asked for. */
	public void SyncGet(HashMap<String, Object> properties) {
		call(properties);
	}

	/**
	 * Same call, used by the periodic position and response polls; the dialog still follows the
	 * constructor argument (callers pass true only for the first poll).
	 */
	public void SyncGetReturnByThread(HashMap<String, Object> properties) {
		call(properties);
	}

	private void call(HashMap<String, Object> properties) {
		if (mShowLoading) {
			mLoadingDialog = new LoadingDialog(mContext);
			if (mLoadingText != null) {
				mLoadingDialog.setdialog_text(mLoadingText);
			}
			mLoadingDialog.show();
		}
		final String body = encode(properties);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = post(Constats.HTTP_URL + "/" + mMethodName, body);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(result);
					}
				});
			}
		}).start();
	}

	/** UI thread: closes the dialog and passes the result on (null = the request failed). */
	private void deliver(String result) {
		// A finished or destroyed screen has already lost its dialog window; nothing is left to update.
		if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
			return;
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (result == null) {
			if (mShowLoading) {
				ToastUtil.showToast(mContext, R.string.network_faile, 3000);
			}
			return;
		}
		if (mListener != null) {
			mListener.onWebServiceReceive(mMethodName, mId, result);
		}
	}

	private static String encode(HashMap<String, Object> properties) {
		StringBuilder sb = new StringBuilder();
		if (properties == null) {
			return "";
		}
		try {
			for (Map.Entry<String, Object> e : properties.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** Worker thread: returns the trimmed reply body, or null on any failure. */
	private static String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = body.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface WebServiceListener {
		/** method: the method name; id: the constructor's id; result: the reply body. */
		void onWebServiceReceive(String method, int id, String result);
	}
}
