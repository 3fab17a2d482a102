/*
 * Shows a type-2 (base fee plus priority fee) ETH or ERC20 transfer and lets the user resend it
 * with a higher fee. initListener fetches the network fees and coin values on an IO thread. It
 * hands them, on the main thread, to onEthFeesLoaded or onTokenFeesLoaded, which fill the fee
 * fields and the fiat lines. For records outside types 1 and 2, these handlers also build the
 * speed-up confirm dialog. sendTransaction closes any open password or PIN dialog, reuses the
 * record's nonce, triples the loaded priority fee, signs with EthApi and passes the raw hex to
 * broadcastTransaction. The fee fields are shared state written by the fee handlers and read by
 * sendTransaction, so a fee load has to succeed before a resend.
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

import wallet.transferdetails.type2.callback.EthTransferDetailsCallback;
import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.common.api.StatusCallback;
import app.eth.api.EthApi;
import wallet.dialog.TransferConfirmDialog;
import app.wallet.observable.EthObservable;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.helper.StringHelper;
import app.core.AppConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class EthType2TransferDetailsActivity extends BasicType2TransferDetailsActivity {

    /**
     * Priority fee in effect: the fetched or recorded value after a fee load, then the tripled
     * value once sendTransaction runs.
     */
    public BigDecimal priorityFee;
    // The loaded priority fee; the speed-up triples this one, so a retry does not triple again.
    public BigDecimal loadedPriorityFee;
    /**
     * Base fee: the fetched network value, or the record's own type-2 base fee when the record
     * carries both type-2 fees.
     */
    public BigDecimal baseFee;
    /**
     * Sum of baseFee and priorityFee. On load it sets the dialog's fee; in sendTransaction it is
     * signed as the max fee, e.g. 30 + 6 = 36.
     */
    public BigDecimal totalFee;//ETHfee
    /**
     * Rate multiplied by the shown amount for its fiat line: the ERC20 value on the token path,
     * the ETH value on the ETH path.
     */
    public BigDecimal tokenValue;
    /**
     * Rate multiplied by ETH fee amounts for the fiat fee line, on both paths.
     */
    public BigDecimal coinValue;//ETH
    /**
     * Gas limit from the record; sendTransaction reads it from the record again before signing.
     */
    public BigDecimal gasLimit;

    /**
     * Success handler for the ERC20 zip, run on the main thread; it reads the four keys put by
     * initListener, and erc20CoinValue is supplied only by that zip. Recorded type-2 fees replace
     * the fetched ones only when both are present, so a record with just one keeps both fetched
     * values.
     */
    public void onTokenFeesLoaded(Map<String, BigDecimal> map) {
        priorityFee = map.get("ethPriorityFee");
        baseFee = map.get("ethBaseFee");
        if(transferRecord.getType2BaseFee()!=null && transferRecord.getType2PriorityFee()!=null){
            baseFee = transferRecord.getType2BaseFee();
            priorityFee = transferRecord.getType2PriorityFee();
        }
        loadedPriorityFee = priorityFee;
        tokenValue = map.get("erc20CoinValue");
        coinValue = map.get("ethCoinValue");//ETH
        LogUtils.log(StringHelper.logDecimal(StringHelper.newBuilder("ethPriorityFee ="),priorityFee,"ethBaseFee =").append(baseFee).toString());
        // Types 1 and 2 price the fee from the record's gas price and gas used; every other type
        // prices the speed-up fee and builds the confirm dialog.
        if (transferType == 1 || transferType == 2) {
        	String gasPrice;
        	String gasUsed;
        	if (transferRecord.getGasUsed() == null) {//gasUsed 为空时取默认值
                gasUsed = AppConfig.DEFAULT_GAS_LIMIT.toString();
                gasPrice = transferRecord.getGasPrice();
            } else {
                gasUsed = transferRecord.getGasUsed();
                gasPrice = transferRecord.getGasPrice();
            }

            // Commas are stripped from the fee string so Double.parseDouble accepts it, e.g.
            // "1,234.5" becomes 1234.5 before it is multiplied by coinValue.
            String feeString = MathUtils.getETHUsedFee(gasPrice, gasUsed);
            double value = Double.parseDouble(feeString.replace(",", ""));
            double result = value * coinValue.doubleValue();
            CommonUtils.setCurrency(feeFiatView, MathUtils.formatNumberWithMarkSplit2(result), true);
        } else {//正常转账
        	// Example: base 30 plus priority 2 gives 32, which with the record's gas limit sets
        	// the miner fee the dialog shows.
        	totalFee = baseFee.add(priorityFee);//ETHfee
        	gasLimit = transferRecord.getType2GasLimit();
        	TransferRecord speedUpRecord = copyRecord();
        	// The miner fee from totalFee and the gas limit is stored in the record's
        	// cumulativeGasUsed. The fiat line below and refreshUi read that field back as the
        	// fee.
        	speedUpRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(totalFee,gasLimit));
            // Rebuilt on every successful load, so confirmDialog always holds the fees of the
            // latest load.
            confirmDialog = new TransferConfirmDialog(activity, coinName, speedUpRecord, walletInfo, tokenValue.doubleValue(), coinValue.doubleValue(), accelerateClickListener);
            // An empty recorded fee leaves the fiat fee line as it was.
            if (!CommonUtils.isEmpty(transferRecord.getCumulativeGasUsed())) {
                StringHelper.setCurrencyAmount(new BigDecimal(transferRecord.getCumulativeGasUsed()).multiply(coinValue), feeFiatView, true);
            }
        }

        // The amount is priced only when amountView has text; commas and spaces go first so
        // BigDecimal can parse it, e.g. "1,000.5" × 2 = 2001.0.
        if (!StringHelper.isViewTextEqual(amountView, "")) {
            BigDecimal result = new BigDecimal(amountView.getText().toString().replace(",", "").trim())
                    .multiply(tokenValue);
            StringHelper.setCurrencyAmount(result, amountFiatView, false);
        }
        // refreshLayout is checked for null here, and the spinner is stopped only if it is
        // running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * On failure the fee fields keep their previous values, and the throwable's message is shown
     * after the fetch_fee_error text.
     */
    public void onTokenFeeError(Throwable throwable) {
        LogUtils.log(StringHelper.newBuilder("throwable  == ").append(throwable.getMessage()).toString());
        showTextToast(this.getResources().getString(R.string.fetch_fee_error) + ": " + throwable.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts the fee load and the browser URL request together; neither waits for the other.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        Observable<Map<String, BigDecimal>> singleFees;
        Consumer<Map<String, BigDecimal>> onFeesLoaded;
        Consumer<Throwable> onFeeError;
        // The coin name picks the path: ETH zips three sources, and any other coin is treated as
        // an ERC20 token and zips four, adding the token's value looked up by contract address.
        if (coinName.equalsIgnoreCase(ChainType.ETH.getSymbol())) {//ETH
            // zip emits only after every source has emitted, and an error from any source goes to
            // the error handler, so one failed request fails the whole load.
            singleFees = Observable.zip(EthObservable.getInstance(this.activity).getEthPriorityFee(),
                    EthObservable.getInstance(this.activity).getEthBaseFee(),
                    EthObservable.getInstance(this.activity).getEthCoinBalance(""),
                    (ethPriorityFee, ethBaseFee, ethCoinValue) -> {
                        Map<String, BigDecimal> fees = new HashMap<>();
                        fees.put("ethPriorityFee", ethPriorityFee);
                        fees.put("ethBaseFee", ethBaseFee);
                        fees.put("ethCoinValue", ethCoinValue);
                        return fees;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            onFeesLoaded = this::onEthFeesLoaded;
            onFeeError = this::onEthFeeError;
        } else {//ERC20
            singleFees = Observable.zip(EthObservable.getInstance(activity).getEthPriorityFee(),
                    EthObservable.getInstance(activity).getEthBaseFee(),
                    EthObservable.getInstance(activity).getEthCoinBalance(""),
                    EthObservable.getInstance(activity).getEthCoinBalance(transferRecord.getContractAddress()),
                    (ethPriorityFee, ethBaseFee, ethCoinValue, erc20CoinValue) -> {
                        Map<String, BigDecimal> fees = new HashMap<>();
                        fees.put("ethPriorityFee", ethPriorityFee);
                        fees.put("ethBaseFee", ethBaseFee);
                        fees.put("ethCoinValue", ethCoinValue);
                        fees.put("erc20CoinValue", erc20CoinValue);
                        return fees;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            onFeesLoaded = this::onTokenFeesLoaded;
            onFeeError = this::onTokenFeeError;
        }
        singleFees.subscribe(onFeesLoaded, onFeeError);
        // On success the URL is kept in txUrl and the link view is made visible; each failure kind
        // only shows a toast and leaves the view as it was.
        CommonApi.getInstance().getBrowserUrl(this,1,new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object data) {
                txUrl= (String) data;
                txUrlView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(VolleyError error) {
                ErrorUtils.showToastRequestError(getRequestErrorContext(EthType2TransferDetailsActivity.this), 1, error);            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(getInnerErrorContext(EthType2TransferDetailsActivity.this), errorCode);
            }

            @Override
            public void onServerError(int errorCode, String errorMessage) {
                ErrorUtils.commonExternalErrorToast(getExternalErrorContext(EthType2TransferDetailsActivity.this), errorCode, errorMessage);
            }
        });
    }

    /**
     * The three error-context helpers all return the same activity field; each is used for one
     * kind of request error.
     */
    public static BasicConnectShowActivity getExternalErrorContext(EthType2TransferDetailsActivity transferDetailsActivity) {
        return transferDetailsActivity.activity;
    }

    public static BasicConnectShowActivity getInnerErrorContext(EthType2TransferDetailsActivity transferDetailsActivity) {
        return transferDetailsActivity.activity;
    }

    public static BasicConnectShowActivity getRequestErrorContext(EthType2TransferDetailsActivity transferDetailsActivity) {
        return transferDetailsActivity.activity;
    }

    /**
     * Same steps as onTokenFeesLoaded, except that tokenValue and coinValue both come from
     * ethCoinValue, so the amount and the fees are priced with one rate.
     */
    public void onEthFeesLoaded(Map<String, BigDecimal> map) {
        priorityFee = map.get("ethPriorityFee");
        baseFee = map.get("ethBaseFee");
        if(transferRecord.getType2BaseFee()!=null && transferRecord.getType2PriorityFee()!=null){
            baseFee = transferRecord.getType2BaseFee();
            priorityFee = transferRecord.getType2PriorityFee();
        }
        loadedPriorityFee = priorityFee;
        tokenValue = map.get("ethCoinValue");
        coinValue = map.get("ethCoinValue");
        LogUtils.log(StringHelper.logDecimal(StringHelper.newBuilder("ethPriorityFee ="),priorityFee,"ethBaseFee =").append(baseFee).toString());
        if (transferType == 1 || transferType == 2) {
        	String gasPrice;
        	String gasUsed;
        	if (transferRecord.getGasUsed() == null) {//gasUsed 为空时取默认值
                gasUsed = AppConfig.DEFAULT_GAS_LIMIT.toString();
                gasPrice = transferRecord.getGasPrice();
            } else {
                gasUsed = transferRecord.getGasUsed();
                gasPrice = transferRecord.getGasPrice();
            }
           
            String feeString = MathUtils.getETHUsedFee(gasPrice, gasUsed);
            double value = Double.parseDouble(feeString.replace(",", ""));
            double result = value * coinValue.doubleValue();
            CommonUtils.setCurrency(feeFiatView, MathUtils.formatNumberWithMarkSplit2(result), true);
        } else {//正常转账
        	totalFee = baseFee.add(priorityFee);//ETHfee
        	gasLimit = transferRecord.getType2GasLimit();
        	TransferRecord speedUpRecord = copyRecord();
        	speedUpRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(totalFee,gasLimit));
            confirmDialog = new TransferConfirmDialog(activity, coinName, speedUpRecord, walletInfo, tokenValue.doubleValue(), coinValue.doubleValue(), accelerateClickListener);
            if (!CommonUtils.isEmpty(transferRecord.getCumulativeGasUsed())) {
                StringHelper.setCurrencyAmount(new BigDecimal(transferRecord.getCumulativeGasUsed()).multiply(coinValue), feeFiatView, true);
            }
        }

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
     * Same handling as onTokenFeeError, for the ETH zip.
     */
    public void onEthFeeError(Throwable throwable) {
        LogUtils.log(StringHelper.newBuilder("throwable  == ").append(throwable.getMessage()).toString());
        showTextToast(this.getResources().getString(R.string.fetch_fee_error) + ": " + throwable.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sets the fee text after the base class refresh. Types 1 and 2 compute it from gas price and
     * gas used, while other types print the stored fee string with the ETH symbol, without number
     * formatting.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void refreshUi() {
        super.refreshUi();
        String value;
        if (transferType == 1 || transferType == 2) {
        	String gasUsed;
        	String gasPrice;
            if (transferRecord.getGasUsed() == null) {//gasUsed 为空时取默认值
                gasUsed = AppConfig.DEFAULT_GAS_LIMIT.toString();
                gasPrice = transferRecord.getGasPrice();
            } else {
                gasUsed = transferRecord.getGasUsed();
                gasPrice = transferRecord.getGasPrice();
            }
            String feeString = MathUtils.getETHUsedFee(gasPrice, gasUsed);
            double fee = Double.parseDouble(feeString.replace(",", ""));
            value = MathUtils.formatNumberWithMarkSplit10(fee) + " " + ChainType.ETH.getSymbol();
        } else {//正常转账
            value = transferRecord.getCumulativeGasUsed() + " " + ChainType.ETH.getSymbol();
        }
        feeView.setText(value);
        // The link text is set on every refresh, whether or not the URL request has finished.
        txUrlView.setText(R.string.title_click_change);
    }

    /**
     * Builds and signs a replacement transaction from the record and the loaded fees, then
     * broadcasts it from the signing callback; baseFee and loadedPriorityFee are set only by a fee
     * load.
     */
    @Override
    public void sendTransaction(String walletAddress, WalletInfo walletInfo) {
        // Closes whichever credential dialog is still open before the spinner starts.
        if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        if (pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        refreshLayout.setRefreshing(true);
        // The nonce must match the pending transaction's nonce for the node to treat the new one
        // as its replacement.
        final BigInteger nonce = new BigInteger(transferRecord.getNonce());
        String value = transferRecord.getValue();//交易额
        //小数点后
        BigDecimal convertedAmount;
        // Base units become whole coins. With tokenDecimal 6, "2500000" becomes 2.5; without it,
        // 18 is assumed, so 1500000000000000000 becomes 1.5. Dividing by a power of ten always
        // terminates, so divide without a scale does not throw here.
        if(transferRecord.getTokenDecimal()!=null){
            convertedAmount = new BigDecimal(value).divide(new BigDecimal(10).pow(Integer.parseInt(transferRecord.getTokenDecimal())));
        }else{
            convertedAmount = new BigDecimal(value).divide(new BigDecimal(10).pow(18));
        }
        // Enter and space characters are stripped from the stored recipient before it is signed.
        String dest = CommonUtils.replaceEnterAndSpace(transferRecord.getTo());
        gasLimit= transferRecord.getType2GasLimit();
        // ETH and ERC20 alike: the priority fee is tripled and the max fee raised with it, so the
        // node takes the new transaction in place of the waiting one. Sending again starts from the
        // loaded fee, so a retry raises them to the same values (2 → 6, again 6).
        priorityFee=loadedPriorityFee.multiply(new BigDecimal(3));//加速后priorityFee乘3
        // Example: base 30 and tripled priority 6 give a max fee of 36; toBigInteger below drops
        // any fractional part of either fee.
        totalFee = baseFee.add(priorityFee);
        LogUtils.d(StringHelper.newBuilder("ethPriorityFee 加速后：").append(priorityFee).toString());
        // The coin name chooses between a plain ETH transfer and a token transfer to the record's
        // contract address.
        if (coinName.equalsIgnoreCase(ChainType.ETH.getSymbol())) {
        	LogUtils.log("ETH加速交易签名");
        	EthApi.getInstance(this).signEthType2Transaction(walletInfo,  walletAddress,dest,nonce,priorityFee.toBigInteger(),totalFee.toBigInteger(),gasLimit, convertedAmount.toString(), new StatusCallback() {

                @Override
                public void onSuccess(Object data) {
                    String hexValue = (String) data;
                    // The signed raw hex is broadcast at once; this path does not stop the spinner
                    // itself.
                    broadcastTransaction(EthType2TransferDetailsActivity.this,hexValue);
                }

                @Override
                public void onError(ResultCode errorCode) {
                    // On signing failure the spinner is stopped and the ResultCode is appended to
                    // the error text.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showEthSendError(EthType2TransferDetailsActivity.this,getResources().getString(R.string.rpc_send_raw_transaction_error) + " :" + errorCode);
                }
            });
        } else {
        	LogUtils.log("ERC20加速交易签名");
        	// Without tokenDecimal, 18 is used as for the amount above, so the signed raw value is
        	// the recorded one.
        	EthApi.getInstance(this).signErc20Type2Transaction(walletInfo, walletAddress, dest, transferRecord.getContractAddress(),nonce, priorityFee.toBigInteger(), totalFee.toBigInteger(), gasLimit, transferRecord.getTokenDecimal() != null ? Integer.parseInt(transferRecord.getTokenDecimal()) : 18, convertedAmount.toString(), new StatusCallback() {

                @Override
                public void onSuccess(Object data) {
                    String hexValue = (String) data;
                    broadcastTransaction(EthType2TransferDetailsActivity.this,hexValue);
                }

                @Override
                public void onError(ResultCode errorCode) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showTokenSendError(EthType2TransferDetailsActivity.this,getResources().getString(R.string.rpc_send_raw_transaction_error) + " :" + errorCode);
                }
            });

        }

    }

    /**
     * Both send-error helpers show the message as a toast on the given screen.
     */
    public static void showTokenSendError(EthType2TransferDetailsActivity transferDetailsActivity,String errorMessage) {
        transferDetailsActivity.showTextToast(errorMessage);
    }

    public static void showEthSendError(EthType2TransferDetailsActivity transferDetailsActivity, String s) {
        transferDetailsActivity.showTextToast(s);
    }

    /**
     * Wraps the hex in a one-entry map under "hexValue" and sends it with EthApi;
     * EthTransferDetailsCallback receives the result for this screen.
     */
    public static void broadcastTransaction(EthType2TransferDetailsActivity transferDetailsActivity, String hexValue) {
        HashMap params = StringHelper.singleEntryMap("hexValue", hexValue);
        EthApi.getInstance(transferDetailsActivity.activity).sendRawTransaction(params, new EthTransferDetailsCallback(transferDetailsActivity));
    }
}
