/*
 * Activity that shows one web page in a WebView under an action bar titled from the intent.
 * initViews reads the "_title" and "_url" extras, shows the action bar with a back button, turns
 * off scroll bars and loads the URL. Any SSL error cancels the load, and three named JavaScript
 * interfaces are removed when the activity is destroyed.
 */
package com.sysanor.tjwallet.activity.basic;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class BasicWebViewActivity extends BasicConnectShowActivity {

    public WebView webView;
    public String title;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_webview_layout);
    }

    @Override
    public void initViews() {
        // getStringExtra returns null when the extra is missing, so title and url are null in that
        // case.
        title = getIntent().getStringExtra("_title");
        url = getIntent().getStringExtra("_url");
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(title);
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        webView = findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The request is cancelled, so pages with certificate errors are not shown.
                handler.cancel();
            }
        });
    }

    @Override
    public void initBeforeLayout() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is assigned only in initViews, so initViews must have run before destruction.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
