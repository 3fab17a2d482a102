package com.sysanor.blockchainwallet.util;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Utils;

import java.util.Arrays;

/**
 * WIF private keys and legacy (P2PKH) addresses.
 */
public class BitcoinAddressUtils {

    /** Version bytes of a chain: P2PKH address and WIF private key. */
    public enum ChainHeader {
        BITCOIN(0x00, 0x80),
        DOGECOIN(0x1e, 0x9e);

        private final int addressHeader;
        private final int wifHeader;

        ChainHeader(int addressHeader, int wifHeader) {
            this.addressHeader = addressHeader;
            this.wifHeader = wifHeader;
        }

        public int getAddressHeader() {
            return addressHeader;
        }

        public int getWifHeader() {
            return wifHeader;
        }
    }

    /** The hex private key of a WIF key; throws on a bad checksum or another chain's key. */
    public static String getHexPrivateKey(String wif, ChainHeader header) {
        byte[] payload = Base58.decodeChecked(wif);
        if ((payload[0] & 0xff) != header.getWifHeader() || (payload.length != 33 && payload.length != 34)) {
            throw new IllegalArgumentException("not a WIF private key of " + header);
        }
        return HexUtils.bytesToHex(Arrays.copyOfRange(payload, 1, 33));
    }

    /** A WIF key with the 0x01 suffix stands for a compressed public key. */
    public static boolean isWifCompressed(String wif, ChainHeader header) {
        byte[] payload = Base58.decodeChecked(wif);
        return (payload[0] & 0xff) == header.getWifHeader() && payload.length == 34 && payload[33] == 1;
    }

    /** Whether the text is a Base58Check WIF key (51 or 52 characters). */
    public static boolean validateWifPrivateKey(String wif) {
        if (wif == null || (wif.length() != 51 && wif.length() != 52)) {
            return false;
        }
        try {
            int length = Base58.decodeChecked(wif).length;
            return length == 33 || length == 34;
        } catch (Exception e) {
            return false;
        }
    }

    /** The P2PKH address of a public key (hex). */
    public static String createWifAddress(String pubKeyHex, ChainHeader header) {
        byte[] hash160 = Utils.sha256hash160(HexUtils.hexToByteArray(pubKeyHex));
        return Base58.encodeChecked(header.getAddressHeader(), hash160);
    }
}
