/*
 * Lets the user pick one of several families, each shown as a radio button in a flow group, or ask
 * to create a new one. initView builds one button per group and records the checked group's id in
 * selectGroupId. The join button passes that id to the callback's bindFamily, and the create
 * button calls createFamily. A tappable row shows or hides a prompt explaining how to select, and
 * showPrompt tracks its state.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.FlowRadioGroup;

import java.util.ArrayList;

/**
 * 选择家庭
 *
 */
public class JoinFamilyFragment2 extends BaseFragment {
	
	private ViewTitleBar viewtitle_join_family;
	private ImageView imagev_find_family_2;
	private TextView tv_join_select_family,tv_create_family;
	private FlowRadioGroup tagview_familys;
	private LinearLayout ll_show_select,ll_how_to_select_prompt;
	private static final float IMAGE_SCALE = 0.5F;
	private ArrayList<Group> mGroups;
	/**
	 * Starts empty, so tapping join before any button is checked passes an empty string to
	 * bindFamily.
	 */
	private String selectGroupId = "";
	private JoinFamilyCallback mCallback;
	/**
	 * Must match the prompt's starting visibility in the layout, or the first tap sets the
	 * visibility it already has.
	 */
	private boolean showPrompt = false;
	
	/**
	 * Implemented by the host to act on the choice; both calls are skipped while no callback is
	 * set.
	 */
	public interface JoinFamilyCallback {
		public void bindFamily(String groupId);
		public void createFamily();
	}

	public JoinFamilyFragment2() {
	}

	public JoinFamilyFragment2(ArrayList<Group> mGroups) {
		this.mGroups = mGroups;
	}
	
	public void setCallback(JoinFamilyCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_join_family_2, container,
				false);
		viewtitle_join_family = (ViewTitleBar) view
				.findViewById(R.id.viewtitle_join_family);
		imagev_find_family_2 = (ImageView) view
				.findViewById(R.id.imagev_find_family_2);
		// Both sides use the screen width, so the image is a square half the screen wide.
		imagev_find_family_2.getLayoutParams().width = (int) (AndroidUtil.getScreenWidth(getActivity())*IMAGE_SCALE);
		imagev_find_family_2.getLayoutParams().height = (int) (AndroidUtil.getScreenWidth(getActivity())*IMAGE_SCALE);
		tv_join_select_family = (TextView) view
				.findViewById(R.id.tv_join_select_family);
		tv_create_family = (TextView) view
				.findViewById(R.id.tv_create_family);
		tagview_familys = (FlowRadioGroup) view
				.findViewById(R.id.tagview_familys);
		ll_show_select = (LinearLayout) view
				.findViewById(R.id.ll_show_select);
		ll_how_to_select_prompt = (LinearLayout) view
				.findViewById(R.id.ll_how_to_select_prompt);
		
		initView();
		return view;
	}

	/**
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
		
		tv_join_select_family.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCallback != null) {
					mCallback.bindFamily(selectGroupId);
				}
			}
		});
		
		tv_create_family.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCallback != null) {
					mCallback.createFamily();
				}
			}
		});
		
		ll_show_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips visibility and the flag together so the two stay in step.
				if (showPrompt) {
					ll_how_to_select_prompt.setVisibility(View.GONE);
					showPrompt = false;
				} else {
					ll_how_to_select_prompt.setVisibility(View.VISIBLE);
					showPrompt = true;
				}
			}
		});
		
		// With a null or empty list, the flow group keeps whatever the layout put in it.
		if (mGroups != null && mGroups.size() > 0) {
			tagview_familys.removeAllViews();
			for(final Group group : mGroups) {
				RadioButton rb = new RadioButton(getActivity());
				if (!TextUtils.isEmpty(group.groupId)) {
					// Integer.valueOf throws NumberFormatException unless groupId is a decimal
					// integer in int range: "42" works, but "g42" fails here.
					rb.setId(Integer.valueOf(group.groupId));
				}
				rb.setPadding(AndroidUtil.dipToPx(getActivity(), 8.0F), AndroidUtil.dipToPx(getActivity(), 6.0F), 
						AndroidUtil.dipToPx(getActivity(), 8.0F), AndroidUtil.dipToPx(getActivity(), 6.0F));
				
				// Removes the radio circle, leaving the background drawable as the only visible
				// mark of state.
				rb.setButtonDrawable(null);
				rb.setBackgroundResource(R.drawable.selector_gray_yelloy_bg);
				rb.setText(group.groupName + getResources().getString(R.string.of_family));
				rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only the newly checked button updates selectGroupId; the uncheck event
						// from the previous button is ignored.
						if (isChecked) {
							selectGroupId = group.groupId;
							ToastUtil.showToast(getActivity(), "selectGroupId = " + selectGroupId, 3000);
						}
					}
				});
				tagview_familys.addView(rb);
				
			}
		}
	}

}
