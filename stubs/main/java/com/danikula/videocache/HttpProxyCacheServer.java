// Stands in for videocache's HttpProxyCacheServer: a local HTTP proxy that caches what it streams in the app's cache folder.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * getProxyUrl gives the cached file when a whole copy is there, else an address on 127.0.0.1 that
 * fetches the original, passes it on and keeps a copy for the next time.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private ServerSocket server;

    public HttpProxyCacheServer(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
    }

    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.isFile()) {
            return Uri.fromFile(cached).toString();
        }
        try {
            ensureStarted();
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private synchronized void ensureStarted() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "video-cache-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "video-cache-server");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                line.append((char) c);
            }
            String[] parts = line.toString().trim().split(" ");
            OutputStream out = s.getOutputStream();
            if (parts.length < 2 || parts[1].length() < 2) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // Only the request line is read, so a Range header is ignored and every answer is a
            // 200 carrying the body from its start; the library answers range requests with 206
            // and the asked-for part.
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File cached = cacheFile(url);
            File part = new File(cached.getPath() + ".download");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code != 200) {
                out.write(("HTTP/1.1 " + code + " Upstream\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String type = conn.getContentType() == null ? "application/octet-stream" : conn.getContentType();
            long length = conn.getContentLengthLong();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\n"
                    + (length >= 0 ? "Content-Length: " + length + "\r\n" : "") + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            long copied = 0;
            try (InputStream body = conn.getInputStream(); OutputStream copy = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = body.read(buf)) != -1) {
                    copy.write(buf, 0, n);
                    out.write(buf, 0, n);
                    copied += n;
                }
            }
            out.flush();
            // Only a whole copy becomes the cached file.
            if (length < 0 || copied == length) {
                part.renameTo(cached);
            } else {
                // An incomplete copy is thrown away here, whereas the library keeps its .download
                // file and goes on from it later; this stub also never evicts old files to stay
                // under a size limit.
                part.delete();
            }
        } catch (IOException ignored) {
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : d) {
                name.append(String.format("%02x", b));
            }
            // The name is just the hex MD5 of the url; the library's default name generator also
            // appends the url's file extension.
            return new File(cacheDir, name.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
