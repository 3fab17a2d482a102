/*
 * Runs a transfer screen for the native MATIC coin and for tokens on the same chain. On start it
 * loads balances, nonce, gas price and prices in one combined request, then keeps the fee and
 * currency labels in step as the user edits fields or moves the fee seek bar. A press of the
 * submit button runs validateAndTransfer, which checks the wallet connection, the address and the
 * balances before showTransferDetails fills transferRecord and opens the confirm dialog. The
 * confirm button leads to a password dialog for software wallets or to a hardware wallet lookup.
 * doTransfer then signs with the cached nonce, gas price in Gwei and gas limit, and broadcastHex
 * posts the signed hex. The needsReconnect flag gates the submit button: each press clears it, and
 * most failure paths, or input that becomes complete, set it again.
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
import com.sysanor.tjwallet.activity.wallet.assets.SelectAssetsActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.helper.StringHelper;
import app.core.AppConfig;
import app.wallet.observable.EthErc20Balance;
import app.wallet.observable.EvmBalanceProvider;
import app.wallet.observable.ObservableBnbBalance;
import wallet.dialog.TransferConfirmDialog;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;
import wallet.transfer.callback.MaticTransferCallback;
import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.CoinType;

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

/**
 * Relies on BasicTransferActivity for the views, dialogs, transferRecord, walletInfo, assetsDetail
 * and the flags read here. It also acts as the click listener for the pickers and the submit
 * button wired in initSubViews.
 */
public class MaticTransferActivity extends BasicTransferActivity implements View.OnClickListener {

    /**
     * Account nonce from the last load. It is passed unchanged to both signing calls, copied into
     * transferRecord and put in the hardware intent, so a transfer made before a reload reuses it.
     */
    public BigInteger nonce;
    /**
     * Gas price as fetched, in Gwei, since it is multiplied by 10^9 to get wei. The seek bar range
     * is built from it, and while it is null the seek bar listener does nothing.
     */
    public BigDecimal onlineGasPrice;
    /**
     * Gas price in wei, used for every fee display and for the fee written to transferRecord. Each
     * place that sets it also sets gasPriceGwei, so the two stay consistent.
     */
    public BigDecimal gasPriceWei;
    public BigDecimal maticBalance;
    /**
     * Token balance, set only on the token path. The amount watcher and validateAndTransfer read
     * it for any asset not named MATIC.
     */
    public BigDecimal erc20Balance;
    /**
     * Gas price in Gwei, the unit handed to signTransaction, signErc20Transaction and the hardware
     * intent. Example: 30 here matches 30000000000 in gasPriceWei.
     */
    public BigDecimal gasPriceGwei;

    /**
     * Gas limit, starting from AppConfig.AMOUNT_300K. The advanced-mode watchers replace it with
     * the number typed into gasPriceInput.
     */
    public BigDecimal gasLimit = AppConfig.AMOUNT_300K;


    /**
     * Wraps the signed hex under the key hexValue and posts it, with the outcome going to a
     * MaticTransferCallback built around the given activity. It is static and takes the activity,
     * so the sign callbacks in doTransfer call it with MaticTransferActivity.this.
     */
    public static void broadcastHex(MaticTransferActivity activity, String hexValue) {

        HashMap<String, String> requestMap = StringHelper.singleEntryMap("hexValue", hexValue);
        MaticApi.getInstance(activity.activity).broadcastRawTransaction(requestMap,
                new MaticTransferCallback(activity));
    }


