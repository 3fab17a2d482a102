/*
 * Loads MATIC fee data and coin values for one shown transfer, fills its fee and fiat views and,
 * for other transfer types, gets ready to speed up the transfer by re-signing it with a tripled
 * priority fee and broadcasting it. initListener starts one zipped fetch whose handler stores fees
 * and values in this class's fields. sendTransaction later reads those fields, so a successful
 * fetch has to come before a speed-up. Native MATIC and ERC20 tokens follow parallel paths that
 * differ in where the token value comes from and in which signing call is made.
 */
package com.sysanor.tjwallet.activity.wallet.transferDetails.type2;

import android.annotation.SuppressLint;
import android.view.View;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.Type2FeeUtils;

import app.helper.StringHelper;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.core.AppConfig;
import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.common.api.StatusCallback;
import app.matic.api.MaticApi;
import wallet.dialog.TransferConfirmDialog;
import app.wallet.observable.EvmBalanceProvider;
import wallet.transferdetails.type2.callback.MaticTransferDetailsCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class MaticType2TransferDetailsActivity extends BasicType2TransferDetailsActivity {
    /**
     * Base fee from the last successful fetch. sendTransaction adds it to the tripled priority fee
     * to get the max fee.
     */
    public BigDecimal baseFee;
    /**
     * Priority fee in use. After a fetch it equals loadedPriorityFee. sendTransaction overwrites
     * it with three times that value.
     */
    public BigDecimal priorityFee;
    // The loaded priority fee; the speed-up triples this one, so a retry does not triple again.
    public BigDecimal loadedPriorityFee;
    /**
     * Base fee plus priority fee. It feeds the confirm dialog's fee and is sent as the max fee
     * when signing.
     */
    public BigDecimal totalFee;
    /**
     * Value read under "maticCoinValue". Fee amounts are multiplied by it to fill feeFiatView.
     */
    public BigDecimal coinValue;
    /**
     * Value the transfer amount is multiplied by for amountFiatView. For native MATIC it is the
     * same value as coinValue. For a token it is the value read for the contract address.
     */
    public BigDecimal tokenValue;
    /**
     * Gas limit taken from the record's type-2 gas limit. It is used both for the dialog's fee and
     * for signing.
     */
    public BigDecimal gasLimit;

    @Override
    @SuppressLint("CheckResult")
    public void initListener() {
        Observable<Map<String, BigDecimal>> mapSingle;
        Consumer<Map<String, BigDecimal>> onNext;
        Consumer<Throwable> onError;
        // The coin name picks the branch: MATIC zips three sources, and any other coin adds a
        // fourth for the token contract. zip emits once, after every source has emitted, and an
        // error from any source goes to the error handler instead.
        if (coinName.equalsIgnoreCase(ChainType.MATIC.getSymbol())) {
            mapSingle = Observable.zip(EvmBalanceProvider.getInstance(activity).getMaticPriorityFee(),
                    EvmBalanceProvider.getInstance(activity).getMaticBaseFee(),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(""),
                    (maticPriorityFee, maticBaseFee, maticCoinValue) -> {
                        Map<String, BigDecimal> map = new HashMap<>();
                        map.put("maticPriorityFee", maticPriorityFee);
                        map.put("maticBaseFee", maticBaseFee);
                        map.put("maticCoinValue", maticCoinValue);
                        return map;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            onNext = this::applyMaticFees;
            onError = this::onMaticFeeError;
        } else {
            mapSingle = Observable.zip(EvmBalanceProvider.getInstance(activity).getMaticPriorityFee(),
                    EvmBalanceProvider.getInstance(activity).getMaticBaseFee(),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(""),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(transferRecord.getContractAddress()),
                    (maticPriorityFee, maticBaseFee, maticCoinValue, erc20CoinValue) -> {
                        Map<String, BigDecimal> map = new HashMap<>();
                        map.put("maticPriorityFee", maticPriorityFee);
                        map.put("maticBaseFee", maticBaseFee);
                        map.put("maticCoinValue", maticCoinValue);
                        map.put("erc20CoinValue", erc20CoinValue);
                        return map;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            onNext = this::applyErc20Fees;
            onError = this::onErc20FeeError;
        }
        mapSingle.subscribe(onNext, onError);

        // Looks up a browser URL for this transfer. The link view stays hidden until a URL
        // arrives. Each kind of failure is shown through the matching ErrorUtils toast.
        CommonApi.getInstance().getBrowserUrl(this, 8, new ErrorCodeCallback<String>() {
            @Override
            public void onSuccess(String serviceUrl) {
                txUrl = serviceUrl;
                txUrlView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(VolleyError error) {
                ErrorUtils.showToastRequestError(getRequestErrorActivity(MaticType2TransferDetailsActivity.this), 1, error);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(getInnerErrorActivity(MaticType2TransferDetailsActivity.this),errorCode);
            }

            @Override
            public void onServerError(int serverErrorCode, String errorMsg) {
                ErrorUtils.commonExternalErrorToast(getExternalErrorActivity(MaticType2TransferDetailsActivity.this),serverErrorCode,errorMsg);
            }
        });
    }

    /**
     * Handler for the native MATIC fetch. It also keeps a copy of the priority fee in
     * loadedPriorityFee, so repeated speed-ups always start from the fetched value.
     */
    public void applyMaticFees(Map<String, BigDecimal> feeMap) {
        priorityFee = feeMap.get("maticPriorityFee");
        loadedPriorityFee = priorityFee;
        baseFee = feeMap.get("maticBaseFee");
        tokenValue = feeMap.get("maticCoinValue");
        coinValue = feeMap.get("maticCoinValue");
        String logMessage = "maticPriorityFee =" + priorityFee + "maticBaseFee =" + baseFee;
        LogUtils.log(logMessage);
        // For transfer types 1 and 2, the fiat fee comes from the record's gas price and gas used.
        // Other types show the stored fee and build a speed-up dialog instead.
        if (transferType == 1 || transferType == 2) {
            String gasPrice;
            String gasUsed;
            if (transferRecord.getGasUsed() == null) {
                gasPrice = transferRecord.getGasPrice();
                // When the record has no gas used, the configured default gas limit is used to
                // estimate the fee.
                gasUsed = AppConfig.DEFAULT_GAS_LIMIT.toString();
            } else {
                gasPrice = transferRecord.getGasPrice();
                gasUsed = transferRecord.getGasUsed();
            }
            // The formatted fee string may hold thousands separators, so commas are stripped
            // before parsing. For example, "1,234.5" parses as 1234.5.
            double maticFeeDouble = Double.parseDouble(MathUtils.getETHUsedFee(gasPrice, gasUsed).replace(",", ""));
            double coinFeeDouble = maticFeeDouble * coinValue.doubleValue();
            CommonUtils.setCurrency(feeFiatView, MathUtils.formatNumberWithMarkSplit2(coinFeeDouble), true);

        } else {
            totalFee = baseFee.add(priorityFee);
            gasLimit = transferRecord.getType2GasLimit();
            // The copy carries the recomputed fee, so the dialog shows the fee the speed-up would
            // pay. transferRecord itself keeps the fee it had.
            TransferRecord speedUpRecord = copyRecord();
            speedUpRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(totalFee, gasLimit));
            confirmDialog = new TransferConfirmDialog(activity, coinName, speedUpRecord, walletInfo,
                    tokenValue.doubleValue(), coinValue.doubleValue(), accelerateClickListener);
            // The fiat fee is only shown when the record has a stored fee. That amount is
            // multiplied by coinValue.
            if (!CommonUtils.isEmpty(transferRecord.getCumulativeGasUsed())) {
                StringHelper.setCurrencyAmount(new BigDecimal(transferRecord.getCumulativeGasUsed()).multiply(coinValue), feeFiatView, true);
            }
        }

        // The fiat amount is only computed when amountView is not empty. Its text is stripped of
        // commas and spaces first, so "2,000.75 " becomes 2000.75 before it is multiplied by
        // tokenValue.
        if (!StringHelper.isViewTextEqual(amountView, "")) {
            BigDecimal tokenAmountInBigDecimal = new BigDecimal(amountView.getText().toString().replace(",", "").trim());
            StringHelper.setCurrencyAmount(tokenAmountInBigDecimal.multiply(tokenValue), amountFiatView, false);
        }
        // Either result of the fetch ends a pull-to-refresh that is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the fetch error message after the network_error text and stops the refresh spinner.
     * The fee fields keep any values from an earlier fetch.
     */
    public void onMaticFeeError(Throwable throwable) {
        LogUtils.log("throwable  == " + throwable.getMessage());
        showTextToast(getResources().getString(R.string.network_error) + ": " + throwable.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Same steps as applyMaticFees. The only difference is that tokenValue is read from the
     * "erc20CoinValue" entry, while fees are still priced with the MATIC coin value.
     */
    public void applyErc20Fees(Map<String, BigDecimal> feeMap) {
        priorityFee = feeMap.get("maticPriorityFee");
        loadedPriorityFee = priorityFee;
        baseFee = feeMap.get("maticBaseFee");
        // The token's own value is used only for the amount's fiat figure.
        tokenValue = feeMap.get("erc20CoinValue");
        coinValue = feeMap.get("maticCoinValue");
        String logMessage = "maticPriorityFee =" + priorityFee + "maticBaseFee =" + baseFee;
        LogUtils.log(logMessage);
        if (transferType == 1 || transferType == 2) {
            String gasPrice;
            String gasUsed;
            if (transferRecord.getGasUsed() == null) {
                gasPrice = transferRecord.getGasPrice();
                gasUsed = AppConfig.DEFAULT_GAS_LIMIT.toString();
            } else {
                gasPrice = transferRecord.getGasPrice();
                gasUsed = transferRecord.getGasUsed();
            }
            double maticFeeDouble = Double.parseDouble(MathUtils.getETHUsedFee(gasPrice, gasUsed).replace(",", ""));
            double coinFeeDouble = maticFeeDouble * coinValue.doubleValue();
            CommonUtils.setCurrency(feeFiatView, MathUtils.formatNumberWithMarkSplit2(coinFeeDouble), true);

        } else {
            totalFee = baseFee.add(priorityFee);
            gasLimit = transferRecord.getType2GasLimit();
            TransferRecord speedUpRecord = copyRecord();
            speedUpRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(totalFee, gasLimit));
            confirmDialog = new TransferConfirmDialog(activity, coinName, speedUpRecord, walletInfo,
                    tokenValue.doubleValue(), coinValue.doubleValue(), accelerateClickListener);
            if (!CommonUtils.isEmpty(transferRecord.getCumulativeGasUsed())) {
                StringHelper.setCurrencyAmount(new BigDecimal(transferRecord.getCumulativeGasUsed()).multiply(coinValue), feeFiatView, true);
            }
        }

        if (!StringHelper.isViewTextEqual(amountView, "")) {
            BigDecimal tokenAmountInBigDecimal = new BigDecimal(amountView.getText().toString().replace(",", "").trim());
            StringHelper.setCurrencyAmount(tokenAmountInBigDecimal.multiply(tokenValue), amountFiatView, false);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Error handler for the ERC20 fetch. It behaves the same way as onMaticFeeError.
     */
    public void onErc20FeeError(Throwable throwable) {
        LogUtils.log("throwable  == " + throwable.getMessage());
        showTextToast(getResources().getString(R.string.network_error) + ": " + throwable.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Runs the base refresh first, then writes the fee text in MATIC and relabels the link view.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void refreshUi() {
        super.refreshUi();
        // Transfer types 1 and 2 compute the fee from gas price and gas used, using the default
        // gas limit when gas used is missing, and format it with formatNumberWithMarkSplit10.
        // Other types print the record's stored fee string as it is.
        if (transferType == 1 || transferType == 2) {
            String gasPrice;
            String gasUsed;
            if (transferRecord.getGasUsed() == null) {
                gasPrice = transferRecord.getGasPrice();
                gasUsed = AppConfig.DEFAULT_GAS_LIMIT.toString();
            } else {
                gasPrice = transferRecord.getGasPrice();
                gasUsed = transferRecord.getGasUsed();
            }
            double maticFeeDouble = Double.parseDouble(MathUtils.getETHUsedFee(gasPrice, gasUsed).replace(",", ""));
            feeView.setText(MathUtils.formatNumberWithMarkSplit10(maticFeeDouble) + " " + ChainType.MATIC.getSymbol());
        } else {
            feeView.setText(transferRecord.getCumulativeGasUsed() + " " + ChainType.MATIC.getSymbol());
        }
        txUrlView.setText(R.string.accelerated_transaction);
    }



    /**
     * Re-signs the recorded transfer with higher fees and broadcasts it. It needs a successful fee
     * fetch first, because loadedPriorityFee and baseFee come from the apply handlers.
     */
    @Override
    public void sendTransaction(String currentNetworkProviderUrl, WalletInfo walletInfo) {
        if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        // The spinner stays on until a signing error or the broadcast callback ends it.
        refreshLayout.setRefreshing(true);
        //使用次数
        BigInteger nonce = new BigInteger(transferRecord.getNonce());
        //转账金额
        String rawValue = transferRecord.getValue();
        // Converts the raw integer amount to whole units using the token's decimals, or 18 when
        // the record has none. For example, "1500000000000000000" with 18 decimals becomes 1.5.
        // Dividing by a power of ten always gives a finite decimal, so this exact divide does not
        // throw.
        BigDecimal tokenValue = transferRecord.getTokenDecimal() != null
                ? new BigDecimal(rawValue).divide(new BigDecimal(10).pow(Integer.parseInt(transferRecord.getTokenDecimal())))
                : new BigDecimal(rawValue).divide(new BigDecimal(10).pow(18));
        String toAddress = CommonUtils.replaceEnterAndSpace(transferRecord.getTo());
        gasLimit = transferRecord.getType2GasLimit();
        // As on ETH: the priority fee is tripled and the max fee raised with it, so the node takes
        // the new transaction in place of the waiting one.
        priorityFee = loadedPriorityFee.multiply(new BigDecimal(3));
        totalFee = baseFee.add(priorityFee);
        if (coinName.equalsIgnoreCase(ChainType.MATIC.getSymbol())) {
            LogUtils.log("MATIC加速交易签名");

            // Signs a native transfer that reuses the recorded nonce. On success the hex string is
            // broadcast. On error the spinner stops and the result code is shown.
            MaticApi.getInstance(MaticType2TransferDetailsActivity.this).signType2Transaction(
                    walletInfo,
                    currentNetworkProviderUrl,
                    toAddress, nonce,
                    priorityFee.toBigInteger(),
                    totalFee.toBigInteger(),
                    gasLimit,
                    tokenValue.toString(),
                    new StatusCallback<String>() {
                        @Override
                        public void onSuccess(String hexValue) {
                            //发送交易
                            sendRawTransaction(MaticType2TransferDetailsActivity.this, hexValue);
                        }

                        @Override
                        public void onError(ResultCode code) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            showSubmitError(MaticType2TransferDetailsActivity.this,getResources().getString(R.string.transaction_fail) + " :" + code);
                        }
                    }
            );


        } else {
            LogUtils.log("MATIC ERC20加速交易签名");
            // Token path: signs a contract transfer with the same nonce and fees, the contract
            // address and the token decimals, defaulting to 18. Its callbacks match the native
            // path.
            MaticApi.getInstance(MaticType2TransferDetailsActivity.this).signErc20Type2Transaction(
                    walletInfo,
                    currentNetworkProviderUrl, toAddress,
                    transferRecord.getContractAddress(),
                    nonce,
                    priorityFee.toBigInteger(),
                    totalFee.toBigInteger(),
                    gasLimit,
                    transferRecord.getTokenDecimal() != null ? Integer.parseInt(transferRecord.getTokenDecimal()) : 18,
                    tokenValue.toString(),
                    new StatusCallback<String>() {
                        @Override
                        public void onSuccess(String hexValue) {
                            //发送交易
                            sendRawTransaction(MaticType2TransferDetailsActivity.this, hexValue);
                        }

                        @Override
                        public void onError(ResultCode code) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            showErc20SubmitError(MaticType2TransferDetailsActivity.this,getResources().getString(R.string.transaction_fail) + " :" + code);
                        }
                    }
            );
        }


    }

    /**
     * Wraps the signed hex in a single-entry map under "hexValue" and broadcasts it.
     * MaticTransferDetailsCallback receives the result for this activity.
     */
    public static void sendRawTransaction(MaticType2TransferDetailsActivity activity, String hexValue){
        HashMap<String, String> postMap = StringHelper.singleEntryMap("hexValue", hexValue);
        MaticApi.getInstance(activity)
                .broadcastRawTransaction(postMap,new MaticTransferDetailsCallback(activity));
    }

    /**
     * Toasts a signing failure for native MATIC. It does the same as showErc20SubmitError.
     */
    public static void showSubmitError(MaticType2TransferDetailsActivity activity,String message){
        activity.showTextToast(message);
    }

    public static void showErc20SubmitError(MaticType2TransferDetailsActivity activity,String message){
        activity.showTextToast(message);
    }
    /**
     * These three getters return the instance's activity field. The browser URL callbacks pass it
     * to ErrorUtils for request, inner and external errors.
     */
    public static BasicConnectShowActivity getRequestErrorActivity(MaticType2TransferDetailsActivity activity){
        return activity.activity;
    }
    public static BasicConnectShowActivity getInnerErrorActivity(MaticType2TransferDetailsActivity activity){
        return activity.activity;
    }
    public static BasicConnectShowActivity getExternalErrorActivity(MaticType2TransferDetailsActivity activity){
        return activity.activity;
    }
}
