/*
 * Shows a web page full-window with no title bar and sends every link that is not a web address to
 * whichever installed app can open it. onCreate builds the WebView, enables scripts and DOM
 * storage, installs the link filter, and only then loads the address from the launching intent's
 * "url" extra.
 */
package com.daldara.zhigoumodel.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Direct-purchase page: shows the forum's pay page given in extra "url". Links to the pay apps
 * (alipays://, weixin://) open the app that handles them.
 */
public class BBSZhiGouWebPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any address starting with "http" (so "https" too) stays in the WebView;
                // returning false lets the WebView load it itself.
                if (url.startsWith("http")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                // Returning true even when no app resolves the link stops the WebView from trying
                // to load a scheme it cannot display.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
