/*
 * Lets the user add or edit one watch contact (name, number, pinned flag and an SOS slot from 1 to
 * 3) and save or delete it through GolderYearService. The fragment edits a single
 * GolderYearContact in place: text watchers, checkbox listeners and row clicks write straight into
 * it, and the save button validates it before sending. onResume loads the contact from the
 * "contact" argument, fills the form and labels the SOS slots already held by other contacts.
 * Service replies come back through the handler, which closes the screen on success or shows a
 * limit dialog. Picking from the phone book fills name and number via onActivityResult.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.ContactInfoWithEmErgency;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.List;

/**
 * 手表联系人设置添加更新碎片
 */
public class WatchContactAddFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View view;
	private CheckBox cbTopContact;
	private RelativeLayout cb_emergency_check1_rl;
	private RelativeLayout cb_emergency_check2_rl;
	private RelativeLayout cb_emergency_check3_rl;
	private LinearLayout cb_top_ll;
	private CheckBox cbEmergencyContact;
	private CheckBox cbEmergencyCheck1;
	private CheckBox cbEmergencyCheck2;
	private CheckBox cbEmergencyCheck3;
	private TextView tvEmergencyName1;
	private TextView tvEmergencyName2;
	private TextView tvEmergencyName3;
	private TextView tvDeleteContact;
	private View tvSaveContact;
	// 请求码 获取手机中联系人
	private static final int NUMBER_REQUEST = 0;

	private EditText etName;
	private EditText etNumber;
	private TitleSureAndCancelDialog dialog;
	private GolderYearService service;
	private Activity activity;
	/**
	 * The contact being edited; every listener mutates this object directly, so it must be
	 * assigned (in onResume) before any watcher or listener fires.
	 */
	private GolderYearContact contact;
	private InputMethodManager inputMethodManager;
	private View llEmergencyContent;
	private View ivSosMarker;
	private View nameContent;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		// The handler field is initialised when the fragment is constructed, before onAttach, so
		// the service receives a non-null handler here.
		service = new GolderYearService(activity, handler);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(activity, R.layout.fragment_watch_contact_add, null);

		etName = (EditText) view.findViewById(R.id.tv_contact_name);
		etNumber = (EditText) view.findViewById(R.id.et_contact_number);
		cbTopContact = (CheckBox) view.findViewById(R.id.cb_top);

		cbEmergencyContact = (CheckBox) view
				.findViewById(R.id.cb_emergency_contact);
		cbEmergencyCheck1 = (CheckBox) view
				.findViewById(R.id.cb_emergency_check1);
		cbEmergencyCheck2 = (CheckBox) view
				.findViewById(R.id.cb_emergency_check2);
		cbEmergencyCheck3 = (CheckBox) view
				.findViewById(R.id.cb_emergency_check3);

		cb_emergency_check1_rl = (RelativeLayout) view
				.findViewById(R.id.cb_emergency_check1_rl);
		cb_emergency_check2_rl = (RelativeLayout) view
				.findViewById(R.id.cb_emergency_check2_rl);
		cb_emergency_check3_rl = (RelativeLayout) view
				.findViewById(R.id.cb_emergency_check3_rl);
		cb_top_ll=(LinearLayout) view
				.findViewById(R.id.cb_top_ll);

		tvEmergencyName1 = (TextView) view.findViewById(R.id.tv_emergency_name1);
		tvEmergencyName2 = (TextView) view.findViewById(R.id.tv_emergency_name2);
		tvEmergencyName3 = (TextView) view.findViewById(R.id.tv_emergency_name3);

		tvDeleteContact = (TextView) view.findViewById(R.id.tv_delete_contact);
		tvSaveContact = view.findViewById(R.id.tv_save_contact);
		view.findViewById(R.id.iv_contacts).setOnClickListener(this);

		llEmergencyContent = view.findViewById(R.id.ll_emergency_content);
		nameContent = view.findViewById(R.id.ll_name_content);
		ivSosMarker = view.findViewById(R.id.iv_sos);
		setListener();
		return view;
	}

	private void setListener() {
		tvDeleteContact.setOnClickListener(this);
		tvSaveContact.setOnClickListener(this);
		cbTopContact.setOnCheckedChangeListener(this);
		cbEmergencyContact.setOnCheckedChangeListener(this);
		cbEmergencyCheck1.setOnCheckedChangeListener(this);
		cbEmergencyCheck2.setOnCheckedChangeListener(this);
		cbEmergencyCheck3.setOnCheckedChangeListener(this);
		cb_emergency_check1_rl.setOnClickListener(this);
		cb_emergency_check2_rl.setOnClickListener(this);
		cb_emergency_check3_rl.setOnClickListener(this);
		cb_top_ll.setOnClickListener(this);
		ivSosMarker.setOnClickListener(this);
		// Fires also when freshUI calls setText, so the model name and the too-long marker stay in
		// step with whatever text is shown.
		etName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			public void afterTextChanged(Editable s) {
				contact.name=etName.getText().toString();
				if (!RentaviaUtils.checkNickNameSize(contact.name)) {
					ivSosMarker.setVisibility(View.VISIBLE);
					nameContent.setBackgroundResource(R.drawable.bg_et);
				}else{
					ivSosMarker.setVisibility(View.INVISIBLE);
					nameContent.setBackgroundResource(R.color.white);
				}
				// An empty name hides the marker even if the size check rejected it; emptiness is
				// reported by checkInfo on save instead.
				if(TextUtils.isEmpty(contact.name)){
					ivSosMarker.setVisibility(View.INVISIBLE);
					nameContent.setBackgroundResource(R.color.white);
				}
			}
		});
		etNumber.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			public void afterTextChanged(Editable s) {
				contact.number=etNumber.getText().toString();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unchecking with the listener detached makes sure the setChecked(true) in freshUI is a
		// real state change. CheckBox only notifies on a change, so this is what makes
		// onCheckedChanged show the SOS area and re-tick the slot box every time.
		cbEmergencyContact.setOnCheckedChangeListener(null);
		cbEmergencyContact.setChecked(false);
		cbEmergencyContact.setOnCheckedChangeListener(this);
		// The argument is read once. Later resumes reuse the same object, so edits and phone-book
		// picks survive returning from the contact picker.
		if (contactInfoWithEmErgency == null) {
			contactInfoWithEmErgency = (ContactInfoWithEmErgency) getArguments().getSerializable("contact");
		}
		contact = contactInfoWithEmErgency.contact;
		freshUI();
		setEmergencyContact();
	}

	/**
	 * Fills the form from the model. Add mode (empty contactsId) hides delete and sets the add
	 * title; edit mode shows it. contact.urgent must be non-null, because a String switch throws
	 * on null; "0" or other values tick no slot box here.
	 */
	private void freshUI() {
		etName.setText(contact.name);
		etNumber.setText(contact.number);
		cbTopContact.setChecked("1".equals(contact.type));
		cbEmergencyContact.setChecked(true);
		llEmergencyContent.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(contact.contactsId)){
			tvDeleteContact.setVisibility(View.GONE);
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.add_contact));
		}else{
			tvDeleteContact.setVisibility(View.VISIBLE);
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.modify_contact));
		}
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSureType(4,null);
		}
		switch (contact.urgent){
		case "1":
			cbEmergencyCheck1.setChecked(true);
			break;
		case "2":
			cbEmergencyCheck2.setChecked(true);
			break;
		case "3":
			cbEmergencyCheck3.setChecked(true);
			break;
		}
	}

	/**
	 * Shows, next to each slot, the name of the contact already holding it, e.g. "(Tom)" for slot
	 * "2". If several list entries share a slot, the last one wins.
	 */
	private void setEmergencyContact() {
		List<GolderYearContact> emErgencys = contactInfoWithEmErgency.emErgencys;
		if(emErgencys!=null){
			for (GolderYearContact golderYearContact : emErgencys) {
				if("1".equals(golderYearContact.urgent)){
					tvEmergencyName1.setText(("(" + golderYearContact.name + ")"));
				}
				if("2".equals(golderYearContact.urgent)){
					tvEmergencyName2.setText(("(" + golderYearContact.name + ")"));
				}
				if("3".equals(golderYearContact.urgent)){
					tvEmergencyName3.setText(("(" + golderYearContact.name + ")"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.tv_delete_contact){
			showDeleteDialog();
		}
		// Opens the system contact picker; the result arrives in onActivityResult with
		// NUMBER_REQUEST. If no app can handle the pick intent, a permission hint is toasted.
		if (id == R.id.iv_contacts) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				this.startActivityForResult(intent, NUMBER_REQUEST);
			} catch (Exception e) {
				e.printStackTrace();
				//手机中所有的APP没有连接人权限操作
				if (e instanceof ActivityNotFoundException)
					ToastUtil.showToast(getActivity(),R.string.open_contacts_permiss,5000);
			}

		}
		if(id==R.id.tv_save_contact){
			// Copies the fields again before validating, so the saved values match the screen even
			// if a watcher was skipped.
			contact.name=etName.getText().toString();
			contact.number=etNumber.getText().toString();
			if(checkInfo()){
				service.addContact(contact);
			}
		}
		// Each setChecked call below also runs onCheckedChanged. Unchecking a previously ticked
		// box there sets urgent to "0", so the assignment must come last to leave the chosen slot
		// in place.
		if(id==R.id.cb_emergency_check1_rl){
			cbEmergencyCheck1.setChecked(true);
			cbEmergencyCheck2.setChecked(false);
			cbEmergencyCheck3.setChecked(false);
			contact.urgent="1";
		}
		if(id==R.id.cb_emergency_check2_rl){
			cbEmergencyCheck1.setChecked(false);
			cbEmergencyCheck2.setChecked(true);
			cbEmergencyCheck3.setChecked(false);
			contact.urgent="2";
		}
		if(id==R.id.cb_emergency_check3_rl){
			cbEmergencyCheck1.setChecked(false);
			cbEmergencyCheck2.setChecked(false);
			cbEmergencyCheck3.setChecked(true);
			contact.urgent="3";
		}
		// Toggles the pin box when its whole row is tapped. The listener already writes type ("1"
		// pinned, "2" not), and the line after repeats it from the final state.
		if(id==R.id.cb_top_ll){
			boolean isChecked=cbTopContact.isChecked();
			if (isChecked) {
				cbTopContact.setChecked(false);
			}else{
				cbTopContact.setChecked(true);
			}
			contact.type=cbTopContact.isChecked()?"1":"2";
		}
		// Shows a tooltip under the too-long marker, with its arrow view pushed by a right margin
		// so it sits under the marker's centre. Example: screen 1080, marker at x 1000 with width
		// 40 gives 1080-1000-20 = 60, minus the width_10 dimension.
		if(id==R.id.iv_sos){
			View contentView = View.inflate(activity, R.layout.popwindow_name_toolong, null);
			View vSanjiao = contentView.findViewById(R.id.v_sanjiao);
			int[] location = new int[2];
			ivSosMarker.getLocationOnScreen(location);
			int width = ivSosMarker.getWidth();
			int screenWidth = AndroidUtil.getScreenWidth(activity);
			int rightMargin=screenWidth - location[0] - width/2 - (int)activity.getResources().getDimension(R.dimen.width_10);;

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vSanjiao.getLayoutParams();
			layoutParams.rightMargin=rightMargin;
			vSanjiao.setLayoutParams(layoutParams);
			// The last argument makes the popup focusable, so a tap outside or the back key can
			// dismiss it.
			PopupWindow allDevicePopWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			allDevicePopWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("mengdd", "onTouch : ");
					return false;
				}
			});
			allDevicePopWindow.setTouchable(true);

			// 要为popWindow设置一个背景才有效
			allDevicePopWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
			// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
			allDevicePopWindow.showAsDropDown(ivSosMarker, 0, -(int)activity.getResources().getDimension(R.dimen.width_05));
		}
	}

	/**
	 * Checks the fields in order and toasts only the first problem found. Name must be non-empty
	 * and pass checkNickNameSize; number must be 3 to 20 characters inclusive. For example, "12"
	 * is rejected and "123" is accepted.
	 */
	private boolean checkInfo() {
		boolean b = false;
		if(TextUtils.isEmpty(contact.name)){
			ToastUtil.showToast(activity,R.string.personal_set_nickname_notempty,5000);
		}else if(!RentaviaUtils.checkNickNameSize(contact.name)){
			ToastUtil.showToast(activity,R.string.name_to_long,5000);
		}else if(TextUtils.isEmpty(contact.number)){
			ToastUtil.showToast(activity,R.string.number_is_null,5000);
		}else if (contact.number.length() > 20 || contact.number.length() < 3) {
			ToastUtil.showToast(activity,R.string.error_phone_number,5000);
		}else {
			b=true;
		}
		return b;
	}

	/**
	 * Reuses one dialog instance, dismissing it first if it already exists. Confirming deletes
	 * this contact's contactsId on the device given by INTERACT_DEVICE_ID; the reply is handled by
	 * the handler.
	 */
	private void showDeleteDialog() {
		if (dialog == null) {
			dialog = new TitleSureAndCancelDialog(activity);
		}else{
			dialog.dismiss();
		}
		dialog.setContextText(activity.getString(R.string.delete_contact));
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.deleteContact(RentaviaCommonConstants.INTERACT_DEVICE_ID, contact.contactsId);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if(id == R.id.cb_top){
			contact.type= isChecked?"1":"2";
		}
		// Hiding the SOS section clears the slot. Showing it re-ticks the box for the current
		// slot, or clears all three when the slot is "0".
		if(id==R.id.cb_emergency_contact){
			switchEmergencyContentCheck(isChecked);
			if(!isChecked){
				contact.urgent="0";
			}else{
				switch (contact.urgent){
				//不是SOS联系人
				case "0":
					cbEmergencyCheck1.setChecked(false);
					cbEmergencyCheck2.setChecked(false);
					cbEmergencyCheck3.setChecked(false);
					break;
				case "1":
					cbEmergencyCheck1.setChecked(true);
					break;
				case "2":
					cbEmergencyCheck2.setChecked(true);
					break;
				case "3":
					cbEmergencyCheck3.setChecked(true);
					break;
				}
			}
		}
		if(id==R.id.cb_emergency_check1){
			if(isChecked){
				// The other boxes are cleared before urgent is written. Their own callbacks set
				// "0", and this assignment then overwrites that with "1".
				cbEmergencyCheck2.setChecked(false);
				cbEmergencyCheck3.setChecked(false);
				contact.urgent="1";
			}else{
				contact.urgent="0";
			}
		}
		if(id==R.id.cb_emergency_check2){
			if(isChecked){
				cbEmergencyCheck1.setChecked(false);
				cbEmergencyCheck3.setChecked(false);
				contact.urgent="2";
			}else{
				contact.urgent="0";
			}
		}
		if(id==R.id.cb_emergency_check3){
			if(isChecked){
				cbEmergencyCheck1.setChecked(false);
				cbEmergencyCheck2.setChecked(false);
				contact.urgent="3";
			}else{
				contact.urgent="0";
			}
		}

	}


	private void switchEmergencyContentCheck(boolean isChecked) {
		if(isChecked){
			llEmergencyContent.setVisibility(View.VISIBLE);
		}else{
			llEmergencyContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides hiding the keyboard, pending handler messages are dropped so a late service reply
	 * cannot call onBackPressed or open a dialog after the screen is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		boolean isOpen = inputMethodManager.isActive();
		if (isOpen) {
			inputMethodManager.hideSoftInputFromWindow(etName.getWindowToken(),
					0); // 强制隐藏键盘
			inputMethodManager.hideSoftInputFromWindow(
					etNumber.getWindowToken(), 0); // 强制隐藏键盘
		}
		GolderYearService.clearRequest();
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Reply codes 31311, 31321 and 31331 close this screen; 31323 keeps it open and shows the
	 * contact-limit hint.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31311:
			case 31321:
			case 31331:
				//delete  save  add需要返回上个界面
				activity.onBackPressed();
				break;
			case 31323:
				// 点击添加联系人失败，超出人数限制
				HintDialog hintDialog=new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.max_50_contact));
				hintDialog.show();
				break;
			}
		};
	};
	/**
	 * Holds the contact being edited plus the list of contacts holding SOS slots; filled from the
	 * arguments on the first onResume.
	 */
	private ContactInfoWithEmErgency contactInfoWithEmErgency;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// -1 is the value of Activity.RESULT_OK; cancelled picks are ignored.
			int resultok = -1;
			//获取联系人号码
			if (resultCode == resultok) {
				switch (requestCode) {
				case NUMBER_REQUEST:
					try {
						String usernumber = "";
						ContentResolver reContentResolverol = getActivity()
								.getContentResolver();
						Uri contactData = data.getData();
						Cursor cursor = getActivity().managedQuery(contactData,
								null, null, null, null);
						// With no row, the reads below throw CursorIndexOutOfBoundsException,
						// which is treated like a missing permission in the catch.
						cursor.moveToFirst();
						String username = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String contactId = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phone = reContentResolverol.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);
						// When a contact has several numbers, the loop keeps only the last one.
						while (phone.moveToNext()) {
							usernumber = phone
									.getString(phone
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phone.close();
						if (!TextUtils.isEmpty(usernumber)) {
							//号码中空格-鉴别
							String replaceAll = usernumber.replaceAll(" ", "");
							String replaceAll2 = replaceAll.replaceAll("-", "");
							String trim = replaceAll2.trim();
							if (!TextUtils.isEmpty(trim)){
								contact.number=trim;
							}
						}
						// An empty display name likewise keeps the name already typed.
						if (!TextUtils.isEmpty(username)){
							contact.name=username;
						}
					} catch (Exception e) {
						e.printStackTrace();
						//获取联系人权限
						if (e instanceof CursorIndexOutOfBoundsException || e instanceof SecurityException)
							ToastUtil.showToast(getActivity(),R.string.open_contacts_permiss,5000);
					}
					break;
				default:
					break;
				}
			}
		}
	}

}
