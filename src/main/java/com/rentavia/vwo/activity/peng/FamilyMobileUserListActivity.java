/*
 * Shows the members of a family group, with the role 1 contact in a header row and the other
 * contacts in a list. onResume registers with EventBus and asks UserService for the group's
 * members. The sticky Message that comes back is handled by getData, which fills the header,
 * removes the role 1 contact from mylist and binds the rest to the list adapter. The device list
 * passed in through the starting Intent is kept in deviceInfoVos. Both click handlers use it to
 * build a comma-separated string of device names for FamilyMemberDetailActivity. The title's sure
 * action opens InviteMobileUserActivity while fewer than nine non-header members exist.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterFamilyMobileUserList;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyMobileUserListActivity extends BaseActivity {

    private ViewTitleBar family_mobile_user_list_title;
    private RoundImageViewByXfermode family_mobile_user_list_head;
    private TextView family_mobile_user_list_name;
    private TextView family_mobile_user_list_me;
    private ListView family_mobile_user_list_lv;
    private RelativeLayout family_mobile_user_list_head_rl;
    private UserService userService = new UserService();
    private ImageService imageService;
    private String groupId;
    /**
     * Filled from the member reply and null until it arrives. After getData it holds the
     * non-header contacts and backs the ListView, so a list position indexes straight into it.
     */
    public List<Family_Chat_Member_list.Data.Contact> mylist;

    /**
     * Devices from the starting Intent; both click handlers match each device's managerUserId
     * against a member's userId.
     */
    public List<Family_Chat_Member_list.Data.Devices> deviceInfoVos;
    /**
     * userId and userName of the role 1 contact, set in getData; userId stays null when no such
     * contact has arrived.
     */
    private String userId;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_mobile_user);
        imageService = new ImageService(null);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        // getExtras is read without a check, so the activity expects to be started with extras,
        // and the serialized list must be an ArrayList for the cast to work.
        deviceInfoVos = (ArrayList<Family_Chat_Member_list.Data.Devices>) intent.getExtras().getSerializable("deviceInfoVos");
        initView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getData(Message event) {
        // Removing the sticky event stops it from being delivered again the next time onResume
        // registers.
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.what) {

            case UserService.MESSAGE_FAMILCHAT_MEMBER_LIST:
                Family_Chat_Member_list.Data data = (Family_Chat_Member_list.Data) event.obj;
                mylist = data.childWatchContact;
                if (mylist != null) {
                    // The count uses the size of mylist before the role 1 contact is removed, so 4
                    // contacts show "(4)".
                    family_mobile_user_list_title.setTitle(
                            getString(R.string.mobile_user) + "(" + mylist.size() + ")");
                    for (int i = 0; i < mylist.size(); i++) {
                        Family_Chat_Member_list.Data.Contact contact = mylist.get(i);
                        if (contact.role == 1) {//role 用来区分 管理员、普通成员
                            userId = contact.userId + "";
                            userName = contact.userName;
                            imageService.setImage(family_mobile_user_list_head, contact.userId + "", 2);
                            if (!TextUtils.isEmpty(contact.userName)) {
                                family_mobile_user_list_name.setText(contact.userName);
                            } else {
                                family_mobile_user_list_name.setText(getString(R.string.no_set_device_name));
                            }
                            // The "me" tag shows only when the header contact is the logged-in
                            // user.
                            if (RentaviaCommonConstants.USER_ID.equals(contact.userId + "")) {
                                family_mobile_user_list_me.setVisibility(View.VISIBLE);
                            } else {
                                family_mobile_user_list_me.setVisibility(View.GONE);
                            }

                            // Removed so the header contact does not appear again in the ListView
                            // below.
                            mylist.remove(i);
                        }
                    }
                    family_mobile_user_list_lv.setAdapter(new AdapterFamilyMobileUserList(FamilyMobileUserListActivity.this, (ArrayList<Family_Chat_Member_list.Data.Contact>) mylist));
                    // The sure (invite) action is turned off unless the header contact is the
                    // current user, which includes the case where no role 1 contact was found.
                    if (userId == null || !userId.equals(RentaviaCommonConstants.USER_ID)) {
                        family_mobile_user_list_title.setSureDisable(true);
                    }
                }

                break;

            default:
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events arrive only while the screen
        // is in front. A sticky member list posted earlier is delivered as soon as the activity
        // registers.
        EventBus.getDefault().register(this);
        // The members are requested on every resume, so the list reloads after the user returns
        // from the invite or detail screens.
        userService.getFamilyChatMemberData(groupId);

    }

    private void initView() {
        family_mobile_user_list_title = (ViewTitleBar) findViewById(R.id.family_mobile_user_list_title);
        family_mobile_user_list_head = (RoundImageViewByXfermode) findViewById(R.id.family_mobile_user_list_head);
        family_mobile_user_list_name = (TextView) findViewById(R.id.family_mobile_user_list_name);
        family_mobile_user_list_me = (TextView) findViewById(R.id.family_mobile_user_list_me);
        family_mobile_user_list_lv = (ListView) findViewById(R.id.family_mobile_user_list_lv);
        family_mobile_user_list_head_rl = (RelativeLayout) findViewById(R.id.family_mobile_user_list_head_rl);
        family_mobile_user_list_title.setBackllListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FamilyMobileUserListActivity.this.finish();
            }
        });
        family_mobile_user_list_title.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FamilyMobileUserListActivity.this, InviteMobileUserActivity.class);
                intent.putExtra("groupId", groupId);
                // Until the member list has arrived, a tap does nothing.
                if (mylist == null) {
                    return;
                }
                // mylist no longer holds the header contact, so nine other members already counts
                // as full and shows a toast instead of opening the invite screen.
                if (mylist.size() >= 9) {
                    ToastUtil.showToast(FamilyMobileUserListActivity.this, R.string.member_enough, 3000);
                } else {
                    FamilyMobileUserListActivity.this.startActivityY(intent);
                }

            }
        });

        family_mobile_user_list_head_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a role 1 contact the header shows nobody, so there is nothing to open.
                if (userId == null) {
                    return;
                }

                Intent intent = new Intent(FamilyMobileUserListActivity.this, FamilyMemberDetailActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("userId", userId);
                intent.putExtra("userName", userName);

                StringBuffer allDevices = new StringBuffer();

                // Collects the names of the devices managed by the header contact. A device with
                // no name is shown as the default-name string inside curly quotes.
                for (Family_Chat_Member_list.Data.Devices devices : deviceInfoVos) {
                    if (userId.equals(devices.managerUserId + "")) {
                        if (TextUtils.isEmpty(devices.deviceName)) {
                            allDevices.append("\u201c" + getString(R.string.my_set_no_defult) + "\u201d");
                        } else {
                            allDevices.append(devices.deviceName);
                        }
                        allDevices.append(",");
                    }
                }

                // Drops the trailing comma, so devices A and B give "A,B," and then "A,B". With no
                // matching device the buffer stays empty and nothing is deleted.
                if (!TextUtils.isEmpty(allDevices)) {
                    allDevices.deleteCharAt(allDevices.length() - 1);
                }

                intent.putExtra("allDevices", allDevices.toString());

                FamilyMobileUserListActivity.this.startActivityX(intent);
            }
        });

        family_mobile_user_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FamilyMobileUserListActivity.this, FamilyMemberDetailActivity.class);
                // The detail screen gets the clicked contact's own groupId and userId, both as
                // strings.
                intent.putExtra("groupId", mylist.get(position).groupId + "");
                intent.putExtra("userId", mylist.get(position).userId + "");
                intent.putExtra("userName", mylist.get(position).userName);

                // 当前用户为管理员
                if (RentaviaCommonConstants.USER_ID.equals(userId)) {
                    intent.putExtra("isMangager", true);
                }

                StringBuffer allDevices = new StringBuffer();
                for (Family_Chat_Member_list.Data.Devices devices : deviceInfoVos) {
                    // Unlike the header handler, this one appends names exactly as they are, with
                    // no default for an empty device name.
                    if (mylist.get(position).userId == devices.managerUserId) {
                        allDevices.append(devices.deviceName);
                        allDevices.append(",");
                    }
                }
                if (!TextUtils.isEmpty(allDevices)) {
                    allDevices.deleteCharAt(allDevices.length() - 1);
                }
                intent.putExtra("allDevices", allDevices.toString());

                FamilyMobileUserListActivity.this.startActivityX(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void finish() {
        // finishWithX runs after the normal finish, and the back button reaches it through
        // finish().
        super.finish();
        finishWithX();
    }
}
