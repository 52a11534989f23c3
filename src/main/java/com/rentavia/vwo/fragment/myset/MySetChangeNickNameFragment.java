/*
 * Edits the display name of a User or a device detail object passed under the "info" argument.
 * onResume fills the field with the stored name once, opens the keyboard and adds a TextWatcher
 * that cuts each edit back to the allowed pattern and weighted length. onPause removes that
 * watcher and hides the keyboard, so one watcher is registered per resume. The nickName field
 * mirrors the last accepted text and drives changeTitleType, which offers the confirm action only
 * when nickName is non-empty. On confirm the name is validated again and sent to UserService or
 * DeviceService only if it differs from preNickName.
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
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySetChangeNickNameFragment extends BaseFragment {
    private Activity activity;
    private InputMethodManager inputMethodManager;
    protected static final String TAG = "MySetChangeNickNameFragment";
    private EditText etChangeNickName;
    private DeviceDetailInfo.DetailInfo deviceInfo;
    /**
     * Last accepted text; while it is empty the confirm action is not installed.
     */
    private String nickName = "";
    private User userInfo;
    private UserService userService;
    /**
     * Name loaded from the argument; confirm compares against it to skip unchanged saves.
     */
    private String preNickName;
    private boolean nickNameShown;
    private TextWatcher nickNameWatcher;
    private final int CHANGE_USER_NAME = 1;
    private final int CHANGE_DEVICE_NAME = 2;
    /**
     * 1 for a User, 2 for a device; -1 until an argument is read, which makes confirm save
     * nothing.
     */
    private int change_nick_flag = -1;
    private DeviceService deviceService;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        userService = new UserService(null);
        deviceService = new DeviceService(null);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_my_set_change_nickname, null);
        etChangeNickName = (EditText) view.findViewById(R.id.et_change_nick_name);
        // A new field (also when the caller reuses this instance) shows the stored name again.
        nickNameShown = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.size() > 0) {
            Serializable serializable = bundle.getSerializable("info");
            if (serializable instanceof User) {
                userInfo = (User) serializable;
                change_nick_flag = CHANGE_USER_NAME;
                preNickName = userInfo.name;
            }
            if (serializable instanceof DeviceDetailInfo.DetailInfo) {
                deviceInfo = (DeviceDetailInfo.DetailInfo) serializable;
                change_nick_flag = CHANGE_DEVICE_NAME;
                preNickName = deviceInfo.deviceName;
            }
        }
        // Only the first resume after view creation copies the stored name in, so text typed
        // before a pause survives the next resume.
        if (!nickNameShown && !TextUtils.isEmpty(preNickName)) {
            nickNameShown = true;
            etChangeNickName.setText(preNickName);
            nickName = preNickName;
        }
        etChangeNickName.setFocusableInTouchMode(true);
        etChangeNickName.requestFocus();
        // Flag 2 is InputMethodManager.SHOW_FORCED.
        inputMethodManager.showSoftInput(etChangeNickName, 2);
        try {
            // setSelection throws IndexOutOfBoundsException if nickName is longer than the field's
            // text; catching it lets onResume continue.
            etChangeNickName.setSelection(nickName.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeTitleType();
        etChangeNickName.addTextChangedListener(nickNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempNickName = s.toString();
                // The class admits letters, digits, underscore, hyphen, space, apostrophe, the
                // literal characters ( and ), and ideographs U+4E00–U+9FA5, from 1 to 10
                // characters.
                Pattern p = Pattern.compile("[(a-zA-Z0-9)(_\\- ')(\\u4E00-\\u9FA5)]{1,10}");
                Matcher m = p.matcher(tempNickName);
                LogUtil.i(TAG, "Matcher:" + m.matches() + "-tempNickName:" + tempNickName);
                if (m.matches()) {
                    // A string can pass the 10-character limit yet weigh more than 10: six
                    // ideographs weigh 12, so the last one is dropped. setText re-enters this
                    // method with the shorter text, which is checked again.
                    if(getNameSize(tempNickName) > 10){
                        tempNickName = tempNickName.substring(0, tempNickName.length() - 1);
                        etChangeNickName.setText(tempNickName);
                    }
                    // After a trim, tempNickName already holds the shortened text, so nickName
                    // matches the field.
                    nickName = tempNickName;
                } else {
                    // A cleared field empties nickName, which removes the confirm action.
                    if (tempNickName.length() < 1) {
                        nickName = "";
                    } else {
                        // Rejected input loses its last character; an 11th letter is removed, and
                        // the nested call from setText checks what remains.
                        etChangeNickName.setText(tempNickName.substring(0, tempNickName.length() - 1));
                    }
                }
                // setText moves the caret to the start, so it is put back at the end.
                etChangeNickName.setSelection(etChangeNickName.getText().length());
                changeTitleType();
            }
        });
    }

    /**
     * Runs on resume and after every edit, so the confirm action tracks whether nickName is empty.
     */
    private void changeTitleType() {
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.my_set_change_nick_name));
            ((BaseFragmentActivity) activity).setTitleBarCancleType(3);
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            if (!TextUtils.isEmpty(nickName)) {
                ((BaseFragmentActivity) activity).setTitleBarSureType(5, new BaseFragmentActivity.SureTitleClickListener() {

                    @Override
                    public boolean onClick() {
                        boolean flag = false;
                        // The field is read again and trimmed, so spaces at either end are never
                        // saved.
                        nickName = etChangeNickName.getText().toString().trim();
                        if (!TextUtils.isEmpty(nickName)) {
                            // This pattern has no apostrophe, so a name the watcher accepted with
                            // one is refused here with a toast.
                            Pattern p = Pattern.compile("[(a-zA-Z0-9)(_\\- )(\\u4E00-\\u9FA5)]{1,10}");
                            Matcher m = p.matcher(nickName);
                            if (m.matches()) {
                                // An unchanged name skips the service call but still returns true.
                                if (!nickName.equals(preNickName)) {
                                    switch (change_nick_flag) {
                                    case CHANGE_USER_NAME:
                                        userService.changeNickName(nickName);
                                        userInfo.name = nickName;
                                        break;
                                    case CHANGE_DEVICE_NAME:
                                        deviceInfo.deviceName = nickName;
                                        deviceService.changeNickName(nickName, deviceInfo.deviceInfoId + "");
                                        break;
                                    }
                                }
                                flag = true;
                            } else {
                                ToastUtil.showToast(activity, R.string.my_set_change_nick_name_error_style, 5000);
                            }
                        }
                        // True only when the trimmed name matched the pattern; an empty trimmed
                        // name returns false without a toast.
                        return flag;
                    }
                });
            } else {
                ((BaseFragmentActivity) activity).setTitleBarSureType(8, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addTextChangedListener call in onResume, which runs on every resume.
        etChangeNickName.removeTextChangedListener(nickNameWatcher);
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen) {
            inputMethodManager.hideSoftInputFromWindow(etChangeNickName.getWindowToken(), 0);
        }
    }

    // Chinese characters count as two, all others as one.
    private int getNameSize(String name) {
        int size = 0;
        char[] charArray = name.toCharArray();
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        for (int i = 0; i <charArray.length; i++) {
            // Each char is tested on its own, so two ASCII letters and three ideographs weigh 2 +
            // 6 = 8.
            Matcher matcher = p.matcher(charArray[i] + "");
            if(matcher.matches()){
                size += 2;
            } else {
                size += 1;
            }
        }
        return size;
    }
}
