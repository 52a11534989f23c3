/*
 * Edits one sleep reminder, which holds a type, a bedtime and a wake-up time, and saves or deletes
 * it through the service classes. The SleepRemind passed as the "info" argument, or a fresh one,
 * is the single model: onResume copies it into the radio group, checkboxes and time rows, and
 * onPause copies the rows back. Each time row opens a bottom wheel dialog that writes "HH:mm" into
 * whichever row opened it. The title bar's complete button validates and calls addSleepRemind. The
 * delete link calls deleSleep. Results arrive on the shared handler, which flags success in
 * preferences and finishes the activity.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.SleepRemind;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.io.Serializable;

public class SleepRemindGuideFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "SleepRemindGuideFragment";
    private Activity activity;

    private RadioGroup rgSleepType;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private CheckBox cbToggleSleepAlarmClock;
    private CheckBox cbToggleGetUpAlarmClock;
    private SetItemView sivSleepTime;
    private SetItemView sivGetUpTime;
    private View fgxTime;
    private View fgxTime2;
    private View deleteRemind;

    private SetItemView curSetView;

    private WheelView hour;
    private WheelView mins;
    private Dialog dialog;
    private TitleSureAndCancelDialog deleteDialog;

    private GolderYearService golderYearService;
    private SleepRemind sleepRemind;

    /**
     * Save and delete requests report back here; any of the three listed codes stores DELETE_SUCC
     * as true in shared preferences and closes the host activity, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GolderYearServiceRemind.DEL_GOLDER_YEAR_SLEEP:
                case 31511:
                case 31521:
                    SharedPreferencesUtils.put(activity, "DELETE_SUCC", true);
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * Requires the fragment to have an arguments bundle. The model and the service are built
     * before onCreateView, so every later callback can use them.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        Serializable ext = getArguments().getSerializable("info");
        if (ext == null) {
            this.sleepRemind = new SleepRemind();
        } else {
            this.sleepRemind = (SleepRemind) ext;
        }
        golderYearService = new GolderYearService(activity, handler);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and attaches listeners; values are filled in later by freshUI on each
        // resume.
        View view = View.inflate(activity, R.layout.fragment_golder_year_sleep_remind, null);
        rgSleepType = (RadioGroup) view.findViewById(R.id.rg_sleep_type);
        rb1 = (RadioButton) view.findViewById(R.id.rb1);
        rb2 = (RadioButton) view.findViewById(R.id.rb2);
        rb3 = (RadioButton) view.findViewById(R.id.rb3);
        cbToggleSleepAlarmClock = (CheckBox) view.findViewById(R.id.cb_sleep_alarm_clock);
        cbToggleGetUpAlarmClock = (CheckBox) view.findViewById(R.id.cb_get_up_alarm_clock);
        sivSleepTime = (SetItemView) view.findViewById(R.id.siv_sleep_time);
        sivGetUpTime = (SetItemView) view.findViewById(R.id.siv_get_up);
        fgxTime = view.findViewById(R.id.fgx_time);
        fgxTime2 = view.findViewById(R.id.fgx_time2);
        deleteRemind = view.findViewById(R.id.tv_delete_remind);

        deleteRemind.setOnClickListener(this);
        sivSleepTime.setItemClick(this);
        sivGetUpTime.setItemClick(this);
        cbToggleSleepAlarmClock.setOnCheckedChangeListener(this);
        cbToggleGetUpAlarmClock.setOnCheckedChangeListener(this);
        // Maps the three buttons to alarmType "1", "2" and "3", the inverse of setAlarmType, so
        // the model always holds the last checked type.
        rgSleepType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.i(TAG, "checkedId:" + checkedId);
                if (checkedId == R.id.rb1) sleepRemind.alarmType = "1";
                if (checkedId == R.id.rb2) sleepRemind.alarmType = "2";
                if (checkedId == R.id.rb3) sleepRemind.alarmType = "3";
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        freshUI();
    }

    /**
     * Runs on every resume, so the title bar's complete listener is registered again each time and
     * the controls are rebuilt from the model, including values saved in onPause.
     */
    private void freshUI() {
        // Delete is shown only for a reminder that already has an alarmId, i.e. one that exists on
        // the service side.
        if (TextUtils.isEmpty(sleepRemind.alarmId)) {
            deleteRemind.setVisibility(View.INVISIBLE);
        } else {
            deleteRemind.setVisibility(View.VISIBLE);
        }
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getResources().getString(R.string.sleep_remind));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.complete), new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    // Times are read from the rows just before validation, because the model is
                    // otherwise only updated in onPause.
                    sleepRemind.getUpTime = sivGetUpTime.getInfo();
                    sleepRemind.sleepTime = sivSleepTime.getInfo();
                    if (checkInfo()) {
                        golderYearService.addSleepRemind(sleepRemind);

                    }
                    return false;
                }
            });
        }
        setAlarmType();
        setClock();
    }

    /**
     * setChecked must run before setInfo: when the state changes, the checkbox listener resets the
     * row to " ", and calling setInfo afterwards keeps the restored time. An empty time leaves the
     * box unchecked, which hides its row.
     */
    private void setClock() {
        if (!TextUtils.isEmpty(sleepRemind.sleepTime)) {
            cbToggleSleepAlarmClock.setChecked(true);
            sivSleepTime.setInfo(sleepRemind.sleepTime);
        } else {
            cbToggleSleepAlarmClock.setChecked(false);
        }
        if (!TextUtils.isEmpty(sleepRemind.getUpTime)) {
            cbToggleGetUpAlarmClock.setChecked(true);
            sivGetUpTime.setInfo(sleepRemind.getUpTime);
        } else {
            cbToggleGetUpAlarmClock.setChecked(false);
        }
    }

    /**
     * A value other than "1" to "3" leaves the radio group as it is.
     */
    private void setAlarmType() {
        switch (sleepRemind.alarmType) {
            case "1":
                rb1.setChecked(true);
                break;
            case "2":
                rb2.setChecked(true);
                break;
            case "3":
                rb3.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Gives true only when a type is set, passes the length check, and at least one time is
     * non-blank after trimming; each failing case shows its own toast. Example: type "2",
     * sleepTime "22:30", getUpTime " " gives canSave1 false, so the result is true; with both
     * times " " the "need an alarm" toast shows and the result is false.
     */
    protected boolean checkInfo() {
        boolean canSave = false;
        boolean canSave1 = true;
        if (TextUtils.isEmpty(sleepRemind.alarmType)) {
            ToastUtil.showToast(activity, R.string.choose_sleep_type, 5000);
        } else if (!RentaviaUtils.checkNickNameSize(sleepRemind.alarmType)) {
            ToastUtil.showToast(activity, R.string.to_long_remind_name, 5000);
        } else {
            if (TextUtils.isEmpty(sleepRemind.getUpTime.trim()) && TextUtils.isEmpty(sleepRemind.sleepTime.trim())) {
                canSave1 = true;
            } else {
                canSave1 = false;
            }
            if (canSave1)
                ToastUtil.showToast(activity, R.string.need_a_alarm, 5000);
            canSave = (canSave1 == true) ? false : true;
        }
        return canSave;
    }

    /**
     * The time rows and the delete link share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.siv_sleep_time) {
            showDialog(initTimeChooseDialogView(sivSleepTime));
        }
        if (id == R.id.siv_get_up) {
            showDialog(initTimeChooseDialogView(sivGetUpTime));
        }
        if (id == R.id.tv_delete_remind) {
            showDeleteDialog();
        }
    }

    /**
     * Toggling a checkbox shows or hides its time row and divider and always blanks the row to "
     * ", so a re-enabled alarm starts empty until a time is picked. A blank row counts as no time
     * in checkInfo, and onPause stores "" for an unchecked box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_sleep_alarm_clock) {
            sivSleepTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            fgxTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            sivSleepTime.setInfo(" ");
        }
        if (id == R.id.cb_get_up_alarm_clock) {
            sivGetUpTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            fgxTime2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            sivGetUpTime.setInfo(" ");
        }
    }

    /**
     * Stores the clicked row in curSetView, which the confirm button later writes to, so only one
     * time dialog can be meaningful at a time.
     */
    private View initTimeChooseDialogView(View preView) {
        curSetView = (SetItemView) preView;
        View view = View.inflate(activity, R.layout.dialog_choose_time, null);
        hour = (WheelView) view.findViewById(R.id.hour);
        mins = (WheelView) view.findViewById(R.id.mins);

        // Hours run 0 to 23 and minutes 0 to 59, both zero-padded, cyclic and showing seven items,
        // so an item index equals the hour or minute value.
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
        wheelAdapter.setLabel("");

        hour.setViewAdapter(wheelAdapter);
        hour.setCyclic(true);
        hour.setVisibleItems(7);

        wheelAdapter = new NumericWheelAdapter(activity, 0, 59, "%02d");
        wheelAdapter.setLabel("");
        mins.setViewAdapter(wheelAdapter);
        mins.setCyclic(true);
        mins.setVisibleItems(7);

        // The wheels start from the model's stored time, not from the row's text. "07:45" splits
        // into items 7 and 45. A string with no colon throws on split[1], and a non-number fails
        // to parse; both are caught and fall back to 00:00.
        mins.setCurrentItem(0);
        if (curSetView == sivSleepTime) {
            String sleepTime = sleepRemind.sleepTime;
            if (!TextUtils.isEmpty(sleepTime)) {
                String[] split = sleepTime.split(":");
                try {
                    hour.setCurrentItem(Integer.parseInt(split[0]));
                    mins.setCurrentItem(Integer.parseInt(split[1]));
                } catch (Exception e) {
                    hour.setCurrentItem(0);
                    mins.setCurrentItem(0);
                }
            }
        }
        if (curSetView == sivGetUpTime) {
            String getUpTime = sleepRemind.getUpTime;
            if (!TextUtils.isEmpty(getUpTime)) {
                String[] split = getUpTime.split(":");
                try {
                    hour.setCurrentItem(Integer.parseInt(split[0]));
                    mins.setCurrentItem(Integer.parseInt(split[1]));
                } catch (Exception e) {
                    hour.setCurrentItem(0);
                    mins.setCurrentItem(0);
                }
            }
        }

        view.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        // 确认
        view.findViewById(R.id.tv_sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The indices are formatted back as two digits, e.g. hour 7 and minute 5
                        // become "07:05", the same form the split above reads.
                        if (dialog != null) {
                            dialog.dismiss();
                            String chooseHour = String.format("%02d", hour.getCurrentItem());
                            String chooseMin = String.format("%02d", mins.getCurrentItem());
                            curSetView.setInfo(chooseHour + ":" + chooseMin);
                        }
                    }
                });
        return view;
    }

    /**
     * Each call replaces the dialog field, so the confirm handler always dismisses the newest one.
     * y is set to the display height and the width to match parent, which places a full-width
     * sheet along the bottom edge with the menu animation.
     */
    public void showDialog(View view) {
        dialog = new Dialog(activity, R.style.goldenYear);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * One dialog instance is kept and reused. An open instance is dismissed first, and the confirm
     * listener is set again so it uses the current alarmId.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new TitleSureAndCancelDialog(activity);
        } else {
            deleteDialog.dismiss();
        }
        deleteDialog.setContextText(activity.getString(R.string.delete_con));
        deleteDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete with the handler above, whose reply stores the success flag and
                // closes the activity.
                new GolderYearServiceRemind(activity, handler).deleSleep(sleepRemind.alarmId);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsaved choices are kept in the model so the next resume writes them back.
        sleepRemind.sleepTime = cbToggleSleepAlarmClock.isChecked() ? sivSleepTime.getInfo() : "";
        sleepRemind.getUpTime = cbToggleGetUpAlarmClock.isChecked() ? sivGetUpTime.getInfo() : "";
        // Pending requests and queued handler messages are dropped, so a reply that arrives after
        // the pause cannot set the flag or finish the activity.
        GolderYearService.clearRequest();
        handler.removeCallbacksAndMessages(null);
    }
}
