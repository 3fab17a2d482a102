/*
 * Volley string request that decodes every response body as UTF-8, ignoring any charset named in
 * the headers, while still building the cache entry from those headers.
 */
package app.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

public class Utf8StringRequest extends StringRequest {
    public Utf8StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public Utf8StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String utf8String;
        // StringRequest's own parser takes the charset from Content-Type and falls back to
        // ISO-8859-1. A fixed UTF-8 decode keeps UTF-8 text intact either way.
        utf8String = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
    }

}
