/*
 * Shows one family member's remark name, member type and mobile phone, and lets the user change
 * the remark. onCreateView takes the member from the fragment arguments, creates a Volley queue,
 * reads the user id from preferences and fills the three rows through initView. Confirming the
 * remark dialog with non-empty text sends userId, groupId, updateUserId and remarkName through
 * changeCanstactInfo; on success the new remark is written into its row. Tapping the type row only
 * records the TYPE tag and hands control to the host's SelectTypeCallback. The queue is stopped in
 * onDestroyView.
 */
package com.rentavia.vwo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.ModifyContactsVolleyHttp;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：成员信息界面
 */
public class ContactsInfoFragment extends BaseFragment {
	private RequestQueue mRequestQueue;
	private RelativeLayout layout_remark, layout_type, layout_phone;
	/**
	 * Reassigned from the "member" argument in onCreateView, so the arguments are what the screen
	 * actually shows.
	 */
	private FamilyMember mMember;
	private SelectTypeCallback mCallback;
	private ViewTitleBar viewtitle_contacts_info;
	private SharedPreferences sp;
	/**
	 * Trimmed text from the last confirmed dialog, kept so the success callback can display it.
	 */
	private String remarkName;
	private String userId;
	/**
	 * Set to REMARK or TYPE by the row taps and read in the success callback to choose which row
	 * to update; only the REMARK branch changes the screen.
	 */
	private String http_tag = "";
	private static final String REMARK = "REMARK";
	private static final String TYPE = "TYPE";

	/**
	 * Used when the system re-creates the fragment; the member must then come from the saved
	 * arguments.
	 */
	public ContactsInfoFragment() {
	}

	/** The member is kept in the arguments too, so that a fragment the system rebuilds has it. */
	public ContactsInfoFragment(FamilyMember member) {
		mMember = member;
		Bundle arguments = new Bundle();
		arguments.putSerializable("member", member);
		setArguments(arguments);
	}

	public void setCallback(SelectTypeCallback callback) {
		mCallback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		mMember = (FamilyMember) getArguments().getSerializable("member");
		View view = inflater.inflate(R.layout.fragment_contacts_info, container, false);
		// One queue per view, stopped in onDestroyView so requests still pending do not call back
		// into a view that is gone.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		sp = getActivity().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		userId = sp.getString("userid", "");
		layout_remark = (RelativeLayout) view.findViewById(R.id.layout_remark);
		layout_type = (RelativeLayout) view.findViewById(R.id.layout_type);
		layout_phone = (RelativeLayout) view.findViewById(R.id.layout_phone);
		layout_phone.findViewById(R.id.iv_right_arrow).setVisibility(View.INVISIBLE);//点击Msisdn不跳转Activity
		viewtitle_contacts_info = (ViewTitleBar) view.findViewById(R.id.viewtitle_contacts_info);
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	private void initView() {
		viewtitle_contacts_info.setCancleListen(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		// With no member, the rows keep their layout defaults and get no click handlers; only the
		// title bar's back action is wired.
		if (mMember != null) {
			ImageView image_mes_remark = (ImageView) layout_remark.findViewById(R.id.iv_left_icon);
			image_mes_remark.setImageResource(R.drawable.mes_remarks);
			TextView remark_key = (TextView) layout_remark.findViewById(R.id.tv_left_key);
			remark_key.setText(R.string.remark);
			TextView remark_value = (TextView) layout_remark.findViewById(R.id.tv_right_value);
			remark_value.setText(mMember.remarkName);
			layout_remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					http_tag = REMARK;
					showEditRemarkDialog();

				}
			});

			ImageView image_mes_type = (ImageView) layout_type.findViewById(R.id.iv_left_icon);
			image_mes_type.setImageResource(R.drawable.mes_member);
			TextView type_key = (TextView) layout_type.findViewById(R.id.tv_left_key);
			type_key.setText(R.string.member_attr);

			try {
				// userType is 1-based: "1" maps to index 0 (R.string.baba) and "7" to index 6
				// (R.string.custom). A non-numeric value or one outside 1..7 throws, is caught,
				// and leaves the row's text unchanged.
				int postion = Integer.valueOf(mMember.userType) - 1;
				TextView type_value = (TextView) layout_type.findViewById(R.id.tv_right_value);
				type_value.setText(STRING_IDS[postion]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			layout_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					http_tag = TYPE;
					if (mCallback != null) {
						mCallback.selectCallback();
					}

				}
			});

			ImageView image_mes_phone = (ImageView) layout_phone.findViewById(R.id.iv_left_icon);
			image_mes_phone.setImageResource(R.drawable.mes_iphone);
			TextView phone_key = (TextView) layout_phone.findViewById(R.id.tv_left_key);
			phone_key.setText(R.string.mobilephone);
			
				TextView phone_value = (TextView) layout_phone.findViewById(R.id.tv_right_value);
				phone_value.setText(mMember.mobilePhone);
				// The listener is empty, so tapping the phone row has no effect.
				layout_phone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
			}
	}

	/**
	 * Order must follow the userType numbering used in initView, where index = userType - 1.
	 */
	private static final int[] STRING_IDS = { R.string.baba, R.string.mama,
			R.string.brother, R.string.sister, R.string.grandfather,
			R.string.grandmother, R.string.custom };

	private void showEditRemarkDialog() {
		final CustomDialog dialog = new CustomDialog(getActivity(),
				R.layout.with_input_dialog, R.style.Theme_dialog);
		dialog.setCustomTitle(R.string.modify_remard);
		dialog.setCanceledOnTouchOutside(false);
		// Prefilled with the current remark so the user edits it rather than retyping it.
		dialog.input.setText(mMember.remarkName);
		InputFilter[] filters = { new InputFilter.LengthFilter(7) };// 最多七个字
		dialog.input.setFilters(filters);
		dialog.setCancleListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so a remark made only of spaces counts as empty and is not sent.
				remarkName = dialog.input.getText().toString().trim();
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId",userId);
				params.put("groupId",mMember.groupId);
				params.put("updateUserId",mMember.userId);
				params.put("remarkName",remarkName);
				// The request is sent and the dialog closed only for a non-empty trimmed remark;
				// an empty entry leaves the dialog open.
				if (!TextUtils.isEmpty(remarkName)) {
					changeCanstactInfo(params);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}	
	
    /**
     * 修改成员资料
     * @param params
     */
    private void changeCanstactInfo(Map<String, String> params) {

		// A new helper is made for each request but shares the fragment's queue, so stopping that
		// queue affects it too.
		ModifyContactsVolleyHttp volleyHttp = new ModifyContactsVolleyHttp(
				getActivity(), mRequestQueue);
		volleyHttp.setCallBack(new ModifyContactsVolleyHttp.OnChangeCallBack() {

			@Override
			public void changeSuccess(JSONObject response) {
				// Only a remark change updates the screen and shows a success toast; a TYPE reply
				// and a failure are both silent here.
				if (REMARK.equals(http_tag)) {
					TextView remark_value = (TextView) layout_remark
							.findViewById(R.id.tv_right_value);
					remark_value.setText(remarkName);
					ToastUtil.showToast(getActivity(), R.string.success,3000);
				} else if (TYPE.equals(http_tag)) {
				}

			}

			@Override
			public void changeFaile() {
			}
		});
		volleyHttp.addJsonObjectRequest(params);
	}

	public interface SelectTypeCallback {
		void selectCallback();
	}
}
