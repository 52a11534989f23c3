/*
 * Displays the page named by the launching intent's "url" extra, under the "title1" extra, and
 * lets the page trigger two local actions through custom link prefixes. A "copy" link puts text on
 * the clipboard. A "screen" link draws the activity's root view into a screen-sized bitmap, saves
 * it as a PNG, adds it to the gallery and asks the media scanner to rescan. Back, from the title
 * bar or the hardware key, first steps back through the web history and restores the original
 * title; it closes the activity only when there is no history left.
 */
package com.rentavia.vwo.activity.peng;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AboutWebViewActivity extends BaseActivity {

	private ViewTitleBar about_web_view_titile;
	private WebView about_web_view;
	public static String TITLE1KEY = "title1";
	private String title1;
	public static String URL = "url";
	private String url;
	private WebSettings webSettings;
	/**
	 * The file name is fixed, so each screenshot overwrites the previous one in the same folder.
	 */
	private String fileName = "wechat_qr_code.png";
	/**
	 * This path is built when the activity instance is created, so it uses whatever USER_ID holds
	 * at that moment.
	 */
	private String fileUrl = Environment.getExternalStorageDirectory()
			.getPath() + "/Rentavia/" + RentaviaCommonConstants.USER_ID + "/";

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_web_view);
		Intent intent = getIntent();
		this.title1 = intent.getStringExtra(TITLE1KEY);
		this.url = intent.getStringExtra(URL);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		about_web_view_titile = (ViewTitleBar) findViewById(R.id.about_web_view_titile);
		about_web_view_titile.setTitle(title1);
		
		about_web_view_titile.setBackllListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back also resets the title, because following a link with a colon may have
				// replaced it.
				if (about_web_view.canGoBack()) {
					about_web_view.goBack();
					about_web_view_titile.setTitle(title1);
				} else {
					finish();
				}
			}
		});
		about_web_view = (WebView) findViewById(R.id.about_web_view);
		about_web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings = about_web_view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		about_web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// split(":") cuts at every colon, so ss[0] is the prefix and ss[1] is the text
				// between the first and second colons. For example, "copy:abc" copies "abc".
				if (!TextUtils.isEmpty(url) && url.contains(":")) {
					String[] ss = url.split(":");
					if ("copy".equals(ss[0])) {
						// 获取剪切板管理器
						ClipboardManager clip = (ClipboardManager) RentaviaCommonConstants.context
								.getSystemService(Context.CLIPBOARD_SERVICE);

						clip.setText(ss[1]);
						ToastUtil.showToast(AboutWebViewActivity.this,
								R.string.already_copy,
								3000);
						return true;
					}
					// 截图
					else if ("screen".equals(ss[0])) {
						// The bitmap takes its size from the screen rather than from the view, so
						// the whole root view is drawn onto a canvas of the full screen's
						// dimensions.
						View rootView = findViewById(R.id.activity_about_web_view);
						Bitmap newb = Bitmap.createBitmap(
								AndroidUtil
										.getScreenWidth(AboutWebViewActivity.this),
								AndroidUtil
										.getScreenHeight(AboutWebViewActivity.this),
								Bitmap.Config.ARGB_8888); // 创建一个新的和Screen视图一样大的位图
						Canvas canvas = new Canvas(newb);
						rootView.draw(canvas);

						// Creates the per-user folder under /sdcard before the output file is
						// opened.
						File file1 = new File("/sdcard/Rentavia/"
								+ RentaviaCommonConstants.USER_ID + "/");
						if (!file1.exists()) {
							file1.mkdirs();
						}

						File file = new File(fileUrl, fileName);
						FileOutputStream f = null;
						try {
							f = new FileOutputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// If the file cannot be opened, the link is still consumed (true) and
							// no toast appears.
							return true;
						}
						// b records whether the save succeeded. A failed close also counts as a
						// failure, so neither the gallery insert nor the toast happens.
						boolean b = newb.compress(Bitmap.CompressFormat.PNG, 100, f);
						try {
							f.close();
						} catch (IOException e) {
							e.printStackTrace();
							b = false;
						}

						if (b) {

							try {
								MediaStore.Images.Media.insertImage(
										getContentResolver(),
										file.getAbsolutePath(), fileName, null);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							// 最后通知图库更新
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.parse("file://"
													+ Environment
															.getExternalStorageDirectory()
															.getPath()
													+ "/Rentavia/"
													+ RentaviaCommonConstants.USER_ID
													+ "/")));
							ToastUtil.showToast(AboutWebViewActivity.this,
									R.string.already_cut,
									3000);
						}
						return true;
					} else {
						// Any other link with a colon, such as an http URL, switches the title and
						// then loads normally, because super returns false. Links without a colon
						// keep the current title.
						about_web_view_titile.setTitle(R.string.app_about_wechat);
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		about_web_view.loadUrl(url);

		about_web_view.setOnKeyListener(new View.OnKeyListener() {// webview可以后退

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press of Back steps back once rather than
				// twice. When there is no history, false lets the activity handle Back and close.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& about_web_view.canGoBack()) {
						about_web_view.goBack();
						about_web_view_titile.setTitle(title1);
						return true;

					}
				}
				return false;
			}
		});
	}

}
