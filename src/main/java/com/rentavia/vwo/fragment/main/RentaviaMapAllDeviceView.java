/*
 * A horizontal, white, round-cornered container for the overview's device items, which reports a
 * width sized for at most three of them.
 */
package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rentavia.vwo.R;

/**
 * 概览所有设备显示视图
 */
public class RentaviaMapAllDeviceView extends LinearLayout {
    public RentaviaMapAllDeviceView(Context context) {
        this(context, null);
    }

    public RentaviaMapAllDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentaviaMapAllDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white_corners_bg));
    }

    /**
     * Assumes at least one child and that all children are measured with equal widths. For
     * example, with 100-pixel items, 2 children give 200 and 5 give 300.
     */
    public int getViewWidth() {
        int childCount = getChildCount();
        View view = getChildAt(0);
        int width=view.getMeasuredWidth();
        // at most three items are shown side by side
        if(childCount<4){
            return childCount*width;
        }
        return width*3;
    }
}
