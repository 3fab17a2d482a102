/*
 * Runs an ETHW send screen with EIP-1559-style fees: one zipped RxJava load brings balance, nonce,
 * priority fee, base fee and a coin value, and onFeesLoaded turns them into a normal total fee or
 * a fast total fee that is 1.2 times larger. Text watchers on the address, amount and three
 * custom-fee fields keep the shared fields gasLimit, totalFee and priorityFee current, and they
 * open or close needsReconnect, the gate that the submit tap in onClick checks. An address or
 * amount edit posts message 1 to the handler with a 1500 ms delay, and handleMessage then fetches
 * the gas limit; until a limit exists, submit is refused. A submit goes from onClick to
 * validateAndTransfer, then to showTransferDetails and the confirm dialog, whose confirm_button
 * tap comes back to onClick to open the password or USB path. startTransfer signs with EthwApi and
 * passes the hex to sendRawTransaction. transferPending stays false until a fee load succeeds, and
 * onClick ignores every tap until then.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.SelectAddressBookActivity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.Type2FeeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import wallet.transfer.type2.callback.EthwType2TransferCallback;
import app.common.api.StatusCallback;
import wallet.dialog.TransferConfirmDialog;
import app.wallet.observable.EthwBalanceSource;
import app.wallet.observable.EthwBaseFeeSource;
import app.wallet.observable.EthwNonceSource;
import app.wallet.observable.EthwObservable;
import app.wallet.observable.EthwPriorityFeeObservable;
import app.quavevel.api.EthwApi;
import app.common.api.ApiCallback;
import app.helper.StringHelper;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;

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
 * This is the ETHW transfer screen with base plus priority fee pricing. Preset mode uses loaded
 * fees with a normal or a 1.2× fast option, and custom mode, with gasSwitch checked, takes the
 * fees from three inputs.
 */
public class EthwType2TransferActivity extends BasicType2TransferActivity implements View.OnClickListener {

    /**
     * Uses the same scale as baseFee, which the option labels divide by 10^9; typed custom values
     * are gwei times 10^9. signTransaction gets it as a BigInteger.
     */
    public BigDecimal          priorityFee;
    public BigDecimal          baseFee;
    /**
     * Comes only from the fee load; it is written into the transfer record as text and passed to
     * signTransaction.
     */
    public BigInteger          nonce;
    /**
     * Holds the max fee per gas. In preset mode it is baseFee + priorityFee, times 1.2 for fast;
     * in custom mode it is the typed value. toBigInteger drops any fraction when signing, e.g.
     * base 1 + priority 0 in fast mode gives 1.2, which signs as 1.
     */
    public BigDecimal          totalFee;
    /**
     * Stays null until handleMessage's estimate returns or a custom entry parses; while it is
     * null, onClick refuses submit with ethw_input_error2.
     */
    public BigDecimal          gasLimit;
    /**
     * Is the loaded balance, checked against amount plus fee in validateAndTransfer and passed to
     * judgeMinMount in amountWatcher.
     */
    public BigDecimal          balance;

