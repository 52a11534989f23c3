package com.rentavia.vwo.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JSON requests every http class sends to the server.
 */
public class VolleyJsonUtil {

	/**
	 * A request whose reply is parsed as an org.json JSONObject. For every method but GET the params
	 * go in the body as a JSON object of strings. The headers carry the stored token, the app version
	 * and the language (see commonHeaders).
	 * The type parameter only fits the declared type of the caller's variable: the parsed reply is
	 * always a JSONObject, as the listener expects.
	 */
	@SuppressWarnings("unchecked")
	public static <T> JsonRequest<T> createJsonObjectRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject body = (method == Method.GET || params == null) ? null : new JSONObject(params);
		JsonRequest<JSONObject> request = new JsonObjectRequest(method, url, body, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				return commonHeaders();
			}
		};
		return (JsonRequest<T>) (JsonRequest<?>) request;
	}

	/**
	 * Headers of every request to the server, read when the request is sent:
	 * authorization = the token saved at login (only when there is one), version = app versionName,
	 * language = zh_EN / zh_TC (HK, TW) / zh_CN, as service/ImageService sends them.
	 */
	static Map<String, String> commonHeaders() {
		Context context = MyApplication.getContext();
		Map<String, String> headers = new HashMap<String, String>();
		String token = context.getSharedPreferences(Constats.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
				.getString("token", "");
		if (!TextUtils.isEmpty(token)) {
			headers.put("authorization", token);
		}
		headers.put("version", AndroidUtil.getVersion(context));
		String language = AndroidUtil.getLanguage(context);
		if ("en".equals(language)) {
			headers.put("language", "zh_EN");
		} else if ("zh".equals(language)) {
			String country = AndroidUtil.getCountry(context);
			headers.put("language", ("HK".equals(country) || "TW".equals(country)) ? "zh_TC" : "zh_CN");
		}
		return headers;
	}

	/** A non-cancelable loading dialog with a spinning image and the message below it. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progressdialog));
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
