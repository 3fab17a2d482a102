/*
 * Checks that the chain wallets derive the widely published addresses of the BIP39 test mnemonic
 * for Ethereum, Bitcoin legacy, Bitcoin SegWit and Filecoin f1, and that a Filecoin BLS private
 * key gives an f3 address. The wallet helper builds a WalletInfo for account 0 under BIP44. The
 * address helper asks the chain's ChainWallet for the mnemonic's address and checks it against the
 * address rebuilt from the derived private key. Robolectric runs it because android.util.Base64 is
 * used.
 */
package app.wallet.chain;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.wallet.chain.base.ChainWallet;
import app.wallet.model.DerivationStandard;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;

@RunWith(RobolectricTestRunner.class)
public class ChainWalletAddressTest {
    // BIP39 test mnemonic (no passphrase); the addresses are those every wallet derives from it
    private static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    /**
     * The tests set only these fields of WalletInfo: path, transfer type, child account 0 and the
     * BIP44 standard. Every other field keeps its default.
     */
    private static WalletInfo wallet(CoinDerivationPath path, CoinType type) {
        WalletInfo info = new WalletInfo();
        info.setHdWalletAddressPath(path);
        info.setChildAccountPos(0);
        info.setTransferType(type);
        info.setProtocol(DerivationStandard.BIP44);
        return info;
    }

    /** the mnemonic's address, and the same address from the exported private key */
    private static String address(ChainType chain, WalletInfo info) {
        ChainWallet wallet = chain.getWallet();
        String address = wallet.deriveAddress(info, MNEMONIC);
        // This round trip requires that the private key derived from the mnemonic maps back to the
        // same address, so deriveAddress and the key path must agree.
        assertEquals(address, wallet.addressFromPrivateKey(info, wallet.derivePrivateKey(info, MNEMONIC)));
        return address;
    }

    @Test
    public void mnemonicGivesEachChainsStandardAddress() {
        // The Ethereum address is expected as 40 lowercase hex digits with no 0x prefix.
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94",
                address(ChainType.ETH, wallet(CoinDerivationPath.ETH, CoinType.ETHEREUM_ETH)));
        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA",
                address(ChainType.BTC, wallet(CoinDerivationPath.BTC_NORMAL, CoinType.BITCOIN_NORMAL)));
        // The same mnemonic under the SegWit path and type gives a P2SH address starting with 3,
        // where the normal path gives one starting with 1.
        assertEquals("37VucYSaXLCAsxYyAPfbSi9eh4iEcbShgf",
                address(ChainType.BTC, wallet(CoinDerivationPath.BTC_SEGWIT, CoinType.BITCOIN_SEGWIT)));
        assertEquals("f1qode47ievxlxzk6z2viuovedabmn3tq6t57uqhq",
                address(ChainType.FIL, wallet(CoinDerivationPath.FIL, CoinType.FILECOIN_F1)));
    }

    @Test
    public void filecoinBlsKeyGivesF3Address() {
        // Filecoin BLS keys are little-endian; the wallet keeps them in Base64
        String key = Base64.encodeToString(org.bouncycastle.util.encoders.Hex.decode(
                "0102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f1f"), Base64.DEFAULT);
        // The f3 address comes straight from the key, with no mnemonic, and the FILECOIN_F3
        // transfer type selects BLS rather than f1.
        assertEquals("f3xfararbj3gxwjlxbnd4mwahy3bjgx7ufta7oq4bfvxcc3j63tscagsrypn3w3hdkhrqzjf7yj6w6vnzqy2eq",
                ChainType.FIL.getWallet().addressFromPrivateKey(wallet(CoinDerivationPath.FIL, CoinType.FILECOIN_F3), key));
    }
}
