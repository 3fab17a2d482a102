/*
 * Runs the screen that sends ETH or an ERC20 token with a type 2 fee, which is a base fee plus a
 * priority fee, capped by a max fee. initListener zips the balances, nonce, fee quotes and coin
 * values into one map. onEthBalanceLoaded or onErc20BalanceLoaded then copies that map into the
 * shared fields, derives maxFee and opens the transferPending gate. Amount and recipient edits are
 * debounced into a handler message that estimates gasLimit, while the fee watchers and option
 * listeners rewrite maxFee and priorityFee. A confirm click passes through checkAndTransfer and
 * showTransferDetails to the confirm dialog, and from there through a password or USB key to
 * startTransfer, which signs and hands the raw hex to broadcastTransaction. The needsReconnect
 * flag lets one confirm through at a time, and failure paths set it again.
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
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.assets.SelectAssetsActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.SelectAddressBookActivity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.Type2FeeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import app.common.api.ApiCallback;
import app.common.api.StatusCallback;
import app.eth.api.EthApi;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import app.wallet.observable.EthHighPriorityFeeSource;
import app.wallet.observable.EthObservable;
import wallet.dialog.TransferConfirmDialog;
import wallet.transfer.type2.callback.EthType2TransferCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.utils.Numeric;

/**
 * The views, dialogs, handler and flags used here, such as needsReconnect, transferPending,
 * transferFlage, assetsItem and walletInfo, are inherited from BasicType2TransferActivity and are
 * read and written directly.
 */
public class EthType2TransferActivity extends BasicType2TransferActivity implements View.OnClickListener {

    /**
     * ETH balance from the last fee load. For a token send it still funds the fee check in
     * checkAndTransfer, because the fee is compared against it there.
     */
    public BigDecimal ethBalance;
    /**
     * Account nonce from the last load. It is written into the transfer record, the signed
     * transaction and the company-key intent.
     */
    public BigInteger nonce;
    /**
     * Priority fee in wei. After a load it is the quoted normal value; in advanced mode it is the
     * typed gwei value times 10^9.
     */
    public BigDecimal priorityFee;
    /**
     * Quoted fast priority fee in wei, from EthHighPriorityFeeSource. When it is null, the fast
     * option falls back to priorityFee.
     */
    public BigDecimal fastPriorityFee;
    /**
     * Quoted base fee in wei. For either option, maxFee is baseFee plus that option's priority
     * fee.
     */
    public BigDecimal baseFee;
    /**
     * Max fee per gas in wei, signed as the fee cap. Example: baseFee 20 gwei and priorityFee 1.5
     * gwei give 21.5 gwei, which is 21500000000 wei.
     */
    public BigDecimal maxFee;
    /**
     * Stays null until handleMessage estimates it or advanced mode types it. While it is null, a
     * confirm click stops with type2_transfer_error_2, and needRefresh in initListener resets it
     * to null.
     */
    public BigDecimal gasLimit;
    /**
     * Token balance, set only by onErc20BalanceLoaded, so it stays null on the ETH path.
     */
    public BigDecimal erc20Balance;

    @Override
    public void initViews() {
        // The base class sets up the shared views first. This method then applies the ETH icon and
        // keeps the advanced fee panel hidden until gasSwitch is checked.
        super.initViews();
        scanToAddressImageView.setImageResource(R.drawable.ic_chain_eth_unselected);

        addressBookImageView.setVisibility(View.VISIBLE);
        transferAmountTitleTextView.setVisibility(View.VISIBLE);
        gasLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        advancedGasLayout.setVisibility(View.GONE);

    }

    @Override
    public void initAfterViews() {
        // These four views route to onClick, which switches on the view id.
        remindMesageTextView.setOnClickListener(this);
        scanToAddressImageView.setOnClickListener(this);
        addressBookImageView.setOnClickListener(this);
        transferAmountLayout.setOnClickListener(this);

        // Go by what the listeners read. transferMountEditText holds the transfer amount. nonceEditText holds
        // the max fee in gwei, gasLimitEditText the priority fee in gwei, and gasPriceEditText the gas
        // limit.
        transferMountEditText.addTextChangedListener(ethAmountWatcher);
        browserToAddressEditText.addTextChangedListener(recipientWatcher);
        gasSwitch.setOnCheckedChangeListener(contractCheckedListener);

        // An edit to any of the three fee fields recomputes gasLimit, maxFee and priorityFee from
        // all three fields, so the order of typing does not change the result.
        nonceEditText.addTextChangedListener(baseFeeWatcher);
        gasLimitEditText.addTextChangedListener(priorityFeeWatcher);
        gasPriceEditText.addTextChangedListener(gasLimitWatcher);
        // The two option rows pick the normal or the fast priority fee and recompute maxFee from
        // it.
        firstOptionLayout.setOnClickListener(maxFeeClickListener);
        secondOptionLayout.setOnClickListener(fastFeeClickListener);
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Until a fee load has succeeded, transferPending is false and every click here,
        // navigation included, is ignored. Only the two load handlers set it to true.
        if (!transferPending) {
            return;
        }
        Intent intent = null;
        switch (view.getId()) {
            case R.id.confirm_action_text:
                // needsReconnect works as a one-shot gate. It is cleared before validation so a
                // second tap cannot open another confirm dialog, and each rejection below sets it
                // again.
                if (!needsReconnect) {
                    return;
                }
                needsReconnect = false;
                // Addresses and amounts have line breaks and spaces removed before any check reads
                // them.
                String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
                String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));

                LogUtils.log("transferValue 1 = " + amount);

                String rawNonce = ViewCommonUtils.getEdtString(nonceEditText);
                String nonceString = CommonUtils.replaceEnterAndSpace(rawNonce);
                String rawGasLimit = ViewCommonUtils.getEdtString(gasLimitEditText);
                String gasLimitString = CommonUtils.replaceEnterAndSpace(rawGasLimit);
                String rawGasPrice = ViewCommonUtils.getEdtString(gasPriceEditText);
                String gasPriceString = CommonUtils.replaceEnterAndSpace(rawGasPrice);

