/*
 * Runs a Filecoin (FIL) transfer screen: it loads balance, nonce, gas price and coin value in one
 * zipped request, checks the recipient and amount, estimates gas, then signs the message and
 * broadcasts it. Signing uses either a private key or a USB wallet, and company-owned USB wallets
 * go to enterprise verification first. On success it opens the transfer details screen. The
 * needsReconnect flag works as a one-shot send gate: a click clears it, and each failure path or a
 * filled-in form sets it back to true. Handler message codes order the steps: 2 estimates gas, 0
 * broadcasts a signed message, and 1 reports a signing error.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.CoinType;
import app.fil.api.FilecoinApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import wallet.network.NetworkStatusListener;
import app.wallet.observable.FilBalanceObservable;
import app.wallet.observable.FilDataRepository;
import app.wallet.observable.FilGasPrice;
import app.wallet.observable.FilNonceObservable;
import app.wallet.observable.WalletBalanceObservable;
import wallet.transfer.callback.FilGasEstimateCallback;
import wallet.transfer.callback.FilMessageCallback;
import wallet.transfer.callback.FilTransferConfirmCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FIL转账
 */
public class FilTransferActivity extends BasicTransferActivity implements View.OnClickListener, NetworkStatusListener {

    /**
     * balance is the sender's FIL balance from the first data load. The text watcher compares
     * typed amounts against it. gasPrice and defaultGasPrice are both replaced by the loaded gas
     * price in onDataLoaded, so the literal default only holds until then.
     */
    public BigDecimal balance, gasPrice,
            defaultGasPrice = new BigDecimal("1000000"); // 默认 GAS价格
    /**
     * nonce comes from the data load and is passed to gas estimation and signing. gasLimit stays
     * at -1 until estimateGasLimit succeeds in handleMessage case 2.
     */
    public long nonce, gasLimit = -1L;// 此gasLimit是用来限制在执行事务的过程中，最多消耗多少的Gas

    /**
     * The fee cap is read when signing, when building the enterprise verification intent and when
     * filling the transfer record. Nothing in this class assigns it.
     */
    public BigInteger gasFeeCap;
    /**
     * Like gasFeeCap, this is read at signing and recording time but never assigned in this class.
     */
    public BigInteger gasPremium;
    /**
     * Set when connectivity is lost. It lets onNetworkStatusChanged reload data only on a real
     * transition from offline back to online, and not on every connected callback.
     */
    public boolean wasOffline = false;

    /**
     * The amount and recipient of one fee estimate, handed down the FIL fee chain.
     */
    public static class BalanceRequest {
        /**
         * The activity is carried along so the estimate callback can update this screen's state
         * and views.
         */
        public final FilTransferActivity host;
        public final String amount;
        public final String toAddress;

        public BalanceRequest(FilTransferActivity host, String amount, String toAddress) {
            this.host = host;
            this.amount = amount;
            this.toAddress = toAddress;
        }
    }

