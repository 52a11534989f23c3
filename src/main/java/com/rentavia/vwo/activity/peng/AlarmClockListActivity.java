/*
 * Shows and edits a watch's alarm list, then sends the whole list to the device. onCreate parses
 * the comma-separated "clock" extra into Alarm objects in mylist. That list is shared with the
 * adapter and with AlarmClockEditActivity, which returns a replacement list that is copied back
 * into the same instance. Saving, or confirming the prompt shown when leaving with a list that
 * differs from the original string, sends a "REMIND," instruction through BabyCareSetService. Its
 * outcome comes back on myHandler, which closes the loading dialog and finishes only on success.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterAlarm;
import com.rentavia.vwo.modle.Alarm;
import com.rentavia.vwo.service.BabyCareSetService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.TitleAndMessageSureAndCancelDialog;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenu;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuCreator;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuItem;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class AlarmClockListActivity extends BaseActivity {


    private AdapterAlarm adapterAlarm; // 闹钟列表适配器

    private SwipeMenuListView alarm_clock_list_view; // 闹钟列表


    private ViewTitleBar viewtitle_alarm_clock; // viewtitle_alarm_clock

    private boolean isOpen = false; // SwipeMenuListView菜单是否开
    /**
     * Overlay made visible once a swipe ends; tapping it closes an open row menu and hides it
     * again.
     */
    private View balck_id; // 透明层
    /**
     * Single list instance shown by the adapter and serialized to the editor; onActivityResult
     * refills it in place rather than reassigning it, so the adapter keeps seeing the current
     * data.
     */
    private ArrayList<Alarm> mylist = new ArrayList<Alarm>();// 闹钟列表数据

    private TextView tv_add_alarm_clock;

    /**
     * Created anew each time a sync starts; the handler acts only while it is showing, so replies
     * arriving after it is dismissed produce no toast.
     */
    private LoadingDialog loadingDialog;// 等待框


    private TextView alarm_hint1, alarm_hint2; // 闹钟提示


    private BabyCareSetService babyCareSetService;

    /**
     * Original alarm string from the intent, kept as the baseline that getNewClock output is
     * compared with to detect unsynced edits; stays "" when no extras were passed.
     */
    private String clocks = "";

    private String newclock = null;

    private String TAG = "AlarmClockListActivity";


    /**
     * Receives the device's reply to an instruction and is also handed to AdapterAlarm. Success
     * toasts and closes the screen; offline and failure only toast, leaving the user on the list
     * to retry or leave.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BabyCareSetService.INSTRUCT_SUCC:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(AlarmClockListActivity.this, getResources().getString(R.string.babycare_set_Synchronize_contacts_success), 3000);
                        finish();
                    }

                    break;
                case BabyCareSetService.WATCH_OFFLINE:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(AlarmClockListActivity.this, getResources().getString(R.string.offine_syn_fail), 3000);
                    }
                    break;
                case BabyCareSetService.INSTRUCT_FAIL:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(AlarmClockListActivity.this, getResources().getString(R.string.babycare_set_Synchronize_contacts_fale), 3000);

                    }

                    break;
            }
        }

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_clock_list_activity);
        babyCareSetService = new BabyCareSetService(myHandler, AlarmClockListActivity.this);

        viewtitle_alarm_clock = (ViewTitleBar) findViewById(R.id.viewtitle_alarm_clock);

        alarm_clock_list_view = (SwipeMenuListView) findViewById(R.id.alarm_clock_list_view);

        balck_id = findViewById(R.id.balck_id);

        tv_add_alarm_clock = (TextView) findViewById(R.id.tv_add_alarm_clock);
        alarm_hint1 = (TextView) findViewById(R.id.alarm_hint1);
        alarm_hint2 = (TextView) findViewById(R.id.alarm_hint2);

        // 获取闹钟数据
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            clocks = bundle.getString("clock"); // 以逗号隔开
            if (!TextUtils.isEmpty(clocks)) {
                String[] clocksArr = clocks.split(",");
                for (String time : clocksArr) {
                    Alarm alarm = new Alarm();
                    // Each entry must be exactly 17 characters: time in 0–4, one-character fields
                    // at 6 and 8 separated by dashes, then seven day flags at 10–16, Sunday first.
                    // For example "07:30-1-2-0111110" gives time "07:30", swit "1", frequency "2",
                    // sun "0", mon through fri "1", sat "0". Any other length is reported in a
                    // toast and dropped, so it will not appear in the rebuilt string.
                    if (time.length() == 17) {

                        alarm.setTime(time.substring(0, 5));
                        alarm.setSwit(time.substring(6, 7));
                        alarm.setFrequency(time.substring(8, 9));
                        alarm.setSun(time.substring(10, 11));
                        alarm.setMon(time.substring(11, 12));
                        alarm.setTue(time.substring(12, 13));
                        alarm.setWed(time.substring(13, 14));
                        alarm.setThu(time.substring(14, 15));
                        alarm.setFri(time.substring(15, 16));
                        alarm.setSat(time.substring(16, 17));
                        mylist.add(alarm);
                    } else {
                        ToastUtil.showToast(this, "闹钟数据异常" + time, 3000);
                    }
                }
            }
        }




        alarm_clock_list_view.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                LogUtil.i(TAG, "start" + position);
            }

            @Override
            public void onSwipeEnd(int position) {
                LogUtil.i(TAG, "end" + position);
                // Shows the overlay so the next tap outside the row closes its menu instead of
                // reaching the list.
                isOpen = true;
                balck_id.setVisibility(View.VISIBLE);
            }
        });

        balck_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "AlarmClockListActivity.onClick");
                // state 1: 菜单已打开
                if (alarm_clock_list_view.mTouchView != null) {
                    if (alarm_clock_list_view.mTouchView.state == 1) {
                        alarm_clock_list_view.mTouchView.closeMenu();
                    }
                }
                balck_id.setVisibility(View.GONE);
            }
        });


        init();
    }

    @Override
    public void onBackPressed() {
        // 和原来的数据做比较。
        String newclocks = getNewClock();
        // getNewClock uses the same layout that onCreate parses, so an untouched list rebuilds the
        // original string and back proceeds normally. Dropped malformed entries, edits, additions
        // or deletions make the strings differ, and the user is asked whether to sync first.
        if (!newclocks.equals(clocks)) {
            showsynchronizeDialog("REMIND," + newclocks);
        } else {
            super.onBackPressed();
        }
    }

    private void init() {

        // Title-bar back applies the same unsynced-change check as the hardware back key.
        viewtitle_alarm_clock.setBackllListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String newclocks = getNewClock();
                if (!newclocks.equals(clocks)) {
                    showsynchronizeDialog("REMIND," + newclocks);
                } else {
                    finish();
                }
            }
        });

        viewtitle_alarm_clock.setBackVisible(true);

        viewtitle_alarm_clock.setSureListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 同步给手表
                String newclocks = getNewClock();

                // The whole list is sent at once as a "REMIND," command. The reply arrives on
                // myHandler as INSTRUCT_SUCC, WATCH_OFFLINE or INSTRUCT_FAIL.
                babyCareSetService.Instruction(RentaviaCommonConstants.INTERACT_DEVICE_ID, "REMIND," + newclocks);

                loadingDialog = new LoadingDialog(AlarmClockListActivity.this);
                loadingDialog.setdialog_text(getResources().getString(R.string.syning));
                loadingDialog.show();

            }
        });

        tv_add_alarm_clock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 跳转到添加闹钟界面

                if (mylist.size() >= 3) {
                    ToastUtil.showToast(AlarmClockListActivity.this, R.string.babycare_setalarm_accountlim,3000);
                } else {

                    tv_add_alarm_clock.setClickable(false);
                    addAlarm();

                    tv_add_alarm_clock.setClickable(true);
                }
            }
        });

        freshUI();

    }

    /**
     * Switches between the empty-state hints and the list. The first call with a non-empty list
     * attaches the adapter, swipe menu and click listeners, and later calls only refresh the
     * adapter. If the list starts empty, that setup waits until an alarm is added.
     */
    private void freshUI() {
        if (mylist.size() == 0) {
            // 处于无闹钟状态
            alarm_hint1.setVisibility(View.VISIBLE);
            alarm_hint2.setVisibility(View.VISIBLE);
            alarm_clock_list_view.setVisibility(View.GONE);
        } else {
            // 有闹钟时显示列表
            alarm_hint1.setVisibility(View.GONE);
            alarm_hint2.setVisibility(View.GONE);
            alarm_clock_list_view.setVisibility(View.VISIBLE);
            if (adapterAlarm == null) {
                alarm_clock_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LogUtil.i(TAG, "AlarmClockListActivity.onItemClick");
                        // 跳转到编辑闹钟界面
                        Intent intent = new Intent(AlarmClockListActivity.this, AlarmClockEditActivity.class);
                        // The editor receives the whole list plus the tapped position, so it can
                        // edit that entry and return the full list.
                        intent.putExtra("index", position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mylist", mylist);
                        intent.putExtras(bundle);
                        // The request code is the row position, but onActivityResult ignores it
                        // and takes whatever list comes back.
                        startActivityForResult(intent, position);
                    }
                });
                adapterAlarm = new AdapterAlarm(this, mylist, myHandler);
                SwipeMenuCreator creator = new SwipeMenuCreator() {

                    @Override
                    public void create(SwipeMenu menu) {
                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(AlarmClockListActivity.this);
                        // set item background
                        deleteItem.setBackground(R.color.red);
                        // set item title
                        deleteItem.setTitle(R.string.watch_set_delete);
                        // set item width and title fontsize
                        deleteItem.setWidth(dp2px(60));
                        // Row-menu width is 60 dp converted to pixels; the title size is passed as
                        // the plain number 18.
                        deleteItem.setTitleSize(18);
                        // set item title font color
                        deleteItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                    }
                };
                // set creator
                alarm_clock_list_view.setMenuCreator(creator);

                // listener item click event
                alarm_clock_list_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                        // The creator adds only the delete item, so index 0 is the only case.
                        // Removing the row and re-running freshUI switches to the empty hints when
                        // the last alarm goes.
                        switch (index) {
                            case 0:
                                mylist.remove(position);
                                freshUI();
                                break;
                        }
                    }
                });
                alarm_clock_list_view.setAdapter(adapterAlarm);
            } else {
                adapterAlarm.notifyDataSetChanged();
            }
        }

    }

    private void addAlarm() {

        Intent intent = new Intent(this, AlarmClockEditActivity.class);
        // Index -1 tells the editor to append a new alarm rather than edit an existing one;
        // request code 10 is not checked on return.
        intent.putExtra("index", -1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mylist", mylist);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10);

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when the editor is left without setting one, keeps the
        // current list. Otherwise the returned "mylist" replaces the contents through clear and
        // addAll.
        if (data != null) {

            Bundle resultBundle = data.getExtras();
            ArrayList<Alarm> newmylist = (ArrayList<Alarm>) resultBundle.get("mylist");

            mylist.clear();
            mylist.addAll(newmylist);
            freshUI();
        }

    }

    /**
     * Shown only when the list differs from the original. "No" discards the edits and closes the
     * screen, while "sync" sends the prepared instruction and lets the handler decide whether to
     * close.
     */
    private void showsynchronizeDialog(final String instruct) {
        final TitleAndMessageSureAndCancelDialog dialog = new TitleAndMessageSureAndCancelDialog(this);

        dialog.setTitleText(getResources().getString(R.string.warm_prompt));
        dialog.setMessageText(getResources().getString(R.string.haveno_syc_alarm_to_watch));
        dialog.setdialog_canceland_btn_text(getResources().getString(R.string.syn_alarm_no));
        dialog.setdialog_sureand_btn_text(getResources().getString(R.string.syn_alarm));

        dialog.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                loadingDialog = new LoadingDialog(AlarmClockListActivity.this);
                loadingDialog.setdialog_text(getResources().getString(R.string.syning));
                loadingDialog.show();
                babyCareSetService.Instruction(RentaviaCommonConstants.INTERACT_DEVICE_ID, instruct);

            }

        });

        dialog.show();
    }

    /**
     * Rebuilds the device string, with each alarm written as time-swit-frequency-days plus a
     * comma. For example, two alarms give "07:30-1-2-0111110,08:00-0-1-1000001" once the trailing
     * comma is removed. An empty list yields "", so the instruction becomes just "REMIND,".
     */
    private String getNewClock() {
        // 添加到闹钟数据中

        StringBuffer newclocks = new StringBuffer();
        for (Alarm a : mylist) {

            newclocks.append(a.getTime());
            newclocks.append("-");
            newclocks.append(a.getSwit());
            newclocks.append("-");
            newclocks.append(a.getFrequency());
            newclocks.append("-");
            newclocks.append(a.getSun());
            newclocks.append(a.getMon());
            newclocks.append(a.getTue());
            newclocks.append(a.getWed());
            newclocks.append(a.getThu());
            newclocks.append(a.getFri());
            newclocks.append(a.getSat());
            newclocks.append(",");

        }

        // 去除最后一个逗号
        newclocks.toString().endsWith(",");
        // The trailing comma is present exactly when at least one alarm was appended, so the check
        // doubles as the empty-list case.
        return newclocks.toString().endsWith(",") ? newclocks.toString().substring(0, newclocks.length() - 1) : "";

    }

    private int dp2px(int dp) {
        // Converts density-independent pixels using the current display metrics, then truncates.
        // At density 2.0, 60 dp becomes 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void finish() {
        // Every exit through finish, including a successful sync, the dialog's cancel button and
        // the default back handling, also runs finishWithX after the normal finish.
        super.finish();
        finishWithX();
    }
}
