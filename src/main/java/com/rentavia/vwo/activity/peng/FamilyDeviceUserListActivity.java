/*
 * Shows the devices of one family group in a list, starting from a list passed in the intent and
 * replacing it when a fresh member list arrives. onCreate reads the intent extras and builds the
 * views. Each onResume registers with EventBus and asks UserService for the group's member data,
 * and getData swaps in the returned device list and switches between the list and an empty-state
 * text. The activity is registered only between onResume and onPause, so a result posted while
 * paused reaches it as a sticky event at the next register. Tapping a row opens the device detail
 * screen, and the title's confirm button opens the invite screen.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterFamilyDeviceUserList;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.UserService;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyDeviceUserListActivity extends BaseActivity {
    private ViewTitleBar family_device_user_list_title;
    private ListView family_device_user_list_lv;
    private TextView family_device_user_list_tv;
    /**
     * Backs both the adapter and the item clicks, so a tapped position indexes the same list the
     * rows were drawn from. getData replaces this reference rather than refilling the old list.
     */
    public ArrayList<Family_Chat_Member_list.Data.Devices> deviceInfoVos;
    private UserService userService;
    private String groupId;
    private String familyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_device_user_list);
        Intent intent = getIntent();
        deviceInfoVos = (ArrayList<Family_Chat_Member_list.Data.Devices>) intent.getExtras().getSerializable("deviceInfoVos");
        groupId = intent.getStringExtra("groupId");
        familyName = intent.getStringExtra("familyName");
        familymanagerUserId = intent.getStringExtra("managerUserId");
        // No handler is given here; this screen handles its results in getData, which EventBus
        // calls.
        userService = new UserService(null);
        initView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getData(Message msg) {
        // Removing the sticky event stops EventBus from delivering this same message again at the
        // next register in onResume.
        EventBus.getDefault().removeStickyEvent(msg);
        switch (msg.what) {
            // family chat member list loaded
            case UserService.MESSAGE_FAMILCHAT_MEMBER_LIST:
                Family_Chat_Member_list.Data data = (Family_Chat_Member_list.Data) msg.obj;
                // The old list is emptied before the field moves to the new one; a null or empty
                // list is left alone.
                if (deviceInfoVos != null && deviceInfoVos.size() != 0) {
                    deviceInfoVos.clear();
                }
                deviceInfoVos = (ArrayList<Family_Chat_Member_list.Data.Devices>) data.deviceInfoVos;
                AdapterFamilyDeviceUserList adapter = new AdapterFamilyDeviceUserList(FamilyDeviceUserListActivity.this, deviceInfoVos);
                family_device_user_list_lv.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();
                // With 3 devices the title reads the device_suer string followed by "(3)". A null
                // or empty list hides the list and shows the text view, and the title keeps its
                // previous text.
                if (deviceInfoVos != null && deviceInfoVos.size() > 0) {
                    family_device_user_list_lv.setVisibility(View.VISIBLE);
                    family_device_user_list_tv.setVisibility(View.GONE);
                    family_device_user_list_title.setTitle(getString(R.string.device_suer) + "(" + deviceInfoVos.size() + ")");
                } else {
                    family_device_user_list_lv.setVisibility(View.GONE);
                    family_device_user_list_tv.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The request is sent on every resume, so coming back from the invite or detail screen
        // reloads the list.
        userService.getFamilyChatMemberData(groupId);
    }

    private String familymanagerUserId;

    private void initView() {
        family_device_user_list_title = (ViewTitleBar) findViewById(R.id.family_device_user_list_title);
        family_device_user_list_lv = (ListView) findViewById(R.id.family_device_user_list_lv);
        family_device_user_list_tv = (TextView) findViewById(R.id.family_device_user_list_tv);
        // Rows from the intent's list show until getData installs the list returned by the
        // request.
        if (deviceInfoVos != null) {
            family_device_user_list_lv.setAdapter(new AdapterFamilyDeviceUserList(FamilyDeviceUserListActivity.this, deviceInfoVos));
        }
        family_device_user_list_title.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invite screen for this group with request code 0; when it returns
                // result code 4, onActivityResult closes this screen too.
                Intent intent = new Intent();
                intent.setClass(FamilyDeviceUserListActivity.this, com.rentavia.vwo.activity.peng.InviteDeviceUserActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("familyName", familyName);
                startActivityForResult(intent, 0);
            }
        });
        family_device_user_list_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        family_device_user_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FamilyDeviceUserListActivity.this, FamilyDeviceUserListDeviceDetailActivity.class);
                // managerUserId is passed on so the detail screen can decide whether to show its
                // remove button.
                intent.putExtra("deviceId", deviceInfoVos.get(position).deviceId);
                intent.putExtra("managerUserId", familymanagerUserId);
                startActivityX(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so result code 4 from any screen started for a result
        // closes this one.
        if (resultCode == 4) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }
}
