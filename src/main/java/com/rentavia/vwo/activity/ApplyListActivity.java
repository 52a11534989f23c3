/*
 * Shows the join requests for one family group and lets the user approve or refuse the pending
 * ones. onCreate reads the user id from shared preferences and the group id from the launching
 * intent. getApplyList then fetches the requests into mList and refreshes the adapter. Each row
 * loads the applicant's face image and, by examineStatus, shows the agree and refuse buttons or a
 * greyed result. A tap sends the decision through checkContacts, which reloads the list on
 * success.
 */
package com.rentavia.vwo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.ApplyListVolleyHttp;
import com.rentavia.vwo.http.CheckContactsVolleyHttp;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.Applicant;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyListActivity extends BaseActivity {
	private static final String TAG = "ApplyListActivity";
	/**
	 * Intent extra key callers must set with the group id; without it mGroupId is null and appears
	 * as "null" in the request URL.
	 */
	public static final String INTENT_GROPID = "groupid";
	
	private ViewTitleBar viewtitle_apply_list;
	private ListView listview_apply_list;
	private String mGroupId;
	/**
	 * The adapter's only data, cleared and refilled on each successful fetch.
	 */
	private ArrayList<Applicant> mList = new ArrayList<Applicant>();
	private AdapterApplyList mAdapterApplyList;
	/**
	 * Shared by every ImageLoader that getView creates.
	 */
	private BitmapCache mBitmapCache;
	private RequestQueue mRequestQueue;
	
	private SharedPreferences sp;
	private String mUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_list_activity);
		mRequestQueue = Volley.newRequestQueue(this);
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		mUserId = sp.getString("userid", "");
		mGroupId = getIntent().getStringExtra(INTENT_GROPID);
		mBitmapCache = new BitmapCache();
		
		viewtitle_apply_list = (ViewTitleBar) findViewById(R.id.viewtitle_apply_list);
		listview_apply_list = (ListView) findViewById(R.id.listview_apply_list);
		
		// The adapter must be set before getApplyList, because its reply handler calls
		// notifyDataSetChanged on it.
		initView();
		getApplyList();
	}

	@Override
	protected void onDestroy() {
		if (null != mRequestQueue) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	
	private void initView() {
		viewtitle_apply_list.setCancleListen(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mAdapterApplyList = new AdapterApplyList();
		listview_apply_list.setAdapter(mAdapterApplyList);
	}
	
	// 邀请加入家庭列表
	private void getApplyList() {
		// Both ids go in the path and params stays empty; for example, user 7 and group 12 give
		// .../hm/group/examineList/7/12.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/group/examineList/" + mUserId + "/" + mGroupId;
		Map<String, String> params = new HashMap<String, String>();
		ApplyListVolleyHttp applyListVolleyHttp = new ApplyListVolleyHttp(this, mRequestQueue);
		applyListVolleyHttp.setCallback(new ApplyListVolleyHttp.ApplyListCallBack() {
			@Override
			public void getApplysCallback(JSONObject response) {
				try {
					LogUtil.d(TAG, "response = " + response);
					// Throws if "data" is missing; the catch below swallows it before the clear,
					// so the old rows stay shown.
					JSONArray array = response.getJSONArray("data");
					// Cleared before refilling, so a reload after a decision does not duplicate
					// rows.
					mList.clear();
					if (null != array) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							Applicant applicant = new Applicant();
							// Ids are read as numbers and turned into strings; a missing id
							// becomes "0".
							applicant.coutactId = item.optInt("coutactId") + "";
							applicant.userId = item.optInt("userId") + "";
							applicant.groupId = item.optInt("groupId") + "";
							applicant.userName = item.optString("userName");
							applicant.examineStatus = item.optString("examineStatus");
							applicant.createDate = item.optString("createDate");
							applicant.remarkName = item.optString("remarkName");
							applicant.mobilePhone = item.optString("mobilePhone");
							mList.add(applicant);
						}
						// Runs once after the loop, so the list redraws once per fetch.
						mAdapterApplyList.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		applyListVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	// 同意/拒绝
	private void checkContacts(Map<String, String> params) {
		CheckContactsVolleyHttp checkContactsVolleyHttp = new CheckContactsVolleyHttp(this, mRequestQueue);
		checkContactsVolleyHttp.setCallBack(new CheckContactsVolleyHttp.CheckContactsCallBack() {
			@Override
			public void checkContactsSucess() {
				// Fetching again shows the decided row with its new status; on failure the list is
				// left as it is.
				ToastUtil.showToast(ApplyListActivity.this, R.string.success, 3000);
				getApplyList();
			}

			@Override
			public void checkContactsFaile() {
				ToastUtil.showToast(ApplyListActivity.this, R.string.faile, 3000);
			}
		});
		checkContactsVolleyHttp.addJsonObjectRequest(params);
	}
	
	// 邀请加入家庭列表配置器
	class AdapterApplyList extends BaseAdapter {

		@Override
		public int getCount() {
			return null == mList ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mList ? null : mList.get(position); 
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			// Rows are recycled: a view is inflated and tagged with a new holder only when
			// convertView is null, otherwise its tagged holder is reused.
			if (null == convertView) {
				convertView = LayoutInflater.from(ApplyListActivity.this).inflate(R.layout.item_apply_list_layout, null);
				holdView = new HoldView();
				holdView.imagev_apply_icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_apply_icon);
				holdView.tv_apply_info = (TextView) convertView.findViewById(R.id.tv_apply_info);
				holdView.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
				holdView.tv_apply_disagree = (TextView) convertView.findViewById(R.id.tv_apply_disagree);
				holdView.tv_apply_agree = (TextView) convertView.findViewById(R.id.tv_apply_agree);
				// The refuse label's colors from the layout are saved once, so a recycled row that
				// was greyed can be restored in the status "1" branch.
				holdView.disagreeColors = holdView.tv_apply_disagree.getTextColors();
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}

			// Final so the click listeners keep this row's applicant, not a position that may
			// point elsewhere after a reload.
			final Applicant item = mList.get(position);
			// A new loader for each bind, but all of them share the queue and mBitmapCache.
			ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holdView.imagev_apply_icon,
					R.drawable.list_head_custom, R.drawable.list_head_custom);
			// The URL is built from the applicant's userId; the default head drawable shows while
			// loading and on error.
			String imageUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + item.userId + "/1";
			imageLoader.get(imageUrl, listener);
			holdView.tv_apply_info.setText(item.userName);
			holdView.tv_apply_time.setText(item.createDate);
			
			// Status "1" shows both buttons, enabled; "2" and "3" turn the refuse view into a
			// disabled grey label; any other value hides both. Each branch sets visibility because
			// a recycled row may carry another status's settings.
			if ("1".equals(item.examineStatus)) {
				holdView.tv_apply_disagree.setVisibility(View.VISIBLE);
				holdView.tv_apply_disagree.setEnabled(true);
				holdView.tv_apply_disagree.setTextColor(holdView.disagreeColors);
				holdView.tv_apply_agree.setVisibility(View.VISIBLE);
				holdView.tv_apply_agree.setEnabled(true);
				holdView.tv_apply_disagree.setText(getResources().getString(R.string.refuse));               // 拒绝
				holdView.tv_apply_agree.setText(getResources().getString(R.string.agreen));                   // 同意
				holdView.tv_apply_disagree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refuse sends examineStatus "3" and agree sends "2", the same values this
						// adapter later shows as refused and agreed.
						Map<String, String> params = new HashMap<String, String>();
						params.put("coutactId", item.coutactId);
						params.put("userId", mUserId);
						params.put("groupId", mGroupId);
						params.put("examineStatus", "3");
						checkContacts(params);
					}
				});
				holdView.tv_apply_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("coutactId", item.coutactId);
						params.put("userId", mUserId);
						params.put("groupId", mGroupId);
						params.put("examineStatus", "2");
						checkContacts(params);
					}
				});
			} else if ("2".equals(item.examineStatus)) {
	            holdView.tv_apply_disagree.setVisibility(View.VISIBLE);
	            holdView.tv_apply_disagree.setEnabled(false);
	            holdView.tv_apply_disagree.setTextColor(getResources().getColor(R.color.graysh));
	            holdView.tv_apply_agree.setVisibility(View.GONE);
	            holdView.tv_apply_disagree.setText(getResources().getString(R.string.agreened)); // 已同意 (已被同意)
			} else if ("3".equals(item.examineStatus)) {
				holdView.tv_apply_disagree.setVisibility(View.VISIBLE);
	            holdView.tv_apply_disagree.setEnabled(false);
	            holdView.tv_apply_disagree.setTextColor(getResources().getColor(R.color.graysh));
	            holdView.tv_apply_agree.setVisibility(View.GONE);
	            holdView.tv_apply_disagree.setText(getResources().getString(R.string.refused));  //已拒绝 (已被拒绝)
			} else {
				holdView.tv_apply_disagree.setVisibility(View.GONE);
				holdView.tv_apply_agree.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds a row's child views so recycling skips findViewById; disagreeColors keeps the
		 * refuse label's colors from the layout.
		 */
		class HoldView {
			RoundImageViewByXfermode imagev_apply_icon;
			TextView tv_apply_info;
			TextView tv_apply_time;
			TextView tv_apply_disagree;
			TextView tv_apply_agree;
			ColorStateList disagreeColors;
		}
	}
}
