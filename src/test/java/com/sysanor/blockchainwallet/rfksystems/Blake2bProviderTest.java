/*
 * Registers Blake2bProvider with the Java security framework and checks that MessageDigest finds
 * BLAKE2B-32, -160, -256 and -512 by name and hashes "abc" to known values. It is plain JUnit with
 * no Android runtime.
 */
package com.sysanor.blockchainwallet.rfksystems;

import static org.junit.Assert.assertEquals;

import com.sysanor.blockchainwallet.rfksystems.blake2b.security.Blake2bProvider;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Security;

public class Blake2bProviderTest {

    /**
     * The hex length is twice the digest size in bytes. For example, BLAKE2B-32 gives 4 bytes,
     * which is 8 hex digits.
     */
    private static String digest(String algorithm, String text) throws Exception {
        return Hex.toHexString(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void filecoinDigestsMatchBlake2bVectors() throws Exception {
        // Security.addProvider returns -1 and changes nothing when a provider of the same name is
        // already installed, so running this again in one JVM is harmless.
        Security.addProvider(new Blake2bProvider());
        // Filecoin: BLAKE2B-160 payloads, BLAKE2B-32 checksums, BLAKE2B-256 message hashes
        assertEquals("63906248", digest("BLAKE2B-32", "abc"));
        assertEquals("384264f676f39536840523f284921cdc68b6846b", digest("BLAKE2B-160", "abc"));
        assertEquals("bddd813c634239723171ef3fee98579b94964e3bb1cb3e427262c8c068d52319", digest("BLAKE2B-256", "abc"));
        assertEquals("ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d17d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923",
                digest("BLAKE2B-512", "abc"));
    }
}
