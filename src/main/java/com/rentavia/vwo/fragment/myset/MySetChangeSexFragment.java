/*
 * Lets the user pick male or female for either a User or a device detail record passed in the
 * arguments under "info", then saves the choice and goes back. On each resume, getData decides
 * which record is edited through change_flag and seeds nowSex, and freshUI shows the matching
 * check mark. A tap updates nowSex and the marks at once, then queues a message 500 ms later whose
 * what is 1 for male or 0 for female. The handler does the save through UserService or
 * DeviceService, and onPause drops any queued message, so leaving within the delay saves nothing.
 */
package com.rentavia.vwo.fragment.myset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.UserService;

import java.io.Serializable;

public class MySetChangeSexFragment extends BaseFragment implements
		View.OnClickListener {

	private Activity activity;
	private View boyChoose;
	private View girlChoose;
	private UserService userService;
	private DeviceService deviceService;

	private static final int CHANGE_USER_SEX = 1;
	private static final int CHANGE_DEVICE_SEX = 2;

	/**
	 * Stays 0 when the arguments hold neither type; the handler treats any value other than
	 * CHANGE_DEVICE_SEX as a user change.
	 */
	private int change_flag;

	/**
	 * 表示点击的性别 0 --> 女 1 --> 男
	 */
	private String nowSex;

	private User userInfo;
	private DeviceDetailInfo.DetailInfo deviceInfo;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		userService = new UserService(null);
		deviceService = new DeviceService(null);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.fragment_my_set_change_sex, null);
		view.findViewById(R.id.rl_boy).setOnClickListener(this);
		view.findViewById(R.id.rl_girl).setOnClickListener(this);
		boyChoose = view.findViewById(R.id.iv_boy_choose);
		girlChoose = view.findViewById(R.id.iv_girl_choose);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity)
					.setTitle(activity.getString(R.string.my_set_choose_sex));
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSureType(
					4, null);
		}
		// getData must run first, because freshUI reads the nowSex it sets.
		getData();
		freshUI();
	}

	private void getData() {
		Bundle bundle = getArguments();
		if (bundle != null && bundle.size() > 0) {
			Serializable serializable = bundle.getSerializable("info");
			if (serializable instanceof User) {
				userInfo = (User) serializable;
				change_flag = CHANGE_USER_SEX;
				// User.sex is numeric, since the handler assigns msg.what to it, so appending ""
				// turns 1 into "1" for the string checks in freshUI and onClick.
				nowSex = userInfo.sex + "";
			}

			if (serializable instanceof DeviceDetailInfo.DetailInfo) {
				deviceInfo = (DeviceDetailInfo.DetailInfo) serializable;
				change_flag = CHANGE_DEVICE_SEX;
				nowSex = deviceInfo.sex;
			}
		}
	}

	private void freshUI() {
		// Empty covers no arguments and an empty device sex; both marks are then hidden.
		if (TextUtils.isEmpty(nowSex)) {
			boyChoose.setVisibility(View.INVISIBLE);
			girlChoose.setVisibility(View.INVISIBLE);
		} else {
			if ("1".equals(nowSex)) {
				boyChoose.setVisibility(View.VISIBLE);
				girlChoose.setVisibility(View.INVISIBLE);
			} else {
				boyChoose.setVisibility(View.INVISIBLE);
				girlChoose.setVisibility(View.VISIBLE);
			}

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Clears any other queued save so that only this message acts.
			handler.removeMessages(0);
			handler.removeMessages(1);
			// Only 0 and 1 lead to a save.
			if (msg.what == 1 || msg.what == 0) {
				if (change_flag == CHANGE_DEVICE_SEX) {
					// Device sex is kept as a string while user sex is kept as an int, so each
					// branch converts msg.what to its own form.
					deviceInfo.sex = "" + msg.what;
					deviceService.changeDeviceSex(deviceInfo.sex,
							"" + deviceInfo.deviceInfoId);
				} else {
					userInfo.sex = msg.what;
					userService.changeUserSex("" + msg.what);
				}
				// The screen closes right after the change call is issued.
				getActivity().onBackPressed();
			}

		};
	};

	@Override
	public void onClick(View v) {
		// A tap on the sex already marked keeps any waiting save and sends nothing.
		if ((v.getId() == R.id.rl_boy && "1".equals(nowSex))
				|| (v.getId() == R.id.rl_girl && "0".equals(nowSex))) {
			return;
		}
		// Any other tap drops a save still waiting from an earlier tap.
		handler.removeMessages(1);
		handler.removeMessages(0);
		Message msg = Message.obtain();

		int id = v.getId();
		if (id == R.id.rl_boy) {
			boyChoose.setVisibility(View.VISIBLE);
			girlChoose.setVisibility(View.INVISIBLE);
			msg.what = 1;
			nowSex = "1";
			// Within the 500 ms window a later tap removes this message, so only the last choice
			// is saved; for example, tapping boy and then girl 200 ms later saves only what=0.
			handler.sendMessageDelayed(msg, 500);
		}

		if (id == R.id.rl_girl) {
			nowSex = "0";
			boyChoose.setVisibility(View.INVISIBLE);
			girlChoose.setVisibility(View.VISIBLE);
			msg.what = 0;
			handler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen before the delay ends cancels the save.
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

}
