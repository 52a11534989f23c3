/*
 * Shows four reminder lists (pills, sleep, sport, other) for the device in
 * RentaviaCommonConstants.INTERACT_DEVICE_ID, and lets the user edit them and sync them. Every
 * request goes through GolderYearServiceRemind, which answers by posting messages to the handler
 * field. onResume asks for all four lists. Each list reply recounts the enabled items and checks
 * each item's sync status, then rebuilds that list's view. Update and delete replies only start a
 * reload of their list. After every message, shared tail code redraws the title with the enabled
 * total against a limit of 3 and sets the sure-button label from isSynchronous. Swipe menus open
 * confirm dialogs whose sure buttons call the service. The back arrow and the back key both pass
 * through showBackDialog whenever the page is unsynced.
 */
package com.rentavia.vwo.activity.peng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.lang.GolderYearChooseRemindTypeActivity;
import com.rentavia.vwo.activity.lang.GolderYearOtherRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearSleepRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearSportsRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearTakeMedicineActivity;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindOther;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSleep;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindSport;
import com.rentavia.vwo.adapter.AdapterGolderYearRemindTakePills;
import com.rentavia.vwo.modle.MedicineRemind;
import com.rentavia.vwo.modle.OtherRemind;
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.rentavia.vwo.modle.SleepRemind;
import com.rentavia.vwo.modle.SportsRemind;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.MyUtils;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.HintTitleAndMessageDialog;
import com.rentavia.vwo.view.dialog.TitleAndMessageSureAndCancelDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenu;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuCreator;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuItem;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView;
import com.rentavia.vwo.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns off the lint warning for the anonymous Handler subclass in the handler field, which holds
 * an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class RemindActivity extends BaseActivity implements OnClickListener {
    /**
     * Log tag, used only by the onResume log line.
     */
    private static final String TAG = "RemindActivity";

    /** tiel的布局 */
    private ViewTitleBar remindTitle;

    /** 服药提醒的LinearLayout */
    private LinearLayout ll_remind_take_pills;

    /** 睡眠提醒的LinearLayout */
    private LinearLayout ll_remind_sleep;

    /** 运动提醒的LinearLayout */
    private LinearLayout ll_remind_sport;

    /** 其他提醒的LinearLayout */
    private LinearLayout ll_remind_other;

    /** 服药提醒的TextView */
    private TextView text_remind_take_pills;

    /** 睡眠提醒的TextView */
    private TextView text_remind_sleep;

    /** 运动提醒的TextView */
    private TextView text_remind_sport;

    /** 其他提醒的TextView */
    private TextView text_remind_other;

    /** 服药提醒的listView */
    private SwipeMenuListView listv_remind_take_pills;

    /** 睡眠提醒的listView */
    private SwipeMenuListView listv_remind_sleep;

    /** 运动提醒的listView */
    private SwipeMenuListView listv_remind_sport;

    /** 其他提醒的listView */
    private SwipeMenuListView listv_remind_other;

    /** 服药提醒的adapter */
    private AdapterGolderYearRemindTakePills adaptergolderyearremindtakepills;

    /** 睡眠提醒的adapter */
    private AdapterGolderYearRemindSleep adaptergolderyearremindsleep;

    /** 运动提醒的adapter */
    private AdapterGolderYearRemindSport adaptergolderyearremindsport;

    /** 其他提醒的adapter */
    private AdapterGolderYearRemindOther adaptergolderyearremindother;

    /**
     * Holds the latest pills reply, taken from msg.obj. It stays null until the first
     * GOLDER_YEAR_TAKE_PILLS message, and initTakePills treats null like an empty list. The click
     * and dialog code indexes it by list position, so the adapter must always be built from this
     * same list.
     */
    private ArrayList<Remind_TakePills> takePillsList;
    /**
     * Latest sleep reply. It follows the same rules as takePillsList, filled by GOLDER_YEAR_SLEEP
     * and drawn by initSleep.
     */
    private ArrayList<Remind_Sleep> sleepList;
    /**
     * Latest sport reply. It follows the same rules as takePillsList, filled by GOLDER_YEAR_SPORT
     * and drawn by initSport.
     */
    private ArrayList<Remind_Sport> sportList;
    /**
     * Latest other reply. It follows the same rules as takePillsList, filled by GOLDER_YEAR_OTHER
     * and drawn by initOther.
     */
    private ArrayList<Remind_Other> otherList;
    /**
     * Every run of a menu creator's create method adds its modify item here. The list is never
     * cleared, so it grows with each menu built.
     */
    private List<SwipeMenuItem> swipeMenuItems = new ArrayList<SwipeMenuItem>();

    /**
     * Starts true. The list cases can only set it to false, and only case SYNCHRONOUS_REMIND sets
     * it back to true. Once any refresh finds an item whose syncStatus is not "3", the page stays
     * unsynced until a case SYNCHRONOUS_REMIND message arrives, even if later lists are all "3".
     */
    private boolean isSynchronous = true;
    /**
     * Reset to false at the start of the pills case, then set true if any time of an item with
     * repeatStatus and remindStatus both "1" makes RentaviaUtils.isBefore return true.
     * showSynchronousDialog reads it, along with the other two flags, to choose the dialog text.
     * Sleep reminders have no such flag.
     */
    private boolean havaInvalidMedicine = false;
    /**
     * Same rule as havaInvalidMedicine, applied to otherList using otherDate and otherTime.
     */
    private boolean havaInvalidOther = false;
    /**
     * Same rule as havaInvalidMedicine, applied to sportList using motionDate and motionTime.
     */
    private boolean havaInvalidSport = false;
    /**
     * Created in init with the handler field. The fetch, update, delete and sync calls in this
     * file all go through it, and its replies come back as handler messages.
     */
    private GolderYearServiceRemind golderyearserviceremind;

    /**
     * Sum of the four enabled counters, recomputed at the end of every handled message.
     * showSynchronousDialog refuses to sync while it is above 3.
     */
    private int remindSum;
    /**
     * Count of pills items whose remindStatus is "1". Only the pills case resets and recounts it.
     * Messages for other lists leave it as it is, so the sum always uses the latest count from
     * each list.
     */
    private int takeMedicine;
    private int sleep;
    private int sport;
    private int other;

    /**
     * The layout must be set before init, because init looks up all of its views with
     * findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golder_year_remind_set);
        init();
    }

    /** 初始化各种控件 */
    private void init() {

        // The handler field is set by its initializer when the activity is constructed, before
        // onCreate runs, so the service gets a non-null handler here.
        golderyearserviceremind = new GolderYearServiceRemind(this, handler);

        // The add button is the only view routed to this activity's onClick, which opens the
        // reminder-type chooser.
        findViewById(R.id.tv_add_remind).setOnClickListener(this);

        remindTitle = (ViewTitleBar) findViewById(R.id.viewtitle_remind_set);
        // The title's sure button always opens showSynchronousDialog. That method may show a limit
        // hint instead of offering to sync.
        remindTitle.setSureListen(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSynchronousDialog();
            }
        });

        remindTitle.setBackVisible(true);
        // Does the same as onBackPressed: it leaves at once when synced, and otherwise asks
        // whether to sync first.
        remindTitle.setBackllListen(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (isSynchronous) {
                    finish();
                } else {
                    showBackDialog();
                }
            }
        });

        // Each category has a header TextView and a LinearLayout container. The init methods show
        // or hide the pair together, depending on whether that category's list is empty.
        ll_remind_take_pills = (LinearLayout) findViewById(R.id.ll_remind_take_pills);
        ll_remind_sleep = (LinearLayout) findViewById(R.id.ll_remind_sleep);
        ll_remind_sport = (LinearLayout) findViewById(R.id.ll_remind_sport);
        ll_remind_other = (LinearLayout) findViewById(R.id.ll_remind_other);
        text_remind_take_pills = (TextView) findViewById(R.id.text_remind_take_pills);
        text_remind_sleep = (TextView) findViewById(R.id.text_remind_sleep);
        text_remind_sport = (TextView) findViewById(R.id.text_remind_sport);
        text_remind_other = (TextView) findViewById(R.id.text_remind_other);
        listv_remind_take_pills = (SwipeMenuListView) findViewById(R.id.listv_remind_take_pills);
        listv_remind_sleep = (SwipeMenuListView) findViewById(R.id.listv_remind_sleep);
        listv_remind_sport = (SwipeMenuListView) findViewById(R.id.listv_remind_sport);
        listv_remind_other = (SwipeMenuListView) findViewById(R.id.listv_remind_other);
    }

    /** 返回对话框 */
    protected void showBackDialog() {
        final TitleAndMessageSureAndCancelDialog dialog = new TitleAndMessageSureAndCancelDialog(
                RemindActivity.this);
        dialog.setTitleText(getResources().getString(R.string.warm_prompt));
        dialog.setMessageText(getResources().getString(
                R.string.synchronous_back_message));
        dialog.setdialog_canceland_btn_text(getResources().getString(
                R.string.temporary_synchronization));
        dialog.setdialog_sureand_btn_text(getResources().getString(
                R.string.immediate_synchronization));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Calls finish before dismiss. The finish override here also runs finishWithX.
                RemindActivity.this.finish();
                dialog.dismiss();
            }
        });
        // The sure choice syncs but keeps the page open. A case SYNCHRONOUS_REMIND reply then marks
        // it synced.
        dialog.setSureListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                golderyearserviceremind
                        .synchronousRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);

                dialog.dismiss();
            }
        });

        // Touching outside does not close the dialog, so the user has to press one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 刷新列表 */
    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.i(TAG, "onResume");

        // Starts the pills fetch. Its reply comes back as GOLDER_YEAR_TAKE_PILLS, which refills
        // takePillsList and redraws that list.
        golderyearserviceremind
                .getTakePillsRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
        golderyearserviceremind
                .getSleepRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
        golderyearserviceremind
                .getSportRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
        golderyearserviceremind
                .getOtherRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);

        // Writes false under the DELETE_SUCC key in shared preferences each time the page resumes,
        // after the four requests are made.
        SharedPreferencesUtils.put(this, "DELETE_SUCC", false);
    }

    /** 提醒同步对话框 */
    protected void showSynchronousDialog() {

        // More than three enabled reminders blocks syncing. For example, 2 pills + 1 sleep + 1
        // sport + 0 other = 4 shows only the too-many hint, with no sync button. A total of
        // exactly 3 still reaches the confirm dialog.
        if (remindSum > 3) {
            HintTitleAndMessageDialog hintTitleAndMessageDialog = new HintTitleAndMessageDialog(
                    RemindActivity.this);
            hintTitleAndMessageDialog
                    .setHintMessageText(getString(R.string.delete_some_remind));
            hintTitleAndMessageDialog
                    .setHintTitleText(getString(R.string.to_many_remind));
            hintTitleAndMessageDialog.show();
        } else {
            final TitleAndMessageSureAndCancelDialog dialog = new TitleAndMessageSureAndCancelDialog(
                    RemindActivity.this, 181 + 81, 72 + 48,
                    R.layout.dialog_title_message_sure_and_cancel,
                    R.style.Theme_dialog);

            // When any of the three invalid flags is set, the title and message become a warning.
            // The sure button still syncs in both branches.
            if (havaInvalidMedicine || havaInvalidOther || havaInvalidSport) {
                dialog.setTitleText(getString(R.string.warm_prompt));
                dialog.setMessageText(getString(R.string.hava_invali_remind));
            } else {
                dialog.setTitleText(getString(R.string.sure_sync_remind));
                dialog.setMessageText(getString(R.string.sync_remind_info));
            }
            dialog.setCancleListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.setSureListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Sends the sync request. Only the SYNCHRONOUS_REMIND reply sets isSynchronous
                    // back to true.
                    golderyearserviceremind
                            .synchronousRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);

                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    // 设置提醒的Handler
    private Handler handler = new Handler() {

        // Runs for each reply the service posts. After the switch, the shared tail code always
        // runs, even for unknown codes in default, and redraws the sure label and title from the
        // current fields. List cases expect msg.obj to hold the reply list. The update, delete and
        // sync cases do not read msg.obj.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GolderYearServiceRemind.GOLDER_YEAR_TAKE_PILLS:
                // Cleared first so the flag describes only this reply, not items from an earlier
                // one.
                havaInvalidMedicine = false;
                // The cast is unchecked, and the for loop dereferences the list, so the pills
                // reply must carry a non-null ArrayList of Remind_TakePills.
                takePillsList = (ArrayList<Remind_TakePills>) msg.obj;

                // Reset before recounting, so repeated refreshes replace the count rather than add
                // to it.
                takeMedicine = 0;
                for (Remind_TakePills remind_takepills : takePillsList) {

                    // Any value other than "3" marks the page unsynced, including null, because
                    // "3".equals(null) is false.
                    if (!"3".equals(remind_takepills.syncStatus)) {
                        isSynchronous = false;
                    }
                    // Only items whose remindStatus is "1" count toward the limit of 3. Items with
                    // any other value, such as "2", are not counted.
                    if ("1".equals(remind_takepills.remindStatus)) {
                        takeMedicine++;
                    }
                    try {
                        // The time check runs only when repeatStatus and remindStatus are both "1"
                        // and the date and time strings are both non-empty.
                        if ("1".equals(remind_takepills.repeatStatus)
                                && "1".equals(remind_takepills.remindStatus)
                                && !TextUtils
                                        .isEmpty(remind_takepills.medicineDate)
                                && !TextUtils
                                        .isEmpty(remind_takepills.medicineTime)) {
                            // medicineTime holds comma-separated times. For medicineDate D and
                            // medicineTime "08:30,20:00", the strings checked are "D 08:30:00" and
                            // "D 20:00:00".
                            String[] split = remind_takepills.medicineTime
                                    .split(",");
                            for (String string : split) {
                                // The flag is never cleared inside the loop, so one time for which
                                // isBefore returns true in any item is enough to keep it true for
                                // this reply.
                                if (RentaviaUtils
                                        .isBefore(remind_takepills.medicineDate
                                                + " " + string + ":00")) {
                                    havaInvalidMedicine = true;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Called after the loop, so the list view is rebuilt from the same list that was
                // just counted.
                initTakePills();

                break;
            // The sleep case updates only the sync state and the enabled count. It has no date or
            // time check and no invalid flag.
            case GolderYearServiceRemind.GOLDER_YEAR_SLEEP:
                sleepList = (ArrayList<Remind_Sleep>) msg.obj;

                sleep = 0;
                // Same sync-status and remindStatus rules as the pills case.
                for (Remind_Sleep remind_sleep : sleepList) {
                    if (!"3".equals(remind_sleep.syncStatus)) {
                        isSynchronous = false;
                    }
                    if ("1".equals(remind_sleep.remindStatus)) {
                        sleep++;
                    }
                }
                initSleep();

                break;
            // Follows the pills case step for step, using motionDate and motionTime in place of
            // medicineDate and medicineTime, and havaInvalidSport as the flag.
            case GolderYearServiceRemind.GOLDER_YEAR_SPORT:
                havaInvalidSport = false;
                sportList = (ArrayList<Remind_Sport>) msg.obj;
                sport = 0;
                for (Remind_Sport remind_sport : sportList) {
                    if (!"3".equals(remind_sport.syncStatus)) {
                        isSynchronous = false;
                    }
                    if ("1".equals(remind_sport.remindStatus)) {
                        sport++;
                    }
                    try {
                        if ("1".equals(remind_sport.repeatStatus)
                                && "1".equals(remind_sport.remindStatus)
                                && !TextUtils
                                        .isEmpty(remind_sport.motionDate)
                                && !TextUtils
                                        .isEmpty(remind_sport.motionTime)) {
                            // Same comma split and joined date-time format as the pills case. For
                            // example, motionTime "07:00" with date D gives "D 07:00:00".
                            String[] split = remind_sport.motionTime
                                    .split(",");
                            for (String string : split) {
                                if (RentaviaUtils
                                        .isBefore(remind_sport.motionDate
                                                + " " + string + ":00")) {
                                    havaInvalidSport = true;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                initSport();

                break;
            // Follows the pills case step for step, using otherDate and otherTime, and
            // havaInvalidOther as the flag.
            case GolderYearServiceRemind.GOLDER_YEAR_OTHER:
                havaInvalidOther = false;
                otherList = (ArrayList<Remind_Other>) msg.obj;
                other = 0;
                for (Remind_Other remind_Other : otherList) {
                    if (!"3".equals(remind_Other.syncStatus)) {
                        isSynchronous = false;
                    }
                    if ("1".equals(remind_Other.remindStatus)) {
                        other++;
                    }
                    try {
                        // Runs only for items with repeatStatus and remindStatus both "1" and a
                        // non-empty date and time.
                        if ("1".equals(remind_Other.repeatStatus)
                                && "1".equals(remind_Other.remindStatus)
                                && !TextUtils
                                        .isEmpty(remind_Other.otherDate)
                                && !TextUtils
                                        .isEmpty(remind_Other.otherTime)) {
                            String[] split = remind_Other.otherTime
                                    .split(",");
                            for (String string : split) {
                                if (RentaviaUtils
                                        .isBefore(remind_Other.otherDate
                                                + " " + string + ":00")) {
                                    havaInvalidOther = true;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                initOther();

                break;
            // Cases UPDATE_GOLDER_YEAR_TAKE_PILLS–UPDATE_GOLDER_YEAR_OTHER and
            // DEL_GOLDER_YEAR_TAKE_PILLS–DEL_GOLDER_YEAR_OTHER each reload one list (pills, sleep,
            // sport, other, in that order) and mark the page unsynced. The reload then comes back
            // as message GOLDER_YEAR_TAKE_PILLS–GOLDER_YEAR_OTHER and redraws that list.
            case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_TAKE_PILLS:
                golderyearserviceremind
                        .getTakePillsRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                // Set to false right after the reload starts. A later list reply can only set it
                // false, so the page stays unsynced until a sync reply arrives.
                isSynchronous = false;
                break;
            case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_SLEEP:
                golderyearserviceremind
                        .getSleepRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                isSynchronous = false;
                break;
            case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_SPORT:
                golderyearserviceremind
                        .getSportRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                isSynchronous = false;
                break;
            case GolderYearServiceRemind.UPDATE_GOLDER_YEAR_OTHER:
                golderyearserviceremind
                        .getOtherRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                isSynchronous = false;
                break;
            case GolderYearServiceRemind.DEL_GOLDER_YEAR_TAKE_PILLS:
                golderyearserviceremind
                        .getTakePillsRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                isSynchronous = false;
                break;
            case GolderYearServiceRemind.DEL_GOLDER_YEAR_SLEEP:
                golderyearserviceremind
                        .getSleepRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                isSynchronous = false;
                break;
            case GolderYearServiceRemind.DEL_GOLDER_YEAR_SPORT:
                golderyearserviceremind
                        .getSportRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                isSynchronous = false;
                break;
            case GolderYearServiceRemind.DEL_GOLDER_YEAR_OTHER:
                golderyearserviceremind
                        .getOtherRemind(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                isSynchronous = false;
                break;
            // The only branch that sets isSynchronous to true. It does not reload the lists. If
            // any item still reports a syncStatus other than "3" on the next refresh, the page
            // goes back to unsynced.
            case GolderYearServiceRemind.SYNCHRONOUS_REMIND:
                ToastUtil.showToast(RemindActivity.this,
                        R.string.babycare_set_Synchronize_contacts_success,
                        3000);
                isSynchronous = true;
                break;
            default:
                break;
            }
            // Runs after every message, so the sure-button label always matches isSynchronous as
            // it stands after this message.
            if (isSynchronous) {
                remindTitle.setSureText(getResources().getString(
                        R.string.already_update));
            } else {
                remindTitle.setSureText(getResources().getString(
                        R.string.update));
            }

            // Adds up the latest count from each list. Lists that have not replied yet contribute
            // their starting value of 0.
            remindSum = takeMedicine + sleep + sport + other;
            // Builds the title text. For example, a total of 2 gives the healthy_notify string
            // followed by "(2/3)".
            String temp = getResources().getString(R.string.healthy_notify)
                    + "(" + remindSum + "/3)";
            if (remindSum > 3) {
                SpannableString spp = new SpannableString(temp);
                // The start and end indexes mark one character, counted from the end. In "(4/3)"
                // the last four characters are "4/3)", so start points at "4" and end stops before
                // "/". Only the total is painted red.
                int start = temp.length() - 4;
                int end = temp.length() - 3;
                spp.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                remindTitle.setTitle(spp);
            } else {
                remindTitle.setTitle(temp);

                // With no enabled reminders, the label is set to the update string even when
                // isSynchronous is true. This replaces the choice made a few lines above.
                if (remindSum == 0) {
                    remindTitle.setSureText(getResources().getString(
                            R.string.update));
                }
            }
        }
    };

    /** 初始化服药提醒的独立需求 */
    private void initTakePills() {

        // A null or empty list hides both the header and the container. The old adapter and
        // listeners are left in place, but they are not visible.
        if (takePillsList == null || takePillsList.size() == 0) {
            ll_remind_take_pills.setVisibility(View.GONE);
            text_remind_take_pills.setVisibility(View.GONE);
        } else {
            ll_remind_take_pills.setVisibility(View.VISIBLE);
            text_remind_take_pills.setVisibility(View.VISIBLE);

            // Builds a new adapter on every refresh instead of changing the old one, so the list
            // view always draws the current takePillsList.
            adaptergolderyearremindtakepills = new AdapterGolderYearRemindTakePills(
                    RemindActivity.this, takePillsList);

            listv_remind_take_pills
                    .setAdapter(adaptergolderyearremindtakepills);

            // 创建滑动菜单
            SwipeMenuCreator othercreator = new SwipeMenuCreator() {
                // Builds the two buttons shown when a row is swiped. The modify item is added
                // first and becomes index 0, and the delete item is added second and becomes index
                // 1. The listener below relies on this order.
                @Override
                public void create(SwipeMenu menu) {

                    SwipeMenuItem delete = new SwipeMenuItem(
                            RemindActivity.this);
                    delete.setBackground(R.color.light_gray);
                    delete.setTitle(R.string.modify);
                    delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    delete.setTitleSize(18);
                    delete.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delete);

                    // Records only the modify item. The delete item is not added to
                    // swipeMenuItems.
                    swipeMenuItems.add(delete);

                    // create "cancle" item
                    SwipeMenuItem cancle = new SwipeMenuItem(
                            RemindActivity.this);
                    // set item background
                    cancle.setBackground(R.color.red);
                    cancle.setTitle(R.string.watch_set_delete);
                    cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    cancle.setTitleSize(18);
                    cancle.setTitleColor(Color.WHITE);
                    menu.addMenuItem(cancle);
                }
            };

            // 设置滑动菜单
            listv_remind_take_pills.setMenuCreator(othercreator);

            // 设置监听事件
            listv_remind_take_pills
                    .setOnMenuItemClickListener(new OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                int index) {
                            // The index follows the order items were added in create. Index 0
                            // opens the status dialog and index 1 opens the delete dialog. Any
                            // other index does nothing.
                            switch (index) {
                            case 0:
                                showUpdateTaksPillsDialog(position);
                                break;
                            case 1:
                                showDeleTakePillsDialog(position);
                                break;
                            }
                        }
                    });

            listv_remind_take_pills
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int postion, long id) {
                            // Tapping a row opens the pills editor with a copy of that row's
                            // fields.
                            Intent intent = new Intent(RemindActivity.this,
                                    GolderYearTakeMedicineActivity.class);
                            // Reads takePillsList when the row is tapped, so the row and the list
                            // always come from the same reply.
                            Remind_TakePills remind_TakePills = takePillsList
                                    .get(postion);
                            MedicineRemind medicineRemind = new MedicineRemind();
                            medicineRemind.content = remind_TakePills.content;
                            medicineRemind.deviceId = remind_TakePills.deviceId;
                            medicineRemind.dosis = remind_TakePills.dosis;
                            medicineRemind.medicineDate = remind_TakePills.medicineDate;
                            medicineRemind.medicineId = remind_TakePills.medicineId;
                            medicineRemind.medicineTime = remind_TakePills.medicineTime;
                            medicineRemind.remindStatus = remind_TakePills.remindStatus;
                            medicineRemind.repeatStatus = remind_TakePills.repeatStatus;
                            medicineRemind.syncStatus = remind_TakePills.syncStatus;
                            // Passed under the "info" key. putExtra needs MedicineRemind to be
                            // Parcelable or Serializable.
                            intent.putExtra("info", medicineRemind);
                            startActivity(intent);
                        }
                    });
        }

    }

    /** 更新服药提醒狀態對話框 */
    protected void showUpdateTaksPillsDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        // For any remindStatus other than "1" or "2", modify stays null. String concatenation then
        // puts the text "null" in front of the hint.
        String modify = null;
        Remind_TakePills remind_TakePills = takePillsList.get(position);
        if (remind_TakePills != null
                && "1".equals(remind_TakePills.remindStatus)) {
            modify = getResources().getString(R.string.stop_use);

        } else if (remind_TakePills != null
                && "2".equals(remind_TakePills.remindStatus)) {
            modify = getResources().getString(R.string.reset);
        }
        dialog.setsure_and_cancel_title_text(modify
                + getResources().getString(
                        R.string.update_golder_year_takepill_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            // This field is set when the listener is created, which happens when the dialog opens.
            // If a reply replaces takePillsList before the user confirms, the item captured here
            // is still the one sent.
            Remind_TakePills takepill = takePillsList.get(position);

            @Override
            public void onClick(View arg0) {
                if (takepill != null) {

                    // What gets changed is decided inside upDateTakePillsRemind. This dialog only
                    // asks the user to confirm.
                    golderyearserviceremind.upDateTakePillsRemind(takepill);

                }
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 刪除服药提醒對話框 */
    protected void showDeleTakePillsDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.dele_golder_year_takepill_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            private String medicineId;
            // Captured when the dialog opens, not when the button is pressed.
            Remind_TakePills takepill = takePillsList.get(position);

            @Override
            public void onClick(View arg0) {
                // When the captured item is null, medicineId stays null, and deleTakePills is
                // still called with null below.
                if (takepill != null) {

                    medicineId = takepill.medicineId;

                }

                golderyearserviceremind.deleTakePills(medicineId);

                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 初始化睡眠提醒的独立需求 */
    private void initSleep() {

        if (sleepList == null || sleepList.size() == 0) {
            ll_remind_sleep.setVisibility(View.GONE);
            text_remind_sleep.setVisibility(View.GONE);
        } else {
            ll_remind_sleep.setVisibility(View.VISIBLE);
            text_remind_sleep.setVisibility(View.VISIBLE);

            // Builds a new adapter on every refresh, from the sleepList that was just counted.
            adaptergolderyearremindsleep = new AdapterGolderYearRemindSleep(
                    RemindActivity.this, sleepList);

            listv_remind_sleep.setAdapter(adaptergolderyearremindsleep);

            // 创建滑动菜单
            SwipeMenuCreator othercreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {

                    SwipeMenuItem delete = new SwipeMenuItem(
                            RemindActivity.this);
                    delete.setBackground(R.color.light_gray);
                    delete.setTitle(R.string.modify);
                    delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    delete.setTitleSize(18);
                    delete.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delete);

                    // Records only the modify item, as in initTakePills.
                    swipeMenuItems.add(delete);

                    // create "cancle" item
                    SwipeMenuItem cancle = new SwipeMenuItem(
                            RemindActivity.this);
                    // set item background
                    cancle.setBackground(R.color.red);
                    cancle.setTitle(R.string.watch_set_delete);
                    cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    cancle.setTitleSize(18);
                    cancle.setTitleColor(Color.WHITE);
                    menu.addMenuItem(cancle);
                }
            };

            // 设置滑动菜单
            listv_remind_sleep.setMenuCreator(othercreator);

            // 设置监听事件
            listv_remind_sleep
                    .setOnMenuItemClickListener(new OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                int index) {
                            // Index 0 opens the status dialog and index 1 opens the delete dialog,
                            // matching the order set in create.
                            switch (index) {
                            case 0:
                                showUpdateSleepDialog(position);
                                break;
                            case 1:
                                showDeleSleepDialog(position);
                                break;
                            }
                        }
                    });

            listv_remind_sleep
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int postion, long id) {
                            Intent intent = new Intent(RemindActivity.this,
                                    GolderYearSleepRemindActivity.class);
                            // The sleep copy carries alarmId, alarmType, getUpTime and sleepTime
                            // instead of the date and time fields used by the other three types.
                            Remind_Sleep remind_Sleep = sleepList.get(postion);
                            SleepRemind sleepRemind = new SleepRemind();
                            sleepRemind.alarmId = remind_Sleep.alarmId;
                            sleepRemind.alarmType = remind_Sleep.alarmType;
                            sleepRemind.deviceId = remind_Sleep.deviceId;
                            sleepRemind.getUpTime = remind_Sleep.getUpTime;
                            sleepRemind.remindStatus = remind_Sleep.remindStatus;
                            sleepRemind.sleepTime = remind_Sleep.sleepTime;
                            sleepRemind.syncStatus = remind_Sleep.syncStatus;
                            // Passed under the same "info" key as the other editors use.
                            intent.putExtra("info", sleepRemind);
                            startActivity(intent);
                        }
                    });
        }

    }

    /** 更新睡眠提醒的狀態 */
    protected void showUpdateSleepDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        String modify = null;
        Remind_Sleep remind_sleep = sleepList.get(position);
        if (remind_sleep != null && "1".equals(remind_sleep.remindStatus)) {
            modify = getResources().getString(R.string.stop_use);

        } else if (remind_sleep != null
                && "2".equals(remind_sleep.remindStatus)) {
            modify = getResources().getString(R.string.reset);
        }
        dialog.setsure_and_cancel_title_text(modify
                + getResources().getString(
                        R.string.update_golder_year_sleep_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            // Captured from sleepList when the dialog opens. This shadows the activity's sleep
            // counter inside this listener only.
            Remind_Sleep sleep = sleepList.get(position);

            @Override
            public void onClick(View arg0) {
                if (sleep != null) {

                    golderyearserviceremind.upDateSleepRemind(sleep);

                }
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 刪除睡眠提醒 */
    protected void showDeleSleepDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.dele_golder_year_sleep_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            private String alarmId;
            // This field also shadows the activity's sleep counter, and it is captured when the
            // dialog opens.
            Remind_Sleep sleep = sleepList.get(position);

            @Override
            public void onClick(View arg0) {
                if (sleep != null) {

                    alarmId = sleep.alarmId;

                }

                // Called even when the captured item is null, in which case alarmId is null.
                golderyearserviceremind.deleSleep(alarmId);

                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 初始化运动提醒的独立需求 */
    private void initSport() {

        if (sportList == null || sportList.size() == 0) {
            ll_remind_sport.setVisibility(View.GONE);
            text_remind_sport.setVisibility(View.GONE);
        } else {
            text_remind_sport.setVisibility(View.VISIBLE);
            ll_remind_sport.setVisibility(View.VISIBLE);

            // Builds a new adapter from the sportList that was just counted.
            adaptergolderyearremindsport = new AdapterGolderYearRemindSport(
                    RemindActivity.this, sportList);

            listv_remind_sport.setAdapter(adaptergolderyearremindsport);

            // 创建滑动菜单
            SwipeMenuCreator othercreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {

                    SwipeMenuItem delete = new SwipeMenuItem(
                            RemindActivity.this);
                    delete.setBackground(R.color.light_gray);
                    delete.setTitle(R.string.modify);
                    delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    delete.setTitleSize(18);
                    delete.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delete);

                    swipeMenuItems.add(delete);

                    // create "cancle" item
                    SwipeMenuItem cancle = new SwipeMenuItem(
                            RemindActivity.this);
                    // set item background
                    cancle.setBackground(R.color.red);
                    cancle.setTitle(R.string.watch_set_delete);
                    cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    cancle.setTitleSize(18);
                    cancle.setTitleColor(Color.WHITE);
                    menu.addMenuItem(cancle);
                }
            };

            // 设置滑动菜单
            listv_remind_sport.setMenuCreator(othercreator);

            // 设置监听事件
            listv_remind_sport
                    .setOnMenuItemClickListener(new OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                int index) {
                            // Index 0 is the modify item and index 1 is the delete item, in the
                            // order create added them.
                            switch (index) {
                            case 0:
                                showUpdateSportDialog(position);
                                break;
                            case 1:
                                showDeleSportDialog(position);
                                break;
                            }
                        }
                    });

            listv_remind_sport
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int postion, long id) {
                            Intent intent = new Intent(RemindActivity.this,
                                    GolderYearSportsRemindActivity.class);
                            // Copies content, the motion date, time and id, and the status fields
                            // into a SportsRemind.
                            Remind_Sport remind_Sport = sportList.get(postion);
                            SportsRemind sportsRemind = new SportsRemind();
                            sportsRemind.content = remind_Sport.content;
                            sportsRemind.deviceId = remind_Sport.deviceId;
                            sportsRemind.motionDate = remind_Sport.motionDate;
                            sportsRemind.motionId = remind_Sport.motionId;
                            sportsRemind.motionTime = remind_Sport.motionTime;
                            sportsRemind.remindStatus = remind_Sport.remindStatus;
                            sportsRemind.repeatStatus = remind_Sport.repeatStatus;
                            sportsRemind.syncStatus = remind_Sport.syncStatus;
                            // Passed under the "info" key.
                            intent.putExtra("info", sportsRemind);
                            startActivity(intent);
                        }
                    });
        }

    }

    /** 更改运动提醒的状态 */
    protected void showUpdateSportDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        String modify = null;
        Remind_Sport remind_sport = sportList.get(position);
        if (remind_sport != null && "1".equals(remind_sport.remindStatus)) {
            modify = getResources().getString(R.string.stop_use);

        } else if (remind_sport != null
                && "2".equals(remind_sport.remindStatus)) {
            modify = getResources().getString(R.string.reset);
        }
        dialog.setsure_and_cancel_title_text(modify
                + getResources().getString(
                        R.string.update_golder_year_sport_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            // Captured when the dialog opens. This shadows the sport counter inside this listener
            // only.
            Remind_Sport sport = sportList.get(position);

            @Override
            public void onClick(View arg0) {
                if (sport != null) {
                    // Nothing is sent when the captured item is null, but the dialog still closes.
                    golderyearserviceremind.upDateSportRemind(sport);
                }
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 刪除運動提醒的對話框 */
    protected void showDeleSportDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.dele_golder_year_sport_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            private String motionId;
            // Captured when the dialog opens, as in the other delete dialogs.
            Remind_Sport sport = sportList.get(position);

            @Override
            public void onClick(View arg0) {
                if (sport != null) {

                    motionId = sport.motionId;

                }

                // Called even when motionId is still null.
                golderyearserviceremind.deleSport(motionId);

                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 初始化其他提醒的独立需求 */
    private void initOther() {
        if (otherList == null || otherList.size() == 0) {
            text_remind_other.setVisibility(View.GONE);
            ll_remind_other.setVisibility(View.GONE);
        } else {
            text_remind_other.setVisibility(View.VISIBLE);
            ll_remind_other.setVisibility(View.VISIBLE);

            // Builds a new adapter from the otherList that was just counted.
            adaptergolderyearremindother = new AdapterGolderYearRemindOther(
                    RemindActivity.this, otherList);
            listv_remind_other.setAdapter(adaptergolderyearremindother);

            // 创建滑动菜单
            SwipeMenuCreator othercreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {

                    SwipeMenuItem delete = new SwipeMenuItem(
                            RemindActivity.this);
                    delete.setBackground(R.color.light_gray);
                    delete.setTitle(R.string.modify);
                    delete.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    delete.setTitleSize(18);
                    delete.setTitleColor(Color.WHITE);
                    menu.addMenuItem(delete);

                    swipeMenuItems.add(delete);

                    // create "cancle" item
                    SwipeMenuItem cancle = new SwipeMenuItem(
                            RemindActivity.this);
                    // set item background
                    cancle.setBackground(R.color.red);
                    cancle.setTitle(R.string.watch_set_delete);
                    cancle.setWidth(MyUtils.dip2px(RemindActivity.this, 90));
                    cancle.setTitleSize(18);
                    cancle.setTitleColor(Color.WHITE);
                    menu.addMenuItem(cancle);
                }
            };

            // 设置滑动菜单
            listv_remind_other.setMenuCreator(othercreator);

            // 设置监听事件
            listv_remind_other
                    .setOnMenuItemClickListener(new OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                int index) {
                            // Index 0 is modify and index 1 is delete, in the order create added
                            // them.
                            switch (index) {
                            case 0:
                                showUpdateOtherDialog(position);
                                break;
                            case 1:
                                showDeleOtherDialog(position);
                                break;
                            }
                        }
                    });

            listv_remind_other
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int postion, long id) {
                            Intent intent = new Intent(RemindActivity.this,
                                    GolderYearOtherRemindActivity.class);
                            // Reads otherList when the row is tapped, so the row and the list come
                            // from the same reply.
                            Remind_Other remind_Other = otherList.get(postion);
                            OtherRemind otherRemind = new OtherRemind();
                            otherRemind.content = remind_Other.content;
                            otherRemind.deviceId = remind_Other.deviceId;
                            otherRemind.otherDate = remind_Other.otherDate;
                            otherRemind.otherId = remind_Other.otherId;
                            otherRemind.otherTime = remind_Other.otherTime;
                            otherRemind.remindStatus = remind_Other.remindStatus;
                            otherRemind.remindStatus = remind_Other.remindStatus;
                            otherRemind.repeatStatus = remind_Other.repeatStatus;
                            otherRemind.syncStatus = remind_Other.syncStatus;
                            // Passed under the "info" key, like the other three editors.
                            intent.putExtra("info", otherRemind);
                            startActivity(intent);
                        }
                    });

        }

    }

    /** 更改其他提醒状态 */
    protected void showUpdateOtherDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        String modify = null;
        Remind_Other remind_other = otherList.get(position);
        if (remind_other != null && "1".equals(remind_other.remindStatus)) {
            modify = getResources().getString(R.string.stop_use);

        } else if (remind_other != null
                && "2".equals(remind_other.remindStatus)) {
            modify = getResources().getString(R.string.reset);
        }
        dialog.setsure_and_cancel_title_text(modify
                + getResources().getString(
                        R.string.update_golder_year_other_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            // Captured when the dialog opens. This shadows the other counter inside this listener
            // only.
            Remind_Other other = otherList.get(position);

            @Override
            public void onClick(View arg0) {
                if (other != null) {
                    golderyearserviceremind.upDateOtherRemind(other);
                }
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 刪除其他提醒的對話框 */
    protected void showDeleOtherDialog(final int position) {
        final TitleSureAndCancelDialog dialog = new TitleSureAndCancelDialog(
                RemindActivity.this);
        dialog.setsure_and_cancel_title_text(getResources().getString(
                R.string.dele_golder_year_other_dialog_hint));
        dialog.setCancleListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new OnClickListener() {
            private String otherId;
            Remind_Other other = otherList.get(position);

            @Override
            public void onClick(View arg0) {
                if (other != null) {

                    otherId = other.otherId;

                }

                // Called even when the captured item is null, in which case otherId is null.
                golderyearserviceremind.deleOther(otherId);

                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered to this listener. New reminders show up through the
        // onResume refresh when the user comes back.
        if (v.getId() == R.id.tv_add_remind) {
            Intent intent = new Intent(RemindActivity.this,
                    GolderYearChooseRemindTypeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // Matches the title back arrow. An unsynced page opens showBackDialog instead of leaving
        // right away.
        if (isSynchronous) {
            finish();
        } else {
            showBackDialog();
        }
    }

    @Override
    public void finish() {
        // Every way out of this page goes through here, including the back arrow, the back key and
        // the back dialog's cancel button. So each of them also runs finishWithX after the
        // standard finish.
        super.finish();
        finishWithX();
    }
}
