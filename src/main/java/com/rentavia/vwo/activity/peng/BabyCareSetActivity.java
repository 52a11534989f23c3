/*
 * Shows the settings screen for the bound watch, hides the rows the current watch type does not
 * support, and sends device instructions through BabyCareSetService. Each time the screen resumes
 * it registers with EventBus and asks for the setting state and the contact list. Replies come
 * back through mHandler (setting state, instruction results, unbinding) and through the two
 * setContactCount subscribers. The GETSTATE_SUCC reply fills setStateMap and setStateForbiddon,
 * which the click handlers later read to prefill the location-mode dialog, the alarm screen and
 * the disable screen. A guide dialog is shown on the first visit, and that visit is recorded in
 * SharedPreferences.
 */
package com.rentavia.vwo.activity.peng;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.LeftImageRightArrowItem;
import com.rentavia.vwo.LeftImageRightButtonItem;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseFragmentActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.DesktopSetActivity;
import com.rentavia.vwo.activity.lang.DisableUseDeviceActivity;
import com.rentavia.vwo.activity.lang.GolderYearFamilyContactActivity;
import com.rentavia.vwo.activity.lang.GreetCardActivity;
import com.rentavia.vwo.activity.lang.WatchContactActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.BabyCareSetState;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.BabyCareSetService;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.StringUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.Position_ModeDialog;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyCareSetActivity extends BaseFragmentActivity implements
		OnClickListener {

	private final static String TAG = "BabyCareSetActivity";

	// title变量
	private ViewTitleBar baby_care_set_viewtitle;
	/**
	 * 各种设置
	 */
	private View fg_set_item_watch_contact;
	private View fg_set_item_contact;
	private View fg_set_item_alarm_clock;
	private View fg_set_item_desktop;
	private View fg_set_item_greet_card;
	private View fg_set_item_common_problem;

	private LeftImageRightButtonItem set_item_blue_tooth;
	private LeftImageRightArrowItem set_item_update_time;
	private SetItemView set_item_voice_contact;
	private SetItemView set_item_watch_contact;

	private SetItemView set_item_class_disable;

	private SetItemView set_item_alarm_clock;
	private SetItemView set_item_desktop;
	private SetItemView set_item_greet_card;
	private SetItemView setitem_locat_mode;
	private SetItemView set_item_common_problem;
	private TextView set_item_shut_down;
	private TextView set_item_nomety;
	private TextView set_item_restore_factory;
	private TextView tvContactInfo;

	private RequestQueue mRequestQueue;

	private BabyCareSetService babyCareSetService;
	private GolderYearService golderYearService;
	/**
	 * Holds entries such as "LBS_MODE", "FORBIDDON" and "REMIND". It stays null until the first
	 * GETSTATE_SUCC message and is replaced whole by each later one, so clicks made before any
	 * reply find no stored state.
	 */
	private Map<String/* instrcutionType */, BabyCareSetState> setStateMap = null;
	/**
	 * The FORBIDDON entry kept apart from the map, so it can be passed as an extra when the
	 * disable screen opens.
	 */
	private BabyCareSetState setStateForbiddon;
	/**
	 * The update-time row's arrow image; it spins with operatingAnim while a time sync is pending
	 * and is cleared by mHandler when any reply arrives.
	 */
	private ImageView updateTimeImageView;
	private Animation operatingAnim;

	/**
	 * 第一次进入该界面的标志
	 */
	public static final String CARESETNOFirst = "CARESETNOFirst";
	/**
	 * Holds the CARESETNOFirst flag. goSetContacts also reads "last_device_id" from it, so both
	 * rely on the same "preferences_key" file.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babycare_set_layout);
		// The service is given mHandler, so every result it reports arrives as a Message in
		// handleMessage below.
		babyCareSetService = new BabyCareSetService(mHandler, this);
		golderYearService = new GolderYearService(this, null);
		mRequestQueue = RentaviaCommonConstants.mQueue;
		sp = this.getSharedPreferences("preferences_key", MODE_PRIVATE);
		init();
	}

	private void init() {
		// 初始化各设置页面
		fg_set_item_watch_contact = findViewById(R.id.fg_set_item_watch_contact);
		fg_set_item_contact = findViewById(R.id.fg_set_item_contact);
		fg_set_item_alarm_clock = findViewById(R.id.fg_set_item_alarm_clock);
		fg_set_item_desktop = findViewById(R.id.fg_set_item_desktop);
		fg_set_item_greet_card = findViewById(R.id.fg_set_item_greet_card);
		fg_set_item_common_problem = findViewById(R.id.fg_set_item_common_problem);
		// 标题变量
		baby_care_set_viewtitle = (ViewTitleBar) findViewById(R.id.baby_care_set_viewtitle);

		set_item_blue_tooth = (LeftImageRightButtonItem) findViewById(R.id.set_item_blue_tooth);
		set_item_update_time = (LeftImageRightArrowItem) findViewById(R.id.set_item_update_time);
		set_item_voice_contact = (SetItemView) findViewById(R.id.set_item_voice_contact);
		set_item_watch_contact = (SetItemView) findViewById(R.id.set_item_watch_contact);
		set_item_class_disable = (SetItemView) findViewById(R.id.set_item_class_disable);
		set_item_alarm_clock = (SetItemView) findViewById(R.id.set_item_alarm_clock);
		set_item_desktop = (SetItemView) findViewById(R.id.set_item_desktop);
		set_item_greet_card = (SetItemView) findViewById(R.id.set_item_greet_card);
		// 手表定位模式
		setitem_locat_mode = (SetItemView) findViewById(R.id.setitem_locat_mode);
		set_item_common_problem = (SetItemView) findViewById(R.id.set_item_common_problem);

		set_item_shut_down = (TextView) findViewById(R.id.set_item_shut_down);
		set_item_nomety = (TextView) findViewById(R.id.set_item_nomety);
		set_item_restore_factory = (TextView) findViewById(R.id.set_item_restore_factory);
		tvContactInfo = (TextView) findViewById(R.id.tv_contact_info);
		// 注册监听器
		set_item_blue_tooth.setOnClickListener(this);
		set_item_update_time.setOnClickListener(this);
		set_item_nomety.setOnClickListener(this);
		set_item_voice_contact.setOnClickListener(this);
		set_item_watch_contact.setOnClickListener(this);
		set_item_class_disable.setOnClickListener(this);
		set_item_alarm_clock.setOnClickListener(this);
		set_item_desktop.setOnClickListener(this);
		set_item_greet_card.setOnClickListener(this);
		setitem_locat_mode.setOnClickListener(this);
		set_item_common_problem.setOnClickListener(this);
		set_item_shut_down.setOnClickListener(this);
		set_item_restore_factory.setOnClickListener(this);
		// The right-hand image of the update-time row is the view that turns while a time
		// instruction is in flight.
		updateTimeImageView = set_item_update_time.getRightImageView();
		// 旋转动画
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.update_time_rotate_anime);
		// A linear interpolator makes the rotation run at constant speed rather than easing in and
		// out on each turn.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		baby_care_set_viewtitle
				.setCancleListen(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		// The guide shows only while the flag is unset. showLoadDialog sets the flag as soon as
		// the guide appears, so it is seen once per preferences store.
		if (!sp.getBoolean(CARESETNOFirst, false)) {
			showLoadDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the calls paired, because EventBus
		// rejects a second registration of the same subscriber. Events are delivered only while
		// the screen is in front.
		EventBus.getDefault().register(this);
		// The state and contacts are fetched again on every resume, so returning from a sub-screen
		// shows what that screen changed.
		babyCareSetService.getBabyCareSetState(RentaviaCommonConstants.DEVICE_ID);
		golderYearService.getContactList(RentaviaCommonConstants.DEVICE_ID);
		setWatchType();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unchecked")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setContactCount(Message msg) {
		// EventBus picks between the two setContactCount methods by event type: a posted Message
		// lands here and a posted Integer lands in the other one. msg.obj must be a list; for
		// example, three contacts give "3" followed by the some_sos_contact text.
		List<GolderYearContact> contactList = (List<GolderYearContact>) msg.obj;
		int size = contactList.size();
		if (size != 0) {
			this.set_item_watch_contact.setInfo(size
					+ getString(R.string.some_sos_contact));
		} else {
			this.set_item_watch_contact
					.setInfo(getString(R.string.no_sos_contact));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setContactCount(Integer code) {
		// Only code MESSAGE_CONTACT_LIST_NO_DATA resets the text to no contacts; other codes leave
		// it untouched.
		if (code == GolderYearService.MESSAGE_CONTACT_LIST_NO_DATA) {
			this.set_item_watch_contact.setInfo(getString(R.string.no_sos_contact));
		} 
	}

	/**
	 * 根据设备类型显示设备的功能选项
	 */
	private void setWatchType() {
		// Only the model at DEVICE_MODILE[5] gets the watch-contact, desktop and greeting-card
		// rows plus the contact info text. Every other type hides those rows together with their
		// fg_ containers, so the surrounding frames collapse as well.
		String watchType = RentaviaCommonConstants.getWatchType();
		// 该型号需要显示全部设置选项
		if (Device.DEVICE_MODILE[5].equals(watchType)) {
			set_item_watch_contact.setVisibility(View.VISIBLE);
			set_item_desktop.setVisibility(View.VISIBLE);
			set_item_greet_card.setVisibility(View.VISIBLE);
			tvContactInfo.setVisibility(View.VISIBLE);
			// The same voice-contact row is relabelled per model: family_contact for the full
			// model and set_contacts for the others.
			set_item_voice_contact.setTitle(getString(R.string.family_contact));
		} else {// 其他型号只显示联系人设置，其余设置选项隐藏
			set_item_watch_contact.setVisibility(View.GONE);
			tvContactInfo.setVisibility(View.GONE);
			fg_set_item_watch_contact.setVisibility(View.GONE);
			fg_set_item_contact.setVisibility(View.VISIBLE);
			set_item_desktop.setVisibility(View.GONE);
			fg_set_item_desktop.setVisibility(View.GONE);
			set_item_greet_card.setVisibility(View.GONE);
			fg_set_item_greet_card.setVisibility(View.GONE);
			set_item_voice_contact.setTitle(getString(R.string.set_contacts));
		}
	}

	@Override
	public void onClick(View v) {
		// Every row needs a bound device. With no DEVICE_ID the bind prompt appears and the click
		// goes no further.
		if (RentaviaCommonConstants.DEVICE_ID == null) {
			showAddDialog();
			return;
		}
		// 当点击设置联系人时
		if (v.getId() == R.id.set_item_voice_contact) {
			Intent intent;
			if (RentaviaCommonConstants.getWatchType().equals("w9")) {
				intent = new Intent(BabyCareSetActivity.this,
						GolderYearFamilyContactActivity.class);
			} else {
				intent = new Intent(BabyCareSetActivity.this,
						GolderYearFamilyContactActivity.class);
			}
			startActivity(intent);
		}
		// 当点击设置手表联系人时
		if (v.getId() == R.id.set_item_watch_contact) {
			Intent intent = new Intent(BabyCareSetActivity.this,
					WatchContactActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.set_item_class_disable) {
			Intent intent = new Intent(BabyCareSetActivity.this,
					DisableUseDeviceActivity.class);
			// The disable state is attached only after a state reply has arrived; before that the
			// screen opens without the extra.
			if (setStateForbiddon != null) {
				intent.putExtra("FORBIDDON", setStateForbiddon);
			}
			startActivity(intent);
		}

		// 当点击闹钟图标时
		if (v.getId() == R.id.set_item_alarm_clock) {
			Intent intent = new Intent(BabyCareSetActivity.this,
					AlarmClockListActivity.class);
			// The alarm screen receives the REMIND instruction string as "clock" when the state
			// map holds one.
			if (setStateMap != null && setStateMap.get("REMIND") != null) {
				intent.putExtra("clock", setStateMap.get("REMIND")
						.getInstruction());
			}
			startActivity(intent);
		}
		if (v.getId() == R.id.set_item_desktop) {
			startActivity(new Intent(BabyCareSetActivity.this,
					DesktopSetActivity.class));
		}
		if (v.getId() == R.id.set_item_greet_card) {
			Intent intent = new Intent(this, GreetCardActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.setitem_locat_mode) {
			showdialog_set_positionmode();
		}
		if (v.getId() == R.id.set_item_common_problem) {
			// The help page address carries the watch type and the app language as query
			// parameters, so the page can match model and locale.
			String url = "http://e.watchhelp.example:8800/help/watch/fag.html?platform=android&type="
					+ RentaviaCommonConstants.getWatchType()
					+ "&languege="
					+ AndroidUtil.getLanguage(this);
			Intent intent = new Intent(BabyCareSetActivity.this,
					WebViewActivity.class);
			intent.putExtra("web_view_title", getResources().getString(
					R.string.nomal_question));
			intent.putExtra("web_view_url", url);
			startActivity(intent);
		}
		if (v.getId() == R.id.set_item_update_time) {
			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			int year = t.year;
			// android.text.format.Time numbers months from 0, hence the +1.
			int month = t.month + 1;
			int date = t.monthDay;
			int hour = t.hour; // 0-23
			int minute = t.minute;
			// substring(2) keeps the last two digits of a four-digit year. Month, day, hour and
			// minute each go through StringUtil.converI2Date before being joined into one string.
			String formattime = String.valueOf(year).substring(2)
					+ StringUtil.converI2Date(month)
					+ StringUtil.converI2Date(date)
					+ StringUtil.converI2Date(hour)
					+ StringUtil.converI2Date(minute);
			// A spin already running is cleared first, so a repeated tap restarts it. mHandler
			// stops it when the reply comes.
			if (this.updateTimeImageView != null && operatingAnim != null) {
				if (operatingAnim.hasStarted()) {
					updateTimeImageView.clearAnimation();
				}
				updateTimeImageView.startAnimation(operatingAnim);
			}
			// The phone's current local time is sent as a "DT," instruction for the watch to
			// adopt.
			babyCareSetService.Instruction(RentaviaCommonConstants.DEVICE_ID,
					"DT," + formattime);
		}
		// Power-off, unbinding and factory reset each wait for a confirmation dialog. The
		// instruction is sent only from the confirm listener, and cancelling just closes the
		// dialog.
		if (v.getId() == R.id.set_item_shut_down) {
			final TitleSureAndCancelDialog dialog1 = new TitleSureAndCancelDialog(
					BabyCareSetActivity.this,
					R.layout.dialog_sure_and_cancel,
					R.style.Theme_dialog);
			dialog1.setsure_and_cancel_title_text(getResources().getString(
					R.string.babycare_set_Shutdown_to_remind));
			dialog1.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					babyCareSetService.Instruction(
							RentaviaCommonConstants.DEVICE_ID, "POWEROFF");
				}
			});

			dialog1.show();
			// Called after show so that taps outside the dialog do not dismiss it; the user must
			// choose a button.
			dialog1.setCanceledOnTouchOutside(false);
		}
		if (v.getId() == R.id.set_item_nomety) {
			final TitleSureAndCancelDialog dialog3 = new TitleSureAndCancelDialog(
					BabyCareSetActivity.this,
					R.layout.dialog_sure_and_cancel,
					R.style.Theme_dialog);
			dialog3.setsure_and_cancel_title_text(getResources().getString(
					R.string.unbind_device_hint));
			dialog3.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
				}
			});
			dialog3.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unbinding goes through removeBind. A REMOVE_SUCCES reply then resets the app
					// in mHandler.
					babyCareSetService.removeBind();
					dialog3.dismiss();
				}
			});
			dialog3.show();
			dialog3.setCanceledOnTouchOutside(false);
		}
		if (v.getId() == R.id.set_item_restore_factory) {
			final TitleSureAndCancelDialog dialog4 = new TitleSureAndCancelDialog(
					this, R.layout.dialog_sure_and_cancel,
					R.style.Theme_dialog);
			if (dialog4.isShowing()) {
				dialog4.dismiss();
			}
			dialog4.setsure_and_cancel_title_text(getResources().getString(
					R.string.restory_factory_hint));
			dialog4.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog4.dismiss();
				}
			});
			dialog4.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog4.dismiss();
					babyCareSetService.Instruction(
							RentaviaCommonConstants.DEVICE_ID, "FACTORY");
				}
			});
			dialog4.show();
			dialog4.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Asks the user to bind a watch. Confirming opens AddWatchActivity and cancelling only closes
	 * the prompt.
	 */
	private void showAddDialog() {
		final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(
				BabyCareSetActivity.this,
				R.layout.dialog_sure_and_cancel,
				R.style.Theme_dialog);
		sureandcanceldialog.setsure_and_cancel_title_text(getResources()
				.getString(R.string.no_device)
				+ "，"
				+ getResources().getString(R.string.goto_bind_now) + "？");
		sureandcanceldialog.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add_intent = new Intent();
				add_intent.setClass(BabyCareSetActivity.this,
						AddWatchActivity.class);
				startActivity(add_intent);
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.show();
	}

	// 定位模式
	String positionmode = null;

	private void showdialog_set_positionmode() {
		// Before the first state reply the location-mode dialog does not open at all.
		if (setStateMap == null) {
			return;
		}
		final Position_ModeDialog dialog1 = new Position_ModeDialog(this,
				R.layout.position_mode_dialog, R.style.Theme_dialog);
		BabyCareSetState lbs_mode;
		// A missing "LBS_MODE" entry throws here and is swallowed. positionmode is reset first, so
		// no earlier choice is then preselected.
		positionmode = null;
		try {
			lbs_mode = setStateMap.get("LBS_MODE");
			positionmode = lbs_mode.getInstruction();
			if (!TextUtils.isEmpty(positionmode)) {
				dialog1.setMode(positionmode);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Mode codes follow the handler's labels: "0" standard, "1" realtime, "2" powersave. A
		// known code marks exactly one option as selected; any other value leaves the dialog's
		// defaults.
		if ("0".equals(positionmode)) {
			dialog1.setunseleted(dialog1.realtime);
			dialog1.setseleted(dialog1.standard);
			dialog1.setunseleted(dialog1.powersave);
		} else if ("1".equals(positionmode)) {
			dialog1.setseleted(dialog1.realtime);
			dialog1.setunseleted(dialog1.standard);
			dialog1.setunseleted(dialog1.powersave);
		} else if ("2".equals(positionmode)) {
			dialog1.setunseleted(dialog1.realtime);
			dialog1.setunseleted(dialog1.standard);
			dialog1.setseleted(dialog1.powersave);
		}

		dialog1.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String deviceId = RentaviaCommonConstants.DEVICE_ID;
				// The confirm button reads the dialog's current choice. An empty choice shows a
				// toast and leaves the dialog open. Otherwise "LBS_MODE," plus the code is sent,
				// for example "LBS_MODE,2" for powersave. The row text changes only after
				// INSTRUCT_SUCC triggers a fresh state fetch.
				positionmode = dialog1.getmode();
				if (TextUtils.isEmpty(positionmode)) {
					ToastUtil.showToast(BabyCareSetActivity.this,
							R.string.select_position_mode, 3000);

				} else {
					babyCareSetService.Instruction(deviceId, "LBS_MODE"
							+ "," + positionmode);
					dialog1.dismiss();
				}
			}
		});
		dialog1.show();
		dialog1.setCanceledOnTouchOutside(false);
	}

	/**
	 * 用于显示加载页面
	 * 
	 */
	private void showLoadDialog() {
		// Builds the first-visit guide. Chinese locales keep the layout's default image; other
		// locales switch to e_set_guide.
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_care_set_layout, null);
		ImageView imagev_care_set_load_icon = (ImageView) v
				.findViewById(R.id.imagev_care_set_load_icon);
		if (AndroidUtil.isZh(this)) {
		} else {
			imagev_care_set_load_icon.setImageResource(R.drawable.e_set_guide);
		}
		final Dialog loadingDialog = new Dialog(this,
				R.style.style_dialog_guide);
		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		// Tapping the guide image closes it and goes straight on to setting up contacts.
		imagev_care_set_load_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				goSetContacts();
			}
		});
		loadingDialog.show();
		WindowManager.LayoutParams wlp = loadingDialog.getWindow()
				.getAttributes();
		// The width is set after show, so the dialog spans the full screen width instead of the
		// style's default.
		wlp.width = AndroidUtil.getScreenWidth(this);
		loadingDialog.getWindow().setAttributes(wlp);
		// The flag is committed as soon as the guide shows, so leaving it with Back also counts as
		// having seen it.
		sp.edit().putBoolean(CARESETNOFirst, true).commit();
	}

	private void goSetContacts() {
		// This checks the stored "last_device_id" rather than DEVICE_ID. A missing or empty id
		// leads to the bind prompt instead of the contacts screen.
		if (!TextUtils.isEmpty(sp.getString("last_device_id", "")) ) {
			Intent intent = new Intent(BabyCareSetActivity.this,
					GolderYearFamilyContactActivity.class);
			startActivity(intent);
		} else {
			showAddDialog();
		}
	}

	/**
	 * Built with the default constructor, so it runs on the thread that created the activity. It
	 * handles every result posted by BabyCareSetService.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// After a successful instruction the state is fetched again, so rows such as the
			// location mode show the new value.
			case BabyCareSetService.INSTRUCT_SUCC:// 发布成功
				ToastUtil.showToast(
						BabyCareSetActivity.this,
						getResources().getString(
								R.string.babycare_set_instructions_success),
						3000);
				// 更新各个选项
				babyCareSetService.getBabyCareSetState(RentaviaCommonConstants.DEVICE_ID);
				// The time-sync spin is stopped on success, on refusal and on failure alike, so it
				// never keeps turning after a reply.
				if (updateTimeImageView != null && operatingAnim != null) {
					if (operatingAnim.hasStarted()) {
						updateTimeImageView.clearAnimation();
					}
				}
				break;
			// The reply when the current user is not the device manager; the instruction was not
			// sent.
			case BabyCareSetService.IS_MANAGER_NO:
				ToastUtil.showToast(
						BabyCareSetActivity.this,
						getResources().getString(
								R.string.isnot_manager_send_faile), 3000);
				if (updateTimeImageView != null && operatingAnim != null) {
					if (operatingAnim.hasStarted()) {
						updateTimeImageView.clearAnimation();
					}
				}
				break;
			case BabyCareSetService.INSTRUCT_FAIL:// 发布失败
				ToastUtil.showToast(
						BabyCareSetActivity.this,
						getResources().getString(
								R.string.babycare_set_instructions_fale), 3000);
				if (updateTimeImageView != null && operatingAnim != null) {
					if (operatingAnim.hasStarted()) {
						updateTimeImageView.clearAnimation();
					}
				}
				break;
			case BabyCareSetService.GETSTATE_SUCC:// 获取当前的instruction
				// A null map leaves every row as it was. A mode code other than "0", "1" or "2"
				// leaves the location-mode text unchanged.
				setStateMap = (Map<String, BabyCareSetState>) msg.obj;
				if (setStateMap != null) {
					// 设置当前定位模式
					BabyCareSetState lbs_mode = setStateMap.get("LBS_MODE");
					if (lbs_mode != null) {
						String localmode = lbs_mode.getInstruction();
						if ("0".equals(localmode)) {
							setitem_locat_mode.setInfo(getResources()
									.getString(
											R.string.babyset_positionmode_standard));
						} else if ("1".equals(localmode)) {
							setitem_locat_mode.setInfo(getResources()
									.getString(
											R.string.babyset_positionmode_realtime));
						} else if ("2".equals(localmode)) {
							setitem_locat_mode
									.setInfo(getResources()
											.getString(
													R.string.babyset_positionmode_powersave));
						}
					}
					// 设置当前设备停用状态
					setStateForbiddon = setStateMap.get("FORBIDDON");
					if (setStateForbiddon != null) {
						// A switchType of 1 shows the opened text; any other value shows the
						// closed text.
						if (setStateForbiddon.getSwitchType() == 1) {
							set_item_class_disable
									.setInfo(getResources().getString(
											R.string.forbidden_opened));
						} else {
							set_item_class_disable
									.setInfo(getResources().getString(
											R.string.forbidden_closed));
						}
					}
				}
				break;

			case BabyCareSetService.REMOVE_SUCCES:
				// After a successful unbind the app's activities are closed, the main tab is
				// opened fresh, this screen finishes, and the stored device info is cleared.
				MyApplication.getApp().exit();
				Intent intent = new Intent();
				intent.setClass(BabyCareSetActivity.this, MainTabActivity.class);
				startActivity(intent);
				finish();
				RentaviaCommonConstants.clearDeviceInfo();
				break;
			}
		}
	};

}
