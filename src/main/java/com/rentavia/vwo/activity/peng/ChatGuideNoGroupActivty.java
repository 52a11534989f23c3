/*
 * Shows a guide screen with a title bar and one button. The title bar's back control closes the
 * screen, and the button opens MyFamilyListActivity through startActivityX. Every close goes
 * through the overridden finish, so finishWithX runs after each one.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;

public class ChatGuideNoGroupActivty extends BaseActivity {

    private ViewTitleBar chat_guide_no_group_title;
    private Button chat_guide_no_group_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_guide_no_group_activty);
        initView();
    }

    private void initView() {
        chat_guide_no_group_title = (ViewTitleBar)findViewById(R.id.chat_guide_no_group_title);
        chat_guide_no_group_btn = (Button)findViewById(R.id.chat_guide_no_group_btn);
        chat_guide_no_group_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        chat_guide_no_group_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ChatGuideNoGroupActivty.this, MyFamilyListActivity.class);
                startActivityX(intent);
            }
        });
    }

    /**
     * super.finish runs first, so the activity is already marked finishing when finishWithX runs.
     * The title-bar back handler reaches this method through its finish() call.
     */
    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }
}
