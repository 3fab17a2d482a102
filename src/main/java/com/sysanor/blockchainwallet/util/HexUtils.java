package com.sysanor.blockchainwallet.util;

/**
 * Hex codec of the wallet module, on the app's {@link app.encoding.HexUtils}.
 */
public class HexUtils {

    public static String bytesToHex(byte[] bytes) {
        return app.encoding.HexUtils.bytesToHex(bytes);
    }

    public static byte[] hexToByteArray(String hex) {
        return app.encoding.HexUtils.hexToBytes(hex);
    }
}
