/*
 * Supplies TLS helpers for an Android app through a lazily created singleton that holds a Context.
 * Its trust-manager array reads raw certificate resources into a KeyStore during each server
 * check, then hands the chain to the platform's default X.509 trust managers. getSSLSocketFactory
 * wraps that array in a TLS SSLSocketFactory. Static helpers build an X509TrustManager from a
 * KeyStore and log its accepted issuers, and listX509Certificate combines them to log subject
 * alternative names. The Context given on the first getInstance call is shared by every later
 * call, which ignores its own argument.
 */
package com.sysanor.tjwallet.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import com.sysanor.tjwallet.R;

public class SSLUtils {

    /**
     * Keeps the Context given at first creation for the life of the process, which is why the
     * static-field lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static SSLUtils instance;
    public final Context context;

    public SSLUtils(Context context) {
        this.context = context;
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static SSLUtils getInstance(Context context) {
        if (SSLUtils.instance == null) {
            //  保证线程安全
            synchronized (SSLUtils.class) {
                if (SSLUtils.instance == null) {
                    SSLUtils.instance = new SSLUtils(context);
                }
            }
        }

        return SSLUtils.instance;
    }

    //证书校验类
    public final TrustManager[] mTrustManager = new TrustManager[]{new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        // Rebuilds an in-memory KeyStore on every call, fills it from eleven raw resources, then
        // passes the chain and authType to each manager the factory returns; a
        // CertificateException from any of them propagates and fails the handshake.
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            KeyStore keyStore = null;
            TrustManagerFactory trustManagerFactory = null;
            int certId;
            // 将证书转换成X.509格式
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            // Create a KeyStore containing our trusted CAs
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            } catch (KeyStoreException e) {
                e.printStackTrace();
                LogUtils.logError("校验证书出现问题1");
            }

            try {
                // A null stream and password initialise an empty store, and setCertificateEntry
                // below throws KeyStoreException unless the store has been loaded first.
                keyStore.load(null, null);
            } catch (IOException e) {
                LogUtils.logError("校验证书出现问题2");
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                LogUtils.logError("校验证书出现问题3");
                e.printStackTrace();
            }

            // 本地证书的资源ID
            int[] certificate_servers = {R.raw.ssl_cert_7, R.raw.ssl_cert_0, R.raw.ssl_cert_2, R.raw.ssl_cert_3, R.raw.ssl_cert_4, R.raw.ssl_cert_5,
                    R.raw.ssl_cert_6, R.raw.ssl_cert_1, R.raw.ssl_cert_8, R.raw.ssl_cert_10, R.raw.ssl_cert_11};

            // Aliases come from the array index, not the resource name, so alias "0" holds
            // ssl_cert_7 and alias "7" holds ssl_cert_1.
            for (int i = 0 ; i < certificate_servers.length ; i++){
                certId = certificate_servers[i];
                // 读取本地证书文件
                InputStream cert = context.getResources().openRawResource(certId);
                try {
                    // 本地证书直接由key:0..10 value证书
                    keyStore.setCertificateEntry(String.valueOf(i), certificateFactory.generateCertificate(cert));
                } catch (KeyStoreException e) {
                    LogUtils.logError("校验证书出现问题4");
                    e.printStackTrace();
                }

                // A CertificateException from generateCertificate is not caught above, so it
                // leaves this method before the stream is closed.
                try {
                    cert.close();
                } catch (IOException e) {
                    LogUtils.logError("校验证书出现问题5");
                    e.printStackTrace();
                }
            }

            try {
                trustManagerFactory = TrustManagerFactory.getInstance("X509");
            } catch (NoSuchAlgorithmException e) {
                LogUtils.logError("校验证书出现问题6");
                e.printStackTrace();
            }
            try {
                // keyStore的构造参数为null，那么创建的TrustManager为系统默认的TrustManager
                trustManagerFactory.init((KeyStore) null);
            } catch (KeyStoreException e) {
                LogUtils.logError("校验证书出现问题7");
                e.printStackTrace();
            }

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Every returned manager must accept the chain, and each one is cast to
            // X509TrustManager before the check.
            for (TrustManager trustManager : trustManagers) {
                // 用系统默认的TrustManager校验服务器证书
                ((X509TrustManager) trustManager).checkServerTrusted(x509Certificates, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array means this manager advertises no acceptable issuers.
            return new X509Certificate[0];
        }
    }};

    /**
     * 返回信任证书信息
     */
    public static X509Certificate[] getAcceptedIssuers(X509TrustManager trustManager){
        // getAcceptedIssuers is called twice, once for the logged count and once for the returned
        // array.
        LogUtils.d("Number of trusted certificates is " + trustManager.getAcceptedIssuers().length);
        return trustManager.getAcceptedIssuers();
    }

