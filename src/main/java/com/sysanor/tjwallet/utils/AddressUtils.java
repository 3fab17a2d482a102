/*
 * Static checks that decide whether a string looks like an address on one of several chains.
 * Ethereum is judged by hex content and length, and Bitcoin and Dogecoin by letting bitcoinj parse
 * the string as a Base58 legacy address for each main network. Tron and Filecoin are judged only
 * by prefix.
 */
package com.sysanor.tjwallet.utils;

import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.params.MainNetParams;
import org.libdohj.params.DogecoinMainNetParams;
import org.web3j.utils.Numeric;

public class AddressUtils {

    /**
     * The 0x prefix is optional here. The parse only proves the rest is hex, and the length test
     * then demands exactly 40 hex digits (20 bytes), so "0x" plus 40 digits passes and 39 digits
     * fails.
     */
    public static boolean isValidAddress(String address) {
        // 去掉 0x 前缀后须为 40 位十六进制
        String cleanAddress = Numeric.cleanHexPrefix(address);
        try {
            Numeric.toBigIntNoPrefix(cleanAddress);
        } catch (NumberFormatException e) {
            return false;
        }
        return cleanAddress.length() == 40;
    }


    /**
     * 验证ETH地址是否合法
     *
     * @param address address
     * @return isValid
     */
    public static boolean isETHValidAddress(String address) {
        if (address.equals("")) {
            return false;
        }
        // Unlike isValidAddress, the prefix is required here, so a bare 40-digit hex string is
        // rejected, and only lowercase "0x" is accepted.
        if (address.startsWith("0x")) {
            if (isValidAddress(address)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isBTCValidAddress(String address) {
        try {
            MainNetParams params = MainNetParams.get();
            // Parsing checks the Base58 checksum and that the version byte belongs to Bitcoin main
            // net. Any exception becomes false, so only legacy Base58 forms pass.
            LegacyAddress.fromBase58(params, address);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTrxValidAddress(String address) {
        if (CommonUtils.isEmpty(address)) {
            return false;
        }
        // Only the leading "T" is tested; length and checksum are not.
        if (address.startsWith("T")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDogeValidAddress(String address) {
        try {
            DogecoinMainNetParams dogeParams = DogecoinMainNetParams.get();
            LegacyAddress.fromBase58(dogeParams, address);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFilValidAddress(String address) {
        if (CommonUtils.isEmpty(address)) {
            return false;
        }
        // Prefix test only, in either case: f1 and f3 pass, f2 does not.
        if (address.startsWith("f1") || address.startsWith("F1") || address.startsWith("f3") || address.startsWith("F3")) {
            return true;
        } else {
            return false;
        }
    }

    //  For Import By Address
    public static boolean isFilValidAddressWithImportByAddress(String address) {
        if (CommonUtils.isEmpty(address)) {
            return false;
        }
        // Same as isFilValidAddress, but f2/F2 is also accepted.
        if (address.startsWith("f1") || address.startsWith("F1") || address.startsWith("f3") || address.startsWith("F3")
                || address.startsWith("f2") || address.startsWith("F2")) {
            return true;
        } else {
            return false;
        }
    }

}
