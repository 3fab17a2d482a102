/*
 * Drives the ETHW send screen. initListener fetches the balance, nonce, online gas price, gas
 * limit and coin price in one zipped request, and onChainInfoLoaded stores them in the public
 * fields. The text watchers, the seek bar listener and the fee-mode switch then recompute those
 * fields as the user edits. Each of these handlers re-checks the form and, when it is complete,
 * sets needsReconnect, which gates the hint tap; that tap runs checkBalanceAndTransfer and then
 * showTransferDetails. Confirming leads to a password dialog for local wallets or the USB hardware
 * path, and doTransfer signs with the stored nonce, Gwei price and limit before sendRawTransaction
 * broadcasts the hex.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import wallet.transfer.callback.EthwTransferCallback;
import app.common.api.StatusCallback;
import app.quavevel.api.EthwApi;
import app.quavevel.api.EthwSignCallback;
import wallet.dialog.TransferConfirmDialog;
import app.wallet.observable.EthwBalanceSource;
import app.wallet.observable.EthwObservable;
import app.wallet.observable.EthwNonceSource;
import app.wallet.observable.EthwGasPriceSource;
import app.wallet.observable.EthwGasLimitSource;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.coin.CoinType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasicTransferActivity, whose views, dialogs and flags (needsReconnect, pendingTransfer,
 * feeAmount, balanceAmount) are used throughout; it also serves as the click listener for the
 * views registered in initSubViews.
 */
public class EthwTransferActivity extends BasicTransferActivity implements View.OnClickListener{

    /**
     * Spendable ETHW balance from the chain, compared as a double against amount plus fee in
     * checkBalanceAndTransfer.
     */
    public BigDecimal balance;
    /**
     * Gas price reported by the node, in Gwei; the seek bar derives its whole range from it and
     * does nothing while it is still null before onChainInfoLoaded.
     */
    public BigDecimal onlineGasPrice;
    /**
     * Kept in step with gasPriceGwei: every place that sets one also sets the other, e.g. 25 Gwei
     * and 2.5E10 wei. The wei value feeds the fee label and transferRecord, while the Gwei value
     * is what gets signed.
     */
    public BigDecimal gasPriceWei;
    public BigDecimal gasPriceGwei;
    /**
     * Gas limit from the chain estimate, or the number typed into gasPriceInput while the custom
     * fee mode is on.
     */
    public BigDecimal gasLimit;
    /**
     * Nonce from the chain, passed unchanged into the signing params and the enterprise intent;
     * nothing here increments it.
     */
    public BigInteger nonce;

