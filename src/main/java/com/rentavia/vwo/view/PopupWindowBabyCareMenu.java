package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.peng.MyFamilyListActivity;

/**
 * Two-item drop-down menu under a title bar. The baby-care screens show footprint / notices,
 * MyFamilyListActivity shows join family / create family; each item is reported to the callback.
 */
public class PopupWindowBabyCareMenu extends PopupWindow implements View.OnClickListener {

	public interface BabyCareMenuCallbick {
		void onFootCallback();

		void onNoticeCallback();
	}

	private BabyCareMenuCallbick menuCallback;
	private final TextView tvFirst;
	private final TextView tvSecond;

	public PopupWindowBabyCareMenu(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_baby_care_menu, null);
		tvFirst = (TextView) view.findViewById(R.id.tv_menu_first);
		tvSecond = (TextView) view.findViewById(R.id.tv_menu_second);
		boolean family = context instanceof MyFamilyListActivity;
		tvFirst.setText(family ? R.string.join_family : R.string.footprint);
		tvSecond.setText(family ? R.string.create_family : R.string.baby_care_notice);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tvFirst.setPadding(pad * 2, pad, pad * 2, pad);
		tvSecond.setPadding(pad * 2, pad, pad * 2, pad);
		tvFirst.setOnClickListener(this);
		tvSecond.setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setMenuCallback(BabyCareMenuCallbick menuCallback) {
		this.menuCallback = menuCallback;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (menuCallback == null) {
			return;
		}
		if (v == tvFirst) {
			menuCallback.onFootCallback();
		} else {
			menuCallback.onNoticeCallback();
		}
	}
}
