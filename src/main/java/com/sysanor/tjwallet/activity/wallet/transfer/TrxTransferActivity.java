/*
 * Runs a transfer screen for TRX, TRC10 and TRC20 assets. It fetches the balance, latest block
 * info, prices and account resources in one zipped request. It then checks the recipient and
 * amount, shows a confirmation dialog, and signs with either a local password or an external USB
 * device before broadcasting. The click handler, amount watcher, signing and loading all pick the
 * asset kind the same way: the name TRX means native TRX, a contract address that parses as a long
 * means TRC10, and anything else means TRC20. Two inherited flags control the flow:
 * pendingTransfer allows any click once balances have loaded, and needsReconnect acts as the
 * submit lock. Each sign callback sends its signed hash to handleMessage as message 0, which
 * broadcasts it and opens the details screen on success.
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
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.assets.SelectAssetsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.helper.StringHelper;
import wallet.tron.TronApi;
import wallet.tron.TrxBlockInfo;
import wallet.dialog.TransferConfirmDialog;
import app.wallet.observable.ObservableTrc10Balance;
import app.wallet.observable.ObservableTrc20Balance;
import app.wallet.observable.ObservableTrxBalance;
import app.wallet.observable.TrxObservableApi;
import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 转账
 */
public class TrxTransferActivity extends BasicTransferActivity implements View.OnClickListener {

    /**
     * Latest block info from the balance load. All three sign calls in doTransfer take it, so
     * signing needs a load to have finished first.
     */
    public TrxBlockInfo blockInfo;
    /**
     * Bandwidth and energy figures for the wallet address, filled by each load handler and shown
     * by updateResourceViews.
     */
    public TronApi.AccountResource userResource;
    /**
     * Each balance field is filled only by the load handler for its asset kind. initListener
     * starts just one kind of load, so the other two stay unset on a given screen.
     */
    public BigDecimal trxBalance;
    public BigDecimal trc10Balance;
    public BigDecimal trc20Balance;
    /**
     * Holds the zipped balance subscriptions. Disposing it in onDestroy stops the load handlers
     * from touching views after the activity is gone.
     */
    private final CompositeDisposable balanceDisposables = new CompositeDisposable();

    @Override
    public void initViews() {
        // The base class sets up the shared layout first, and this screen then shows the asset
        // icon, unit and contract rows and hides the loading and memo rows.
        super.initViews();
        scanIcon.setImageResource(R.drawable.coin_default_icon);
        assetIcon.setVisibility(View.VISIBLE);
        amountUnitText.setVisibility(View.VISIBLE);
        contractLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        memoLayout.setVisibility(View.GONE);

    }

    @Override
    public void initSubViews() {
        // Every clickable row reports to onClick on this activity. The two watchers recolour the
        // amount, update its currency value and switch the submit hint style.
        advancedHintText.setOnClickListener(this);
        addressPickLayout.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        toAddressInput.addTextChangedListener(recipientWatcher);
        amountInput.addTextChangedListener(amountWatcher);
    }

    // region 事件监听

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        // pendingTransfer only becomes true in a balance-loaded handler, so every click, including
        // the pickers and scan, is ignored until the first successful load.
        if (!pendingTransfer) {
            LogUtils.logError("transferLock == false");
            return;
        }

