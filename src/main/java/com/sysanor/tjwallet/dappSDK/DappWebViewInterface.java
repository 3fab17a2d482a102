/*
 * Each of the four methods the page can call copies its arguments into final locals, wraps the
 * listener call in a Runnable and posts it with runOnUiThread. The listener therefore never runs
 * on the WebView's bridge thread, and no method returns a value to the page. The activity and
 * listener are fixed at construction.
 */
package com.sysanor.tjwallet.dappSDK;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * JS 桥接对象，网页里以 dappWebViewInterface 调用。
 * 网页的调用在 WebView 的 JS 线程上到达，这里转到主线程交给 DappWebListener，
 * 结果由宿主界面通过 webView.loadUrl("javascript:...") 回给网页
 */
public class DappWebViewInterface {

    private Activity activity;
    private WebView webView;
    private DappWebListener listener;

    /**
     * No argument is null-checked. A null activity throws on the bridge thread, and a null
     * listener throws later on the main thread.
     */
    public DappWebViewInterface(Activity activity, WebView webView, DappWebListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
    }

    /**
     * 选择钱包
     */
    @JavascriptInterface
    public void getWalletInfo(final int walletType) {
        // runOnUiThread queues the Runnable when called off the main thread, so the JS call
        // returns before the listener runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalletInfo(walletType);
            }
        });
    }

    /**
     * 签名消息
     */
    @JavascriptInterface
    public void signMessage(final int walletType, final String walletAddress, final String message) {
        // walletAddress and message reach the listener exactly as the page sent them, and may be
        // null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSignMessage(walletType, walletAddress, message);
            }
        });
    }

    /**
     * 请求余额
     */
    @JavascriptInterface
    public void balanceOf(final int activityId, final String address) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onBalanceOf(activityId, address);
            }
        });
    }

    /**
     * 获取打水信息
     */
    @JavascriptInterface
    public void getSystemInfo(final int activityId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onGetSystemInfo(activityId);
            }
        });
    }
}
