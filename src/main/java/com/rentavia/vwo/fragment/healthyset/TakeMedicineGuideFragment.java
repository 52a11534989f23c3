/*
 * Edits one medicine reminder (name, dose, repeat mode, optional date and reminder times) held in
 * a MedicineRemind passed in under the "info" argument, then saves it through GolderYearService or
 * deletes it through GolderYearServiceRemind. Reminder times live in two forms. The model keeps a
 * comma-joined "HH:mm" string, and the screen keeps one TextView per time inside llTimeContent.
 * freshMedicineTime turns the string into views, and getMedicineTime turns the views back into the
 * string on pause and before saving. Bottom-sheet dialogs built by the init…DialogView methods
 * write picked values into the model. Delete results come back to the handler, which records
 * success in shared preferences and leaves the screen.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.MedicineRemind;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.MyDate;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.MyPickerView;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakeMedicineGuideFragment extends BaseFragment implements View.OnClickListener {

    private SetItemView sivDose;
    private SetItemView sivRepeat;
    private SetItemView sivDate;
    private LinearLayout llTimeContent;
    private View vAddTime;
    private Dialog dialog;
    private GolderYearService golderYearService;
    private MedicineRemind medicineRemind;
    private String chooseTime = "00:00";
    private Activity activity;
    private ChangeRepeatFragment changeRepeatFragment;
    private View deleteRemind;
    private View fgxDate;
    private TitleSureAndCancelDialog deleteDialog;
    private EditText etName;
    /**
     * Reacts only to the listed delete-result message codes; any other message is ignored. It
     * stores a DELETE_SUCC flag before going back, so the screen it returns to can read that flag.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GolderYearServiceRemind.DEL_GOLDER_YEAR_TAKE_PILLS:
                case 31511:
                case 31521:
                    SharedPreferencesUtils.put(activity, "DELETE_SUCC", true);
                    activity.onBackPressed();
                    break;
            }
        }

    };
    /**
     * The three dose parts picked in the dose dialog, joined by setMedicineDoes into the dosis
     * text. For example, "2" + ".5" + a unit gives "2.5" followed by that unit.
     */
    private String preInfo = "0";
    private String midInfo = ".0";
    private String postInfo = "片";

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        Serializable serializable = getArguments().getSerializable("info");
        if (serializable == null) {
            medicineRemind = new MedicineRemind();
        } else {
            medicineRemind = (MedicineRemind) serializable;
        }
        // The service is bound to this fragment's handler, so responses to its requests are
        // delivered to handleMessage above.
        golderYearService = new GolderYearService(activity, handler);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_golder_year_take_medicine_guide, null);
        sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
        sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
        sivDate = (SetItemView) view.findViewById(R.id.siv_date);
        llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
        vAddTime = view.findViewById(R.id.iv_add_time);
        deleteRemind = view.findViewById(R.id.tv_delete_remind);
        deleteRemind.setOnClickListener(this);
        vAddTime.setOnClickListener(this);
        sivDose.setOnClickListener(this);
        sivRepeat.setOnClickListener(this);
        sivDate.setOnClickListener(this);
        fgxDate = view.findViewById(R.id.fgx2);
        etName = (EditText) view.findViewById(R.id.et_name);
        // Keeps the model's content in step with every edit, trimmed. This means the Sure handler
        // and checkContent see the current name without reading the EditText.
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                medicineRemind.content = s.toString().trim();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume is what restores the form when coming back from
        // ChangeRepeatFragment, whose changes land in the same medicineRemind.
        freshUI();
    }

    private void freshUI() {
        // A reminder with no medicineId is new and cannot be deleted, so the delete action is
        // hidden.
        if (TextUtils.isEmpty(medicineRemind.medicineId)) {
            // 添加提醒
            deleteRemind.setVisibility(View.INVISIBLE);
        } else {
            // 设置提醒
            deleteRemind.setVisibility(View.VISIBLE);
        }
        // The title bar's Sure action is wired here. It first pulls the times out of the views,
        // because freshMedicineTime leaves medicineTime empty. Validation is short-circuited:
        // checkDate runs only when name, dose and time are all present, and the request is sent
        // only if both checks pass.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getResources().getString(R.string.medicine_remind));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.complete),
                    new BaseFragmentActivity.SureTitleClickListener() {

                        @Override
                        public boolean onClick() {
                            medicineRemind.medicineTime = getMedicineTime();
                            if (checkData() && checkDate()) {
                                golderYearService.addMedicineRemind(medicineRemind);
                            }
                            return false;
                        }
                    });
        }
        // A repeatStatus of "1" means a single-day reminder: the date row is shown and defaults to
        // today. Any other value means every day, and the date is cleared to "". That empty date
        // later makes checkDate skip both of its checks.
        if ("1".equals(medicineRemind.repeatStatus)) {
            sivDate.setVisibility(View.VISIBLE);
            fgxDate.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(medicineRemind.medicineDate)) {
                medicineRemind.medicineDate = MyDate.getDateEN2();
            }
            sivDate.setInfo(medicineRemind.medicineDate);
            sivRepeat.setInfo(activity.getString(R.string.one_day));
        } else {
            sivDate.setVisibility(View.GONE);
            fgxDate.setVisibility(View.GONE);
            medicineRemind.medicineDate = "";
            sivRepeat.setInfo(activity.getString(R.string.every_day));
        }
        if (TextUtils.isEmpty(medicineRemind.dosis)) {
            sivDose.setInfo(activity.getString(R.string.my_set_no_choose));
        } else {
            sivDose.setInfo(medicineRemind.dosis);
        }
        etName.setText(medicineRemind.content);
        freshMedicineTime();
    }

    /**
     * Rejects a date whose whole day has already passed. If the date is today, it also rejects any
     * time earlier than now. It shows a HintDialog naming the first offending value and returns
     * false. A ParseException is only printed and the method returns true, so unparsable input
     * does not block saving.
     */
    protected boolean checkDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long curTime = System.currentTimeMillis();
        // 1.设置的日期；2.当前日期；3.设置的时间是否是历史的。
        try {
            if (!TextUtils.isEmpty(medicineRemind.medicineDate)) {
                // Appending 23:59:59 compares against the end of the chosen day. For example, a
                // date of yesterday gives a timestamp already below curTime and is refused, while
                // today's date passes this step.
                Date date = dateFormat.parse(medicineRemind.medicineDate + " 23:59:59");
                long d = date.getTime();
                // 如果选择的 date 日期小于当前日期
                if (curTime > d) {
                    HintDialog dialog = new HintDialog(activity);
                    dialog.setHintText(activity.getString(R.string.invalid_date) + medicineRemind.medicineDate);
                    dialog.show();
                    return false;
                }
            }
            // 如果选择的时间是今天，将所有选择的时间转为时间戳，与当前时间戳比较，如果小于当前
            String curDate = MyDate.getDateEN2();
            // Only single-day reminders set for today reach the per-time loop. Each "HH:mm" gets
            // ":00" appended, so "07:30" becomes today 07:30:00, and it fails if that moment is
            // already behind the clock.
            if (medicineRemind.medicineDate.equals(curDate) && !TextUtils.isEmpty(medicineRemind.medicineTime)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String[] split = medicineRemind.medicineTime.split(",");
                for (String time : split) {
                    Date parse = format.parse(curDate + " " + time + ":00");
                    long offtime = parse.getTime();
                    if (offtime < curTime) {
                        HintDialog dialog = new HintDialog(activity);
                        dialog.setHintText(activity.getString(R.string.invalid_time) + time);
                        dialog.show();
                        return false;
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Does nothing when the model holds no times, so the existing views stay as they are.
     * Otherwise it replaces every time view with the parsed list.
     */
    private void freshMedicineTime() {
        if (!TextUtils.isEmpty(medicineRemind.medicineTime)) {
            // remove
            while (llTimeContent.getChildCount() > 1) {
                llTimeContent.removeViewAt(0);
            }
            String medicineDate = medicineRemind.medicineTime;
            String[] split = medicineDate.split(",");
            for (String item : split) {
                createTextViewByText(item);
            }
            // Five children means four times plus the trailing child. The trailing child is hidden
            // so no more times can be added, which mirrors the limit in the add dialog.
            if (llTimeContent.getChildCount() == 5) {
                llTimeContent.getChildAt(4).setVisibility(View.INVISIBLE);
            }
            // After this the views are the only holder of the times until getMedicineTime copies
            // them back. That copy happens in onPause and in the Sure handler.
            medicineRemind.medicineTime = "";
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the on-screen times into the model before leaving. When freshUI runs again on
        // resume, freshMedicineTime can rebuild them, for example after returning from the repeat
        // screen.
        medicineRemind.medicineTime = getMedicineTime();
        GolderYearService.clearRequest();
        // Dropping pending messages means a delete response arriving after pause will not trigger
        // the success flag or onBackPressed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Joins the text of every TextView child of llTimeContent in screen order with commas. For
     * example, children showing "08:00" and "12:30" give "08:00,12:30". With no TextView children
     * the result is "".
     */
    protected String getMedicineTime() {
        String temp = "";
        for (int i = 0; i < llTimeContent.getChildCount(); i++) {
            View view = llTimeContent.getChildAt(i);
            if (view instanceof TextView) {
                String curTime = ((TextView) view).getText().toString();
                if (TextUtils.isEmpty(temp)) {
                    temp = curTime;
                } else {
                    temp += "," + curTime;
                }
            }

        }
        return temp;
    }

    protected boolean checkData() {
        // The checks run in order (name, dose, time) and stop at the first failure, so at most one
        // toast is shown per attempt.
        boolean checkDose = checkContent() && checkDose() && checkTime();
        return checkDose;
    }

    private boolean checkTime() {
        // Depends on the caller having just refreshed medicineTime from the views. Otherwise it
        // would see the value freshMedicineTime cleared.
        boolean ret = !TextUtils.isEmpty(medicineRemind.medicineTime) ? true : false;
        if (!ret) {
            ToastUtil.showToast(activity, R.string.input_remind_time_medicine, 5000);
        }
        return ret;
    }

    private boolean checkDose() {
        boolean ret = !TextUtils.isEmpty(medicineRemind.dosis) ? true : false;
        if (!ret) {
            ToastUtil.showToast(activity, R.string.input_remind_medicine_dose, 5000);
        }
        return ret;
    }

    private boolean checkContent() {
        boolean ret = !TextUtils.isEmpty(medicineRemind.content) ? true : false;
        if (!ret) {
            ToastUtil.showToast(activity, R.string.input_remind_name_medicine, 5000);
        } else if (!RentaviaUtils.checkNickNameSize(medicineRemind.content)) {
            ToastUtil.showToast(activity, R.string.to_long_remind_name_medicine, 5000);
            ret = false;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.siv_dose:
                showDialog(initChooseDoseDialogView());
                break;
            case R.id.siv_repeat:
                // Any exception thrown while building or committing the transaction is discarded,
                // so a failed tap simply does nothing.
                try {
                    enterRepeatFragment();
                } catch (Exception e) {
                }
                break;
            case R.id.siv_date:
                showDialog(initDataChooseDialogView());
                break;
            case R.id.iv_add_time:
                showDialog(initTimeChooseDialogView(null));
                break;
            case R.id.tv_delete_remind:
                showDeleteDialog();
                break;

        }

    }

    /**
     * Replaces the content container with the repeat screen and adds it to the back stack.
     * Pressing back then returns here and onResume refreshes the form. A single
     * ChangeRepeatFragment instance is reused, and it is handed the same medicineRemind under
     * "info" each time.
     */
    private void enterRepeatFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.lide_pop_in_left,
                R.animator.slide_pop_out_right);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", medicineRemind);
        if (changeRepeatFragment == null) {
            changeRepeatFragment = new ChangeRepeatFragment();
        }
        changeRepeatFragment.setArguments(bundle);
        ft.replace(R.id.fl_content, changeRepeatFragment, "change_repeat");
        ft.addToBackStack("");
        ft.commit();
    }

    /**
     * Each call creates a new Dialog and stores it in the shared dialog field. The confirm
     * listeners of all pickers dismiss whatever that field points to at click time. Setting y to
     * the display height pushes the window to the bottom edge, full width.
     */
    public void showDialog(View view) {
        dialog = new Dialog(activity, R.style.goldenYear);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * With a null preView the dialog adds a new time, starting at 08:00, and hides its delete
     * action. With an existing time view it edits that view in place, and its delete action
     * removes the view. The hour and minute wheels start at 0, so a wheel index equals the hour or
     * minute it shows.
     */
    private View initTimeChooseDialogView(final View preView) {
        View view = View.inflate(activity, R.layout.dialog_choose_time, null);
        hour = (WheelView) view.findViewById(R.id.hour);
        mins = (WheelView) view.findViewById(R.id.mins);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, 0, 23, "%02d");
        numericWheelAdapter1.setLabel("");
        hour.setViewAdapter(numericWheelAdapter1);
        hour.setCyclic(true);
        hour.setVisibleItems(7);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 0, 59, "%02d");
        numericWheelAdapter2.setLabel("");
        mins.setViewAdapter(numericWheelAdapter2);
        mins.setCyclic(true);
        mins.setVisibleItems(7);
        View vDelete = view.findViewById(R.id.tv_delete);
        View vadd = view.findViewById(R.id.tv_sure);
        if (preView == null) {
            // 添加闹钟
            vadd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String chooseHour = String.format("%02d", hour.getCurrentItem());
                    String chooseMin = String.format("%02d", mins.getCurrentItem());
                    chooseTime = chooseHour + ":" + chooseMin;
                    createTextViewByText(chooseTime);
                    // More than four children means four times plus the trailing child, so the add
                    // button is hidden to cap the list at four times.
                    if (llTimeContent.getChildCount() > 4) {
                        vAddTime.setVisibility(View.INVISIBLE);
                    }
                    // chooseTime is reset so the next add dialog does not carry over this value.
                    chooseTime = "00:00";
                    dialog.dismiss();
                }

            });
            hour.setCurrentItem(8);
            mins.setCurrentItem(0);
            vDelete.setVisibility(View.INVISIBLE);
        } else {
            // 修改闹钟
            chooseTime = ((TextView) preView).getText().toString();
            String[] split = chooseTime.split(":");
            hour.setCurrentItem(Integer.parseInt(split[0]));
            mins.setCurrentItem(Integer.parseInt(split[1]));
            vadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chooseHour = String.format("%02d", hour.getCurrentItem());
                    String chooseMin = String.format("%02d", mins.getCurrentItem());
                    ((TextView) preView).setText(chooseHour + ":" + chooseMin);
                    dialog.dismiss();

                }

            });
            vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinearLayout) preView.getParent()).removeView(preView);
                    // After a removal the count drops below five, so the add button is shown
                    // again.
                    if (llTimeContent.getChildCount() < 5) {
                        vAddTime.setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss();
                }

            });
            vDelete.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The five wheels belong to whichever picker dialog was built last. The confirm and scroll
     * listeners read these fields when they fire, not when the dialog is built.
     */
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private WheelView hour;
    private WheelView mins;

    /**
     * The year wheel covers 2016–2100, so a year index is the year minus 2016. Month and day
     * indexes are one less than the value they show. The wheels open on today's date from
     * MyDate.getDateEN2, which is split on "-" as year-month-day.
     */
    private View initDataChooseDialogView() {
        View view = View.inflate(activity, R.layout.dialog_choose_date, null);
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);
        View tvSure = view.findViewById(R.id.tv_sure);
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Converts wheel indexes back to a zero-padded date. For example, indexes 8, 4
                    // and 9 give 2024-05-10, which is stored as medicineDate and shown in the date
                    // row.
                    int n_year = wvYear.getCurrentItem() + 2016;
                    int n_month = wvMonth.getCurrentItem() + 1;
                    int n_day = wvDay.getCurrentItem() + 1;
                    String month = "";
                    if (n_month < 10) {
                        month = "0" + n_month;
                    } else {
                        month += n_month;
                    }
                    String day = "";
                    if (n_day < 10) {
                        day = "0" + n_day;
                    } else {
                        day += n_day;
                    }
                    String chooseDate = n_year + "-" + month + "-" + day;
                    medicineRemind.medicineDate = chooseDate;
                    sivDate.setInfo(medicineRemind.medicineDate);
                }
            }
        });
        String[] split = MyDate.getDateEN2().split("-");
        int curYear = Integer.parseInt(split[0]);
        int curMonth = Integer.parseInt(split[1]);
        int curDate = Integer.parseInt(split[2]);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, 2016, 2100);
        numericWheelAdapter1.setLabel(activity.getString(R.string.personal_set_year));
        wvYear.setViewAdapter(numericWheelAdapter1);
        wvYear.setCyclic(true);
        wvYear.addScrollingListener(scrollListener);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(activity.getString(R.string.personal_set_month));
        wvMonth.setViewAdapter(numericWheelAdapter2);
        wvMonth.setCyclic(true);
        wvMonth.addScrollingListener(scrollListener);
        // The day wheel is sized for the current month first. The scroll listener resizes it
        // whenever any wheel stops moving.
        initDay(curYear, curMonth);
        wvDay.setCyclic(true);
        wvDay.addScrollingListener(scrollListener);
        wvYear.setVisibleItems(7);
        wvMonth.setVisibleItems(7);
        wvDay.setVisibleItems(7);
        wvYear.setCurrentItem(curYear - 2016);
        wvMonth.setCurrentItem(curMonth - 1);
        wvDay.setCurrentItem(curDate - 1);
        return view;
    }

    /**
     * Built when the fragment is constructed, but it reads wvYear and wvMonth only once scrolling
     * finishes. By then initDataChooseDialogView has assigned those fields.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Recomputes the month length from the year and month now selected. For example,
            // landing on February 2024 gives a 29-day wheel.
            int n_year = wvYear.getCurrentItem() + 2016;
            int n_month = wvMonth.getCurrentItem() + 1;
            initDay(n_year, n_month);
        }
    };

    /**
     * Fills the day wheel with the number of days of the given month.
     *
     * @param year
     * @param month
     */
    private void initDay(int year, int month) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(activity.getString(R.string.personal_set_day));
        wvDay.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns 31, 30, or 28/29 for February. February has 29 days in Gregorian leap years, e.g.
     * (2024, 2) → 29, while (2023, 2) and (2100, 2) → 28.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Only years divisible by 4 can be leap years. Among those, century years also need to be
        // divisible by 400, so 2000 counts and 2100 does not.
        switch (year % 4) {
            case 0:
                flag = year % 100 != 0 || year % 400 == 0;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            // April, June, September and November, together with any out-of-range month value, get
            // 30 days.
            default:
                day = 30;
                break;
        }
        return day;
    }

    private View initChooseDoseDialogView() {
        View view = View.inflate(activity, R.layout.dialog_choose_medicine_dose, null);
        final MyPickerView wv1 = (MyPickerView) view.findViewById(R.id.wv1);
        final MyPickerView wv2 = (MyPickerView) view.findViewById(R.id.wv2);
        final MyPickerView wv3 = (MyPickerView) view.findViewById(R.id.wv3);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    setMedicineDoes();
                }

            }
        });
        // Holds the values 0–499, arranged so that index 250 holds 0: indexes 0–249 carry 250–499
        // and indexes 250–499 carry 0–249.
        List<String> item1 = new ArrayList<String>();
        for (int i = 0; i < 500; i++) {
            if (i < 250) {
                item1.add((250 + i) + "");
            } else {
                item1.add((i - 250) + "");
            }
        }
        wv1.setData(item1);
        // Index 250 selects "0". Together with ".1" at index 1 and the second unit at index 1,
        // this matches the preInfo, midInfo and postInfo defaults set just below.
        wv1.setSelected(250);
        List<String> item2 = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            item2.add("." + i);
        }
        wv2.setData(item2);
        wv2.setSelected(1);
        List<String> item3 = new ArrayList<String>();
        String[] items3 = new String[] {"剂", "杯", "片", "ml", "g"};
        for (int i = 0; i < items3.length; i++) {
            item3.add(items3[i]);
        }
        wv3.setData(item3);
        wv3.setSelected(1);

        // The three parts are reset each time the dialog opens so they match the initial picker
        // selections. The select listeners overwrite them only when the user moves a picker.
        preInfo = "0";
        midInfo = ".1";
        postInfo = "杯";
        wv1.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                preInfo = text;
            }
        });
        wv2.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                midInfo = text;
            }
        });
        wv3.setOnSelectListener(new MyPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                postInfo = text;
            }
        });
        return view;
    }

    /**
     * Joins the three picked parts into dosis and shows the result in the dose row. checkDose then
     * sees it as non-empty.
     */
    protected void setMedicineDoes() {
        medicineRemind.dosis = preInfo + midInfo + postInfo;
        sivDose.setInfo(medicineRemind.dosis);
    }

    /**
     * Builds one tappable time chip. Tapping it opens the time dialog in edit mode for that chip.
     * Resource dimensions are truncated to whole pixels by the int casts.
     */
    private void createTextViewByText(String text) {
        TextView view = new TextView(activity);
        view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
        view.setText(text);
        view.setTextColor(activity.getResources().getColor(R.color.orange_25));
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) activity.getResources().getDimension(R.dimen.width_05),
                (int) activity.getResources().getDimension(R.dimen.width_02),
                (int) activity.getResources().getDimension(R.dimen.width_05),
                (int) activity.getResources().getDimension(R.dimen.width_02));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(chooseTime);
                showDialog(initTimeChooseDialogView(v));
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) activity.getResources().getDimension(R.dimen.width_10);
        view.setLayoutParams(layoutParams);
        // Inserting at count − 1 places the chip just before the last child, so the trailing child
        // always stays at the end.
        llTimeContent.addView(view, llTimeContent.getChildCount()-1);
    }

    /**
     * One confirmation dialog is reused and dismissed before it is shown again. Confirming sends a
     * delete for medicineId, and the outcome is delivered asynchronously to this fragment's
     * handler.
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
                GolderYearServiceRemind golderYearServiceRemind = new GolderYearServiceRemind(activity, handler);
                golderYearServiceRemind.deleTakePills(medicineRemind.medicineId);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }
}