        Intent intent;
        switch (v.getId()) {

            case R.id.activity_wallet_transfer_pick3_entry:
                // startActivityForResult returns the picked address book entry to this activity
                // under request code 33.
                intent = new Intent(this, SelectAddressBookActivity.class);
                startActivityForResult(intent, 33);
                break;

            case R.id.activity_wallet_transfer_pick2_entry:
                // The wallet goes to the asset picker so it can list that wallet's assets. The
                // result comes back under request code 37.
                intent = new Intent(this, SelectAssetsActivity.class);
                intent.putExtra("_walletInfo", walletInfo);
                startActivityForResult(intent, 37);
                break;

            case R.id.activity_wallet_top_address_lay:
                CommonUtils.openScan(this);
                break;

            case R.id.activity_wallet_transfer_advanced_hint:
                if (!needsReconnect) {
                    break;
                }
                // needsReconnect works as a submit lock, taken here. Each early exit below and each
                // later failure callback must set it back to true, or the button stays inert.
                needsReconnect = false;
                // Line breaks and spaces are stripped from both fields before they are checked, so
                // input made only of whitespace counts as empty.
                String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
                if (CommonUtils.isEmpty(toAddress)) {
                    showResToast(R.string.sene_to_address);
                    needsReconnect = true;
                    break;
                }
                if (CommonUtils.isEmpty(amount)) {
                    showResToast(R.string.send_volume);
                    needsReconnect = true;
                    break;
                }

                //外部钱包未连接或未校验时提示连接
                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    // && binds tighter than ||, so the connect dialog shows when the device has
                    // neither attached nor connected. It also shows whenever the serial is not
                    // verified, whatever the connection state.
                    if (!usbAttached && !usbConnected || !serialVerified) {
                        connectDialog.show();
                        needsReconnect = true;
                        break;
                    }
                }
                // The match is case-insensitive, so sending to the wallet's own address in any
                // letter case shows the same-address toast and releases the lock.
                if (!walletInfo.getAddress().equalsIgnoreCase(toAddress)) {

                    BigDecimal assetsAmount = null;
                    // Picks which loaded balance to check against. A TRC10 token id is numeric, so
                    // a successful parse of the contract address selects the TRC10 balance.
                    if (assetsDetail.getAssetsName().equals("TRX")) {
                        assetsAmount = trxBalance;
                    } else {
                        try {
                            Long.parseLong(assetsDetail.getContractAddress());
                            assetsAmount = trc10Balance;
                            assetsDetail.getAssetsName();
                            // The TRC10 path runs the check here and breaks at once, so the shared
                            // check below runs only for TRX and TRC20.
                            checkBalanceAndTransfer(assetsAmount, amount, toAddress);
                            break;
                        } catch (NumberFormatException e) {
                            // 合约地址不是数字时按 TRC20 处理
                            assetsAmount = trc20Balance;
                        }
                    }
                    assetsDetail.getAssetsName();
                    // The check may go on to prepareTransfer, which opens the confirmation dialog.
                    // That dialog's confirm button returns here as the confirm_button case.
                    checkBalanceAndTransfer(assetsAmount, amount, toAddress);

                } else {
                    showResToast(R.string.sene_same_address);
                    needsReconnect = true;
                }
                break;

