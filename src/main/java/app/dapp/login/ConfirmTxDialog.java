/*
 * Builds a confirmation dialog for a pending transaction from a TxInfo of string fields, then
 * reports the user's choice through the callback. The constructor inflates the layout and decides
 * whether the call data is a token transfer. It then fills the views on one of two paths: for a
 * transfer it shows the decoded recipient and token amount, otherwise the contract address and the
 * native value. Gas limit, gas price and raw data are shown on both paths. Either button calls the
 * callback, which must be a TxSendHandler, and then dismisses the dialog.
 */
package app.dapp.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysanor.tjwallet.R;

import app.helper.StringHelper;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ConfirmTxDialog extends Dialog {

    /**
     * Divisor for both displayed amounts: an integer amount is shifted 18 decimal places, so token
     * amounts are treated as having 18 decimals too.
     */
    public static final BigDecimal WEI_PER_ETHER = new BigDecimal("1000000000000000000"); // 10^18

    /**
     * Set by the parsing step below and read when choosing which views to fill; the dialog keeps
     * these values for as long as it exists.
     */
    public boolean isTokenTransfer;
    public String transferToAddress;
    public String usdtAmount;
    public TextView title;
    public TextView toAddressTV;
    public TextView contractAddressTV;
    public TextView valueTV;
    public TextView gasLimitTV;
    public TextView gasPriceTV;
    public TextView dataTV;
    public Button confirmBtn;
    public Button cancelBtn;
    public LinearLayout methodLayout;
    public TextView methodTV;
    public LinearLayout tokenLayout;

    @SuppressLint("SetTextI18n")
    public ConfirmTxDialog(@NonNull Context context, TxInfo txInfo, final ConfirmCallback callback) {
        super(context);
        isTokenTransfer = false;
        transferToAddress = "";
        usdtAmount = "";
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_tx);
        title = this.findViewById(R.id.txt_title);

        toAddressTV = this.findViewById(R.id.txt_to_address);
        contractAddressTV = this.findViewById(R.id.txt_contract_address);
        valueTV = this.findViewById(R.id.txt_value);
        gasLimitTV = this.findViewById(R.id.txt_gas_limit);
        gasPriceTV = this.findViewById(R.id.txt_gas_price);
        dataTV = this.findViewById(R.id.txt_data);
        confirmBtn = this.findViewById(R.id.btn_confirm);
        cancelBtn = this.findViewById(R.id.btn_cancel);
        methodLayout = this.findViewById(R.id.layout_method_address);
        methodTV = this.findViewById(R.id.txt_method_address);
        tokenLayout = this.findViewById(R.id.layout_token_amount);


        // Lets long call data scroll inside its TextView instead of stretching the dialog.
        dataTV.setMovementMethod(new ScrollingMovementMethod());


        // Any exception while decoding, such as non-hex characters in the amount word, falls back
        // to the plain-transaction display with no token amount.
        try {
            String data = txInfo.data;
            if (data != null) {
                data.length();
            }
            // ERC20 transfer 调用数据：解析收款地址与金额
            if (!TextUtils.isEmpty(data) && data.length() >= 138 && data.startsWith("0xa9059cbb")) {
                isTokenTransfer = true;

                // Call data layout: chars 0 to 9 are 0x plus the 4-byte selector, 10 to 73 the
                // 32-byte recipient word, and 74 to 137 the 32-byte amount word. The address is
                // the last 40 hex chars of the recipient word. Any data past char 138 is ignored.
                String toParam = data.substring(10, 74);
                transferToAddress = "0x" + toParam.substring(24).trim();


                String amountHex = data.substring(74, 138);
                BigInteger amountBigInt = new BigInteger(amountHex, 16);


                String usdtQuantity = "14. 金额最小单位(十进制)：" + amountBigInt;


                BigDecimal usdtBigDecimal = new BigDecimal(amountBigInt);
                // Example: an amount word equal to 1500000000000000000 becomes 1.500000; digits
                // past the sixth decimal are dropped, not rounded.
                usdtAmount = usdtBigDecimal.divide(WEI_PER_ETHER, 6, BigDecimal.ROUND_DOWN).toString();

            } else {
                isTokenTransfer = false;
                transferToAddress = txInfo.contractAddress;
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            isTokenTransfer = false;
            transferToAddress = txInfo.contractAddress;
            usdtAmount = "";
        }


        // The top address row always shows txInfo.toAddress; for a token transfer, the recipient
        // decoded from the call data is shown in the method row instead.
        toAddressTV.setText(StringHelper.newBuilder(": ").append(TextUtils.isEmpty(txInfo.toAddress) ? "未知地址" : txInfo.toAddress).toString());

        String value;

        if (isTokenTransfer) {
            title.setText(context.getString(R.string.transfer_usdt));
            // The token and method layouts may be absent from the inflated layout, so each is
            // null-checked before use.
            if (tokenLayout != null) {
                tokenLayout.setVisibility(View.VISIBLE);
            }
            value = TextUtils.isEmpty(txInfo.contractAddress) ? "未知合约" : txInfo.contractAddress;
            contractAddressTV.setText(StringHelper.newBuilder(": ").append(value).toString());

            if (methodLayout != null && methodTV != null) {
                methodLayout.setVisibility(View.VISIBLE);
                String methodText = StringHelper.newBuilder(": ").append(!TextUtils.isEmpty(transferToAddress) ? transferToAddress : "未知地址").toString();
                methodTV.setText(methodText);
            }

            String usdtText = StringHelper.appendTwo(StringHelper.newBuilder(": "), TextUtils.isEmpty(usdtAmount) ? "0.000000" : usdtAmount, " USDT");
            valueTV.setText(usdtText);

        } else {
            // 普通BNB转账
            title.setText(context.getString(R.string.confirm_transation));
            if (tokenLayout != null) {
                tokenLayout.setVisibility(View.GONE);
            }

            if (methodLayout != null && methodTV != null) {
                methodLayout.setVisibility(View.VISIBLE);
                value = TextUtils.isEmpty(txInfo.contractAddress) ? "未知地址" : txInfo.contractAddress;
                methodTV.setText(StringHelper.newBuilder(": ").append(value).toString());
            }

            String bnbValue;

            // The value is parsed only when it carries the 0x prefix; anything else shows 0. This
            // parse sits outside the try block, so a 0x value with non-hex characters throws out
            // of the constructor.
            if (!TextUtils.isEmpty(txInfo.value) && txInfo.value.startsWith("0x")) {
                BigInteger amount = new BigInteger(txInfo.value.replace("0x", ""), 16);
                BigDecimal txAmount = new BigDecimal(amount);
                // Same 18-decimal shift as the token amount: 0xde0b6b3a7640000, which is 10^18
                // wei, shows as 1.000000.
                bnbValue = txAmount.divide(new BigDecimal("1000000000000000000"), 6, BigDecimal.ROUND_DOWN).toString();
                valueTV.setText(": " + bnbValue + " BNB");
            } else {
                bnbValue = "0 BNB";
                valueTV.setText(": " + bnbValue);
            }
        }


        // Gas limit is shown as a plain decimal count, so 0x5208 becomes 21000; a missing or
        // unprefixed value shows 0.
        if (!TextUtils.isEmpty(txInfo.gasLimit) && txInfo.gasLimit.startsWith("0x")) {
            BigInteger gasLimit = new BigInteger(txInfo.gasLimit.replace("0x", ""), 16);
            String gasLimitStr = StringHelper.newBuilder(": ").append(gasLimit.toString()).toString();
            gasLimitTV.setText(gasLimitStr);
        } else {
            gasLimitTV.setText(": 0");
        }

        if (!TextUtils.isEmpty(txInfo.gasPrice) && txInfo.gasPrice.startsWith("0x")) {
            BigInteger gasPrice = new BigInteger(txInfo.gasPrice.replace("0x", ""), 16);
            BigDecimal gasPriceBD = new BigDecimal(gasPrice);
            // Wei to Gwei with three decimals, rounded down: 0x12a05f200 is 5000000000 wei and
            // shows as 5.000 Gwei.
            BigDecimal gwei = gasPriceBD.divide(new BigDecimal("1000000000"), 3, BigDecimal.ROUND_DOWN);
            gasPriceTV.setText(": " + gwei.toString() + " Gwei");
        } else {
            gasPriceTV.setText(": 0 Gwei");
        }

        // Raw data is shown undecoded, and as 0x when empty.
        String dataText = TextUtils.isEmpty(txInfo.data) ? "0x" : txInfo.data;
        dataTV.setText(dataText);

        // The cast means the callback passed in must be a TxSendHandler, because ConfirmCallback
        // declares no methods; any other type throws ClassCastException on click. A null callback
        // just closes the dialog.
        confirmBtn.setOnClickListener(v -> {
            if (callback != null) {
                ((TxSendHandler) callback).onConfirm();
            }
            dismiss();
        });

        cancelBtn.setOnClickListener(v -> {
            if (callback != null) {
                ((TxSendHandler) callback).onCancel();
            }
            dismiss();
        });
    }

    /**
     * Transaction fields as given by the page, all strings; value, gasLimit and gasPrice are
     * displayed only when they are 0x-prefixed hex.
     */
    public static class TxInfo {
        public TxInfo(String toAddress, String contractAddress, String value, String gasLimit, String gasPrice, String data) {
            this.toAddress = toAddress;
            this.contractAddress = contractAddress;
            this.value = value;
            this.gasLimit = gasLimit;
            this.gasPrice = gasPrice;
            this.data = data;
        }

        public String toAddress;
        public String contractAddress;
        public String value;
        public String gasLimit;
        public String gasPrice;
        public String data;
    }

    /**
     * Marker type with no methods; the buttons reach onConfirm and onCancel by casting to
     * TxSendHandler.
     */
    public interface ConfirmCallback {
    }
}
