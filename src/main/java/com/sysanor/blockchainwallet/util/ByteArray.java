package com.sysanor.blockchainwallet.util;

import org.bouncycastle.util.encoders.Hex;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Byte helpers of the Tron transaction code.
 */
public class ByteArray {

    public static byte[] fromHexString(String data) {
        if (data.startsWith("0x")) {
            data = data.substring(2);
        }
        if (data.length() % 2 != 0) {
            data = "0" + data;
        }
        return Hex.decode(data);
    }

    /** The 8 big-endian bytes of a long. */
    public static byte[] fromLong(long val) {
        return ByteBuffer.allocate(Long.BYTES).putLong(val).array();
    }

    /** Bytes from start (inclusive) to end (exclusive). */
    public static byte[] subArray(byte[] input, int start, int end) {
        return Arrays.copyOfRange(input, start, end);
    }
}