    /**
     * 切换矿工费类型
     */
    @SuppressLint("SetTextI18n")
    public final CompoundButton.OnCheckedChangeListener FEE_MODE_LISTENER = (view, isChecked) -> {
        // Checked means a custom gas price and limit: the fee panel is shown. Unchecked hides the
        // panel and returns to the seek-bar price. The fields are read up front only for the
        // completeness check in the unchecked branch.
        String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        String amount = ViewCommonUtils.getEdtString(amountInput);
        String memo = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));
        String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
        String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
        if (isChecked){     // true 用户自定义矿工费
            gasPriceLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.VISIBLE);
            memoLayout.setVisibility(View.GONE);
            advancedHintText.setBackgroundResource(R.drawable.tips_icon);
            // Clearing gasLimitInput fires GAS_PRICE_WATCHER with empty text; its parse throws and
            // is caught, so the stored wei and Gwei prices keep their values.
            gasLimitInput.setText("");
            // On this screen gasPriceInput carries the gas limit, so it is prefilled with the
            // current limit; this fires GAS_LIMIT_WATCHER.
            gasPriceInput.setText("" + gasLimit);
            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETHW");
            // The fiat line needs the coin price; without it the ETHW fee label is still updated
            // but the fiat text is left as it was.
            if (balanceAmount == null) return;
            // Fiat fee is the ETHW fee times the coin price held in balanceAmount, e.g. 0.00042 ×
            // 2000 = 0.84.
            double feeAmount = new BigDecimal(MathUtils.getMinersFee(gasPriceWei,gasLimit)).multiply(balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmount), true);
        }else{    // false 矿工费内置，不需要用户定义矿工费
            gasPriceLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.VISIBLE);
            // SeekBar notifies its listener only when the progress actually changes, so stepping
            // to 1 and back to 0 makes GAS_PRICE_SEEK_BAR_LISTENER recompute the price at position
            // 0 and overwrite any custom value.
            feeSeekBar.setProgress(1);
            feeSeekBar.setProgress(0);
            // Passes false for the custom flag and includes the memo, unlike the watchers, which
            // pass the switch state and a null memo.
            if (TransferUtils.isContentComplete(walletInfo.getChain(), false, address, amount, memo, gasLimitString, gasPriceString)){
                advancedHintText.setBackgroundResource(R.drawable.sure_icon);
                // needsReconnect doubles as the ready flag: onClick only proceeds with the hint
                // tap while it is true.
                needsReconnect = true;
            }else{
                advancedHintText.setBackgroundResource(R.drawable.tips_icon);
            }
            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETHW");
            if (balanceAmount == null) return;
            double feeAmount = new BigDecimal(MathUtils.getMinersFee(gasPriceWei,gasLimit)).multiply(balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmount), true);
        }
    };


    /**
     * 金额输入后，校验金额并更新法币价值
     */
    public final TextWatcher AMOUNT_WATCHER = new TextWatcher() {
        @SuppressLint("SetTextI18n")
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher only receives the amount text, so the other fields are re-read for the
            // completeness check.
            String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amount = s.toString().trim();
            String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            if (isAmountLessThan(balance, amount)){
                amountInput.setTextColor(getResources().getColor(R.color.color_FF4C4C));
            }else{
                amountInput.setTextColor(getResources().getColor(R.color.color_333333));
            }

            // feeAmount holds the coin price set in onChainInfoLoaded; a value of -1 is treated as
            // no price and the fiat line is skipped.
            if (feeAmount.doubleValue() != -1){
                try {
                    // Fiat value is amount × price, e.g. 2 × 3.5 = 7.00. Partial input such as an
                    // empty string or a lone '.' throws NumberFormatException and shows 0.00.
                    BigDecimal currency = new BigDecimal(amount).multiply(feeAmount);
                    CommonUtils.setCurrency(currencyValueText, MathUtils.formatNumberWithMarkSplit2(currency.doubleValue()), false);
                }catch (NumberFormatException e){
                    CommonUtils.setCurrency(currencyValueText, "0.00", false);
                }
            }
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), address, amount, null, gasLimitString, gasPriceString)){
                advancedHintText.setBackgroundResource(R.drawable.sure_icon);
                needsReconnect = true;
            }else{
                advancedHintText.setBackgroundResource(R.drawable.tips_icon);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 地址输入后检查内容是否完整
     */
    public final TextWatcher ADDRESS_WATCHER = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only refreshes the ready state; the address format and self-transfer checks happen
            // later in checkBalanceAndTransfer.
            String address = s.toString().trim();
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), address, amount, null, gasLimitString, gasPriceString)){
                advancedHintText.setBackgroundResource(R.drawable.sure_icon);
                needsReconnect = true;
            }else{
                advancedHintText.setBackgroundResource(R.drawable.tips_icon);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 输入Gas 价格后触发
     */
    public final TextWatcher GAS_PRICE_WATCHER = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Attached to gasLimitInput: the typed text, held in gasLimitString, is the gas price
            // in Gwei, while gasPriceString, read from gasPriceInput, is the gas limit.
            String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String gasLimitString = s.toString().trim();
            String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            try{
                // Typing 30 gives gasPriceWei 3.0E10 and gasPriceGwei 30. If the price text does
                // not parse, nothing is updated. If only the limit text fails, the prices are
                // already updated and gasLimit keeps its old value.
                gasPriceWei = new BigDecimal(gasLimitString).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                gasPriceGwei = new BigDecimal(gasLimitString);
                gasLimit = new BigDecimal(gasPriceString);
                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");
                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETHW");
                if (balanceAmount != null) {
                    double feeAmount = new BigDecimal(MathUtils.getMinersFee(gasPriceWei,gasLimit)).multiply(balanceAmount).doubleValue();
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmount), true);
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            // Runs even when parsing failed, so the ready icon always reflects the current text.
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), address, amount, null, gasLimitString, gasPriceString)){
                advancedHintText.setBackgroundResource(R.drawable.sure_icon);
                needsReconnect = true;
            }else{
                advancedHintText.setBackgroundResource(R.drawable.tips_icon);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 输入Gas最大数量后触发
     */
    public final TextWatcher GAS_LIMIT_WATCHER = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Attached to gasPriceInput: the typed text is the gas limit and the price is re-read
            // from gasLimitInput, so both values are rebuilt from both fields on every edit.
            String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceString = s.toString().trim();
            try{
                gasPriceWei = new BigDecimal(gasLimitString).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                // Gwei is taken unrounded, so it matches gasPriceWei; doTransfer signs with it.
                gasPriceGwei = new BigDecimal(gasLimitString);
                gasLimit = new BigDecimal(gasPriceString);
                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");
                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETHW");
                if (balanceAmount != null) {
                    double feeAmount = new BigDecimal(MathUtils.getMinersFee(gasPriceWei,gasLimit)).multiply(balanceAmount).doubleValue();
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmount), true);
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), address, amount, null, gasLimitString, gasPriceString)){
                advancedHintText.setBackgroundResource(R.drawable.sure_icon);
                needsReconnect = true;
            }else{
                advancedHintText.setBackgroundResource(R.drawable.tips_icon);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 通过拖拽矿工费seek bar触发
     */
    public final SeekBar.OnSeekBarChangeListener GAS_PRICE_SEEK_BAR_LISTENER = new SeekBar.OnSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // There is nothing to scale until the node price has arrived.
            if (onlineGasPrice == null) return;
            // The ceiling is 1.2 times the online price in wei: 20 Gwei gives 2.0E10 wei and a
            // ceiling of about 2.4E10. new BigDecimal(1.2) carries the exact binary value of the
            // double, so the result has a long decimal tail.
            BigDecimal gasMax = onlineGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))).multiply(new BigDecimal(1.2));
            // MathUtils.getSeekBarValue turns the progress into a wei price from the online price,
            // passed for two of its arguments, and the ceiling.
            gasPriceWei = MathUtils.getSeekBarValue(
                               onlineGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))),
                               onlineGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))),
                                gasMax,
                                progress);
            // Dividing by 10^9 always terminates, so no rounding mode is needed here.
            gasPriceGwei = gasPriceWei.divide(BigDecimal.valueOf(Math.pow(10, 9)));
            feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETHW");
            // Skips the fiat line when the price is missing or -1; the commas of the formatted fee
            // are stripped before it is parsed as a BigDecimal.
            if (balanceAmount != null && balanceAmount.doubleValue() != -1){
                BigDecimal amountDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei,gasLimit).replace(",", "")).multiply(balanceAmount);
                CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(amountDecimal.doubleValue()), true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * gasLimitInput gets GAS_PRICE_WATCHER and gasPriceInput gets GAS_LIMIT_WATCHER. As a result,
     * the first field carries the Gwei price and the second the gas limit everywhere in this
     * class.
     */
    @Override
    public void initSubViews() {

        advancedHintText.setOnClickListener(this);
        addressPickLayout.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);
        advancedSwitch.setOnCheckedChangeListener(FEE_MODE_LISTENER);
        amountInput.addTextChangedListener(AMOUNT_WATCHER);
        toAddressInput.addTextChangedListener(ADDRESS_WATCHER);
        gasLimitInput.addTextChangedListener(GAS_PRICE_WATCHER);
        gasPriceInput.addTextChangedListener(GAS_LIMIT_WATCHER);
        feeSeekBar.setOnSeekBarChangeListener(GAS_PRICE_SEEK_BAR_LISTENER);

    }

    /**
     * The loading layout is shown until chain data arrives; onChainInfoError hides it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        super.initViews();
        scanIcon.setImageResource(R.drawable.approve_scan_icon);
        assetIcon.setVisibility(View.GONE);
        amountUnitText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contractLayout.setVisibility(View.GONE);
        memoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 同时请求余额、nonce、gas 价格、gas 上限和币价
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void initListener() {
        super.initListener();
        // Each source wraps an EthwObservable call for this wallet. zip emits once, only after all
        // five sources have produced a value, and an error from any one of them goes to
        // onChainInfoError instead.
        EthwObservable balanceRepository = EthwObservable.getInstance(activity);
        String balanceAddress = walletInfo.getAddress();
        Observable balanceObservable = Observable.create(new EthwBalanceSource(balanceRepository, balanceAddress));
        EthwObservable nonceRepository = EthwObservable.getInstance(activity);
        String nonceAddress = walletInfo.getAddress();
        Observable nonceObservable = Observable.create(new EthwNonceSource(nonceRepository, nonceAddress));
        EthwObservable gasPriceRepository = EthwObservable.getInstance(activity);
        Observable gasPriceObservable = Observable.create(new EthwGasPriceSource(gasPriceRepository));
        EthwObservable gasLimitRepository = EthwObservable.getInstance(activity);
        String fromAddress = walletInfo.getAddress();
        // The gas limit is estimated for a transfer from the wallet to itself, so the estimate
        // does not depend on the recipient field.
        String toAddress = walletInfo.getAddress();
        Observable.zip(balanceObservable, nonceObservable, gasPriceObservable,
                Observable.create(new EthwGasLimitSource(gasLimitRepository, fromAddress, toAddress)),
                EthwObservable.getInstance(activity).getEthwCoinValue(),
                (ethwBalance, ethwNonce, ethwGasPrice, ethwGasLimit, ethwCoinValue) -> {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("ethwBalance", ethwBalance);
                    result.put("ethwNonce", ethwNonce);
                    result.put("ethwGasPrice", ethwGasPrice);
                    result.put("ethwGasLimit", ethwGasLimit);
                    result.put("ethwCoinValue", ethwCoinValue);
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onChainInfoLoaded((Map) result), throwable -> onChainInfoError((Throwable) throwable));
    }

    /**
     * Stores all five results. The same coin price goes into both feeAmount and balanceAmount,
     * which the fiat calculations multiply by. The node price is in Gwei, so wei = Gwei × 10^9,
     * e.g. 20 gives 2.0E10; with a limit of 21000 the fee is 4.2E14 wei, or 0.00042 ETHW.
     */
    public void onChainInfoLoaded(Map data){
        balance = (BigDecimal) data.get("ethwBalance");
        nonce = (BigInteger) data.get("ethwNonce");
        onlineGasPrice = (BigDecimal) data.get("ethwGasPrice");
        gasLimit = (BigDecimal) data.get("ethwGasLimit");
        feeAmount = (BigDecimal) data.get("ethwCoinValue");
        balanceAmount = (BigDecimal) data.get("ethwCoinValue");
        gasPriceGwei = onlineGasPrice;
        gasPriceWei = gasPriceGwei.multiply(BigDecimal.valueOf(Math.pow(10, 9)));
        loadingLayout.setVisibility(View.VISIBLE);
        LogUtils.logError("ethwGasPriceGWeiOnline 请求结果 ethwGasPriceWeiOnline=" + onlineGasPrice);
        LogUtils.logError("ethwGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("ethwGasPrice 请求结果 GWEI=" + gasPriceGwei);
        LogUtils.logError("ethwGasLimit 请求结果 GWEI=" + gasLimit);
        contractLabel.setText(assetsDetail.getAssetsName());
        // contractAddressText is used here to show the plain balance.
        contractAddressText.setText(balance.toPlainString());
        scanIcon.setImageResource(R.drawable.scan_icon);
        // Writing the limit into gasPriceInput fires GAS_LIMIT_WATCHER; if gasLimitInput is empty,
        // its parse throws and is caught, leaving the values just set.
        gasPriceInput.setText("" + gasLimit);
        feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
        feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETHW");
        if (balanceAmount != null){

            double feeAmount = new BigDecimal(MathUtils.getMinersFee(gasPriceWei,gasLimit)).multiply(balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmount), true);
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        // From here on onClick reacts; before the first successful load every click returns early.
        pendingTransfer = true;
    }

    /**
     * Shows the error text and stops the spinners; this method does not set pendingTransfer, so
     * clicks stay ignored unless a load succeeds.
     */
    public void onChainInfoError(Throwable throwable) {
        LogUtils.log("throwable  == " + throwable.getMessage());
        showTextToast(getResources().getString(R.string.wallet_request_account_info_error_tips) + ": "  + throwable.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 点击
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (!pendingTransfer){
            LogUtils.logError("transferLock == false");
            return;
        }
        switch (v.getId()){
            case R.id.activity_wallet_transfer_pick2_entry:
                CommonUtils.openScan(this);
                break;
            case R.id.activity_wallet_transfer_pick3_entry:
                startActivityForResult(new Intent(this, SelectAddressBookActivity.class), 0x21);
                break;
            case R.id.activity_wallet_transfer_advanced_hint:
                // One-shot gate: it is cleared before validation so that a second tap is ignored
                // while this one is handled, and every early failure sets it back so the user can
                // retry.
                if (!needsReconnect) return;
                needsReconnect = false;
                String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
                String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
                String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
                if (CommonUtils.isEmpty(toAddress)){
                    showResToast(R.string.string_message_inserttoaddr);
                    needsReconnect = true;
                    return;
                }
                if (CommonUtils.isEmpty(amount)){
                    showResToast(R.string.string_message_inserttransferAmount);
                    needsReconnect = true;
                    return;
                }
                if (!advancedSwitch.isChecked()){     // 非用户自定义gas limit 和gas price的转账
                    checkBalanceAndTransfer(amount, toAddress);
                }else{      // 用户自定义gas limit 和gas price的转账
                    // Custom mode also needs both fee fields filled; their values were already
                    // parsed into the fields by the watchers.
                    if (CommonUtils.isEmpty(gasLimitString) || CommonUtils.isEmpty(gasPriceString)){
                        showResToast(R.string.error_tx_fee_invalid);
                        needsReconnect = true;
                        return;
                    }
                    checkBalanceAndTransfer(amount, toAddress);
                }
                break;
            case R.id.confirm_button:
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()){
                    transferConfirmDialog.dismiss();
                }
                // Per the inline notes, ordinal 0 is local storage and 1 is hardware; any other
                // ordinal only closes the confirm dialog.
                int storageType = walletInfo.getStorageSaveType().ordinal();
                if (storageType == 0) {      // 原生
                    passwordDialog.setTitle(getResources().getString(R.string.password_input_title));
                    showDialog(passwordDialog);
                } else if (storageType == 1) {     // 硬件
                    // The connect dialog opens only when the key is not attached and no device is
                    // connected.
                    if (!usbAttached && !usbConnected){
                        connectDialog.show();
                        return;
                    }
                    // Reads the USB wallet asynchronously; the flow continues in
                    // onHardwareWalletChecked.
                    WalletManager.getInstance().getUsbMnemonicWallet(this, this::onHardwareWalletChecked);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void showTransferDetails(final String to_fetch_amount, String to_fetch_address) {
        transferRecord.setTo(to_fetch_address);
        transferRecord.setFrom(walletInfo.getAddress());
        transferRecord.setTokenDecimal(assetsDetail.getDecimals() + "");
        BigDecimal decimal = new BigDecimal(to_fetch_amount);
        transferRecord.setValue(decimal.multiply(BigDecimal.valueOf(Math.pow(10, assetsDetail.getDecimals()))).toString());
        transferRecord.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPriceWei, gasLimit));
        transferRecord.setGasPrice(gasPriceWei + "");
        transferRecord.setGasUsed(gasLimit + "");
        transferRecord.setNonce(nonce+"");
        transferConfirmDialog = new TransferConfirmDialog(this, assetsDetail.getAssetsName(), transferRecord, walletInfo, feeAmount.doubleValue(), balanceAmount.doubleValue(), this, dismissListener);
        if (CommonUtils.isEmpty(to_fetch_address)){
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.string_message_inserttoaddr);
            return;
        }

        if (CommonUtils.isEmpty(to_fetch_amount)){
            showResToast(R.string.string_message_inserttransferAmount);
            return;
        }

        if (!WalletApplication.instance.networkAvailable){          // 无网
            netErrorDialog.show();
            needsReconnect = true;
            return;
        }
        transferConfirmDialog.show();
    }

    /**
     * 检查余额，并转账
     * @param amount 转账金额
     * @param address 目标地址
     */
    public void checkBalanceAndTransfer(String amount, String address) {
        // 判断是否插入移动设备，是否连接上
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL && (!usbAttached && !usbConnected || !serialVerified)){
            // For external storage this triggers when the device is neither attached nor
            // connected, or when the serial is not verified, because && binds tighter than ||.
            connectDialog.show();
            needsReconnect = true;
        }else{
            // 如果当前地址和转账地址一致，提示：转账地址和当前钱包地址一致
            if (walletInfo.getAddress().equalsIgnoreCase(address)){
                showResToast(R.string.eth_invalid_transfer_address);
                needsReconnect = true;
                return;
            }
            // 判断地址是否符合eth的格式
            if (!AddressUtils.isETHValidAddress(address)){
                showResToast(R.string.valid_addr);
                needsReconnect = true;
                return;
            }
            if (assetsDetail.getAssetsName().equalsIgnoreCase("ETHW")){

                // The fee is recovered from feeLabel by removing the asset name and commas, so it
                // reflects whichever fee update last wrote that label.
                BigDecimal currentBalance = balance;
                String ethBalanceText = assetsDetail.getAssetsName();
                String tips = String.format(getResources().getString(R.string.wallet_amount_not_enough), assetsDetail.getAssetsName());
                String gasString = feeLabel.getText().toString().replace(ethBalanceText, "").replace(",", "");
                double gas;
                double current;
                try{
                    gas = Double.parseDouble(gasString);
                    current = Double.parseDouble(amount.trim());
                    LogUtils.log(activityName + " -- 矿工费是 =" + gas);
                    LogUtils.log(activityName + " -- 转账金额是 =" + current);
                    LogUtils.log(activityName + " -- 总需求金额是 =" + (gas+current));
                    LogUtils.log(activityName + " -- 余额是 =" + currentBalance);
                    // The comparison is strict and done in double: an amount of 1 plus a fee of
                    // 0.00042 against a balance of 1.00042 is refused.
                    if (gas + current < currentBalance.doubleValue()){
                        LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                        showTransferDetails(amount, address);
                    }else{
                        showTextToast(tips);
                        needsReconnect = true;
                    }
                }catch(NumberFormatException e){
                    // An unparseable amount or fee ends up here and is reported as insufficient
                    // funds.
                    e.printStackTrace();
                    LogUtils.logError(activityName + " -- 对比余额 NumberFormatException");
                    needsReconnect = true;
                    showTextToast(tips);
                }
            }else{
                // For tokens only the ETHW fee is compared with the ETHW balance; an unparseable
                // amount still falls into the catch.
                String tips = String.format(getResources().getString(R.string.wallet_amount_not_enough), assetsDetail.getAssetsName());
                String ethBalance = "ETHW";
                // feeLabel ends in " ETHW"; after "ETHW" is removed the leftover space is ignored
                // by Double.parseDouble.
                String gasString = feeLabel.getText().toString().replace(ethBalance, "").replace(",", "");
                try{
                    double gas = Double.parseDouble(gasString);
                    double cText = Double.parseDouble(amount.trim());
                    if ( gas > balance.doubleValue()){
                        showResToast(R.string.token_not_enough_2);
                        needsReconnect = true;
                    }else{
                        showTransferDetails(amount, address);
                    }
                }catch(NumberFormatException e){
                    showResToast(R.string.token_not_enough_2);
                    needsReconnect = true;
                }

            }
        }
    }

    /**
     * 硬件钱包读取结果回调，企业钱包需先进行验证
     */
    public void onHardwareWalletChecked(ResultCode code, UsbWalletInfo info) {
        // A null wallet means the device could not be read, so the connect dialog is offered
        // again; the result code is not inspected.
        if (info == null) {
            connectDialog.show();
            return;
        }
        String amount = ViewCommonUtils.getEdtString(amountInput);
        String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        // Company-owned wallets go through share verification first. The intent carries everything
        // needed to sign: the nonce, the gas price in Gwei, the limit and the value in wei (amount
        // × 10^18, truncated), with request code 38.
        if (info.getUsbWalletType() == AccountOwnerType.COMPANY) {
            EnterpriseInfoEntity entity = new EnterpriseInfoEntity();
            entity.setEnterpriseName(info.getGroupName());
            entity.setSplitPiecesCount(info.getSplitPiecesCount());
            entity.setRestorePiecesNeed(info.getRestorePiecesNeed());
            Intent intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
            intent.putExtra("_enterpriseInfoEntity", entity);
            intent.putExtra("_source", 1);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_assetsName", assetsDetail.getAssetsName());
            intent.putExtra("_transferType", CoinType.ETHEREUMPOW);
            intent.putExtra("_to", toAddress);
            intent.putExtra("_nonce", nonce);
            intent.putExtra("_gasPrice", gasPriceGwei);
            intent.putExtra("_gasLimit", gasLimit);
            intent.putExtra("_value", new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger());
            startActivityForResult(intent, 38);
        } else {
            // Other hardware wallets go straight to the sign confirmation dialog.
            showPopupDialog(signConfirmDialog);
        }
    }

    /**
     * 通过交易密码转账
     * @param pwd 交易密码
     * @param value 转账金额
     * @param to 目标地址
     * @param walletInfo 钱包对象
     */
    @Override
    public void doTransfer(String pwd, BigDecimal value, String to, WalletInfo walletInfo) {
        // Closes whichever dialog started the transfer and shows the refresh spinner, which stays
        // on until the send result or an error clears it.
        if (passwordDialog != null && passwordDialog.isShowing()){
            passwordDialog.dismiss();
        }
        if (signConfirmDialog != null && signConfirmDialog.isShowing()){
            signConfirmDialog.dismiss();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(true);
        }
        EthwApi ethwApi = EthwApi.getInstance(this);
        StatusCallback callback = new StatusCallback(){

            @Override
            public void onSuccess(Object object) {
                // Signing yields the raw transaction hex, which is broadcast next.
                String sign = (String) object;
                sendRawTransaction(EthwTransferActivity.this, sign);
            }

            @Override
            public void onError(ResultCode code) {
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                // Restores the ready flag so the hint can be tapped again after a signing error.
                setTransferReadyOnError(EthwTransferActivity.this, true);
                showTextToast(EthwTransferActivity.this.getResources().getString(R.string.wallet_send_transaction_error_tips) + " :" + code);
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("transferType", CoinType.ETHEREUMPOW);
        params.put("to", to);
        params.put("nonce", nonce);
        // The gas price is passed in Gwei, not wei.
        params.put("gasPrice", gasPriceGwei);
        params.put("gasLimit", gasLimit);
        // Value in wei: 0.1 becomes 1.0E17; toBigInteger drops any digits beyond 18 decimals, and
        // 10^18 is exactly representable as a double.
        params.put("value", new BigDecimal(value.toString()).multiply(new BigDecimal(Math.pow(10, 18))).toBigInteger());
        params.put("data", "");
        LogUtils.log("API ETHW交易参数 ==" + params.toString());
        // The private key is unlocked with the password; EthwSignCallback signs the params and
        // reports back through callback.
        WalletManager.getInstance().exportPrivateKeyWithFrom(ethwApi.context, walletInfo, pwd, params, new EthwSignCallback(ethwApi, callback));

    }

    /**
     * Marks the form ready again. For HTTP 500 it parses the body as JSON: code -32000 shows the
     * node's msg, and any other code shows the generic error. Other statuses, a missing response
     * or an unparseable body fall through to the generic toast.
     */
    public static void handleTransferError(EthwTransferActivity activity, VolleyError error){
        activity.needsReconnect = true;
        if (error.networkResponse != null && error.networkResponse.statusCode == 500){
            String errorMsg = new String(error.networkResponse.data);
            LogUtils.log(activity.activityName + " -- 交易错误msg =" + errorMsg);
            try {
                JSONObject jsonObject = new JSONObject(errorMsg);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                if (code == -32000){
                    activity.showTextToast(message);
                }else{
                    activity.showResToast(R.string.wallet_send_transaction_error_tips);
                }
                activity.refreshLayout.setRefreshing(false);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.showResToast(R.string.wallet_send_transaction_error_tips);
        activity.refreshLayout.setRefreshing(false);
    }

    /**
     * Wraps the signed hex under "hexValue"; EthwTransferCallback receives the outcome together
     * with this activity.
     */
    public static void sendRawTransaction(EthwTransferActivity context, String sign){
        HashMap<String, String> params = new HashMap<>();
        params.put("hexValue", sign);
        EthwApi.getInstance(context.activity).sendRawTransaction(params, new EthwTransferCallback(context));
    }

    /**
     * Returns the activity field inherited from the base class, for static helpers that only hold
     * this instance.
     */
    public static BasicConnectShowActivity getConnectActivity(EthwTransferActivity activity) {
        return activity.activity;
    }

    /**
     * The four setters below all store ready in needsReconnect and return it.
     */
    public static boolean setTransferReadyOnError(EthwTransferActivity activity, boolean ready) {
        activity.needsReconnect = ready;
        return ready;
    }

    /**
     * 输入完地址后
     * @param ready true
     */
    public static boolean setTransferReadyOnAddressChange(EthwTransferActivity activity, boolean ready) {
        activity.needsReconnect = ready;
        return ready;
    }

    /**
     * 输入完Gas 价格后
     * @param ready true
     */
    public static boolean setTransferReadyOnGasPriceChange(EthwTransferActivity activity, boolean ready) {
        activity.needsReconnect = ready;
        return ready;
    }

    /**
     * 输入完Gas 最大值后
     * @param ready true
     */
    public static boolean setTransferReadyOnGasLimitChange(EthwTransferActivity activity, boolean ready) {
        activity.needsReconnect = ready;
        return ready;
    }


}
