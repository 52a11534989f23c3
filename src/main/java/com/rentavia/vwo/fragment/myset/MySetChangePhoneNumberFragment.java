/*
 * Edits the phone number stored for a device, taken from either a DeviceDetailInfo.DetailInfo or a
 * Device under the "info" argument. onResume prefills the field, opens the keyboard and registers
 * a TextWatcher that only switches the title bar between its confirm style and its plain style as
 * the field empties or fills. onPause removes that watcher and hides the keyboard. On confirm the
 * trimmed number has to be 3 to 20 characters long, and it is sent to DeviceService only when it
 * differs from prePhoneNumber.
 */
package com.rentavia.vwo.fragment.myset;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.io.Serializable;

public class MySetChangePhoneNumberFragment extends BaseFragment {
    protected static final String TAG = "MySetChangePhoneNumberFragment";
    private InputMethodManager inputMethodManager;
    private Activity activity;
    private DeviceDetailInfo.DetailInfo deviceInfo;
    private EditText etChangePhoneNumber;
    /**
     * Number loaded from the argument; confirm uses it to skip saving an unchanged value.
     */
    private String prePhoneNumber;
    private String phoneNumber = "";
    private DeviceService deviceService;
    private TextWatcher phoneNumberWatcher;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        deviceService = new DeviceService(null);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_my_set_device_change_phone_number, null);
        etChangePhoneNumber = (EditText) view.findViewById(R.id.et_change_nick_name);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.size() > 0) {
            Serializable serializable = bundle.getSerializable("info");
            if (serializable instanceof DeviceDetailInfo.DetailInfo) {
                deviceInfo = (DeviceDetailInfo.DetailInfo) serializable;
                prePhoneNumber = deviceInfo.mobilePhone;
            }
            if (serializable instanceof Device) {
                Device device = (Device) serializable;
                // A Device supplies only its id here, so a new DetailInfo is built around it;
                // Integer.parseInt throws NumberFormatException if deviceInfoId is not numeric.
                deviceInfo = new DeviceDetailInfo.DetailInfo();
                deviceInfo.deviceInfoId = Integer.parseInt(device.deviceInfoId);
                // Reads the field of the newly built object, so it holds that class's default
                // rather than a value from the Device.
                prePhoneNumber = deviceInfo.mobilePhone;
            }
        }
        // This runs on every resume, so text typed before a pause is replaced by the stored number
        // when one exists.
        if (!TextUtils.isEmpty(prePhoneNumber)) {
            etChangePhoneNumber.setText(prePhoneNumber);
            phoneNumber = prePhoneNumber;
        }
        etChangePhoneNumber.setFocusableInTouchMode(true);
        etChangePhoneNumber.requestFocus();
        inputMethodManager.showSoftInput(etChangePhoneNumber, 2);
        // Style 1 installs the confirm listener and style 0 the plain title; the starting style
        // follows whether a number was prefilled.
        if (!TextUtils.isEmpty(phoneNumber)) {
            etChangePhoneNumber.setSelection(etChangePhoneNumber.getText().length());
            changeTitleStyle(1);
        } else {
            changeTitleStyle(0);
        }
        phoneNumberWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field drops back to style 0, so no confirm listener stays active for
                // blank input.
                if (s == null || s.length() == 0) {
                    LogUtil.i(TAG, "s.length():::" + s.length());
                    changeTitleStyle(0);
                } else {
                    changeTitleStyle(1);
                }
            }
        };
        etChangePhoneNumber.addTextChangedListener(phoneNumberWatcher);
    }

    /**
     * flag 1 installs sure type 5 with a save listener; any other value sets sure type 4 with no
     * listener.
     */
    private void changeTitleStyle(int flag) {
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.device_phone_number));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            if (flag == 1) {
                ((BaseFragmentActivity) activity).setTitleBarSureType(5, new BaseFragmentActivity.SureTitleClickListener() {

                    @Override
                    public boolean onClick() {
                        boolean flag = false;
                        phoneNumber = etChangePhoneNumber.getText().toString().trim();
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // Only the trimmed length is checked, 3 to 20 inclusive: " 12 " trims
                            // to "12" and gets the error toast, while "12345" passes whatever
                            // characters it holds.
                            if (phoneNumber.length() <= 20 && phoneNumber.length() >= 3) {
                                // The service is called first, then the local object is updated;
                                // an unchanged number sends nothing but still returns true.
                                if (!phoneNumber.equals(prePhoneNumber)) {
                                    deviceService.changeWatchNumber(phoneNumber, deviceInfo.deviceInfoId + "");
                                    deviceInfo.mobilePhone = phoneNumber;
                                }
                                flag = true;
                            } else {
                                ToastUtil.showToast(activity, R.string.error_phone_number, 5000);
                            }
                        }
                        return flag;
                    }
                });
            } else {
                ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addTextChangedListener call in onResume, which runs on every resume.
        etChangePhoneNumber.removeTextChangedListener(phoneNumberWatcher);
        // The keyboard is hidden only while the input method reports itself active.
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen) {
            inputMethodManager.hideSoftInputFromWindow(etChangePhoneNumber.getWindowToken(), 0);
        }
    }
}
