/*
 * Shown when camera permission is missing. Its button opens the system permission settings through
 * AndroidUtil.gotoMiuiPermission, and the title bar's back icon closes the screen.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.util.AndroidUtil;

/**
 * 照相权限未开启页面
 */
public class NoCameraPermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_camera_per_layout);
        // The settings button sends the user to the permission page; this screen stays open
        // underneath.
        findViewById(R.id.bt_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入小米拍照设置页面提示
                AndroidUtil.gotoMiuiPermission(NoCameraPermissionActivity.this);
            }
        });

        ViewTitleBar vtbSet = (ViewTitleBar) findViewById(R.id.vtb_set_per);
        // The title bar's left icon is set to the back arrow and made visible, since it acts as
        // the close control.
        vtbSet.setImagev_title_cancle(R.drawable.nav_back);
        vtbSet.setLeftImageVisible(View.VISIBLE);
        //取消
        vtbSet.setCancleListen(new View.OnClickListener() {
            // Closing goes through onBackPressed, so it behaves the same as the system back key.
            @Override
            public void onClick(View v) {
                //关闭页面
                onBackPressed();
            }
        });
    }
}
