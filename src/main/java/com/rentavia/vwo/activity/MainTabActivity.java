/*
 * Hosts the app's four screens in a TabHost and switches between them from a RadioGroup instead of
 * the stock tab widget. onCreate builds the layout, sets a launch flag in preferences and creates
 * a Volley queue. It then calls init to add the tabs and wire the radio listener, and finally
 * queues a version check. Each radio button maps to one tab tag, so setTab switches pages by tag
 * directly, while onclickEducation and onclickBabyCare check a button and let the listener switch.
 * The version response can open an update dialog kept in mDialog, or a relogin dialog.
 */
package com.rentavia.vwo.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function : tabhost的容器
 */
public class MainTabActivity extends TabActivity {
    private static final String		TAG	= "MainTabActivity";
    // tabspec的title名字
    public static final String		HOME	= "首页";
    // tabspec的title名字
    public static final String		BABY_CARE	= "宝贝看护";
    // tabspec的title名字
    public static final String		BABY_EDUCATE	= "亲子教育";
    // tabspec的title名字
    public static final String		MY_SET	= "我的";
    // tabhost
    private TabHost					myTabHost;
    // tabwidget包含的radiogroup与radiobutton
    private RadioGroup				radiog_tabs;
    /**
     * Kept as fields so the public methods can check or hide them; those methods null-check them
     * before use.
     */
    private RadioButton				radiob_home;
    private RadioButton				radiob_baby_educate;
    private RadioButton				radiob_baby_care;
    private RadioButton				radiob_my_set;
    /**
     * Holds at most one update dialog; each new show and each button press dismisses and clears
     * the previous one first.
     */
    private DialogEditCustom mDialog;
    //volley queue
    private RequestQueue		mRequestQueue;	// 请求队列
    private SharedPreferences	sp;	
	/**
	 * The no-title feature is requested before super.onCreate and setContentView, because Android
	 * rejects window features once content has been added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        // 设置内容view
	    setContentView(R.layout.activity_main_tab__layout);
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE); 
		// Written on every creation, so notFirst reads true once this screen has opened; commit
		// writes synchronously.
		sp.edit().putBoolean("notFirst", true).commit();	
		// 创建请求队列对象															
	    mRequestQueue = Volley.newRequestQueue(this);
	    // 获得tabhost
	    myTabHost = getTabHost();
	    // 获得tabwidget中的radiogroup与radiobutton
	    radiog_tabs = ((RadioGroup)this.findViewById(R.id.radiog_tabs));
	    radiob_home = (RadioButton)this.findViewById(R.id.radiob_home);
	    radiob_baby_educate = (RadioButton)this.findViewById(R.id.radiob_baby_educate);
	    radiob_baby_care = (RadioButton)this.findViewById(R.id.radiob_baby_care);	    
	    radiob_my_set = (RadioButton)this.findViewById(R.id.radiob_my_set);
	    // init uses myTabHost and radiog_tabs, so it must run after the lookups above.
	    init();
		  
		String getVersionUrl = Constats.RENTAVIA_HTTP_URL + "hm/version";
		Map<String, String> tokenMap = new HashMap<String, String>();
		// The map is empty, so the request carries no extra parameters; the reply is handled
		// asynchronously by getVersion's listeners.
		getVersion(getVersionUrl, tokenMap);
	}
	@Override
    protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so queued requests are no longer processed
		// once the activity is gone.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		// Registration with the application runs on every start, not only the first.
		super.onStart();
		// activity要加入的到application中
		MyApplication.getApp().addActivity(this);
	}
	
	//初始化tabHost
	private void init() {
		// 首页
		Intent tempIntent;
		TabSpec tempTabSpec;
		// The first two tabs choose between two activity variants by AndroidUtil.isZh, but the tag
		// is the same either way, so the radio listener and setTab work for both.
		if (AndroidUtil.isZh(this)) {
			tempIntent = new Intent().setClass(this, HomeActivity.class);
			tempTabSpec = myTabHost.newTabSpec(HOME).setIndicator(HOME)
					.setContent(tempIntent);
			myTabHost.addTab(tempTabSpec);
		} else {
			Intent tempIntentGoogle;
			TabSpec tempTabSpecGoogle;
			tempIntentGoogle = new Intent().setClass(this, HomeActivityGoogle.class);
			tempTabSpecGoogle = myTabHost.newTabSpec(HOME).setIndicator(HOME)
					.setContent(tempIntentGoogle);
			myTabHost.addTab(tempTabSpecGoogle);
		}

		// 宝贝看护
		if (AndroidUtil.isZh(this)) {
			tempIntent = new Intent().setClass(this, BabyCareActivity.class);
			tempTabSpec = myTabHost.newTabSpec(BABY_CARE)
					.setIndicator(BABY_CARE).setContent(tempIntent);
			myTabHost.addTab(tempTabSpec);
		} else {
			Intent tempIntentGoogle;
			TabSpec tempTabSpecGoogle;
			tempIntentGoogle = new Intent().setClass(this, BabyCareActivityGoogle.class);
			tempTabSpecGoogle = myTabHost.newTabSpec(BABY_CARE)
					.setIndicator(BABY_CARE).setContent(tempIntentGoogle);
			myTabHost.addTab(tempTabSpecGoogle);
		}
		// 亲子教育
		tempIntent = new Intent().setClass(this, BabyEducateActivity.class);
		// Index 0 is passed as the starting fragment; onclickEducation can change the position
		// later through setPosition.
		tempIntent.putExtra("fragment_NO", 0);					
		tempTabSpec = myTabHost.newTabSpec(BABY_EDUCATE).setIndicator(BABY_EDUCATE)
				.setContent(tempIntent);
		myTabHost.addTab(tempTabSpec);		

		// 我的
		tempIntent = new Intent().setClass(this, MySetActivity.class);
		tempTabSpec = myTabHost.newTabSpec(MY_SET).setIndicator(MY_SET)
				.setContent(tempIntent);
		// Tabs are added in the order home, baby care, education, my settings, so the index 0
		// selected next is home.
		myTabHost.addTab(tempTabSpec);
		
		// 默认显示第一个tab页
		myTabHost.setCurrentTab(0);
		// 设置监听事件
		radiog_tabs
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {
						// Each radio id maps to one tab tag; any other id changes nothing.
						switch (checkedId) {
						
						//跳到首页，更改mTabHost的代码
						case R.id.radiob_home:
							Log.d(TAG, "首页");
							myTabHost.setCurrentTabByTag(HOME);
							break;						
						
						//跳到宝贝看护，更改mTabHost的代码
						case R.id.radiob_baby_care:
							Log.d(TAG, "宝贝看护");
							myTabHost.setCurrentTabByTag(BABY_CARE);
							break;
							
						//跳到亲子教育，更改mTabHost的代码
						case R.id.radiob_baby_educate:
							Log.d(TAG, "亲子教育");
							myTabHost.setCurrentTabByTag(BABY_EDUCATE);
							break;
							
						//跳到我的,更改mTabHost的代码
						case R.id.radiob_my_set:
							Log.d(TAG, MY_SET);
							Intent intent = new Intent();
							myTabHost.setCurrentTabByTag(MY_SET);
							break;
						}
					}

				});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
//设置tab页
	public void setTab(String tab) {
		// tab must equal one of the four tag constants, since the TabHost looks tabs up by that
		// string.
		myTabHost.setCurrentTabByTag(tab);
	}
	
	/**
	 * 显示或隐藏亲子教育tab
	 * @param showEdu
	 */
	public void setTypeW1s(boolean showEdu) {
		// Only the radio button is hidden; the education tab stays in the TabHost and
		// setTab(BABY_EDUCATE) can still show it.
		if (radiob_baby_educate != null) {
			if (!showEdu) {
				radiob_baby_educate.setVisibility(View.GONE);
			} else {
				radiob_baby_educate.setVisibility(View.VISIBLE);
			}
		}		
	}
	/** Shows the education tab only for the watch model that has one (w7). */
	public void setWatchType(String watchType) {
		// equals is called on the array entry, so a null watchType hides the tab instead of
		// throwing.
		setTypeW1s(Device.DEVICE_MODILE[0].equals(watchType));
	}
	/**
	 * 跳转到亲子教育Tab页
	 */
	public void onclickEducation(int position) {
		if (radiob_baby_educate != null) {
			// Checking the button fires the group listener, which switches to the education tab
			// first, so getCurrentActivity below returns that tab's activity and the cast matches.
			radiob_baby_educate.setChecked(true);
		}
		// 设置先显示亲子教育页面的片段
		BabyEducateActivity babyEducateActivity = (BabyEducateActivity) this
				.getCurrentActivity();
		babyEducateActivity.setPosition(position);
	}
	/**
	 * 跳转到宝宝看护Tab页
	 */
	public void onclickBabyCare() {
		// 跳转到宝宝看护Tab页
		if (radiob_baby_care != null) {
			// The tab switch happens in the radio listener; checking a button that is already
			// checked fires no change.
			radiob_baby_care.setChecked(true);
		}
	}
	
