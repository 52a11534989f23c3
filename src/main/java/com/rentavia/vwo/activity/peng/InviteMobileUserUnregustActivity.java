/*
 * Shows one of two states for inviting someone by phone: a sent confirmation, or a prompt to send
 * an invitation. onCreate reads phoneNUM and invite_regust_succ from the Intent, and initView
 * builds the matching state. With the flag true the button only closes the screen; otherwise the
 * number is shown highlighted and the button calls userService.sendInvite. The reply comes to
 * myHandler, which the UserService was built with: the success code switches the views to the sent
 * state, and any other code re-enables the button.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * 成功发送邀请 或者输入内容界面
 * @see InviteMobileUserUnregustActivity
 *
 */
public class InviteMobileUserUnregustActivity extends BaseActivity {
	
    private ViewTitleBar invite_family_member_succ_title; //标题
    private ImageView invite_family_member_succ_img; //图标
    private TextView invite_family_member_succ_tv; //内容
    private Button invite_family_member_succ_btn; //邀请按钮
    
    private String phoneNUM; //存储手机号码
    /**
     * Defaults to false, so when the extra is absent the screen opens in the send-invite state.
     */
    private boolean invite_regust_succ=false;
    
	  /**
     * 服务器消息处理
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case UserService.MESSAGE_FAMILINVITE_MEMBER_SUCC:
                    // Hides the back control, so the sent state is left through the completion
                    // button.
                    invite_family_member_succ_title.setBackVisible(false); //返回不可点击
                    invite_family_member_succ_img.setImageResource(R.drawable.send_message);//成功信封图标
                    invite_family_member_succ_tv.setText(getString(R.string.send_invite_success));//发送成功
                    invite_family_member_succ_btn.setText(getString(R.string.complete)); //完成
                    // Re-enabled because the send click disabled it. The new listener replaces the
                    // send action, so later taps only close the screen.
                    invite_family_member_succ_btn.setEnabled(true);
                    invite_family_member_succ_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                // Any other message reports a failed send, so the button may be tapped again.
                default:
                    invite_family_member_succ_btn.setEnabled(true);
                    break;
            }

        }
    };
    
    /**
     * Declared after myHandler so that, with initializers running in order, the service is
     * constructed with a non-null handler.
     */
    private UserService userService = new UserService(myHandler);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family_member_succ);
		Intent intent = getIntent();
		phoneNUM = intent.getStringExtra("phoneNUM"); //手机号码
		// InviteMobileUserEditContentActivity passes true here, and in that state phoneNUM is not
		// used.
		invite_regust_succ = intent.getBooleanExtra("invite_regust_succ", false); //判断输入还是发送
        initView(); 
    }
    /**
     * 初始化布局
     */
    private void initView() {
    	invite_family_member_succ_title = (ViewTitleBar) findViewById(R.id.invite_family_member_succ_title);
    	invite_family_member_succ_img = (ImageView) findViewById(R.id.invite_family_member_succ_img);
    	invite_family_member_succ_tv = (TextView) findViewById(R.id.invite_family_member_succ_tv);
    	invite_family_member_succ_btn = (Button) findViewById(R.id.invite_family_member_succ_btn);
        //返回按钮点击后返回
    	invite_family_member_succ_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    	//如果为true 则发送
    	if(invite_regust_succ){
    		// Same view setup as the handler's success case, but with the invite_send_success text
    		// rather than send_invite_success.
    		invite_family_member_succ_title.setBackVisible(false); //返回不可点击
    		invite_family_member_succ_img.setImageResource(R.drawable.send_message);//成功信封图标
    		invite_family_member_succ_tv.setText(getString(R.string.invite_send_success));//发送成功
    		invite_family_member_succ_btn.setText(getString(R.string.complete)); //完成
			invite_family_member_succ_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    	}else{
    		//如果为false 则邀请
    		invite_family_member_succ_img.setImageResource(R.drawable.no_send_message);//错误信封图标
    		// All three strings start with the mobilephone prefix, so their lengths give the span
    		// bounds and the color covers only the phone number. For example, with a 2-character
    		// prefix and an 11-digit number, the span runs from 2 to 13 and leaves the
    		// let_him_use_app suffix uncolored.
    		String tittles = getString(R.string.mobilephone);
	        String edittext = getString(R.string.mobilephone)+phoneNUM;
	        String myedittext = getString(R.string.mobilephone)+phoneNUM+getString(R.string.let_him_use_app); 
	        SpannableString sp = new SpannableString(myedittext);
	        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color12)), 
	        		tittles.length(), edittext.length(),
	                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
    		invite_family_member_succ_tv.setText(sp);
    		// Until a reply comes back, this label and the send listener stay in place.
    		invite_family_member_succ_btn.setText(getString(R.string.send_invite)); //发送邀请
    		invite_family_member_succ_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The button is disabled here until the server replies, so a second tap
                    	// does not send again.
                    	invite_family_member_succ_btn.setEnabled(false);
                    	// Sends the signed-in user from RentaviaCommonConstants.USER_ID with the
                    	// number read from the Intent; the result reaches myHandler.
                    	userService.sendInvite(RentaviaCommonConstants.USER_ID,phoneNUM);
                    }
                });
    	}


    }
    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }

}
