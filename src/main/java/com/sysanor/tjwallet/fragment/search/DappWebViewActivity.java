/*
 * Hosts a decentralized app in an AgentWeb-managed WebView and makes the wallet appear to the page
 * as an injected Ethereum provider. initViews reads the wallet, dapp URL, chain id and RPC URL
 * from the launching Intent into a DappConfig and a SignDialogController. It then builds the page
 * clients and creates the AgentWeb with a JsBridge exposed to page scripts under the name
 * "ethereum". Each time a page finishes loading, a script merges a provider object into
 * window.ethereum; that object forwards requests as JSON through postMessage and keeps a promise
 * per request id for later settling. The bridge is given the WebView, chain id and RPC endpoint
 * before the first URL is loaded.
 */
package com.sysanor.tjwallet.fragment.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.dapp.login.JsBridge;
import app.dapp.login.SignDialogController;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import java.math.BigInteger;
import java.util.Map;

/**
 * Dapp WebView 界面
 */
public class DappWebViewActivity extends BasicConnectShowActivity {

    /**
     * Holds the WalletInfo from the Intent; the injected script reads its address as
     * selectedAddress, and the JsBridge is built around it.
     */
    public SignDialogController walletSession;
    public AgentWeb.PreAgentWeb viewHolder;
    /**
     * Registered with the WebView under the JavaScript name "ethereum", the same global that the
     * page-load script patches.
     */
    public JsBridge jsBridge;
    /**
     * Stays null until the AgentWeb has been created in initViews, which is why both back handlers
     * check it before calling canGoBack.
     */
    public WebView webView;

    /**
     * Read again by onPageFinished on every page load, so the chain id injected into each page is
     * always the one the activity was started with.
     */
    public DappConfig dappConfig;

    /**
     * Needs the layout from onCreate in place, because it looks up the R.id.fl container that the
     * WebView is attached into.
     */
    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle("DApp");
        
        // The title-bar back arrow walks the WebView history first and only leaves the page when
        // there is nothing left to go back to.
        ViewCommonUtils.buildBackImageView(this, actionBarView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle back navigation in WebView first
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        ViewCommonUtils.buildCloseImageView(this, actionBarView);
        RelativeLayout fl = findViewById(R.id.fl);
        Intent intent = getIntent();
        // Reads the extras "walletInfo", "dappUrl", "chainId" and "rpcUrl"; chainId must be a
        // decimal string, because onPageFinished parses it with BigInteger.
        WalletInfo walletInfo = (WalletInfo)intent.getSerializableExtra("walletInfo");
        String dappUrl = intent.getStringExtra("dappUrl");
        String chainId = intent.getStringExtra("chainId");
        String rpcUrl = intent.getStringExtra("rpcUrl");
        dappConfig = new DappConfig(dappUrl, chainId, rpcUrl);
        walletSession = new SignDialogController(walletInfo);

        // Only the app-link prefix below is stopped; returning true keeps the WebView from loading
        // that URL, and every other URL loads in place.
        WebViewClient webViewClientAdapter = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url.startsWith("https://metamask.app.link");
            }

