/*
 * Same as WebViewActivity but without a title view. It loads extra "url" with JavaScript enabled,
 * and the back view closes the screen.
 */
package com.velrilio.android.demo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrabex.app.R;

/**
 * 报告解读等网页：加载 extra "url"，页内链接仍在本页打开
 */
public class WebViewTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_two);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links inside this WebView rather than passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
