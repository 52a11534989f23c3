/*
 * Shows a device's details in a map info window and turns taps into WindowItem events for a
 * listener. setData fills the texts, the online dot, the unread badge and the chat, call and
 * listen buttons (chosen by device model) from a DeviceContentInfo. Taps arrive either as real
 * clicks on the child views or as a point passed to calcClickSpace. calcClickSpace moves that
 * point into the view's own coordinates, and dispatchClick maps it to a child by region. Both
 * paths end in onClick, which calls the listener without a null check, so
 * setOnWindowItemClickListener must be called before any tap is handled.
 */
package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.RentaviaUtils;

public class RentaviaMapInfoWindowView extends FrameLayout implements View.OnClickListener {
    private OnWindowItemClickListener onWindowItemClickListener;

    private View contentView;

    private TextView deviceName;

    private TextView deviceState;

    private TextView deviceLocationTime;

    private TextView deviceLocationAddress;

    private TextView deviceRecentMsg;

    private ImageView deviceStateFlag;

    private LinearLayout deviceMoreInfo;

    private LinearLayout deviceGetLocation;

    private LinearLayout chat;

    private LinearLayout call;

    private LinearLayout listen;

    private View deviceInfoContent;

    private TextView badgeView;

    private View fgx1;
    private View fgx2;

    public RentaviaMapInfoWindowView(Context context) {
        this(context, null);
    }

    public RentaviaMapInfoWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentaviaMapInfoWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 设置视图
        contentView = View.inflate(context, R.layout.map_info_window_layout, this);
        // 设备名称
        deviceName = (TextView) contentView.findViewById(R.id.tv_device_name);
        // 在线，移动
        deviceState = (TextView) contentView.findViewById(R.id.tv_device_state_info);
        // 定位时间
        deviceLocationTime = (TextView) contentView.findViewById(R.id.tv_location_time);
        // 定位地址
        deviceLocationAddress = (TextView) contentView.findViewById(R.id.tv_location_address);
        // 最近一条消息
        deviceRecentMsg = (TextView) contentView.findViewById(R.id.tv_recent_msg);
        // 通过颜色标示表示在线离线
        deviceStateFlag = (ImageView) contentView.findViewById(R.id.iv_device_state);
        // 更多信息
        deviceMoreInfo = (LinearLayout) contentView.findViewById(R.id.ll_more_info);
        deviceGetLocation = (LinearLayout) contentView.findViewById(R.id.ll_loation);
        // 聊天
        chat = (LinearLayout) contentView.findViewById(R.id.ll_chat);
        // 打电话
        call = (LinearLayout) contentView.findViewById(R.id.ll_call);
        // 窃听
        listen = (LinearLayout) contentView.findViewById(R.id.ll_listen);
        // 更多设备信息
        deviceInfoContent = contentView.findViewById(R.id.ll_device_info);
        // The whole info block is a click target too; onClick treats it like the more-info button.
        deviceInfoContent.setOnClickListener(this);
        // 分割线
        fgx1 = contentView.findViewById(R.id.v_fgx1);
        fgx2 = contentView.findViewById(R.id.v_fgx2);
        // 右上角角标
        badgeView = (TextView) contentView.findViewById(R.id.tv_badge);
        // The badge starts styled but its visibility is only decided later by setChatBadge.
        RentaviaUtils.initBadgeTextView(badgeView, context);

