/*
 * Shows a device's push notices in a pull-to-refresh XListView, with data loaded through
 * UserService, which reports back by posting messages to this fragment's Handler. onAttach binds
 * the service to that handler. onResume then branches on from: with 1 it loads notices, fetches
 * the reminder switch settings and sets up a title bar whose settings button opens RemindNoticSet.
 * With any other value it turns off paging and adds a footer that opens NoticesActivity.
 * handleMessage edits pushInfos, which is the list given to the adapter, and toggles the empty
 * view, and every message ends in freshUI, which stops the list's refresh and load animations and
 * redraws.
 */
package com.rentavia.vwo.fragment.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.peng.NoticesActivity;
import com.rentavia.vwo.activity.peng.RemindNoticSet;
import com.rentavia.vwo.adapter.AdapterHomeNotice;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.modle.PushList;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NotifyFragment extends BaseFragment {

    /**
     * Passed as the last argument of getNotifyData; REFRESH_DATA is used for the first load and
     * pull-down, GET_MORE_DATA for pull-up.
     */
    public static final int REFRESH_DATA = 0;//下拉刷新
    public static final int GET_MORE_DATA = 1;//上提加载更多

    private Activity activity;
    private AdapterHomeNotice adapterHomeNotice;
    private UserService userService;
    private XListView mListView;
    private View llNoData;
    /**
     * Notices on screen; only handleMessage changes it, and freshUI passes it to the adapter and
     * calls notifyDataSetChanged afterwards.
     */
    private List<PushList.PushInfo> pushInfos = new ArrayList<PushList.PushInfo>();
    /**
     * Added in onResume only when from is not 1, and removed by handleMessage once a reply holds
     * fewer than 10 notices.
     */
    private View footView;//listview底部显示更多过往通知
    /**
     * Taken from the "deviceId" argument when from is 1; while empty, requests use
     * RentaviaCommonConstants.DEVICE_ID instead.
     */
    private String deviceID;

    /**
     * Runs on the thread that created the fragment, so the list and views can be changed directly
     * here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // What MESSAGE_NOTIFY_REFRESH_LIST clears the list and then falls into case
                // MESSAGE_NOTIFY_LIST, so MESSAGE_NOTIFY_REFRESH_LIST replaces the shown notices
                // and MESSAGE_NOTIFY_LIST appends to them.
                case UserService.MESSAGE_NOTIFY_REFRESH_LIST:
                    pushInfos.clear();
                case UserService.MESSAGE_NOTIFY_LIST:
                    llNoData.setVisibility(View.INVISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    List<PushList.PushInfo> list = (List<PushList.PushInfo>) msg.obj;
                    // With from 0 at most the first 10 received notices are kept; for example, a
                    // reply of 25 adds only 10, while any other from value adds all 25.
                    if (from == 0) {
                        List<PushList.PushInfo> fromList = new ArrayList<PushList.PushInfo>();
                        for (PushList.PushInfo info : list) {
                            fromList.add(info);
                            if (fromList.size() == 10) {
                                break;
                            }
                        }
                        pushInfos.addAll(fromList);
                    } else {
                        pushInfos.addAll((List<PushList.PushInfo>) msg.obj);
                    }
                    // A reply under 50 ends paging, and one under 10 also drops the footer; for
                    // example, 30 notices turn off pull-up but keep the footer, while 7 notices do
                    // both.
                    if (list.size() < 50) {
                        mListView.setPullLoadEnable(false);
                        if (list.size() < 10) {
                            if (footView != null) {
                                mListView.removeFooterView(footView);
                                footView = null;
                            }
                        }
                    }
                    break;
                case UserService.MESSAGE_NOTIFY_LIST_NO_DATA:
                    llNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                case UserService.MESSAGE_NOTIFY_LIST_NO_MORE_DATA:
                    ToastUtil.showToast(activity, R.string.no_more, 5000);
                    break;
                case UserService.NOTIC_SWITCH_GET:
                    // Kept for the title bar settings button, which passes it to RemindNoticSet.
                    notice_switch_bean = (Notice_Switch_bean) msg.obj;
                    break;
            }
            // Runs for every message, including ones no case matches, so the refresh and load-more
            // indicators always stop after a reply.
            freshUI();
        }
    };
    private Notice_Switch_bean notice_switch_bean;

    /**
     * Only takes effect if called before onResume, because onResume reads from to choose its
     * branch.
     */
    public void setFrom(int i) {
        this.from = i;
    }

    /**
     * Defaults to 1, so without setFrom the fragment loads its own data and sets up the title bar.
     */
    private int from = 1;//0:来至主页底部;1:有其他途径进入

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // Created with this fragment's handler so every UserService reply is delivered to
        // handleMessage.
        userService = new UserService(handler);
        super.onAttach(activity);
    }

    /**
     * Requires onCreateView to have run, since mListView is used directly; the adapter is built on
     * the first call and only notified after that.
     */
    protected void freshUI() {
        mListView.stopRefresh();
        mListView.stopLoadMore();

        if (adapterHomeNotice == null) {
            adapterHomeNotice = new AdapterHomeNotice(activity, pushInfos);

            mListView.setAdapter(adapterHomeNotice);
        }
        adapterHomeNotice.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_notify_layout, null);
        mListView = (XListView) view.findViewById(R.id.xlv);
        mListView.setSelector(R.color.transparent);
        mListView.setDivider(getResources().getDrawable(R.color.fen_ge_xian));// 设置分割线
        mListView.setDividerHeight(1);
        llNoData = view.findViewById(R.id.ll_no_data);

        // Pull-up starts enabled; handleMessage turns it off after a short reply, and onResume
        // turns it off when from is not 1.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mListView.setRefreshTime("");
                // Pull-down and pull-up use the same device choice as getData, the argument
                // deviceID if set or else the shared DEVICE_ID, and differ only in the mode
                // constant.
                userService.getNotifyData(RentaviaCommonConstants.USER_ID,
                        TextUtils.isEmpty(deviceID) ? RentaviaCommonConstants.DEVICE_ID : deviceID, REFRESH_DATA);
            }

            @Override
            public void onLoadMore() {
                userService.getNotifyData(RentaviaCommonConstants.USER_ID, TextUtils.isEmpty(deviceID) ? RentaviaCommonConstants.DEVICE_ID : deviceID,
                        GET_MORE_DATA);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (1 == from) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                deviceID = bundle.getString("deviceId");
            }
            getData();
            // The switch settings are always requested with the shared DEVICE_ID, even when
            // deviceID came from the arguments.
            userService.getGolderYearNoticSetSwitch(RentaviaCommonConstants.USER_ID, RentaviaCommonConstants.DEVICE_ID);

            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.notifation));
                ((BaseFragmentActivity) activity).setTitleBarCancleType(1);
                ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
                ((BaseFragmentActivity) activity).setTitleSureImage(R.drawable.icon_set);
                ((BaseFragmentActivity) activity).setTitleBarSureType(10,
                        new BaseFragmentActivity.SureTitleClickListener() {
                            @Override
                            public boolean onClick() {
                                Intent mIntent = new Intent(activity, RemindNoticSet.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("data", notice_switch_bean);
                                mIntent.putExtras(mBundle);
                                // A tap before message NOTIC_SWITCH_GET has delivered the switch
                                // bean does nothing.
                                if (notice_switch_bean != null)
                                    startActivity(mIntent);
                                return false;
                            }
                        });
            }

        } else {
            mListView.setPullLoadEnable(false);
            // The null check keeps onResume from adding a second footer; once handleMessage has
            // removed it and set it to null, the next onResume adds a new one.
            if (footView == null) {
                footView = View.inflate(activity, R.layout.item_notify_get_more, null);
                footView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, NoticesActivity.class);
                        intent.putExtra("deviceId", RentaviaCommonConstants.DEVICE_ID);
                        activity.startActivity(intent);
                    }
                });
                mListView.addFooterView(footView);
            }

        }
    }

    /**
     * Prefers deviceID over the shared DEVICE_ID; if both are empty no request is sent, no message
     * arrives, and the list stays as it was.
     */
    public void getData() {
        if (!TextUtils.isEmpty(deviceID)) {
            userService.getNotifyData(RentaviaCommonConstants.USER_ID, deviceID, REFRESH_DATA);
        } else if (!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
            userService.getNotifyData(RentaviaCommonConstants.USER_ID, RentaviaCommonConstants.DEVICE_ID, REFRESH_DATA);
        }
    }
}
