package com.sysanor.blockchainwallet.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.utils.Numeric;

/**
 * Ethereum keystore (Web3 secret storage) files.
 */
public class KeystoreUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The hex private key (64 digits) in a keystore; throws on a wrong password or bad file. */
    public static String createPrivateKeyByKeystore(String keystore, String password) throws Exception {
        WalletFile walletFile = MAPPER.readValue(keystore, WalletFile.class);
        return Numeric.toHexStringNoPrefixZeroPadded(Wallet.decrypt(password, walletFile).getPrivateKey(), 64);
    }
}
