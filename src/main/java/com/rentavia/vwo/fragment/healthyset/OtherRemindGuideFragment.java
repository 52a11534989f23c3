/*
 * Lets the user create, edit or delete an "other" reminder held in one OtherRemind object: a name,
 * a repeat mode, an optional single date and up to four times of day. Times live as TextViews in
 * llTimeContent while the screen is shown; onPause joins them into otherRemind.otherTime, and
 * freshOtherTime rebuilds the views from that string on resume and then clears it. The title bar's
 * confirm action reads the times back, validates name, times and date, and passes the object to
 * GolderYearService. Service replies and the delete request both report through the shared
 * handler, which records success and closes the activity.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.OtherRemind;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.GolderYearServiceRemind;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.MyDate;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;
import com.rentavia.vwo.view.wheelview.OnWheelScrollListener;
import com.rentavia.vwo.view.wheelview.WheelView;
import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles its own clicks for the repeat row, the date row, the add-time view and the delete link;
 * the time chips get their own listeners.
 */
public class OtherRemindGuideFragment extends BaseFragment implements OnClickListener {

	private SetItemView sivDose;
	private SetItemView sivRepeat;
	private SetItemView sivDate;
	private EditText etName;
	private GolderYearService golderYearService;
	private OtherRemind otherRemind;
	private View vAddTime;
	private LinearLayout llTimeContent;
	private View fgxDate;
	/**
	 * Holds the "HH:mm" text of the time being picked; it is reset to "00:00" after each chip is
	 * added.
	 */
	private String chooseTime = "00:00";
	private View deleteRemind;
	private TitleSureAndCancelDialog deleteDialog;
	/**
	 * Runs on the main thread and receives results from GolderYearService and
	 * GolderYearServiceRemind, since both are built with this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_OTHER:
			// These two numeric codes get the same handling as DEL_GOLDER_YEAR_OTHER; the code
			// does not name them.
			case 31511:
			case 31521:
				// Saves a "DELETE_SUCC" flag before finishing, so it is written before the
				// activity goes away.
				SharedPreferencesUtils.put(activity, "DELETE_SUCC", true);
				activity.finish();
				break;
			default:
				break;
			}
		}
	};
	private Activity activity;
	private WheelView hour;
	private WheelView mins;
	/**
	 * Holds the most recently shown dialog; each showDialog call replaces it, and the confirm and
	 * delete listeners dismiss whatever it holds then.
	 */
	private Dialog dialog;
	private WheelView wvDay;
	private WheelView wvMonth;
	private WheelView wvYear;
	private ChangeRepeatFragment changeRepeatFragment;

