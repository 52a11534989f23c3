/*
 * A row holding a type label and a checkbox switch, inflated from a fixed layout. Callers set the
 * label, listen for check changes, and enable or check the box through the setters.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

public class TextCheck30View extends FrameLayout {

    private TextView tvType;
    private CheckBox cbSwitch;

    public TextCheck30View(Context context) {
        this(context,null);
    }

    public TextCheck30View(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TextCheck30View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating into this attaches the children, so the findViewById calls below can only run
        // after this line.
        View.inflate(context, R.layout.view_text_check_30_layout,this);

        tvType = (TextView) findViewById(R.id.tv_type_name);
        cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
    }

    public void setTvType(String info) {
        tvType.setText(info);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        cbSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setCbEnable(boolean enable) {
        cbSwitch.setEnabled(enable);
    }

    /**
     * setChecked notifies the listener set through setOnCheckedChangeListener whenever the state
     * changes. Setting the state from code therefore reaches the same listener as a tap, unless it
     * is done before the listener is registered.
     */
    public void setCbChecked(boolean check) {
        cbSwitch.setChecked(check);
    }
}
