/*
 * Runs the send screen for the Matic coin or a token on the same chain, using type 2 fees built
 * from a base fee and a priority fee. initListener loads balances, nonce and fee quotes in one
 * RxJava zip, and the load handlers set totalFee and the tier labels. The address and amount
 * watchers queue message 1, which handleMessage turns into a gas limit estimate. needsReconnect
 * gates the send button: handlers raise it when inputs and fees are ready, and onClick lowers it
 * before its checks and raises it on each rejection. A passed check opens a confirm dialog, and
 * startTransfer signs with the shared fee fields before submitRawTransaction broadcasts the
 * result.
 */
package com.sysanor.tjwallet.activity.wallet.transfer.type2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.assets.SelectAssetsActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.SelectAddressBookActivity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.Type2FeeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.common.api.ApiCallback;
import app.common.api.StatusCallback;
import app.eth.api.EthApi;
import app.matic.api.MaticApi;
import wallet.dialog.TransferConfirmDialog;
import app.wallet.observable.EthErc20Balance;
import app.wallet.observable.EvmBalanceProvider;
import wallet.transfer.type2.callback.MaticType2TransferCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.utils.Numeric;

/**
 * onClick serves the send button, the address book, the asset row, the scan icon and the dialog's
 * confirm button, and ignores them all while transferPending is false.
 */
public class MaticType2TransferActivity extends BasicType2TransferActivity implements View.OnClickListener {

    /**
     * Read by the coin balance check and, for tokens, as the balance that must cover the fee;
     * replaced on each successful load.
     */
    public BigDecimal          maticBalance;     // 原生Matic币余额
    /**
     * Set only by the token load; the coin path leaves it unchanged.
     */
    public BigDecimal          erc20Balance;     // ERC20 代币余额
    /**
     * Taken from the load and passed unchanged to signing; the transfer record stores it as text.
     */
    public BigInteger          nonce;            // Nonce值
    /**
     * Used only to build the tier fees and for the record; the signing calls get totalFee and
     * priorityFee, not this value.
     */
    public BigDecimal          baseFee;          // 基础Gas费(1559)
    /**
     * The normal tier is baseFee + priorityFee and the fast tier is that sum times 1.2. In manual
     * mode it is the text of nonceEditText multiplied by 10^9.
     */
    public BigDecimal          totalFee;         // 档位总费用(1559)
    /**
     * Quoted by the load or typed; in manual mode "1.5" becomes 1500000000. startTransfer passes
     * it through toBigInteger, which drops any fraction.
     */
    public BigDecimal          priorityFee;      // 优先费用(1559)
    /**
     * Null means no estimate yet, and the send button then stops with type2_transfer_error_2. Set
     * by an estimate or by typed entry, and cleared on a refresh.
     */
    public BigDecimal          gasLimit;         // Gas限制量


