/*
 * Shows device push notices as rows with a type icon, a title, a message and a relative or
 * absolute time. getView reuses rows through a ViewHolder tag, turns the minutes since createDate
 * into a bucketed label, and calls getContent. getContent returns the message text and, as a side
 * effect, sets the row's icon and title for the push type. When the finished message begins with
 * the quoted device name, that name is tinted with a ForegroundColorSpan.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Notice_Device_bean;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaUtils;

import java.util.List;

/**
 * 设备通知列表
 */
public class AdapterDeviceNotice extends BaseAdapter {

	private Context context;

	/**
	 * Read directly by getCount and getItem; the list given to the constructor is used as is.
	 */
	private List<Notice_Device_bean.Notice> pushInfos;

	public AdapterDeviceNotice(Context ct, List<Notice_Device_bean.Notice> infos) {
		context = ct;
		this.pushInfos = infos;

	}

	@Override
	public int getCount() {

		return pushInfos.size();
	}

	@Override
	public Notice_Device_bean.Notice getItem(int position) {
		return pushInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates and looks up its views; a recycled row gets its holder back from
		// the tag, so every view below must be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_notification_layout_show, null);
			holder.imagev_notice_type = (ImageView) convertView.findViewById(R.id.imagev_notice_type);
			holder.tv_notice_message_name = (TextView) convertView.findViewById(R.id.tv_notice_message_name);
			holder.tv_notice_message_content = (TextView) convertView.findViewById(R.id.tv_notice_message_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice_Device_bean.Notice pushInfo = getItem(position);

		String endtime = RentaviaUtils.getCurrentTime();
		// Minutes from the notice's createDate to the current time, as computed by RentaviaUtils.
		int pastMinute = RentaviaUtils.diffminute(pushInfo.createDate, endtime);
		// Buckets are half-open: 0 to 4 minutes, 5 to 9, 10 to 29 and 30 to 59; 60 or more, and
		// any negative difference, fall through to the formatted createDate. For example 12
		// minutes shows in30minute.
		if( pastMinute < 5 && pastMinute >= 0){
			holder.tvTime.setText(context.getResources().getString(R.string.in5minutejust));
		}else if(pastMinute >= 5 && pastMinute < 10){
			holder.tvTime.setText(context.getResources().getString(R.string.in10minute));
		}else if(pastMinute >= 10 && pastMinute < 30){
			holder.tvTime.setText(context.getResources().getString(R.string.in30minute));
		}else if(pastMinute >= 30 && pastMinute < 60){
			holder.tvTime.setText(context.getResources().getString(R.string.in1hour));
		}else{
			holder.tvTime.setText(AndroidUtil.formatDateTime(context,pushInfo.createDate));
		}

		String typer = context.getString(R.string.period);
		// The device name is wrapped in double quotes before it is passed in, and the period
		// string is appended after whatever getContent returns.
		String message = getContent(holder.imagev_notice_type, Integer.valueOf(pushInfo.pushType), pushInfo.content, "\"" + pushInfo.deviceName + "\"", holder.tv_notice_message_name) + typer;
		// Only messages that open with the quoted device name reach the span branch; the family
		// and chat types start with their own string instead.
		if (message.startsWith("\"")) {
			// The span covers exactly the quoted name: for a device named Kid, name is "Kid" in
			// quotes, length 5, so characters 0 to 5 of the message are tinted.
			String name = "\"" + pushInfo.deviceName + "\"";
			int start = 0;
			int end = name.length();
			SpannableString spp = new SpannableString(message);
			// Guards setSpan, which rejects an end past the text's length, for a message that
			// starts with a quote but is shorter than the quoted name.
			if (end > message.length()) {
				holder.tv_notice_message_content.setText(message);

			} else {
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.orange_25));
				// EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the colour, while
				// text inserted at its start does not.
				spp.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_notice_message_content.setText(spp);
			}
		} else {
			holder.tv_notice_message_content.setText(message);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imagev_notice_type;
		TextView tv_notice_message_name;
		TextView tv_notice_message_content;
		TextView tvTime;
	}

