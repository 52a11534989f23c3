/*
 * Builds the settings menu: the user's head icon, name and phone number, plus items that open
 * other screens. onResume sets the title bar and, when the network is connected, asks UserService
 * for the user data. The shared handler then receives either the User, which it stores, hands to
 * MySetActivity, uses to request the head icon from ImageService and shows, or a failure title,
 * which it shows in a relogin dialog. Until a User has arrived, every tap only shows a toast;
 * after that, each item starts its own activity.
 */
package com.rentavia.vwo.fragment.myset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.peng.MyFamilyListActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.FeedbackActivity;
import com.rentavia.vwo.activity.lang.MySetActivity;
import com.rentavia.vwo.activity.lang.MySetDeviceListActivity;
import com.rentavia.vwo.activity.lang.MySetPersonDataActivity;
import com.rentavia.vwo.activity.peng.SystemSetActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;

public class MySetGuideFragment extends BaseFragment implements
		View.OnClickListener {

	private Activity activity;

	private RoundImageViewByXfermode userHeadIcon;
	private TextView tvUserName;
	private TextView tvPhoneNumber;
	private SetItemView sivPersonData;
	private SetItemView sivHelp;
	private SetItemView sivFeedBack;
	private SetItemView sivMyDevice;
	private SetItemView sivSet;
	private SetItemView sivMyfamily;// 我的家人

	private UserService userService;
	private User userInfo;
	/**
	 * Used only within onResume to decide whether to send the request.
	 */
	private boolean isconnection;

	private ImageService imageService;

	/**
	 * SUCCESS_USER_DATA_RETURN brings the loaded User, FAIL_USER_DATA_RETURN a relogin prompt whose
	 * title is in obj, and MESSAGE_NEW_HEAD_ICON the head icon bitmap.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case UserService.SUCCESS_USER_DATA_RETURN:
				// Once set, onClick stops refusing taps and can pass this User to the person data
				// screen.
				userInfo = (User) msg.obj;
				((MySetActivity) activity).setUserInfo(userInfo);// 保存用户数据
				imageService.getImage(2);
				freshData();
				break;
			case UserService.FAIL_USER_DATA_RETURN:
				ReloginDialog reloginDialog = new ReloginDialog(activity);
				// The ReloginDialog instance is only used to create its inner Builder, which shows
				// the title taken from obj.
				reloginDialog.new Builder(activity)
						.setTitle((String) msg.obj).create().show();
				break;

            case ImageService.MESSAGE_NEW_HEAD_ICON:
                // Any other obj leaves the current icon in place.
                if (msg.obj != null && (msg.obj instanceof Bitmap)) {
                    userHeadIcon.setImageBitmap((Bitmap) msg.obj);
                }
                break;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_my_set_guide_layout, null);
		userHeadIcon = (RoundImageViewByXfermode) view.findViewById(R.id.imagev_user_head_icon);
		tvUserName = (TextView) view.findViewById(R.id.tv_username);
		tvPhoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
		sivPersonData = (SetItemView) view.findViewById(R.id.siv_person_data);
		sivHelp = (SetItemView) view.findViewById(R.id.siv_help);
		sivFeedBack = (SetItemView) view.findViewById(R.id.siv_feed_back);
		sivMyDevice = (SetItemView) view.findViewById(R.id.siv_my_device);
		sivSet = (SetItemView) view.findViewById(R.id.siv_set);
		sivMyfamily = (SetItemView) view.findViewById(R.id.siv_my_family);
		view.findViewById(R.id.rl_person_info).setOnClickListener(this);
		sivPersonData.setOnClickListener(this);
		sivHelp.setOnClickListener(this);
		sivFeedBack.setOnClickListener(this);
		sivMyDevice.setOnClickListener(this);
		sivSet.setOnClickListener(this);
		sivMyfamily.setOnClickListener(this);
		userService = new UserService(handler);
        // Both services report to the same handler, so their what codes share one switch and must
        // not collide.
        imageService = new ImageService(handler);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((MySetActivity) activity).setTitle(activity.getString(R.string.my_set));
			((MySetActivity) activity).setTitleBarCancleType(3);
			((MySetActivity) activity).setTitleBarSureType(4, null);
		}

		// Checked on every resume, so data is requested again each time the screen is shown.
		isconnection = AndroidUtil.isNetworkConnected(activity);

		if (isconnection) {
			userService.getUserData("");// 请求用户
		} else {
			// Offline, no request is sent; the toast shows for 3000 ms and userInfo keeps any
			// value loaded earlier.
			ToastUtil.showToast(activity, R.string.intenet_exception, 3000);
		}
		// Shows any User loaded earlier right away; on the first resume userInfo is null and the
		// text waits for the handler.
		freshData();
	}

	@Override
	public void onClick(View v) {
		if (userInfo == null) {
			// Shown for every tap until the first successful load.
			ToastUtil.showToast(activity, R.string.net_failed, 5000);
		} else {
			Intent intent = new Intent();
			int id = v.getId();
			if (id == R.id.siv_my_family) {
				intent.setClass(activity, MyFamilyListActivity.class);
				activity.startActivity(intent);
			}

			// The header row and the person data item both open the same screen, each passing the
			// User under "info".
			if (id == R.id.siv_person_data || id == R.id.rl_person_info) {
				intent.putExtra("info", userInfo);
				intent.setClass(activity, MySetPersonDataActivity.class);
				activity.startActivity(intent);
			}

			if (id == R.id.siv_my_device) {
				intent.setClass(activity, MySetDeviceListActivity.class);
				activity.startActivity(intent);
			}

			if (id == R.id.siv_help) {
				Intent web_intent = new Intent();
				web_intent.setClass(getActivity(), WebViewActivity.class);
				web_intent.putExtra("web_view_title",
						activity.getString(R.string.add_watch_help));
				// The help page is shown in WebViewActivity, which gets its title and URL through
				// these extras.
				web_intent.putExtra("web_view_url", Constats.HELP_LIST_W8);
				startActivity(web_intent);
			}

			if (id == R.id.siv_feed_back) {
				Intent feedbackintent =new Intent(MyApplication.getContext(), FeedbackActivity.class);
				startActivity(feedbackintent);
			}

			if (id == R.id.siv_set) {
				activity.startActivity(new Intent(activity, SystemSetActivity.class));
			}

		}
	}

	private void freshData() {
		// A null userInfo leaves both text views as they are.
		if (userInfo != null) {
			tvUserName.setText(userInfo.name);
			tvPhoneNumber.setText(userInfo.mobilePhone);
		}
	}

}
