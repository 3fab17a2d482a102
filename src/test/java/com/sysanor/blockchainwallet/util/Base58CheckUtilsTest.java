/*
 * Encodes a 21-byte Tron-style address with Base58Check, then checks the leading 'T', the exact
 * round trip, and that one changed character is rejected.
 */
package com.sysanor.blockchainwallet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class Base58CheckUtilsTest {
    private static byte[] tronAddress() {
        byte[] raw = new byte[21];
        // The 0x41 leading byte is what makes the Base58 text start with T.
        raw[0] = 0x41;
        // Bytes are 7, 14, up to 140. The cast wraps 140 to -116, so values above 127 are covered
        // too.
        for (int i = 1; i < raw.length; i++) raw[i] = (byte) (i * 7);
        return raw;
    }

    @Test
    public void tronAddressRoundTripsAndChecksumIsChecked() throws Exception {
        String encoded = Base58CheckUtils.addressBytesEncode58Check(tronAddress());
        assertEquals('T', encoded.charAt(0));
        assertArrayEquals(tronAddress(), Base58CheckUtils.decodeFromBase58Check(encoded));
        char last = encoded.charAt(encoded.length() - 1);
        // The last character is replaced by 2 or 3, whichever differs, so the text always changes
        // and its checksum no longer matches.
        String tampered = encoded.substring(0, encoded.length() - 1) + (last == '2' ? '3' : '2');
        assertThrows(Exception.class, () -> Base58CheckUtils.decodeFromBase58Check(tampered));
    }
}
