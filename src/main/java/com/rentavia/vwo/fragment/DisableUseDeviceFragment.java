/*
 * Edits a schedule that disables the device. The form has an on/off switch, seven weekday toggles
 * and a morning and an afternoon time range. The schedule model comes from the "instruction"
 * argument, or is a fresh default. Each resume copies the model into the widgets and installs a
 * title-bar save action. That action copies the widgets back into the model, shows a loading
 * dialog and sends the model's text form through UserService. The reply arrives as an Integer on
 * EventBus, which this fragment listens to only between onResume and onPause.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.modle.InstructionClassDisable;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RangeSeekBar;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisableUseDeviceFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's root layout parameters are not
        // applied.
        View view = View.inflate(activity, R.layout.fragment_disable_user_device_layout, null);
        weekday1 = (CheckedTextView) view.findViewById(R.id.weekday_1);
        weekday2 = (CheckedTextView) view.findViewById(R.id.weekday_2);
        weekday3 = (CheckedTextView) view.findViewById(R.id.weekday_3);
        weekday4 = (CheckedTextView) view.findViewById(R.id.weekday_4);
        weekday5 = (CheckedTextView) view.findViewById(R.id.weekday_5);
        weekday6 = (CheckedTextView) view.findViewById(R.id.weekday_6);
        weekday7 = (CheckedTextView) view.findViewById(R.id.weekday_7);
        rsbAm = (RangeSeekBar) view.findViewById(R.id.rsb_am);
        rsbPm = (RangeSeekBar) view.findViewById(R.id.rsb_pm);
        cbOpen = (CheckBox) view.findViewById(R.id.cb_open);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);

        weekday1.setOnClickListener(this);
        weekday2.setOnClickListener(this);
        weekday3.setOnClickListener(this);
        weekday4.setOnClickListener(this);
        weekday5.setOnClickListener(this);
        weekday6.setOnClickListener(this);
        weekday7.setOnClickListener(this);

        cbOpen.setOnClickListener(this);

        // The bar ranges are fixed here; onResume later places the handles from the model's stored
        // times.
        rsbAm.setSeekbarRange("6:00", "12:00");
        rsbPm.setSeekbarRange("12:00", "18:00");

        // An "instruction" argument replaces the default model created by the field initializer.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("instruction")) {
            instructionClassDisable = (InstructionClassDisable) bundle.getSerializable("instruction");
        }

        return view;
    }

    /**
     * Unchecked hides the schedule content but keeps its space; a non-CheckBox view is ignored.
     */
    public void onOpenClick(View view) {
        if (view instanceof CheckBox) {
            CheckBox cb = (CheckBox) view;
            boolean checked = cb.isChecked();
            llContent.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Any Integer posted on EventBus dismisses the dialog, but only code MESSAGE_INSTRUCTION_SUCC
     * leaves the screen. It is delivered on the main thread and only while the fragment is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitCallback(Integer code) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (code == UserService.MESSAGE_INSTRUCTION_SUCC) {
            activity.onBackPressed();
        }
    }

    CheckBox cbOpen;
    LinearLayout llContent;
    RangeSeekBar rsbAm;
    RangeSeekBar rsbPm;
    CheckedTextView weekday1;
    CheckedTextView weekday2;
    CheckedTextView weekday3;
    CheckedTextView weekday4;
    CheckedTextView weekday5;
    CheckedTextView weekday6;
    CheckedTextView weekday7;

    private LoadingDialog loadingDialog;

    @Override
    public void onResume() {
        super.onResume();
        freshUi();
        // The fragment registers after the UI is filled and unregisters in onPause. Keeping these
        // in pairs matters because EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    /**
     * Copies the widgets into the model in the same weekday order, index 0 to 6, that freshUi
     * reads.
     */
    private void checkDate() {
        instructionClassDisable.setSwitchType(cbOpen.isChecked());
        instructionClassDisable.setAmTime(new String[]{rsbAm.getLowCheck(), rsbAm.getHighCheck()});
        instructionClassDisable.setPmTime(new String[]{rsbPm.getLowCheck(), rsbPm.getHighCheck()});
        instructionClassDisable.setWeekDayEnable(new boolean[]{
                weekday1.isChecked(), weekday2.isChecked(), weekday3.isChecked(), weekday4.isChecked(), weekday5.isChecked(), weekday6.isChecked(), weekday7.isChecked()
        });
    }

    private void freshUi() {
        // The save action is installed only when the host is a BaseFragmentActivity; under any
        // other host nothing can be sent.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getResources().getString(R.string.open_disable));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.preservation), new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    checkDate();
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.show();
                    // The loading dialog stays up until any Integer arrives in onSubmitCallback.
                    userService.instruction(RentaviaCommonConstants.INTERACT_DEVICE_ID, instructionClassDisable.toString());
                    return false;
                }
            });
        }

        cbOpen.setChecked(instructionClassDisable.getSwitchType());
        // setChecked does not fire the click listener, so the content visibility is synced by
        // hand.
        onOpenClick(cbOpen);

        // The model must give at least seven weekday flags and two entries for each time array, or
        // the indexing below throws.
        boolean[] weekDayEnable = instructionClassDisable.getWeekDayEnable();
        weekday1.setChecked(weekDayEnable[0]);
        weekday2.setChecked(weekDayEnable[1]);
        weekday3.setChecked(weekDayEnable[2]);
        weekday4.setChecked(weekDayEnable[3]);
        weekday5.setChecked(weekDayEnable[4]);
        weekday6.setChecked(weekDayEnable[5]);
        weekday7.setChecked(weekDayEnable[6]);

        String[] amTime = instructionClassDisable.getAmTime();

        String[] pmTime = instructionClassDisable.getPmTime();

        rsbAm.setProgressLow(amTime[0]);
        rsbAm.setProgressHigh(amTime[1]);

        rsbPm.setProgressLow(pmTime[0]);
        rsbPm.setProgressHigh(pmTime[1]);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A CheckedTextView does not toggle itself on click, so each weekday flips its own state
        // here.
        if (id == R.id.weekday_1 || id == R.id.weekday_2 || id == R.id.weekday_3 || id == R.id.weekday_4 || id == R.id.weekday_5 || id == R.id.weekday_6 || id == R.id.weekday_7) {
            if (v instanceof CheckedTextView) {
                CheckedTextView ctv = (CheckedTextView) v;
                boolean checked = ctv.isChecked();
                ctv.setChecked(!checked);
            }
        }
        // The CheckBox has already toggled itself by this point; only the content visibility needs
        // updating.
        if (id == R.id.cb_open) {
            onOpenClick(v);
        }
    }

    private UserService userService;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The service is created on attach, before the view exists and before the save action can
        // run.
        userService = new UserService(null);
    }

    /**
     * This default model is used when no "instruction" argument is given.
     */
    private InstructionClassDisable instructionClassDisable = new InstructionClassDisable();
}
