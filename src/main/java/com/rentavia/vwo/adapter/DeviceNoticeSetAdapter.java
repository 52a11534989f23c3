/*
 * Renders one row per device for notification settings and sends each switch change to the server
 * through DeviceService. getView binds a DeviceNoticeSetState to a possibly recycled row in a
 * fixed order: it detaches old listeners, fills the labels and master switch, reads per-type
 * statuses from deviceSetupViews, picks extra rows and the model icon from item.model, and only
 * then attaches new listeners. Every listener first writes the new status into the shared item (1
 * on, 2 off), so a later redraw shows the user's choice, and then sends the request. A section
 * header appears wherever the personal flag changes between neighbouring rows, so a list sorted by
 * that flag gets one header per group.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.DeviceNoticeSetState;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.TextCheck30View;

import java.util.List;

public class DeviceNoticeSetAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list; the listeners change its items in place, so status edits made in this
     * adapter are visible to whoever holds the same list.
     */
    private final List<DeviceNoticeSetState> list;
    /**
     * One instance is shared by all listeners of all rows to send the notice requests.
     */
    private final DeviceService deviceService;
    /**
     * Loads each row's avatar, keyed by the device user id turned into text.
     */
    private final ImageService imageService;

    public DeviceNoticeSetAdapter(Context context, List<DeviceNoticeSetState> list) {
        this.context = context;
        this.list = list;
        deviceService = new DeviceService();
        imageService = new ImageService();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceNoticeSetState getItem(int position) {
        // No bounds check here; needShowBelong reads position - 1 only after ruling out position
        // 0.
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled convertView brings its
        // ViewHolder in its tag, so everything below must be reset for the current item.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_device_notice_set_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tcvSafe = (TextCheck30View) convertView.findViewById(R.id.tcv_safe);
            viewHolder.tcvOffLine = (TextCheck30View) convertView.findViewById(R.id.tcv_off_line);
            viewHolder.tcvLowEle = (TextCheck30View) convertView.findViewById(R.id.tcv_low_ele);
            viewHolder.tcv2 = (TextCheck30View) convertView.findViewById(R.id.tcv_2);
            viewHolder.tcv1 = (TextCheck30View) convertView.findViewById(R.id.tcv_1);
            viewHolder.tvDeviceBelong = (TextView) convertView.findViewById(R.id.tv_device_belong);
            viewHolder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvDeviceBindPeople = (TextView) convertView.findViewById(R.id.tv_belong);
            viewHolder.llSwitchContent = convertView.findViewById(R.id.ll_switch_content);
            viewHolder.ivDeviceModle = (ImageView) convertView.findViewById(R.id.iv_device_model);
            viewHolder.icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv_icon);
            viewHolder.cbSwitch = (CheckBox) convertView.findViewById(R.id.cb_open);
            viewHolder.fgx = convertView.findViewById(R.id.v_fgx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still carries listeners bound to the item it showed before; they are
        // removed before any checked state is set below, because setChecked on a CheckBox fires
        // its listener and would otherwise send a request for the wrong device.
        viewHolder.tcvSafe.setOnCheckedChangeListener(null);
        viewHolder.tcvOffLine.setOnCheckedChangeListener(null);
        viewHolder.tcvLowEle.setOnCheckedChangeListener(null);
        viewHolder.tcv2.setOnCheckedChangeListener(null);
        viewHolder.tcv1.setOnCheckedChangeListener(null);
        viewHolder.cbSwitch.setOnCheckedChangeListener(null);
        final DeviceNoticeSetState item = getItem(position);
        imageService.setImage(viewHolder.icon, "" + item.deviceUserId);
        String deviceName = item.deviceName;
        // A null or empty name falls back to placeholder text.
        if (TextUtils.isEmpty(deviceName)) deviceName = context.getString(R.string.no_set_device_name);
        // Personal devices show only the name; others append the group in brackets, so name Watch
        // and group Home give Watch(Home), and also show the manager's name after the bunder
        // label.
        if (item.personal) {
            viewHolder.tvDeviceBelong.setText(R.string.my_devices);
            viewHolder.tvDeviceName.setText(deviceName);
            viewHolder.tvDeviceBindPeople.setVisibility(View.GONE);
        } else {
            viewHolder.tvDeviceBelong.setText(R.string.family_device);
            viewHolder.tvDeviceName.setText(deviceName + "(" + item.groupName + ")");
            viewHolder.tvDeviceBindPeople.setVisibility(View.VISIBLE);
            viewHolder.tvDeviceBindPeople.setText(context.getString(R.string.bunder) + item.managerUserName);
        }
        // Only masterStatus 1 counts as on; any other value, including the 2 written by the switch
        // listener, hides the per-type rows inside llSwitchContent.
        if (item.masterStatus == 1) {
            viewHolder.cbSwitch.setChecked(true);
            viewHolder.llSwitchContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbSwitch.setChecked(false);
            viewHolder.llSwitchContent.setVisibility(View.GONE);
        }

        // The stay and lost statuses have no fixed row of their own; they are held here and shown
        // in tcv1 only for the models that use them below.
        boolean stayRemind = false;
        boolean lostRemind = false;
        String stayRemindString = context.getString(R.string.check_move);
        String lostRemindString = context.getString(R.string.lost_alarm);
        // Both optional rows start hidden on every bind, so a recycled row does not keep rows
        // shown for a different model; the model switch turns on the ones it needs.
        viewHolder.tcv1.setVisibility(View.GONE);
        viewHolder.tcv2.setVisibility(View.GONE);
        // Status 1 means checked for every type and any other value leaves the box unchecked;
        // types not named in the cases are ignored.
        for (DeviceNoticeSetState.DeviceSetupViewsBean deviceSetupView : item.deviceSetupViews) {
            switch (deviceSetupView.type) {
                case "30001_1": {
                    viewHolder.tcvLowEle.setTvType(context.getString(R.string.low_battery_remind));
                    viewHolder.tcvLowEle.setCbChecked(deviceSetupView.status == 1);
                    break;
                }
                case "30005_1": {
                    viewHolder.tcvOffLine.setTvType(context.getString(R.string.watch_offline_remind));
                    viewHolder.tcvOffLine.setCbChecked(deviceSetupView.status == 1);
                    break;
                }
                case "30002_1": {
                    viewHolder.tcvSafe.setTvType(context.getString(R.string.safety_area_remind));
                    viewHolder.tcvSafe.setCbChecked(deviceSetupView.status == 1);
                    break;
                }
                case "30006_1": {
                    stayRemind = deviceSetupView.status == 1;
                    break;
                }
                case "30007_1": {
                    lostRemind = deviceSetupView.status == 1;
                    break;
                }
            }
        }
        // The model picks the icon and the extra rows: w1s, w6, w7 and unknown models get only the
        // fixed SOS row in tcv1; w8 and w801 put the stay reminder in tcv1 and SOS in tcv2; w9
        // puts the lost reminder in tcv1 and SOS in tcv2.
        switch (item.model) {
            case "w1s": {
                setSosRemind(viewHolder.tcv1);
                viewHolder.ivDeviceModle.setImageResource(R.drawable.icon_w1s);
                break;
            }
            case "w6": {
                setSosRemind(viewHolder.tcv1);
                viewHolder.ivDeviceModle.setImageResource(R.drawable.icon_w6);
                break;
            }
            case "w7": {
                setSosRemind(viewHolder.tcv1);
                viewHolder.ivDeviceModle.setImageResource(R.drawable.icon_w7);
                break;
            }
            case "w8": {
                viewHolder.tcv1.setVisibility(View.VISIBLE);
                viewHolder.tcv1.setCbChecked(stayRemind);
                viewHolder.tcv1.setCbEnable(true);
                viewHolder.tcv1.setTvType(stayRemindString);
                // Stores the new stay status in the first matching setup entry before sending it,
                // so redrawing this row keeps the user's choice without reloading from the server.
                viewHolder.tcv1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        for (DeviceNoticeSetState.DeviceSetupViewsBean deviceSetupView : item.deviceSetupViews) {
                            if ("30006_1".equals(deviceSetupView.type)) {
                                deviceSetupView.status = isChecked ? 1 : 2;
                                break;
                            }
                        }
                        deviceService.setDeviceNotice(RentaviaCommonConstants.USER_ID, "" + item.deviceId, "30006_1", isChecked ? "1" : "2", "");
                    }
                });
                setSosRemind(viewHolder.tcv2);
                viewHolder.ivDeviceModle.setImageResource(R.drawable.icon_w8);
                break;
            }
            case "w801": {
                viewHolder.tcv1.setVisibility(View.VISIBLE);
                viewHolder.tcv1.setCbChecked(stayRemind);
                viewHolder.tcv1.setCbEnable(true);
                viewHolder.tcv1.setTvType(stayRemindString);
                viewHolder.tcv1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        for (DeviceNoticeSetState.DeviceSetupViewsBean deviceSetupView : item.deviceSetupViews) {
                            if ("30006_1".equals(deviceSetupView.type)) {
                                deviceSetupView.status = isChecked ? 1 : 2;
                                break;
                            }
                        }
                        deviceService.setDeviceNotice(RentaviaCommonConstants.USER_ID, "" + item.deviceId, "30006_1", isChecked ? "1" : "2", "");
                    }
                });
                setSosRemind(viewHolder.tcv2);
                viewHolder.ivDeviceModle.setImageResource(R.drawable.icon_w801);
                break;
            }
            case "w9": {
                viewHolder.tcv1.setVisibility(View.VISIBLE);
                viewHolder.tcv1.setCbChecked(lostRemind);
                viewHolder.tcv1.setCbEnable(true);
                viewHolder.tcv1.setTvType(lostRemindString);
                // Same pattern as the stay reminder, but for the lost reminder type used only by
                // w9.
                viewHolder.tcv1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        for (DeviceNoticeSetState.DeviceSetupViewsBean deviceSetupView : item.deviceSetupViews) {
                            if ("30007_1".equals(deviceSetupView.type)) {
                                deviceSetupView.status = isChecked ? 1 : 2;
                                break;
                            }
                        }
                        deviceService.setDeviceNotice(RentaviaCommonConstants.USER_ID, "" + item.deviceId, "30007_1", isChecked ? "1" : "2", "");
                    }
                });
                viewHolder.ivDeviceModle.setImageResource(R.drawable.icon_w9);
                setSosRemind(viewHolder.tcv2);
                break;
            }
            // Unknown models reuse the w1s icon and layout.
            default: {
                setSosRemind(viewHolder.tcv1);
                viewHolder.ivDeviceModle.setImageResource(R.drawable.icon_w1s);
                break;
            }
        }
        // Both the section label and the divider line follow the same header rule.
        if (needShowBelong(position)) {
            viewHolder.tvDeviceBelong.setVisibility(View.VISIBLE);
            viewHolder.fgx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDeviceBelong.setVisibility(View.GONE);
            viewHolder.fgx.setVisibility(View.GONE);
        }
        // The master switch writes masterStatus and calls notifyDataSetChanged so getView runs
        // again and shows or hides llSwitchContent; its request passes empty type and status and
        // carries the master value, 1 or 2, in the last argument.
        viewHolder.cbSwitch.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.masterStatus = isChecked ? 1 : 2;
                notifyDataSetChanged();
                deviceService.setDeviceNotice(RentaviaCommonConstants.USER_ID, "" + item.deviceId, "", "", isChecked ? "1" : "2");
            }
        });
        // Each per-type listener finds the first setup entry with its type, sets it to 1 or 2 and
        // sends that type with the same value; if no entry has the type, only the request is sent.
        viewHolder.tcvSafe.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (DeviceNoticeSetState.DeviceSetupViewsBean deviceSetupView : item.deviceSetupViews) {
                    if ("30002_1".equals(deviceSetupView.type)) {
                        deviceSetupView.status = isChecked ? 1 : 2;
                        break;
                    }
                }
                deviceService.setDeviceNotice(RentaviaCommonConstants.USER_ID, "" + item.deviceId, "30002_1", isChecked ? "1" : "2", "");
            }
        });
        viewHolder.tcvOffLine.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (DeviceNoticeSetState.DeviceSetupViewsBean deviceSetupView : item.deviceSetupViews) {
                    if ("30005_1".equals(deviceSetupView.type)) {
                        deviceSetupView.status = isChecked ? 1 : 2;
                        break;
                    }
                }
                deviceService.setDeviceNotice(RentaviaCommonConstants.USER_ID, "" + item.deviceId, "30005_1", isChecked ? "1" : "2", "");
            }
        });
        viewHolder.tcvLowEle.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (DeviceNoticeSetState.DeviceSetupViewsBean deviceSetupView : item.deviceSetupViews) {
                    if ("30001_1".equals(deviceSetupView.type)) {
                        deviceSetupView.status = isChecked ? 1 : 2;
                        break;
                    }
                }
                deviceService.setDeviceNotice(RentaviaCommonConstants.USER_ID, "" + item.deviceId, "30001_1", isChecked ? "1" : "2", "");
            }
        });
        return convertView;
    }

    /**
     * Shows the SOS row as checked and disabled, so the user cannot turn it off; it gets no
     * listener here and never sends a request.
     */
    public void setSosRemind(TextCheck30View sosRemind) {
        String sosStatesString = context.getString(R.string.sos_call_remind);
        sosRemind.setTvType(sosStatesString);
        sosRemind.setVisibility(View.VISIBLE);
        sosRemind.setCbChecked(true);
        sosRemind.setCbEnable(false);
    }

    /**
     * True for the first row and for each row whose personal flag differs from the row above;
     * flags true, true, false give headers at positions 0 and 2. Position 0 is tested first, so
     * position - 1 is never negative.
     */
    private boolean needShowBelong(int position) {
        return position == 0 || getItem(position).personal != getItem(position - 1).personal;
    }

    /**
     * Holds the looked-up views of one inflated row, stored in its tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        RoundImageViewByXfermode icon;
        TextView tvDeviceName;
        TextView tvDeviceBelong;
        TextView tvDeviceBindPeople;
        CheckBox cbSwitch;
        View fgx;
        ImageView ivDeviceModle;
        TextCheck30View tcv1;
        TextCheck30View tcv2;
        TextCheck30View tcvLowEle;
        TextCheck30View tcvOffLine;
        TextCheck30View tcvSafe;
        View llSwitchContent;
    }
}
