/*
 * Binds device push records to notice rows. Each row shows the device name through a format
 * string, a time text from RentaviaUtils, and a type label, message text and icon chosen by the
 * record's pushType code. Rows are recycled through a ViewHold stored in the view tag, so the
 * separators, icon and texts are set again on each bind.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.List;

public class DeviceNiticeAdapter extends BaseAdapter {

    private static final String TAG = "DeviceNiticeAdapter";
    private Context context;
    private List<DeviceContentInfoList.PushRecordVo> contentDatas;

    public DeviceNiticeAdapter(Context context, List<DeviceContentInfoList.PushRecordVo> contentDatas) {
        this.context = context;
        this.contentDatas = contentDatas;
    }

    @Override
    public int getCount() {
        // The list is held as passed in, so it must not be null, and changes made by the caller
        // show up after notifyDataSetChanged.
        return contentDatas.size();
    }

    @Override
    public DeviceContentInfoList.PushRecordVo getItem(int position) {
        return contentDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;

        // Children are looked up once per inflated row; recycled rows reuse the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notice_layout, null);
            hold = new ViewHold();
            hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            hold.tvType = (TextView) convertView.findViewById(R.id.tv_notice_type);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
            hold.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            hold.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            hold.vFgx = convertView.findViewById(R.id.fgx);
            hold.vFgx2 = convertView.findViewById(R.id.fgx2);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Both separators are reset before the last-row check because a recycled view may once
        // have been the last row.
        hold.vFgx.setVisibility(View.VISIBLE);
        hold.vFgx2.setVisibility(View.GONE);
        // The last row shows fgx2 in place of fgx.
        if (position == getCount() - 1) {
            hold.vFgx.setVisibility(View.GONE);
            hold.vFgx2.setVisibility(View.VISIBLE);
        }

        DeviceContentInfoList.PushRecordVo pushRecordVo = getItem(position);

        // R.string.quotes is a format string that takes the device name as its argument.
        String name = context.getString(R.string.quotes);
        name = String.format(name, pushRecordVo.deviceName);
        hold.tvName.setText(name);
        // createDate is passed to RentaviaUtils.getTimeChickName to get the displayed time text.
        hold.tvTime.setText(RentaviaUtils.getTimeChickName(pushRecordVo.createDate));


        String info = "";
        String type = "";

        // A pushType matching no case leaves type, info and the icon empty. An exception while
        // building a row shows a toast and a log entry. Any text
        // assigned before the failure is still shown.
        hold.ivIcon.setImageDrawable(null);
        try {
            // A null pushType makes the String switch throw NullPointerException, which the catch
            // below handles.
            switch (pushRecordVo.pushType) {
                case "30001":
                    info = context.getString(R.string.notify_low_ele_2);
                    hold.ivIcon.setImageResource(R.drawable.battery_low);
                    type = context.getString(R.string.low_ele);
                    break;
                case "30004":
                    info = context.getString(R.string.notify_sos_2);
                    hold.ivIcon.setImageResource(R.drawable.call_sos);
                    type = context.getString(R.string.sos_call);
                    break;

                case "30002":
                    info = context.getString(R.string.notify_weilan_leave);
                    // The template's ".." placeholder is replaced with the record's content, e.g.
                    // "left .." with content "Home" becomes "left Home".
                    info = info.replace("..", pushRecordVo.content);
                    hold.ivIcon.setImageResource(R.drawable.leave_safe_area);
                    type = context.getString(R.string.notify_the_leave_area);
                    break;

                case "30003":
                    info = context.getString(R.string.notify_weilan_enter);
                    info = info.replace("..", pushRecordVo.content);
                    hold.ivIcon.setImageResource(R.drawable.enter_safe);
                    type = context.getString(R.string.notify_the_enter_area);
                    break;

                case "30005":
                    info = context.getString(R.string.notify_device_out_line);
                    hold.ivIcon.setImageResource(R.drawable.watch_offline);
                    type = context.getString(R.string.watch_offline);
                    break;
                case "30006":
                    info = context.getString(R.string.sit_down_too_long);
                    // content must hold an integer in its second colon-separated field, e.g.
                    // "a:45" passes 45 to the template. A missing colon or a non-numeric field
                    // throws, and the catch below handles it.
                    int time1 = Integer.parseInt(pushRecordVo.content.split(":")[1]);
                    info = String.format(info, time1);
                    hold.ivIcon.setImageResource(R.drawable.sdt_remind);
                    type = context.getString(R.string.sedentary_remind);
                    break;

                case "30007":
                    info = context.getString(R.string.lose_promote);
                    hold.ivIcon.setImageResource(R.drawable.watch_lose);
                    type = context.getString(R.string.lost_alarm);
                    break;
                // Both codes share the new-voice text, the new-voice label and the watch_lose
                // icon.
                case "20001":
                case "20002":
                    info = context.getString(R.string.new_voice);
                    hold.ivIcon.setImageResource(R.drawable.watch_lose);
                    type = context.getString(R.string.new_voice);
                    break;


            }
        } catch (Exception e) {
            // pushRecordVo is concatenated into the toast and the log through its toString.
            ToastUtil.showToast(context, "ERROR>item>\n" + pushRecordVo, 5000);
            LogUtil.i(TAG, TAG + ".getView>" + pushRecordVo);
        }

        hold.tvType.setText(type);
        hold.tvInfo.setText(info);
        return convertView;
    }

    /**
     * Per-row view references, stored in the row's tag when the row is inflated.
     */
    public static class ViewHold {
        public ImageView ivIcon;
        public TextView tvType;
        public TextView tvName;
        public TextView tvInfo;
        public TextView tvTime;
        public View vFgx;
        public View vFgx2;
    }
}