            // The WebResourceRequest overload is the one the platform calls on API 24 and later;
            // the String overload above serves older levels, so both apply the same prefix test.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return url.startsWith("https://metamask.app.link");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @SuppressLint("WebViewClientOnReceivedSslError")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load on any certificate error rather than proceeding, so a
                // page with a bad certificate stays unloaded; the error is only printed.
                handler.cancel();
                System.out.println(error.toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String chainId = dappConfig.chainId;
                // chainId is decimal (as net_version reports it); the provider's chainId is hex.
                String hexChainId = "0x" + new BigInteger(chainId).toString(16);
                // Object.assign copies the patch onto whatever window.ethereum already holds, such
                // as the object injected by addJavascriptInterface, or onto a new object if there
                // is none. request() stores resolve and reject in _callbacks under a Date.now()
                // id, then posts {id, method, params} as JSON. _resolveCallback and
                // _rejectCallback settle that promise by id and delete the entry. _callbacks
                // survives re-injection, but _events is replaced with an empty object each time,
                // dropping earlier listeners. The script then emits 'connect', fires an EIP-6963
                // announceProvider event and dispatches 'ethereum#initialized'.
                String script = "(function() {" +
                        "\n    var orig = window.ethereum;" +
                        "\n    var patch = {" +
                        "\n        isMetaMask: true," +
                        "\n        networkVersion: '" + chainId + "'," +
                        "\n        chainId: '" + hexChainId + "'" +
                        ",\n        selectedAddress: '" + walletSession.walletInfo.getAddress() + "'" +
                        ",\n        isConnected: () => true," +
                        "\n        isUnlocked: true," +
                        "\n        _metamask: { isUnlocked: true, isEnabled: true }," +
                        "\n        request: async function(payload) {" +
                        "\n            console.log('Web3 request:', payload);" +
                        "\n            return new Promise((resolve, reject) => {" +
                        "\n                const id = Date.now().toString();" +
                        "\n                window.ethereum._callbacks = window.ethereum._callbacks || {};" +
                        "\n                window.ethereum._callbacks[id] = { resolve, reject };" +
                        "\n                window.ethereum.postMessage(JSON.stringify({" +
                        "\n                    id: id," +
                        "\n                    method: payload.method," +
                        "\n                    params: payload.params || []" +
                        "\n                }));" +
                        "\n            });" +
                        "\n        }," +
                        "\n        enable: async function() {" +
                        "\n            console.log('Enabling ethereum...');" +
                        "\n            return this.request({ method: 'eth_requestAccounts' });" +
                        "\n        }," +
                        "\n        _resolveCallback: function(id, result) {" +
                        "\n            console.log('Resolving callback:', id, result);" +
                        "\n            const callback = window.ethereum._callbacks[id];" +
                        "\n            if (callback) {" +
                        "\n                callback.resolve(result);" +
                        "\n                delete window.ethereum._callbacks[id];" +
                        "\n            }" +
                        "\n        }," +
                        "\n        _rejectCallback: function(id, error) {" +
                        "\n            console.log('Rejecting callback:', id, error);" +
                        "\n            const callback = window.ethereum._callbacks[id];" +
                        "\n            if (callback) {" +
                        "\n                callback.reject(new Error(error));" +
                        "\n                delete window.ethereum._callbacks[id];" +
                        "\n            }" +
                        "\n        }," +
                        "\n        _events: {}," +
                        "\n        on: function(eventName, callback) {" +
                        "\n            console.log('Adding event listener:', eventName);" +
                        "\n            if (!this._events[eventName]) {" +
                        "\n                this._events[eventName] = [];" +
                        "\n            }" +
                        "\n            this._events[eventName].push(callback);" +
                        "\n        }," +
                        "\n        removeListener: function(eventName, callback) {" +
                        "\n            if (!this._events[eventName]) return;" +
                        "\n            this._events[eventName] = this._events[eventName].filter(cb => cb !== callback);" +
                        "\n        }," +
                        "\n        emit: function(eventName, data) {" +
                        "\n            console.log('Emitting event:', eventName, JSON.stringify(data));" +
                        "\n            if (!this._events[eventName]) return;" +
                        "\n            this._events[eventName].forEach(callback => callback(data));" +
                        "\n        }" +
                        "\n    };" +
                        "\n    window.ethereum = Object.assign(orig || {}, patch);" +
                        "\n    window.web3 = { currentProvider: window.ethereum };" +
                        "\n    window.ethereum.emit('connect', { chainId: '" + hexChainId + "' });" +
                        "\n    window.dispatchEvent(new CustomEvent('eip6963:announceProvider', {\n" +
                                "       detail: {\n" +
                                "       info: {" +
                                "           uuid:'550e8400-e29b-41d4-a716-446655440001', \n" +
                                "           name:'SampleProvider', \n" +
                                "           icon:'data:image/png;base64," +
                                "iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAIAAADajyQQAAAACXBIWXMAAA7EAAAOxAGVKw4bAAAI+UlEQVRoge2ae1BU1x3Hf7sLy2sXkbuw3N2CLOwFfAv4IBFIq9FWrNgmVdpMm0wff7SZVjMpNlPbTFIramfaaYxhwsTR9I92OupotREJ+BwFAqKsqBjDBeQR2EWWXWCf3GX39o+ze92yy3LPZZkMGb5/nXvmPH6fe875nd8594qeK6yEr6PEX7UBc6UFsPmmBbD5pgWw+aYFsPmmBbD5poiwt0iS8hSlPC9XDQAUpZDJpACQl6u22Vx2xyQzMTlunTCN2PUGS0+PqaGxZ2jIEnYbAEA0+yCYJOW5a9SUlqAoRRalkMmighaz2VwOpzuIBSLWbncZhix0h1F3b6ChsWeW9nibFQaGYHJzVXm5ajJFzqfKdGCBcjpdA4NjdIex9kpHV6dRgHnYYEWFmrxcVXFxBh8Yg8GiN1gAgKaNFuuEUilXKuVJRJw0KkIqlQCI+PTodnt6e0wNjT1nzt7nbycG2PaSnD/8flPoMrp7gzRtpDuNer2lVTcQurBUKtm6JTuLUnwjNUGtio+JkYYuz7JQ+WF9XV0HH2sxnEfKNEOkuzfYqhvQ6QZnJJkihnFfrH7kn7NubeoLL2RSlEKZLBeLp46nSARJhIx/+0K8osFgadUN3Lz15OatJyGKaTMJkoxXKmVJSXHKZFlaaqJILDKb7Ian1r5e813dAE0P+5dvudPfcqcfpfPz1N/emr10qXLRophnJXhNXq+wwU6fuf/e+/WB+XJ5VHZWEqVVUBSRmUlQWsWUAsh5EESclkqCjZpXXskDAIfDZRgapzuMLXf6b7f0say38N3Wgbut3ilQVfmSSp0AACIcMmwwi3WCSyckxBQXaTasT122NFmp5OUbpygmJlKTTmjSia1bs9H87Osz32398mL1o7ExJyozbplQoRRONCF8g37rd9/cuWOZ4OpBJZVKtFqFVqso272Gpod/u+8TQMsLAHMmziKkShE0RPxFELG+pHeCikUYaMLBAh1XmOXD4BYeDtdswOaay8fD+sg0mkT+1WcBJpnbk4GIa57lsjCqYzsPq5VBiRAz3mKZ6OwaAQC0a6OQyu1mPR5WFheFXvzKFSQArFiRMl0jIl/7Ht+IiXDmIjYYTXujUrEkSDfVlx4fPVbPwQdVU3MvAPwbdOgxOVm2d08R4vQXt4ZZQSMWTueh11sqDl8LTRWop0+thw5fDdE+t8a4VcfLPCwj/q9mwMTQG8aFNWWzMVa/fd+rgPaxpqJwsMBeKK0iRYkRp3LSpCcGHk+fNY8zUJyERx5i8dSXIpdHVR77/qnTbXqDhaIUAJCXqwKAX++5wJXJzkl+9cf5APDgoQEAHjzUZ6QTP/rhGj49siwGonCwoN2QpPyNvYWh+osQIz/h8xa5gg0ILeypiC5nAMDjETRFeOtZ66KAHB7CBkNzDAAm3R7culjyeLztcz7DjdMjXzCDYeolmdM5yb8bAXJPekdI4vP73V0m/tX5gun1gWAu/t0IEMN4X5zEF7u5JnldciEJd/ejo07BdflowvfiIiO9RjrsGK+SLxh3cM7yrbGRERuOndgyjzpQgrv2sNoCNvHpxReMCxG5nbSvfwzHTmwNDVm9PcZ5/bDu3iD/6hhTEfmP3DXeC4iurhEcO7F1/6EBJaKiIwBALAaTyc6/OgaY3ucYSVIOAHSn0Y4z6XFVX98NAFFREWgjw+0LA4y7EkVfUgCg+XYfVmf85XS63G4WAHaWLkc5ZrMDqwUMMO56tLhIgxIXqx9jdcZf99q8y+m5gjSUaLuPscDwwGjaiJZZUaEGuZDPmnq7uzE2Tf46frwJJTIyvE645lO8l4i3j3GDVrZ7FUocq2ycsZY2k+DSstjgX8/8RXcMDxttALB712oUT7mYySdP8N4gHtipM20oUbZrFRq05tt9V652hq71i5+tR4nYWGlp6Qx3rB6P50DFZZTe9fJqlLh2Y4YuAiVJTdvOv7TVypCknKIUUmkEQcSiAWy58+XmzVq5fNqhWLJkccm2nPXrUr+3c1VGBjFdMaR3D9T29JgB4LVX165cSaLg/u13ahkGI54SElKd+LjFamMAoGRbDvIiVutE+b7q0JsMScpXr1IpQ56vRSL4699u6HSDAKBSLXr5pZUo/8q1jiAXBzMJb8TQoDGMu2BDGgAUbEhrut1vMtlHx5xXrnbm56uJxNjpKrpcnsnJaY9ULMu+824t2j9ksqiPqn6AYt9Jl/vN8k8woUAIGAC0tw9lZSmWpC2WSiO2bNYiNpudOX+hnSBic3KSg9YKAWaxOH/5+rnuJyZE9Y+TZVKp92i//+1Lw8NCglIhYADQ1NxfUJBGJMb6swFAQ2NvX//oxufTJQH3xNOBXb9O73ur2uFwAQCRGHfy+C6OqrKqoekzgTGAQDCGcV+52unPZjI7UKDc3W26Vd+Tnr6YJONDg42NO8rLL9bWfYEeN2/SHqookURI0Ho7e67t7NkHwqiEgwWyFRdpZDJp+6OnDOM2mx2Xar7o6h7JzkqKj48OCvZp3eP9+2vGxp3oKFlx8DulO1ZwtwAnTjadOo33m0DYwBDb+QvtaAMAgBXLUwo2pPX1jaJwuafXfO58+9ioc9nS5OjoCAQmEsGjzw1vlv+3vt671+fnqY/+fSdJLkKPLOv508HLN250zYYqPH/mAEDZ7tV7f7ORezx1uu3Ex3c4Hx0bG7nju8s2fUtrMFg+qGxAUQUAREdHHqnYlpH57Gv1+LhjzxsXsI4n0yk8YOj26i+HtnF/TVitE++933CpJniAJxaLXv/V81tezBL5fd1rbu49dCTIJb4whQ0Meeqy3at+/tN1XA5NG48ea5jyC8hrP1lbWro8MlLC5Ticrj8frHv4cChcloQZDImiFH/cv8n/dwi9wXLzZnecLDpVnaBSx/t/W2BZtqbm86qPmsJrw5yAIW0vydm7p5C7rgj6kxjdOXz4yHWj0ToXBszKK4YQTRv/c76dcbm547a/uzeN2A4cvPzPf7Xa7Xgf0/hrrkaME0nKUbisIhNsNsY4YvuwqpH762buNOdgX5W+tv8EL4DNNy2AzTctgM03LYDNN/0PkqGc9HmV8k0AAAAASUVORK5CYII=" +
                                "', \n" +
                                "           rdns: 'io.dapp'},\n" +
                                "       provider: window.ethereum }\n" +
                                "    }));" +
                        "\n    window.dispatchEvent(new Event('ethereum#initialized'));" +
                        "\n    console.log('Web3 provider initialized');" +
                        "\n})();";
                System.out.println(script);
                // evaluateJavascript runs the script in the finished page's context. Because this
                // happens on every onPageFinished, each navigation re-applies the patch with the
                // current address and chain id.
                view.evaluateJavascript(script, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        String result = (String) value;
                    }
                });
            }
        };

        // The alert, confirm and prompt overrides defer to the AgentWeb base client, so JavaScript
        // dialogs keep that library's default handling.
        WebChromeClient webChromeClientAdapter = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Update the title bar with the website title when page loads
                if (title != null && !title.isEmpty()) {
                    actionBarView.setActionTitle(title);
                } else {
                    // Fall back to the default title if the page has none
                    actionBarView.setActionTitle("DApp");
                }
            }
        };

        // Fills the whole fl container with the AgentWeb view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The bridge gets this activity and the wallet session; its WebView, chain id and RPC
        // fields are filled in only after the WebView exists.
        jsBridge = new JsBridge(this, walletSession);
        // The name given to addJavascriptInterface must stay "ethereum", because the injected
        // script calls window.ethereum.postMessage and relies on the patch merging into that same
        // object.
        viewHolder = AgentWeb.with(this)
                .setAgentWebParent(fl, layoutParams)
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClientAdapter)
                .setWebViewClient(webViewClientAdapter)
                .addJavascriptInterface("ethereum", jsBridge)
                .createAgentWeb();
        viewHolder.ready();

        // This local shadows the field; the next line copies it into the field so the back
        // handlers can reach it.
        WebView webView = viewHolder.get().getWebCreator().getWebView();
        this.webView = webView;  // Store reference to webView
        // JavaScript must be on for the provider script and the bridge to run, and DOM storage
        // lets dapps use localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        System.out.println("init, endpoint: " + dappConfig.rpcUrl);
        // These bridge fields are set before go(url) below, so requests from the very first page
        // already see the right WebView, chain and RPC endpoint.
        jsBridge.webView = webView;
        jsBridge.chainId = dappConfig.chainId;
        jsBridge.rpcUrl = dappConfig.rpcUrl;
        jsBridge.rpcClient.endpoint = dappConfig.rpcUrl;
        // Initialize the WebView
        viewHolder.ready();

        // Load the dapp url with the headers stored for its base url
        String url = dappConfig.dappUrl;
        // dappUrl comes straight from the Intent extra and is handed to AgentWeb to load.
        viewHolder.go(url);
    }

    /**
     * The system back key follows the same rule as the title-bar arrow: step back in page history,
     * otherwise finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Sets the layout holding R.id.fl, where initViews later attaches the AgentWeb view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dapp_webview_layout);
    }

    /**
     * Plain holder for the three Intent strings; chainId is kept as a decimal string and converted
     * to hex only when the script is built.
     */
    public static class DappConfig{
        public String dappUrl;
        public String chainId;
        public String rpcUrl;

        public DappConfig(String dappUrl, String chainId, String rpcUrl) {
            this.dappUrl = dappUrl;
            this.chainId = chainId;
            this.rpcUrl = rpcUrl;
        }
    }

}
