/*
 * Image downloader for Universal Image Loader that rewrites each URI through HttpVolley.serverUrl
 * before opening it. For HTTPS it connects with a socket factory from SSLUtils and a hostname
 * verifier that consults SSLUtils first. The Context given to a constructor is kept in a static
 * field that the static verifier and trustAllHosts read, so they depend on a constructor having
 * run. Each HTTPS request also reinstalls a process-wide default socket factory whose trust
 * manager defers server checks to the platform's default trust managers.
 */
package com.sysanor.tjwallet.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import com.sysanor.tjwallet.R;

public class AuthImageDownloader extends BaseImageDownloader {
    /**
     * Static and overwritten by every constructor call, so all instances share the most recently
     * supplied Context.
     */
    public static Context context;
    /**
     * Timeouts are in milliseconds: 5000 to connect and 20000 to read.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
    public static final String TAG = "com.sysanor.tjwallet.utils.AuthImageDownloader";


    public AuthImageDownloader(Context context) {
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
        this.context = context;
    }

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        this.context = context;
    }

    /**
     * Returns true at once for hostnames that SSLUtils reports as matching. Any other hostname
     * goes to the platform default verifier, so a mismatch there still fails the connection.
     */
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (SSLUtils.getInstance(context).comparisonHostName(hostname)) {
                return true;
            } else {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }
    };

    /**
     * Builds a TLS SSLContext around one custom trust manager and makes it the default for every
     * HttpsURLConnection created later in the process, not just this downloader's. Any failure is
     * printed and leaves the previous default in place.
     */
    public static void trustAllHosts(final Context context) {
        // Create a trust manager that delegates server checks to the default trust managers
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {

            }

            // Runs during each handshake with the server's chain. The accept or reject decision
            // comes from the loop at the end.
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                //  1. 创建证书工厂
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                //  2. 创建密钥库
                KeyStore keyStore = null;
                try {
                    keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                    LogUtils.logError("校验证书出现问题1");
                }
                try {
                    // load(null, null) initialises an empty store; setCertificateEntry throws on a
                    // store that was never loaded.
                    keyStore.load(null, null);
                } catch (IOException e) {
                    LogUtils.logError("校验证书出现问题2");
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    LogUtils.logError("校验证书出现问题3");
                    e.printStackTrace();
                }
                //  3. 添加证书到密钥库中
                //  3.2 打开raw下的文件
                int[] raws = new int[]{R.raw.ssl_cert_7, R.raw.ssl_cert_0, R.raw.ssl_cert_2, R.raw.ssl_cert_3, R.raw.ssl_cert_4, R.raw.ssl_cert_5, R.raw.ssl_cert_6,
                        R.raw.ssl_cert_1, R.raw.ssl_cert_8, R.raw.ssl_cert_10, R.raw.ssl_cert_11};
                // Entries are aliased by array position, "0" through "10", so aliases never
                // collide. A resource that fails to parse throws CertificateException out of this
                // method.
                for (int index = 0; index < raws.length; index++) {
                    InputStream fileInputStream = context.getResources().openRawResource(raws[index]);
                    //  3.3 添加证书到密钥仓库
                    try {
                        keyStore.setCertificateEntry(String.valueOf(index), certificateFactory.generateCertificate(fileInputStream));
                    } catch (KeyStoreException e) {
                        LogUtils.logError("校验证书出现问题4");
                        e.printStackTrace();
                    }
                    //  4. 关闭流
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LogUtils.logError("校验证书出现问题5");
                        e.printStackTrace();
                    }
                }
                //  5. 创建信任管理器工厂
                TrustManagerFactory trustManagerFactory = null;
                try {
                    trustManagerFactory = TrustManagerFactory.getInstance("X509");
                } catch (NoSuchAlgorithmException e) {
                    LogUtils.logError("校验证书出现问题6");
                    e.printStackTrace();
                }
                //  6. 使用系统默认密钥库初始化信任管理器工厂
                try {
                    // A null key store makes the factory use the system's default trusted
                    // certificates.
                    trustManagerFactory.init((KeyStore) null);
                } catch (KeyStoreException e) {
                    LogUtils.logError("校验证书出现问题7");
                    e.printStackTrace();
                }
                LogUtils.logError("需要校验得长度为 =" + trustManagerFactory.getTrustManagers().length);
                // Every trust manager from the default-initialised factory must accept the chain.
                // The first CertificateException propagates and aborts the handshake.
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    LogUtils.logError("校验证书");
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            }

            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};

        // Install the trust manager as the default socket factory
        final SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            // Affects later connections that set no factory of their own; the HTTPS branch below
            // sets its own anyway.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn;
        // The scheme test below applies to this rewritten string, not to the URI that was passed
        // in.
        imageUri = HttpVolley.serverUrl(imageUri);
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            e.getMessage();
        }
        if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS) {
            // Runs on every HTTPS image request, replacing the process-wide default factory each
            // time.
            trustAllHosts(context);
            HttpsURLConnection connHttps = (HttpsURLConnection) url.openConnection();
            conn = connHttps;
            // This per-connection factory overrides the default just installed by trustAllHosts.
            connHttps.setSSLSocketFactory(SSLUtils.getInstance(context).getSSLSocketFactory());
            connHttps.setHostnameVerifier(DO_NOT_VERIFY);
            connHttps.setConnectTimeout(connectTimeout);
            connHttps.setReadTimeout(readTimeout);
            // HTTPS connects explicitly here, while plain HTTP connects lazily on getInputStream.
            connHttps.connect();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // The buffered stream is wrapped in FlushedInputStream for the image decoder, and the
        // returned stream passes to the caller to close.
        return new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
    }
}
