/*
 * Loads the native library when the class is initialized and hands out one shared instance whose
 * native methods create a private key, derive its public key and sign a message.
 */
package com.sysanor.blockchainwallet.blst;

public class BLSTHelper {
    public static BLSTHelper instance = null;
    static {
        System.loadLibrary("sysanor_blst");
    }

    public static BLSTHelper getInstance() {

        if (instance == null) {
            synchronized (BLSTHelper.class) {
                if (instance == null) {
                    instance = new BLSTHelper();
                }
            }
        }

        return instance;
    }

    public final native byte[] generatePrivateKeyJNI();

    public final native byte[] privateKeyToPublicKeyJNI(byte[] bytesPrivateKey);

    public final native byte[] signMessageJNI(byte[] bytesPrivateKey, byte[] bytesMessage);
}