    /**
     * Re-evaluates the send button whenever the recipient changes. The address is trimmed here,
     * while the amount has enters and spaces stripped.
     */
    public final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toAddress = s.toString().trim();
            // The button is styled enabled and the gate reopened only when both fields are
            // non-empty. The else branch only greys the button and leaves needsReconnect
            // unchanged.
            if (!CommonUtils.isEmpty(CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput)))
                    && !CommonUtils.isEmpty(toAddress)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                setSendEnabledFromText(FilTransferActivity.this, true);
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }
    };

    /**
     * Recolours the amount, updates its fiat value and restyles the send button on each edit of
     * the amount field.
     */
    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String amount = s.toString();
            String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            // 金额超出余额时改变文字颜色
            int colorRes = isAmountLessThan(balance, amount) ? R.color.amount_text_warning : R.color.amount_text_normal;
            amountInput.setTextColor(getResources().getColor(colorRes));
            // feeAmount stays null until the first data load, so before that the fiat value is
            // left as it is. After loading, an amount of "2" with a coin value of 30 gives 60
            // before formatting.
            if (feeAmount != null) {
                try {
                    CommonUtils.setCurrency(currencyValueText,
                            MathUtils.formatNumberWithMarkSplit2(new BigDecimal(amount).multiply(feeAmount).doubleValue()), false);
                } catch (Exception e) {
                    CommonUtils.setCurrency(currencyValueText, "0.00", false);
                }
            }
            if (!CommonUtils.isEmpty(amount) && !CommonUtils.isEmpty(toAddress)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };


    /**
     * Shows the string resource as a short toast. showResourceToast below does the same.
     */
    public static void showStringToast(FilTransferActivity filTransferActivity, int messageResource) {
        Toast.makeText(filTransferActivity, filTransferActivity.getString(messageResource), Toast.LENGTH_SHORT).show();
    }

    public static void showResourceToast(FilTransferActivity filTransferActivity, int messageResource) {
        Toast.makeText(filTransferActivity, filTransferActivity.getString(messageResource), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static wrappers around showTextToast, used from anonymous callbacks and outside classes that
     * hold the activity.
     */
    public static void showMessage(FilTransferActivity filTransferActivity, String message) {
        filTransferActivity.showTextToast(message);
    }

    public static void showError(FilTransferActivity filTransferActivity, String error) {
        filTransferActivity.showTextToast(error);
    }


    /**
     * Each setSendEnabled* helper writes the argument into needsReconnect and returns it. They
     * differ only in name, which marks the path that reopened or closed the send gate.
     */
    public static boolean setSendEnabledFromText(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterNetError(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterFailure(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterNonce(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterBalanceError(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterGasError(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterGasOk(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterLoad(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterCheck(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterSubmit(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    public static boolean setSendEnabledAfterSign(FilTransferActivity filTransferActivity, boolean enabled) {
        filTransferActivity.needsReconnect = enabled;
        return enabled;
    }

    /**
     * Returns activityName, which prefixes log lines from the broadcast and gas-estimate failure
     * handlers.
     */
    public static String getLogTag(FilTransferActivity filTransferActivity) {
        return filTransferActivity.activityName;
    }


    public static void showToastMessage(FilTransferActivity filTransferActivity, String message) {
        filTransferActivity.showTextToast(message);
    }

    @Override
    public void initViews() {
        // Runs the base setup, then hides the asset icon, unit label, loading overlay, memo and
        // contract rows, which this screen does not use for FIL.
        super.initViews();
        scanIcon.setImageResource(R.drawable.file_coin_select);
        assetIcon.setVisibility(View.GONE);
        amountUnitText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        memoLayout.setVisibility(View.GONE);
        contractLayout.setVisibility(View.GONE);
    }

    @Override
    public void initSubViews() {
        // advancedHintText acts as the send button: its clicks arrive at onClick's advanced_hint
        // case, and the watchers restyle it.
        advancedHintText.setOnClickListener(this);
        addressPickLayout.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);
        toAddressInput.addTextChangedListener(addressWatcher);
        amountInput.addTextChangedListener(amountWatcher);
    }

    /**
     * 验证输入合法性
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // pendingTransfer is set only in onDataLoaded, so every click on this screen is ignored
        // until balance, nonce and gas data have loaded once.
        if (!pendingTransfer) {
            return;
        }

        switch (v.getId()) {
            case R.id.activity_wallet_transfer_advanced_hint:

                // Clearing the flag before validation stops a double tap from starting two
                // transfers. Every early return below sets it back to true so the user can retry.
                if (!needsReconnect) {
                    return;
                }
                needsReconnect = false;

                String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));

                if (CommonUtils.isEmpty(toAddress)) {
                    showResToast(R.string.to_address_isempty);
                    needsReconnect = true;
                    return;
                }

                if (CommonUtils.isEmpty(amount)) {
                    showResToast(R.string.value_isempty);
                    needsReconnect = true;
                    return;
                }

                checkAndSubmit(toAddress);

                break;
            case R.id.activity_wallet_transfer_pick3_entry:
                // Request code 33 identifies the address book result.
                startActivityForResult(new Intent(this, SelectAddressBookActivity.class), 33);
                break;
            case R.id.activity_wallet_transfer_pick2_entry:
                CommonUtils.openScan(this);
                break;
            case R.id.confirm_button:
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                // 序号 1 为 WalletSourceType.EXTERNAL
                switch (walletInfo.getStorageSaveType().ordinal()) {
                    case 0:
                        showDialog(passwordDialog);
                        break;
                    case 1:
                        // The connect prompt is shown only when the key is not attached and no
                        // device is connected.
                        if (!usbAttached && !usbConnected) {
                            connectDialog.show();
                            return;
                        }
                        // The USB wallet lookup reports back through startEnterpriseVerification,
                        // given here as a method reference.
                        WalletManager.getInstance().getUsbMnemonicWallet(this,
                                this::startEnterpriseVerification);
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles the USB wallet lookup. A null wallet means no device answered, so the connect prompt
     * is shown again. Company wallets go to enterprise verification with the full transfer
     * parameters, and other wallets get the sign confirmation popup.
     */
    public void startEnterpriseVerification(ResultCode resultCode, UsbWalletInfo usbWalletInfo) {
        if (usbWalletInfo == null) {
            connectDialog.show();
            return;
        }
        String amount = ViewCommonUtils.getEdtString(amountInput);
        String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
            EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
            enterpriseInfoEntity.setEnterpriseName(usbWalletInfo.getGroupName());
            enterpriseInfoEntity.setSplitPiecesCount(usbWalletInfo.getSplitPiecesCount());
            enterpriseInfoEntity.setRestorePiecesNeed(usbWalletInfo.getRestorePiecesNeed());
            Intent intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
            intent.putExtra("_enterpriseInfoEntity", enterpriseInfoEntity);
            intent.putExtra("_source", 1);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_assetsName", assetsDetail.getAssetsName());
            intent.putExtra("_transferType", CoinType.FILECOIN_F1);
            intent.putExtra("_to", toAddress);
            intent.putExtra("_nonce", nonce);
            // Adds half of the estimated gas limit again, using integer division. For example
            // 1,000,000 becomes 500,000 + 1,000,000 = 1,500,000, and 3 becomes 1 + 3 = 4. If no
            // estimate has run, -1 / 2 is 0 in Java, so -1 is passed on.
            long newGas = gasLimit / 2L + gasLimit;
            intent.putExtra("_filGasLimitParams", newGas);
            intent.putExtra("_gasFeeCap", gasFeeCap);
            intent.putExtra("_gasPremium", gasPremium);
            // Converts FIL to the 10^18 base unit, so "1.5" becomes 1500000000000000000.
            // toBigInteger drops any fraction below one base unit. A non-numeric amount would
            // throw here, since this path does not re-check the parse.
            BigInteger amountBigDecimal = new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger();
            intent.putExtra("_value", amountBigDecimal);
            // Request code 38 identifies the result of the enterprise verification screen.
            startActivityForResult(intent, 38);
        } else {
            showPopupDialog(signConfirmDialog);
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        // Also runs again on every reconnect from onNetworkStatusChanged, which rebuilds and
        // resubscribes the four requests.
        super.initListener();

        Observable<BigDecimal> balanceObservable = Observable.create(new FilBalanceObservable(FilDataRepository.getInstance(activity), walletInfo.getAddress()));
        Observable<Long> nonceObservable = Observable.create(new FilNonceObservable(FilDataRepository.getInstance(activity), walletInfo.getAddress()));
        Observable<BigDecimal> gasPriceObservable = Observable.create(new FilGasPrice(FilDataRepository.getInstance(activity)));
        Observable<BigDecimal> coinValueObservable = Observable.create(new WalletBalanceObservable(FilDataRepository.getInstance(activity)));
        // zip waits until each of the four sources has emitted, then combines one value from each
        // into a map. The map keys must match the ones onDataLoaded reads. If any source fails,
        // the error handler runs and nothing is loaded.
        Observable.zip(balanceObservable, nonceObservable, gasPriceObservable,
                coinValueObservable, (balance, nonce, gasPrice, coinValue) -> {
                    Map map = new HashMap();
                    map.put("filBalance", balance);
                    map.put("filNonce", nonce);
                    map.put("filGasPrice", gasPrice);
                    map.put("filCoinValue", coinValue);
                    return map;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDataLoaded, throwable -> {
                    LogUtils.logError("FIL请求异常 =" + throwable.getMessage());
                    showTextToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                    refreshLayout.setRefreshing(false);
                    loadingLayout.setVisibility(View.GONE);
                });

    }

    /**
     * Takes the zipped results. The coin value is stored as both feeAmount, which the amount
     * watcher uses for the fiat value, and balanceAmount. The loaded gas price replaces both gas
     * price fields.
     */
    public void onDataLoaded(Map map) {
        balance = (BigDecimal) map.get("filBalance");
        // The map holds a boxed Long, and the cast unboxes it. A missing entry would throw here.
        nonce = (long) map.get("filNonce");
        defaultGasPrice = (BigDecimal) map.get("filGasPrice");
        gasPrice = defaultGasPrice;
        feeAmount = (BigDecimal) map.get("filCoinValue");
        balanceAmount = (BigDecimal) map.get("filCoinValue");
        contractLabel.setText(assetsDetail.getAssetsName());
        // The FIL balance is shown in the contract address row, which is reused as a balance label
        // on this screen.
        contractAddressText.setText(balance + "");
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Opens onClick for the first time, and again after each successful reload.
        pendingTransfer = true;
    }

    @Override
    public void onNetworkStatusChanged(NetUtils.NetworkStatus networkStatus) {
        // Losing the network shows the error dialog, greys the send button and records the offline
        // state so the next connected event triggers a reload.
        if (networkStatus == NetUtils.NetworkStatus.NETWORK_NONE) {
            netErrorDialog.show();
            advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            this.wasOffline = true;
        } else {
            // Connected events are ignored unless the screen was offline before, which avoids
            // redundant reloads.
            if (!wasOffline) {
                return;
            }
            this.wasOffline = false;
            LogUtils.log("网络从新连接");
            initListener();
            String toAddress = ViewCommonUtils.getEdtString(toAddressInput);
            String amount = ViewCommonUtils.getEdtString(amountInput);
            // The button is re-enabled only if both fields are filled and the application also
            // reports the network as available. needsReconnect itself is not changed here.
            if (!CommonUtils.isEmpty(toAddress) && !CommonUtils.isEmpty(amount) && WalletApplication.instance.networkAvailable) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }
    }

    /**
     * 添加对于余额的查询
     */
    public void queryBalance(String toAddress, String amount) {
        String errorString = String.format(getResources().getString(R.string.money_not_enough), "FIL");
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        try {
            FilecoinApi.getInstance(this).getBalance(walletInfo.getAddress(), new FilTransferConfirmCallback(this, toAddress, amount, errorString));
        } catch (Exception e) {
            showTextToast(errorString);
            needsReconnect = true;
        }
    }

    /**
     * Runs the last checks before gas estimation. External wallets need a device that is attached
     * or connected and a verified serial. Sending to one's own address is refused. Only when all
     * checks pass is message code 2 posted to start handleMessage's estimate step.
     */
    public void checkAndSubmit(String toAddress) {

        // External wallets need a connected or attached device, plus a verified serial
        // before a transfer proceeds.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            if (!usbAttached && !usbConnected) {
                connectDialog.show();
                needsReconnect = true;
                return;
            }
            if (!serialVerified) {
                connectDialog.show();
                needsReconnect = true;
                return;
            }
        }

        //不能给自己发币
        if (walletInfo.getAddress().equalsIgnoreCase(toAddress)) {
            showResToast(R.string.to_address_same_from_address);
            needsReconnect = true;
            return;
        }

        handler.sendEmptyMessage(2);

    }

    @Override
    public void doTransfer(String toAddress, BigDecimal amount, String privateKey, WalletInfo walletInfo) {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (signConfirmDialog != null && signConfirmDialog.isShowing()) {
            signConfirmDialog.dismiss();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        LogUtils.log(" -- walletInfo.getTransferType() = " + walletInfo.getTransferType());
        if (walletInfo.getTransferType() != null) {
            if (WalletApplication.instance.isLiteVersion) {
                LogUtils.log(" -- filSign = 1");
            } else {
                if (walletInfo.getTransferType() == CoinType.FILECOIN_F3) {
                    // Signing results for F3 go to FilMessageCallback instead of this handler. The
                    // amount is scaled by 10^18 the same way as in the F1 path.
                    FilecoinApi.getInstance(this).signF3Transaction(walletInfo, toAddress, privateKey, nonce,
                            amount.multiply(BigDecimal.valueOf(Math.pow(10, 18))), gasLimit, gasFeeCap, gasPremium,
                            new FilMessageCallback(this));
                    return;
                }
            }
        } else {
            LogUtils.log(" -- filSign = 2");
        }
        sendTransferRequest(toAddress, amount, privateKey, walletInfo);
    }

    /**
     * Signs an F1 message with the current nonce, gas limit, fee cap and premium. It does not
     * broadcast anything itself; the handler's case 0 does that with the returned signature.
     */
    public void sendTransferRequest(String toAddress, BigDecimal amount, String privateKey, WalletInfo walletInfo) {
        // On success the signed message goes to handleMessage as code 0. On a server error the
        // error code goes as code 1, and on a network failure PARAM_NO_NET_WORK_ERROR's code.
        FilecoinApi.getInstance(this).signF1Transaction(walletInfo, toAddress, privateKey, nonce,
                amount.multiply(BigDecimal.valueOf(Math.pow(10, 18))), gasLimit, gasFeeCap, gasPremium, new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        String filSign = (String) data;
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = filSign;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = ErrorCode.PARAM_NO_NET_WORK_ERROR.getCode();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errCode) {

                    }

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = errorCode;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Steps are ordered by message code: 2 validates and estimates gas, 0 broadcasts a signed
     * message, 1 reports a signing failure. Every failure branch stops the spinner and reopens the
     * send gate.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The gate is closed and the button greyed while the broadcast is in flight, so
                // the same signed message cannot be sent twice.
                needsReconnect = false;
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
                String filSign = (String) msg.obj;
                FilecoinApi.getInstance(this).sendRawTransaction(filSign, new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        String tranResult = (String) data;
                        try {
                            JSONObject tranObject = new JSONObject(tranResult);
                            // The message hash is read from the "/" field of the returned JSON and
                            // stored in the record with the gas limit, a timestamp in seconds and
                            // transfer type 3.
                            String hash = tranObject.optString("/");
                            transferRecord.setHash(hash);
                            transferRecord.setGas(gasLimit + "");
                            transferRecord.setTimestamp(System.currentTimeMillis() / 1000L);
                            transferRecord.setTransferType(3);
                            transferRecord.setFilGasFeeCap(gasFeeCap);
                            transferRecord.setFilGasPremium(gasPremium);
                            transferRecord.setCoinName("FIL");

                            LogUtils.log("FIL NONCE 2= " + nonce);
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            Intent intent = new Intent(FilTransferActivity.this, TransferDetailsActivity.class);
                            intent.putExtra("_transferRecode", transferRecord);
                            intent.putExtra("_transferCoinName", "FIL");
                            intent.putExtra("_transferType", 3);
                            intent.putExtra("_walletInfo", walletInfo);
                            startActivity(intent);
                            // The transfer screen closes after opening the details screen, so
                            // going back does not return to a form that was already submitted.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        // Only HTTP 500 responses have their body parsed. Code -32000 shows the
                        // node's messages on their own. Any other code adds the generic failure
                        // text and the number. If the body is not JSON, the generic failure
                        // handling below runs.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                            String errorMsg = new String(error.networkResponse.data);
                            LogUtils.log(getLogTag(FilTransferActivity.this) + " -- 交易错误msg =" + errorMsg);
                            needsReconnect = true;
                            try {
                                JSONObject result = new JSONObject(errorMsg);
                                int code = result.optInt("code");
                                String sendMessage = result.optString("msg"); // 发送异常原因提示
                                String message = result.optString("message"); // 接口异常原因提示
                                if (code == -32000) {
                                    showMessage(FilTransferActivity.this, sendMessage + message);
                                } else {
                                    showMessage(FilTransferActivity.this, getResources().getString(R.string.transfer_failed) + ":" + code + ":" + sendMessage + message);
                                }

                                refreshLayout.setRefreshing(false);
                                // Returns here so that a parsed error does not also show the
                                // generic failure toast.
                                return;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        setSendEnabledAfterFailure(FilTransferActivity.this, true);
                        showStringToast(FilTransferActivity.this, R.string.transfer_failed);
                        refreshLayout.setRefreshing(false);
                    }


                    @Override
                    public void onErrorCode(ErrorCode errCode) {
                        setSendEnabledAfterFailure(FilTransferActivity.this, true);
                    }

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        setSendEnabledAfterNetError(FilTransferActivity.this, true);
                    }
                });
                break;
            case 1:
                needsReconnect = true;
                // obj holds the boxed int put there by sendTransferRequest: either the server's
                // error code or the no-network code. A wrong wallet password gets its own message,
                // and every other code is shown as a number.
                int errorCode = (int) msg.obj;
                if (errorCode == ResultCode.WALLET_FILE_PASSWORD_ERROR.getCode()) {
                    showResToast(R.string.password_wrong);
                } else {
                    showTextToast(getResources().getString(R.string.transfer_failed) + ":" + errorCode);
                }
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                break;
            case 2:
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                // The fields are read again here without stripping spaces, so the same empty
                // checks as in onClick run on the raw text.
                String amount = ViewCommonUtils.getEdtString(amountInput);
                String toAddress = ViewCommonUtils.getEdtString(toAddressInput);
                if (CommonUtils.isEmpty(toAddress)) {
                    //目标地址不能为空
                    showResToast(R.string.to_address_isempty);
                    needsReconnect = true;
                    refreshLayout.setRefreshing(false);
                    return;
                }

                if (CommonUtils.isEmpty(amount)) {
                    //金额不能为空
                    showResToast(R.string.value_isempty);
                    needsReconnect = true;
                    refreshLayout.setRefreshing(false);
                    return;
                }

                try {
                    BigDecimal amountBigDecimal = new BigDecimal(amount);
                    // Converts the amount to base units for the estimate. For example "0.25"
                    // becomes 250000000000000000. A malformed amount throws NumberFormatException,
                    // which is caught below and shown as an empty-value error.
                    BigInteger attoAmount = amountBigDecimal.multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger();
                    LogUtils.log("FIL需要转账的金额是 =" + attoAmount);
                    FilecoinApi.getInstance(this).estimateGasLimit(walletInfo.getAddress(), nonce, toAddress, attoAmount, new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The estimated limit is stored first because signing and the record
                            // read gasLimit. The premium estimate then continues the chain with a
                            // BalanceRequest carrying the amount and recipient.
                            Long json = (Long) data;
                            gasLimit = json;
                            FilecoinApi.getInstance(activity).estimateGasPremium(walletInfo.getAddress(), json, new FilGasEstimateCallback(new BalanceRequest(FilTransferActivity.this, amount, toAddress), json));

                        }

                        @Override
                        public void onFail(VolleyError error) {
                            setSendEnabledAfterBalanceError(FilTransferActivity.this, true);
                            refreshLayout.setRefreshing(false);
                            // Only 500 responses produce a toast. A body naming
                            // SysErrInsufficientFunds(6) is shown as not enough FIL, and anything
                            // else as a common error. Other failures only stop the spinner and
                            // reopen the gate.
                            if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                                String errorMsg = new String(error.networkResponse.data);
                                LogUtils.log(getLogTag(FilTransferActivity.this) + " -- FIL交易错误msg =" + errorMsg);
                                needsReconnect = true;
                                if (errorMsg.contains("SysErrInsufficientFunds(6)")) {
                                    String errorString = String.format(getResources().getString(R.string.money_not_enough), "FIL");
                                    showTextToast(errorString);
                                } else {
                                    Toast.makeText(FilTransferActivity.this, getString(R.string.common_err_10), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onErrorCode(ErrorCode errCode) {
                            setSendEnabledAfterNonce(FilTransferActivity.this, true);
                        }

                        @Override
                        public void onServerError(int errorCode, String errorMessage) {
                            setSendEnabledAfterGasOk(FilTransferActivity.this, true);

                        }
                    });

                } catch (NumberFormatException e) {
                    showResToast(R.string.value_isempty);
                    needsReconnect = true;
                    refreshLayout.setRefreshing(false);
                }

                break;
        }
    }

}
