/*
 * Base class for screens that show one fragment stack in fl_content under a shared title bar.
 * onCreate picks the layout from setLayout, creates the loading dialog, finds the title bar, runs
 * the initData hook and only then places the first fragment. Subclasses therefore override
 * setLayout, initData and createFragment rather than onCreate. The setTitleBar* methods configure
 * the left and right title buttons from flag constants, and a SureTitleClickListener that returns
 * true lets the click go on to onBackPressed. An optional OnBackPreesedListener takes over the
 * back key, including clicks on the title bar's back area.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.LoadingDialog;

/**
 * Extends the class of the same name in the parent package and adds the title bar and
 * first-fragment handling on top of it.
 */
public abstract class BaseFragmentActivity extends com.rentavia.vwo.activity.BaseFragmentActivity {
    protected final static String TAG = "BaseFragmentActivity";
    private ViewTitleBar myViewTitleBar;
    /**
     * Created in onCreate and null before it. It is public so subclasses such as AddWatchActivity
     * can show and dismiss it around requests.
     */
    public LoadingDialog loadingDialog;
    /**
     * Flags for setTitleBarCancleType. CANCEL_TYPE_CLICK is handled only by the overload that
     * takes a listener.
     */
    public static final int CANCEL_TYPE_BACK = 1;
    public static final int CANCEL_TYPE_EXIT = 2;
    public static final int CANCEL_TYPE_HIDE = 3;
    public static final int CANCEL_TYPE_CLICK = 9;

    /**
     * Flags for setTitleBarSureType. Their values do not overlap with the CANCEL_TYPE_* values.
     */
    public static final int SURE_TYPE_HIDE = 4;
    public static final int SURE_TYPE_CLICK = 5;
    public static final int SURE_TYPE_CLICK_NEW_ACTIVITY = 6;
    public static final int SURE_TYPE_CLICK_HELP = 7;
    public static final int SURE_TYPE_NOT_CLICKABLE = 8;
    public static final int SURE_TYPE_CLICK_NEW_ACTIVITY_REMIND_SET = 10;
    public static final int SURE_TYPE_CLICK_SYN = 11;

    /**
     * Once set through setBackPreesedListener, onKeyDown passes every back key press to it instead
     * of the default handling.
     */
    public interface OnBackPreesedListener {
        void onBackPress();
    }

