/*
 * Drives the wallet import screens under Robolectric for a mnemonic, a private key and a keystore.
 * Each test opens an import activity for a chain through open, types into its fields and clicks
 * the import button. It then checks the intent the activity started next, the toast it showed, or
 * both. The mnemonic, the private key and the keystore built by keystoreOf all carry the same key,
 * so the three success tests expect one and the same address. Refusals are recognised by the
 * latest toast together with the absence of any started activity.
 */
package com.sysanor.tjwallet.activity.wallet.importwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;

import com.sysanor.tjwallet.FreshAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.wallet.model.WalletCreationMode;
import app.wallet.model.coin.ChainType;

/** Importing a wallet by mnemonic and by private key. */
@RunWith(RobolectricTestRunner.class)
public class ImportWalletTest {
    @Before
    public void freshApp() throws Exception {
        // Runs before every test, so each one starts from the state reset establishes rather than
        // from what the previous test stored; the empty wallet list checked in the wrong-password
        // test relies on this.
        FreshAppState.reset();
    }

    /**
     * Twelve words; the address derived from it is the one every success test in this class
     * compares against.
     */
    static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    @Test
    public void aMnemonicImportsTheWalletOfItsAddressAndOpensIt() {
        // The ETH chain passed through open decides which chain the screen imports for, and the
        // address checked below is an Ethereum address.
        ImportWalletByMnemonicActivity activity = open(ImportWalletByMnemonicActivity.class, ChainType.ETH);
        fill(activity, MNEMONIC, "Imported", "Secret1234");
        // The test reads the next started activity straight after the click, so it relies on the
        // import finishing within the click under Robolectric.
        activity.findViewById(R.id.tv_import).performClick();

        // getNextStartedActivity removes and returns the intent the activity launched; null would
        // mean no screen was opened.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        WalletInfo wallet = (WalletInfo) main.getSerializableExtra("_walletInfo");
        // Lowercasing and stripping 0x make the check independent of checksum casing and prefix; a
        // mixed-case address such as 0x9858EfFD... becomes 9858effd....
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94", wallet.getAddress().toLowerCase().replace("0x", ""));
        assertEquals(WalletCreationMode.IMPORTED_MNEMONIC, wallet.getWalletCreatedType());
        // The imported wallet must also become the current wallet kept in preferences, not only
        // the one handed to Main.
        assertEquals(wallet.getAddress(), CurrentWalletSharedPreferences.getInstance(activity).getCurrentWallet().getAddress());
    }

