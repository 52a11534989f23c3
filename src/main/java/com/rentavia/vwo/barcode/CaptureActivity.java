package com.rentavia.vwo.barcode;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.NoCameraPermissionActivity;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.NetLoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the QR code of a watch for its IMEI with the camera preview.
 * Started for result by the old activity.AddWatchActivity, it returns RESULT_SCAN with the text
 * under "result". Started by activity.lang.AddWatchActivity, it checks the IMEI itself and returns
 * RESULT_CHECKED with the check's "result_code"/"result_info", or RESULT_WRITE_IMEI when the user
 * chooses to type the IMEI.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";

	public static final int RESULT_SCAN = 101;
	public static final int RESULT_WRITE_IMEI = 103;
	public static final int RESULT_CHECKED = 104;

	private SurfaceView svPreview;
	private Camera camera;
	private boolean hasSurface;
	/** Set once a code is read; frames are ignored until the check answers or is cancelled. */
	private boolean decoded;
	private MultiFormatReader reader;
	private DeviceService deviceService;
	private NetLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		ViewTitleBar titleBar = (ViewTitleBar) findViewById(R.id.vtb_capture);
		titleBar.setTitle(R.string.capture_title);
		titleBar.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		svPreview = (SurfaceView) findViewById(R.id.sv_capture_preview);
		TextView tvHint = (TextView) findViewById(R.id.tv_capture_hint);
		tvHint.setText(R.string.capture_scan_hint);
		TextView tvWriteImei = (TextView) findViewById(R.id.tv_capture_write_imei);
		tvWriteImei.setText(R.string.capture_write_imei);
		if (isLangFlow()) {
			tvWriteImei.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_WRITE_IMEI);
					finish();
				}
			});
		} else {
			// The old flow has its own manual entry page.
			tvWriteImei.setVisibility(View.GONE);
		}

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader = new MultiFormatReader();
		reader.setHints(hints);
		deviceService = new DeviceService();
		loadingDialog = new NetLoadingDialog(this);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// No answer wanted any more: scan again.
				decoded = false;
			}
		});
		svPreview.getHolder().addCallback(this);
	}

	/** The caller is activity.lang.AddWatchActivity; its fragments start this from that activity. */
	private boolean isLangFlow() {
		ComponentName caller = getCallingActivity();
		return caller != null && AddWatchActivity.class.getName().equals(caller.getClassName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLangFlow()) {
			EventBus.getDefault().register(this);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| !openCamera()) {
			startActivity(new Intent(this, NoCameraPermissionActivity.class));
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingDialog.dismiss();
	}

	/** Opens the back camera; false when it cannot be used (denied or busy). */
	private boolean openCamera() {
		if (camera != null) {
			return true;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			LogUtil.i(TAG, "open camera failed: " + e);
			camera = null;
		}
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// The screen is portrait, the sensor landscape. QR codes decode in any rotation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(svPreview.getHolder());
		}
		return true;
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			LogUtil.i(TAG, "preview failed: " + e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** Frames are NV21: the first width*height bytes are the luminance plane zxing reads. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (data.length < size.width * size.height) {
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			reader.reset();
		}
		String code = result.getText().trim();
		if (TextUtils.isEmpty(code)) {
			return;
		}
		decoded = true;
		LogUtil.i(TAG, "decoded: " + code);
		onDecoded(code);
	}

	private void onDecoded(String code) {
		if (isLangFlow()) {
			// The answer comes back on EventBus to onCheckImei.
			loadingDialog.show();
			deviceService.checkDeviceImei(code, RentaviaCommonConstants.USER_ID);
		} else {
			Intent data = new Intent();
			data.putExtra("result", code);
			setResult(RESULT_SCAN, data);
			finish();
		}
	}

	/** Answers of DeviceService.checkDeviceImei, handed to the caller's onRequest unchanged. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckImei(Message message) {
		if (!decoded) {
			return;
		}
		switch (message.what) {
			case DeviceService.MESSAGE_IMEI_NO_BIND:
			case DeviceService.MESSAGE_IMEI_ERROR:
			case DeviceService.MESSAGE_IMEI_DEVICE_NO_FAMALY:
			case DeviceService.MESSAGE_IMEI_IN_FAMALY:
			case DeviceService.MESSAGE_IMEI_HAVA_FAMALY:
				loadingDialog.dismiss();
				Intent data = new Intent();
				data.putExtra("result_code", message.what);
				if (message.obj instanceof String) {
					data.putExtra("result_info", (String) message.obj);
				}
				setResult(RESULT_CHECKED, data);
				finish();
				break;
			default:
				break;
		}
	}
}
