/*
 * Shows the profile of a registered user found by phone number and lets the inviter continue to an
 * edit page for that user. onCreate reads groupId and the number from the Intent, and each
 * onResume asks UserService for the user's details. Both services were built in the constructor
 * around myHandler, so the reply fills in the name, sex, birthday, number and avatar. The continue
 * button passes groupId, the found userId and the number on to InviteMobileUserEditContentActivity
 * and then closes this page.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.modle.InitviteUser;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;

public class InviteMobileUserDetailActivity extends BaseActivity {

    private ViewTitleBar invite_family_member_user_detail_title;
    private SetItemView invite_family_member_user_detail_name;
    private SetItemView invite_family_member_user_detail_sex;
    private SetItemView invite_family_member_user_detail_birthday;
    private SetItemView invite_family_member_user_detail_phonenumber;
    private Button invite_family_member_user_detail_btn;
    private RoundImageViewByXfermode invite_family_member_user_detail_head;
    private ImageService imageService;
    private UserService userService;
    /**
     * Each detail reply replaces this value, so after several resumes it holds the latest lookup
     * result.
     */
    private InitviteUser user;
    private String groupId;
    private String mobilePhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family_member_user_detail);
        Intent intent=getIntent();
        groupId=intent.getStringExtra("groupId");
        mobilePhone=intent.getStringExtra("phoneNUM");
        initView();
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL carries an InitviteUser in msg.obj. The
                // button is enabled only after user is set, because its click handler reads
                // user.data.userId.
                case UserService.MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL: {
                    user = (InitviteUser) msg.obj;
                    // The avatar is looked up by the userId as a decimal string, the same text
                    // later passed on as inviteUserId.
                    imageService.setImage(invite_family_member_user_detail_head, user.data.userId + "");
                    invite_family_member_user_detail_name.setInfo(user.data.userName);
                    // Sex code 1 shows the male string and 2 the female string. Any other value
                    // leaves the sex item showing whatever it showed before.
                    if (user.data.sex == 1) {
                        invite_family_member_user_detail_sex.setInfo(getString(R.string.male));
                    } else if (user.data.sex == 2) {
                        invite_family_member_user_detail_sex.setInfo(getString(R.string.female));
                    }
                    invite_family_member_user_detail_birthday.setInfo(user.data.birthday);
                    invite_family_member_user_detail_phonenumber.setInfo(user.data.mobilePhone);
                    invite_family_member_user_detail_btn.setEnabled(true);
                }
                    break;
                // MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL_READIN hides the continue button, so the
                // flow cannot move on from this page.
                case UserService.MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL_READIN:
                    invite_family_member_user_detail_btn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    private void initView(){
        invite_family_member_user_detail_title= (ViewTitleBar) findViewById(R.id.invite_family_member_user_detail_title);

        invite_family_member_user_detail_head= (RoundImageViewByXfermode) findViewById(R.id.invite_family_member_user_detail_head);
        invite_family_member_user_detail_name= (SetItemView) findViewById(R.id.invite_family_member_user_detail_name);
        invite_family_member_user_detail_sex= (SetItemView) findViewById(R.id.invite_family_member_user_detail_sex);
        invite_family_member_user_detail_birthday= (SetItemView) findViewById(R.id.invite_family_member_user_detail_birthday);
        invite_family_member_user_detail_phonenumber= (SetItemView) findViewById(R.id.invite_family_member_user_detail_phonenumber);

        invite_family_member_user_detail_btn= (Button) findViewById(R.id.invite_family_member_user_detail_btn);

        invite_family_member_user_detail_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        invite_family_member_user_detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InviteMobileUserDetailActivity.this,InviteMobileUserEditContentActivity.class);
                intent.putExtra("groupId",groupId);
                // Appending userId to "" sends the extra as a String, matching the avatar key.
                intent.putExtra("inviteUserId",user.data.userId+"");
                intent.putExtra("mobilePhone",mobilePhone);
                startActivityX(intent);
                // Disabling the button keeps a quick second tap from starting the edit page again
                // before the activity is gone.
                invite_family_member_user_detail_btn.setEnabled(false);
                finish();
            }
        });
    }

    /**
     * Both services are built in the constructor, so userService exists before onResume uses it.
     * myHandler is ready because field initializers run before this body.
     */
    public InviteMobileUserDetailActivity() {
        super();
        imageService=new ImageService(myHandler);
        userService=new UserService(myHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup repeats on every resume, not just once, so returning to the page reloads the
        // profile. groupId and mobilePhone must already be set, and onCreate sets them before the
        // first onResume.
        userService.getInviteFamilyMemberUserDetail(groupId,mobilePhone);
    }

    @Override
    public void finish() {
        super.finish();
        // The back handler and the continue button both end here, so finishWithX runs after each
        // of them.
        finishWithX();
    }
}
