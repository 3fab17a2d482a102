package com.sysanor.tjwallet.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * The app's HTTP requests over one Volley queue. Every response reaches the VolleyCallBack on the
 * main thread.
 *
 * The system property "tjwallet.server" (e.g. "http://127.0.0.1:8080") sends every request of the
 * app to that server instead of the host in the URL: scheme, host and port are replaced, the path
 * and query stay, and the original host travels in the X-Forwarded-Host header. Unset, the URLs are
 * used as written. Volley requests, the OkHttp clients (serverInterceptor) and web3j's HttpService
 * (serverUrl) all go through serverUrl.
 */
public class HttpVolley {

    public static final String SERVER_PROPERTY = "tjwallet.server";
    public static final String FORWARDED_HOST = "X-Forwarded-Host";
    public static final int TIMEOUT_MS = 15000;

    private static HttpVolley instance;
    private final RequestQueue requestQueue;

    private HttpVolley(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        requestQueue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized HttpVolley getInstance(Context context) {
        if (instance == null) {
            instance = new HttpVolley(context);
        }
        return instance;
    }

    public interface VolleyCallBack {
        void onSuccess(String result);

        void onFail(VolleyError error);
    }

    /** The server every request goes to, or null when the URLs are used as written. */
    public static String server() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** The URL a request for url is sent to (see the class comment). */
    public static String serverUrl(String url) {
        String server = server();
        if (server == null || url == null) {
            return url;
        }
        URI uri = URI.create(url.trim());
        if (uri.getRawAuthority() == null) {
            return url;
        }
        String rest = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return server + rest;
    }

    /** OkHttp's side of serverUrl, for the app's OkHttp clients. */
    public static Interceptor serverInterceptor() {
        return chain -> {
            okhttp3.Request request = chain.request();
            String server = server();
            if (server == null) {
                return chain.proceed(request);
            }
            HttpUrl original = request.url();
            HttpUrl target = HttpUrl.get(serverUrl(original.toString()));
            return chain.proceed(request.newBuilder().url(target)
                    .header(FORWARDED_HOST, hostOf(original.toString())).build());
        };
    }

    private static String hostOf(String url) {
        return URI.create(url.trim()).getRawAuthority();
    }

    public void HttpVolleyGet(String url, VolleyCallBack callBack) {
        add(new TextRequest(Request.Method.GET, url, null, null, callBack), TIMEOUT_MS, null);
    }

    public void HttpVolleyGet(String url, String tag, VolleyCallBack callBack) {
        add(new TextRequest(Request.Method.GET, url, null, null, callBack), TIMEOUT_MS, tag);
    }

    public void HttpVolleyGetForTime(String url, int timeoutMs, VolleyCallBack callBack) {
        add(new TextRequest(Request.Method.GET, url, null, null, callBack), timeoutMs, null);
    }

    /** Posts params as form fields. */
    public void HttpVolleyPost(String url, Map<String, String> params, VolleyCallBack callBack) {
        add(new TextRequest(Request.Method.POST, url, params, null, callBack), TIMEOUT_MS, null);
    }

    /** Posts jsonBody as the request body (application/json). */
    public void HttpVolleyPostBody(String url, String jsonBody, VolleyCallBack callBack) {
        add(new TextRequest(Request.Method.POST, url, null, jsonBody, callBack), TIMEOUT_MS, null);
    }

    /** Posts a signed Filecoin message as form fields to the Filecoin proxy. */
    public void HttpVolleyFilPost(String url, Map<String, String> params, VolleyCallBack callBack) {
        add(new TextRequest(Request.Method.POST, url, params, null, callBack), TIMEOUT_MS, null);
    }

    private void add(TextRequest request, int timeoutMs, String tag) {
        // No retry: a repeated POST could send a transaction twice.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        request.setShouldCache(false);
        if (tag != null) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }

    /** A String request with form fields or a JSON body; a body without a charset is read as UTF-8. */
    static class TextRequest extends StringRequest {
        private final Map<String, String> params;
        private final String body;
        private final String host;

        TextRequest(int method, String url, Map<String, String> params, String body, VolleyCallBack callBack) {
            super(method, serverUrl(url), callBack::onSuccess, callBack::onFail);
            this.params = params;
            this.body = body;
            this.host = server() == null ? null : hostOf(url);
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            if (host != null) {
                headers.put(FORWARDED_HOST, host);
            }
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getBodyContentType() {
            return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws com.android.volley.AuthFailureError {
            return body != null ? body.getBytes(StandardCharsets.UTF_8) : super.getBody();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            String text = new String(response.data, Charset.forName(charset));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