	/**
	 * 设备通知返回消息通知
	 */
	public String getContent(ImageView imgurl, int type, String content, String deviceName, TextView title) {
		// Every branch sets both the icon background and the title, so a recycled row never keeps
		// the previous notice's icon or title; the returned text is only built here, and getView
		// shows it.
		String content2;

		switch (Integer.valueOf(type)) {

		case 10000:// 系统消息
			content2 = deviceName + context.getString(R.string.sys_msg);
			imgurl.setBackgroundResource(R.drawable.notice_push);
			title.setText(context.getString(R.string.sys_msg));
			break;
		case 20001:
		case 20002:// 新语音
			content2 = deviceName + context.getString(R.string.notify_new_voice);
			imgurl.setBackgroundResource(R.drawable.notice_voice);
			title.setText(context.getString(R.string.new_voice));
			break;
		case 30001:// 电量不足
			content2 = deviceName + context.getString(R.string.notify_low_ele_2);
			imgurl.setBackgroundResource(R.drawable.notice_battery_low);
			title.setText(context.getString(R.string.low_ele));
			break;
		case 30002:// 离开安全区域
			content2 = deviceName + context.getString(R.string.notify_weilan_leave);
			// The localised template carries a ".." placeholder, and String.replace swaps every
			// occurrence of it for the notice's content; a template without ".." leaves content
			// out.
			content2 = content2.replace("..", content);
			imgurl.setBackgroundResource(R.drawable.notice_left_safe);
			title.setText(context.getString(R.string.notify_the_leave_area));
			break;
		case 30003:// 进入安全区域
			content2 = deviceName + context.getString(R.string.notify_weilan_enter);
			content2 = content2.replace("..", content);
			imgurl.setBackgroundResource(R.drawable.notice_enter_safe);
			title.setText(context.getString(R.string.notify_the_enter_area));
			break;
		case 30004:// 触发呼救报警
			content2 = deviceName + context.getString(R.string.notify_sos_2);
			imgurl.setBackgroundResource(R.drawable.notice_sos);
			title.setText(context.getString(R.string.sos_call));
			break;
		case 30005:// 设备离线
			content2 = deviceName + context.getString(R.string.notify_device_out_line);
			imgurl.setBackgroundResource(R.drawable.notice_offline);
			title.setText(context.getString(R.string.watch_offline));
			break;
			
		case 30006:// 久坐
			// content must contain a colon: the piece after the first colon, up to any next one,
			// is used as the minute count, e.g. "x:45" gives 45. Without a colon, name has one
			// element and name[1] throws ArrayIndexOutOfBoundsException.
			String name[] = content.split(":");
			content2 = deviceName + context.getString(R.string.sedentary_toomuch_time) + name[1] + context.getString(R.string.sedentary_minute_text);
			imgurl.setBackgroundResource(R.drawable.notice_sedentary);
			title.setText(context.getString(R.string.sedentary_remind));
			break;
		case 30007:// 丢失报警
			content2 = deviceName + context.getResources().getString(R.string.lost_alarm_notice);
			imgurl.setBackgroundResource(R.drawable.notice_lose);
			title.setText(context.getString(R.string.lost_alarm));
			break;	
		// From this case on the message does not begin with the device name, so getView does not
		// tint it.
		case 40001:// 申请添加家人
			content2 = context.getString(R.string.notify_new_famaly);
			imgurl.setBackgroundResource(R.drawable.notice_apply_join);
			title.setText(context.getString(R.string.family_notice));
			break;
		case 40002:// 同意加入家庭
			content2 = context.getString(R.string.notify_agree_contact);
			content2 = content2.replace("..", content);
			imgurl.setBackgroundResource(R.drawable.notice_agree);
			title.setText(context.getString(R.string.family_notice));
			break;
		case 40003:// 拒绝加入家庭
			content2 = context.getString(R.string.notify_disagree_contact);
			content2 = content2.replace("..", content);
			imgurl.setBackgroundResource(R.drawable.notice_refuse);
			title.setText(context.getString(R.string.family_notice));
			break;
		case 50001:
		case 50010:
		case 50020:
		case 50021:
		case 50030:
			// Chat types set the text and the title, and clear the icon.
			content2 = context.getString(R.string.liaoba_news);
			// Resource id 0 removes the background, clearing an icon left on a recycled row.
			imgurl.setBackgroundResource(0);
			title.setText(context.getString(R.string.liaoba_news));
			break;
		default:
			// Unknown types fall back to the system-message text with the voice icon and show no
			// title; a recycled row's title is cleared.
			content2 = context.getString(R.string.sys_msg);
			imgurl.setBackgroundResource(R.drawable.notice_voice);
			title.setText("");
			break;

		}
		return content2;
	}
}
