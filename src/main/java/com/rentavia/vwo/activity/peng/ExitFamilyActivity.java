/*
 * Lets the manager of a family group either dissolve the group or hand it to another member. The
 * group id and name come from the launching intent. Dissolving shows a confirmation dialog that
 * sends the request through UserService, and the result arrives later as a sticky EventBus Message
 * while the screen is resumed. On success the screen returns result 4 and closes; transferring
 * opens TransferManagerActivity with the same group id.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.OneTextTwoButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitFamilyActivity extends BaseActivity implements View.OnClickListener {
    private ViewTitleBar exit_family_title;
    private TextView exit_family_tv;
    private Button exit_family_dissolution_btn, exit_family_transfer_btn;
    /**
     * Passed on unchanged to both the dissolve request and the transfer screen.
     */
    private String groupId;
    //家庭组名称
    private String familyName = "";

    /**
     * No handler is passed. This screen reacts only to the EventBus Message with what
     * DISOLUTION_FAMILY_SUCCESS.
     */
    private UserService userService = new UserService(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_family);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        familyName = intent.getStringExtra("familyName");
        initView();
    }

    private void initView() {
        exit_family_title = (ViewTitleBar) findViewById(R.id.exit_family_title);
        exit_family_tv = (TextView) findViewById(R.id.exit_family_tv);

        exit_family_dissolution_btn = (Button) findViewById(R.id.exit_family_dissolution_btn);
        exit_family_transfer_btn = (Button) findViewById(R.id.exit_family_transfer_btn);

        exit_family_dissolution_btn.setOnClickListener(this);
        exit_family_transfer_btn.setOnClickListener(this);

        // Builds the sentence from two string resources with the group name placed between them.
        exit_family_tv.setText(getString(R.string.you_are) + familyName + getString(R.string.family_mangager));

        exit_family_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so a reply posted while paused
        // stays sticky until the next resume.
        EventBus.getDefault().register(this);
    }

    /**
     * The sticky Message is removed so it is not redelivered on the next resume. Code
     * DISOLUTION_FAMILY_SUCCESS reports result 4 to the caller and closes the screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getData(Message message) {
        EventBus.getDefault().removeStickyEvent(message);
        switch (message.what) {
            case UserService.DISOLUTION_FAMILY_SUCCESS:
                setResult(4);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exit_family_dissolution_btn) {
            showdisolutionFamilyDialog();
        }

        if (view.getId() == R.id.exit_family_transfer_btn) {
            // The transfer screen is started without asking for a result, so this screen stays
            // open beneath it.
            Intent intent = new Intent(this, TransferManagerActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        }

    }

    /**
     * 解散家庭
     */
    private void showdisolutionFamilyDialog() {
        final OneTextTwoButtonDialog dialog = new OneTextTwoButtonDialog(this);
        dialog.setTitleText(getString(R.string.sure_disolutionFamily));
        dialog.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes as soon as the request is sent. The screen itself stays open
                // until the code DISOLUTION_FAMILY_SUCCESS message arrives.
                userService.disolutionFamily(RentaviaCommonConstants.USER_ID, groupId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
