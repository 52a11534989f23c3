/*
 * Lists the user's family groups and lets the user add the current device to one of them. The list
 * arrives as the "data" argument, and the device comes from the host BindDeviceSetInfoActivity.
 * Tapping a row asks for confirmation, then calls deviceJoinFamily and shows a loading dialog. The
 * result comes back as a sticky Boolean event, which closes the dialog and either moves to the
 * success screen or shows a failure toast with duration 5000.
 */
package com.rentavia.vwo.fragment.bind;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BindDeviceSetInfoActivity;
import com.rentavia.vwo.adapter.AdapterMyFamilyList;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.OneTextTwoButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindDeviceSetInfoChooseGroupFragment extends BaseFragment {

	private Device deviceInfo;
	private ListView listView;
	private UserService.FamilyList familyList;
	private AdapterMyFamilyList adapterMyFamilyList;
	private DeviceService deviceService;
	private LoadingDialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		deviceService = new DeviceService();
	}

	/**
	 * Any Boolean posted on the bus while this screen is resumed is taken as the join result, as
	 * is a join result that came while it was paused.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onJoinRequest(Boolean  succ ) {
		// The sticky copy is removed first so the same result is not delivered again on the next
		// resume.
		EventBus.getDefault().removeStickyEvent(Boolean.class);
		// The dialog exists only after a join has been confirmed on this screen.
		if(loadingDialog!=null) loadingDialog .dismiss();
		if(succ){
			enterFragment(new BindDeviceSetInfoSuccFragment());
		}else{
			ToastUtil.showToast(activity, R.string.set_fail, 5000);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A bare ListView built in code is the whole view, so every row comes from the adapter.
		listView = new ListView(activity );
		return listView;
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so events only arrive while this screen is
		// visible; a join result that came in between is delivered here.
		EventBus.getDefault().register(this);
		((BindDeviceSetInfoActivity) activity).setProgressContentVisible(View.GONE);
		((BindDeviceSetInfoActivity) activity).setTitleBarBackEnable(true);
		((BindDeviceSetInfoActivity) activity).setSureDisable(true);
		((BindDeviceSetInfoActivity) activity).setTitle(activity.getString(R.string.join_family));
		deviceInfo = ((BindDeviceSetInfoActivity)activity).getDevice();
		// The "data" argument must be present and hold a FamilyList whose content is not null,
		// because content is read without a check.
		familyList = (UserService.FamilyList) getArguments().getSerializable("data");
		// The adapter and click listener are created only on the first resume and reused after
		// that, while deviceInfo and familyList are read again on every resume.
		if(adapterMyFamilyList==null){
			adapterMyFamilyList = new AdapterMyFamilyList(activity, familyList.content );
			listView.setAdapter(adapterMyFamilyList);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// A new confirmation dialog is made for each tap and only its right button is
					// wired. position is final so the inner listener can use it.
					final OneTextTwoButtonDialog oneTextTwoButtonDialog = new OneTextTwoButtonDialog(activity);
					oneTextTwoButtonDialog.setTitleText(activity.getString(R.string.device_will_join_group ));
					oneTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							oneTextTwoButtonDialog.dismiss();
							// The position indexes familyList.content, the same list the adapter
							// shows.
							deviceService.deviceJoinFamily(familyList.content.get(position).getGroupId(),RentaviaCommonConstants.USER_ID,deviceInfo.id);
							// Stored in the field so onJoinRequest can dismiss it when the result
							// arrives.
							loadingDialog = new LoadingDialog(activity);
							loadingDialog .show();
						}
					});
					oneTextTwoButtonDialog.show();
				}
			});
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
}
