/*
 * Fetches step-count data for a device from the server through request helpers on the shared
 * mRequestQueue, and sends a device step instruction. A day request parses the first day of the
 * reply with its 24 hourly counts, stores it through BabayStepsdetailDBDao and then posts it to
 * the handler as GET_STEP_DAY_SUCC. A range request parses each day of the reply. The static
 * instruction call keeps a static timestamp shared by all instances, so calls within ten minutes
 * of the last successful one are dropped.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rentavia.vwo.R;
import com.rentavia.vwo.http.GetBabyStepsDayVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.Step;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: TODO(从服务器获取 步数 服务)
 */
public class StepService extends BaseService {
    private static final String TAG = "StepService";
    
    /**
     * What Instruction sends to stepHandler on success.
     */
    public static final int BABYCARE_STEP_INSTRUCTION_SUCC = 112;
    public static final int HEALTH_STEP_INSTRUCTION_SUCC = 113;
    /**
     * Obtained from BabayStepsdetailDBDao.getInstants with the constructor's context; the day
     * callback writes through it.
     */
    private BabayStepsdetailDBDao babaystepsdbdao;
    /**
     * The request call in Instruction passes the literal 1, the same value as POST.
     */
    int GET = 0, POST = 1, PUT = 2, DELETE = 3;
    private Context context;
    private Handler handler;
    /** 计步天数据返回成功 */
    public static final int GET_STEP_DAY_SUCC = 123;
    /** 计步星期数据返回成功 */
    public static final int GET_STEP_WEEK_SUCC = 124;
    /** 计步月份数据返回成功 */
    public static final int GET_STEP_MONTH_SUC = 125;

    /**
     * Time of the last successful instruction, shared by all instances. It starts at 0, so the
     * first call passes the interval check, and failures leave it unchanged.
     */
    public static  long preStepInstructionTime = 0;
    