	/**
	 * 从服务器获取版本信息
	 */
	private void getVersion(String url, Map<String, String> pmap) {
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(Request.Method.GET, url, pmap,			
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// optBoolean gives false when success is missing, so such a response falls into
				// the error-code branch.
				boolean isSuccess = response.optBoolean("success");
				if(isSuccess){
					JSONObject data = response.optJSONObject("data");
					try{
						// Both keys are required, and if either is absent nothing happens; a null
						// data object throws inside the try and is only printed.
						if(data.has("version") && data.has("url")){
							String version = data.getString("version");
							String url = data.getString("url");
							String loaction_version = AndroidUtil.getVersion(MainTabActivity.this);
							int compare = AndroidUtil.compareVersion(version, loaction_version);
							LogUtil.d(TAG, "version = " + version);
							LogUtil.d(TAG, "loaction_version = " + loaction_version);
							LogUtil.d(TAG, "compare = " + compare);
							// Only a positive compareVersion result of the server version against
							// the installed one opens the update dialog; zero or negative does
							// nothing.
							if(compare > 0){
								showDialog(version, url);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}else{
					// 根据返回的错误码进行操作
					int code = response.optInt("code");
					// Codes 2205 and 2204 each show a relogin dialog with a different title;
					// optInt gives 0 for a missing code, so those responses and any other code are
					// ignored.
					if (2205 == code) {
						// 创建自定义对话框
						ReloginDialog dialog = new ReloginDialog(MainTabActivity.this)
								.new Builder(MainTabActivity.this).setTitle(
										R.string.relogin_token_fail).create();
						dialog.show();
					} else if (2204 == code) {
						// 创建自定义对话框
						ReloginDialog dialog = new ReloginDialog(MainTabActivity.this)
								.new Builder(MainTabActivity.this).setTitle(
										R.string.relogin_other_login).create();
						dialog.show();
					}
				}
			}
		}, new Response.ErrorListener() {
			// 网络不通时的回调
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged, with no retry and no message to the user.
				LogUtil.d(TAG, error.toString());
			}
		});
		// 加入请求队列
		if (mRequestQueue != null) {
			// Without a queue the request is dropped without notice.
			mRequestQueue.add(jsonRequest);
		}
	}

