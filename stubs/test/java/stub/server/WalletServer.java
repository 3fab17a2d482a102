// Stands in for the app's HTTP services (wallet backend, Filecoin API, Tron gateway, blockcypher, dogechain, user, dapp/ad, BSC RPC) on 127.0.0.1.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HTTP server for every service the app calls. The app keeps each URL's path and only its
 * scheme, host and port are pointed here, so requests are routed by path. Every answer is read
 * from, or applied to, the {@link Ledger}.
 */
public final class WalletServer {

    /** A parsed request: path, query and form (urlencoded or JSON body) parameters. */
    public static final class Req {
        public String method;
        public String path;
        public String body = "";
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();

        public String q(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        public String q(String name, String def) {
            String v = q(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** Path segments after the given prefix, e.g. "/v2/eth/" of "/v2/eth/account/balance". */
        public String[] segments(String prefix) {
            String rest = path.substring(prefix.length());
            return rest.isEmpty() ? new String[0] : rest.split("/");
        }
    }

    /** An answer: status, body and content type. */
    public static final class Reply {
        public final int status;
        public final String body;
        public final String type;

        Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply text(Object value) {
            return new Reply(200, String.valueOf(value), "text/plain; charset=utf-8");
        }

        public static Reply json(Object value) {
            return new Reply(200, JSON.toJSONString(value), "application/json; charset=utf-8");
        }

        public static Reply status(int status, Object value) {
            return new Reply(status, value instanceof String ? (String) value : JSON.toJSONString(value),
                    "application/json; charset=utf-8");
        }

        /** The node error the transfer screens show: HTTP 500 with {"code":..,"msg":..}. */
        public static Reply nodeError(int code, String msg) {
            JSONObject o = new JSONObject(true);
            o.put("code", code);
            o.put("msg", msg);
            o.put("message", "");
            return status(500, o);
        }

        public static Reply notFound(String what) {
            return new Reply(404, what, "text/plain; charset=utf-8");
        }
    }

    /** One group of paths. Returns null when the path is not its own. */
    public interface Service {
        Reply handle(Req req) throws Exception;
    }

    public final Ledger ledger;
    private final List<Service> services = new ArrayList<>();
    private HttpServer http;

    public WalletServer(Ledger ledger) {
        this.ledger = ledger;
        services.addAll(Arrays.asList(
                new AppService(ledger),
                new DappService(ledger),
                new NftService(ledger),
                new EvmService(ledger),
                new UtxoService(ledger),
                new TronService(ledger),
                new FilecoinService(ledger)));
    }

    /** Starts on a free port of 127.0.0.1. */
    public static WalletServer start(Ledger ledger) throws IOException {
        return start(ledger, 0);
    }

    public static WalletServer start(Ledger ledger, int port) throws IOException {
        WalletServer server = new WalletServer(ledger);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::exchange);
        server.http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "wallet-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value of the app's one HTTP setting: scheme, host and port of this server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers one request without the network (the same routing as over HTTP). */
    public Reply handle(Req req) {
        try {
            for (Service s : services) {
                Reply r = s.handle(req);
                if (r != null) {
                    return r;
                }
            }
            return Reply.notFound("no service at " + req.path);
        } catch (Exception e) {
            return Reply.status(400, "{\"code\":400,\"msg\":" + JSON.toJSONString(String.valueOf(e.getMessage())) + "}");
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        parseQuery(ex.getRequestURI().getRawQuery(), req.query);
        req.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String trimmed = req.body.trim();
        if (trimmed.startsWith("{") && (type == null || !type.contains("urlencoded"))) {
            try {
                JSONObject o = JSON.parseObject(trimmed);
                for (String k : o.keySet()) {
                    req.form.put(k, o.getString(k));
                }
            } catch (Exception ignore) {
                // A body that only looks like JSON stays in req.body.
            }
        } else {
            parseQuery(req.body, req.form);
        }
        Reply reply = handle(req);
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toString(StandardCharsets.UTF_8);
    }

    /**
     * Start command: {@code WalletServer [port] [seed.json]}. Prints the URL for the app's
     * setting and serves until the process ends.
     */
    public static void main(String[] args) throws Exception {
        Ledger ledger = new Ledger();
        if (args.length > 1) {
            ledger.seed(JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)));
        }
        WalletServer server = start(ledger, args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
