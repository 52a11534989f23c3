/*
 * Edits one sports reminder: its name, one to four daily times, a repeat mode and, for a one-day
 * reminder, a date. The state lives in the SportsRemind object read from the "info" argument in
 * onAttach, so the arguments must be set before the fragment attaches. The times are shown as
 * chips in llTimeContent; onPause joins them into motionTime, and freshSportTime on the next
 * resume turns that string back into chips. The title-bar complete button validates the data and
 * saves it through GolderYearService. The delete button asks for confirmation and calls
 * GolderYearServiceRemind, whose result reaches the shared handler, which closes the host
 * activity.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.SportsRemind;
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

public class SportsRemindGuideFragment extends BaseFragment implements OnClickListener {
	private GolderYearService golderYearService;
	private Activity activity;
	private SportsRemind sportRemind;
	private EditText etName;
	private SetItemView sivDose, sivRepeat, sivDate;
	private LinearLayout llTimeContent;
	private View vAddTime, fgxDate;
	private WheelView hour, mins;
	private Dialog dialog;
	/**
	 * Holds the last chosen time as "HH:mm"; the add dialog sets it from the wheels and then
	 * resets it to "00:00".
	 */
	private String chooseTime = "00:00";// 用来显示上次选择的时间
	private ChangeRepeatFragment changeRepeatFragment;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private View deleteRemind;
	private TitleSureAndCancelDialog deleteDialog;

	/**
	 * Receives results from both services; onPause and onDestroy remove its pending messages so
	 * none are handled after the fragment stops.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GolderYearServiceRemind.DEL_GOLDER_YEAR_SPORT:
			case 31511:
			case 31521:
				// On the delete-result code or either of the two other listed codes, a DELETE_SUCC
				// flag is saved in shared preferences before the host activity is finished.
				SharedPreferencesUtils.put(activity, "DELETE_SUCC", true);
				activity.finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 回调方法，从第一个页面传来的参数
	 * 
	 * @param activity
	 * @return: void
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// getArguments() must not be null here; an absent "info" entry gives a blank SportsRemind
		// instead.
		Serializable serializable = getArguments().getSerializable("info");
		if (serializable == null) {
			sportRemind = new SportsRemind();
		} else {
			sportRemind = (SportsRemind) serializable;
		}
		golderYearService = new GolderYearService(activity, handler);
		super.onAttach(activity);
	}

	/**
	 * 
	 * 创建视图
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return 返回值 类型: View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the medicine-guide layout, so the dose row is hidden and the time label is given
		// sports text.
		View view = View.inflate(activity, R.layout.fragment_golder_year_take_medicine_guide, null);
		sivDose = (SetItemView) view.findViewById(R.id.siv_dose);
		sivDose.setVisibility(View.GONE);
		sivRepeat = (SetItemView) view.findViewById(R.id.siv_repeat);
		sivDate = (SetItemView) view.findViewById(R.id.siv_date);
		llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
		vAddTime = view.findViewById(R.id.iv_add_time);
		fgxDate = view.findViewById(R.id.fgx2);
		view.findViewById(R.id.fgx).setVisibility(View.INVISIBLE);
		TextView tvChiyao = (TextView) view.findViewById(R.id.tv_chiyao);
		tvChiyao.setText(activity.getString(R.string.sports_time));
		deleteRemind = view.findViewById(R.id.tv_delete_remind);
		deleteRemind.setOnClickListener(this);
		vAddTime.setOnClickListener(this);
		sivDose.setOnClickListener(this);
		sivRepeat.setOnClickListener(this);
		sivDate.setOnClickListener(this);
		etName = (EditText) view.findViewById(R.id.et_name);
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps content in step with every edit, trimmed, so checkContent can validate the
				// name without reading the EditText.
				sportRemind.content = s.toString().trim();
			}
		});
		etName.setHint(R.string.input_remind_name_sport);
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
		// Saves the chips as a comma-joined string so freshSportTime can rebuild them when this
		// fragment resumes, for example after returning from the repeat screen.
		sportRemind.motionTime = getSportTime();
		golderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 刷新界面显示
	 * 
	 * @return: void
	 */
	private void freshUI() {
		// The delete button appears only when motionId is set, that is, when an existing reminder
		// is being edited.
		if (TextUtils.isEmpty(sportRemind.motionId)) {
			deleteRemind.setVisibility(View.INVISIBLE);
		} else {
			deleteRemind.setVisibility(View.VISIBLE);
		}
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getResources().getString(R.string.sports_remind));
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.complete),
					new BaseFragmentActivity.SureTitleClickListener() {

						@Override
						public boolean onClick() {
							// Times are read back from the chips at click time, because
							// freshSportTime clears motionTime once it has built them; checkData
							// runs first and stops at its first failure.
							sportRemind.motionTime = getSportTime();
							if (checkData() && checkDate()) {
								golderYearService.addSportRemind(sportRemind);
							}
							return false;
						}

					});
		}
		// A repeatStatus of "1" marks a one-day reminder: the date row is shown and defaults to
		// today. Any other value means every day, and motionDate is cleared to "", which also
		// makes checkDate skip its per-time check.
		if ("1".equals(sportRemind.repeatStatus)) {
			sivDate.setVisibility(View.VISIBLE);
			fgxDate.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(sportRemind.motionDate)) {
				sportRemind.motionDate = MyDate.getDateEN2();
			}
			sivDate.setInfo(sportRemind.motionDate);
			sivRepeat.setInfo(activity.getString(R.string.one_day));
		} else {
			sivDate.setVisibility(View.GONE);
			fgxDate.setVisibility(View.GONE);
			sportRemind.motionDate = "";
			sivRepeat.setInfo(activity.getString(R.string.every_day));
		}
		// setText fires afterTextChanged, which trims the text back into content.
		etName.setText(sportRemind.content);
		freshSportTime();
	}

	private void freshSportTime() {
		if (!TextUtils.isEmpty(sportRemind.motionTime)) {
			// Removes every child except the last one, which is the add button because chips are
			// always inserted in front of it.
			while (llTimeContent.getChildCount() > 1) {
				llTimeContent.removeViewAt(0);
			}
			// Example: "08:00,12:30" gives two chips, three children in total, and the add button
			// stays visible.
			String split[] = sportRemind.motionTime.split(",");
			for (String string : split) {
				createTextViewByText(string);
			}
			// Five children means four chips plus the add button, the maximum, so the add button
			// at index 4 is hidden.
			if (llTimeContent.getChildCount() == 5) {
				llTimeContent.getChildAt(4).setVisibility(View.INVISIBLE);
			}
			// Marks the string as used; from now on the chips hold the times, and getSportTime
			// reads them back.
			sportRemind.motionTime = "";
		}
	}

	/**
	 * Joins the text of every TextView child in layout order with commas, e.g. "08:00,12:30"; it
	 * returns "" when there are no chips.
	 */
	protected String getSportTime() {
		String temp = "";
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
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeMillis = System.currentTimeMillis();
		try {
			if (!TextUtils.isEmpty(sportRemind.motionDate)) {
				// Appending 23:59:59 keeps the whole chosen day valid, so a date counts as past
				// only after that day has ended.
				Date date = simpleDateFormat.parse(sportRemind.motionDate + " 23:59:59");
				long timeStemp = date.getTime();
				if (currentTimeMillis > timeStemp) {
					HintDialog hintDialog = new HintDialog(activity);
					hintDialog.setHintText(activity.getString(R.string.invalid_date) + sportRemind.motionDate);
					hintDialog.show();
					return false;
				}
			}
			String dateEN2 = MyDate.getDateEN2();
			// Relies on freshUI having left motionDate as a string and not null; a daily
			// reminder's "" never equals today's date.
			if (sportRemind.motionDate.equals(dateEN2)) {
				if (!TextUtils.isEmpty(sportRemind.motionTime)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String[] split = sportRemind.motionTime.split(",");
					for (String string : split) {
						// Each "HH:mm" time is set on today's date, e.g. "08:00" becomes today
						// 08:00:00, and rejected if that moment is already past.
						long time = format.parse(dateEN2 + " " + string + ":00").getTime();
						if (time < currentTimeMillis) {
							HintDialog hintDialog = new HintDialog(activity);
							hintDialog.setHintText(activity.getString(R.string.invalid_time) + string);
							hintDialog.show();
							return false;
						}
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 检查数据
	 * 
	 * @return 返回值 类型: boolean
	 */
	protected boolean checkData() {
		// The content is checked first, so only one toast is shown even when both the name and the
		// times are missing.
		return checkContent() && checkTime();
	}

	/**
	 * 检查时间
	 * 
	 * @return 返回值 类型: boolean
	 */
	private boolean checkTime() {
		// motionTime has just been filled from the chips by the complete-button handler, so an
		// empty string means no time was added.
		boolean result = !TextUtils.isEmpty(sportRemind.motionTime);
		if (!result) {
			ToastUtil.showToast(activity, R.string.input_remind_time_sport, 5000);
		}
		return result;
	}

	private boolean checkContent() {
		boolean result = !TextUtils.isEmpty(sportRemind.content);
		if (!result) {
			ToastUtil.showToast(activity, R.string.input_remind_name_sport, 5000);
		} else {
			// A non-empty name must also pass the length rule of RentaviaUtils.checkNickNameSize.
			if (!RentaviaUtils.checkNickNameSize(sportRemind.content)) {
				ToastUtil.showToast(activity, R.string.to_long_remind_name_sport, 5000);
				result = false;
			}
		}
		return result;
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.siv_repeat) {
			try {
				// Exceptions from building or committing the transaction are printed and
				// swallowed.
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

	/**
	 * 进入重复设置界面
	 * 
	 * @return: void
	 */
	private void enterRepeatFragment() {
		// Replaces this fragment in fl_content and adds the change to the back stack, so Back
		// returns here and onResume runs freshUI again. The same ChangeRepeatFragment instance is
		// reused across clicks.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", sportRemind);
		if (changeRepeatFragment == null)
			changeRepeatFragment = new ChangeRepeatFragment();
		changeRepeatFragment.setArguments(bundle);
		transaction.replace(R.id.fl_content, changeRepeatFragment, "change_repeat");
		transaction.addToBackStack("");
		transaction.commit();
	}

	/**
	 * 显示日期或时间选择对话框
	 * 
	 * @param view
	 * @return: void
	 */
	public void showDialog(View view) {
		// Every call builds a new Dialog and stores it in the field that the dialog buttons
		// dismiss, so the dismiss calls act on the most recently shown dialog.
		dialog = new Dialog(activity, R.style.goldenYear);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset equal to the display height pushes the window toward the bottom edge, where
		// the slide animation shows it.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * A null preView opens the dialog in add mode, where confirming appends a chip. A chip view
	 * opens it in edit mode, where confirming rewrites that chip and the delete button removes it.
	 */
	private View initTimeChooseDialogView(View preView) {
		View view = View.inflate(activity, R.layout.dialog_choose_time, null);
		hour = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		// Both wheels start at 0, so an item index is the hour or minute itself, which lets the
		// code read and set times with no offset.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
		numericWheelAdapter.setLabel("");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);
		hour.setVisibleItems(7);
		numericWheelAdapter = new NumericWheelAdapter(activity, 0, 59, "%02d");
		numericWheelAdapter.setLabel("");
		mins.setViewAdapter(numericWheelAdapter);
		mins.setCyclic(true);
		mins.setVisibleItems(7);
		View vDelete = view.findViewById(R.id.tv_delete);
		View vadd = view.findViewById(R.id.tv_sure);
		if (preView == null) {
			vadd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					chooseTime = chooseHour + ":" + chooseMin;
					createTextViewByText(chooseTime);
					// More than four children means four chips plus the add button, so the button
					// is hidden and at most four times can be added.
					if (llTimeContent.getChildCount() > 4) {
						vAddTime.setVisibility(View.INVISIBLE);
					}
					chooseTime = "00:00";
					dialog.dismiss();
				}
			});
			// New times default to 08:00.
			hour.setCurrentItem(8);
			mins.setCurrentItem(0);
			vDelete.setVisibility(View.INVISIBLE);
		} else {
			// Example: a chip reading "07:45" sets the hour wheel to index 7 and the minute wheel
			// to index 45.
			chooseTime = ((TextView) preView).getText().toString();
			String[] split = chooseTime.split(":");
			hour.setCurrentItem(Integer.parseInt(split[0]));
			mins.setCurrentItem(Integer.parseInt(split[1]));
			vadd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String chooseHour = String.format("%02d", hour.getCurrentItem());
					String chooseMin = String.format("%02d", mins.getCurrentItem());
					((TextView) preView).setText(chooseHour + ":" + chooseMin);
					dialog.dismiss();
				}
			});
			vDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((LinearLayout) preView.getParent()).removeView(preView);
					// After a removal there are fewer than four chips, so the add button is shown
					// again.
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
	 * 
	 * 选择日期对话框
	 * 
	 * @return: void
	 */
	private View initDataChooseDialogView() {
		View view = View.inflate(activity, R.layout.dialog_choose_date, null);
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		View tvSure = view.findViewById(R.id.tv_sure);
		tvSure.setVisibility(View.VISIBLE);
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					// Indexes are turned back into values by the same offsets the adapters use,
					// then zero-padded into yyyy-MM-dd, the format checkDate parses; e.g. indexes
					// 9, 2, 4 give "2025-03-05".
					int n_year = (wvYear.getCurrentItem() + 2016);
					int n_month = (wvMonth.getCurrentItem() + 1);

					int day = wvDay.getCurrentItem() + 1;
					String month = "";
					if (n_month < 10) {
						month = "0" + n_month;
					} else {
						month = "" + n_month;
					}
					String day2 = "";
					if (day < 10) {
						day2 = "0" + day;
					} else {
						day2 = "" + day;
					}
					String date = n_year + "-" + month + "-" + day2;
					sportRemind.motionDate = date;
					sivDate.setInfo(sportRemind.motionDate);
				}
			}
		});
		// The result is split on "-" into year, month and day, so MyDate.getDateEN2 must return
		// yyyy-MM-dd.
		String[] split = MyDate.getDateEN2().split("-");
		int curYear = Integer.parseInt(split[0]);
		int curMonth = Integer.parseInt(split[1]);
		int curDate = Integer.parseInt(split[2]);
		// 年份列表从 2016 开始，与下面的索引换算一致
		NumericWheelAdapter aa = new NumericWheelAdapter(activity, 2016, 2100);
		aa.setLabel(activity.getString(R.string.personal_set_year));
		wvYear.setViewAdapter(aa);
		wvYear.setCyclic(true);
		wvYear.addScrollingListener(scrollListener);
		aa = new NumericWheelAdapter(activity, 1, 12, "%02d");
		aa.setLabel(activity.getString(R.string.personal_set_month));
		wvMonth.setViewAdapter(aa);
		wvMonth.setCyclic(true);
		wvMonth.addScrollingListener(scrollListener);
		// The day adapter is sized for the current month before wvDay.setCurrentItem, so today's
		// day index falls inside its range.
		initDay(curYear, curMonth);
		wvDay.setCyclic(true);
		wvDay.addScrollingListener(scrollListener);
		wvYear.setVisibleItems(7);
		wvMonth.setVisibleItems(7);
		wvDay.setVisibleItems(7);
		// Selects today by turning the date back into zero-based indexes, e.g. year 2025 becomes
		// index 9.
		wvYear.setCurrentItem(curYear - 2016);
		wvMonth.setCurrentItem(curMonth - 1);
		wvDay.setCurrentItem(curDate - 1);
		return view;
	}

	/**
	 * 监听器： 根据年月更新号数，避免出现超过下月天数的日期
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		// Runs after any of the three wheels stops and rebuilds the day list for the selected year
		// and month, so days past the month's end are not offered.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = (wvYear.getCurrentItem() + 2016);
			int n_month = (wvMonth.getCurrentItem() + 1);

			initDay(n_year, n_month);
		}
	};

	/**
	 * 初始化日子
	 * 
	 * @param arg1
	 *            年
	 * @param arg2
	 *            月
	 */
	private void initDay(int arg1, int arg2) {
		// Builds a fresh adapter from 1 to the month's length; the day wheel's current index is
		// not changed here.
		NumericWheelAdapter aa = new NumericWheelAdapter(activity, 1, getDay(arg1, arg2), "%02d");
		aa.setLabel(activity.getString(R.string.personal_set_day));
		wvDay.setViewAdapter(aa);
	}

	/**
	 * 当月的号数
	 * 
	 * @param year
	 * @param month
	 * @return 返回值 类型: int
	 */
	private int getDay(int year, int month) {
		// Example: 2024 is a leap year, so February gets 29 days; 2100 is a century not divisible
		// by 400, so February gets 28.
		int day = 30;
		boolean flag = false;
		// Years divisible by four are leap years, except centuries not divisible by 400; leap years give February 29 days.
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

	/**
	 * Makes a clickable chip for one "HH:mm" time; a click opens the time dialog in edit mode for
	 * that chip.
	 */
	private void createTextViewByText(String text) {
		TextView view = new TextView(activity);
		view.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
		view.setText(text);
		view.setTextColor(activity.getResources().getColor(R.color.orange_25));
		view.setGravity(Gravity.CENTER);
		view.setPadding((int) activity.getResources().getDimension(R.dimen.width_05), (int) activity.getResources().getDimension(R.dimen.width_02), (int) activity.getResources().getDimension(R.dimen.width_05), (int) activity.getResources().getDimension(R.dimen.width_02));
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setTag(chooseTime);
				showDialog(initTimeChooseDialogView(v));
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) activity.getResources().getDimension(R.dimen.width_10);
		view.setLayoutParams(params);
		// Inserting at childCount - 1 places the chip just before the last child, which keeps the
		// add button at the end of the row.
		llTimeContent.addView(view, llTimeContent.getChildCount() - 1);
	}

	/**
	 * 删除提醒
	 * 
	 * @return: void
	 */
	private void showDeleteDialog() {
		// The dialog is created once and reused; an existing one is dismissed, and its sure
		// listener is replaced before it is shown again.
		if (deleteDialog == null) {
			deleteDialog = new TitleSureAndCancelDialog(activity);
		} else {
			deleteDialog.dismiss();
		}
		deleteDialog.setContextText(activity.getString(R.string.delete_con));
		deleteDialog.setSureListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete result is sent to the shared handler, which finishes the activity.
				new GolderYearServiceRemind(activity, handler).deleSport(sportRemind.motionId);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	/**
	 * 销毁对象
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the onPause cleanup so no request or message outlives the fragment.
		golderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}

}
