package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;

import com.rentavia.vwo.R;

/**
 * Spinner shown while a network request runs; the caller shows and dismisses it.
 */
public class NetLoadingDialog extends Dialog {

	public NetLoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_net_loading);
		setCanceledOnTouchOutside(false);
	}
}
