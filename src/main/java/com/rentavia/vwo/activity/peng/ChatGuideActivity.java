/*
 * Points the user to family group chat. It picks one of three sets of texts and one target screen
 * from gostatus, and the button then opens that target and closes this screen. gostatus comes from
 * the intent, but when a deviceContentInfo extra is present it is recomputed: a groupId of 0 or
 * less gives 0, otherwise the model test gives 1. Statuses 0 and 2 open MyFamilyListActivity, and
 * 1 opens ChatActivity in group mode. Any other value keeps the layout's texts and leaves the
 * intent with no target class.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;

public class ChatGuideActivity extends BaseActivity {

    private ViewTitleBar chat_guide_title;
    private TextView chat_guide_tv1, chat_guide_tv2;
    private Button chat_guide_tv3;
    /**
     * Starts at -1 and is always overwritten in onCreate.
     */
    private int gostatus = -1;// 进入引导界面原因
    private DeviceContentInfoList.DeviceContentInfo deviceContentInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_guide);
        Intent intent = getIntent();
        deviceContentInfo = (DeviceContentInfoList.DeviceContentInfo) intent.getSerializableExtra("deviceContentInfo");
        // getInt returns 0 when the key is missing from the extras.
        gostatus = intent.getExtras().getInt("gostatus");
        if(deviceContentInfo != null){
            if(deviceContentInfo.groupId <= 0){
                gostatus = 0;
            }else{
                if(!"w8".equals(deviceContentInfo.model) || !"w9".equals(deviceContentInfo.model)){
                    gostatus = 1;
                }
            }
        }
        initView();
    }

    private void initView() {
        chat_guide_title = (ViewTitleBar) findViewById(R.id.chat_guide_title);

        chat_guide_title.setBackllListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatGuideActivity.this.finish();
            }
        });
        chat_guide_tv1 = (TextView) findViewById(R.id.chat_guide_tv1);
        chat_guide_tv2 = (TextView) findViewById(R.id.chat_guide_tv2);
        chat_guide_tv3 = (Button) findViewById(R.id.chat_guide_tv3);
        // Built before any click and captured by the listener, so the button always launches
        // whatever this switch configured.
        final Intent intent = new Intent();
        switch (gostatus) {
            case 0://设备表deviceinfo无相关家庭的设备
                chat_guide_tv1.setText(getString(R.string.only_family_chat));
                chat_guide_tv2.setText(getString(R.string.device_not_in_anyfamily));
                chat_guide_tv3.setText(getString(R.string.set_my_family));
                intent.setClass(this, MyFamilyListActivity.class);
                break;
            case 1://设备已有家庭，进入家庭群聊
                chat_guide_tv1.setVisibility(View.INVISIBLE);
                chat_guide_tv2.setText(getString(R.string.only_family_chat));
                chat_guide_tv3.setText(getString(R.string.enter_family_chat));
                intent.putExtra("chatMode", 2);
                // Passed as a string because ChatActivity reads groupId with getStringExtra, e.g.
                // 17 becomes "17".
                intent.putExtra("groupId", deviceContentInfo.groupId + "");
                intent.putExtra("groupName", deviceContentInfo.groupName);
                intent.setClass(this, ChatActivity.class);
                break;
            case 2://用户没有家庭
                chat_guide_tv1.setText(getString(R.string.you_noin_anyfamily));
                chat_guide_tv2.setText(getString(R.string.member_haveno_family));
                chat_guide_tv3.setText(getString(R.string.set_my_family));
                intent.setClass(this, MyFamilyListActivity.class);
                break;
        }
        chat_guide_tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing right after the launch takes the guide off the back stack.
                startActivityX(intent);
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }
}
