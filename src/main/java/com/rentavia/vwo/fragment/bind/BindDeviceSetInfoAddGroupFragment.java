/*
 * Shows the step where a newly bound device is added to a family group, marked as progress step 3.
 * onResume registers on the EventBus, loads the device icon and requests the family list for
 * USER_ID. The reply arrives as a UserService.FamilyList event on the main thread, which stores
 * the list and switches between the no-group and has-groups views. Join passes the stored list to
 * BindDeviceSetInfoChooseGroupFragment. Create moves to the success screen and starts
 * CreateFamilyActivity, and the title bar's skip goes straight to success.
 */
package com.rentavia.vwo.fragment.bind;

import android.app.Activity;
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
import com.rentavia.vwo.activity.peng.CreateFamilyActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindDeviceSetInfoAddGroupFragment extends BaseFragment implements View.OnClickListener{
	private ImageService imageService;
	private RoundImageViewByXfermode icon;
	private TextView info;
	private TextView createFamaly;
	private TextView joinFamaly;
	private View content;
	private UserService userService;
	/**
	 * Holds the last list received from the bus. It stays null until the first reply and is passed
	 * on unchanged to the choose-group screen.
	 */
	private UserService.FamilyList familyList;
	private ImageView ivBg;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageService = new ImageService();
		userService = new UserService();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetFamalyListRequest(UserService.FamilyList familyList  ) {
		this.familyList = familyList ;
		// Null or empty content counts as having no groups. The join area is then made INVISIBLE,
		// so it still takes its space, and the no-bound background is shown.
		if(familyList.content==null || familyList.content.size()==0){
			info.setText(R.string.you_hava_no_group);
			content.setVisibility(View.INVISIBLE );
			ivBg.setImageResource(R.drawable.no_bound);
		}else {
			ivBg.setImageResource(R.drawable.bound);
			content.setVisibility(View.VISIBLE );
			// The count is passed as a string to the format, so with three groups "3" is put into
			// the you_hava_famaly text.
			String format = String.format(activity.getString(R.string.you_hava_famaly),familyList.content.size()+"");
			info.setText(format);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_bind_set_info_add_group, null);
		ivBg = (ImageView) view.findViewById(R.id.iv_bg);
		icon = (RoundImageViewByXfermode) view.findViewById(R.id.iv_icon);
		info = (TextView) view.findViewById(R.id.tv_info);
		createFamaly = (TextView) view.findViewById(R.id.tv_create_family);
		joinFamaly = (TextView) view.findViewById(R.id.tv_join_famaly);
		joinFamaly.setOnClickListener(this );
		createFamaly.setOnClickListener(this );
		content = view.findViewById(R.id.ll_join_famaly_content);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registering before getMyFamilylist below means the reply is handled here. onPause
		// unregisters, and because this subscriber is not sticky, a reply that arrives while the
		// fragment is paused is not received.
		EventBus.getDefault().register(this);
		((BindDeviceSetInfoActivity)activity).setSetProgress(3);
		((BindDeviceSetInfoActivity)activity).setTitleBarSure(activity.getString(R.string.skip) , new BaseFragmentActivity.SureTitleClickListener() {
			@Override
			public boolean onClick() {
				enterFragment(new BindDeviceSetInfoSuccFragment());
				return false;
			}
		});
		((BindDeviceSetInfoActivity)activity).setTitle(activity.getString(R.string.bind_device));
		DeviceDetailInfo.DetailInfo deviceInfo = ((BindDeviceSetInfoActivity) activity).getDeviceInfo();
		// Without device details, the icon keeps its layout image.
		if(deviceInfo!=null){
			imageService.setImage(icon  ,deviceInfo.deviceUserId+"" );
		}
		userService.getMyFamilylist(RentaviaCommonConstants.USER_ID);
		activity.setKeyBackEable (false );
	}
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onClick(View v) {
		int id = v .getId();
		if(id==R.id.tv_join_famaly){
			BindDeviceSetInfoChooseGroupFragment fragment = new BindDeviceSetInfoChooseGroupFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", familyList);
			fragment.setArguments(bundle );
			enterFragment(fragment);
		}
		if(id==R.id.tv_create_family){
			// The success fragment is entered first; the device's id is then passed to
			// CreateFamilyActivity under "deviceId".
			enterFragment(new BindDeviceSetInfoSuccFragment());
			Intent intent = new Intent(activity,CreateFamilyActivity.class );
			intent.putExtra("deviceId", ((BindDeviceSetInfoActivity)activity ).getDevice().id);
			activity.startActivityX(intent);
		}
	}
}
