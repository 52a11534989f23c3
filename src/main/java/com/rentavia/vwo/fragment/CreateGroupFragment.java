/*
 * Lets the user name a new group. It shows a square image half the screen width and a focused name
 * field, and passes the trimmed name to CreateGroupCallback when the title bar's confirm button is
 * tapped. Cancel goes back through the activity's back handling.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.AndroidUtil;

/**
 * 功能：新建群界面
 */
public class CreateGroupFragment extends BaseFragment {
	/**
	 * Share of the screen width used for both sides of the image; a 1080 px wide screen gives 540
	 * x 540 px.
	 */
	private static final float IMAGE_SCALE = 0.5f;
	private ViewTitleBar viewtitle_create_group;
	private ImageView imagev_create_group;
	private EditText et_group_name;
	private CreateGroupCallback mCallback;

	public void setCallback(CreateGroupCallback callback) {
		mCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_group_layout,
				container, false);
		viewtitle_create_group = (ViewTitleBar) view
				.findViewById(R.id.viewtitle_create_group);
		imagev_create_group = (ImageView) view
				.findViewById(R.id.imagev_create_group);
		et_group_name = (EditText) view.findViewById(R.id.et_group_name);
		// Focus is requested as the view is built, so the name field is the active input when the
		// screen opens.
		et_group_name.requestFocus();
		initView();

		return view;
	}

	private void initView() {
		viewtitle_create_group.setCancleListen(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		viewtitle_create_group.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No check is made here, so an empty name is passed to the callback unchanged.
				String groupName = et_group_name.getText().toString().trim();
				// With no callback set, the confirm button does nothing.
				if (mCallback != null) {
					mCallback.createGroup(groupName);
				}
			}
		});

		imagev_create_group.getLayoutParams().width = (int) (AndroidUtil
				.getScreenWidth(getActivity()) * IMAGE_SCALE);
		imagev_create_group.getLayoutParams().height = (int) (AndroidUtil
				.getScreenWidth(getActivity()) * IMAGE_SCALE);
	}

	public interface CreateGroupCallback {
		void createGroup(String groupName);
	}
}
