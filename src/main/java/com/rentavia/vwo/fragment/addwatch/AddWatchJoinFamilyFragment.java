/*
 * Sends a request to join the family that already owns a scanned watch. onResume splits the "res"
 * argument into a group id and an IMEI. The text watcher enables the join button from the message
 * length, and a click sends applyJoinFamily with the current user id. The Boolean outcome arrives
 * on EventBus while the page is resumed, and true opens the success page.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddWatchJoinFamilyFragment extends BaseFragment implements View.OnClickListener{

    private View btn;
    private String info;

    private UserService userService;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userService = new UserService();
    }

    private String groupId;
    private String imei;
    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();
        String res = bundle.getString("res");

        // res must contain ":", for example "g1:123" gives groupId "g1" and imei "123". Without a
        // colon, results[1] throws.
        String[] results = res.split(":");
        groupId = results[0];
        imei = results[1];

        if(activity instanceof BaseFragmentActivity){

            ((BaseFragmentActivity)activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4,null);

            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.join_family));
        }
        // Registered only while resumed, so onJoinRequest answers only a request made from the
        // visible page.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinRequest(Boolean succ){
        // A false result is ignored and the page stays for another try.
        if(succ){
            enterFragment(new AddWatchJoinFamilySuccFragment());
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_addwatch_join_family, null);

        EditText msg = (EditText)view.findViewById(R.id.et_msg);
        msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                info = s.toString();
                // The button is enabled only while checkStrigSize accepts the text with limit 16.
                // It is rechecked after every edit.
                if(RentaviaUtils.checkStrigSize(info,16)){
                    btn.setEnabled(true);
                }else {
                    btn.setEnabled(false);
                }
            }
        });

        btn = view.findViewById(R.id.tv_join);
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // info is the last text seen by the watcher, and it stays null if nothing was typed.
        userService.applyJoinFamily(info,RentaviaCommonConstants.USER_ID,groupId,imei);
    }
}
