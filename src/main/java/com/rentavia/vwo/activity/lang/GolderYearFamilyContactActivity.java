/*
 * Shows the family contacts of the current device group in a swipeable list. The group manager can
 * add, delete and sync contacts, and a non-manager can leave the group. onCreate reads the user,
 * manager and device ids from shared preferences, and onResume then fetches the list through
 * getContactsList. Its callback feeds parseCantactList, which sorts members by SOS key, takes the
 * group id from the first member, and asks the server to assign the first or second SOS key when
 * no member holds it. Successful delete and SOS-change requests reload the list from the server.
 * An empty response instead opens a dialog that offers to bind a device or log out.
 */
package com.rentavia.vwo.activity.lang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.ApplyListActivity;
import com.rentavia.vwo.activity.BabyCareEditContactsActivity;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.ContactsInfoActivity;
import com.rentavia.vwo.activity.LoginActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.ContactsListVolleyHttp;
import com.rentavia.vwo.http.ContactsListVolleyHttp.ContactsListCallBack;
import com.rentavia.vwo.http.DeleteContactsVolleyHttp;
import com.rentavia.vwo.http.DeleteContactsVolleyHttp.DeleteContactsCallBack;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp.InstructionCallback;
import com.rentavia.vwo.http.LogoutVolleyHttp;
import com.rentavia.vwo.http.SosChangeVolleyHttp;
import com.rentavia.vwo.http.SosChangeVolleyHttp.OnChangeCallBack;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenu;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuCreator;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuItem;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the manager's add button and the guide overlay share the
 * onClick switch below. The other clickable views get their own anonymous listeners.
 */
public class GolderYearFamilyContactActivity extends BaseActivity implements OnClickListener{


	/**
	 * These are the same strings ("0", "1", "2") that parseCantactList, sortFamilyList and the
	 * adapter compare sosSign against as literals.
	 */
	public static final String CONTACTS_COMMON = "0"; //普通联系人
	public static final String CONTACTS_DAD = "1"; //爸爸
	public static final String CONTACTS_MOM = "2"; //妈妈
	
	private ViewTitleBar viewtitle_set_contacts; //标题
	private ImageView contact_guide_voice_w8; // guide
	private SwipeMenuListView listv_set_contacts; //listview
	private AdapterParentList mAdapter;
	/**
	 * Replaced by a new list on every successful parse, and a new adapter is built around it. Menu
	 * and item clicks index into this field by list position.
	 */
	private List<FamilyMember> memberList = new ArrayList<FamilyMember>(); //通讯录数据数组
	private ImageView imagev_horlistview_baby_icon_left;
	private ImageView imagev_horlistview_baby_icon_right;
	private Button bt_add_contacts; //添加联系人 / 退出家庭
	private ImageView imagev_apply_list;  //申请列表图标
	private ImageView imagev_update_contacts; //刷新通讯录
	/**
	 * Created on the main thread, so the delayed runnable that re-enables syncing runs there too.
	 */
	private Handler handler = new Handler();

	private BitmapCache mBitmapCache;
	private RequestQueue mRequestQueue;
	private RelativeLayout rl_apply_list;
	private Animation operatingAnim;

	private SharedPreferences sp;

	private static final String TAG="BabyCareSetContactsActivity";
	/**
	 * Stays unset until parseCantactList reads it from the first sorted member. The add button and
	 * the apply-list click refuse to proceed while it is empty.
	 */
	private String gourpId; //设备组Id
	private String deviceId;
	private DialogEditCustom mAddDeviceDialog;
	private Activity mActivity;
	/**
	 * Set when a non-manager presses the exit button, so that mDeleteCallback treats the next
	 * successful delete as leaving the group rather than removing someone else.
	 */
	private boolean isExitSelf = false; //是否是退出本群

	private String device_manager_id;
	private String userId;
	private String device_model;

	private final static int REQUEST_CODE = 1;

	private boolean canSynchronousContact = true; //能否同步通讯录, 10秒钟内只能同步一次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_baby_care_set_contacts_w8_layout);
		mActivity = this;
		// deviceId, userId and device_manager_id are read once here and kept for the activity's
		// lifetime. The sync button, onClick, updateConstacts and logout read their keys again
		// from sp when they run.
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		deviceId = sp.getString("last_device_id", "");
		userId = sp.getString("userid", "");
		device_manager_id = sp.getString("userInfo_mangere_user_id", "");
		device_model = sp.getString("device_model", "");

		// One queue per activity, shared by every HTTP helper and image loader below. onDestroy
		// stops it.
		mRequestQueue = Volley.newRequestQueue(this);
		mBitmapCache = new BitmapCache();
		
