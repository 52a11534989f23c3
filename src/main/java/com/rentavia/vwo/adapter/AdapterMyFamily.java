/*
 * Lists the user's family groups, one row each with the group name and member count. The row shows
 * a manager suffix on the name when the user id saved in preferences matches the group's manager
 * id. Tapping the count opens FamilyMembersActivity for that group. Tapping the name lets only the
 * manager rename the group through an input dialog. changeFamilyGroupNickHttp sends the rename
 * through Volley, and its callback posts the result to a Handler, which writes the new name into
 * the list item and redraws.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.FamilyMembersActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.UpdateFamilyGroupNicknameVolleyHttp;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.dialog.InputDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的家庭组列表
 * 
 */
public class AdapterMyFamily extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private List<MyFamilygroupData> mlist;
	private RequestQueue mQueue;
	/**
	 * Read on every bind for "userid", so a change of logged-in user shows on the next redraw.
	 */
	private SharedPreferences sp;

	public AdapterMyFamily(Context context, List<MyFamilygroupData> list) {
		this.context = context;
		this.mlist = list;
		inflater = LayoutInflater.from(context);
		// Requests go through the app-wide Volley queue.
		mQueue = MyApplication.mQueue;
		sp = context.getSharedPreferences("preferences_key",
				Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, and getItem returns null for it.
		return mlist != null ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mlist != null ? mlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.item_adapter_myfamily_data, null);
			holder.FamilyName = (TextView) convertView
					.findViewById(R.id.myfamily_data_name);
			holder.FamilymemberNnm = (TextView) convertView
					.findViewById(R.id.myfamily_num_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 家庭成员数的点击监听
		holder.FamilymemberNnm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FamilyMembersActivity.class);
				intent.putExtra("GroupId", mlist.get(position).getGroupId()+"");
				
				context.startActivity(intent);
			}
		});
		// Both ids are compared as strings; the manager id is turned into one by concatenation.
		// For example, a manager id of 15 becomes "15", which matches a stored userid of "15".
		final String userid = sp.getString("userid", ""); // 当前登录用户ID
		final String managerId = mlist.get(position).getManagerUserId() + "";
		// 家庭组名称的点击监听
		holder.FamilyName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored userid never counts as the manager, so no dialog opens.
				if((!TextUtils.isEmpty(userid))&& userid.equals(managerId)){
					
				final InputDialog inputdialog= new InputDialog(context,
						R.layout.dialog_input_dialog, R.style.Theme_dialog);
				
				//设置其最大长度
				InputFilter[]filters={new InputFilter.LengthFilter(7)};
				// The new name is limited to 7 characters as it is typed.
				inputdialog.input.setFilters(filters);
				
				inputdialog.setdialog_input_title(context.getResources()
						.getString(R.string.update_newname_for_family_titel));
				inputdialog.setdialog_input_hint(context.getResources()
						.getString(R.string.update_newname_for_family_hint));
				inputdialog.setCancleListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						inputdialog.dismiss();
					}
				});
				inputdialog.setSureListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final String nick = inputdialog.input.getText().toString().trim();
						
						// The Handler is created on the thread running the click, the UI thread,
						// so the list update and notifyDataSetChanged run there when the network
						// callback posts its result.
						final Handler myHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								boolean floag = (Boolean)msg.obj;
								if(floag){
									mlist.get(position).setFamilyName(nick);
									notifyDataSetChanged();
								}
							}
							
						};
						
						// A name that is empty after trimming sends no request; the dialog is
						// dismissed in both cases.
						if (!TextUtils.isEmpty(nick)) {
							changeFamilyGroupNickHttp(nick,userid,mlist.get(position).getGroupId()+"",myHandler);
							inputdialog.dismiss();
						}
						inputdialog.dismiss();
					}
				});
				inputdialog.show();
				inputdialog.setCanceledOnTouchOutside(false);
				}else{// 不是管理员时，点击家庭组名称不能修改 
					ToastUtil.showToast(context, R.string.no_manager, 3000);
				}
				
			}
		});
		// The manager sees the name followed by the manager string in parentheses.
		if (userid.equals(managerId)) {
			holder.FamilyName.setText(mlist.get(position).getFamilyName()
					+ "(" + context.getResources().getString(R.string.manager)
					+ ")");
		} else {
			holder.FamilyName.setText(mlist.get(position).getFamilyName());
		}

		holder.FamilymemberNnm.setText(context.getString(R.string.family_had)
				+ mlist.get(position).getFamilyMemberNum()
				+ context.getString(R.string.person_member_num));
		return convertView;
	}

	/**
	 * Sends userId, groupName and groupId to the hm/group/info endpoint through the shared queue.
	 * The response callback both updates the list through myHandler and shows feedback.
	 */
	private void changeFamilyGroupNickHttp(final String nick, final String userId,
			final String groupId,final Handler myHandler){
		final String url = Constats.RENTAVIA_HTTP_URL+"hm/group/info";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("groupName", nick);
		params.put("groupId", groupId);
		UpdateFamilyGroupNicknameVolleyHttp updatefamilygroupnicknamevolleyhttp = new UpdateFamilyGroupNicknameVolleyHttp(
				context,mQueue);
		updatefamilygroupnicknamevolleyhttp
				.setCallback(new UpdateFamilyGroupNicknameVolleyHttp.UpdateFamilyGroupNicknameCallBack() {

					@Override
					public void getUpdateNicknameCallback(JSONObject response) {
						try {
							int code = response.optInt("code");
							boolean success = response.optBoolean("success");
							// The success flag is posted before any check, so the handler gets
							// false too and then leaves the list unchanged.
							Message msg = myHandler.obtainMessage();
							msg.obj = success;
							myHandler.sendMessage(msg);
							if (success) {
								ToastUtil.showToast(context,
										R.string.change_success, 3000);
							} else {
								// Codes 2205 and 2204 each show a ReloginDialog with its own
								// title; any other failure shows a toast.
								if (2205 == code) {
									ReloginDialog dialog = new ReloginDialog(
											context)
											.new Builder(context)
											.setTitle(
													R.string.relogin_token_fail)
											.create();
									dialog.show();
								}else if (2204 == code) {
									ReloginDialog dialog = new ReloginDialog(
											context)
											.new Builder(context)
											.setTitle(
													R.string.relogin_other_login)
											.create();
									dialog.show();
								}
								else {
									ToastUtil.showToast(context,
											R.string.get_my_family_fales, 3000);
								}
							}
						} catch (Exception e) {

						}
					}
				});
		updatefamilygroupnicknamevolleyhttp.addJsonObjectRequest(url, params);
	
		
	}
	class Holder {
		TextView FamilyName;
		TextView FamilymemberNnm;
	}
}
