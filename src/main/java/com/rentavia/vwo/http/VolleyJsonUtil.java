package com.rentavia.vwo.http;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.rentavia.vwo.activity.lang.ReloadActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds the JSON requests every http class sends to the server.
 */
public class VolleyJsonUtil {

	/**
	 * A request whose reply is parsed as an org.json JSONObject. For every method but GET the params
	 * go in the body as a JSON object of strings. The headers carry the stored token, the app version
	 * and the language (see commonHeaders). A reply that ends the session opens ReloadActivity
	 * (see checkSession) before the listener gets it.
	 * The type parameter only fits the declared type of the caller's variable: the parsed reply is
	 * always a JSONObject, as the listener expects.
	 */
	@SuppressWarnings("unchecked")
	public static <T> JsonRequest<T> createJsonObjectRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject body = (method == Method.GET || params == null) ? null : new JSONObject(params);
		final boolean ownRelogin = listener != null && OWN_RELOGIN.contains(outermost(listener.getClass()).getName());
		JsonRequest<JSONObject> request = new JsonObjectRequest(method, url, body, listener, errorListener) {
			private String sentToken;

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = commonHeaders();
				sentToken = headers.get("authorization");
				return headers;
			}

			@Override
			protected void deliverResponse(JSONObject response) {
				if (!ownRelogin) {
					checkSession(response, sentToken);
				}
				super.deliverResponse(response);
			}
		};
		return (JsonRequest<T>) (JsonRequest<?>) request;
	}

	/**
	 * Callers that answer 2205/2204 with their own ReloginDialog (the older http classes and
	 * screens); the session check leaves their replies alone.
	 */
	private static final Set<String> OWN_RELOGIN = new HashSet<String>(Arrays.asList(
			"com.rentavia.vwo.http.AddContactsVolleyHttp", "com.rentavia.vwo.http.AddWatchVolleyHttp",
			"com.rentavia.vwo.http.ApplyListVolleyHttp", "com.rentavia.vwo.http.ChangeDeviceSimVolleyHttp",
			"com.rentavia.vwo.http.ChangeUserPasswordVolleyHttp", "com.rentavia.vwo.http.CheckContactsVolleyHttp",
			"com.rentavia.vwo.http.CheckDeviceVolleyHttp", "com.rentavia.vwo.http.CheckUserVolleyHttp",
			"com.rentavia.vwo.http.ContactsListVolleyHttp", "com.rentavia.vwo.http.DeleteContactsVolleyHttp",
			"com.rentavia.vwo.http.DeviceListVolleyHttp", "com.rentavia.vwo.http.GetAppVersionVolleyHttp",
			"com.rentavia.vwo.http.GetMyFamilyListVolleyHttp", "com.rentavia.vwo.http.GetMyFamilyMembersListVolleyHttp",
			"com.rentavia.vwo.http.InstructionVolleyHttp", "com.rentavia.vwo.http.JoinGroupVolleyHttp",
			"com.rentavia.vwo.http.ModifyContactsVolleyHttp", "com.rentavia.vwo.http.PostNoticeSwitchVolleyHttp",
			"com.rentavia.vwo.http.RemoveBindVolleyHttp", "com.rentavia.vwo.http.ResetPasswordVolleyHttp",
			"com.rentavia.vwo.activity.BabyCareActivity", "com.rentavia.vwo.activity.BabyCareActivityGoogle",
			"com.rentavia.vwo.activity.BabyCareBabyDetailActivity", "com.rentavia.vwo.activity.HomeActivity",
			"com.rentavia.vwo.activity.HomeActivityGoogle", "com.rentavia.vwo.activity.MainTabActivity",
			"com.rentavia.vwo.activity.MyDeviceSet", "com.rentavia.vwo.activity.MySetActivity",
			"com.rentavia.vwo.activity.Personals_data_Activity", "com.rentavia.vwo.imitwechat.PinyinAdapter"));

	/** Last token whose end was shown: the several requests of one ended session show it once. */
	private static String endedToken;

	/**
	 * A reply of 2205 (token expired) or 2204 (logged in elsewhere) to a request sent with a token
	 * ends the session: lang/ReloadActivity tells the user why and clears it.
	 */
	private static void checkSession(JSONObject response, String sentToken) {
		int code = response.optInt("code");
		if (response.optBoolean("success") || (code != Constats.TOKEN_FAIL && code != Constats.OTHER_LOGIN)
				|| TextUtils.isEmpty(sentToken) || sentToken.equals(endedToken)) {
			return;
		}
		endedToken = sentToken;
		Context context = MyApplication.getContext();
		Intent intent = new Intent(context, ReloadActivity.class);
		intent.putExtra("msg", context.getString(code == Constats.TOKEN_FAIL
				? R.string.relogin_token_fail : R.string.relogin_other_login));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static Class<?> outermost(Class<?> c) {
		while (c.getEnclosingClass() != null) {
			c = c.getEnclosingClass();
		}
		return c;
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
