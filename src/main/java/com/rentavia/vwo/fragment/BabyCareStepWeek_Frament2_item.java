/*
 * Shows one week's step chart as a page of a pager. On each resume it works out seven consecutive
 * dates from the last day of the current week, shifted by 7 × (pageNum − 99) days. It sends the
 * server request for that range, then reads each day's local step record. It draws a fresh WeekArc
 * from the local total and highest day. When the response arrives, the server's total and highest
 * day overwrite the arc's values. setPageNum must be called before resuming, and onActivityCreated
 * must have set the activity, queue and DAO.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.http.GetBabyStepsDayVolleyHttp;
import com.rentavia.vwo.modle.Step;
import com.rentavia.vwo.sqlite.dao.BabayStepsDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.WeekArc;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周记步
 * 
 * 
 */
public class BabyCareStepWeek_Frament2_item extends Fragment {


    private FragmentActivity mActivity;

    /**
     * pageNum 99 is the current week; each page lower moves the range back seven days.
     */
    private int pageNum;
    private SharedPreferences sp;

    private WeekArc weekArc;
    private RelativeLayout chart_relativelayout_week_item;

    private BabayStepsDBDao babaystepsdbdao;
    private RequestQueue mRequestQueue;

    private Handler handler = new Handler();

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflat = inflater.inflate(R.layout.fragment_baby_step_week_item, container, false);
        chart_relativelayout_week_item = (RelativeLayout) inflat.findViewById(R.id.chart_relativelayout_week_item);
        return inflat;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The host must be a BabyCareStepActivity, or this cast throws; its queue carries the week
        // request.
        mRequestQueue = ((BabyCareStepActivity) getActivity()).getQueen();
        sp = mActivity.getSharedPreferences("preferences_key", Activity.MODE_PRIVATE);
        babaystepsdbdao = BabayStepsDBDao.getInstants(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();

        String today = AndroidUtil.getCurrentDate();
        Date Today = AndroidUtil.toDate(today);
        // Lastday is the last day of the week containing today and anchors all seven dates.
        Date Lastday = AndroidUtil.getLastDayOfWeek(Today);

        // date6 is the last day of the shown week and date0 the first; for pageNum 98, date6 is
        // Lastday − 7 and date0 is Lastday − 13.
        String date6 = AndroidUtil.toString(AndroidUtil.getDateAfter(Lastday, (pageNum - 99) * 7 + 0));
        String date5 = AndroidUtil.toString(AndroidUtil.getDateAfter(Lastday, (pageNum - 99) * 7 - 1));
        String date4 = AndroidUtil.toString(AndroidUtil.getDateAfter(Lastday, (pageNum - 99) * 7 - 2));
        String date3 = AndroidUtil.toString(AndroidUtil.getDateAfter(Lastday, (pageNum - 99) * 7 - 3));
        String date2 = AndroidUtil.toString(AndroidUtil.getDateAfter(Lastday, (pageNum - 99) * 7 - 4));
        String date1 = AndroidUtil.toString(AndroidUtil.getDateAfter(Lastday, (pageNum - 99) * 7 - 5));
        String date0 = AndroidUtil.toString(AndroidUtil.getDateAfter(Lastday, (pageNum - 99) * 7 - 6));

        // With no step device, nothing is drawn and no request is sent.
        String deviId = (String) SharedPreferencesUtils.get(mActivity, "step_deviceid", "");
        if (!TextUtils.isEmpty(deviId)) {
            String deviceId = (String) SharedPreferencesUtils.get(mActivity, "step_deviceid", "");
            int deviceIds = -1;
            if (!TextUtils.isEmpty(deviceId)) {
                // The stored id must be numeric text, or parseInt throws NumberFormatException.
                deviceIds = Integer.parseInt(deviceId);
            }
            // The parsed integer is sent back as text, so a stored "007" goes out as "7". The
            // request is sent before weekArc is rebuilt, and the callback reads weekArc only when
            // it runs.
            getWeekSteps(deviceIds + "", date0, date6);

            // Each day is looked up at midnight of its date, and a missing record yields null.
            Step step0 = babaystepsdbdao.getDaySteps(date0 + " 00:00:00", deviceIds);
            Step step1 = babaystepsdbdao.getDaySteps(date1 + " 00:00:00", deviceIds);
            Step step2 = babaystepsdbdao.getDaySteps(date2 + " 00:00:00", deviceIds);
            Step step3 = babaystepsdbdao.getDaySteps(date3 + " 00:00:00", deviceIds);
            Step step4 = babaystepsdbdao.getDaySteps(date4 + " 00:00:00", deviceIds);
            Step step5 = babaystepsdbdao.getDaySteps(date5 + " 00:00:00", deviceIds);
            Step step6 = babaystepsdbdao.getDaySteps(date6 + " 00:00:00", deviceIds);

            int[] temp = new int[7];
            // A missing day counts as 0 steps.
            temp[0] = step0 == null ? 0 : step0.steps;
            temp[1] = step1 == null ? 0 : step1.steps;
            temp[2] = step2 == null ? 0 : step2.steps;
            temp[3] = step3 == null ? 0 : step3.steps;
            temp[4] = step4 == null ? 0 : step4.steps;
            temp[5] = step5 == null ? 0 : step5.steps;
            temp[6] = step6 == null ? 0 : step6.steps;

            int weekHighestSteps = 0; //最高记步
            int weeklyScore = 0; //总步数
            // Example: 0, 4000, 2500 and four zeros give weekHighestSteps 4000 and weeklyScore
            // 6500.
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] > weekHighestSteps) {
                    weekHighestSteps = temp[i];
                }
                weeklyScore += temp[i];
            }
            // The previous arc is removed first so that resuming again does not stack arcs in the
            // layout.
            if (weekArc != null) {
                chart_relativelayout_week_item.removeView(weekArc);
            }
            // Both branches build the arc from the same total and highest day; with no steps, both
            // are 0.
            if (weekHighestSteps != 0) {
                weekArc = new WeekArc(mActivity, weeklyScore, weekHighestSteps);
                // Each onResume replaces the previous WeekArc in the layout; weekArc refers to the
                // latest one.
                chart_relativelayout_week_item.addView(weekArc);
            } else {
                weekArc = new WeekArc(mActivity, weeklyScore, weekHighestSteps);
                chart_relativelayout_week_item.addView(weekArc);
            }
        }
    }

    /**
     * Posts deviceId, startDay and endDay to the week endpoint and replaces the arc's score and
     * history with the server's sum and highest "steps".
     */
    private void getWeekSteps(String deviceId, String startDay, String endDay) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("startDay", startDay);
        params.put("endDay", endDay);
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/week";
        GetBabyStepsDayVolleyHttp getbabystepsdayvolleyhttp = new GetBabyStepsDayVolleyHttp(getActivity(),
                mRequestQueue);
        getbabystepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {
            @Override
            public void getSongCallback(final JSONObject response) {
                // The arc is updated on the UI thread via the activity, so mActivity must still be
                // set when the response arrives.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray array = response.getJSONArray("data");
                            int sum = 0;
                            int history = 0;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                // optInt gives 0 for an entry without "steps", so such days add
                                // nothing and cannot be the highest.
                                if (history < data.optInt("steps")) {
                                    history = data.optInt("steps");
                                }
                                sum += data.optInt("steps");
                            }
                            weekArc.setScore(sum);
                            weekArc.setHistory(history);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        getbabystepsdayvolleyhttp.addJsonObjectRequest(url, params);
    }

}
