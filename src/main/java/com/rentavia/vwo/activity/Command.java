package com.rentavia.vwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AppData;
import com.rentavia.vwo.webService.WebService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends one command, typed as its type and parameter (e.g. "UPLOAD" and "600"), to the selected
 * device with SendCommandByAPP, then reads the device's answer once with GetResponse and shows it.
 */
public class Command extends Activity implements WebService.WebServiceListener {

	private static final int SEND = 1;
	private static final int RESPONSE = 2;

	private EditText typeEdit;
	private EditText paramEdit;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command);
		typeEdit = (EditText) findViewById(R.id.et_command_type);
		paramEdit = (EditText) findViewById(R.id.et_command_param);
		resultText = (TextView) findViewById(R.id.tv_command_result);
		Button send = (Button) findViewById(R.id.btn_command_send);
		typeEdit.setHint(R.string.command_type);
		paramEdit.setHint(R.string.command_param);
		send.setText(R.string.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = typeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(type)) {
					resultText.setText(R.string.command_invalid);
					return;
				}
				send(Command.this, type, paramEdit.getText().toString().trim(), SEND, Command.this);
			}
		});
	}

	/** SendCommandByAPP for the selected device, with the properties Setting sends. */
	static void send(Activity activity, String type, String param, int id, WebService.WebServiceListener listener) {
		WebService ws = new WebService(activity, id, true, "SendCommandByAPP");
		HashMap<String, Object> property = new HashMap<String, Object>();
		property.put("SN", "");
		property.put("DeviceID", AppData.GetInstance(activity).getSelectedDevice());
		property.put("CommandType", type);
		property.put("Model", 0);
		property.put("Paramter", param);
		ws.addWebServiceListener(listener);
		ws.SyncGet(property);
	}

	/** The message for SendCommandByAPP's error results "-1".."-5"; 0 for a command id. */
	static int sendError(String result) {
		if (result.equals("-1")) {
			return R.string.device_notexist;
		} else if (result.equals("-2")) {
			return R.string.device_offline;
		} else if (result.equals("-3")) {
			return R.string.command_send_failed;
		} else if (result.equals("-4")) {
			return R.string.command_invalid;
		} else if (result.equals("-5")) {
			return R.string.commandsave;
		}
		return 0;
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		if (id == SEND) {
			int error = sendError(result);
			if (error != 0) {
				resultText.setText(error);
				return;
			}
			resultText.setText(R.string.commandsendwaitresponse);
			WebService ws = new WebService(this, RESPONSE, false, "GetResponse");
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("CommandID", result);
			property.put("TimeZones", AppData.GetInstance(this).getTimeZone());
			ws.addWebServiceListener(this);
			ws.SyncGetReturnByThread(property);
		} else if (id == RESPONSE) {
			try {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state != 0) {
					resultText.setText(state == 2002 ? R.string.no_result : R.string.getdataerror);
				} else if (json.getInt("isResponse") == 0) {
					resultText.setText(R.string.commandsending);
				} else {
					resultText.setText(getString(R.string.commandsendsuccess) + ": " + json.optString("response"));
				}
			} catch (JSONException e) {
				resultText.setText(R.string.getdataerror);
			}
		}
	}
}
