/*
 * Shows the interacting device's step data for today: the step count, the walking distance, the
 * busiest hour and the step target, all on an arc view and text views, with a list of stored
 * device notices below. onCreateView fills the notice list from the local notice table. onResume
 * draws today's stored record, asks the device for a pedometer update, fetches today's steps and
 * fetches the user's target. The shared handler turns those replies into view updates. While the
 * step count has not changed, it keeps re-polling on a timer. onPause drops the pending re-poll
 * message. oldersteps links the stored value from onResume to the later server replies.
 */
package com.rentavia.vwo.fragment.healthy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.adapter.DeviceNiticeAdapter;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.sqlite.dao.DeviceNoticeDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.HealthDayArc;

import java.text.DecimalFormat;

public class HealthyGuideFragment extends BaseFragment {
	/**
	 * Not read anywhere in this class.
	 */
	private final static String TAG = "HealthyGuideFragment";
	private HealthDayArc daNumber;
	private TextView health_distance_text;
	private TextView health_steps_text;
	 /**
	  * Created in onAttach with the handler field. That field is set by its initializer when the
	  * fragment is constructed, so it is already non-null here.
	  */
	 private StepService stepService;
	 private BabayStepsdetailDBDao babaystepsdetaildbdao;
	 private GolderYearService golderYearService;
	 private String deviceid;
	 private TextView health_target_steps_text;
	 /**
	  * Set in onAttach and read by every method and the handler here for inflating views, services
	  * and title calls.
	  */
	 private Activity activity;
	 private View view;
	 /**
	  * Step count from today's local record, assigned only in onResume; it stays 0 when no record
	  * exists. GET_STEP_DAY_SUCC replies are compared with it to decide whether to redraw or poll
	  * again.
	  */
	 private int oldersteps;
	@Override
	public void onAttach(Activity activity) {
	    stepService=new StepService(activity, handler);
	    this.activity=activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(activity, R.layout.fragment_healthy_guide,
				null);
		 daNumber = (HealthDayArc) view.findViewById(R.id.da_number);
		 health_steps_text = (TextView) view.findViewById(R.id.health_steps_text);
	     health_distance_text  = (TextView) view.findViewById(R.id.health_distance_text);
	     health_target_steps_text  = (TextView) view.findViewById(R.id.health_target_steps_text);
	     babaystepsdetaildbdao=BabayStepsdetailDBDao.getInstants(activity);
	     // Created here rather than in onAttach, so onResume's getSportsTarget call depends on
	     // onCreateView having run first.
	     golderYearService=new GolderYearService(activity, handler);
	    
	     //查找数据
	     
	     String sql = "select * from " + "device_notice where userId = "
					+ RentaviaCommonConstants.USER_ID + " and deviceId = "
					+ RentaviaCommonConstants.INTERACT_DEVICE_ID + " and pushType = "
					+ 30006 + "  order by pushId desc limit 0 ,50";
			// Loads the newest 50 notices by pushId for the current user and device with the given
			// push type. Any failure, such as a null result, is printed and leaves the list
			// without an adapter.
			try {
				ListView mListView=(ListView) view.findViewById(R.id.lv_content);
				DeviceService.DeviceNoticeList deviceNoticeBySql = DeviceNoticeDao.getInstants(activity).getDeviceNoticeBySql(sql);
				DeviceNiticeAdapter deviceNiticeAdapter = new DeviceNiticeAdapter(activity, deviceNoticeBySql.content);
				mListView.setAdapter(deviceNiticeAdapter );
			} catch (Exception e) {
				e.printStackTrace();
			}
	     
		return view;
	}
    @Override
	public void onResume() {
    	super.onResume();
    	// The target is fetched on every resume. The what STEPTARGET reply stores it and overrides
    	// the target set below.
    	golderYearService.getSportsTarget(RentaviaCommonConstants.INTERACT_DEVICE_ID);
    	// Looks up the same view id again from the view kept by onCreateView.
    	daNumber= (HealthDayArc) view.findViewById(R.id.da_number);
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.check_move));
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
			// Today's date, shifted by 0 days and formatted; with " 00:00:00" appended it becomes
			// the key of today's row in the local step table.
			String format2 = AndroidUtil.toString(AndroidUtil
					.getDateAfter(AndroidUtil.toDate(AndroidUtil.getCurrentDate()), 0));
			deviceid=RentaviaCommonConstants.INTERACT_DEVICE_ID;
			// Skipped when no device id is set, so nothing is requested and the arc keeps its
			// previous values.
			if (!TextUtils.isEmpty(deviceid)) {
				StepService.Instruction(RentaviaCommonConstants.INTERACT_DEVICE_ID,  "PEDO_REQ", handler);
				stepService.getDaySteps(RentaviaCommonConstants.INTERACT_DEVICE_ID,  AndroidUtil.getCurrentDate());

				// The device id must be a decimal integer string; otherwise parseInt throws here.
				int devi = Integer.parseInt(deviceid);
				DetailStepforDay stepofday = babaystepsdetaildbdao.getDayDetailSteps(format2+" 00:00:00", devi);
				if(stepofday!=null){

	               int time0=stepofday.time0;
	              int time1=stepofday.time1;
	              int time2=stepofday.time2;
	              int time3=stepofday.time3;
	              int time4=stepofday.time4;
	              int time5=stepofday.time5;
	              int time6=stepofday.time6;
	              int time7=stepofday.time7;
	              int time8=stepofday.time8;
	              int time9=stepofday.time9;
	              int time10=stepofday.time10;
	              int time11=stepofday.time11;
	              int time12=stepofday.time12;
	              int time13=stepofday.time13;
	              int time14=stepofday.time14;
	              int time15=stepofday.time15;
	              int time16=stepofday.time16;
	              int time17=stepofday.time17;
	              int time18=stepofday.time18;
	              int time19=stepofday.time19;
	              int time20=stepofday.time20;
	              int time21=stepofday.time21;
	              int time22=stepofday.time22;
	              int time23=stepofday.time23;
	              // Collects the 24 hourly step counts so the largest one can be shown as the
	              // day's peak hour.
	              int [] time=new int[]{time0,time1,time2,time3,time4,time5,time6,time7,time8,time9,time10,time11,time12,time13,time14,time15,time16,time17,time18,time19,time20,time21,time22,time23};
	                
	              // Starts at 0, so if every hour is 0 or less the history value is 0.
	              int history=0;
	              for (int i=0;i<time.length;i++) {
	            	  if (time[i]>history) {
	            		  history=time[i];
	            	  }
				  }
	              int steps = stepofday.steps;
					oldersteps = stepofday.steps;
					daNumber.setScore(steps);
					daNumber.setHistory(history);
					// A stored record sets a fixed target of 5000; with no record, SPORT_TARGET is
					// used instead.
					daNumber.setTarget(5000);
					health_steps_text.setText(steps+"");
					// Distance is 0.5 m per step. For example, 1500 steps give 750 m, which is
					// below 1000 and so shows as "750.0m", since 0.5*steps is a double.
					float du=Float.valueOf((float) (0.5*steps));
					
					if (du>=1000) {
						// 超过1000米时以公里显示
						float div =  du/1000;
						// The pattern ".00" keeps two decimals; since div is at least 1 here, a
						// leading digit is always present.
						DecimalFormat df = new DecimalFormat(".00");
						String sf = df.format(div);
						health_distance_text.setText(sf+"Km");
					}else {
						health_distance_text.setText((0.5*steps)+"m");
						}
				}else {
					daNumber.setScore(0);
					daNumber.setHistory(0);
					daNumber.setTarget(RentaviaCommonConstants.SPORT_TARGET);
					health_steps_text.setText("0");
					health_distance_text.setText("0m");
				} 
			}
		}
	
	}
	 
	/**
	 * Codes: BABYCARE_STEP_INSTRUCTION_SUCC schedules a delayed re-poll, GET_STEP_DAY_SUCC carries
	 * today's steps, STEPTARGET carries the user's sports target.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case StepService.BABYCARE_STEP_INSTRUCTION_SUCC:
				// Re-polls 15 s after a BABYCARE_STEP_INSTRUCTION_SUCC message, and only while this
				// fragment is in the foreground. An unchanged reply therefore leads to about 25 s
				// between polls.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (AndroidUtil.isForeground(activity, HealthyGuideFragment.class.getName())) {
							stepService.getDaySteps(RentaviaCommonConstants.INTERACT_DEVICE_ID,AndroidUtil.getCurrentDate());
						}

					}
				}, 15000);
				break;
			//获取每日记步
			case StepService.GET_STEP_DAY_SUCC:
				DetailStepforDay dateStepforDay=(DetailStepforDay) msg.obj;
				
				String sss = AndroidUtil.toString(AndroidUtil
						.getDateAfter(AndroidUtil.toDate(AndroidUtil.getCurrentDate()), 0));
				if(dateStepforDay!=null){	
					// Redraws only when the server count differs from the one read on resume.
					// Because oldersteps is not updated here, each later reply with that changed
					// count redraws too.
					if (dateStepforDay.steps !=oldersteps) {
		               int time0=dateStepforDay.time0;
		              int time1=dateStepforDay.time1;
		              int time2=dateStepforDay.time2;
		              int time3=dateStepforDay.time3;
		              int time4=dateStepforDay.time4;
		              int time5=dateStepforDay.time5;
		              int time6=dateStepforDay.time6;
		              int time7=dateStepforDay.time7;
		              int time8=dateStepforDay.time8;
		              int time9=dateStepforDay.time9;
		              int time10=dateStepforDay.time10;
		              int time11=dateStepforDay.time11;
		              int time12=dateStepforDay.time12;
		              int time13=dateStepforDay.time13;
		              int time14=dateStepforDay.time14;
		              int time15=dateStepforDay.time15;
		              int time16=dateStepforDay.time16;
		              int time17=dateStepforDay.time17;
		              int time18=dateStepforDay.time18;
		              int time19=dateStepforDay.time19;
		              int time20=dateStepforDay.time20;
		              int time21=dateStepforDay.time21;
		              int time22=dateStepforDay.time22;
		              int time23=dateStepforDay.time23;
		              int [] time=new int[]{time0,time1,time2,time3,time4,time5,time6,time7,time8,time9,time10,time11,time12,time13,time14,time15,time16,time17,time18,time19,time20,time21,time22,time23};
		                
		              int history=0;
		              for (int i=0;i<time.length;i++) {
		            	  if (time[i]>history) {
		            		  history=time[i];
		            	  }
					  }
						int steps = dateStepforDay.steps;
						
						daNumber.setScore(steps);
						daNumber.setHistory(history);
						health_steps_text.setText(steps+"");
						// As on resume, 1000 m or more is shown in Km, so 3000 steps show as
						// "1.50Km".
						float du = (float) (0.5*steps);
						if (du>=1000) {
							health_distance_text.setText(new DecimalFormat(".00").format(du/1000)+"Km");
						}else {
							health_distance_text.setText((0.5*steps)+"m");
						}
						// A change cancels any queued re-poll message. The device instruction sent
						// on resume may still post a re-poll through its own success message.
						handler.removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
					}else {
						// No change, or a null reply, queues the same code after 10 s. Its case
						// then posts the actual fetch 15 s later.
						handler.sendEmptyMessageDelayed(StepService.BABYCARE_STEP_INSTRUCTION_SUCC, 10*1000);
					}
					
					}else {
						handler.sendEmptyMessageDelayed(StepService.BABYCARE_STEP_INSTRUCTION_SUCC, 10*1000);
							}
			
				break;
				//获取用户自定义的运动目标
			case GolderYearService.STEPTARGET:
				// msg.obj must be an Integer here. The value is saved under "w8_sports_target" and
				// then replaces the target drawn on resume.
				int targ = (Integer) msg.obj;
				SharedPreferencesUtils.put(activity, "w8_sports_target",
						targ);
				daNumber.setTarget(targ);
				health_target_steps_text.setText(targ+"");
				break;
			
			}
		}
		
	};
	@Override
	public void onPause() {
		super.onPause();
		// This drops a pending BABYCARE_STEP_INSTRUCTION_SUCC message. A runnable already posted by
		// BABYCARE_STEP_INSTRUCTION_SUCC still runs, but its foreground check keeps it from
		// polling.
		handler.removeMessages(StepService.BABYCARE_STEP_INSTRUCTION_SUCC);
	}
}