    // Called after fee data loads successfully
    public void onFeesLoaded(Map feeData) {
        // Saves the current fee values before the load overwrites them, so fees typed in custom
        // mode can be put back once the option labels are built.
        BigDecimal typedTotalFee = totalFee;
        BigDecimal typedPriorityFee = priorityFee;
        balance = (BigDecimal) feeData.get("ethwBalance");
        nonce = (BigInteger) feeData.get("ethwNonce");
        priorityFee = (BigDecimal) feeData.get("ethwPriorityFee");
        baseFee = (BigDecimal) feeData.get("ethwBaseFee");
        // balanceAmount and toCurrencyRate both read the ethwCoinValue entry; amountWatcher
        // multiplies the typed amount by balanceAmount for the fiat line.
        balanceAmount = (BigDecimal) feeData.get("ethwCoinValue");
        toCurrencyRate = (BigDecimal) feeData.get("ethwCoinValue");
        // onLoadError hides this layout again, so the fee section shows only after a successful
        // load.
        gasLayout.setVisibility(View.VISIBLE);
        LogUtils.log("ethwPriorityFee =" + priorityFee + "ethwBaseFee =" + baseFee);

        // 1048577 is the normal mode and 1048578 the fast mode, matching selectTransferFlag in the
        // two fee listeners. For example, with baseFee 20e9 and priorityFee 2e9, normal gives 22e9
        // and fast gives 22e9 × 1.2 = 26.4e9.
        totalFee = transferFlage == 1048577
                ? baseFee.add(priorityFee)
                : baseFee.add(priorityFee).multiply(new BigDecimal("1.2"));

        // Only preset mode with an existing gas-limit estimate refreshes the shown fee. If both
        // address and amount are filled, it also turns the submit button active and opens the
        // gate.
        if (gasLimit != null && !gasSwitch.isChecked()) {
            String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            showMinersFee(totalFee, gasLimit, ChainType.ETHW);
            if (!CommonUtils.isEmpty(addr) && !CommonUtils.isEmpty(amount)) {
                remindMesageTextView.setBackgroundResource(R.drawable.shape_fff_c);
                needsReconnect = true;
            }
        }

        // The labels show the totals divided by 10^9; e.g. 22e9 gives 22 and 26.4e9 gives 26.4.
        // Dividing by a power of ten always terminates, so the unbounded BigDecimal.divide never
        // throws here.
        BigDecimal normalFee = baseFee
                .add(priorityFee)
                .divide(new BigDecimal(10).pow(9));
        BigDecimal fastFee = baseFee
                .add(priorityFee)
                .multiply(new BigDecimal("1.2"))
                .divide(new BigDecimal(10).pow(9));
        String normalText = String.format(getResources().getString(R.string.wallet_type2_gas_price_text),
                MathUtils.formatNumberWithMarkSplit2(normalFee.doubleValue()));
        String fastText = String.format(getResources().getString(R.string.wallet_type2_gas_price_text),
                MathUtils.formatNumberWithMarkSplit2(fastFee.doubleValue()));

        firstOptionTitleTextView.setText(normalText);
        secondOptionTitleTextView.setText(fastText);
        // In custom mode a background reload must not replace the user's fees, so both saved
        // values are restored, but only when neither was null before the load.
        if (gasSwitch.isChecked() && typedTotalFee != null && typedPriorityFee != null) {
            totalFee = typedTotalFee;
            priorityFee = typedPriorityFee;
        }
        addressCurrencyTextView.setText(assetsItem.getAssetsName());
        StringHelper.setFormattedAmount(balance, balanceUnitTextView);
        scanToAddressImageView.setImageResource(R.drawable.icon_scan);

        if (canSwipePullRefreshLayout != null && canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(false);
        }
        // Unlocks onClick; before the first successful load every click on this screen is ignored.
        transferPending = true;
    }

    // Called when fee data fails to load
    public void onLoadError(Throwable err) {
        LogUtils.log("throwable  == " + err.getMessage());
        // The toast appends the throwable's message to the edit_gas_error text. transferPending is
        // not set here, so a screen whose load never succeeded keeps ignoring clicks.
        showTextToast(getResources().getString(R.string.edit_gas_error) + ": " + err.getMessage());
        if (canSwipePullRefreshLayout != null && canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(false);
        }
        gasLayout.setVisibility(View.GONE);
    }

