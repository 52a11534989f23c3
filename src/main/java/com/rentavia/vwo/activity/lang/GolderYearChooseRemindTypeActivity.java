/*
 * Menu of four reminder types; tapping one opens that reminder's activity and closes this menu,
 * and the title bar's back button also closes it.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;

public class GolderYearChooseRemindTypeActivity extends BaseActivity implements View.OnClickListener {
    private ViewTitleBar vtb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_remind_type);
        init();
    }

    private void init() {
        vtb = (ViewTitleBar) findViewById(R.id.viewtitle_my_set);
        vtb.setBackVisible(true);
        vtb.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The four items share this activity as their listener, so onClick only ever sees these
        // ids.
        findViewById(R.id.siv_take_medicine).setOnClickListener(this);
        findViewById(R.id.siv_sleep).setOnClickListener(this);
        findViewById(R.id.siv_sports).setOnClickListener(this);
        findViewById(R.id.siv_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each id sets a different target class; since only these four views have this listener,
        // exactly one branch matches.
        Intent intent = new Intent();
        int vId = view.getId();
        if (vId == R.id.siv_take_medicine) {
            intent.setClass(this, GolderYearTakeMedicineActivity.class);
        }
        if (vId == R.id.siv_sleep) {
            intent.setClass(this, GolderYearSleepRemindActivity.class);
        }
        if (vId == R.id.siv_sports) {
            intent.setClass(this, GolderYearSportsRemindActivity.class);
        }
        if (vId == R.id.siv_other) {
            intent.setClass(this, GolderYearOtherRemindActivity.class);
        }
        startActivity(intent);
        // Finishing right after the start keeps the menu off the back stack, so back from the
        // reminder screen returns to the screen before the menu.
        finish();
    }
}
