/*
 * Starts a JDK HttpServer on a free loopback port and points HttpVolley.SERVER_PROPERTY at it, so
 * HttpVolley's requests for any host reach it. The handler echoes the request (method, path with
 * query, X-Forwarded-Host and decoded body), records it in seen and returns it with a non-ASCII
 * prefix. Callbacks write into AtomicReferences, and await polls them while idling the main
 * looper. A second test calls serverUrl directly to check how URLs are rewritten with and without
 * the setting.
 */
package com.sysanor.tjwallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The tjwallet.server setting sends HttpVolley's requests to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpVolleyTest {

    private HttpServer server;
    private final AtomicReference<String> seen = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the property below reads back the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it was asked: method, path and query, original host, decoded body.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " host=" + exchange.getRequestHeaders().getFirst("X-Forwarded-Host")
                    + " body=" + URLDecoder.decode(body.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            seen.set(answer);
            // With no charset in the Content-Type, the expected strings match only if HttpVolley
            // decodes the prefixed body as UTF-8.
            byte[] bytes = ("余额 " + answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(HttpVolley.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpVolley.SERVER_PROPERTY);
        server.stop(0);
    }

    private String await(AtomicReference<String> result) throws InterruptedException {
        // Gives up after 10 seconds and returns null, so a missing answer fails the assertEquals
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Volley delivers its callbacks through the main looper, which Robolectric runs only
            // when idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private HttpVolley.VolleyCallBack into(AtomicReference<String> result) {
        return new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                result.set(response);
            }

            @Override
            public void onFail(VolleyError error) {
                // Failures are turned into text, so the assertion shows the VolleyError rather
                // than a bare mismatch.
                result.set("fail " + error);
            }
        };
    }

    @Test
    public void getAndPostReachTheLocalServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> get = new AtomicReference<>();
        HttpVolley.getInstance(app).HttpVolleyGet("https://api.service.example/v2/btc/token/price?currencyType=0", into(get));
        // The host moves into X-Forwarded-Host while the path and query stay as written, and a GET
        // sends an empty body.
        assertEquals("余额 GET /v2/btc/token/price?currencyType=0 host=api.service.example body=", await(get));

        AtomicReference<String> post = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("json", "{\"to\":\"f1abc\"}");
        HttpVolley.getInstance(app).HttpVolleyPost("https://filecoinapi.example/proxy/tx", params, into(post));
        // The params map is form-encoded with & after each pair, so one entry decodes to
        // json={"to":"f1abc"} followed by a trailing &.
        assertEquals("余额 POST /proxy/tx host=filecoinapi.example body=json={\"to\":\"f1abc\"}&", await(post));
        assertNotNull(seen.get());
    }

    @Test
    public void withoutTheSettingUrlsStayAsWritten() {
        System.clearProperty(HttpVolley.SERVER_PROPERTY);
        // Without the property, serverUrl returns the URL unchanged, scheme and port included.
        assertEquals("https://chain-gateway.example:8082/v1/x?y=1", HttpVolley.serverUrl("https://chain-gateway.example:8082/v1/x?y=1"));
        System.setProperty(HttpVolley.SERVER_PROPERTY, "http://127.0.0.1:9/");
        // With the property set, the scheme, host and port are replaced by the setting. The path
        // and query are kept, and the setting's trailing slash does not double.
        assertEquals("http://127.0.0.1:9/v1/x?y=1", HttpVolley.serverUrl("https://chain-gateway.example:8082/v1/x?y=1"));
    }
}
