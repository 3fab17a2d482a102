/*
 * Writes a non-negative BigInteger as a big-endian byte array of fixed size, left-padded with
 * zeros, and formats bytes as lowercase hex.
 */
package app.signature;

import java.math.BigInteger;
import java.security.SecureRandom;

public class ByteUtils {

    public static byte[] toFixedBytes(BigInteger position, int bytesSize) {
        byte[] binFull = new byte[bytesSize];
        byte[] bytes = position.toByteArray();
        // skip the leading sign byte that toByteArray may add
        int startIndex = 1;
        int endIndex;
        // toByteArray adds a leading zero byte when the top bit is set, so 255 gives [0x00, 0xff],
        // and one byte is copied into the last slot of binFull.
        if (bytes[0] == 0) {
            endIndex = bytes.length - 1;
        } else {
            endIndex = bytes.length;
            startIndex = 0;
        }
        // A RuntimeException is thrown when the significant bytes outnumber bytesSize.
        if (endIndex > bytesSize) {
            throw new RuntimeException("Input is too large to put in byte array of size " + bytesSize);
        }
        System.arraycopy(bytes, startIndex, binFull, bytesSize - endIndex, endIndex);
        return binFull;

    }

    private static final SecureRandom secureRandom = new SecureRandom();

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
}
