/*
 * Lists the warning notifications of one device page by page. onCreate takes the device id from
 * the intent, falls back to the stored last device id, removes that device's pending notice flag
 * from preferences and requests page 1. Each reply sets pageCount from the server's total and
 * appends the parsed items to notifies, which backs the list adapter. Scrolling to the end and
 * coming to rest asks for the next page when more pages remain and no request is in flight.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.AdapterNotificationList;
import com.rentavia.vwo.modle.Notifcation;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.webService.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyCareNoticeActivity extends BaseActivity implements
		WebService.WebServiceListener {
	private static final String TAG = "BabyCareNoticeActivity";
	private ViewTitleBar viewtitle_baby_notifcation;
	public static final String INTENT_DEVICEID = "INTENT_DEVICEID";
	private SharedPreferences sp;
	private ListView listv_notification;
	private List<Notifcation> notifies = new ArrayList<Notifcation>();
	private AdapterNotificationList adapterNotification;
	private String deviceId;
	/**
	 * Total pages from the last reply; it stays 0 until the first reply, so scroll loading cannot
	 * start before then.
	 */
	private int pageCount;
	private int pageIndex = 1;
	private int lastVisibleIndex;
	/**
	 * Set when a request starts and cleared when a reply with id 0 arrives; it stops the scroll
	 * listener from asking for another page meanwhile.
	 */
	private boolean load = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_notification);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);

		deviceId = getIntent().getStringExtra(INTENT_DEVICEID);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = sp.getString("last_device_id", "");
		}

		// The flag key has the form "<deviceId>,NOTICE_MESSAGE"; opening this screen removes it.
		if (sp.contains(deviceId + "," + "NOTICE_MESSAGE")) {
			sp.edit()
					.remove(deviceId + "," + "NOTICE_MESSAGE").commit();
		}
		viewtitle_baby_notifcation = (ViewTitleBar) findViewById(R.id.viewtitle_baby_notifcation);
		viewtitle_baby_notifcation.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BabyCareNoticeActivity.this.finish();
			}
		});

		listv_notification = (ListView) findViewById(R.id.listv_notification);
		adapterNotification = new AdapterNotificationList(this, notifies);
		listv_notification.setAdapter(adapterNotification);
		listv_notification
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// One past the last visible row, so it equals the adapter count exactly
						// when the last row is on screen.
						lastVisibleIndex = firstVisibleItem + visibleItemCount;
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// Load the next page once the end of the list is reached
							if (lastVisibleIndex == adapterNotification.getCount()
									&& pageIndex < pageCount && !load) {
								pageIndex++;
								try {
									GetData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						default:
							break;
						}
					}
				});

		try {
			GetData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void GetData() throws Exception {

		// load is set before the device-id check, so it is set even when no request is sent.
		load = true;
		if (!TextUtils.isEmpty(deviceId)) {
			WebService ws = new WebService(this, 0, true, "GetWarnList");
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("ID", Integer.valueOf(deviceId));
			property.put("PageNo",pageIndex);
			// 30 rows per page, matching the divisor used for pageCount in onWebServiceReceive.
			property.put("PageCount", 30);
			property.put("TypeID", 1);
			property.put("TimeZones", "China Standard Time");
			property.put("Language", getResources().getConfiguration().locale.getLanguage());
			
			ws.addWebServiceListener(this);
			ws.SyncGet(property);
		}
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		// Only replies with request id 0, the id GetData uses, are handled.
		if (id == 0) {
			LogUtil.d(TAG, "result = " + result);
			load = false;
			try {
				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				if (state == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("arr");
					// Ceiling division by the page size: resSize 61 gives (61 + 29) / 30 = 3
					// pages, and resSize 60 gives 2.
					pageCount = (jsonObject.getInt("resSize") + 29) / 30;
					parseNotices(jsonArray);
				} else if (state == 2002) {
					ToastUtil.showToast(this, R.string.there_is_no_data, 3000);
				} else {
					ToastUtil.showToast(this, R.string.faile, 3000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Appends to notifies instead of replacing it, so pages pile up in order. An empty array
	 * leaves both the list and the adapter untouched.
	 */
	private void parseNotices(JSONArray jsonArray) throws JSONException {
		int arrayLength = jsonArray.length();
		if (arrayLength > 0) {
			for (int i = 0; i < arrayLength; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Notifcation notice = new Notifcation();
				notice.id = item.getInt("id") + "";
				notice.createDate = item.getString("createDate");
				notice.deviceDate = item.getString("deviceDate");
				notice.name = item.getString("name");
				notice.warn = item.getString("warn");
				notifies.add(notice);
			}
			adapterNotification.setData(notifies);
		}
	}
}