	/**
	 * 显示提示框
	 */
	public void showDialog(String version, final String url) {
		// Clearing any earlier dialog keeps just one update prompt on screen.
		if(null != mDialog){
			mDialog.dismiss();
			mDialog = null;
		}
		// The message is the update text, then the server version, then the update-now prompt. The
		// negative slot is labelled sure and starts the download; the positive slot is labelled
		// cancel and only closes the dialog.
		mDialog = new DialogEditCustom(this).new Builder(this,false)
				.setTitle(R.string.version_update)
				.setMessage(getResources().getString(R.string.version_update_message)
						+ version
						+ "，"
						+ getResources().getString(R.string.update_now)
						+ "？")
				.setNegativeButton(R.string.sure, new View.OnClickListener() {
					public void onClick(View view) {
						Intent update_service = new Intent();
						update_service.setClass(MainTabActivity.this,	UpdateVersionService.class);
						// The download address is passed to UpdateVersionService under the
						// downloadUrl extra key.
						update_service.putExtra("downloadUrl", url);
						MainTabActivity.this.startService(update_service);
						// The null check covers the case where the dialog has already been
						// replaced or cleared.
						if(null != mDialog){
							mDialog.dismiss();
							mDialog = null;
						}
					}
				}).setPositiveButton(R.string.cancel, new View.OnClickListener() {
					public void onClick(View view) {
						if(null != mDialog){
							mDialog.dismiss();
							mDialog = null;
						}
					}
				}).create();
		mDialog.show();
	}


}
