/*
 * Drives a Filecoin payment screen from choosing a wallet to broadcasting the transfer. On resume,
 * initViews loads the backed-up FIL wallets and picks one. initListener then fetches balance,
 * nonce, gas price and coin value together and posts message 112, which converts the amount to
 * atto units and estimates gas limit and premium. The confirm button validates input and hands off
 * to a balance callback. sendTransaction signs through the F3 or F1 path, and the F1 signer posts
 * 110 with the raw transaction or 111 with an error code. Message 110 broadcasts, stores a pending
 * record keyed by nonce and finishes with the hash; signing reads the shared nonce and gas fields
 * as they stand.
 */
package com.sysanor.tjwallet.activity.wallet.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.wallet.pay.FilPayFeeRequestCallback;
import app.wallet.pay.FilPayConfirmCallback;
import app.wallet.pay.FilPayMessageCallback;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import app.wallet.observable.FilBalanceObservable;
import app.wallet.observable.FilDataRepository;
import app.wallet.observable.FilGasPrice;
import app.wallet.observable.FilNonceObservable;
import app.wallet.observable.WalletBalanceObservable;
import wallet.dialog.WalletSelectDialog;
import wallet.dialog.WalletSelectListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the signing and broadcast message codes on the activity's handler, and listens for
 * clicks on the wallet row and the confirm button, both wired in initPayData.
 */
public class FilPayActivity extends BasicPayActivity implements View.OnClickListener {

    /**
     * The pay screen behind one FIL fee estimate.
     */
    public static class FeeTask {
        /**
         * Handed to FilPayFeeRequestCallback together with the estimated gas limit, so that
         * callback holds the screen it belongs to.
         */
        public final FilPayActivity activity;

