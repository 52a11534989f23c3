/*
 * Shows the last reported position of the selected tracking device on a Google map and routes the
 * screen's buttons to related screens or device commands. While the activity is resumed, a
 * background thread posts a tick to updateLocationHandler every second; the handler counts
 * `cutdown` down and, when it hits zero, calls GetData, whose "GetTracking" reply comes back
 * through onWebServiceReceive and redraws the marker and camera on the UI thread. Device commands
 * ("MONITOR,<phone>" and "CR") and the SIM-number update go out as Volley requests on
 * mRequestQueue. All device and user identifiers come from the "preferences_key"
 * SharedPreferences, so onCreate must set `sp` and `mRequestQueue` before onResume runs.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewImageText;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.peng.BabyCareSetActivity;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Baby;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ListenerUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SpUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.CustomDialog;
import com.rentavia.vwo.view.PopupWindowBabyCareMenu;
import com.rentavia.vwo.view.PopupWindowBabyCareMenu.BabyCareMenuCallbick;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.webService.WebService;
import com.rentavia.vwo.webService.WebService.WebServiceListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the toolbar buttons, as the WebService reply listener
 * (replies are routed by request id), as the map's my-location listener and as the callback target
 * of the title-bar popup menu.
 */
@SuppressLint("HandlerLeak")
public class BabyCareActivityGoogle extends BaseFragmentActivity implements OnClickListener,WebServiceListener, OnMyLocationChangeListener,BabyCareMenuCallbick {
    /**
     * Preference key that is false until the first-run guide dialog has been shown once;
     * showLoadDialog sets it to true.
     */
    public static final String CARENOTFirst = "care_not_first";
    private static final String TAG = "BabyCareActivityGoogle";
    private Activity mActivity;
    private RequestQueue mRequestQueue;
    private GoogleMap googleMap;
    private ViewTitleBar viewtitle_baby_care;
    /**
     * The single marker for the device's current position; each GetTracking reply removes it and
     * adds a new one.
     */
    private Marker mMarker;
    /**
     * Last position from a successful GetTracking reply, null until the first one arrives; the
     * locate button recenters on it.
     */
    private LatLng latLng;
    private ImageView image_nurse_location, imagev_baby_care_chat, imagev_baby_care_call, imagev_baby_care_listen,
    image_nurse_add_per, image_nurse_add_position;
    private LinearLayout ll_baby_care_menu;
    private ViewImageText view_baby_care_set, view_baby_care_footprint, view_baby_care_notice;
    private SharedPreferences sp;
    private List<Baby> mBabys;
    private long mExitTime;
    /**
     * Created fresh in every onResume and interrupted in onPause, so at most one ticking thread
     * should be running while the screen is in front.
     */
    private Thread getLocationThread = null;
    private final static int LOCATIONHANDLER = 0x00110;

    /**
     * Counts down in one-second ticks of getLocationThread; each tick decrements it and a fetch
     * happens when it reaches zero, after which it is reset from cutdowntime.
     */
    private int cutdown = 15; //GPS刷新时间设定
    private int cutdowntime = 15; //GPS刷新时间设定
    private boolean start;

    private Position position;

