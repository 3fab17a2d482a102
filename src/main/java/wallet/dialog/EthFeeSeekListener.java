/*
 * Drives the ETH fee readout of a GasFeeDialog from its seek bar. It stores the scaled gas price
 * in currentGasPrice and updates the gas price, ETH fee and fiat labels.
 */
package wallet.dialog;

import android.widget.SeekBar;

import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;

public class EthFeeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final GasFeeDialog owner;

    public EthFeeSeekListener(GasFeeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress p scales the base gasPrice by 1 + 0.005p, so 0 keeps it unchanged and 100
        // raises it by half.
        owner.currentGasPrice = owner.gasPrice.add(owner.gasPrice.multiply(new BigDecimal(progress).multiply(new BigDecimal(0.005))));
        // The price is shown divided by 10^9, in Gwei.
        owner.gasPriceText.setText(MathUtils.formatNumberWithMarkSplit2(owner.currentGasPrice.doubleValue() / Math.pow(10, 9)) + " Gwei");
        String fee = MathUtils.getMinersFee(owner.currentGasPrice, owner.ethGasLimit);
        owner.feeAmountText.setText(fee + "ETH");
        // The fiat figure parses the fee string back to a double and multiplies it by fiatRate.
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
