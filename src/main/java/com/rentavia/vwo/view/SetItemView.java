/*
 * A settings row with a left icon, a title, an optional info text and a right arrow button.
 * initView finds the four children and reads title, icon, info text and three visibility flags
 * from the set_item styleable by index. It applies them and then recycles the array. The setters
 * change title or info only when the text is non-empty, so an empty string keeps the old value.
 * setItemClick attaches the listener to the inflated root.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * 设置页面每一项 的封装类
 */
public class SetItemView extends FrameLayout {

    private ImageView icon;
    private ImageButton ibRightIcon;
    private TextView title;
    /**
     * Holds what View.inflate returns. With this as parent, that is this row itself, so
     * setItemClick listens on the whole row.
     */
    private View view;
    private Context context;
    public TextView tvInfo;

    private static final String TAG = "SetItemView";

    /**
     * This constructor builds the row with default attribute values.
     */
    public SetItemView(Context context) {
        super(context);

        // With null attributes every getter below falls back to its default. Title and info stay
        // unset, the icon is hidden and the arrow is shown.
        initView(context, null);
    }

    public SetItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView(context, attributeSet);
    }

    /**
     * 初始化View
     *
     * @param context
     * @param attributeSet
     */
    private void initView(Context context, AttributeSet attributeSet) {
        this.context = context;
        view = View.inflate(context, R.layout.item_set_layout, this);

        icon = (ImageView) view.findViewById(R.id.imagev_item_set_icon);
        ibRightIcon = (ImageButton) view.findViewById(R.id.imagev_item_set_right_arrow);
        title = (TextView) view.findViewById(R.id.tv_item_set_title);
        tvInfo = (TextView) view.findViewById(R.id.tv_info);

        //取出自定义属性并赋值控件
        TypedArray t = getContext().obtainStyledAttributes(attributeSet, R.styleable.set_item);
        // The index order is 0 title, 1 icon, 2 icon flag, 3 arrow flag, 4 info flag and 5 info
        // text.
        String setTitle = t.getString(0);
        String infoText = t.getString(5);
        Drawable setIcon = t.getDrawable(1);
        boolean iconShow = t.getBoolean(2, true);
        boolean tvInfoShow = t.getBoolean(4, false);
        boolean rightIconShow = t.getBoolean(3, true);

        // This sets the info text without touching visibility. It only appears if tvInfoShow is
        // true or the layout already shows it.
        if (!TextUtils.isEmpty(infoText)) {
            tvInfo.setText(infoText);
        }
        // The icon needs both a drawable and the flag. If either is missing it is set to GONE, so
        // it takes no space.
        if ((setIcon != null) && iconShow) {
            icon.setImageDrawable(setIcon);
        } else {
            //左侧默认图标设置不显示
            icon.setVisibility(View.GONE);
        }
        if (tvInfoShow) {
            //功能说明
            tvInfo.setVisibility(View.VISIBLE);
        }
        if (!rightIconShow) {
            //隐藏右侧箭头
            ibRightIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(setTitle)) {
            title.setText(setTitle);
        }

        t.recycle();
    }

    public void setItemClick(OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored. Otherwise the title is also forced visible.
        if (!TextUtils.isEmpty(title)) {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
    }

    public void setInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(info);
        }
    }

    public String getInfo() {
        return tvInfo.getText().toString();
    }

    /**
     * GONE rather than INVISIBLE lets the rest of the row reclaim the arrow's space.
     */
    public void setibRightIconVisiable(boolean visiable) {
        if (visiable) {
            ibRightIcon.setVisibility(View.VISIBLE);
        } else {
            ibRightIcon.setVisibility(View.GONE);
        }
    }
}
