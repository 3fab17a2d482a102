/*
 * Recomputes the BNB fee shown in a GasFeeDialog each time its seek bar moves. It writes the
 * adjusted gas price back into the dialog's currentGasPrice and refreshes the gas price, fee and
 * fiat labels from that value.
 */
package wallet.dialog;

import android.widget.SeekBar;

import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;

public class BnbFeeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final GasFeeDialog owner;

    public BnbFeeSeekListener(GasFeeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each progress step adds 0.5% of the base gasPrice: progress 20 gives gasPrice × (1 + 20
        // × 0.005) = gasPrice × 1.1.
        owner.currentGasPrice = owner.gasPrice.add(owner.gasPrice.multiply(new BigDecimal(progress).multiply(new BigDecimal("0.005"))));
        owner.gasPriceText.setText(MathUtils.formatNumberWithMarkSplit2(owner.currentGasPrice.doubleValue() / Math.pow(10, 9)) + " Gwei");
        String fee = MathUtils.getMinersFee(owner.currentGasPrice, owner.bnbGasLimit);
        owner.feeAmountText.setText(fee + "BNB");
        String currencyStr = MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(fee) * owner.fiatRate);
        CommonUtils.setCurrency(owner.fiatAmountText, currencyStr, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
