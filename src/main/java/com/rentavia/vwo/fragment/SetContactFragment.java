/*
 * Lists the contacts set on the interacting device and lets the user sync them to it, open a
 * family screen or add SOS contacts. Data arrives through EventBus. onResume registers and asks
 * DeviceService for the list, and onPause unregisters, so events are handled only while the
 * fragment is resumed. The list event fills the title, the title-bar button and the ListView, and
 * saves contactDataList. syncStatus in that object drives both the button text and a confirm
 * dialog on back. A sync is refused when more than 10 contacts are listed. A Boolean event marks
 * the list as synced.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.peng.FamilyDetailActivity;
import com.rentavia.vwo.adapter.SetContactAdapter;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetContactFragment extends BaseFragment implements View.OnClickListener{
    private ListView lvFamalyontent;
    private List<GolderYearContact> dataList;
    private DeviceService deviceService;
    private View noContactLayout;
    private LoadingDialog loadingDialog;
    /**
     * Last list received from the bus. It stays null until the first event, and several handlers
     * check for that before reading it.
     */
    private DeviceService.SetContactDataList contactDataList;


    /**
     * Both button texts run the same sync action; only the label differs, showing whether the
     * device already holds the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetFamalyListRequest(DeviceService.SetContactDataList contactDataList) {
        this.contactDataList = contactDataList;
        if(!contactDataList.syncStatus)
        {
            ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.update), new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    syncContact();
                    return false;
                }
            });
        }else
        {
            ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.already_update), new  BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    syncContact();
                    return false;
                }
            });
        }
        // For 12 contacts the title becomes the resource text plus " (12/10)". lastIndexOf finds
        // the final "(" even if the resource text contains one, and the span covers the "12" from
        // i+1 to i+1+2 in red. At 10 or fewer no color is applied.
        if(contactDataList.content != null && contactDataList.content.size() > 0)
        {
            int size = contactDataList.content.size();

            String string = activity.getString(R.string.set_contacts) + " (" + size + "/10)";
            int i = string.lastIndexOf("(");
            SpannableString spannableString = new SpannableString(string);
            if(size > 10)
            {
                int length = (""+size).length();
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), i+1, i + 1 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((BaseFragmentActivity)activity).setTitle(spannableString);
            // The adapter gets this fragment so rows can call back into it, for example through
            // enterToFamily.
            dataList = contactDataList.content;
            SetContactAdapter setContactAdapter = new SetContactAdapter(activity,this,contactDataList);

            lvFamalyontent.setAdapter(setContactAdapter);
            noContactLayout.setVisibility(View.GONE);

        }else
        {
            // With a null or empty list the placeholder is shown and the adapter removed, so no
            // stale rows remain.
            noContactLayout.setVisibility(View.VISIBLE);
            lvFamalyontent.setAdapter(null);

        }


    }


    /**
     * Closes the dialog opened by enterToFamily and opens FamilyDetailActivity, passing the group
     * id as a string and the group name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceInfoRequest(DeviceDetailInfo.DetailInfo deviceDetailInfo) {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        Intent intent = new Intent(activity, FamilyDetailActivity.class);
        intent.putExtra("groupId", ""+deviceDetailInfo.groupId);
        intent.putExtra("familyName", deviceDetailInfo.groupName);
        this.activity.startActivityY(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        deviceService = new DeviceService();
    }

    /**
     * Registration here is paired with unregistration in onPause; EventBus rejects registering the
     * same subscriber twice. The list request is sent after registering so its reply event can
     * reach this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        deviceService.getSetContactList(RentaviaCommonConstants.INTERACT_DEVICE_ID);
        ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.set_contacts));
        ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
        activity.setOnKeyBackClick(new com.rentavia.vwo.activity.BaseFragmentActivity.OnKeyBackClick() {
            @Override
            public void onKeyBackClick() {
                // Back is intercepted only when a list has arrived and is unsynced. Before the
                // first list event, back leaves directly.
                if(contactDataList != null&&!contactDataList.syncStatus)
                {
                    showNeedSyncDialog();
                }else
                {
                    activity.onBackPressed();
                }

            }
        });
    }

    /**
     * Lets the user either sync before leaving or leave without syncing; both buttons dismiss the
     * dialog first.
     */
    private void showNeedSyncDialog() {
        final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(activity);
        twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoTextTwoButtonDialog.dismiss();
                syncContact();
            }
        });
        twoTextTwoButtonDialog.setRightButtonText(getString(R.string.syn_alarm));
        twoTextTwoButtonDialog.setLeftButtonText(getString(R.string.syn_alarm_no));
        twoTextTwoButtonDialog.setTitleText(getString(R.string.warm_prompt));
        twoTextTwoButtonDialog.setInfoText(getString(R.string.set_contact_no_sync));
        twoTextTwoButtonDialog.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoTextTwoButtonDialog.dismiss();
                activity.onBackPressed();
            }
        });


        twoTextTwoButtonDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_set_contact_layout, null);

        lvFamalyontent = (ListView) view.findViewById(R.id.lv_famaly_content);
        view.findViewById(R.id.fl_add_contact).setOnClickListener(this);
        noContactLayout = view.findViewById(R.id.ll_no_contact_layout);
        return view;

    }

    /**
     * Opens the SOS contact editor, passing sos1 and sos2 only when they exist, so the editor
     * receives an empty bundle before any list has arrived.
     */
    @Override
    public void onClick(View v) {
        SetContactModifyFragment setContactModifyFragment = new SetContactModifyFragment();
        Bundle bundle = new Bundle();
        if(contactDataList != null && contactDataList.sos1 !=null)
            bundle.putSerializable("sos1",contactDataList.sos1);
        if(contactDataList != null && contactDataList.sos2 !=null)
            bundle.putSerializable("sos2",contactDataList.sos2);
        setContactModifyFragment.setArguments(bundle);
        enterFragment(setContactModifyFragment);
    }

    /**
     * The loading dialog stays up until getDeviceInfoRequest receives a
     * DeviceDetailInfo.DetailInfo event and dismisses it. INTERACT_DEVICE_ID must parse as an int
     * here.
     */
    public void enterToFamily() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        deviceService.getDeviceDetailInfo(Integer.parseInt(RentaviaCommonConstants.INTERACT_DEVICE_ID));
    }

    /**
     * The 10-contact cap mirrors the "/10" in the title. With 11 or more only a toast is shown and
     * nothing is sent. With no list yet, the sync request is still sent.
     */
    private void syncContact()
    {
        if(contactDataList != null && contactDataList.content !=null && contactDataList.content.size() > 10)
        {
            ToastUtil.showToast(activity,R.string.only_sync_10,5000);
        }else
        {
            deviceService.syncContacts(RentaviaCommonConstants.INTERACT_DEVICE_ID);
        }

    }

    /**
     * Any Boolean posted on the bus while this fragment is registered arrives here. A false value
     * changes nothing, so the button keeps its update text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncRequest(Boolean succ) {
        if(succ)
        {
            ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.already_update), new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    syncContact();
                    return false;
                }
            });
            // Marking the list synced stops the back-key dialog from appearing until a new list
            // event reports otherwise.
            contactDataList.syncStatus = true;
        }

    }
}
