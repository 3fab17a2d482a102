/*
 * Runs a full create-and-export cycle on the ACL chain wallet with the Robolectric application
 * context. createWallet stores the wallet under a password and fills the address into the
 * WalletInfo it is given. exportKey must then return a private key for the right password and
 * refuse a wrong one. The test also checks that WalletUtils still opens a wallet proof in an older
 * format.
 */
package app.wallet.chain.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import com.sysanor.blockchainwallet.entity.WalletInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletImportType;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import crypto.hd.util.WalletUtils;

@RunWith(RobolectricTestRunner.class)
public class ChainWalletTest {
    private static final String MNEMONIC =
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    @Test
    public void createdWalletExportsItsKeyOnlyWithItsPassword() {
        Context context = RuntimeEnvironment.getApplication();
        ChainWallet wallet = ChainType.ACL.getWallet();
        WalletInfo info = new WalletInfo();
        info.setChain(ChainType.ACL);
        info.setStorageSaveType(WalletSourceType.LOCAL);
        info.setWalletCreatedType(WalletCreationMode.IMPORTED_MNEMONIC);
        info.setHdWalletAddressPath(CoinDerivationPath.ACL);
        info.setWalletName("w1");
        // Callbacks write into arrays because lambda captures must be effectively final. The
        // asserts that follow rely on the callback having run before createWallet returns.
        Object[] created = new Object[2];
        wallet.createWallet(context, info, "pass-1", MNEMONIC, (code, result) -> { created[0] = code; created[1] = result; });
        assertEquals(ResultCode.SUCCESS, created[0]);
        // BIP44 m/44'/60'/0'/0/0 of the test mnemonic
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94", info.getAddress().toLowerCase());

        Object[] exported = new Object[2];
        wallet.exportKey(context, WalletImportType.PRIVATE_KEY, info, "pass-1", (code, result) -> { exported[0] = code; exported[1] = result; });
        assertEquals(ResultCode.SUCCESS, exported[0]);
        // The exported private key must rebuild the very address that createWallet stored.
        assertEquals(info.getAddress(), wallet.addressFromPrivateKey(info, (String) exported[1]));

        // The exported array is reused, so the assertNull below also proves that the callback
        // overwrote the key from the previous export.
        wallet.exportKey(context, WalletImportType.MNEMONIC, info, "wrong", (code, result) -> { exported[0] = code; exported[1] = result; });
        assertEquals(ResultCode.WALLET_FILE_PASSWORD_ERROR, exported[0]);
        assertNull(exported[1]);
        // a proof written before the salt (key SHA-256 of the password, IV first) still opens
        assertEquals("seed", WalletUtils.decryptWalletProof("pass-1", "5KvYDBMqXt0rGbDan0Z2rtgcxKnyrO5bB8t7AYjt0dI="));
    }
}