		init();
	}
	
	/**
	 * Wires up every view. The role check near the end decides, once, whether the bottom button
	 * adds contacts or leaves the family.
	 */
	private void init() {
		contact_guide_voice_w8 = (ImageView) findViewById(R.id.contact_guide_voice_w8);
		contact_guide_voice_w8.setOnClickListener(this);
		
		viewtitle_set_contacts = (ViewTitleBar) findViewById(R.id.viewtitle_set_contacts);
		viewtitle_set_contacts.setCancleListen(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		viewtitle_set_contacts.setTitle(getString(R.string.voice_contact));
		viewtitle_set_contacts.setSureText(getString(R.string.update));
		viewtitle_set_contacts.setSureListen(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 仅管理员可同步通讯录
				String mangerid = sp.getString("userInfo_mangere_user_id", "");
				// Only a stored manager id that matches RentaviaCommonConstants.USER_ID may sync; an
				// empty id is refused.
				if(TextUtils.isEmpty(mangerid) || !mangerid.equals(RentaviaCommonConstants.USER_ID)){
					ToastUtil.showToast(GolderYearFamilyContactActivity.this, R.string.no_manager, 3000);	
					return;
				}
				
				//刷新
				if (canSynchronousContact) {
					updateConstacts();
					canSynchronousContact = false;
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							canSynchronousContact = true;
						}
					}, 10000);
				}
			}
		});
		
		listv_set_contacts = (SwipeMenuListView) findViewById(R.id.listv_set_contacts);
		memberList = new ArrayList<FamilyMember>();
		mAdapter = new AdapterParentList(this, memberList);
		listv_set_contacts.setAdapter(mAdapter);
		// The order in which items are added sets their menu index. Delete is added first and
		// becomes index 0; cancel is added second and becomes index 1. onMenuItemClick switches on
		// these indexes.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(GolderYearFamilyContactActivity.this);
				// set item background
				deleteItem.setBackground(R.color.red);
				// set item title
				deleteItem.setTitle(R.string.watch_set_delete);
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);

				// create "cancle" item
				SwipeMenuItem cancleItem = new SwipeMenuItem(GolderYearFamilyContactActivity.this);
				// set item background
				cancleItem.setBackground(R.color.light_gray);
				// set item title
				cancleItem.setTitle(R.string.cancel);
				// set item width
				cancleItem.setWidth(dp2px(90));
				cancleItem.setTitleSize(18);
				cancleItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(cancleItem);

			
			}

			

		};
		// set creator
		listv_set_contacts.setMenuCreator(creator);
		// listener item click event
		listv_set_contacts.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				
				// Index 0 is the delete item and index 1 is the cancel item, matching the order in
				// which the creator added them.
				switch (index) {
				case 0: // 删除
					// Only a stored user id equal to the manager id may delete. The URL path
					// carries the caller's id, the group id and the swiped member's id. Position
					// indexes memberList, which is the list the current adapter shows.
					if(!TextUtils.isEmpty(userId) && userId.equals(device_manager_id)){
						String url = Constats.RENTAVIA_HTTP_URL+"hm/user/cwatch/contactList/" + userId+"/" + gourpId+"/" + memberList.get(position).userId;
						Map<String,String> params = new HashMap<String, String>();
						deleteContacts(url, params);
					}else{
						ToastUtil.showToast(mActivity, R.string.no_manager, 3000);
						return;
					}
					break;
				case 1: // 取消
					ToastUtil.showToast(GolderYearFamilyContactActivity.this, R.string.cancel, 3000);
					break;
				}
			}
		});
		
		listv_set_contacts.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long id) {
				Intent info_intent = new Intent();
				info_intent.setClass(mActivity, ContactsInfoActivity.class);
				// The cast needs FamilyMember to implement Serializable; otherwise it throws
				// ClassCastException.
				info_intent.putExtra("member", (Serializable)memberList.get(postion));
				startActivity(info_intent);
			}
				
		});


		
    	 // 加载动画
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.update_time_rotate_anime);
		// The linear interpolator keeps the rotation at a constant speed. updateConstacts and its
		// callback use this animation only when both it and imagev_update_contacts are non-null.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		imagev_horlistview_baby_icon_left = (ImageView) findViewById(R.id.imagev_horlistview_baby_icon_left);
		imagev_horlistview_baby_icon_left.setOnClickListener(this);
		
		imagev_horlistview_baby_icon_right = (ImageView) findViewById(R.id.imagev_horlistview_baby_icon_right);
		imagev_horlistview_baby_icon_right.setOnClickListener(this);

		imagev_apply_list = (ImageView)findViewById(R.id.imagev_apply_list);
		


		//非管理员
		
		if(TextUtils.isEmpty(userId) || !userId.equals(device_manager_id)){
			// 非管理员不显示申请列表
			rl_apply_list = (RelativeLayout)findViewById(R.id.rl_apply_list);
			rl_apply_list.setVisibility(View.GONE);
			
			bt_add_contacts = (Button) findViewById(R.id.bt_add_contacts);//退出按钮
			bt_add_contacts.setText(R.string.exit_family);
			// The button is sized to 70% of the screen width. For example, a 1080 px wide screen
			// gives (int) 756.0 = 756 px.
			bt_add_contacts.getLayoutParams().width = (int) (AndroidUtil.getScreenWidth(this) * 0.7);
			bt_add_contacts.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The last path segment is the caller's own id, so this delete request removes
					// the caller from the group.
					String url = Constats.RENTAVIA_HTTP_URL+"hm/user/cwatch/contactList/" + userId+"/" + gourpId+"/" + userId;
					Map<String,String> params = new HashMap<String, String>();
					deleteContacts(url, params);
					
					// The flag has to be true before mDeleteCallback runs, so that the success
					// path exits the app instead of reloading the list.
					isExitSelf = true;
				}
			});
		}else{
			// 添加联系人
			
			bt_add_contacts = (Button) findViewById(R.id.bt_add_contacts);
			bt_add_contacts.getLayoutParams().width = (int) (AndroidUtil.getScreenWidth(this) * 0.7);
			bt_add_contacts.setOnClickListener(this);
			
			rl_apply_list = (RelativeLayout)findViewById(R.id.rl_apply_list);
			rl_apply_list.setVisibility(View.VISIBLE);
			rl_apply_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The group id comes only from a parsed, non-empty contact list. Before that,
					// the apply list cannot be opened.
					if(TextUtils.isEmpty(gourpId)){
						ToastUtil.showToast(mActivity, R.string.get_data_faile, 3000);
						return;
					}
					
					// Removing NOTICE_APPLY resets the badge, because onResume shows the red icon
					// only while that key exists.
					sp.edit().remove("NOTICE_APPLY").apply();
					
					Intent list_intent = new Intent();
					list_intent.setClass(GolderYearFamilyContactActivity.this, ApplyListActivity.class);
					list_intent.putExtra("groupid", gourpId);
					startActivity(list_intent);
				}
			});
		}
		
		
	}
	
	/**
	 * After an SOS key change succeeds, the list is fetched again. The re-parse can trigger
	 * another automatic assignment if a key is still unheld.
	 */
	private OnChangeCallBack mChangeCallback = new OnChangeCallBack() {
		
		@Override
		public void changeSuccess(JSONObject response) {
			getContactsList(deviceId);
		}
		
	};
	
	private DeleteContactsCallBack mDeleteCallback = new DeleteContactsCallBack() {
		
		@Override
		public void deleteSuccess(JSONObject response) {
			
			// 判断是删除自己还是删除其他人
			if(isExitSelf){
				MyApplication.getApp().exit();
				Intent intent = new Intent();
				intent.setClass(GolderYearFamilyContactActivity.this, MainTabActivity.class);
				startActivity(intent);
				finish();
				RentaviaCommonConstants.clearDeviceInfo();
				
			}else{
				
				getContactsList(deviceId);
				
				// 弹出成功
				ToastUtil.showToast(mActivity, R.string.success, 3000);
			}
		}
	};
	
	private void changeSos(Map<String,String> params){
		// Each call creates a new helper on the shared queue, so several SOS changes can be in
		// flight at once. All of them report to mChangeCallback.
		SosChangeVolleyHttp sosChangeVolleyHttp = new SosChangeVolleyHttp(mActivity, mRequestQueue);
		 sosChangeVolleyHttp.setCallBack(mChangeCallback);
		 sosChangeVolleyHttp.addJsonObjectRequest(params);
	}

	private void deleteContacts(String url,Map<String,String> params){
		// Each delete uses a fresh helper on the shared queue. Its result goes to mDeleteCallback,
		// which reads isExitSelf to choose between the exit and reload paths.
		DeleteContactsVolleyHttp mDeleteContactsVolleyHttp = new DeleteContactsVolleyHttp(mActivity, mRequestQueue);
		mDeleteContactsVolleyHttp.setCallback(mDeleteCallback);
		mDeleteContactsVolleyHttp.addJsonObjectRequest(url, params);
	}

	@Override
	protected void onResume() {
		super.onResume();

		
		// The guide overlay shows on every resume until the user taps it, which stores the flag in
		// onClick. The guide image is chosen by the device language.
		if(!sp.getBoolean("isfirstGolderYearFamilyContactActivity", false)){
			if(AndroidUtil.isZh(GolderYearFamilyContactActivity.this)){
				contact_guide_voice_w8.setBackgroundResource(R.drawable.guide_2);
			}else{
				contact_guide_voice_w8.setBackgroundResource(R.drawable.e_guide_2);
			}
			contact_guide_voice_w8.setScaleType(ScaleType.FIT_XY);
			contact_guide_voice_w8.setVisibility(View.VISIBLE);
		}
		

		//申请图标变更
		if(imagev_apply_list != null){
			// The red apply icon shows while the NOTICE_APPLY key exists in preferences. Opening
			// the apply list removes the key.
			if(sp.contains("NOTICE_APPLY")){
				imagev_apply_list.setBackgroundResource(R.drawable.red_apply);
			}else{
				imagev_apply_list.setBackgroundResource(R.drawable.apply);
			}
		}



		// The list reloads on every resume, so returning from the add screen, the apply list or
		// the contact details shows fresh data. With no stored device id, nothing loads and no add
		// dialog appears.
		if (!TextUtils.isEmpty(deviceId)) {
			getContactsList(deviceId);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add screen's result is not read here. The onResume that follows the return already
		// reloads the list.
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onDestroy() {
		if (mRequestQueue != null) {
			// Stopping the queue halts its dispatchers, so queued requests are not processed after
			// the activity is destroyed.
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// These values are read fresh from preferences on each click instead of using the fields
		// set in onCreate.
		String mangerid = sp.getString("userInfo_mangere_user_id", "");
		 String userid = sp.getString("userid", "");
		
		switch (view.getId()) {
		case R.id.bt_add_contacts:
			
			// This checks only that the values are non-empty, not that they are equal. Only the
			// manager's button is routed here, because the non-manager's button has its own
			// listener.
			if(TextUtils.isEmpty(userid) || TextUtils.isEmpty(mangerid) || TextUtils.isEmpty(gourpId)){
				ToastUtil.showToast(this, R.string.no_manager, 3000);
				return;
			}
			
			Intent add_intent = new Intent();
			add_intent.setClass(this, BabyCareEditContactsActivity.class);
			add_intent.putExtra("INTENT_GROUIPID", gourpId);
			startActivityForResult(add_intent, REQUEST_CODE);
			break;
		case R.id.contact_guide_voice_w8:
			// commit writes synchronously, so the overlay stays hidden on the next resume even if
			// the process is killed right after.
			sp.edit().putBoolean("isfirstGolderYearFamilyContactActivity", true).commit();
			contact_guide_voice_w8.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}


	
	/**
	 * 获取通讯录列表信息
	 */
	public void getContactsList(String deviceId){

		// The device id is the last path segment. The callback passes the response's "data" array
		// to parseCantactList; optJSONArray returns null when that key is missing or not an array.
		String url = Constats.RENTAVIA_HTTP_URL+"hm/user/cwatch/contactList/" + deviceId;
		LogUtil.d(TAG, "deviceId = " + deviceId);
		Map<String,String> params = new HashMap<String, String>();
		ContactsListVolleyHttp mListVolleyHttp = new ContactsListVolleyHttp(mActivity, mRequestQueue);
		mListVolleyHttp.setCallback(new ContactsListCallBack() {
			
			@Override
			public void getContactsCallback(JSONObject response) {
				LogUtil.d(TAG, "response = " + response);
				JSONArray array = response.optJSONArray("data");
				parseCantactList(array);
				
			}
		});
		mListVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	private void parseCantactList(JSONArray array) {
		// A null or empty array opens the bind-device dialog instead of touching the list.
		if(array != null && array.length() > 0){
			try {
				// If anything below throws, the catch only prints the stack trace. The adapter
				// then keeps showing the list it was built with, because it is replaced only at
				// the end of the try block.
				memberList = new ArrayList<FamilyMember>();
				LogUtil.d(TAG, "parseCantactList = " + array);
				Gson gson = new Gson();
				boolean hasMom = false;
				boolean hasDad = false;
				for(int i = 0; i < array.length(); i ++){
					JSONObject item = array.getJSONObject(i);
					// Each element is mapped to FamilyMember through its JSON text. The scan also
					// records whether any member already holds key "1" or key "2".
					FamilyMember familyMember = gson.fromJson(item.toString(), FamilyMember.class);
					memberList.add(familyMember); 
					
					if("1".equals(familyMember.sosSign)){
						hasDad = true;
					}
					if("2".equals(familyMember.sosSign)){
						hasMom = true;
					}
				}
				
				// sortFamilyList reorders the same ArrayList in place and returns it, so the cast
				// holds. For example, keys [null, "2", "1"] become ["1", "2", null].
				memberList = (ArrayList<FamilyMember>) sortFamilyList(memberList);
				
				// The list is non-empty here because the array length was checked above.
				gourpId = memberList.get(0).groupId;
				LogUtil.d(TAG, "gourpId = " + gourpId);
				
				// Missing keys are assigned by position after sorting. For example, with three
				// members and no keys, key "1" goes to the member at index 0 and key "2" to the
				// member at index 1. Each successful change then reloads the list.
				if (memberList != null
						&& memberList.size() >= 1
						) {
					if (!hasDad) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("groupId", gourpId);
						params.put("userId", userId);
						params.put("sosUserId", memberList.get(0).userId);
						params.put("sosSign", "1");
						changeSos(params);
					}
				}
				
				if (memberList != null
						&& memberList.size() >= 2
						) {
					if (!hasMom) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("groupId", gourpId);
						params.put("userId", userId);
						params.put("sosUserId", memberList.get(1).userId);
						params.put("sosSign", "2");
						changeSos(params);
					}
				}
				
				// A new adapter is set instead of notifying the old one, because memberList now
				// refers to a different list object.
				mAdapter = new AdapterParentList(this, memberList);
				listv_set_contacts.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			
			//展示添加设备的dialog
			showAddDialog();
		}
	}
	
	
	/**
	 * 刷新通讯录
	 */
	public void updateConstacts() {

		// The device id is read fresh, so an empty stored id skips both the animation and the
		// request.
		String deviceId = sp.getString("last_device_id", "");
		if (!TextUtils.isEmpty(deviceId)) {

			if (imagev_update_contacts != null && operatingAnim != null) {
				if (operatingAnim.hasStarted()) {
					imagev_update_contacts.clearAnimation();
				}
				imagev_update_contacts.startAnimation(operatingAnim);
			}

			// The sync is sent as a POST with the group id and device id in the path and an empty
			// parameter map.
			String url = Constats.RENTAVIA_HTTP_URL+"hm/group/sync/contacts/" + gourpId + "/"  + deviceId;
			Map<String,String> params = new HashMap<String, String>();
			InstructionVolleyHttp mInstructionVolleyHttp = new InstructionVolleyHttp(mActivity, mRequestQueue,false);
			mInstructionVolleyHttp.setCallback(new InstructionCallback() {
				
				@Override
				public void successCallback(int code) {
					ToastUtil.showToast(GolderYearFamilyContactActivity.this, R.string.success, 3000);
				}
				
				@Override
				public void responseCallback() {
					// responseCallback stops the rotation, while successCallback and faileCallbakc
					// each show a result toast.
					if (imagev_update_contacts != null && operatingAnim != null) {
						if (operatingAnim.hasStarted()) {
							imagev_update_contacts.clearAnimation();
						}
					}
				}
				
				@Override
				public void faileCallbakc(int code) {
					ToastUtil.showToast(GolderYearFamilyContactActivity.this, R.string.faile, 3000);
				}
			});
			mInstructionVolleyHttp.addJsonObjectRequest(Method.POST, url, params);
		}
	}
	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels with the display density, truncating the
		// result. For example, 90 dp at density 3.0 gives 270 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * 适配器
	 */
	class AdapterParentList extends BaseAdapter {

		/**
		 * Holds whatever list it was constructed with. parseCantactList replaces the whole adapter
		 * to show new data.
		 */
		private Activity mActivity;
		private List<FamilyMember> mContactsList;

		public AdapterParentList(Activity activity,
				List<FamilyMember> scheduleList) {
			this.mActivity = activity;
			this.mContactsList = scheduleList;
		}

		@Override
		public int getCount() {
			if(mContactsList != null){
				LogUtil.d(TAG, "mContactsList.size(); = " + mContactsList.size());
			}
			
			// A null list reports zero rows.
			return mContactsList != null ? mContactsList.size() : 0;
		}

		@Override
		public Object getItem(int postion) {
			return mContactsList != null ? mContactsList.get(postion) : null;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

        @SuppressLint("ViewHolder")
		@Override
		public View getView(int postion, View contentView, ViewGroup group) {
        	// contentView is ignored, and a row view is inflated and filled on every call.
        	final FamilyMember item = mContactsList.get(postion);
			View view = View.inflate(mActivity, R.layout.view_set_contacts_item, null);
			TextView tv_contacts_name = (TextView) view.findViewById(R.id.tv_contacts_name);//名字
			RoundImageViewByXfermode imagev_contacts_icon = (RoundImageViewByXfermode) view.findViewById(R.id.imagev_contacts_icon);//头像
			TextView tv_contacts_sos = (TextView) view.findViewById(R.id.tv_contacts_sos);//SOS
			TextView tv_contacts_phone = (TextView) view.findViewById(R.id.tv_contacts_phone);//电话
			//设置信息
			
			
			if("0".equals(item.role)){
				if(TextUtils.isEmpty(item.remarkName)){
					tv_contacts_name.setText(item.userName);
				}else{
					tv_contacts_name.setText(item.remarkName);
				}
			}else if("1".equals(item.role)){
				if(TextUtils.isEmpty(item.remarkName)){
					tv_contacts_name.setText(getResources().getString(R.string.manager));
				}else{
					tv_contacts_name.setText(item.remarkName + " ( " + getResources().getString(R.string.manager) + " )");
				}
			}
			
	        // Key "1" shows the dad-key text, except for device models matching DEVICE_MODILE[2]
	        // or [3], which show "SOS". Tapping the badge opens the reassignment dialog only when
	        // there are at least two contacts.
	        if("1".equals(item.sosSign)){
	        	tv_contacts_sos.setVisibility(View.VISIBLE);
	        	tv_contacts_sos.setText(R.string.dad_key);
	        	if(Device.DEVICE_MODILE[2].equals(device_model) 
	        			|| Device.DEVICE_MODILE[3].equals(device_model)){
		        	tv_contacts_sos.setText("SOS");
		        }
	        	tv_contacts_sos.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// show dialog
						if(mContactsList != null && mContactsList.size() > 1){
							showSOSDialog(mContactsList, item.userId,"1");
						}
					}
				});
	        	
	        }else if("2".equals(item.sosSign)){
	        	tv_contacts_sos.setVisibility(View.VISIBLE);
	        	tv_contacts_sos.setText(R.string.mom_key);
	        	if(Device.DEVICE_MODILE[2].equals(device_model) 
	        			|| Device.DEVICE_MODILE[3].equals(device_model)){
		        	tv_contacts_sos.setText("SOS");
		        }
	        	tv_contacts_sos.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(mContactsList != null && mContactsList.size() > 1){
							showSOSDialog(mContactsList, item.userId,"2");
						}
					}
				});
	        }else{
	        	tv_contacts_sos.setVisibility(View.INVISIBLE);
	        }
	        // The placeholder and error drawable depend on userType. Every branch requests the
	        // same face image URL built from userId, through a new ImageLoader that shares
	        // mBitmapCache.
	        if(FamilyMember.DAD.equals(item.userType)){
	        	ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imagev_contacts_icon, R.drawable.dad,  R.drawable.dad);
		        String imageUrl = Constats.RENTAVIA_HTTP_URL+"hm/user/faceimg/" + item.userId + "/1";
		        imageLoader.get(imageUrl, listener);
	        }else if(FamilyMember.MUM.equals(item.userType)){
	        	ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imagev_contacts_icon, R.drawable.mum,  R.drawable.mum);
		        String imageUrl = Constats.RENTAVIA_HTTP_URL+"hm/user/faceimg/" + item.userId + "/1";
		        imageLoader.get(imageUrl, listener);
	        }else if(FamilyMember.BROTHER.equals(item.userType)){
	        	ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imagev_contacts_icon, R.drawable.brather,  R.drawable.brather);
		        String imageUrl = Constats.RENTAVIA_HTTP_URL+"hm/user/faceimg/" + item.userId + "/1";
		        imageLoader.get(imageUrl, listener);
	        }else if(FamilyMember.SISTER.equals(item.userType)){
	        	ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imagev_contacts_icon, R.drawable.sister,  R.drawable.sister);
		        String imageUrl = Constats.RENTAVIA_HTTP_URL+"hm/user/faceimg/" + item.userId + "/1";
		        imageLoader.get(imageUrl, listener);
	        }else if(FamilyMember.GRANDPA.equals(item.userType)){
	        	ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imagev_contacts_icon, R.drawable.grandpa,  R.drawable.grandpa);
		        String imageUrl = Constats.RENTAVIA_HTTP_URL+"hm/user/faceimg/" + item.userId + "/1";
		        imageLoader.get(imageUrl, listener);
	        }else if(FamilyMember.GRANDMA.equals(item.userType)){
	        	ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imagev_contacts_icon, R.drawable.grandma,  R.drawable.grandma);
		        String imageUrl = Constats.RENTAVIA_HTTP_URL+"hm/user/faceimg/" + item.userId + "/1";
		        imageLoader.get(imageUrl, listener);
	        }else{
	        	ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imagev_contacts_icon, R.drawable.list_head_custom,  R.drawable.list_head_custom);
		        String imageUrl = Constats.RENTAVIA_HTTP_URL+"hm/user/faceimg/" + item.userId + "/1";
		        imageLoader.get(imageUrl, listener);
	        }
	        // The phone text is set for every row, whatever the member's role or key.
	        tv_contacts_phone.setText(item.mobilePhone);//设置电话
			return view;
		}

		class ViewHold {
			RoundImageViewByXfermode holdImageView;
			TextView holdTextView;
			TextView sosTextView;
			TextView tv_contacts_phone;
		}
	}
	
	  /**
	   * Reuses row views through a ViewHolder stored in the view's tag. The row at selectNum is
	   * drawn at the big icon size; every other row is drawn small and in grayscale.
	   */
	  public class GalleryAdapter extends BaseAdapter {
		  
		    public List<String> mList = null;
		    public Context mContext = null;
		    
		    public GalleryAdapter(Context ctx,List<String> list) {
		    	mList = list;
		        mContext = ctx;
		    }


		    @Override
		    public int getCount() {
		    	return mList==null?0:mList.size();
		    }

		    @Override
		    public Object getItem(int position) {
		    	return mList==null?null:mList.get(position);
		    }

		    @Override
		    public long getItemId(int position) {
		        return position;
		    }
		    
		    /**
		     * Swaps in a new URL list and notifies observers so that attached list views redraw.
		     */
		    public void setData(List<String> list) {
		    	mList = list;
		    	notifyDataSetChanged();
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
		        if (convertView == null) {
		        	 holder = new ViewHolder();
		            convertView = View.inflate(mContext, R.layout.gallery_item_image_view, null);
		            holder.image = (RoundImageViewByXfermode) convertView.findViewById(R.id.image_gallery_icon);
		            holder.imageRel = (RelativeLayout) convertView.findViewById(R.id.rl_gallery_baby_icon);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        ImageLoader imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
		        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image, R.drawable.list_head_sb,  R.drawable.list_head_sb);
		        // Each list entry is used directly as an image URL and loaded through a new
		        // ImageLoader on the shared cache.
		        imageLoader.get(mList.get(position), listener);
		        if(selectNum == position){ //选中
		        	holder.imageRel.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.size_gallery_big_icon);
		        	holder.imageRel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_gallery_big_icon);
		        }else{ //未选中
		        	holder.imageRel.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.size_gallery_small_icon);
		        	holder.imageRel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_gallery_small_icon);
		        	
		        	//处理图片
		        	Drawable mDrawable = holder.image.getDrawable();
		        	// mutate gives this drawable its own state, so the gray filter does not spread
		        	// to other drawables loaded from the same resource. A saturation of 0 removes
		        	// all color.
		        	mDrawable.mutate();
                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(0); //饱和度0，灰色
                    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
                    mDrawable.setColorFilter(cf);
                    holder.image.setImageDrawable(mDrawable);
		        }
		        return convertView;
		    }

		}
	  
	  class ViewHolder {
		    RoundImageViewByXfermode image;
		    RelativeLayout imageRel;
		}
	
	/**
	 * The GalleryAdapter position drawn at the big size. It defaults to the first position.
	 */
	public int selectNum = 0;
	
	
	//选择SOS联系人对话框
	private void showSOSDialog(final List<FamilyMember> list,
			final String pastUserId, final String sossign) {
		
		// The candidates are the members whose sosSign differs from the key being reassigned, so
		// the current holder is left out. For example, with key "1" held by A in [A, B, C], the
		// candidates are [B, C]. A list of one member or an empty key leaves the dialog list
		// empty.
		final List<FamilyMember> temp_list = new ArrayList<FamilyMember>();
		
		if(list.size() > 1 && !TextUtils.isEmpty(sossign)){
			for(FamilyMember temp_familyMember : list){
				if(!sossign.equals(temp_familyMember.sosSign))
					temp_list.add(temp_familyMember);
			}
		}
			
		View contentview = getLayoutInflater().inflate(R.layout.dialog_sos_choose, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(contentview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		ListView temp_ListView = (ListView)contentview.findViewById(R.id.listv_sos_contacts);
		temp_ListView.setAdapter(new BaseAdapter() {
			
			@SuppressLint("ViewHolder")
			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				FamilyMember temp_member = temp_list.get(position);
				View view = LayoutInflater.from(GolderYearFamilyContactActivity.this).inflate(R.layout.item_textview, null);
				TextView tv_item = (TextView)view.findViewById(R.id.tv_item);
				
				if("1".equals(temp_member.role)){
					if(TextUtils.isEmpty(temp_member.remarkName)){
						tv_item.setText(getResources().getString(R.string.manager));
					}else{
						tv_item.setText(temp_member.remarkName + " ( " + getResources().getString(R.string.manager) + " )");
					}
				}else if(TextUtils.isEmpty(temp_member.remarkName)){
					tv_item.setText(temp_member.userName);
				}else{
					tv_item.setText(temp_member.remarkName);
				}
				return view;
			}
			
			@Override
			public long getItemId(int postiosn) {
				return postiosn;
			}
			
			@Override
			public Object getItem(int postion) {
				return temp_list == null ? null : temp_list.get(postion);
			}
			
			@Override
			public int getCount() {
				return temp_list == null ? 0 : temp_list.size();
			}
		});
		temp_ListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion,
					long id) {

				// The request names both the previous holder and the chosen member for the key.
				// changeSos then reloads the list through mChangeCallback.
				Map<String, String> params = new HashMap<String, String>();
				params.put("groupId", gourpId);
				params.put("userId", userId);
				params.put("pastUserId", pastUserId);
				params.put("sosUserId", temp_list.get(postion).userId);
				params.put("sosSign", sossign);
				changeSos(params);
				dialog.dismiss();
			}
		});
		contentview.findViewById(R.id.bt_dialog_sex_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height, together with the slide animation style, places
		// the dialog at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		// Touches outside the dialog do not close it, so only the cancel button or a selection
		// dismisses it.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 将返回的List列表按SOS键排序：先爸爸键, 然后妈妈键, 然后其他联系人
	 * @param list 原始的数组
	 * @return List<FamilyMember>
	 */
	private List<FamilyMember> sortFamilyList(List<FamilyMember> list){
		
		// A null or empty input is returned unchanged.
		if(list == null || list.size() == 0){
			return list;  
		}
		
		List<FamilyMember> dads = new ArrayList<FamilyMember>();
		List<FamilyMember> moms = new ArrayList<FamilyMember>();
		List<FamilyMember> coms = new ArrayList<FamilyMember>();
		
		for (FamilyMember family : list) {
			if("1".equals(family.sosSign)){
				dads.add(family);
			} else if("2".equals(family.sosSign)){
				moms.add(family);
			}else{
				coms.add(family);
			}
		}
		// The list is rebuilt in place from the three buckets. The returned object is the input
		// list, and members keep their original order within each bucket.
		list.clear();
		list.addAll(dads);
		list.addAll(moms);
		list.addAll(coms);
		
		return list;
	}
	
	public void showAddDialog(){
		
		// Any earlier dialog is dismissed first, so repeated empty responses from successive
		// resumes do not stack dialogs.
		if (mAddDeviceDialog != null) {
			mAddDeviceDialog.dismiss();
		}
		mAddDeviceDialog = new DialogEditCustom(mActivity).new Builder(mActivity,false)
				.setMessage(getResources().getString(R.string.no_device) + "，"
						+ getResources().getString(R.string.goto_bind_now) + "？")
				.setPositiveButton(R.string.exit, new OnClickListener() {

					// The button labelled exit logs the user out, and the one labelled sure opens
					// AddWatchActivity to bind a device.
					@Override
					public void onClick(View v) {

						// 主动下线
						String userid = sp.getString("userid", "");
						String url = Constats.RENTAVIA_HTTP_URL + "hm/user/outLogin/" + userid;
						Map<String, String> params = new HashMap<String, String>();
						logout(url, params);
					}
				})
				.setNegativeButton(R.string.sure, new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						
						if (mAddDeviceDialog != null) {
							mAddDeviceDialog.dismiss();
						}
						Intent add_intent = new Intent();
						add_intent.setClass(mActivity, AddWatchActivity.class);
						startActivity(add_intent);

					}
				}).create();
		mAddDeviceDialog.setOnKeyListener(new OnKeyListener() {

			@Override 
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the back key means the dialog can be closed only through one of its
				// two buttons.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		mAddDeviceDialog.show();
		
	}
	
	/**
	 * 退出登录
	 */
	public void logout(String url, Map<String, String> params) {

		// The logout request is queued, but the code does not wait for its response. The
		// preference keys are then cleared one commit at a time, the application exits, and the
		// login screen opens with FLAG_ACTIVITY_CLEAR_TOP before this activity finishes.
		LogoutVolleyHttp logoutVolleyHttp = new LogoutVolleyHttp(mActivity, mRequestQueue);
		logoutVolleyHttp.addJsonObjectRequest(url, params);

		sp.edit().putBoolean("logining", false).commit();
		sp.edit().putString("account_name", null).commit();
		sp.edit().putString("userid", null).commit();
		sp.edit().putString("last_device_id", null).commit();
		sp.edit().putString("device_sim", null).commit();
		sp.edit().putString("UserInfo.device_info_id", null).commit();
		sp.edit().putString("userinfo_phone", null).commit();
		sp.edit().putString("token", null).commit();
		MyApplication.getApp().exit();
		Intent logout = new Intent();
		logout.setClass(MyApplication.getContext(), LoginActivity.class);
		logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(logout);
		finish();
	}

}
