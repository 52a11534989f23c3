/*
 * Shows the current user's family notices in a pull-to-refresh list backed by the shared data
 * list. Server pages arrive as UserFamilyNoticeList events and are merged by comparing the pushId
 * of their first rows, while examine-status and redundant-data events update or remove single rows
 * in place. The run method, posted once to BaseService.newThreadHandler and called again on
 * load-more, queries the local notice table from the head pushId and turns load-more off when
 * fewer than 50 rows come back. The event bus registration lasts from onCreate to onDestroy.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.UserNoticeAdapter;
import com.rentavia.vwo.modle.UserFamilyNotice;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.sqlite.dao.UserNoticeDao;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyNoticeActivity extends BaseActivity implements Runnable {
    private FrameLayout flContent;
    private ViewTitleBar title;
    private XListView xListView;
    private View noDataView;

    /**
     * Shared with the adapter; the handlers change it in place and then notify the adapter.
     */
    List<UserFamilyNotice> data = new ArrayList<>();
    /**
     * Null until the first non-empty page arrives.
     */
    UserNoticeAdapter userNoticeAdapter;
    private UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_margin_layout_lang);
        title = (ViewTitleBar) findViewById(R.id.viewtitle_my_set);
        flContent = (FrameLayout) findViewById(R.id.fl_content);

        xListView = new XListView(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setDividerHeight(0);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the shown refresh time and asks the server again; the reply is
                // merged by onGetUserNoticeRequest.
                xListView.setRefreshTime("");
                userService.getFamilyUserNotice(RentaviaCommonConstants.USER_ID);
            }

            @Override
            public void onLoadMore() {
                // Calls run directly here instead of posting it to the background handler.
                FamilyNoticeActivity.this.run();
            }
        });
        noDataView = View.inflate(this, R.layout.no_family_notice_layout, null);
        noDataView.setVisibility(View.VISIBLE);
        flContent.addView(xListView);
        // Added after the list so the empty view is drawn above it; it stays visible until a
        // non-empty page arrives.
        flContent.addView(noDataView);

        userService = new UserService();

        // Registered before the server request below so its reply event is not missed.
        EventBus.getDefault().register(this);
        BaseService.newThreadHandler.post(this);

        userService.getFamilyUserNotice(RentaviaCommonConstants.USER_ID);


        title.setTitle(getString(R.string.family_notice2));
        title.setBackVisible(true);
        title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeExamineRequest(UserService.ExamineJoinFamilyRequest changeExamineStatus) {
        for (UserFamilyNotice notice : data) {
            // pushIds are compared as text; examineStatus must be a decimal integer string or
            // parseInt throws.
            if (("" + notice.pushId).equals(changeExamineStatus.pushId)) {
                notice.status = Integer.parseInt(changeExamineStatus.examineStatus);
            }
        }
        userNoticeAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserNoticeRequest(UserService.UserFamilyNoticeList userFamilyNoticeList) {
        // Both spinners are stopped for every reply, empty or not.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (userFamilyNoticeList.content != null && userFamilyNoticeList.content.size() > 0) {
            // The first page fills the empty list unchanged.
            if (data.size() == 0) {
                data.addAll(userFamilyNoticeList.content);
                if (userNoticeAdapter != null) {
                    xListView.setSelection(0);
                }
            } else {
                // If the current head has a higher pushId, the page is older and is appended.
                // If the incoming head is higher, it is prepended and the list scrolls to the top;
                // an equal head adds nothing. Example: head 120
                // with incoming head 80 appends; incoming head 150 inserts at 0. Items are not
                // deduplicated.
                if (data.get(0).pushId > userFamilyNoticeList.content.get(0).pushId) {
                    data.addAll(userFamilyNoticeList.content);
                } else if (data.get(0).pushId < userFamilyNoticeList.content.get(0).pushId) {
                    data.addAll(0, userFamilyNoticeList.content);
                    if (userNoticeAdapter != null) {
                        xListView.setSelection(0);
                    }
                }
            }
            // The adapter is created once, on the first non-empty page; later pages reuse it.
            if (userNoticeAdapter == null) {
                userNoticeAdapter = new UserNoticeAdapter(this, data);
                xListView.setAdapter(userNoticeAdapter);
            }
            userNoticeAdapter.notifyDataSetChanged();
            noDataView.setVisibility(View.INVISIBLE);
        } else {
            // An empty reply never clears rows already shown; the empty view appears only if
            // nothing has been loaded.
            if (data.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedundantDataRequest(UserNoticeDao.RedundantData data) {
        // Locks on the activity while searching and removing; the parameter shadows the field, so
        // the list is reached as FamilyNoticeActivity.this.data.
        synchronized (this) {
            UserFamilyNotice userFamilyNotice = null;
            for (UserFamilyNotice notice : FamilyNoticeActivity.this.data) {
                // A notice matches when its contact id or its invite id equals the event's, and
                // the first match ends the search; any exception, such as a notice without ids, is
                // swallowed and that check is skipped.
                try {
                    if (notice.ids.coutactId == data.coutactId) {
                        userFamilyNotice = notice;
                        break;
                    }
                } catch (Exception e) {

                }
                try {
                    if (notice.ids.inviteId == data.inviteId) {
                        userFamilyNotice = notice;
                        break;
                    }
                } catch (Exception e) {

                }
            }
            if (userFamilyNotice != null) {
                FamilyNoticeActivity.this.data.remove(userFamilyNotice);
                // The adapter refresh is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (userNoticeAdapter != null) {
                            userNoticeAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void run() {
        // With no rows loaded the query starts from pushId 0.
        int pushId = 0;
        if (data.size() > 0) {
            pushId = data.get(0).pushId;
        }
        UserService.UserFamilyNoticeList userFamilyNoticeList = UserNoticeDao.getInstants(this).getDeviceNoticeWithPushId(RentaviaCommonConstants.USER_ID, pushId);
        // The second test already covers the first: 0 to 49 rows turn load-more off, so 30 rows
        // disable it and 50 leave it on. The returned rows are only counted here.
        if (userFamilyNoticeList.content.size() == 0 || userFamilyNoticeList.content.size() < 50) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xListView.setPullLoadEnable(false);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, ending the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the base class's finishWithX after the normal finish.
        finishWithX();
    }
}
