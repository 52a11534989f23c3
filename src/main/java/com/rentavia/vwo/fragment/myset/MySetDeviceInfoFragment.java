/*
 * Shows one device's profile and lets the user who bound the device edit it and change its head
 * image. onResume reads the device record from the fragment arguments, asks ImageService and
 * DeviceService for the image and details, and registers with EventBus, which delivers the details
 * to flushUi and from there to freshUI. Image fetches, uploads and the recommended-head list come
 * back as messages to dataSetHandler. Row taps replace fl_content with an edit fragment that
 * carries deviceInfo. Camera, gallery (both through cropPhoto) and the eight recommended pictures
 * all end in ImageService.uploadImage. EventBus register in onResume and unregister in onPause
 * must stay paired.
 */
package com.rentavia.vwo.fragment.myset;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.peng.DeviceActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.fragment.device.DeviceAdminSetFragment;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.BindProgressView;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.Select8recommendedPhotoDialog;
import com.rentavia.vwo.view.dialog.SelectPhotoDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySetDeviceInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Result code passed to activity.setResult when Next is tapped in the bind flow; it shares the
     * value 3 with RESULT_GET_SYS_CROP, but one is a result code and the other a request code, so
     * they never meet.
     */
    public static final int SET_SUCC = 3;
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult; camera
     * and gallery results lead to a crop, and the crop result leads to the upload.
     */
    private final int RESULT_OPEN_SYS_CAPTURE = 1;
    private final int RESULT_GET_SYS_PHONE_DATA = 2;
    private final int RESULT_GET_SYS_CROP = 3;
    /**
     * Set in onAttach before the services are built; the handler, dialogs and title calls all
     * depend on it.
     */
    private Activity activity;
    private SetItemView sivName;
    private SetItemView sivSex;
    private SetItemView sivBirthday;
    private RoundImageViewByXfermode headerIcon;
    /**
     * Latest detail record from flushUi; it stays null until the first event, and while it is null
     * onClick ignores every tap except Next.
     */
    private DeviceDetailInfo.DetailInfo deviceInfo;
    /**
     * Read from the arguments on each onResume; the upload calls and the model check in
     * showSetIconDialog dereference it, so the arguments must contain it.
     */
    private DeviceContentInfoList.DeviceContentInfo deviceContentInfo;
    /**
     * The value "bind_device" switches on the binding-flow UI in onResume.
     */
    private String from;
    private View nextContent;
    private View nextTitle;
    private ImageService imageService;
    private DeviceService deviceService;
    private UserService userService;
    /**
     * Kept in a field so the picture listeners set up in show8RecommendedDiaolg can reach the
     * dialog; each call replaces it.
     */
    private Select8recommendedPhotoDialog recommendedPhotoDialog;
    /**
     * Joined directly to device_Head_url, which must therefore keep its trailing slash, to form
     * the recommended-picture file, e.g. external storage path + "/Rentavia/deviceHead.jpg".
     */
    private String deviceHeadName = "deviceHead.jpg";
    private String device_Head_url = Environment.getExternalStorageDirectory().getPath() + "/Rentavia/";// 小球头像存放路径
    /**
     * Starts as deviceHead.jpg in the Rentavia folder, and cropPhoto replaces it with
     * header_temp.jpg.
     */
    private Uri uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/" + deviceHeadName);                // 小球头像文件名称
    /**
     * sivDeviceImei shows productCode, rl_device_binduser shows userName and rl_device_into_family
     * shows groupName; only sivPhoneNumber among these ever gets a click listener.
     */
    private SetItemView sivDeviceImei, sivPhoneNumber, rl_device_binduser, rl_device_into_family;
    /**
     * Edit fragments are cached across taps; when a field is null, onClick first looks for an
     * existing instance by tag before creating one.
     */
    private MySetChangeNickNameFragment changeNickNameFragment;
    private MySetChangeSexFragment changeSexFragment;
    private MySetChangeBirthdayFragment changeBirthdayFragment;
    private MySetChangePhoneNumberFragment changePhoneNumberFragment;
    /**
     * Made visible in onResume only for the binding user, together with the right-hand icons on
     * the editable rows.
     */
    private ImageView imagev_user_head_icon_rr;
    private View rlSetIcon;      //设置头像


    public MySetDeviceInfoFragment() {
    }

    private ArrayList<String> headurl = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this fragment, so the
     * services' replies are handled on that thread.
     */
    private Handler dataSetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped unless AndroidUtil.isForeground returns true for the
            // activity's class name, so a reply that arrives while another screen is in front is
            // lost rather than queued.
            if (AndroidUtil.isForeground(activity, activity.getClass().getName())) {
                switch (msg.what) {
                    // Message GET_FAMILY_REMMCONDED_HEAD_SUCC carries the recommended head URLs.
                    // headurl stays null until it arrives, and show8RecommendedDiaolg passes
                    // whatever value is current.
                    case UserService.GET_FAMILY_REMMCONDED_HEAD_SUCC:
                        headurl = (ArrayList<String>) msg.obj;
                        break;
                    // Message MESSAGE_HEAD_ICON_UPLOAD is the upload reply: a Bitmap means success
                    // and anything else counts as failure, each with its own dialog.
                    case ImageService.MESSAGE_HEAD_ICON_UPLOAD:
                        if (msg.obj != null && msg.obj instanceof Bitmap) {
                            headerIcon.setImageBitmap((Bitmap) msg.obj);
                            showDialog(activity.getString(R.string.picture_upload_success));
                        } else {
                            showDialog(activity.getString(R.string.picture_upload_fail));
                        }
                        break;
                    // Message MESSAGE_NEW_HEAD_ICON only refreshes the icon and shows no dialog
                    // when no Bitmap came back.
                    case ImageService.MESSAGE_NEW_HEAD_ICON:
                        if (msg.obj != null && msg.obj instanceof Bitmap) {
                            headerIcon.setImageBitmap((Bitmap) msg.obj);
                        }
                        break;
                }
            }
        }
    };

    {
        // Java runs field initializers and initializer blocks in the order they appear, so
        // dataSetHandler is already built here; moving this block above the handler field would
        // pass null to UserService.
        userService = new UserService(dataSetHandler);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // The services are built on each attach and share dataSetHandler with userService, so all
        // of their replies go through the one handleMessage.
        imageService = new ImageService(dataSetHandler);
        deviceService = new DeviceService(dataSetHandler);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the container.
        View view = View.inflate(activity, R.layout.fragment_my_set_baby_info, null);
        rlSetIcon = view.findViewById(R.id.rl_set_icon);
        headerIcon = (RoundImageViewByXfermode) view.findViewById(R.id.imagev_user_head_icon);
        sivName = (SetItemView) view.findViewById(R.id.siv_name);
        sivSex = (SetItemView) view.findViewById(R.id.siv_sex);
        sivBirthday = (SetItemView) view.findViewById(R.id.siv_birthday);
        sivPhoneNumber = (SetItemView) view.findViewById(R.id.rl_phone_number);
        sivDeviceImei = (SetItemView) view.findViewById(R.id.rl_device_imei);
        rl_device_binduser = (SetItemView) view.findViewById(R.id.rl_device_binduser);
        rl_device_into_family = (SetItemView) view.findViewById(R.id.rl_device_into_family);
        imagev_user_head_icon_rr = (ImageView) view.findViewById(R.id.imagev_user_head_icon_rr);

        nextContent = view.findViewById(R.id.rl_next_content);
        nextTitle = view.findViewById(R.id.bind_set_progress);
        ((BindProgressView) view.findViewById(R.id.progress)).setProgress(2);
        // Only Next gets a listener here; the editable rows get theirs in onResume, and only for
        // the binding user.
        view.findViewById(R.id.next).setOnClickListener(this);
        return view;
    }

    /**
     * Being sticky, the last DetailInfo posted is delivered on the main thread as soon as onResume
     * registers, and again for every new post. A null event is ignored. Copying deviceUserId into
     * deviceContentInfo makes later uploads use the id from the detail record.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void flushUi(DeviceDetailInfo.DetailInfo data) {
        deviceInfo = data;
        if (null != deviceInfo) {
            if (null != deviceContentInfo) {
                deviceContentInfo.deviceUserId = deviceInfo.deviceUserId;
            }
            freshUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.baby_detai_info_w8));
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);

        }
        // Without arguments no device is loaded and the rows keep whatever freshUI last set.
        Bundle bundle = getArguments();
        if (null != bundle) {
            deviceContentInfo = (DeviceContentInfoList.DeviceContentInfo) bundle.getSerializable("deviceContentInfo");
            from = bundle.getString("from");
            // bindingUserId is turned into a String so it can be compared with USER_ID; only on a
            // match do the rows become clickable and the settings button appear.
            if (("" + deviceContentInfo.bindingUserId).equals(RentaviaCommonConstants.USER_ID)) {
                rlSetIcon.setOnClickListener(this);
                sivName.setOnClickListener(this);
                sivSex.setOnClickListener(this);
                sivBirthday.setOnClickListener(this);
                sivPhoneNumber.setOnClickListener(this);

                imagev_user_head_icon_rr.setVisibility(View.VISIBLE);
                sivName.setibRightIconVisiable(true);
                sivSex.setibRightIconVisiable(true);
                sivBirthday.setibRightIconVisiable(true);
                sivPhoneNumber.setibRightIconVisiable(true);

                ((BaseFragmentActivity) activity).setTitleBarSure(R.drawable.nav_set, new BaseFragmentActivity.SureTitleClickListener() {
                    @Override
                    public boolean onClick() {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
                        DeviceAdminSetFragment deviceAdminSetFragment = new DeviceAdminSetFragment();
                        Bundle bun = new Bundle();
                        bun.putInt("device_id", deviceContentInfo.deviceId);
                        deviceAdminSetFragment.setArguments(bun);
                        transaction.replace(R.id.fl_content, deviceAdminSetFragment);
                        transaction.addToBackStack("");
                        transaction.commit();
                        return false;
                    }
                });
            }

            // A deviceUserId of 0 is sent as Integer.MAX_VALUE, i.e. "2147483647"; any other id is
            // sent as its decimal text.
            imageService.getImage(2, deviceContentInfo.deviceUserId == 0 ? Integer.MAX_VALUE + "" : (deviceContentInfo.deviceUserId) + "");
            deviceService.getDeviceDetailInfo(deviceContentInfo.deviceId);
        }
        // Registering only after the arguments are read means the sticky flushUi already finds
        // deviceContentInfo and can copy deviceUserId into it. greenrobot EventBus rejects a
        // second register of the same subscriber, which is why onPause must unregister.
        EventBus.getDefault().register(this);
        // On a later resume the record from an earlier event is shown again at once.
        if (null != deviceInfo) {
            freshUI();
        }

        // In the bind flow, Next and the progress header appear and DeviceActivity's back press is
        // turned off; onPause turns it back on.
        if ("bind_device".equals(from)) {
            nextContent.setVisibility(View.VISIBLE);
            nextTitle.setVisibility(View.VISIBLE);
            ((BaseFragmentActivity) activity).setTitleBarCancleType(3);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.bind_device));
            if (activity instanceof DeviceActivity) {
                ((DeviceActivity) activity).backPressEnable = false;
            }

        }
    }

    /**
     * Loads the device image by deviceUserId and fills every row from the current deviceInfo.
     */
    private void freshUI() {
        // Unlike onResume, the id is sent as is here, so a deviceUserId of 0 is requested as "0".
        imageService.getImage(2, (deviceInfo.deviceUserId) + "");
        sivName.setInfo(deviceInfo.deviceName);
        // Only the string "1" counts as male; any other value, null included, shows female.
        sivSex.setInfo("1".equals(deviceInfo.sex) ? activity.getString(R.string.male) : activity.getString(R.string.female));
        sivBirthday.setInfo(deviceInfo.birthday);

        rl_device_binduser.setInfo(deviceInfo.userName);

        // An empty group name or the literal text "null" both show the "haveno" string.
        if (TextUtils.isEmpty(deviceInfo.groupName) || "null".equals(deviceInfo.groupName)) {
            rl_device_into_family.setInfo(getString(R.string.haveno));
        } else {
            rl_device_into_family.setInfo(deviceInfo.groupName);
        }

        sivPhoneNumber.setInfo(deviceInfo.mobilePhone);
        sivDeviceImei.setInfo(deviceInfo.productCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next returns deviceInfo, which may still be null, with SET_SUCC and finishes the
        // activity; the method does not return here.
        if (id == R.id.next) {
            Intent d = new Intent();
            d.putExtra("deviceInfo", deviceInfo);
            activity.setResult(SET_SUCC, d);
            activity.finish();
        }
        if (null == deviceInfo) {
            return;
        }
        // The icon row opens the source dialog; every other id goes into one fragment transaction.
        if (R.id.rl_set_icon == id) {

            showSetIconDialog();

        } else {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
            Bundle bundle = new Bundle();

            // The tapped row's fragment gets a new Bundle holding deviceInfo under "info" and
            // replaces fl_content under its tag, and the same steps follow for sex, birthday and
            // phone number.
            if (id == R.id.siv_name) {
                if (null == changeNickNameFragment) {
                    Fragment cnnf = getFragmentManager().findFragmentByTag("change_nick_name");
                    if (null == cnnf) {
                        changeNickNameFragment = new MySetChangeNickNameFragment();
                    } else {
                        changeNickNameFragment = (MySetChangeNickNameFragment) cnnf;
                    }
                }
                bundle.putSerializable("info", deviceInfo);
                changeNickNameFragment.setArguments(bundle);
                transaction.replace(R.id.fl_content, changeNickNameFragment, "change_nick_name");
            }

            if (id == R.id.siv_sex) {
                if (null == changeSexFragment) {
                    Fragment cnnf = getFragmentManager().findFragmentByTag("change_sex");
                    if (null == cnnf) {
                        changeSexFragment = new MySetChangeSexFragment();
                    } else {
                        changeSexFragment = (MySetChangeSexFragment) cnnf;
                    }
                }
                bundle.putSerializable("info", deviceInfo);
                changeSexFragment.setArguments(bundle);
                transaction.replace(R.id.fl_content, changeSexFragment, "change_sex");
            }

            if (id == R.id.siv_birthday) {
                if (null == changeBirthdayFragment) {
                    Fragment cnnf = getFragmentManager().findFragmentByTag("change_birthday");
                    if (null == cnnf) {
                        changeBirthdayFragment = new MySetChangeBirthdayFragment();
                    } else {
                        changeBirthdayFragment = (MySetChangeBirthdayFragment) cnnf;
                    }
                }
                bundle.putSerializable("info", deviceInfo);
                changeBirthdayFragment.setArguments(bundle);
                transaction.replace(R.id.fl_content, changeBirthdayFragment, "change_birthday");
            }

            if (id == R.id.rl_phone_number) {
                if (null == changePhoneNumberFragment) {
                    Fragment f = getFragmentManager().findFragmentByTag("change_device_phone_number");
                    if (null == f) {
                        changePhoneNumberFragment = new MySetChangePhoneNumberFragment();
                    } else {
                        changePhoneNumberFragment = (MySetChangePhoneNumberFragment) f;
                    }
                }
                bundle.putSerializable("info", deviceInfo);
                changePhoneNumberFragment.setArguments(bundle);
                transaction.replace(R.id.fl_content, changePhoneNumberFragment, "change_device_phone_number");
            }
            // Each tap adds one back-stack entry, so Back returns to this fragment.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is checked only for the crop; the camera branch checks the output file
        // instead, and the gallery branch checks for null data.
        switch (requestCode) {
            case RESULT_OPEN_SYS_CAPTURE://打开相机拍摄得到的照片
                // This is the same file the camera intent was told to write to, and it was deleted
                // before the camera started, so it exists only if a new photo was saved.
                File picture = new File("/sdcard/Rentavia/device_head.jpg");
                if (picture.exists() && picture.isFile()) {
                    cropPhoto(Uri.fromFile(picture));
                }
                // Asks the media scanner to index the Rentavia folder so the new image shows in the
                // gallery.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/")));
                break;
            case RESULT_GET_SYS_PHONE_DATA://从相册选择得到的图片
                if (data != null) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/")));
                }
                break;
            case RESULT_GET_SYS_CROP://经过剪裁后得到的图片
                if (resultCode == Activity.RESULT_OK) {
                    // uritempFile now points at header_temp.jpg, set by the cropPhoto call that
                    // started this crop.
                    imageService.uploadImage(uritempFile.getPath(), deviceContentInfo.deviceUserId + "");
                }
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/")));
                break;
        }
    }

    private void showSetIconDialog() {

        // The check and the request use the last activity in MyApplication.activityList with
        // request code 1; the dialog is built at once and does not wait for the user to grant
        // anything.
        if (ContextCompat.checkSelfPermission(MyApplication.activityList.get(MyApplication.activityList.size() - 1),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MyApplication.activityList.get(MyApplication.activityList.size() - 1),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MyApplication.activityList.get(MyApplication.activityList.size() - 1), new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // w8 and w801 models fetch recommended heads from their own base (system property
        // rentavia.images.url), not Constats.RENTAVIA_WEB_HTTP_URL. The list comes back as message 78.
        if (deviceContentInfo.model.equals("w8") || deviceContentInfo.model.equals("w801")) {
            userService.getFamilyRecommendedHead(System.getProperty("rentavia.images.url", "http://images.example/") + "oms/app/recommend_device_images");
        } else {
            userService.getFamilyRecommendedHead(Constats.RENTAVIA_WEB_HTTP_URL+"oms/app/recommend_device_images");
        }
        // The dialog offers three sources; gallery and camera go to onActivityResult, and
        // recommended pictures go to show8RecommendedDiaolg.
        final SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(activity);
        selectPhotoDialog.setOnSelect_albumListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back as RESULT_GET_SYS_PHONE_DATA and is then cropped.
                Intent select_photo = new Intent(Intent.ACTION_PICK, null); // ACTION_PICK是选择方式
                select_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(select_photo, RESULT_GET_SYS_PHONE_DATA);
                selectPhotoDialog.dismiss();
            }
        });

        selectPhotoDialog.setOnTake_pictureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setupIntent = new Intent("android.media.action.IMAGE_CAPTURE");// 打开手机上的相机
                // Deleting any old capture first is what makes the exists check in
                // onActivityResult mean a new photo was saved.
                File file = new File("/sdcard/Rentavia/", "device_head.jpg");
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                setupIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(setupIntent, RESULT_OPEN_SYS_CAPTURE);
                selectPhotoDialog.dismiss();
            }
        });

        selectPhotoDialog.setOnRecommend_pictureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show8RecommendedDiaolg();
                selectPhotoDialog.dismiss();
            }
        });
    }

    /**
     * Each of the eight choices saves its picture under device_Head_url with deviceHeadName, then
     * uploads that file in the callback.
     */
    private void show8RecommendedDiaolg() {
        // The dialog gets headurl as it stands at this moment; the eight listeners differ only in
        // which select method they call.
        recommendedPhotoDialog = new Select8recommendedPhotoDialog(activity, headurl);
        recommendedPhotoDialog.setListen_ll_picture1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select1(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        // The path repeats the file name passed to select1, so the upload reads
                        // the file that select1 saved.
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select2(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture3(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select3(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });

        recommendedPhotoDialog.setListen_ll_picture4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select4(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture5(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select5(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture6(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select6(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture7(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select7(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture8(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the other seven choices: the last picture saved overwrites
                // deviceHeadName, so only that one is uploaded.
                recommendedPhotoDialog.select8(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(device_Head_url + deviceHeadName, deviceContentInfo.deviceUserId + "");
                    }
                }, device_Head_url, deviceHeadName);
            }
        });
    }

    /**
     * Starts the crop activity with the "com.android.camera.action.CROP" action and
     * RESULT_GET_SYS_CROP; the result is read back in onActivityResult.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with a 200 by 200 output gives a square head image.
        intent.putExtra("aspectX", 1);//宽高比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);//显示大小
        intent.putExtra("outputY", 200);
        // Repoints uritempFile for every crop; the crop's result uploads from it.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/header_temp.jpg");
        File file = new File(uritempFile.getPath());
        // An old header_temp.jpg is deleted so that the upload after RESULT_OK reads this crop's
        // output.
        if (file.exists()) {
            file.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // The format name is passed as the text "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESULT_GET_SYS_CROP);
    }

    /**
     * Used only for the upload result; the button's empty listener just closes the dialog.
     */
    private void showDialog(String mess) {
        try {
            // Any exception while building or showing is swallowed, so a failure shows no message
            // at all.
            new AlertDialog.Builder(activity).setMessage(mess).setNegativeButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int sumthin) {
                }
            }).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the back-press block that the bind flow set in onResume.
        if (activity instanceof DeviceActivity) {
            ((DeviceActivity) activity).backPressEnable = true;
        }
        // Pairs with the register in onResume, so a pause followed by a resume registers once
        // again without error.
        EventBus.getDefault().unregister(this);

    }
}
