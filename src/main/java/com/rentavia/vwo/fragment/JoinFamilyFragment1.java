/*
 * Shows the outcome screen for joining a device's family, with the case chosen by the intent
 * string given to the constructor and matched against the five JOIN_* constants in initView. In
 * the checking, already-associated, contacts-full and bind-self cases it shows a fixed message,
 * hides the device-belonging line, relabels the button and finishes the activity on tap. In the
 * go-associate case it shows the first group's name and passes that group's id to the registered
 * callback on tap. Only the first entry of the group list is ever read.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.ArrayList;

public class JoinFamilyFragment1 extends BaseFragment {

	public static final String TAG = "JoinFamilyFragment1";
	// 要加入设备的家庭正在审核中
	public static final String JOIN_IS_CHECKING = "JOIN_IS_CHECKING";
	// 要加入设备的家庭已经关联
	public static final String JOIN_HAD_ASSOCIATE = "JOIN_HAD_ASSOCIATE";
	// 去关联要加入设备的家庭
	public static final String JOIN_GOTO_ASSOCIATE = "JOIN_GOTO_ASSOCIATE";
	// 要加入设备的家庭联系人已满
	public static final String JOIN_CONTACTS_FULL = "JOIN_CONTACTS_FULL";
	/**
	 * Selects the branch that shows the bind-self message and only lets the user close the
	 * activity.
	 */
	public static final String JOIN_BIND_SELF = "JOIN_BIND_SELF";
	private ViewTitleBar viewtitle_join_family;
	private ImageView imagev_find_family_1;
	private TextView tv_join_1_family, tv_request_join_family,
			tv_device_belonging;
	/**
	 * Holds the id of the first group, set in initView only when the list is non-empty; otherwise
	 * it stays null, and a go-associate tap then passes null to the callback.
	 */
	private String mGorupid;
	/**
	 * Holds one of the JOIN_* constants; any other value, including null from the empty
	 * constructor, matches no branch, so the text and button keep their layout defaults.
	 */
	private String mIntentJoin;
	private ArrayList<Group> mGroups;
	/**
	 * Sets the image side as a fraction of screen width: on a 1080-pixel-wide screen the image
	 * becomes 540 by 540 pixels.
	 */
	private static final float IMAGE_SCALE = 0.5F;
	private JoinDeviceFamilyCallback mCallback;

	/**
	 * Receives the group id when the user confirms joining in the go-associate case.
	 */
	public interface JoinDeviceFamilyCallback {
		public void joinDeviceFamily(String groupId);
	}

	public JoinFamilyFragment1() {
	}

	/**
	 * These values live only in fields, so a fragment the system recreates through the empty
	 * constructor gets null for both.
	 */
	public JoinFamilyFragment1(ArrayList<Group> mGroups, String intent_join) {
		mIntentJoin = intent_join;
		this.mGroups = mGroups;
	}

	public void setmCallback(JoinDeviceFamilyCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_join_family_1, container,
				false);
		viewtitle_join_family = (ViewTitleBar) view
				.findViewById(R.id.viewtitle_join_family);
		imagev_find_family_1 = (ImageView) view
				.findViewById(R.id.imagev_find_family_1);
		tv_join_1_family = (TextView) view.findViewById(R.id.tv_join_1_family);
		tv_request_join_family = (TextView) view
				.findViewById(R.id.tv_request_join_family);
		tv_device_belonging = (TextView) view
				.findViewById(R.id.tv_device_belonging);
		// initView uses every view looked up above, so it must run after the findViewById calls.
		initView();
		return view;
	}

	/**
	 * 
	 * 关联成员界面初始化
	 */
	private void initView() {
		viewtitle_join_family
				.setCancleListen(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});

		// Width and height both come from the screen width, so the image stays square.
		imagev_find_family_1.getLayoutParams().width = (int) (AndroidUtil
				.getScreenWidth(getActivity()) * IMAGE_SCALE);
		imagev_find_family_1.getLayoutParams().height = (int) (AndroidUtil
				.getScreenWidth(getActivity()) * IMAGE_SCALE);

		// Calling equals on the constant means a null mIntentJoin gives false instead of throwing.
		if (JOIN_IS_CHECKING.equals(mIntentJoin)) {
			// With a null or empty list the default text stays, but the button is still relabelled
			// and set to finish.
			if (mGroups != null && mGroups.size() > 0) {
				tv_join_1_family.setText(R.string.apply_join_is_checking);
				mGorupid = mGroups.get(0).groupId;
			}
			tv_device_belonging.setVisibility(View.GONE);
			tv_request_join_family.setText(R.string.know);
			tv_request_join_family.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else if (JOIN_HAD_ASSOCIATE.equals(mIntentJoin)) {
			if (mGroups != null && mGroups.size() > 0) {
				tv_join_1_family.setText(R.string.apply_join_had_associate);
				mGorupid = mGroups.get(0).groupId;
			}
			tv_device_belonging.setVisibility(View.GONE);
			tv_request_join_family.setText(R.string.know);
			tv_request_join_family.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else if (JOIN_GOTO_ASSOCIATE.equals(mIntentJoin)) {
			// Here the device-belonging line stays visible and the button keeps its layout text;
			// the label is the group name followed by the of_family string.
			if (mGroups != null && mGroups.size() > 0) {
				tv_join_1_family.setText(mGroups.get(0).groupName
						+ getResources().getString(R.string.of_family));
				mGorupid = mGroups.get(0).groupId;
			}
			tv_request_join_family.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no callback set, the tap is ignored.
					if (mCallback != null) {
						mCallback.joinDeviceFamily(mGorupid);
					}
				}
			});
		} else if (JOIN_CONTACTS_FULL.equals(mIntentJoin)) {
			if (mGroups != null && mGroups.size() > 0) {
				tv_join_1_family.setText(R.string.apply_join_contacts_full);
				mGorupid = mGroups.get(0).groupId;
			}
			tv_device_belonging.setVisibility(View.GONE);
			tv_request_join_family.setText(R.string.know);
			tv_request_join_family.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else if (JOIN_BIND_SELF.equals(mIntentJoin)) {
			if (mGroups != null && mGroups.size() > 0) {
				tv_join_1_family.setText(R.string.apply_join_bind_self);
				mGorupid = mGroups.get(0).groupId;
			}
			tv_device_belonging.setVisibility(View.GONE);
			tv_request_join_family.setText(R.string.know);
			tv_request_join_family.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

}
