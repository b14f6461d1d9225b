/*
 * Shows a web page. initView sets the title from extra_title and loads the address in extra_data,
 * with a plain WebViewClient so links open inside this WebView; onClick closes the screen.
 */
package com.cymerex.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cymerex.app.R;

/**
 * 网页：extra_title 为标题，extra_data 为网页地址
 */
public class WebViewActivity extends BaseActivity {
    TextView toolTitle;
    WebView webView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolTitle.setText(getIntent().getStringExtra("extra_title"));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("extra_data"));
    }

    public void onClick() {
        finish();
    }
}