    private OnBackPreesedListener backPreesedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns 0 from setLayout gets the default layout. Whichever layout is
        // used needs viewtitle_my_set and fl_content, because the title bar methods and the first
        // fragment depend on them.
        int setLayout = setLayout();
        if (setLayout == 0) {
            setLayout = R.layout.activity_my_set_layout_lang;
        }
        setContentView(setLayout);
        loadingDialog = new LoadingDialog(this);
        RentaviaCommonConstants.init(this);
        myViewTitleBar = (ViewTitleBar) findViewById(R.id.viewtitle_my_set);
        // initData runs before createFragment so that subclass state, such as AddWatchActivity's
        // DeviceService, exists before the first fragment is built.
        initData();
        FragmentManager fm = getSupportFragmentManager();
        String tag = "guide_fragment";
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is reused rather than adding a second copy. If createFragment returns null,
        // fl_content stays empty.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment();
        }
        if (fragment != null) {
            fm
                    .beginTransaction()
                    .replace(R.id.fl_content, fragment, tag)
                    .commit();
        }
    }

    /**
     * 子类实现
     */
    public int setLayout() {
        // 0 tells onCreate to use the default layout.
        return 0;
    }

    /**
     * init data for fragment
     */
    protected void initData() {
    }

    /**
     * Supplies the first fragment; it is called only when no fragment is found under
     * "guide_fragment".
     */
    public abstract Fragment createFragment();

    /**
     * Both setTitle overloads write to the title bar found in onCreate, so they work only after
     * onCreate and only with a layout that contains viewtitle_my_set.
     */
    public void setTitle(String title) {
        myViewTitleBar.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        myViewTitleBar.setTitle(title);
    }

    public void setTitleSureImage(int resId) {
        myViewTitleBar.setSureImage(resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public interface SureTitleClickListener {
        boolean onClick();
    }

    /**
     * 设置取消按钮
     */
    public void setTitleBarCancleType(int flag, final SureTitleClickListener listener) {
        switch (flag) {
            // Calls the listener when there is one, ignores its result and always finishes.
            case CANCEL_TYPE_EXIT:
                myViewTitleBar.setImagev_title_cancle(R.drawable.nav_cancel);
                myViewTitleBar.setLeftImageVisible(View.VISIBLE);
                myViewTitleBar.setCancleListen(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick();
                        }
                        finish();
                    }
                });
                break;
            // Hides the left icon only.
            case CANCEL_TYPE_HIDE:
                myViewTitleBar.setLeftImageVisible(View.INVISIBLE);
                break;
            // With a listener, goes back only when onClick returns true; without a listener,
            // always goes back.
            case CANCEL_TYPE_BACK:
                myViewTitleBar.setImagev_title_cancle(R.drawable.nav_back);
                myViewTitleBar.setLeftImageVisible(View.VISIBLE);
                myViewTitleBar.setCancleListen(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            if (listener.onClick())
                                onBackPressed();
                        } else {
                            onBackPressed();
                        }
                    }
                });
                break;
            // Only calls the listener and does not navigate, so the listener must do any
            // navigation itself.
            case CANCEL_TYPE_CLICK:
                myViewTitleBar.setImagev_title_cancle(R.drawable.nav_back);
                myViewTitleBar.setLeftImageVisible(View.VISIBLE);
                myViewTitleBar.setCancleListen(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                });
                break;
            // Unknown flags leave the title bar unchanged.
            default:
                break;
        }

    }
    /**
     * Same flags without a listener; CANCEL_TYPE_CLICK falls to the default case and changes
     * nothing. EXIT also calls setKeyBackFinish, and HIDE also hides the left text and the back
     * area and calls setKeyBackEable(false).
     */
    public void setTitleBarCancleType(int flag) {
        switch (flag) {
            case CANCEL_TYPE_EXIT:
                myViewTitleBar.setImagev_title_cancle(R.drawable.nav_cancel);
                myViewTitleBar.setLeftImageVisible(View.VISIBLE);
                myViewTitleBar.setCancleListen(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                setKeyBackFinish();
                break;
            case CANCEL_TYPE_HIDE:
                myViewTitleBar.setLeftImageVisible(View.INVISIBLE);
                myViewTitleBar.setLeftTextVisible(View.INVISIBLE);
                myViewTitleBar.setBackVisible(false);
                setKeyBackEable(false);
                break;
            case CANCEL_TYPE_BACK:
                myViewTitleBar.setImagev_title_cancle(R.drawable.nav_back);
                myViewTitleBar.setLeftImageVisible(View.VISIBLE);
                myViewTitleBar.setCancleListen(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Configures the right button. Each clickable case calls listener.onClick without a null
     * check, so listener must be non-null for those flags; a true result then goes back.
     */
    public void setTitleBarSureType(int flag, final SureTitleClickListener listener) {
        switch (flag) {
            // Only disables the button; listener is not used.
            case SURE_TYPE_HIDE:
                myViewTitleBar.setSureDisable(true);
                break;
            case SURE_TYPE_CLICK:
                myViewTitleBar.setSureText(getResources().getString(R.string.my_set_sure) );
                myViewTitleBar.setSureListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener.onClick())
                            onBackPressed();
                    }
                });
                break;
            case SURE_TYPE_CLICK_SYN:
                myViewTitleBar.setSureText(getResources().getString(R.string.synchronous) );
                myViewTitleBar.setSureListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener.onClick())
                            onBackPressed();
                    }
                });
                break;
            // Same icon and click handling as SURE_TYPE_CLICK_NEW_ACTIVITY_REMIND_SET.
            case SURE_TYPE_CLICK_NEW_ACTIVITY:
                myViewTitleBar.setSureImageViewDrawable(R.drawable.nav_add);
                myViewTitleBar.setSureListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener.onClick())
                            onBackPressed();
                    }
                });
                break;
            case SURE_TYPE_CLICK_NEW_ACTIVITY_REMIND_SET:
                myViewTitleBar.setSureImageViewDrawable(R.drawable.nav_add);
                myViewTitleBar.setSureListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener.onClick()) onBackPressed();
                    }
                });
                break;
            case SURE_TYPE_CLICK_HELP:
                String help = getResources().getString(R.string.add_watch_help);
                myViewTitleBar.setSureText(help);
                myViewTitleBar.setSureListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener.onClick())
                            onBackPressed();
                    }
                });
                break;
            // Greys the text and replaces the click handler with one that does nothing; listener
            // is ignored.
            case SURE_TYPE_NOT_CLICKABLE:// 不可点击
                myViewTitleBar.setSureTextColor(getResources().getColor(R.color.btn_not_clickAble));
                myViewTitleBar.setSureListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 右边设置按钮触发事件
     */
    public void setTitleBarSure(int resId, final SureTitleClickListener listener) {
        // Icon variant. listener must be non-null here, unlike the text variant below, which
        // ignores clicks when it is null.
        myViewTitleBar.setSureImageViewDrawable(resId);
        myViewTitleBar.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.onClick())
                    onBackPressed();
            }
        });
    }

    public void setTitleBarSure(String content, final SureTitleClickListener listener) {
        myViewTitleBar.setSureText(content);
        myViewTitleBar.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener.onClick())
                        onBackPressed();
                }
            }
        });
    }

    public void setTitleBarCancle(String content, final SureTitleClickListener listener) {
        // Left-button text variant with the same rule: a null listener makes clicks do nothing,
        // and a true result goes back.
        myViewTitleBar.setCancleText(content);
        myViewTitleBar.setCancleListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener.onClick())
                        onBackPressed();
                }
            }
        });
    }

    /**
     * 设置返回键是否可点击
     */
    public void setTitleBarBackEnable(boolean flag) {
        // Back-area clicks go through onKeyDown with KEYCODE_BACK and a null event, so a
        // registered OnBackPreesedListener handles them the same way as the hardware key.
        if (flag) {
            myViewTitleBar.setBackVisible(true);
            myViewTitleBar.setBackllListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragmentActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            });
            setKeyBackEable(true);
        } else {
            // Only hides the area; the back-key state set earlier is left as it was.
            myViewTitleBar.setBackVisible(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while a listener is set. Returning true
        // consumes the key, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPreesedListener != null) {
            backPreesedListener.onBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Passing null restores the default back key handling.
     */
    public void setBackPreesedListener(BaseFragmentActivity.OnBackPreesedListener backPreesedListener) {
        this.backPreesedListener = backPreesedListener;
    }
}
