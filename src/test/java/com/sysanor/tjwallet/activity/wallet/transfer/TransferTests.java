package com.sysanor.tjwallet.activity.wallet.transfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.model.DerivationStandard;

/** Shared steps of the transfer screen tests: a software wallet made through WalletManager, and waiting on the looper. */
public final class TransferTests {
    public static final String PASSWORD = "Start123456";
    static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    private TransferTests() {
    }

    /** Runs posted work and Volley answers until done holds (or about 4 s have passed). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 200);
    }

    static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The send steps every type-1 screen shares: wait for its data, type recipient and amount, tap
     * send, confirm in TransferConfirmDialog, give the password; returns the screen started next.
     */
    public static Intent send(BasicTransferActivity activity, String to, String amount) throws InterruptedException {
        submit(activity, to, amount);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The send steps up to the password. */
    static void submit(BasicTransferActivity activity, String to, String amount) throws InterruptedException {
        waitFor(() -> activity.pendingTransfer);
        assertTrue("data loaded", activity.pendingTransfer);
        activity.toAddressInput.setText(to);
        activity.amountInput.setText(amount);
        waitFor(() -> false, 5);
        assertTrue("the send control is labelled", activity.advancedHintText.isShown() && activity.advancedHintText.length() > 0);
        activity.advancedHintText.performClick();
        waitFor(() -> activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        assertTrue("confirm dialog", activity.transferConfirmDialog != null && activity.transferConfirmDialog.isShowing());
        activity.transferConfirmDialog.findViewById(R.id.confirm_button).performClick();
        assertTrue("password dialog", activity.passwordDialog.isShowing());
        activity.passwordDialog.passwordInput.setText(PASSWORD);
        activity.passwordDialog.confirmButton.performClick();
    }

    /** A wallet of the chain from the fixed mnemonic, as the import screen makes it, with its default asset. */
    public static WalletInfo wallet(ChainType chain, CoinDerivationPath path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final WalletInfo[] created = new WalletInfo[1];
        final ResultCode[] code = new ResultCode[1];
        ResultCallback<WalletInfo> callback = (resultCode, walletInfo) -> {
            code[0] = resultCode;
            created[0] = walletInfo;
        };
        if (chain == ChainType.FIL) {
            // FIL wallets are made by address type, as CreateWalletStepOneActivity makes them.
            WalletManager.getInstance().createWalletByTransferType(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, chain,
                    DerivationStandard.BIP44, CoinType.FILECOIN_F1, 0, path, PASSWORD, "Wallet1", MNEMONIC, "test", callback);
        } else {
            WalletManager.getInstance().createHdWallet(app, WalletCreationMode.IMPORTED_MNEMONIC, WalletSourceType.LOCAL, chain, 0,
                    path, PASSWORD, "Wallet1", MNEMONIC, "test", callback);
        }
        waitFor(() -> code[0] != null);
        if (code[0] != ResultCode.SUCCESS) {
            throw new IllegalStateException("wallet not created: " + code[0]);
        }
        SharePreferencesHelper.addDefaultAssets(app, created[0].getAddress(), created[0].getChain());
        return created[0];
    }
}
