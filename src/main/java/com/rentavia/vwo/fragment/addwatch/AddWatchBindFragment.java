package com.rentavia.vwo.fragment.addwatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.DeviceService;

/**
 * Result page after scanning a watch. The int argument "flag" picks the message, and only flag
 * MESSAGE_IMEI_HAVA_FAMALY offers a request to join the family that already has the watch.
 */
public class AddWatchBindFragment extends BaseFragment{

    private TextView bindInfo;
    private View joinFamaly;

    private View info;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_addwatch_bind, null);
        bindInfo = (TextView)view.findViewById(R.id.tv_bind_info);
        joinFamaly = view.findViewById(R.id.tv_join_famaly);
        info = view.findViewById(R.id.tv_info);
        joinFamaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddWatchJoinFamilyFragment baseFragment = new AddWatchJoinFamilyFragment();
                Bundle bundle = new Bundle();
                // res is the "name" argument saved for flag MESSAGE_IMEI_HAVA_FAMALY.
                // AddWatchJoinFamilyFragment splits it at ":" into group id and IMEI, so it must
                // have that form.
                bundle.putString("res",res);
                baseFragment.setArguments(bundle);
                enterFragment(baseFragment);
            }
        });
        // Hidden by default, and only flag MESSAGE_IMEI_HAVA_FAMALY in onResume shows it.
        joinFamaly.setVisibility(View.INVISIBLE);
        return view;
    }

    private String res;
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if(bundle!=null){
            int flag = bundle.getInt("flag");
            String bindInfoString = "";
            switch (flag){
                case DeviceService.MESSAGE_IMEI_HAVA_FAMALY://已经被别的家庭添加
                    res = bundle.getString("name");
                    bindInfoString = activity.getString(R.string.if_you_are_close_people);
                    joinFamaly.setVisibility(View.VISIBLE);
                    break;
                case DeviceService.MESSAGE_IMEI_IN_FAMALY://正常添加 提示去另一台设备查找
                    String displayName = String.format(activity.getString(R.string.you_can_find_device),bundle.getString("name"));
                    bindInfoString = displayName;
                    info.setVisibility(View.INVISIBLE);
                    break;
                case DeviceService.MESSAGE_IMEI_DEVICE_NO_FAMALY://表示手表不属于任何家庭
                    bindInfoString = activity.getString(R.string.device_no_join_famaly);
                    break;
            }
            // Any other flag leaves the text empty.
            bindInfo.setText(bindInfoString);

        }
        if(activity instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) activity).setTitleBarCancle(activity.getString(R.string.close),new BaseFragmentActivity.SureTitleClickListener(){
                @Override
                public boolean onClick() {
                    activity.finish();
                    activity.finishWithY();
                    return false;
                }

            });


            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.bind_device));
            ((BaseFragmentActivity) activity).setTitleBarSureType(4,null);
        }
    }
}
