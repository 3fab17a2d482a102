/*
 * Decides whether a private key for a chain reduces to 64 hex digits: ETH, TRX, NFC and ACL keys
 * are tested as given, FIL keys are Base64-decoded and hex-encoded, BTC keys go through
 * BitcoinAddressUtils, and other chains are logged and rejected.
 */
package com.sysanor.blockchainwallet.util;

import android.text.TextUtils;
import android.util.Base64;

import app.wallet.model.coin.ChainType;

import java.util.regex.Pattern;

public class ChainPrivateKeyVerifyUtil {

    public static boolean verify(ChainType chain,String privateKey){
        String pk = "";
        switch (chain){
            case ETH:
            case TRX:
            case NFC:
            case ACL:
                pk = privateKey;
                break;
            case FIL:
                try {
                    // Both try and catch end with break, so FIL never falls into the BTC case; a
                    // failed decode leaves pk empty.
                    byte[] decode = Base64.decode(privateKey, Base64.DEFAULT);
                    pk = HexUtils.bytesToHex(decode);
                    break;
                }catch (Exception e){
                    pk = "";
                    break;
                }
            case BTC:
                // BTC私钥按照WIF格式进行解析
                try {
                    pk = BitcoinAddressUtils.getHexPrivateKey(privateKey, BitcoinAddressUtils.ChainHeader.BITCOIN);
                }catch (Exception e){
                    pk = "";
                }
                break;
            default:
                LogUtils.e("不支持的区块链类型");
                return false;
        }
        // An empty pk stands for any failed FIL or BTC conversion and ends as false.
        if (!TextUtils.isEmpty(pk)){
            return isPrivateKey(pk);
        }else {
            return false;
        }
    }

    public static boolean isPrivateKey(String privateKey){
        // Only exactly 64 hex digits (32 bytes) pass; for example, "a1" returns false.
        String regex = "^[A-Fa-f0-9]{64}$";
        return  Pattern.matches(regex,privateKey);
    }
}
