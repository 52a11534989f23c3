/*
 * Shows the first guide image, using load_1 when AndroidUtil.isZh reports true for the activity
 * and the English load_1_en otherwise.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;

/**
 * 引导界面Fragment_1
 * 
 */
public class LoadFragment_1 extends BaseFragment
{
	private ImageView imagev_start_load;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_start_image, container,
				false);
		imagev_start_load = (ImageView) view
				.findViewById(R.id.imagev_start_load);
		// The choice is made once, when the view is created, so a language change shows only on
		// the next inflate.
		if (AndroidUtil.isZh(getActivity())) {
			imagev_start_load.setImageResource(R.drawable.load_1);
		} else {
			imagev_start_load.setImageResource(R.drawable.load_1_en);
		}
		return view;
	}
}
