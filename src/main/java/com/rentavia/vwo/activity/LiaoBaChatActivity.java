package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.ChatInfoAdapter;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.LiaoBaChatApplyVolleyHttp;
import com.rentavia.vwo.http.LiaoBaVoiceListVolleyHttp;
import com.rentavia.vwo.http.LiaobaOutChatVolleyHttp;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * LiaoBa chat between this user's device ("deviceId", default the last used device) and another
 * one ("takerDeviceId"). Opening it applies for the chat and shows the voices the two exchanged;
 * leaving it closes the chat.
 */
public class LiaoBaChatActivity extends BaseFragmentActivity {
	private static final String TAG = "LiaoBaChatActivity";
	private static final int CODE_APPLY_OK = 62320;

	private String deviceId;
	private String takerDeviceId;
	private String userId;
	private RequestQueue mRequestQueue;
	private final List<LiaoBaChatInfo.ChatInfo> voices = new ArrayList<LiaoBaChatInfo.ChatInfo>();
	private ChatInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaoba_chat);
		SharedPreferences sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		userId = sp.getString("userid", "");
		deviceId = getIntent().getStringExtra("deviceId");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = sp.getString("last_device_id", "");
		}
		takerDeviceId = getIntent().getStringExtra("takerDeviceId");
		mRequestQueue = MyApplication.mQueue;

		ViewTitleBar titleBar = (ViewTitleBar) findViewById(R.id.vtb_liaoba_chat);
		titleBar.setTitle(R.string.private_chat);
		titleBar.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lvChat = (ListView) findViewById(R.id.lv_liaoba_chat);
		lvChat.setDivider(null);
		// Rows of this device are drawn as "self", the others as the taker's.
		mAdapter = new ChatInfoAdapter(this, voices, deviceId);
		lvChat.setAdapter(mAdapter);

		if (!TextUtils.isEmpty(takerDeviceId)) {
			applyChat();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!TextUtils.isEmpty(takerDeviceId)) {
			getVoiceList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a voice that is playing.
		mAdapter.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!TextUtils.isEmpty(takerDeviceId)) {
			new LiaobaOutChatVolleyHttp(this, mRequestQueue).addStringRequest(
					Constats.RENTAVIA_HTTP_URL + "hm/device/chat/out/" + deviceId + "/" + takerDeviceId);
		}
	}

	private void applyChat() {
		LiaoBaChatApplyVolleyHttp http = new LiaoBaChatApplyVolleyHttp(this, mRequestQueue);
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/chat/apply/" + deviceId + "/" + takerDeviceId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		http.setCallback(new LiaoBaChatApplyVolleyHttp.LiaoBaChatApplyVolleyHttpListener() {
			@Override
			public void onSuccess(String result, JSONObject jsonObject) {
				// Refusals arrive here too, with their own text.
				ToastUtil.showToast(LiaoBaChatActivity.this, result, 3000);
				if (jsonObject.optInt("code") == CODE_APPLY_OK) {
					getVoiceList();
				}
			}

			@Override
			public void onError() {
			}
		});
		http.addStringRequest(url, params);
	}

	private void getVoiceList() {
		LiaoBaVoiceListVolleyHttp http = new LiaoBaVoiceListVolleyHttp(this, mRequestQueue);
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/voice/list/" + deviceId + "/" + takerDeviceId;
		LogUtil.i(TAG, url);
		http.setCallback(new LiaoBaVoiceListVolleyHttp.LiaoBaVoiceListVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				LiaoBaChatInfo info = new Gson().fromJson(object.toString(), LiaoBaChatInfo.class);
				voices.clear();
				if (info != null && info.data != null) {
					voices.addAll(info.data);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
		http.addJsonObjectRequest(url, new HashMap<String, String>());
	}
}
