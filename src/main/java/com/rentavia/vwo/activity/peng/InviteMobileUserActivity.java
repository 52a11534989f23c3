/*
 * Takes a phone number for inviting someone into a group and routes to the next page depending on
 * whether that number is registered. Clicking the button stores the trimmed number in phoneNUM and
 * calls registCheckPhone. Replies come back on myHandler, which reads phoneNUM and groupId to
 * either open the unregistered-number page or run a detail lookup and then open the detail page.
 * Each route finishes this activity after starting the next one.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.service.UserService;

public class InviteMobileUserActivity extends BaseActivity {

    private ViewTitleBar invite_family_member_title;
    private EditText invite_family_member_phonenum_edit;
    private Button invite_family_member_btn;
    private UserService userService;
    /**
     * Only the button click sets this field, and every handler branch reads it. It therefore holds
     * the number that was checked, not whatever the text field holds later.
     */
    private String phoneNUM;
    private String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family_member);
        groupId=getIntent().getStringExtra("groupId");
        // userService is made after myHandler, a field initializer, already exists. Replies to
        // both registCheckPhone and the detail lookup go to myHandler.
        userService=new UserService(myHandler);
        initView();
    }

    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            // Replies chain together: MESSAGE_REGIST_PHONE_IS_REGIST starts a detail lookup for the
            // same number and group, and that lookup's reply MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL
            // opens the detail page. MESSAGE_REGIST_PHONE_CAN_REGIST opens the page for an
            // unregistered number.
            switch (msg.what) {
                case UserService.MESSAGE_REGIST_PHONE_CAN_REGIST:
                    intent.setClass(InviteMobileUserActivity.this,InviteMobileUserUnregustActivity.class);
                    intent.putExtra("phoneNUM",phoneNUM);
                    startActivityX(intent);
                    finish();
                    break;
                case UserService.MESSAGE_REGIST_PHONE_IS_REGIST:
                    userService.getInviteFamilyMemberUserDetail(groupId,phoneNUM);
                    break;
                case UserService.MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL:
                    intent.putExtra("phoneNUM", phoneNUM);
                    intent.putExtra("groupId", groupId);
                    intent.setClass(InviteMobileUserActivity.this, InviteMobileUserDetailActivity.class);
                    startActivityX(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    private void initView(){
        invite_family_member_title= (ViewTitleBar) findViewById(R.id.invite_family_member_title);
        invite_family_member_phonenum_edit= (EditText) findViewById(R.id.invite_family_member_phonenum_edit);
        invite_family_member_btn= (Button) findViewById(R.id.invite_family_member_btn);

        invite_family_member_title.setCancleListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        invite_family_member_phonenum_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString().trim();
                // The button is enabled only for at least 3 characters after trimming. For
                // example, " 12 " trims to "12", length 2, so the button stays disabled. Only the
                // length is checked.
                if (num.length() < 3) {
                    invite_family_member_btn.setEnabled(false);
                } else {
                    invite_family_member_btn.setEnabled(true);
                }
            }
        });

        invite_family_member_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNUM=invite_family_member_phonenum_edit.getText().toString().trim();
                userService.registCheckPhone(phoneNUM);
                // Disabling the button blocks a second check while one is pending. Only a new text
                // change enables it again; no reply branch does.
                invite_family_member_btn.setEnabled(false);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The cancel handler and both forward routes call this override, so BaseActivity's
        // finishWithY runs after each of them.
        finishWithY();
    }
}