        public FeeTask(FilPayActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Replaced by the fetched gas price once initListener's load succeeds, so the 1e6 value only
     * holds before the first successful load.
     */
    public BigDecimal unitFactor = new BigDecimal("1000000"); // 1e6
    /**
     * FIL balance from FilBalanceObservable, written on each successful load in initListener.
     */
    public BigDecimal balance;
    /**
     * Account nonce from FilNonceObservable; passed to gas-limit estimation and to both signers.
     */
    public long nonce;
    /**
     * Stays -1 until estimateGasLimit succeeds in message 112; the estimate is then used for
     * signing and stored as the record's gas.
     */
    public long gasLimit = -1L;
    /**
     * Fee cap and premium are not assigned in this class; both signers read them, and they are
     * copied into the transfer record after a successful broadcast.
     */
    public BigInteger gasFeeCap;
    public BigInteger gasPremium;
    /**
     * Gas price from FilGasPrice, also copied into unitFactor.
     */
    public BigDecimal gasPrice;

    /**
     * Backed-up FIL wallets, rebuilt from WalletHelper on every initViews call and shown by the
     * selection dialog.
     */
    public List<WalletInfo> walletList = new ArrayList<>();
    /**
     * Position chosen in the dialog; kept across resumes, and if it is past the end of a shorter
     * list initViews falls back to entry 0 without changing this value.
     */
    public int selectedIndex = 0;
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 110:
                // Keeps the button disabled while the broadcast is in flight; the failure paths
                // below re-enable it.
                updateSubmitButton(false);
                String rawTransaction = (String) msg.obj;
                // msg.obj is the raw hex string posted by sendTransfer's signer.
                FilecoinApi.getInstance(this).sendRawTransaction(rawTransaction, new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String responseStr = (String) result;
                        try {
                            JSONObject object = new JSONObject(responseStr);
                            // The hash is read from the "/" key of the response object; a missing
                            // key gives an empty string through optString and the record is still
                            // saved.
                            String hash = object.optString("/");
                            transferRecord.setHash(hash);
                            transferRecord.setGas(String.valueOf(gasLimit));
                            // Stored in seconds, e.g. 12345 ms becomes 12.
                            transferRecord.setTimestamp(System.currentTimeMillis() / 1000);
                            transferRecord.setTransferType(3);
                            transferRecord.setFilGasFeeCap(gasFeeCap);
                            transferRecord.setFilGasPremium(gasPremium);
                            transferRecord.setCoinName("FIL");
                            transferRecord.setWait(true);

                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            TransferWaitEntity transferInfo = new TransferWaitEntity();
                            transferInfo.setCoinName(coinName);
                            transferInfo.setTransferRecode(transferRecord);
                            transferInfo.setStatus(0);
                            // Removing any pending record with the same address, coin and nonce
                            // first keeps one waiting entry per nonce; the new entry, with status
                            // 0, is then added.
                            TransferWaitSharedPreferences.getInstance(FilPayActivity.this).removeRecordByNonce(walletInfo.getAddress(), coinName, transferRecord.getNonce());
                            TransferWaitSharedPreferences.getInstance(FilPayActivity.this).addTransferWait(walletInfo.getAddress(), transferInfo);
                            Toast.makeText(FilPayActivity.this, getString(R.string.wallet_pay_success), Toast.LENGTH_SHORT).show();
                            // Returns chain type, contract, hash and order id to the caller and
                            // closes the screen; if the response isn't JSON, none of this runs and
                            // the button stays disabled.
                            finishWithResult(chainType, contractAddress, hash, orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        // Without a network response the generic error is shown and the button
                        // is enabled again.
                        if (error.networkResponse == null) {
                            updateSubmitButton(true);
                            showStringToast(FilPayActivity.this, R.string.wallet_pay_error);
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        // A 500 body is parsed as JSON with code, msg and message; code -32000
                        // shows msg and message alone, any other code is prefixed with the generic
                        // error and the code, e.g. code 1 gives "<error>:1:<msg><message>". An
                        // unparsable body falls through to the generic toast.
                        if (500 == error.networkResponse.statusCode) {
                            String msg = new String(error.networkResponse.data);
                            LogUtils.log(getLogPrefix(FilPayActivity.this) + " -- 交易错误msg =" + msg);
                            updateSubmitButton(true);
                            try {
                                JSONObject object = new JSONObject(msg);
                                int errRPCCode = object.optInt("code");
                                String errRPCMessage = object.optString("msg");
                                String errCode = object.optString("message");
                                if (errRPCCode == -32000) {
                                    showTextToast(errRPCMessage + errCode);
                                } else {
                                    showTextToast(getResources().getString(R.string.wallet_pay_error) + ":" +errRPCCode + ":" + errRPCMessage + errCode);
                                }
                                refreshLayout.setRefreshing(false);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for non-500 statuses and unparsable 500 bodies; on the non-500
                        // path the button stays disabled.
                        showStringToast(FilPayActivity.this, R.string.wallet_pay_error);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        // Error-code and server-error outcomes only restore the button; the
                        // spinner and toasts are left as they are.
                        updateSubmitButton(true);
                    }

                    @Override
                    public void onServerError(int code, String msg) {
                        updateSubmitButton(true);
                    }
                });
                break;
            case 111:
                // Re-enabled so the user can retry, e.g. with a different password.
                updateSubmitButton(true);
                // 签名错误
                int errorCode = (int) msg.obj;
                if (errorCode == ResultCode.WALLET_FILE_PASSWORD_ERROR.getCode()) {
                    showResToast(R.string.password_error);
                } else {
                    showTextToast(getResources().getString(R.string.wallet_pay_error) + ":" + errorCode);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 112:
                // Posted after the base data loads; turns the current nonce, receiver and amount
                // into a gas limit.
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                if(CommonUtils.isEmpty(receiveAddress)) {
                    showResToast(R.string.wallet_pay_address_error);
                } else if(CommonUtils.isEmpty(payAmount)) {
                    showResToast(R.string.wallet_pay_amount_error);
                } else {
                    try {
                        double attoPerFil = Math.pow(10d, 18d);
                        // Converts FIL to atto FIL: "1.5" times 1e18 gives 1500000000000000000,
                        // and toBigInteger drops any fraction below one atto. A non-numeric amount
                        // throws NumberFormatException here, caught below.
                        BigDecimal bigAmount = new BigDecimal(payAmount).multiply(BigDecimal.valueOf(attoPerFil));
                        BigInteger amount = bigAmount.toBigInteger();

                        FilecoinApi.getInstance(this).estimateGasLimit(walletInfo.getAddress(), nonce, receiveAddress, amount, new ErrorCodeCallback() {
                            @Override
                            public void onSuccess(Object o) {

                                long gas = (long) o;
                                // Stored for signing; the premium request receives the same limit
                                // through FilPayFeeRequestCallback.
                                gasLimit = gas;

                                FilecoinApi.getInstance(activity).estimateGasPremium(walletInfo.getAddress(), gas, new FilPayFeeRequestCallback(new FeeTask(FilPayActivity.this), gas));
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // Every failure first disables submit and stops the spinner; only
                                // a 500 response re-enables it, with the insufficient-funds text
                                // when the body contains SysErrInsufficientFunds(6).
                                updateSubmitButton(false);
                                refreshLayout.setRefreshing(false);

                                if (error.networkResponse == null) {
                                    return;
                                }
                                if (500 == error.networkResponse.statusCode) {
                                    String msg = new String(error.networkResponse.data);
                                    LogUtils.log(getLogTag(FilPayActivity.this) + " -- FIL交易错误msg =" + msg);
                                    updateSubmitButton(true);
                                    if (msg.contains("SysErrInsufficientFunds(6)")) {
                                        String errorStr = String.format(getResources().getString(R.string.account_balance_error), "FIL");
                                        showTextToast(errorStr);
                                    } else {
                                        Toast.makeText(FilPayActivity.this, getString(R.string.wallet_pay_failed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onErrorCode(ErrorCode errorCode) {
                                updateSubmitButton(false);
                            }

                            @Override
                            public void onServerError(int code, String msg) {
                                updateSubmitButton(false);
                            }
                        });
                        // Breaking here skips the trailing updateSubmitButton(false), which runs
                        // only when the address or amount is empty.
                        break;
                    } catch (NumberFormatException e) {
                        // Reached when payAmount can't be parsed as a number.
                        showResToast(R.string.wallet_pay_amount_error);
                        updateSubmitButton(false);
                        break;
                    }
                }
                updateSubmitButton(false);
                break;
            default:
                break;
        }
    }

    /**
     * Loads what the fee estimate needs and then posts message 112. It reruns on every resume and
     * on each wallet selection, so disposeLoad is called before loadDisposable is replaced.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        disposeLoad();

        LogUtils.log("FIL PAY setData");

        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // isPaying is set by checkPayData. Missing order data stops loading before any network
        // call.
        if (!isPaying) {
            showTextToast("交易数据不对，请重新发起交易");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // No wallet chosen: the screen stays idle with submit disabled until one is selected.
        if (walletInfo == null) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            updateSubmitButton(false);
            return;
        }
        Observable<BigDecimal> balanceObservable = Observable.create(new FilBalanceObservable(FilDataRepository.getInstance(activity), walletInfo.getAddress()));
        Observable<Long> nonceObservable = Observable.create(new FilNonceObservable(FilDataRepository.getInstance(activity), walletInfo.getAddress()));
        Observable<BigDecimal> gasPriceObservable = Observable.create(new FilGasPrice(FilDataRepository.getInstance(activity)));
        Observable<BigDecimal> coinValueObservable = Observable.create(new WalletBalanceObservable(FilDataRepository.getInstance(activity)));
        // zip waits for one value from each of the four sources and packs them into a map; if any
        // source errors, the error handler below runs and no 112 is posted.
        loadDisposable = Observable.zip(balanceObservable, nonceObservable, gasPriceObservable, coinValueObservable, (balance, nonce, gasPrice, coinValue) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("filBalance", balance);
            map.put("filNonce", nonce);
            map.put("filGasPrice", gasPrice);
            map.put("filCoinValue", coinValue);
            return map;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {

            FilPayActivity.this.balance = (BigDecimal) map.get("filBalance");
            FilPayActivity.this.nonce = (long) map.get("filNonce");
            gasPrice = (BigDecimal) map.get("filGasPrice");

            // The coin value fills both balanceDecimal and amountDecimal, and unitFactor takes the
            // gas price.
            balanceDecimal = (BigDecimal) map.get("filCoinValue");
            unitFactor = gasPrice;
            amountDecimal = (BigDecimal) map.get("filCoinValue");
            LogUtils.log("请求FIL基础数据成功 发出 GET_GAS_LIMIT");
            handler.sendEmptyMessage(112);
        },e->{
            // Any load failure shows the error text, stops the spinner and leaves submit disabled.
            LogUtils.logError("FIL请求异常 =" + e.getMessage());
            showTextToast(getResources().getString(R.string.wallet_address_error) + ": " + e.getMessage());
            refreshLayout.setRefreshing(false);
            updateSubmitButton(false);
        });
    }


    /**
     * Dismisses the password dialog, shows the spinner and signs with the entered password and the
     * loaded nonce, gasLimit, gasFeeCap and gasPremium. The F3 signer is used only when the
     * wallet's transfer type is FILECOIN_F3 and the app isn't the lite version; a null type or any
     * other case goes to sendTransfer.
     */
    @Override
    public void sendTransaction(String toAddress, BigDecimal amount, String password, WalletInfo walletInfo) {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // 签名
        if(walletInfo.getTransferType() != null && !WalletApplication.instance.isLiteVersion && walletInfo.getTransferType() == CoinType.FILECOIN_F3) {
            // The amount is scaled by 1e18 as in message 112; results go to FilPayMessageCallback.
            FilecoinApi.getInstance(this).signF3Transaction(walletInfo, toAddress, password,
                    nonce, amount.multiply(BigDecimal.valueOf(Math.pow(10, 18))), gasLimit,
                    gasFeeCap, gasPremium, new FilPayMessageCallback(FilPayActivity.this));
        } else {
            sendTransfer(toAddress, amount, password, walletInfo);
        }
    }

    /**
     * Signs with the F1 signer and forwards the outcome to the handler, so broadcast and error
     * reporting run in handleMessage: success posts 110 with the raw hex, a network failure posts
     * 111 with PARAM_NO_NET_WORK_ERROR's code and a server error posts 111 with the server code.
     */
    public void sendTransfer(String toAddress, BigDecimal amount, String password, WalletInfo walletInfo) {
        FilecoinApi.getInstance(FilPayActivity.this).signF1Transaction(walletInfo, toAddress, password,
                nonce, amount.multiply(BigDecimal.valueOf(Math.pow(10, 18))), gasLimit,
                gasFeeCap, gasPremium, new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String hex = (String) o;

                        Message msg = Message.obtain();
                        msg.what = 110;
                        msg.obj = hex;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        Message errMsg = Message.obtain();
                        errMsg.what = 111;
                        errMsg.obj = ErrorCode.PARAM_NO_NET_WORK_ERROR.getCode();
                        handler.sendMessage(errMsg);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {

                    }

                    @Override
                    public void onServerError(int code, String msg) {
                        Message errMsg = Message.obtain();
                        errMsg.what = 111;
                        errMsg.obj = code;
                        handler.sendMessage(errMsg);
                    }
                });
    }
    /**
     * Confirm only proceeds when needsReconnect is true; otherwise a tap after the timer reaches
     * zero reports the timeout and closes the screen, and a tap with time left does nothing.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_confirm:
                LogUtils.log("点击 tv_pay =" + needsReconnect);
                if (needsReconnect) {
                    updateSubmitButton(false);
                    // Each validation failure re-enables the button so the user can correct and
                    // retry.
                    if(CommonUtils.isEmpty(receiveAddress)) {
                        showTextToast("收款地址有问题");
                        updateSubmitButton(true);
                        return;
                    }
                    if(CommonUtils.isEmpty(payAmount)) {
                        showTextToast("转账数量有问题");
                        updateSubmitButton(true);
                        return;
                    }
                    String fromAddress = walletInfo.getAddress();
                    String amount = payAmount;
                    String receiverAddress = receiveAddress;
                    // Sending to the wallet's own address is refused, compared case-insensitively.
                    if (fromAddress.equalsIgnoreCase(receiverAddress)) {
                        showResToast(R.string.receive_address_error);
                        updateSubmitButton(true);
                        return;
                    }
                    // The balance check and the rest of the confirm flow continue in
                    // FilPayConfirmCallback.
                    requestNonce(amount);
                } else {
                    if (remainingMillis <= 0) {
                        showResToast(R.string.pay_time_out_fail);
                        finish();
                    }
                }

                break;
            case R.id.layout_wallet:
                // With no wallet, opens ServiceAgreementActivity with source and chain type 4;
                // otherwise shows the wallet selection dialog.
                if(walletInfo == null) {
                    Intent intent = new Intent(activity, ServiceAgreementActivity.class);
                    intent.putExtra("_source", 4);
                    intent.putExtra("_chainType", 4);
                    startActivity(intent);
                } else {
                    if(payHelper != null && !payHelper.isShowing()) {
                        payHelper.show();
                    }
                }
            default:
                break;

        }
    }

    /**
     * Choosing a wallet in the dialog swaps walletInfo, disables submit and reloads the chain data
     * for it; cancelling opens ServiceAgreementActivity with the same extras as the empty wallet
     * row.
     */
    public final WalletSelectListener walletSelectListener = new WalletSelectListener() {
        @Override
        public void onWalletSelected(WalletInfo selectedWallet, int selectedPosition) {
            walletInfo = selectedWallet;
            showWalletInfo(walletInfo);
            selectedIndex = selectedPosition;
            LogUtils.log("当前显示的钱包是 =" + selectedIndex);
            //更新按钮状态
            updateSubmitButton(false);
            // Reloads balance, nonce and gas data for the newly selected address.
            initListener();
            if (null != payHelper && payHelper.isShowing()) {
                payHelper.dismiss();
            }
        }

        @Override
        public void onCancel() {
            Intent intent = new Intent(getConnectActivity(FilPayActivity.this), ServiceAgreementActivity.class);
            intent.putExtra("_source", 4);
            intent.putExtra("_chainType", 4);
            FilPayActivity.this.startActivity(intent);
        }
    };

    /**
     * Sets isPaying, which initListener checks before any network call: true only when payAmount
     * and receiveAddress are non-empty and chainType and closeTimeStamp are not -1.
     */
    @Override
    public void checkPayData() {
        super.checkPayData();
        if(CommonUtils.isEmpty(payAmount)) {
            isPaying = false;
            return;
        }
        if(CommonUtils.isEmpty(receiveAddress)) {
            isPaying = false;
            return;
        }
        if(chainType == -1) {
            isPaying = false;
            return;
        }
        if(closeTimeStamp == -1L) {
            isPaying = false;
            return;
        }
        isPaying = true;
    }

    @Override
    public void initViews() {
        super.initViews();
        headerLayout.setVisibility(View.VISIBLE);
        // Cleared first so repeated resumes don't append the same wallets again.
        walletList.clear();
        //备份钱包
        if (WalletHelper.getBackUpWallet(this, ChainType.FIL) != null) {
            this.walletList.addAll(WalletHelper.getBackUpWallet(this, ChainType.FIL));
        }
        String title = String.format(getResources().getString(R.string.select_wallet), "FIL");
        if(this.walletList.size() > 0) {
            // Uses the remembered position when it is in range, otherwise the first wallet, and
            // marks that entry selected for the dialog.
            if(walletList.size() > selectedIndex) {
                walletInfo = walletList.get(selectedIndex);
                walletList.get(selectedIndex).setSelected(true);
                showWalletInfo(walletInfo);
                payHelper = new WalletSelectDialog(this, title, this.walletList, walletSelectListener);
            }else {
                walletInfo = walletList.get(0);
                walletList.get(0).setSelected(true);
                showWalletInfo(walletInfo);
                payHelper = new WalletSelectDialog(this, title, this.walletList, walletSelectListener);
            }
            payHelper.setCanceledOnTouchOutside(false);
        } else {
            // No wallets: the row shows its empty state, payHelper isn't rebuilt and walletInfo
            // keeps its previous value.
            showWalletInfo(null);
        }

    }

    /**
     * Registers this activity as the click listener for the wallet row and confirm button, the two
     * ids onClick handles.
     */
    @Override
    public void initPayData() {
        walletLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears pending what-0 messages, then rebuilds the wallet list and reloads the chain data
        // each time the screen returns.
        handler.removeMessages(0);
        initViews();
        initListener();
    }

    /**
     * Fetches the wallet's balance and leaves the decision to FilPayConfirmCallback with the
     * amount and a ready-made insufficient-funds text; if the call throws synchronously, that text
     * is shown and submit is re-enabled.
     */
    public void requestNonce(String payAmount) {
        String errorStr = String.format(getResources().getString(R.string.account_balance_error), "FIL");
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        try {
            FilecoinApi.getInstance(this).getBalance(walletInfo.getAddress(), new FilPayConfirmCallback(FilPayActivity.this, payAmount, errorStr));
        } catch (Exception e) {
            showTextToast(errorStr);
            updateSubmitButton(true);
        }
    }

    /**
     * showResIdToast and showStringToast both resolve a string resource and show it as a short
     * toast.
     */
    public static void showResIdToast(FilPayActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showStringToast(FilPayActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * showMessage, showNotice and showAlert all pass the text unchanged to showTextToast.
     */
    public static void showMessage(FilPayActivity activity, String message) {
        activity.showTextToast(message);
    }

    public static void showNotice(FilPayActivity activity, String message) {
        activity.showTextToast(message);
    }

    /**
     * getLogTag and getLogPrefix both return activityName; the anonymous callbacks use them to
     * label log lines.
     */
    public static String getLogTag(FilPayActivity activity) {
        return activity.activityName;
    }

    /**
     * Returns the base class's activity field, used in onCancel as the Intent context.
     */
    public static BasicConnectShowActivity getConnectActivity(FilPayActivity activity) {
        return activity.activity;
    }

    public static String getLogPrefix(FilPayActivity activity) {
        return activity.activityName;
    }

    public static void showAlert(FilPayActivity activity, String message) {
        activity.showTextToast(message);
    }

}