    // Show transfer confirmation dialog
    public void showTransferDetails(String amountInEth, String recipientAddress) {
        // Fills the shared transferRecord first; the record is already changed even when the
        // address or amount check below returns early.
        transferRecord.setTo(recipientAddress);
        transferRecord.setFrom(walletInfo.getAddress());
        transferRecord.setTokenDecimal(assetsItem.getDecimals() + "");
        // Converts to the token's smallest unit as amount times 10^decimals, e.g. 1.5 with 18
        // decimals gives 1.5 × 10^18.
        transferRecord.setValue(new BigDecimal(amountInEth).multiply(
                BigDecimal.valueOf(Math.pow(10, assetsItem.getDecimals()))).toString());

        // The estimated fee from getMinersFee(totalFee, gasLimit) is stored as cumulativeGasUsed,
        // and gasPrice is set to "0" while the type-2 fields below carry gas limit, base fee and
        // priority fee.
        String fee = Type2FeeUtils.getMinersFee(totalFee, gasLimit);
        transferRecord.setCumulativeGasUsed(fee);
        LogUtils.log("预估费用是 = " + transferRecord.getCumulativeGasUsed());
        transferRecord.setGasPrice("0");

        StringHelper.setGasUsedFromBuilder(new StringBuilder(), gasLimit, "", transferRecord);
        transferRecord.setNonce(nonce + "");
        transferRecord.setType2GasLimit(gasLimit);
        transferRecord.setType2BaseFee(baseFee);
        transferRecord.setType2PriorityFee(priorityFee);

        // Passes this activity as the confirm click listener, so a tap on confirm_button in the
        // dialog comes back to onClick.
        transferConfirmDialog = new TransferConfirmDialog(
                this, assetsItem.getAssetsName(), transferRecord,
                walletInfo, balanceAmount.doubleValue(), toCurrencyRate.doubleValue(),
                this, cancelClickListener);

        // These checks run after the dialog is built; an empty address or amount shows a toast and
        // returns without showing the dialog.
        if (CommonUtils.isEmpty(recipientAddress)) {
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.private_wallet_input_hint_address);
            return;
        }
        if (CommonUtils.isEmpty(amountInEth)) {
            showResToast(R.string.tx_amount_empty_placeholder);
            return;
        }
        // When the network is down, the net error dialog replaces the confirm dialog and the
        // submit gate opens again.
        if (!WalletApplication.instance.networkAvailable) {
            netErrorDialog.show();
            needsReconnect = true;
        } else {
            transferConfirmDialog.show();
        }
    }

    // Loads balance, nonce, priority fee, base fee and coin value together
    @Override
    @SuppressLint({"CheckResult", "SetTextI18n"})
    public void initListener() {
        // The base class sets up its listeners before the ETHW fee load starts.
        super.initListener();

        // Each source is wrapped with Observable.create; the balance and nonce sources are bound
        // to the wallet's own address.
        Observable balanceObs = Observable.create(new EthwBalanceSource(EthwObservable.getInstance(activity), walletInfo.getAddress()));
        Observable nonceObs = Observable.create(new EthwNonceSource(EthwObservable.getInstance(activity), walletInfo.getAddress()));
        Observable priorityFeeObs = Observable.create(new EthwPriorityFeeObservable(EthwObservable.getInstance(activity)));
        Observable baseFeeObs = Observable.create(new EthwBaseFeeSource(EthwObservable.getInstance(activity)));

        // Is called before feeLoadDisposable is reassigned, since initListener runs again each
        // time custom mode is switched off.
        disposeFeeLoad();
        // zip waits for one item from each of the five sources and combines them into one map. An
        // error from any source goes to onLoadError instead. Work runs on the io scheduler, and
        // results arrive on the main thread, so onFeesLoaded can touch views.
        feeLoadDisposable = Observable.zip(
                balanceObs,
                nonceObs,
                priorityFeeObs,
                baseFeeObs,
                EthwObservable.getInstance(activity).getEthwCoinValue(),
                (balance, nonce, priorityFee, baseFee, toCurrencyRate) -> {
                    // These keys must match the ones onFeesLoaded reads; a missing key casts to
                    // null there.
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("ethwBalance", balance);
                    result.put("ethwNonce", nonce);
                    result.put("ethwPriorityFee", priorityFee);
                    result.put("ethwBaseFee", baseFee);
                    result.put("ethwCoinValue", toCurrencyRate);
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onFeesLoaded((Map) result), throwable -> onLoadError((Throwable) throwable));
    }

    // Sign the transfer after user confirms, then send it
    @Override
    public void startTransfer(String recipientAddress, BigDecimal amountInEth, String gasPrice, WalletInfo wallet) {
        // Closes any open password or USB dialog and shows the refresh spinner as progress while
        // signing runs.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (usbConfirmDialog != null && usbConfirmDialog.isShowing()) {
            usbConfirmDialog.dismiss();
        }
        if (canSwipePullRefreshLayout != null && !canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(true);
        }

        // Signs with the given gasPrice, the loaded nonce, priorityFee and totalFee truncated to
        // integers, gasLimit and the amount as text. On success the hex goes to
        // sendRawTransaction; on error the spinner stops, the submit gate opens and the result
        // code is shown.
        EthwApi.getInstance(this).signTransaction(wallet,
                recipientAddress, gasPrice, nonce,
                priorityFee.toBigInteger(),
                totalFee.toBigInteger(),
                gasLimit, amountInEth.toString(),
                new StatusCallback() {
                    @Override
                    public void onSuccess(Object hexValue) {
                        sendRawTransaction(EthwType2TransferActivity.this, (String) hexValue);
                    }

                    @Override
                    public void onError(ResultCode code) {
                        SwipeRefreshLayout refresh = canSwipePullRefreshLayout;
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                        setSubmittable(EthwType2TransferActivity.this, true);
                        showTextToast(getResources().getString(R.string.common_failure) + " :" + code);
                    }
                });
    }

    // Validate inputs and start transfer
    public void validateAndTransfer(String amountInEth, String recipientAddress) {
        // && binds tighter than ||, so this is (!usbAttached && !usbConnected) || !fromUSBDeviceMonitoring.
        // An external wallet gets past it only when one of the USB flags is set and fromUSBDeviceMonitoring
        // is true. Every other external case shows the hardware dialog.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL &&
                (!usbAttached && !usbConnected || !fromUSBDeviceMonitoring)) {
            // An external wallet without the required USB state is stopped here, and the gate
            // opens again at the end of the method.
            hardwareDialog.show();
        } else {
            // Only the first two branches set this value; the other two return early, so the final
            // toast can only be the own-address or the invalid-address warning.
            int warningMsgRes;

            // Compares addresses without the 0x prefix and ignoring case, so "0xAbC…" matches
            // "abc…"; sending to the wallet's own address is refused.
            if (Numeric.cleanHexPrefix(walletInfo.getAddress()).equalsIgnoreCase(Numeric.cleanHexPrefix(recipientAddress))) {
                warningMsgRes = R.string.transfer_local_address_tips2;
            } else if (!AddressUtils.isETHValidAddress(recipientAddress)) {
                warningMsgRes = R.string.ethw_invalid_address_tips;
            } else if (assetsItem.getAssetsName().equalsIgnoreCase("ETHW")) {
                BigDecimal balance = this.balance;
                String balanceText = assetsItem.getAssetsName();
                String insufficientTokens = String.format(getResources().getString(R.string.ethw_suff_balance_tip), assetsItem.getAssetsName());
                String formattedFee = StringHelper.replaceViewText(this.acceptGasTextView, balanceText, "", ",", "");

                try {
                    double feeDouble = Double.parseDouble(formattedFee);
                    double amountDouble = Double.parseDouble(amountInEth.trim());

                    LogUtils.log(activityName + " -- 矿工费是 =" + feeDouble);
                    LogUtils.log(activityName + " -- 转账金额是 =" + amountDouble);
                    LogUtils.log(activityName + " -- 总需求金额是 =" + (feeDouble + amountDouble));
                    LogUtils.log(activityName + " -- 余额是 =" + balance);

                    if (feeDouble + amountDouble < balance.doubleValue()) {
                        LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                        showTransferDetails(amountInEth, recipientAddress);
                    } else {
                        showTextToast(insufficientTokens);
                        needsReconnect = true;
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    StringHelper.appendAndLogError(new StringBuilder(), activityName, " -- 对比余额 NumberFormatException");
                    needsReconnect = true;
                    showTextToast(insufficientTokens);
                }
                // Returning here skips the final gate reset. Each rejection path sets the gate
                // itself, and the success path leaves it closed while the confirm dialog is up.
                return;
            } else {
                // For any other asset, only the fee is compared with the ETHW balance; the amount
                // is parsed but not compared. E.g. fee 0.001 against balance 0.0005 shows
                // ethw_suff_balance.
                String insufficientEth = String.format(getResources().getString(R.string.ethw_suff_balance_tip), assetsItem.getAssetsName());
                String feeStrip = StringHelper.replaceViewText(this.acceptGasTextView, "ETHW", "", ",", "");

                try {
                    double feeDouble = Double.parseDouble(feeStrip);
                    double amountDouble = Double.parseDouble(amountInEth.trim());

                    if (feeDouble > balance.doubleValue()) {
                        showResToast(R.string.ethw_suff_balance);
                        needsReconnect = true;
                    } else {
                        showTransferDetails(amountInEth, recipientAddress);
                    }
                } catch (NumberFormatException nfe) {
                    showResToast(R.string.ethw_suff_balance);
                    needsReconnect = true;
                }
                return;
            }

            // Reached only after the own-address or invalid-address branch.
            showResToast(warningMsgRes);
        }
        // Opens the submit gate again after the hardware dialog or the warning toast.
        needsReconnect = true;
    }

    /**
     * Takes the typed gas limit, max fee and priority fee (fees in gwei, kept in wei). An entry that
     * does not parse closes the send gate and gives false.
     */
    private boolean readTypedFees(String gasLimitText, String maxFeeText, String priorityFeeText) {
        try {
            // Fields are assigned in order, so a failure on the second or third text leaves the
            // new gasLimit in place while the later fee fields keep their old values. new
            // BigDecimal throws NumberFormatException on text like "abc". A typed fee of 30
            // becomes 30 × 10^9.
            gasLimit = new BigDecimal(gasLimitText);
            totalFee = StringHelper.multiplyByPower(10, 9, new BigDecimal(maxFeeText));
            priorityFee = StringHelper.multiplyByPower(10, 9, new BigDecimal(priorityFeeText));
            return true;
        } catch (NumberFormatException nfe) {
            // A grey button and a closed gate keep the parse failure from being submitted.
            remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
            needsReconnect = false;
            return false;
        }
    }

    // Watcher for the gas limit field: recompute the fee
    public final TextWatcher gasLimitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the other fields fresh on every keystroke so the check below always uses all
            // current entries.
            String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            String baseFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
            // This watcher is attached to gasPriceEditText, and that text is what readTypedFees
            // stores as gasLimit.
            String gasPriceStr = s.toString().trim();

            // If any of the three fee fields is empty, nothing is recomputed and the gate stays as
            // it was.
            if (CommonUtils.isEmpty(baseFeeStr) || CommonUtils.isEmpty(gasPriceStr) || CommonUtils.isEmpty(gasLimitStr)) return;

            // All three values are overwritten before the comparison below. An entry that fails
            // the check, or does not parse, also closes the submit gate (needsReconnect), so the
            // values it leaves are not signed.
            if (!readTypedFees(gasPriceStr, baseFeeStr, gasLimitStr)) {
                return;
            }

            // The max fee must be strictly greater than the priority fee; e.g. 30 against 2 gwei
            // passes, while 2 against 2 shows ethw_input_error1 and closes the gate.
            if (totalFee.compareTo(priorityFee) > 0) {
                showMinersFee(totalFee, gasLimit, ChainType.ETHW);
                LogUtils.log("预估费用是3 = " + Type2FeeUtils.getMinersFee(totalFee, new BigDecimal(gasPriceStr)));
                // Only a form that isType2ContentComplete accepts gets the active button and an
                // open gate; the early return skips the grey background below.
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), addr, amount, gasLimitStr, baseFeeStr, gasPriceStr)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.shape_fff_c);
                    needsReconnect = true;
                    return;
                }
            } else {
                Toast.makeText(EthwType2TransferActivity.this, getString(R.string.ethw_input_error1), Toast.LENGTH_SHORT).show();
                needsReconnect = false;
            }
            // Reached when the form is incomplete or the fees failed the comparison.
            remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    // Watcher for the priority fee field: recompute the fee
    public final TextWatcher priorityFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            // This watcher is attached to gasLimitEditText, and readTypedFees stores that text as
            // priorityFee.
            String gasLimitStr = s.toString().trim();
            String baseFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String gasPriceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

            // Uses the same empty-field exit, parse and comparison as gasLimitWatcher; only the
            // field taken from s differs.
            if (CommonUtils.isEmpty(baseFeeStr) || CommonUtils.isEmpty(gasPriceStr) || CommonUtils.isEmpty(gasLimitStr)) return;

            if (!readTypedFees(gasPriceStr, baseFeeStr, gasLimitStr)) {
                return;
            }

            // Again the max fee must be strictly above the priority fee before the fee is shown
            // and completeness is checked.
            if (totalFee.compareTo(priorityFee) > 0) {
                showMinersFee(totalFee, gasLimit, ChainType.ETHW);
                LogUtils.log("预估费用是2 = " + Type2FeeUtils.getMinersFee(totalFee, new BigDecimal(gasPriceStr)));
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), addr, amount, gasLimitStr, baseFeeStr, gasPriceStr)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.shape_fff_c);
                    needsReconnect = true;
                    return;
                }
            } else {
                Toast.makeText(EthwType2TransferActivity.this, getString(R.string.ethw_input_error1), Toast.LENGTH_SHORT).show();
                needsReconnect = false;
            }
            // Reached when the form is incomplete or the fees failed the comparison.
            remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    // Watcher for the total fee field: recompute the fee
    public final TextWatcher baseFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
            // This watcher is attached to nonceEditText, and readTypedFees stores that text, times
            // 10^9, as totalFee.
            String baseFeeStr = s.toString().trim();
            String gasPriceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

            // Uses the same empty-field exit, parse and comparison as the two other fee watchers.
            if (CommonUtils.isEmpty(baseFeeStr) || CommonUtils.isEmpty(gasPriceStr) || CommonUtils.isEmpty(gasLimitStr)) return;

            if (!readTypedFees(gasPriceStr, baseFeeStr, gasLimitStr)) {
                return;
            }

            if (totalFee.compareTo(priorityFee) > 0) {
                showMinersFee(totalFee, gasLimit, ChainType.ETHW);
                LogUtils.log("预估费用是1 = " + Type2FeeUtils.getMinersFee(totalFee, new BigDecimal(gasPriceStr)));
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), addr, amount, gasLimitStr, baseFeeStr, gasPriceStr)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.shape_fff_c);
                    needsReconnect = true;
                    return;
                }
            } else {
                Toast.makeText(EthwType2TransferActivity.this, getString(R.string.ethw_input_error1), Toast.LENGTH_SHORT).show();
                needsReconnect = false;
            }
            // Reached when the form is incomplete or the fees failed the comparison.
            remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    // Watcher for amount input: update fiat balance and check completeness
    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancels any pending gas-limit request, so quick typing such as "1", "10", "100"
            // leads to one fetch 1500 ms after the last change.
            handler.removeMessages(1);
            String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            String amount = s.toString().trim();
            String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
            String baseFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String gasPriceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

            // The text color depends on judgeMinMount's result for the loaded balance and the
            // typed amount.
            if (judgeMinMount(balance, amount)) {
                transferMountEditText.setTextColor(EthwType2TransferActivity.this.getResources().getColor(R.color.main_color3));
            } else {
                transferMountEditText.setTextColor(EthwType2TransferActivity.this.getResources().getColor(R.color.black2));
            }

            // The fiat line is updated only when balanceAmount is not -1.0.
            if (balanceAmount.doubleValue() != -1.0) {
                try {
                    // The fiat value is the amount times balanceAmount. An empty or non-numeric
                    // amount throws NumberFormatException and shows "0.00".
                    BigDecimal result = new BigDecimal(amount).multiply(balanceAmount);
                    String formatted = MathUtils.formatNumberWithMarkSplit2(result.doubleValue());
                    CommonUtils.setCurrency(browserBalanceTetxView, formatted, false);
                } catch (NumberFormatException nfe) {
                    CommonUtils.setCurrency(browserBalanceTetxView, "0.00", false);
                }
            }

            // A complete form schedules message 1 with the recipient address; handleMessage then
            // asks for the gas limit.
            if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), addr, amount, gasLimitStr, baseFeeStr, gasPriceStr)) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = addr;
                handler.sendMessageDelayed(msg, 1500L);
            } else {
                remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    // Watcher: re-estimate gas limit when address changes
    public final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancels any earlier pending fetch so only the last address edit within 1500 ms leads
            // to an estimate.
            handler.removeMessages(1);
            String addr = s.toString().trim();
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
            String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
            String baseFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
            String gasPriceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

            // Uses the same completeness check and delayed gas-limit request as amountWatcher.
            if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), addr, amount, gasLimitStr, baseFeeStr, gasPriceStr)) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = addr;
                handler.sendMessageDelayed(msg, 1500L);
            } else {
                remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    // Listener for normal fee mode
    public View.OnClickListener normalFeeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records normal mode so later loads in onFeesLoaded keep using it. The fee is
            // recomputed only when a gas limit already exists, using baseFee and priorityFee from
            // the last load.
            selectTransferFlag(1048577);
            if (gasLimit != null) {
                totalFee = baseFee.add(priorityFee);
                showMinersFee(totalFee, gasLimit, ChainType.ETHW);
            }
        }
    };

    // Listener for fast fee mode
    public View.OnClickListener fastFeeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTransferFlag(1048578);
            if (gasLimit != null) {
                // Fast mode uses 1.2 times the base plus priority fee; e.g. 20e9 + 2e9 gives
                // 26.4e9.
                totalFee = baseFee.add(priorityFee).multiply(new BigDecimal("1.2"));
                showMinersFee(totalFee, gasLimit, ChainType.ETHW);
            }
        }
    };

    // Switches between custom fee input and the preset fee options
    @SuppressLint("SetTextI18n")
    public final CompoundButton.OnCheckedChangeListener customFeeToggleListener = (view, isChecked) -> {
        // Reads every field before the switch below clears any of them.
        String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
        String amount = ViewCommonUtils.getEdtString(transferMountEditText);
        String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
        String baseFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
        String gasPriceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

        if (isChecked) {
            // Custom fee mode: show the fee fields and reset them
            advancedGasLayout.setVisibility(View.VISIBLE);
            // Hides the preset options and the progress bar and stops the progress timer while
            // custom fees are typed.
            bottomLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stopProgressTimer();
            // The button turns grey until the fee watchers accept complete custom values.
            remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
            nonceEditText.setText("");
            gasLimitEditText.setText("");
            // Clearing nonceEditText first means the watchers fired by these setText calls hit their
            // empty-field return and change nothing. 21000 is the gas of a plain value transfer
            // and is used when no estimate exists yet.
            gasPriceEditText.setText(gasLimit != null ? gasLimit + "" : "21000");
            // Clears the fee text that validateAndTransfer later parses; in custom mode a new
            // value appears only after a fee watcher calls showMinersFee.
            acceptGasTextView.setText("");
            estimateGasTextView.setText("");
        } else {
            // Preset fee mode: reload fee data and re-check the form
            advancedGasLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Reloads fees; onFeesLoaded later sets totalFee for the selected mode, because the
            // switch is now unchecked.
            initListener();
            startProgressTimer();
            // With an estimate, the fee is shown at once with the current totalFee, before the
            // reload arrives; without one, a gas-limit fetch is scheduled instead.
            if (gasLimit != null) {
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), addr, amount, gasLimitStr, baseFeeStr, gasPriceStr)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.shape_fff_c);
                    needsReconnect = true;
                    showMinersFee(totalFee, gasLimit, ChainType.ETHW);
                    return;
                }
            } else {
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), addr, amount, gasLimitStr, baseFeeStr, gasPriceStr)) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = addr;
                    handler.sendMessageDelayed(msg, 1500L);
                    return;
                }
            }
            // Reached when the form is incomplete in either case.
            remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
        }
    };

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every click is ignored until the first fee load has succeeded.
        if (!transferPending) return;

        switch (v.getId()) {
            case R.id.confirm_button:
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                // Branches on the ordinal of the storage type: 0 asks for the password, 1 goes
                // through the USB path, and any other ordinal does nothing.
                int walletType = walletInfo.getStorageSaveType().ordinal();
                if (walletType == 0) {
                    passwordDialog.setTitle(getResources().getString(R.string.transaction_verification_password));
                    showDialog(passwordDialog);
                } else if (walletType == 1) {
                    if (usbAttached || usbConnected) {
                        // Loads the USB wallet. A null result shows the hardware dialog; a COMPANY
                        // owner type calls onCompanyWalletConfirm, and any other type opens
                        // usbConfirmDialog.
                        WalletManager.getInstance().getUsbMnemonicWallet(
                                this,
                                (walletLoaded, loadedInfo) -> {
                                    if (loadedInfo == null) {
                                        hardwareDialog.show();
                                    } else {
                                        String pwd = ViewCommonUtils.getEdtString(transferMountEditText);
                                        String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
                                        if (loadedInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                                            onCompanyWalletConfirm();
                                        } else {
                                            showPopupDialog(usbConfirmDialog);
                                        }
                                    }
                                });
                    } else {
                        hardwareDialog.show();
                    }
                }
                break;
            case R.id.imv_address_book:
                startActivityForResult(new Intent(this, SelectAddressBookActivity.class), 33);
                break;
            case R.id.imv_scan:
                CommonUtils.openScan(this);
                break;
            case R.id.confirm_action_text:
                // needsReconnect is the submit gate. It is cleared here so a second tap does
                // nothing while a submit is in progress. Each rejection path below, and each
                // failure in validateAndTransfer and startTransfer, sets it back to true.
                if (!needsReconnect) return;
                needsReconnect = false;
                String addr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
                String baseFeeStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(nonceEditText));
                String gasLimitStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEditText));
                String gasPriceStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEditText));

                // Submit requires a gas limit before anything else. In preset mode it comes from
                // handleMessage; in custom mode it comes from gasPriceEditText.
                if (gasLimit == null) {
                    showResToast(R.string.ethw_input_error2);
                    needsReconnect = true;
                    return;
                }
                if (CommonUtils.isEmpty(addr)) {
                    showResToast(R.string.private_wallet_input_hint_address);
                    needsReconnect = true;
                    return;
                }
                if (CommonUtils.isEmpty(amount)) {
                    showResToast(R.string.tx_amount_empty_placeholder);
                    needsReconnect = true;
                    return;
                }
                // Preset mode goes straight to validation; custom mode also needs all three fee
                // fields filled.
                if (!gasSwitch.isChecked()) {
                    validateAndTransfer(amount, addr);
                } else if (CommonUtils.isEmpty(baseFeeStr) || CommonUtils.isEmpty(gasLimitStr) || CommonUtils.isEmpty(gasPriceStr)) {
                    showResToast(R.string.hash_rate_input_hint);
                    needsReconnect = true;
                } else {
                    validateAndTransfer(amount, addr);
                }
                break;
        }
    }

    /**
     * Has an empty body, so a confirm from a company-owned USB wallet leads to no further step on
     * this screen.
     */
    public void onCompanyWalletConfirm() {
    }

    @Override
    public void initViews() {
        // The base class builds the views first; then the preset fee section shows while the
        // custom fields, the address book icon and the amount title are hidden.
        super.initViews();
        scanToAddressImageView.setImageResource(R.drawable.icon_scan_black);
        addressBookImageView.setVisibility(View.GONE);
        transferAmountTitleTextView.setVisibility(View.GONE);
        gasLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        advancedGasLayout.setVisibility(View.GONE);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is the delayed gas-limit request posted by the address and amount watchers and
        // the fee-mode switch.
        if (msg.what == 1) {
            LogUtils.log("收到获取gasLimit的指示");
            String addr = (String) msg.obj;
            // Estimates the gas limit for a send from the wallet's own address to the typed
            // recipient.
            EthwApi.getInstance(this).getGasLimit(walletInfo.getAddress(), addr,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The estimate is stored even in custom mode, but the fee display and
                            // the gate change only in preset mode; in custom mode the next
                            // fee-watcher run replaces it with the typed value.
                            gasLimit = (BigDecimal) data;
                            if (!gasSwitch.isChecked()) {
                                showMinersFee(totalFee, gasLimit, ChainType.ETHW);
                                remindMesageTextView.setBackgroundResource(R.drawable.shape_fff_c);
                                needsReconnect = true;
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            // A failed estimate leaves gasLimit as it was and greys the button.
                            showToast(EthwType2TransferActivity.this, R.string.edit_gas_error);
                            remindMesageTextView.setBackgroundResource(R.drawable.shape_ffa4a4a4_g);
                        }
                    });
        }
    }

    @Override
    public void initAfterViews() {
        // Watchers are wired crosswise: nonceEditText uses baseFeeWatcher, gasLimitEditText uses
        // priorityFeeWatcher and gasPriceEditText uses gasLimitWatcher, matching the argument
        // order each watcher passes to readTypedFees.
        remindMesageTextView.setOnClickListener(this);
        addressBookImageView.setOnClickListener(this);
        scanToAddressImageView.setOnClickListener(this);
        transferMountEditText.addTextChangedListener(amountWatcher);
        browserToAddressEditText.addTextChangedListener(addressWatcher);
        gasSwitch.setOnCheckedChangeListener(customFeeToggleListener);
        nonceEditText.addTextChangedListener(baseFeeWatcher);
        gasLimitEditText.addTextChangedListener(priorityFeeWatcher);
        gasPriceEditText.addTextChangedListener(gasLimitWatcher);
        firstOptionLayout.setOnClickListener(normalFeeListener);
        secondOptionLayout.setOnClickListener(fastFeeListener);
    }

    public static void showToast(EthwType2TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void handleSendError(EthwType2TransferActivity activity, VolleyError error) {
        // Opens the submit gate before anything else, so the user can retry after any send error.
        activity.needsReconnect = true;

        // An HTTP 500 body is read as JSON. Code -32000 shows the node's own msg, and any other
        // code shows the generic failure; a body that is not JSON falls through to the generic
        // failure below.
        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            String msgJson = new String(error.networkResponse.data);
            StringBuilder logBuilder = new StringBuilder();
            StringHelper.appendThreeAndLog(logBuilder, activity.activityName, " -- 交易错误msg =", msgJson);
            try {
                JSONObject json = new JSONObject(msgJson);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                if (code == -32000) {
                    activity.showTextToast(msg);
                } else {
                    activity.showResToast(R.string.common_failure);
                }
                // Stops the spinner before the early return, matching the fallback path.
                activity.canSwipePullRefreshLayout.setRefreshing(false);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.showResToast(R.string.common_failure);
        activity.canSwipePullRefreshLayout.setRefreshing(false);
    }

    public static void sendRawTransaction(EthwType2TransferActivity activity, String signedTx) {
        // The request carries the signed hex under the single key "hexValue", and
        // EthwType2TransferCallback receives this activity.
        HashMap<String, String> requestParams = StringHelper.singleEntryMap("hexValue", signedTx);
        EthwApi.getInstance(activity.activity).sendRawTransaction(requestParams, new EthwType2TransferCallback(activity));
    }

    public static boolean setSubmittable(EthwType2TransferActivity activity, boolean needsToBeReconnected) {
        // The assignment expression returns the value just stored, so callers get back the flag
        // they passed in.
        return activity.needsReconnect = needsToBeReconnected;
    }

    public static BasicConnectShowActivity getConnectActivity(EthwType2TransferActivity activity) {
        // Returns the activity's own activity field.
        return activity.activity;
    }
}