    /**
     * The context is kept for the request helpers; the handler receives GET_STEP_DAY_SUCC.
     */
    public StepService(Context context,Handler handler) {
        super(context);
        this.context =  context;
        this.handler = handler;
        babaystepsdbdao = BabayStepsdetailDBDao.getInstants(context);
    }
    /**
     * 获取一天的步数
     * @param deviceId 设备id
     * @param day 某一天的时间
     */
    public void getDaySteps(String deviceId,String day){
        //参数
        Map<String, String> map = new HashMap<String, String>();    
        map.put("deviceId", deviceId);
        map.put("day",day);
        String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/day";
        
        // A fresh helper and callback are built per call, so overlapping requests each keep their
        // own callback.
        GetBabyStepsDayVolleyHttp getbabystepsdayvolleyhttp = new GetBabyStepsDayVolleyHttp(context, mRequestQueue);
        getbabystepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {
            
            @Override
            public void getSongCallback(JSONObject jarry) {
                LogUtil.i(TAG,"计步天"+jarry.toString());
                
                try {
                    // A reply whose success is false or missing is ignored, since optBoolean
                    // yields false.
                    boolean success = jarry.optBoolean("success");
                    if (success) {
                        DetailStepforDay perstepofday = new DetailStepforDay();
                        // Only the first element of "data" is used. A missing array or element
                        // throws, and that is caught and logged below.
                        JSONArray object = jarry.getJSONArray("data");
                        JSONObject data = object.getJSONObject(0);
                        perstepofday.stepsDate = data.optString("stepsDate");
                        perstepofday.steps = data.optInt("steps");
                        perstepofday.deviceId = data.optInt("deviceId");
                        // getJSONObject throws if detailsJson is missing, so a day without it is
                        // neither stored nor sent.
                        JSONObject object2 = data.getJSONObject("detailsJson");
                        if (object2!=null) {
                            // Hour keys have no leading zero, from "0:00:00" to "23:00:00"; a
                            // missing hour reads as 0 through optInt.
                            perstepofday.time0 = object2.optInt("0:00:00");
                            perstepofday.time1 = object2.optInt("1:00:00");
                            perstepofday.time2 = object2.optInt("2:00:00");
                            perstepofday.time3 = object2.optInt("3:00:00");
                            perstepofday.time4 = object2.optInt("4:00:00");
                            perstepofday.time5 = object2.optInt("5:00:00");
                            perstepofday.time6 = object2.optInt("6:00:00");
                            perstepofday.time7 = object2.optInt("7:00:00");
                            perstepofday.time8 = object2.optInt("8:00:00");
                            perstepofday.time9 = object2.optInt("9:00:00");
                            perstepofday.time10 = object2.optInt("10:00:00");
                            perstepofday.time11 = object2.optInt("11:00:00");
                            perstepofday.time12 = object2.optInt("12:00:00");
                            perstepofday.time13 = object2.optInt("13:00:00");
                            perstepofday.time14 = object2.optInt("14:00:00");
                            perstepofday.time15 = object2.optInt("15:00:00");
                            perstepofday.time16 = object2.optInt("16:00:00");
                            perstepofday.time17 = object2.optInt("17:00:00");
                            perstepofday.time18 = object2.optInt("18:00:00");
                            perstepofday.time19 = object2.optInt("19:00:00");
                            perstepofday.time20 = object2.optInt("20:00:00");
                            perstepofday.time21 = object2.optInt("21:00:00");
                            perstepofday.time22 = object2.optInt("22:00:00");
                            perstepofday.time23 = object2.optInt("23:00:00");
                            
                            // Stored before the handler is notified; the message carries the same
                            // DetailStepforDay object in obj.
                            babaystepsdbdao.updateDaySteps(perstepofday);
                            Message msg = Message.obtain();
                            msg.obj = perstepofday;
                            msg.what = GET_STEP_DAY_SUCC;
                            handler.sendMessage(msg);
                            
                        }
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                
            }
        });
        getbabystepsdayvolleyhttp.addJsonObjectRequest(call_httpUrl, map);
    }
    
    /**
     * 获取从开始到结束之间的计步天数据
     * @param deviceId 设备id
     * @param startDay 开始时间
     * @param endDay 结束时间
     */
    public void getWeekSteps(String deviceId,String startDay,String endDay){
        
        Map<String, String> map = new HashMap<String, String>();    
        map.put("deviceId", deviceId);
        map.put("startDay", startDay);
        map.put("endDay", endDay);
        String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/week";
        GetBabyStepsDayVolleyHttp getbabystepsdayvolleyhttp = new GetBabyStepsDayVolleyHttp(context, mRequestQueue);
        
        getbabystepsdayvolleyhttp.setCallback(new GetBabyStepsDayVolleyHttp.SongListCallBack() {
            
            @Override
            public void getSongCallback(JSONObject jsonObject) {
                LogUtil.i(TAG,"计步周"+jsonObject.toString());
                
                try {
                    // A reply without a data array throws JSONException, which is only logged.
                    JSONArray jarry = jsonObject.getJSONArray("data");
                    ArrayList<Integer> stepcount = new ArrayList<>();
                    // Each element becomes a Step with its date, steps and device id; absent
                    // fields read as an empty string or 0 through optString and optInt.
                    for (int i = 0; i < jarry.length(); i++) {
                        JSONObject data = jarry.getJSONObject(i);
                        Step perstepofdbetween = new Step();
                        perstepofdbetween.setStepsDate(data.optString("stepsDate"));
                        perstepofdbetween.setSteps(data.optInt("steps"));
                        perstepofdbetween.setDeviceId(data.optInt("deviceId"));
                        stepcount.add(data.optInt("steps"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                
            }
        });
        getbabystepsdayvolleyhttp.addJsonObjectRequest(call_httpUrl, map);
    }
    
    /**
     * @Description: TODO(步数设置 指令)
     * @param deviceId 设备id
     * @param instruction 指令
     */
    public static void Instruction(final String deviceId, String instruction, final Handler stepHandler){
        
        long curTime = System.currentTimeMillis();
        //两次计步指令间隔需大于10分钟
        if (curTime - preStepInstructionTime < 10 * 60 * 1000) {
            return;
        }
        
        // mRequestQueue is an inherited static; without one the call ends with no request and no
        // message.
        if (null == mRequestQueue) {
            return;
        }
        
        // Uses the global context from RentaviaCommonConstants because this method has no
        // instance.
        InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(RentaviaCommonConstants.context, mRequestQueue, false);
        String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
        Map<String, String> map = new HashMap<String, String>();    
        map.put("deviceId", deviceId);
        map.put("instruction", instruction);
        instructionvolleyhttp.setCallback(new InstructionVolleyHttp.InstructionCallback() {
            
            @Override
            public void successCallback(int code) {
                Message msg = Message.obtain();
                msg.what = BABYCARE_STEP_INSTRUCTION_SUCC;
                // stepHandler is the caller's handler, not the instance field, because this method
                // is static.
                stepHandler.sendMessage(msg);

                // The ten-minute window starts only when the instruction succeeds.
                preStepInstructionTime = System.currentTimeMillis();
                
            }
            
            @Override
            public void responseCallback() {
                
            }
            
            @Override
            public void faileCallbakc(int code) {
                // Only failure code 31112 shows a toast, with the isnot_manager_send_faile string;
                // other codes fail silently.
                if (31112 == code) {
                     ToastUtil.showToast(RentaviaCommonConstants.context,RentaviaCommonConstants.context.getResources().getString(R.string.isnot_manager_send_faile),3000);
                }

            }
        });
        // The first argument 1 equals the POST field above.
        instructionvolleyhttp.addJsonObjectRequest(1,call_httpUrl, map);
    }
}
