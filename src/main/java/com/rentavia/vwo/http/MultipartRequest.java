package com.rentavia.vwo.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data upload: one text part per param, then one file part per file, all files
 * under the same part name. The reply body is handed to the listener as a String (the server's
 * JSON). Headers are those of VolleyJsonUtil.
 */
public class MultipartRequest extends Request<String> {

	private static final String LINE_END = "\r\n";

	private final Response.Listener<String> mListener;
	private final String mFilePartName;
	private final List<File> mFiles;
	private final Map<String, String> mParams;
	private final String mBoundary = "----RentaviaFormBoundary" + System.currentTimeMillis();

	/** POST of one file. */
	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String filePartName, File file, Map<String, String> params) {
		this(url, errorListener, listener, filePartName, Collections.singletonList(file), params, Method.POST);
	}

	/** method is the Volley method: Method.POST (1) or Method.PUT (2). */
	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String filePartName, List<File> files, Map<String, String> params, int method) {
		super(method, url, errorListener);
		mListener = listener;
		mFilePartName = filePartName;
		mFiles = files;
		mParams = params;
	}

	@Override
	public Map<String, String> getHeaders() {
		return VolleyJsonUtil.commonHeaders();
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					write(out, "--" + mBoundary + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
					write(out, entry.getValue() + LINE_END);
				}
			}
			if (mFiles != null) {
				for (File file : mFiles) {
					String type = URLConnection.guessContentTypeFromName(file.getName());
					write(out, "--" + mBoundary + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					write(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END
							+ LINE_END);
					copy(file, out);
					write(out, LINE_END);
				}
			}
			write(out, "--" + mBoundary + "--" + LINE_END);
			return out.toByteArray();
		} catch (IOException e) {
			// Volley reports it to the error listener.
			throw new IllegalStateException("cannot read upload file", e);
		}
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(File file, ByteArrayOutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
