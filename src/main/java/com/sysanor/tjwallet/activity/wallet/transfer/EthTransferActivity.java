/*
 * Drives a screen that sends ETH or an ERC-20 token. initListener loads balances, the nonce, the
 * online gas price and coin values in one zipped request, and the load handlers fill the fields
 * and set pendingTransfer, which onClick needs before it acts. Text watchers, the advanced switch
 * and the fee seek bar keep gasPriceWei, gasPriceGwei and gasLimit in step and rewrite feeLabel,
 * whose text validateAndTransfer later parses back. A valid request opens a confirm dialog, then a
 * password prompt or a USB hardware wallet leads to doTransfer, which signs and broadcasts. The
 * shared needsReconnect flag gates the send button throughout.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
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

import app.core.AppConfig;
import wallet.dialog.TransferConfirmDialog;
import app.eth.api.EthApi;
import app.wallet.observable.EthObservable;
import wallet.transfer.callback.EthTransferCallback;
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

public class EthTransferActivity extends BasicTransferActivity implements View.OnClickListener {
    /**
     * Gas price in Wei. The text watchers, the seek bar and the load handlers write it, and
     * feeLabel, the fiat fee and the confirm record are all derived from it.
     */
    public BigDecimal gasPriceWei;

    /**
     * Token balance from the network. Only onTokenInfoLoaded sets it, so it stays null on the ETH
     * path, where the ETH branches read ethBalance instead.
     */
    public BigDecimal tokenBalance;

    /**
     * Gas limit used for the fee and for signing. It starts at AppConfig.AMOUNT_100K and is
     * replaced whenever the gas watchers parse new text.
     */
    public BigDecimal gasLimit = AppConfig.AMOUNT_100K;
    /**
     * Gas price in Gwei, the unit that doTransfer and the enterprise intent pass on. gasPriceWei
     * is this value times 10^9, so 20 Gwei gives 20000000000 Wei.
     */
    public BigDecimal gasPriceGwei;
    /**
     * ETH balance. For ETH it must exceed the amount plus the fee; for a token it only has to
     * cover the fee.
     */
    public BigDecimal ethBalance;
    /**
     * Account nonce from the load step, passed unchanged to signing and to the enterprise
     * verification intent.
     */
    public BigInteger nonce;
    /**
     * Gas price in Gwei as loaded from the network. The seek bar range is built from it, so the
     * bar does nothing while it is null.
     */
    public BigDecimal onlineGasPrice;

    /**
     * Runs when the advanced switch flips. Checked shows feeLayout, hides gasPriceLayout, clears
     * gasLimitInput and refills gasPriceInput with gasLimit. Unchecked hides feeLayout, shows
     * gasPriceLayout and resets the seek bar. Both branches then redraw feeLabel and, once
     * balanceAmount is loaded, the fiat fee.
     */
    @SuppressLint("SetTextI18n")
    public final CompoundButton.OnCheckedChangeListener customGasCheckListener = (buttonView, isChecked) -> {
        // The inputs are read before the setText calls below change them. Those calls fire the
        // watchers synchronously.
        String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        String amount = ViewCommonUtils.getEdtString(amountInput);
        String memo = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));
        String extrasGasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
        String extrasGasPrice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

        if (isChecked) {
            feeLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.VISIBLE);
            gasPriceLayout.setVisibility(View.GONE);

            // The button starts greyed here. The setText calls below run gasPriceWatcher and
            // gasLimitWatcher at once, and their completeness check may recolor it and set
            // needsReconnect.
            advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);

            // An empty gasLimitInput makes the BigDecimal parse in gasPriceWatcher throw, and the
            // exception is caught. gasPriceWei and gasPriceGwei therefore keep their previous
            // values, and the fee below is computed from them.
            gasLimitInput.setText("");
            // The watchers read gasPriceInput as the gas limit, so it is refilled with the current
            // gasLimit. On first use that is the AMOUNT_100K default.
            gasPriceInput.setText("" + gasLimit);

            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETH");
            if (balanceAmount == null) {
                return;
            }
            // The fee in ETH times balanceAmount gives the fiat fee. For example, a fee of 0.0021
            // ETH with a balanceAmount of 2000 shows 4.2 after formatting.
            BigDecimal minerFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            double result = minerFee.multiply(balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(result), true);
        } else {
            feeLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.GONE);
            gasPriceLayout.setVisibility(View.VISIBLE);
            // SeekBar calls its listener only when the progress value actually changes. Stepping
            // to 1 and back to 0 makes gasPriceSeekListener run at 0 and rebuild the gas price
            // from onlineGasPrice, even if the bar already sat at 0.
            feeSeekBar.setProgress(1);
            feeSeekBar.setProgress(0);

            // The completeness check here passes false for the advanced flag. A complete form
            // colors the button and sets needsReconnect, which onClick requires before it
            // validates a send.
            if (TransferUtils.isContentComplete(walletInfo.getChain(), false, toAddress, amount, memo,
                                                extrasGasLimit, extrasGasPrice)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }

            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETH");
            if (balanceAmount == null) {
                return;
            }
            BigDecimal minerFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            double result = minerFee.multiply(balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(result), true);
        }
    };

    /**
     * Attached to gasLimitInput in initSubViews. It parses its own text as the gas price in Gwei
     * and the text of gasPriceInput as the gas limit, then refreshes the Gwei label, feeLabel and
     * the fiat fee.
     */
    @SuppressLint("SetTextI18n")
    public final TextWatcher gasPriceWatcher = new TextWatcher() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String extrasGasLimit = s.toString().trim();
            String extrasGasPrice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

            try {
                // Wei is Gwei times 10^9, so typing 20 gives 20000000000. If the price text fails
                // to parse, nothing is written. If only the limit text fails, the two price fields
                // are already updated and gasLimit keeps its old value.
                gasPriceWei = new BigDecimal(extrasGasLimit).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                gasPriceGwei = new BigDecimal(extrasGasLimit);
                gasLimit = new BigDecimal(extrasGasPrice);
                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");
                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETH");
                if (balanceAmount != null) {
                    BigDecimal minerFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
                    double result = minerFee.multiply(balanceAmount).doubleValue();
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(result), true);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The check runs even when parsing failed. An edit that leaves a field unparseable is
            // still re-evaluated and can grey the button.
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddress, amount,
                                                null, extrasGasLimit, extrasGasPrice)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    /**
     * Attached to gasPriceInput. It mirrors gasPriceWatcher: its own text becomes the gas limit
     * and gasLimitInput's text the Gwei price, so both inputs feed the same computation whichever
     * one the user edits.
     */
    @SuppressLint("SetTextI18n")
    public final TextWatcher gasLimitWatcher = new TextWatcher() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String extrasGasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String extrasGasPrice = s.toString().trim();

            try {
                gasPriceWei = new BigDecimal(extrasGasLimit).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                // Here Gwei is taken unrounded, so it matches gasPriceWei. Example: typing 21.456
                // gives 21456000000 Wei and 21.456 Gwei, and doTransfer signs with the Gwei value.
                gasPriceGwei = new BigDecimal(extrasGasLimit);
                gasLimit = new BigDecimal(extrasGasPrice);
                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");
                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETH");

                if (balanceAmount != null) {
                    double result = new BigDecimal(
                            MathUtils.getMinersFee(gasPriceWei, gasLimit)).multiply(balanceAmount).doubleValue();
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(result), true);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddress, amount,
                                                null, extrasGasLimit, extrasGasPrice)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 矿工费选择拖动条
    public final SeekBar.OnSeekBarChangeListener gasPriceSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (onlineGasPrice == null) {
                return;
            }
            // 拖动上限为在线 gas price 的 1.2 倍（单位 Wei）
            BigDecimal maxGasPriceWei = onlineGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9)))
                    .multiply(new BigDecimal(1.2));
            // getSeekBarValue gets the online price in Wei twice, plus a ceiling 1.2 times that
            // price. An online price of 20 Gwei gives a range from 20000000000 Wei up to about
            // 24000000000 Wei.
            gasPriceWei = MathUtils.getSeekBarValue(
                    onlineGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))),
                    onlineGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))),
                    maxGasPriceWei, progress);

            // Dividing by 10^9 always gives a terminating quotient, so this divide without a
            // MathContext does not throw ArithmeticException.
            gasPriceGwei = gasPriceWei.divide(BigDecimal.valueOf(Math.pow(10, 9)));
            feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETH");

            // This listener does nothing until onlineGasPrice is loaded. A missing balanceAmount
            // or a balanceAmount of -1 skips the fiat fee.
            if (balanceAmount == null || balanceAmount.doubleValue() == -1) {
                return;
            }
            // Commas are removed from the fee string before it is parsed, so a fee with grouping
            // marks still converts.
            double result = new BigDecimal(
                    MathUtils.getMinersFee(gasPriceWei, gasLimit).replace(",",
                                                                          "")).multiply(balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(result), true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Watches amountInput. The amount turns the warning color when isAmountLessThan returns true
     * for the relevant balance. The amount times feeAmount is shown as a fiat value, and form
     * completeness is checked again.
     */
    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint({"SetTextI18n", "ResourceAsColor"})
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
            String amount = s.toString().trim();
            String extrasGasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String extrasGasPrice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

            // An asset named ETH, matched ignoring case, is compared with ethBalance. Every other
            // asset name is treated as a token and compared with tokenBalance.
            if (assetsDetail.getAssetsName().equalsIgnoreCase("ETH")) {
                if (!isAmountLessThan(ethBalance, amount)) {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_normal));
                } else {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_warning));
                }
            } else {
                if (!isAmountLessThan(tokenBalance, amount)) {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_normal));
                } else {
                    amountInput.setTextColor(getResources().getColor(R.color.amount_text_warning));
                }
            }

            // feeAmount holds ethCoinValue for ETH and erc20CoinValue for a token, and a value of
            // -1 skips the conversion. For example, 0.5 units at 3000 shows 1500 formatted, and
            // text that is not a number shows 0.00.
            if (feeAmount.doubleValue() != -1) {
                try {
                    BigDecimal result = new BigDecimal(amount).multiply(feeAmount);
                    double feedResult = result.doubleValue();
                    CommonUtils.setCurrency(
                            currencyValueText, MathUtils.formatNumberWithMarkSplit2(feedResult), false);
                } catch (NumberFormatException e) {
                    CommonUtils.setCurrency(currencyValueText, "0.00", false);
                }
            }

            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(),
                                                toAddress, amount, null,
                                                extrasGasLimit, extrasGasPrice)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Watches toAddressInput. It only re-runs the completeness check with the new address and
     * changes no amounts or fees.
     */
    public final TextWatcher addressWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String address = s.toString().trim();

            String amount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            String extrasGasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            String extrasGasPrice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), address,
                                                amount, null, extrasGasLimit, extrasGasPrice)) {
                advancedHintText.setBackgroundResource(R.drawable.btn_collect_copy);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * After the base views exist, this shows the asset icon, amount unit and loading layout and
     * hides the contract layout. The advanced gas layout starts open, and gasPriceInput, the input
     * the watchers read as the gas limit, is seeded with the default gasLimit.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        super.initViews();
        scanIcon.setImageResource(R.drawable.eth);

        // 控制组件显示
        assetIcon.setVisibility(View.VISIBLE);
        amountUnitText.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        contractLayout.setVisibility(View.GONE);
        // 控制设置高级布局 默认打开
        gasPriceLayout.setVisibility(View.VISIBLE);

        gasPriceInput.setText("" + gasLimit);
    }

    /**
     * The gas watchers are crossed here: gasLimitInput gets gasPriceWatcher and gasPriceInput gets
     * gasLimitWatcher, which matches how each watcher reads the two inputs. Swapping the
     * attachments without also swapping the parsing would feed the gas limit into the price.
     */
    @Override
    public void initSubViews() {
        advancedHintText.setOnClickListener(this);
        addressPickLayout.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        advancedSwitch.setOnCheckedChangeListener(customGasCheckListener);
        amountInput.addTextChangedListener(amountWatcher);
        toAddressInput.addTextChangedListener(addressWatcher);
        gasLimitInput.addTextChangedListener(gasPriceWatcher);
        gasPriceInput.addTextChangedListener(gasLimitWatcher);
        feeSeekBar.setOnSeekBarChangeListener(gasPriceSeekListener);
    }

    /**
     * Starts the network load. Observable.zip waits for one value from every source, so the
     * success handler runs only after all requests answer, and any single failure goes to the
     * error handler instead. Requests run on the io scheduler and results arrive on the main
     * thread, so the handlers can update views.
     */
    @Override
    @SuppressLint("CheckResult")
    public void initListener() {
        super.initListener();
        Observable observable;
        Consumer<Map> onSuccress;
        Consumer<Throwable> onError;
        // ETH needs four values. A token also needs its own balance and its coin value looked up
        // by contract address, which makes six.
        if (assetsDetail.getAssetsName().equalsIgnoreCase("ETH")) {
            observable = Observable.zip(
                    EthObservable.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthNonce(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthGasPrice(),
                    EthObservable.getInstance(activity).getEthCoinBalance(""),
                    (ethBalance, ethNonce, ethGasPrice, erc20CoinValue) -> {
                        // These map keys must match the names that onEthInfoLoaded reads back and
                        // casts.
                        Map<String, Object> map = new HashMap<>();
                        map.put("ethBalance", ethBalance);
                        map.put("ethNonce", ethNonce);
                        map.put("ethGasPrice", ethGasPrice);
                        map.put("ethCoinValue", erc20CoinValue);
                        return map;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            onSuccress = this::onEthInfoLoaded;
            onError = this::onEthInfoError;
        } else {
            observable =
                    Observable.zip(EthObservable.getInstance(activity).getErc20Balance(walletInfo.getAddress(),
                                                                             assetsDetail.getContractAddress()),
                          EthObservable.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                          EthObservable.getInstance(activity).getEthNonce(walletInfo.getAddress()),
                          EthObservable.getInstance(activity).getEthGasPrice(),
                          EthObservable.getInstance(activity).getEthCoinBalance(""),
                          EthObservable.getInstance(activity).getEthCoinBalance(assetsDetail.getContractAddress()),
                          (erc20Balance, ethBalance, ethNonce, ethGasPrice, ethCoinValue, erc20CoinValue) -> {
                              // These map keys must match the names that onTokenInfoLoaded reads
                              // back and casts.
                              Map<String, Object> map = new HashMap<>();
                              map.put("erc20Balance", erc20Balance);
                              map.put("ethBalance", ethBalance);
                              map.put("ethNonce", ethNonce);
                              map.put("ethGasPrice", ethGasPrice);
                              map.put("ethCoinValue", ethCoinValue);
                              map.put("erc20CoinValue", erc20CoinValue);
                              return map;
                          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            onSuccress = this::onTokenInfoLoaded;
            onError = this::onTokenInfoError;
        }
        observable.subscribe(onSuccress, onError);
    }

    /**
     * Fills state from the zipped ETH result. feeAmount and balanceAmount both take ethCoinValue
     * because the amount and the fee are both in ETH. A value of an unexpected type throws at its
     * cast before pendingTransfer is set.
     */
    public void onEthInfoLoaded(Map info) {
        Map<String, Object> map = (Map<String, Object>) info;
        ethBalance = (BigDecimal) map.get("ethBalance");
        nonce = (BigInteger) map.get("ethNonce");
        onlineGasPrice = (BigDecimal) map.get("ethGasPrice");
        feeAmount = (BigDecimal) map.get("ethCoinValue");
        balanceAmount = (BigDecimal) map.get("ethCoinValue");
        // The loaded gas price is taken as Gwei and scaled to Wei, so 30 becomes 30000000000. The
        // seek bar and the fee label start from this value.
        gasPriceGwei = onlineGasPrice;
        gasPriceWei = gasPriceGwei.multiply(BigDecimal.valueOf(Math.pow(10, 9)));

        loadingLayout.setVisibility(View.VISIBLE);

        LogUtils.logError("ethGasPriceGWeiOnline 请求结果 ethGasPriceWeiOnline=" + onlineGasPrice);
        LogUtils.logError("ethGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("ethGasPrice 请求结果 GWEI=" + gasPriceGwei);

        contractLabel.setText(assetsDetail.getAssetsName());
        // The balance label shows ethBalance through plain concatenation, without the number
        // formatting used for the fee.
        contractAddressText.setText("" + ethBalance);
        scanIcon.setImageResource(R.drawable.eth_icon_selected);

        feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");

        feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETH");
        if (balanceAmount != null) {
            double result = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit)).multiply(
                    balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(result), true);
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // pendingTransfer is set only after every field above is filled, so onClick never validates
        // against a null balance or nonce.
        pendingTransfer = true;
    }


    /**
     * On failure, refreshing stops and the loading layout is hidden. pendingTransfer is left
     * unchanged, so clicks stay ignored unless an earlier load succeeded.
     */
    public void onEthInfoError(Throwable e) {
        showTextToast(getResources().getString(R.string.network_request_error) + ": " + e.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * For a token, feeAmount takes the token's coin value, which prices the amount. balanceAmount
     * takes ETH's coin value, which prices the fee because gas is paid in ETH.
     */
    public void onTokenInfoLoaded(Map info) {
        Map<String, Object> map = (Map<String, Object>) info;

        tokenBalance = (BigDecimal) map.get("erc20Balance");
        ethBalance = (BigDecimal) map.get("ethBalance");
        nonce = (BigInteger) map.get("ethNonce");
        onlineGasPrice = (BigDecimal) map.get("ethGasPrice");
        feeAmount = (BigDecimal) map.get("erc20CoinValue");
        balanceAmount = (BigDecimal) map.get("ethCoinValue");
        gasPriceGwei = onlineGasPrice;
        gasPriceWei = gasPriceGwei.multiply(BigDecimal.valueOf(Math.pow(10, 9)));

        LogUtils.logError("ethGasPriceGWeiOnline 请求结果 ethGasPriceWeiOnline=" + onlineGasPrice);
        LogUtils.logError("ethGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("ethGasPrice 请求结果 GWEI=" + gasPriceGwei);

        loadingLayout.setVisibility(View.VISIBLE);
        contractLabel.setText(assetsDetail.getAssetsName());
        contractAddressText.setText("" + tokenBalance);
        // A token with an icon URL loads it through ImageLoaderHelper after changeHttpUrl.
        // Otherwise the ETH drawable is shown.
        if (!CommonUtils.isEmpty(assetsDetail.getIconUrl())) {
            ImageLoaderHelper.getInstance().loadImage(activity, scanIcon,
                                                      CommonUtils.changeHttpUrl(assetsDetail.getIconUrl()));
        } else {
            scanIcon.setImageResource(R.drawable.eth);
        }

        feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");

        feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " ETH");
        if (balanceAmount != null && gasPriceWei != null) {
            double result = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit)).multiply(balanceAmount).doubleValue();
            //费用币值
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(result), true);
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        pendingTransfer = true;
    }

    /**
     * Handled the same way as onEthInfoError: a toast with the error message, the spinner stopped,
     * the loading layout hidden and pendingTransfer left unchanged.
     */
    public void onTokenInfoError(Throwable throwable) {
        showTextToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * Fills transferRecord and opens the confirm dialog. In this class it is called only from
     * validateAndTransfer after the balance checks pass. It unboxes feeAmount and balanceAmount,
     * so both must already be loaded.
     */
    public void showTransferDetails(String toAmount, String toAddress) {
        transferRecord.setTo(toAddress);
        transferRecord.setFrom(walletInfo.getAddress());
        transferRecord.setTokenDecimal("" + assetsDetail.getDecimals());
        // The record's value is the amount in the smallest unit: amount times 10^decimals. For
        // example, 1.5 with 18 decimals is 1.5 × 10^18.
        BigDecimal toAmountDecimal = new BigDecimal(toAmount);
        BigDecimal bigIntegerAmount = toAmountDecimal
                .multiply(BigDecimal.valueOf(Math.pow(10, assetsDetail.getDecimals())));
        String amountString = bigIntegerAmount.toString();
        transferRecord.setValue(amountString);
        //设置矿工费 进行计算得到费用
        transferRecord.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPriceWei, gasLimit));
        transferRecord.setGasPrice(gasPriceWei + "");
        transferRecord.setGasUsed(gasLimit + "");
        transferRecord.setNonce("" + nonce);

        transferRecord.setContractAddress(assetsDetail.getContractAddress());
        // The dialog is built before the empty checks below, so it exists even when they return
        // early. The confirm_button case in onClick dismisses it if it is showing.
        transferConfirmDialog = new TransferConfirmDialog(this, assetsDetail.getAssetsName(), transferRecord, walletInfo,
                                                   feeAmount.doubleValue(), balanceAmount.doubleValue(), this, dismissListener);
        if (CommonUtils.isEmpty(toAddress)) {
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.to_address_isempty);
            return;
        }
        if (CommonUtils.isEmpty(toAmount)) {
            showResToast(R.string.value_isempty);
            return;
        }

        // With no network, the error dialog opens instead of the confirm dialog, and
        // needsReconnect is restored so the send button works again.
        if (!WalletApplication.instance.networkAvailable) {
            netErrorDialog.show();
            needsReconnect = true;
        } else {
            transferConfirmDialog.show();
        }
    }

    /**
     * 验证并转账
     */
    public void validateAndTransfer(String toAmount, String toAddress) {

        // The checks run in order: hardware link, same address, address format, then balance. The
        // failure branches show a toast and set needsReconnect back to true, because onClick
        // cleared it before calling.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            //确保链接
            if (!usbAttached && !usbConnected || !serialVerified) {
                connectDialog.show();
                needsReconnect = true;
                return;
            }
        }

        // Sender and recipient are compared ignoring case, so the same address typed in different
        // letter case is still rejected.
        if (walletInfo.getAddress().equalsIgnoreCase(toAddress)) {
            showResToast(R.string.to_address_same_from_address);
            needsReconnect = true;
            return;
        }

        // 检查地址
        if (!AddressUtils.isETHValidAddress(toAddress)) {
            showResToast(R.string.not_ETH_address);
            needsReconnect = true;
            return;
        }
        if (assetsDetail.getAssetsName().equalsIgnoreCase("ETH")) {
            String assetsName = assetsDetail.getAssetsName();
            BigDecimal ethBalanceDecimal = ethBalance;
            String toast = String.format(getResources().getString(R.string.money_not_enough), assetsDetail.getAssetsName());
            // The fee is read back from feeLabel, not recomputed: the asset name and commas are
            // removed and the rest is parsed. feeLabel's number-then-ETH format has to stay in
            // step with this parsing.
            String minerFeeETH = feeLabel.getText().toString().replace(assetsName, "").replace(",", "");
            try {
                double minerFee = Double.parseDouble(minerFeeETH);
                double transferAmount = Double.parseDouble(toAmount.trim());
                LogUtils.log(activityName + " -- 矿工费是 =" + minerFee);
                LogUtils.log(activityName + " -- 转账金额是 =" + transferAmount);
                LogUtils.log(activityName + " -- 总需求金额是 =" + (transferAmount + minerFee));
                LogUtils.log(activityName + " -- 余额是 =" + ethBalanceDecimal);
                // The total must be strictly below the balance. A balance of 1.0 with an amount of
                // 0.99 and a fee of 0.01 sums to 1.0 and is refused. The sum uses double
                // arithmetic.
                if (transferAmount + minerFee < ethBalanceDecimal.doubleValue()) {
                    LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                    showTransferDetails(toAmount, toAddress);
                } else {
                    showTextToast(toast);
                    needsReconnect = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.logError(activityName + " -- 对比余额 NumberFormatException");
                needsReconnect = true;
                showTextToast(toast);
            }
        } else {
            String toast = String.format(getResources().getString(R.string.money_not_enough), assetsDetail.getAssetsName());
            String tip = "ETH";
            // Only the literal ETH suffix and commas are removed, because the fee label is in ETH
            // whatever the asset.
            String minerFeeETH = feeLabel.getText().toString().replace(tip, "").replace(",", "");
            try {
                double minerFee = Double.parseDouble(minerFeeETH);
                double erc20PayAmount = Double.parseDouble(toAmount.trim());
                // Amount and fee are checked separately because they are paid in different assets.
                // The amount may equal tokenBalance and the fee may equal ethBalance; only larger
                // values are refused.
                if (erc20PayAmount > tokenBalance.doubleValue()) {
                    showTextToast(toast);
                    needsReconnect = true;
                } else {
                    if (minerFee > ethBalance.doubleValue()) {
                        showResToast(R.string.eth_fee_not_enough);
                        needsReconnect = true;
                    } else {
                        showTransferDetails(toAmount, toAddress);
                    }
                }
            } catch (NumberFormatException e) {
                // Any parse failure on this path shows the ETH-fee toast.
                needsReconnect = true;
                showResToast(R.string.eth_fee_not_enough);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every click is ignored until pendingTransfer is set. In this class that happens only at the
        // end of onEthInfoLoaded and onTokenInfoLoaded, after balances, nonce and gas price are
        // filled in.
        if (!pendingTransfer) {
            //数据没有加载完成，请等待
            LogUtils.logError("transferLock == false");
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_wallet_transfer_pick3_entry:
                // Request code 33 tags the address-book pick when its result returns.
                intent = new Intent(this, SelectAddressBookActivity.class);
                startActivityForResult(intent, 33);
                break;
            case R.id.activity_wallet_transfer_advanced_hint:
                // needsReconnect works as a one-shot latch for the send button. It must be true to
                // proceed and is cleared at once, so a second tap does nothing until a watcher or
                // a failure path sets it again.
                if (!needsReconnect) {
                    return;
                }
                needsReconnect = false;

                //提取到发送地址
                String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                //发送数量
                String toAmount = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
                String gasLimitString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
                String gasPriceString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
                // An empty address restores the latch and falls through to break. An empty amount
                // does the same and returns. In advanced mode both gas inputs must also be
                // non-empty before validation.
                if (CommonUtils.isEmpty(toAddress)) {
                    showResToast(R.string.to_address_isempty);
                    needsReconnect = true;
                } else if (CommonUtils.isEmpty(toAmount)) {
                    showResToast(R.string.value_isempty);
                    needsReconnect = true;
                    return;
                } else {
                    if (!advancedSwitch.isChecked()) {
                        validateAndTransfer(toAmount, toAddress);
                    } else {
                        if (CommonUtils.isEmpty(gasLimitString) || CommonUtils.isEmpty(gasPriceString)) {
                            showResToast(R.string.advanced_settings_is_air);
                            needsReconnect = true;
                            return;
                        }
                        validateAndTransfer(toAmount, toAddress);
                    }
                }
                break;
            case R.id.confirm_button:
                // The confirm dialog is closed before signing starts, whether the next step is a
                // password prompt or a hardware wallet.
                Dialog loadingDialog = transferConfirmDialog;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }

                // 按存储类型签名：0 输入密码，1 连接硬件钱包
                int storageType = walletInfo.getStorageSaveType().ordinal();
                if (storageType == 0) {
                    passwordDialog.setTitle(getResources().getString(R.string.dialog_password_1));
                    showDialog(passwordDialog);
                } else if (storageType == 1) {
                    // Without a USB link, the connect dialog opens. Otherwise the wallet is read
                    // from the device, and onHardwareWalletResult picks the next step.
                    if (!usbAttached && !usbConnected) {
                        connectDialog.show();
                    } else {
                        WalletManager.getInstance().getUsbMnemonicWallet(this,
                                                                         (resultCode, usbWalletInfo) -> onHardwareWalletResult(resultCode, usbWalletInfo));
                    }
                }

                break;
            case R.id.activity_wallet_top_address_lay:
                CommonUtils.openScan(this);
                break;
            case R.id.activity_wallet_transfer_pick2_entry:
                intent = new Intent(this, SelectAssetsActivity.class);
                intent.putExtra("_walletInfo", walletInfo);
                // Request code 37 tags the asset picker, and the current walletInfo goes along
                // under _walletInfo.
                startActivityForResult(intent, 37);
                break;
            default:
                break;
        }

    }

    @Override
    public void doTransfer(String pwd, BigDecimal feeValue, String toAddress, WalletInfo usbWalletInfo) {
        // Closes whichever prompt led here and shows the refresh spinner as progress. It then
        // signs with nonce, gasPriceGwei and gasLimit. A signed hex string goes to
        // broadcastRawTransaction; a failure stops the spinner, restores needsReconnect and shows
        // the result code.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        if (signConfirmDialog != null && signConfirmDialog.isShowing()) {
            signConfirmDialog.dismiss();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // The token call also takes the contract address and the token's decimals. The ETH call
        // takes neither.
        if (assetsDetail.getAssetsName().equalsIgnoreCase("ETH")) {
            EthApi.getInstance(this).signEthTransaction(usbWalletInfo, pwd, toAddress, nonce, gasPriceGwei, gasLimit,
                                                        feeValue.toString(), new EthApi.SignCallback() {
                        @Override
                        public void onSignFail(ResultCode resultCode) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            needsReconnect = true;
                            StringBuilder sb = new StringBuilder();
                            sb.append(getResources().getString(R.string.transfer_failed)).append(" :");
                            sb.append(resultCode);
                            showTextToast(sb.toString());
                        }

                        @Override
                        public void onSigned(String signedEntity) {
                            broadcastRawTransaction(EthTransferActivity.this, signedEntity);
                        }
                    });
        } else {
            EthApi.getInstance(this).signErc20Transaction(usbWalletInfo, pwd, toAddress,
                                                          assetsDetail.getContractAddress(), nonce, gasPriceGwei, gasLimit,
                                                          assetsDetail.getDecimals(),
                                                          feeValue.toString(), new EthApi.SignCallback() {
                        @Override
                        public void onSignFail(ResultCode resultCode) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            needsReconnect = true;
                            StringBuilder sb = new StringBuilder();
                            sb.append(getResources().getString(R.string.transfer_failed)).append(" :");
                            sb.append(resultCode);
                            showTextToast(sb.toString());
                        }

                        @Override
                        public void onSigned(String signedEntity) {
                            broadcastRawTransaction(EthTransferActivity.this, signedEntity);
                        }
                    });
        }
    }

    public void onHardwareWalletResult(ResultCode resultCode, UsbWalletInfo usbWalletInfo) {
        // A null wallet reopens the connect dialog. resultCode is not read.
        if (usbWalletInfo == null) {
            connectDialog.show();
            return;
        }

        String amount = ViewCommonUtils.getEdtString(amountInput);
        String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
        //硬件类型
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
            BigDecimal amountDecimal;
            double decimals;
            // ETH is matched case-sensitively here and uses 18 decimals. A token uses its own
            // decimals.
            if (assetsDetail.getAssetsName().equals("ETH")) {
                intent.putExtra("_transferType", CoinType.ETHEREUM_ETH);
                intent.putExtra("_to", toAddress);
                intent.putExtra("_nonce", nonce);
                intent.putExtra("_gasPrice", gasPriceGwei);
                intent.putExtra("_gasLimit", gasLimit);
                amountDecimal = new BigDecimal(amount);
                decimals = 18.0;
            } else {
                intent.putExtra("_transferType", CoinType.ETHEREUM_ERC20);
                intent.putExtra("_erc20ContractAddress", assetsDetail.getContractAddress());
                intent.putExtra("_to", toAddress);
                intent.putExtra("_nonce", nonce);
                intent.putExtra("_gasPrice", gasPriceGwei);
                intent.putExtra("_gasLimit", gasLimit);
                amountDecimal = new BigDecimal(amount);
                decimals = assetsDetail.getDecimals();
            }
            // _value is the amount in the smallest unit, truncated toward zero by toBigInteger.
            // 0.5 ETH gives 500000000000000000, and 1.2345678 of a 6-decimal token gives 1234567.
            intent.putExtra("_value", amountDecimal.multiply(BigDecimal.valueOf(Math.pow(10, decimals))).toBigInteger());
            // Request code 38 tags the verification result.
            startActivityForResult(intent, 38);
        } else {
            showPopupDialog(signConfirmDialog);
        }
    }

    /**
     * 设置进行转账操作
     */
    public static boolean setTransferEnabledAfterEthSend(EthTransferActivity activity, boolean needsReconnect) {
        // Stores the flag on the given activity and returns it, so a caller can set and test it in
        // one expression. The other setTransferEnabled methods do exactly the same.
        activity.needsReconnect = needsReconnect;
        return needsReconnect;
    }

    /**
     * 设置进行转账操作
     */
    public static boolean setTransferEnabledAfterTokenSend(EthTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return needsReconnect;
    }

    public static BasicConnectShowActivity getConnectActivity(EthTransferActivity activity) {
        // Returns the activity field, which broadcastRawTransaction also uses as the context for
        // EthApi.
        return activity.activity;
    }

    /**
     * 设置进行转账操作
     */
    public static boolean setTransferEnabledByAmount(EthTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return needsReconnect;
    }

    /**
     * 设置进行转账操作
     */
    public static boolean setTransferEnabledByAddress(EthTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return needsReconnect;
    }

    /**
     * 设置进行转账操作
     */
    public static boolean setTransferEnabledByGasPrice(EthTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return needsReconnect;
    }

    /**
     * 设置进行转账操作
     */
    public static boolean setTransferEnabledByGasLimit(EthTransferActivity activity, boolean needsReconnect) {
        activity.needsReconnect = needsReconnect;
        return needsReconnect;
    }

    public static void broadcastRawTransaction(EthTransferActivity activity, String hexValue) {
        // The signed hex is sent under the key hexValue, and the response goes to an
        // EthTransferCallback built with this activity.
        HashMap<String, String> params = new HashMap<>();
        params.put("hexValue", hexValue);
        EthApi.getInstance(activity.activity).sendRawTransaction(params, new EthTransferCallback(activity));
    }

    public static void handleTransferError(EthTransferActivity activity, VolleyError error) {
        // The latch is restored first, so the send button works again whichever error path
        // follows.
        activity.needsReconnect = true;
        // Only an HTTP 500 with a response is parsed. Other failures, and a 500 whose body is not
        // JSON, fall through to the generic failed toast below.
        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            // The body bytes are decoded with the platform default charset.
            String errorMessage = new String(error.networkResponse.data);
            String serverMessage = "交易错误msg =";
            StringBuilder sb = new StringBuilder();
            sb.append(activity.activityName).append(" -- ");
            sb.append(serverMessage).append(errorMessage);
            LogUtils.logError(sb.toString());

            try {
                JSONObject errorJson = new JSONObject(errorMessage);
                // optInt gives 0 when code is missing, so only an explicit -32000 shows the
                // server's msg text. Any other code shows the generic message.
                int serverCode = errorJson.optInt("code");
                String serverMsg = errorJson.optString("msg");
                int transfer_server_error = -32000;
                if (serverCode == transfer_server_error) {
                    activity.showTextToast(serverMsg);
                } else {
                    activity.showResToast(R.string.transfer_failed);
                }

                // Returns here so the generic toast below is not shown a second time.
                activity.refreshLayout.setRefreshing(false);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.showResToast(R.string.transfer_failed);
        activity.refreshLayout.setRefreshing(false);

    }

}
