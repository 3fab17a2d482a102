/*
 * Runs the send screen for DOGE: it loads the wallet's balance, the DOGE price and its unspent
 * outputs together, then lets the user enter an address and amount, confirm, enter a password, and
 * broadcast a signed transaction. Loading finishes in updateBalanceView, which fills dogeBalance,
 * utxoList and the price fields and sets pendingTransfer; every click is ignored until then. The
 * next button leads to showTransferConfirm, which checks the balance margin and opens the confirm
 * dialog. The confirm button then opens the password dialog, and doTransfer signs with the loaded
 * outputs and posts the hex. The needsReconnect flag acts as a one-shot gate for the next button:
 * it is cleared when a tap is accepted and set again by the watchers and by each failure path.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UtxoOutInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.observable.DogeBalanceSource;
import app.wallet.observable.DogeContextHolder;
import app.wallet.observable.DogePriceSource;
import app.wallet.observable.DogeUtxoSource;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.BroadcastCallback;
import app.doge.api.DogeApi;
import wallet.dialog.TransferConfirmDialog;
import wallet.transfer.callback.DogeTransferCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.UTXO;

public class DogeTransferActivity extends BasicTransferActivity implements View.OnClickListener {

    /**
     * Wallet balance in whole DOGE, set by updateBalanceView; it is null until loading succeeds
     * and is read by showTransferConfirm and amountWatcher.
     */
    public BigDecimal dogeBalance;

    /**
     * The screen and the wallet of one DOGE send, handed to DogeTransferCallback.
     */
    public static class ActivityHolder {
        public final DogeTransferActivity activity;
        public final WalletInfo walletInfo;

        public ActivityHolder(DogeTransferActivity activity, WalletInfo walletInfo) {
            this.activity = activity;
            this.walletInfo = walletInfo;
        }
    }
    /**
     * Unspent outputs of the wallet address, loaded with the balance and handed unchanged to
     * signDogeTransaction as the inputs to spend.
     */
    public List<UTXO> utxoList;

    /**
     * The six toast helpers below are identical: each shows the given string resource as a short
     * toast on this activity.
     */
    public static void showFailureToast(DogeTransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showRejectToast(DogeTransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showVolleyErrorToast(DogeTransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showHintToast(DogeTransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showNoticeToast(DogeTransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showWarningToast(DogeTransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the base layout but hides the parts a DOGE send does not use: asset icon, unit label,
     * loading, memo and contract rows.
     */
    @Override
    public void initViews() {
        super.initViews();
        scanIcon.setImageResource(R.mipmap.bar_scan);
        assetIcon.setVisibility(View.GONE);
        amountUnitText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        memoLayout.setVisibility(View.GONE);
        contractLayout.setVisibility(View.GONE);
    }

    @Override
    public void initSubViews() {
        // Wires the next button and both picker rows to onClick, and both inputs to watchers that
        // re-evaluate the next button on every edit.
        advancedHintText.setOnClickListener(this);
        addressPickLayout.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);
        toAddressInput.addTextChangedListener(addressWatcher);
        amountInput.addTextChangedListener(amountWatcher);
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void initListener() {
        super.initListener();
        // All three sources share the DogeContextHolder instance for this activity, and the
        // balance and output sources query the current wallet address.
        Observable<BigDecimal> assetValue = Observable.create(new DogeBalanceSource(DogeContextHolder.getInstance(activity),
                walletInfo.getAddress()));
        Observable<BigDecimal> dogePrice = Observable.create(new DogePriceSource(DogeContextHolder.getInstance(activity)));
        Observable<List<UTXO>> listUtxo = Observable.create(new DogeUtxoSource(DogeContextHolder.getInstance(activity),
                walletInfo.getAddress()));

        // zip emits only after all three sources have emitted, pairing their first values into one
        // map keyed by name; an error from any source goes to handleLoadError instead. The work
        // subscribes on the io scheduler but is observed on the main thread, so updateBalanceView
        // can touch views.
        Observable.zip(assetValue, dogePrice, listUtxo, (balance, price, utxos) -> {
            Map dataMap = new HashMap();
            dataMap.put("dogeBalance", balance);
            dataMap.put("dogeCoinValue", price);
            dataMap.put("utxoList", utxos);
            return dataMap;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateBalanceView, this::handleLoadError);
    }

    @Override
    public void doTransfer(String seed, BigDecimal value, String tokenName, WalletInfo walletInfo) {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (signConfirmDialog != null && signConfirmDialog.isShowing()) {
            signConfirmDialog.dismiss();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // The tokenName argument of doTransfer is used as the receiving address of the single
        // output.
        ArrayList<UtxoOutInfo> outputs = new ArrayList<>();//转给谁
        outputs.clear();
        UtxoOutInfo utxoOutInfo = new UtxoOutInfo();
        utxoOutInfo.setReceiveAddress(tokenName);//发送给这个地址
        // Converts whole DOGE to the smallest unit by multiplying by 10^8, and longValue drops any
        // remaining fraction; for example, 1.5 becomes 150000000, and 1.000000009 becomes
        // 100000000.9, which truncates to 100000000.
        utxoOutInfo.setValue(value.multiply(BigDecimal.valueOf(Math.pow(10d, 8d))).longValue());//换算成最小单位
        outputs.add(utxoOutInfo);


        // Signs locally with the seed from the password step, spending utxoList; onSuccess
        // receives the signed transaction as a hex string.
        DogeApi.getInstance(this.activity).signDogeTransaction(walletInfo, seed, outputs, utxoList, new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object obj) {

                final String hex = (String) obj;
                // Clears needsReconnect while the broadcast is in flight, so the next button
                // cannot start a second send.
                setActionEnabled(DogeTransferActivity.this, false);
                HashMap<String, String> params = new HashMap<>();
                params.put("hex", hex);

                DogeApi dogeApi = DogeApi.getInstance(DogeTransferActivity.this.activity);
                DogeTransferCallback transferCallback = new DogeTransferCallback(new ActivityHolder(DogeTransferActivity.this, walletInfo));
                // Posts the hex under the key "hex"; BroadcastCallback passes the outcome to
                // DogeTransferCallback, which holds this screen and the wallet through
                // ActivityHolder.
                HttpVolley.getInstance(dogeApi.context)
                        .HttpVolleyPost("https://api.coin-node.example/v2/doge/transaction/rawTransaction", params,
                        new BroadcastCallback(dogeApi, transferCallback));

            }

            @Override
            public void onFail(VolleyError volleyError) {
                // A network failure shows a generic toast, plus a second toast built by ErrorUtils
                // from the Volley error. Like the other two failure paths, it stops the spinner
                // and re-arms the next button.
                showVolleyErrorToast(DogeTransferActivity.this, R.string.error_request_failed);
                refreshLayout.setRefreshing(false);
                ErrorUtils.showToastRequestError(DogeTransferActivity.this.activity, 4, volleyError);
                needsReconnect = true;
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                showRejectToast(DogeTransferActivity.this, R.string.error_request_failed);
                refreshLayout.setRefreshing(false);

                needsReconnect = true;
            }

            @Override
            public void onServerError(int code, String message) {
                showFailureToast(DogeTransferActivity.this, R.string.error_request_failed);
                refreshLayout.setRefreshing(false);
                needsReconnect = true;
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // pendingTransfer becomes true only in updateBalanceView, so before the first successful
        // load every click on this screen does nothing.
        if (!pendingTransfer) return;
        switch (view.getId()) {
            case R.id.activity_wallet_transfer_pick3_entry:
                // Opens the address book for a result under request code 33.
                startActivityForResult(new Intent(this, SelectAddressBookActivity.class), 33);
                break;

            case R.id.activity_wallet_transfer_pick2_entry:
                CommonUtils.openScan(this);
                break;

            case R.id.activity_wallet_transfer_advanced_hint:
                // Accepts the tap only while needsReconnect is true and clears it at once, so
                // repeated taps are dropped. Each validation failure below sets it back to true so
                // the user can try again.
                if (!needsReconnect) return;
                needsReconnect = false;
                String toAddressValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                String amountValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
                if (CommonUtils.isEmpty(toAddressValue)) {
                    showResToast(R.string.input_address_please);
                    needsReconnect = true;
                    return;
                }
                if (CommonUtils.isEmpty(amountValue)) {
                    showResToast(R.string.input_amount_please);
                    needsReconnect = true;
                    return;
                }

                if (AddressUtils.isDogeValidAddress(toAddressValue)) {
                    String tokenName = assetsDetail.getAssetsName();
                    showTransferConfirm(tokenName, amountValue, toAddressValue);
                } else {
                    showResToast(R.string.error_address_fomart);
                    needsReconnect = true;
                }
                break;

            // The confirm dialog is built with this activity as a listener argument; this case
            // closes that dialog and shows the password dialog, whose completion leads to
            // doTransfer.
            case R.id.confirm_button:
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                passwordDialog.setTitle(getResources().getString(R.string.confirm_operation));
                showDialog(passwordDialog);
                break;
        }
    }


    public void showTransferConfirm(final String tokenName, String amount, String toAddress) {
        // Builds the insufficient-balance message from the asset name, for the toast in the else
        // branch below.
        String unableUseCurrentAsset = String.format(getResources().getString(R.string.unable_use_current_asset), assetsDetail.getAssetsName());
        assetsValueText.getText().toString().replace(tokenName, "").trim();
        // The balance must strictly exceed the amount plus 1.0 DOGE. For example, sending 10 needs
        // a balance above 11; exactly 11 is rejected. A non-numeric amount is rejected and re-arms
        // the "next" button.
        double minumun;
        try {
            minumun = new BigDecimal(amount).doubleValue() + 1.0;
        } catch (NumberFormatException e) {
            showResToast(R.string.input_amount_please);
            needsReconnect = true;
            return;
        }

        if (dogeBalance.doubleValue() > minumun) {

            transferRecord.setTo(toAddress);
            transferRecord.setFrom(walletInfo.getAddress());
            transferRecord.setValue(new BigDecimal(amount).toString());
            transferRecord.setTokenDecimal("8");
            transferConfirmDialog = new TransferConfirmDialog(this, "DOGE", transferRecord,
                    walletInfo, feeAmount.doubleValue(), balanceAmount.doubleValue(), this, dismissListener);

            // These empty checks return without re-arming needsReconnect, unlike the other
            // rejections in this method.
            if (CommonUtils.isEmpty(toAddress)) {
                showResToast(R.string.input_address_please);
                return;
            }

            if (CommonUtils.isEmpty(amount)) {
                showResToast(R.string.input_amount_please);
                return;
            }
            // When the app marks the network unavailable, the network error dialog is shown
            // instead of the confirm dialog, and the next button is re-armed.
            if (!WalletApplication.instance.networkAvailable) {
                netErrorDialog.show();
                needsReconnect = true;
            } else
                transferConfirmDialog.show();

        } else {
            showTextToast(unableUseCurrentAsset);
            needsReconnect = true;
        }
    }

    /**
     * Receives the zipped map. feeAmount and balanceAmount both take the price value; the confirm
     * dialog reads both, and amountWatcher uses feeAmount to convert the amount into currency.
     */
    public void updateBalanceView(Map map) {
        dogeBalance = (BigDecimal) map.get("dogeBalance");
        utxoList = (List<UTXO>) map.get("utxoList");
        feeAmount = (BigDecimal) map.get("dogeCoinValue");
        balanceAmount = (BigDecimal) map.get("dogeCoinValue");
        contractLabel.setText(assetsDetail.getAssetsName());
        contractAddressText.setText(dogeBalance.toPlainString());

        if (refreshLayout != null && refreshLayout.isRefreshing()) {

            refreshLayout.setRefreshing(false);
        }
        // Unlocks onClick only after the balance, price and outputs are all in place.
        pendingTransfer = true;
    }

    /**
     * A message equal, ignoring case, to "External - " plus the no-UTXO error code gets a
     * dedicated toast; any other error is only logged. pendingTransfer stays false, so the screen
     * keeps ignoring clicks.
     */
    public void handleLoadError(Throwable throwable) {
        LogUtils.logError("throwable.getMessage() = " + throwable.getMessage());
        if (("External - " + ErrorCode.PARAM_BTC_NO_UTXO.getCode()).equalsIgnoreCase(throwable.getMessage())) {
            showTextToast(getResources().getString(R.string.remote_data_exception) + ": " + ErrorCode.PARAM_BTC_NO_UTXO.getErrorMsg());
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {

            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Writes the flag to needsReconnect and returns it unchanged; setAmountEnabled below does
     * exactly the same.
     */
    public static boolean setActionEnabled(DogeTransferActivity activity, boolean enabled) {
        activity.needsReconnect = enabled;
        return enabled;
    }

    public static String getActivityName(DogeTransferActivity activity) {
        return activity.activityName;
    }

    public static boolean setAmountEnabled(DogeTransferActivity activity, boolean enabled) {
        activity.needsReconnect = enabled;
        return enabled;
    }

    public final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String address = charSequence.toString().trim();
            // Re-arms the next button only when both the address and the amount field are
            // non-empty, and swaps its background to match.
            if (CommonUtils.isEmpty(CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput))) || CommonUtils.isEmpty(address)) {
                advancedHintText.setBackgroundResource(R.mipmap.alert_text_big);
            } else {
                advancedHintText.setBackgroundResource(R.mipmap.alert_icon);
                setAmountEnabled(DogeTransferActivity.this, true);
            }
        }
    };

    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            String amount = charSequence.toString();

            String toAddressValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            // The text turns red when isAmountLessThan finds the balance below the typed amount. This runs on
            // every keystroke, including before the balance has loaded.
            if (!isAmountLessThan(dogeBalance, amount)) {
                amountInput.setTextColor(getResources().getColor(R.color.text_black_1e));
            } else {
                amountInput.setTextColor(getResources().getColor(R.color.red));
            }
            // Currency value = price × amount; for example, a price of 0.1 with an amount of 25
            // gives 2.5 before formatting. A non-numeric or empty amount makes BigDecimal throw,
            // and "0.00" is shown instead. Before the price has loaded, the currency text is left
            // as it was.
            if (feeAmount != null) {
                try {
                    BigDecimal currencyValue = feeAmount.multiply(new BigDecimal(amount));
                    double currencyAmount = currencyValue.doubleValue();
                    String formatValue = MathUtils.formatNumberWithMarkSplit2(currencyAmount);
                    CommonUtils.setCurrency(currencyValueText, formatValue, false);
                } catch (Exception e) {
                    CommonUtils.setCurrency(currencyValueText, "0.00", false);
                }

            }
            // Same rule as addressWatcher, checked from the amount side: both fields must be
            // non-empty to re-arm the next button.
            if (CommonUtils.isEmpty(amount) || CommonUtils.isEmpty(toAddressValue)) {
                advancedHintText.setBackgroundResource(R.mipmap.alert_text_big);
            } else {
                advancedHintText.setBackgroundResource(R.mipmap.alert_icon);
                needsReconnect = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

}
