/*
 * Robolectric test of DappLoginFragment's wallet choice: two BNB wallets are imported, and the
 * shown fragment must pick the first and store it as JSON under LAST_DAPP_LOGIN_WALLET_INFO. The
 * picker then switches to the second wallet, and a freshly shown fragment must restore that choice
 * and pass it, with the first DApp entry's URL and chain id 56, to DappWebViewActivity.
 */
package app.dapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.FreshAppState;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.fragment.search.DappWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.util.SpUtils;

/** The DApp tab logs in with the first BSC wallet, the picker changes and stores it, and a listed DApp opens with it. */
@RunWith(RobolectricTestRunner.class)
public class DappLoginFragmentTest {
    @Before
    public void freshApp() throws Exception {
        // Clears stored state before each test so wallets and a saved choice from an earlier test
        // cannot shift list positions or the default.
        FreshAppState.reset();
    }

    @Test
    public void thePickedWalletIsStoredAndOpensTheDapp() {
        Application app = RuntimeEnvironment.getApplication();
        WalletInfo first = bscWallet("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "Bsc1");
        WalletInfo second = bscWallet("legal winner thank year wave sausage worth useful legal winner thank yellow", "Bsc2");

        // The first-created wallet is expected as the default, so the creation order above
        // matters.
        DappLoginFragment fragment = show();
        assertEquals(first.getAddress(), fragment.addressText.getText().toString());
        assertEquals(first.getAddress(), JSON.parseObject(SpUtils.getString(app, "LAST_DAPP_LOGIN_WALLET_INFO", ""), WalletInfo.class).getAddress());

        // This layout opens the wallet picker; idling the main looper lets the picker and its list
        // lay out before row 1, the second wallet, is tapped.
        fragment.getView().findViewById(R.id.hardware_connect_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.walletPickerDialog.walletList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemLayout).performClick();
        // Confirm is what writes the new choice to storage.
        fragment.walletPickerDialog.confirmButton.performClick();
        assertEquals(second.getAddress(), JSON.parseObject(SpUtils.getString(app, "LAST_DAPP_LOGIN_WALLET_INFO", ""), WalletInfo.class).getAddress());

        // A new fragment on a new host can only learn the choice from storage.
        DappLoginFragment again = show();
        assertEquals(second.getAddress(), again.currentWallet.getAddress());
        ((ItemListAdapter.ItemViewHolder) again.dappList.findViewHolderForAdapterPosition(0)).container.performClick();
        // Robolectric records started activities instead of launching them, so the intent can be
        // inspected here.
        Intent open = shadowOf(again.getActivity()).getNextStartedActivity();
        assertEquals(DappWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getAddress(), ((WalletInfo) open.getSerializableExtra("walletInfo")).getAddress());
        assertEquals(again.dexEntries.get(0).url, open.getStringExtra("dappUrl"));
        assertEquals("56", open.getStringExtra("chainId"));
    }

    private static DappLoginFragment show() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DappLoginFragment fragment = new DappLoginFragment();
        // commitNow attaches the fragment at once; the idle then runs work it posted while being
        // created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static WalletInfo bscWallet(String mnemonic, String name) {
        // One-element array because the callback lambda cannot assign a local; the assertion just
        // after requires the callback to have run before createHdWallet returns.
        WalletInfo[] created = new WalletInfo[1];
        WalletManager.getInstance().createHdWallet(RuntimeEnvironment.getApplication(), WalletCreationMode.IMPORTED_MNEMONIC,
                WalletSourceType.LOCAL, ChainType.BNB, 0, CoinDerivationPath.BNB, "Start123456", name, mnemonic, "",
                (code, wallet) -> created[0] = code == ResultCode.SUCCESS ? wallet : null);
        assertNotNull(created[0]);
        return created[0];
    }
}
