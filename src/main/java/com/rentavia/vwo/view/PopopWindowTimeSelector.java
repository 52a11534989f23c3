package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.rentavia.vwo.R;

/**
 * Bottom popup with a 24-hour time picker and cancel / sure buttons; both buttons close it.
 * It wraps its PopupWindow instead of extending it so that showAtLocation has only the View
 * overload (PopupWindow's IBinder overload makes calls with the generic findViewById ambiguous).
 */
public class PopopWindowTimeSelector {

	private final PopupWindow popupWindow;

	public PopopWindowTimeSelector(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_time_selector, null);
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_time_selector);
		Button btCancel = (Button) view.findViewById(R.id.bt_time_selector_cancel);
		Button btSure = (Button) view.findViewById(R.id.bt_time_selector_sure);
		timePicker.setIs24HourView(true);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		btCancel.setText(R.string.cancel);
		btCancel.setOnClickListener(close);
		btSure.setText(R.string.sure);
		btSure.setOnClickListener(close);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}
}
