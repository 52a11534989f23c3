/*
 * Shows the user's family groups and routes to creating, joining or opening one. Each onResume
 * registers with EventBus and asks UserService for the list. The result comes back as a sticky
 * Message to getvoiceDate on the main thread, which stores a non-empty list in the database and
 * switches between the list and the empty-state panel. onPause unregisters, and a sticky result
 * posted while paused arrives at the next registration. Item clicks open FamilyDetailActivity with
 * the chosen group's fields, and the title bar's add action pops up a menu whose callbacks open
 * the join or create screens.
 */
package com.rentavia.vwo.activity.peng;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterMyFamilyList;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.sqlite.dao.GroupDetailDao;
import com.rentavia.vwo.view.PopupWindowBabyCareMenu;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的家庭列表
 *
 */
public class MyFamilyListActivity extends BaseActivity implements PopupWindowBabyCareMenu.BabyCareMenuCallbick{
    private ViewTitleBar myfamily_list_title; //标题
    private LinearLayout no_family; //没有家庭
    private TextView create_family_btn; //创建家庭
    private TextView join_family_btn; //加入家庭
    private ListView myfamily_list_lv; //我的家庭列表

    
    /**
     * This is null until the first message FAMILY_list_GETSUCC. The adapter is built from this same
     * list, so click positions index into it directly.
     */
    private List<MyFamilygroupData> myFamilylist ;
    
    /**
     * Built without a handler, unlike the invitation screens; here its results are received
     * through the EventBus subscriber getvoiceDate.
     */
    private UserService userService; //用户接口
    private RequestQueue mQueue; //volley
    private SharedPreferences sp; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_family_list);
		userService = new UserService();
		initView();
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
	    sp=getSharedPreferences("preferences_key", Activity.MODE_PRIVATE); //sp
	    mQueue = Volley.newRequestQueue(this); //请求队列
		myfamily_list_title = (ViewTitleBar) findViewById(R.id.myfamily_list_title);
		no_family = (LinearLayout) findViewById(R.id.no_family);
		create_family_btn = (TextView) findViewById(R.id.create_family_btn);
		join_family_btn = (TextView) findViewById(R.id.join_family_btn);
		myfamily_list_lv = (ListView) findViewById(R.id.myfamily_list_lv);
		//item的点击事件
		myfamily_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new  Intent(MyFamilyListActivity.this, FamilyDetailActivity.class);
				//将groupid 及其管理员 及其家庭名称 传递给下个界面
				intent.putExtra("groupId", ""+myFamilylist.get(position).getGroupId());
				intent.putExtra("managerUserId",""+myFamilylist.get(position).getManagerUserId());
				intent.putExtra("familyName",""+myFamilylist.get(position).getFamilyName());
				startActivityX(intent);
			}
		});
		//点击返回
		myfamily_list_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		//创建家庭按钮监听 点击之后进入创建家庭
		create_family_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new  Intent(MyFamilyListActivity.this, CreateFamilyActivity.class);
                startActivityX(intent);
            }
        });
        //加入家庭按钮监听 点击之后进入加入家庭
        join_family_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new  Intent(MyFamilyListActivity.this, AddFamilyActivity.class);
                startActivityX(intent);
            }
        });
        //加号按钮点击之后显示菜单
      myfamily_list_title.setSureListen(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              //实例化popup菜单实例对象
              PopupWindowBabyCareMenu popupwindow = new PopupWindowBabyCareMenu(MyFamilyListActivity.this);
              popupwindow.setFocusable(true);	//设置焦点
              // PopupWindow needs a background drawable for outside touches to dismiss it on older
              // platform versions, and an empty BitmapDrawable supplies one without drawing
              // anything.
              popupwindow.setBackgroundDrawable(new BitmapDrawable());	//设置空背景
              popupwindow.setOutsideTouchable(true);//设置外部可点击
              popupwindow.setMenuCallback(MyFamilyListActivity.this); //回调
              // Anchored directly below the title bar, with zero offsets.
              popupwindow.showAsDropDown(myfamily_list_title, 0, 0);
          }
      });


	}
	/**
	  * 事件响应方法 请求返回结果
	  * @param message
	  */
	 @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	 public void getvoiceDate(Message message) {
         // Removing the sticky event at once stops EventBus from delivering the same list again at
         // the next register in onResume, which requests a fresh list anyway.
         EventBus.getDefault().removeStickyEvent(message);
         switch (message.what) {
             // Messages with any other code fall through the switch and are ignored.
             case UserService.FAMILY_list_GETSUCC:
                 myFamilylist = (List<MyFamilygroupData>) message.obj;
                 // A non-empty list is saved through GroupDetailDao before the views switch. An
                 // empty one is not saved and shows the create/join panel instead.
                 if(myFamilylist.size()!=0){
                     GroupDetailDao groupDetailDao=GroupDetailDao.getInstants(this);
                     groupDetailDao.saveGroup(myFamilylist);
                     no_family.setVisibility(View.GONE);//设置没有家庭为隐藏
                     // setSureDisable gets false here and true in the empty branch, so the state
                     // of the title's add action follows whether any family exists.
                     myfamily_list_title.setSureDisable(false);
                     myfamily_list_lv.setVisibility(View.VISIBLE);//将listview显示
					 // A new adapter is set on every delivery, so each resume rebuilds the rows
					 // from the latest list.
					 myfamily_list_lv.setAdapter(new AdapterMyFamilyList(this, myFamilylist));
				 }else{
				     no_family.setVisibility(View.VISIBLE);//设置没有家庭为显示
				     myfamily_list_title.setSureDisable(true);
				     myfamily_list_lv.setVisibility(View.GONE);//将listview隐藏
				 }
			break;
	        }
	}
     @Override
     protected void onResume() {
         super.onResume();
         EventBus.getDefault().register(this);
         // Registering comes before the request, so the subscriber is in place when the result is
         // posted; a sticky result would also reach a later registration.
         userService.getFamilylist();
     }
	/**
	 * The menu callbacks lead to the same screens as the panel buttons: onFootCallback to
	 * AddFamilyActivity and onNoticeCallback to CreateFamilyActivity.
	 */
	@Override
	public void onFootCallback() {
	      Intent intent = new  Intent(this, AddFamilyActivity.class);
          startActivityX(intent);
	}
	@Override
	public void onNoticeCallback() {
	  Intent intent = new  Intent(this, CreateFamilyActivity.class);
      startActivityX(intent);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the register in onResume. EventBus rejects registering the same
        // subscriber twice, so every resume needs this matching unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }
}
