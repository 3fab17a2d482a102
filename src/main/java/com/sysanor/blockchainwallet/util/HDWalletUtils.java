package com.sysanor.blockchainwallet.util;

import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.HDUtils;
import org.bitcoinj.crypto.MnemonicCode;

import java.util.Arrays;
import java.util.List;

/**
 * BIP39 seeds and BIP32/44 key derivation.
 */
public class HDWalletUtils {

    /**
     * The key at a path such as "M/44H/60H/0H/0/0" (H marks a hardened step) of the wallet whose
     * BIP39 mnemonic is given, without passphrase.
     */
    public static DeterministicKey createECKeyByMnemonic(String mnemonic, String path) {
        List<String> words = Arrays.asList(mnemonic.trim().split("\\s+"));
        DeterministicKey key = HDKeyDerivation.createMasterPrivateKey(MnemonicCode.toSeed(words, ""));
        for (ChildNumber child : HDUtils.parsePath(path)) {
            key = HDKeyDerivation.deriveChildKey(key, child);
        }
        return key;
    }
}
