/*
 * Lets the user pick a birthday on three linked wheels (year, month, day) and saves it for either
 * a User or a device detail object passed under the "info" argument. onResume parses that object's
 * "yyyy-MM-dd" birthday into mYear, mMonth and mDay, installs the title-bar confirm handler and
 * then builds the wheels from those fields, so setBirthday has to run before initView. Every
 * finished scroll rebuilds the day range for the chosen month and rewrites currentBirthday. The
 * confirm handler compares currentBirthday with the stored value before calling UserService or
 * DeviceService.
 */
package com.rentavia.vwo.fragment.myset;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.io.Serializable;
import java.util.Calendar;

public class MySetChangeBirthdayFragment extends BaseFragment {
    private Activity activity;
    private TextView tvBirthday;
    protected static final String TAG = "MySetChangeBirthdayFragment";
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private int mYear = 1990;
    /**
     * Zero-based month (0 = January), as parsed by setBirthday; initView adds 1 back before using
     * it.
     */
    private int mMonth = 0;
    private int mDay = 1;
    /**
     * Date string shown in tvBirthday and sent on confirm; it stays null until setBirthday or a
     * finished scroll sets it.
     */
    private String currentBirthday;
    private User user;
    private UserService userService;
    private DeviceService deviceService;
    private DeviceDetailInfo.DetailInfo device;
    private final int CHANGE_USER_BIRTHDAY = 1;
    private final int CHANGE_DEVICE_BIRTHDAY = 2;
    /**
     * Set to CHANGE_USER_BIRTHDAY or CHANGE_DEVICE_BIRTHDAY once an argument is read; the initial
     * -1 matches neither switch case, so confirming without arguments saves nothing.
     */
    private int change_birthday_flag = -1;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        userService = new UserService(null);
        deviceService = new DeviceService(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_my_set_change_birthday, null);
        tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.size() > 0) {
            // The same "info" key carries either a User or a DetailInfo; any other type leaves the
            // default date fields and the flag at -1.
            Serializable info = bundle.getSerializable("info");
            if (info instanceof User) {
                user = (User) info;
                setBirthday(user.birthday);
                change_birthday_flag = CHANGE_USER_BIRTHDAY;
            }
            if (info instanceof DeviceDetailInfo.DetailInfo) {
                device = (DeviceDetailInfo.DetailInfo) info;
                setBirthday(device.birthday);
                change_birthday_flag = CHANGE_DEVICE_BIRTHDAY;
            }
        }

        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.birthday));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSureType(5, new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    switch (change_birthday_flag) {
                    case CHANGE_USER_BIRTHDAY:
                        // An unchanged date sends nothing; otherwise the User held here is updated
                        // before the service call.
                        if (!(currentBirthday.equals(user.birthday))) {
                            user.birthday = currentBirthday;
                            userService.changeBirthday(currentBirthday);
                        }
                        break;
                    case CHANGE_DEVICE_BIRTHDAY:
                        if (!(currentBirthday.equals(device.birthday))) {
                            device.birthday = currentBirthday;
                            deviceService.changeBirthday(currentBirthday, device.deviceInfoId + "");
                        }
                        break;
                    }
                    // Returns true whether or not anything was saved.
                    return true;
                }
            });
        }
        initView();
    }

    /**
     * Expects "yyyy-MM-dd": "1985-07-09" gives mYear 1985, mMonth 6 and mDay 9. Integer.valueOf
     * throws on a non-numeric part, and fewer than three parts throw
     * ArrayIndexOutOfBoundsException.
     */
    private void setBirthday(String str) {
        if (TextUtils.isEmpty(str)) {
            // A null or empty birthday falls back to the same date the field initialisers hold.
            str = "1990-01-01";
        }
        String[] split = str.split("-");
        mYear = Integer.valueOf(split[0]);
        mMonth = Integer.valueOf(split[1]) - 1;
        mDay = Integer.valueOf(split[2]);
        currentBirthday = str;
        tvBirthday.setText(str);
    }

    private void initView() {
        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        // Years run from 1900 to the current calendar year, so a wheel index equals year - 1900.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, 1900, norYear);
        numericWheelAdapter1.setLabel("\u5e74");
        wvYear.setViewAdapter(numericWheelAdapter1);
        wvYear.setCyclic(true);
        wvYear.addScrollingListener(scrollListener);

        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("\u6708");
        wvMonth.setViewAdapter(numericWheelAdapter2);
        wvMonth.setCyclic(true);
        wvMonth.addScrollingListener(scrollListener);

        // The day wheel's length depends on year and month, so it comes from initDay rather than a
        // fixed 1..31 adapter.
        initDay(curYear, curMonth);
        wvDay.setCyclic(true);
        wvDay.addScrollingListener(scrollListener);

        wvYear.setVisibleItems(7);
        wvMonth.setVisibleItems(7);
        wvDay.setVisibleItems(7);

        // Wheel positions are zero-based offsets from each adapter's minimum: 1990-03-15 selects
        // items 90, 2 and 14.
        wvYear.setCurrentItem(curYear - 1900);
        wvMonth.setCurrentItem(curMonth - 1);
        wvDay.setCurrentItem(curDate - 1);
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            // The day range is derived from the wheels, not from mYear and mMonth, which only
            // change when an argument is read.
            int n_year = wvYear.getCurrentItem() + 1900;
            int n_month = wvMonth.getCurrentItem() + 1;
            initDay(n_year, n_month);
            String birthday;
            // Builds a zero-padded yyyy-MM-dd string from the three positions; items 90, 1 and 4
            // give "1990-02-05".
            birthday = (wvYear.getCurrentItem() + 1900) + "-" + ((wvMonth.getCurrentItem() + 1) < 10 ? "0" + (wvMonth.getCurrentItem() + 1) : (wvMonth.getCurrentItem() + 1)) + "-" + ((wvDay.getCurrentItem() + 1) < 10 ? "0" + (wvDay.getCurrentItem() + 1) : (wvDay.getCurrentItem() + 1));
            LogUtil.i(TAG, "birthday:" + birthday);
            tvBirthday.setText(birthday);
            currentBirthday = birthday;
        }
    };

    /**
     * arg1 is the year and arg2 the 1-based month; a fresh adapter of 1..getDay(year, month)
     * replaces the previous day range.
     */
    private void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("\u65e5");
        wvDay.setViewAdapter(numericWheelAdapter);
    }

    /**
     * The month is 1-based. Gregorian leap years get a 29-day February, so 2000 gives 29 and
     * 1900 and 2001 give 28.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Only years divisible by 4 can be leap years; among those, centuries also need
        // divisibility by 400.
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
        // Months 4, 6, 9 and 11 get 30, and so does any value outside 1..12.
        default:
            day = 30;
            break;
        }
        return day;
    }
}
