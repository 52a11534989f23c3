/*
 * Shows one web page in a WebView below a title bar, taking the URL and title from the intent
 * extras keyed by URL and TITLE. JavaScript is enabled, and the title bar's cancel control
 * finishes the activity.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.LogUtil;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    /**
     * Keys a caller uses to put the page address and the title into the starting intent.
     */
    public static final String URL = "web_view_url";
    public static final String TITLE = "web_view_title";

    private ViewTitleBar viewtitle_webview;
    private WebView web_view;

    private String mUrl;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        // getStringExtra returns null when a caller omitted the extra.
        mUrl = getIntent().getStringExtra(URL);
        mTitle = getIntent().getStringExtra(TITLE);
        LogUtil.d(TAG, "mUrl = " + mUrl);
        initView();
    }

    private void initView() {
        viewtitle_webview = (ViewTitleBar) findViewById(R.id.viewtitle_webview);
        viewtitle_webview.setTitle(mTitle);
        viewtitle_webview.setCancleListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(mUrl);
    }
}
