/*
 * Collects an optional message for a family-group invitation and sends it through UserService.
 * onCreate reads the group id, inviting user id and phone number from the Intent, then initView
 * wires the views. The text watcher keeps the trimmed text in content, and the button passes it to
 * userService.inviteUers together with RentaviaCommonConstants.USER_ID. The reply arrives on
 * myHandler, which the service was built with. A success code opens
 * InviteMobileUserUnregustActivity in its sent state and closes this screen.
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
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * 家庭邀请编辑内容
 * @see InviteMobileUserEditContentActivity
 *
 */
public class InviteMobileUserEditContentActivity extends BaseActivity {
    private ViewTitleBar invite_mobile_user_edit_content_title; //标题
    private TextView invite_mobile_user_edit_content_tv; //邀请提示
    private EditText invite_mobile_user_edit_content_edit; //编辑框
    private Button invite_mobile_user_edit_content_btn; //邀请按钮

    private String groupId; //存储groupid  家庭组id
    private String inviteUserId; //存储邀请人id
    private String mobilePhone; //存储手机号 所要邀请人
    /**
     * Holds the latest trimmed text of the edit box and is replaced after every change. It is null
     * until the user first edits the field, and whatever it holds at click time is what the button
     * sends.
     */
    private String content ;
    
    /**
     * 服务器返回消息处理
     */
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{			
			    // Only message MESSAGE_FAMILINVITE_MEMBER_USER_SUCC leaves this screen: it opens
			    // InviteMobileUserUnregustActivity and closes this one. Other codes are ignored.
			    case UserService.MESSAGE_FAMILINVITE_MEMBER_USER_SUCC:
			        Intent intent = new Intent(InviteMobileUserEditContentActivity.this,InviteMobileUserUnregustActivity.class);
			        // Passing true makes the next screen open in its sent state instead of the
			        // send-invite prompt.
			        intent.putExtra("invite_regust_succ", true);
                    startActivityX(intent);
                    InviteMobileUserEditContentActivity.this.finish();
			        break;   
		        default:
		        	break;
			}

		}
	};
	
    /**
     * Field initializers run in declaration order, so myHandler already exists when this line
     * hands it to the service.
     */
    private UserService userService = new UserService(myHandler);
	  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_mobile_user_edit_content);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        inviteUserId = intent.getStringExtra("inviteUserId");
        mobilePhone = intent.getStringExtra("mobilePhone");
        initView();

    }
    /**
     * 初始化布局
     */
    private void initView() { 
        invite_mobile_user_edit_content_title = (ViewTitleBar) findViewById(R.id.invite_mobile_user_edit_content_title);
        invite_mobile_user_edit_content_tv = (TextView)findViewById(R.id.invite_mobile_user_edit_content_tv);
        invite_mobile_user_edit_content_edit = (EditText)findViewById(R.id.invite_mobile_user_edit_content_edit);
        invite_mobile_user_edit_content_btn = (Button)findViewById(R.id.invite_mobile_user_edit_content_btn);
        //返回参数设置
        invite_mobile_user_edit_content_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMobileUserEditContentActivity.this.finish();
            }
        });
        // The prompt is the invite_user string followed directly by the phone number, with no
        // separator added.
        invite_mobile_user_edit_content_tv.setText(getString(R.string.invite_user)+mobilePhone);
        //edittext输入监听
        invite_mobile_user_edit_content_edit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming drops leading and trailing spaces, so "  hi " is stored as "hi".
                content = s.toString().trim();
            }
        });
        //邀请按钮设置 邀请点击以后 按钮不可点击防止重复邀请
        invite_mobile_user_edit_content_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current content along with the group and inviter ids; the outcome
                // comes back through myHandler.
                userService.inviteUers(RentaviaCommonConstants.USER_ID, groupId, inviteUserId, content);
                // Nothing in this class makes the button clickable again. The screen stays open
                // until message MESSAGE_FAMILINVITE_MEMBER_USER_SUCC arrives or the user goes back.
                invite_mobile_user_edit_content_btn.setClickable(false);
            }
        }); 
    }
    @Override
    public void finish() {
        // Every close path, including the title back button and message
        // MESSAGE_FAMILINVITE_MEMBER_USER_SUCC, goes through this override so finishWithY runs.
        super.finish();
        finishWithY();
    }
    
  
}
