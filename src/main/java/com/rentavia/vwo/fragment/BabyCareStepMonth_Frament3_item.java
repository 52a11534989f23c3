/*
 * Shows one month's step chart as a page of a pager. On each resume it reads the local daily step
 * record for every day of the month chosen by pageNum − 99. It totals them, finds the highest day
 * and draws a fresh MonthArc from those two values. It then asks the server for the same month and
 * overwrites the arc's score and history with the server's figures. setPageNum must be called
 * before the fragment resumes, and onActivityCreated must have set the activity, queue and DAO
 * first.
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
import com.rentavia.vwo.view.MonthArc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月记步
 * 
 * 
 */
public class BabyCareStepMonth_Frament3_item extends Fragment {

    private FragmentActivity mActivity;

    /**
     * pageNum − 99 is the month offset given to the date helpers, so page 99 gives offset 0 and
     * page 97 gives −2.
     */
    private int pageNum;
    private SharedPreferences sp;

    private MonthArc monthArc;
    private RelativeLayout chart_relativelayout_month_item;

    private BabayStepsDBDao babaystepsdbdao;
    private RequestQueue mRequestQueue;

    private Handler handler = new Handler();

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View intflat = inflater.inflate(R.layout.fragment_baby_step_month_item, container, false);
        chart_relativelayout_month_item = (RelativeLayout) intflat.findViewById(R.id.chart_relativelayout_month_item);
        return intflat;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The host must be a BabyCareStepActivity, or this cast throws; its queue carries the
        // month request.
        mRequestQueue = ((BabyCareStepActivity) getActivity()).getQueen();
        sp = mActivity.getSharedPreferences("preferences_key", Activity.MODE_PRIVATE);
        babaystepsdbdao = BabayStepsDBDao.getInstants(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // maxSteps ends as the month's total and hx as the highest single day.
        int maxSteps = 0;
        int hx = 0;

        String firstdayofmonth = AndroidUtil.getFirstDay(pageNum - 99);
        Date firstday = AndroidUtil.toDate(firstdayofmonth);
        int countdaysofmonth = AndroidUtil.howMuchDayInMonth(firstdayofmonth);
        // One date string per day of the month, starting from the first day.
        List<String> date = new ArrayList<String>();
        for (int i = 0; i < countdaysofmonth; i++) {
            date.add(AndroidUtil.toString(AndroidUtil.getDateAfter(firstday, i)));
        }

        List<Step> steplist = new ArrayList<Step>();
        String deviId = (String) SharedPreferencesUtils.get(mActivity, "step_deviceid", "");
        // With no step device, nothing is drawn and no request is sent.
        if (!TextUtils.isEmpty(deviId)) {
            String deviceId = (String) SharedPreferencesUtils.get(mActivity, "step_deviceid", "");
            int deviceIds = -1;
            if (!TextUtils.isEmpty(deviceId)) {
                // The stored id must be numeric text, or parseInt throws NumberFormatException.
                deviceIds = Integer.parseInt(deviceId);
            }

            for (int i = 0; i < countdaysofmonth; i++) {
                // Each day is looked up at midnight of that date; a missing record comes back as
                // null and counts as 0 below.
                steplist.add(babaystepsdbdao.getDaySteps(date.get(i) + " 00:00:00", deviceIds));
            }

            // Example: day records 3000, null, 5000 give maxSteps 8000 and hx 5000.
            for (int i = 0; i < countdaysofmonth; i++) {
                Step step = steplist.get(i);
                int temp = 0;
                if (step != null) {
                    temp = step.steps;
                }
                if (hx < temp) {
                    hx = temp;
                }
                maxSteps += temp;
            }
            int n = pageNum - 99;
            // The month string sent to the server uses the same offset n from today's date as the
            // local lookup.
            Date da = AndroidUtil.toDate(AndroidUtil.getCurrentDate());
            String month = AndroidUtil.getnextmonth(da, n);

            // The previous arc is removed first so that resuming again does not stack arcs in the
            // layout.
            if (monthArc != null) {
                chart_relativelayout_month_item.removeView(monthArc);
            }
            // When no day is above zero, the arc is built with 0 and 0.
            if (hx != 0) {
                monthArc = new MonthArc(mActivity, maxSteps, hx);
                // Each onResume replaces the MonthArc in the layout; monthArc refers to the current
                // one.
                chart_relativelayout_month_item.addView(monthArc);
            } else {
                monthArc = new MonthArc(mActivity, 0, 0);
                chart_relativelayout_month_item.addView(monthArc);
            }

            // The raw stored string is sent, not the parsed integer.
            getMonthSteps(deviceId + "", month);
        }
    }

    /**
     * Posts deviceId and month to the month endpoint. The callback reads monthArc when it runs, so
     * it updates whichever arc onResume last created.
     */
    private void getMonthSteps(String deviceId, String month) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("month", month);
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/month";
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
                            // optInt yields 0 for an entry without "steps"; for example, steps
                            // 1200 and 800 give sum 2000 and history 1200.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                int step = data.optInt("steps");
                                if (history < data.optInt("steps")) {
                                    history = data.optInt("steps");
                                }
                                sum += step;
                            }
                            monthArc.setScore(sum);
                            monthArc.setHistory(history);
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
