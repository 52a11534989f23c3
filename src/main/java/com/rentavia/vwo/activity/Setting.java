/*
 * Shows a menu of device settings that depends on the device model, and turns each choice into a
 * command that a web service sends to the selected device. onCreate works out the model, builds
 * the menu titles and asks GetDeviceSetInfo for the current settings. Tapping a row calls
 * showAlertDialog, which opens either a dialog or another screen. A confirmed dialog calls
 * sendCommand and keeps the new value in a bak field; onWebServiceReceive copies that value into
 * the live field only when the server accepts the command. For commands sent with id 1 it then
 * shows a blocking progress dialog, starts a 50-second timer and polls GetResponse until the
 * device answers, the retries run out or the timer fires.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AppData;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.webService.WebService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every web service reply on this screen arrives in onWebServiceReceive, routed by the int id
 * given to each WebService. Id 0 carries loaded settings, 1 a command that waits for the device,
 * 10 a command that only reports it was queued, and 2 a poll for a command's response.
 */
public class Setting extends Activity implements WebService.WebServiceListener{
    /**
     * Current settings as loaded by loadData. The dialogs prefill from these, and they change only
     * on a new load or when the server accepts a command that carries the matching bak value.
     */
    private String sos1;
    private String sos2;
    private String sos3;
    private String bmd;
    private String dhb;
    /**
     * Type of the most recent command sent. onWebServiceReceive compares it with the command names
     * to choose which pending value to commit, so it always reflects the latest send.
     */
    private String command;
    private String centerPhone;
    /**
     * Upload interval in seconds. The preset choices are 60, 600 and 3600; model 151 also takes
     * any whole number typed as a custom value.
     */
    private int uploadTime = 60;
    private int workTime = 10;
    private int bakWorkTime = 10;
    private int bakuploadTime = 60;
    /**
     * Model number that picks the menu and the dialog branches. It stays 71 when the cached device
     * list has no entry whose id matches the selected device.
     */
    private int model = 71;
    /**
     * Id the server returned for the last accepted id-1 command; getResponseHandler polls with it.
     */
    private int commandId;

    /**
     * Number of GetResponse polls made for the current command. It is set to 1 before the first
     * poll and compared with 3 before each retry.
     */
    private int getResponseTimes;

    /**
     * Spinner index for the remove setting, 0 for the close entry and 1 for the open entry. It
     * doubles as the REMOVE command parameter.
     */
    private int remove=1;

    /**
     * Boot moment being edited in the model 151 dialog. The date and time picker listeners write
     * into it and the confirm button reads it.
     */
    private Calendar mDate;
    
    private ListView listView;
    private MyListAdapter myListAdapter;
    /**
     * Menu titles in display order. The adapter, the icon lookup and the title-based dispatch in
     * showAlertDialog all work on these strings.
     */
    private List<String> list;
    /**
     * Pending values, one per setting. Each holds a value from the confirm click until the server
     * accepts the command, so a rejected command leaves the shown setting unchanged.
     */
    private String bakbmd;
    private String baksos1;
    private String baksos2;
    private String baksos3;
    
    private String bakcenterPhone;
    private String bakdhb;
    
    private int bakremove=1;
    
