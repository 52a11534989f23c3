/*
 * Attaches one click or checked-change listener to every view in a varargs list, each getting the
 * same instance; an empty list does nothing and a null element throws.
 */
package com.rentavia.vwo.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class ListenerUtil {
	
	public static void setListener(View.OnClickListener listen, View... views){
		for(View view : views){
			view.setOnClickListener(listen);
		}
	}
	
	public static void setListener(CompoundButton.OnCheckedChangeListener listen, CheckBox... boxs){
		for(CheckBox box : boxs){
			box.setOnCheckedChangeListener(listen);
		}
	}

}
