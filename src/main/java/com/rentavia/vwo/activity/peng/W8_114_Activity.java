/*
 * Shows one fixed web page in a WebView with a progress bar, a title-bar back arrow visible only
 * while the WebView has history, and tel: links handed to the dialer. A back key handled by the
 * WebView moves back through page history; back keys that reach the activity need two presses
 * within 2000 ms and then end the process. When hosted inside MainTabActivity, it reports watch
 * type "w8" to the parent on every resume.
 */
package com.rentavia.vwo.activity.peng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.util.ToastUtil;

public class W8_114_Activity extends BaseActivity {
	private ViewTitleBar viewtitle_w8_114;
	private ProgressBar myProgressBar_w8;
	private WebView myWebView_w8;
	private WebSettings webSettings;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long mExitTime;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w8_114_layout);
		viewtitle_w8_114 = (ViewTitleBar) findViewById(R.id.viewtitle_w8_114);
		myProgressBar_w8 = (ProgressBar) findViewById(R.id.myProgressBar_w8);
		myWebView_w8 = (WebView) findViewById(R.id.myWebView_w8);
		myWebView_w8.setHorizontalScrollBarEnabled(false);
		init();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(getParent() instanceof  MainTabActivity){
			((MainTabActivity)getParent()).setWatchType("w8");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		viewtitle_w8_114.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar button only goes back in web history; with no history a tap does
				// nothing.
				if(myWebView_w8.canGoBack()){
					myWebView_w8.goBack();
					viewtitle_w8_114.setLeftImageVisible(View.VISIBLE);
				}
			}
		});
		webSettings = myWebView_w8.getSettings(); 
        webSettings.setJavaScriptEnabled(true);
        myWebView_w8.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		WebBackForwardList webBackForwardList = myWebView_w8.copyBackForwardList();  
        		if(webBackForwardList!=null){
        			// A copied history of one entry or fewer holds only the current page, so the
        			// arrow is hidden; two or more show it.
        			if(webBackForwardList.getSize()<=1){
        				viewtitle_w8_114.setLeftImageVisible(View.GONE);
        			}else{
        				//存在至少两个堆栈页面
        				viewtitle_w8_114.setLeftImageVisible(View.VISIBLE);
        			}
        		}
        	}
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		// Checked again when loading finishes, using canGoBack, so the arrow matches the
        		// history once the new page is committed.
        		if(myWebView_w8.canGoBack()){
					viewtitle_w8_114.setLeftImageVisible(View.VISIBLE);
				}else{
					viewtitle_w8_114.setLeftImageVisible(View.GONE);
				}
        	}
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		boolean shouldOverriding = true;
        		// For "tel:12345", split on ":" gives ["tel", "12345"], and ACTION_DIAL opens the
        		// dialer with 12345 filled in without calling; returning true keeps the WebView
        		// from loading the link, while other URLs get the default handling.
        		if(!TextUtils.isEmpty(url)&&url.startsWith("tel:")){
        			String[] urls = url.split(":");
        			String phone = urls[1];
        			//动态拨号
    				Uri uri = Uri.parse("tel:"+phone);
    				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
    				W8_114_Activity.this.startActivity(intent);
        			
        		}else{
        			shouldOverriding = super.shouldOverrideUrlLoading(view, url);
        		}
        		return shouldOverriding;
        	}
        });
        myWebView_w8.setWebChromeClient(new WebChromeClient(){ 
        	@Override
			public void onProgressChanged(WebView view, int newProgress) {  
	            // The bar is made visible on every update and hidden only at 100; below that it
	            // shows the current percentage.
	            myProgressBar_w8.setVisibility(View.VISIBLE);  
	            if (newProgress == 100) {  
	            	myProgressBar_w8.setVisibility(View.GONE);  
	            } else {  
	                if (View.INVISIBLE == myProgressBar_w8.getVisibility()) {  
	                	myProgressBar_w8.setVisibility(View.VISIBLE);  
	                }  
	                myProgressBar_w8.setProgress(newProgress);  
	            }  
	            super.onProgressChanged(view, newProgress);  
	        } 
	        @Override
	        public void onCloseWindow(WebView window) {
	        	super.onCloseWindow(window);
	        }
	   });
        // The page is loaded once here, after JavaScript and both clients are set so its first
        // load already uses them.
        myWebView_w8.loadUrl("http://www.114menhu.com/114-number-client/doctors/doctor_index.html?v=51");
        myWebView_w8.setOnKeyListener(new View.OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                // Only key-down is handled; returning true consumes back while history exists, and
                // false lets the key reach onKeyDown.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                    if (keyCode == KeyEvent.KEYCODE_BACK  
                            && myWebView_w8.canGoBack()) {  
                    	myWebView_w8.goBack(); // goBack()表示返回WebView的上一页面  
                        return true;  
                    }  
                }  
                return false;  
            }  
        }); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Press at 10000 ms with mExitTime 0: the gap is over 2000, so the hint shows and
			// mExitTime becomes 10000; a press at 11500 (gap 1500) finishes and System.exit(0)
			// ends the whole process.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showToast(W8_114_Activity.this, R.string.one_more_exit, 3 * 1000);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Back is always consumed here; other keys go to the default handling.
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
}
