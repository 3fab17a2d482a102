/*
 * Bottom sheet that shows the network fee for a transfer on ETH, MATIC or BNB. It converts the
 * default gas price to Gwei, derives the coin fee from a per-chain gas limit, and converts that
 * fee to fiat with the supplied rate. A chain-specific seek-bar listener is given this dialog, and
 * the confirm button passes currentGasPrice to the caller's callback. Each show resets the seek
 * bar to 0 and currentGasPrice to the default, so adjustments do not survive a dismiss and reshow.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.core.AppConfig;
import app.wallet.assets.callback.EmptyMarker;
import app.wallet.model.coin.ChainType;

import java.math.BigDecimal;

/**
 * 类描述：矿工费对话框
 */
public class GasFeeDialog extends Dialog {

    // gas 的默认最大值
    public final BigDecimal ethGasLimit = AppConfig.AMOUNT_100K;

    /**
     * Per-chain gas limits; the fee shown is MathUtils.getMinersFee(currentGasPrice, limit) using
     * the limit for the selected chain.
     */
    public final BigDecimal maticGasLimit = AppConfig.AMOUNT_300K;
    public final BigDecimal bnbGasLimit = AppConfig.AMOUNT_60K;

    public final TransferRecord transferRecord;
    /**
     * Fiat value of one whole coin; the parsed fee string is multiplied by it for the fiat line.
     */
    public final double fiatRate;

    public TextView feeAmountText;
    public TextView fiatAmountText;
    public TextView gasPriceText;

    // gas 的默认实际价格
    public final BigDecimal gasPrice;
    /**
     * Price the confirm button reports; it is set to gasPrice in onCreate for the three handled
     * chains and again on every show.
     */
    public BigDecimal currentGasPrice;

    // 确认按钮回调
    public final EmptyMarker confirmCallback;
    public SeekBar gasPriceSeekBar;
    public ChainType coinType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gas_fee);
        ImageView close = findViewById(R.id.iv_close);
        feeAmountText = findViewById(R.id.tv_coin_amount);
        fiatAmountText = findViewById(R.id.tv_fiat_amount);
        gasPriceSeekBar = findViewById(R.id.sb_gas_fee);
        gasPriceText = findViewById(R.id.tv_gas_price);
        Button confirmButton = findViewById(R.id.btn_gas_fee_confirm);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.y = 0;
        window.setAttributes(wl);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        close.setOnClickListener(new GasFeeDismissListener(this));

        // Only these three chains fill the texts and attach a seek listener; any other coinType
        // leaves the layout's default texts and no listener, and show still sets currentGasPrice
        // to the default.
        if (coinType == ChainType.ETH) {
            currentGasPrice = gasPrice;
            double mGasPower = 9;
            // Every branch divides the price by 10^9 for the Gwei label, so 20000000000 shows as
            // 20 Gwei.
            double gwei = currentGasPrice.doubleValue() / Math.pow(10, mGasPower);
            gasPriceText.setText(MathUtils.formatNumberWithMarkSplit2(gwei) + " Gwei");
            String fee = MathUtils.getMinersFee(currentGasPrice, ethGasLimit);
            feeAmountText.setText(fee + "ETH");
            // The fee must be a plain numeric string for Double.parseDouble; for example, a fee of
            // 0.002 at a rate of 1500 gives 3.0 before formatting.
            double fiat = Double.parseDouble(fee) * fiatRate;
            String fiatAmount = MathUtils.formatNumberWithMarkSplit2(fiat);
            CommonUtils.setCurrency(fiatAmountText, fiatAmount, false);
            gasPriceSeekBar.setOnSeekBarChangeListener(new EthFeeSeekListener(this));
        } else if (coinType == ChainType.MATIC) {
            currentGasPrice = gasPrice;
            double gas = 9;
            double gwei = currentGasPrice.doubleValue() / Math.pow(10, gas);
            gasPriceText.setText(MathUtils.formatNumberWithMarkSplit2(gwei) + " Gwei");
            String fee = MathUtils.getMinersFee(currentGasPrice, maticGasLimit);
            feeAmountText.setText(fee + "MATIC");
            double fiat = Double.parseDouble(fee) * fiatRate;
            String fiatAmount = MathUtils.formatNumberWithMarkSplit2(fiat);
            CommonUtils.setCurrency(fiatAmountText, fiatAmount, false);
            gasPriceSeekBar.setOnSeekBarChangeListener(new MaticFeeSeekListener(this));
        } else if (coinType == ChainType.BNB) {
            currentGasPrice = gasPrice;
            double gasPower = 9;
            double gwei = currentGasPrice.doubleValue() / Math.pow(10, gasPower);
            gasPriceText.setText(MathUtils.formatNumberWithMarkSplit2(gwei) + " Gwei");
            String fee = MathUtils.getMinersFee(currentGasPrice, bnbGasLimit);
            feeAmountText.setText(fee + "BNB");
            double fiat = Double.parseDouble(fee) * fiatRate;
            String fiatAmount = MathUtils.formatNumberWithMarkSplit2(fiat);
            CommonUtils.setCurrency(fiatAmountText, fiatAmount, false);
            gasPriceSeekBar.setOnSeekBarChangeListener(new BnbFeeSeekListener(this));
        }

        // The callback is cast to TransferDetailsActivity.GasFeeConfirmCallback only when clicked,
        // so any other EmptyMarker passed in throws ClassCastException at that point; the dialog
        // is not dismissed here.
        confirmButton.setOnClickListener(v ->
                ((TransferDetailsActivity.GasFeeConfirmCallback) confirmCallback).onConfirm(currentGasPrice));
    }

    @Override
    public void show() {
        super.show();
        // seekBar 的刻度
        gasPriceSeekBar.setProgress(0);
        currentGasPrice = gasPrice;
    }

    public GasFeeDialog(Context context, BigDecimal GasFeeInfo, double price, TransferRecord record,
                        ChainType mCoinType, EmptyMarker confirmCallback) {
        super(context, R.style.dialog);
        this.gasPrice = GasFeeInfo;
        this.transferRecord = record;
        this.fiatRate = price;
        this.confirmCallback = confirmCallback;
        coinType = mCoinType;

    }
}