    /**
     * 创建TrustManagerFactory，它是X509TrustManager的工厂
     * @param keyStore 证书库
     * @return X509TrustManager
     */
    public static X509TrustManager getX509TrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        // 默认的算法X.509的PKIX
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system default trust store, which
        // listX509Certificate relies on.
        trustManagerFactory.init(keyStore);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // Returns the first X509TrustManager in factory order, or null when the factory produced
        // none.
        for (int i = 0; i < trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager){
                return (X509TrustManager) trustManagers[i];
            }
        }
        return null;
    }

    /**
     * Returns true for every hostname, including null, without inspecting it.
     */
    public boolean comparisonHostName(String hostname){
         return true;
    }

    /**
     * 创建SSLSocketFactory
     * @return Null or SSLSocketFactory
     */
    public SSLSocketFactory getSSLSocketFactory() {
        try {
            //SSLContext的Instance类似于引子作用用于获取SSLSocketFactory，调用
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // mTrustManager decides server trust, so its checkServerTrusted runs for handshakes on
            // sockets from this factory; any failure in getInstance or init is printed and null is
            // returned, so callers must handle null.
            sslContext.init(null, mTrustManager, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void listX509Certificate(){
        CertificateFactory certificateFactory = null;
        KeyStore keyStore = null;
        int certId ;
        try {
            // 将证书转换成X.509格式
            certificateFactory = CertificateFactory.getInstance("X.509");
            // Only ssl_cert_7 is loaded, under alias "0", the same pairing checkServerTrusted uses
            // for its first entry.
            certId = R.raw.ssl_cert_7;
            // Create a KeyStore containing our trusted CAs
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            // 读取本地证书文件
            InputStream cert = context.getResources().openRawResource(certId);
            keyStore.setCertificateEntry(String.valueOf(0), certificateFactory.generateCertificate(cert));
            cert.close();

            // 获取系统默认的证书
            X509TrustManager x509TrustManager = SSLUtils.getX509TrustManager(null);
            X509Certificate[] x509Certificates = SSLUtils.getAcceptedIssuers(x509TrustManager);

            LogUtils.logError("x509Certificates 长度 =" + x509Certificates.length);
            for (int i = 0; i < x509Certificates.length; i++) {
                X509Certificate x509Certificate = x509Certificates[i];
                // getSubjectAlternativeNames returns null when the extension is absent; each entry
                // is a two-item list of type and value, so get(1) is the value of the first name,
                // for example a DNS name when its type is 2.
                if (x509Certificate.getSubjectAlternativeNames() != null) {
                    LogUtils.log("SubjectAlternativeName size : " + i + " == " +
                            x509Certificate.getSubjectAlternativeNames().size()+"\n\n\n");

                    LogUtils.log("SubjectAlternativeName.iterator() size : " + i + " == " +
                            x509Certificate.getSubjectAlternativeNames().iterator().next().size()+"\n\n\n");
                    LogUtils.log( "dns name : " + x509Certificate.getSubjectAlternativeNames().iterator().next().get(1)+"\n\n\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
