/*
 * Edits one contact of a watch and sends changes through DeviceService. onCreateView binds the
 * views and reads the contact and the optional sos1 and sos2 entries from the arguments. onResume
 * copies contact into the fields, sets the title, and adds a save button that runs checkContact
 * and then modifySetContact. onPause copies the fields back into contact, so edits survive a trip
 * to the phone's contact picker, whose pick onActivityResult writes into contact. The EventBus
 * subscription lasts from onResume to onPause, and handleMessage reacts to the service's result
 * messages only in that window.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.HintDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetContactModifyFragment extends BaseFragment implements View.OnClickListener{


    private View ivContact;
    private View llRemark;

    private  CheckBox cbJjContact;
    private View llJjCheckContent;

    private View llJj1Content;
    private TextView tvJj1Info;
    private View ivJj1Check;
    private View llJj2Content;
    private TextView tvJj2Info;
    private View ivJj2Check;

    /**
     * Starts as an empty object, but onCreateView replaces it with the "data" argument. That
     * argument may be null, and onResume then recreates an empty contact.
     */
    GolderYearContact contact = new GolderYearContact();

    /**
     * Request code for the contact picker started in onClick and matched in onActivityResult.
     */
    private static final int NUMBER_REQUEST = 0;

    private EditText etContactName;
    private TextView contactNameInfo;
    private TextView contactNumberInfo;


    private EditText etContactNumber;

    private EditText etContactRemark;

    private DeviceService deviceService;

    private View deleteContact;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new service is made on each attach. modifySetContact and deleteContact both go through
        // it, and their outcome comes back as a Message on EventBus.
        deviceService = new DeviceService();
    }

    /**
     * Runs on the main thread only while registered, from onResume to onPause. What codes 31311,
     * 31321 and 31331 leave the page through a back press, and 31323 shows a dialog with the
     * max_50_contact text. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(Message msg){
        switch (msg.what){
            case 31311:
            case 31321:
            case 31331:
                activity.onBackPressed();
                break;

            case 31323:
                HintDialog hintDialog = new HintDialog(activity);
                hintDialog.setHintText(activity.getString(R.string.max_50_contact));
                hintDialog.show();
                break;

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Saves the untrimmed field text into contact before leaving, so the next onResume
        // restores the edits. For source "1" only the remark is editable, so only the name is
        // taken, from the remark.
        if("1".equals(contact.source)){
            contact.name = etContactRemark.getText().toString();
        }else{
            contact.name = etContactName.getText().toString();
            contact.number = etContactNumber.getText().toString();
        }
        // Pairs with the register call at the end of onResume, so no messages arrive while paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // contact is null when the "data" argument was missing or not a GolderYearContact.
        if(contact == null){
            contact = new GolderYearContact();
        }
        String title = "";

        // A source "1" contact shows userName and number greyed out with color4 and disabled. Only
        // the remark, which holds contact.name, can be changed, and the picker icon and delete
        // button are hidden.
        if("1".equals(contact.source)){
            title = activity.getString(R.string.famaly_contact);
            int color1 = activity.getResources().getColor(R.color.color4);

            contactNameInfo.setTextColor(color1);
            contactNumberInfo.setTextColor(color1);
            etContactName.setTextColor(color1);
            etContactNumber.setTextColor(color1);

            etContactName.setEnabled(false);
            etContactNumber.setEnabled(false);

            etContactName.setText(contact.userName);
            etContactNumber.setText(contact.number);
            etContactRemark.setText(contact.name);
            ivContact.setVisibility(View.INVISIBLE);
            deleteContact.setVisibility(View.INVISIBLE);
        }else{
            title = activity.getString(R.string.contact_contact);
            etContactName.setText(contact.name);
            etContactNumber.setText(contact.number);
            llRemark.setVisibility(View.GONE);
            // Delete stays hidden when there is no contactsId, because deleteContact sends that
            // id.
            if(TextUtils.isEmpty(contact.contactsId)){
                deleteContact.setVisibility(View.INVISIBLE);
            }
        }
        // setChecked(true) may fire the checkbox listener, which selects a default row (row 2 if
        // sos1 is set). The explicit onClick that follows overrides it with the stored urgent
        // value, so this order matters. Example: urgent "1" with sos1 present first selects row 2,
        // then row 1 wins.
        if("1".equals(contact.urgent)){
            cbJjContact.setChecked(true);
            onClick(llJj1Content);
        }else if("2".equals(contact.urgent)){
            cbJjContact.setChecked(true);
            onClick(llJj2Content);
        }else{
            // Unchecking fires the listener only when the box was checked, and that listener sets
            // urgent to "0". Otherwise urgent keeps its value.
            cbJjContact.setChecked(false);
        }
        if(activity instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) activity).setTitle(title);
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            (((BaseFragmentActivity) activity)).setTitleBarSure(activity.getString(R.string.preservation), new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    // checkContact first copies the fields into contact, so modifySetContact sends
                    // the edited values. Returning false is passed back to the title bar.
                    if(checkContact()){
                        deviceService.modifySetContact(contact);
                    }
                    return false;
                }
            });
        }
        // Registration comes after the views are filled, so handleMessage can't run on a half-set
        // page.
        EventBus.getDefault().register(this);
    }

    /**
     * Copies the fields into contact before validating, so contact holds the edited values even
     * when a check fails. Source "1" takes its name from the remark field and every other source
     * from the name field. Checks run in order, and the first failure shows its toast and
     * returns false.
     */
    private boolean checkContact() {
        if(!"1".equals(contact.source)){
            contact.name = etContactName.getText().toString().trim();
        }else{
            contact.name = etContactRemark.getText().toString().trim();
        }
        contact.number = etContactNumber.getText().toString().trim();
        if(TextUtils.isEmpty(contact.name)){
            ToastUtil.showToast(activity,R.string.personal_set_nickname_notempty,5000);
            return false;
        }
        if(!RentaviaUtils.checkNickNameSize(contact.name)){
            ToastUtil.showToast(activity,R.string.name_to_long,5000);
            return false;
        }
        if(TextUtils.isEmpty(contact.number)){
            ToastUtil.showToast(activity,R.string.number_is_null,5000);
            return false;
        }
        // Bounds are on the trimmed number and include both ends. "12" fails, and any number of 3
        // to 20 characters passes.
        if(contact.number.length() > 20 || contact.number.length() < 3){
            ToastUtil.showToast(activity,R.string.error_phone_number,5000);
            return false;
        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with no parent. Every field used by the lifecycle methods and
        // onClick is bound here, so onResume must run after this.
        View view = View.inflate(activity, R.layout.fragment_modify_set_contact_layout, null);
        contactNameInfo = (TextView) view.findViewById(R.id.tv_contact_name_info);
        contactNumberInfo = (TextView) view.findViewById(R.id.tv_contact_number_info);
        etContactName = (EditText) view.findViewById(R.id.tv_contact_name);
        etContactNumber = (EditText) view.findViewById(R.id.et_contact_number);
        etContactRemark = (EditText) view.findViewById(R.id.et_contact_remark);
        llRemark = view.findViewById(R.id.ll_remark);
        ivContact = view.findViewById(R.id.iv_contacts);
        cbJjContact = (CheckBox) view.findViewById(R.id.cb_emergency_contact);
        llJjCheckContent = view.findViewById(R.id.ll_jj_check_content);
        llJj1Content = view.findViewById(R.id.ll_jj1);
        tvJj1Info = (TextView) view.findViewById(R.id.tv_jj1_info);
        ivJj1Check = view.findViewById(R.id.iv_jj1_check);
        llJj2Content = view.findViewById(R.id.ll_jj2);
        tvJj2Info = (TextView) view.findViewById(R.id.tv_jj2_info);
        ivJj2Check = view.findViewById(R.id.iv_jj2_check);
        deleteContact = view.findViewById(R.id.tv_delete_contact);

        ivContact.setOnClickListener(this);
        deleteContact.setOnClickListener(this);

        llJj1Content.setOnClickListener(this);
        llJj2Content.setOnClickListener(this);
        // Checking shows the row area and preselects row 2 when an sos1 entry was passed, else row
        // 1. Unchecking sets urgent to "0" and hides the rows.
        cbJjContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    llJjCheckContent.setVisibility(View.VISIBLE);
                    if(sos1 != null){
                        onClick(llJj2Content);
                    }else{
                        onClick(llJj1Content);
                    }

                }else{
                    contact.urgent = "0";
                    llJjCheckContent.setVisibility(View.GONE);
                }
            }
        });
        TextView jjDesc = (TextView)view.findViewById(R.id.tv_jj_desc);
        String title0 = "";
        String title1 = "";
        String title2 = "";
        // The labels depend on the device model constant. Any model other than "w1s", "w6" or "w7"
        // leaves all three labels empty.
        switch (RentaviaCommonConstants.INTERACT_DEVICE_MODLE){
            case "w1s":
            case "w6":
                title0 = activity.getString(R.string.set_sos_contact);
                title1 = activity.getString(R.string.emergency_contact1);
                title2 = activity.getString(R.string.emergency_contact2);
                break;
            case "w7":
                title0 = activity.getString(R.string.set_fast_contact);
                title1 = activity.getString(R.string.fast_contact_mom);
                title2 = activity.getString(R.string.fast_contact_dad);
                break;
        }
        jjDesc.setText(title0);
        tvJj1Info.setText(title1);
        tvJj2Info.setText(title2);
        // Both rows start unselected until onResume or the checkbox picks one.
        resetJJ();
        // Any failure here, such as missing arguments, is swallowed. contact then keeps its empty
        // object, and sos1 and sos2 stay null.
        try{
            contact = (GolderYearContact)getArguments().getSerializable("data");
            sos1 = (GolderYearContact)getArguments().getSerializable("sos1");
            sos2 = (GolderYearContact)getArguments().getSerializable("sos2");
        }catch (Exception e){

        }
        return view;
    }

    /**
     * sos1 being non-null makes the checkbox listener default to row 2.
     */
    private GolderYearContact sos1;
    private GolderYearContact sos2;
    @Override
    public void onClick(View v ) {
        int id =  v.getId();
        if(id == R.id.iv_contacts ){
            try{
                // Opens the system contact picker. If it can't start, the permission toast is
                // shown.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                startActivityForResult(intent, NUMBER_REQUEST);
            }catch (Exception e){
                ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
            }

        }
        if(id == R.id.tv_delete_contact ){
            // Sends the current contactsId. A result message then reaches handleMessage.
            deviceService.deleteContact(contact.contactsId);
        }

        if(id == R.id.ll_jj1){
            // Selecting a row clears both rows first, so only one is highlighted and urgent holds
            // exactly "1" or "2".
            resetJJ();
            int color1 = activity.getResources().getColor(R.color.color1);
            tvJj1Info.setTextColor(color1);
            ivJj1Check.setVisibility(View.VISIBLE);
            contact.urgent = "1";
        }
        if(id == R.id.ll_jj2){
            resetJJ();
            int color1 = activity.getResources().getColor(R.color.color1);
            tvJj2Info.setTextColor(color1);
            ivJj2Check.setVisibility(View.VISIBLE);
            contact.urgent = "2";
        }

    }
    /**
     * Greys both row labels and hides both ticks. contact.urgent is left as it is.
     */
    private void resetJJ() {
        int color1 = activity.getResources().getColor(R.color.back_text_25);
        tvJj1Info.setTextColor(color1);
        tvJj2Info.setTextColor(color1);

        ivJj1Check.setVisibility(View.INVISIBLE);
        ivJj2Check.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Values picked here are only written into contact. The onResume that follows the result
        // pushes them into the fields.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case NUMBER_REQUEST:
                    try {
                        String username = "";
                        String usernumber = "";
                        String userId = "";
                        ContentResolver reContentResolverol = getActivity().getContentResolver();
                        Uri contactData = data.getData();
                        @SuppressWarnings("deprecation")
                        Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                        cursor.moveToFirst();
                        username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        userId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        // Reads every phone row for that contact id. The loop keeps only the last
                        // number, and usernumber stays empty if there are none.
                        Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{String.valueOf(userId)},
                                null);
                        while (phone.moveToNext()) {
                            usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phone.close();
                        //有的联系人电话号码，特别的，手机号之间带空格的   要把空格去掉
                        if (!TextUtils.isEmpty(usernumber)) {
                            // For example, "12 34-56" becomes "123456". A number that is empty
                            // after cleaning leaves contact.number unchanged.
                            String usernumberNoBlank = usernumber.replaceAll(" ", "").replaceAll("-", "").trim();
                            if (!TextUtils.isEmpty(usernumberNoBlank)) {
                                contact.number = usernumberNoBlank;
                            }
                        }
                        // The name is replaced only when the picked contact has one. For a source
                        // "1" contact it lands in the remark field on resume.
                        if (!TextUtils.isEmpty(username)) {
                            contact.name = username;
                        }
                    } catch (Exception e) {
                        // Any failure, including denied contacts access, only shows the toast and
                        // leaves contact unchanged.
                        ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
