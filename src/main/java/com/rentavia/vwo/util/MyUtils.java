package com.rentavia.vwo.util;

import android.content.Context;

public class MyUtils {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
