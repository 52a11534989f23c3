/*
 * Collects feedback text and posts it, with the stored user id, to the server path "hm/feedback"
 * through a request from VolleyJsonUtil. The title bar's cancel button closes the screen, and its
 * confirm button checks the text before sending. A response whose code is 1 shows a success toast
 * and closes the screen. Any other code, or a network error, shows an error toast and keeps the
 * screen open so the text can be sent again.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：反馈
 */
public class FeedbackActivity extends BaseActivity {

	private EditText feedback_edittext;
	private ViewTitleBar viewtitle_my_feedback_back;
	private SharedPreferences sp;
	/**
	 * Created in init and stopped in onDestroy, so a request still pending when the screen closes
	 * is dropped.
	 */
	private RequestQueue mRequestQueue;
	private static final String TAG = "FeedbackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		init();
	}

	private void init() {
		mRequestQueue = Volley.newRequestQueue(this);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		feedback_edittext = (EditText) findViewById(R.id.edittext_feed_back);
		viewtitle_my_feedback_back = (ViewTitleBar) findViewById(R.id.viewtitle_feed_back);
		viewtitle_my_feedback_back.findViewById(R.id.viewtitle_feed_back);
		viewtitle_my_feedback_back.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		viewtitle_my_feedback_back.setSureListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty: for "   " it yields "", and
				// the input_content toast is shown instead of sending.
				String feed_str = feedback_edittext.getText().toString().trim();
				if(!TextUtils.isEmpty(feed_str)){
					// The path is appended to the shared base URL from Constats.
					String url = Constats.RENTAVIA_HTTP_URL + "hm/feedback";
					// Read at send time, and empty when no user id is stored.
					String userId = sp.getString("userid", "");
					Map<String, String> params = new HashMap<>();
					params.put("userId", userId);
					params.put("content", feed_str);
					postFeed(url, params);
				}else{
					ToastUtil.showToast(FeedbackActivity.this, R.string.input_content, 3000);
				}
			}
		});
	}

	private void postFeed(String url, Map<String, String> params){

		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(
				1,
				url,
				params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d(TAG, response.toString());
						try {
							// Checking has() first keeps a reply without "code" out of getInt. For
							// {"code":1} it shows success and finishes; for {"code":0} it shows
							// the network-error toast. A non-numeric code makes getInt throw, and
							// the catch below then only logs it, with no toast.
							if (response.has("code") && 1 == response.getInt("code")) {
								ToastUtil.showToast(FeedbackActivity.this, R.string.feed_back_success, 3000);
								FeedbackActivity.this.finish();
							}else {
								ToastUtil.showToast(FeedbackActivity.this, R.string.intenet_exception, 3000);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley errors such as a timeout or no connection end here and get the
						// same toast as a code other than 1.
						LogUtil.d(TAG, error.toString());
						ToastUtil.showToast(FeedbackActivity.this, R.string.intenet_exception, 3000);
					}
				});
		// Only skips the send if the queue was never created.
		if(mRequestQueue != null){
			mRequestQueue.add(jsonObjectRequest);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the queue so that no response handler calls finish or shows a toast after the
		// activity is gone.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
}
