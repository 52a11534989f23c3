/*
 * Reusable item view for device management: it inflates an icon, a main label and an optional sub
 * label. Its chainable setters each return the view, so a caller can configure an item in one
 * expression. Two helpers build LinearLayout parameters that place items either by equal weight or
 * at a quarter of the screen width.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;

public class DeviceManagerItemView extends FrameLayout {

    private ImageView  icon;
    private TextView   info;
    private TextView   subInfo;

    /**
     * Kept so init and getLinearLayoutParamsWithWidth can use the context after construction.
     */
    private Context    context;

    public DeviceManagerItemView( Context context ) {
        this(context, null);
    }

    public DeviceManagerItemView( Context context, AttributeSet attrs ) {
        this(context, attrs, 0);
    }

    public DeviceManagerItemView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Runs after super so the child views exist before any setter touches them.
        init();
    }

    private void init() {
        inflate(context, R.layout.view_interact_device_manager_item, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        info = (TextView)  findViewById(R.id.tv_info);
        subInfo = (TextView)  findViewById(R.id.tv_sub_info);
    }

    public DeviceManagerItemView setIconDrawble( int resource ){
        icon.setImageResource(resource);
        return this;
    }

    public DeviceManagerItemView setInfoText( int textId ){
        info.setText(textId);
        return this;
    }

    /**
     * Puts the listener on the whole item, not just the icon, and returns this for chaining.
     */
    public DeviceManagerItemView setOnclickListener( final OnClickListener listener ){
        this.setOnClickListener(listener);
        return this;
    }


    /**
     * Both setSubInfoText overloads force the sub label visible, so either one undoes an earlier
     * setSubInfoVisble(View.GONE).
     */
    public DeviceManagerItemView setSubInfoText( int textId ){
        this.subInfo.setVisibility(View.VISIBLE);
        this.subInfo.setText(textId);
        return this;
    }


    public DeviceManagerItemView setSubInfoText( String textString ){
        this.subInfo.setVisibility(View.VISIBLE);
        this.subInfo.setText(textString);
        return this;
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public DeviceManagerItemView setSubInfoVisble( int visible ){
        this.subInfo.setVisibility(visible);
        return this;
    }

    public LinearLayout.LayoutParams getLinearLayoutParams(){
        // Width 0 with weight 1 makes a horizontal LinearLayout split the free width evenly, so
        // four such items each get a quarter.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        return layoutParams;
    }

    public LinearLayout.LayoutParams getLinearLayoutParamsWithWidth(){
        // Integer division: a width of 1080 gives 270 per item, and 1081 also gives 270, so up to
        // three units can be left unused.
        int itemWidth = AndroidUtil.getScreenWidth(context)/4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }
}
