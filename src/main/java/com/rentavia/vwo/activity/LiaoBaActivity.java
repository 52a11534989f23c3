/*
 * Shows two tabs in a ViewPager: devices currently online and chat records, both for the last used
 * device. onCreate reads the device and user ids from preferences and builds the views. Each
 * onStart resets two loading flags, reports chat status 1 and sends both list requests. Each
 * success parses its JSON with Gson and clears its flag, and whichever response arrives second
 * calls freshUI, which writes the tab counts and installs new fragments. A cursor image half the
 * screen wide follows the pager scroll, and onDestroy reports status 3.
 */
package com.rentavia.vwo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.PagerAdapterLiaoBa;
import com.rentavia.vwo.fragment.LiaoBaChatFragment;
import com.rentavia.vwo.fragment.LiaobaOnlineFragment;
import com.rentavia.vwo.http.LiaoBaOnlineListVolleyHttp;
import com.rentavia.vwo.http.LiaobaChatRecoderVolleyHttp;
import com.rentavia.vwo.http.LiaobaStopStatusVolleyHttp;
import com.rentavia.vwo.modle.LiaoBaChatRecorder;
import com.rentavia.vwo.modle.LiaoBaOnlineInfos;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiaoBaActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "LiaoBaActivity";
    private ViewTitleBar liaoBaViewTitleBar;
    private ViewPager liaoBaViewPager;
    private View pbLoading, rlContent;
    
    private TextView tvOnline,tvChat;
    private ImageView ivCursor;
    private int screenWidth;

    private SharedPreferences sp;
    /**
     * Read once from preferences; an absent key yields "" and that empty text goes straight into
     * the request URLs.
     */
    private String deviceID, userID;
    private RequestQueue mRequestQueue;
    
    //lioaba data
	private LiaoBaOnlineInfos onlineInfos;//在线记录
    private LiaoBaChatRecorder liaoBaChatRecorder;//聊天记录
	/**
	 * Each flag stays true while its request is outstanding; freshUI runs only once both are
	 * false.
	 */
	private boolean lioabaOnlineLoading = true;
    private boolean lioabaChatRecoderLooading = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        LogUtil.d(TAG, "oncreate().excute");
    }

    private void initView() {
        setContentView(R.layout.activity_liaoba_content_activity);
        liaoBaViewTitleBar = (ViewTitleBar) findViewById(R.id.viewtitle_liaoba);
        liaoBaViewTitleBar.setCancleListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //ViewPager
        liaoBaViewPager = (ViewPager) findViewById(R.id.vp_liaoba_content);
        //loading
        pbLoading = findViewById(R.id.progress_loading);
        rlContent = findViewById(R.id.linearLayout_content);
        
        tvOnline = (TextView) findViewById(R.id.tv_onlines);
        tvChat = (TextView) findViewById(R.id.tv_chat);
        ivCursor = (ImageView) findViewById(R.id.iv_cursor);
        //初始化cursor的位置
        screenWidth = AndroidUtil.getScreenWidth(this);
        LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
        // One tab per half of the screen, so the cursor spans exactly one tab.
        params.width = screenWidth/2;
        ivCursor.setLayoutParams(params);
        
        liaoBaViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
				// Offset equals half the width times the fractional page position; with
				// screenWidth 1080, position 0 and arg1 0.5 give 270, and position 1 with arg1 0
				// gives 540, under the second tab.
				params.leftMargin = (int) ((screenWidth/2)*position + (screenWidth/2)*arg1);
				ivCursor.setLayoutParams(params);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
        });
        tvOnline.setOnClickListener(this);
        tvChat.setOnClickListener(this);
    }

    private void initData() {
        mRequestQueue = Volley.newRequestQueue(this);
        getDeviceInfo();//获取设备信息，数据
    }

	@Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so both lists are reloaded and freshUI
        // must wait for the two new responses rather than reuse stale flags.
        lioabaChatRecoderLooading = true;
        lioabaOnlineLoading = true;
        
        // Status 1 at every start, 3 in onDestroy; no callback is set, so the result of this
        // request is ignored.
        setStopStatus(1);//设置未停止
        getOnlienDevice(1);//获取在线设备信息。
        getChatRecoder();//获取聊吧记录信息
    }

	private void setStopStatus(int status) {
		//设置聊天状态
        LiaobaStopStatusVolleyHttp liaobaStopStatusVolleyHttp = new LiaobaStopStatusVolleyHttp(this,mRequestQueue);
        String url=Constats.RENTAVIA_HTTP_URL+"hm/user/chat/stop/"+userID+"/"+status;
        liaobaStopStatusVolleyHttp.addStringRequest(url);
	}

	private void getChatRecoder() {
		//获取聊吧聊天记录
        LiaobaChatRecoderVolleyHttp chatRecoderVolleyHttp = new LiaobaChatRecoderVolleyHttp(this,mRequestQueue);
        String url=Constats.RENTAVIA_HTTP_URL+"hm/device/voice/record/"+ deviceID;
        LogUtil.i(TAG,url);
        Map<String,String> params=new HashMap<String,String>();
        // The request is queued before its callback is set; this works because Volley delivers the
        // response later on the main thread, after setCallBack has run.
        chatRecoderVolleyHttp.addJsonObjectRequest(url, params);
        chatRecoderVolleyHttp.setCallBack(new LiaobaChatRecoderVolleyHttp.LiaobaChatRecoderCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(TAG, "getChatRecoder:" + response.toString());
                // The flag is cleared only on success. If either request fails, freshUI is never
                // reached; the failing request hides the loading view and shows a message.
                lioabaChatRecoderLooading = false;
                Gson gson = new Gson();
                liaoBaChatRecorder = gson.fromJson(response.toString(), LiaoBaChatRecorder.class);
                // Whichever of this request and the online request finishes last passes this check
                // and builds the UI.
                if(!lioabaChatRecoderLooading && !lioabaOnlineLoading){
                    freshUI();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.i(TAG, "getChatRecoder error:" + error);
                // Only the spinner is hidden; the content layout is left as it was.
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(LiaoBaActivity.this, R.string.get_data_faile, Toast.LENGTH_SHORT).show();
            }
        });
	}

	private void freshUI() {
	    // Returns early if either Gson result came back null.
	    if(liaoBaChatRecorder == null || onlineInfos == null){
	        return;
	    }
	    pbLoading.setVisibility(View.INVISIBLE);
	    rlContent.setVisibility(View.VISIBLE);
        String currentOnline = getResources().getString(R.string.current_online);
        String chatRecord = getResources().getString(R.string.chat_record);
        // The online count reflects only the first page, which is requested with a page size of
        // 20.
        int size = onlineInfos.data.size();
        
        tvOnline.setText(currentOnline+" ("+size+")");
        size = liaoBaChatRecorder.data.size();
        tvChat.setText(chatRecord+" ("+size+")");

        // The list order fixes the pager indices that onClick uses: 0 is online, 1 is chat.
        List<Fragment> fragments = new ArrayList<Fragment>();
        LiaobaOnlineFragment liaobaOnlineFragment = new LiaobaOnlineFragment();
        liaobaOnlineFragment.setData(onlineInfos.data,deviceID);
        LiaoBaChatFragment liaoBaChatFragment = new LiaoBaChatFragment();
        
        // The chat fragment receives this activity's request queue as well as its records.
        liaoBaChatFragment.setData(liaoBaChatRecorder.data,deviceID,mRequestQueue);
        fragments.add(liaobaOnlineFragment);
        fragments.add(liaoBaChatFragment);
        // Every refresh installs a new adapter with new fragments, replacing the previous ones.
        PagerAdapterLiaoBa pagerAdapterLiaoBa = new PagerAdapterLiaoBa(getSupportFragmentManager(), fragments);
        liaoBaViewPager.setAdapter(pagerAdapterLiaoBa);
    }

    public void getOnlienDevice(int pageNum) {
        LiaoBaOnlineListVolleyHttp liaoBaOnlineListHttp = new LiaoBaOnlineListVolleyHttp(this,mRequestQueue, false);
        // Page number and a fixed page size of 20 are part of the path; onStart always asks for
        // page 1.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/online/" + deviceID + "/" + pageNum + "/20";
       LogUtil.i(TAG, "url" + url);
        Map<String, String> params =new HashMap<String,String>();
        liaoBaOnlineListHttp.setCallBack(new LiaoBaOnlineListVolleyHttp.LiaoBaOnlineListCallBack() {
            
            @Override
            public void onSuccess(JSONObject response) {
            	lioabaOnlineLoading = false;
                LogUtil.i(TAG, response.toString());
                Gson gson = new Gson();
                LiaoBaOnlineInfos fromJson = gson.fromJson(response.toString(), LiaoBaOnlineInfos.class);
                onlineInfos = fromJson;
                if(!lioabaChatRecoderLooading && !lioabaOnlineLoading){
                    freshUI();
                }
            }
            
            @Override
            public void onError() {
                pbLoading.setVisibility(View.INVISIBLE);
                Toast.makeText(LiaoBaActivity.this, R.string.get_data_faile, Toast.LENGTH_SHORT).show();
            }
        });
        // Unlike getChatRecoder, the callback is registered before the request is queued.
        liaoBaOnlineListHttp.addJsonObjectRequest(url, params);
    }

    private void getDeviceInfo() {
        sp = getSharedPreferences("preferences_key",Context.MODE_PRIVATE);
        // The device chosen elsewhere in the app; both the online and chat-record URLs are built
        // from it.
        deviceID = sp.getString("last_device_id","");
        userID = sp.getString("userid", "");
         LogUtil.i(TAG, "deviceID:" + deviceID);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab labels jump to the matching pager index set up in freshUI.
        if(id == R.id.tv_onlines) {
            liaoBaViewPager.setCurrentItem(0);
        }
        
        if(id == R.id.tv_chat) {
            liaoBaViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // This class never stops the queue, so the status-3 request can still be dispatched after
        // the activity is destroyed.
        super.onDestroy();
        //关闭聊天窗口
        setStopStatus(3);
    }
}
