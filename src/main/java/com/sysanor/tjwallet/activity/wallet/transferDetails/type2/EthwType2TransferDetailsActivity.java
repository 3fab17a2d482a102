/*
 * Shows a type-2 ETHW transfer and lets the user resend it with a higher fee. initListener zips
 * the priority fee, base fee and ETHW coin value on an IO thread and hands them to onFeesLoaded on
 * the main thread. onFeesLoaded prices the recorded fee in fiat and, for type 3, builds the
 * speed-up confirm dialog. sendTransaction reuses the record's nonce, triples the loaded priority
 * fee, signs with EthwApi and broadcasts the raw hex. Unlike EthType2TransferDetailsActivity, fees
 * recorded on the transfer never replace the fetched ones, and amounts always use 18 decimals.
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

import wallet.transferdetails.type2.callback.EthwTransferDetailsCallback;
import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.common.api.StatusCallback;
import app.quavevel.api.EthwApi;
import app.wallet.observable.EthwObservable;
import app.wallet.observable.EthwBaseFeeSource;
import app.wallet.observable.EthwPriorityFeeObservable;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import wallet.dialog.TransferConfirmDialog;
import app.helper.StringHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class EthwType2TransferDetailsActivity extends BasicType2TransferDetailsActivity {

    /**
     * Fetched priority fee, replaced by the tripled value once sendTransaction runs.
     */
    public BigDecimal priorityFee;
    // The loaded priority fee; the speed-up triples this one, so a retry does not triple again.
    public BigDecimal loadedPriorityFee;
    /**
     * Fetched base fee; no recorded value replaces it on this screen.
     */
    public BigDecimal baseFee;
    /**
     * On load, (base + priority) × 1.2 for the dialog; in sendTransaction, base + tripled priority
     * for signing.
     */
    public BigDecimal totalFee;//ETHfee
    /**
     * Set from ethwCoinValue, like coinValue, so the amount and the fees are priced with one rate.
     */
    public BigDecimal tokenValue;
    public BigDecimal coinValue;
    /**
     * Gas limit from the record; sendTransaction reads it from the record again before signing.
     */
    public BigDecimal gasLimit;

    /**
     * Runs on the main thread once all three sources have emitted; the keys it reads are those put
     * by initListener.
     */
    public void onFeesLoaded(Map<String, BigDecimal> map) {
        priorityFee = map.get("ethwPriorityFee");
        loadedPriorityFee = priorityFee;
        baseFee = map.get("ethwBaseFee");
        tokenValue = map.get("ethwCoinValue");
        coinValue = map.get("ethwCoinValue");
        LogUtils.log(StringHelper.logDecimal(StringHelper.newBuilder("ethwPriorityFee ="),priorityFee,"ethwBaseFee =").append(baseFee).toString());
        // Type 5 clears the fiat fee and type 3 prepares the confirm dialog. Every other type
        // prices the recorded ETHW fee. refreshUi splits only on types 1 and 2, so the two
        // views can take different branches for other types.
        if (transferType != 3 && transferType != 5) {
            // A null or unparsable recorded fee falls into the catch and the fiat line shows zero.
            // Otherwise, e.g. "0.0021" × 1500 = 3.15.
            try {
                double value = Double.parseDouble(transferRecord.getEthwFee());//币
                double result = value * coinValue.doubleValue();//价格
                CommonUtils.setCurrency(feeFiatView, MathUtils.formatNumberWithMarkSplit2(result), true);
            } catch (Exception e) {
                CommonUtils.setCurrency(feeFiatView, MathUtils.formatNumberWithMarkSplit2(0.000000), true);
            }
        } else if (transferType == 5) {
        	feeFiatView.setText("");
        }  else {//正常转账
        	// The fetched fees are raised by 20% to form the fee the confirm dialog shows, e.g.
        	// (30 + 2) × 1.2 = 38.4. Recorded type-2 fees are never used on this screen.
        	totalFee = (baseFee.add(priorityFee)).multiply(new BigDecimal("1.2"));//ETHfee +百分之20
        	// The dialog's record copy carries the miner fee from the raised total and the
        	// record's gas limit.
        	gasLimit = transferRecord.getType2GasLimit();
        	TransferRecord speedUpRecord = copyRecord();
        	speedUpRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(totalFee,gasLimit));
            confirmDialog = new TransferConfirmDialog(activity, coinName, speedUpRecord, walletInfo, tokenValue.doubleValue(), coinValue.doubleValue(), accelerateClickListener);
            // An empty recorded fee leaves the fiat fee line as it was.
            if (!CommonUtils.isEmpty(transferRecord.getCumulativeGasUsed())) {
                StringHelper.setCurrencyAmount(new BigDecimal(transferRecord.getCumulativeGasUsed()).multiply(coinValue), feeFiatView, true);
            }
        }
        // Commas and spaces are removed so BigDecimal can parse the shown amount, e.g. "1,000.5" ×
        // 2 = 2001.0.
        if (!StringHelper.isViewTextEqual(amountView, "")) {
            BigDecimal result = new BigDecimal(amountView.getText().toString().replace(",", "").trim())
                    .multiply(tokenValue);
            StringHelper.setCurrencyAmount(result, amountFiatView, false);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the fetch error and stops the spinner; the fee fields keep their previous values.
     */
    public void onFeeError(Throwable throwable) {
        LogUtils.log(StringHelper.newBuilder("throwable  == ").append(throwable.getMessage()).toString());
        showTextToast(this.getResources().getString(R.string.fetch_fee_error) + ": " + throwable.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        Observable<Map<String, BigDecimal>> singleFees;
        Consumer<Map<String, BigDecimal>> onFeesLoaded;
        Consumer<Throwable> onFeeError;
        // The priority and base fees come from Observable.create sources, and the coin value comes
        // from EthwObservable directly. zip waits for all three, and an error from any one fails
        // the load.
        singleFees = Observable.zip(Observable.create(new EthwPriorityFeeObservable(EthwObservable.getInstance(this.activity))),
                Observable.create(new EthwBaseFeeSource(EthwObservable.getInstance(this.activity))),
                EthwObservable.getInstance(this.activity).getEthwCoinValue(),
                (ethwPriorityFee, ethwBaseFee, ethwCoinValue) -> {
                    Map<String, BigDecimal> fees = new HashMap<>();
                    fees.put("ethwPriorityFee", ethwPriorityFee);
                    fees.put("ethwBaseFee", ethwBaseFee);
                    fees.put("ethwCoinValue", ethwCoinValue);
                    return fees;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        onFeesLoaded = this::onFeesLoaded;
        onFeeError = this::onFeeError;
        singleFees.subscribe(onFeesLoaded, onFeeError);
        // On success the URL goes to txUrl and the link view is shown; each failure kind only
        // shows a toast.
        CommonApi.getInstance().getBrowserUrl(this,9,new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object data) {
                txUrl= (String) data;
                txUrlView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(VolleyError error) {
                ErrorUtils.showToastRequestError(getRequestErrorContext(EthwType2TransferDetailsActivity.this), 1, error);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(getInnerErrorContext(EthwType2TransferDetailsActivity.this), errorCode);
            }

            @Override
            public void onServerError(int errorCode, String errorMessage) {
                ErrorUtils.commonExternalErrorToast(getExternalErrorContext(EthwType2TransferDetailsActivity.this), errorCode, errorMessage);
            }
        });
    }

    /**
     * The three error-context helpers all return the same activity field; each is used for one
     * kind of request error.
     */
    public static BasicConnectShowActivity getExternalErrorContext(EthwType2TransferDetailsActivity transferDetailsActivity) {
        return transferDetailsActivity.activity;
    }

    public static BasicConnectShowActivity getInnerErrorContext(EthwType2TransferDetailsActivity transferDetailsActivity) {
        return transferDetailsActivity.activity;
    }

    public static BasicConnectShowActivity getRequestErrorContext(EthwType2TransferDetailsActivity transferDetailsActivity) {
        return transferDetailsActivity.activity;
    }

    /**
     * Types 1 and 2 show the recorded ETHW fee, or zero when it is missing or unparsable. Other
     * types show the stored fee string, or blank text when it is empty.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void refreshUi() {
        super.refreshUi();
        if (transferType == 1||transferType == 2) {
            try {
                double value = Double.parseDouble(transferRecord.getEthwFee());
                feeView.setText(MathUtils.formatNumberWithMarkSplit10(value) + " " + ChainType.ETHW.getSymbol());
            } catch (Exception e) {//无数据情况
                feeView.setText(MathUtils.formatNumberWithMarkSplit10(0.000000) + " " + ChainType.ETHW.getSymbol());
            }
        } else {//正常转账
        	if(CommonUtils.isEmpty(transferRecord.getCumulativeGasUsed())){
        		  feeView.setText("");
        	}else{
        		  feeView.setText(transferRecord.getCumulativeGasUsed() + " " + ChainType.ETHW.getSymbol());
        	}
          
        }
        // The link text is set on every refresh, whether or not the URL request has finished.
        txUrlView.setText(R.string.to_check_ethw);
    }

    /**
     * Signs a replacement with the record's nonce, recipient and amount, then broadcasts it from
     * the callback. The signed max fee is baseFee plus the tripled priority fee, not the
     * 20%-raised total the dialog shows: base 30 and priority 2 give 6 and 36.
     */
    @Override
    public void sendTransaction(String walletAddress, WalletInfo walletInfo) {
        if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        if (pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        refreshLayout.setRefreshing(true);
        final BigInteger nonce = new BigInteger(transferRecord.getNonce());
        String value = transferRecord.getValue();
        //小数点后
        BigDecimal convertedAmount = new BigDecimal(value).divide(new BigDecimal(10).pow(18));
        // Enter and space characters are stripped from the stored recipient before it is signed.
        String dest = CommonUtils.replaceEnterAndSpace(transferRecord.getTo());
        gasLimit=transferRecord.getType2GasLimit();
        // This requires onFeesLoaded to have run. As on ETH, the priority fee is tripled and the
        // max fee raised with it, so the node takes the new transaction in place of the waiting one.
        priorityFee = loadedPriorityFee.multiply(new BigDecimal(3));
        totalFee = baseFee.add(priorityFee);
        EthwApi.getInstance(this).signTransaction(walletInfo,walletAddress,dest,nonce,priorityFee.toBigInteger(),totalFee.toBigInteger(),gasLimit,convertedAmount.toString(), new StatusCallback() {

            @Override
            public void onSuccess(Object data) {
                String hexValue = (String) data;
                broadcastTransaction(EthwType2TransferDetailsActivity.this,hexValue);
            }

            @Override
            public void onError(ResultCode errorCode) {
                // On signing failure the spinner is stopped and the ResultCode is appended to the
                // error text.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showEthwSendError(EthwType2TransferDetailsActivity.this,getResources().getString(R.string.rpc_send_raw_transaction_error) + " :" + errorCode);
            }
        });
    }

    /**
     * Shows the send error as a toast on the given screen.
     */
    public static void showEthwSendError(EthwType2TransferDetailsActivity transferDetailsActivity,String errorMessage) {
        transferDetailsActivity.showTextToast(errorMessage);
    }

    /**
     * Wraps the hex in a one-entry map under "hexValue" and sends it with EthwApi;
     * EthwTransferDetailsCallback receives the result for this screen.
     */
    public static void broadcastTransaction(EthwType2TransferDetailsActivity transferDetailsActivity, String hexValue) {
        HashMap params = StringHelper.singleEntryMap("hexValue", hexValue);
        EthwApi.getInstance(transferDetailsActivity.activity).sendRawTransaction(params, new EthwTransferDetailsCallback(transferDetailsActivity));
    }

}
