/*
 * Bottom sheet that shows a transfer for confirmation: the addresses, the amount, the network fee
 * and, when rates are known, fiat equivalents of value and fee. A constructor stores the record,
 * wallet, rates and listeners, and onCreate fills every view once, picking the fee and value
 * formulas by the ordinal of the wallet's chain. The confirm button runs the caller's listener,
 * while the close icon runs the caller's close listener or, if none was given, a
 * TransferDismissListener. Back press cannot cancel it, so those two controls are how it ends.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TransferConfirmDialog extends Dialog {
    /**
     * Shown as given in the symbol view and, followed by the currency string, in the amount line.
     */
    public final String amount;
    public final WalletInfo wallet;
    public final Context context;
    public final TransferRecord transferRecord;
    public final View.OnClickListener confirmListener;



    /**
     * Optional; when null, onCreate gives the close icon a TransferDismissListener.
     */
    public View.OnClickListener closeListener;

    /**
     * Multipliers from coin amounts to the fiat figures shown beside value and fee; -1 marks a
     * missing rate and hides the matching fiat view.
     */
    public final double exchangeRate;
    public final double feeExchangeRate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_transfer_confirm);
        // Back press does not dismiss the sheet.
        setCancelable(false);

        ImageView close = findViewById(R.id.confirm_close);
        TextView value = findViewById(R.id.confirm_value);
        TextView symbol = findViewById(R.id.confirm_symbol);
        TextView amountText = findViewById(R.id.confirm_amount);
        TextView toAddress = findViewById(R.id.confirm_to);
        TextView fromAddress = findViewById(R.id.confirm_from);
        TextView networkFee = findViewById(R.id.confirm_fee);
        TextView networkFeeCurrency = findViewById(R.id.confirm_fee_currency);
        TextView valueCurrency = findViewById(R.id.confirm_value_currency);
        Button confirm = findViewById(R.id.confirm_button);

        // The hidden view is still filled by the switch below; only its visibility changes.
        if(exchangeRate == -1) {
            valueCurrency.setVisibility(View.GONE);
        }

        if(feeExchangeRate == -1) {
            networkFeeCurrency.setVisibility(View.GONE);
        }


        // Pinned to the bottom edge at full width and content height.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        window.setAttributes(lp);



        close.setOnClickListener(closeListener != null ? closeListener : new TransferDismissListener(this));

        symbol.setText(amount);
        amountText.setText(amount + " " + context.getResources().getString(R.string.currency));




        // Read once here but used only by case 3.
        String gasPrice = transferRecord.getGasPrice();

        // Fee and value formatting depend on the wallet's chain
        switch (wallet.getChain().ordinal()) {
            case 1:
                // The record's cumulative gas used is taken as the fee already in coin units: it
                // is parsed, rounded half-up to 10 decimals and given an ETH suffix, so
                // 0.00002100000049 becomes 0.0000210000.
                String ethFeeText = MathUtils.formatNumberWithMarkSplit10(new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP).doubleValue()) + "ETH";
                LogUtils.d("minersFee：" + ethFeeText);
                networkFee.setText(ethFeeText);
                // The raw integer value is divided by 10 to the token decimals, so
                // 1500000000000000000 with 18 decimals gives 1.5; dividing by a power of ten
                // terminates, so divide needs no rounding mode.
                value.setText(MathUtils.formatNumberWithMarkSplit6(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, Integer.parseInt(transferRecord.getTokenDecimal())))).doubleValue()));

                // The fiat value reuses the displayed text: commas are stripped and the rest is
                // parsed, so 1,234.5 at a rate of 2 gives 2469.0 before two-decimal formatting.
                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);


                // The same rounded amount as the displayed fee, multiplied by the fee rate.
                BigDecimal ethFee = new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP);

                CommonUtils.setCurrency(networkFeeCurrency, MathUtils.formatNumberWithMarkSplit2(ethFee.doubleValue() * feeExchangeRate), true);

                break;
            case 2:
                // The fee field is divided by 10^8 and appended unformatted, so 2250 becomes
                // 0.0000225 followed by the btc string.
                networkFee.setText(new BigDecimal(transferRecord.getBtcFee()).divide(new BigDecimal(Math.pow(10, 8))) + context.getResources().getString(R.string.btc));
                // Unlike the other chains, the value is used as stored, without a division by
                // token decimals.
                value.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).doubleValue()));

                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);

                BigDecimal btcFee = new BigDecimal(transferRecord.getBtcFee()).divide(new BigDecimal(Math.pow(10, 8)));
                CommonUtils.setCurrency(networkFeeCurrency, MathUtils.formatNumberWithMarkSplit2(btcFee.doubleValue() * feeExchangeRate), true);
                break;
            case 7:
                // Same cumulative-gas formula as case 1, with a MATIC suffix.
                String minersFee = MathUtils.formatNumberWithMarkSplit10(new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP).doubleValue()) + "MATIC";
                networkFee.setText(minersFee);
                value.setText(MathUtils.formatNumberWithMarkSplit6(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, Integer.parseInt(transferRecord.getTokenDecimal())))).doubleValue()));

                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);

                BigDecimal maticFee = new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP);
                CommonUtils.setCurrency(networkFeeCurrency, MathUtils.formatNumberWithMarkSplit2(maticFee.doubleValue() * feeExchangeRate), true);

                break;
            case 9:
                // Same cumulative-gas formula as case 1, with a BNB suffix.
                String bnbFeeText = MathUtils.formatNumberWithMarkSplit10(new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP).doubleValue()) + "BNB";
                networkFee.setText(bnbFeeText);
                value.setText(MathUtils.formatNumberWithMarkSplit6(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, Integer.parseInt(transferRecord.getTokenDecimal())))).doubleValue()));

                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);


                BigDecimal bnbFee = new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP);

                CommonUtils.setCurrency(networkFeeCurrency, MathUtils.formatNumberWithMarkSplit2(bnbFee.doubleValue() * feeExchangeRate), true);
                break;
            case 3:
                // MathUtils.getACLMinersFee turns gas price and gas used into the fee text, and
                // the same call is parsed again below for the fiat fee.
                networkFee.setText(MathUtils.getACLMinersFee(new BigDecimal(gasPrice), new BigDecimal(transferRecord.getGasUsed())) + "ACL");
                // Divided by a fixed 10^18 rather than by the record's token decimals.
                value.setText(MathUtils.formatNumberWithMarkSplit6(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, 18))).doubleValue()));

                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);



                // The fiat fee uses the record's gas used, the same gas amount as the displayed fee.
                double aclFeeFiat = Double.parseDouble(MathUtils.getACLMinersFee(new BigDecimal(gasPrice), new BigDecimal(transferRecord.getGasUsed()))) * feeExchangeRate;
                String fee = MathUtils.formatNumberWithMarkSplit2(aclFeeFiat);

                CommonUtils.setCurrency(networkFeeCurrency, fee, true);

                break;
            case 4:

                // The fee is gas times the gas fee cap divided by 10^18, so gas 1000000 with a cap
                // of 100000000 gives 0.0001.
                String formattedFeeAmount = MathUtils.formatNumberWithMarkSplit10(new BigDecimal(transferRecord.getGas()).multiply(new BigDecimal(transferRecord.getFilGasFeeCap())).divide(new BigDecimal(Math.pow(10, 18))).doubleValue());

                networkFee.setText(formattedFeeAmount + " FIL");
                value.setText(MathUtils.formatNumberWithMarkSplit6(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, Integer.parseInt(transferRecord.getTokenDecimal())))).doubleValue()));

                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);


                double filFeeFiat = new BigDecimal(transferRecord.getGas()).multiply(new BigDecimal(transferRecord.getFilGasFeeCap())).divide(new BigDecimal(Math.pow(10, 18))).doubleValue() * feeExchangeRate;
                CommonUtils.setCurrency(networkFeeCurrency, MathUtils.formatNumberWithMarkSplit2(filFeeFiat), true);
                break;
            case 5:
                // Only the amount is shown, no network fee
                value.setText(MathUtils.formatNumberWithMarkSplit6(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, Integer.parseInt(transferRecord.getTokenDecimal())))).doubleValue()));

                // This branch leaves both fee views untouched, so they keep their layout content.
                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);
                break;
            case 6:
                // A fixed fee of 1 followed by the tron string; the record supplies no fee here.
                String tronFeeText = (new BigDecimal(1) + context.getResources().getString(R.string.tron)) ;
                networkFee.setText(tronFeeText);

                value.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).doubleValue()));
                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);

                // The fiat fee is that fixed 1 multiplied by the fee rate.
                BigDecimal tronFee = new BigDecimal(1);
                CommonUtils.setCurrency(networkFeeCurrency, MathUtils.formatNumberWithMarkSplit2(tronFee.doubleValue() * feeExchangeRate), true);
                break;
            case 8:
                // Same cumulative-gas formula as case 1, with an ETHW suffix.
                String ethwFeeText = MathUtils.formatNumberWithMarkSplit10(new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP).doubleValue()) + "ETHW";
                networkFee.setText(ethwFeeText);
                value.setText(MathUtils.formatNumberWithMarkSplit6(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, Integer.parseInt(transferRecord.getTokenDecimal())))).doubleValue()));

                CommonUtils.setCurrency(valueCurrency, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(value.getText().toString().replace(",", "").trim()) * exchangeRate), false);

                BigDecimal ethwFee = new BigDecimal(Double.parseDouble(transferRecord.getCumulativeGasUsed())).setScale(10, RoundingMode.HALF_UP);

                CommonUtils.setCurrency(networkFeeCurrency, MathUtils.formatNumberWithMarkSplit2(ethwFee.doubleValue() * feeExchangeRate), true);
                break;
            // Ordinal 0 and anything above 9 leave the value and fee views as the layout set them.
            default:
                break;
        }



        // A non-numeric record field makes a parse in the switch throw, which ends onCreate before
        // the addresses and confirm listener are set.
        toAddress.setText(transferRecord.getTo());
        fromAddress.setText(transferRecord.getFrom());
        // The caller's listener gets the click, and this class does not dismiss the dialog for it.
        confirm.setOnClickListener(confirmListener);
    }



    /**
     * Uses the BottomSheetDialog style; the given close listener replaces the default dismiss on
     * the close icon.
     */
    public TransferConfirmDialog(Context context, String amount, TransferRecord transferRecord, WalletInfo wallet, double exchangeRate, double feeExchangeRate, View.OnClickListener confirmListener, View.OnClickListener closeListener) {
        super(context, R.style.BottomSheetDialog);

        this.transferRecord = transferRecord;
        this.confirmListener = confirmListener;
        this.amount = amount;
        this.wallet = wallet;
        this.context = context;
        this.exchangeRate = exchangeRate;
        this.feeExchangeRate = feeExchangeRate;
        this.closeListener = closeListener;
    }

    /**
     * Leaves closeListener null, so the close icon only dismisses the dialog.
     */
    public TransferConfirmDialog(Context context, String amount, TransferRecord transferRecord, WalletInfo wallet, double exchangeRate, double feeExchangeRate, View.OnClickListener confirmListener) {
        super(context, R.style.BottomSheetDialog);

        this.transferRecord = transferRecord;
        this.confirmListener = confirmListener;
        this.amount = amount;
        this.wallet = wallet;
        this.context = context;
        this.exchangeRate = exchangeRate;
        this.feeExchangeRate = feeExchangeRate;
    }


}
