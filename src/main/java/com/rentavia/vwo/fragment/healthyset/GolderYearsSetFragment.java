/*
 * Shows the settings menu for the bound device. Most rows open other screens. Power-off, factory
 * reset and unbind each ask for confirmation in a dialog first. Every tap first checks
 * RentaviaCommonConstants.DEVICE_ID; if it is empty, the tap only offers to bind a device. On each
 * resume, GolderYearService is asked for the contact list and the sedentary duration. Its replies
 * come back through the handler, which fills the contact row and the sedentaryTime field.
 * Unbinding sends a Volley request on a queue that is created in onCreateView and stopped in
 * onDestroy. On success, the app restarts at MainTabActivity and the stored device info is
 * cleared.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.GolderYearChangeTargetActivity;
import com.rentavia.vwo.activity.lang.GolderYearFamilyContactActivity;
import com.rentavia.vwo.activity.lang.GreetCardActivity;
import com.rentavia.vwo.activity.lang.WatchContactActivity;
import com.rentavia.vwo.activity.peng.Golderyear_Sedentary_Set_Activity;
import com.rentavia.vwo.activity.peng.RemindActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.http.RemoveBindVolleyHttp;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GolderYearsSetFragment extends BaseFragment implements
        View.OnClickListener {
    private Activity activity;

    /**
     * Posts the contact-list and sedentary replies to this fragment's handler.
     */
    private GolderYearService service;
    /**
     * Built with a null handler, so the results of the power-off and factory-reset instructions
     * are never delivered to this fragment.
     */
    private UserService userService;
    private SetItemView sivFamily;
    private SetItemView sivWatchContact;
    private SetItemView sivRunTarget;
    private SetItemView sivNotifySet;
    private SetItemView sivGreetCard;
    private View tvUnbind;
    private View tvReset;
    private View tvRemoteOff;
    private View view;
    private SetItemView siv_sedentary_remind;// 久坐提醒
    /**
     * Stays empty until message SEDENTARY arrives. The empty value blocks the sedentary row, and
     * the stored value is passed to that screen as the extra "sedentaryTime".
     */
    private String sedentaryTime = "";// 久坐时间时长

    /**
     * Hidden together with the greeting-card row.
     */
    private View vFgx;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        // handler is a field initializer, so it already exists when it is passed here.
        service = new GolderYearService(activity, handler);
        userService = new UserService(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(activity, R.layout.fragment_golder_year_guide, null);
        sivFamily = (SetItemView) view.findViewById(R.id.siv_family);
        sivWatchContact = (SetItemView) view.findViewById(R.id.siv_watch_contact);
        sivRunTarget = (SetItemView) view.findViewById(R.id.siv_run_target);
        sivNotifySet = (SetItemView) view.findViewById(R.id.siv_notify_set);
        siv_sedentary_remind = (SetItemView) view.findViewById(R.id.siv_sedentary_remind);
        tvUnbind = view.findViewById(R.id.rl_unbind);
        tvReset = view.findViewById(R.id.tv_reset);
        tvRemoteOff = view.findViewById(R.id.tv_remotr_off);
        sivGreetCard = (SetItemView) view.findViewById(R.id.siv_greet_card);
        vFgx = view.findViewById(R.id.v_fgx);
        sivGreetCard.setOnClickListener(this);
        sivFamily.setOnClickListener(this);
        sivWatchContact.setOnClickListener(this);
        sivRunTarget.setOnClickListener(this);
        sivNotifySet.setOnClickListener(this);
        tvUnbind.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvRemoteOff.setOnClickListener(this);
        siv_sedentary_remind.setOnClickListener(this);

        // The queue is created only if it is missing, so a later onCreateView on the same instance
        // reuses it until onDestroy stops it and sets it to null.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(activity);
        }
        // removeBind reads the user id from this store under the key "userid".
        sp = activity.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue belongs to this fragment only, so its threads are stopped with it.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(
                    getResources().getString(R.string.set));
            ((BaseFragmentActivity) activity).setTitleBarCancleType(1);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
        }
        // Contacts and the sedentary duration are fetched again on each resume. Their replies
        // arrive as messages MESSAGE_EMERGENCY_CONTACT_LIST and SEDENTARY.
        service.getContactList(RentaviaCommonConstants.DEVICE_ID);
        service.getSedentary(RentaviaCommonConstants.DEVICE_ID); //查询久坐提醒时长
        // A blank placeholder is shown until message MESSAGE_EMERGENCY_CONTACT_LIST delivers the
        // contact count.
        sivWatchContact.setInfo(" ");

        //该号段的设备隐藏贺卡设置
        long devicecode = Long.parseLong(RentaviaCommonConstants.DEVICE_CODE
                .substring(0, RentaviaCommonConstants.DEVICE_CODE.length() - 1));
        // The code drops the last character of DEVICE_CODE and parses the rest as a long. For
        // example, "862060030000015" gives 86206003000001, which is inside the range, so the row
        // and divider are hidden. Once hidden, they are never shown again on later resumes. A code
        // shorter than two characters, or one with non-digits before the last character, makes
        // substring or parseLong throw.
        if ((devicecode <= 86206003030000L)
                && (devicecode >= 86206003000001L)) {
            sivGreetCard.setVisibility(View.GONE);
            vFgx.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The check comes before the switch, so with no device every row, including unbind, reset
        // and power-off, only opens the bind offer.
        if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
            showAddDialog();
        } else {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.siv_family:
                    intent.setClass(activity, GolderYearFamilyContactActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.siv_watch_contact:
                    intent.setClass(activity, WatchContactActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.siv_run_target:
                    intent.setClass(activity, GolderYearChangeTargetActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.siv_sedentary_remind:// 久坐提醒
                    intent.setClass(activity, Golderyear_Sedentary_Set_Activity.class);
                    intent.putExtra("sedentaryTime", sedentaryTime);
                    // The sedentary screen opens only after message SEDENTARY has supplied a
                    // duration. Before that, the tap does nothing.
                    if (!TextUtils.isEmpty(sedentaryTime)) {
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.siv_greet_card:
                    intent.setClass(activity, GreetCardActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.siv_notify_set:
                    intent.setClass(activity, RemindActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.rl_unbind:
                    showDialog();
                    break;
                case R.id.tv_reset:
                    showResetDialog();
                    break;
                case R.id.tv_remotr_off:
                    showRmoteCloseDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 远程关机
     */
    private void showRmoteCloseDialog() {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.babycare_set_Shutdown_to_remind));
        dialog.setCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The power-off instruction goes to DEVICE_ID, the same id that onClick checked.
                // No reply is handled because userService has no handler.
                userService.instruction(RentaviaCommonConstants.DEVICE_ID,
                        "POWEROFF");
            }
        });
        dialog.show();
        // Set after show; a tap outside no longer closes the dialog, so the user has to pick
        // cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 恢复出厂设置
     */
    private void showResetDialog() {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.restory_factory_hint));
        dialog.setCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends the factory-reset instruction to DEVICE_ID, the same way as power-off.
                userService.instruction(RentaviaCommonConstants.DEVICE_ID,
                        "FACTORY");
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The prompt joins the no_device and goto_bind_now strings with a full-width comma and ends
     * with a full-width question mark. Confirming opens AddWatchActivity and then dismisses the
     * dialog.
     */
    private void showAddDialog() {
        final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(
                activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
        sureandcanceldialog.setsure_and_cancel_title_text(getResources()
                .getString(R.string.no_device)
                + "，"
                + getResources().getString(R.string.goto_bind_now) + "？");
        sureandcanceldialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent add_intent = new Intent();
                add_intent.setClass(activity, AddWatchActivity.class);
                startActivity(add_intent);
                sureandcanceldialog.dismiss();
            }
        });
        sureandcanceldialog.setCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sureandcanceldialog.dismiss();
            }
        });
        sureandcanceldialog.show();
    }

    private void showDialog() {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                activity, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.unbind_device_hint));
        dialog.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                removeBind();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GolderYearService.MESSAGE_EMERGENCY_CONTACT_LIST:
                    // msg.obj is cast to a contact list without a check, so GolderYearService must
                    // post a non-null List for this message code.
                    List<GolderYearContact> list = (List<GolderYearContact>) msg.obj;
                    int contactNum = list.size();
                    if (contactNum != 0) {
                        // For example, three contacts show "3" followed by the some_sos_contact
                        // string, and zero contacts show the no_sos_contact string instead.
                        sivWatchContact.setInfo(contactNum + activity.getString(R.string.some_sos_contact));
                    } else {
                        sivWatchContact.setInfo(activity.getString(R.string.no_sos_contact));
                    }
                    break;
                case GolderYearService.SEDENTARY:
                    // Replaces the blank default. An empty reply would keep the sedentary row from
                    // opening.
                    sedentaryTime = (String) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    private RequestQueue mRequestQueue;
    private SharedPreferences sp;

    /**
     * The loading dialog is shown before the inputs are checked. If the check fails, it is
     * dismissed right away and a toast asks the user to bind a device.
     */
    private void removeBind() {
        final NetLoadingDialog dialog = new NetLoadingDialog(activity);
        dialog.show();
        String userId = sp.getString("userid", "");
        String deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;
        // The unbind uses INTERACT_DEVICE_ID, not the DEVICE_ID checked in onClick, so it can
        // still stop here even after that check passed.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            dialog.dismiss();
            ToastUtil.showToast(activity,
                    getResources().getString(R.string.babycare_set_hint_bind_device),
                    3000);
            return;
        }
        // The request carries no body parameters; the user and device ids travel only in the URL
        // path.
        Map<String, String> params = new HashMap<String, String>();
        // For example, user "u1" and device "d1" give RENTAVIA_HTTP_URL + "hm/user/relieve/u1/d1".
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/relieve/" + userId + "/" + deviceId;
        RemoveBindVolleyHttp removeBind = new RemoveBindVolleyHttp(activity,
                mRequestQueue);
        // onPre and onError both dismiss the loading dialog. onSuccess does not dismiss it but
        // finishes the hosting activity.
        removeBind.setCallback(new RemoveBindVolleyHttp.RemoveBindCallback() {

            @Override
            public void onSuccess() {
                // Runs in this order: the application exit call, then MainTabActivity is started,
                // then the activity finishes. The stored device info is cleared last.
                MyApplication.getApp().exit();
                Intent intent = new Intent();
                intent.setClass(activity, MainTabActivity.class);
                startActivity(intent);
                activity.finish();
                RentaviaCommonConstants.clearDeviceInfo();
            }

            @Override
            public void onPre() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The request goes out on the fragment's own queue, so it is lost if onDestroy stops the
        // queue before the reply arrives.
        removeBind.addStringRequest(url, params);
    }
}
