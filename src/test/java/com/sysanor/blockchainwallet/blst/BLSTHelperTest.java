/*
 * Checks BLSTHelper's JNI calls for BLS12-381 against fixed vectors and sizes. A 32-byte secret
 * key gives a 48-byte public key, and signing "abc" gives a 96-byte signature. Generated keys are
 * 32 bytes, and two calls give different keys.
 */
package com.sysanor.blockchainwallet.blst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BLSTHelperTest {
    // Filecoin f3 keys are little-endian; the vectors are those of an independent BLS12-381
    // implementation (min-pk, hash to G2 with the NUL suite).
    private static final byte[] KEY = Hex.decode("0102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f1f");

    @Test
    public void publicKeyAndSignatureMatchKnownVectors() {
        BLSTHelper helper = BLSTHelper.getInstance();
        // The 96 hex digits are a 48-byte public key, the compressed G1 point of the min-pk
        // scheme.
        assertEquals("b941104429d9af64aee168f8cb00f8d8526bfe85983ee87025adc42da7db9c84034a387b776d9c6a3c619497f84fadea",
                Hex.toHexString(helper.privateKeyToPublicKeyJNI(KEY)));
        // The two 96-digit parts together make a 96-byte signature, a compressed G2 point.
        assertEquals("8a9a2d1ef4cc2fbcc89647cf9355e0445fa0c92101c5c0b8fae2dcf0aa13890c98e30b804976faec3cd0fcdbb37ca595"
                        + "089b2b1920fc61934a832b1faf4374285f636ea64fcf94839439cf27a09988fa87d847671b0630b1f5c309ecbaf29a63",
                Hex.toHexString(helper.signMessageJNI(KEY, "abc".getBytes(StandardCharsets.US_ASCII))));
    }

    @Test
    public void generatedKeysDiffer() {
        BLSTHelper helper = BLSTHelper.getInstance();
        byte[] a = helper.generatePrivateKeyJNI();
        assertEquals(32, a.length);
        // Two consecutive generations must differ, so the generator cannot return a fixed value.
        assertNotEquals(Hex.toHexString(a), Hex.toHexString(helper.generatePrivateKeyJNI()));
        assertEquals(48, helper.privateKeyToPublicKeyJNI(a).length);
    }
}
