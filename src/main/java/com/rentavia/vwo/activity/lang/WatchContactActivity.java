/*
 * Shows a one-time guide image over the contact screen, whose content comes from the fragment
 * returned by createFragment. The guide appears only while a saved preference flag is unset.
 * Tapping the image sets the flag and hides the image, so later launches skip the guide.
 */
package com.rentavia.vwo.activity.lang;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.healthyset.WatchContactGuideFragment;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class WatchContactActivity extends BaseFragmentActivity {
	private ImageView contact_guide_w8;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact_guide_w8 = (ImageView) findViewById(R.id.contact_guide_w8);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		// The flag defaults to false, so on a fresh install the guide shows. It becomes true only
		// through the click handler below.
		if (!sp.getBoolean("isfirstWatchContactActivity", false)) {
			// Chinese locales get one of two images depending on the watch type; every other
			// locale gets the same image.
			if (AndroidUtil.isZh(this)) {
				// 如果是中文
				if ("w8".equals(RentaviaCommonConstants.getWatchType())) {
					contact_guide_w8.setBackgroundResource(R.drawable.guide);
				} else {
					contact_guide_w8.setBackgroundResource(R.drawable.c_guide);

				}
			} else {
				contact_guide_w8.setBackgroundResource(R.drawable.e_guide);
			}
			contact_guide_w8.setScaleType(ImageView.ScaleType.FIT_XY);
			contact_guide_w8.setVisibility(View.VISIBLE);
		}
		contact_guide_w8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// apply() writes the flag in the background; the image is hidden right away,
				// whether or not the write has finished.
				sp.edit().putBoolean("isfirstWatchContactActivity", true)
						.apply();
				contact_guide_w8.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}

	@Override
	public Fragment createFragment() {
		return new WatchContactGuideFragment();
	}

}
