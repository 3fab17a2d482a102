/*
 * Turns a key into a BIP49 SegWit address wrapped in P2SH, on the network given to the
 * constructor.
 */
package com.sysanor.blockchainwallet.util.segwit;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Utils;

/**
 * BIP49 addresses: P2WPKH nested in P2SH ("3..." on the main network).
 */
public class SegWitBitcoinAddressCreator {
    private final NetworkParameters params;

    public SegWitBitcoinAddressCreator(NetworkParameters params) {
        this.params = params;
    }

    public LegacyAddress fromPrivateKey(ECKey key) {
        // The 22-byte redeem script is witness version 0 (0x00), then a 20-byte push (0x14), then
        // the key's HASH160. The address is the HASH160 of this script.
        byte[] redeemScript = new byte[22];
        redeemScript[0] = 0x00;
        redeemScript[1] = 0x14;
        System.arraycopy(key.getPubKeyHash(), 0, redeemScript, 2, 20);
        return LegacyAddress.fromScriptHash(params, Utils.sha256hash160(redeemScript));
    }
}