    /**
     * getMap() can return null while the map fragment is not ready; in that case googleMap stays
     * null and the setup is retried on the next onResume.
     */
    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (googleMap != null) {
                setUpMap();
            }
        }
    }


    /**
     * Runs only once per map instance, so the my-location listener is registered once; the
     * location button is hidden because the screen has its own locate button.
     */
    private void setUpMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setOnMyLocationChangeListener(this);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMyLocationEnabled(true);
    }

    private int gps;
    /**
     * True only for the first GetData call of this activity instance; GetData clears it and
     * onResume does not restore it.
     */
    private boolean firstLoad = true;

    /**
     * Runs on the main thread, so GetData and its WebService setup are started from the UI thread
     * even though the ticks come from getLocationThread.
     */
    private Handler updateLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {  //判断标志位

                case LOCATIONHANDLER:
                    try {
                        super.handleMessage(msg);
                        // Worked example: onResume sets cutdown to 1, so the first tick takes it
                        // to 0 and fetches immediately; it is then reset to 15, so the next fetch
                        // happens about 15 ticks (about 15 seconds) later.
                        if (--cutdown <= 0) {
                            GetData();//界面刷新
                            cutdown = cutdowntime;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private int deviceId = 0;
    private boolean isFirst;

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        start = true;
        isFirst = true;
        // Integer.valueOf parses the stored id; the default "0" is used when no device has been
        // chosen yet.
        deviceId = Integer.valueOf(sp.getString("last_device_id","0"));
        // Setting the countdown to 1 makes the very first tick of the new thread fetch the
        // position instead of waiting a full interval.
        cutdown = 1;
        // A message with `what` 0 is not LOCATIONHANDLER, so the handler's switch takes the
        // default branch for it.
        updateLocationHandler.sendEmptyMessage(0);
        getLocationThread = new Thread(new Runnable() {
            @SuppressLint({"NewApi"})
            @Override
            public void run() {
                // Loops until interrupted; interrupting during sleep throws InterruptedException
                // and the break ends the thread, and an interrupt that lands between sleeps leaves
                // the flag set so the next sleep throws at once.
                while (true) {
                    try {
                        updateLocationHandler.sendEmptyMessage(LOCATIONHANDLER);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

            }
        });
        getLocationThread.start();
        // Shows the full-screen guide only until CARENOTFirst has been written as true.
        if(!sp.getBoolean(CARENOTFirst, false)){
            showLoadDialog();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (googleMap != null) {
            // Turns off the blue my-location layer while in the background; it is switched back on
            // when the next GetTracking reply is drawn, not by setUpMapIfNeeded, which runs only
            // once.
            googleMap.setMyLocationEnabled(false);
        }
        start = false;
        if (getLocationThread != null) {
            // Stops the tick loop, so no GetTracking polls are issued while the activity is
            // paused.
            getLocationThread.interrupt();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_care_google_layout);
        mActivity = this;
        mRequestQueue = Volley.newRequestQueue(this);
        sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        initView();
    }


    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stops the Volley queue so no pending request callbacks are dispatched after the
            // activity is destroyed.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        viewtitle_baby_care = (ViewTitleBar) findViewById(R.id.viewtitle_baby_care);
        imagev_baby_care_chat = (ImageView) findViewById(R.id.imagev_baby_care_chat);
        imagev_baby_care_call = (ImageView) findViewById(R.id.imagev_baby_care_call);
        imagev_baby_care_listen = (ImageView) findViewById(R.id.imagev_baby_care_listen);
        ll_baby_care_menu = (LinearLayout) findViewById(R.id.ll_baby_care_menu);
        view_baby_care_set = (ViewImageText) findViewById(R.id.view_baby_care_set);
        view_baby_care_footprint = (ViewImageText) findViewById(R.id.view_baby_care_footprint);
        view_baby_care_notice = (ViewImageText) findViewById(R.id.view_baby_care_notice);
        image_nurse_add_position = (ImageView) findViewById(R.id.image_nurse_add_position);
        image_nurse_add_position.setImageResource(R.drawable.nurse_add_position_en);
        image_nurse_add_per = (ImageView) findViewById(R.id.image_nurse_add_per);
        image_nurse_add_per.setImageResource(R.drawable.nurse_add_per_en);
        image_nurse_location = (ImageView) findViewById(R.id.image_nurse_location);
        ListenerUtil.setListener(this, imagev_baby_care_chat, imagev_baby_care_call, imagev_baby_care_listen, view_baby_care_set,
                view_baby_care_footprint, view_baby_care_notice, image_nurse_add_position, image_nurse_add_per,
                image_nurse_location);
        //添加按键监听事件。
        viewtitle_baby_care.setCancleListen(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent set_intent = new Intent();
                set_intent.setClass(BabyCareActivityGoogle.this, BabyCareSetActivity.class);
                startActivity(set_intent);
            }
        });
        // The right action opens a popup menu whose choices come back through onFootCallback and
        // onNoticeCallback.
        viewtitle_baby_care.setSureListen(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PopupWindowBabyCareMenu popupwindow = new PopupWindowBabyCareMenu(BabyCareActivityGoogle.this);
                popupwindow.setMenuCallback(BabyCareActivityGoogle.this);
                popupwindow.showAsDropDown(viewtitle_baby_care, 0,0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.imagev_baby_care_chat:
            Intent chat_intent = new Intent();
            chat_intent.setClass(this, BabyChatActivity.class);
            startActivity(chat_intent);
            break;
        // Calling requires a stored device info id; if a SIM number is already saved it dials
        // directly, otherwise it asks for the number, saves it on the server and dials only after
        // the server reports success.
        case R.id.imagev_baby_care_call://电话
            String temp_device_sim = sp.getString("device_sim","");
            final String deviceInfoId = sp.getString("UserInfo.device_info_id", "");
            if(TextUtils.isEmpty(deviceInfoId)){
                ToastUtil.showToast(mActivity,R.string.no_device,3000);
                return;
            }
            if(!TextUtils.isEmpty(temp_device_sim)){
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+temp_device_sim));
                startActivity(intent);
            }else{
                final CustomDialog dialog_number = new CustomDialog(this, R.layout.with_input_dialog,
                        R.style.Theme_dialog);
                dialog_number.setCustomTitle(getResources().getString(R.string.please_input_phonenumber));
                dialog_number.setCancleListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_number.dismiss();
                    }
                });
                dialog_number.setSureListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_number.dismiss();
                        // The number is kept in the deviceNumber field because setDeviceSim's
                        // response handler reads it later to store and dial it.
                        deviceNumber = dialog_number.input.getText().toString().trim();
                        LogUtil.d(TAG, "number = "+deviceNumber+"  deviceInfoId = "+deviceInfoId);
                        if (TextUtils.isEmpty(deviceNumber)) {
                            ToastUtil.showToast(mActivity, R.string.number_is_null,
                                    3000);
                        }else{
                            final String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("deviceInfoId", deviceInfoId);
                            params.put("mobilePhone", deviceNumber);
                            setDeviceSim(url, params);
                        }
                    }
                });
                dialog_number.show();
            }
            break;
        // After confirmation, sends a "MONITOR,<user phone>" command to the last selected device;
        // a missing device id is reported before a missing phone number.
        case R.id.imagev_baby_care_listen://监听
			final CustomDialog dialog = new CustomDialog(this, R.layout.without_input_dialog,
					R.style.Theme_dialog);
			dialog.setCustomTitle(getResources().getString(R.string.home_hint_listen));
			dialog.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String phone = sp.getString("userinfo_phone", "");
					// This local string shadows the int deviceId field and is sent as-is in the
					// request.
					final String deviceId = sp.getString("last_device_id", "");
					LogUtil.d(TAG, "myphone = "+phone);
					if (TextUtils.isEmpty(deviceId)) {
						ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.please_choose_device,
								3000);
					} else if (TextUtils.isEmpty(phone)) {
						ToastUtil.showToast(BabyCareActivityGoogle.this, R.string.phone_null,
								3000);
					} else {
						listenInstruction(deviceId, "MONITOR," + phone);
					}
				}
			});
			dialog.show();
            break;
        case R.id.view_baby_care_set:
            Intent set_intent = new Intent();
            set_intent.setClass(this, BabyCareSetActivity.class);
            startActivity(set_intent);
            break;
        case R.id.view_baby_care_footprint:
            Intent foot_intent = new Intent();
            foot_intent.setClass(this, BabyCareFootprintActivityGoogle.class);
            startActivity(foot_intent);
            break;
        case R.id.view_baby_care_notice:
            Intent notice_intent = new Intent();
            notice_intent.setClass(this, BabyCareNoticeActivity.class);
            startActivity(notice_intent);
            break;
        // Recenters on the last known position without changing the zoom, then asks the device to
        // report again; the map itself only changes when a later GetTracking reply is handled.
        case R.id.image_nurse_location:
            if (latLng != null) {
            	googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
            updateLocation();
            break;
        case R.id.image_nurse_add_position:
            Intent pos_intent = new Intent();
            pos_intent.setClass(this, BabyCareAddFenceActivity.class);
            startActivity(pos_intent);
            break;
        case R.id.image_nurse_add_per:
            Intent per_intent = new Intent();
            per_intent.setClass(this, BabyCareAddPerActivity.class);
            startActivity(per_intent);
            break;
        default:
            break;
        }
    }

    /**
     * Request id 0 routes the reply to the GetTracking branch of onWebServiceReceive; the device
     * id is re-read from preferences on every poll, so a device switch takes effect on the next
     * fetch.
     */
    private void GetData() {
        WebService ws = new WebService(this, 0,firstLoad, "GetTracking");
        HashMap<String, Object> property = new HashMap<String, Object>();
        property.put("DeviceID", Integer.valueOf(sp.getString("last_device_id","0")));
        property.put("Model", 0);
        property.put("TimeZones", "China Standard Time");
        property.put("MapType", "Google");
        property.put("Language", getResources().getConfiguration().locale.getLanguage());
        ws.addWebServiceListener(this);
        // The reply may be delivered off the main thread, which is why onWebServiceReceive posts
        // its map changes with runOnUiThread.
        ws.SyncGetReturnByThread(property);
        firstLoad = false;
    }


    /**
     * Request id 1 routes the reply to the GetAddress branch of onWebServiceReceive, which does
     * not act on it.
     */
    private void GetAddress(double lat, double lng) {
        WebService ws = new WebService(this, 1,false, "GetAddressByLatlng");
        HashMap<String, Object> property = new HashMap<String, Object>();
        property.put("Lat", String.valueOf(lat));
        property.put("Lng", String.valueOf(lng));
        property.put("MapType", "Baidu");
        property.put("Language", getResources().getConfiguration().locale.getLanguage());
        ws.addWebServiceListener(this);
        ws.SyncGet(property);
    }

    @Override
    public void onWebServiceReceive(String method, int id, String result) {

        // Request id 0 is the GetTracking reply; a reply with state other than 0 only parses
        // "state" and returns without touching the map or the position field.
        if (id == 0)// GetTracking
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    position = new Position();
                    position.deviceid = SpUtil.getInstance(this).getSelectedDeviceID();
                    position.name = SpUtil.getInstance(this).getSelectedDeviceName();
                    position.time = jsonObject.getString("positionTime");
                    position.lng = Double.parseDouble(jsonObject.getString("lng"));
                    position.lat = Double.parseDouble(jsonObject.getString("lat"));
                    position.course = jsonObject.getString("course");
                    position.speed = Double.parseDouble(jsonObject.getString("speed"));
                    position.isStop = (jsonObject.getInt("isStop") == 1);
                    position.isGPS = jsonObject.getInt("isGPS");
                    gps = position.isGPS;
                    position.strStatus = "";
                    // Status may be "<code>-<text>" or a plain number; for example "3-abc" gives
                    // intStatus 3 and strStatus "abc", "3-" gives intStatus 3 and leaves strStatus
                    // empty because split drops trailing empty parts, and "5" is read with getInt.
                    if (jsonObject.getString("status").indexOf("-") >= 0) {
                        String[] sl = jsonObject.getString("status").split("-");
                        position.intStatus = Integer.parseInt(sl[0]);
                        if (sl.length > 1) {
                            position.strStatus = sl[1];
                        }
                    } else {
                        position.intStatus = jsonObject.getInt("status");
                    }
                }
                if (state != 0) {
                    return;
                }
                runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (googleMap != null) {
							try {
								Log.d("BabyCareActivityGoogle", "position.lng = "+position.lng);
								Log.d("BabyCareActivityGoogle", "position.lat = "+position.lat);
								latLng = new LatLng(position.lat, position.lng);
								googleMap.setMyLocationEnabled(true);
								googleMap.getUiSettings().setScrollGesturesEnabled(true);
								// Every successful poll recenters the camera at zoom 13, so a user
								// who panned or zoomed is pulled back on the next refresh.
								googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
								// replace the previous marker instead of stacking a new one on every refresh
								if (mMarker != null) {
									mMarker.remove();
								}
								mMarker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(false)
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.baby_head)));
								// Opens the marker's info window so it stays visible after each
								// redraw.
								mMarker.showInfoWindow();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (id == 1)// GetAddress
        {
            if (result.length() > 0) {

            }

        } else if (id == 101)
        // set instruction
        {

            // Request id 101 carries an instruction result: "-1" to "-4" each show a specific
            // error toast, and any other value is ignored.
            if (result.equals("-1")) {
                Toast.makeText(BabyCareActivityGoogle.this, R.string.device_notexist, Toast.LENGTH_LONG).show();
                return;
            } else if (result.equals("-2")) {
                Toast.makeText(BabyCareActivityGoogle.this, R.string.device_offline, Toast.LENGTH_LONG).show();
                return;
            } else if (result.equals("-3")) {
                Toast.makeText(BabyCareActivityGoogle.this, R.string.command_send_failed, Toast.LENGTH_LONG).show();
                return;
            } else if (result.equals("-4")) {
                Toast.makeText(BabyCareActivityGoogle.this, R.string.command_invalid, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
    /**
     * Posts the given instruction for the device to the cwatch instruction endpoint; a loading
     * dialog is shown while the request is pending and dismissed by either the success or the
     * error listener.
     */
    public void listenInstruction(final String deviceId, final String instruction) {
        final Dialog progressDialog = VolleyJsonUtil.createLoadingDialog(this, "");
        // With no request queue nothing is sent and the loading dialog is never shown.
        if(mRequestQueue != null){
            final String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceId", deviceId);
            params.put("instruction", instruction);
            JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(Method.POST, listen_httpUrl, params,
                    new Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "listenInstructionresponse -> "+response.toString());
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            try {
                                // A code of 1 means the server accepted the command and a "waiting
                                // for response" dialog is shown; any other code shows the server's
                                // message for 5000 ms.
                                if (1 == response.getInt("code")) {
                                    final CustomDialog dialog = new CustomDialog(BabyCareActivityGoogle.this,
                                            R.layout.pit_dialog, R.style.Theme_dialog);
                                    dialog.setCustomMessage(getResources().getString(
                                            R.string.homeactivity_listen_dialog_waitrespon));
                                    dialog.setCenterSureListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    ToastUtil.showToast(BabyCareActivityGoogle.this, response.getString("message"),5000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    final CustomDialog dialog = new CustomDialog(BabyCareActivityGoogle.this, R.layout.pit_dialog,
                            R.style.Theme_dialog);
                    dialog.setCustomMessage(getResources().getString(
                            R.string.homeactivity_listen_dialog_norespon));
                    dialog.setCenterSureListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            progressDialog.show();
            mRequestQueue.add(jsonRequest);
        }
    }
	/**
	 * Sends the "CR" instruction for the last selected device as a background request; the reply
	 * is only logged and never changes the map.
	 */
	public void updateLocation() {
    	if(mRequestQueue != null){
            final String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceId",sp.getString("last_device_id", ""));
            params.put("instruction","CR");
            Log.d(TAG, "deviceid = "+sp.getString("last_device_id", ""));
            JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(Method.POST, call_httpUrl, params,
                    new Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "updateLocation.response = "+response);
                            try{
                                if(1 == response.getInt("code")){
                                Log.d(TAG, "code = 成功");
                                }
                            }catch(Exception e){
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "updateLocation.error = "+error);
                }
            });
            mRequestQueue.add(jsonRequest);
        }
	}



    /**
     * Back is intercepted: the first press shows a hint and records the time, and a second press
     * within 2000 ms finishes the activity and exits the process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            // Worked example: with mExitTime at its initial 0 the first press always shows the
            // hint; a press 1500 ms after that exits, while one 2500 ms after it shows the hint
            // again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000){
                ToastUtil.showToast(this, R.string.one_more_exit, 3000);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private String deviceNumber;
    @Override
    public void onMyLocationChange(Location arg0) {
    	
    }

	@Override
	public void onFootCallback() {
        Intent foot_intent = new Intent();
        foot_intent.setClass(this, BabyCareFootprintActivityGoogle.class);
        startActivity(foot_intent);
	}

	@Override
	public void onNoticeCallback() {
        Intent notice_intent = new Intent();
        notice_intent.setClass(this, BabyCareNoticeActivity.class);
        startActivity(notice_intent);
	}
    /**
     * Builds the first-run guide as a full-screen dialog; tapping either image dismisses it and
     * opens the settings screen, and it can also be cancelled with back.
     */
    private void showLoadDialog() {
        View v = LayoutInflater.from(BabyCareActivityGoogle.this).inflate(R.layout.dialog_care_load_layout, null);
        ImageView imagev_care_load = (ImageView) v.findViewById(R.id.imagev_care_load);
        imagev_care_load.setImageResource(R.drawable.help_set_en);
        ImageView imagev_care_load_icon = (ImageView) v.findViewById(R.id.imagev_care_load_icon);
        final Dialog loadingDialog = new Dialog(BabyCareActivityGoogle.this, R.style.style_dialog_full_screen);
        loadingDialog.setContentView(v);
        loadingDialog.setCancelable(true);
        imagev_care_load.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Intent set_intent = new Intent();
                set_intent.setClass(BabyCareActivityGoogle.this, BabyCareSetActivity.class);
                startActivity(set_intent);
            }
        });
        imagev_care_load_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Intent set_intent = new Intent();
                set_intent.setClass(BabyCareActivityGoogle.this, BabyCareSetActivity.class);
                startActivity(set_intent);
            }
        });
        loadingDialog.show();
        // Window width is applied after show() so it overrides the dialog theme's width and spans
        // the screen.
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        lp.width = AndroidUtil.getScreenWidth(mActivity);
        loadingDialog.getWindow().setAttributes(lp);
        // Marks the guide as seen as soon as it is displayed, so it does not appear again even if
        // the user dismisses it without tapping anything.
        sp.edit().putBoolean(CARENOTFirst, true).commit();
    }
	/**
	 * 设置设备的SIM卡号码
	 */
	private void setDeviceSim(String url, Map<String , String> params) {
		// Sends the SIM number with PUT; on success it saves the number as "device_sim" so the
		// call button can dial directly next time, and then places the call.
		JsonRequest<JSONObject> request = VolleyJsonUtil.createJsonObjectRequest(Method.PUT, url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d(TAG, "setWatchNumber = "+response.toString());
						try {
							boolean success = response.optBoolean("success");
							if(success){
								sp.edit().putString("device_sim", deviceNumber).commit();
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+deviceNumber));
								startActivity(intent);
							}else{
								int code = response.optInt("code");
								// Codes 2205 and 2204 show a relogin dialog with different titles,
								// while 23111 and 23112 show update-failure toasts; any other
								// failure code is silently ignored.
								if(2205 == code){
									ReloginDialog dialog = new ReloginDialog(mActivity).new Builder(mActivity).setTitle(R.string.relogin_token_fail)
										.create();
									dialog.show();
								}else if(2204 == code){
									ReloginDialog dialog = new ReloginDialog(mActivity).new Builder(mActivity).setTitle(R.string.relogin_other_login)
										.create();
									dialog.show();
								}else if(23111 == code){
									ToastUtil.showToast(mActivity, R.string.myset_updateinfo_fale, 3000);
								}
				                 if(23112 == code){
				                     ToastUtil.showToast(mActivity, R.string.myset_updateinfo_fale_tel, 3000);
				                 }
							}
						}catch (Exception e) {
								e.printStackTrace();
							}
					}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures at the network level are only logged; the user gets no
							// feedback and no number is saved.
							LogUtil.d(TAG, "changenick error= "+error.toString());
						}
					});
		// Without a request queue the request is dropped and no call is placed.
		if(mRequestQueue != null) {
			mRequestQueue.add(request);
		}
	}
}
