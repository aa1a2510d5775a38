/*
 * Toolbar screen that loads one URL into a WebView. The title and URL come from the intent extras
 * that createIntent sets. initExtras reads both before initView uses them, and onDestroy destroys
 * the WebView before the activity itself is destroyed.
 */
package com.tortenex.gamemaster.view.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.view.base.CommonToolbarActivity;

/**
 * 在标题栏下用 WebView 打开一个网页。
 */
public class WebActivity extends CommonToolbarActivity {

    private WebView webView;
    private String url;
    private String title;

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void initExtras() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        titleTextView.setText(title);
        webView = (WebView) findViewById(R.id.web_view);
        // 页面内的链接留在 WebView 里打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy. The null check covers an activity
            // destroyed before initView assigned the field.
            webView.destroy();
        }
        super.onDestroy();
    }
}
