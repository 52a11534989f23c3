/*
 * A row pairing a text label with a checkbox, where a tap anywhere on the row flips the box. The
 * two-argument constructor reads the label from the styleable before init inflates the layout and
 * applies it. The other constructors leave the label null. setcheckbox and getcheckbox act on the
 * checkbox directly.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

public class SetCheckBoxItemView extends LinearLayout {

    /**
     * This is only a scratch copy taken inside the click handler. It is not kept in step with
     * later changes to the box.
     */
    private boolean checked;
    private String itemtext;
    private LinearLayout item_set_checkbox_item_layout_id;
    public CheckBox set_check_item_checkbox;
    private TextView set_checkbox_item_text;

    public SetCheckBoxItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SetCheckBoxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SetCheckBoxItemView);
        // Index 0 of the styleable is read before init because init is what applies itemtext to
        // the TextView.
        itemtext = a.getString(0);
        a.recycle();
        init();
    }

    public SetCheckBoxItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View v = View.inflate(getContext(), R.layout.item_set_checkbox_item_layout, this);
        item_set_checkbox_item_layout_id = (LinearLayout) v.findViewById(R.id.item_set_checkbox_item_layout_id);
        // The listener uses set_check_item_checkbox, which is assigned a few lines later; this
        // works because a click can only arrive after init has finished.
        item_set_checkbox_item_layout_id.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击整行时切换选中状态
                checked = set_check_item_checkbox.isChecked();
                if (checked) {
                    set_check_item_checkbox.setChecked(false);
                } else {
                    set_check_item_checkbox.setChecked(true);
                }
            }
        });
        set_checkbox_item_text = (TextView) v.findViewById(R.id.set_checkbox_item_text);
        set_check_item_checkbox = (CheckBox) v.findViewById(R.id.set_check_item_checkbox);
        // itemtext is null here for the one- and three-argument constructors.
        set_checkbox_item_text.setText(itemtext);
    }

    public void setcheckbox(boolean check) {
        set_check_item_checkbox.setChecked(check);
    }

    public boolean getcheckbox() {
        return set_check_item_checkbox.isChecked();
    }
}
