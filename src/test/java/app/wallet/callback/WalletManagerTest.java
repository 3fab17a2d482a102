/*
 * Runs wallet jobs through WalletManager's callback API and checks each result code and value:
 * creation from a mnemonic, key, keystore or address, listing, export, password change, rename,
 * delete, split mnemonics, and a personal USB key. Each call is given a Result that keeps the last
 * code and data passed to it, and the test reads it on the next line. So these calls are taken to
 * have answered by then, except where the main looper is run first. CHAINS pairs each chain's path
 * with the address and the private key that the standard mnemonic must give.
 */
package app.wallet.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.DerivationStandard;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import cpct.wallet.securedisk.StandInUsbKey;
import crypto.hd.util.WalletUtils;
import usb.disk.UsbDiskManager;
import usb.wallet.UsbWalletManager;

/**
 * Wallet jobs through WalletManager. The vectors are those of BIP39's "abandon ... about" mnemonic
 * at each chain's path, computed with web3j's BIP32 and bitcoinj/BouncyCastle encoders.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletManagerTest {
    private static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    private static final String PASSWORD = "Pass1234";
    /**
     * The EVM address of the mnemonic, lowercase and without 0x; the four EVM chains share it.
     */
    private static final String EVM = "9858effd232b4033e47d90003d41ec34ecaeda94";

    // chain, path, coin type, address at position 0, its private key in the form the chain imports
    private static final Object[][] CHAINS = {
            {ChainType.ETH, CoinDerivationPath.ETH, null, EVM, "1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727"},
            {ChainType.BNB, CoinDerivationPath.BNB, null, EVM, "1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727"},
            {ChainType.MATIC, CoinDerivationPath.MATIC, null, EVM, "1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727"},
            {ChainType.ETHW, CoinDerivationPath.ETHW, null, EVM, "1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727"},
            {ChainType.BTC, CoinDerivationPath.BTC_SEGWIT, null, "37VucYSaXLCAsxYyAPfbSi9eh4iEcbShgf", "KyvHbRLNXfXaHuZb3QRaeqA5wovkjg4RuUpFGCxdH5UWc1Foih9o"},
            {ChainType.BTC, CoinDerivationPath.BTC_NORMAL, null, "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA", "L4p2b9VAf8k5aUahF1JCJUzZkgNEAqLfq8DDdQiyAprQAKSbu8hf"},
            {ChainType.DOGE, CoinDerivationPath.DOGE, null, "DBus3bamQjgJULBJtYXpEzDWQRwF5iwxgC", "QPkeC1ZfHx3c9g7WTj9cQ8gnvk2iSAfAcbq1aVAWjNTwDAKfZUzx"},
            {ChainType.TRX, CoinDerivationPath.TRX, null, "TUYPErZgnBEYQtUaetxopUeV61tfnJGTgC", "b5a4cea271ff424d7c31dc12a3e43e401df7a40d7412a15750f3f0b6b5449a28"},
            {ChainType.FIL, CoinDerivationPath.FIL, CoinType.FILECOIN_F1, "f1qode47ievxlxzk6z2viuovedabmn3tq6t57uqhq", "4YCAecZzTv+aGHyRdFXcGyxwOF4T8c1s7MlJeOV/f3Y="},
    };

    private Context context;
    private WalletManager manager;

    /**
     * Records only the latest callback, so a reused Result shows the most recent call, which
     * passwordChangeRenameAndDelete relies on.
     */
    static final class Result<T> implements ResultCallback<T> {
        ResultCode code;
        T data;

        @Override
        public void onResult(ResultCode resultCode, T result) {
            code = resultCode;
            data = result;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = WalletManager.getInstance();
        // Clears the static USB managers so that USB state from an earlier test does not carry
        // over.
        UsbWalletManager.instance = null;
        UsbDiskManager.instance = null;
    }

    /**
     * Returns null on any code but SUCCESS rather than failing, so a test can assert that an
     * import was refused.
     */
    private WalletInfo create(Object[] chain, WalletCreationMode mode, String secret, String password) {
        WalletInfo info = new WalletInfo();
        info.setWalletCreatedType(mode);
        info.setStorageSaveType(WalletSourceType.LOCAL);
        info.setChain((ChainType) chain[0]);
        info.setHdWalletAddressPath((CoinDerivationPath) chain[1]);
        info.setTransferType((CoinType) chain[2]);
        info.setWalletName("w");
        Result<WalletInfo> result = new Result<>();
        manager.createWalletInfo(context, info, password, secret, result);
        return result.code == ResultCode.SUCCESS ? result.data : null;
    }

    private Map<ChainType, List<WalletInfo>> list() {
        Result<Map<ChainType, List<WalletInfo>>> result = new Result<>();
        manager.getWalletList(context, WalletSourceType.LOCAL, null, true, result);
        assertEquals(ResultCode.SUCCESS, result.code);
        return result.data;
    }

    /**
     * A chain with no wallets may be missing from the map; null gives an empty list.
     */
    private static List<String> addresses(List<WalletInfo> wallets) {
        List<String> out = new ArrayList<>();
        if (wallets != null) {
            for (WalletInfo w : wallets) {
                out.add(w.getAddress());
            }
        }
        return out;
    }

    @Test
    public void mnemonicWalletOfEachChainGetsItsStandardAddressAndIsListed() {
        for (Object[] chain : CHAINS) {
            Result<WalletInfo> result = new Result<>();
            // FIL has a coin type and goes through createWalletByTransferType with BIP44; the
            // other chains use createHdWallet. Both derive position 0.
            if (chain[2] == null) {
                manager.createHdWallet(context, WalletCreationMode.LOCAL_CREATED, WalletSourceType.LOCAL, (ChainType) chain[0], 0,
                        (CoinDerivationPath) chain[1], PASSWORD, "w", MNEMONIC, "tip", result);
            } else {
                manager.createWalletByTransferType(context, WalletCreationMode.LOCAL_CREATED, WalletSourceType.LOCAL, (ChainType) chain[0],
                        DerivationStandard.BIP44, (CoinType) chain[2], 0, (CoinDerivationPath) chain[1], PASSWORD, "w", MNEMONIC, "tip", result);
            }
            assertEquals(chain[0] + " " + chain[1], ResultCode.SUCCESS, result.code);
            assertEquals(chain[1].toString(), chain[3], result.data.getAddress());
        }
        // Listing comes after every creation, so each address, both BTC paths included, must be
        // found among its chain's wallets.
        Map<ChainType, List<WalletInfo>> wallets = list();
        for (Object[] chain : CHAINS) {
            assertTrue(chain[3].toString(), addresses(wallets.get(chain[0])).contains(chain[3]));
        }
        // The ETH wallet's private key is the one at m/44'/60'/0'/0/0.
        WalletInfo eth = wallets.get(ChainType.ETH).get(0);
        Result<String> key = new Result<>();
        manager.exportPrivateKey(context, eth, PASSWORD, key);
        assertEquals(CHAINS[0][4], key.data);
    }

    @Test
    public void importedPrivateKeyGivesTheSameAddress() {
        for (Object[] chain : CHAINS) {
            // The key in the chain's import form must give back the same address, and exporting
            // must return the key in that same form.
            WalletInfo wallet = create(chain, WalletCreationMode.IMPORTED_PRIVATE_KEY, (String) chain[4], PASSWORD);
            assertNotNull(chain[1].toString(), wallet);
            assertEquals(chain[1].toString(), chain[3], wallet.getAddress());
            Result<String> exported = new Result<>();
            manager.exportPrivateKey(context, wallet, PASSWORD, exported);
            assertEquals(chain[4], exported.data);
        }
        // The listed wallet also keeps its creation mode, not only its address.
        assertEquals(WalletCreationMode.IMPORTED_PRIVATE_KEY, list().get(ChainType.TRX).get(0).getWalletCreatedType());
    }

    @Test
    public void filecoinBlsKeyWalletIsCreatedListedAndReimported() {
        Object[] f3 = {ChainType.FIL, CoinDerivationPath.FIL, CoinType.FILECOIN_F3};
        // No secret is given, so the wallet makes its own BLS key and only the f3 prefix of its
        // address is known.
        WalletInfo created = create(f3, WalletCreationMode.LOCAL_CREATED_PRIVATE_KEY, null, PASSWORD);
        assertTrue(created.getAddress().startsWith("f3"));
        WalletInfo listed = list().get(ChainType.FIL).get(0);
        assertEquals(CoinType.FILECOIN_F3, listed.getTransferType());
        assertNull(listed.getProtocol());
        Result<String> key = new Result<>();
        manager.exportPrivateKey(context, created, PASSWORD, key);
        // The exported key is imported again after the delete and must give the same address.
        manager.deleteWalletRemarks(context, created, new Result<>());
        assertEquals(created.getAddress(), create(f3, WalletCreationMode.IMPORTED_PRIVATE_KEY, key.data, PASSWORD).getAddress());
    }

    @Test
    public void keystoreRoundTripsWithItsPasswordAndRefusesAnother() {
        for (Object[] chain : CHAINS) {
            ChainType type = (ChainType) chain[0];
            if (type == ChainType.BTC || type == ChainType.DOGE || type == ChainType.FIL) {
                continue; // keystore import is not offered for these chains
            }
            WalletInfo wallet = create(chain, WalletCreationMode.IMPORTED_MNEMONIC, MNEMONIC, PASSWORD);
            Result<String> keystore = new Result<>();
            manager.exportKeystore(context, wallet, PASSWORD, keystore);
            assertEquals(ResultCode.SUCCESS, keystore.code);
            assertTrue(keystore.data.contains("\"crypto\""));

            // Deleting first means that the address missing from the list afterwards shows the
            // wrong-password import stored nothing.
            manager.deleteWalletRemarks(context, wallet, new Result<>());
            assertNull(create(chain, WalletCreationMode.IMPORTED_KEYSTORE, keystore.data, "wrong-pwd"));
            assertFalse(addresses(list().get(type)).contains(chain[3]));

            // The right password then brings the keystore back to the mnemonic's address and key.
            WalletInfo imported = create(chain, WalletCreationMode.IMPORTED_KEYSTORE, keystore.data, PASSWORD);
            assertEquals(type.toString(), chain[3], imported.getAddress());
            Result<String> key = new Result<>();
            manager.exportPrivateKey(context, imported, PASSWORD, key);
            assertEquals(chain[4], key.data);
        }
    }

    @Test
    public void passwordChangeRenameAndDelete() {
        WalletInfo wallet = create(CHAINS[0], WalletCreationMode.IMPORTED_MNEMONIC, MNEMONIC, PASSWORD);
        Result<String> mnemonic = new Result<>();
        // The wrong password must fail both export and password change before the change succeeds,
        // and the old password must fail afterwards.
        manager.exportMnemonic(context, wallet, "wrong", mnemonic);
        assertEquals(ResultCode.WALLET_FILE_PASSWORD_ERROR, mnemonic.code);

        Result<WalletInfo> changed = new Result<>();
        manager.changeWalletPassword(context, wallet, "wrong", "NewPass1", "new tip", null, changed);
        assertEquals(ResultCode.WALLET_FILE_PASSWORD_ERROR, changed.code);
        manager.changeWalletPassword(context, wallet, PASSWORD, "NewPass1", "new tip", null, changed);
        assertEquals(ResultCode.SUCCESS, changed.code);
        manager.exportMnemonic(context, wallet, PASSWORD, mnemonic);
        assertEquals(ResultCode.WALLET_FILE_PASSWORD_ERROR, mnemonic.code);
        manager.exportMnemonic(context, wallet, "NewPass1", mnemonic);
        assertEquals(MNEMONIC, mnemonic.data);
        // The new tip is saved with the wallet.
        assertEquals("new tip", list().get(ChainType.ETH).get(0).getPasswordTips());

        Result<Boolean> renamed = new Result<>();
        manager.updateWalletFile(context, wallet, "savings", renamed);
        assertEquals(ResultCode.SUCCESS, renamed.code);
        // Renaming to the name the wallet already has is refused as a duplicate.
        manager.updateWalletFile(context, wallet, "savings", renamed);
        assertEquals(ResultCode.WALLET_FILE_NAME_EXISTS, renamed.code);
        assertEquals("savings", list().get(ChainType.ETH).get(0).getWalletName());

        Result<Boolean> deleted = new Result<>();
        manager.deleteWalletRemarks(context, wallet, deleted);
        assertEquals(ResultCode.SUCCESS, deleted.code);
        // After the only ETH wallet is deleted, the chain's list is empty but still present.
        assertTrue(list().get(ChainType.ETH).isEmpty());
    }

    @Test
    public void watchOnlyWalletIsListedReadOnlyAndHasNoKey() {
        // A read-only wallet takes the address itself as its secret.
        WalletInfo wallet = create(new Object[]{ChainType.TRX, CoinDerivationPath.TRX, null}, WalletCreationMode.LOCAL_CREATE_ONLY_READ,
                "TUYPErZgnBEYQtUaetxopUeV61tfnJGTgC", PASSWORD);
        assertEquals("TUYPErZgnBEYQtUaetxopUeV61tfnJGTgC", wallet.getAddress());
        WalletInfo listed = list().get(ChainType.TRX).get(0);
        assertTrue(listed.isOnlyRead());
        assertEquals(WalletCreationMode.LOCAL_CREATE_ONLY_READ, listed.getWalletCreatedType());
        Result<String> key = new Result<>();
        manager.exportPrivateKey(context, listed, PASSWORD, key);
        // Such a wallet holds no key, so export fails.
        assertEquals(ResultCode.FAIL, key.code);
    }

    @Test
    public void enterpriseMnemonicPiecesCombineOnlyWhenAllAreRight() {
        // Three pieces come back, and keyEntry records 3 pieces with 2 needed to restore.
        Map<String, Object> group = manager.generateSplitMnemonic(context, 2, 3);
        assertNotNull(group);
        String[] pieces = (String[]) group.get("mnemonicSplitArray");
        assertEquals(3, pieces.length);
        // The group also gives observer wallets by chain; FIL's is stored as an external company
        // wallet.
        Map<ChainType, List<WalletInfo>> observers = (Map<ChainType, List<WalletInfo>>) group.get("observerAddress");
        assertEquals(WalletSourceType.EXTERNAL_COMPANY, observers.get(ChainType.FIL).get(0).getStorageSaveType());

        List<JSONObject> keys = new ArrayList<>();
        // Each piece is encrypted with its own PIN, pin0 to pin2, by list position.
        for (String piece : pieces) {
            keys.add(keyEntry(group, "pin" + keys.size(), piece));
        }
        Result<UsbWalletInfo> verified = new Result<>();
        manager.verifyUsbPieces(context, keys, verified);
        assertEquals(ResultCode.SUCCESS, verified.code);

        // A piece has the form prefix-hex. Adding one to the hex part keeps it well formed but
        // wrong, so verifying the set must fail.
        String[] parts = pieces[1].split("-");
        keys.set(1, keyEntry(group, "pin1", parts[0] + "-" + new java.math.BigInteger(parts[1], 16).add(java.math.BigInteger.ONE).toString(16)));
        manager.verifyUsbPieces(context, keys, verified);
        assertEquals(ResultCode.FAIL, verified.code);
    }

    private static JSONObject keyEntry(Map<String, Object> group, String pin, String piece) {
        UsbWalletInfo info = new UsbWalletInfo();
        info.setUsbWalletType(AccountOwnerType.COMPANY);
        info.setGroupUUID("group-1");
        info.setSplitPiecesCount(3);
        info.setRestorePiecesNeed(2);
        info.setMnemonicMD5((String) group.get("mnemonicMD5"));
        // The piece is stored only encrypted under the PIN, and the PIN sits beside it in the
        // entry for verifyUsbPieces.
        info.setEncWalletProofContent(WalletUtils.encryptWalletProof(pin, piece));
        JSONObject entry = new JSONObject();
        entry.put("usbWalletInfo", info);
        entry.put("password", pin);
        return entry;
    }

    @Test
    public void personalWalletWrittenToTheUsbKeyReadsBack() throws Exception {
        File disk = new File(context.getCacheDir(), "usb-key");
        // The USB key is backed by a directory in the cache and reports serial SN0001.
        StandInUsbKey key = new StandInUsbKey(disk, "SN0001", "123456", 1 << 20);
        assertFalse(manager.hasUsbDisk(context));
        key.plugIn(context, false);
        // Running the main looper delivers the plug-in before hasUsbDisk is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.hasUsbDisk(context));

        // No permission yet: the request goes out and the open result arrives through the listener.
        Result<Boolean> connected = new Result<>();
        manager.connectUsbDisk(context, connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResultCode.SUCCESS, connected.code);
        Result<String> serial = new Result<>();
        manager.getUsbUuid(context, serial);
        assertEquals("SN0001", serial.data);

        Result<Boolean> hasWallet = new Result<>();
        manager.hasWalletFile(context, hasWallet);
        assertEquals(Boolean.FALSE, hasWallet.data);
        Result<Map<String, String>> created = new Result<>();
        // PIN 246810 makes a new 12-word mnemonic, saved as wallet.json in the key's directory.
        manager.initPersonalUsbWallet(context, "246810", false, created);
        assertEquals(ResultCode.SUCCESS, created.code);
        String mnemonic = created.data.get("mnemonic");
        assertEquals(12, mnemonic.split(" ").length);
        assertTrue(new File(disk, "wallet.json").isFile());

        Result<String> readBack = new Result<>();
        manager.getUsbMnemonic(context, "246810", readBack);
        assertEquals(mnemonic, readBack.data);
        // A wrong PIN is reported as PARAMS_ERROR, not as a password error.
        manager.getUsbMnemonic(context, "000000", readBack);
        assertEquals(ResultCode.PARAMS_ERROR, readBack.code);

        // A hardware wallet's key comes from the mnemonic on the key, opened with the PIN.
        WalletInfo hardware = new WalletInfo();
        hardware.setChain(ChainType.ETH);
        hardware.setStorageSaveType(WalletSourceType.EXTERNAL);
        hardware.setHdWalletAddressPath(CoinDerivationPath.ETH);
        // The address comes from the mnemonic; export must reopen that mnemonic with the PIN and
        // give the key of the same address.
        hardware.setAddress(ChainType.ETH.getWallet().deriveAddress(hardware, mnemonic));
        Result<String> privateKey = new Result<>();
        manager.exportPrivateKey(context, hardware, "246810", privateKey);
        assertEquals(hardware.getAddress(), ChainType.ETH.getWallet().addressFromPrivateKey(hardware, privateKey.data));

        Result<Boolean> saved = new Result<>();
        // The saved UUID must read back through getUsbDeviceInfo.
        manager.saveUuid(context, "uuid-42", saved);
        Result<String> uuid = new Result<>();
        manager.getUsbDeviceInfo(context, uuid);
        assertEquals("uuid-42", uuid.data);

        Result<Boolean> cleared = new Result<>();
        // Clearing removes the wallet file from the key, which is then unplugged.
        manager.clearAllWallets(context, cleared);
        manager.hasWalletFile(context, hasWallet);
        assertEquals(Boolean.FALSE, hasWallet.data);
        key.unplug(context);
    }
}
