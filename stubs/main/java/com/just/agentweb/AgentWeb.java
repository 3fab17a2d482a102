// Stands in for AgentWeb: builds a WebView with a progress line into a parent view and loads pages in it.
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * with(activity).setAgentWebParent(parent, params).useDefaultIndicator() then the clients and
 * JavaScript objects, createAgentWeb() and ready(): the WebView (with the indicator above it) is
 * then in the parent; go(url) loads a page.
 */
public class AgentWeb {
    private final WebView webView;
    private final ProgressBar indicator;

    private AgentWeb(AgentBuilder b) {
        FrameLayout frame = new FrameLayout(b.activity);
        webView = new WebView(b.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (b.indicator) {
            // The library draws its own indicator view; this stub uses a plain horizontal
            // ProgressBar instead.
            indicator = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setVisibility(View.GONE);
            int h = Math.round(3 * b.activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h, Gravity.TOP));
        } else {
            indicator = null;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        if (b.webViewClient != null) {
            webView.setWebViewClient(b.webViewClient);
        }
        WebChromeClient chrome = b.webChromeClient != null ? b.webChromeClient : new WebChromeClient();
        // Unlike the library, which wraps the given chrome client in its own to drive the
        // indicator, this stub writes its indicator into the given client, so a client shared by
        // two AgentWebs moves only the indicator of the one built last.
        chrome.indicator = indicator;
        webView.setWebChromeClient(chrome);
        for (Map.Entry<String, Object> e : b.javaObjects.entrySet()) {
            webView.addJavascriptInterface(e.getValue(), e.getKey());
        }
        b.parent.addView(frame, b.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    /** Gives the WebView of an AgentWeb. */
    public interface WebCreator {
        /**
         * The library's WebCreator has more methods; this stub gives only the WebView.
         */
        WebView getWebView();
    }

    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        boolean indicator;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        final Map<String, Object> javaObjects = new LinkedHashMap<>();

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            if (parent == null) {
                throw new NullPointerException("ViewGroup is null,Please check your parameters .");
            }
            this.parent = parent;
            this.layoutParams = lp;
            return new IndicatorBuilder(this);
        }
    }

    public static class IndicatorBuilder {
        private final AgentBuilder b;

        IndicatorBuilder(AgentBuilder b) {
            this.b = b;
        }

        public CommonBuilder useDefaultIndicator() {
            b.indicator = true;
            return new CommonBuilder(b);
        }
    }

    public static class CommonBuilder {
        private final AgentBuilder b;

        CommonBuilder(AgentBuilder b) {
            this.b = b;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            b.webChromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            b.webViewClient = client;
            return this;
        }

        public CommonBuilder addJavascriptInterface(String name, Object o) {
            b.javaObjects.put(name, o);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(b);
        }
    }

    /** An AgentWeb that is made on the first ready(). */
    public static class PreAgentWeb {
        private final AgentBuilder b;
        private AgentWeb agentWeb;

        PreAgentWeb(AgentBuilder b) {
            this.b = b;
        }

        public PreAgentWeb ready() {
            if (agentWeb == null) {
                agentWeb = new AgentWeb(b);
            }
            return this;
        }

        public AgentWeb get() {
            ready();
            return agentWeb;
        }

        public AgentWeb go(String url) {
            ready();
            if (url != null && !url.isEmpty()) {
                if (agentWeb.indicator != null) {
                    agentWeb.indicator.setProgress(0);
                    agentWeb.indicator.setVisibility(View.VISIBLE);
                }
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
