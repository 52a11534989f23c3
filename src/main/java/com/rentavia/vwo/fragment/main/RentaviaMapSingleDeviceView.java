/*
 * Shows a device's round icon over a background that marks it online or offline. The setters
 * return this for chaining. The image is loaded through ImageService using the device user id as a
 * string key. The index is only stored for callers to read back.
 */
package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

public class RentaviaMapSingleDeviceView extends FrameLayout {

    private View deviceState;
    private RoundImageViewByXfermode icon;
    private ImageService imageService;
    private int index;

    public RentaviaMapSingleDeviceView(Context context) {
        this(context, null);
    }

    public RentaviaMapSingleDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentaviaMapSingleDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 设置视图
        View view = View.inflate(context, R.layout.map_device_layout, this);
        deviceState = view.findViewById(R.id.rl_device_state);
        icon = (RoundImageViewByXfermode) view.findViewById(R.id.iv_icon);

        imageService = new ImageService(null);

        // Both specs are 0, which is UNSPECIFIED with size 0, so the view measures to its content
        // size and the measured size can be read right after construction.
        measure(0, 0);
    }

    // 是否在线
    public RentaviaMapSingleDeviceView onLine(boolean isOnline) {
        // The online or offline circle is set as the background of the state view behind the icon.
        if (isOnline) {
            deviceState.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_online_circle_bg));
        } else {
            deviceState.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_offline_circle_bg));
        }
        return this;
    }

    // 设置图标
    public RentaviaMapSingleDeviceView setIcon(int deviceUserId) {
        // The int id is turned into a string, e.g. 42 becomes "42", because ImageService takes a
        // string key.
        imageService.setImage(icon, deviceUserId + "");
        return this;
    }

    public int getIndex() {
        return index;
    }

    public RentaviaMapSingleDeviceView setIndex(int index) {
        this.index = index;
        return this;
    }
}
