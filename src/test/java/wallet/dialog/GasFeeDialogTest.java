/*
 * A Robolectric test of GasFeeDialog on an ETH transfer. It starts at a gas price of 20000000000
 * wei with 2000 as the fiat price per ETH, moves the slider, and collects the price handed to the
 * confirm callback on each confirm.
 */
package wallet.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.entity.TransferRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import app.wallet.model.coin.ChainType;

@RunWith(RobolectricTestRunner.class)
@Config(application = WalletApplication.class)
public class GasFeeDialogTest {

    /** Speeding up an ETH transfer: the slider raises the price up to 1.5 times, confirm hands it over. */
    @Test
    public void sliderRaisesTheGasPriceAndConfirmHandsItOver() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<BigInteger> picked = new ArrayList<>();
        GasFeeDialog dialog = new GasFeeDialog(activity, new BigDecimal("20000000000"), 2000, new TransferRecord(),
                ChainType.ETH, (TransferDetailsActivity.GasFeeConfirmCallback) price -> picked.add(price.toBigInteger()));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // 20000000000 wei divided by 10^9 is 20.00 Gwei. The 0.002 ETH fee equals 20 Gwei times
        // 100,000 gas.
        assertEquals("20.00 Gwei", dialog.gasPriceText.getText().toString());
        assertEquals("0.0020000000ETH", dialog.feeAmountText.getText().toString());

        // Progress 100 raises the price by half, to 30 Gwei. The fee becomes 30 Gwei times 100,000
        // gas, which is 0.003 ETH.
        dialog.gasPriceSeekBar.setProgress(100);
        assertEquals("30.00 Gwei", dialog.gasPriceText.getText().toString());
        assertEquals("0.0030000000ETH", dialog.feeAmountText.getText().toString());
        // The fiat line is the fee times the price passed in: 0.003 × 2000 = 6.00.
        assertEquals(true, dialog.fiatAmountText.getText().toString().endsWith("6.00"));
        // Confirm hands over 30000000000 wei.
        dialog.findViewById(R.id.btn_gas_fee_confirm).performClick();

        // After a dismiss and a new show, the slider's raise is gone, so this confirm hands over
        // the starting 20000000000.
        dialog.dismiss();
        dialog.show();
        dialog.findViewById(R.id.btn_gas_fee_confirm).performClick();
        assertEquals(List.of(new BigInteger("30000000000"), new BigInteger("20000000000")), picked);
    }
}
