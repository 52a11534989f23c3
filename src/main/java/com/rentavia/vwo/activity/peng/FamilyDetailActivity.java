/*
 * Shows one family group: its avatar and name, a row of mobile members with the role-1 member (the
 * manager) first, and a row of devices. It also links to family editing, the member and device
 * lists, personal settings and an intro page. onCreate reads groupId, familyName and createSucc
 * from the intent. Each onResume registers with EventBus and asks UserService for the member list,
 * and getData rebuilds both rows from the sticky Message it receives. The manager id found in
 * getData decides whether the edit row and the invite option are shown. Results from child screens
 * either close this screen or refresh its name.
 */
package com.rentavia.vwo.activity.peng;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyDetailActivity extends BaseActivity implements
		OnClickListener {

	private ViewTitleBar family_detail_title;

	private RoundImageViewByXfermode family_detail_head;

	private TextView family_detail_name;

	private LinearLayout family_edit_ll;

	private TextView mobile_user;

	private LinearLayout mobile_user_ll;

	private TextView device_user;

	private LinearLayout device_user_ll;

	private SetItemView family_detail_persoonal_set;

	private SetItemView family_detail_what_family;

	private String groupId; // 家庭id

	private ImageService imageService;

	/**
	 * Measured once in onCreate; each avatar cell in both rows is a fifth of this width minus 10 *
	 * AndroidUtil.getRATIO().
	 */
	private int mScreenWidth;

	/**
	 * Replaced on every member-list reply; getData removes each role-1 entry it draws, so later
	 * uses such as the invite limit see only the remaining members.
	 */
	public List<Family_Chat_Member_list.Data.Contact> childWatchContact; // 手机人员信息

	public List<Family_Chat_Member_list.Data.Devices> deviceInfoVos; // 设备人员信息

	private TextView temporarily_haveno_device;

	private Dialog dialog;

	private UserService userService;

	private String familyName;

	/**
	 * Holds the placeholder "-1" until getData meets a role-1 contact, then that contact's userId;
	 * compared with RentaviaCommonConstants.USER_ID to gate manager-only controls.
	 */
	private String managerUserId = "-1"; // 管理员的id

	private View family_detail_persoonal_set_fenge;

	/**
	 * True when opened right after a family was created; onResume then turns the title bar into a
	 * completion bar.
	 */
	private boolean createSucc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_detail);
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		familyName = intent.getStringExtra("familyName");
		createSucc = intent.getBooleanExtra("createSucc", false);
		imageService = new ImageService(null);
		userService = new UserService(null);
		// Screen width is read here, before any reply arrives, because getData sizes every
		// inflated cell from it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		ininView();
	}

	/**
	 * Sticky delivery lets a reply posted before register still reach this method once onResume
	 * registers; MAIN keeps all view changes on the UI thread.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void getData(Message msg) {
		// Removing the sticky event stops the same reply from being delivered again at the next
		// register in onResume.
		EventBus.getDefault().removeStickyEvent(msg);
		switch (msg.what) {
		case UserService.MESSAGE_FAMILCHAT_MEMBER_LIST:
			Family_Chat_Member_list.Data data = (Family_Chat_Member_list.Data) msg.obj;
			// 防止重复添加数据
			if (childWatchContact != null) {
				childWatchContact.clear();// 移除所有数据
				mobile_user_ll.removeAllViews();
			}
			// Device views exist only when the previous list was non-empty, so an empty or missing
			// list needs no clearing.
			if (deviceInfoVos != null && deviceInfoVos.size() != 0) {
				deviceInfoVos.clear();// 移除所有数据
				device_user_ll.removeAllViews();
			}
			childWatchContact = data.childWatchContact;
			deviceInfoVos = data.deviceInfoVos;
			// The count is taken before the manager entry is removed, so it includes the manager;
			// for example 3 contacts, one with role 1, show 3.
			mobile_user.setText(getString(R.string.mobile_user) + "("
					+ childWatchContact.size() + ""
					+ getString(R.string.people_unit) + ")");
			View view;
			// The first pass draws only role-1 contacts, which puts the manager at the start of
			// the row.
			for (int i = 0; childWatchContact.size() > i; i++) {
				if (childWatchContact.get(i).role == 1) {
					view = View.inflate(this, R.layout.head_name_of_user, null);
					RoundImageViewByXfermode head_of_user = (RoundImageViewByXfermode) view
							.findViewById(R.id.head_of_user);
					TextView name_of_user = (TextView) view
							.findViewById(R.id.name_of_user);
					imageService.setImage(head_of_user,
							childWatchContact.get(i).userId + "", 2);
					if (TextUtils.isEmpty(childWatchContact.get(i).userName)) {
						name_of_user
								.setText(getString(R.string.my_set_no_defult));
					} else {
						name_of_user.setText(childWatchContact.get(i).userName);
					}
					// Example: a 1080 px wide screen and a ratio of 1.5 give 1080 / 5.0 - 15 = 201
					// px per cell, with height matching the parent.
					mobile_user_ll
							.addView(
									view,
									(int) (mScreenWidth / 5.0 - 10 * AndroidUtil
											.getRATIO()), LinearLayout.LayoutParams.MATCH_PARENT);
					managerUserId = childWatchContact.get(i).userId + "";
					// A user who is not the manager loses the family edit row.
					if (!managerUserId.equals(RentaviaCommonConstants.USER_ID)) {
						family_edit_ll.setVisibility(View.GONE);
					}
					// Removed so the second pass does not draw the manager a second time.
					childWatchContact.remove(i);
				}
			}
			// The second pass draws every contact left in the list, in list order.
			for (int i = 0; childWatchContact.size() > i; i++) {
				view = View.inflate(this, R.layout.head_name_of_user, null);
				RoundImageViewByXfermode head_of_user = (RoundImageViewByXfermode) view
						.findViewById(R.id.head_of_user);
				TextView name_of_user = (TextView) view
						.findViewById(R.id.name_of_user);
				imageService.setImage(head_of_user,
						childWatchContact.get(i).userId + "", 2);
				if (TextUtils.isEmpty(childWatchContact.get(i).userName)) {
					name_of_user.setText(getString(R.string.my_set_no_defult));
				} else {
					name_of_user.setText(childWatchContact.get(i).userName);
				}
				mobile_user_ll.addView(view, (int) (mScreenWidth / 5.0 - 10
						* AndroidUtil.getRATIO()),
						LinearLayout.LayoutParams.MATCH_PARENT);
			}
			// The header shows the device count, or the "none" text together with the empty-state
			// hint when there are no devices.
			if (deviceInfoVos.size() > 0) {
				temporarily_haveno_device.setVisibility(View.GONE);
				device_user.setText(getString(R.string.device_suer) + "("
						+ deviceInfoVos.size() + ""
						+ getString(R.string.people_unit) + ")");
			} else {
				temporarily_haveno_device.setVisibility(View.VISIBLE);
				device_user.setText(getString(R.string.device_suer) + "("
						+ getString(R.string.haveno) + ")");
			}
			for (int i = 0; deviceInfoVos.size() > i; i++) {
				view = View.inflate(this, R.layout.head_name_of_device, null);
				RoundImageViewByXfermode head_of_device = (RoundImageViewByXfermode) view
						.findViewById(R.id.head_of_device);
				ImageView modle_of_device = (ImageView) view
						.findViewById(R.id.modle_of_device);
				TextView name_of_device = (TextView) view
						.findViewById(R.id.name_of_device);
				imageService.setImage(head_of_device,
						deviceInfoVos.get(i).deviceUserId + "");
				if (TextUtils.isEmpty(deviceInfoVos.get(i).deviceName)) {
					name_of_device
							.setText(getString(R.string.my_set_no_defult));
				} else {
					name_of_device.setText(deviceInfoVos.get(i).deviceName);
				}
				// The badge is chosen by model string; any model not listed keeps whatever the
				// layout gives modle_of_device.
				switch (deviceInfoVos.get(i).deviceModel) {
				case "w1s":
					modle_of_device.setImageResource(R.drawable.icon_w1s);
					break;
				case "w7":
					modle_of_device.setImageResource(R.drawable.icon_w7);
					break;
				case "w8":
					modle_of_device.setImageResource(R.drawable.icon_w8);
					break;
				case "w6":
					modle_of_device.setImageResource(R.drawable.icon_w6);
					break;
				case "w801":
					modle_of_device.setImageResource(R.drawable.icon_w801);
					break;

				case "w9":
					modle_of_device.setImageResource(R.drawable.icon_w9);
					break;
				default:
					break;
				}
				device_user_ll.addView(view, (int) (mScreenWidth / 5.0 - 10
						* AndroidUtil.getRATIO()),
						LinearLayout.LayoutParams.MATCH_PARENT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Registration is paired with the unregister in onPause, so replies are handled only while
		// this screen is resumed.
		EventBus.getDefault().register(this);
		// The list is requested on every resume, so coming back from the invite, edit or list
		// screens redraws both rows with fresh data.
		userService.getFamilyChatMemberData(groupId);
		super.onResume();
		// After a fresh creation the personal row and its divider are hidden, and the sure button
		// becomes "complete" and closes the screen. This replaces the add-member listener set in
		// ininView.
		if (createSucc) { // 重新创建成功
			family_detail_persoonal_set.setVisibility(View.GONE);
			family_detail_persoonal_set_fenge.setVisibility(View.GONE);
			family_detail_title.setTitle(R.string.create_familys_success);
			family_detail_title
					.setSureText(getString(R.string.complete));
			// Both branches load the same group avatar URL built from groupId; onClick and
			// onActivityResult clear this URL from the BitmapUtils cache so the next load here
			// fetches it again.
			imageService.setGroupImage(family_detail_head, null,
					Constats.RENTAVIA_HTTP_URL + "hm/group/faceimg/" + groupId
							+ "/2");
			family_detail_title.setSureListen(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			imageService.setGroupImage(family_detail_head, null,
					Constats.RENTAVIA_HTTP_URL + "hm/group/faceimg/" + groupId
							+ "/2");
		}
	}

	/**
	 * 初始化
	 */
	private void ininView() {
		family_detail_title = (ViewTitleBar) findViewById(R.id.family_detail_title);
		family_detail_head = (RoundImageViewByXfermode) findViewById(R.id.family_detail_head);
		family_detail_name = (TextView) findViewById(R.id.family_detail_name);
		family_edit_ll = (LinearLayout) findViewById(R.id.family_edit_ll);
		mobile_user = (TextView) findViewById(R.id.mobile_user);
		device_user = (TextView) findViewById(R.id.device_user);
		temporarily_haveno_device = (TextView) findViewById(R.id.temporarily_haveno_device);
		mobile_user_ll = (LinearLayout) findViewById(R.id.mobile_user_ll);
		device_user_ll = (LinearLayout) findViewById(R.id.device_user_ll);
		family_detail_persoonal_set = (SetItemView) findViewById(R.id.family_detail_persoonal_set);
		family_detail_what_family = (SetItemView) findViewById(R.id.family_detail_what_family);
		family_detail_persoonal_set_fenge = findViewById(R.id.family_detail_persoonal_set_fenge);
		// The whole member and device rows are click targets, so a tap on any avatar opens the
		// matching list screen.
		family_edit_ll.setOnClickListener(this);
		mobile_user_ll.setOnClickListener(this);
		device_user_ll.setOnClickListener(this);
		family_detail_persoonal_set.setOnClickListener(this);
		family_detail_what_family.setOnClickListener(this);
		family_detail_name.setText(familyName);
		// 添加监听
		family_detail_title.setBackllListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// By default the sure button opens the add-member sheet; onResume overrides this when
		// createSucc is set.
		family_detail_title.setSureListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddUser();
			}
		});
	}

	/**
	 * 添加用户或设备
	 */
	private void showAddUser() {
		View view = View.inflate(this, R.layout.dialog_adduser_choose, null);
		// A user who is not the manager loses the invite option and its divider, leaving only add
		// device and cancel.
		if (!managerUserId.equals(RentaviaCommonConstants.USER_ID)) {
			view.findViewById(R.id.add_device_user_fenge)
					.setVisibility(View.GONE);
			view.findViewById(R.id.invite_family_member).setVisibility(
					View.GONE);
		}
		view.findViewById(R.id.invite_family_member).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(FamilyDetailActivity.this,
								InviteMobileUserActivity.class);
						intent.putExtra("groupId", groupId);
						// At this point the list no longer holds the manager, so for example 8
						// other members still allow an invite while 9 show the limit toast.
						if (childWatchContact.size() < 9) {
							// 最多只能邀请9个成员
							FamilyDetailActivity.this.startActivityY(intent);
						} else {
							ToastUtil.showToast(FamilyDetailActivity.this,
									R.string.member_enough, 3000);
						}
						// Nulling the field lets the next showAddUser build a fresh dialog; the
						// cancel handler checks for null before dismissing.
						dialog.dismiss();
						dialog = null;
					}

				});
		view.findViewById(R.id.add_device_user).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(FamilyDetailActivity.this,
								InviteDeviceUserActivity.class);
						intent.putExtra("groupId", groupId);
						intent.putExtra("familyName", familyName);
						FamilyDetailActivity.this.startActivityY(intent);
						dialog.dismiss();
						dialog = null;
					}

				});
		view.findViewById(R.id.bt_cancle_add).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});
		// A transparent-frame dialog whose content spans the full width and wraps its height.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 添加动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.x = 0;
		// A y offset of the full display height pushes the window toward the bottom edge, where it
		// appears with the menu animation.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// The changed attributes only take effect once they are passed back to the dialog.
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the id checks below; a view has one id, so at most one branch
		// fills and starts it.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (v.getId() == R.id.family_edit_ll) { // 家庭信息
			// The cached group avatar is dropped before editing, so a new avatar is fetched when
			// onResume reloads it.
			BitmapUtils bitmapUtils = new BitmapUtils(
					MyApplication.getContext());
			bitmapUtils.clearCache(Constats.RENTAVIA_HTTP_URL
					+ "hm/group/faceimg/" + groupId + "/2");
			intent.setClass(this, CreateFamilyActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("familyName", familyName);
			// Request code 0 is not checked; onActivityResult acts on the result code alone.
			startActivityForResult(intent, 0);
		}
		if (v.getId() == R.id.mobile_user_ll) {
			intent.setClass(this, FamilyMobileUserListActivity.class);
			// The cast requires the list from the reply to be an ArrayList so it can be put as a
			// single extra.
			intent.putExtra("deviceInfoVos", (ArrayList<Family_Chat_Member_list.Data.Devices>) deviceInfoVos);
			intent.putExtra("groupId", groupId);
			startActivityX(intent);
		}
		if (v.getId() == R.id.device_user_ll) {
			intent.setClass(this, FamilyDeviceUserListActivity.class);
			intent.putExtra("deviceInfoVos", (ArrayList<Family_Chat_Member_list.Data.Devices>) deviceInfoVos);
			intent.putExtra("groupId", groupId);
			intent.putExtra("familyName", familyName);
			// The list screen gets the manager id so it can decide manager-only actions without
			// fetching it again.
			intent.putExtra("managerUserId", managerUserId);
			startActivityX(intent);
		}
		if (v.getId() == R.id.family_detail_persoonal_set) {
			intent.setClass(this, FamilyDetailPersonalActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("managerUserId", managerUserId);
			intent.putExtra("familyName", familyName);
			// FamilyDetailPersonalActivity returns result 4 after the user leaves, which closes
			// this screen in onActivityResult.
			startActivityForResult(intent, 0);
		}
		if (v.getId() == R.id.family_detail_what_family) {
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("web_view_title", getString(R.string.family_chat_Introduce));
			intent.putExtra("web_view_url", Constats.HOME_INTRODUCE);
			startActivityX(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4 is set by FamilyDetailPersonalActivity after a successful leave, so this screen
		// closes too.
		if (resultCode == 4) { // 退出家庭
			finish();
		}
		// Android calls onActivityResult before onResume, so clearing the avatar cache here makes
		// the onResume reload fetch the edited image.
		if (resultCode == CreateFamilyActivity.EDIT_SUCC) { // 修改成功
			String name = data.getStringExtra("newName");
			familyName = name;
			family_detail_name.setText(name);
			BitmapUtils bitmapUtils = new BitmapUtils(
					MyApplication.getContext());
			bitmapUtils.clearCache(Constats.RENTAVIA_HTTP_URL
					+ "hm/group/faceimg/" + groupId + "/2");
		}

	}
}
