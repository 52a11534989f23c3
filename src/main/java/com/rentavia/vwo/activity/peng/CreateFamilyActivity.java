/*
 * Lets the user create a family, or edit one when a "groupId" extra is given, by choosing a name
 * and a picture. Every picture source ends in one shared JPEG under Rentavia/Family on external
 * storage. Album and camera results pass through the system crop screen, recommended pictures are
 * written there by their dialog, and in edit mode the loaded current picture is saved there by
 * save. sdCardShowInImageview decodes that file, sets have_head and re-checks the create button.
 * Create or update then uploads that file through UserService, whose replies arrive in myHandler.
 */
package com.rentavia.vwo.activity.peng;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.Select8recommendedPhotoDialog;
import com.rentavia.vwo.view.dialog.SelectPhotoDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CreateFamilyActivity extends BaseActivity {
    private ViewTitleBar create_family_title;
    private ImageButton create_family_head_btn;
    private ImageView create_family_head_img;
    private EditText create_family_name_ed;
    private RelativeLayout createfamily_havehead_rl;
    private Button create_family_btn;

    /**
     * Sent as the device id on create. onCreate overwrites it with the int extra "deviceId" as
     * text: a missing extra gives "0", and 42 gives "42".
     */
    private String deviceId = "0";
    private Select8recommendedPhotoDialog recommendedPhotoDialog;

    /**
     * A non-empty groupId selects edit mode in initView. It also goes into the current-picture URL
     * and the update call.
     */
    private String groupId;
    private String groupName = "";
    private String familyName;
    // 用来标识请求照相功能的activity
    private final int RESULT_OPEN_SYS_CAPTURE = 1;
    // 用来标识请求gallery的activity
    private final int RESULT_GET_SYS_PHONE_DATA = 2;
    // 用来标识请求裁剪图片后的activity
    private final int RESULT_GET_SYS_CROP = 3;
    // 裁剪头像的绝对路径
    private Uri uritempFile;
    // 家庭头像的名字
    private String familyheadName = "family_header_temp.jpg";
    /**
     * Directory of the shared picture file. save and the recommended dialog both get this
     * directory with familyheadName, and uritempFile is built from the same directory and name.
     */
    private String familyHeadUrl = Environment.getExternalStorageDirectory()
            .getPath() + "/Rentavia/Family/";

    /**
     * Set true only in sdCardShowInImageview, once a picture has been picked. The create button
     * stays disabled while it is false, and in edit mode it stops the loaded current picture from
     * overwriting a newer pick.
     */
    private boolean have_head = false;
    /**
     * Recommended picture URLs from the latest GET_FAMILY_REMMCONDED_HEAD_SUCC message, handed to
     * the eight-picture dialog when it is built.
     */
    private ArrayList<String> headurl=null;
    /**
     * Result code passed to setResult after a successful edit, with the new name in extra
     * "newName".
     */
    public static int EDIT_SUCC=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_family);

        // Set before initView because the create and update click handlers build their upload file
        // from it. cropPhoto later rebuilds the same value.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/Family/" + familyheadName);

        Intent intent=this.getIntent();
        groupId=intent.getStringExtra("groupId");
        familyName=intent.getStringExtra("familyName");
        deviceId=""+intent.getIntExtra("deviceId",0);
        initView();
    }

    private void initView() {
        create_family_title = (ViewTitleBar) findViewById(R.id.create_family_title);
        create_family_head_btn = (ImageButton) findViewById(R.id.create_family_head_btn);
        create_family_head_img = (ImageView) findViewById(R.id.create_family_head_img);
        create_family_name_ed = (EditText) findViewById(R.id.create_family_name_ed);
        create_family_btn = (Button) findViewById(R.id.create_family_btn);
        createfamily_havehead_rl=(RelativeLayout)findViewById(R.id.createfamily_havehead_rl);

        create_family_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        create_family_head_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showheadDialog();
            }
        });
        createfamily_havehead_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showheadDialog();
            }
        });
        create_family_name_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when the trimmed name passes checkStrigSize with limit 12 and a
                // picture is held. The same test runs after a crop result and in
                // sdCardShowInImageview, so whichever runs last decides the state.
                boolean match = RentaviaUtils.checkStrigSize(s.toString().trim(), 12);
                if (match&&have_head) {
                    create_family_btn.setEnabled(true);
                } else {
                    create_family_btn.setEnabled(false);
                }
            }
        });

        create_family_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupName = create_family_name_ed.getText().toString().trim();
                // Only the shared picture file is sent, whatever source filled it.
                List<File> files=new ArrayList<>();
                File file = new File(uritempFile.getPath());
                files.add(file);
                // 创建家庭
                userService.createFamily(files,groupName,deviceId,RentaviaCommonConstants.USER_ID);
                // Disabled right after the request so a second tap cannot send a second create. It
                // becomes enabled again only through a later name edit, crop result or picture
                // pick, because myHandler's 23324 branch only shows a toast.
                create_family_btn.setEnabled(false);
            }
        });
        // In edit mode the title bar's confirm control replaces the create button, the picture
        // area shows at once, and the name field is filled from the "familyName" extra.
        if(!TextUtils.isEmpty(groupId)) {
            create_family_title.setSureText(getString(R.string.preservation));
            create_family_title.setTitle(R.string.edit_family);
            create_family_title.setSureListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupName = create_family_name_ed.getText().toString().trim();
                    // Unlike create, the update needs no newly chosen picture, only a name that
                    // passes the check with 12. The file sent is whatever the shared picture file
                    // holds at that moment.
                    boolean match = RentaviaUtils.checkStrigSize(groupName, 12);
                    if (match) {
                        List<File> files=new ArrayList<>();
                        File file = new File(uritempFile.getPath());
                        files.add(file);
                        // 修改家庭信息
                        userService.updateFamily(files,groupName,groupId,RentaviaCommonConstants.USER_ID);
                    } else {
                        ToastUtil.showToast(CreateFamilyActivity.this, R.string.no_family_name, 3000);
                    }
                }
            });
            create_family_head_btn.setVisibility(View.GONE);
            create_family_btn.setVisibility(View.GONE);
            createfamily_havehead_rl.setVisibility(View.VISIBLE);
            // Once the current picture has loaded, it is written into the shared picture file, so
            // that the update has an upload file even when no new picture is chosen. A picture
            // chosen before then is kept. When the picture cannot be had, the placeholder is
            // written, so that a rename still has a file to send.
            imageService.setGroupImage_noCache(create_family_head_img, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                    if (!have_head) {
                        container.setImageBitmap(bitmap);
                        save(container);
                    }
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    container.setImageDrawable(drawable);
                    if (!have_head) {
                        save(container);
                    }
                }
            }, Constats.RENTAVIA_HTTP_URL+"hm/group/faceimg/"+groupId+"/2");
            create_family_name_ed.setText(familyName);
        } else {
            // Runs 2 seconds after setup and writes whatever the image view shows then into the
            // shared picture file.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    save(create_family_head_img);
                }
            }, 2000);
        }
    }

    /**
     * 显示更换头像对话框
     */
    private void showheadDialog() {

        // 检测权限
        if (ContextCompat.checkSelfPermission(MyApplication.activityList.get(MyApplication.activityList.size() - 1),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MyApplication.activityList.get(MyApplication.activityList.size() - 1),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // app还没有获得相机或存储权限.
            ActivityCompat.requestPermissions(MyApplication.activityList.get(MyApplication.activityList.size() -1), new String[]{
                    Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Permissions are requested but not awaited, and the dialog below opens either way. The
        // recommended list is fetched each time the dialog opens. headurl is filled only when
        // myHandler gets message GET_FAMILY_REMMCONDED_HEAD_SUCC.
        userService.getFamilyRecommendedHead( Constats.RENTAVIA_WEB_HTTP_URL+"oms/app/recommend_home_images");
        // 构建Dialog
        final SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(
                CreateFamilyActivity.this);
        // 对话框的事件监听
        selectPhotoDialog
                .setOnSelect_albumListen(new View.OnClickListener() {
                    // 打开相册
                    @Override
                    public void onClick(View v) {
                        // 相册
                        Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                        // ACTION_PICK on the external image collection returns the chosen
                        // picture's content URI in data, which onActivityResult hands to
                        // cropPhoto.
                        getAlbum.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(getAlbum,
                                RESULT_GET_SYS_PHONE_DATA);
                        selectPhotoDialog.dismiss();
                    }
                });
        selectPhotoDialog.setOnTake_pictureListen(new View.OnClickListener() {
            // 拍照
            @Override
            public void onClick(View v) {
                // 照相机
                Intent getTakePictrue = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to familyhead.jpg, a file separate from the shared picture.
                // Deleting it first means the file exists on return only if the camera saved a new
                // shot, and that is how onActivityResult tells a taken picture from a cancelled
                // one.
                File file = new File("/sdcard/Rentavia/Family/", "familyhead.jpg");
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                getTakePictrue.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
                startActivityForResult(getTakePictrue,
                        RESULT_OPEN_SYS_CAPTURE);
                selectPhotoDialog.dismiss();
            }
        });
        selectPhotoDialog
                .setOnRecommend_pictureListen(new View.OnClickListener() {
                    // 打开推荐图片
                    @Override
                    public void onClick(View v) {
                        // The recommended dialog is built now with whatever headurl holds at this
                        // moment.
                        show8RecommendedDiaolg();
                        selectPhotoDialog.dismiss();
                    }
                });
    }


    /**
     * resultCode is not checked; instead, each case tests for the file or data it needs. The media
     * scan broadcast for the Family directory is sent on every result, before the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 通知媒体库扫描家庭头像目录
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/Family//")));
        switch (requestCode) {
            case RESULT_OPEN_SYS_CAPTURE: {
                File temp = new File("/sdcard/Rentavia/Family/",
                        "familyhead.jpg");
                if (temp.exists() && temp.isFile()) {
                    // The shot is cropped from its own file, and the crop output goes to the
                    // shared picture file, not back to familyhead.jpg.
                    cropPhoto(Uri.fromFile(temp));
                }
                break;
            }
            case RESULT_GET_SYS_PHONE_DATA:
                // 处理相册返回的数据并且裁剪
                if (data != null) {
                    cropPhoto(data.getData());
                }
                break;
            case RESULT_GET_SYS_CROP: {
                // 裁剪完成后显示头像
                if (data != null) {
                    // Only a crop that returned data shows the picture and sets have_head. The
                    // button is re-checked either way, so after a cancelled first crop it stays
                    // disabled because have_head is still false.
                    sdCardShowInImageview();
                }
                boolean match = RentaviaUtils.checkStrigSize(create_family_name_ed.getText().toString().trim(), 12);
                if (match&&have_head) {
                    create_family_btn.setEnabled(true);
                } else {
                    create_family_btn.setEnabled(false);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 跳转到截取图片界面
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Rebuilt to the same shared path each time, so every crop targets the file that create,
        // update and sdCardShowInImageview read.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/Rentavia/Family/" + familyheadName);
        File file = new File(uritempFile.getPath());
        // Cleared first only while no picture is held (in edit mode the file holds the family's
        // current picture), so that a cancelled crop keeps it and a completed crop overwrites it
        // with the crop's output.
        if (file.exists() && !have_head && TextUtils.isEmpty(groupId)) {
            file.delete();
        }
        // The crop screen is told to write its result to the shared file, which the
        // RESULT_GET_SYS_CROP case then decodes through sdCardShowInImageview.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESULT_GET_SYS_CROP);

    }


    /**
     * headurl is still null if message GET_FAMILY_REMMCONDED_HEAD_SUCC has not arrived yet.
     */
    private void show8RecommendedDiaolg() {
        // Each of the eight tiles calls its matching selectN with the Family directory and the
        // shared file name. Its ShowImage callback then decodes uritempFile, which is built from
        // that same directory and name.
        recommendedPhotoDialog = new Select8recommendedPhotoDialog(this, headurl);
        recommendedPhotoDialog.setListen_ll_picture1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select1(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select2(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture3(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select3(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select4(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture5(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select5(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture6(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select6(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture7(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select7(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
        recommendedPhotoDialog.setListen_ll_picture8(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendedPhotoDialog.select8(new Select8recommendedPhotoDialog.ShowImage() {
                    @Override
                    public void show() {
                        sdCardShowInImageview();
                    }
                }, familyHeadUrl, familyheadName);
            }
        });
    }

    /**
     * 显示图片
     */
    private void sdCardShowInImageview() {
        // Swaps the add-picture button for the picture area and sets have_head before decoding, so
        // have_head becomes true even when the file cannot be decoded.
        create_family_head_btn.setVisibility(View.GONE);
        createfamily_havehead_rl.setVisibility(View.VISIBLE);
        have_head = true;
        // decodeFile returns null for a missing or undecodable file. The drawable then has no
        // bitmap, and the view shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(uritempFile.getPath(), null);
        Drawable drawable = new BitmapDrawable(bitmap);
        create_family_head_img.setImageDrawable(drawable);
        boolean match = RentaviaUtils.checkStrigSize(create_family_name_ed.getText().toString().trim(), 12);
        if (match&&have_head) {
            create_family_btn.setEnabled(true);
        } else {
            create_family_btn.setEnabled(false);
        }
    }
    // 保存图片的函数
    public void save(View iv) {
        // Does nothing unless external storage is mounted. Otherwise it writes the view's current
        // drawing as a quality-80 JPEG to familyHeadUrl plus familyheadName, the shared file that
        // create and update upload.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Environment.getExternalStorageDirectory();
            String path = familyHeadUrl;
            File path_file = new File(path);
            // Creates the Family directory on first use so that the FileOutputStream below can
            // open the file.
            if(!path_file.exists()){
                path_file.mkdirs();
            }
            System.out.println(path);
            File file = new File(path + familyheadName);
            // Measures with UNSPECIFIED, then lays out at the view's current size so the drawing
            // cache is drawn at that size. A view not yet laid out has width and height 0; its
            // drawing cache may then be null, which makes compress throw into the catch below.
            iv.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iv.layout(0, 0, iv.getWidth(), iv.getHeight());
            iv.buildDrawingCache();
            Bitmap bm = iv.getDrawingCache();
            BufferedOutputStream outStream = null;
            try {
                // Opening the FileOutputStream truncates any existing file before the JPEG is
                // written.
                outStream = new BufferedOutputStream(new FileOutputStream(
                        file));
                bm.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Closing again in finally releases the stream even when compress or flush throws.
                // The media scan is sent whether or not writing succeeded.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                RentaviaCommonConstants.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse(familyHeadUrl)));
            }
        }
    }

    /**
     * super.finish runs before finishWithX. The handler's 23320 and EDIT_FAMILY_SUCCESS branches
     * reach this through finish().
     */
    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }

    /**
     * Created on the thread that builds the activity, so UserService replies are handled on that
     * thread and can touch views directly.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UserService.GET_FAMILY_REMMCONDED_HEAD_SUCC:
                    // Replaces the list reference, so only recommended dialogs built after this
                    // see the new list.
                    headurl=(ArrayList<String>)msg.obj;
                    break;

                case 23320: {
                    // msg.obj must hold an Integer, which is unboxed here. For example, 57 becomes
                    // the extra "groupId" with value "57" for FamilyDetailActivity, sent along
                    // with the entered name and createSucc true.
                    int groupId = (int) msg.obj;
                    Intent intent = new Intent(CreateFamilyActivity.this, FamilyDetailActivity.class);
                    intent.putExtra("groupId", groupId + "");
                    intent.putExtra("familyName", groupName);
                    intent.putExtra("managerUserId", "为了不报空，随意带一个过去");
                    intent.putExtra("createSucc", true);
                    startActivityX(intent);
                    // This screen closes after starting the detail screen, so going back from the
                    // detail screen does not return to the create form.
                    finish();
                    break;
                }

                case 23324: {
                    // 创建家庭失败
                    ToastUtil.showToast(CreateFamilyActivity.this, R.string.create_family_try_again, 3000);
                    break;
                }

                case UserService.EDIT_FAMILY_SUCCESS:
                    Intent intent = new Intent();
                    // The name is read again from the field when the reply arrives, not taken from
                    // groupName.
                    intent.putExtra("newName", create_family_name_ed.getText().toString().trim());
                    CreateFamilyActivity.this.setResult(EDIT_SUCC, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Must stay below myHandler. Field initializers run in textual order, so moving this line
     * above myHandler would pass a null handler to UserService.
     */
    private UserService userService=new UserService(myHandler);
    private ImageService imageService=new ImageService();

}
