// Stands in for AgentWeb's WebViewClient: the page-loading callbacks of an AgentWeb's WebView.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