    /**
     * Handles a failed broadcast by re-enabling the submit button and stopping the refresh spinner
     * on every path. Only an HTTP 500 whose body parses as JSON gets a detailed toast. A missing
     * response, another status or a body that is not JSON falls through to the generic
     * transfer_failed toast.
     */
    public static void onTransferError(MaticTransferActivity activity, VolleyError error) {
        activity.needsReconnect = true;
        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            // The raw response bytes become the message, which is logged before any parsing.
            String msg = new String(error.networkResponse.data);
            StringBuilder builder = new StringBuilder();
            builder.append(activity.activityName).append(" -- ").append("交易错误msg =").append(msg);
            LogUtils.log(builder.toString());
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg);
                int code = jsonObject.optInt("code");
                msg = jsonObject.optString("msg");
                String showMsg;
                // Code -32000 shows the server message alone. Any other code, including 0 when the
                // body has no code, shows the transfer_failed text followed by the code and
                // message. Example: code 5 with msg x gives the failure text then :5 :x.
                if (code == -32000) {
                    showMsg = msg;
                }else {
                    showMsg = activity.getResources().getString(R.string.transfer_failed) + " :" + code + " :" + msg;
                }
                activity.showTextToast(showMsg);
                activity.refreshLayout.setRefreshing(false);
                // Returning here skips the generic toast below, so each outcome shows exactly one
                // toast.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.showResToast(R.string.transfer_failed);
        activity.refreshLayout.setRefreshing(false);
    }


    /**
     * Success handler for the MATIC request built in initListener. It casts the four keys put by
     * that request's zip function, so the key names and types must match there. The same coin
     * value fills both feeAmount, the price of the asset being sent, and balanceAmount, the price
     * used for the fee, because both are MATIC here.
     */
    public void onMaticDataLoaded(Map rawDataMap) {

        maticBalance = (BigDecimal) rawDataMap.get("maticBalance");
        nonce = (BigInteger) rawDataMap.get("maticNonce");
        onlineGasPrice = (BigDecimal) rawDataMap.get("maticGasPrice");
        feeAmount = (BigDecimal) rawDataMap.get("maticCoinValue");
        balanceAmount = (BigDecimal) rawDataMap.get("maticCoinValue");

        gasPriceGwei = onlineGasPrice;
        // gwei转化成wei
        gasPriceWei = StringHelper.multiplyByPower(10,9, gasPriceGwei);//gasPrice乘以10的9次方
        balanceText.setVisibility(View.VISIBLE);
        LogUtils.logError("maticGasPriceGWeiOnline 请求结果 maticGasPriceWeiOnline=" + onlineGasPrice);
        LogUtils.logError("maticGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("maticGasPrice 请求结果 GWEI=" + gasPriceGwei);
        contractLabel.setText(assetsDetail.getAssetsName());

        // Shows the native balance in contractAddressText; the token path shows the token balance
        // there instead.
        StringHelper.setFormattedAmount(maticBalance,contractAddressText);
        assetIcon.setImageResource(R.drawable.matic_1);
        feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
        // The fee label is the fee text followed by MATIC. validateAndTransfer later parses this
        // label back into a number, so its format feeds the balance check.
        StringHelper.setMinersFeeText(gasPriceWei,gasLimit,new StringBuilder()," MATIC",feeLabel);
        // The fee's currency value is fee times MATIC price. Example: a fee of 0.009 at a price of
        // 0.5 gives 0.0045, shown after formatNumberWithMarkSplit2.
        if (balanceAmount != null) {
            BigDecimal minersFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            BigDecimal currencyTotal = minersFee.multiply(balanceAmount);
            //矿工费
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(currencyTotal.doubleValue()), true);
        }
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

        }
        // Unlocks onClick, which ignores every click until a load succeeds. The error handlers
        // leave this flag as it was.
        pendingTransfer = true;

    }

    /**
     * A failure of any zipped source ends up here. The toast carries the throwable's message and
     * the balance line is hidden. The cached fields keep whatever they held, which is null on a
     * first load.
     */
    public void onMaticDataError(Throwable t) {
        showTextToast(getResources().getString(R.string.network_request_error) + ": " + t.getMessage());

        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        balanceText.setVisibility(View.GONE);
    }


    /**
     * Token counterpart of onMaticDataLoaded, reading the six keys of the token request. feeAmount
     * gets the token's price, used for the amount's currency value. balanceAmount gets the MATIC
     * price, used for the fee's currency value, because gas is paid in MATIC.
     */
    public void onMaticErc20DataLoaded(Map rawDataMap) {
        erc20Balance = (BigDecimal) rawDataMap.get("maticErc20Balance");
        maticBalance = (BigDecimal) rawDataMap.get("maticBalance");
        nonce = (BigInteger) rawDataMap.get("maticNonce");
        onlineGasPrice = (BigDecimal) rawDataMap.get("maticGasPrice");
        feeAmount = (BigDecimal) rawDataMap.get("maticErc20CoinValue");
        balanceAmount = (BigDecimal) rawDataMap.get("maticCoinValue");

        gasPriceGwei = onlineGasPrice;
        gasPriceWei = StringHelper.multiplyByPower(10,9, gasPriceGwei);//gasPrice乘以10的9次方
        LogUtils.logError(StringHelper.newBuilder("maticGasPriceGWeiOnline 请求结果 maticGasPriceWeiOnline=").append(onlineGasPrice).toString());
        LogUtils.logError("maticGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("maticGasPrice 请求结果 GWEI=" + gasPriceGwei);
        balanceText.setVisibility(View.VISIBLE);
        contractLabel.setText(assetsDetail.getAssetsName());

        StringHelper.setFormattedAmount(erc20Balance,contractAddressText);
        // A remote icon is loaded after CommonUtils.changeHttpUrl rewrites its URL when the asset
        // has one; otherwise the local drawable is used.
        if (!CommonUtils.isEmpty(assetsDetail.getIconUrl())) {
            ImageLoaderHelper.getInstance().loadImage(activity, assetIcon,CommonUtils.changeHttpUrl(assetsDetail.getIconUrl()));
        } else {
            assetIcon.setImageResource(R.drawable.matic);
        }
        feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
        StringHelper.setMinersFeeText(gasPriceWei,gasLimit,new StringBuilder()," MATIC",feeLabel);

        // Unlike the MATIC handler, this also requires gasPriceWei and skips the fee currency line
        // when it is null.
        if (balanceAmount != null && gasPriceWei != null) {
            BigDecimal minersFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            BigDecimal currencyTotal = minersFee.multiply(balanceAmount);
            //矿工费
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(currencyTotal.doubleValue()), true);
        }
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        pendingTransfer = true;
    }

    /**
     * Same handling as onMaticDataError, for the token request.
     */
    public void onMaticErc20DataError(Throwable t) {
        showTextToast(getResources().getString(R.string.network_request_error) + ": " + t.getMessage());

        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        balanceText.setVisibility(View.GONE);

    }


    /**
     * Toggles advanced mode. When on, gasPriceLayout and memoLayout hide and feeLayout shows.
     * gasLimitInput, which the watchers read as the gas price in Gwei, is cleared, and
     * gasPriceInput, read as the gas limit, gets the current gasLimit. When off, the memo row
     * returns, the seek bar resets and the submit state is recomputed.
     */
    public final CompoundButton.OnCheckedChangeListener advancedSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @SuppressLint("SetTextI18n")
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String toAddressText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amountText = ViewCommonUtils.getEdtString(amountInput);
            String memoText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));
            String gasLimitText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            //高级
            if (isChecked) {
                BigDecimal currencyTotal;
                gasPriceLayout.setVisibility(View.GONE);
                feeLayout.setVisibility(View.VISIBLE);
                memoLayout.setVisibility(View.GONE);
                // Only the button's look changes here; needsReconnect keeps whatever value it had.
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
                // Clearing this field fires gasLimitWatcher with empty text. new BigDecimal("")
                // throws, the exception is caught, and the gas fields keep their values. Setting
                // gasPriceInput next fires gasPriceWatcher, which fails the same way on the now
                // empty gasLimitInput, so the fee below still uses the seek bar's gas price.
                gasLimitInput.setText("");
                gasPriceInput.setText("" + gasLimit);
                StringHelper.setMinersFeeText(gasPriceWei,gasLimit,new StringBuilder()," MATIC",feeLabel);

                if (balanceAmount != null) {
                    // 矿工费=Gas Price * Gas Limit
                    BigDecimal minersFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
                    currencyTotal = minersFee.multiply(balanceAmount);
                    //矿工费
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(currencyTotal.doubleValue()), true);

                }
            } else {
                BigDecimal currencyTotal;

                gasPriceLayout.setVisibility(View.GONE);
                feeLayout.setVisibility(View.GONE);
                memoLayout.setVisibility(View.VISIBLE);
                // SeekBar notifies its listener only when progress actually changes. Stepping to 1
                // and back to 0 guarantees that onProgressChanged runs and recomputes gasPriceWei
                // and gasPriceGwei from the lowest seek position, replacing typed values. gasLimit
                // is not reset and keeps any typed value.
                feeSeekBar.setProgress(1);
                feeSeekBar.setProgress(0);
                // Passes isChecked, which is false here, together with the memo text, whereas the
                // watchers pass null for the memo. When the form is complete, the button is shown
                // active and needsReconnect is set so the next press is accepted.
                if (TransferUtils.isContentComplete(walletInfo.getChain(),isChecked, toAddressText, amountText, memoText, gasLimitText, gasPriceText)) {
                    advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                    needsReconnect = true;
                } else {
                    advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
                StringHelper.setMinersFeeText(gasPriceWei,gasLimit,new StringBuilder()," MATIC",feeLabel);

                if (balanceAmount != null) {
                    BigDecimal minersFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
                    currencyTotal = minersFee.multiply(balanceAmount);

                    //矿工费
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(currencyTotal.doubleValue()), true);

                }

            }
        }
    };



    /**
     * Recolours the amount when it exceeds the balance of the chosen asset, updates its currency
     * value, and re-evaluates whether the form is complete.
     */
    public final TextWatcher amountWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toAddressText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amountText = s.toString().trim();
            String gasLimitText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            // 判断自己余额是否足够
            if (assetsDetail.getAssetsName().equalsIgnoreCase("MATIC")) {
                if(isAmountLessThan(maticBalance,amountText)) {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_warning));
                } else {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_normal));
                }
            } else {
                if(isAmountLessThan(erc20Balance,amountText)) {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_warning));
                } else {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_normal));
                }
            }


            // Currency value is amount times the asset price held in feeAmount. Example: an amount
            // of 2 at a price of 0.5 gives 1, shown after formatNumberWithMarkSplit2.
            if (feeAmount.doubleValue() != -1) {
                try {
                    // 币的数量 formatNumberWithMarkSplit2 * 币的价格
                    CommonUtils.setCurrency(currencyValueText, MathUtils.formatNumberWithMarkSplit2(new BigDecimal(amountText)
                            .multiply(feeAmount).doubleValue()), false);
                } catch (NumberFormatException ignored) {
                    // Empty or partial input such as "." makes new BigDecimal throw, so the
                    // currency line shows 0.00 instead of stale text.
                    CommonUtils.setCurrency(currencyValueText, "0.00", false);
                }
            }
            // The memo is passed as null, so it plays no part in this check. An active look plus
            // needsReconnect = true let the next press of the submit button proceed.
            if (TransferUtils.isContentComplete(walletInfo.getChain(),advancedSwitch.isChecked(), toAddressText, amountText,null, gasLimitText, gasPriceText)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }


        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Address edits only re-evaluate completeness; balances and fees are untouched.
     */
    public final TextWatcher toAddressWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toAddressText = s.toString().trim();
            String amountText =  CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String gasLimitText =  CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceText =  CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            if (TransferUtils.isContentComplete(walletInfo.getChain(),advancedSwitch.isChecked(), toAddressText, amountText, null, gasLimitText, gasPriceText)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };




    /**
     * Watches gasLimitInput, whose text the code treats as the gas price in Gwei, while the text
     * of gasPriceInput is read as the gas limit. gasPriceWatcher runs the same math; the two
     * differ only in which field's text comes from the event.
     */
    public final TextWatcher gasLimitWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("SetTextI18n")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toAddressText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amountText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String gasLimitText = s.toString().trim();
            String gasPriceText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
            try {
                // gwei转化成wei
                gasPriceWei = new BigDecimal(gasLimitText).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                gasPriceGwei = new BigDecimal(gasLimitText);
                gasLimit = new BigDecimal(gasPriceText);

                // Unlike the seek bar path, the Gwei text here is the raw double rather than
                // formatNumberWithMarkSplit2 output, and the fee label is built straight from
                // getMinersFee.
                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");
                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " MATIC");
                if (balanceAmount != null) {
                    // 矿工费=Gas Price * Gas Limit
                    BigDecimal minersFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
                    BigDecimal currencyTotal = minersFee.multiply(balanceAmount);

                    //矿工费
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(currencyTotal.doubleValue()), true);

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (TransferUtils.isContentComplete(walletInfo.getChain(),advancedSwitch.isChecked(), toAddressText, amountText,null, gasLimitText, gasPriceText)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }


        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same computation as gasLimitWatcher, triggered by gasPriceInput, whose text is the gas
     * limit.
     */
    public final TextWatcher gasPriceWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("SetTextI18n")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toAddressText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amountText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String gasLimitText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String gasPriceText = s.toString().trim();
            try {
                // gwei 转化成wei
                gasPriceWei = new BigDecimal(gasLimitText).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                gasPriceGwei = new BigDecimal(gasLimitText);
                gasLimit = new BigDecimal(gasPriceText);

                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");
                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " MATIC");
                if (balanceAmount != null) {
                    // 矿工费=Gas Price * Gas Limit
                    BigDecimal minersFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
                    BigDecimal currencyTotal = minersFee.multiply(balanceAmount);

                    //矿工费
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(currencyTotal.doubleValue()), true);

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (TransferUtils.isContentComplete(walletInfo.getChain(),advancedSwitch.isChecked(), toAddressText, amountText, null, gasLimitText, gasPriceText)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }


        public void afterTextChanged(Editable s) {
        }
    };



    /**
     * Maps seek progress onto a gas price between the fetched price and 1.2 times it, both in wei,
     * and refreshes the fee texts. Example: a fetched 30 Gwei gives bounds of 30000000000 and
     * about 36000000000 wei.
     */
    public final SeekBar.OnSeekBarChangeListener feeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Before the first load there is no price to scale, so moves are ignored, including
            // the reset from advancedSwitchListener.
            if (onlineGasPrice == null) {
                return;
            }
            // 根据获取到的gasPrice进行计算,最低为gasPrice,最高为gasPrice*1.2
            BigDecimal maxGasPrice =  StringHelper.multiplyByPower(10,9, onlineGasPrice).multiply(new BigDecimal(1.2));
            // MathUtils.getSeekBarValue receives the fetched price in wei as its first two
            // arguments, the upper bound third and the progress last. Its result becomes the new
            // gas price.
            BigDecimal gasPriceSeekValue = MathUtils.getSeekBarValue(StringHelper.multiplyByPower(10,9, onlineGasPrice), StringHelper.multiplyByPower(10,9, onlineGasPrice), maxGasPrice, progress);
            // 设置seek取到的值
            gasPriceWei = gasPriceSeekValue;
            // Dividing by a power of ten always terminates, so this divide without a MathContext
            // does not throw. Example: 36000000000 wei gives 36 Gwei.
            gasPriceGwei = gasPriceWei.divide(BigDecimal.valueOf(Math.pow(10, 9)));
            feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
            StringHelper.setMinersFeeText(gasPriceWei,gasLimit,new StringBuilder()," MATIC",feeLabel);
            // -1 is treated as the marker for "no price known", and the currency line is skipped.
            // A null balanceAmount, when no price has been loaded, skips it as well.
            if (balanceAmount != null && balanceAmount.doubleValue() != -1) {
                // 矿工费=Gas Price × Gas Used
                BigDecimal minersFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit)
                        .replace(",","")
                );
                BigDecimal currencyTotal = minersFee.multiply(balanceAmount);
                //矿工费
                CommonUtils.setCurrency(feeValueText,MathUtils.formatNumberWithMarkSplit2(currencyTotal.doubleValue()), true);
            }

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Fills transferRecord for the confirmation dialog and shows it, or shows the network error
     * dialog when offline. amountText must parse as a number; validateAndTransfer, its caller
     * here, has already parsed it as a double.
     */
    public void showTransferDetails(String amountText, String toAddressText) {
        //设置交易详情
        transferRecord.setTo(toAddressText);
        transferRecord.setFrom(walletInfo.getAddress());
        transferRecord.setTokenDecimal(assetsDetail.getDecimals() + "");
        // value 单位为  wei ；比如amountText 单位是ETH 则把ETH*Math.pow(10,decimal)
        transferRecord.setValue(new BigDecimal(amountText).multiply(BigDecimal.valueOf(Math.pow(10, assetsDetail.getDecimals()))).toString());
        // Total fee from the gas price in wei and gasLimit; the two builder helpers below record
        // those inputs separately.
        transferRecord.setCumulativeGasUsed(MathUtils.getMinersFeeBigDecimal(gasPriceWei, gasLimit) + "");
        StringHelper.setGasPriceFromBuilder(new StringBuilder(),gasPriceWei,"",transferRecord);
        StringHelper.setGasUsedFromBuilder(new StringBuilder(),gasLimit,"",transferRecord);
        transferRecord.setNonce(nonce + "");
        transferRecord.setContractAddress(assetsDetail.getContractAddress());

        // feeAmount and balanceAmount are read with doubleValue, so both must be non-null. They
        // are set by the load handlers that also set pendingTransfer, which onClick requires.
        transferConfirmDialog = new TransferConfirmDialog(this, assetsDetail.getAssetsName(), transferRecord, walletInfo, feeAmount.doubleValue(), balanceAmount.doubleValue(), this, dismissListener);
        if (CommonUtils.isEmpty(toAddressText)) {
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.to_address_isempty);
            return;
        }
        if (CommonUtils.isEmpty(amountText)) {
            showResToast(R.string.value_isempty);
            return;
        }
        // When offline, needsReconnect is set again so the submit button works once the network
        // returns. When online it stays false while the confirm dialog is open.
        if (!WalletApplication.instance.networkAvailable) {
            netErrorDialog.show();
            needsReconnect = true;
        } else {
            transferConfirmDialog.show();
        }
    }

    /**
     * Builds one zipped request whose shape depends on the asset. MATIC uses four sources: native
     * balance, nonce, gas price and coin price. A token uses six, adding the token balance and the
     * token price. zip emits only once every source has emitted, so one slow or failing source
     * delays or fails the whole load. Work runs on the io scheduler and results arrive on the main
     * thread, where the handlers touch views.
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void initListener() {
        super.initListener();
        Observable request;
        Consumer<Map> onSuccess;
        Consumer<Throwable> onError;
        //如果是matic
        if (assetsDetail.getAssetsName().equalsIgnoreCase("MATIC")) {
            request = Observable.zip(EvmBalanceProvider.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EvmBalanceProvider.getInstance(activity).getNonce(walletInfo.getAddress()),
                    Observable.create(new ObservableBnbBalance(EvmBalanceProvider.getInstance(activity))),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(""),
                    (balance, nonceValue, gasPrice, coinValue) -> {
                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put("maticBalance", balance);
                        resultMap.put("maticNonce", nonceValue);
                        resultMap.put("maticGasPrice", gasPrice);
                        resultMap.put("maticCoinValue", coinValue);
                        return resultMap;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            onSuccess = this::onMaticDataLoaded;
            onError = this::onMaticDataError;
        } else {
            request = Observable.zip(Observable.create(new EthErc20Balance(EvmBalanceProvider.getInstance(activity), walletInfo.getAddress(), assetsDetail.getContractAddress())),
                    EvmBalanceProvider.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EvmBalanceProvider.getInstance(activity).getNonce(walletInfo.getAddress()),
                    Observable.create(new ObservableBnbBalance(EvmBalanceProvider.getInstance(activity))),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(""),
                    EvmBalanceProvider.getInstance(activity).getTokenBalance(assetsDetail.getContractAddress()),
                    (erc20Value, balance, nonceValue, gasPrice, coinValue, erc20CoinValue) -> {
                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put("maticErc20Balance", erc20Value);
                        resultMap.put("maticBalance", balance);
                        resultMap.put("maticNonce", nonceValue);
                        resultMap.put("maticGasPrice", gasPrice);
                        resultMap.put("maticCoinValue", coinValue);
                        resultMap.put("maticErc20CoinValue", erc20CoinValue);
                        return resultMap;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            onSuccess = this::onMaticErc20DataLoaded;
            onError = this::onMaticErc20DataError;
        }
        // Subscribing starts the load; the chosen handler runs when the zip emits or fails.
        request.subscribe(onSuccess, onError);


    }


    /**
     * Signs and broadcasts after the password or hardware step. Open dialogs close, the spinner
     * starts, and the asset name picks native or token signing. Both calls use the nonce and gas
     * values cached at load or edit time and pass the gas price in Gwei. The token call also takes
     * the contract address and decimals. A successful signature yields raw hex, which is handed to
     * broadcastHex.
     */
    @Override
    public void doTransfer(String mPassword, BigDecimal amount, String toAddress, WalletInfo mWalletInfo) {

        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (signConfirmDialog != null && signConfirmDialog.isShowing()) {
            signConfirmDialog.dismiss();
        }

        // The spinner is started only if not already running; onServerError and onTransferError
        // turn it off.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // 分为matic 和 erc20转账 分别判断 处理
        if(assetsDetail.getAssetsName().equalsIgnoreCase("MATIC")) {
            MaticApi.getInstance(this).signTransaction(mWalletInfo, mPassword, toAddress, nonce,
                    gasPriceGwei, gasLimit, amount.toString(), new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            String hexValue = (String) t;
                            broadcastHex(MaticTransferActivity.this, hexValue);
                        }

                        // A signing server error re-enables submit and shows transfer_failed with
                        // the code; the message s is not shown.
                        @Override
                        public void onServerError(int code, String s) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            needsReconnect = true;
                            showTextToast(getResources().getString(R.string.transfer_failed) + " :" + code);
                        }

                        @Override
                        public void onFail(VolleyError error) {

                        }

                        @Override
                        public void onErrorCode(ErrorCode e) {

                        }
                    });
        } else {
            MaticApi.getInstance(this).signErc20Transaction(mWalletInfo, mPassword, toAddress, assetsDetail.getContractAddress(), nonce,
                    gasPriceGwei, gasLimit, assetsDetail.getDecimals(), amount.toString(), new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            String hexValue = (String) t;
                            broadcastHex(MaticTransferActivity.this, hexValue);
                        }

                        @Override
                        public void onServerError(int code, String s) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            needsReconnect = true;
                            showTextToast(getResources().getString(R.string.transfer_failed) + " :" + code);
                        }

                        @Override
                        public void onFail(VolleyError error) {

                        }

                        @Override
                        public void onErrorCode(ErrorCode e) {

                        }
                    });
        }



    }

    /**
     * Checks run in order and stop at the first failure, each re-arming needsReconnect: hardware
     * readiness, sending to self, address format, then balance. Only a passing balance check
     * reaches showTransferDetails.
     */
    public void validateAndTransfer(String payAmount, String toAddress) {
        //钱包警告
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL && (!usbAttached && !usbConnected || !serialVerified)) {
            connectDialog.show();
            needsReconnect = true;
            return;
        }

        // The comparison ignores case, so the same address in different letter case still counts
        // as the sender's own.
        if(walletInfo.getAddress().equalsIgnoreCase(toAddress)){
            showResToast(R.string.to_address_same_from_address);
            needsReconnect = true;
            return ;
        }

        // The format is checked with the ETH address rule, while the error text uses the MATIC
        // wording.
        if (!AddressUtils.isETHValidAddress(toAddress)) {
            showResToast(R.string.not_MATIC_address);
            needsReconnect = true;
            return;
        }
        if(assetsDetail.getAssetsName().equalsIgnoreCase("MATIC")) {
            BigDecimal rawBalance = maticBalance;
            String feeCoin = assetsDetail.getAssetsName();
            String errorMsg = String.format(getResources().getString(R.string.money_not_enough), assetsDetail.getAssetsName());
            // The fee is read back from feeLabel by removing the asset name and the grouping
            // commas. A label in any other form fails to parse and shows the insufficient-funds
            // toast.
            String formatFee = feeLabel.getText().toString().replace(feeCoin, "").replace(",", "");
            try {
                double fee = Double.parseDouble(formatFee);
                double amount = Double.parseDouble(payAmount.trim());
                LogUtils.log( activityName + " -- " + "矿工费是 =" + fee);
                LogUtils.log( activityName + " -- " + "转账金额是 =" + amount);
                LogUtils.log( activityName + " -- " + "总需求金额是 =" + (fee + amount));
                LogUtils.log( activityName + " -- " + "余额是 =" + rawBalance);
                // The test is strictly less. Example: a fee of 0.009 plus an amount of 1 against a
                // balance of 1.009 is refused, while a balance of 1.01 passes.
                if ((fee + amount) < rawBalance.doubleValue()) {
                    //ok
                    LogUtils.log( activityName + " -- " + "余额充足 showTransferDetails ");

                    showTransferDetails(payAmount, toAddress);
                } else {
                    //err tip
                    showTextToast(errorMsg);
                    needsReconnect = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.logError( activityName + " -- " + "对比余额 NumberFormatException");
                needsReconnect = true;
                showTextToast(errorMsg);
            }

        }  else {
            // erc20

            String errorMsg = String.format(getResources().getString(R.string.money_not_enough), assetsDetail.getAssetsName());
            // On the token path the fee is still in MATIC, so MATIC is stripped from the label
            // whatever the asset is called.
            String formatFee = feeLabel.getText().toString().replace("MATIC", "").replace(",", "");
            try {
                double fee = Double.parseDouble(formatFee);
                double amount = Double.parseDouble(payAmount.trim());
                LogUtils.log( activityName + " -- " + "矿工费是 =" + fee);
                LogUtils.log( activityName + " -- " + "转账金额是 =" + amount);
                LogUtils.log( activityName + " -- " + "matic余额是 =" + maticBalance.doubleValue());
                LogUtils.log( activityName + " -- " + "erc20余额是 =" + erc20Balance.doubleValue());
                // Two separate checks, each with its own message: the amount against the token
                // balance, then the fee against the MATIC balance. Equal values pass both.
                // Example: sending 10 with a token balance of 10, and a fee of 0.01 with 0.01
                // MATIC, proceeds.
                if (amount > erc20Balance.doubleValue()) {
                    //err tip
                    showTextToast(errorMsg);
                    needsReconnect = true;
                    return;
                }

                if (fee > maticBalance.doubleValue()) {
                    showResToast(R.string.matic_fee_not_enough);
                    needsReconnect = true;
                    return;
                }

                //ok
                showTransferDetails(payAmount, toAddress);

            } catch (NumberFormatException e) {
                // An unparsable fee or amount shows the insufficient-funds text.
                showTextToast(errorMsg);
                needsReconnect = true;
            }
        }




    }


    /**
     * USB钱包数据回调
     *
     * @param resultCode     结果码
     * @param mUsbWalletInfo 钱包数据
     */
    public void onUsbWalletSelected(ResultCode resultCode, UsbWalletInfo mUsbWalletInfo) {
        // No wallet info means the hardware lookup found nothing, so the connect dialog is shown
        // again.
        if (mUsbWalletInfo == null) {
            connectDialog.show();
            return;
        }
        String transferValueText = ViewCommonUtils.getEdtString(amountInput);
        String toAddressText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        // Company-owned hardware wallets go to the enterprise verification screen. It receives the
        // split and restore piece counts plus everything needed to sign: recipient, nonce, gas
        // price in Gwei, gas limit and value in base units. Other wallets go to the sign
        // confirmation dialog.
        if (mUsbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
            EnterpriseInfoEntity entity = new EnterpriseInfoEntity();
            entity.setEnterpriseName(mUsbWalletInfo.getGroupName());
            entity.setSplitPiecesCount(mUsbWalletInfo.getSplitPiecesCount());
            entity.setRestorePiecesNeed(mUsbWalletInfo.getRestorePiecesNeed());
            Intent intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
            intent.putExtra("_enterpriseInfoEntity", entity);
            intent.putExtra("_source", 1);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_assetsName", assetsDetail.getAssetsName());
            // This check is case-sensitive. Native MATIC is scaled with 18 decimals, and tokens
            // with their own decimals.
            if(assetsDetail.getAssetsName().equals("MATIC")) {
                intent.putExtra("_transferType", CoinType.MATIC);
                intent.putExtra("_to", toAddressText);
                intent.putExtra("_nonce", nonce);
                intent.putExtra("_gasPrice", gasPriceGwei);
                // putDecimalExtra is given the intent, the _gasLimit key, gasLimit and the amount
                // text. The BigDecimal it returns is scaled to base units. Example: 0.5 MATIC
                // becomes 500000000000000000.
                BigDecimal valueWei = StringHelper.putDecimalExtra(intent,"_gasLimit",gasLimit,transferValueText)
                .multiply(BigDecimal.valueOf(Math.pow(10, 18)));
                // toBigInteger drops any fraction below one base unit.
                intent.putExtra("_value", valueWei.toBigInteger());
            } else {
                intent.putExtra("_transferType", CoinType.MATIC_ERC20);
                intent.putExtra("_erc20ContractAddress",
                        assetsDetail.getContractAddress());
                intent.putExtra("_to", toAddressText);
                intent.putExtra("_nonce", nonce);
                intent.putExtra("_gasPrice", gasPriceGwei);
                BigDecimal valueWei = StringHelper.putDecimalExtra(intent,"_gasLimit",gasLimit,transferValueText)
                        .multiply(BigDecimal.valueOf(Math.pow(10, assetsDetail.getDecimals())));
                intent.putExtra("_value", valueWei.toBigInteger());
            }
            // Request code 38 identifies the verification screen's result.
            startActivityForResult(intent, 38);
        } else {
            showPopupDialog(signConfirmDialog);
        }
    }

    /**
     * Routes clicks from the scanner, the pickers, the confirm dialog and the submit button. None
     * of them do anything until a successful load sets pendingTransfer.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        //判断是否执行onClick事件
        if (!pendingTransfer) {
            LogUtils.logError("transferLock == false");
            return;
        }
        Intent intent;
        switch (v.getId()) {
            //输入框扫描
            case R.id.activity_wallet_top_address_lay://二维码
                CommonUtils.openScan(this);
                break;
            case R.id.activity_wallet_transfer_pick3_entry://地址簿
                intent = new Intent(this, SelectAddressBookActivity.class);
                // Request codes 33 for the address book and 37 for the asset picker tell their
                // results apart.
                startActivityForResult(intent, 33);
                break;
            case R.id.activity_wallet_transfer_pick2_entry:
                intent = new Intent(this, SelectAssetsActivity.class);
                intent.putExtra("_walletInfo",walletInfo);
                startActivityForResult(intent, 37);
                break;
            //二次弹窗输入密码
            case R.id.confirm_button:
                //私钥直接转账，如果软件钱包，弹窗输入密码，如果硬件钱包，判断硬件钱包连接状态，是否验证过。
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    // Closing the confirm dialog first keeps only one dialog on screen.
                    transferConfirmDialog.dismiss();
                }
                // The branch depends on the declaration order of WalletSourceType: 0 is a software
                // wallet and 1 is a hardware wallet. Reordering that enum changes which branch
                // runs. Any other value leaves the click without effect.
                switch (walletInfo.getStorageSaveType().ordinal()) {
                    case 0://软件钱包
                        passwordDialog.setTitle(getResources().getString(R.string.dialog_password_1));
                        showDialog(passwordDialog);
                        break;
                    case 1://硬件钱包
                        // When the key was attached, the connection check is skipped and the
                        // wallet lookup is tried anyway.
                        if (!usbAttached) {
                            if (!usbConnected) {
                                connectDialog.show();
                                return;
                            }
                        }
                        WalletManager.getInstance().getUsbMnemonicWallet(this,
                                this::onUsbWalletSelected);
                        break;
                    default:
                        return;
                }
                break;
            //转账
            case R.id.activity_wallet_transfer_advanced_hint:
                // needsReconnect acts as a one-shot gate. It is cleared here so a repeated press
                // does nothing until a failure path or an input watcher sets it again.
                if(!needsReconnect) {
                    return ;
                }
                needsReconnect = false;
                String toAddressText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                String amountText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
                String gasLimitText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
                String gasPriceText = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

                if (CommonUtils.isEmpty(toAddressText)) {
                    showResToast(R.string.to_address_isempty);
                    needsReconnect = true;
                    return;
                }
                if (CommonUtils.isEmpty(amountText)) {
                    showResToast(R.string.value_isempty);
                    needsReconnect = true;
                    return;
                }

                //如果是高级显示
                if (advancedSwitch.isChecked()) {
                    // In advanced mode both gas inputs must be filled; their values are not parsed
                    // here but by the watchers.
                    if (!CommonUtils.isEmpty(gasLimitText) && !CommonUtils.isEmpty(gasPriceText)) {
                        validateAndTransfer(amountText, toAddressText);
                    } else {
                        showResToast(R.string.advanced_settings_is_air);
                        needsReconnect = true;
                    }
                } else {
                    validateAndTransfer(amountText, toAddressText);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sets the inherited views to their MATIC defaults: the asset picker, amount unit and balance
     * line show, and the contract row hides.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        super.initViews();
        assetIcon.setImageResource(R.drawable.matic);
        assetPickLayout.setVisibility(View.VISIBLE);
        amountUnitText.setVisibility(View.VISIBLE);
        balanceText.setVisibility(View.VISIBLE);
        contractLayout.setVisibility(View.GONE);
        memoLayout.setVisibility(View.VISIBLE);
        // gasPriceInput holds the gas limit, starting from AppConfig.AMOUNT_300K.
        gasPriceInput.setText("" + gasLimit);
    }


    /**
     * Attaches this activity and the listener fields. The listeners are fields initialised at
     * construction, so they exist by the time this runs. Once attached they also fire on
     * programmatic setText calls, which advancedSwitchListener relies on.
     */
    @Override
    public void initSubViews() {
        advancedHintText.setOnClickListener(this);
        addressPickLayout.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        advancedSwitch.setOnCheckedChangeListener(advancedSwitchListener);
        amountInput.addTextChangedListener(amountWatcher);
        toAddressInput.addTextChangedListener(toAddressWatcher);
        gasLimitInput.addTextChangedListener(gasLimitWatcher);
        gasPriceInput.addTextChangedListener(gasPriceWatcher);
        feeSeekBar.setOnSeekBarChangeListener(feeSeekBarListener);
    }

}
