/*
 * Turns a list of push notices into list rows, each showing an icon, a title, a one-sentence
 * message and a time label. getView reuses rows through ViewHolder and labels recent notices by
 * age bucket, older ones by date. It then calls getContent, which sets the row's icon, title, time
 * visibility and click behaviour for the notice's type code and returns the message text. getView
 * adds a period to that text and colours the quoted device name when the text starts with it.
 * Family-group types (40001–40005) make the whole row open FamilyNoticActivity; every other type
 * leaves the row without a click listener.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.peng.FamilyNoticActivity;
import com.rentavia.vwo.modle.PushList.PushInfo;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaUtils;

import java.util.List;

public class AdapterHomeNotice extends BaseAdapter {
	/**
	 * The list given to the constructor is kept as is, so getCount and getItem read whatever it
	 * holds at the time.
	 */
	private List<PushInfo> pushInfos;
	/**
	 * Used to inflate rows, read strings, colours and drawables, and to start FamilyNoticActivity
	 * from Myclicklistener.
	 */
	private Context context;
	public AdapterHomeNotice(Context context,List<PushInfo> pushInfos) {
		this.context = context;
		this.pushInfos = pushInfos;
		
	}
	@Override
	public int getCount() {
		return pushInfos.size();
	}

	@Override
	public PushInfo getItem(int position) {
		return pushInfos.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position is returned as the id, so ids follow list order rather than notice
		// identity.
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler ;
		// A new row gets its child views looked up once and stored in its tag; a recycled row gets
		// them back from the tag, so every field set below must be set again on each bind.
		if(convertView==null){
			hodler = new ViewHolder();
			convertView  = View.inflate(context, R.layout.item_notification_layout_show, null);
			hodler.imagev_notice_type = (ImageView) convertView.findViewById(R.id.imagev_notice_type);
			hodler.tv_notice_message_name = (TextView) convertView.findViewById(R.id.tv_notice_message_name);
			hodler.tv_notice_message_content = (TextView) convertView.findViewById(R.id.tv_notice_message_content);
			hodler.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			hodler.home_notice_family_more = (ImageView) convertView.findViewById(R.id.home_notice_family_more);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHolder)convertView.getTag();
		}
		PushInfo pushInfo = getItem(position);
		
		// Age is the minutes from the notice's createDate to now. For example, 7 minutes falls
		// into the 5–10 bucket and shows in10minute. A negative age or one of 60 minutes or more
		// falls through to the formatted date.
		String endtime = RentaviaUtils.getCurrentTime();
		int pastMinute = RentaviaUtils.diffminute(pushInfo.createDate,endtime);
		if(pastMinute < 5 && pastMinute >= 0){
			hodler.tvTime.setText(context.getResources().getString(R.string.in5minutejust));
		}else if(pastMinute >= 5 && pastMinute < 10){
			hodler.tvTime.setText(context.getResources().getString(R.string.in10minute));
		}else if(pastMinute >= 10 && pastMinute < 30){
			hodler.tvTime.setText(context.getResources().getString(R.string.in30minute));
		}else if(pastMinute >= 30 && pastMinute < 60){
			hodler.tvTime.setText(context.getResources().getString(R.string.in1hour));
		}else{
			hodler.tvTime.setText(AndroidUtil.formatDateTime(context,pushInfo.createDate));
		}
		
		// The period resource is appended to whatever sentence getContent returns.
		String pp = context.getString(R.string.period);
		// The device name is wrapped in double quotes before it is passed in, so sentences built
		// from it start with a quote; the call also changes the row's icon, title, time visibility
		// and click listener.
		String sss = getContent(convertView, hodler.imagev_notice_type, Integer.valueOf(pushInfo.pushType), pushInfo.content, hodler.home_notice_family_more, "\"" + pushInfo.deviceName + "\"", hodler.tv_notice_message_name,hodler.tvTime)
				 + pp;
		
		
		// Only text starting with a quote gets the coloured span; family and default messages
		// built from resources alone are shown plain.
		if(sss.startsWith("\"")){
			int start = 0;
			// The span runs over the quoted name only. For example, deviceName "Tom" gives the
			// 5-character "\"Tom\"", so characters 0 to 5 are coloured.
			int end = ("\"" + pushInfo.deviceName + "\"").length();
			SpannableString spp = new SpannableString(sss);
			// If the text is shorter than the quoted name, it is shown without a span so setSpan
			// is never given an end past the text.
			if(end > sss.length())
				hodler.tv_notice_message_content.setText(sss);
			else{
				spp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_25)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				hodler.tv_notice_message_content.setText(spp);
			}
		} else {
			hodler.tv_notice_message_content.setText(sss);
		}
		return convertView;
	}
	
	/**
	 * Each case sets the icon background, the title in message_name and whether tvTime shows, then
	 * returns the sentence without the trailing period. Device-event types put the quoted name
	 * first; family types return a fixed resource string, show the more arrow, hide the time and
	 * make the row clickable.
	 */
	public String getContent(View convertView, ImageView view, int code, String message, ImageView more, String childname, TextView message_name,TextView tvTime ){
		// Recycled rows may still carry the arrow or the click listener of a family notice, so
		// both are reset before the switch and only family cases set them again.
		more.setVisibility(View.GONE);
		String string = null ;
		convertView.setOnClickListener(null);
		switch (Integer.valueOf(code)) {
		case 10000://系统消息
			string = childname + context.getString(R.string.sys_msg);
			view.setBackgroundResource(R.drawable.notice_push);
			message_name.setText(context.getString(R.string.sys_msg));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 20001://语音
		case 20002:
			string = childname + context.getString(R.string.notify_new_voice);
			view.setBackgroundResource(R.drawable.notice_voice);
			message_name.setText(context.getString(R.string.new_voice));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30001://低电
			string = childname + context.getString(R.string.notify_low_ele_2) ;
			view.setBackgroundResource(R.drawable.notice_battery_low);
			message_name.setText(context.getString(R.string.low_ele));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30002://离开安全区域
			string = childname + context.getString(R.string.notify_weilan_leave);
			// Every ".." in the resource text is replaced by the notice's message text; the enter
			// case below does the same.
			string = string.replace("..", message);
			view.setBackgroundResource(R.drawable.notice_left_safe);
			message_name.setText(context.getString(R.string.notify_the_leave_area));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30003://进入安全区域
			string = childname + context.getString(R.string.notify_weilan_enter);
			string = string.replace("..", message);
			view.setBackgroundResource(R.drawable.notice_enter_safe);
			message_name.setText(context.getString(R.string.notify_the_enter_area));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30004: //sos广播
			string = childname + context.getString(R.string.notify_sos_2);
			view.setBackgroundResource(R.drawable.notice_sos);
			message_name.setText(context.getString(R.string.sos_call));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30005://离线
			string = childname 
					 + context.getString(R.string.notify_device_out_line);
			view.setBackgroundResource(R.drawable.notice_offline);
			message_name.setText(context.getString(R.string.watch_offline));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30006: // 久坐
			// The message must contain a ':'; the piece after the first colon goes between the two
			// resource strings. For example, "x:45" inserts "45".
			String [] strinng =    message.split(":");
			string = childname + context.getString(R.string.sedentary_toomuch_time) 
					+strinng[1] + context.getString(R.string.sedentary_minute_text);
			view.setBackgroundResource(R.drawable.notice_sedentary);
			message_name.setText(context.getString(R.string.sedentary_remind));
			tvTime.setVisibility(View.VISIBLE);
			break;
		case 30007: // 防丢
			string = childname + context.getResources().getString(R.string.lost_alarm_notice);
			view.setBackgroundResource(R.drawable.notice_lose);
			message_name.setText(context.getString(R.string.lost_alarm));
			tvTime.setVisibility(View.VISIBLE);
			break;
		// From here through 40005 the sentence has no device name and the time is hidden. Each
		// bind attaches a new Myclicklistener.
		case 40001: // 申请加入亲情号
			string = context.getString(R.string.have_somebady_apply_enter);
			view.setBackgroundResource(R.drawable.notice_apply_join);
			more.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40002: // 同意申请
			string = context.getString(R.string.aread_agreed_your_apply);
			view.setBackgroundResource(R.drawable.notice_agree);
			more.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40003: // 拒绝加入
			string = context.getString(R.string.apply_has_refused);
			view.setBackgroundResource(R.drawable.notice_refuse);
			more.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40004:
			string = context.getString(R.string.have_somebady_goalwy_family);
			view.setBackgroundResource(R.drawable.notice_refuse);
			more.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		case 40005: // 移除家庭组
			string = context.getString(R.string.aread_family_remove);
			view.setBackgroundResource(R.drawable.notice_refuse);
			more.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new Myclicklistener());
			message_name.setText(context.getString(R.string.family_notice));
			tvTime.setVisibility(View.GONE);
			break;
		// The five 5xxxx codes share one resource for title and sentence, and resource 0 removes
		// the icon background.
		case 50001: // 关注消息
		case 50010:
		case 50020:
		case 50021:
		case 50030:
			string = context.getString(R.string.liaoba_news);
			view.setBackgroundResource(0);
			message_name.setText(context.getString(R.string.liaoba_news));
			tvTime.setVisibility(View.VISIBLE);
			break;
		// Unknown codes fall back to the system-message sentence with the voice icon.
		default:
			string = context.getString(R.string.sys_msg);
			view.setBackgroundResource(R.drawable.notice_voice);
			// No title for unknown types, as on a fresh row; a recycled row's title is cleared.
			message_name.setText("");
			tvTime.setVisibility(View.VISIBLE);
			break;									
		}
		

		
		return string;
	}
	
	/**
	 * Starts FamilyNoticActivity with an explicit intent from the adapter's context, whichever
	 * family row was tapped.
	 */
	class Myclicklistener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, FamilyNoticActivity.class);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Holds the five child views of a row so getView looks them up only when the row is first
	 * inflated.
	 */
	class ViewHolder{
		ImageView imagev_notice_type, home_notice_family_more;
		TextView tv_notice_message_name ;
		TextView tv_notice_message_content, tvTime;
	}


}
