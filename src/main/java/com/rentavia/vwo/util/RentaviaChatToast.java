/*
 * Shows chat recording status through one toast that is reused across calls. The two-string show
 * plays the recording animation and shows both text lines. The image show shows one line and a
 * fixed image. hide only makes the layout invisible, so each show sets it visible again.
 */
package com.rentavia.vwo.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavia.vwo.R;

/**
 * One shared toast with a custom layout, centred and shown for a long duration. The application
 * context of the first context passed creates it, and that context is kept for all later calls.
 */
public class RentaviaChatToast extends Toast {

	/**
	 * Built lazily by the first show call; later calls change this same toast's views.
	 */
	private static RentaviaChatToast instance;
	private View view;
	private TextView textView;
	private TextView textView2;
	private ImageView ivImg;

	private RentaviaChatToast(Context context) {
		super(context);
		view = View.inflate(context, R.layout.item_chat_toast_layout, null);
		textView = (TextView) view.findViewById(R.id.tv_info1);
		textView2 = (TextView) view.findViewById(R.id.tv_info2);
		ivImg = (ImageView) view.findViewById(R.id.iv_img);
		setView(view);
		setDuration(LENGTH_LONG);
		setGravity(Gravity.CENTER, 0, 0);
	}

	public static void show(Context context, String info1, String info2) {
		if (instance == null) {
			instance = new RentaviaChatToast(context.getApplicationContext());
		}
		instance.view.setVisibility(View.VISIBLE);
		// The image is set before getDrawable is cast, so the drawable is the animation resource
		// and start plays it.
		instance.ivImg.setImageResource(R.drawable.anim_chat_record);
		((AnimationDrawable) instance.ivImg.getDrawable()).start();
		instance.textView2.setVisibility(View.VISIBLE);
		instance.textView.setText(info1);
		instance.textView2.setText(info2);
		instance.show();
	}

	public static void show(Context context, String info, int imgId) {
		if (instance == null) {
			instance = new RentaviaChatToast(context.getApplicationContext());
		}
		instance.view.setVisibility(View.VISIBLE);
		instance.textView.setText(info);
		// The second line is hidden here, and the two-string show makes it visible again.
		instance.textView2.setVisibility(View.GONE);
		instance.ivImg.setImageResource(imgId);
		instance.show();
	}

	/**
	 * Only the layout turns invisible; the toast itself stays until its long duration ends. Does
	 * nothing if show was never called.
	 */
	public static void hide() {
		if (instance != null) {
			instance.view.setVisibility(View.INVISIBLE);
		}
	}
}
