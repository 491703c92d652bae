/*
 * Shows the page named by the "url" extra in a full-screen WebView with JavaScript on and the user
 * agent string from WeChatLoginUtils.
 */
package com.selbetra.kejigs.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbetra.kejigs.base.MyBaseActivity;
import com.selbetra.kejigs.utils.WeChatLoginUtils;

/**
 * 网页：打开 extra "url"，带程序的 UA
 */
public class NewWindow extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString(WeChatLoginUtils.getUserAgentString(this));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
