/*
 * Lists the devices bound to the logged-in user, lets the user unbind one by swiping, and opens a
 * device's detail screen on tap. Every onResume calls getDeviceList, whose success handler
 * rebuilds the adapter, swipe menu and click listeners. A successful unbind in removeBind clears
 * cached device keys and fetches the list again. An empty list triggers showAddDialog, which
 * offers either binding a device or logging out. All screens share the "preferences_key"
 * SharedPreferences file, which supplies the user id and holds the cached session and device
 * values that unbinding and logout clear.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.LogoutVolleyHttp;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.CustomDialog;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenu;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuCreator;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuItem;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDeviceSet extends BaseActivity{
	private static final String TAG = "MyDeviceSet";
	private ViewTitleBar viewtitle_Devices_set;
	private RequestQueue mRequestQueue;
	private SwipeMenuListView deviceListview;
	/**
	 * Replaced with a new list on each successful fetch rather than cleared; the adapter built in
	 * the same step holds that new list.
	 */
	private List<Device> watch_info_list = new ArrayList<Device>();
	private AdapterParentList mAdapter;

	private SharedPreferences sp;
	/**
	 * Read once in onCreate with default "0", so a user with no stored id fetches the list for
	 * "0"; removeBind and showAddDialog read the id again with default "".
	 */
	private String userId = "";
	boolean isremove = false;
	/**
	 * Kept so showAddDialog can dismiss the previous instance, since every fetch that returns an
	 * empty list calls it again.
	 */
	private DialogEditCustom mAddDeviceDialog;
	
	/**
	 * Intent extra keys and values; onCreate shows the add-success dialog only when FROMINTENT is
	 * FROMADD and DEVICE_MODEL is W7S.
	 */
	public static final String FROMINTENT = "from";
	public static final String FROMSET = "fromset";
	public static final String FROMADD = "fromadd";
	public static final String DEVICE_MODEL = "devicemodel";
	public static final String W7S = "w7s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydeviceset_layout);
		mRequestQueue = Volley.newRequestQueue(this);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		userId = sp.getString("userid", "0");
		viewtitle_Devices_set = (ViewTitleBar) findViewById(R.id.viewtitle_my_device_set);
		viewtitle_Devices_set.setCancleListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deviceListview = (SwipeMenuListView) findViewById(R.id.mydeviceset_listview);

		// equals is called on the constants, so a missing extra (null) simply fails the check
		// instead of throwing.
		if(FROMADD.equals(getIntent().getStringExtra(FROMINTENT))&&(W7S.equals(getIntent().getStringExtra(DEVICE_MODEL)))){
			showDialog();
		}
	}



	/**
	 * Runs after onCreate and whenever the screen returns to the front, for example back from
	 * AddWatchActivity, so the list reflects binds and unbinds made on other screens.
	 */
	protected void onResume() {
		super.onResume();
		getDeviceList(userId);
	}

	/**
	 * 获取设备列表
	 * 
	 * @param userId
	 **/
	public void getDeviceList(String userId) {
		// The loading dialog is dismissed in both the success and error listeners, so it never
		// outlives the request.
		final NetLoadingDialog netDialog = new NetLoadingDialog(MyDeviceSet.this);
		netDialog.show();
		// For userId "42" the request is a GET to the base URL followed by
		// "hm/user/deviceList/42".
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/deviceList/" + userId;
		Map<String, String> params = new HashMap<String, String>();
		JsonRequest<JSONObject> request = VolleyJsonUtil.createJsonObjectRequest(Method.GET, url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (netDialog != null) {
							netDialog.dismiss();
						}
						LogUtil.d(TAG, "getDeviceList.response = " + response);
						try {
							boolean success = response.getBoolean("success");
							if (success) {
								// A fresh list keeps entries from an earlier fetch from being
								// duplicated when the screen resumes.
								watch_info_list = new ArrayList<Device>();
								JSONArray array = response.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									Device device = new Device();
									// optInt yields 0 for a missing or non-numeric field, so these
									// ids become "0" rather than empty strings.
									device.userId = object.optInt("userId") + "";
									device.deviceId = object.optInt("deviceId") + "";
									device.deviceCode = object.optString("deviceCode");
									device.userName = object.optString("userName");
									device.deviceName = object.optString("deviceName");
									device.deviceModel = object.optString("deviceModel");
									device.managerUserId = object.optString("managerUserId");
									watch_info_list.add(device);
								}
								// The adapter is still set below for an empty list, so stale rows
								// from an earlier fetch are cleared behind the dialog.
								if(watch_info_list.size() == 0){
									showAddDialog();
								}
								mAdapter = new AdapterParentList(MyDeviceSet.this, watch_info_list);
								deviceListview.setAdapter(mAdapter);
								// The menu gives each row two items: index 0 is delete (red) and
								// index 1 is cancel (gray), both 90 dp wide.
								SwipeMenuCreator creator = new SwipeMenuCreator() {

									@Override
									public void create(SwipeMenu menu) {
										// 删除
										SwipeMenuItem deleteItem = new SwipeMenuItem(MyDeviceSet.this);
										deleteItem.setBackground(R.color.red);
										deleteItem.setTitle(R.string.watch_set_delete);
										deleteItem.setWidth(dp2px(90));
										deleteItem.setTitleSize(18);
										deleteItem.setTitleColor(Color.WHITE);
										menu.addMenuItem(deleteItem);
										// 取消
										SwipeMenuItem cancleItem = new SwipeMenuItem(MyDeviceSet.this);
										cancleItem.setBackground(R.color.light_gray);
										cancleItem.setTitle(R.string.cancel);
										cancleItem.setWidth(dp2px(90));
										cancleItem.setTitleSize(18);
										cancleItem.setTitleColor(Color.WHITE);
										menu.addMenuItem(cancleItem);
									}
								};
								deviceListview.setMenuCreator(creator);
								deviceListview.setOnMenuItemClickListener(new OnMenuItemClickListener() {

									@Override
									public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
										// Only index 0 (delete) acts; tapping cancel falls to
										// default and does nothing here.
										switch (index) {
										case 0:
											final CustomDialog dialog = new CustomDialog(MyDeviceSet.this, R.layout.without_input_dialog,
													R.style.Theme_dialog);
											dialog.setCustomTitle(getResources().getString(R.string.unbind_device_hint));
											dialog.setCancleListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
											dialog.setSureListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog.dismiss();
													// The position is looked up in the adapter at click
													// time, so it picks the row shown by the current
													// adapter.
													removeBind((Device) mAdapter.getItem(position));
												}
											});
											dialog.show();
											break;
										default:
											break;
										}
									}
								});

								deviceListview.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Device device = (Device) mAdapter.getItem(position);
										Intent intent = new Intent();
										// Ids are passed as strings; userId and deviceId come from
										// optInt, so a missing field arrives as "0".
										intent.putExtra("BabyDetailActivity.deviceuserid", device.userId);
										intent.putExtra("BabyDetailActivity.manegetid", device.managerUserId);
										intent.putExtra("BabyDetailActivity.deviceid", device.deviceId);
										intent.setClass(MyDeviceSet.this, BabyCareBabyDetailActivity.class);
										startActivity(intent);
									}
								});

							} else {
								// Codes 2205 and 2204 open a relogin dialog with different titles;
								// any other failure code is ignored without feedback.
								int code = response.optInt("code");
								if(2205 == code) {
									ReloginDialog mLoginDialog = new ReloginDialog(MyDeviceSet.this);
									ReloginDialog.Builder builder = mLoginDialog.new Builder(MyDeviceSet.this);
									final ReloginDialog loginDialog = builder.setTitle(R.string.relogin_token_fail).create();
									loginDialog.show();
								} else if (2204 == code){
									ReloginDialog mLoginDialog = new ReloginDialog(MyDeviceSet.this);
									ReloginDialog.Builder builder = mLoginDialog.new Builder(MyDeviceSet.this);
									final ReloginDialog loginDialog = builder.setTitle(R.string.relogin_other_login).create();
									loginDialog.show();
								}

							}
						} catch (JSONException e) {
							// A JSONException, such as a missing "success" or "data" field, is
							// only printed; the loading dialog was already dismissed above.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (netDialog != null) {
							netDialog.dismiss();
						}
						LogUtil.d(TAG, "error = " + error);
					}
				});

		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		}
	}

	/**
	 * Row adapter for the device list; positions double as item ids.
	 */
	class AdapterParentList extends BaseAdapter {
		private List<Device> mList;
		private LayoutInflater mInflater;
		private Activity mActivity;
		

		public AdapterParentList(Activity activity, List<Device> mList) {
			super();
			this.mActivity = activity;
			this.mList = mList;
			this.mInflater = LayoutInflater.from(activity);
		}

		/**
		 * @param data
		 **/
		public void setData(List<Device> data) {
			// Swaps the backing list and redraws; the activity instead builds a new adapter on
			// each fetch.
			this.mList = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, but getView still reads mList directly and so expects a
			// non-null list whenever a row is drawn.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int postion) {
			return mList != null ? mList.get(postion) : null;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View contentView, ViewGroup arg2) {
			// Inflates a new row on every call and ignores the recycled view, so each call builds
			// a fresh row.
			contentView = mInflater.inflate(R.layout.item_swipelayout, null);

			ImageView watch_image_type = (ImageView) contentView.findViewById(R.id.watch_image_type);
			TextView watch_name = (TextView) contentView.findViewById(R.id.my_watch_name);
			TextView watch_Type = (TextView) contentView.findViewById(R.id.my_watch_number);
			Device device = mList.get(postion);
			String mString = device.deviceModel;
			// Model strings equal to DEVICE_MODILE entries 0 or 1 share one image and entry 2 gets
			// another; any other model keeps the layout's default image.
			if (Device.DEVICE_MODILE[0].equals(mString) || Device.DEVICE_MODILE[1].equals(mString)) {
				watch_image_type.setImageDrawable(contentView.getResources().getDrawable(R.drawable.add_longmao));
			} else if (Device.DEVICE_MODILE[2].equals(mString)) {
				watch_image_type.setImageDrawable(contentView.getResources().getDrawable(R.drawable.add_w1));
			}
			watch_name.setText(device.userName);
			watch_Type.setText(device.deviceModel);

			return contentView;
		}

		class ViewHold {
			TextView holdTimeTextView;
			TextView holdDateTextView;
		}
	}

 
	/**
	 * 解除绑定设备
	 * 
	 * @return
	 **/
	public boolean removeBind(Device device) {
		// Re-read with default "" so that a logged-out state shows the bind hint toast instead of
		// sending a request.
		String userId = sp.getString("userid", "");
		String deviceId = device.deviceId;

		if ((TextUtils.isEmpty(userId)) || (TextUtils.isEmpty(deviceId))) {
			ToastUtil.showToast(this, getResources().getString(R.string.babycare_set_hint_bind_device),3000);
		} else {
			final NetLoadingDialog dialog = new NetLoadingDialog(this);
			dialog.show();

			// For userId "42" and deviceId "7" this sends a DELETE to the base URL followed by
			// "hm/user/device/42/7".
			String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/" + userId + "/" + deviceId;
			Map<String, String> params = new HashMap<String, String>();
			JsonRequest<JSONObject> request = VolleyJsonUtil.createJsonObjectRequest(Method.DELETE, url, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							LogUtil.d(TAG, "removeBind = " + response.toString());
							if (dialog != null) {
								dialog.dismiss();
							}
							try {
								// getInt throws when "code" is absent, which sends even a
								// successful reply to the catch block and its binding-failed
								// toast.
								int code = response.getInt("code");
								boolean success = response.optBoolean("success");
								if (success) {
									// Six cached device keys are reset to empty strings, each in
									// its own commit, before the list is fetched again.
									sp.edit().putString("device_userId", "").commit();
									sp.edit().putString("last_device_id", "").commit();
									sp.edit().putString("last_device_user_name", "").commit();
									sp.edit().putString("userInfo_mangere_user_id", "").commit();
									sp.edit().putString("device_sim", "").commit();
									sp.edit().putString("UserInfo.device_info_id", "").commit();
									String userId = sp.getString("userid", "");
									ToastUtil.showToast( MyDeviceSet.this, getResources().getString(R.string.watch_set_delete), 3000);
									if (!TextUtils.isEmpty(userId)) {
										// The refetch may return an empty list, which then opens
										// the add-device dialog.
										getDeviceList(userId);
									}
								}  else {
									if(2205 == code) {
										ReloginDialog mLoginDialog = new ReloginDialog(MyDeviceSet.this);
										ReloginDialog.Builder builder = mLoginDialog.new Builder(MyDeviceSet.this);
										final ReloginDialog loginDialog = builder.setTitle(R.string.relogin_token_fail).create();
										loginDialog.show();
									} else if (2204 == code){
										ReloginDialog mLoginDialog = new ReloginDialog(MyDeviceSet.this);
										ReloginDialog.Builder builder = mLoginDialog.new Builder(MyDeviceSet.this);
										final ReloginDialog loginDialog = builder.setTitle(R.string.relogin_other_login).create();
										loginDialog.show();
									} else if(code == 23331){
										ToastUtil.showToast(MyDeviceSet.this,R.string.babycare_set_binding_device,3000);
									} else if(code == 23332){
										ToastUtil.showToast(MyDeviceSet.this,R.string.myset_devicedetail_isnotmanger,3000);
									}
								} 
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showToast( MyDeviceSet.this,
										getResources().getString(R.string.babycare_set_binding_device),3000);
		
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network or server error shows the generic update-failed toast
							// after the loading dialog is dismissed.
							dialog.dismiss();
							ToastUtil.showToast( MyDeviceSet.this,getResources().getString(R.string.myset_updateinfo_fale),3000);
						}
					});
			if (mRequestQueue != null) {
				mRequestQueue.add(request);
			}
		}
		// Returns at once with the isremove value while the request is still pending; the outcome
		// reaches the user only through the toasts and the list refresh.
		return isremove;
	}

	private int dp2px(int dp) {
		// Converts using the screen density, for example 90 dp at density 2.0 gives 180 px; the
		// cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * Full-screen notice after adding a device; tapping its image closes it, and setCancelable
	 * lets the back key close it too.
	 */
	private void showDialog() {
		final Dialog loadingDialog;
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_add_sucess, null);// 得到加载view
		ImageView imagev_add_know = (ImageView) v.findViewById(R.id.imagev_add_know);
		loadingDialog = new Dialog(this, R.style.style_dialog_full_screen);
		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		imagev_add_know.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadingDialog != null) { 
					loadingDialog.dismiss();
				}
			}
		});
		loadingDialog.show();
	}
	
	/**
	 * Closes any earlier instance first so repeated empty fetches leave a single dialog on screen.
	 */
	public void showAddDialog(){
		 if (mAddDeviceDialog != null) {
			 mAddDeviceDialog.dismiss();
		} 
		
		 mAddDeviceDialog = new DialogEditCustom(this).new Builder(this,false)
		            .setMessage(getResources().getString(R.string.no_device)+"，"
		            		+getResources().getString(R.string.goto_bind_now)+"？")
		            .setPositiveButton(R.string.exit, new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	String userid = sp.getString("userid", "");
							// With no stored id the logout URL ends in "hm/user/outLogin/" with
							// nothing after it.
							String url = Constats.RENTAVIA_HTTP_URL + "hm/user/outLogin/" + userid;
							Map<String, String> params = new HashMap<String, String>();
							logout(url, params);
		                }
		            }).setNegativeButton(R.string.sure, new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	if (mAddDeviceDialog != null) {
		                		mAddDeviceDialog.dismiss();
		        			}
		                	Intent add_intent = new Intent();
		    				add_intent.setClass(MyDeviceSet.this, AddWatchActivity.class);
		    				startActivity(add_intent);
		                }
		            }).create();
		 mAddDeviceDialog.show();
	}
	

	/**
	 * 退出登录
	 **/
	public void logout(String url, Map<String, String> params) {
		// The logout request is only queued; the stored session is cleared at once without waiting
		// for the reply.
		LogoutVolleyHttp http = new LogoutVolleyHttp(this, mRequestQueue);
		http.addJsonObjectRequest(url, params);
		// Putting a null string removes that key from SharedPreferences, so the next read of
		// "userid" returns the caller's default.
		sp.edit().putBoolean("logining", false).commit();
		sp.edit().putString("account_name", null).commit();
		sp.edit().putString("userid", null).commit();
		sp.edit().putString("last_device_id", null).commit();
		sp.edit().putString("device_sim", null).commit();
		sp.edit().putString("UserInfo.device_info_id", null).commit();
		sp.edit().putString("userinfo_phone", null).commit();
		sp.edit().putString("token", null).commit();
		// After the application's exit call, StartActivity is started with FLAG_ACTIVITY_CLEAR_TOP
		// and this screen finishes.
		MyApplication.getApp().exit();
		Intent intent = new Intent();
		intent.setClass(MyApplication.getContext(), StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
