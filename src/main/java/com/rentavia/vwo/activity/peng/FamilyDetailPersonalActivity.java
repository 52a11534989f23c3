/*
 * Shows the current user's membership in one family: the group avatar and name passed in, the join
 * date, the role and the number of devices. Each onResume registers with EventBus and requests the
 * member detail for groupId and RentaviaCommonConstants.USER_ID, and getData fills the rows from
 * the sticky reply. The managerUserId extra decides the role label and the exit path. A
 * non-manager confirms in a dialog that sends a delete request and then returns result 4, which
 * closes the calling detail screen. The manager is sent to ExitFamilyActivity instead.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.http.DeleteContactsVolleyHttp;
import com.rentavia.vwo.modle.FamilyMemberDetail;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.OneTextTwoButtonDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 家庭详情个人信息
 */
public class FamilyDetailPersonalActivity extends BaseActivity implements
		OnClickListener {

	private ViewTitleBar family_detail_personalset_title;

	private RoundImageViewByXfermode family_detail_personalset_head;

	private TextView family_detail_personalset_name;

	private TextView family_detail_personalset_exit;

	private SetItemView family_detail_personalset_into_time;

	private SetItemView family_detail_personalset_roly;

	private SetItemView family_detail_personalset_bung;

	/**
	 * Built at declaration with the no-argument constructor, unlike imageService, which is created
	 * in onCreate.
	 */
	private UserService userService = new UserService();

	private String groupId;

	/**
	 * Comes from the caller; FamilyDetailActivity passes "-1" if its member list has not arrived
	 * yet.
	 */
	private String managerUserId; // 管理者id

	private String familyName;// 家庭名称

	private FamilyMemberDetail familyMemberDetail;

	private ImageService imageService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_detail_personal);
		imageService = new ImageService(null);
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		managerUserId = intent.getStringExtra("managerUserId");
		familyName = intent.getStringExtra("familyName");
		initView();
	}

	private void initView() {
		family_detail_personalset_title = (ViewTitleBar) findViewById(R.id.family_detail_personalset_title);
		family_detail_personalset_head = (RoundImageViewByXfermode) findViewById(R.id.family_detail_personalset_head);
		family_detail_personalset_name = (TextView) findViewById(R.id.family_detail_personalset_name);
		family_detail_personalset_exit = (TextView) findViewById(R.id.family_detail_personalset_exit);
		family_detail_personalset_exit.setOnClickListener(this);
		family_detail_personalset_into_time = (SetItemView) findViewById(R.id.family_detail_personalset_into_time);
		family_detail_personalset_roly = (SetItemView) findViewById(R.id.family_detail_personalset_roly);
		family_detail_personalset_bung = (SetItemView) findViewById(R.id.family_detail_personalset_bung);
		family_detail_personalset_title.setBackllListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This is the same group avatar URL that FamilyDetailActivity loads and clears from the
		// cache after edits.
		imageService.setGroupImage(family_detail_personalset_head, null,
				Constats.RENTAVIA_HTTP_URL + "hm/group/faceimg/" + groupId
						+ "/2");
		family_detail_personalset_name.setText(familyName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause; the request follows so its sticky
		// reply reaches getData.
		EventBus.getDefault().register(this);
		userService.getFamilyMemberDetail(groupId,
				RentaviaCommonConstants.USER_ID);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void getData(Message msg) {
		// Clearing the sticky event stops the same reply from being delivered again at the next
		// register.
		EventBus.getDefault().removeStickyEvent(msg);
		switch (msg.what) {
		case UserService.GET_FAMILY_MEMBER_DETAIL:
			familyMemberDetail = (FamilyMemberDetail) msg.obj;
			family_detail_personalset_into_time
					.setInfo(familyMemberDetail.data.createDate);
			// 获取设备数量
			int temp = familyMemberDetail.data.device.size();
			family_detail_personalset_bung.setInfo(getString(R.string.total)
					+ temp + getString(R.string.tai));
			// The role label comes from the caller's manager id, not from the detail reply.
			if (!managerUserId.equals(RentaviaCommonConstants.USER_ID)) {
				family_detail_personalset_roly
						.setInfo(getString(R.string.parents));
			} else {
				family_detail_personalset_roly
						.setInfo(getString(R.string.manager));
			}
			// Messages with any other what value fall through and are ignored.
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.family_detail_personalset_exit) {
			// Only a non-manager gets the in-place confirm dialog; the manager's leave flow runs
			// in ExitFamilyActivity, which is started without expecting a result.
			if (!managerUserId.equals(RentaviaCommonConstants.USER_ID)) {
				showExitfamilyDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(FamilyDetailPersonalActivity.this,
						ExitFamilyActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("familyName", familyName);
				startActivity(intent);
			}
		}
	}

	/**
	 * 退出家庭确认对话框
	 */
	private void showExitfamilyDialog() {
		OneTextTwoButtonDialog dialog = new OneTextTwoButtonDialog(this);
		dialog.setTitleText(getString(R.string.sure_exit_this_family));
		dialog.setRightButtonClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete request is sent only when the confirm button is pressed; only the
				// success callback is registered.
				DeleteContactsVolleyHttp mDeleteContactsVolleyHttp = new DeleteContactsVolleyHttp(
						FamilyDetailPersonalActivity.this,
						BaseService.mRequestQueue);
				mDeleteContactsVolleyHttp
						.setCallback(new DeleteContactsVolleyHttp.DeleteContactsCallBack() {

							@Override
							public void deleteSuccess(JSONObject response) {
								// Result 4 is the code FamilyDetailActivity.onActivityResult
								// checks before closing itself.
								FamilyDetailPersonalActivity.this.setResult(4);
								FamilyDetailPersonalActivity.this.finish();
								ToastUtil.showToast(
										FamilyDetailPersonalActivity.this,
										R.string.exit_family_succ, 3000);
							}
						});
				// The path puts the current user id before and after groupId, so this user is
				// removed from this group's contact list.
				String url = Constats.RENTAVIA_HTTP_URL
						+ "hm/user/cwatch/contactList/"
						+ RentaviaCommonConstants.USER_ID + "/" + groupId + "/"
						+ RentaviaCommonConstants.USER_ID;
				// The request carries no body parameters; everything it needs is in the URL path.
				Map<String, String> params = new HashMap<String, String>();
				mDeleteContactsVolleyHttp.addJsonObjectRequest(url, params);
			}
		});
		dialog.show();
	}
}
