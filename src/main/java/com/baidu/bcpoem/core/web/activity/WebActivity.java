/*
 * Opens a page in a full-screen WebView, using the URL and title extras that getStartIntent sets.
 */
package com.baidu.bcpoem.core.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

/** Shows an agreement or other web page. */
public class WebActivity extends FragmentActivity {
    public WebView webView;

    public static Intent getStartIntent(Context context, String url, String title) {
        return new Intent(context, WebActivity.class).putExtra("url", url).putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        webView = new WebView(this);
        // The WebView is created in code and used as the whole content view, without a layout
        // file.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
