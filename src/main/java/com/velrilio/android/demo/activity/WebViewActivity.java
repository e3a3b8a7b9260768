/*
 * Shows one web page inside the app, with JavaScript on. The header shows extra "title", and the
 * back view closes the screen.
 */
package com.velrilio.android.demo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belrabex.app.R;

/**
 * 协议、版本更新等网页：标题取 extra "title"，加载 extra "url"，页内链接仍在本页打开
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView titleView = findViewById(R.id.tv_title);
        // An absent extra gives null, which leaves the title empty.
        titleView.setText(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would be handed to another app instead of loading
        // here.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