                // Without an estimated or typed gas limit no fee can be computed, so the send
                // stops here, before the address and amount are even checked.
                if (gasLimit == null) {
                    needsReconnect = true;
                    showResToast(R.string.type2_transfer_error_2);
                    return;
                }

                if (CommonUtils.isEmpty(toAddress)) {
                    needsReconnect = true;
                    showResToast(R.string.to_address_isempty);
                    return;
                } else if (CommonUtils.isEmpty(amount)) {
                    needsReconnect = true;
                    showResToast(R.string.value_isempty);
                    return;
                } else {
                    // With gasSwitch off, the fee fields are ignored and the quoted fees apply.
                    // With it on, all three typed fields must hold text.
                    if (!gasSwitch.isChecked()) {
                        checkAndTransfer(amount, toAddress);
                    } else {
                        if (CommonUtils.isEmpty(gasLimitString)
                                || CommonUtils.isEmpty(nonceString)
                                || CommonUtils.isEmpty(gasPriceString)) {
                            needsReconnect = true;
                            showResToast(R.string.advanced_settings_is_air);
                            return;
                        }
                        checkAndTransfer(amount, toAddress);
                    }
                }
                break;

            case R.id.imv_address_book:
                intent = new Intent(EthType2TransferActivity.this, SelectAddressBookActivity.class);
                startActivityForResult(intent, 33);
                break;
            case R.id.rll_currency_layout:
                intent = new Intent(EthType2TransferActivity.this, SelectAssetsActivity.class);
                intent.putExtra("_walletInfo", walletInfo);
                startActivityForResult(intent, 37);
                break;
            case R.id.confirm_button: {
                // This case is reached from the confirm dialog. The dialog is closed first, then
                // the wallet's storage type decides how the transaction gets signed.
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                // Storage type ordinal 0 falls through to the password dialog, ordinal 1 takes the
                // USB key path, and any other ordinal returns without doing anything.
                int ordinal = walletInfo.getStorageSaveType().ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        return;
                    }
                    // A USB wallet needs the device to be attached or connected; otherwise the
                    // hardware dialog is shown instead.
                    if (!usbAttached && !usbConnected) {
                        hardwareDialog.show();
                        return;
                    }
                    // The wallet info arrives in a callback. A null result shows the hardware
                    // dialog again, a company key goes to group verification in onCompanyConfirm,
                    // and any other key shows usbConfirmDialog.
                    WalletManager.getInstance().getUsbMnemonicWallet(this, (success, info) -> {
                        if (info == null) {
                            hardwareDialog.show();
                            return;
                        }
                        ViewCommonUtils.getEdtString(transferMountEditText);
                        CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
                        if (info.getUsbWalletType() == AccountOwnerType.COMPANY) {
                            onCompanyConfirm(info);
                        } else {
                            showPopupDialog(usbConfirmDialog);
                        }
                    });
                    return;
                }
                passwordDialog.setTitle(getResources().getString(R.string.dialog_password_1));
                showDialog(passwordDialog);
                break;
            }
            case R.id.imv_scan:
                CommonUtils.openScan(this);
                break;

            default:
                break;
        }
    }

    /**
     * Validates the recipient and the funds, then opens the confirm dialog. Here amount is the
     * text of transferMountEditText. Every path that does not reach showTransferDetails re-arms
     * needsReconnect.
     */
    public void checkAndTransfer(String amount, String toAddress) {
        // An EXTERNAL wallet must have the USB device present and the fromUSBDeviceMonitoring flag
        // set before any of the checks below run.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL
                && (!usbAttached && !usbConnected || !fromUSBDeviceMonitoring)) {
            hardwareDialog.show();
        } else {
            int messageRes;
            // Sending to the wallet's own address is rejected. The comparison ignores case because
            // hex addresses may differ only in checksum casing, and the 0x the recipient carries.
            if (Numeric.cleanHexPrefix(walletInfo.getAddress()).equalsIgnoreCase(Numeric.cleanHexPrefix(toAddress))) {
                messageRes = R.string.to_address_same_from_address;
            } else {
                // Only a valid ETH address goes on to the balance checks; anything else ends with
                // the not_ETH_address toast.
                if (AddressUtils.isETHValidAddress(toAddress)) {
                    if (assetsItem.getAssetsName().equalsIgnoreCase("ETH")) {
                        BigDecimal balance = this.ethBalance;
                        String assetsName = assetsItem.getAssetsName();
                        String notEnough = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
                        // The fee is read back from the text of acceptGasTextView, with the asset
                        // name and commas removed, so showMinersFee must have filled it first.
                        // Blank or unparsable text lands in the catch and is reported as
                        // insufficient funds.
                        String feeString = acceptGasTextView.getText().toString().replace(assetsName, "").replace(",", "");
                        try {
                            double fee = Double.parseDouble(feeString);
                            double transferValue = Double.parseDouble(amount.trim());
                            LogUtils.log("transferValue 2 = " + transferValue);
                            LogUtils.log(activityName + " -- 矿工费是 =" + fee);
                            LogUtils.log(activityName + " -- 转账金额是 =" + transferValue);
                            double total = fee + transferValue;
                            LogUtils.log(activityName + " -- 总需求金额是 =" + total);
                            LogUtils.log(activityName + " -- 余额是 =" + balance);
                            // The amount plus the fee must be strictly below the balance. Example:
                            // amount 1.5, fee 0.002 and balance 1.5 give a total of 1.502, which
                            // is rejected.
                            if (total < balance.doubleValue()) {
                                LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                                showTransferDetails(amount, toAddress);
                            } else {
                                showTextToast(notEnough);
                                needsReconnect = true;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            LogUtils.log(activityName + " -- 对比余额 NumberFormatException");
                            needsReconnect = true;
                            showTextToast(notEnough);
                        }
                        return;
                    }
                    // For a token, the amount is checked against erc20Balance, and the fee is
                    // checked separately against ethBalance.
                    String notEnough = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
                    // This strips the literal ETH rather than the token name from the fee text.
                    String feeString = acceptGasTextView.getText().toString().replace("ETH", "").replace(",", "");
                    try {
                        double fee = Double.parseDouble(feeString);
                        // Example: typing 10 with erc20Balance 9.5 shows money_not_enough, while
                        // an amount equal to the balance passes this check.
                        if (Double.parseDouble(amount.trim()) > erc20Balance.doubleValue()) {
                            showTextToast(notEnough);
                        } else {
                            // the fee is paid in ETH, so it is checked against the ETH balance
                            if (!(fee > ethBalance.doubleValue())) {
                                showTransferDetails(amount, toAddress);
                                return;
                            }
                            showResToast(R.string.eth_fee_not_enough);
                        }
                        needsReconnect = true;
                    } catch (NumberFormatException e) {
                        showResToast(R.string.eth_fee_not_enough);
                        needsReconnect = true;
                    }
                    return;
                }
                messageRes = R.string.not_ETH_address;
            }
            showResToast(messageRes);
        }
        needsReconnect = true;
    }

    /**
     * Fills transferRecord from the current fields and builds the confirm dialog with this
     * activity as its click listener, which leads to the confirm_button case in onClick.
     */
    public void showTransferDetails(String amount, String toAddress) {
        transferRecord.setTo(toAddress);
        transferRecord.setFrom(walletInfo.getAddress());
        transferRecord.setTokenDecimal("" + assetsItem.getDecimals());
        // The value is stored in the token's base units, computed as amount times 10^decimals. For
        // example, 2.5 at 6 decimals becomes 2500000.
        transferRecord.setValue(new BigDecimal(amount)
                .multiply(BigDecimal.valueOf(Math.pow(10.0, assetsItem.getDecimals()))).toString());
        LogUtils.log("transferValue 3 = "
                + new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10.0, assetsItem.getDecimals()))).toString());
        // CumulativeGasUsed carries the fee that getMinersFee returns for maxFee and gasLimit. The
        // legacy gas price is set to 0, while the record carries the gas limit, base fee and
        // priority fee instead.
        transferRecord.setCumulativeGasUsed(Type2FeeUtils.getMinersFee(maxFee, gasLimit));
        transferRecord.setGasPrice("0");
        transferRecord.setGas(gasLimit + "");
        transferRecord.setNonce("" + nonce);
        transferRecord.setContractAddress(assetsItem.getContractAddress());
        transferRecord.setType2GasLimit(gasLimit);
        transferRecord.setType2BaseFee(baseFee);
        // getSelectedPriorityFee keeps the recorded fee in line with the option or typed value
        // that startTransfer later signs.
        transferRecord.setType2PriorityFee(getSelectedPriorityFee());
        // transferConfirmDialog is replaced here even when one of the checks below returns before showing
        // it.
        transferConfirmDialog = new TransferConfirmDialog(this, assetsItem.getAssetsName(), transferRecord, walletInfo,
                balanceAmount.doubleValue(), toCurrencyRate.doubleValue(), this, cancelClickListener);
        // Of the early returns in this method, only the offline one sets needsReconnect again.
        if (CommonUtils.isEmpty(toAddress)) {
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.to_address_isempty);
            return;
        }
        if (CommonUtils.isEmpty(amount)) {
            showResToast(R.string.value_isempty);
            return;
        }
        if (!WalletApplication.instance.networkAvailable) {
            netErrorDialog.show();
            needsReconnect = true;
            return;
        }
        transferConfirmDialog.show();
    }

    /**
     * Copies the zipped ETH results into the fields. typedMaxFee and typedPriorityFee hold the
     * values in force before the load, so that fees typed in advanced mode survive a refresh.
     */
    public void onEthBalanceLoaded(Map map) {
        BigDecimal typedMaxFee = maxFee;
        BigDecimal typedPriorityFee = priorityFee;
        ethBalance = (BigDecimal) map.get("ethBalance");
        nonce = (BigInteger) map.get("ethNonce");
        priorityFee = (BigDecimal) map.get("ethPriorityFee");
        fastPriorityFee = (BigDecimal) map.get("ethFastPriorityFee");
        baseFee = (BigDecimal) map.get("ethBaseFee");
        // For ETH, the coin value serves both as the per-unit value used by ethAmountWatcher and
        // as the rate passed to the confirm dialog.
        balanceAmount = (BigDecimal) map.get("ethCoinValue");
        toCurrencyRate = (BigDecimal) map.get("ethCoinValue");
        gasLayout.setVisibility(View.VISIBLE);
        LogUtils.log("ethPriorityFee =" + priorityFee + "ethFastPriorityFee =" + fastPriorityFee + "ethBaseFee =" + baseFee);
        // This must run before showMinersFee, which reads maxFee.
        updateMaxFee();
        // Outside advanced mode, a known gas limit lets the fee show right away, and the send
        // button lights up once the address and the amount are filled.
        if (gasLimit != null && !gasSwitch.isChecked()) {
            String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
            String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));

            showMinersFee(maxFee, gasLimit, ChainType.ETH);

            if (!CommonUtils.isEmpty(toAddress) && !CommonUtils.isEmpty(amount)) {
                remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            }
        }
        // The option titles use the freshly quoted fees, because the typed values are only
        // restored after this call.
        updateFeeTypeTitles();
        // Restoring here undoes updateMaxFee's overwrite of maxFee and the load's overwrite of
        // priorityFee. Both typed values must exist; otherwise the quoted values stay.
        if (gasSwitch.isChecked() && typedMaxFee != null && typedPriorityFee != null) {
            maxFee = typedMaxFee;
            priorityFee = typedPriorityFee;
        }
        addressCurrencyTextView.setText(assetsItem.getAssetsName());
        balanceUnitTextView.setText(ethBalance.toPlainString());
        scanToAddressImageView.setImageResource(R.drawable.eth_icon_selected);

        if (canSwipePullRefreshLayout != null && canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(false);
        }

        // The onClick gate opens only after every field above has been set.
        transferPending = true;
    }

    /**
     * Shows the error, stops the pull-to-refresh spinner and hides the fee panel. transferPending
     * is left unchanged, so if the first load fails, onClick stays closed.
     */
    public void onEthBalanceError(Throwable throwable) {
        LogUtils.log("throwable  == " + throwable.getMessage());
        showTextToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
        if (canSwipePullRefreshLayout != null && canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(false);
        }
        gasLayout.setVisibility(View.GONE);
    }

    /**
     * Works like onEthBalanceLoaded but also sets erc20Balance. balanceAmount takes the token's
     * own coin value, while toCurrencyRate stays the ETH value.
     */
    public void onErc20BalanceLoaded(Map map) {
        BigDecimal typedMaxFee = maxFee;
        BigDecimal typedPriorityFee = priorityFee;
        erc20Balance = (BigDecimal) map.get("erc20Balance");
        ethBalance = (BigDecimal) map.get("ethBalance");
        nonce = (BigInteger) map.get("ethNonce");
        priorityFee = (BigDecimal) map.get("ethPriorityFee");
        fastPriorityFee = (BigDecimal) map.get("ethFastPriorityFee");
        baseFee = (BigDecimal) map.get("ethBaseFee");
        balanceAmount = (BigDecimal) map.get("erc20CoinValue");
        toCurrencyRate = (BigDecimal) map.get("ethCoinValue");
        gasLayout.setVisibility(View.VISIBLE);
        LogUtils.log("ethPriorityFee =" + priorityFee + "ethFastPriorityFee =" + fastPriorityFee + "ethBaseFee =" + baseFee);
        updateMaxFee();
        if (gasLimit != null && !gasSwitch.isChecked()) {
            String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
            String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));

            showMinersFee(maxFee, gasLimit, ChainType.ETH);

            if (!CommonUtils.isEmpty(toAddress) && !CommonUtils.isEmpty(amount)) {
                remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            }
        }
        updateFeeTypeTitles();
        if (gasSwitch.isChecked() && typedMaxFee != null && typedPriorityFee != null) {
            maxFee = typedMaxFee;
            priorityFee = typedPriorityFee;
        }
        addressCurrencyTextView.setText(assetsItem.getAssetsName());
        // The balance shown is the token balance. The icon is loaded from the asset's icon URL
        // when it has one, and falls back to the ETH icon otherwise.
        balanceUnitTextView.setText(erc20Balance.toPlainString());
        if (!CommonUtils.isEmpty(assetsItem.getIconUrl())) {
            ImageLoaderHelper.getInstance().loadImage(activity, scanToAddressImageView, CommonUtils.changeHttpUrl(assetsItem.getIconUrl()));
        } else {
            scanToAddressImageView.setImageResource(R.drawable.ic_chain_eth_unselected);
        }

        if (canSwipePullRefreshLayout != null && canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(false);
        }

        transferPending = true;
    }

    public void onErc20BalanceError(Throwable throwable) {
        LogUtils.log("throwable  == " + throwable.getMessage());
        showTextToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
        if (canSwipePullRefreshLayout != null && canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(false);
        }
        gasLayout.setVisibility(View.GONE);

    }

    /**
     * Starts a fee load for the current asset. contractCheckedListener calls it again when
     * advanced mode is switched off, so the quotes are reloaded each time.
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void initListener() {
        super.initListener();
        // needRefresh drops the old gas limit and the fee text, so the next confirm has to wait
        // for a new estimate.
        if (needRefresh) {
            gasLimit = null;
            needRefresh = false;
            acceptGasTextView.setText("");
            estimateGasTextView.setText("");
        }

        // A load still running is disposed first, so only the newest subscription can write the
        // fields.
        disposeFeeLoad();
        if (assetsItem.getAssetsName().equalsIgnoreCase("ETH")) {
            // zip emits once every source has emitted, so the handler sees one matching set of
            // values. An error from any source goes to onEthBalanceError instead. The work runs on
            // the io scheduler, and results come back on the main thread, where the handlers touch
            // views.
            feeLoadDisposable = Observable.zip(
                    EthObservable.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthNonce(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthPriorityFee(),
                    Observable.create(new EthHighPriorityFeeSource(EthObservable.getInstance(activity))),
                    EthObservable.getInstance(activity).getEthBaseFee(),
                    EthObservable.getInstance(activity).getEthCoinBalance(""),
                    (ethBalance, nonce, priorityFee, fastPriorityFee, baseFee, ethCoinValue) -> {

                        Map map = new HashMap();
                        map.put("ethBalance", ethBalance);
                        map.put("ethNonce", nonce);
                        map.put("ethPriorityFee", priorityFee);
                        map.put("ethFastPriorityFee", fastPriorityFee);
                        map.put("ethBaseFee", baseFee);
                        map.put("ethCoinValue", ethCoinValue);
                        return map;
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Map>) this::onEthBalanceLoaded, (Consumer<Throwable>) this::onEthBalanceError);
        } else {
            // The token load adds the token balance and the token's coin value. The map keys must
            // match what onErc20BalanceLoaded reads.
            feeLoadDisposable = Observable.zip(
                    EthObservable.getInstance(activity).getErc20Balance(walletInfo.getAddress(), assetsItem.getContractAddress()),
                    EthObservable.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthNonce(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthPriorityFee(),
                    Observable.create(new EthHighPriorityFeeSource(EthObservable.getInstance(activity))),
                    EthObservable.getInstance(activity).getEthBaseFee(),
                    EthObservable.getInstance(activity).getEthCoinBalance(""),
                    EthObservable.getInstance(activity).getEthCoinBalance(assetsItem.getContractAddress()),
                    (erc20Balance, ethBalance, nonce, priorityFee, fastPriorityFee, baseFee, ethCoinValue, erc20CoinValue) -> {

                        Map map = new HashMap();
                        map.put("erc20Balance", erc20Balance);
                        map.put("ethBalance", ethBalance);
                        map.put("ethNonce", nonce);
                        map.put("ethPriorityFee", priorityFee);
                        map.put("ethFastPriorityFee", fastPriorityFee);
                        map.put("ethBaseFee", baseFee);
                        map.put("ethCoinValue", ethCoinValue);
                        map.put("erc20CoinValue", erc20CoinValue);
                        return map;
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Map>) this::onErc20BalanceLoaded, (Consumer<Throwable>) this::onErc20BalanceError);
        }
    }

    /**
     * Signs with the current nonce, the selected priority fee, maxFee and gasLimit, then
     * broadcasts the signed hex. The refresh spinner is started here as a busy indicator.
     */
    @Override
    public void startTransfer(String password, BigDecimal value, String toAddress, WalletInfo walletInfo) {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (usbConfirmDialog != null && usbConfirmDialog.isShowing()) {
            usbConfirmDialog.dismiss();
        }
        if (canSwipePullRefreshLayout != null && !canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(true);
        }
        if (assetsItem.getAssetsName().equalsIgnoreCase("ETH")) {
            LogUtils.log("进行ETH签名");
            // toBigInteger drops any fraction of a wei from the fee values before signing.
            EthApi.getInstance(this).signEthType2Transaction(walletInfo, password, toAddress, nonce, getSelectedPriorityFee().toBigInteger(), maxFee.toBigInteger(), gasLimit, value.toString(), new StatusCallback() {
                @Override
                public void onSuccess(Object object) {
                    String signMessage = (String) object;
                    broadcastTransaction(EthType2TransferActivity.this, signMessage);
                }

                @Override
                public void onError(ResultCode resultCode) {
                    // A failed signature stops the spinner and sets needsReconnect again, so the
                    // confirm button can be used once more.
                    if (canSwipePullRefreshLayout.isRefreshing()) {
                        canSwipePullRefreshLayout.setRefreshing(false);
                    }
                    needsReconnect = true;
                    showTextToast(getResources().getString(R.string.transfer_failed) + " :" + resultCode);
                }
            });
        } else {

            LogUtils.log("进行ERC20 签名");
            // The token call also passes the contract address and the token decimals alongside the
            // same fee values.
            EthApi.getInstance(this).signErc20Type2Transaction(walletInfo, password, toAddress, assetsItem.getContractAddress(), nonce, getSelectedPriorityFee().toBigInteger(), maxFee.toBigInteger(), gasLimit, assetsItem.getDecimals(), value.toString(), new StatusCallback() {
                @Override
                public void onSuccess(Object object) {
                    String signMessage = (String) object;
                    broadcastTransaction(EthType2TransferActivity.this, signMessage);
                }

                @Override
                public void onError(ResultCode resultCode) {
                    if (canSwipePullRefreshLayout.isRefreshing()) {
                        canSwipePullRefreshLayout.setRefreshing(false);
                    }
                    needsReconnect = true;
                    showTextToast(getResources().getString(R.string.transfer_failed) + " :" + resultCode);
                }
            });
        }
    }

    /**
     * Puts the signed hex under the key hexValue and sends it as a raw transaction.
     * EthType2TransferCallback receives the outcome together with this activity.
     */
    public static void broadcastTransaction(EthType2TransferActivity ethType2TransferActivity, String signMessage) {
        HashMap data = new HashMap();
        data.put("hexValue", signMessage);
        EthApi.getInstance(ethType2TransferActivity.activity).sendRawTransaction(data, new EthType2TransferCallback(ethType2TransferActivity));
    }

    // Handles a failed broadcast; node errors (code -32000) are shown with their own message.
    public static void onBroadcastError(EthType2TransferActivity ethType2TransferActivity, VolleyError error) {
        ethType2TransferActivity.needsReconnect = true;
        // Only an HTTP 500 body is parsed. Other failures, and bodies that are not JSON, end in
        // the generic transfer_failed toast below.
        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            String body = new String(error.networkResponse.data);
            LogUtils.log(ethType2TransferActivity.activityName + " -- 交易错误msg =" + body);
            try {
                JSONObject object = new JSONObject(body);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                // Any other code gets the generic message, including a missing code, which optInt
                // reads as 0.
                if (code == -32000) {
                    ethType2TransferActivity.showTextToast(msg);
                } else {
                    ethType2TransferActivity.showResToast(R.string.transfer_failed);
                }
                ethType2TransferActivity.canSwipePullRefreshLayout.setRefreshing(false);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ethType2TransferActivity.showResToast(R.string.transfer_failed);
        ethType2TransferActivity.canSwipePullRefreshLayout.setRefreshing(false);
    }

    /**
     * Static accessor for the activity field, for callers that hold only this instance.
     */
    public static BasicConnectShowActivity getConnectActivity(EthType2TransferActivity ethType2TransferActivity) {
        return ethType2TransferActivity.activity;
    }

    /** A company key: the group's keys sign in HardwareEnterpriseVerificationActivity (request 38), with the max fee as gas price in Gwei. */
    public void onCompanyConfirm(UsbWalletInfo usbWalletInfo) {
        EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
        enterpriseInfoEntity.setEnterpriseName(usbWalletInfo.getGroupName());
        enterpriseInfoEntity.setSplitPiecesCount(usbWalletInfo.getSplitPiecesCount());
        enterpriseInfoEntity.setRestorePiecesNeed(usbWalletInfo.getRestorePiecesNeed());
        Intent intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
        intent.putExtra("_enterpriseInfoEntity", enterpriseInfoEntity);
        intent.putExtra("_source", 1);
        intent.putExtra("_walletInfo", walletInfo);
        intent.putExtra("_assetsName", assetsItem.getAssetsName());
        intent.putExtra("_transferType", assetsItem.getAssetsName().equals("ETH") ? CoinType.ETHEREUM_ETH : CoinType.ETHEREUM_ERC20);
        intent.putExtra("_erc20ContractAddress", assetsItem.getContractAddress());
        intent.putExtra("_to", CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText)));
        intent.putExtra("_nonce", nonce);
        // Example: a maxFee of 21500000000 wei divided by 10^9 gives 21.5.
        intent.putExtra("_gasPrice", maxFee.divide(BigDecimal.TEN.pow(9)));
        intent.putExtra("_gasLimit", gasLimit);
        // The amount is scaled to base units and then truncated. For example, 0.1234567 at 6
        // decimals gives 123456.7, which is passed as 123456.
        intent.putExtra("_value", new BigDecimal(ViewCommonUtils.getEdtString(transferMountEditText)).multiply(BigDecimal.TEN.pow(assetsItem.getDecimals())).toBigInteger());
        startActivityForResult(intent, 38);
    }

    /**
     * The watchers post message 1 after 1500 ms without edits. It estimates the gas limit for the
     * address carried in msg.obj.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            LogUtils.log("收到获取gasLimit的指示");
            String toAddress = (String) msg.obj;
            if (assetsItem.getAssetsName().equalsIgnoreCase("ETH")) {
                // An ETH send is estimated against the recipient, with no call data.
                EthApi.getInstance(this).estimateGasLimit(walletInfo.getAddress(), toAddress, null, new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        BigDecimal gas = (BigDecimal) object;
                        gasLimit = gas;
                        // In advanced mode the estimate is still stored in gasLimit, but the shown
                        // fee and the send button are left to the typed fields.
                        if (!gasSwitch.isChecked()) {
                            showMinersFee(maxFee, gas, ChainType.ETH);
                            remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                            needsReconnect = true;
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        showToast(EthType2TransferActivity.this, R.string.network_request_error);
                        remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                });
            } else {
                // A token send is estimated as a call to the contract that carries the encoded
                // transfer of the amount in base units. An amount that cannot be parsed throws
                // before any request is made and disables the button.
                try {
                    String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));
                    BigDecimal amountValue = new BigDecimal(amount);
                    BigInteger value = amountValue.multiply(new BigDecimal(10).pow(assetsItem.getDecimals())).toBigInteger();
                    String data = EthApi.getInstance(this).encodeTransferData(toAddress, value);
                    EthApi.getInstance(this).estimateGasLimit(walletInfo.getAddress(), assetsItem.getContractAddress(), data, new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            BigDecimal gas = (BigDecimal) object;
                            gasLimit = gas;
                            if (!gasSwitch.isChecked()) {
                                showMinersFee(maxFee, gas, ChainType.ETH);
                                remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                                needsReconnect = true;
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            showErrorToast(EthType2TransferActivity.this, R.string.network_request_error);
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
     * Shows the given string resource as a short toast on the given activity.
     */
    public static void showToast(EthType2TransferActivity requestGasLimitActivity, int get_balance_failed) {
        Toast.makeText(requestGasLimitActivity, requestGasLimitActivity.getString(get_balance_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Behaves the same as showToast; the token gas estimate failure uses this one.
     */
    public static void showErrorToast(EthType2TransferActivity requestGasLimitActivity, int get_balance_failed) {
        Toast.makeText(requestGasLimitActivity, requestGasLimitActivity.getString(get_balance_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * On each amount edit, recolours the amount against the balance, updates the fiat line and
     * restarts the 1500 ms estimate timer.
     */
    public final TextWatcher ethAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Removing the queued message first is the debounce: only the last edit within 1500 ms
            // reaches handleMessage.
            handler.removeMessages(1);
            String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
            String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
            String amount = charSequence.toString().trim();

            String rawGasLimit = ViewCommonUtils.getEdtString(gasLimitEditText);
            String gasLimitString = CommonUtils.replaceEnterAndSpace(rawGasLimit);
            String rawNonce = ViewCommonUtils.getEdtString(nonceEditText);
            String nonceString = CommonUtils.replaceEnterAndSpace(rawNonce);
            String rawGasPrice = ViewCommonUtils.getEdtString(gasPriceEditText);
            String gasPriceString = CommonUtils.replaceEnterAndSpace(rawGasPrice);

            if (assetsItem.getAssetsName().equalsIgnoreCase("ETH")) {
                // A true result from judgeMinMount paints the amount in the warning colour. ETH
                // amounts are judged against ethBalance and token amounts against erc20Balance.
                if (!judgeMinMount(ethBalance, amount)) {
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

            // The fiat line is the amount times balanceAmount; a balanceAmount of -1 skips it, and
            // text that is not a number shows 0.00. Example: 2 units at 1800 give 3600, which
            // formatNumberWithMarkSplit2 then formats.
            if (balanceAmount.doubleValue() != -1) {
                try {
                    CommonUtils.setCurrency(browserBalanceTetxView, MathUtils.formatNumberWithMarkSplit2(
                            new BigDecimal(amount).multiply(balanceAmount).doubleValue()), false);
                } catch (NumberFormatException e) {
                    CommonUtils.setCurrency(browserBalanceTetxView, "0.00", false);
                }
            }

            // When the entries are complete for the current mode, the estimate is queued;
            // otherwise the send button is drawn disabled.
            if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), toAddress, amount, gasLimitString, nonceString, gasPriceString)) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = toAddress;
                handler.sendMessageDelayed(message, 1500L);
            } else {
                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }


        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Uses the same debounce as ethAmountWatcher, driven by recipient edits. The trimmed address
     * goes into the message.
     */
    public final TextWatcher recipientWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            handler.removeMessages(1);
            String toAddress = s.toString().trim();
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));

            String rawGasLimit = ViewCommonUtils.getEdtString(gasLimitEditText);
            String gasLimitString = CommonUtils.replaceEnterAndSpace(rawGasLimit);
            String rawNonce = ViewCommonUtils.getEdtString(nonceEditText);
            String nonceString = CommonUtils.replaceEnterAndSpace(rawNonce);
            String rawGasPrice = ViewCommonUtils.getEdtString(gasPriceEditText);
            String gasPriceString = CommonUtils.replaceEnterAndSpace(rawGasPrice);

            if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), toAddress, amount, gasLimitString, nonceString, gasPriceString)) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = toAddress;
                handler.sendMessageDelayed(message, 1500L);
            } else {
                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @SuppressLint("SetTextI18n")
    public final CompoundButton.OnCheckedChangeListener contractCheckedListener = (buttonView, isChecked) -> {
        String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
        String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
        String amount = ViewCommonUtils.getEdtString(transferMountEditText);

        String rawGasLimit = ViewCommonUtils.getEdtString(gasLimitEditText);
        String gasLimitString = CommonUtils.replaceEnterAndSpace(rawGasLimit);
        String rawNonce = ViewCommonUtils.getEdtString(nonceEditText);
        String nonceString = CommonUtils.replaceEnterAndSpace(rawNonce);
        String rawGasPrice = ViewCommonUtils.getEdtString(gasPriceEditText);
        String gasPriceString = CommonUtils.replaceEnterAndSpace(rawGasPrice);

        // Entering advanced mode stops the progress timer and clears the typed fees and the shown
        // fee, so the fee must be computed again from new input, and the send button stays
        // disabled until then.
        if (isChecked) {
            advancedGasLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stopProgressTimer();
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            nonceEditText.setText("");
            gasLimitEditText.setText("");
            // The gas limit field is prefilled with the current estimate, or 21000 when there is
            // none yet. The other two fields are empty, so the watcher this triggers returns
            // early.
            gasPriceEditText.setText(gasLimit != null ? ("" + gasLimit) : "21000");
            acceptGasTextView.setText("");
            estimateGasTextView.setText("");
        } else {
            advancedGasLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Leaving advanced mode reloads the quotes through initListener. Because the switch is
            // now off, the load keeps the quoted maxFee and priorityFee instead of the typed ones.
            initListener();
            startProgressTimer();
            // With a known gas limit, the fee is shown at once if the entries are complete.
            // Without one, the estimate is queued the same way the watchers do it.
            if (gasLimit != null) {
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), toAddress, amount, gasLimitString, nonceString, gasPriceString)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                    showMinersFee(maxFee, gasLimit, ChainType.ETH);
                } else {
                    remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            } else {

                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), toAddress, amount, gasLimitString, nonceString, gasPriceString)) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = toAddress;
                    handler.sendMessageDelayed(message, 1500L);
                } else {
                    remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }
        }
    };

    /**
     * Takes the typed gas limit, max fee and priority fee (fees in gwei, kept in wei). An entry that
     * does not parse closes the send gate and gives false.
     */
    private boolean readTypedFees(String gasLimitText, String maxFeeText, String priorityFeeText) {
        try {
            // gasPriceEditText carries the gas limit.
            gasLimit = new BigDecimal(gasLimitText);

            // fee inputs are in gwei, stored in wei
            maxFee = new BigDecimal(maxFeeText).multiply(new BigDecimal(10).pow(9));
            // Example: a typed 2 gwei becomes 2000000000 wei.
            priorityFee = new BigDecimal(priorityFeeText).multiply(new BigDecimal(10).pow(9));
            return true;
        } catch (NumberFormatException e) {
            // Fields assigned before the failing parse keep their new values. For example, if the
            // gas limit parses but the max fee does not, gasLimit already holds the typed number.
            remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            needsReconnect = false;
            return false;
        }
    }

    /**
     * Watches gasLimitEditText, the priority fee field. All three fee watchers run the same
     * computation from nonceEditText, gasLimitEditText and gasPriceEditText.
     */
    public final TextWatcher priorityFeeWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
            String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));

            String gasLimitString = s.toString().trim();
            String rawNonce = ViewCommonUtils.getEdtString(nonceEditText);
            String nonceString = CommonUtils.replaceEnterAndSpace(rawNonce);
            String rawGasPrice = ViewCommonUtils.getEdtString(gasPriceEditText);
            String gasPriceString = CommonUtils.replaceEnterAndSpace(rawGasPrice);


            // Nothing is computed until all three fields hold text.
            if (CommonUtils.isEmpty(nonceString) || CommonUtils.isEmpty(gasPriceString) || CommonUtils.isEmpty(gasLimitString)) {
                return;
            }

            // The arguments go in the order gas limit, max fee, priority fee, taken from
            // gasPriceEditText, nonceEditText and the edited text.
            if (!readTypedFees(gasPriceString, nonceString, gasLimitString)) {
                return;
            }
            LogUtils.log("ethMaxFee = " + maxFee + "ethPriorityFee = " + priorityFee + "ethBaseFee = " + baseFee + "结果 = " + maxFee.subtract(priorityFee).compareTo(baseFee));
            // The max fee must exceed the priority fee strictly. For example, a 2 gwei max with a
            // 2 gwei priority is rejected with type2_transfer_error_1 and closes the send gate.
            if (maxFee.compareTo(priorityFee) > 0) {

                // The fee shown comes from maxFee and gasLimit only; the base fee does not enter
                // it here.
                showMinersFee(maxFee, gasLimit, ChainType.ETH);
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), toAddress, amount, gasLimitString, nonceString, gasPriceString)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                } else {
                    remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            } else {
                Toast.makeText(EthType2TransferActivity.this, getString(R.string.type2_transfer_error_1), Toast.LENGTH_SHORT).show();
                needsReconnect = false;
                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Watches gasPriceEditText, the gas limit field. The computation is the same as in
     * priorityFeeWatcher.
     */
    public final TextWatcher gasLimitWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
            String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));

            String rawGasLimit = ViewCommonUtils.getEdtString(gasLimitEditText);
            String gasLimitString = CommonUtils.replaceEnterAndSpace(rawGasLimit);
            String rawNonce = ViewCommonUtils.getEdtString(nonceEditText);
            String nonceString = CommonUtils.replaceEnterAndSpace(rawNonce);
            String gasPriceString = s.toString().trim();

            // This is the same empty check as in priorityFeeWatcher, with the edited text taken as
            // the gas limit.
            if (CommonUtils.isEmpty(nonceString) || CommonUtils.isEmpty(gasPriceString) || CommonUtils.isEmpty(gasLimitString)) {
                return;
            }

            if (!readTypedFees(gasPriceString, nonceString, gasLimitString)) {
                return;
            }
            LogUtils.log("ethMaxFee = " + maxFee + "ethPriorityFee = " + priorityFee + "ethBaseFee = " + baseFee + "结果 = " + maxFee.subtract(priorityFee).compareTo(baseFee));
            // The same strict max-over-priority rule applies, and the same rejection message.
            if (maxFee.compareTo(priorityFee) > 0) {
                showMinersFee(maxFee, gasLimit, ChainType.ETH);
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), toAddress, amount, gasLimitString, nonceString, gasPriceString)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                } else {
                    remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            } else {
                Toast.makeText(EthType2TransferActivity.this, getString(R.string.type2_transfer_error_1), Toast.LENGTH_SHORT).show();
                needsReconnect = false;
                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Watches nonceEditText, the max fee field. The computation is the same as in priorityFeeWatcher.
     */
    public final TextWatcher baseFeeWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String rawToAddress = ViewCommonUtils.getEdtString(browserToAddressEditText);
            String toAddress = CommonUtils.replaceEnterAndSpace(rawToAddress);
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(transferMountEditText));

            String rawGasLimit = ViewCommonUtils.getEdtString(gasLimitEditText);
            String gasLimitString = CommonUtils.replaceEnterAndSpace(rawGasLimit);
            String nonceString = s.toString().trim();
            String rawGasPrice = ViewCommonUtils.getEdtString(gasPriceEditText);
            String gasPriceString = CommonUtils.replaceEnterAndSpace(rawGasPrice);

            // Here the edited text is the max fee, and all three fields must hold text.
            if (CommonUtils.isEmpty(nonceString) || CommonUtils.isEmpty(gasPriceString) || CommonUtils.isEmpty(gasLimitString)) {
                return;
            }

            if (!readTypedFees(gasPriceString, nonceString, gasLimitString)) {
                return;
            }
            LogUtils.log("ethMaxFee = " + maxFee + "ethPriorityFee = " + priorityFee + "ethBaseFee = " + baseFee + "结果 = " + maxFee.subtract(priorityFee).compareTo(baseFee));
            // The same strict max-over-priority rule as in the other two fee watchers.
            if (maxFee.compareTo(priorityFee) > 0) {

                showMinersFee(maxFee, gasLimit, ChainType.ETH);
                if (TransferUtils.isType2ContentComplete(gasSwitch.isChecked(), toAddress, amount, gasLimitString, nonceString, gasPriceString)) {
                    remindMesageTextView.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                } else {
                    remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            } else {
                Toast.makeText(EthType2TransferActivity.this, getString(R.string.type2_transfer_error_1), Toast.LENGTH_SHORT).show();
                needsReconnect = false;
                remindMesageTextView.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // shows the fee per gas (in gwei) of the normal and the fast option
    public final void updateFeeTypeTitles() {
        // Dividing by 10^9 turns wei into gwei and always terminates, so divide needs no scale.
        // Example: a 12 gwei base fee plus a 1.5 gwei priority fee gives 13.5.
        BigDecimal normalFee = (baseFee.add(priorityFee)).divide(new BigDecimal(10).pow(9));
        BigDecimal fastFee = (baseFee.add(fastPriorityFee)).divide(new BigDecimal(10).pow(9));
        String normalFeeTitle = String.format(getResources().getString(R.string.type2_fee_value), MathUtils.formatNumberWithMarkSplit2(normalFee.doubleValue()));
        String fastFeeTitle = String.format(getResources().getString(R.string.type2_fee_value), MathUtils.formatNumberWithMarkSplit2(fastFee.doubleValue()));
        firstOptionTitleTextView.setText(normalFeeTitle);
        secondOptionTitleTextView.setText(fastFeeTitle);
    }

    /**
     * Selects the normal option with flag 1048577. Once a gas limit exists it also recomputes
     * maxFee and the shown fee; without one, only the flag changes, and updateMaxFee applies it on
     * the next load.
     */
    public View.OnClickListener maxFeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTransferFlag(1048577);
            if (gasLimit != null) {
                maxFee = baseFee.add(priorityFee);
                showMinersFee(maxFee, gasLimit, ChainType.ETH);
            }
        }
    };

    /**
     * Advanced mode signs the typed priorityFee. Otherwise flag 1048578 picks fastPriorityFee when
     * a fast quote exists, and the normal fee in all other cases.
     */
    public final BigDecimal getSelectedPriorityFee() {
        if (gasSwitch != null && gasSwitch.isChecked()) {
            return priorityFee;
        }
        return (transferFlage == 1048578 && fastPriorityFee != null)
                ? fastPriorityFee : priorityFee;
    }

    /**
     * Makes the same choice as getSelectedPriorityFee, minus the advanced branch. The load
     * handlers call it and then restore the typed fees in advanced mode.
     */
    public final void updateMaxFee() {
        BigDecimal fee = (transferFlage == 1048578 && fastPriorityFee != null)
                ? fastPriorityFee : priorityFee;
        maxFee = baseFee.add(fee);
    }

    /**
     * Selects the fast option. maxFee is recomputed only when both a gas limit and a fast quote
     * exist.
     */
    public View.OnClickListener fastFeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            selectTransferFlag(1048578);
            if (gasLimit != null && fastPriorityFee != null) {
                maxFee = baseFee.add(fastPriorityFee);
                showMinersFee(maxFee, gasLimit, ChainType.ETH);
            }
        }
    };
}
