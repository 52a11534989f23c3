/*
 * Renders family notices as list rows, choosing the icon, texts and actions from the notice's
 * pushType string and the colon-separated fields of its content. Join requests (40001) and
 * invitations (40006) with status 1 show agree and refuse buttons that send the decision through
 * UserService with code "2" or "3". Statuses 2 and 3 show the matching result text instead. The
 * other handled types show only an icon, loaded by ImageService from a user, device or group id,
 * plus one or two text lines. Rows are recycled through a ViewHolder, so every bind first restores
 * the shared visibility before a branch hides or shows its parts.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.UserFamilyNotice;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

public class UserNoticeAdapter extends BaseAdapter {
	private final static String TAG = "UserNoticeAdapter";
	private final Context context;
	private final List<UserFamilyNotice> data;
	
	/**
	 * One ImageService and one UserService serve all rows; the button listeners capture
	 * userService, so every decision goes through this instance.
	 */
	private final ImageService imageService;
	private final UserService userService;
	
	public UserNoticeAdapter(Context context, List<UserFamilyNotice> data) {
		super();
		this.context = context;
		this.data = data;
		imageService = new ImageService();
		userService = new UserService();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UserFamilyNotice getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows inflate the layout and look up their views; recycled rows take them from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_user_notice_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv__icon);
			viewHolder.tvInfo1 = (TextView) convertView.findViewById(R.id.tv_info1);
			viewHolder.tvInfo2 = (TextView) convertView.findViewById(R.id.tv_info2);
			viewHolder.tvInfo3 = (TextView) convertView.findViewById(R.id.tv_info3);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvHandleAgree = (TextView) convertView.findViewById(R.id.rl_handle_agree);
			viewHolder.tvHandleRefuse = (TextView) convertView.findViewById(R.id.rl_handle_refuse);
			viewHolder.tvHandleRes = (TextView) convertView.findViewById(R.id.rl_handle_res);
			viewHolder.vHandle = convertView.findViewById(R.id.rl_handle);
			viewHolder.allHandle = convertView.findViewById(R.id.rl_all_handler2);
			viewHolder.pogressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			viewHolder.fgx = convertView.findViewById(R.id.fgx);
			viewHolder.fgx2 = convertView.findViewById(R.id.fgx2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Branches below hide tvInfo3 or show allHandle, and the catch hides the icon, so a
		// recycled row must get these defaults back before it is bound again.
		viewHolder.tvInfo1.setVisibility(View.VISIBLE);
		viewHolder.tvInfo2.setVisibility(View.VISIBLE);
		viewHolder.tvInfo3.setVisibility(View.VISIBLE);
		viewHolder.allHandle.setVisibility(View.INVISIBLE);
		viewHolder.icon.setVisibility(View.VISIBLE);

		final UserFamilyNotice item = getItem(position);
		// The time is set outside the try, so it stays filled even when parsing the content fails.
		viewHolder.tvTime.setText(RentaviaUtils.getTimeChickName(item.createDate));
		// content is split on ":" and indexed with no length check. Content with too few fields
		// throws; the catch below logs and toasts, and clears the row's icon, texts and actions.
		try {
			// pushType is a String, so the switch compares with equals; a null pushType throws and
			// ends in the catch below.
			switch (item.pushType) {
				case "40001":
					//申请入家庭
					viewHolder.allHandle.setVisibility(View.VISIBLE);
					imageService.setImage(viewHolder.icon, "" + item.ids.userId);
					// Content is read as "name:family": "X:Home" puts X on the first line (the
					// placeholder if X is empty) and formats the apply text with Home.
					String[] s = item.content.split(":");
					viewHolder.tvInfo1.setText(formatName(s[0]));
					String s1 = String.format(context.getString(R.string.apply_join_family), s[1]);
					viewHolder.tvInfo2.setText(s1);
					// An empty verification message is replaced by the haveno text.
					String s2 = String.format(context.getString(R.string.yanzhen_message), TextUtils.isEmpty(item.describe) ? context.getString(R.string.haveno) : item.describe);
					viewHolder.tvInfo3.setText(s2);

					// Only pending notices get fresh listeners. The codes the buttons send, "2"
					// and "3", are the same values that the agreed and refused states below check
					// for.
					if (item.status == 1) {//待处理
						viewHolder.pogressBar.setVisibility(View.INVISIBLE);
						viewHolder.vHandle.setVisibility(View.VISIBLE);
						viewHolder.tvHandleRes.setVisibility(View.INVISIBLE);
						viewHolder.tvHandleAgree.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The tapped button's tag is the row's current holder, set at the
								// end of this block, so the spinner and buttons of the row on
								// screen are the ones changed.
								ViewHolder viewHolder = (ViewHolder) view.getTag();
								viewHolder.pogressBar.setVisibility(View.VISIBLE);
								viewHolder.vHandle.setVisibility(View.INVISIBLE);
								viewHolder.tvHandleRes.setVisibility(View.INVISIBLE);
								// Sends the push id, contact id, own user id and group id with "2"
								// to agree. This code leaves item.status at 1.
								userService.examineJoinFamily("" + item.pushId, "" + item.ids.coutactId, RentaviaCommonConstants.USER_ID, "" + item.ids.groupId, "2");
							}
						});
						viewHolder.tvHandleRefuse.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ViewHolder viewHolder = (ViewHolder) view.getTag();
								viewHolder.pogressBar.setVisibility(View.VISIBLE);
								viewHolder.vHandle.setVisibility(View.INVISIBLE);
								viewHolder.tvHandleRes.setVisibility(View.INVISIBLE);
								userService.examineJoinFamily("" + item.pushId, "" + item.ids.coutactId, RentaviaCommonConstants.USER_ID, "" + item.ids.groupId, "3");
							}
						});
						// Tags are set after the listeners but before any tap can run, so onClick
						// finds this row's holder.
						viewHolder.tvHandleRefuse.setTag(viewHolder);
						viewHolder.tvHandleAgree.setTag(viewHolder);
					}
					if (item.status == 2) {//已同意
						viewHolder.pogressBar.setVisibility(View.INVISIBLE);
						viewHolder.vHandle.setVisibility(View.INVISIBLE);
						viewHolder.tvHandleRes.setVisibility(View.VISIBLE);
						viewHolder.tvHandleRes.setText(R.string.agreed);
					}
					if (item.status == 3) {//已拒绝
						viewHolder.pogressBar.setVisibility(View.INVISIBLE);
						viewHolder.vHandle.setVisibility(View.INVISIBLE);
						viewHolder.tvHandleRes.setVisibility(View.VISIBLE);
						viewHolder.tvHandleRes.setText(R.string.refused);
					}
					break;
				// Group notices show the group image, the whole content on the first line and a
				// fixed message on the second, with no third line. 40002, 40003 and 40005 follow
				// the same pattern.
				case "40010":
					//解散家庭
					imageService.setGroupImage(viewHolder.icon, "" + item.ids.groupId);
					viewHolder.tvInfo1.setText(item.content);
					viewHolder.tvInfo2.setText(context.getString(R.string.dissoluted_family));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40002":
					//同意入家庭
					imageService.setGroupImage(viewHolder.icon, "" + item.ids.groupId);
					viewHolder.tvInfo1.setText(item.content);
					viewHolder.tvInfo2.setText(context.getString(R.string.family_agree_join));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40003":
					//拒绝家庭
					imageService.setGroupImage(viewHolder.icon, "" + item.ids.groupId);
					viewHolder.tvInfo1.setText(item.content);
					viewHolder.tvInfo2.setText(context.getString(R.string.family_refuse_join));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40004":
					//退出家庭
					imageService.setImage(viewHolder.icon, "" + item.ids.userId);
					// Content is read as "name:family", and the second field fills
					// people_out_family.
					String[] s5 = item.content.split(":");
					viewHolder.tvInfo1.setText(formatName(s5[0]));
					viewHolder.tvInfo2.setText(String.format(context.getString(R.string.people_out_family), s5[1]));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40005":
					//移除家庭
					imageService.setGroupImage(viewHolder.icon, "" + item.ids.groupId);
					viewHolder.tvInfo1.setText(item.content);
					viewHolder.tvInfo2.setText(context.getString(R.string.remove_from_family));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "400111":
					// 400111 and 400021 show the same texts: "X:Home" gives X, then the join text
					// with "Home" in quotes. Only the icon id differs, ids.userId here and
					// item.userId in 400021.
					imageService.setImage(viewHolder.icon, "" + item.ids.userId);
					viewHolder.tvInfo1.setText(formatName(item.content.split(":")[0]));
					viewHolder.tvInfo2.setText(context.getString(R.string.people_join_family) + "\"" + item.content.split(":")[1] + "\"");
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "400021":
					imageService.setImage(viewHolder.icon, "" + item.userId);
					viewHolder.tvInfo1.setText(formatName(item.content.split(":")[0]));
					viewHolder.tvInfo2.setText(context.getString(R.string.people_join_family) + "\"" + item.content.split(":")[1] + "\"");
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40009":
					//普通用户变为管理员
					imageService.setGroupImage(viewHolder.icon, "" + item.ids.groupId);
					// Only the first field is read, so content with no colon still binds here; an
					// empty content gives the placeholder.
					viewHolder.tvInfo1.setText(formatName(item.content.split(":")[0]));
					viewHolder.tvInfo2.setText(context.getString(R.string.to_be_family_manager));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "400091":
					imageService.setGroupImage(viewHolder.icon, "" + item.ids.groupId);
					viewHolder.tvInfo1.setText(formatName(item.content.split(":")[0]));
					// Here the second field is needed, quoted after the manager text.
					viewHolder.tvInfo2.setText(context.getString(R.string.family_manager_tobe) + "\"" + item.content.split(":")[1] + "\"");
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40008":
					//设备加入家庭
					imageService.setImage(viewHolder.icon, "" + item.ids.deviceUserId);
					// Device notices take their icon from ids.deviceUserId.
					String[] s8 = item.content.split(":");
					viewHolder.tvInfo1.setText(formatName(s8[0]));
					// Three fields, passed in reverse order: "A:B:C" formats device_in_family with
					// C, then B.
					viewHolder.tvInfo2.setText(String.format(context.getString(R.string.device_in_family), s8[2], s8[1]));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40007":
					//设备退出家庭
					imageService.setImage(viewHolder.icon, "" + item.ids.deviceUserId);
					String[] s7 = item.content.split(":");
					viewHolder.tvInfo1.setText(formatName(s7[0]));
					// Only the second field fills device_out_family.
					viewHolder.tvInfo2.setText(String.format(context.getString(R.string.device_out_family), s7[1]));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40011":
					//对方同意家庭邀请
					imageService.setImage(viewHolder.icon, "" + item.ids.userId);
					// Invitation replies read the name from field 0 and the family from field 1;
					// 40012 does the same with the refuse text.
					String[] s11 = item.content.split(":");
					viewHolder.tvInfo1.setText(formatName(s11[0]));
					viewHolder.tvInfo2.setText(String.format(context.getString(R.string.agree_join_family), s11[1]));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40012":
					//对方拒绝家庭邀请
					imageService.setImage(viewHolder.icon, "" + item.ids.userId);
					String[] s12 = item.content.split(":");
					viewHolder.tvInfo1.setText(formatName(s12[0]));
					viewHolder.tvInfo2.setText(String.format(context.getString(R.string.refuse_join_family), s12[1]));
					viewHolder.tvInfo3.setVisibility(View.GONE);
					break;
				case "40006":
					//邀请家庭关系
					viewHolder.allHandle.setVisibility(View.VISIBLE);
					// The icon comes from ids.userId, as for join requests.
					imageService.setImage(viewHolder.icon, "" + item.ids.userId);
					// A blank invite content becomes "N/A:N/A" on the item itself, so later binds
					// of this item see the filled value.
					if (TextUtils.isEmpty(item.content)) {
						item.content = "N/A:N/A";
					}
					// Unlike 40001, the family comes first and the name second. String.split drops
					// trailing empty fields, so "Home:" yields one field: the first line shows the
					// placeholder and the apply text still uses Home.
					String[] s6 = item.content.split(":");
					if (s6.length < 2) {
						viewHolder.tvInfo1.setText(context.getString(R.string.no_set_device_name));
					} else {
						viewHolder.tvInfo1.setText(TextUtils.isEmpty(s6[1]) ? context.getString(R.string.no_set_device_name) : s6[1]);
					}
					String s3 = String.format(context.getString(R.string.apply_join_family2), s6[0]);
					viewHolder.tvInfo2.setText(s3);
					String s4 = String.format(context.getString(R.string.yanzhen_message), TextUtils.isEmpty(item.describe) ? context.getString(R.string.haveno) : item.describe);
					viewHolder.tvInfo3.setText(s4);
					if (item.status == 1) {//待处理
						viewHolder.pogressBar.setVisibility(View.INVISIBLE);
						viewHolder.vHandle.setVisibility(View.VISIBLE);
						viewHolder.tvHandleRes.setVisibility(View.INVISIBLE);
						viewHolder.tvHandleAgree.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ViewHolder viewHolder = (ViewHolder) view.getTag();
								viewHolder.pogressBar.setVisibility(View.VISIBLE);
								viewHolder.vHandle.setVisibility(View.INVISIBLE);
								viewHolder.tvHandleRes.setVisibility(View.INVISIBLE);
								// Invites are answered with the push id and invite id only, using
								// the same "2" agree and "3" refuse codes.
								userService.examineInviteIdJoinFamily("" + item.pushId, "" + item.ids.inviteId, "2");
							}
						});
						viewHolder.tvHandleRefuse.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ViewHolder viewHolder = (ViewHolder) view.getTag();
								viewHolder.pogressBar.setVisibility(View.VISIBLE);
								viewHolder.vHandle.setVisibility(View.INVISIBLE);
								viewHolder.tvHandleRes.setVisibility(View.INVISIBLE);
								userService.examineInviteIdJoinFamily("" + item.pushId, "" + item.ids.inviteId, "3");
							}
						});
						viewHolder.tvHandleRefuse.setTag(viewHolder);
						viewHolder.tvHandleAgree.setTag(viewHolder);
					}

					if (item.status == 2) {//已同意
						viewHolder.pogressBar.setVisibility(View.INVISIBLE);
						viewHolder.vHandle.setVisibility(View.INVISIBLE);
						viewHolder.tvHandleRes.setVisibility(View.VISIBLE);
						viewHolder.tvHandleRes.setText(R.string.agreed);
					}
					if (item.status == 3) {//已拒绝
						viewHolder.pogressBar.setVisibility(View.INVISIBLE);
						viewHolder.vHandle.setVisibility(View.INVISIBLE);
						viewHolder.tvHandleRes.setVisibility(View.VISIBLE);
						viewHolder.tvHandleRes.setText(R.string.refused);
					}
					break;
			}
		}catch (Exception e){
			// An index past the split fields, a null ids or a null content lands here. The item is
			// logged and shown in a toast through its toString, and the row is left with blank
			// texts and no icon or actions.
			LogUtil.i(TAG,"UserNoticeAdapter.getView>item:"+item);
			ToastUtil.showToast(context,"ERROR>item\n" + item,5000);
			viewHolder.icon.setVisibility(View.INVISIBLE);
			viewHolder.tvInfo1.setText("");
			viewHolder.tvInfo2.setText("");
			viewHolder.tvInfo3.setText("");
			viewHolder.allHandle.setVisibility(View.INVISIBLE);

		}
		// Only the last row swaps divider fgx for fgx2. Both are set in each branch because
		// recycled rows carry the previous row's state.
		if (position == getCount() - 1) {
			viewHolder.fgx.setVisibility(View.GONE);
			viewHolder.fgx2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.fgx.setVisibility(View.VISIBLE);
			viewHolder.fgx2.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Null or empty names become the placeholder string.
	 */
	private String formatName(String userName) {
		return TextUtils.isEmpty(userName) ? context.getString(R.string.no_set_device_name) : userName;
	}

	/**
	 * Static, so it holds no reference to the adapter. The same instance is the row's tag and, for
	 * pending rows, the tag of both buttons.
	 */
	public static class ViewHolder {
		RoundImageViewByXfermode icon;
		TextView tvInfo1;
		TextView tvInfo2;
		TextView tvInfo3;
		TextView tvTime;
		TextView tvHandleAgree;
		TextView tvHandleRefuse;
		TextView tvHandleRes;
		View vHandle;
		View allHandle;
		ProgressBar pogressBar;
		View fgx;
		View fgx2;

	}
}
