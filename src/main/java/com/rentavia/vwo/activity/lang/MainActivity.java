/*
 * Runs the app's three-tab main screen: a bottom navigation bar and a ViewPager kept in step, a
 * first-visit guide overlay for each tab, count badges on the first and third tabs, a version
 * check that offers an update download, and a web dialog driven by an EventBus message. onCreate
 * builds the tabs, drops any fragments the FragmentManager still holds, installs fresh ones,
 * starts the version and activity requests and registers for events; onDestroy unregisters.
 * Picking a tab moves the pager and shows that tab's guide, and a page change selects the matching
 * tab. Back is swallowed while a guide is visible; otherwise it takes two presses within two
 * seconds to exit.
 */
package com.rentavia.vwo.activity.lang;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.interact.InteractFragment;
import com.rentavia.vwo.fragment.main.LocationUtils;
import com.rentavia.vwo.fragment.main.MainCareFragment;
import com.rentavia.vwo.fragment.main.MainMyFragment;
import com.rentavia.vwo.fragment.main.MapHelper;
import com.rentavia.vwo.http.GetAppVersionVolleyHttp;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页面视图
 */
public class MainActivity extends com.rentavia.vwo.activity.BaseFragmentActivity implements
        BottomNavigationBar.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    /**
     * The badges sit on the care tab and the "my" tab; they start hidden and change only through
     * setCareMsgCount and setMineMsgCount.
     */
    private BadgeItem badgeItemCare,badgeItemMine;

    private ViewPager vpContent;
    private BottomNavigationBar bnbBottomTab;

    private MainCareFragment mainCareFragment;
    private InteractFragment interactFragment;
    private MainMyFragment mainMyFragment;



    private RelativeLayout rlGuide;
    /**
     * These are SharedPreferences keys. Each one holds whether that tab's guide still needs to be
     * shown, and a missing key counts as true.
     */
    public static final String MAINCARE_COME_IN = "if_maincare_first_come_in";
    public static final String INTERACT_COME_IN = "if_interact_first_come_in";
    public static final String MINE_COME_IN = "if_mine_first_come_in";
    /**
     * This is an Intent extra name. When the extra is true, onCreate skips fetching the family
     * list and device details.
     */
    public static String AREADY_GET_LOCATION_DATA = "AREADY_GET_LOCATION_DATA";
    /**
     * Holds the time of the last back press that showed the exit toast. It starts at zero, so the
     * first press always shows the toast.
     */
    private long mExitTime;
    /**
     * Holds the bottom bar height in pixels, measured once on the first pre-draw; it is zero until
     * then.
     */
    public static int tabHeight = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "MainActivity.onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Skipped when the caller says the data is already loaded; any exception from these
        // requests is ignored so the screen still builds.
        if (!getIntent().getBooleanExtra(AREADY_GET_LOCATION_DATA, false)) {
            try {
                new UserService().getFamilylist();
                new DeviceService().getAllDeviceDetailInfo(RentaviaCommonConstants.USER_ID, MapHelper.getMapType());
            } catch (Exception e) {

            }
        }

        //1.实例化控件
        rlGuide = (RelativeLayout) findViewById(R.id.rl_guide);
        vpContent = (ViewPager) findViewById(R.id.vp_content);
        bnbBottomTab = (BottomNavigationBar) findViewById(R.id.bnb_bottom_tab);

        //2.设置底部标签TAB
        //设置底部导航样式,忽略颜色设置
        bnbBottomTab.setMode(1);
        bnbBottomTab.setBackgroundStyle(1);

        //构造事件对象并设置TAB事件集
        BottomNavigationItem locationTab = new BottomNavigationItem(R.drawable.click_tab_care, R.string.care)
                .setInactiveIcon(getResources().getDrawable(R.drawable.tab_care))
                .setInActiveColorResource(R.color.text_6a6a6a)
                .setActiveColorResource(R.color.text_6a6a6a);

        BottomNavigationItem trackTab = new BottomNavigationItem(R.drawable.click_tab_interact, R.string.each_other)
                .setInactiveIcon(getResources().getDrawable(R.drawable.tab_interact))
                .setActiveColorResource(R.color.text_6a6a6a)
                .setInActiveColorResource(R.color.text_6a6a6a);

        BottomNavigationItem alarmTab = new BottomNavigationItem(R.drawable.click_tab_my, R.string.my_set)
                .setInactiveIcon(getResources().getDrawable(R.drawable.tab_my))
                .setActiveColorResource(R.color.text_6a6a6a)
                .setInActiveColorResource(R.color.text_6a6a6a);


        // Both badges are created hidden and become visible only when a positive count arrives.
        badgeItemCare = new BadgeItem();
        badgeItemCare.setTextColorResource(R.color.white).setBackgroundColorResource(R.color.red).hide(false);

        badgeItemMine = new BadgeItem();
        badgeItemMine.setTextColorResource(R.color.white).setBackgroundColorResource(R.color.red).hide(false);

        // Only positions 0 (care) and 2 (mine) carry badges; the interact tab has none.
        locationTab.setBadgeItem(badgeItemCare);
        alarmTab.setBadgeItem(badgeItemMine);

        // The order of addItem sets tab positions 0, 1 and 2. These must match the fragment order
        // in fragmentList and the cases in onTabSelected.
        bnbBottomTab.addItem(locationTab)
                .addItem(trackTab)
                .addItem(alarmTab)
                .setFirstSelectedPosition(0)
                .initialise();

        bnbBottomTab.setTabSelectedListener(this);

        final ViewTreeObserver treeObserver = bnbBottomTab.getViewTreeObserver();
        //先注册监听
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the height is measured only once. Returning false
                // skips just this draw pass.
                bnbBottomTab.getViewTreeObserver().removeOnPreDrawListener(this);//必须删除监听器
                //测量控件高度
                tabHeight = bnbBottomTab.getHeight();
                return false;
            }
        });

        //3.处理底部标签TAB对应的视图内容切换
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Removes fragments the FragmentManager still holds, for example ones restored after the
        // activity was recreated, so they don't stay attached next to the new instances. Failures
        // are ignored.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragmentManager.getFragments()) {
                ft.remove(f);
            }
            ft.commit();
        } catch (Exception e) {
        }

        List<Fragment> fragmentList = new ArrayList<Fragment>();

        mainCareFragment = new MainCareFragment();
        interactFragment = new InteractFragment();
        mainMyFragment = new MainMyFragment();



        fragmentList.add(mainCareFragment);
        fragmentList.add(interactFragment);
        fragmentList.add(mainMyFragment);


        vpContent.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragmentList));
        vpContent.addOnPageChangeListener(this);
        // A limit of 5 is above the three pages, so every page stays alive and is never torn down
        // when switching.
        vpContent.setOffscreenPageLimit(5);
        // Returning true consumes every touch, which turns off swiping; pages change only through
        // the bottom bar or selectTab.
        vpContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //设置版本更新包
        String url = Constats.RENTAVIA_HTTP_URL + "hm/version";
        Map<String, String> params = new HashMap<>();
        getVersion(url, params);

        // Tab 0 is selected at start, so the care tab's guide is checked here. Tab selection shows
        // the guides for the other tabs.
        badgeItemMine.hide(false);
        badgeItemCare.hide(false);
        showGuideLayout(MAINCARE_COME_IN);
        // Registration comes before getSystemActivity, the request whose result reaches
        // onGetSystemRequest as an EventBus message.
        EventBus.getDefault().register(this);
        new UserService().getSystemActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //android 6.0需要运行时获取权限

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Checked on every resume. Request code 1 is the one onRequestPermissionsResult
            // handles.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 显示导航页面
     *
     * @param type
     */
    public void showGuideLayout(final String type) {
        //注意第一次进来进行显示
        if ((boolean) SharedPreferencesUtils.get(MainActivity.this, type, true)) {
            //如果是当前语言是中文
            if (AndroidUtil.isZh(this)) {
                // Each tab type gets its own guide image, in a Chinese set or, below, an "e_" set
                // for other languages.
                switch (type) {
                    case MAINCARE_COME_IN:
                        rlGuide.setBackgroundResource(R.drawable.novice_introduce);
                        break;
                    case INTERACT_COME_IN:
                        rlGuide.setBackgroundResource(R.drawable.novice_introduce_three);
                        break;
                    case MINE_COME_IN:
                        rlGuide.setBackgroundResource(R.drawable.novice_introduce_two);
                        break;
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case MAINCARE_COME_IN:
                        rlGuide.setBackgroundResource(R.drawable.e_novice_introduce);
                        break;
                    case INTERACT_COME_IN:
                        rlGuide.setBackgroundResource(R.drawable.e_novice_introduce_three);
                        break;
                    case MINE_COME_IN:
                        rlGuide.setBackgroundResource(R.drawable.e_novice_introduce_two);
                        break;
                    default:
                        break;
                }
            }

            // Tapping the overlay hides it and stores false under this type's key, so that tab's
            // guide never appears again.
            rlGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlGuide.setVisibility(View.GONE);
                    //将第一次来标志置为false
                    SharedPreferencesUtils.put(MainActivity.this, type, false);

                }
            });
            // An unknown type still makes the overlay visible, with its background unchanged.
            rlGuide.setVisibility(View.VISIBLE);
        } else {
            rlGuide.setVisibility(View.GONE);
        }
    }

    /**
     * 更新消息图标数量(关心,我的)
     *
     * @param count
     */
    public void setCareMsgCount(int count) {
        // A count of zero or less hides the badge, and anything above 99 is capped. For example,
        // 150 shows "99+", 7 shows "7" and 0 hides it.
        if (count <= 0) {
            badgeItemCare.hide(false);
        } else {
            if (count > 99) {
                badgeItemCare.setText("99+");

            } else {
                badgeItemCare.setText(count + "");
            }
            badgeItemCare.show(false);
        }
    }

    /**
     * Follows the same rules as setCareMsgCount, applied to the "my" tab badge.
     */
    public void setMineMsgCount(int count) {
        if (count <= 0) {
            badgeItemMine.hide(false);
        } else {
            if (count > 99) {
                badgeItemMine.setText("99+");

            } else {
                badgeItemMine.setText(count + "");
            }
            badgeItemMine.show(false);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Switches the page without animation, then shows the guide for the chosen tab if it
        // hasn't been dismissed yet.
        vpContent.setCurrentItem(position, false);
        switch (position) {
            //关心第一次进来的导航页面
            case 0:
                showGuideLayout(MAINCARE_COME_IN);
                break;
            case 1:
                showGuideLayout(INTERACT_COME_IN);
                break;
            case 2:
                showGuideLayout(MINE_COME_IN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom bar in step when the page changes without a tab tap, since swiping is
        // disabled.
        bnbBottomTab.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        //此处判断是否是提醒页面则返回来
        if (keyCode == KeyEvent.KEYCODE_BACK && rlGuide.getVisibility() == View.VISIBLE) {
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the toast and stores t. A second press at t+1500
            // finishes the activity and exits the app; a press at t+2500 shows the toast again and
            // resets the timer.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtil.showToast(this, R.string.one_more_exit, 3000);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                MyApplication.getApp().exitApp();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // 创建一个FragmentPagerAdapter作为ViewPager的内容适配器
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        //声明一个存放了Fragment的列表，用来管理Fragment视图
        List<Fragment> fragments;

        //Fragment滑动适配器的构造方法
        MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index the list in the order it was built: care, interact, mine.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Sends the version request; the callback acts only when the reply has both "version" and
     * "url".
     */
    private void getVersion(String url, Map<String, String> params) {
        GetAppVersionVolleyHttp version = new GetAppVersionVolleyHttp(this, RentaviaCommonConstants.mQueue);
        version.setCallback(new GetAppVersionVolleyHttp.GetAppVersionCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if (data.has("version") && data.has("url")) {
                        String version = data.getString("version");
                        String url = data.getString("url");

                        //获取当前版本
                        String loaction_version = AndroidUtil.getVersion(MainActivity.this);
                        //比较两个版本号
                        int compare = AndroidUtil.compareVersion(version, loaction_version);

                        // The update dialog appears only when compareVersion gives a positive
                        // result for the server version against the installed one. Parse errors
                        // are logged and ignored.
                        if (compare > 0) {
                            //提示更新
                            showDialog(version, url);
                        }

                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, "异常" + e.toString());
                    e.printStackTrace();
                }

            }
        });
        version.addStringRequest(url, params);
    }

    /**
     * Only the right button gets a listener here. It dismisses the dialog and starts
     * UpdateVersionService with the URL under "downloadUrl".
     */
    public void showDialog(String version, final String url) {

        final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(this);
        twoTextTwoButtonDialog.setTitleText(this.getString(R.string.app_update2));
        twoTextTwoButtonDialog.setInfoText(this.getString(R.string.app_update_info));
        twoTextTwoButtonDialog.setLeftButtonText(this.getString(R.string.no_update));
        twoTextTwoButtonDialog.setRightButtonText(this.getString(R.string.update_now2));
        twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoTextTwoButtonDialog.dismiss();
                // 启动后台下载更新服务
                Intent update_service = new Intent();
                update_service.setClass(MainActivity.this, UpdateVersionService.class);
                update_service.putExtra("downloadUrl", url);
                startService(update_service);
            }
        });
        twoTextTwoButtonDialog.show();

    }

    @Override
    protected void onStop() {
        super.onStop();
        //页面停止后去掉显示
        try {
            // Unregisters the three fragments from EventBus when the screen stops; any exception
            // here is ignored.
            EventBus.getDefault().unregister(mainCareFragment);
            EventBus.getDefault().unregister(interactFragment);
            EventBus.getDefault().unregister(mainMyFragment);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "MainActivity.onDestroy");
        super.onDestroy();
        //主界面关闭后清除队列
        DeviceService.clearRequest();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults counts as a denial. When access is granted, a location
                // lookup starts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权后定位
                    LocationUtils.getInstance(MainActivity.this).getLocationSync(false);
                } else {
                    // Permission Denied
                    ToastUtil.showToast(MainActivity.this, "手机定位需要权限,请手动授权.", 5000);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread. A URL equal to the stored ACTIVITY_URL is skipped, and any
     * exception, such as a null obj, is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSystemRequest(Message message) {
        try {
            switch (message.what) {
                // 获取活动信息成功
                case UserService.MESSAGE_HAVA_SYSTEM_ACTIVITY:
                    //如果不是已经显示过的链接
                    if (!message.obj.equals(RentaviaCommonConstants.sp.getString("ACTIVITY_URL", ""))) {
                        showActivityDialog((String) message.obj);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the URL in a full-screen WebView dialog. The window size is applied after show, and
     * the URL is stored as soon as the dialog opens, so the same URL is never offered again.
     */
    private void showActivityDialog(final String url) {
        final Dialog dialog = new Dialog(this, R.style.Dialogstyle);
        dialog.setContentView(R.layout.dialog_activity_window);
        ImageView iv_activity_delete = (ImageView) dialog.findViewById(R.id.iv_activity_delete);
        iv_activity_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        WebView webv_show_activity = (WebView) dialog.findViewById(R.id.webv_show_activity);
        webv_show_activity.getSettings().setJavaScriptEnabled(true);
        //覆盖默认浏览器
        webv_show_activity.setWebViewClient(new WebViewClient());
        webv_show_activity.loadUrl(url);
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = AndroidUtil.getScreenHeight(this) ;    //高度设置为屏幕高度
        p.width = AndroidUtil.getScreenWidth(this);
        dialog.getWindow().setAttributes(p);     //设置生效
        //将不再弹出的url放进去
        if (RentaviaCommonConstants.sp != null) {
            RentaviaCommonConstants.sp.edit().putString("ACTIVITY_URL", url).apply();
        }
    }

}
