/*
 * Shows one family member's details and, when the intent marks the viewer as manager, offers to
 * transfer the manager role to this member or remove them from the family. onCreate reads the
 * member's userId, groupId, display name, device list text and manager flag; initView then loads
 * the head image, wires the back button and shows or hides the two actions and their _fenge views.
 * Each onResume registers with EventBus and requests the member detail. getData fills the rows
 * when GET_FAMILY_MEMBER_DETAIL arrives and closes the screen on TRANSFER_SUCCESS or
 * DELETE_SUCCESS. Both actions confirm through a TwoTextTwoButtonDialog whose right button sends
 * the request and dismisses the dialog.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.modle.FamilyMemberDetail;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyMemberDetailActivity extends BaseActivity {

    private ViewTitleBar family_member_detail_title;
    private RoundImageViewByXfermode family_member_detail_head;
    private SetItemView family_member_detail_nickname;
    private SetItemView family_member_detail_sex;
    private SetItemView family_member_detail_brithday;
    private SetItemView family_member_detail_phoneNum;
    private SetItemView family_member_detail_enterTime;
    private SetItemView family_member_detail_realtive;

    private TextView family_member_detail_transfer_manager;
    private TextView family_member_detail_remove_out_family;

    /**
     * Set each time GET_FAMILY_MEMBER_DETAIL arrives; only its sex, birthday, phone and creation
     * date are shown, as the name and device rows come from the intent.
     */
    private FamilyMemberDetail familyMemberDetail;
    /**
     * These are built without a handler. Their results handled here arrive as EventBus messages
     * GET_FAMILY_MEMBER_DETAIL, TRANSFER_SUCCESS and DELETE_SUCCESS in getData.
     */
    private UserService userService = new UserService();
    private ImageService imageService = new ImageService();

    private String userId;
    private String groupId;
    /**
     * Shown as the nickname in place of any name in the loaded detail; an empty value or the text
     * "null" shows the no_set_device_name string instead.
     */
    private String userName;
    /**
     * Text for the relative row, taken as is from the intent; an empty value or the text "null"
     * shows the haveno string instead.
     */
    private String allDevices;

    private View family_member_detail_remove_out_family_fenge;
    private View family_member_detail_transfer_manager_fenge;

    /**
     * Read from the "isMangager" extra with a default of false, so without the extra both actions
     * stay hidden.
     */
    private boolean isMangager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_detail);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        groupId = intent.getStringExtra("groupId");
        userName = intent.getStringExtra("userName");
        allDevices = intent.getStringExtra("allDevices");
        isMangager = intent.getBooleanExtra("isMangager", false);
        initView();
    }

    private void initView(){
        family_member_detail_title = (ViewTitleBar) findViewById(R.id.family_member_detail_title);
        family_member_detail_head = (RoundImageViewByXfermode) findViewById(R.id.family_member_detail_head);
        family_member_detail_nickname = (SetItemView) findViewById(R.id.family_member_detail_nickname);
        family_member_detail_sex = (SetItemView) findViewById(R.id.family_member_detail_sex);
        family_member_detail_brithday = (SetItemView) findViewById(R.id.family_member_detail_brithday);
        family_member_detail_phoneNum = (SetItemView) findViewById(R.id.family_member_detail_phoneNum);
        family_member_detail_enterTime = (SetItemView) findViewById(R.id.family_member_detail_enterTime);
        family_member_detail_realtive = (SetItemView) findViewById(R.id.family_member_detail_realtive);
        family_member_detail_remove_out_family_fenge = findViewById(R.id.family_member_detail_remove_out_family_fenge);
        family_member_detail_transfer_manager_fenge = findViewById(R.id.family_member_detail_transfer_manager_fenge);
        // One line capped at 8 ems keeps a long device list from wrapping the relative row.
        family_member_detail_realtive.tvInfo.setSingleLine(true);
        family_member_detail_realtive.tvInfo.setMaxEms(8);

        family_member_detail_transfer_manager = (TextView) findViewById(R.id.family_member_detail_transfer_manager);
        family_member_detail_remove_out_family = (TextView) findViewById(R.id.family_member_detail_remove_out_family);

        // The head image is requested once here with the intent's userId, before any detail
        // arrives, and getData does not reload it.
        imageService.setImage(family_member_detail_head, userId ,2);

        family_member_detail_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only this branch attaches click listeners, so for a non-manager the hidden entries also
        // have no handlers.
        if(isMangager){//操作入口

            family_member_detail_transfer_manager.setVisibility(View.VISIBLE);
            family_member_detail_remove_out_family.setVisibility(View.VISIBLE);

            family_member_detail_transfer_manager_fenge.setVisibility(View.VISIBLE);
            family_member_detail_remove_out_family_fenge.setVisibility(View.VISIBLE);
            family_member_detail_transfer_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(FamilyMemberDetailActivity.this);
                    // The dialog is shown first, and its texts and confirm listener are set
                    // afterwards on the same instance.
                    twoTextTwoButtonDialog.show();
                    twoTextTwoButtonDialog.setTitleText(getString(R.string.sure_tranfer));
                    twoTextTwoButtonDialog.setInfoText(getString(R.string.you_will_lost_mangager));
                    twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The transfer goes from the signed-in user to this member. The
                                // dialog closes at once, and the screen closes when message
                                // TRANSFER_SUCCESS arrives.
                                userService.transferFamily(RentaviaCommonConstants.USER_ID,groupId,userId);
                                twoTextTwoButtonDialog.dismiss();
                        }
                    });
                }
            });

            family_member_detail_remove_out_family.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(FamilyMemberDetailActivity.this);
                    twoTextTwoButtonDialog.show();
                    twoTextTwoButtonDialog.setTitleText(getString(R.string.sure_move_out));
                    twoTextTwoButtonDialog.setInfoText(getString(R.string.mobile_move_out_hint));
                    twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes at once, and the screen closes when message
                            // DELETE_SUCCESS arrives.
                            userService.deleteContacts(RentaviaCommonConstants.USER_ID,groupId,userId);
                            twoTextTwoButtonDialog.dismiss();
                        }
                    });
                }
            });
        }else{
            family_member_detail_transfer_manager.setVisibility(View.GONE);
            family_member_detail_remove_out_family.setVisibility(View.GONE);
            family_member_detail_transfer_manager_fenge.setVisibility(View.GONE);
            family_member_detail_remove_out_family_fenge.setVisibility(View.GONE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getData(Message msg){
        // Removing the sticky event keeps the same message from being delivered again at the next
        // register in onResume.
        EventBus.getDefault().removeStickyEvent(msg);
        switch (msg.what) {
            // member detail loaded
            case UserService.GET_FAMILY_MEMBER_DETAIL:
                familyMemberDetail  = (FamilyMemberDetail) msg.obj;
                if(TextUtils.isEmpty(userName) || "null".equals(userName)){
                    family_member_detail_nickname.setInfo(getString(R.string.no_set_device_name));
                }else{
                    family_member_detail_nickname.setInfo(userName);
                }
                // sex is numeric here: 1 and 2 pick the male and female strings, and any other
                // value leaves the row unchanged.
                if(familyMemberDetail.data.sex == 1){
                    family_member_detail_sex.setInfo(getString(R.string.male));
                }else if(familyMemberDetail.data.sex == 2){
                    family_member_detail_sex.setInfo(getString(R.string.female));
                }

                family_member_detail_brithday.setInfo(familyMemberDetail.data.birthday);
                family_member_detail_phoneNum.setInfo(familyMemberDetail.data.mobilePhone);
                family_member_detail_enterTime.setInfo(familyMemberDetail.data.createDate);
                if(!TextUtils.isEmpty(allDevices)&&!allDevices.equals("null")){
                    family_member_detail_realtive.setInfo(allDevices);
                }else{
                    family_member_detail_realtive.setInfo(getString(R.string.haveno));
                }



                break;
            // manager transferred
            case UserService.TRANSFER_SUCCESS:
                finish();
                break;
            // member removed from the family
            case UserService.DELETE_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Requested on every resume, so the rows reload each time the screen returns to the front;
        // the result reaches getData only while registered.
        userService.getFamilyMemberDetail(groupId,userId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Messages posted while paused stay sticky and are delivered to getData at the next
        // register, where they are then removed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // This runs for every exit path, including the back button and messages TRANSFER_SUCCESS
        // and DELETE_SUCCESS.
        super.finish();
        finishWithX();
    }
}
