/*
 * Same seek-bar handling for MATIC: each move rescales the dialog's gas price, stores it in
 * currentGasPrice and refreshes the price, MATIC fee and fiat labels.
 */
package wallet.dialog;

import android.widget.SeekBar;

import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;

public class MaticFeeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final GasFeeDialog owner;

    public MaticFeeSeekListener(GasFeeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Worked case: progress 40 gives 1 + 40 × 0.005 = 1.2, a 20% rise over gasPrice.
        owner.currentGasPrice = owner.gasPrice.add(owner.gasPrice.multiply(new BigDecimal(progress).multiply(new BigDecimal("0.005"))));
        owner.gasPriceText.setText(MathUtils.formatNumberWithMarkSplit2(owner.currentGasPrice.doubleValue() / Math.pow(10, 9)) + " Gwei");
        String fee = MathUtils.getMinersFee(owner.currentGasPrice, owner.maticGasLimit);
        owner.feeAmountText.setText(fee + "MATIC");
        // The fiat figure reuses this fee string, parsed to a double and multiplied by fiatRate.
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