    @Test
    public void aMnemonicWithoutTwelveWordsIsRefused() {
        ImportWalletByMnemonicActivity activity = open(ImportWalletByMnemonicActivity.class, ChainType.ETH);
        // Three words instead of twelve, with a valid name and matching passwords, so only the
        // word count can cause the refusal.
        fill(activity, "abandon abandon about", "Imported", "Secret1234");
        activity.findViewById(R.id.tv_import).performClick();
        // The refusal shows as the length-error toast, and the next line proves no screen was
        // started.
        assertEquals(activity.getString(R.string.mnemonics_length_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPrivateKeyImportsTheWalletOfItsAddress() {
        ImportWalletByPrivateKeyActivity activity = open(ImportWalletByPrivateKeyActivity.class, ChainType.ETH);
        // the key of the mnemonic above at m/44'/60'/0'/0/0
        fill(activity, "1ab1d5cbdf1c880a1b51eacfa0f3d173ec9ecd4690390f52c000d0349159e644", "Key", "Secret1234");
        activity.findViewById(R.id.tv_import).performClick();
        // The ETH address is read from the intent's _walletInfo extra, as in the mnemonic test.
        WalletInfo wallet = (WalletInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("_walletInfo");
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94", wallet.getAddress().toLowerCase().replace("0x", ""));
        // Same address as the mnemonic import, but the wallet is marked as imported by private
        // key.
        assertEquals(WalletCreationMode.IMPORTED_PRIVATE_KEY, wallet.getWalletCreatedType());
    }

    @Test
    public void aKeystoreAndItsPasswordImportTheWalletOfItsAddress() {
        // The keystore is built here from the same key and password, so a correct import decrypts
        // it back to the same address.
        String keystore = keystoreOf(
                "1ab1d5cbdf1c880a1b51eacfa0f3d173ec9ecd4690390f52c000d0349159e644", "Secret1234");
        ImportWalletByKeyStoreActivity activity = open(ImportWalletByKeyStoreActivity.class, ChainType.ETH);
        ((EditText) activity.findViewById(R.id.et_secret)).setText(keystore);
        ((EditText) activity.findViewById(R.id.et_secret_password)).setText("Secret1234");
        ((EditText) activity.findViewById(R.id.et_wallet_name)).setText("FromKeystore");
        // The keystore screen has a separate keystore password field and no repeated password, so
        // fill is not used here.
        activity.findViewById(R.id.tv_import).performClick();
        WalletInfo wallet = (WalletInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("_walletInfo");
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94", wallet.getAddress().toLowerCase().replace("0x", ""));
        // The creation mode distinguishes this wallet from the mnemonic and private-key imports of
        // the same address.
        assertEquals(WalletCreationMode.IMPORTED_KEYSTORE, wallet.getWalletCreatedType());
    }

    @Test
    public void aKeystoreWithAWrongPasswordIsRefusedAndBtcOffersNoKeystoreImport() {
        // Same keystore as above, but a different password is typed into the screen.
        String keystore = keystoreOf("1ab1d5cbdf1c880a1b51eacfa0f3d173ec9ecd4690390f52c000d0349159e644", "Secret1234");
        ImportWalletByKeyStoreActivity activity = open(ImportWalletByKeyStoreActivity.class, ChainType.ETH);
        ((EditText) activity.findViewById(R.id.et_secret)).setText(keystore);
        ((EditText) activity.findViewById(R.id.et_secret_password)).setText("Wrong9999");
        ((EditText) activity.findViewById(R.id.et_wallet_name)).setText("FromKeystore");
        activity.findViewById(R.id.tv_import).performClick();
        // A wrong password ends in the import_failed toast, with no screen started.
        assertEquals(activity.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing was stored either: the software wallet list stays at size 0.
        assertEquals(0, com.sysanor.tjwallet.utils.WalletListHelper.getInstance(activity).getSoftwareWalletInfoListAll().size());

        // The same open helper starts the add-wallet chooser for BTC, where the keystore option is
        // refused by toast instead of opening a screen.
        com.sysanor.tjwallet.activity.wallet.createwallet.SelectAddWalletTypeActivity ways =
                open(com.sysanor.tjwallet.activity.wallet.createwallet.SelectAddWalletTypeActivity.class, ChainType.BTC);
        ways.findViewById(R.id.import_by_key_store).performClick();
        assertEquals(ways.getString(R.string.btc_cant_import_by_keystore), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ways).getNextStartedActivity());
    }

    /** A light (n = 4096) web3j keystore of the key, as another wallet exports it. */
    static String keystoreOf(String privateKey, String password) {
        // Any failure while building the keystore becomes an AssertionError, so the calling test
        // fails here instead of importing nothing.
        try {
            // The hex string is parsed in base 16 into a positive BigInteger, since it has no
            // leading minus sign.
            org.web3j.crypto.ECKeyPair pair = org.web3j.crypto.ECKeyPair.create(new java.math.BigInteger(privateKey, 16));
            // Jackson turns the web3j WalletFile into the JSON text a user would paste into
            // et_secret.
            return new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(org.web3j.crypto.Wallet.createLight(password, pair));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the activity with the extras the import screens read: the chain under _chainType and
     * _source set to 1. setup takes it through create, start and resume, so its views exist when
     * the caller looks them up.
     */
    static <T extends android.app.Activity> T open(Class<T> type, ChainType chain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("_chainType", chain).putExtra("_source", 1);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * et_secret takes the mnemonic or the key; the same password is written to both password
     * fields, so they always match.
     */
    static void fill(android.app.Activity activity, String secret, String name, String password) {
        ((EditText) activity.findViewById(R.id.et_secret)).setText(secret);
        ((EditText) activity.findViewById(R.id.et_wallet_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_password_again)).setText(password);
    }
}
