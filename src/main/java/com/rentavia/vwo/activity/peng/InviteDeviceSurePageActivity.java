/*
 * Confirms adding one device to a family and then shows the result. onCreate reads the ids and
 * names from the launching Intent, and initView builds a sentence that colors two parts: the
 * device's current group, or the device's name when it has no group, and the target family. The
 * confirm button asks UserService to invite the device. The service was built in the constructor
 * around myHandler, so its success message comes back to this activity. The activity then rewrites
 * the sentence, relabels the button and makes it close the page with result 4 for the caller.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class InviteDeviceSurePageActivity extends BaseActivity {

    private ViewTitleBar invite_device_user_title;
    private TextView invite_device_sure_page_tv;
    private Button invite_device_sure_page_btn;
    /**
     * These display names come from the Intent and may be null; an empty one is shown as the
     * quoted default-name string instead.
     */
    private String groupName,familyName,deviceName;
    private UserService userService;
    /**
     * Both ids go unchanged to inviteDeviceUers, together with RentaviaCommonConstants.USER_ID.
     */
    private String groupId,deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_device_sure_page);
        Intent intent =getIntent();
        groupId=intent.getStringExtra("groupId");
        deviceId=intent.getStringExtra("deviceId");
        groupName=intent.getStringExtra("groupName");
        familyName=intent.getStringExtra("familyName");
        deviceName=intent.getStringExtra("deviceName");
        initView();
    }
    private void initView(){
        invite_device_user_title= (ViewTitleBar) findViewById(R.id.invite_device_user_title);
        invite_device_sure_page_tv= (TextView) findViewById(R.id.invite_device_sure_page_tv);
        invite_device_sure_page_btn= (Button) findViewById(R.id.invite_device_sure_page_btn);

        invite_device_user_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // There are two sentence forms: with a non-empty groupName the first colored part is the
        // group name, and with none it is the device name. Both forms color the family name as the
        // second part.
        if(!TextUtils.isEmpty(groupName)){
            String prefix=getString(R.string.device_aread_in);
            String name= groupName;
            if (TextUtils.isEmpty(name)){
                // The fallback wraps the default-name string in curly quotes, and the quotes fall
                // inside the colored range too.
                name="“"+getString(R.string.my_set_no_defult)+"”";
            }
            String middle=getString(R.string.if_add_into_family);
            String family= familyName;
            if (TextUtils.isEmpty(family)){
                family="“"+getString(R.string.my_set_no_defult)+"”";
            }
            String suffix=getString(R.string.will_exit_old_family);
            String fullText=prefix+name+middle+family+suffix;

            SpannableString spannableInfo = new SpannableString(fullText);
            // Span offsets come from the lengths of the pieces. With a 6-character prefix and the
            // name “Lamp”, the first color runs from 6 to 10, covering exactly the name. The
            // second color starts after prefix+name+middle and ends after family, so the suffix
            // stays uncolored.
            spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color12)),prefix.length(), (prefix + name).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color12)),(prefix + name+middle).length(), (prefix + name+middle+family).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            invite_device_sure_page_tv.setText(spannableInfo);
        }else{
            String prefix=getString(R.string.sure_will);
            String name= deviceName;
            if (TextUtils.isEmpty(name)){
                name="“"+getString(R.string.my_set_no_defult)+"”";
            }
            String middle=getString(R.string.add_to);
            String family= familyName;
            if (TextUtils.isEmpty(family)){
                family="“"+getString(R.string.my_set_no_defult)+"”";
            }
            String suffix=getString(R.string.in);
            String fullText=prefix+name+middle+family+suffix;

            SpannableString spannableInfo = new SpannableString(fullText);
            spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color12)),prefix.length(), (prefix + name).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color12)),(prefix + name+middle).length(), (prefix + name+middle+family).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            invite_device_sure_page_tv.setText(spannableInfo);
        }



        invite_device_sure_page_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply arrives later on myHandler, and message INVITE_MOBILE_USER_SUCC
                // switches this page to its success state.
                userService.inviteDeviceUers(groupId, RentaviaCommonConstants.USER_ID,deviceId);
            }
        });
    }

    /**
     * This Handler comes from the no-argument constructor, so it runs on the thread that creates
     * the activity, the main thread. That lets handleMessage update views directly.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // INVITE_MOBILE_USER_SUCC rebuilds the text with the success wording and rewires
                // the button to close the page with result 4.
                case UserService.INVITE_MOBILE_USER_SUCC:

                    String prefix,name,middle,family,suffix;
                    prefix=getString(R.string.add_succ_device);
                    name=deviceName;
                    if (TextUtils.isEmpty(name)){
                        name="“"+getString(R.string.my_set_no_defult)+"”";
                    }
                    middle=getString(R.string.aread_be);
                    family=familyName;
                    if (TextUtils.isEmpty(family)){
                        family="“"+getString(R.string.my_set_no_defult)+"”";
                    }
                    suffix=getString(R.string.a_player);
                    String fullText=prefix+name+middle+family+suffix;

                    SpannableString spannableInfo = new SpannableString(fullText);
                    spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color12)),prefix.length(),(prefix+name).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color12)),(prefix+name+middle).length(),(prefix+name+middle+family).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    invite_device_sure_page_tv.setText(spannableInfo);
                    invite_device_sure_page_btn.setText(getString(R.string.complete));
                    // Replacing the listener means a second tap no longer re-sends the invite.
                    // Result 4 is the value InviteDeviceUserActivity checks before closing itself
                    // too.
                    invite_device_sure_page_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(4);
                            finish();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * UserService is built here rather than in onCreate. myHandler is already set because field
     * initializers run after super() and before this body.
     */
    public InviteDeviceSurePageActivity() {
        super();
        userService = new UserService(myHandler);
    }

    @Override
    public void finish() {
        // The title-bar back handler and the completion button both call this override, so
        // BaseActivity's finishWithX runs after the standard finish for each of them.
        super.finish();
        finishWithX();
    }
}
