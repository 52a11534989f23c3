/*
 * Shows the first screen after a device is bound: the current user's name and avatar and an image
 * for the device model. Tapping the set-info link opens DeviceActivity with the device, for a
 * result with request code 0 and a slide animation. The title bar's skip moves on to
 * BindDeviceSetInfoAddGroupFragment. On resume it also sets the bind-device title and passes false
 * to setKeyBackEable.
 */
package com.rentavia.vwo.fragment.bind;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.BindDeviceSetInfoActivity;
import com.rentavia.vwo.activity.peng.DeviceActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class BindDeviceSetInfoSplashFragment extends BaseFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_bind_set_info_splash, null);
		view.findViewById(R.id.tv_setinfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,DeviceActivity.class );
				Device device = ((BindDeviceSetInfoActivity) activity).getDevice();
				intent.putExtra("device", device);
				activity.startActivityForResult(intent,0 );
				// Called right after startActivityForResult so that the slide transition applies
				// to this launch.
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_pop_out_right );
			}
		});
		 
		ImageView icon = (ImageView) view.findViewById(R.id.ic_icon);
		 ImageView deviceModle = (ImageView) view.findViewById(R.id.iv_device_model);
		// A switch on a null String throws NullPointerException, so the device must have a model
		// set.
		String modle = ((BindDeviceSetInfoActivity)activity).getDevice().getModle();
		switch (modle) {
		case "w6":
			deviceModle.setImageResource(R.drawable.icon_w6 );
			break;
		case "w7":
			deviceModle.setImageResource(R.drawable.icon_w7 );
			break;
		case "w8":
		// w8 and w801 share one icon. w1s and any unlisted model, "w10" for example, fall back to
		// the w1s icon.
		case "w801":
			deviceModle.setImageResource(R.drawable.icon_w8 );
			break;
		case "w9":
			deviceModle.setImageResource(R.drawable.icon_w9 );
			break;
		case "w1s":
			deviceModle.setImageResource(R.drawable.icon_w1s);
			break;
		default:
			deviceModle.setImageResource(R.drawable.icon_w1s);
			break;
		}
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		// The name and the avatar below come from the RentaviaCommonConstants user fields, not
		// from the device.
		name.setText(RentaviaCommonConstants.USER_NAME );
		
		ImageService imageService = new ImageService();
		imageService.setImage(icon  ,RentaviaCommonConstants.USER_ID );
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((BindDeviceSetInfoActivity)activity).setTitleBarSure(activity.getString(R.string.skip),new BaseFragmentActivity.SureTitleClickListener() {
			@Override
			public boolean onClick() {
				enterFragment(new BindDeviceSetInfoAddGroupFragment());
				return false;
			}
		});
		((BindDeviceSetInfoActivity)activity).setTitle(activity.getString(R.string.bind_device));
		activity.setKeyBackEable(false );
	}
}
