/*
 * Runs the signed-in user's settings screen: name and phone from a personal-info request, a round
 * portrait, two menu lists, a version check and logout. On every resume with network,
 * ImageDownloadThread fetches the portrait over HttpURLConnection and hands the decoded bitmap to
 * ImageDownloadHandler on the main thread, while getMydata fills mySetData and the two text views.
 * Changing the portrait goes from picker or camera to the crop screen (request code 3), then
 * ImageUploadHttp, whose Boolean result arrives in ImageUploadHandler. The methods share sp, the
 * mQueue built in initView, and the static path and urll set in onCreate, so onCreate must finish
 * before onResume sends requests.
 */
package com.rentavia.vwo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.adapter.AdapterMySetItem;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.GetPersonInfoListVolleyHttp;
import com.rentavia.vwo.http.ImageUploadHttp;
import com.rentavia.vwo.http.LogoutVolleyHttp;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.MySetItem;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.sqlite.dao.UserDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 设置 */
public class MySetActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MySetActivity";

	/**
	 * Network state as last checked in initView or onResume; it decides whether crop results are
	 * uploaded and whether item 0 passes real personal data.
	 */
	private boolean isconnection;
	private ListView mListView;
	private ListView mListViews;
	private RequestQueue mQueue;
	/**
	 * Rows of the upper list (personal data, devices); lists holds the lower list (feedback,
	 * update, about), and click positions follow their add order.
	 */
	private ArrayList<MySetItem> list = new ArrayList<MySetItem>();
	private ArrayList<MySetItem> lists = new ArrayList<MySetItem>();
	private Gson gson = new Gson();
	/**
	 * Null until the first personal-info response with code 23100, which the personal-data click
	 * checks before reading it.
	 */
	private HashMap<String, Object> mySetData;
	private TextView tv_user_number, tv_user_name;
	private Button bt_cancle_login;
	private AdapterMySetItem adapterMySetItem;
	private AdapterMySetItem adapterMySetItems;
	private SharedPreferences sp;
	private String userId;
	private UserDao userDao;
	/**
	 * Portrait chooser; the chooser button handlers dismiss it and set it back to null.
	 */
	private Dialog dialog;
	private RoundImageViewByXfermode portrait_iv;
	/**
	 * Per-user folder on external storage, rewritten by every onCreate; with an empty userid it
	 * ends in "//".
	 */
	public static String path = null;
	/**
	 * Request code for the crop result; 1 is gallery, 2 camera and 4 the personal-data screen.
	 */
	protected static final int PHOTO_CLIP = 3;
	private String uploadFile;
	/**
	 * Portrait download address built from userId in onCreate and read by ImageDownloadThread.
	 */
	public static String urll = null;
	private Handler imageUploadHandler;
	private Handler imageDownloadHandler;
	/**
	 * Cropped bitmap held from onActivityResult until ImageUploadHandler shows and saves it.
	 */
	private Bitmap head;
	private String newName = "head.jpg";
	private String actionUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/uploadimg/";

	ImageLoader imageLoader;
	private BitmapCache mBitmapCache;
	/**
	 * Time of the last back press; it starts at 0, so the first press always shows the hint.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set_layout);

		// userid falls back to an empty string, which still yields a usable path and URL.
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		userDao = UserDao.getInstance(this);
		userId = sp.getString("userid", "");

		// Must be set before initView, which decodes uploadFile to show the cached portrait.
		path = Environment.getExternalStorageDirectory() + "/"
				+ sp.getString("userid", "") + "/";
		uploadFile = path + "head" + ".JPG";

		urll = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + userId + "/2";
		mBitmapCache = new BitmapCache();

		// Both handlers are created on the main thread, so handleMessage may touch views.
		imageUploadHandler = new ImageUploadHandler();
		imageDownloadHandler = new ImageDownloadHandler();

		// initView creates mQueue, which getMydata in onResume needs, and onResume always follows
		// onCreate.
		initView();
	}

	protected void onResume() {
		super.onResume();
		// Checked on every return to the screen, so the portrait and personal info are refreshed
		// each time the network is up.
		isconnection = AndroidUtil.isNetworkConnected(this);
		if (isconnection) {
			new ImageDownloadThread().start();
			getMydata();
		} else {
			ToastUtil.showToast(this, R.string.intenet_exception, 3000);
		}
	}

	/**
	 * 获取个人数据
	 */
	public void getMydata() {
		// Request result is delivered to the callback below; the request is sent through mQueue,
		// so initView must have run.
		String userid = sp.getString("userid", "");
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/personal/info/" + userid;
		Map<String, String> params = new HashMap<String, String>();
		GetPersonInfoListVolleyHttp getPersonInfoListVolleyHttp = new GetPersonInfoListVolleyHttp(
				MySetActivity.this, mQueue);
		getPersonInfoListVolleyHttp
				.setCallback(new GetPersonInfoListVolleyHttp.PersonInfoListCallBack() {

					@Override
					public void getPersonInfoCallback(JSONObject response) {
						try {
							// Only success with code 23100 updates the views; success with any
							// other code changes nothing.
							boolean success = response.optBoolean("success");
							int code = response.optInt("code");
							if (success) {
								if (code == 23100) {
									// getJSONObject throws when data is missing, which lands in
									// the catch and shows the failure toast.
									JSONObject data = response
											.getJSONObject("data");

									// A fresh map per response; int fields go in as Integer and
									// text as String, matching the casts in the personal-data
									// click.
									mySetData = new HashMap<String, Object>();
									mySetData.put("id", data.optInt("id"));
									mySetData.put("birthday",
											data.optString("birthday"));
									mySetData.put("sex", data.optInt("sex"));
									mySetData.put("mobilePhone",
											data.optString("mobilePhone"));
									mySetData.put("status",
											data.optInt("status"));
									mySetData.put("registerDate",
											data.optString("registerDate"));
									mySetData.put("name", data.optString("name"));
									mySetData
											.put("createDate", data.optString("createDate"));
									mySetData
											.put("registerMode", data.optInt("registerMode"));

									tv_user_name.setText((String) mySetData
											.get("name"));
									tv_user_number.setText((String) mySetData
											.get("mobilePhone"));
									

								}
							} else {
								
								// 2205 and 2204 open a relogin dialog with different titles; other
								// failure codes only toast.
								if (2205 == code) {
									ReloginDialog dialog = new ReloginDialog(MySetActivity.this).new Builder(
											MySetActivity.this).setTitle(
											R.string.relogin_token_fail).create();
									dialog.show();
								}else if(2204 == code){
									ReloginDialog dialog = new ReloginDialog(MySetActivity.this).new Builder(
											MySetActivity.this).setTitle(
											R.string.relogin_other_login).create();
									dialog.show();
								}
								else {
									ToastUtil.showToast(MySetActivity.this,
											R.string.get_personalinfo_fales,
											3000);
								}
							}

						} catch (Exception e) {
							LogUtil.d(TAG, e.toString());
							ToastUtil.showToast(MySetActivity.this,
									R.string.get_personalinfo_fales, 3000);
						}

					}
				});
		getPersonInfoListVolleyHttp.addJsonObjectRequest(url, params);
	}

	private void initView() {

		// Single queue reused by getMydata, getVersion and logout.
		mQueue = Volley.newRequestQueue(this);
		mListView = (ListView) findViewById(R.id.listv_my_set_list);
		mListViews = (ListView) findViewById(R.id.listv_my_set_lists);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_number = (TextView) findViewById(R.id.tv_user_number);
		bt_cancle_login = (Button) findViewById(R.id.bt_cancle_login);
		bt_cancle_login.setOnClickListener(this);

		portrait_iv = (RoundImageViewByXfermode) findViewById(R.id.imagev_user_head_icon);
		portrait_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 show_SetPortrait_Dialog();
			}
		});
		isconnection = AndroidUtil.isNetworkConnected(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height, so a 200x200 saved portrait shows as 100x100; a
		// missing or undecodable file yields null and the default head drawable.
		options.inSampleSize = 2;
		Bitmap bm = BitmapFactory.decodeFile(uploadFile,options);
		if (bm != null) {
			portrait_iv.setImageBitmap(bm);
		} else {
			BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.mine_head);
			portrait_iv.setImageBitmap(bd.getBitmap());
		}

		/* 设置列表数据源 */
		new MySetItem(R.drawable.mine_family,
				R.string.my_family_member, R.drawable.mine_more);
		MySetItem item_2 = new MySetItem(R.drawable.mine_data,
				R.string.personal_data, R.drawable.mine_more);
		MySetItem item_3 = new MySetItem(R.drawable.mine_set,
				R.string.my_devices, R.drawable.mine_more);
		MySetItem item_4 = new MySetItem(R.drawable.mine_opinion,
				R.string.feed_back, R.drawable.mine_more);
		MySetItem item_5 = new MySetItem(R.drawable.mine_upload,
				R.string.app_update, R.drawable.mine_more);
		MySetItem item_6 = new MySetItem(R.drawable.mine_about,
				R.string.app_about, R.drawable.mine_more);

		// Only these five items are shown; the adapters render them in this order.
		list.add(item_2);
		list.add(item_3);
		lists.add(item_4);
		lists.add(item_5);
		lists.add(item_6);

		/*
		 * 个人资料、我的设备在一个列表中
		 */
		adapterMySetItem = new AdapterMySetItem(this, list);
		mListView.setAdapter(adapterMySetItem);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				switch (position) {
				case 0:// 个人资料
					Intent personaldataIntent = new Intent(MySetActivity.this,
							Personals_data_Activity.class);

					// 网络存在且已获取个人信息
					if (isconnection && mySetData != null) {
						personaldataIntent.putExtra("name",
								(String) mySetData.get("name"));
						personaldataIntent.putExtra("sex",
								(Integer) mySetData.get("sex"));
						personaldataIntent.putExtra("birthday",
								(String) mySetData.get("birthday"));
						personaldataIntent.putExtra("id",
								(Integer) mySetData.get("id"));
					}

					else {
						personaldataIntent.putExtra("name", "");
						personaldataIntent.putExtra("sex", -1);
						personaldataIntent.putExtra("birthday", "");
						personaldataIntent.putExtra("id", "");
						ToastUtil.showToast(MySetActivity.this,
								R.string.network_faile, 3000);
					}

					// Request code 4 makes onActivityResult read "name" back into tv_user_name.
					MySetActivity.this.startActivityForResult(
							personaldataIntent, 4);

					break;
				case 1:// 我的设备
					Intent deviceintent = new Intent(
							getApplicationContext(), MyDeviceSet.class);
					deviceintent.putExtra("from", "fromset");

					startActivity(deviceintent);

					break;
				}
			}
		});

		/*
		 * 意见反馈、检查更新、关于在一个列表中
		 */
		adapterMySetItems = new AdapterMySetItem(this, lists);
		mListViews.setAdapter(adapterMySetItems);
		mListViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				switch (position) {

				case 0:// 意见反馈
					Intent feedbackintent = new Intent(
							getApplicationContext(), FeedbackActivity.class);
					startActivity(feedbackintent);
					break;

				case 1:// 检查更新
					// getVersion compares the server's version with the installed one and offers
					// an update.
					String new_url = Constats.RENTAVIA_HTTP_URL + "hm/version";
					Map<String, String> params = new HashMap<String, String>();
					getVersion(new_url, params);
					break;

				case 2:// 关于
					// Adds the app version and the platform to the about page as query parameters.
					String url = Constats.RENTAVIA_HTTP_URL + "hm/page/about.html"+"?v="+AndroidUtil.getVersion(MySetActivity.this)+"&f=android";
					Intent aboutintent = new Intent(
							getApplicationContext(), WebViewActivity.class);
					aboutintent.putExtra("web_view_title", MySetActivity.this
							.getResources().getString(R.string.app_about));
					aboutintent.putExtra("web_view_url", url);
					startActivity(aboutintent);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 功能：设置我的头像 点击事件 image_user_head_btn
	 */
	public void image_user_head_btn_click(View v) {
		 show_SetPortrait_Dialog();
	}

	private void show_SetPortrait_Dialog() {
		/* 建PopupContent的视图 */
		View popupContent = getLayoutInflater().inflate(
				R.layout.dialog_photo_choose, null);

		// Chooser dialog built on each call; the previous reference, if any, is replaced.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(popupContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		// 设置显示位置
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// x is 0 and y is the full display height, offsetting the window toward the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		// 设置显示大小
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Applies the edited position and size to the dialog window before it is shown.
		dialog.onWindowAttributesChanged(wl);
		/* 点击对话框以外的地方不关闭 */
		dialog.show();
		// Touches outside do not close the chooser; the cancel handler closes it.
		dialog.setCanceledOnTouchOutside(false);

	}

	public void myset_portrait_picture(View v) {

		// 从相册选择图片
		Intent intent1 = new Intent(Intent.ACTION_PICK, null);

		// Gallery pick; the result comes back as a content URI under request code 1.
		intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent1, 1);
		// The chooser must be open here, since dialog is dereferenced without a null check.
		dialog.dismiss();
		dialog = null;
	}

	public void myset_portrait_camera(View v) {
		Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes the full photo to head.jpg at the storage root; case 2 reads the same
		// file back, so both names must agree.
		intent2.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"head.jpg")));

		startActivityForResult(intent2, 2);// 采用ForResult打开
		dialog.dismiss();
		dialog = null;
	}

	public void myset_portrait_check(View V) {
		Intent intent = new Intent();
		/* 使用putExtra的动作 */
		intent.putExtra("data", "myhead");
		intent.setClass(this, ImageShower.class);
		startActivity(intent);
		dialog.dismiss();
		dialog = null;

	}

	public void myset_portrait_cancel(View v) {
		// Null check lets cancel run even after another handler has cleared the dialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// 如果是直接从相册获取
		case 1:
			if (resultCode == RESULT_OK) {
				// Gallery URI goes straight to the crop screen; a cancelled pick skips it.
				cropPhoto(data.getData());// 裁剪图片
			}
			break;

		// 如果是调用相机拍照时
		case 2:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + "head.jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}

			break;

		// 取得裁剪后的图片
		case PHOTO_CLIP:

			// data is null when cropping is cancelled; otherwise the "data" extra holds the bitmap
			// because cropPhoto asks for return-data.
			if (data != null) {
				Bundle extras = data.getExtras();
				head = extras.getParcelable("data");

				if (head != null) {
					// Uses the network state from the last check; the upload reports back to
					// imageUploadHandler with a Boolean.
					if (isconnection) {
						/**
						 * 上传服务器代码
						 */
						ImageUploadHttp imageUploadHttp = new ImageUploadHttp(
								actionUrl, userId, imageUploadHandler, newName, head);
						imageUploadHttp.start();
					} else {
						showDialog(getResources().getString(R.string.picture_upload_fail));
					}
				}
			}

			break;
		// 修改个人信息
		case 4:
			if (data != null) {

				Bundle extras = data.getExtras();
				// Name edited on the personal-data screen replaces the displayed one.
				tv_user_name.setText((String) extras.get("name")); // 姓名
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {

		// System crop action, fixed to 1:1 and 200x200 pixels, returning the bitmap in the result
		// extras under PHOTO_CLIP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CLIP);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param mBitmap
	 */
	private void setPicToView(Bitmap mBitmap) {
		// Saves only when external storage is mounted; otherwise the bitmap is shown but not
		// cached.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream outStream = null;
			File f = new File(path);
			// Creates the per-user folder on first use; returns false if it already exists, which
			// is harmless here.
			f.mkdirs();
			String _path = path + "head" + ".jpg";
			try {
				outStream = new FileOutputStream(_path);
				// JPEG at quality 100 into path/head.jpg, overwriting any earlier portrait.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Stream is flushed and closed even when compress fails, and left alone if opening
				// failed.
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Asks the media scanner to index path plus newName, which is the same head.jpg just
			// written.
			this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ path + newName)));
		}

	}

	/**
	 * 功能：退出登录 点击事件 bt_cancle_login
	 */
	public void logout_onclick(View v) {
		// Confirmation dialog whose two buttons have no listeners and only close it; the logout
		// request itself is sent from onClick.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.Log_Out_remind))
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(getString(R.string.sure), null).show();
	}

	public class ImageUploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// msg.obj must be a Boolean; unboxing would throw on null.
			boolean success = (Boolean) msg.obj;

			if (success) {
				showDialog(getResources()
						.getString(R.string.picture_upload_success));
				
				// Shows the uploaded bitmap at once and caches it locally for the next start.
				portrait_iv.setImageBitmap(head);
				setPicToView(head);

			} else {
				showDialog(getResources().getString(R.string.picture_upload_fail));
			}

		}

	}

	private void showDialog(String mess) {
		// One-button alert; the empty listener only lets the button close it.
		new AlertDialog.Builder(MySetActivity.this).setTitle("Message")
				.setMessage(mess)
				.setNegativeButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	public void onClick(View view) {

		int id = view.getId();

		switch (id) {
		// Logout button sends the logout request to the server for the current userId.
		case R.id.bt_cancle_login:// 退出登录
			String url = Constats.RENTAVIA_HTTP_URL + "hm/user/outLogin/" + userId;
			Map<String, String> params = new HashMap<String, String>();
			logout(url, params);
			break;

		}
	}

	/**
	 * 添加退出
	 * 
	 * @param url
	 * @param params
	 */
	public void logout(String url, Map<String, String> params) {
		// The server request is queued, and the preferences are cleared at once without waiting
		// for its answer.
		LogoutVolleyHttp logoutVolleyHttp = new LogoutVolleyHttp(this, mQueue);
		logoutVolleyHttp.addJsonObjectRequest(url, params);
		/* 清除登录配置文件 */
		sp.edit().putBoolean("logining", false).commit();
		sp.edit().putString("account_name", null).commit();
		sp.edit().putString("userid", null).commit();
		sp.edit().putString("last_device_id", null).commit();
		sp.edit().putString("device_sim", null).commit();
		sp.edit().putString("UserInfo.device_info_id", null).commit();
		sp.edit().putString("userinfo_phone", null).commit();
		sp.edit().putString("token", null).commit();

		if (AndroidUtil.isZh(this)) {

			// Calls exit on the application object, then starts StartActivity with CLEAR_TOP and
			// finishes this screen.
			MyApplication.getApp().exit();
			Intent intent = new Intent();
			intent.setClass(MyApplication.getContext(), StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}

		else {

			MyApplication.getApp().exit();
			Intent intent = new Intent();
			intent.setClass(MyApplication.getContext(), StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit: a press at 10000 shows the hint, one at 11500
			// (gap 1500) finishes and kills the process, one at 12500 would show the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showToast(this, R.string.one_more_exit, 3000);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Back is always consumed here, so the base class never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获得服务器返回的图片资源
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Five-second connect timeout.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");

		String country = AndroidUtil.getCountry(MyApplication.getContext());
		// 获取SDK语言环境；
		String language = AndroidUtil
				.getLanguage(MyApplication.getContext());
		// "en" sends zh_EN, "zh" with HK or TW sends zh_TC, other "zh" sends zh_CN, and other
		// languages send no header.
		if (language.equals("en")) {
			conn.setRequestProperty("language", "zh_EN");// 设置header  
		} else if (language.equals("zh")) {
			if (country.equals("HK") || country.equals("TW")) {
				conn.setRequestProperty("language", "zh_TC");
			} else {
				conn.setRequestProperty("language", "zh_CN");// 中文是zh_CN
			}
		}
		byte[] data = null;
		try {
			// Only status 201 reads the body; any other status returns null.
			if (conn.getResponseCode() == 201) {
				InputStream inStream = conn.getInputStream();
				data = read(inStream);

			}
		} finally {
			// Disconnects whether or not reading succeeded.
			conn.disconnect();
		}
		return data;
	}

	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;

		// Copies in 1024-byte chunks until end of stream, then closes the stream and returns all
		// bytes.
		while ((len = inStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		inStream.close();
		byte[] data = out.toByteArray();
		return data;
	}

	class ImageDownloadThread extends Thread {

		public void run() {

			try {
				// A null result from getImage throws on data.length; the catch prints it and no
				// message is sent.
				byte[] data = getImage(urll);
				// Returns null for bytes that are not an image; the handler ignores null.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				Message msg = imageDownloadHandler.obtainMessage();
				msg.obj = bitmap;
				imageDownloadHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ImageDownloadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap) msg.obj;
			// A downloaded portrait replaces the view and the cached file, so the server copy wins
			// over the local one.
			if (bitmap != null) {
				
				portrait_iv.setImageBitmap(bitmap);
				setPicToView(bitmap);
			}

		}

	}

	/**
	 * 获取最新的版本号
	 */
	private void getVersion(String url, Map<String, String> params) {

		// GET through VolleyJsonUtil; the listener runs on the main thread and may show dialogs.
		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil
				.createJsonObjectRequest(Request.Method.GET, url, params,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								boolean success = response.optBoolean("success");
								int code = response.optInt("code");
								LogUtil.d(TAG, response.toString());
								if (success) {
									// optJSONObject gives null when data is missing, making
									// data.has throw into the catch.
									JSONObject data = response
											.optJSONObject("data");
									try {
										/* 版本号及下载地址 */
										if (data.has("version")
												&& data.has("url")) {
											String version = data
													.getString("version");
											String url = data.getString("url");
											String loaction_version = AndroidUtil
													.getVersion(MySetActivity.this);
											// A positive compare of server against installed
											// version opens the update dialog; zero or negative
											// shows the already-latest alert.
											int compare = AndroidUtil.compareVersion(version,
													loaction_version);
											LogUtil.d(TAG, "version = "
													+ version);
											LogUtil.d(TAG, "loaction_version = "
													+ loaction_version);
											LogUtil.d(TAG, "compare = "
													+ compare);
											if (compare > 0) {
												showDialog(version, url);
											} else {
												new AlertDialog.Builder(
														MySetActivity.this)
														.setTitle(
																getString(R.string.current_latest))
														.setPositiveButton(
																getString(R.string.sure),
																null).show();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// Same relogin handling as getMydata; other failure codes are
									// silently ignored.
									if (2205 == code) {
										ReloginDialog dialog = new ReloginDialog(MySetActivity.this).new Builder(
												MySetActivity.this).setTitle(
												R.string.relogin_token_fail).create();
										dialog.show();
									}else if(2204 == code){
										ReloginDialog dialog = new ReloginDialog(MySetActivity.this).new Builder(
												MySetActivity.this).setTitle(
												R.string.relogin_other_login).create();
										dialog.show();
									}
								}
							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								LogUtil.d(TAG, error.toString());
							}
						});
		// Without a queue the request is never sent and nothing is shown.
		if (mQueue != null) {
			mQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * Update dialog currently open, or null.
	 */
	private DialogEditCustom mDialog;

	public void showDialog(final String version, final String url) {
		// Closes any earlier update dialog so only one is shown.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}

		// Message reads as update text, then the version, then the "update now?" question.
		mDialog = new DialogEditCustom(this).new Builder(this, false)
				.setTitle(R.string.version_update)
				.setMessage(getResources().getString(R.string.version_update_message)
						+ version + "，" + getResources().getString(R.string.update_now) + "？")
				.setNegativeButton(R.string.sure, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Button labelled sure starts UpdateVersionService with the download URL,
						// then closes the dialog.
						Intent update_service = new Intent();
						update_service.setClass(MySetActivity.this,
								UpdateVersionService.class);
						update_service.putExtra("downloadUrl", url);
						startService(update_service);

						if (null != mDialog) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				}).setPositiveButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Button labelled cancel only closes the dialog.
						if (null != mDialog) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				}).create();
		mDialog.show();
	}
}