	@Override
	public void onAttach(Activity activity) {
		// Expects an arguments bundle to be set; a missing "info" entry starts a blank reminder,
		// otherwise the passed reminder is edited.
		this.activity = activity;
		Bundle arguments = getArguments();
		Serializable serializable = arguments.getSerializable("info");
		if (serializable == null) {
			otherRemind = new OtherRemind();
		} else {
			otherRemind = (OtherRemind) serializable;
		}
		// The service is given the shared handler, so replies to addOtherRemind arrive in
		// handleMessage.
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity,
				R.layout.fragment_golder_year_take_medicine_guide, null);
		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		// Reuses the medicine-guide layout, so the dose row and one divider are hidden and the
		// heading text is replaced.
		sivDose.setVisibility(View.GONE);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		view.findViewById(R.id.fgx).setVisibility(View.INVISIBLE);
		fgxDate = view.findViewById(R.id.fgx2);
		TextView tvChiyao = (TextView) view.findViewById(R.id.tv_chiyao);
		tvChiyao.setText(activity.getString(R.string.remind_time));
		deleteRemind = view.findViewById(R.id.tv_delete_remind);
		deleteRemind.setOnClickListener(this);
		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);

		etName = (EditText) view.findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps otherRemind.content in step with each edit, trimmed, so validation reads
				// the field and not the view.
				otherRemind.content = s.toString().trim();
			}
		});
		etName.setHint(R.string.input_remind_name);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		freshUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Turns the chips into a comma string before leaving, so freshOtherTime can rebuild them
		// on resume, for example after the repeat screen returns.
		otherRemind.otherTime = getOtherTime();
		GolderYearService.clearRequest();
		// Drops pending service messages so no late reply can finish the activity while this
		// screen is paused.
		handler.removeCallbacksAndMessages(null);
	}

	private void freshUI() {
		// The delete link only shows for a reminder that already has an id, meaning one that was
		// saved earlier.
		if (TextUtils.isEmpty(otherRemind.otherId)) {
			deleteRemind.setVisibility(View.INVISIBLE);
		} else {
			deleteRemind.setVisibility(View.VISIBLE);
		}
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getResources()
					.getString(R.string.other_remind));
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSure(
					activity.getString(R.string.complete), new BaseFragmentActivity.SureTitleClickListener() {
						@Override
						public boolean onClick() {
							// Rebuilds otherTime from the chips right before validation, because
							// freshOtherTime empties it after drawing them.
							otherRemind.otherTime = getOtherTime();
							// Content and times are checked first; checkDate runs only if both
							// pass, so at most one message is shown.
							if (checkData() && checkDate()) {
								golderYearService
										.addOtherRemind(otherRemind);
							}
							return false;
						}
					});
		}
		// Repeat status "1" means a one-day reminder: the date row shows and defaults to today's
		// "yyyy-MM-dd" string; any other status means every day and clears the date.
		if ("1".equals(otherRemind.repeatStatus)) {
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(otherRemind.otherDate)) {
				otherRemind.otherDate = MyDate.getDateEN2();
			}
			sivDate.setInfo(otherRemind.otherDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		} else {
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			otherRemind.otherDate = "";
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
		etName.setText(otherRemind.content);
		freshOtherTime();
	}

	protected String getOtherTime() {
		String temp = "";
		// Walks the children in order and joins the TextView texts with commas, for example chips
		// "08:00" and "12:30" give "08:00,12:30"; other children are skipped, and no chips give
		// "".
		for (int i = 0; i < llTimeContent.getChildCount(); i++) {
			View view = llTimeContent.getChildAt(i);
			if (view instanceof TextView) {
				String curTime = ((TextView) view).getText().toString();
				if (TextUtils.isEmpty(temp)) {
					temp = curTime;
				} else {
					temp = temp + "," + curTime;
				}
			}
		}
		return temp;
	}

	protected boolean checkDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		long currentTimeMillis = System.currentTimeMillis();
		try {
			if (!TextUtils.isEmpty(otherRemind.otherDate)) {
				// Appending " 23:59:59" makes a date count as past only once that whole day has
				// ended, so today's date passes this check.
				Date date = simpleDateFormat.parse(otherRemind.otherDate
						+ " 23:59:59");
				long timeStemp = date.getTime();
				if (currentTimeMillis > timeStemp) {
					HintDialog hintDialog = new HintDialog(activity);
					hintDialog.setHintText(activity.getString(R.string.invalid_date)
							+ otherRemind.otherDate);
					hintDialog.show();
					return false;
				}
			}
			String dateEN2 = MyDate.getDateEN2();
			// When the date is today, each time is checked against now, for example "08:00" fails
			// if it is already 09:15, and the hint names the first time that fails.
			if (otherRemind.otherDate.equals(dateEN2)
					&& !TextUtils.isEmpty(otherRemind.otherTime)) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String[] split = otherRemind.otherTime.split(",");
				for (String string : split) {
					long time = format.parse(
							dateEN2 + " " + string + ":00").getTime();
					if (time < currentTimeMillis) {
						HintDialog hintDialog = new HintDialog(activity);
						hintDialog.setHintText(activity
								.getString(R.string.invalid_time) + string);
						hintDialog.show();
						return false;
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	protected boolean checkData() {
		return checkContent() && checkTime();
	}

	private boolean checkTime() {
		// Non-empty after joining means at least one chip exists.
		boolean b = !TextUtils.isEmpty(otherRemind.otherTime) ? true : false;
		if (!b) {
			ToastUtil.showToast(activity, R.string.input_remind_time,
					5000);
		}
		return b;
	}

	private boolean checkContent() {
		boolean b = !TextUtils.isEmpty(otherRemind.content) ? true : false;
		if (!b) {
			ToastUtil.showToast(activity, R.string.input_remind_name,
					5000);
			return b;
		} else {
			// Length is judged by the same helper used for nicknames; an empty name never gets
			// this far.
			b = RentaviaUtils.checkNickNameSize(otherRemind.content);
			if (!b) {
				ToastUtil.showToast(activity, R.string.to_long_remind_name,
						5000);
			}
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Failures while opening the repeat screen are caught and logged, so the click is ignored
		// rather than crashing.
		if (id == R.id.siv_repeat) {
			try {
				enterRepeatFragment();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (id == R.id.siv_date) {

			showDialog(initDataChooseDialogView());
		}
		if (id == R.id.iv_add_time) {
			showDialog(initTimeChooseDialogView(null));
		}
		if (id == R.id.tv_delete_remind) {
			showDeleteDialog();
		}
	}

	private void enterRepeatFragment() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left,
				R.animator.slide_out_right, R.animator.lide_pop_in_left,
				R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		// Passes the current reminder under the same "info" key that onAttach reads.
		bundle.putSerializable("info", otherRemind);
		// One ChangeRepeatFragment instance is kept and given fresh arguments each time it is
		// opened.
		if (changeRepeatFragment == null) {
			changeRepeatFragment = new ChangeRepeatFragment();
		}
		changeRepeatFragment.setArguments(bundle);
		transaction.replace(R.id.fl_content, changeRepeatFragment,
				"change_repeat");
		// Added to the back stack so Back returns here, which runs onResume and freshUI again with
		// the repeat mode as changed.
		transaction.addToBackStack("");
		transaction.commit();
	}

	/**
	 * 显示弹出框
	 */
	public void showDialog(View view) {
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height together with the window animation puts the dialog
		// against the bottom edge at full width.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * With a null preView this builds an add dialog starting at 08:00; with a chip it builds an
	 * edit dialog starting at that chip's time and shows a delete button.
	 */
	private View initTimeChooseDialogView(View preView) {
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		// The hour and mins fields are overwritten on every call, and the confirm listeners read
		// them, so they always refer to the open dialog.
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				activity, 0, 23, "%02d");
		numericWheelAdapter1.setLabel("");
		hour.setViewAdapter(numericWheelAdapter1);
		hour.setCyclic(true);
		hour.setVisibleItems(7);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				activity, 0, 59, "%02d");
		numericWheelAdapter2.setLabel("");
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		mins.setVisibleItems(7);
		View vDelete = view.findViewById(R.id.tv_delete);
		View vadd = view.findViewById(R.id.tv_sure);
		if (preView == null) {// add time
			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Wheel positions match values directly, since the adapters start at 0:
					// position 9 and 5 become "09:05".
					String chooseHour = String.format("%02d",
							hour.getCurrentItem());
					String chooseMin = String.format("%02d",
							mins.getCurrentItem());
					chooseTime = chooseHour + ":" + chooseMin;
					final TextView view = new TextView(activity);
					view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
					view.setText(chooseTime);
					view.setTextColor(activity.getResources().getColor(
							R.color.orange_25));
					view.setGravity(Gravity.CENTER);
					view.setPadding((int) activity.getResources().getDimension(
							R.dimen.width_05), (int) activity.getResources()
							.getDimension(R.dimen.width_02) , (int) activity
							.getResources().getDimension(R.dimen.width_05), (int) activity
									.getResources().getDimension(R.dimen.width_02));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setTag(chooseTime);
							showDialog(initTimeChooseDialogView(v));
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = (int) activity.getResources()
							.getDimension(R.dimen.width_10);
					view.setLayoutParams(params);
					// Inserting at childCount - 1 keeps the last child at the end, so new chips
					// always go before it.
					llTimeContent.addView(view,
							llTimeContent.getChildCount() - 1);
					// More than four children means four chips plus that trailing child, so adding
					// is hidden at four times.
					if (llTimeContent.getChildCount() > 4) {
						vAddTime.setVisibility(View.INVISIBLE);
					}
					chooseTime = "00:00";
					dialog.dismiss();
				}
			});
			hour.setCurrentItem(8);
			mins.setCurrentItem(0);
			vDelete.setVisibility(View.INVISIBLE);
		} else {
			chooseTime = ((TextView) preView).getText().toString();
			// Expects the chip text to be "HH:mm"; the two parts pick the wheel positions.
			String[] chooseTimeSplit = chooseTime.split(":");
			hour.setCurrentItem(Integer.parseInt(chooseTimeSplit[0]));
			mins.setCurrentItem(Integer.parseInt(chooseTimeSplit[1]));
			vadd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String chooseHour = String.format("%02d",
							hour.getCurrentItem());
					String chooseMin = String.format("%02d",
							mins.getCurrentItem());
					((TextView) preView).setText(chooseHour + ":" + chooseMin);
					dialog.dismiss();
				}
			});
			vDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((LinearLayout) preView.getParent()).removeView(preView);
					if (llTimeContent.getChildCount() < 5) {
						vAddTime.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}
			});
			vDelete.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * 初始化日期选择对话框的view
	 */
	private View initDataChooseDialogView() {
		View view = View.inflate(activity, R.layout.dialog_choose_date, null);
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		View tvSure = view.findViewById(R.id.tv_sure);
		tvSure.setVisibility(View.VISIBLE);
		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					// Wheel positions are zero-based: year adds 2016, month and day add 1, and
					// single digits get a leading zero, so month position 2 and day position 4
					// give "-03-05".
					int n_year = wvYear.getCurrentItem() + 2016;
					int n_month = wvMonth.getCurrentItem() + 1;
					int day = wvDay.getCurrentItem() + 1;
					String month = n_month < 10 ? ("0" + n_month)
							: ("" + n_month);
					String day2 = day < 10 ? ("0" + day) : ("" + day);
					String date = n_year + "-" + month + "-" + day2;
					otherRemind.otherDate = date;
					sivDate.setInfo(otherRemind.otherDate);
				}
			}
		});
		// Splits today's "yyyy-MM-dd" into numbers that size the day wheel and set the starting
		// positions.
		String[] split = MyDate.getDateEN2().split("-");
		int curYear = Integer.parseInt(split[0]);
		int curMonth = Integer.parseInt(split[1]);
		int curDate = Integer.parseInt(split[2]);
		// the year wheel's index is read and set relative to 2016
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				activity,  2016, 2100);
		numericWheelAdapter1.setLabel(activity.getString(R.string.personal_set_year));
		wvYear.setViewAdapter(numericWheelAdapter1);
		wvYear.setCyclic(true);
		wvYear.addScrollingListener(scrollListener);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				activity, 1, 12, "%02d");
		numericWheelAdapter2.setLabel(activity.getString(R.string.personal_set_month));
		wvMonth.setViewAdapter(numericWheelAdapter2);
		wvMonth.setCyclic(true);
		wvMonth.addScrollingListener(scrollListener);
		// Day count comes from the current month first; scrollListener later resizes it to
		// whatever year and month are picked.
		initDay(curYear, curMonth);
		wvDay.setCyclic(true);
		wvDay.addScrollingListener(scrollListener);

		wvYear.setVisibleItems(7);
		wvMonth.setVisibleItems(7);
		wvDay.setVisibleItems(7);
		wvYear.setCurrentItem(curYear - 2016);
		wvMonth.setCurrentItem(curMonth - 1);
		wvDay.setCurrentItem(curDate-1);
		return view;
	}

	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				activity, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel(activity.getString(R.string.personal_set_day));
		wvDay.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Gregorian leap years get a 29-day February, for example 2020 gives 29 and 2021 and 2100 give 28.
	 * The other months use fixed lengths of 31 or 30.
	 */
	private int getDay(int year, int month) {
		// A month outside 1 to 12 falls to the default branch and gets 30.
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = year % 100 != 0 || year % 400 == 0;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Runs after any of the three wheels stops, rebuilding the day range for the chosen
			// year and month.
			int n_year = wvYear.getCurrentItem() + 2016;// 年
			int n_month = wvMonth.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);
		}
	};

	private void freshOtherTime() {
		// An empty string means the chips already on screen are current, so nothing is rebuilt.
		if (!TextUtils.isEmpty(otherRemind.otherTime)) {
			// Removes every child except the last, so earlier chips are not duplicated when
			// rebuilding.
			while (llTimeContent.getChildCount() > 1) {
				llTimeContent.removeViewAt(0);
			}
			String[] split = otherRemind.otherTime.split(",");
			for (String item : split) {
				createTextViewByText(item);
			}
			// Five children means four chips and the trailing child, which is hidden to stop
			// further adds.
			if (llTimeContent.getChildCount() == 5) {
				llTimeContent.getChildAt(4).setVisibility(View.INVISIBLE);
			}
			// Clears the string once drawn, so the chips are the only copy until onPause or
			// confirm rebuilds it.
			otherRemind.otherTime = "";
		}
	}

	/**
	 * Builds a chip that looks like those added from the time dialog; tapping it opens the edit
	 * dialog for that chip.
	 */
	private void createTextViewByText(String text) {
		TextView view = new TextView(activity);
		view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
		view.setText(text);
		view.setTextColor(activity.getResources().getColor(R.color.orange_25));
		view.setGravity(Gravity.CENTER);
		view.setPadding(
				(int) activity.getResources().getDimension(R.dimen.width_05),
				(int) activity.getResources().getDimension(R.dimen.width_02),
				(int) activity.getResources().getDimension(R.dimen.width_05),
				(int) activity.getResources().getDimension(R.dimen.width_02));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag(chooseTime);
				showDialog(initTimeChooseDialogView(v));
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) activity.getResources().getDimension(
				R.dimen.width_10);
		view.setLayoutParams(params);
		// Like the add path, inserts before the last child so it stays at the end.
		llTimeContent.addView(view, llTimeContent.getChildCount() - 1);
	}

	/**
	 * 弹出删除对话框
	 */
	private void showDeleteDialog() {
		// One dialog is reused, and it is dismissed before the listener and text are set again.
		if (deleteDialog == null) {
			deleteDialog = new TitleSureAndCancelDialog(activity);
		} else {
			deleteDialog.dismiss();
		}
		deleteDialog.setContextText(activity.getString(R.string.delete_con));
		deleteDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete service shares the handler, so a delete reply goes to handleMessage,
				// which stores the flag and finishes the activity.
				GolderYearServiceRemind golderYearServiceRemind = new GolderYearServiceRemind(
						activity, handler);
				golderYearServiceRemind.deleOther(otherRemind.otherId);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

}
