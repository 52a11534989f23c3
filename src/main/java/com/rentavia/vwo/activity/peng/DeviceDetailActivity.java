/*
 * Shows, and for the device's manager lets the user edit, the profile of one device whose list
 * entry arrives as the serializable intent extra "deviceInfo". onCreate works out whether the
 * current user manages the device, starts the avatar and device-detail requests, then binds the
 * views. Replies come back through mHandler, which stores the Device in deviceInfo and refreshes
 * the rows. For a manager, the avatar row leads through a bottom dialog to the camera or gallery,
 * then to a square crop whose output file is uploaded. Each editable text row instead swaps an
 * edit fragment, given deviceInfo, into R.id.fl_ll.
 */
package com.rentavia.vwo.activity.peng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseFragmentActivity;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList.DeviceContentInfo;
import com.rentavia.vwo.fragment.myset.MySetChangeBirthdayFragment;
import com.rentavia.vwo.fragment.myset.MySetChangeNickNameFragment;
import com.rentavia.vwo.fragment.myset.MySetChangePhoneNumberFragment;
import com.rentavia.vwo.fragment.myset.MySetChangeSexFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;

import java.io.File;

public class DeviceDetailActivity extends BaseFragmentActivity implements OnClickListener {
	
	/**
	 * True only when the manager's user id, written as decimal text, equals
	 * RentaviaCommonConstants.USER_ID; initView attaches every edit listener only when this is
	 * true.
	 */
	private boolean isMangager=false;
	private DeviceContentInfo deviceContentInfo;
	private int userid;
	private ViewTitleBar device_detail_title;
	private RelativeLayout device_detail_rl_set_icon;
	private ImageView device_detail_user_head_icon_rr;
	private RoundImageViewByXfermode device_detail_user_head_icon;
	private SetItemView device_detail_siv_name;
	private SetItemView device_detail_siv_sex;
	private SetItemView device_detail_siv_birthday;
	private SetItemView device_detail_phone_number;
	private SetItemView device_detail_bind_user;
	private SetItemView device_detail_in_family;
	private SetItemView device_detail_decice_imei;
	private LinearLayout device_detail_decice_imei_ll;
	private MySetChangeNickNameFragment changeNickNameFragment; 
	private MySetChangeSexFragment changeSexFragment; 
	private MySetChangeBirthdayFragment changeBirthdayFragment; 
	private MySetChangePhoneNumberFragment changePhoneNumberFragment;
	private ImageService imageService;
	private DeviceService deviceService;
	private Dialog dialog;
	/**
	 * Crop output location, set by cropPhoto just before the crop starts and read back when the
	 * RESULT_GET_SYS_CROP result arrives.
	 */
	private Uri uritempFile;
	/**
	 * Request codes telling onActivityResult which external activity answered; camera and gallery
	 * results both lead into a crop that returns under code 3.
	 */
	private final int RESULT_OPEN_SYS_CAPTURE = 1;
	private final int RESULT_GET_SYS_PHONE_DATA = 2;
	private final int RESULT_GET_SYS_CROP = 3;
	/**
	 * Filled only by mHandler when a MESSAGE_DEVICE_INFO reply arrives; freshUI and the edit
	 * fragments read it.
	 */
	private Device deviceInfo;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		// The extra must be present: if it is missing, deviceContentInfo is null and the next line
		// throws.
		deviceContentInfo= (DeviceContentInfo) getIntent().getSerializableExtra("deviceInfo");
		userid = deviceContentInfo.managerUserId;
		// The int is turned into text before comparing, so id 42 matches only the exact string
		// "42"; a value such as "042" would not match.
		if ((""+userid).equals(RentaviaCommonConstants.USER_ID))  {
			isMangager = true;
		} else {
			isMangager = false;
		}
		// Both services are given mHandler, so their results are delivered to handleMessage below.
		imageService = new ImageService(mHandler);
		deviceService = new DeviceService(mHandler);
		// Both requests answer through mHandler. The header image arrives as message
		// MESSAGE_HEAD_ICON_UPLOAD or MESSAGE_NEW_HEAD_ICON, the device detail as message
		// MESSAGE_DEVICE_INFO.
		imageService.getImage(2, ""+deviceContentInfo.deviceUserId);
		deviceService.getDeviceDetail(""+deviceContentInfo.deviceUserId);
		// freshUI and the avatar cases write to views looked up here, so replies must be handled
		// after this call has run.
		initView();
	}	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		device_detail_title = (ViewTitleBar) findViewById(R.id.device_detail_title);
		device_detail_rl_set_icon = (RelativeLayout) findViewById(R.id.device_detail_rl_set_icon);
		device_detail_user_head_icon_rr = (ImageView) findViewById(R.id.device_detail_user_head_icon_rr);
		device_detail_user_head_icon = (RoundImageViewByXfermode) findViewById(R.id.device_detail_user_head_icon);
		device_detail_siv_name = (SetItemView) findViewById(R.id.device_detail_siv_name);
		device_detail_siv_sex = (SetItemView) findViewById(R.id.device_detail_siv_sex);
		device_detail_siv_birthday = (SetItemView) findViewById(R.id.device_detail_siv_birthday);
		device_detail_phone_number = (SetItemView) findViewById(R.id.device_detail_phone_number);
		device_detail_bind_user = (SetItemView) findViewById(R.id.device_detail_bind_user);
		device_detail_in_family = (SetItemView) findViewById(R.id.device_detail_in_family);
		device_detail_decice_imei = (SetItemView) findViewById(R.id.device_detail_decice_imei);
		device_detail_decice_imei_ll = (LinearLayout) findViewById(R.id.device_detail_decice_imei_ll);
		
		// The title bar's back control closes this screen.
		device_detail_title.setBackllListen(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceDetailActivity.this.finish();
			}
		});

		// For any other user no row gets a listener, so the screen stays read-only.
		if(isMangager)
		{
			device_detail_rl_set_icon.setOnClickListener(this);
			device_detail_siv_name.setOnClickListener(this);
			device_detail_siv_sex.setOnClickListener(this);
			device_detail_siv_birthday.setOnClickListener(this);
			device_detail_phone_number.setOnClickListener(this);
			device_detail_user_head_icon_rr.setVisibility(View.VISIBLE);
			
			device_detail_siv_name.setibRightIconVisiable(true);
			device_detail_siv_sex.setibRightIconVisiable(true);
			device_detail_siv_birthday.setibRightIconVisiable(true);
			device_detail_phone_number.setibRightIconVisiable(true);
		}
		// Initial values come from the list entry; freshUI later overwrites the name and phone
		// rows with the Device values.
		device_detail_siv_name.setInfo(deviceContentInfo.deviceName);
		device_detail_phone_number.setInfo(deviceContentInfo.deviceMobilePhone);
		device_detail_in_family.setInfo(deviceContentInfo.groupName);
	}
	
	@Override
	public void onClick(View v) {
		// A transaction is begun for every click; the avatar branch returns without committing, so
		// that transaction is simply dropped.
		FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		Bundle bundle=new Bundle();
		if (v.getId() == R.id.device_detail_rl_set_icon) {
			showSetIconDialog();
			return;
		}else if (v.getId() == R.id.device_detail_siv_name) {
			// Reuse order: the cached field first, then a fragment already registered under the
			// same tag, and only then a new instance.
			if (changeNickNameFragment == null) {
				changeNickNameFragment = (MySetChangeNickNameFragment) getSupportFragmentManager().findFragmentByTag("change_nick_name");
				if (changeNickNameFragment == null) {
					changeNickNameFragment = new MySetChangeNickNameFragment();
				}
			}
			// deviceInfo stays null until message MESSAGE_DEVICE_INFO has arrived. A fragment
			// opened before then receives null under "info".
			bundle.putSerializable("info", deviceInfo);
			changeNickNameFragment.setArguments(bundle);
			// The tag passed here is the one looked up above, which lets a second click find the
			// same fragment.
			transaction.replace(R.id.fl_ll, changeNickNameFragment, "change_nick_name");
		}else if (v.getId() == R.id.device_detail_siv_sex) {
			if (changeSexFragment == null) {
				changeSexFragment = (MySetChangeSexFragment) getSupportFragmentManager().findFragmentByTag("change_sex");
				if (changeSexFragment == null) {
					changeSexFragment = new MySetChangeSexFragment();
				}
			}
			bundle.putSerializable("info", deviceInfo);
			changeSexFragment.setArguments(bundle);
			transaction.replace(R.id.fl_ll, changeSexFragment, "change_sex");
		}else if (v.getId() == R.id.device_detail_siv_birthday) {
			if (changeBirthdayFragment == null) {
				changeBirthdayFragment = (MySetChangeBirthdayFragment) getSupportFragmentManager().findFragmentByTag("change_birthday");
				if (changeBirthdayFragment == null) {
					changeBirthdayFragment = new MySetChangeBirthdayFragment();
				}
			}
			bundle.putSerializable("info", deviceInfo);
			changeBirthdayFragment.setArguments(bundle);
			transaction.replace(R.id.fl_ll, changeBirthdayFragment, "change_birthday");
		}else if (v.getId() == R.id.device_detail_phone_number) {
			if (changePhoneNumberFragment == null) {
				changePhoneNumberFragment = (MySetChangePhoneNumberFragment) getSupportFragmentManager().findFragmentByTag("change_device_phone_number");
				if (changePhoneNumberFragment == null) {
					changePhoneNumberFragment = new MySetChangePhoneNumberFragment();
				}
			}
			bundle.putSerializable("info", deviceInfo);
			changePhoneNumberFragment.setArguments(bundle);
			transaction.replace(R.id.fl_ll, changePhoneNumberFragment, "change_device_phone_number");
		}
		// Every edit-row click is added to the back stack and committed.
		transaction.addToBackStack(null);
		// Back navigation pops this entry and returns to the detail rows.
		transaction.commit();
		
	}
	
	/**
	 * 设置头像布局显示
	 */
	private void showSetIconDialog() {
		// Each button that closes the dialog also sets the field to null, so dialog only refers to
		// an open dialog.
		View view = View.inflate(this, R.layout.dialog_photo_choose, null);
		view.findViewById(R.id.bt_take_photo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent openCameraIntent=new Intent("android.media.action.IMAGE_CAPTURE"); 
				// The camera writes to this fixed path. Deleting the old file first means a
				// cancelled capture leaves no file, and onActivityResult then skips the crop.
				File file=new File("/sdcard/Rentavia/","head.jpg");
				if(file.exists()&&file.isFile()){
					file.delete();
				}
				Uri imageUri=Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri); 
				startActivityForResult(openCameraIntent, RESULT_OPEN_SYS_CAPTURE); 
				dialog.dismiss();
				dialog=null;
			}
		});
		view.findViewById(R.id.myset_picture).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The picked image's Uri comes back in data.getData().
						Intent pictureIntent = new Intent(Intent.ACTION_PICK,null);  
						pictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
						startActivityForResult(pictureIntent, RESULT_GET_SYS_PHONE_DATA);  
						dialog.dismiss();
						dialog=null;
					}
				});
		view.findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(dialog!=null)
						{
							dialog.dismiss();
							dialog=null;
						}
					}
				});
		// The dialog fills the screen width, and setting y to the display height pushes it toward
		// the bottom edge.
		dialog = new Dialog(DeviceDetailActivity.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}
	
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // A media-scan broadcast for the external storage root is sent for every result, including
        // cancelled ones, before the request code is examined.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/")));
            switch (requestCode) {  
                // resultCode is not checked here; whether the capture file exists decides if
                // cropping starts.
                case RESULT_OPEN_SYS_CAPTURE:  
                    File temp = new File("/sdcard/Rentavia/head.jpg");  
                    if(temp.exists()&&temp.isFile())
                    {
                    	cropPhoto(Uri.fromFile(temp)); 
                    }
                    break;  
                case RESULT_GET_SYS_PHONE_DATA: 
                    // data is null when the gallery returns nothing, and then no crop starts.
                    if (data != null) {
                    	cropPhoto(data.getData());
                    }
                    break;  
                case RESULT_GET_SYS_CROP:  
                	// Only the crop result is checked for RESULT_OK. The file at uritempFile,
                	// written by the crop activity, is uploaded for the device user.
                	if (resultCode == RESULT_OK) {
                		imageService.uploadImage(uritempFile.getPath(), ""+deviceContentInfo.deviceUserId);
                	}
                    break;  
        }
    }
	/** 
     * 裁剪图片方法实现 
     *  
     * @param uri 
     */  
    public void cropPhoto(Uri uri) {   
        // Requests a 1:1 crop scaled to 200 by 200 pixels, saved as JPEG to the "output" file
        // rather than returned in the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");   
        intent.setDataAndType(uri, "image/*");   
        intent.putExtra("crop", "true");   
        intent.putExtra("aspectX", 1);   
        intent.putExtra("aspectY", 1);   
        intent.putExtra("outputX", 200);   
        intent.putExtra("outputY", 200);   
        // Any previous crop output is deleted, so the file found at this path afterwards comes
        // from this crop.
        uritempFile = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/header_temp.jpg");
        File file =new File(uritempFile.getPath());
        if(file.exists())
        {
        	file.delete();
        }
        intent.putExtra("output", uritempFile);   
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   
        startActivityForResult(intent, RESULT_GET_SYS_CROP);   
    }
	/**
	 * As a field initializer this runs when the activity is constructed, so mHandler already
	 * exists when onCreate hands it to the services. With no Looper given, it handles messages on
	 * the thread that created the activity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message MESSAGE_DEVICE_INFO carries a Device. Messages MESSAGE_HEAD_ICON_UPLOAD and
			// MESSAGE_NEW_HEAD_ICON carry the avatar Bitmap, and anything else is ignored.
			switch (msg.what) {
			case DeviceService.MESSAGE_DEVICE_INFO:
				deviceInfo = (Device) msg.obj ;
				// If freshUI fails, for example because the reply carried no Device, the exception
				// is only printed and the rows keep their intent values.
				try {
					freshUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ImageService.MESSAGE_HEAD_ICON_UPLOAD:
				// Payloads that are not Bitmaps leave the current avatar unchanged.
				if (msg.obj != null && msg.obj instanceof Bitmap)
				device_detail_user_head_icon.setImageBitmap((Bitmap) msg.obj);
				break;
			case ImageService.MESSAGE_NEW_HEAD_ICON:
				if (msg.obj != null&& msg.obj instanceof Bitmap)
				device_detail_user_head_icon.setImageBitmap((Bitmap) msg.obj);
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * Builds a message dialog whose single button only closes it; any exception while building or
	 * showing it is swallowed.
	 */
	private void showDialog(String mess) {
		try {
			new AlertDialog.Builder(this).setMessage(mess).setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Requires deviceInfo to be non-null. Sex "1" is shown as male, and any other value, null
	 * included, is shown as female; the IMEI row shows productCode.
	 */
	private void freshUI(){
		
		device_detail_siv_name.setInfo(deviceInfo.userName);
		device_detail_siv_sex.setInfo("1".equals(deviceInfo.sex)?getString(R.string.male): getString(R.string.female));
		device_detail_siv_birthday.setInfo(deviceInfo.birthday);
		device_detail_phone_number.setInfo(deviceInfo.mobilePhone);
		device_detail_decice_imei.setInfo(deviceInfo.productCode);
	}
}
