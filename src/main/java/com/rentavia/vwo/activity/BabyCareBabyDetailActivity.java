/*
 * Shows one bound device's wearer details (name, sex, birthday, phone number, product code and
 * head photo), lets the user edit them, and lets the managing user unbind the device. onCreate
 * reads the device IDs from the launching intent and the logged-in user ID from preferences.
 * initView then wires the rows and fetches the device info with Volley. The parsed Device fills
 * the rows and supplies deviceInfoId, which each edit request needs. Each edit opens a dialog and
 * sends a PUT, updating its row only on a success reply. The head photo goes from pick or capture,
 * to crop, to a background upload whose result returns through ImageUploadHandler.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.BybyDetailItemView;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.ImageUploadHttp;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ListenerUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.BirthdayDialog;
import com.rentavia.vwo.view.CustomDialog;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.ReloginDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the unbind button and the five rows passed to ListenerUtil; each
 * has a case in onClick.
 */
public class BabyCareBabyDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Tag passed to LogUtil.d for every response and error logged here.
	 */
	private static final String TAG = "BabyCareBabyDetailActivity";

	// ---
	/** 设备管理者ID */
	public static final String DEVICE_MANEGER_ID = "BabyDetailActivity.manegetid";

	/** 设备用户ID */
	public static final String DEVICE_USRE_ID = "BabyDetailActivity.deviceuserid";

	/** 设备ID */
	public static final String DEVICE_ID = "BabyDetailActivity.deviceid";
	/** 设备管理者ID */
	private String managerUserId;

	/** 设备用户ID */
	private String device_userId;

	/** 设备ID */
	private String deviceId;
	/** 设备 信息 ID */
	private String deviceInfoId;
	/**
	 * Kept so the anonymous Volley callbacks, where this is the listener, can build relogin
	 * dialogs and toasts against the activity.
	 */
	private Activity mActivity;

	/** 是否连接上网络 */
	private boolean isconnection;

	/** 保存的用户数据 */
	private String user_userId;
	/**
	 * Preferences file "preferences_key"; holds the logged-in "userid", gets "device_sim" on a
	 * number change and has its device keys blanked on unbind.
	 */
	private SharedPreferences sp;

	/**
	 * Null until getDeviceDetail succeeds; the name, number and birthday rows ignore clicks while
	 * it is null because their dialogs pre-fill from it.
	 */
	private Device mDevice;

	private ViewTitleBar viewtitle_baby_detail;
	private BybyDetailItemView babydetail_item_name;
	private BybyDetailItemView babydetail_item_sex;
	private BybyDetailItemView babydetail_item_birthday;
	private BybyDetailItemView babydetail_item_number;
	private BybyDetailItemView babydetail_item_device_code;
	private Button bt_baby_detail_clear_bind;

	/**
	 * 图像显示栏目
	 */
	private BybyDetailItemView babydetail_item_head;
	/**
	 * Bottom photo-chooser dialog, rebuilt on each head-row click and set to null by whichever of
	 * its buttons closes it.
	 */
	Dialog babyhead_dialog;

	/**
	 * Single queue for every request in this screen, created in onCreate before any request is
	 * sent.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * Cropped bitmap from request 3, kept so ImageUploadHandler can show and save it once the
	 * upload reports success.
	 */
	private Bitmap head;
	/**
	 * Local folder for the saved head image: external storage root, then the user ID, then a
	 * slash; for user ID "42" it is "<root>/42/".
	 */
	private String path;
	/**
	 * Built during construction, so it is bound to the main thread's looper and its handleMessage
	 * can touch views; it is handed to ImageUploadHttp for the upload result.
	 */
	private ImageUploadHandler imageuploadhandler = new ImageUploadHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_baby_detail_layout);
		// Must exist before initView, which ends by calling getDeviceDetail and enqueuing on this
		// queue.
		mRequestQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The device user ID keys the info request, the head image URL and the upload; the manager
		// ID is compared with user_userId before unbinding.
		device_userId = bundle.getString(DEVICE_USRE_ID);
		managerUserId = bundle.getString(DEVICE_MANEGER_ID);
		deviceId = bundle.getString(DEVICE_ID);

		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		// 读取本地数据
		user_userId = sp.getString("userid", "");
		// Uses the same "userid" value as user_userId; an empty ID gives "<root>//".
		path = Environment.getExternalStorageDirectory() + "/"
				+ sp.getString("userid", "") + "/";
		// initView runs after the IDs are read because it immediately requests the device info.
		initView();
	}

	/**
	 * Finds the rows, registers click handling, sizes the unbind button, and finally requests the
	 * device info that fills the rows.
	 */
	private void initView() {
		viewtitle_baby_detail = (ViewTitleBar) findViewById(R.id.viewtitle_baby_detail);
		viewtitle_baby_detail.setCancleListen(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		babydetail_item_name = (BybyDetailItemView) findViewById(R.id.babydetail_item_name);
		babydetail_item_sex = (BybyDetailItemView) findViewById(R.id.babydetail_item_sex);
		babydetail_item_birthday = (BybyDetailItemView) findViewById(R.id.babydetail_item_birthday);
		babydetail_item_number = (BybyDetailItemView) findViewById(R.id.babydetail_item_number);

		babydetail_item_head = (BybyDetailItemView) findViewById(R.id.babydetail_item_head);

		// The device-code row is left out here and has no case in onClick, so it only displays the
		// product code.
		ListenerUtil.setListener(this, babydetail_item_head,
				babydetail_item_name, babydetail_item_sex,
				babydetail_item_birthday, babydetail_item_number);

		babydetail_item_device_code = (BybyDetailItemView) findViewById(R.id.babydetail_item_device_code);
		babydetail_item_device_code.setNoAraw();

		babydetail_item_head.setNoAraw();
		babydetail_item_head.set_headimage_visible();

		bt_baby_detail_clear_bind = (Button) findViewById(R.id.bt_baby_detail_clear_bind);
		// The button width is set to 65% of the screen width; a 1080 px screen gives (int) 702.0 =
		// 702 px.
		bt_baby_detail_clear_bind.getLayoutParams().width = (int) (AndroidUtil
				.getScreenWidth(this) * 0.65);
		bt_baby_detail_clear_bind.setOnClickListener(this);

		// Called last because its response writes into the row views found above.
		getDeviceDetail();
	}

	/**
	 * Dispatches on the clicked view's ID; IDs without a case fall through and do nothing.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Asks for confirmation first; the manager check only runs after the user confirms.
		case R.id.bt_baby_detail_clear_bind:
			final CustomDialog dialog2 = new CustomDialog(this,
					R.layout.without_input_dialog, R.style.Theme_dialog);
			dialog2.setCustomTitle(getResources().getString(
					R.string.unbind_device_hint));
			dialog2.setCancleListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			dialog2.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();

					// Unbinding is only attempted when the intent's manager ID equals the
					// logged-in user ID; otherwise a not-manager toast is shown and no request is
					// sent.
					if (!TextUtils.isEmpty(managerUserId)
							&& managerUserId.equals(user_userId)) {
						removeBind();
					} else {
						ToastUtil
								.showToast(
										BabyCareBabyDetailActivity.this,
										getResources()
												.getString(
														R.string.myset_devicedetail_isnotmanger),
										3000);
					}
				}
			});
			dialog2.show();

			break;
		// Builds the photo-chooser dialog; its buttons lead to the myset_portrait_* methods below.
		case R.id.babydetail_item_head:
			View view1 = getLayoutInflater().inflate(
					R.layout.dialog_photo_choose, null);
			babyhead_dialog = new Dialog(this,
					R.style.transparentFrameWindowStyle);
			babyhead_dialog.setContentView(view1, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window babyhead_window = babyhead_dialog.getWindow();
			babyhead_window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams babyhead_wl = babyhead_window
					.getAttributes();
			babyhead_wl.x = 0;
			// Setting y to the display height pushes the window to the bottom edge, so the
			// full-width dialog slides up from the bottom.
			babyhead_wl.y = getWindowManager().getDefaultDisplay().getHeight();
			babyhead_wl.width = LayoutParams.MATCH_PARENT;
			babyhead_wl.height = LayoutParams.WRAP_CONTENT;
			babyhead_dialog.onWindowAttributesChanged(babyhead_wl);
			babyhead_dialog.show();
			// Touches outside do not close the dialog, so it closes through its own buttons.
			babyhead_dialog.setCanceledOnTouchOutside(false);
			break;
		case R.id.babydetail_item_name:
			if (mDevice == null) {
				break;
			}

			final CustomDialog dialog1 = new CustomDialog(this,
					R.layout.with_input_dialog, R.style.Theme_dialog);
			// Limits the name to 7 characters; the dialog pre-fills the current userName from
			// mDevice.
			InputFilter[] filters = { new InputFilter.LengthFilter(7) };
			dialog1.input.setFilters(filters);
			dialog1.input.setText(mDevice.userName);
			dialog1.setCancleListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String nick = dialog1.input.getText().toString().trim();
					// Empty or all-space input keeps the dialog open and sends nothing.
					if (!TextUtils.isEmpty(nick)) {
						changeNickHttp(nick);
						dialog1.dismiss();
					}
				}
			});
			dialog1.show();
			dialog1.setCanceledOnTouchOutside(false);
			break;
		case R.id.babydetail_item_number:
			if (mDevice == null) {
				break;
			}
			final CustomDialog dialog_number = new CustomDialog(this,
					R.layout.with_input_dialog, R.style.Theme_dialog);
			// Digits-only keyboard with a 15-character limit, pre-filled with the stored
			// mobilePhone.
			dialog_number.input.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filter = { new InputFilter.LengthFilter(15) };
			dialog_number.input.setFilters(filter);
			dialog_number.input.setText(mDevice.mobilePhone);
			dialog_number.setCustomTitle(getResources().getString(
					R.string.please_input_phonenumber));
			dialog_number.setCancleListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_number.dismiss();
				}
			});
			dialog_number.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String number = dialog_number.input.getText().toString()
							.trim();
					if (!TextUtils.isEmpty(number)) {
						setWatchNumber(number);
						dialog_number.dismiss();
					}
				}
			});
			dialog_number.show();
			dialog_number.setCanceledOnTouchOutside(false);
			break;
		// Needs no mDevice check since nothing is pre-filled; "1" means male and "0" means female,
		// matching the values showInfo reads.
		case R.id.babydetail_item_sex:

			final View contentview = getLayoutInflater().inflate(
					R.layout.dialog_sex_choose, null);
			final Dialog dialog = new Dialog(this,
					R.style.transparentFrameWindowStyle);
			dialog.setContentView(contentview, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// 选择男
			contentview.findViewById(R.id.bt_dialog_sex_male)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changeSexHttp("1");
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			// 选择女
			contentview.findViewById(R.id.bt_dialog_sex_female)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changeSexHttp("0");
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			// 选择取消
			contentview.findViewById(R.id.bt_dialog_sex_cancle)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);

			break;
		// BirthdayDialog starts from the stored birthday; a successful change writes back into
		// mDevice, so reopening shows the new date.
		case R.id.babydetail_item_birthday:
			if (mDevice == null) {
				break;
			}

			final BirthdayDialog dialogs = new BirthdayDialog(this, R.style.Dialog,
					mDevice.birthday);
			dialogs.setTitle(getString(R.string.personal_set_birthday));
			dialogs.setBackButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialogs.setConfirmButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen date is read through the static BirthdayDialog.getDate();
							// an empty result leaves the dialog open and sends nothing.
							if (!TextUtils.isEmpty(BirthdayDialog.getDate())) {
								changebrithdayHttp(BirthdayDialog.getDate());
								dialogs.dismiss();
							}
						}
					});
			dialogs.show();
			dialogs.setCanceledOnTouchOutside(false);
			break;
		}
	}

	/**
	 * Runs on every return to this screen, including back from the picker, camera and crop
	 * activities, so the network flag and the head image are refreshed each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so the upload check in request 3 sees
		// the flag from the last resume before the crop started.
		isconnection = AndroidUtil.isNetworkConnected(this);
		ImageRequestonclick();
	}

	// 弹出图片上传窗口
	/**
	 * 从相册中获取
	 */
	public void myset_portrait_picture(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);

		babyhead_dialog.dismiss();
		babyhead_dialog = null;
	}

	/**
	 * 照相
	 */
	public void myset_portrait_camera(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 打开相机，将图片转储到指定文件夹，并修改文件名
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "head.jpg")));
		startActivityForResult(intent, 2);

		babyhead_dialog.dismiss();
		babyhead_dialog = null;
	}

	/**
	 * 查看原图
	 */
	public void myset_portrait_check(View v) {
		Intent intent = new Intent();
		intent.putExtra("data", "babyhead");
		intent.putExtra("deviceId", deviceId);
		intent.setClass(this, ImageShower.class);
		startActivity(intent);

		babyhead_dialog.dismiss();
		babyhead_dialog = null;
	}

	/**
	 * 取消弹出窗口
	 */
	public void myset_portrait_cancel(View v) {
		if (babyhead_dialog != null) {
			babyhead_dialog.dismiss();
			babyhead_dialog = null;
		}
	}

	/**
	 * Request codes form a chain: 1 (gallery) and 2 (camera) both go to cropPhoto, which returns
	 * as 3 and starts the upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case 1:
			if (resultCode == RESULT_OK) {
				// A successful pick is assumed to carry an Intent whose data URI is the chosen
				// image.
				Uri uri = data.getData();
				// 选择系统自带的图片处理程序

				cropPhoto(uri);

			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
			break;

		case 3:
			// The crop returns its bitmap under the "data" extra because cropPhoto asks for
			// return-data; a missing bundle or bitmap ends silently.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle extras = data.getExtras();
				head = extras.getParcelable("data");

				if (head != null) {
					// 检查网络
					if (isconnection) {
						// Uploads under the device user ID with the file name deviceId +
						// "babyhead.jpg" (device "D1" gives "D1babyhead.jpg"), the same name
						// setPicToView saves locally.
						new ImageUploadHttp(
								Constats.RENTAVIA_HTTP_URL + "hm/user/uploadimg/",
								device_userId, imageuploadhandler, deviceId
										+ "babyhead" + ".jpg", head).start();
					} else {
						// With no network the upload is skipped and the failure dialog is shown at
						// once; head keeps the cropped bitmap.
						showDialog(getResources().getString(
								R.string.picture_upload_fail));
					}

				}
			}
			break;

		default:
			break;

		}

		// Called after the switch for every request code, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 实现图片剪切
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

		// return-data=true,直接返回bitmap，可能会很占内存，不建议
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Saves a bitmap as JPEG at quality 100 under path, named with deviceId + "babyhead.jpg", and
	 * asks the media scanner to index it; nothing happens when external storage is not mounted.
	 */
	private void setPicToView(Bitmap mBitmap) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(path);
			// Creates the user folder and any missing parents; the result is not checked, and a
			// failed open is caught below.
			file.mkdirs();// 创建文件夹
			String fileName = path + deviceId + "babyhead" + ".jpg";

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName);
				if (null != fos) {
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 通知图库更新
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://"
							+ path + deviceId + "babyhead" + ".jpg")));
		}
	}

	/**
	 * 弹出提示对话框
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(this)
				.setTitle("Message")
				.setMessage(mess)
				.setNegativeButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 自定义消息Handler 用来上传更新UI界面
	 */
	public class ImageUploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			boolean ss = (Boolean) msg.obj;
			if (ss) {
				showDialog(getResources().getString(
						R.string.picture_upload_success));
				// On success the row shows the cropped bitmap and the same bitmap is saved locally
				// under the device's file name.
				babydetail_item_head.set_headimage_bitmap(head);
				setPicToView(head);
			} else {
				showDialog(getResources().getString(
						R.string.picture_upload_fail));
			}
		}
	}

	/**
	 * 请求图片
	 * 
	 */
	public void ImageRequestonclick() {
		ImageRequest imageRequest = new ImageRequest(
				Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + device_userId
						+ "/" + 2, new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {
						babydetail_item_head.set_headimage_bitmap(response);
						setPicToView(response);
					}
				}, 0, 0, Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mRequestQueue.add(imageRequest);
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceDetail() {
		if (!TextUtils.isEmpty(device_userId)) {

			// The loading dialog is dismissed on both the success and the error path so it cannot
			// stay on screen.
			final NetLoadingDialog dialog = new NetLoadingDialog(this);
			dialog.show();
			Map<String, String> params = new HashMap<String, String>();
			JsonRequest<JSONObject> request = VolleyJsonUtil
					.createJsonObjectRequest(
							Method.GET,
							Constats.RENTAVIA_HTTP_URL + "hm/user/device/info/"
									+ device_userId, params,
							new Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d(TAG, "deviceinfo = "
											+ response.toString());
									if (dialog != null) {
										dialog.dismiss();
									}
									try {
										boolean success = response
												.optBoolean("success");
										if (success) {
											// If "data" is missing, optJSONObject returns null,
											// and the exception from data.toString() is caught and
											// printed, leaving mDevice null and the rows unfilled.
											JSONObject data = response
													.optJSONObject("data");
											if (!TextUtils.isEmpty(data
													.toString())) {
												// Gson maps the data object's keys onto Device
												// fields such as deviceInfoId, userName, sex,
												// birthday, mobilePhone and productCode.
												Gson gson = new Gson();
												mDevice = gson.fromJson(
														data.toString(),
														Device.class);
												showInfo(mDevice);
											}
										} else {
											int code = response.optInt("code");
											// Code 2205 shows the relogin dialog with the
											// token-failure title and 2204 the other-login title;
											// any other failure code is ignored here.
											if (2205 == code) {// token失效
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_token_fail)
														.create();
												dialog.show();
											} else if (2204 == code) {
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_other_login)
														.create();
												dialog.show();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
			if (null != mRequestQueue) {
				mRequestQueue.add(request);
			}
		} else {
			ToastUtil.showToast(this, R.string.babycare_set_hint_bind_device,
					3000);
		}
	}

	/**
	 * 修改昵称
	 * 
	 * @param nick
	 */
	private void changeNickHttp(final String nick) {

		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceInfoId", deviceInfoId);
			params.put("userName", nick);

			JsonRequest<JSONObject> request = VolleyJsonUtil
					.createJsonObjectRequest(Method.PUT,
							Constats.RENTAVIA_HTTP_URL + "hm/user/device/info", params,
							new Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d(TAG, "changenick = "
											+ response.toString());
									try {
										// getBoolean throws when "success" is absent; the catch
										// below prints it and the row keeps its old name.
										boolean success = response
												.getBoolean("success");
										if (success) {
											babydetail_item_name
													.setValues(nick);
										} else {
											int code = response.optInt("code");
											if (2205 == code) {// token失效
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_token_fail)
														.create();
												dialog.show();
											} else if (2204 == code) {
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_other_login)
														.create();
												dialog.show();
											} else if (23111 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale,
																3000);
											}
											if (23112 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale_tel,
																3000);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									LogUtil.d(TAG, "changenick error= "
											+ error.toString());
								}
							});
			if (null != mRequestQueue) {
				mRequestQueue.add(request);
			}
		}
	}

	/**
	 * 修改性别
	 * 
	 * @param sex
	 */
	private void changeSexHttp(final String sex) {
		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceInfoId", deviceInfoId);
			params.put("sex", sex);
			JsonRequest<JSONObject> request = VolleyJsonUtil
					.createJsonObjectRequest(Method.PUT,
							Constats.RENTAVIA_HTTP_URL + "hm/user/device/info", params,
							new Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d(TAG, "changeSex = "
											+ response.toString());
									try {
										boolean success = response
												.getBoolean("success");
										if (success) {

											if ("0".equals(sex)) {
												babydetail_item_sex
														.setValues(getResources()
																.getString(
																		R.string.female));
											} else if ("1".equals(sex)) {
												babydetail_item_sex
														.setValues(getResources()
																.getString(
																		R.string.male));
											}
										} else {
											int code = response.optInt("code");
											if (2205 == code) {// token失效
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_token_fail)
														.create();
												dialog.show();
											} else if (2204 == code) {
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_other_login)
														.create();
												dialog.show();
											} else if (23111 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale,
																3000);
											}
											if (23112 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale_tel,
																3000);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil.showToast(
												BabyCareBabyDetailActivity.this,
												R.string.faile, 3000);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil.showToast(
											BabyCareBabyDetailActivity.this, R.string.faile, 3000);
								}
							});
			if (null != mRequestQueue) {
				mRequestQueue.add(request);
			}
		}
	}

	/**
	 * 修改生日
	 * 
	 * @param brithday
	 */
	private void changebrithdayHttp(final String brithday) {
		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceInfoId", deviceInfoId);
			params.put("birthday", brithday);
			JsonRequest<JSONObject> request = VolleyJsonUtil
					.createJsonObjectRequest(Method.PUT,
							Constats.RENTAVIA_HTTP_URL + "hm/user/device/info", params,
							new Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d(TAG, "changenick = "
											+ response.toString());
									try {
										boolean success = response
												.getBoolean("success");
										if (success) {
											babydetail_item_birthday
													.setValues(brithday);
											if (mDevice != null) {
												mDevice.birthday = brithday;
											}
										} else {
											int code = response.optInt("code");
											if (2205 == code) {// token失效
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_token_fail)
														.create();
												dialog.show();
											} else if (2204 == code) {
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_other_login)
														.create();
												dialog.show();
											} else if (23111 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale,
																3000);
											}
											if (23112 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale_tel,
																3000);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									LogUtil.d(TAG, "changenick error= "
											+ error.toString());
								}
							});
			if (null != mRequestQueue) {
				mRequestQueue.add(request);
			}
		}
	}

	/**
	 * 显示设备信息
	 * 
	 * @param device
	 */
	private void showInfo(Device device) {
		deviceInfoId = device.deviceInfoId;

		if (device != null) {
			babydetail_item_name.setValues(device.userName);
			// A sex value other than "0" or "1" leaves the sex row as it was.
			if ("0".equals(device.sex)) {// 女
				babydetail_item_sex.setValues(getResources().getString(
						R.string.female));
			} else if ("1".equals(device.sex)) {
				babydetail_item_sex.setValues(getResources().getString(
						R.string.male));
			}
			if (!TextUtils.isEmpty(device.birthday)) {
				// Keeps only the text before the first space, so a value "A B" shows as "A".
				babydetail_item_birthday.setValues(device.birthday.split(" ")[0]);
			}
			babydetail_item_number.setValues(device.mobilePhone);
			babydetail_item_device_code.setValues(device.productCode);
		}
	}

	/**
	 * 设置手表绑定的号码
	 * 
	 * @param number
	 */
	private void setWatchNumber(final String number) {
		if (!TextUtils.isEmpty(deviceInfoId)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceInfoId", deviceInfoId);
			params.put("mobilePhone", number);

			JsonRequest<JSONObject> request = VolleyJsonUtil
					.createJsonObjectRequest(Method.PUT,
							Constats.RENTAVIA_HTTP_URL + "hm/user/device/info", params,
							new Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d(TAG, "setWatchNumber = "
											+ response.toString());
									try {
										// optBoolean returns false when "success" is absent, so
										// such a reply goes to the error-code branch.
										boolean success = response
												.optBoolean("success");
										if (success) {
											babydetail_item_number
													.setValues(number);
											sp.edit()
													.putString("device_sim",
															number).commit();
										} else {
											int code = response.optInt("code");
											if (2205 == code) {// token失效
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_token_fail)
														.create();
												dialog.show();
											} else if (2204 == code) {
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_other_login)
														.create();
												dialog.show();
											} else if (23111 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale,
																3000);
											}
											if (23112 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_updateinfo_fale_tel,
																3000);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									LogUtil.d(TAG, "changenick error= "
											+ error.toString());
								}
							});
			if (null != mRequestQueue) {
				mRequestQueue.add(request);
			}
		}
	}

	/**
	 * 解绑手表
	 */
	private void removeBind() {

		final NetLoadingDialog dialog = new NetLoadingDialog(this);
		// 保存的用户数据
		String userId = sp.getString("userid", "");
		String temp_deviceid = deviceId;
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(temp_deviceid)) {
			Map<String, String> params = new HashMap<String, String>();
			JsonRequest<JSONObject> request = VolleyJsonUtil
					.createJsonObjectRequest(
							Method.DELETE,
							Constats.RENTAVIA_HTTP_URL + "hm/user/device/" + userId + "/"
									+ temp_deviceid, params,
							new Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									LogUtil.d(TAG, "removeBind = "
											+ response.toString());
									try {
										if (dialog != null) {
											dialog.dismiss();
										}
										boolean success = response
												.optBoolean("success");
										if (success) {
											// Six device-related keys are blanked, each with its
											// own synchronous commit, before the main tab screen
											// is started.
											sp.edit()
													.putString(
															"device_userId",
															"").commit();
											sp.edit()
													.putString(
															"last_device_id",
															"").commit();
											sp.edit()
													.putString(
															"last_device_user_name",
															"").commit();
											sp.edit()
													.putString(
															"userInfo_mangere_user_id",
															"").commit();
											sp.edit()
													.putString(
															"device_sim",
															"").commit();
											sp.edit()
													.putString(
															"UserInfo.device_info_id",
															"").commit();
											Intent intent = new Intent();
											intent.setClass(
													BabyCareBabyDetailActivity.this,
													MainTabActivity.class);
											startActivity(intent);
											// Finishes this screen so back navigation does not
											// return to the unbound device.
											finish();
										} else {
											int code = response.optInt("code");
											if (2205 == code) {// token失效
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_token_fail)
														.create();
												dialog.show();
											} else if (2204 == code) {
												ReloginDialog dialog = new ReloginDialog(
														mActivity)
														.new Builder(mActivity)
														.setTitle(
																R.string.relogin_other_login)
														.create();
												dialog.show();
											} else if (23331 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.babycare_set_binding_device,
																3000);
											} else if (23332 == code) {
												ToastUtil
														.showToast(
																mActivity,
																R.string.myset_devicedetail_isnotmanger,
																3000);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil.showToast(
												BabyCareBabyDetailActivity.this,
												R.string.faile, 3000);
									}
								}

							}, new Response.ErrorListener() {
								// A network failure dismisses the loading dialog and shows the
								// generic failure toast.
								@Override
								public void onErrorResponse(VolleyError error) {
									if (dialog != null) {
										dialog.dismiss();
									}
									ToastUtil
											.showToast(
													BabyCareBabyDetailActivity.this,
													R.string.faile, 3000);
								}
							});
			if (null != mRequestQueue) {
				mRequestQueue.add(request);
			}
		}
	}

}
