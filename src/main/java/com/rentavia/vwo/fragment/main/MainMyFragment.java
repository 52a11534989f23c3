package com.rentavia.vwo.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.FamilyNoticeActivity;
import com.rentavia.vwo.activity.lang.FeedbackActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.MySetDeviceListActivity;
import com.rentavia.vwo.activity.lang.MySetPersonDataActivity;
import com.rentavia.vwo.activity.lang.SystemSetActivity;
import com.rentavia.vwo.activity.peng.MyFamilyListActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.view.SetItemView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:我的Fragment
 */
public class MainMyFragment extends BaseFragment implements View.OnClickListener {
    private MainActivity activity;
    // 家庭
    private SetItemView mine_family;
    private SetItemView presonal_data;
    private SetItemView mine_device;
    private TextView my_rl_red_point_tv;
    private TextView feedBackCount;
    private View feed_back;
    private SetItemView system_set;
    private SetItemView mine_help;
    private ImageView my_head_img_background;
    private TextView my_name;
    private TextView my_count;
    private ArrayList<Device> devices;
    private User userInfo;
    private UserService userService;
    private ImageService imageService;
    private int unreadCount;
    private int feedBackUnreadCount;
    private DeviceService deviceService;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UserService.SUCCESS_USER_DATA_RETURN:
                    userInfo = (User) msg.obj;
                    if (!TextUtils.isEmpty(userInfo.name)) {
                        my_name.setText(userInfo.name);
                    } else {
                        my_name.setText(getString(R.string.no_set_device_name));
                    }
                    my_count.setText(userInfo.mobilePhone);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        userService = new UserService(handler);
        imageService = new ImageService();
        deviceService = new DeviceService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_main_my, null);
        mine_family = (SetItemView) view.findViewById(R.id.mine_family);
        presonal_data = (SetItemView) view.findViewById(R.id.presonal_data);
        mine_device = (SetItemView) view.findViewById(R.id.mine_device);
        feed_back = view.findViewById(R.id.feed_back);
        system_set = (SetItemView) view.findViewById(R.id.system_set);
        mine_help = (SetItemView) view.findViewById(R.id.mine_help);
        my_head_img_background = (ImageView) view.findViewById(R.id.my_head_img_background);
        my_rl_red_point_tv = (TextView) view.findViewById(R.id.my_rl_red_point_tv);
        RentaviaUtils.initBadgeTextView(my_rl_red_point_tv,activity);
        my_name = (TextView) view.findViewById(R.id.my_name);
        my_count = (TextView) view.findViewById(R.id.my_count);
        feedBackCount = (TextView) view.findViewById(R.id.tv_feedback_count);
        RentaviaUtils.initBadgeTextView(feedBackCount,activity);
        view.findViewById(R.id.rl).setOnClickListener(this);
        mine_family.setOnClickListener(this);
        presonal_data.setOnClickListener(this);
        mine_device.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        system_set.setOnClickListener(this);
        mine_help.setOnClickListener(this);
        return view;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getNoread(Message msg) {
        EventBus.getDefault().removeStickyEvent(msg);
        switch (msg.what) {
            case UserService.GET_FAMILY_NOTICE_NOREAD:
                unreadCount = (int) msg.obj;
                if (unreadCount != 0) {
                    if(unreadCount<100){

                        my_rl_red_point_tv.setText(unreadCount+"");

                    }else{

                        my_rl_red_point_tv.setText("99+");
                    }
                    my_rl_red_point_tv.setVisibility(View.VISIBLE);

                } else {
                    my_rl_red_point_tv.setVisibility(View.GONE);
                }

                break;
            case UserService.GET_FEEDBACK_NOTICE_NOREAD:
                feedBackUnreadCount = (int) msg.obj;
                if (feedBackUnreadCount != 0) {
                    if(feedBackUnreadCount<100){

                        feedBackCount.setText(feedBackUnreadCount+"");

                    }else{

                        feedBackCount.setText("99+");
                    }
                    feedBackCount.setVisibility(View.VISIBLE);
                } else {
                    feedBackCount.setVisibility(View.GONE);
                }
                break;
        }

        activity.setMineMsgCount(unreadCount + feedBackUnreadCount);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetDeviceListRequst(DeviceService.DeviceDataList deviceList) {
        EventBus.getDefault().removeStickyEvent(deviceList);
        if (deviceList.content == null || deviceList.content.size() == 0) {
            mine_device.setInfo(getString(R.string.haveno));
        } else {
            devices = (ArrayList<Device>) deviceList.content;
            mine_device.setInfo(getString(R.string.total) + devices.size() + getString(R.string.tai));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        userService.getUserData("");
        imageService.setImage(my_head_img_background, RentaviaCommonConstants.USER_ID);
        deviceService.getDeviceList();
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            userService.getFamilyNoRead(RentaviaCommonConstants.USER_ID);
            userService.getFeedbackUnreadCount(RentaviaCommonConstants.USER_ID);
        }
    }

    @Override
    public void onClick(View v) {
        // 家庭
        if (v.getId() == R.id.mine_family) {
            Intent intent = new Intent(activity, MyFamilyListActivity.class);
            activity.startActivityX(intent);
        }
        //个人资料
        if (v.getId() == R.id.presonal_data) {
            Intent intent = new Intent(activity, MySetPersonDataActivity.class);
            intent.putExtra("info", userInfo);
            activity.startActivityX(intent);
        }
        //设备管理
        if (v.getId() == R.id.mine_device) {
            Intent intent = new Intent(activity, MySetDeviceListActivity.class);
            activity.startActivityX(intent);
        }

        //意见反馈
        if (v.getId() == R.id.feed_back) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivityX(intent);

        }
        //系统设置
        if (v.getId() == R.id.system_set) {
            Intent intent = new Intent(activity, SystemSetActivity.class);
            activity.startActivityX(intent);
        }

        //使用帮助
        if (v.getId() == R.id.mine_help) {
            Intent web_intent = new Intent();
            web_intent.setClass(getActivity(), WebViewActivity.class);
            web_intent.putExtra("web_view_title", activity.getString(R.string.add_watch_help));
            web_intent.putExtra("web_view_url", Constats.HELP_LIST_W8);
            startActivity(web_intent);

        }

        //家庭通知
        if (v.getId() == R.id.rl) {
            Intent intent = new Intent(activity, FamilyNoticeActivity.class);
            activity.startActivityX(intent);

        }


    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

}
