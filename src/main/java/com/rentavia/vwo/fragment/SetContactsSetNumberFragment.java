/*
 * Collects a contact phone number, typed or picked from the device contacts, and passes it to an
 * OnSetParentsNumberCallBack when confirm is pressed. The two contact icons launch the system
 * contact picker with different request codes. onActivityResult uses that code to decide where the
 * picked number goes: digits only into the main field, or unchanged into the short-number field. A
 * text watcher on the main field enables confirm only once it holds at least six characters, and
 * confirm delivers only the trimmed main number.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.regex.Pattern;

public class SetContactsSetNumberFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SetContactsSetNumberFragment";
    /**
     * Request codes that tell onActivityResult which field the picked number belongs to.
     */
    private static final int NUMBER_REQUEST = 0;
    private static final int SHORT_NUMBER_REQUEST = 1;
    private ViewTitleBar viewtitle_set_parent_number;
    private ImageView imagev_number_contacts;
    private ImageView imagev_short_number_contacts;
    private EditText editt_parent_number;
    private EditText editt_parent_short_number;
    private Button bt_set_parent_number_sure;
    private OnSetParentsNumberCallBack mCallBack;

    public void setOnSetParentsNumberCallBack(OnSetParentsNumberCallBack callback) {
        this.mCallBack = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_parent_number_layout, container, false);
        viewtitle_set_parent_number = (ViewTitleBar) view.findViewById(R.id.viewtitle_set_parent_number);
        viewtitle_set_parent_number.setCancleListen(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });
        imagev_number_contacts = (ImageView) view.findViewById(R.id.imagev_number_contacts);
        imagev_number_contacts.setOnClickListener(this);
        imagev_short_number_contacts = (ImageView) view.findViewById(R.id.imagev_short_number_contacts);
        imagev_short_number_contacts.setOnClickListener(this);
        editt_parent_number = (EditText) view.findViewById(R.id.editt_parent_number);
        editt_parent_number.addTextChangedListener(phoneTextWatcher);
        editt_parent_short_number = (EditText) view.findViewById(R.id.editt_parent_short_number);
        bt_set_parent_number_sure = (Button) view.findViewById(R.id.bt_set_parent_number_sure);
        bt_set_parent_number_sure.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        switch (id) {
            case R.id.imagev_number_contacts:
                try {
                    // The picker returns its choice through onActivityResult. If no app handles
                    // ACTION_PICK on contacts, the catch turns ActivityNotFoundException into the
                    // permission toast; any other failure is only printed.
                    startActivityForResult(
                            new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                            NUMBER_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof ActivityNotFoundException) {
                        ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                    }
                }
                break;
            case R.id.imagev_short_number_contacts:
                startActivityForResult(
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), SHORT_NUMBER_REQUEST);
                break;
            case R.id.bt_set_parent_number_sure:
                // Only the trimmed main number is delivered; input of spaces alone counts as empty
                // and nothing happens.
                String number = editt_parent_number.getText().toString().trim();
                if (mCallBack != null && !TextUtils.isEmpty(number)) {
                    mCallBack.onSetPatentNumComplete(number);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored, and both fields keep their current
        // text.
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                String usernumber = "";
                /** 获取联系人的电话号码 */
                ContentResolver reContentResolverol = getActivity().getContentResolver();
                // 获取手机联系人
                Uri contactData = data.getData();
                // 查询人
                Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                // On an empty cursor the following getString throws
                // CursorIndexOutOfBoundsException, which the catch below reports with the
                // permission toast.
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); // 得到联系人名称
                // 取得联系人ID
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Get all phone numbers.
                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                // Each phone row overwrites usernumber, so a contact with several numbers yields
                // the last row the query returns, and a contact with none leaves it as the empty
                // string.
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
                // Main-field picks keep only digits: "+1 (555) 010-2030" becomes "15550102030".
                // The return stops the short-number branch from also running.
                if (requestCode == NUMBER_REQUEST) {
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    String content = p.matcher(usernumber).replaceAll("").trim();
                    editt_parent_number.setText(content);
                    return;
                }

                if (SHORT_NUMBER_REQUEST == requestCode) {
                    // The short-number field receives the number as stored, spaces and symbols
                    // included.
                    editt_parent_short_number.setText(usernumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only an empty cursor or a denied contacts read show the permission toast; other
                // errors are printed and the fields stay unchanged.
                if (e instanceof CursorIndexOutOfBoundsException || e instanceof SecurityException) {
                    ToastUtil.showToast(getActivity(), R.string.open_contacts_permiss, 5000);
                }
            }
        }
    }

    /**
     * Drives the confirm button from the main field's length; only afterTextChanged acts.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable e) {
            LogUtil.d(TAG, "Editable.number = " + e.toString());
            // Length is counted on the raw text, spaces included: "12345" disables confirm and
            // "123456" enables it.
            if (e.toString().length() >= 6) {
                bt_set_parent_number_sure.setEnabled(true);
            } else if (e.toString().length() < 6) {
                bt_set_parent_number_sure.setEnabled(false);
            }
        }
    };

    /**
     * Receives the trimmed main number when confirm is pressed.
     */
    public interface OnSetParentsNumberCallBack {
        void onSetPatentNumComplete(String num);
    }
}
