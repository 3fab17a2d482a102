/*
 * Robolectric tests of TransferConfirmDialog on an ETH and a DOGE TransferRecord. Each test checks
 * the texts the sheet shows: the amount, the fee, the addresses and the fiat lines worked out from
 * the two prices passed in. text and label read a view's own text and the text of the view just
 * before it in its row.
 */
package wallet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.TransferRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.wallet.model.coin.ChainType;

@RunWith(RobolectricTestRunner.class)
@Config(application = WalletApplication.class)
public class TransferConfirmDialogTest {

    /** An ETH transfer: the sheet shows the amount in ETH, the fee, both addresses; confirm goes on. */
    @Test
    public void ethTransferIsSummarisedAndConfirmRunsTheTransfer() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        TransferRecord record = new TransferRecord();
        record.setFrom("0x1111111111111111111111111111111111111111");
        record.setTo("0x2222222222222222222222222222222222222222");
        // 1500000000000000000 scaled down by the 18 decimals is 1.5, shown with six decimals as
        // "1.500000".
        record.setValue("1500000000000000000");
        record.setTokenDecimal("18");
        // This value becomes the fee line, shown with ten decimals and the coin name:
        // "0.0004200000ETH".
        record.setCumulativeGasUsed("0.00042");
        WalletInfo wallet = new WalletInfo();
        wallet.setChain(ChainType.ETH);
        int[] confirmed = {0};

        // Both prices are 2000. The fiat lines below follow from them: 1.5 × 2000 = 3,000.00 and
        // 0.00042 × 2000 = 0.84.
        TransferConfirmDialog dialog = new TransferConfirmDialog(activity, "ETH", record, wallet, 2000, 2000,
                v -> confirmed[0]++);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1.500000", text(dialog, R.id.confirm_value));
        assertEquals("0.0004200000ETH", text(dialog, R.id.confirm_fee));
        assertEquals("0x2222222222222222222222222222222222222222", text(dialog, R.id.confirm_to));
        assertEquals("0x1111111111111111111111111111111111111111", text(dialog, R.id.confirm_from));
        assertTrue(text(dialog, R.id.confirm_value_currency).endsWith("3,000.00"));
        // Each address and the fee are headed by what they are
        assertEquals("To Network fee From", label(dialog, R.id.confirm_to) + " " + label(dialog, R.id.confirm_fee)
                + " " + label(dialog, R.id.confirm_from));
        assertTrue(text(dialog, R.id.confirm_fee_currency).endsWith("0.84"));

        // Confirm runs the listener exactly once, and the close control dismisses the sheet.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(1, confirmed[0]);
        dialog.findViewById(R.id.confirm_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A DOGE transfer of 1,500: the grouped amount is read back for its fiat value, and the fee line is the fee's. */
    @Test
    public void dogeTransferOfThousandsShowsItsFeeInFiat() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        TransferRecord record = new TransferRecord();
        // Unlike the ETH case, this value is not scaled down by its 8 decimals: 1500 is shown as
        // 1,500.
        record.setValue("1500");
        record.setTokenDecimal("8");
        WalletInfo wallet = new WalletInfo();
        wallet.setChain(ChainType.DOGE);

        TransferConfirmDialog dialog = new TransferConfirmDialog(activity, "DOGE", record, wallet, 0.1, 0.1, v -> { });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1,500.00000000", text(dialog, R.id.confirm_value));
        // 150.00 is 1500 × 0.1, so the grouped text "1,500" is read back as 1500 and not as 1.
        assertTrue(text(dialog, R.id.confirm_value_currency).endsWith("150.00"));
        // The fee's fiat ends in 0.10 rather than the amount's 150.00, so it is worked out from
        // the fee.
        assertTrue(text(dialog, R.id.confirm_fee_currency).endsWith("0.10"));
    }

    /**
     * The label is taken to be the TextView just before the view in the same parent; the cast
     * fails if that sibling is not a TextView.
     */
    private static String label(TransferConfirmDialog dialog, int id) {
        android.view.ViewGroup row = (android.view.ViewGroup) dialog.findViewById(id).getParent();
        return ((TextView) row.getChildAt(row.indexOfChild(dialog.findViewById(id)) - 1)).getText().toString();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(TransferConfirmDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
