/*
 * Hashes UTF-8 text with MD5 and returns the digest as hex.
 */
package com.sysanor.blockchainwallet.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            return HexUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this mostly rethrows unchecked. A null text
            // also ends here, as an IllegalStateException wrapping the NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
