/*
 * Lets the user pick a step goal on a wheel, sends it to the device as an instruction, and saves
 * it locally once the send succeeds. Finishing a scroll writes the computed goal into the label
 * tvTarget. The title-bar confirm button copies that label into target and calls
 * UserService.instruction with "PEDO_AIM," plus the value. UserService was given this fragment's
 * handler in onAttach. When message MESSAGE_INSTRUCTION_SUCC arrives, the handler parses target,
 * stores it in shared preferences, shows a toast and goes back. onPause clears pending requests
 * and any queued messages.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

/**
 * 老人-设置-修改老人的运动步数目标
 */
public class GolderYearsChangeTargetFragment extends BaseFragment implements OnWheelScrollListener {
    private static final String TAG = "GolderYearsChangeTargetFragment";
    private Activity activity;
    /**
     * Shared-preferences key under which the confirmed goal is stored as an int.
     */
    public static final String W8_SPORTS_TARGET = "w8_sports_target";

    private WheelView wvTarget;
    private TextView tvTarget;
    private UserService userService;
    /**
     * Copied from the label when the user confirms and read by the handler's Integer.parseInt, so
     * the label needs to hold digits only, such as "5000".
     */
    private String target;
    private View view;

    @Override
    public void onAttach(Activity activity) {
        // The handler is passed in here, before the view exists, so replies to instruction reach
        // handleMessage below.
        userService = new UserService(handler);
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(activity, R.layout.fragment_golder_year_change_target, null);
        initView();
        return view;
    }

    private void initView() {
        tvTarget = (TextView) view.findViewById(R.id.tv_target);
        wvTarget = (WheelView) view.findViewById(R.id.target);
        wvTarget.setVisibleItems(7);
        // The adapter covers 500 to 50000, but the value shown in the label is computed in
        // onScrollingFinished from the item index, not read from the adapter.
        NumericWheelAdapter model =
                new NumericWheelAdapter(activity, 500, 50000);
        model.setLabel(getString(R.string.step));
        model.setOffset(500);
        wvTarget.setViewAdapter(model);
        wvTarget.setCyclic(true);
        wvTarget.addScrollingListener(this);
        // Item 9 starts the wheel at the position that onScrollingFinished turns into (9 + 1) *
        // 500 = 5000.
        wvTarget.setCurrentItem(9);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.run_target));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSureType(5, new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    // The value sent is the label text, not the wheel position, so it is whatever
                    // the last finished scroll wrote there.
                    target = tvTarget.getText().toString();
                    // For a label of "5000" the instruction text is "PEDO_AIM,5000".
                    userService.instruction(RentaviaCommonConstants.INTERACT_DEVICE_ID, "PEDO_AIM," + target);
                    // The screen is not closed here. It closes from the handler once message
                    // MESSAGE_INSTRUCTION_SUCC arrives.
                    return false;
                }
            });
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        int currentItem = wheel.getCurrentItem();
        // Index to goal, worked through: item 0 gives 500, item 9 gives 5000, item 99 gives 50000.
        int currentCount = (currentItem + 1) * 500;
        LogUtil.i(TAG, "currentItem:" + currentCount);
        tvTarget.setText("" + currentCount);
    }

    @Override
    public void onPause() {
        super.onPause();
        UserService.clearRequest();
        // Passing null removes every queued callback and message of this handler, including a
        // MESSAGE_INSTRUCTION_SUCC that has not been handled yet.
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message MESSAGE_INSTRUCTION_SUCC completes the goal change: the value is saved
                // locally under W8_SPORTS_TARGET, a toast is shown and the screen goes back.
                case UserService.MESSAGE_INSTRUCTION_SUCC:
                    SharedPreferencesUtils.put(activity, W8_SPORTS_TARGET, Integer.parseInt(target));
                    ToastUtil.showToast(activity, R.string.babycare_set_Synchronize_contacts_success, 5000);
                    activity.onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };
}