            case R.id.confirm_button:
                // The confirmation dialog is closed before the next step so that the password or
                // signing dialog is not stacked on top of it.
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                //内部钱包弹输入密码框，外部钱包先读取设备信息
                switch (walletInfo.getStorageSaveType()) {
                    case LOCAL: {
                        passwordDialog.setTitle(getResources().getString(R.string.sale_password));
                        showDialog(passwordDialog);
                        break;
                    }
                    case EXTERNAL: {
                        if (usbAttached || usbConnected) {
                            // A null info means the device did not answer with a wallet, so the
                            // connect dialog is shown. Otherwise the account owner type chooses
                            // between the company hook and the signing confirmation dialog.
                            WalletManager.getInstance().getUsbMnemonicWallet(this, (result, info) -> {
                                if (info == null) {
                                    connectDialog.show();
                                } else {
                                    String sureAmount = ViewCommonUtils.getEdtString(amountInput);
                                    String sureAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                                    if (info.getUsbWalletType() == AccountOwnerType.COMPANY) {
                                        onCompanyWalletConfirmed();
                                    } else {
                                        showPopupDialog(signConfirmDialog);
                                    }
                                }
                            });
                        } else {
                            connectDialog.show();
                        }

                        break;
                    }
                }
                break;

        }
    }

    /**
     * These static setters all just assign needsReconnect and return it. The inner callbacks and
     * watchers use them to reopen submission.
     */
    public static boolean setTrxTransferReset(TrxTransferActivity activity, boolean needsReconnect) {
        // Each of these setters is tied to one caller: TRX, TRC10 and TRC20 sign failures and the
        // two broadcast error paths.
        activity.needsReconnect = needsReconnect;
        return activity.needsReconnect;
    }

    public static boolean setHashErrorReset(TrxTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return activity.needsReconnect;
    }

    public static boolean setHashRequestReset(TrxTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return activity.needsReconnect;
    }

    public static boolean setTrc10TransferReset(TrxTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return activity.needsReconnect;
    }
    public static boolean setTrc20TransferReset(TrxTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return activity.needsReconnect;
    }

    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs on each keystroke. The raw text, which may be empty, a lone dot or partly
            // typed, goes straight to the balance comparison and the currency calculation.
            String amount = s.toString();
            String to = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));

            //根据余额设置金额文字颜色
            if (assetsDetail.getAssetsName().equalsIgnoreCase("TRX")) {
                if (isAmountLessThan(trxBalance, amount)) {
                    amountInput.setTextColor(getResources().getColor(R.color.text_color_high));
                } else {
                    amountInput.setTextColor(getResources().getColor(R.color.text_color_arrow));

                }
            } else {
                try {
                    Long.parseLong(assetsDetail.getContractAddress());
                    if (isAmountLessThan(trc10Balance, amount)) {
                        amountInput.setTextColor(getResources().getColor(R.color.text_color_high));
                    } else {
                        amountInput.setTextColor(getResources().getColor(R.color.text_color_arrow));
                    }
                } catch (NumberFormatException e) {
                    if (isAmountLessThan(trc20Balance, amount)) {
                        amountInput.setTextColor(getResources().getColor(R.color.text_color_high));
                    } else {
                        amountInput.setTextColor(getResources().getColor(R.color.text_color_arrow));
                    }
                }
            }

            // feeAmount holds the per-unit value of the selected asset set by the load handler, so
            // the amount is multiplied by it. For example, 2 units at 0.1 gives 0.2, formatted for
            // display. Text that BigDecimal cannot parse, such as an empty field or a lone dot,
            // shows 0.00 instead.
            if (feeAmount != null) {
                try {
                    BigDecimal currencyValue = new BigDecimal(amount).multiply(feeAmount);
                    CommonUtils.setCurrency(currencyValueText, MathUtils.formatNumberWithMarkSplit2(currencyValue.doubleValue()), false);
                } catch (Exception e) {
                    CommonUtils.setCurrency(currencyValueText, "0.00", false);
                }
            }

            //当接收地址和金额都不为空时
            if (!CommonUtils.isEmpty(amount) && !CommonUtils.isEmpty(to)) {
                advancedHintText.setBackgroundResource(R.drawable.bg_advanced_focused);
                // The watchers only ever turn needsReconnect on. Clearing a field restores the normal
                // hint background but leaves needsReconnect unchanged.
                setAmountFieldValid(TrxTransferActivity.this, true);
            } else {
                advancedHintText.setBackgroundResource(R.drawable.bg_advanced_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    public static boolean setAmountFieldValid(TrxTransferActivity activity, boolean needsReconnect) {
        // Same assignment as the setters above. The amount watcher uses it to reopen submission
        // once both fields have text.
        activity.needsReconnect = needsReconnect;
        return activity.needsReconnect;
    }

    public final TextWatcher recipientWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only leading and trailing whitespace is trimmed here, while the amount side strips
            // all spaces and line breaks before its emptiness check.
            String to = s.toString().trim();
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));

            //当接收地址和交易金额都不为空时 设置确定按钮可用
            if (!CommonUtils.isEmpty(amount) && !CommonUtils.isEmpty(to)) {
                advancedHintText.setBackgroundResource(R.drawable.bg_advanced_focused);
                setRecipientFieldValid(TrxTransferActivity.this, true);
            } else {
                advancedHintText.setBackgroundResource(R.drawable.bg_advanced_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static boolean setRecipientFieldValid(TrxTransferActivity activity, boolean needsReconnect) {
        // The recipient watcher uses this one the same way, to reopen submission once both fields
        // are filled.
        activity.needsReconnect = needsReconnect;
        return activity.needsReconnect;
    }

    // endregion

    // region 余额

    public void onTrc10BalanceLoaded(Map<String, Object> balanceMap) {
        // The map keys match the ones built by the TRC10 zip in initListener. A key that is
        // missing would leave the matching field null.
        trc10Balance = (BigDecimal) balanceMap.get("trc10Balance");
        blockInfo = (TrxBlockInfo) balanceMap.get("trxBlockInfoEntity");
        userResource = (TronApi.AccountResource) balanceMap.get("trxUserResourceEntity");
        // For TRC10, feeAmount takes the token's own price while balanceAmount takes the TRX
        // price. The amount watcher and the confirmation dialog read both.
        feeAmount = (BigDecimal) balanceMap.get("trc10CoinValue");
        balanceAmount = (BigDecimal) balanceMap.get("trxCoinValue");
        contractLabel.setText(assetsDetail.getAssetsName());
        StringHelper.setFormattedAmount(trc10Balance, contractAddressText);
        updateResourceViews(userResource);
        if(!CommonUtils.isEmpty(assetsDetail.getIconUrl())){
            // A token with an icon URL gets it loaded into the header icon after changeHttpUrl
            // adjusts the address. Without one, it shows the default coin image.
            ImageLoaderHelper.getInstance().loadImage(activity, scanIcon, CommonUtils.changeHttpUrl(assetsDetail.getIconUrl()));
        }else{
            scanIcon.setImageResource(R.drawable.coin_default_icon);
        }
        // Setting pendingTransfer here is what allows onClick to act. A failed load never sets it,
        // so the screen stays inert until a later load succeeds.
        pendingTransfer = true;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void onTrc10BalanceFailed(Throwable e) {
        // Failure handlers only report the error and stop the refresh spinner. The balances and
        // pendingTransfer keep their earlier values.
        showTextToast(getResources().getString(R.string.get_info_failed)+": "+e.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
    public void onTrxBalanceLoaded(Map<String, Object> balanceMap) {
        trxBalance = (BigDecimal) balanceMap.get("trxBalance");
        blockInfo = (TrxBlockInfo) balanceMap.get("trxBlockInfoEntity");
        userResource = (TronApi.AccountResource) balanceMap.get("trxUserResourceEntity");
        // For native TRX the per-unit value and the TRX value are the same price, so both fields
        // take trxCoinValue.
        feeAmount = (BigDecimal) balanceMap.get("trxCoinValue");
        balanceAmount = (BigDecimal) balanceMap.get("trxCoinValue");
        contractLabel.setText(assetsDetail.getAssetsName());
        StringHelper.setFormattedAmount(trxBalance, contractAddressText);
        updateResourceViews(userResource);
        // TRX always uses the bundled TRX icon rather than a remote URL.
        scanIcon.setImageResource(R.drawable.icon_trx);

        pendingTransfer = true;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
    public void onTrxBalanceFailed(Throwable e) {
        showTextToast(getResources().getString(R.string.get_info_failed)+": "+e.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void onTrc20BalanceLoaded(Map<String, Object> balanceMap) {
        trc20Balance = (BigDecimal) balanceMap.get("trc20Balance");
        blockInfo = (TrxBlockInfo) balanceMap.get("trxBlockInfoEntity");
        // For TRC20, as for TRC10, the token price drives the currency display while the TRX price
        // is passed on as balanceAmount.
        feeAmount = (BigDecimal) balanceMap.get("trc20CoinValue");
        balanceAmount = (BigDecimal) balanceMap.get("trxCoinValue");
        userResource = (TronApi.AccountResource) balanceMap.get("trxUserResourceEntity");
        contractLabel.setText(assetsDetail.getAssetsName());
        StringHelper.setFormattedAmount(trc20Balance, contractAddressText);
        updateResourceViews(userResource);
        if(!CommonUtils.isEmpty(assetsDetail.getIconUrl())){
            ImageLoaderHelper.getInstance().loadImage(activity, scanIcon, CommonUtils.changeHttpUrl(assetsDetail.getIconUrl()));
        }else{
            scanIcon.setImageResource(R.drawable.coin_default_icon);
        }
        // Like the other success handlers, this enables clicks and stops any refresh that a
        // pull-to-refresh started.
        pendingTransfer = true;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
    public void onTrc20BalanceFailed(Throwable e) {
        // The exception message is appended to the failure text, so the toast shows the reason the
        // zip reported.
        showTextToast(getResources().getString(R.string.get_info_failed)+": "+e.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    // endregion

    // region 支付确认

    public void prepareTransfer(String value, String to) {

        // The record is filled before the empty checks below, so it is rebuilt on every call. The
        // dialog is created from it at once and relies on feeAmount and balanceAmount set by a
        // load handler.
        transferRecord.setTo(to);
        transferRecord.setFrom(walletInfo.getAddress());

        // The amount becomes base units. TRX uses 6 decimals, and other assets use their own
        // decimals. For example, 1.5 TRX gives 1500000.00, because BigDecimal.valueOf(1000000.0)
        // keeps one decimal place and the product carries two.
        if (assetsDetail.getAssetsName().equals("TRX")) {
            transferRecord.setTokenDecimal("6");
            transferRecord.setValue(new BigDecimal(value).multiply(BigDecimal.valueOf((Math.pow(10, 6)))).toString());
        } else {
            transferRecord.setTokenDecimal(assetsDetail.getDecimals() + "");
            // toPlainString avoids exponent notation for large powers. With 18 decimals, Math.pow
            // gives 1.0E18, and an amount of 2 is written as 2000000000000000000.
            transferRecord.setValue(new BigDecimal(value).multiply(BigDecimal.valueOf(Math.pow(10, assetsDetail.getDecimals()))).toPlainString());
        }
        transferRecord.setContractAddress(assetsDetail.getContractAddress());
        transferConfirmDialog = new TransferConfirmDialog(this, assetsDetail.getAssetsName(), transferRecord, walletInfo,
                feeAmount.doubleValue(), balanceAmount.doubleValue(), this, dismissListener);

        //收款地址为空
        if (CommonUtils.isEmpty(to)) {
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.sene_to_address);
            return;
        }

        //交易金额为空
        if (CommonUtils.isEmpty(value)) {
            showResToast(R.string.send_volume);
            return;
        }
        //网络是否可连接
        if (!WalletApplication.instance.networkAvailable) {
            netErrorDialog.show();
            needsReconnect = true;
        } else {
            transferConfirmDialog.show();
        }
    }

    /**
     * Called when an external device reports a COMPANY owner type. The body here is empty, so
     * nothing follows on that path.
     */
    public void onCompanyWalletConfirmed() {}

    // endregion

    @Override
    public void doTransfer(String inputString, BigDecimal inputAmount, String to, WalletInfo walletInfo) {
        // Signs the transfer with the password or device input and the block info from the last
        // load. Any open password or signing dialog is closed first, and the refresh spinner then
        // shows progress until a callback ends it.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        if (signConfirmDialog != null && signConfirmDialog.isShowing()) {
            signConfirmDialog.dismiss();
        }

        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // The asset kind chooses one of three signing calls. TRC10 and TRC20 also pass the token
        // decimals and contract address.
        if (assetsDetail.getAssetsName().equals("TRX")) {
            TronApi.getInstance(this).signTrxTransfer(blockInfo,
                    inputAmount,
                    walletInfo.getAddress(),
                    to,
                    walletInfo,
                    inputString,
                    new TronApi.SignCallback() {
                        @Override
                        public void onSuccess(String hexTxHash) {
                            // A successful signature is not broadcast here but posted as message 0
                            // with the hex hash, so broadcasting for all three kinds goes through
                            // handleMessage.
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = hexTxHash;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(ResultCode code) {
                            // Failure releases the submit lock first, so that the user can retry
                            // after the toast. A wrong password gets its own message, and any
                            // other result code is appended to the generic error text.
                            setTrxTransferReset(TrxTransferActivity.this, true);
                            if (code == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                Toast.makeText(TrxTransferActivity.this,
                                        getString(R.string.password_fault),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                showTextToast(getResources().getString(R.string.transfer_error)+":"+code);
                            }
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } else {
            try {
                // As in onClick, a contract address that parses as a long chooses TRC10. A
                // NumberFormatException sends control to the TRC20 signing call in the catch
                // block.
                Long.parseLong(assetsDetail.getContractAddress());
                TronApi.getInstance(this).signTrc10Transfer(blockInfo,
                        inputAmount,
                        assetsDetail.getDecimals(),
                        assetsDetail.getContractAddress(),
                        walletInfo.getAddress(),
                        to,
                        walletInfo, inputString, new TronApi.SignCallback() {
                            @Override
                            public void onSuccess(String hexTxHash) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = hexTxHash;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(ResultCode code) {
                                setTrc10TransferReset(TrxTransferActivity.this, true);
                                if (code == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                    Toast.makeText(TrxTransferActivity.this,
                                            getString(R.string.password_fault),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    showTextToast(getResources().getString(R.string.transfer_error)+":"+code);
                                }
                                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        });
            } catch (NumberFormatException e) {
                TronApi.getInstance(this).signTrc20Transfer(blockInfo,
                        inputAmount,
                        assetsDetail.getDecimals(),
                        assetsDetail.getContractAddress(),
                        walletInfo.getAddress(),
                        to,
                        walletInfo, inputString, new TronApi.SignCallback() {
                            @Override
                            public void onSuccess(String hexTxHash) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = hexTxHash;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(ResultCode code) {
                                // Same failure handling as the TRX and TRC10 callbacks, through
                                // the TRC20 setter.
                                setTrc20TransferReset(TrxTransferActivity.this, true);
                                if (code == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                    Toast.makeText(TrxTransferActivity.this,
                                            getString(R.string.password_fault),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    showTextToast(getResources().getString(R.string.transfer_error)+":"+code);
                                }
                                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        });
            }
        }
    }

    // region 界面

    @Override
    public void initListener() {
        // Builds one zip of balance, block info, prices and resources for the asset kind. The zip
        // emits only after every source has produced a value, and an error from any source goes to
        // the failure handler. Network work runs on the io scheduler, and the handlers run on the
        // main thread.
        super.initListener();
        Observable<Map<String, Object>> objectObservable = null;
        Consumer<? super Map<String, Object>> onBalanceLoaded= null;
        Consumer<? super Throwable> onBalanceFailed = null;
        if (assetsDetail.getAssetsName().equalsIgnoreCase("TRX")) {
            objectObservable = Observable.zip(Observable.create(new ObservableTrxBalance(TrxObservableApi.getInstance(activity), walletInfo.getAddress())),
                    TrxObservableApi.getInstance(activity).getBlockInfo(),
                    TrxObservableApi.getInstance(activity).getTrxValue(""),
                    TrxObservableApi.getInstance(activity).getUserResource(walletInfo.getAddress()),
                    (trxBalance, trxBlockInfoEntity, trxCoinValue, trxUserResourceEntity) -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("trxBalance", trxBalance);
                        map.put("trxBlockInfoEntity", trxBlockInfoEntity);
                        map.put("trxCoinValue", trxCoinValue);
                        map.put("trxUserResourceEntity", trxUserResourceEntity);
                        return map;
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            onBalanceLoaded = this::onTrxBalanceLoaded;
            onBalanceFailed = this::onTrxBalanceFailed;
        } else {
            try {
                Long.parseLong(assetsDetail.getContractAddress());
                // trc10
                balanceDisposables.add(Observable.zip(Observable.create(new ObservableTrc10Balance(TrxObservableApi.getInstance(activity), walletInfo.getAddress(), assetsDetail.getContractAddress(), assetsDetail.getDecimals())),
                        TrxObservableApi.getInstance(activity).getBlockInfo(),
                        TrxObservableApi.getInstance(activity).getTrxValue(""),
                        TrxObservableApi.getInstance(activity).getTrxValue(assetsDetail.getContractAddress()),
                        TrxObservableApi.getInstance(activity).getUserResource(walletInfo.getAddress()),
                        (trxBalance, trxBlockInfoEntity, trxCoinValue, trc10CoinValue, trxUserResourceEntity) -> {
                            Map<String, Object> map = new HashMap<>();
                            map.put("trc10Balance", trxBalance);
                            map.put("trxBlockInfoEntity", trxBlockInfoEntity);
                            map.put("trxCoinValue", trxCoinValue);
                            map.put("trc10CoinValue", trc10CoinValue);
                            map.put("trxUserResourceEntity", trxUserResourceEntity);
                            return map;
                        }
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTrc10BalanceLoaded, this::onTrc10BalanceFailed));
                // Without this return, the shared subscribe below would run with a null
                // observable.
                return;
            } catch (NumberFormatException e) {
                // The TRC20 zip has the same shape as the TRC10 one, but its map keys are named
                // for TRC20 so that onTrc20BalanceLoaded can read them.
                objectObservable = Observable.zip(Observable.create(new ObservableTrc20Balance(TrxObservableApi.getInstance(activity), walletInfo.getAddress(), assetsDetail.getContractAddress(), assetsDetail.getDecimals())),
                        TrxObservableApi.getInstance(activity).getBlockInfo(),
                        TrxObservableApi.getInstance(activity).getTrxValue(""),
                        TrxObservableApi.getInstance(activity).getTrxValue(assetsDetail.getContractAddress()),
                        TrxObservableApi.getInstance(activity).getUserResource(walletInfo.getAddress()),
                        (trxBalance, trxBlockInfoEntity, trxCoinValue, trc20CoinValue, trxUserResourceEntity) -> {
                            Map<String, Object> map = new HashMap<>();
                            map.put("trc20Balance", trxBalance);
                            map.put("trxBlockInfoEntity", trxBlockInfoEntity);
                            map.put("trxCoinValue", trxCoinValue);
                            map.put("trc20CoinValue", trc20CoinValue);
                            map.put("trxUserResourceEntity", trxUserResourceEntity);
                            return map;
                        }
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                onBalanceLoaded = this::onTrc20BalanceLoaded;
                onBalanceFailed = this::onTrc20BalanceFailed;
            }
        }

        // The TRX and TRC20 branches meet here with their observable and handlers set, and the
        // disposable joins the set that onDestroy clears.
        balanceDisposables.add(objectObservable.subscribe(onBalanceLoaded, onBalanceFailed));
    }

    @Override
    public void onDestroy() {
        // Disposing before the superclass destroy cancels pending balance requests, so their
        // handlers cannot update views that are going away.
        balanceDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Broadcasts the hash that a sign callback posted. On success it completes the record and
     * moves to the details screen, and on either kind of error it releases the lock and reports
     * the error.
     */
    @Override
    public void handleMessage(Message msg) {
        // All three sign callbacks post what 0 with the signed hex hash, so broadcasting happens
        // only here. needsReconnect stays false while the broadcast runs, and only its error paths set
        // it back.
        if (msg.what == 0) {
            needsReconnect = false;
            String hash = (String) msg.obj;
            TronApi.getInstance(this).broadcastTransaction(hash, new TronApi.BroadcastCallback() {
                @Override
                public void onSuccess(String hash) {
                    // The record gets the hash returned by the broadcast, a timestamp and transfer
                    // type 3 before it is passed to the details screen.
                    transferRecord.setHash(hash);
                    StringHelper.setTimestampFromMillis(1000L, transferRecord);
                    transferRecord.setTransferType(3);

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    Intent info = new Intent(TrxTransferActivity.this, TransferDetailsActivity.class);
                    info.putExtra("_transferRecode", transferRecord);
                    info.putExtra("_transferCoinName", assetsDetail.getAssetsName());
                    info.putExtra("_transferType", 3);
                    info.putExtra("_walletInfo", walletInfo);
                    startActivity(info);
                    // Finishing after a successful broadcast closes the screen, which is why this
                    // path does not reset needsReconnect.
                    finish();
                }

                @Override
                public void onError(String error) {
                    // An error reported by the broadcast service releases the submit lock and
                    // shows its text. A request failure below does the same but shows only the
                    // generic error.
                    setHashErrorReset(TrxTransferActivity.this, true);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showTextToast(getResources().getString(R.string.transfer_error)+": "+error);
                }

                @Override
                public void onFailure(VolleyError error) {
                    setHashRequestReset(TrxTransferActivity.this, true);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(TrxTransferActivity.this,
                            getString(R.string.transfer_error),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows remaining and total free bandwidth and energy. For example, a free net limit of 1500
     * with 300 used shows 1200 of 1500, and the first progress bar is set to 1200 out of a maximum
     * of 1500.
     */
    @SuppressLint("SetTextI18n")
    public final void updateResourceViews(TronApi.AccountResource userResource) {
        assetsTitleText.setText(userResource.freeNetLimit - userResource.freeNetUsed + "");
        assetsValueText.setText(userResource.freeNetLimit + "");
        balanceText.setText(userResource.energyLimit - userResource.energyUsed + "");
        balanceUnitText.setText(userResource.energyLimit + "");
        balanceProgress.setMax(userResource.freeNetLimit);
        balanceProgress.setProgress(userResource.freeNetLimit - userResource.freeNetUsed);
        feeProgress.setMax(userResource.energyLimit);
        feeProgress.setProgress(userResource.energyLimit - userResource.energyUsed);
    }

    public void checkBalanceAndTransfer(BigDecimal balance, String amount, String toAddress) {
        // The insufficient-balance message is built first because both the failed comparison and
        // any exception show it.
        String noSufficientFunds = String.format(getResources().getString(R.string.insufficient_balance), assetsDetail.getAssetsName());
        try {
            // The amount must be strictly less than the balance, so sending exactly the whole
            // balance is refused. For example, a balance of 10 with an amount of 10 compares as 0
            // and shows the toast. A null balance or unparsable amount throws, and the catch below
            // treats it the same way.
            if (new BigDecimal(amount.trim()).compareTo(balance) < 0) {
                prepareTransfer(amount, toAddress);
            } else {
                showTextToast(noSufficientFunds);
                needsReconnect = true;
            }
        } catch (Exception e) {
            // Any exception is logged and treated as insufficient funds, and the lock is released
            // so the user can correct the amount.
            e.printStackTrace();
            LogUtils.logError(activityName + " -- " + "对比余额" + " Exception");
            showTextToast(noSufficientFunds);
            needsReconnect = true;
        }
    }

    // endregion

}