        call.setOnClickListener(this);
        chat.setOnClickListener(this);
        listen.setOnClickListener(this);
        deviceMoreInfo.setOnClickListener(this);
        deviceGetLocation.setOnClickListener(this);
    }

    /**
     * Chat and call share divider fgx1, so whichever of the two setters runs last decides the
     * divider's visibility.
     */
    public void setChatVisibility(int visibility) {
        chat.setVisibility(visibility);
        fgx1.setVisibility(visibility);
    }

    public void setCallVisibility(int visibility) {
        call.setVisibility(visibility);
        fgx1.setVisibility(visibility);
    }

    /**
     * Divider fgx2 follows the listen button only.
     */
    public void setListenVisibility(int visibility) {
        listen.setVisibility(visibility);
        fgx2.setVisibility(visibility);
    }

    // 填充数据到View
    public void setData(DeviceContentInfoList.DeviceContentInfo data) {

        // 在线状态
        if ("1".equals(data.online)) {
            deviceStateFlag.setBackgroundResource(R.drawable.shape_point_online);
            deviceState.setText(R.string.movement);
        } else {
            deviceStateFlag.setBackgroundResource(R.drawable.shape_point_offline);
            deviceState.setText(R.string.offline);
        }

        // A switch on a String throws NullPointerException when model is null, so data.model must
        // be set. In every branch setCallVisibility(VISIBLE) runs after setChatVisibility, so fgx1
        // always ends up VISIBLE.
        String model = data.model;
        switch (model) {
            case "w6":
                setChatVisibility(View.GONE);
                setCallVisibility(View.VISIBLE);
                setListenVisibility(View.VISIBLE);
                break;
            case "w8":
            case "w801":
                setChatVisibility(View.VISIBLE);
                setCallVisibility(View.VISIBLE);
                setListenVisibility(View.GONE);
                break;
            case "w1s":
            case "w7":
            case "w9":
                setChatVisibility(View.VISIBLE);
                setCallVisibility(View.VISIBLE);
                setListenVisibility(View.VISIBLE);
                break;
            // Unlisted models get the same layout as w8 and w801: chat and call shown, listen
            // hidden.
            default:
                setChatVisibility(View.VISIBLE);
                setCallVisibility(View.VISIBLE);
                setListenVisibility(View.GONE);
                break;
        }
        // 设备名称
        String name;
        // A null or empty name falls back to the no_set_device_name string; the group name, if
        // any, is appended in parentheses, e.g. name "A" and group "G" give "A(G)".
        if (isEmpty(data.deviceName)) {
            name = getContext().getString(R.string.no_set_device_name);
        } else {
            name = data.deviceName;
        }
        String str = name + stringAddKuohao(data.groupName);
        SpannableString spannableString = new SpannableString(str);
        deviceName.setText(spannableString);
        // 定位时间和方式
        String date;
        // lastReportedDate is preferred and reportedDate is the fallback. A time "T" with
        // locationType "GPS" shows as "T (GPS)"; with no location type it shows as "T " with a
        // trailing space.
        if (isEmpty(data.lastReportedDate)) {
            date = data.reportedDate;
        } else {
            date = data.lastReportedDate;
        }
        deviceLocationTime.setText(date + " " + stringAddKuohao(data.locationType));
        // 具体定位地址
        deviceLocationAddress.setText(data.addressTitle);
        setChatBadge(data.unreadAudio);
        // 判断是不是特殊消息，显示红色或灰色字体
        if (data.isSpecail()) {
            deviceRecentMsg.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            deviceRecentMsg.setTextColor(getContext().getResources().getColor(R.color.text_6a6a6a));
        }
        // 最近一条消息
        String unkown = getContext().getString(R.string.no_data);
        String msg;
        // Any exception here, including a null pushRecordVo, makes the line show the no_data
        // string instead of the type and creation date.
        try {
            msg = data.pushRecordVo.getTypeInfo() + "(" + data.pushRecordVo.createDate + ")";
        } catch (Exception e) {
            msg = unkown;
        }
        deviceRecentMsg.setText(msg);
    }

    /**
     * A count of 0 hides the badge but keeps its space (INVISIBLE). Counts above 99 show "99+", so
     * 150 becomes "99+" and 7 becomes "7". A negative count is shown as its number.
     */
    private void setChatBadge(int newMessageNum) {
        if (newMessageNum == 0) {
            badgeView.setVisibility(INVISIBLE);
        } else {
            if (newMessageNum > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(newMessageNum + "");
            }
            badgeView.setVisibility(VISIBLE);
        }
    }

    // 点击事件接口
    public interface OnWindowItemClickListener {
        /**
         * Receives the WindowItem for the part that was tapped; it is only called for parts that
         * are currently VISIBLE.
         */
        void onWindowItemClick(WindowItem item);
    }

    // 每个点击条目的枚举变量
    enum WindowItem {
        // 打电话
        WINDOW_ITEM_CALL,
        // 聊天
        WINDOW_ITEM_CHAT,
        // 窃听
        WINDOW_ITEM_LISTENER,
        // 更多设备信息
        WINDOW_ITEM_DEVICE_MORE_INFO,
        // 快速定位
        WINDOW_ITEM_FAST_LOCATION
    }

    @Override
    public void onClick(View v) {
        // Each branch checks that the target is VISIBLE, so a region hit from dispatchClick on a
        // hidden button fires nothing. The ll_device_info branch depends on deviceMoreInfo being
        // visible, not on its own visibility.
        int id = v.getId();
        if (id == R.id.ll_chat) {
            if (chat.getVisibility() == View.VISIBLE) {
                onWindowItemClickListener.onWindowItemClick(WindowItem.WINDOW_ITEM_CHAT);
            }
        }
        if (id == R.id.ll_call) {
            if (call.getVisibility() == View.VISIBLE) {
                onWindowItemClickListener.onWindowItemClick(WindowItem.WINDOW_ITEM_CALL);
            }
        }
        if (id == R.id.ll_listen) {
            if (listen.getVisibility() == View.VISIBLE) {
                onWindowItemClickListener.onWindowItemClick(WindowItem.WINDOW_ITEM_LISTENER);
            }
        }
        // The info block and the more-info button both report WINDOW_ITEM_DEVICE_MORE_INFO.
        if (id == R.id.ll_more_info || id == R.id.ll_device_info) {
            if (deviceMoreInfo.getVisibility() == View.VISIBLE) {
                onWindowItemClickListener.onWindowItemClick(WindowItem.WINDOW_ITEM_DEVICE_MORE_INFO);
            }
        }
        if (id == R.id.ll_loation) {
            if (deviceGetLocation.getVisibility() == View.VISIBLE) {
                onWindowItemClickListener.onWindowItemClick(WindowItem.WINDOW_ITEM_FAST_LOCATION);
            }
        }
    }

    public void setOnWindowItemClickListener(OnWindowItemClickListener listener) {
        this.onWindowItemClickListener = listener;
    }

    // 判断字符串是不是空
    public boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    // 字符串添加()括号
    public String stringAddKuohao(String string) {
        // Null or empty gives "", so callers can always append the result; "x" gives "(x)".
        return TextUtils.isEmpty(string) ? "" : new StringBuffer("(").append(string).append(")").toString();
    }

    /**
     * 计算点击的坐标
     */
    public void calcClickSpace(Point point, Point markPoint) {
        // Assumes the window is centred horizontally over the marker point and its bottom edge
        // sits at that point. Example: width 400, height 300, marker (500, 800), tap (450, 600)
        // gives x = 450 - (500 - 200) = 150 and y = 600 - (800 - 300) = 100.
        int windowWidth = getWidth();
        int windowHeight = getHeight();

        int x = point.x - (markPoint.x - windowWidth / 2);
        // 点击y坐标-（每个marker的y坐标-窗口的高）=点击点的y坐标
        int y = point.y - (markPoint.y - windowHeight);

        dispatchClick(x, y);
    }

    private void dispatchClick(int x, int y) {
        deviceInfoContent.getHeight();
        deviceInfoContent.getWidth();

        // The upper band, as tall as deviceInfoContent, is the info area. Its right part, lower
        // half (x beyond the info width and y past half its height), is the fast-location button;
        // the rest opens more info.
        if (y < deviceInfoContent.getHeight()) {
            if (x > deviceInfoContent.getWidth() && y > deviceInfoContent.getHeight() / 2) {
                onClick(deviceGetLocation);
            } else {
                onClick(deviceInfoContent);
            }
        } else {
            // The lower band is split evenly over the visible buttons, in the order chat, call,
            // listen. With all three visible and width 400, each third is 133, so x = 150 hits
            // call. With only one or no button visible, no branch matches and nothing is
            // dispatched.
            int width;
            if (chat.getVisibility() == View.VISIBLE && call.getVisibility() == View.VISIBLE && listen.getVisibility() == View.VISIBLE) {
                width = getWidth() / 3;
                if (x < width) {
                    onClick(chat);
                } else if (x < 2 * width) {
                    onClick(call);
                } else {
                    onClick(listen);
                }
            }
            // Two visible buttons split the width in halves, left for the first in order and right
            // for the second.
            if (chat.getVisibility() == View.VISIBLE && call.getVisibility() == View.VISIBLE && listen.getVisibility() != View.VISIBLE) {
                width = getWidth() / 2;
                if (x < width) {
                    onClick(chat);
                } else {
                    onClick(call);
                }
            }
            if (chat.getVisibility() != View.VISIBLE && call.getVisibility() == View.VISIBLE && listen.getVisibility() == View.VISIBLE) {
                width = getWidth() / 2;
                if (x < width) {
                    onClick(call);
                } else {
                    onClick(listen);
                }
            }
            if (chat.getVisibility() == View.VISIBLE && call.getVisibility() != View.VISIBLE && listen.getVisibility() == View.VISIBLE) {
                width = getWidth() / 2;
                if (x < width) {
                    onClick(chat);
                } else {
                    onClick(listen);
                }
            }
        }

    }

}
