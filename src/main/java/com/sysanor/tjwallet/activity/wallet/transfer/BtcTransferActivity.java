/*
 * Runs the Bitcoin send screen. It loads the balance, the fee-rate recommendations, the unspent
 * outputs and a price in one step, lets the user choose a fee rate, checks the form, and passes
 * the transfer either to password-based signing or to a USB hardware wallet. initListener fills
 * the shared fields btcBalance, utxoList, recommendedGasPrice, feeRate, feeAmount and
 * balanceAmount through onBalanceLoaded. onClick ignores every click while pendingTransfer is
 * false, and onBalanceLoaded is where it becomes true. Signing results come back as handler
 * messages that handleMessage dispatches by their what value, and a signed hex is posted for
 * broadcast. needsReconnect serves as a one-shot send lock shared by the watchers, the click
 * handler and the result handlers, and calculateFee supplies the satoshi fee used for display,
 * checks and signing.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.core.AppConfig;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import api.btc.BtcApi;
import api.btc.BtcSendCallback;
import wallet.dialog.TransferConfirmDialog;
import wallet.gasprice.RecommendedGasPrice;
import app.wallet.observable.BtcContextHolder;
import app.wallet.observable.BtcPriceSource;
import app.wallet.observable.ObservableBtcBalance;
import app.wallet.observable.ObservableBtcUtxo;
import app.wallet.observable.ObservableBtcWalletInfo;
import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.CoinType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.UTXO;

import org.json.JSONException;
import org.json.JSONObject;

public class BtcTransferActivity extends BasicTransferActivity implements View.OnClickListener {

    /**
     * Holds the fee-rate recommendation from the zipped load. hourFee sets the starting fee rate
     * and the lowest rate allowed in advanced mode, and hourFee and fastestFee bound the seek bar.
     */
    public RecommendedGasPrice recommendedGasPrice;
    /**
     * Spendable balance in BTC, not satoshis. validateAndTransfer compares amount plus fee against
     * it, and amountWatcher uses it to colour the amount input.
     */
    public BigDecimal btcBalance;
    /**
     * Unspent outputs for the wallet address. calculateFee sorts this list in place and picks from
     * it, and doTransfer passes it to the signer as "utxoList".
     */
    public List<UTXO> utxoList;
    /**
     * Fee rate in satoshis per byte. onBalanceLoaded sets it to hourFee, the seek bar rescales it,
     * and the advanced fee input overwrites it with whatever integer is typed.
     */
    public int feeRate;
    /**
     * Written by calculateFee on each run; true when the UTXOs taken so far exceed the amount
     * plus fee.
     */
    public boolean balanceSufficient;



    @Override
    public void initViews() {
        super.initViews();
        // Bitcoin has no token contracts, so the asset icon, the unit label and the contract
        // layout are hidden. The memo row and the fee seek bar are shown instead.
        scanIcon.setImageResource(R.drawable.scan_black);
        assetIcon.setVisibility(View.GONE);
        amountUnitText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        memoLayout.setVisibility(View.VISIBLE);
        contractLayout.setVisibility(View.GONE);
        feeSeekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void initSubViews() {
        advancedHintText.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);
        addressPickLayout.setOnClickListener(this);
        advancedSwitch.setOnCheckedChangeListener(checkBoxChangeListener);
        amountInput.addTextChangedListener(amountWatcher);
        toAddressInput.addTextChangedListener(addressWatcher);
        // The memo input doubles as a manual fee-rate field, so its watcher is feeInputWatcher.
        // onClick parses the same text as a rate in advanced mode.
        memoInput.addTextChangedListener(feeInputWatcher);
        feeSeekBar.setOnSeekBarChangeListener(feeSeekBarListener);
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void initListener() {
        super.initListener();

        // Each of the four sources is created unsubscribed. zip subscribes to all of them and
        // emits a single combined value once each source has produced one.
        Observable<BigDecimal> balanceObservable =
                Observable.create(new
                        ObservableBtcBalance(BtcContextHolder.getInstance(activity), walletInfo.getAddress()));

        Observable<RecommendedGasPrice> recommendedGasPriceObservable =
                Observable.create(new ObservableBtcWalletInfo(BtcContextHolder.getInstance(activity)));

        Observable<List<UTXO>> utxoObservable =
                Observable.create(
                        new ObservableBtcUtxo(BtcContextHolder.getInstance(activity), walletInfo.getAddress()));

        Observable<BigDecimal> btcValueObservable = Observable.create(new BtcPriceSource(BtcContextHolder.getInstance(activity)));


        // zip pairs the first emission of each source. If any source errors, the error handler
        // runs and onBalanceLoaded never runs, so pendingTransfer stays unset and clicks remain
        // ignored.
        Observable.zip(
                    balanceObservable,
                    recommendedGasPriceObservable,
                    utxoObservable,
                    btcValueObservable,
                    (balance, recommendedGasPrice, utxoList, btcCoinValue) -> {
                            // The map keys are read back by exact string in onBalanceLoaded.
                            // Renaming one here without renaming it there leaves that field null.
                            Map<String, Object> result = new HashMap<>();
                            result.put("btcBalance", balance);
                            result.put("recommandGasPrice", recommendedGasPrice);
                            result.put("utxoList", utxoList);
                            result.put("btcCoinValue", btcCoinValue);
                            return result;
                    }
                )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBalanceLoaded, throwable -> {
                LogUtils.logError("throwable.getMessage() = " + throwable.getMessage());
                // A no-UTXO error is recognised only by an exact, case-insensitive match of the
                // message "External - " plus that error code. Any other error only clears the
                // refresh and loading indicators.
                if (("External - " + ErrorCode.PARAM_BTC_NO_UTXO.getCode()).equalsIgnoreCase(throwable.getMessage())) {
                    showTextToast(getResources().getString(R.string.str_get_utxo_fail) + ": " + ErrorCode.PARAM_BTC_NO_UTXO.getErrorMsg());
                }
                refreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
            });


    }

    @Override
    public void doTransfer(String passwordSring, BigDecimal transAmount, String toAddress, WalletInfo walletInfo) {
        // Both entry dialogs are closed before signing starts, so a second tap cannot start
        // another signature. The refresh spinner stands in as the progress indicator until
        // handleMessage clears it.
        if (null != passwordDialog && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (null != signConfirmDialog && signConfirmDialog.isShowing()) {
            signConfirmDialog.dismiss();
        }
        if (null != refreshLayout && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        final Map<String, Object> param = new HashMap<>();
        param.put("transferType", CoinType.BITCOIN_SEGWIT);
        param.put("to", toAddress);
        // Converts BTC to satoshis by multiplying by 10^8; longValue drops any fraction. For
        // example, 0.0015 BTC becomes 150000, and 0.123456789 becomes 12345678.
        param.put("value", transAmount.multiply(BigDecimal.valueOf(Math.pow(10, 8))).longValue());
        param.put("utxoList", utxoList);
        // The fee is recomputed from the current amount text and feeRate at signing time, so it
        // matches what the fee label last showed only if neither has changed since.
        param.put("fee", calculateFee());

        LogUtils.log("BTC交易参数 ==" + param.toString());

        // The password-protected key signs the transfer described by param. The callback may run
        // off the main thread, so the result is posted through handler as a Message rather than
        // touching views directly.
        WalletManager.getInstance().exportPrivateKeyWithFrom(this, this.walletInfo,
                passwordSring, param, (errorCode, data) -> {
                        if (errorCode == ResultCode.SUCCESS) {
                            LogUtils.log("btc交易签名成功 = " + data);

                            // A message with what 0 carries the signed data, which is the
                            // TRANSFER_RESULT case of handleMessage. A message with what 1 carries
                            // the failing ResultCode.
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = data;
                            handler.sendMessage(message);
                        } else {
                            LogUtils.log("btc交易签名失败 =" + errorCode);
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = errorCode;
                            handler.sendMessage(message);
                        }
                });
    }

    /**
     * Receives the zipped map on the main thread. The "btcCoinValue" entry is stored in both
     * feeAmount and balanceAmount, and the watchers multiply BTC amounts by those fields to get a
     * currency value.
     */
    public void onBalanceLoaded(Map map) {
        BigDecimal btcBalance = (BigDecimal) map.get("btcBalance");
        this.btcBalance = btcBalance;
        this.recommendedGasPrice = (RecommendedGasPrice) map.get("recommandGasPrice");
        this.utxoList = (List<UTXO>) map.get("utxoList");
        this.feeAmount = (BigDecimal) map.get("btcCoinValue");
        this.balanceAmount = (BigDecimal) map.get("btcCoinValue");
        // Also stores the UTXO list on the application object, so other code can read the same
        // list this screen loaded.
        WalletApplication.instance.utxoList = utxoList;

        // The starting fee rate is the hourly recommendation. The seek bar and the advanced fee
        // field can change it later.
        feeRate = recommendedGasPrice.hourFee;

        loadingLayout.setVisibility(View.VISIBLE);

        contractLabel.setText(assetsDetail.getAssetsName());
        contractAddressText.setText(MathUtils.formatNumberWithMarkSplit8(btcBalance.doubleValue()));
        feeSeekValueText.setText(feeRate + " sat/b");
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Opens the click gate checked at the top of onClick. Until this runs, every listener
        // routed through onClick does nothing.
        pendingTransfer = true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Ignores every click, including scan and address book, until the balance, fee rates and
        // UTXOs have loaded.
        if (!pendingTransfer) {
            LogUtils.logError("transferLock == false");
            return;
        }

        switch (v.getId()) {
            case R.id.confirm_button:
                if (null != transferConfirmDialog && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                // A LOCAL wallet asks for the password, which leads to doTransfer. An EXTERNAL
                // wallet either shows the connect dialog when no USB device is attached or
                // connected, or reads the hardware wallet and continues in handleUsbWallet.
                switch (walletInfo.getStorageSaveType()) {
                    case LOCAL:
                        passwordDialog.setTitle(getResources().getString(R.string.password_to_continue));
                        showDialog(passwordDialog);
                        break;
                    case EXTERNAL:
                        if (!usbAttached && !usbConnected) {
                            connectDialog.show();
                        } else {
                            WalletManager.getInstance().getUsbMnemonicWallet(this, this::handleUsbWallet);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.activity_wallet_transfer_pick2_entry:
                CommonUtils.openScan(this);

                break;
            case R.id.activity_wallet_transfer_pick3_entry:
                // Opens the address book. Request code 33 identifies its result when it comes
                // back.
                startActivityForResult(new Intent(this, SelectAddressBookActivity.class), 33);
                break;

            // advancedHintText acts as the send button for this screen. Its click runs every form
            // check before confirmTransfer shows the confirmation dialog.
            case R.id.activity_wallet_transfer_advanced_hint:
                if (!needsReconnect) {
                    return;
                }
                // needsReconnect guards against double submission. Every path that does not
                // proceed sets it back to true; on the path that proceeds it stays false until the
                // signing or broadcast result resets it.
                needsReconnect = false;
                // Line breaks and spaces are removed from all three inputs before checking, so
                // pasted addresses and amounts compare cleanly.
                String toAddressString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                String amountString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
                String memo = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));
                if (CommonUtils.isEmpty(toAddressString)) {
                    showResToast(R.string.str_address_notnull);
                    needsReconnect = true;
                    return;
                }
                if (CommonUtils.isEmpty(amountString)) {
                    showResToast(R.string.input_num);
                    needsReconnect = true;
                    return;
                } else if (walletInfo.getAddress().equalsIgnoreCase(toAddressString)) {
                    showResToast(R.string.can_not_transfer_to_myself);
                    needsReconnect  = true;
                    return;
                } else {
                    // In simple mode the seek bar rate is used as it is. In advanced mode the memo
                    // text is read as a fee rate and must be at least hourFee. For example, with
                    // hourFee 12, a memo of "10" shows the too-low toast and "12" proceeds.
                    if (!advancedSwitch.isChecked()){
                        validateAndTransfer(amountString, toAddressString);
                        return;
                    } else {
                        double gasPriceNum = recommendedGasPrice.hourFee.doubleValue();
                        if (!CommonUtils.isEmpty(memo)) {
                            if (Double.parseDouble(memo)>= gasPriceNum) {
                                validateAndTransfer(amountString, toAddressString);
                                return;
                            } else {
                                showTextToast(String.format(getResources().getString(R.string.gas_price_too_low), gasPriceNum + ""));
                            }
                        } else {
                            showResToast(R.string.gas_price_not_null);
                            }
                       }
                }
                 // Reached only when an advanced-mode check fails. It re-enables the send button
                 // because nothing else will.
                 needsReconnect = true;
        }
    }

    public void validateAndTransfer(String amountString, String toAddressString) {
        // && binds tighter than ||, so this reads (not attached and not connected) or serial
        // not verified. An unverified serial alone is enough to show the connect dialog.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL && (!usbAttached && !usbConnected || !serialVerified)) {
            // Shows the connect dialog and reopens the send lock, so the user can retry after
            // attaching the device.
            connectDialog.show();
                            needsReconnect = true;
            return;
        }
        // Repeats the self-transfer check from onClick, using a different message string.
        if (walletInfo.getAddress().equalsIgnoreCase(toAddressString)) {
            showResToast(R.string.not_transfer_to_own_address);
            needsReconnect = true;
            return;
        }
        if (AddressUtils.isBTCValidAddress(toAddressString)) {
            // The check is strict: the amount plus the fee must be below the balance, not equal to
            // it. For example, with a balance of 0.01, an amount of 0.009 plus a fee of 0.0000226
            // gives 0.0090226, which proceeds. An amount of 0.0099774 totals exactly 0.01 and
            // shows the alert.
            final BigDecimal value = btcBalance;

            String lowBalanceString = assetsDetail.getAssetsName();
            String alertString = String.format(getResources().getString(R.string.str_balance_low_alert), assetsDetail.getAssetsName());

            // The fee is read back from the label text by stripping the asset name and thousands
            // commas. An empty label, or any text left over such as the low-balance alert, makes
            // BigDecimal throw; the catch below then shows the alert and re-enables the button.
            String feeValueString = feeLabel.getText().toString();
            feeValueString = feeValueString.replace(lowBalanceString, "");
            feeValueString = feeValueString.replace(",", "");
            try {
                BigDecimal feeValue = new BigDecimal(feeValueString);
                BigDecimal amountValue =  new BigDecimal(amountString.trim());
                BigDecimal totalValue = amountValue.add(feeValue);
                if (totalValue.compareTo(value) < 0) {
                    confirmTransfer(amountString, toAddressString);
                } else {
                    showTextToast(alertString);
                                    needsReconnect = true;
                }
            } catch (Exception eth) {
                eth.printStackTrace();
                LogUtils.logError(activityName, " -- BTC feeCompareBalance 出现异常");
                showTextToast(alertString);
                needsReconnect = true;
            }
        } else {
            showResToast(R.string.not_legal_address);
            needsReconnect = true;
        }
    }

    /**
     * Sorts by value in descending order: the result is positive when second holds more satoshis than
     * first, which puts second ahead of first.
     */
    public static int compareUtxoValue(UTXO first, UTXO second) {
        // Boxes the second value and compares it with the first. Long.compareTo avoids the
        // overflow that subtracting two long values could cause.
        return Long.valueOf(second.getValue().value).compareTo(first.getValue().value);
    }

    /**
     * Returns the fee in satoshis for the amount typed, or -1 when no UTXOs are loaded, the amount
     * is empty, or the UTXOs cannot cover it plus the fee. Callers test for -1 before showing or
     * storing a fee. It sorts utxoList in place, and a non-numeric amount throws
     * NumberFormatException.
     */
    public final long calculateFee() {
        if (utxoList == null) {
            return -1;
        }
        if (CommonUtils.isEmpty(ViewCommonUtils.getEdtString(amountInput))) {
            return -1;
        }
        // Same satoshi conversion as doTransfer; the fractional part beyond eight decimal places
        // is truncated.
        long amountValue =
            new BigDecimal(ViewCommonUtils.getEdtString(amountInput)).multiply(BigDecimal.valueOf(Math.pow(10, 8))).longValue();
        long allInputValue = 0;
        int inputCount = 0;
        // largest outputs first, so as few inputs as possible are needed
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            utxoList.sort((first, second) -> compareUtxoValue(first, second));
        }
        for (int i = 0; i < utxoList.size(); i++) {
            allInputValue += utxoList.get(i).getValue().value;
            inputCount++;
            // The running total must strictly exceed the amount plus the fee for the inputs taken
            // so far, so UTXOs that add up to exactly that are not enough.
            if (allInputValue > amountValue + (long) feeRate * (34 * 2 + 148 * inputCount + 10)) {
                balanceSufficient = true;
                break;
            }
            // Reset on each input that falls short, so the flag ends false when the loop runs out
            // of UTXOs without covering the total.
            balanceSufficient = false;
        }
        if (!balanceSufficient) {
            LogUtils.logError(activityName + " -- btc 余额不足");
            return -1;
        } else {
            LogUtils.log(activityName + " -- btc 计算矿工费用 input = " + inputCount);
            // estimated transaction size in bytes
            int outputCount = 2;
            // Uses the same size formula as the loop test, so the returned fee is the one that the
            // chosen inputs were checked against.
            int bytes = 34 * outputCount + 148 * inputCount + 10;
            long satoshisPerByte = feeRate;
            return bytes * satoshisPerByte;
        }
    }


    public void handleUsbWallet(ResultCode resultCode, UsbWalletInfo usbWalletInfo) {
        // A null wallet means the hardware wallet could not be read, so the user is asked to
        // connect again.
        if (null == usbWalletInfo) {
            connectDialog.show();
        } else {
            String amountString = ViewCommonUtils.getEdtString(amountInput);
            String toAddressString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));

            // Company-owned hardware wallets need an enterprise verification step first.
            // Everything needed to sign is passed as extras to that screen, and request code 38
            // identifies its result. Other wallet types go straight to the sign confirmation
            // dialog.
            if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {

            EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
            enterpriseInfoEntity.setEnterpriseName(usbWalletInfo.getGroupName());
            enterpriseInfoEntity.setSplitPiecesCount(usbWalletInfo.getSplitPiecesCount());
            enterpriseInfoEntity.setRestorePiecesNeed(usbWalletInfo.getRestorePiecesNeed());
            Intent intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
            intent.putExtra("_enterpriseInfoEntity", enterpriseInfoEntity);
            intent.putExtra("_source",1);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_assetsName",assetsDetail.getAssetsName());
            intent.putExtra("_transferType", CoinType.BITCOIN_SEGWIT);
            intent.putExtra("_to", toAddressString);
            // The amount is sent in satoshis, using the same conversion as doTransfer. A
            // non-numeric amount makes the BigDecimal constructor throw here.
            intent.putExtra("_btcValue", new BigDecimal(amountString).multiply(BigDecimal.valueOf(Math.pow(10, 8))).longValue());
            // Passes the current calculateFee result, which is -1 when the UTXOs do not cover the
            // amount.
            intent.putExtra("_fee", calculateFee());
            startActivityForResult(intent, 38);
            } else {
                showPopupDialog(signConfirmDialog);
            }
        }
    }

    /**
     * Switches between the seek-bar fee mode and the advanced manual fee mode, re-evaluating the
     * send button each time.
     */
    public final CompoundButton.OnCheckedChangeListener checkBoxChangeListener = (buttonView, isChecked) -> {

        String toAddressString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        String amountString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
        String noteString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));
        String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
        String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

        if (isChecked) {
            // Turning advanced mode on clears the memo text and greys out the send button, so a
            // fee has to be entered again before the button is re-enabled.
            gasPriceLayout.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.GONE);
            advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_unavailable);
            memoInput.setText("");
        } else {
            gasPriceLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.VISIBLE);
            // SeekBar notifies its listener only when the progress actually changes, so stepping
            // to 1 and back to 0 forces onProgressChanged to run and reset feeRate to the bottom
            // of the range, even if the bar was already at 0.
            feeSeekBar.setProgress(1);
            feeSeekBar.setProgress(0);

            // The content check always uses simple mode here, with false for advanced. Setting
            // needsReconnect true reopens the send lock whenever the form is complete.
            if (TransferUtils.isContentComplete(walletInfo.getChain(), false, toAddressString, amountString, noteString, gasLimitString, gasPriceString)) {
                advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_available);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_unavailable);
            }
        }
    };

    public final SeekBar.OnSeekBarChangeListener feeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The bar spans from hourFee to fastestFee. MathUtils.getSeekBarValue maps the progress
        // into that range, and intValue truncates the result to whole sat/b.
        double minFee = recommendedGasPrice.hourFee.doubleValue();
        double maxFee = recommendedGasPrice.fastestFee.doubleValue();
            feeRate = MathUtils.getSeekBarValue(new BigDecimal(minFee), new BigDecimal(minFee),
                new BigDecimal(maxFee), progress).intValue();

            feeSeekValueText.setText(feeRate + " sat/b");
            // An empty amount or a -1 fee clears both labels rather than showing a negative fee.
            if (CommonUtils.isEmpty(ViewCommonUtils.getEdtString(amountInput)) || calculateFee() == -1) {
            feeLabel.setText("");
            feeValueText.setText("");
        } else {
            // Shows satoshis as BTC with eight decimals using HALF_UP rounding. For example, 2260
            // satoshis displays as 0.00002260 followed by the BTC unit string. validateAndTransfer
            // later parses this label text back into a number.
            feeLabel.setText(new BigDecimal(calculateFee()).divide(BigDecimal.valueOf(Math.pow(10, 8)),
                8, RoundingMode.HALF_UP) +
                getResources().getString(R.string.BTC));
                if (balanceAmount.doubleValue() != -1) {
                    double feeAmountD  =
                new BigDecimal(calculateFee()).divide(BigDecimal.valueOf(Math.pow(10, 8)), 8, RoundingMode.HALF_UP).multiply(balanceAmount).doubleValue();
                CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmountD), true);
            }
        }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    public final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the address text comes from the event. The other fields are read from their
            // inputs so the completeness check sees the whole form.
            String toAddressString = s.toString().trim();
            String amountString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String memo = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));
            String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddressString, amountString, memo, gasLimitString, gasPriceString)) {
                advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_available);
                // A complete form reopens the send lock. This is how needsReconnect returns to
                // true after a check failure has left it false.
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_unavailable);
            }
        }
    };

    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        String amountString = s.toString();

        // Debounces fee calculation: each keystroke cancels the pending what 2 message and
        // schedules a new one after AppConfig.TIMEOUT_SECONDS, so only the last change in a burst
        // triggers calculateFee. Clearing the amount cancels without rescheduling.
        handler.removeMessages(2);
            if (!CommonUtils.isEmpty(amountString)) {
                handler.sendEmptyMessageDelayed(2, AppConfig.TIMEOUT_SECONDS);
        }
            // The amount turns red or black depending on isAmountLessThan for the loaded balance
            // and the typed text.
            if (isAmountLessThan(btcBalance, amountString)) {
            amountInput.setTextColor(getResources().getColor(R.color.tab_text_red));
        } else {
            amountInput.setTextColor(getResources().getColor(R.color.Black));
        }
            if (feeAmount != null) {
                try {
                    // The currency estimate is the amount multiplied by the loaded price. Text
                    // that BigDecimal cannot parse, including an empty string, shows 0.00.
                    double currencyValue = new BigDecimal(amountString).multiply(feeAmount).doubleValue();
                CommonUtils.setCurrency(currencyValueText, MathUtils.formatNumberWithMarkSplit2(currencyValue), false);
            } catch (NumberFormatException numberError) {
                CommonUtils.setCurrency(currencyValueText, "0.00", false);
            }

        }

        String toAddressString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        String trimmedAmount = s.toString().trim();
        String memo = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));
        String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
        String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddressString, trimmedAmount, memo, gasLimitString, gasPriceString)) {
                advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_available);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_unavailable);
            }
        }
    };

    public final TextWatcher feeInputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toAddressString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amountString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            // The fee text is trimmed but not stripped of internal spaces, unlike the other
            // fields.
            String feeString= s.toString().trim();
            String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

            int feeUer = recommendedGasPrice.hourFee;
            try {
                // feeRate is overwritten before the minimum check, so a rate below hourFee is
                // still stored even though the labels and button state are not updated for it.
                // Non-integer text throws and leaves feeRate unchanged.
                feeRate = Integer.parseInt(feeString);
                // Only a rate of at least hourFee refreshes the fee display and can enable the
                // send button. For example, with hourFee 12, typing 15 enables it and typing 9
                // does neither.
                if (Integer.parseInt(feeString) >= feeUer) {
                    if (CommonUtils.isEmpty(ViewCommonUtils.getEdtString(amountInput)) || calculateFee() == -1) {
                        feeLabel.setText("");
                        feeValueText.setText("");
                    } else {
                        feeLabel.setText(new BigDecimal(calculateFee()).divide(BigDecimal.valueOf(Math.pow(10, 8)), 8, RoundingMode.HALF_UP) +
                                getResources().getString(R.string.BTC));
                        if (balanceAmount != null) {
                            double feeAmountD  = new BigDecimal(calculateFee()).divide(BigDecimal.valueOf(Math.pow(10, 8)), 8, RoundingMode.HALF_UP).multiply(balanceAmount).doubleValue();
                            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmountD), true);
                        }
                    }


                    if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddressString, amountString, feeString, gasLimitString, gasPriceString)) {
                        advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_available);
                        needsReconnect = true;
                    } else {
                        advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_unavailable);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Matches the what value 0 that doTransfer uses for a successful signature.
     */
    private static final int TRANSFER_RESULT = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TRANSFER_RESULT:
                // Closes the send lock and greys out the button while the broadcast is in flight.
                // Every failure callback below reopens it.
                needsReconnect = false;
                advancedHintText.setBackgroundResource(R.drawable.transfer_button_background_unavailable);

                HashMap<String, String> paramsMap = new HashMap<>();
                // The signed transaction travels as a hex string under the key "hex".
                paramsMap.put("hex", (String) msg.obj);

                BtcApi btcApi = BtcApi.getInstance();
                ErrorCodeCallback bitcoinSubmitCallback = new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the hash and a time in whole seconds are stored on the record
                        // before the details screen opens. finish then closes this screen, so it
                        // cannot be resubmitted.
                        String hash = (String) data;
                        transferRecord.setHash(hash);
                        transferRecord.setTime(System.currentTimeMillis() / 1000L);
                        transferRecord.setTransferType(3);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        Intent intent = new Intent(BtcTransferActivity.this, TransferDetailsActivity.class);
                        intent.putExtra("_transferRecode", transferRecord);
                        intent.putExtra("_transferCoinName","BTC");
                        intent.putExtra("_transferType", 3);
                        intent.putExtra("_walletInfo", walletInfo);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        needsReconnect = true;
                        // Only an HTTP 500 body is parsed as JSON with code, msg and message. Code
                        // -32000 shows msg and message without the transfer-failure prefix. Any
                        // other code is shown with the prefix. A body that is not JSON falls
                        // through to the generic toast.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 500) {
                            String transferResult = new String(volleyError.networkResponse.data);
                            LogUtils.logError(activityName + " -- 交易错误msg =" + transferResult);
                            try {
                                JSONObject jsonObject = new JSONObject(transferResult);
                                int errorCode = jsonObject.optInt("code");
                                String errorMsg = jsonObject.optString("msg");
                                String errorValue = jsonObject.optString("message");
                                if (errorCode  == -32000) {
                                    showTextToast(errorMsg + errorValue);
                                } else {
                                    showTextToast(getResources().getString(R.string.str_transfer_fail)+ ":" + errorCode + ":" + errorMsg + errorValue);
                                }
                                refreshLayout.setRefreshing(false);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(BtcTransferActivity.this,getString(R.string.str_transfer_fail), Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        needsReconnect = true;
                        Toast.makeText(BtcTransferActivity.this,getString(R.string.str_transfer_fail), Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onServerError(int errCode, String msg) {
                        needsReconnect = true;
                        Toast.makeText(BtcTransferActivity.this,getString(R.string.str_transfer_fail), Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    }
                };
                HttpVolley.getInstance(this).HttpVolleyPost("https://apiv2.wallet.example/v2/btc/transaction/rawTransaction",
                        paramsMap, new BtcSendCallback(btcApi, bitcoinSubmitCallback));
                break;
            case 1:
                // A signing failure reopens the send lock. A wrong password gets its own message
                // and returns early, after the spinner has already been stopped.
                needsReconnect = true;
                ResultCode errorCode = (ResultCode) msg.obj;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (errorCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                    showResToast(R.string.transfer_pwd_err);
                    return;
                }
                showTextToast(getResources().getString(R.string.str_transfer_fail) + ":" + errorCode);

                break;
            // The debounced fee refresh scheduled by amountWatcher. A -1 fee puts the low-balance
            // alert into feeLabel, and a non-numeric amount makes calculateFee throw, which clears
            // both labels.
            case 2:
                {
                    try {
                    if (calculateFee() == -1) {
                        String lowBalanceString = String.format(getResources().getString(R.string.str_balance_low_alert), getResources().getString(R.string.BTC));
                        feeLabel.setText(lowBalanceString);
                        CommonUtils.setCurrency(feeValueText, "0.00", true);
                    } else {
                        // The fee labels are updated only when balanceAmount is not -1. If it is
                        // -1, feeLabel keeps its earlier text.
                        if (balanceAmount.doubleValue() != -1) {
                            feeLabel.setText(new BigDecimal(calculateFee()).divide(BigDecimal.valueOf(Math.pow(10, 8)), 8,
                                RoundingMode.HALF_UP) + getResources().getString(R.string.BTC));
                            double feeAmountD = new BigDecimal(calculateFee()).divide(BigDecimal.valueOf(Math.pow(10, 8)), 8,
                                RoundingMode.HALF_UP).multiply(balanceAmount).doubleValue();
                            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeAmountD), true);
                        }
                    }
                    } catch (NumberFormatException e) {
                        feeLabel.setText("");
                        feeValueText.setText("");
                    }

                }
                break;
            default:
                break;
        }
    }

    public void confirmTransfer(String amountString, String toAddressString) {
        // Fills the shared transfer record that the confirmation dialog displays and that the
        // success callback later completes with the hash and time.
        transferRecord.setTo(toAddressString);
        transferRecord.setFrom(walletInfo.getAddress());
        if (calculateFee() != -1) {
            // The fee is stored only when calculateFee succeeds. Otherwise the record keeps
            // whatever fee it already had.
            transferRecord.setBtcFee(calculateFee());
        }
        // Passing the amount through BigDecimal normalises the stored value text, so "0.10" stays
        // "0.10" but leading spaces would throw.
        transferRecord.setValue(new BigDecimal(amountString).toString());

        // The dialog is built before the empty-field checks, using the loaded price for both
        // currency arguments and this activity as its click listener.
        transferConfirmDialog = new TransferConfirmDialog(this,
            "BTC", transferRecord, walletInfo,
            feeAmount.doubleValue(), balanceAmount.doubleValue(),
            this, dismissListener);

        if (CommonUtils.isEmpty(toAddressString)) {
            showResToast(R.string.str_address_notnull);
        } else if (CommonUtils.isEmpty(amountString)) {
            showResToast(R.string.input_num);
        } else {
            // With no network the error dialog is shown and the send lock is reopened. Otherwise
            // the lock stays closed while the confirmation dialog is open.
            if (!WalletApplication.instance.networkAvailable) {
                netErrorDialog.show();
                needsReconnect = true;
            } else {
                transferConfirmDialog.show();
            }
        }
    }

}
