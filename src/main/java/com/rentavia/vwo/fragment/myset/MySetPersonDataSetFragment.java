/*
 * Shows the signed-in user's profile (avatar, nick name, sex, birthday, phone) and lets the user
 * change it. Tapping name, sex or birthday swaps an edit fragment into the activity's content
 * container through a back-stacked transaction. Tapping the avatar opens a chooser: album and
 * camera results pass through the system crop activity into one fixed JPEG file, and a recommended
 * picture is handed to a dialog with the same folder and file name; either way ImageService then
 * uploads that file. UserService and ImageService both report back through dataSetHandler, which
 * updates the avatar and shows a message. onAttach must run before onCreateView and onResume,
 * because it sets activity and imageService.
 */
package com.rentavia.vwo.fragment.myset;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.MySetPersonDataActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.Select8recommendedPhotoDialog;
import com.rentavia.vwo.view.dialog.SelectPhotoDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 设置个人资料Fragment
 */
public class MySetPersonDataSetFragment extends BaseFragment implements OnClickListener{
    public static String USER_NICK_NAME = "user_nick_name";
    public static String USER_SEX = "user_sex";
    public static String USER_BIRTHDAY = "user_birthday";
    public static String USER_PHONE_NUMBER = "user_phone_number";

    /**
     * Host activity, set in onAttach. It supplies strings, dialogs and the foreground check, so it
     * is null until the fragment is attached.
     */
    private Activity activity;

    private RoundImageViewByXfermode headerIcon;

    private SetItemView sivName;
    private SetItemView sivSex;
    private SetItemView sivBirthday;
    private SetItemView sivPhoneNumber;

    private ImageService imageService;
    private UserService userService;
    private MySetChangeNickNameFragment changeNickNameFragment;
    private MySetChangeSexFragment changeSexFragment;
    private MySetChangeBirthdayFragment changeBirthdayFragment;

    private User userInfo;

