package com.rentavia.vwo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDate {

	/** Today as "yyyy-MM-dd". */
	public static String getDateEN2() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
}
