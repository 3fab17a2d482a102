/*
 * Shows FaucetWalletListDialog over a bare AppCompatActivity with a WebView and two FIL wallets,
 * then checks selection, the OK callback and the close path. The anonymous Listener subclass
 * records the wallet handed over on OK. The WebView's shadow reveals the JavaScript that closing
 * the dialog loads into the page.
 */
package com.sysanor.tjwallet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.dappSDK.DappWebListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.wallet.model.coin.ChainType;

@RunWith(RobolectricTestRunner.class)
@Config(application = WalletApplication.class)
public class FaucetWalletListDialogTest {

    /** The FIL faucet's wallet chooser: the first wallet is preselected, a tap moves the one selection, OK hands it on. */
    @Test
    public void tappedWalletIsTheOnlySelectionAndOkHandsItToThePage() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup(), so it is in place when the activity and the dialog
        // inflate their views.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        WebView webView = new WebView(activity);
        List<WalletInfo> wallets = new ArrayList<>();
        wallets.add(wallet("wallet A", "f1aaaa"));
        wallets.add(wallet("wallet B", "f1bbbb"));
        List<WalletInfo> chosen = new ArrayList<>();

        FaucetWalletListDialog dialog = new FaucetWalletListDialog(activity, R.style.Wallet_Manager_Dialog, wallets,
                webView, 1, new Listener() {
            @Override
            public void onSelectWallet(WalletInfo walletInfo) {
                chosen.add(walletInfo);
            }
        });
        dialog.show();
        // Idling the main looper runs the work posted by show(), after which the first wallet is
        // marked selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wallets.get(0).isSelected());

        RecyclerView list = dialog.findViewById(R.id.recycler_wallet);
        // RecyclerView creates its item views only during layout, so the list is measured and laid
        // out at 720×1280 before row 1 (wallet B) is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(1).findViewById(R.id.root_view).performClick();
        // The tap moves the single selection from wallet A to wallet B rather than adding a second
        // one.
        assertFalse(wallets.get(0).isSelected());
        assertTrue(wallets.get(1).isSelected());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, chosen.size());
        assertSame(wallets.get(1), chosen.get(0));

        dialog.findViewById(R.id.img_close).performClick();
        // Closing reports failure to the page by loading a javascript: URL with the same id 1 and
        // a fixed message, then dismisses the dialog.
        assertEquals("javascript:onGetWalletInfoFailed(1,'用户关闭了选择窗口')", shadowOf(webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    private static WalletInfo wallet(String name, String address) {
        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setWalletName(name);
        walletInfo.setAddress(address);
        walletInfo.setChain(ChainType.FIL);
        return walletInfo;
    }

    /**
     * No-op implementations of the listener's methods, so the test's anonymous subclass overrides
     * onSelectWallet alone.
     */
    private static class Listener implements DappWebListener {
        public void onGetWalletInfo(int walletType) { }
        public void onSignMessage(int walletType, String walletAddress, String message) { }
        public void onBalanceOf(int activityId, String address) { }
        public void onSelectWallet(WalletInfo walletInfo) { }
        public void onAddWallet() { }
        public void onGetSystemInfo(int activityId) { }
        public void onAdShow() { }
    }
}
