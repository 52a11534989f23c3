/*
 * Lets the user replace their password. It shows the account passed in the Intent, and when the
 * title bar's confirm action is tapped it checks the new password, AES-encrypts both it and the
 * old password from the Intent, and posts them with the stored user id. changePassword hands the
 * request to ChangeUserPasswordVolleyHttp on this activity's Volley queue. The screen closes only
 * when the response reports success, and the queue is stopped in onDestroy.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.http.ChangeUserPasswordVolleyHttp;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于修改用户密码
 * @see ModifyPasswordActivity
 */
public class ModifyPasswordActivity extends BaseActivity {

	private ViewTitleBar viewtitle_modify_password; //标题
	private TextView modify_password_count_context; //账号
	private EditText modify_password_password_edittext; //密码
	private String userId;
	private String mobilePhone;
	private RequestQueue mRequestQueue; //volley

	private SharedPreferences sp;
	/**
	 * The old password exactly as received in the Intent; it is encrypted again on every confirm
	 * tap before sending.
	 */
	private String oldpassword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_layout);
		init();
	}

	@Override
	protected void onDestroy() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	/**
	 * 初始化视图
	 */
	private void init(){

		//获取userid
		sp=getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		userId=sp.getString("userid", "");
		Intent intent = getIntent(); //获取登录名 旧密码
		// Intent.getExtras() returns null when the Intent carries no extras, so this screen must
		// be started with account and oldpassword set.
		mobilePhone = intent.getExtras().getString("account"); 
		oldpassword = intent.getExtras().getString("oldpassword");
		viewtitle_modify_password = (ViewTitleBar) findViewById(R.id.viewtitle_modify_password); //标题
		modify_password_count_context = (TextView) findViewById(R.id.modify_password_count_context); //账号
		modify_password_password_edittext = (EditText) findViewById(R.id.modify_password_password_edittext); //密码
		mRequestQueue = Volley.newRequestQueue(this); //请求队列
		viewtitle_modify_password.setTitle(R.string.change_password);
		viewtitle_modify_password.setSureText(getString(R.string.complete));

		//取消按钮 点击后直接返回
		viewtitle_modify_password.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//完成按钮 点击后提交 修改密码
		viewtitle_modify_password.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//密码获取 去空 长度判断
				String newpassword = modify_password_password_edittext.getText().toString().trim();
				// Length is checked after trimming, so spaces at the ends do not count. For
				// example, "  abc12 " becomes "abc12", which is 5 characters and shows the 6–16
				// toast; anything from 6 to 16 characters inclusive passes.
				if (!TextUtils.isEmpty(newpassword) && newpassword.length() >= 6 && newpassword.length() <= 16) {

					try {

						// If either encrypt call throws, the catch below only prints the trace and
						// no request is sent.
						newpassword =AESOperator.getInstance().encrypt(newpassword); //密码AES加密
						String aes_old_password = AESOperator.getInstance().encrypt(oldpassword); //旧密码AES加密
						String url = Constats.RENTAVIA_HTTP_URL+"hm/user/revise"; //拼接url
						
						//参数存储map
						Map<String,String> params=new HashMap<>();
						params.put("userId",userId); //用户id
						params.put("originalPassWord",aes_old_password); //旧密码
						params.put("revisePassWord",newpassword); //新密码
						changePassword(url,params); //调用方法执行修改密码
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.showToast(ModifyPasswordActivity.this, R.string.password_must_six_sixteen,3000);
				}
			}
		});
		modify_password_count_context.setText(mobilePhone); //将手机号码设置为账号
	}
	/**
	 *  volley修改密码
	 * @param url
	 * @param params
	 */
	 private void changePassword(String url,Map<String,String> params){
		// Each valid tap builds a new ChangeUserPasswordVolleyHttp on the shared queue, so
		// repeated taps each send their own request.
		ChangeUserPasswordVolleyHttp changePasswordVolleyHttp=new ChangeUserPasswordVolleyHttp(this,mRequestQueue);
		changePasswordVolleyHttp.setCallback(new ChangeUserPasswordVolleyHttp.ChangePasswordCallback() {
			@Override
			public void onSuccess(JSONObject response) {
                try {
                    //判断是否修改成功  如果成功则关闭此界面  否则不做处理
                    boolean success=response.optBoolean("success");
                    if(success){
                        ModifyPasswordActivity.this.finish();
                    }
                } catch (Exception e){

                }
			}
		});
		changePasswordVolleyHttp.addStringRequest(url,params); //发送请求
	}
}
