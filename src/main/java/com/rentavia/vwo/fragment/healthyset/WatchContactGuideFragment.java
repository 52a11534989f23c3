/*
 * Lists the watch contacts of the device RentaviaCommonConstants.INTERACT_DEVICE_ID and lets the
 * user open one for editing, add one, or push the whole list to the device. Each onResume asks
 * GolderYearService for the list, and the service reports back only through the handler. The
 * handler fills contacts, the shared ContactInfoWithEmErgency holder and the needSync flag, then
 * freshUi rebuilds the list and the title bar. Row taps and the add button both pass that holder
 * to one reused WatchContactAddFragment. The enabled state of addContact guards against opening
 * the editor twice until the next onResume.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.adapter.WatchContactAdapter;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.ContactInfoWithEmErgency;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.TitleAndMessageSureAndCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class WatchContactGuideFragment extends BaseFragment implements View.OnClickListener{

	private View view;
	private View addContact;
	private ListView llContact;
	private View vNoData;
	private Activity activity;
	/**
	 * Refilled in place on each MESSAGE_CONTACT_LIST, so the adapter built in freshUi and the row
	 * positions seen by the item listener index this same list.
	 */
	private ArrayList<GolderYearContact> contacts=new ArrayList<>();
	private WatchContactAddFragment contactAddFragment;
	private LoadingDialog loadingDialog;
	private GolderYearService service;
	private TitleAndMessageSureAndCancelDialog dialog;
    /**
     * One holder is shared by every editor opened from here: its contact is swapped on each open,
     * while its emergency list stays as the handler last set it.
     */
    private ContactInfoWithEmErgency contactInfoWithEmErgency=new ContactInfoWithEmErgency();
    /**
     * True when at least one fetched contact has syncStatus "1". It is set by the list message,
     * cleared by message 31401, and read by the title bar listeners in freshUi.
     */
    private boolean needSync=false;
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
        // The handler field is already set here, because instance field initializers run at
        // construction before any lifecycle call, so the service gets a live handler.
        service=new GolderYearService(activity,handler);
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=View.inflate(activity,R.layout.fragment_watch_contact_guide,null);
		llContact = (ListView) view.findViewById(R.id.ll_contact);
		llContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening the editor disables addContact, so a second tap is ignored until
				// onResume enables it again.
				if(addContact.isEnabled()){
					addContact.setEnabled(false);
					if(contactAddFragment==null){
						contactAddFragment=new WatchContactAddFragment();
					}
					// The shared holder also carries the emergency list from message
					// MESSAGE_EMERGENCY_CONTACT_LIST, so the edit screen gets both the contact and
					// that list.
					contactInfoWithEmErgency.contact=contacts.get(position);
					Bundle bundle=new Bundle();
					bundle.putSerializable("contact",contactInfoWithEmErgency);
					contactAddFragment.setArguments(bundle);
					enterAddContactFragment(contactAddFragment);
				}
			}
		});
		addContact = view.findViewById(R.id.tv_add_contact);
		addContact.setOnClickListener(this);
		vNoData = view.findViewById(R.id.rl_no_data);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.watch_contact));
			((BaseFragmentActivity)activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity)activity).setTitleBarSure(activity.getString(R.string.update), new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    showUpdateDialog(activity.getString(R.string.sure_update_contact),false);
                    return false;
                }
            });

		}
		if(loadingDialog==null)loadingDialog=new LoadingDialog(activity);
		
		// The dialog stays up until the first handler message, whatever its code, dismisses it.
		loadingDialog.show();
		vNoData.setVisibility(View.INVISIBLE);
		initData();
        // Re-enabled here because both ways of opening the editor disable it, and coming back from
        // the editor through the back stack runs onResume again.
        addContact.setEnabled(true);
	}

    private void showUpdateDialog(String message,final boolean back){
        // Only one confirmation dialog is kept; a previous one is closed before the field is
        // replaced.
        if(dialog!=null)dialog.dismiss();
        dialog = new TitleAndMessageSureAndCancelDialog(activity, 262, 120,R.layout.dialog_title_message_sure_and_cancel, R.style.Theme_dialog);
        // the text holds the title and the message separated by a line break
        String[] messages=message.split("\n");
        dialog.setTitleText(messages[0]);
        dialog.setMessageText(messages[1]);
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome arrives later on the handler: 31401 clears needSync and relabels the
                // title bar button, and 31403 shows a hint dialog.
                service.syncContacts(RentaviaCommonConstants.INTERACT_DEVICE_ID);
                dialog.dismiss();
            }

        });
        // With back set, the dialog doubles as an exit prompt: cancel leaves the screen without
        // syncing, and both buttons get their own texts.
        if (back) {
            dialog.setCancleListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) dialog.dismiss();
                    activity.onBackPressed();
                }
            });
            dialog.setdialog_canceland_btn_text(activity.getString(R.string.temporary_synchronization));
            dialog.setdialog_sureand_btn_text(activity.getString(R.string.immediate_synchronization));
        }
        dialog.show();
    }

	private void initData() {
        service.getContactList(RentaviaCommonConstants.INTERACT_DEVICE_ID);
	}
	/**
	 * Message codes: MESSAGE_CONTACT_LIST is the contact list, MESSAGE_EMERGENCY_CONTACT_LIST the
	 * emergency list, MESSAGE_CONTACT_LIST_NO_DATA no contacts, 31401 sync finished, 31403 device
	 * offline. Any message ends the loading dialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(loadingDialog!=null)loadingDialog.dismiss();
			switch (msg.what) {
				case GolderYearService.MESSAGE_CONTACT_LIST:
					// Example: statuses "0","1","0" stop the loop at the second contact with
					// needSync true, and "0","0" leave it false. An empty list leaves needSync as
					// it was.
					contacts.clear();
					List<GolderYearContact> contactList= (List<GolderYearContact>) msg.obj;
					for (GolderYearContact contact:contactList) {
						if ("1".equals(contact.syncStatus)){
							needSync=true;
                            break;
						}else {
							needSync=false;
						}
					}
					contacts.addAll(contactList);
					freshUi();
					break;
                case GolderYearService.MESSAGE_EMERGENCY_CONTACT_LIST:
                    // Only stored here; it reaches the editor the next time the holder is put into
                    // a bundle.
                    contactInfoWithEmErgency.emErgencys= (List) msg.obj;
                    break;
				case GolderYearService.MESSAGE_CONTACT_LIST_NO_DATA:
					// This case does not touch contacts, so any earlier entries stay in the list
					// but are hidden.
					llContact.setVisibility(View.INVISIBLE);
					vNoData.setVisibility(View.VISIBLE);
					break;
				case 31401:
                    needSync=false;
                    ((BaseFragmentActivity)activity).setTitleBarSure(activity.getString(R.string.already_update), null);
					break;
                case 31403:
                    HintDialog dialog=new HintDialog(activity);
                    dialog.setHintText(activity.getString(R.string.device_not_online));
                    dialog.show();
                    break;
				default:
					break;
			}
		}
	};
	public void freshUi(){
		llContact.setVisibility(View.VISIBLE);
		vNoData.setVisibility(View.INVISIBLE);
		WatchContactAdapter adapter=new WatchContactAdapter(activity, contacts);
		llContact.setAdapter(adapter);
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.watch_contact)+"("+contacts.size()+"/50)");
            // With pending changes, the back button of the title bar is intercepted so that
            // leaving can first prompt a sync.
            if (needSync) {
                ((BaseFragmentActivity) activity).setTitleBarCancleType(1, new BaseFragmentActivity.SureTitleClickListener() {
                    @Override
                    public boolean onClick() {
                        // needSync is read again at click time because a sync may have finished
                        // (31401) after this listener was installed; in that case back works
                        // directly.
                        if (needSync) {
                            showUpdateDialog(activity.getString(R.string.sure_update_contact2), true);
                        } else {
                            activity.onBackPressed();
                        }
                        return false;
                    }
                });
                ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.update), new BaseFragmentActivity.SureTitleClickListener() {
                    @Override
                    public boolean onClick() {
                        showUpdateDialog(activity.getString(R.string.sure_update_contact), false);
                        return false;
                    }
                });
            }else{
                ((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.already_update), new BaseFragmentActivity.SureTitleClickListener() {
                    @Override
                    public boolean onClick() {
                        showUpdateDialog(activity.getString(R.string.sure_update_contact), false);
                        return false;
                    }
                });
                ((BaseFragmentActivity)activity).setTitleBarCancleType(1);
            }
		}
	}

    @Override
    public void onClick(View v) {
        addContact.setEnabled(false);
        if(contactAddFragment==null){
            contactAddFragment=new WatchContactAddFragment();
        }
        Bundle bundle=new Bundle();
        // A fresh blank contact puts the editor in adding mode, and the emergency list already in
        // the holder is kept.
        contactInfoWithEmErgency.contact=new GolderYearContact();
        bundle.putSerializable("contact",contactInfoWithEmErgency);
        contactAddFragment.setArguments(bundle);
        enterAddContactFragment(contactAddFragment);
    }

    public void enterAddContactFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
        // Adding to the back stack lets back return here, which runs onResume and reloads the
        // list.
        transaction.replace(R.id.fl_content, fragment, "guide_fragment").addToBackStack("").commit();
    }

	@Override
	public void onPause() {
		super.onPause();
        // Pending handler messages are dropped, so a result queued before the pause is never
        // handled while the fragment is paused.
        GolderYearService.clearRequest();
        handler.removeCallbacksAndMessages(null);
	}


}
