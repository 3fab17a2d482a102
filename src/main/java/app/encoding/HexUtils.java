/*
 * Converts hex text to bytes and back, and reverses byte arrays in place. hexToBytes drops a
 * leading lowercase "0x" and, when the digit count is odd, makes the first digit a byte on its
 * own; bytesToHex writes two lowercase digits per byte.
 */
package app.encoding;

import java.security.SecureRandom;

public class HexUtils {
    private static final SecureRandom secureRandom = new SecureRandom();


    public static byte[] hexToBytes(String str) {
        boolean prefix = str.length() > 1 && str.charAt(0) == '0' && str.charAt(1) == 'x';

        int index = 0;
        if (prefix) {
            index = 2;
        }

        if (index > 0) {
            str = str.substring(index);
        }
        int length = str.length();
        if (length == 0) {
            return new byte[]{};
        }
        int i = 0;
        byte[] bytes;
        // With an odd length, "abc" gives 2 bytes: bytes[0] = 0x0a, then the loop starts at i = 1
        // and fills bytes[1] = 0xbc.
        if (length % 2 != 0) {
            bytes = new byte[(length / 2) + 1];
            bytes[0] = (byte) Character.digit(str.charAt(0), 16);
            i += 1;
        } else {
            bytes = new byte[length / 2];
        }
        for (; i < length; i += 2) {
            int j = i + 1;
            // This works for both parities: even "abcd" maps i = 0 and 2 to slots 0 and 1, and odd
            // input lands one slot later because of the lone first digit.
            int slot = j / 2;
            int highNibble = Character.digit(str.charAt(i), 16) << 4;
            bytes[slot] = (byte) (highNibble + Character.digit(str.charAt(j), 16));
        }
        return bytes;


    }

    public static String bytesToHex(byte[] byteArr) {
        StringBuilder stringBuilder = new StringBuilder();
        if (byteArr.length == 0) {
            return "";
        }
        for (byte b : byteArr) {
            stringBuilder.append(String.format("%02x", b));
        }
        return stringBuilder.toString();
    }

    public static byte[] reverse(byte[] bytes) {
        // The swap happens in place, so the caller's array changes too; in an odd length the
        // middle element stays put.
        for (int i = 0; i < bytes.length / 2; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[bytes.length - 1 - i];
            bytes[bytes.length - 1 - i] = temp;

        }
        return bytes;
    }
}
