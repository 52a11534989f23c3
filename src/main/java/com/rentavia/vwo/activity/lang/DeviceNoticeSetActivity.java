/*
 * Lists the current user's notification settings per device. onCreate registers on the event bus
 * and requests the list; the reply event then either fills the ListView through a new adapter or
 * shows the empty-state view. Registration lasts until onDestroy, so replies are still received
 * while the screen is in the background.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.DeviceNoticeSetAdapter;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceNoticeSetActivity extends BaseActivity {
    DeviceService deviceService;
    private ListView listView;

    private ViewTitleBar title;
    private View noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_notice_set_layout);
        listView = (ListView) findViewById(R.id.lv);
        // Registered before the request is sent so the reply event can reach this activity.
        EventBus.getDefault().register(this);
        deviceService = new DeviceService();
        deviceService.getDeviceNoticeSetList(RentaviaCommonConstants.USER_ID);

        title = (ViewTitleBar) findViewById(R.id.viewtitle_my_set);
        title.setTitle(getString(R.string.notification_settings));
        title.setBackVisible(true);
        title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        noDataView = findViewById(R.id.ll_no_device_info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceNoticeSetRequest(DeviceService.DeviceNoticeSetStateDataList noticeSetStateDataList) {
        // A null or empty list shows the empty view; each non-empty reply replaces the adapter
        // with a new one.
        if (noticeSetStateDataList.content != null && noticeSetStateDataList.content.size() > 0) {
            // INVISIBLE hides the empty view but keeps its space in the layout.
            noDataView.setVisibility(View.INVISIBLE);
            DeviceNoticeSetAdapter deviceNoticeSetAdapter = new DeviceNoticeSetAdapter(this, noticeSetStateDataList.content);
            listView.setAdapter(deviceNoticeSetAdapter);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the base class's finishWithX after the normal finish.
        finishWithX();
    }
}
