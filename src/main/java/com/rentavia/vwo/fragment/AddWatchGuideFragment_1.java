/*
 * First step of adding a watch. It shows a banner chosen by whether the device language is Chinese
 * and sizes the banner padding and start button from the screen width. Both user actions go to the
 * host through OnAddWatchGuideFragmentCallback. Until setCallback has been called, the start
 * button and the title-bar cancel do nothing.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.AndroidUtil;

/**
 * 添加手表第一步 提示界面
 */
public class AddWatchGuideFragment_1 extends BaseFragment implements OnClickListener {
	private ViewTitleBar viewtitle_add_watch_guide;
	private ImageView imagev_add_watch_prompt;
	private Button bt_start_add_watch;
	private OnAddWatchGuideFragmentCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_watch_guide_layout, container, false);
		viewtitle_add_watch_guide = (ViewTitleBar) view.findViewById(R.id.viewtitle_add_watch_guide);
		// Cancel goes to the host's guideBack rather than being handled here, so the host decides
		// where back leads.
		viewtitle_add_watch_guide.setCancleListen(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(callback != null){
					callback.guideBack();
				}
				
			}
		});
		bt_start_add_watch = (Button) view.findViewById(R.id.bt_start_add_watch);
		bt_start_add_watch.setOnClickListener(this);
		imagev_add_watch_prompt = (ImageView) view.findViewById(R.id.imagev_add_watch_prompt);
		if (AndroidUtil.isZh(getActivity())) {
			imagev_add_watch_prompt.setImageResource(R.drawable.add_watch_1_banner);
		} else {
			imagev_add_watch_prompt.setImageResource(R.drawable.add_watch_1_banner_en);
		}
		// Padding above and below is a tenth of the screen width: on a 1080-pixel-wide screen,
		// 1080 * 0.1 = 108 px each, truncated by the int cast.
		imagev_add_watch_prompt.setPadding(0, (int) (AndroidUtil.getScreenWidth(getActivity()) * 0.1), 0, (int) (AndroidUtil.getScreenWidth(getActivity()) * 0.1));
		// The params object is edited in place before the view is first laid out, so the new width
		// takes effect without setLayoutParams; 1080 * 0.75 gives an 810 px button.
		ViewGroup.LayoutParams lp = bt_start_add_watch.getLayoutParams();
		lp.width = (int) (AndroidUtil.getScreenWidth(getActivity()) * 0.75);
		return view;
	}
	
	public void setCallback(OnAddWatchGuideFragmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Implemented by the hosting screen: guideNext answers the start button and guideBack answers
	 * the title-bar cancel.
	 */
	public interface OnAddWatchGuideFragmentCallback {
		public void guideNext();
		public void guideBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_start_add_watch:
			if (callback != null) {
				callback.guideNext();
			}
			break;
		default:
			break;
		}
	}

}