    private View rlSetIcon;
    /**
     * Blocks a second tap while onClick is running. It is cleared at the start of a handled tap
     * and set back to true on both exit paths.
     */
    private boolean canClick;

    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult. They must
     * stay distinct.
     */
    private final int RESULT_OPEN_SYS_CAPTURE = 1;
    private final int RESULT_GET_SYS_PHONE_DATA = 2;
    private final int RESULT_GET_SYS_CROP = 3;
    /**
     * personal_Head_url plus personalHeadName give the same folder and file name that uritempFile
     * is built from. The recommended dialog gets the folder and name, and the upload reads
     * uritempFile.getPath(), so both refer to one file.
     */
    private String personalHeadName="personal_head_temp.jpg";
    private String personal_Head_url=Environment.getExternalStorageDirectory().getPath()+"/Rentavia/";
    private Uri uritempFile=Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/Rentavia/"
            +personalHeadName);
    /**
     * Recommended avatar URLs. This stays null until UserService sends
     * GET_FAMILY_REMMCONDED_HEAD_SUCC, and show8RecommendedDiaolg passes it on unchanged, null or
     * not.
     */
    private ArrayList<String> headurl=null;
    //处理头像上传、头像获取及家族推荐头像的结果
    @SuppressLint("HandlerLeak")
    private Handler dataSetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped unless AndroidUtil.isForeground accepts this activity's class
            // name. This uses activity, so it depends on onAttach having run.
            if (!AndroidUtil.isForeground(activity, activity.getClass().getName())) {
                return;
            }
            switch (msg.what) {
                case UserService.GET_FAMILY_REMMCONDED_HEAD_SUCC:
                    //获取家族图片路径
                    headurl=(ArrayList<String>)msg.obj;

                    break;

                case ImageService.MESSAGE_HEAD_ICON_UPLOAD:
                    // The upload result counts as success only when the message carries a Bitmap.
                    // That Bitmap becomes the avatar; anything else, including null, shows the
                    // failure text.
                    if (msg.obj != null && msg.obj instanceof Bitmap) {
                        headerIcon
                                .setImageBitmap((Bitmap) msg.obj);
                        showDialog(
                                activity.getString(R.string.picture_upload_success));
                    } else {
                        showDialog(
                                activity.getString(R.string.picture_upload_fail));
                    }
                    break;

                // Avatar loads update the image only when a Bitmap arrives; otherwise nothing is
                // shown to the user.
                case ImageService.MESSAGE_NEW_HEAD_ICON:
                    if (msg.obj != null && msg.obj instanceof Bitmap) {
                        headerIcon
                                .setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
            }
        }
    };


    //构造方法
    public MySetPersonDataSetFragment() {
        super();
        // UserService can be built here because it needs only the handler. ImageService waits for
        // onAttach.
        userService = new UserService(dataSetHandler);
        canClick = true;
    }

    /**
     * description: 当Fragment与Activity发生关联时调用
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // A new ImageService is created on every attach, each bound to the same dataSetHandler.
        imageService = new ImageService(dataSetHandler);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent, so container is not used here.
        View view = View.inflate(activity, R.layout.fragment_my_set_person_data_set, null);

        rlSetIcon = view.findViewById(R.id.rl_set_icon);
        headerIcon = (RoundImageViewByXfermode) view.findViewById(R.id.imagev_user_head_icon);
        sivName = (SetItemView) view.findViewById(R.id.siv_name);
        sivSex = (SetItemView) view.findViewById(R.id.siv_sex);
        sivBirthday = (SetItemView) view.findViewById(R.id.siv_birthday);
        // The phone row gets no click listener, so it only displays the number.
        sivPhoneNumber = (SetItemView) view.findViewById(R.id.rl_phone_number);

        rlSetIcon.setOnClickListener(this);
        sivName.setOnClickListener(this);
        sivSex.setOnClickListener(this);
        sivBirthday.setOnClickListener(this);

        // userInfo is only filled when the host is MySetPersonDataActivity. With any other host it
        // stays null, freshUI leaves the rows empty, and onClick ignores every tap.
        if(activity instanceof MySetPersonDataActivity){
            userInfo = ((MySetPersonDataActivity)activity).getUserInfo();
        }
        return view;
    }


    /**
     * description: 当系统调用到onResume方法时回调
     * 给标题插值
     */
    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including a return from an edit fragment through the back
        // stack, so the title bar is set again each time.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.personal_data));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
        }

        freshUI();
    }
    //请求用户头像加载显示
    private void freshUI(){
        // Asks imageService for the avatar with argument 2. imageService was built with
        // dataSetHandler, which is where its messages are handled.
        imageService.getImage(2);
        if(userInfo != null){
            sivName.setInfo(userInfo.name);
            // Only sex == 1 shows the male string; 0, 2 or any other value shows the female
            // string.
            sivSex.setInfo(userInfo.sex == 1 ? activity.getString(R.string.male) : activity.getString(R.string.female));
            sivBirthday.setInfo(userInfo.birthday);
            sivPhoneNumber.setInfo(userInfo.mobilePhone);
        }
    }

    /**
     * 用户信息修改监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored when there is no user yet, or while an earlier tap is still in this
        // method.
        if(userInfo == null || !canClick){
            return;
        }
        canClick = false;

        int id = v.getId();

        // The avatar tap returns before any transaction begins, so it never touches the back
        // stack.
        if(R.id.rl_set_icon == id){
            showSetIconDialog();
            canClick = true;
            return;
        }

        // Only the four views wired in onCreateView reach this method. After the avatar case,
        // exactly one of the three branches below adds the replace.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
        Bundle bundle = new Bundle();
        if(R.id.siv_name == id){
            bundle.putSerializable("info", userInfo);
            // The nick name fragment is reused from the field only. The sex and birthday branches
            // first look up their tag, so an instance the fragment manager still holds is reused
            // instead of being created again.
            if(changeNickNameFragment == null){
                changeNickNameFragment = new MySetChangeNickNameFragment();
            }
            changeNickNameFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fl_content, changeNickNameFragment, "change_nick_name");
        }

        if(R.id.siv_sex == id){
            if(changeSexFragment == null){
                Fragment f = getFragmentManager().findFragmentByTag("change_sex");
                if(f == null){
                    changeSexFragment = new MySetChangeSexFragment();
                }else{
                    changeSexFragment = (MySetChangeSexFragment)f;
                }
            }
            bundle.putSerializable("info", userInfo);
            changeSexFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fl_content, changeSexFragment, "change_sex");
        }

        if(R.id.siv_birthday == id){
            if(changeBirthdayFragment == null){
                Fragment f = getFragmentManager().findFragmentByTag("change_birthday");
                if(f == null){
                    changeBirthdayFragment = new MySetChangeBirthdayFragment();
                }else{
                    changeBirthdayFragment = (MySetChangeBirthdayFragment)f;
                }
            }
            bundle.putSerializable("info", userInfo);
            changeBirthdayFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fl_content, changeBirthdayFragment, "change_birthday");
        }


        // Adding to the back stack makes Back pop the edit fragment and bring this one back, using
        // the pop animations set above.
        fragmentTransaction.addToBackStack("0");
        fragmentTransaction.commit();
        // The flag is reset synchronously, so it only guards re-entry during this call.
        canClick = true;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A media scan broadcast is sent for every result, even a cancelled one, before the
        // request code is checked.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/")));
        switch (requestCode){
            // resultCode is not checked here. The take-picture handler deletes this file before it
            // launches the camera, so if the file exists it is the new photo.
            case RESULT_OPEN_SYS_CAPTURE://调用照相机返回图片
                File tempFile=new File("/sdcard/Rentavia/personal_head.jpg");
                if (tempFile.exists()&&tempFile.isFile()) {
                    cropPhoto(Uri.fromFile(tempFile));
                }

                break;
            // A cancelled album pick usually returns null data, and that case is skipped.
            case RESULT_GET_SYS_PHONE_DATA://调用相冊返回图片
                if(data!=null){
                    cropPhoto(data.getData());
                }
                break;
            // Only a successful crop triggers the upload of the file the crop activity was told to
            // write.
            case RESULT_GET_SYS_CROP://截图完成
                if (resultCode == Activity.RESULT_OK) {
                    imageService.uploadImage(uritempFile.getPath());
                }
                break;
            default:
                break;
        }
    }
    /**
     * Checks permissions against the last entry in MyApplication.activityList. If the camera or
     * storage permission is missing, both are requested, but the method does not wait for the
     * answer and goes on to open the chooser.
     */
    private void showSetIconDialog(){
        //获取权限
        if (ContextCompat.checkSelfPermission(MyApplication.activityList.get((MyApplication.activityList.size() - 1)),
                Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(MyApplication.activityList.get((MyApplication.activityList.size() - 1)),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MyApplication.activityList.get((MyApplication.activityList.size() - 1)),
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        //获取家族推荐头像图片
        userService.getFamilyRecommendedHead(Constats.RENTAVIA_WEB_HTTP_URL+"oms/app/recommend_person_images");
        final SelectPhotoDialog selectPhotoDialog=new SelectPhotoDialog(activity);
        selectPhotoDialog.setOnSelect_albumListen(new OnClickListener() {
            //从手机相册选择
            @Override
            public void onClick(View v) {

                // The album pick returns with RESULT_GET_SYS_PHONE_DATA; onActivityResult then
                // passes data.getData() to cropPhoto.
                Intent intent1=new Intent(Intent.ACTION_PICK,null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intent1,RESULT_GET_SYS_PHONE_DATA);
                selectPhotoDialog.dismiss();
            }
        });
        selectPhotoDialog.setOnTake_pictureListen(new OnClickListener() {
            //调用相机拍照
            @Override
            public void onClick(View v) {
                Intent intent2=new Intent("android.media.action.IMAGE_CAPTURE");
                File file=new File("/sdcard/Rentavia/","personal_head.jpg");
                //删除上次拍照留下的文件
                if (file.exists()&&file.isFile()) {
                    file.delete();
                }
                // The camera writes its full-size photo to this file. onActivityResult reads the
                // same path under RESULT_OPEN_SYS_CAPTURE.
                intent2.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
                startActivityForResult(intent2,RESULT_OPEN_SYS_CAPTURE);
                selectPhotoDialog.dismiss();
            }
        });
            selectPhotoDialog.setOnRecommend_pictureListen(new OnClickListener() {
            //从家族头像中选择
            @Override
            public void onClick(View v) {
                // Opens the eight-picture dialog and closes the chooser, leaving the recommended
                // dialog on screen.
                show8RecommendedDiaolg();
                selectPhotoDialog.dismiss();
            }
        });
    }

    //调用系统图片剪切
    public void cropPhoto(Uri uri){

        // Requests a square crop: aspectX = aspectY = 1 and a 200 by 200 output, so a 1200 by 900
        // photo ends up as a 200 by 200 JPEG.
        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);
        intent.putExtra("outputX",200);
        intent.putExtra("outputY",200);
        // This sets uritempFile to the same path as its initializer, so the later upload reads the
        // crop output.
        uritempFile=Uri.parse("file:///"+ Environment.getExternalStorageDirectory().getPath()+"/Rentavia/"
                +personalHeadName);
        File file = new File(uritempFile.getPath());
        // The old crop file is removed first, so the file holds only this crop's output.
        if (file.exists()) {
            file.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent,RESULT_GET_SYS_CROP);
    }
    //弹出推荐头像选择框架
    private Select8recommendedPhotoDialog recommendedPhotoDialog;
    /**
     * Each of the eight picture listeners calls its matching selectN with the same callback,
     * folder and file name. The callback uploads uritempFile.getPath(), which is the file named by
     * personal_Head_url and personalHeadName.
     */
    private void show8RecommendedDiaolg() {
        // A new dialog is built on each call. It gets headurl as it is now, which is null if the
        // recommended list has not arrived yet.
        recommendedPhotoDialog=new Select8recommendedPhotoDialog(activity,headurl);
        recommendedPhotoDialog.setListen_ll_picture1(new OnClickListener() {
            //1
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select1(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(uritempFile.getPath());
                    }
                },personal_Head_url,personalHeadName);

            }
        });
        recommendedPhotoDialog.setListen_ll_picture2(new OnClickListener() {
            //2
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select2(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(uritempFile.getPath());
                    }
                },personal_Head_url,personalHeadName);

            }
        });
        recommendedPhotoDialog.setListen_ll_picture3(new OnClickListener() {
            //3
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select3(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(uritempFile.getPath());
                    }
                },personal_Head_url,personalHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture4(new OnClickListener() {
            //4
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select4(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(uritempFile.getPath());
                    }
                },personal_Head_url,personalHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture5(new OnClickListener() {
            //5
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select5(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(uritempFile.getPath());
                    }
                },personal_Head_url,personalHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture6(new OnClickListener() {
            //6
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select6(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(uritempFile.getPath());
                    }
                },personal_Head_url,personalHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture7(new OnClickListener() {
            //7
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select7(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        imageService.uploadImage(uritempFile.getPath());
                    }
                },personal_Head_url,personalHeadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture8(new OnClickListener() {
            //8
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select8(new Select8recommendedPhotoDialog.ShowImage() {
                        @Override
                        public void show() {
                            imageService.uploadImage(uritempFile.getPath());

                        }
                    },personal_Head_url,personalHeadName);
                }
            });

        }
    /**
     * Shows a message with one button whose listener is empty; pressing it just closes the dialog.
     * Any exception from building or showing the dialog is caught and printed, so a failed dialog
     * does not stop the handler.
     */
    private void showDialog(String mess) {
        try {

            new AlertDialog.Builder(activity).setMessage(
                    mess)
                    .setNegativeButton(activity.getString(R.string.sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
