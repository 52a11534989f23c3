/*
 * Lets the user set the sedentary reminder period with a seek bar and sends it to the device as a
 * LONGSEAT_PERIOD instruction. The current period in minutes comes in the "sedentaryTime" extra
 * and is mapped to a progress step, one step per half hour above one hour. The seek bar listener
 * maps progress back to hours. The title bar's confirm button posts the hours, converted to
 * minutes, through InstructionVolleyHttp, and the screen closes on success.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class Golderyear_Sedentary_Set_Activity extends BaseActivity  {

    private ViewTitleBar viewtitle_sedentary;// 标题栏
    private TextView sedentary_time2_tv;// 这时间2.0h适合映入眼帘
    private float RATIO= AndroidUtil.getRATIO();// dp分辨率
    private SeekBar seekbar_self;// 拖动
    private float sedentaryTime;
    private String time;// 告警得到的通知时间
    private RequestQueue mRequestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golderyears_sedentary_set_layout);
        init();
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        time= bd.getString("sedentaryTime");
        // The extra must be a numeric string. Example: "120" gives (120 - 60) / 30 = 2, so
        // progress is 2 and sedentaryTime is 2 / 2 + 1 = 2.0 h. Integer division drops the
        // remainder, so "100" gives step 1, which is 1.5 h.
        int temp=Integer.parseInt(time);
        temp= (temp-60)/30;
        // This is set directly because setProgress fires no change event when the step equals the
        // current progress, for example 0.
        sedentaryTime = ((float)temp/2) +1;
        seekbar_self.setProgress(temp);
    }

    private void init() {
        mRequestQueue = RentaviaCommonConstants.mQueue;
        viewtitle_sedentary = (ViewTitleBar) findViewById(R.id.viewtitle_sedentary);
        viewtitle_sedentary.setTitle(R.string.sedentary_remind);
        viewtitle_sedentary.setSureText(getString(R.string.my_set_sure));
        seekbar_self = (SeekBar)findViewById(R.id.seekbar_sedentary);
        sedentary_time2_tv = (TextView)findViewById(R.id.sedentary_time2_tv);
        String sedentary_time2 = 2+getResources().getString(R.string.suitable);
        SpannableString spannablestring = new SpannableString(sedentary_time2);
        // The span starts at index 1, so the leading "2" keeps its default size and the rest is
        // drawn at 23 * RATIO px.
        spannablestring.setSpan(new AbsoluteSizeSpan((int) (23 * RATIO)), 1, sedentary_time2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sedentary_time2_tv.setText(spannablestring);
        viewtitle_sedentary.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitSedentaryTime(sedentaryTime);
            }
        });

        viewtitle_sedentary.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        seekbar_self.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step adds half an hour to one hour. Example: progress 3 gives 2.5 h.
                sedentaryTime = ((float)progress/2) +1;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 提交数据
     * @param sedentaryTime
     */
    private void commitSedentaryTime(float sedentaryTime) {
        String deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;
        // With no shared request queue, nothing is sent and the screen stays open.
        if (mRequestQueue!=null) {
            final InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(this,mRequestQueue,false);
            instructionvolleyhttp.setCallback(new InstructionVolleyHttp.InstructionCallback() {
                @Override
                public void successCallback(int errorCode) {
                    finish();
                    ToastUtil.showToast(Golderyear_Sedentary_Set_Activity.this, getResources().getString(R.string.change_success), 3000);
                }

                @Override
                public void faileCallbakc(int errorCode) {
                    // Only error 31112 shows a message. Other failures leave the screen open
                    // without a message.
                    if(31112 == errorCode){
                        ToastUtil.showToast(Golderyear_Sedentary_Set_Activity.this, R.string.isnot_manager_send_faile,3000);
                    }
                }

                @Override
                public void responseCallback() {
                }
            });
            String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
            Map<String, String> params = new HashMap<>();
            params.put("deviceId", deviceId);
            // Hours are sent as whole minutes. Example: 2.5 h gives "LONGSEAT_PERIOD,150".
            params.put("instruction", "LONGSEAT_PERIOD" + "," + (int) (sedentaryTime * 60));
            instructionvolleyhttp.addJsonObjectRequest(Request.Method.POST, call_httpUrl, params);
        }
    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }
}