    /**
     * Without a gas limit only the tier is recorded. The next balance load recomputes totalFee
     * from transferFlage.
     */
    public View.OnClickListener normalFeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 1048577 is the value the load handlers compare transferFlage with to choose this
            // tier.
            selectTransferFlag(1048577);
            if (gasLimit != null) {
                // With baseFee 30 and priorityFee 2, totalFee is 32.
                totalFee = baseFee.add(priorityFee);
                showMinersFee(totalFee, gasLimit,ChainType.MATIC);
            }
        }
    };

    public View.OnClickListener fastFeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any flag value other than the normal tier's makes the load handlers apply the 1.2
            // multiplier.
            selectTransferFlag(1048578);
            if (gasLimit != null) {
                // With baseFee 30 and priorityFee 2, totalFee is 32 × 1.2 = 38.4; the fraction is
                // dropped when signing converts it to BigInteger.
                totalFee = baseFee.add(priorityFee).multiply(new BigDecimal("1.2"));
                showMinersFee(totalFee, gasLimit,ChainType.MATIC);
            }
        }
    };

    /**
     * Recolors the amount against the matching balance and updates the fiat estimate. When all
     * inputs are complete, it schedules a gas limit estimate.
     */
    public final TextWatcher amountWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Removing any queued message 1 first means only the last edit in a 1500 ms pause
            // starts an estimate.
            handler.removeMessages(1);
            String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = s.toString().trim();
            String gasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
            String nonceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String totalFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));


            // The asset counts as the coin when its name matches the chain symbol, ignoring case;
            // otherwise the amount is judged against the token balance. The warning color is used
            // when judgeMinMount gives true.
            if (assetsItem.getAssetsName().equalsIgnoreCase(ChainType.MATIC.getSymbol())) {
                if (!judgeMinMount(maticBalance, amount)) {
                    transferMountEditText.setTextColor(getResources().getColor(R.color.amount_text_normal));
                } else {
                    transferMountEditText.setTextColor(getResources().getColor(R.color.amount_text_warning));
                }
            } else {
                if (!judgeMinMount(erc20Balance, amount)) {
                    transferMountEditText.setTextColor(getResources().getColor(R.color.amount_text_normal));
                } else {
                    transferMountEditText.setTextColor(getResources().getColor(R.color.amount_text_warning));
                }
            }

            // Skipped while balanceAmount is -1. An amount of 2 with a coin value of 0.5 gives val
            // 1.0, which is then formatted; text such as "" or "." fails to parse and shows 0.00.
            if (balanceAmount.doubleValue() != -1) {
                try {
                    BigDecimal bigAmount = new BigDecimal(amount);
                    double val = bigAmount.multiply(balanceAmount).doubleValue();
                    CommonUtils.setCurrency(browserBalanceTetxView, MathUtils.formatNumberWithMarkSplit2(val), false);
                } catch (NumberFormatException e) {
                    CommonUtils.setCurrency(browserBalanceTetxView, "0.00", false);
                }
            }
            // Incomplete input only greys the send button's background; needsReconnect keeps its
            // value, so the checks in onClick still guard the send.
            if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(),address,amount,gasLimit,nonceStr,totalFeeStr)){
                Message message = Message.obtain();
                message.what = 1;

                // The recipient travels with the message because handleMessage uses it as the
                // estimate target for the coin, or encodes it into the token transfer data.
                message.obj = address;
                handler.sendMessageDelayed(message, 1500);
            }else {
                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Same scheduling as amountWatcher, without the color or fiat updates; the new address text is
     * the recipient.
     */
    public final TextWatcher addressWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancels a pending estimate so that a newer address replaces it.
            handler.removeMessages(1);
            String address = s.toString().trim();
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            String gasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
            String nonceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String totalFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));
            if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(),address,amount,gasLimit,nonceStr,totalFeeStr)){
                Message message = Message.obtain();
                message.what = 1;
                message.obj = address;
                handler.sendMessageDelayed(message, 1500);
            }else {
                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    // 设置 nonce baseFee priorityFee 等参数
    @SuppressLint("SetTextI18n")
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        // All five texts are read before either branch changes any input, so the off branch checks
        // the values as they stood when the switch moved.
        String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
        String amount = ViewCommonUtils.getEdtString(transferMountEditText);
        String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
        String nonceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
        String totalFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

        // Manual mode hides the fee tiers, stops the progress timer and resets the send
        // background. The inputs are cleared before gasPriceEditText is filled, so the watcher fired
        // by that fill finds the other inputs empty and returns without touching totalFee or
        // priorityFee. The fill is the current gasLimit, or 21000 when none exists.
        if (isChecked) {
            advancedGasLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stopProgressTimer();
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            nonceEditText.setText("");
            gasLimitEditText.setText("");
            gasPriceEditText.setText(gasLimit != null ? ("" + gasLimit) : "21000");
            // Clearing the fee texts removes the tier fee shown, which the fee parse in
            // validateAndTransfer reads.
            acceptGasTextView.setText("");
            estimateGasTextView.setText("");
        } else {
            advancedGasLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // initListener starts a fresh load. Its handler recomputes totalFee from the tier and,
            // with the switch now off, does not restore the typed fees.
            initListener();
            startProgressTimer();
            // With a gas limit known, complete inputs reopen the send at once, using whatever
            // totalFee holds until that load finishes. Without a gas limit, a delayed estimate is
            // queued as in the watchers.
            if (gasLimit != null) {
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(),address,amount,gasLimitStr,nonceStr,totalFeeStr)){
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                    showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                    return;
                }
            }else if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(),address,amount,gasLimitStr,nonceStr,totalFeeStr)){
                Message message = Message.obtain();
                message.what = 1;

                message.obj = address;
                handler.sendMessageDelayed(message, 1500);
                return;
            }
            // Reached when the inputs are incomplete.
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
        }
    };

    /**
     * Takes the typed gas limit, max fee and priority fee (fees in gwei, kept in wei). An entry that
     * does not parse closes the send gate and gives false.
     */
    private boolean readTypedFees(String gasLimitText, String maxFeeText, String priorityFeeText) {
        try {
            // Fields are assigned in order, so if a later text fails to parse, gasLimit (and
            // perhaps totalFee) already hold the new values when false is returned.
            gasLimit = new BigDecimal(gasLimitText);

            // Example: "30" becomes 30000000000 and "1.5" becomes 1500000000.
            totalFee = new BigDecimal(maxFeeText).multiply(new BigDecimal(10).pow(9));
            priorityFee = new BigDecimal(priorityFeeText).multiply(new BigDecimal(10).pow(9));
            return true;
        } catch (NumberFormatException e) {
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            needsReconnect = false;
            return false;
        }
    }

    /**
     * Wired to gasPriceEditText, whose text becomes gasLimit. nonceEditText is read as the total fee and
     * gasLimitEditText as the priority fee, each multiplied by 10^9. All three watchers share this
     * mapping, so editing any field recomputes all three values.
     */
    public final TextWatcher gasLimitWatcher = new TextWatcher() {
        // Reads the same five texts as the other handlers, so any of the three manual inputs can
        // trigger the full check.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String fromAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            String nonceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String gasprice = s.toString().trim();
            String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));

            // While any manual input is empty, it returns without touching the button, so partial
            // entry leaves the previous background.
            if (CommonUtils.isEmpty(nonceStr) ||
                    CommonUtils.isEmpty(gasprice) ||
                    CommonUtils.isEmpty(gasLimitStr)) {
                return;
            }

            if (!readTypedFees(gasprice, nonceStr, gasLimitStr)) {
                return;
            }
            // The total must be strictly above the priority fee: a total of 30 with a priority of
            // 2 passes, while 2 and 2 show type2_transfer_error_1 and close the gate.
            if (totalFee.compareTo(priorityFee) > 0) {
                showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                // The texts are passed in the same order as in the address and amount watchers:
                // gasLimitEditText, nonceEditText, gasPriceEditText.
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(),fromAddress,amount,gasLimitStr,nonceStr,gasprice)){
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                    return;
                }
            }else {
                Toast.makeText(MaticType2TransferActivity.this,getString(R.string.type2_transfer_error_1),Toast.LENGTH_SHORT).show();
                needsReconnect = false;
            }
            // Reached when the fee check fails or the inputs are incomplete.
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };


    /**
     * Wired to gasLimitEditText. It uses the same mapping and checks as gasLimitWatcher, with this
     * input's text as the priority fee.
     */
    public final TextWatcher priorityFeeWatcher = new TextWatcher() {
        // priorityFee
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String fromAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            String gasLimitStr = s.toString().trim();
            String nonceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String gasprice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

            if (CommonUtils.isEmpty(nonceStr) ||
                    CommonUtils.isEmpty(gasprice) ||
                    CommonUtils.isEmpty(gasLimitStr)) {
                return;
            }

            if (!readTypedFees(gasprice, nonceStr, gasLimitStr)) {
                return;
            }
            // Each keystroke that leaves the priority fee at or above the total shows the toast
            // again; with a total of 3, typing 35 toasts at 3 and again at 35.
            if (totalFee.compareTo(priorityFee) > 0) {
                showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(),fromAddress,amount,gasLimitStr,nonceStr,gasprice)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                    return;
                }
            }else {
                Toast.makeText(MaticType2TransferActivity.this,getString(R.string.type2_transfer_error_1),Toast.LENGTH_SHORT).show();
                needsReconnect = false;
            }
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
        }

        public void afterTextChanged(Editable s) { }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    };

    /**
     * Wired to nonceEditText. This input's text is the total fee before scaling by 10^9.
     */
    public final TextWatcher baseFeeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String fromAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            // This input's text is the total fee; otherwise the watcher matches the other two.
            String nonceStr = s.toString().trim();
            String totalFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));
            String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));

            if (CommonUtils.isEmpty(nonceStr) ||
                    CommonUtils.isEmpty(totalFeeStr) ||
                    CommonUtils.isEmpty(gasLimitStr)) {
                return;
            }

            if (!readTypedFees(totalFeeStr, nonceStr, gasLimitStr)) {
                return;
            }

            // On success the displayed fee is redrawn even when the inputs are incomplete; only
            // the gate waits for completeness.
            if (totalFee.compareTo(priorityFee) > 0) {
                showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(),fromAddress,amount,gasLimitStr,nonceStr,totalFeeStr)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                    return;
                }
            }else {
                Toast.makeText(MaticType2TransferActivity.this,getString(R.string.type2_transfer_error_1),Toast.LENGTH_SHORT).show();
                needsReconnect = false;
            }
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
        }

        public void afterTextChanged(Editable s) { }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    };

    /**
     * Static setter for callbacks. It stores the value and returns it; startTransfer's coin
     * signing error passes true to reopen the send button.
     */
    public static boolean setNeedsReconnect(MaticType2TransferActivity maticType2TransferActivity, boolean needsReconnect) {
        maticType2TransferActivity.needsReconnect = needsReconnect;
        return needsReconnect;
    }


    /**
     * Same effect as setNeedsReconnect; startTransfer uses it in the token signing error path.
     */
    public static boolean setNeedsReconnectForToken(MaticType2TransferActivity maticType2TransferActivity, boolean needsReconnect) {
        maticType2TransferActivity.needsReconnect = needsReconnect;
        return needsReconnect;
    }

    /**
     * Returns the base class's activity field, typed as BasicConnectShowActivity.
     */
    public static BasicConnectShowActivity getConnectActivity(MaticType2TransferActivity maticType2TransferActivity) {
        return maticType2TransferActivity.activity;
    }


    @Override
    public void initViews() {
        super.initViews();
        scanToAddressImageView.setImageResource(R.drawable.matic);
        addressBookImageView.setVisibility(View.VISIBLE);
        transferAmountTitleTextView.setVisibility(View.VISIBLE);
        gasLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        advancedGasLayout.setVisibility(View.GONE);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            LogUtils.log("收到获取gasLimit的指示");
            String address = (String) msg.obj;
            if (assetsItem.getAssetsName().equalsIgnoreCase(ChainType.MATIC.getSymbol())) {
                // For the coin, the estimate runs from the wallet address to the recipient with no
                // call data.
                MaticApi.getInstance(this).estimateGasLimit(walletInfo.getAddress(), address, null,
                        new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The estimate replaces gasLimit whenever it succeeds, even with
                                // the switch on; only the fee display and the gate wait for tier
                                // mode. The gate opens without a recheck because message 1 is
                                // queued here only after isType2ContentComplete passes.
                                gasLimit = (BigDecimal) data;
                                if (!gasSwitch.isChecked()) {
                                    showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                                    needsReconnect = true;
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // A failed estimate leaves gasLimit as it was and greys the
                                // button.
                                showMessage(MaticType2TransferActivity.this, R.string.network_request_error);
                                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                            }
                        });
            } else {
                try {
                    String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
                    // Scales the amount to the token's smallest unit: "1.5" with 6 decimals is
                    // 1500000. toBigInteger drops digits past the decimals, so "0.0000001" gives
                    // 0.
                    BigInteger amountWei = new BigDecimal(amount).multiply(new BigDecimal(10).pow(assetsItem.getDecimals())).toBigInteger();
                    // The encoded transfer call goes to the token contract, so the estimate
                    // targets the contract address rather than the recipient.
                    String transferData = EthApi.getInstance(this).encodeTransferData(address, amountWei);
                    MaticApi.getInstance(this).estimateGasLimit(walletInfo.getAddress(), assetsItem.getContractAddress(), transferData,
                            new ApiCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    gasLimit = (BigDecimal) data;
                                    if (!gasSwitch.isChecked()) {
                                        showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                                        remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                                        needsReconnect = true;
                                    }
                                }

                                @Override
                                public void onFail(VolleyError error) {
                                    showErrorMessage(MaticType2TransferActivity.this, R.string.network_request_error);
                                    remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }
        }
    }
    /**
     * Shows the resource text in a short toast; the body is the same as showMessage.
     */
    public static void showErrorMessage(MaticType2TransferActivity maticType2TransferActivity, int resId) {
        Toast.makeText(maticType2TransferActivity, maticType2TransferActivity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(MaticType2TransferActivity maticType2TransferActivity, int resId) {
        Toast.makeText(maticType2TransferActivity, maticType2TransferActivity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initAfterViews() {
        // nonceEditText feeds baseFeeWatcher, gasLimitEditText feeds priorityFeeWatcher and
        // gasPriceEditText feeds gasLimitWatcher. The values each one produces are described on the
        // watchers.
        remindMesageTextView.setOnClickListener(this);
        scanToAddressImageView.setOnClickListener(this);
        addressBookImageView.setOnClickListener(this);
        transferAmountLayout.setOnClickListener(this);
        transferMountEditText.addTextChangedListener(amountWatcher);
        browserToAddressEditText.addTextChangedListener(addressWatcher);
        // The switch toggles between tier fees and manual fees.
        gasSwitch.setOnCheckedChangeListener(checkedChangeListener);
        nonceEditText.addTextChangedListener(baseFeeWatcher);
        gasLimitEditText.addTextChangedListener(priorityFeeWatcher);
        gasPriceEditText.addTextChangedListener(gasLimitWatcher);
        // The two option rows select the normal and the fast tier.
        firstOptionLayout.setOnClickListener(normalFeeClickListener);
        secondOptionLayout.setOnClickListener(fastFeeClickListener);
    }


    @Override
    @SuppressLint("CheckResult")
    public void initListener() {
        super.initListener();
        // A requested refresh forgets the estimate and the shown fees, so the send stays blocked
        // with type2_transfer_error_2 until a new estimate arrives.
        if (needRefresh) {
            gasLimit = null;
            needRefresh = false;
            acceptGasTextView.setText("");
            estimateGasTextView.setText("");
        }

        // Called before feeLoadDisposable is reassigned below.
        disposeFeeLoad();
        if (assetsItem.getAssetsName().equalsIgnoreCase(ChainType.MATIC.getSymbol())) {
            // zip emits once, after every source has emitted. If any source fails,
            // onMaticBalanceError runs and no field is updated. Loading runs on the io scheduler
            // and results are applied on the main thread because they touch views.
            feeLoadDisposable = Observable.zip(
                    EvmBalanceProvider.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EvmBalanceProvider.getInstance(activity).getNonce(walletInfo.getAddress()),
                    EvmBalanceProvider.getInstance(activity).getMaticPriorityFee(),
                    EvmBalanceProvider.getInstance(activity).getMaticBaseFee(),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(""),
                    (balance, nonce, priorityFee, baseFee, coinValue) -> {
                        // The keys must match those read in onMaticBalanceLoaded; a renamed key
                        // would make that cast see null.
                        Map<String, Object> result = new HashMap<>();
                        result.put("maticBalance", balance);
                        result.put("maticNonce", nonce);
                        result.put("maticPriorityFee", priorityFee);
                        result.put("maticBaseFee", baseFee);
                        result.put("maticCoinValue", coinValue);
                        return result;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onMaticBalanceLoaded,
                            this::onMaticBalanceError
                    );
        } else {
            // The token path zips seven sources: the token balance, the coin balance, the nonce,
            // both fee quotes, the coin value and the token value. The same all-or-nothing rule
            // applies.
            feeLoadDisposable = Observable.zip(
                    Observable.create(new EthErc20Balance(EvmBalanceProvider.getInstance(activity), walletInfo.getAddress(), assetsItem.getContractAddress())),
                    EvmBalanceProvider.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EvmBalanceProvider.getInstance(activity).getNonce(walletInfo.getAddress()),
                    EvmBalanceProvider.getInstance(activity).getMaticPriorityFee(),
                    EvmBalanceProvider.getInstance(activity).getMaticBaseFee(),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(""),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(assetsItem.getContractAddress()),
                    (erc20Balance, balance, nonce, priorityFee, baseFee, coinValue, erc20CoinValue) -> {
                        // The keys match those read in onErc20BalanceLoaded.
                        Map<String, Object> result = new HashMap<>();
                        result.put("maticErc20Balance", erc20Balance);
                        result.put("maticBalance", balance);
                        result.put("maticNonce", nonce);
                        result.put("maticPriorityFee", priorityFee);
                        result.put("maticBaseFee", baseFee);
                        result.put("maticCoinValue", coinValue);
                        result.put("maticErc20CoinValue", erc20CoinValue);
                        return result;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onErc20BalanceLoaded,
                            this::onErc20BalanceError);
        }
    }

    public void onMaticBalanceLoaded(Map<String, Object> result) {
        // The current fees are saved before the load overwrites them, so manual mode can restore
        // its typed values after the labels are built.
        BigDecimal typedTotalFee = totalFee;
        BigDecimal typedPriorityFee = priorityFee;
        // balanceAmount and toCurrencyRate get the same coin value here. The token path sets them
        // differently.
        maticBalance = (BigDecimal) result.get("maticBalance");
        nonce = (BigInteger) result.get("maticNonce");
        priorityFee = (BigDecimal) result.get("maticPriorityFee");
        baseFee = (BigDecimal) result.get("maticBaseFee");

        balanceAmount = (BigDecimal) result.get("maticCoinValue");
        toCurrencyRate = (BigDecimal) result.get("maticCoinValue");
        gasLayout.setVisibility(View.VISIBLE);

        LogUtils.log("maticPriorityFee =" + priorityFee + "maticBaseFee =" +baseFee);

        // totalFee is recomputed for the selected tier on every load. In manual mode the typed
        // fees are put back once the tier labels are set.
        if (transferFlage == 1048577) {
            totalFee = baseFee.add(priorityFee);
        } else {
            totalFee = baseFee.add(priorityFee).multiply(new BigDecimal("1.2"));
        }

        // Only in tier mode and with an estimate: the fee is redrawn, and the gate opens when the
        // address and amount are filled.
        if (gasLimit != null) {
            if (!gasSwitch.isChecked()) {
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
                showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                if (!CommonUtils.isEmpty(address) && !CommonUtils.isEmpty(amount)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                }
            }
        }

        // The labels always show the quoted tiers, even in manual mode. Dividing by a power of ten
        // always terminates, so divide needs no rounding mode: 32000000000 becomes 32, and the
        // fast tier becomes 38.4.
        BigDecimal feeInEth = (baseFee.add(priorityFee)).divide(new BigDecimal(10).pow(9));
        BigDecimal fastFeeInEth = (baseFee.add(priorityFee)).multiply(new BigDecimal("1.2")).divide(new BigDecimal(10).pow(9));

        String feeInEthString = String.format(getResources().getString(R.string.type2_fee_value), MathUtils.formatNumberWithMarkSplit2(feeInEth.doubleValue()));
        String fastFeeInEthString = String.format(getResources().getString(R.string.type2_fee_value), MathUtils.formatNumberWithMarkSplit2(fastFeeInEth.doubleValue()));

        firstOptionTitleTextView.setText(feeInEthString);
        secondOptionTitleTextView.setText(fastFeeInEthString);
        if (gasSwitch.isChecked() && typedTotalFee != null && typedPriorityFee != null) {
            totalFee = typedTotalFee;
            priorityFee = typedPriorityFee;
        }

        addressCurrencyTextView.setText(assetsItem.getAssetsName());
        // toPlainString avoids exponent notation, so a balance of 0.0000001 shows as written
        // rather than as 1E-7.
        balanceUnitTextView.setText(maticBalance.toPlainString());
        scanToAddressImageView.setImageResource(R.drawable.matic_1);
        if (canSwipePullRefreshLayout != null) {
            if (canSwipePullRefreshLayout.isRefreshing()) {
                canSwipePullRefreshLayout.setRefreshing(false);
            }
        }
        // Unlocks onClick, which ignores taps while transferPending is false.
        transferPending = true;
    }

    /**
     * Hides the fee layout. transferPending is left as it was, so a failed first load keeps clicks
     * ignored.
     */
    public void onMaticBalanceError(Throwable th) {
        LogUtils.log("throwable  == " + th.getMessage());
        showTextToast(getResources().getString(R.string.network_request_error) + ": " + th.getMessage());

        if (canSwipePullRefreshLayout != null) {
            if (canSwipePullRefreshLayout.isRefreshing()) {
                canSwipePullRefreshLayout.setRefreshing(false);
            }
        }
        gasLayout.setVisibility(View.GONE);
    }


    /**
     * Same steps as onMaticBalanceLoaded, plus the token balance and the token icon.
     */
    public void onErc20BalanceLoaded(Map<String, Object> result) {
        BigDecimal typedTotalFee = totalFee;
        BigDecimal typedPriorityFee = priorityFee;
        erc20Balance = (BigDecimal) result.get("maticErc20Balance");
        maticBalance = (BigDecimal) result.get("maticBalance");
        nonce = (BigInteger) result.get("maticNonce");
        priorityFee = (BigDecimal) result.get("maticPriorityFee");
        baseFee = (BigDecimal) result.get("maticBaseFee");
        // For a token, balanceAmount is the token's coin value, used for the fiat amount, while
        // toCurrencyRate is the native coin value.
        balanceAmount = (BigDecimal) result.get("maticErc20CoinValue");
        toCurrencyRate = (BigDecimal) result.get("maticCoinValue");

        gasLayout.setVisibility(View.VISIBLE);

       LogUtils.log("maticPriorityFee =" + priorityFee + "maticBaseFee =" +baseFee);

       if (transferFlage == 1048577) {
           totalFee = baseFee.add(priorityFee);
       } else {
           totalFee = baseFee.add(priorityFee).multiply(new BigDecimal("1.2"));
       }

        if (gasLimit != null) {
            if (!gasSwitch.isChecked()) {
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
                showMinersFee(totalFee, gasLimit, ChainType.MATIC);
                if (!CommonUtils.isEmpty(address) && !CommonUtils.isEmpty(amount)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                }
            }
        }

       BigDecimal feeInEth = (baseFee.add(priorityFee)).divide(new BigDecimal(10).pow(9));
       BigDecimal fastFeeInEth = (baseFee .add(priorityFee)) .multiply(new BigDecimal("1.2")).divide(new BigDecimal(10).pow(9));

       String feeInEthString = String.format(getResources().getString(R.string.type2_fee_value), MathUtils.formatNumberWithMarkSplit2(feeInEth.doubleValue()));
       String fastFeeInEthString = String.format(getResources().getString(R.string.type2_fee_value), MathUtils.formatNumberWithMarkSplit2(fastFeeInEth.doubleValue()));

       firstOptionTitleTextView.setText(feeInEthString);
       secondOptionTitleTextView.setText(fastFeeInEthString);
        if (gasSwitch.isChecked() && typedTotalFee != null && typedPriorityFee != null) {
            totalFee = typedTotalFee;
            priorityFee = typedPriorityFee;
        }

        addressCurrencyTextView.setText(assetsItem.getAssetsName());
        // The shown balance is the token's, not the coin's.
        balanceUnitTextView.setText(erc20Balance.toPlainString());
        // Uses the asset's icon URL when one is set, and otherwise the Matic image.
        if (!CommonUtils.isEmpty(assetsItem.getIconUrl())) {
            ImageLoaderHelper.getInstance().loadImage(activity, scanToAddressImageView, CommonUtils.changeHttpUrl(assetsItem.getIconUrl()));
        } else {
            scanToAddressImageView.setImageResource(R.drawable.matic_1);
        }
        if (canSwipePullRefreshLayout != null) {
            if (canSwipePullRefreshLayout.isRefreshing()) {
                canSwipePullRefreshLayout.setRefreshing(false);
            }
        }
        transferPending = true;
   }

   /**
    * Same recovery as onMaticBalanceError: toast, stop the spinner, hide the fee layout.
    */
   public void onErc20BalanceError(Throwable th) {
       LogUtils.log("throwable  == " + th.getMessage());

       showTextToast(getResources().getString(R.string.network_request_error) + ": " + th.getMessage());

       if (canSwipePullRefreshLayout != null) {
           if (canSwipePullRefreshLayout.isRefreshing()) {
               canSwipePullRefreshLayout.setRefreshing(false);
           }
       }
       gasLayout.setVisibility(View.GONE);
   }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Blocks every view handled here until transferPending is set.
        if (!transferPending) {
            return;
        }
        Intent intent;
        switch (view.getId()) {

            case R.id.confirm_button:
                // The confirm dialog is built in showTransferDetails with this activity as a
                // listener; here it is dismissed before the wallet's unlock step.
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                // Ordinal 0 asks for a password and ordinal 1 goes through the USB wallet; other
                // storage types do nothing here.
                int ordinal = walletInfo.getStorageSaveType().ordinal();
                if (ordinal == 0) {
                    passwordDialog.setTitle(getResources().getString(R.string.dialog_password_1));
                    showDialog(passwordDialog);
                } else if (ordinal == 1) {
                    // Without a connected or attached device, the hardware dialog is shown instead
                    // of querying the wallet.
                    if (!usbConnected && !usbAttached) {
                        hardwareDialog.show();
                    } else {
                        WalletManager.getInstance().getUsbMnemonicWallet(this, (code, usbWalletInfo) -> {
                            // A null wallet from the USB lookup also falls back to the hardware
                            // dialog.
                            if (usbWalletInfo == null) {
                                hardwareDialog.show();
                                return;
                            }

                            ViewCommonUtils.getEdtString(transferMountEditText);
                            CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));

                            // A COMPANY owner type goes to handleCompanyWallet; any other type
                            // gets the USB confirm dialog.
                            if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                                handleCompanyWallet();
                            } else {
                                showPopupDialog(usbConfirmDialog);
                            }
                        });
                    }
                }
                break;
            case R.id.imv_address_book:
                intent = new Intent(this, SelectAddressBookActivity.class);
                // Request code 33 marks the address book result.
                startActivityForResult(intent, 33);
                break;
            case R.id.rll_currency_layout:
                intent = new Intent(this, SelectAssetsActivity.class);
                intent.putExtra("_walletInfo", walletInfo);
                // Request code 37 marks the asset choice; the current wallet is passed as
                // _walletInfo.
                startActivityForResult(intent, 37);
                break;
            case R.id.imv_scan:
                CommonUtils.openScan(this);
                break;
            case R.id.confirm_action_text:
                // The gate makes the send button one-shot: it is lowered before any check, and
                // each failed check below raises it so the user can try again.
                if (!needsReconnect) {
                    break;
                }
                needsReconnect = false;
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
                String nonce = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
                String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
                String gasPrice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));
                // A missing estimate blocks the send in both modes.
                if (gasLimit == null) {
                    showResToast(R.string.type2_transfer_error_2);
                    needsReconnect = true;
                    break;
                }
                if (CommonUtils.isEmpty(address)) {
                    showResToast(R.string.to_address_isempty);
                    needsReconnect = true;
                    break;
                }
                if (CommonUtils.isEmpty(amount)) {
                    showResToast(R.string.value_isempty);
                    needsReconnect = true;
                    break;
                }
                // Tier mode needs no manual inputs.
                if (!gasSwitch.isChecked()) {
                    validateAndTransfer(amount,address);
                    break;
                }
                // Manual mode needs all three manual inputs filled.
                if (CommonUtils.isEmpty(nonce) || CommonUtils.isEmpty(gasLimitStr) || CommonUtils.isEmpty(gasPrice)) {
                    showResToast(R.string.advanced_settings_is_air);
                    needsReconnect = true;
                    break;
                }
                validateAndTransfer(amount, address);
                break;
            default:
                break;
        }

    }

    /**
     * Checks the wallet source, the recipient and the balances, then hands over to
     * showTransferDetails; each rejection toasts and reopens the gate.
     */
    public void validateAndTransfer(String amount, String address) {
        // An EXTERNAL wallet shows the hardware dialog when the device is neither connected nor
        // attached, or when fromUSBDeviceMonitoring is false.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL
                && (!usbConnected && !usbAttached || !fromUSBDeviceMonitoring)) {
            hardwareDialog.show();
            needsReconnect = true;
            return;
        }

        // Sending to the wallet's own address is rejected; the comparison ignores case and the 0x prefix.
        if (Numeric.cleanHexPrefix(walletInfo.getAddress()).equalsIgnoreCase(Numeric.cleanHexPrefix(address))) {
            showResToast(R.string.to_address_same_from_address);
            needsReconnect = true;
            return;
        }

        // A Matic address is checked with the Ethereum address format.
        if (!AddressUtils.isETHValidAddress(address)) {
            showResToast(R.string.not_MATIC_address);
            needsReconnect = true;
            return;
        }

        if (assetsItem.getAssetsName().equalsIgnoreCase(ChainType.MATIC.getSymbol())) {
            // For the coin, the amount plus the fee must stay below the coin balance.
            BigDecimal balance = maticBalance;
            String symbol = assetsItem.getAssetsName();
            String errorMessage = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
            // The fee comes from the shown fee text with the symbol and commas removed; for
            // example, "1,000.5 MATIC" becomes "1000.5".
            String feeText = acceptGasTextView.getText().toString().replace(symbol, "").replace(",", "").trim();
            try {
                double fee = Double.parseDouble(feeText);
                double transferAmount = Double.parseDouble(amount.trim());
                LogUtils.log(activityName + " -- 矿工费是 =" + fee);
                LogUtils.log(activityName + " -- 转账金额是 =" + transferAmount);
                LogUtils.log(activityName + " -- 总需求金额是 =" + (fee + transferAmount));
                LogUtils.log(activityName + " -- 余额是 =" + balance);
                // The comparison is strict and done in double: a balance of 1.0 with an amount of
                // 0.5 and a fee of 0.5 sums to 1.0 and is rejected.
                if ((fee + transferAmount) < balance.doubleValue()) {
                    LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                    showTransferDetails(amount, address);
                } else {
                    showTextToast(errorMessage);
                    needsReconnect = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.log(activityName + " -- 对比余额 NumberFormatException");
                needsReconnect = true;
                showTextToast(errorMessage);
            }
        } else {
            String errorMessage = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
            // A token transfer's fee is paid in the coin, so the coin symbol is stripped and the
            // fee is compared with maticBalance.
            String feeText = this.acceptGasTextView.getText().toString().replace(ChainType.MATIC.getSymbol(), "").replace(",", "").trim();
            try {
                double fee = Double.parseDouble(feeText);
                double transferAmount = Double.parseDouble(amount.trim());
                LogUtils.log(activityName + " -- 矿工费是 =" + fee);
                LogUtils.log(activityName + " -- 转账金额是 =" + transferAmount);
                LogUtils.log(activityName + " -- matic余额是 =" + maticBalance.doubleValue());
                LogUtils.log(activityName + " -- erc20余额是 =" + erc20Balance.doubleValue());
                // Equal amounts pass: a token balance of 10 allows an amount of 10, while 10.01 is
                // rejected. The fee check comes only after the amount check.
                if (transferAmount > erc20Balance.doubleValue()) {
                    showTextToast(errorMessage);
                    needsReconnect = true;
                } else if (fee > maticBalance.doubleValue()) {
                    showResToast(R.string.matic_fee_not_enough);
                    needsReconnect = true;
                } else {
                    showTransferDetails(amount, address);
                }
            } catch (NumberFormatException e) {
                showTextToast(errorMessage);
                needsReconnect = true;
            }
        }
    }

    public void handleCompanyWallet() {
    }

    /**
     * Fills transferRecord with the values signing will use and shows the confirm dialog. The
     * dialog is built before the empty checks but shown only after they and the network check
     * pass.
     */
    public void showTransferDetails(String amount, String address) {
        transferRecord.setTo(address);
        transferRecord.setFrom(walletInfo.getAddress());
        transferRecord.setTokenDecimal("" + assetsItem.getDecimals());
        // The value is the amount times 10^decimals, computed through a double power; for example,
        // 2 with 6 decimals gives 2 × 10^6.
        transferRecord.setValue(new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10d, assetsItem.getDecimals()))).toString());
        // The record's fee total comes from Type2FeeUtils, using totalFee and gasLimit.
        transferRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(totalFee, gasLimit));
        // A fixed "0" gas price is stored; the fee parts go into the type 2 setters below.
        transferRecord.setGasPrice("0");
        transferRecord.setGasUsed(gasLimit + "");
        transferRecord.setNonce("" + nonce);
        transferRecord.setContractAddress(assetsItem.getContractAddress());
        transferRecord.setType2GasLimit(gasLimit);
        transferRecord.setType2BaseFee(baseFee);
        transferRecord.setType2PriorityFee(priorityFee);
        // The dialog gets balanceAmount and toCurrencyRate, which the token load sets to different
        // coin values.
        transferConfirmDialog = new TransferConfirmDialog(this, assetsItem.getAssetsName(), transferRecord, walletInfo, balanceAmount.doubleValue(), toCurrencyRate.doubleValue(), this, this.cancelClickListener);
        if (CommonUtils.isEmpty(address)) {
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.to_address_isempty);
            return;
        }
        if (CommonUtils.isEmpty(amount)) {
            showResToast(R.string.value_isempty);
            return;
        }

        // With no network, netErrorDialog is shown and the gate is reopened.
        if (!WalletApplication.instance.networkAvailable) {
            netErrorDialog.show();
            needsReconnect = true;
            return;
        }

        transferConfirmDialog.show();
    }

    @Override
    public void startTransfer(String address, BigDecimal amount, String password, WalletInfo walletInfo) {
        if ((passwordDialog != null) && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        if ((usbConfirmDialog != null) && usbConfirmDialog.isShowing()) {
            usbConfirmDialog.dismiss();
        }
        if (canSwipePullRefreshLayout != null && !canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(true);
        }
        if (assetsItem.getAssetsName().equalsIgnoreCase(ChainType.MATIC.getSymbol())) {

            // Both fees are truncated by toBigInteger, so a fast tier of 38.4 is sent as 38; the
            // amount travels as its decimal string.
            MaticApi.getInstance(this).signType2Transaction(walletInfo,address,password,nonce, priorityFee.toBigInteger(),totalFee.toBigInteger(), gasLimit, amount.toString(), new StatusCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            String hexValue = (String) data;
                            submitRawTransaction(MaticType2TransferActivity.this,hexValue);
                        }

                        @Override
                        public void onError(ResultCode resultCode) {
                            // On a signing error, the spinner stops, the gate reopens and the
                            // result code is shown.
                            if (canSwipePullRefreshLayout.isRefreshing()) {
                                canSwipePullRefreshLayout.setRefreshing(false);
                            }
                            setNeedsReconnect(MaticType2TransferActivity.this, true);
                            showTextToast(getResources().getString(R.string.transfer_failed) + " :" + resultCode);
                        }
                    });
        } else {

            // The token call adds the contract address and the token decimals to the same fee
            // arguments.
            MaticApi.getInstance(this).signErc20Type2Transaction(walletInfo, address, password, assetsItem.getContractAddress(), nonce, priorityFee.toBigInteger(), totalFee.toBigInteger(), gasLimit, assetsItem.getDecimals(), amount.toString(), new StatusCallback() {

                @Override
                public void onSuccess(Object data) {
                    String hexValue = (String) data;

                    submitRawTransaction(MaticType2TransferActivity.this, hexValue);
                }

                @Override
                public void onError(ResultCode resultCode) {
                    if (canSwipePullRefreshLayout.isRefreshing()) {
                        canSwipePullRefreshLayout.setRefreshing(false);
                    }
                    setNeedsReconnectForToken(MaticType2TransferActivity.this, true);
                    showTextToast(getResources().getString(R.string.transfer_failed) + " :" + resultCode);
                }
            });
        }
    }

    /**
     * Wraps the signed hex under the key hexValue and broadcasts it; MaticType2TransferCallback
     * receives the outcome.
     */
    public static void submitRawTransaction(MaticType2TransferActivity maticType2TransferActivity, String hexValue) {
        HashMap params = new HashMap();
        params.put("hexValue", hexValue);
        MaticApi.getInstance(maticType2TransferActivity.activity)
                .broadcastRawTransaction(params, new MaticType2TransferCallback(maticType2TransferActivity));
    }

    /**
     * Reopens the gate first, then builds a toast from the response.
     */
    public static void handleTransferError(MaticType2TransferActivity maticType2TransferActivity, VolleyError volleyError) {
        maticType2TransferActivity.needsReconnect = true;
        // Only an HTTP 500 response is parsed. No response, another status, or a body that is not
        // JSON falls through to the plain transfer_failed toast.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 500) {
            // new String(byte[]) decodes with the platform default charset.
            String body = new String(volleyError.networkResponse.data);
            StringBuilder sb = new StringBuilder();
            sb.append(maticType2TransferActivity.activityName);
            sb.append(" -- 交易错误msg =");
            sb.append(body);
            LogUtils.log(sb.toString());
            try {
                JSONObject json = new JSONObject(body);
                // optInt gives 0 and optString an empty string when a key is missing, so a body
                // without them still produces a toast.
                int code = json.optInt("code");
                String message = json.optString("msg");
                String toast;
                // Code -32000 shows the message alone. Any other code shows transfer_failed
                // followed by the code and the message, such as " :3 :reverted".
                if (-32000 == code) {
                    toast = message;
                } else {
                    StringBuilder toastBuilder = new StringBuilder();
                    toastBuilder.append(maticType2TransferActivity.getResources().getString(R.string.transfer_failed));
                    toastBuilder.append(" :");
                    toastBuilder.append(code);
                    toastBuilder.append(" :");
                    toastBuilder.append(message);
                    toast = toastBuilder.toString();
                }
                maticType2TransferActivity.showTextToast(toast);
                // Stops the spinner that startTransfer turned on.
                maticType2TransferActivity.canSwipePullRefreshLayout.setRefreshing(false);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        maticType2TransferActivity.showResToast(R.string.transfer_failed);
        maticType2TransferActivity.canSwipePullRefreshLayout.setRefreshing(false);

    }

}