    /**
     * Maps each menu title to its row icon. getView unboxes the Integer it looks up, so every
     * title placed in list needs an entry here.
     */
    private Map<String, Integer> iconMap;
    /**
     * Dialog inputs shared across dialogs. Confirm callbacks that use these fields read them at
     * click time, so they hold whatever the most recently built dialog assigned.
     */
    private EditText input1 ;
    private EditText input2 ;
    private Spinner spinner1;
    private AlertDialog.Builder builder;
    private LinearLayout inearLayout;
    /**
     * Request code for the phone book screen, matched in onActivityResult.
     */
    final private int PHONEBOOK=0;
    /**
     * Progress dialog shown while waiting for the device, or null when none is shown. The timeout
     * task checks it before reporting a timeout.
     */
    private Dialog loadingProgressDialog;
    /**
     * Ends the wait for a device response after 50 seconds. A finished poll cancels it, and each
     * new id-1 send replaces it.
     */
    Timer timer;
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.command_send);
    	MyApplication application = (MyApplication)getApplication();
    	// Login type 0 scans the cached device list for the selected device id and takes that
    	// entry's model. Any other type reads the model AppData keeps for the selected device. An
    	// entry that fails to parse is skipped and the scan goes on.
    	if(AppData.GetInstance(Setting.this).getLoginType() == 0){
    		for(int i=0;i<MyApplication.GetDeviceListArray().length();i++){
    			JSONObject deviceObja;
				try {
					deviceObja = MyApplication.GetDeviceListArray().getJSONObject(i);
	    			if(AppData.GetInstance(Setting.this).getSelectedDevice() == deviceObja.getInt("id")) {
	                	model = deviceObja.getInt("model");
	            		break;
	        		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}else{
			model = AppData.GetInstance(Setting.this).getSelectedDeviceModel();
    	}
        
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                    Setting.this.finish();
            }
        });
        
        // Both header buttons open the same Command screen.
        findViewById(R.id.button_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		Intent intent = new Intent();
        		intent.setClass(Setting.this, Command.class);
        		Setting.this.startActivity(intent);
            }
        });
        
        findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		Intent intent = new Intent();
        		intent.setClass(Setting.this, Command.class);
        		Setting.this.startActivity(intent);
            }
        });
		// Model 71 has a fixed seven-entry list. Models 150, 155 and 156 share a list with gaps:
		// 155 drops family number and language/time zone, and 150 drops phone book. Because
		// positions shift, showAlertDialog matches these three models by title. For example, model
		// 155 shows work pattern, center number, whitelist, phone book, voice monitoring,
		// shutdown, device info and change password. Any other model gets an empty menu.
		list = new LinkedList<String>();
		if (model == 71) {
			list.add(getResources().getString(R.string.centernumber));
			list.add(getResources().getString(R.string.family_number));
			list.add(getResources().getString(R.string.work_pattern));
			list.add(getResources().getString(R.string.callcenternumber));
			list.add(getResources().getString(R.string.shutdown));
			list.add(getResources().getString(R.string.deviceinfo));
			list.add(getResources().getString(R.string.change_password));
		} else if (model == 150 || model == 155 || model == 156) {
			list.add(getResources().getString(R.string.work_pattern));
			list.add(getResources().getString(R.string.center_number));
			if(model!=155){
				list.add(getResources().getString(R.string.family_number));
			}
			list.add(getResources().getString(R.string.whitelist));
			if(model!=150){
				list.add(getResources().getString(R.string.phonebook));
			}
			list.add(getResources().getString(R.string.voice_monitoring));
			if(model!=155){
				list.add(getResources().getString(R.string.languageAndTimeZone));
			}
			list.add(getResources().getString(R.string.shutdown));
			list.add(getResources().getString(R.string.deviceinfo));
			list.add(getResources().getString(R.string.change_password));
		} else if (model == 151 ) {
			list.add(getResources().getString(R.string.work_pattern));
			list.add(getResources().getString(R.string.center_number));
			list.add(getResources().getString(R.string.boot_time));
			list.add(getResources().getString(R.string.deviceinfo));
			list.add(getResources().getString(R.string.change_password));
		}
		// The icon map must exist before the adapter draws its first row.
		addIcon();
		listView = (ListView)findViewById(R.id.listView);
		myListAdapter = new MyListAdapter(Setting.this);
		listView.setAdapter(myListAdapter);
		// A transparent cache color hint keeps the list from painting a solid background behind
		// rows while scrolling.
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);	
		listView.setOnItemClickListener(new OnItemClickListener() {  
              @Override  
              public void onItemClick(AdapterView<?> parent, View view,  
                      int position, long id) {            
            			showAlertDialog(position);
              }  
        }); 
        // Until this reply arrives, the dialogs open with the field defaults, such as an upload
        // interval of 60.
        loadData();
    }

	/**
	 * Keys are the localized title strings, so they match the list entries built from the same
	 * resources.
	 */
	private void addIcon() {
		iconMap=new HashMap<String, Integer>();
		iconMap.put(getResources().getString(R.string.centernumber), R.drawable.centernumber_icon);
		iconMap.put(getResources().getString(R.string.center_number), R.drawable.center_number_icon);
		iconMap.put(getResources().getString(R.string.family_number), R.drawable.family_number_icon);
		iconMap.put(getResources().getString(R.string.work_pattern), R.drawable.work_pattern_icon);
		iconMap.put(getResources().getString(R.string.callcenternumber), R.drawable.callcenternumber_icon);
		iconMap.put(getResources().getString(R.string.shutdown), R.drawable.shutdown_icon);
		iconMap.put(getResources().getString(R.string.deviceinfo), R.drawable.deviceinfo_icon);
		iconMap.put(getResources().getString(R.string.change_password), R.drawable.change_password_icon);
		iconMap.put(getResources().getString(R.string.whitelist), R.drawable.whitelist_icon);
		iconMap.put(getResources().getString(R.string.removeAlert), R.drawable.removealert_icon);
		iconMap.put(getResources().getString(R.string.languageAndTimeZone), R.drawable.languageandtimezone_icon);
		iconMap.put(getResources().getString(R.string.boot_time), R.drawable.boot_time_icon);
		iconMap.put(getResources().getString(R.string.voice_monitoring), R.drawable.monitor_number_icon);
		iconMap.put(getResources().getString(R.string.phonebook), R.drawable.callcenternumber_icon);
	}

	private void loadData(){
        // Id 0 sends the reply to the settings branch of onWebServiceReceive. Only the selected
        // device id goes into the request.
        WebService ws = new WebService(this,0,(String) getResources().getText(R.string.loading),"GetDeviceSetInfo");
        HashMap<String,Object> property = new HashMap<String,Object>();    
        property.put("DeviceID", AppData.GetInstance(Setting.this).getSelectedDevice());
        ws.addWebServiceListener(this);
        ws.SyncGet(property);  
	}
	
	/**
	 * Models 150, 155 and 156 are dispatched by comparing the tapped title with resource strings.
	 * Models 71 and 151 are dispatched by position in their fixed lists, so reordering those lists
	 * in onCreate requires changing the case numbers below. A row that no branch matches does
	 * nothing.
	 */
	private void showAlertDialog(final int position){
	   	if (model == 150 || model == 155 || model == 156) {
	    	if(list.get(position).equals(getResources().getString(R.string.work_pattern))){
	    	inearLayout = new LinearLayout(this);
			inearLayout.setOrientation(LinearLayout.VERTICAL);
			 // Spinner positions 0, 1 and 2 stand for 60, 600 and 3600 seconds. The initial
			 // selection comes from uploadTime; any other value leaves the spinner on its first
			 // entry.
			 String[] items = {getResources().getString(R.string.gps_location_60),getResources().getString(R.string.gps_location_600),getResources().getString(R.string.gps_location_3600)};
			 ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items);
			 final Spinner spinner1 = new Spinner(this);
			 spinner1.setAdapter(aa);
			 switch (uploadTime) {
			case 60:
				spinner1.setSelection(0);
				break;
			case 600:
				spinner1.setSelection(1);
				break;
			case 3600:
				spinner1.setSelection(2);
				break;
			default:
				break;
			}
			inearLayout.addView(spinner1);
			builder = new AlertDialog.Builder(this);
			builder
					.setTitle(list.get(position))
					.setView(inearLayout)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Turns the chosen position back into seconds. For example,
									// position 1 sends UPLOAD with "600", and bakuploadTime keeps
									// 600 until the reply commits it.
									bakuploadTime =  spinner1.getSelectedItemPosition();
									switch (bakuploadTime) {
									case 0:
										bakuploadTime = 60;
										break;
									case 1:
										bakuploadTime = 600;
										break;
									case 2:
										bakuploadTime = 3600;
										break;
									default:
										break;
									}
									sendCommand("UPLOAD",String.valueOf(bakuploadTime),1);
								}

							});
			builder.create();
			builder.show();
	    	}else if(list.get(position).equals(getResources().getString(R.string.center_number))){
	    		    inearLayout = new LinearLayout(this);
				    inearLayout.setOrientation(LinearLayout.VERTICAL);
					input1 = new EditText(this);
					input1.setHint(getResources().getString(R.string.center_number));
					input1.setFocusable(true);
					input1.setInputType(InputType.TYPE_CLASS_PHONE);
					input1.setText(centerPhone);
					
					inearLayout.addView(input1);
					builder = new AlertDialog.Builder(this);
					builder
							.setTitle(list.get(position))
							.setView(inearLayout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// The typed number is held in bakcenterPhone. It goes
											// out with id 1, so the wait for the device's response
											// follows an accepted send.
											bakcenterPhone = input1.getText().toString();
											sendCommand("CENTER",bakcenterPhone,1);
										}

									});
						builder.create();
						builder.show();
	    	}else if(list.get(position).equals(getResources().getString(R.string.family_number))){
					inearLayout = new LinearLayout(this);
					inearLayout.setOrientation(LinearLayout.VERTICAL);
					input1 = new EditText(this);
					input1.setHint(getResources().getString(R.string.father));
					input1.setFocusable(true);
					input1.setInputType(InputType.TYPE_CLASS_PHONE);
					input1.setText(sos1);
					inearLayout.addView(input1);
					 input2 = new EditText(this);
					input2.setHint(getResources().getString(R.string.mother));
		    		input2.setFocusable(true);
					input2.setInputType(InputType.TYPE_CLASS_PHONE);
					input2.setText(sos2);
					inearLayout.addView(input2);
					
					builder = new AlertDialog.Builder(this);
					builder
							.setTitle(list.get(position))
							.setView(inearLayout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// Only two numbers are edited and the third slot is
											// sent empty. Entering 111 and 222 gives the parameter
											// "111,222,".
											baksos1 = input1.getText().toString();
											baksos2 = input2.getText().toString();
											baksos3 = "";
											sendCommand("SOS",baksos1+","+baksos2+","+ baksos3,1);
										}

									});
						builder.create();
						builder.show();
			}else if(list.get(position).equals(getResources().getString(R.string.whitelist))){
				// The stored whitelist is split on commas only when it is longer than four
				// characters. Null or shorter text leaves all five fields blank, and each field is
				// filled only when the split produced an entry at its index.
				String[] bmdArray = null;
				if(bmd != null && bmd.length() > 4){
					bmdArray = bmd.split(",");
				}
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				final EditText input1 = new EditText(this);
				input1.setHint(getResources().getString(R.string.phoneNumber)+"1");
				input1.setFocusable(true);
				input1.setInputType(InputType.TYPE_CLASS_PHONE);
				if(bmdArray != null && bmdArray.length >=1 )
					input1.setText(bmdArray[0]);
			    inearLayout.addView(input1);
				final EditText input2 = new EditText(this);
				input2.setHint(getResources().getString(R.string.phoneNumber)+"2");
	    		input2.setFocusable(true);
	    		input2.setInputType(InputType.TYPE_CLASS_PHONE);
	    		if( bmdArray != null && bmdArray.length >= 2)
	    		input2.setText(bmdArray[1]);
			    inearLayout.addView(input2);
			    final EditText input3 = new EditText(this);
			    input3.setHint(getResources().getString(R.string.phoneNumber)+"3");
		    	input3.setFocusable(true);
		    	input3.setInputType(InputType.TYPE_CLASS_PHONE);
		    	if(bmdArray != null && bmdArray.length >=3 )
		    	input3.setText(bmdArray[2]);
			    inearLayout.addView(input3);
				final EditText input4 = new EditText(this);
				input4.setHint(getResources().getString(R.string.phoneNumber)+"4");
				input4.setFocusable(true);
				input4.setInputType(InputType.TYPE_CLASS_PHONE);
				if(bmdArray != null && bmdArray.length >= 4)
				input4.setText(bmdArray[3]);
			    inearLayout.addView(input4);
			    final EditText input5 = new EditText(this);
			    input5.setHint(getResources().getString(R.string.phoneNumber)+"5");
				input5.setFocusable(true);
				input5.setInputType(InputType.TYPE_CLASS_PHONE);
				if(bmdArray != null && bmdArray.length >=5 )
				input5.setText(bmdArray[4]);
			    inearLayout.addView(input5);
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Joins all five fields with commas, empty ones included.
										// Filling only the first two fields with a and b gives
										// "a,b,,,".
										bakbmd = input1.getText().toString()+","+input2.getText().toString()+","+ input3.getText().toString()+","+ input4.getText().toString()+","+ input5.getText().toString();
										sendCommand("WHITELIST1",bakbmd,1);
									}

								});
					builder.create();
					builder.show();
			}else if(list.get(position).equals(getResources().getString(R.string.phonebook))){
							// The phone book is edited on its own screen, which gets the current
							// dhb text. Its result returns through onActivityResult under
							// PHONEBOOK.
							Intent intent = new Intent(Setting.this,PhoneBook.class);
							intent.putExtra("dhb", dhb);
				        	startActivityForResult(intent, PHONEBOOK );
			}else if(list.get(position).equals(getResources().getString(R.string.voice_monitoring))){
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				input1 = new EditText(this);
				input1.setHint(getResources().getString(R.string.monitor_number));
				input1.setFocusable(true);
				input1.setInputType(InputType.TYPE_CLASS_PHONE);
				input1.setText(AppData.GetInstance(Setting.this).getMonitorPhone());
				inearLayout.addView(input1);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The monitor number is saved locally even when empty, but
										// the MONITOR command goes out only for non-empty text.
										AppData.GetInstance(Setting.this).setMonitorPhone(input1.getText().toString());
										if(input1.getText().toString().length()>0)
											sendCommand("MONITOR",input1.getText().toString(),1);
									}

								});
					builder.create();
					builder.show();
			}else if(list.get(position).equals(getResources().getString(R.string.removeAlert))){
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				String[] items2 = {getResources().getString(R.string.close),getResources().getString(R.string.open)};
				ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items2);
				final Spinner spinner1 = new Spinner(this);
				spinner1.setAdapter(aa2);
				// remove is used directly as the spinner index, so it must be 0 or 1 to match the
				// two entries.
				spinner1.setSelection(remove);
				inearLayout.addView(spinner1);
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The spinner index itself becomes the parameter: the
										// close entry sends "0" and the open entry sends "1".
										bakremove =  spinner1.getSelectedItemPosition();
										sendCommand("REMOVE",String.valueOf(bakremove),1);
									}

								});
					builder.create();
					builder.show();
			}else if(list.get(position).equals(getResources().getString(R.string.shutdown))){
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Sent with id 10, so the reply only reports that the
										// command was queued and no response polling starts.
										sendCommand("POWEROFF","",10);
									}

								});
					builder.create();
					builder.show();
			}else if(list.get(position).equals(getResources().getString(R.string.languageAndTimeZone))){
				languageAndTimeZone();
			}else if(list.get(position).equals(getResources().getString(R.string.deviceinfo))){
				Intent intent = new Intent();
				intent.setClass(Setting.this, DeviceInfo.class);
				Setting.this.startActivity(intent);	
		    }else if (list.get(position).equals(getResources().getString(R.string.change_password))) {
				Intent intent = new Intent();
				intent.setClass(Setting.this, Password.class);
				Setting.this.startActivity(intent);
		    }
	    }else{
		// Position-based dispatch for the fixed menus of models 71 and 151.
		switch (model) {
		case 71:
			switch (position) {
			case 0:
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				 input1 = new EditText(this);
				 input1.setHint(getResources().getString(R.string.centernumber));
				 input1.setFocusable(true);
				 input1.setInputType(InputType.TYPE_CLASS_PHONE);
				 input1.setText(centerPhone);
				 inearLayout.addView(input1);
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										bakcenterPhone = input1.getText().toString();
										// Model 71 uses its own command names: S2 for the center
										// number, S8 for family numbers, D1 for the upload
										// interval and S81 for shutdown.
										sendCommand("S2",bakcenterPhone,1);
									}

								});
					builder.create();
					builder.show();
				break;
			case 1:
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				 input1 = new EditText(this);
				input1.setHint(getResources().getString(R.string.father));
				input1.setFocusable(true);
				input1.setInputType(InputType.TYPE_CLASS_PHONE);
				input1.setText(sos1);
				inearLayout.addView(input1);
				 input2 = new EditText(this);
				input2.setHint(getResources().getString(R.string.mother));
	    		input2.setFocusable(true);
				input2.setInputType(InputType.TYPE_CLASS_PHONE);
				input2.setText(sos2);
				inearLayout.addView(input2);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										baksos1 = input1.getText().toString();
										baksos2 = input2.getText().toString();
										baksos3 = "";
										sendCommand("S8",baksos1+","+baksos2+","+ baksos3,1);
									}

								});
					builder.create();
					builder.show();
				break;
			case 2:
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				 String[] items = {getResources().getString(R.string.gps_location_60),getResources().getString(R.string.gps_location_600),getResources().getString(R.string.gps_location_3600)};
				 ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items);
				 final Spinner spinner1 = new Spinner(this);
				 spinner1.setAdapter(aa);
				 switch (uploadTime) {
				case 60:
					spinner1.setSelection(0);
					break;
				case 600:
					spinner1.setSelection(1);
					break;
				case 3600:
					spinner1.setSelection(2);
					break;
				default:
					break;
				}
				inearLayout.addView(spinner1);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										bakuploadTime =  spinner1.getSelectedItemPosition();
										switch (bakuploadTime) {
										case 0:
											bakuploadTime = 60;
											break;
										case 1:
											bakuploadTime = 600;
											break;
										case 2:
											bakuploadTime = 3600;
											break;
										}
										sendCommand("D1",String.valueOf(bakuploadTime),1);
									}

								});
					builder.create();
					builder.show();
				break;
			case 3:
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				input1 = new EditText(this);
				input1.setHint(getResources().getString(R.string.callcenternumber));
				input1.setFocusable(true);
				input1.setInputType(InputType.TYPE_CLASS_PHONE);
				// Prefilled with the last number dialled from this dialog, which AppData keeps; it
				// is not centerPhone.
				input1.setText(AppData.GetInstance(Setting.this).getPhoneNumber());
				
				inearLayout.addView(input1);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.call),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String number = input1.getText().toString();
										// An empty number reopens the same dialog instead of
										// dialling. A non-empty number is saved and dialled at
										// once with ACTION_CALL, which needs the call phone
										// permission.
										if(number.length()==0)
					        				showAlertDialog(position);
					        			else{
					        				AppData.GetInstance(Setting.this).setPhoneNumber(number);
					        		    	Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));  
					        		    	startActivity(intent); 
					        			}
									}

								});
					builder.create();
					builder.show();
				break;
			case 4:
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										sendCommand("S81","",10);
									}

								});
					builder.create();
					builder.show();
				break;
			case 5:
				Intent intent1 = new Intent();
				intent1.setClass(Setting.this, DeviceInfo.class);
				Setting.this.startActivity(intent1);
				break;
	        case 6:
	            Intent intent2 = new Intent();
	            intent2.setClass(Setting.this, Password.class);
	            Setting.this.startActivity(intent2);
	            break;
			}
			break;
		case 151:
			switch (position) {
			case 0: {
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				 // Adds a fourth entry for a custom interval. The seconds field starts hidden and
				 // is shown, prefilled, when uploadTime matches no preset; for example, 120
				 // selects the fourth entry and shows "120".
				 String[] items = {getResources().getString(R.string.gps_location_60),getResources().getString(R.string.gps_location_600),getResources().getString(R.string.gps_location_3600),getResources().getString(R.string.other)};
				 ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items);
				 final Spinner spinner1 = new Spinner(this);
				 spinner1.setAdapter(aa);
				 final EditText input1 = new EditText(this);
				 input1.setHint(getResources().getString(R.string.second));
				 input1.setFocusable(true);
			     input1.setInputType(InputType.TYPE_CLASS_PHONE);
			     input1.setVisibility(View.GONE);
				 switch (uploadTime) {
				case 60:
					spinner1.setSelection(0);
					break;
				case 600:
					spinner1.setSelection(1);
					break;
				case 3600:
					spinner1.setSelection(2);
					break;
				default:
					spinner1.setSelection(3);
					input1.setText(String.valueOf(uploadTime));
					input1.setVisibility(View.VISIBLE);
					break;
				}
				// The seconds field is only shown for the custom interval entry
				spinner1.setOnItemSelectedListener(new OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int itemPosition, long id) {
							// The listener reads the spinner's current position rather than its
							// itemPosition argument. Moving away from the custom entry hides the
							// field with INVISIBLE, which keeps its space in the layout.
							if(spinner1.getSelectedItemPosition() ==3){
								input1.setVisibility(View.VISIBLE);
							}else{
							     input1.setVisibility(View.INVISIBLE);
							}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}});
				inearLayout.addView(spinner1);
				inearLayout.addView(input1);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Positions 0 to 2 map to the presets and position 3 reads
										// the typed seconds. For example, choosing the custom
										// entry and typing " 90 " sends UPLOAD with "90".
										bakuploadTime =  spinner1.getSelectedItemPosition();
										switch (bakuploadTime) {
										case 0:
											bakuploadTime = 60;
											break;
										case 1:
											bakuploadTime = 600;
											break;
										case 2:
											bakuploadTime = 3600;
											break;
										case 3:
											if(TextUtils.isEmpty(input1.getText().toString().trim())){
												Toast.makeText(Setting.this, R.string.no_empty, Toast.LENGTH_SHORT).show();
												return ;
											}else{
												// The trimmed custom text is sent as the number of
												// seconds. Text that is no such number sends nothing.
												try {
													bakuploadTime = Integer.valueOf(input1.getText().toString().trim());
												} catch (NumberFormatException e) {
													Toast.makeText(Setting.this, R.string.invalid_seconds, Toast.LENGTH_SHORT).show();
													return ;
												}
											}
											break;
										}
										sendCommand("UPLOAD",String.valueOf(bakuploadTime),1);
									}

								});
					builder.create();
					builder.show();
				break;
			}
			case 1:
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				 input1 = new EditText(this);
				input1.setHint(getResources().getString(R.string.center_number));
				input1.setFocusable(true);
				input1.setInputType(InputType.TYPE_CLASS_PHONE);
				input1.setText(centerPhone);
				inearLayout.addView(input1);
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										bakcenterPhone = input1.getText().toString();
										sendCommand("CENTER",bakcenterPhone,1);
									}

								});
					builder.create();
					builder.show();
				break;
			case 2:
				inearLayout = new LinearLayout(this);
				inearLayout.setOrientation(LinearLayout.VERTICAL);
				inearLayout.setGravity(Gravity.CENTER);
				LinearLayout ll1 = new LinearLayout(this);
				ll1.setOrientation(LinearLayout.HORIZONTAL);
				ll1.setGravity(Gravity.CENTER);
				TextView tv1 = new TextView(this);
				tv1.setText(getResources().getString(R.string.date));
				tv1.setTextColor(Color.rgb(255, 255, 255));
				tv1.setGravity(Gravity.CENTER);
				// The labels share one row by weight; the margins below are in pixels, so how they
				// line up over the pickers varies with screen density.
				tv1.setWidth(1);
				TextView tv2 = new TextView(this);
				tv2.setText(getResources().getString(R.string.hour));
				tv2.setTextColor(Color.rgb(255, 255, 255));
				tv2.setGravity(Gravity.CENTER);
				TextView tv3 = new TextView(this);
				tv3.setText(getResources().getString(R.string.minute));
				tv3.setTextColor(Color.rgb(255, 255, 255));
				tv3.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f); 
				lp1.setMargins(130, 0, 0, 0);
				tv1.setLayoutParams(lp1);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f); 
				tv2.setLayoutParams(lp2);
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
				lp3.setMargins(0, 0, 120, 0);
				tv3.setLayoutParams(lp3);
				ll1.addView(tv1);
				ll1.addView(tv2);
				ll1.addView(tv3);
				inearLayout.addView(ll1);
				LinearLayout ll2 = new LinearLayout(this);
				ll2.setOrientation(LinearLayout.HORIZONTAL);
				ll2.setGravity(Gravity.CENTER);
				// Starts one day ahead at the current time of day. Confirming without touching the
				// pickers therefore schedules boot for this time tomorrow.
				mDate = Calendar.getInstance();
				mDate.add(Calendar.DAY_OF_YEAR, 1);
			    DatePicker mDatePicker = new DatePicker(this);
				mDatePicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DATE), 
					new OnDateChangedListener(){
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							mDate.set(Calendar.YEAR, year);
							mDate.set(Calendar.MONTH, monthOfYear);
							mDate.set(Calendar.DATE, dayOfMonth);
						}});
				// Hide the first two child pickers of the date picker
				((ViewGroup)((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
				((ViewGroup)((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
				TimePicker mTimePicker = new TimePicker(this);
				// The 24-hour view makes the hour the picker shows the same 0 to 23 value that
				// gets sent.
				mTimePicker.setIs24HourView(true);
				mTimePicker.setOnTimeChangedListener(new OnTimeChangedListener(){
					public void onTimeChanged(TimePicker view,int hourOfDay, int minute) {
						mDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mDate.set(Calendar.MINUTE, minute);
					}});
				ll2.addView(mDatePicker);
				ll2.addView(mTimePicker);
				inearLayout.addView(ll2);
				
				builder = new AlertDialog.Builder(this);
				builder
						.setTitle(list.get(position))
						.setView(inearLayout)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Rejects a moment already past. Otherwise it sends only
										// day of month, hour and minute, so the 15th at 07:30
										// gives "15,7,30" with no month or year. The command uses
										// id 10, so no polling follows.
										if(mDate.before(Calendar.getInstance())){
											Toast.makeText(Setting.this, R.string.correct_time, Toast.LENGTH_SHORT).show();
										}else{
											sendCommand("POWERON",mDate.get(Calendar.DATE)+","+mDate.get(Calendar.HOUR_OF_DAY)+","+mDate.get(Calendar.MINUTE),10);
										}
									}
								});
					builder.create();
					builder.show();
				break;
			case 3:
				Intent intent=new Intent();
				intent.setClass(Setting.this, DeviceInfo.class);
				Setting.this.startActivity(intent);	
				break;
	        case 4:
	            Intent intent2 = new Intent();
	            intent2.setClass(Setting.this, Password.class);
	            Setting.this.startActivity(intent2);
	            break;
			}
		}}
	   
	}
	/**
	 * The language is the spinner index, 0 for the first entry and 1 for the second, and the time
	 * zone is sent as typed. Index 1 with "8" gives "1,8". An empty time zone opens a fresh dialog
	 * instead of sending. This method writes the shared spinner1 and input1 fields, and its
	 * confirm callback reads them.
	 */
	private void languageAndTimeZone(){
		inearLayout = new LinearLayout(this);
		inearLayout.setOrientation(LinearLayout.VERTICAL);
		 String[] items = {getResources().getString(R.string.language_en),getResources().getString(R.string.language_cn)};
		 ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items);
		 spinner1 = new Spinner(this);
		 spinner1.setAdapter(aa);
		
		inearLayout.addView(spinner1);
		input1 = new EditText(this);
		input1.setHint(getResources().getString(R.string.timeZone));
		input1.setFocusable(true);
		input1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		inearLayout.addView(input1);
		
		builder = new AlertDialog.Builder(this);
		builder
				.setTitle(getResources().getString(R.string.languageAndTimeZone))
				.setView(inearLayout)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
								int id) {
								dialog.dismiss();
						    }
						})
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								int language = 0;
								switch (spinner1.getSelectedItemPosition()) {
									case 0:
										language=0;
										break;
									case 1:
										language=1;
										break;
								}
								String timeZone = input1.getText().toString();
			        			if(timeZone.length()==0)
			        				languageAndTimeZone();
			        			else{
			        				sendCommand("LZ",language+","+timeZone,1);
			        			}
							}
						});
			builder.create();
			builder.show();
	}
	/**
	 * command is stored first so the reply can be matched to the pending value it should commit.
	 * The id chooses the reply path: 1 waits for the device through polling, 10 only reports that
	 * the command is being sent. SN is always empty and Model is always 0.
	 */
	private void sendCommand(String command,String content,int id)
	{
		this.command = command;
        WebService ws = new WebService(this,id,true,"SendCommandByAPP");
        HashMap<String,Object> property = new HashMap<String,Object>();    
        property.put("SN", "");
        property.put("DeviceID", AppData.GetInstance(this).getSelectedDevice());
        property.put("CommandType", command);
        property.put("Model", 0);
        property.put("Paramter", content);
        ws.addWebServiceListener(this);
        ws.SyncGet(property);  
	}
	
	public void onWebServiceReceive(String method, int id, String result) {
		// Id 0 carries loaded settings. State 0 means the load succeeded. A missing key throws
		// JSONException and skips every assignment after it, while earlier ones stay.
		if(id==0){
			try {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("state");
					if(state==0){
						// An empty whitelist in the reply keeps the earlier bmd value, so the
						// whitelist dialog still prefills from it.
						if(jsonObject.getString("bmd").length()>0)
							bmd = jsonObject.getString("bmd");
						sos1 = jsonObject.getString("sos1");
						sos2 = jsonObject.getString("sos2");
						sos3 = jsonObject.getString("sos3");
						dhb = jsonObject.getString("dhb");
						centerPhone = jsonObject.getString("centerPhone");
						if(jsonObject.getString("uploadTime").length()>0)
							uploadTime = Integer.parseInt(jsonObject.getString("uploadTime"));
						if(jsonObject.getString("workTime").length()>0)
							workTime = Integer.parseInt(jsonObject.getString("workTime"));
						// Parsed without an empty check, unlike uploadTime and workTime above. An
						// empty or non-numeric value keeps the previous one.
						remove = Integer.parseInt(jsonObject.getString("remove"));
					}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(id==1){
			// Negative results are error codes shown as toasts, and nothing is committed. Any
			// other result is the server's id for the queued command.
			if(result.equals("-1")) {
				Toast.makeText(Setting.this, R.string.device_notexist,3000).show();
			}else if(result.equals("-2")) {
				Toast.makeText(Setting.this, R.string.device_offline,3000).show();
			}else if(result.equals("-3")) {
				Toast.makeText(Setting.this, R.string.command_send_failed,3000).show();
			}else if(result.equals("-4")) {
				Toast.makeText(Setting.this, R.string.command_invalid,3000).show();
			}else if(result.equals("-5")){
				Toast.makeText(Setting.this, R.string.commandsave,3000).show();
			}else{
				// Commits the pending value that belongs to the command just accepted. A command
				// with no branch here, such as MONITOR, commits nothing.
				if(command.equals("S2")){
					centerPhone = bakcenterPhone;
				}else if(command.equals("S8") || command.equals("SOS")){
					sos1 = baksos1;
					sos2 = baksos2;
					sos3 = baksos3;
				}else if(command.equals("WORKTIME")){
					workTime = bakWorkTime;
				}else if(command.equals("D1") || command.equals("UPLOAD")){
					uploadTime = bakuploadTime;
				}else if(command.equals("REMOVE")){
					remove = bakremove;
				}else if(command.equals("WHITELIST1")){
					bmd = bakbmd;
				}else if(command.equals("PHB")){
					dhb = bakdhb;
				}
				// Shows the waiting dialog through a handler, then cancels any running timer, so
				// only the latest command's timeout can fire.
				loadingDialogHandler.sendEmptyMessage(0);
    			if(timer != null){
    				timer.cancel();
    				timer.purge();
    			}
    			// Give up waiting for the device's response after 50 seconds
    			timer = new Timer();
    			timer.schedule(new TimerTask()
    			{
					  @Override
					  public void run()
					  {
						  // The timer task runs on the Timer's own background thread.
						  // Looper.prepare lets it create a Toast there, and the dismiss goes
						  // through loadingDialogDismissHandler so the dialog is closed on the
						  // main thread. A null loadingProgressDialog means the wait already
						  // ended, so no timeout is shown.
						  Looper.prepare();
						  if(Setting.this.loadingProgressDialog!=null){
						    Toast.makeText(Setting.this, R.string.commandsendtimeout, 3000).show();
							Setting.this.loadingDialogDismissHandler.sendEmptyMessage(0);
						  }
						  Setting.this.timer = null;
						  Looper.loop();
					  }
				}, 50*1000);
				// The first poll counts as 1. The accepted result is read as the decimal command
				// id that the polls send.
				getResponseTimes = 1;
				commandId = Integer.parseInt(result);
    			getResponseHandler.sendEmptyMessage(0);
			}
		}else if(id==10){
			// Id 10 uses the same error codes. On acceptance it commits the pending value for S2
			// or CENTER, S8 and D1, then only reports that the command is being sent.
			if(result.equals("-1")) {
				Toast.makeText(Setting.this, R.string.device_notexist,3000).show();
			}else if(result.equals("-2")) {
				Toast.makeText(Setting.this, R.string.device_offline,3000).show();
			}else if(result.equals("-3")) {
				Toast.makeText(Setting.this, R.string.command_send_failed,3000).show();
			}else if(result.equals("-4")) {
				Toast.makeText(Setting.this, R.string.command_invalid,3000).show();
			}else if(result.equals("-5")){
				Toast.makeText(Setting.this, R.string.commandsave,3000).show();
			}else{
				if(command.equals("S2")||command.equals("CENTER")){
					centerPhone = bakcenterPhone;
				}else if(command.equals("S8")){
					sos1 = baksos1;
					sos2 = baksos2;
					sos3 = baksos3;
				}else if(command.equals("D1")){
					uploadTime = bakuploadTime;
				}
				Toast.makeText(Setting.this, R.string.commandsending,3000).show();
			}
		}else if(id==2)
        {
            // Id 2 carries a poll reply. With the counter starting at 1, GetResponse is asked at
            // most three times, with a 5-second sleep before each retry. The third unanswered
            // reply reports a timeout.
            try
            {
            	JSONObject jsonObject = new JSONObject(result);
            	int state = jsonObject.getInt("state");
            	if(state == 0)
            	{
            		if(jsonObject.getInt("isResponse") == 0){
            			// No response yet: poll again, at most three times
            			if(getResponseTimes<3) {
                			try {
    							// Sleeps the thread that delivered this reply for 5 seconds before
    							// the next poll is queued.
    							Thread.sleep(5*1000);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
            				getResponseTimes++;
                			getResponseHandler.sendEmptyMessage(0);
                		}else {
                			Toast.makeText(Setting.this, R.string.commandsendtimeout,3000).show();
                			if(timer != null){
    		    				timer.cancel();
    		    				timer.purge();
    		    			}
							loadingDialogDismissHandler.sendEmptyMessage(0);
                		}
            			
            		}else{
            			// Answered: the timeout is cancelled, the waiting dialog closes and the
            			// settings reload, so the dialogs show what the device now holds.
            			Toast.makeText(Setting.this, R.string.commandsendsuccess,3000).show();
            			if(timer != null){
    	    				timer.cancel();
    	    				timer.purge();
    	    			}
            			loadingDialogDismissHandler.sendEmptyMessage(0);
            			loadData();
            		}
            	}else if(state==2002){
        			if(timer != null){
	    				timer.cancel();
	    				timer.purge();
	    			}
        			loadingDialogDismissHandler.sendEmptyMessage(0);
        			Toast.makeText(Setting.this, R.string.no_result,3000).show();
            	}else
            	{
            		if(timer != null){
	    				timer.cancel();
	    				timer.purge();
	    			}
            		loadingDialogDismissHandler.sendEmptyMessage(0);
            		Toast.makeText(Setting.this, R.string.getdataerror,3000).show();
            	}
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            
        }
	}
	/**
	 * Handlers built without a looper argument during field setup are bound to the main thread's
	 * looper. Messages sent from the timer or from web service callbacks therefore run their
	 * dialog work on the main thread.
	 */
	private Handler loadingDialogHandler = new Handler(){
		public void handleMessage(Message msg){
			try { 
		        super.handleMessage(msg); 
		        // Assigns a new dialog each time a command is accepted. It is not cancelable, so
		        // it blocks the screen until a dismiss message arrives.
		        loadingProgressDialog = createLoadingDialog(Setting.this, getResources().getString(R.string.commandsendwaitresponse));
				loadingProgressDialog.show();
	    	} catch(Exception e){ 
	    		e.printStackTrace();
	    	} 
		}
	};
	private Handler loadingDialogDismissHandler = new Handler(){
		public void handleMessage(Message msg){
			try { 
		        super.handleMessage(msg);
	    		// Setting the field to null marks the wait as over, which the timer task checks.
	    		if(loadingProgressDialog!= null){
	    			loadingProgressDialog.dismiss(); 
	    			loadingProgressDialog = null;
	    		}
	    	} catch(Exception e){ 
	    		e.printStackTrace();
	    	} 
		}
	};
	/**
	 * Each message makes one GetResponse request for commandId. Its reply returns to
	 * onWebServiceReceive with id 2, which decides whether to send another message here.
	 */
	private Handler getResponseHandler = new Handler(){
		public void handleMessage(Message msg){
			try { 
		        super.handleMessage(msg);
				WebService ws = new WebService(Setting.this,2,false,"GetResponse");
		        HashMap<String,Object> property = new HashMap<String,Object>();    
		        property.put("CommandID", commandId);
		        property.put("TimeZones", AppData.GetInstance(Setting.this).getTimeZone());
		        ws.addWebServiceListener(Setting.this);
		        ws.SyncGetReturnByThread(property);  
	    	} catch(Exception e){ 
	    		e.printStackTrace();
	    	} 
		}
	};
	/**
	 * Draws each menu row from list. getItem returns the position rather than the title.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
 
		public MyListAdapter(Context context) {
			this.mContext = context;
		}
 
		@Override
		public int getCount() {
			return list.size();
		}
 
		@Override
		public Object getItem(int position) {
			return position;
		}
 
		@Override
		public long getItemId(int position) {
			return position;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout rowLayout;
			// Reuses a recycled row when one is passed in. The inflated row root must be a
			// RelativeLayout, as the cast requires.
			if (convertView == null) {
				rowLayout = (RelativeLayout) LayoutInflater.from(mContext)
						.inflate(R.layout.command_send_item, parent, false);
			} else {
				rowLayout = (RelativeLayout) convertView;
			}
			ImageView iv =(ImageView) rowLayout.findViewById(R.id.iv1);
			System.out.println(list.get(position)+"     "+iconMap.get(list.get(position)));
			// iconMap.get returns an Integer that is unboxed here, so a title without a mapped
			// icon throws.
			iv.setImageResource(iconMap.get(list.get(position)));
			
			TextView textView_name = (TextView) rowLayout.findViewById(R.id.textView_name);
			textView_name.setText(list.get(position));
			return rowLayout;
		}
	}
	/**
	 * Builds a full-screen, non-cancelable progress dialog from the progressdialog layout, with
	 * the animation already running on its image. The caller decides when to show it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context); 
		View v = inflater.inflate(R.layout.progressdialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.progressdialog); 
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		 
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The phone book screen returns its entries in the "dhbs" extra. They are held in bakdhb
		// and sent as a PHB command with id 1. If the screen finishes with any other result,
		// nothing is sent.
		case PHONEBOOK:
			if (resultCode == RESULT_OK) {
				bakdhb = data.getStringExtra("dhbs");
				sendCommand("PHB",data.getStringExtra("dhbs"),1);
			}
			break;
		}
	}
}
