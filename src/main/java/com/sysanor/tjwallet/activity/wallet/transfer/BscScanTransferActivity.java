/*
 * Drives a transfer screen for BNB and for tokens on the same chain. On start it fetches balance,
 * nonce, gas price and fiat prices in one zipped request, stores them in fields and fills the fee
 * and balance views. Text watchers, the advanced switch and the gas price seek bar keep
 * gasPriceWei, gasPriceGwei and gasLimit in step with the inputs and recolour the send hint. A tap
 * on the hint runs checkAndTransfer, which opens a confirm dialog; confirming asks for a password
 * or a hardware wallet, then doTransfer signs and submitSignedTransaction sends the raw hex. The
 * flags pendingTransfer and needsReconnect decide which taps are acted on.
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

import app.wallet.callback.WalletManager;
import wallet.transfer.callback.BscScanTransferCallback;
import app.common.api.StatusCallback;
import wallet.dialog.TransferConfirmDialog;
import app.wallet.observable.ObservableBnbGasPrice;
import app.wallet.observable.BnbBalance;
import app.wallet.observable.BnbBalanceProvider;
import app.wallet.observable.BnbErc20Balance;
import app.wallet.observable.BnbNonce;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.coin.CoinType;
import app.core.AppConfig;
import api.bnb.BnbApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.utils.Numeric;

/**
 * @describe BscScan转账
 */

public class BscScanTransferActivity extends BasicTransferActivity implements View.OnClickListener {
    /**
     * Set only from the zipped network result. The seek bar listener scales every position from
     * it, which is why the switch listener resets the bar only when it is set.
     */
    public BigDecimal baseGasPrice;//在线获取的 Gas 价格，单位 Gwei
    /**
     * Starts at the AppConfig default and is replaced by whatever the limit field parses to in
     * advanced mode. Every fee label is computed from it.
     */
    public BigDecimal gasLimit = AppConfig.AMOUNT_60K;//Gas 上限，高级模式下可自定义
    /**
     * Kept in step with gasPriceGwei: 5 Gwei gives 5 × 10^9 = 5,000,000,000 wei. Used for the
     * displayed fee and for the confirm record.
     */
    public BigDecimal gasPriceWei;//Gas 价格，单位 WEI (Gwei * 10^9),高级模式下可自定义
    /**
     * This Gwei value, not the wei value, is what the signing calls and the hardware verification
     * screen receive.
     */
    public BigDecimal gasPriceGwei;//Gas 价格，单位 Gwei,高级模式下可自定义
    /**
     * Fetched once per load and passed unchanged into signing and into the hardware intent.
     */
    public BigInteger nonce;//交易序号
    public BigDecimal bnbBalance;//BNB 余额
    /**
     * Token balance in display units. It is filled only on the token path, so on the BNB path it
     * stays null.
     */
    public BigDecimal erc20Balance;
    /**
     * Runs when the advanced switch flips. Checked shows only the fee row, clears the Gwei price
     * field and copies the current gas limit into the limit field. Unchecked shows the memo row,
     * resets the seek bar and re-runs the completeness check without the gas fields. Both sides
     * then redraw the BNB fee and, when the BNB price is known, its fiat value.
     */
    @SuppressLint("SetTextI18n")
    public final CompoundButton.OnCheckedChangeListener feeSwitchListener = (buttonView, isChecked) -> {


        // 1.替换输入框中的空白字符，并转为 String 类型

        final String toAddressValue = CommonUtils.replaceEnterAndSpace(
                ViewCommonUtils.getEdtString(toAddressInput));
        final String amountValue = ViewCommonUtils.getEdtString(amountInput);
        final String memoValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(memoInput));

        // The field named gasLimitInput holds the gas price in Gwei and gasPriceInput holds the
        // gas limit. The local names here follow what each field holds.
        final String gasPriceValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
        final String gasLimitValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
        if (isChecked) {    // 开启开发者模式
            gasPriceLayout.setVisibility(View.GONE);//gas价格
            feeLayout.setVisibility(View.VISIBLE);//矿工费
            memoLayout.setVisibility(View.GONE);//备注

            advancedHintText.setBackgroundResource(R.drawable.text_gray_frame);

            // setText fires gasPriceWatcher with empty text. Its BigDecimal parse throws
            // NumberFormatException, which it catches, so gasPriceWei and gasLimit keep their
            // earlier values.
            gasLimitInput.setText("");
            // This also fires gasLimitWatcher, which reads the now empty price field and likewise
            // leaves the fee fields unchanged.
            gasPriceInput.setText("" + gasLimit);//转入 Gas 上限输入框中
            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " BNB");
            // Without the BNB fiat price only the BNB fee label is updated, and the fiat line
            // keeps its old text.
            if (balanceAmount == null) return;
            BigDecimal feeBigDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            // Example: a fee of 0.0003 BNB with a BNB price of 300 gives 0.09 in fiat.
            double feeNativeAsset = feeBigDecimal.multiply(balanceAmount).doubleValue();
            //矿工费法币
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeNativeAsset), true);
        } else {// 关闭开发者模式
            gasPriceLayout.setVisibility(View.GONE);//gas价格
            feeLayout.setVisibility(View.GONE);//矿工费
            memoLayout.setVisibility(View.VISIBLE);//备注


            //重置加速滑动条
            if (baseGasPrice != null) {
                // SeekBar notifies its listener only when the progress actually changes. Stepping
                // to 1 and then to 0 forces onProgressChanged at 0, which puts gasPriceWei back at
                // the base price even if the bar already sat at 0.
                feeSeekBar.setProgress(1);
                feeSeekBar.setProgress(0);
            }

            // Normal mode passes advanced=false and the memo, so gas fields typed in advanced mode
            // do not decide completeness.
            if (TransferUtils.isContentComplete(walletInfo.getChain(), false, toAddressValue, amountValue, memoValue, gasPriceValue, gasLimitValue)) {//都已填完
                advancedHintText.setBackgroundResource(R.drawable.text_blue_frame);
                // Re-arms the hint tap; onClick acts on it only while this flag is true.
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.text_gray_frame);
            }
            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " BNB");
            if (balanceAmount == null) return;
            BigDecimal feeBigDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            double feeNativeAsset = feeBigDecimal.multiply(balanceAmount).doubleValue();
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeNativeAsset), true);
        }
    };
    /**
     * Colours the amount red when it is not below the balance of the selected asset, shows its
     * fiat value and refreshes the hint colour.
     */
    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 1.替换输入框中的空白字符，并转为 String 类型

            final String toAddressValue = CommonUtils.replaceEnterAndSpace(
                    ViewCommonUtils.getEdtString(toAddressInput));
            final String amountValue = s.toString().trim();
            final String gasPriceValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            final String gasLimitValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

            //2.判断转账金额是否超过钱包余额
            if (assetsDetail.getAssetsName().equalsIgnoreCase("BNB")) {//主币判断 bnbBalance
                // BNB is checked against bnbBalance and any other asset against erc20Balance. The
                // fee is not counted here; checkAndTransfer checks it later.
                if (!isAmountLessThan(bnbBalance, amountValue)) {
                    amountInput.setTextColor(getResources().getColor(R.color.red_e4393c));//转账金额大于余额，显示红色字体
                } else {
                    amountInput.setTextColor(getResources().getColor(R.color.black_171C28));
                }

            } else {//代币判断 erc20Balance
                if (!isAmountLessThan(erc20Balance, amountValue)) {
                    amountInput.setTextColor(getResources().getColor(R.color.red_e4393c));//转账金额大于余额，显示红色字体
                } else {
                    amountInput.setTextColor(getResources().getColor(R.color.black_171C28));
                }

            }
            // feeAmount holds the fiat price per unit of the selected asset. A value of -1 marks
            // an unknown price, and then the fiat line is left as it is.
            if (feeAmount.doubleValue() != -1.0) {//法币价值
                BigDecimal currencyValue = null;
                try {
                    // Example: amount 2 at a price of 300 gives 600. Empty text or a lone "."
                    // makes the BigDecimal constructor throw, and the fiat line drops to 0.00.
                    currencyValue = new BigDecimal(amountValue).multiply(feeAmount);
                    double currencyValueDouble = currencyValue.doubleValue();//法币数量
                    CommonUtils.setCurrency(currencyValueText, MathUtils.formatNumberWithMarkSplit2(currencyValueDouble), false);
                } catch (NumberFormatException nfe) {
                    CommonUtils.setCurrency(currencyValueText, "0.00", false);
                }


            }
            // 3.根据 开发者选项/普通选项 判断 转账按钮左侧提示的颜色 ，判断能否进行转账跳转
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddressValue, amountValue, null, gasPriceValue, gasLimitValue)) {//都已填完
                advancedHintText.setBackgroundResource(R.drawable.text_blue_frame);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.text_gray_frame);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only re-evaluates completeness when the address changes. The address itself is validated
     * later, in checkAndTransfer.
     */
    public final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 1.替换输入框中的空白字符，并转为 String 类型
            final String toAddressValue = s.toString().trim();
            final String amountValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));
            final String gasPriceValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            final String gasLimitValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

            // 3.根据 开发者选项/普通选项 判断 转账按钮左侧提示的颜色 ，判断能否进行转账跳转
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddressValue, amountValue, null, gasPriceValue, gasLimitValue)) {//都已填完
                advancedHintText.setBackgroundResource(R.drawable.text_blue_frame);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.text_gray_frame);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Attached to gasLimitInput, whose text is the gas price in Gwei.
     */
    public final TextWatcher gasPriceWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 1.替换输入框中的空白字符，并转为 String 类型
            final String toAddressValue = CommonUtils.replaceEnterAndSpace(
                    ViewCommonUtils.getEdtString(toAddressInput));


            final String amountValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));

            final String gasPriceValue = s.toString().trim();
            final String gasLimitValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));

            try {
                // Example: typing 5 gives 5 × 10^9 = 5,000,000,000 wei. If a later parse in this
                // block fails, fields already assigned keep their new values and the label updates
                // below are skipped.
                gasPriceWei = new BigDecimal(gasPriceValue).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                gasPriceGwei = new BigDecimal(gasPriceValue);
                gasLimit = new BigDecimal(gasLimitValue);

                // The label under the seek bar follows the typed price, but the bar itself does
                // not move.
                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");//滑动条下方gas价格

                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " BNB");//矿工费主币

                if (balanceAmount != null) {
                    BigDecimal feeBigDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
                    double feeNativeAsset = feeBigDecimal.multiply(balanceAmount).doubleValue();
                    //矿工费法币
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeNativeAsset), true);
                }
            } catch (NumberFormatException nfe) {
                // A bad number only skips the fee refresh. The completeness check below still runs
                // on the raw text.
                nfe.printStackTrace();
            }
            // 3.根据 开发者选项/普通选项 判断 转账按钮左侧提示的颜色 ，判断能否进行转账跳转
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddressValue, amountValue, null, gasPriceValue, gasLimitValue)) {//都已填完
                advancedHintText.setBackgroundResource(R.drawable.text_blue_frame);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.text_gray_frame);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Attached to gasPriceInput, whose text is the gas limit. It recomputes the same values as
     * gasPriceWatcher, reading the price from the other field.
     */
    public final TextWatcher gasLimitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // 1.替换输入框中的空白字符，并转为 String 类型
            final String toAddressValue = CommonUtils.replaceEnterAndSpace(
                    ViewCommonUtils.getEdtString(toAddressInput));


            final String amountValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));

            final String gasPriceValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
            final String gasLimitValue = s.toString().trim();
            try {
                // The price comes from gasLimitInput, so an empty price field aborts the whole
                // update here even when the typed limit is valid.
                gasPriceWei = new BigDecimal(gasPriceValue).multiply(BigDecimal.valueOf(Math.pow(10, 9)));
                // As in gasPriceWatcher, Gwei is taken unrounded, so it matches gasPriceWei.
                gasPriceGwei = new BigDecimal(gasPriceValue);
                gasLimit = new BigDecimal(gasLimitValue);

                feeSeekValueText.setText(gasPriceGwei.doubleValue() + " Gwei");//滑动条下方gas价格

                feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " BNB");//矿工费主币

                if (balanceAmount != null) {
                    BigDecimal feeBigDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
                    double feeNativeAsset = feeBigDecimal.multiply(balanceAmount).doubleValue();
                    //矿工费法币
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeNativeAsset), true);
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // 3.根据 开发者选项/普通选项 判断 转账按钮左侧提示的颜色 ，判断能否进行转账跳转
            if (TransferUtils.isContentComplete(walletInfo.getChain(), advancedSwitch.isChecked(), toAddressValue, amountValue, null, gasPriceValue, gasLimitValue)) {//都已填完
                advancedHintText.setBackgroundResource(R.drawable.text_blue_frame);
                needsReconnect = true;
            } else {
                advancedHintText.setBackgroundResource(R.drawable.text_gray_frame);
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Turns the bar position into a wei price through getSeekBarValue. The base price in wei is
     * passed as the first two arguments and 1.2 times it as the third, so a base of 5 Gwei gives
     * 5,000,000,000 and 6,000,000,000 wei.
     */
    public final SeekBar.OnSeekBarChangeListener gasPriceSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 设置滑动最大值为基准gas价格的1.2倍
            BigDecimal maxGasPriceWei = baseGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))).multiply(new BigDecimal(1.2));
            gasPriceWei = MathUtils.getSeekBarValue(baseGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))), baseGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9))), maxGasPriceWei, progress);
            // Dividing by a power of ten always gives a terminating result, so this divide without
            // a scale cannot fail on a repeating decimal.
            gasPriceGwei = gasPriceWei.divide(BigDecimal.valueOf(Math.pow(10, 9)));

            feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
            feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " BNB");

            if (balanceAmount.doubleValue() != -1.0) {//-1 表示法币价值查询不到
                // Commas are removed from the fee string before it is parsed into a BigDecimal.
                BigDecimal feeBigDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit).replace(",", ""));
                double feeNativeAsset = feeBigDecimal.multiply(balanceAmount).doubleValue();
                //矿工费法币
                CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeNativeAsset), true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Wraps the signed hex in a one-entry map under the key "hexValue" and hands it to BnbApi. The
     * BscScanTransferCallback built around the activity receives the outcome.
     */
    public static void submitSignedTransaction(BscScanTransferActivity activity, String hexValue) {
        //获得参数map
        final HashMap sendRawTransactionMap = new HashMap();
        sendRawTransactionMap.put("hexValue", hexValue);


        BnbApi.getInstance(activity.activity).sendRawTransaction(
                        sendRawTransactionMap, new BscScanTransferCallback(activity));
    }

    /**
     * Re-arms the hint first so the user can retry. A 500 response whose body parses as JSON shows
     * the server's msg when its code is -32000, and a timeout toast for any other code. No
     * response, another status, or a body that is not JSON all end in the timeout toast below. The
     * spinner stops on every path.
     */
    public static void handleTransferError(BscScanTransferActivity activity, VolleyError error) {
        activity.needsReconnect = true;
        // 超时等错误没有 networkResponse
        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            // new String(byte[]) decodes the body with the platform default charset.
            String msg = new String(error.networkResponse.data);
            LogUtils.log(activity.activityName + " -- 交易错误msg =" + msg);

            try {
                JSONObject jsonObject = new JSONObject(msg);
                int code = jsonObject.optInt("code");
                msg = jsonObject.optString("msg");
                if (code == -32000) {
                    activity.showTextToast(msg);
                } else {
                    activity.showResToast(R.string.request_timed_out);
                }
                activity.refreshLayout.setRefreshing(false);
                // Returns so the generic toast below is not shown as well.
                return;
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        activity.showResToast(R.string.request_timed_out);
        activity.refreshLayout.setRefreshing(false);
    }

    /**
     * Consumes the four-value result of the BNB zip. feeAmount and balanceAmount both get the BNB
     * fiat price, because the asset sent and the asset paying the fee are the same here.
     */
    public void applyBnbInfo(Map info) {
        bnbBalance = (BigDecimal) info.get("bnbBalance");//主币余额
        nonce = (BigInteger) info.get("bnbNonce");//主币nonce
        baseGasPrice = (BigDecimal) info.get("bnbGasPrice");//主币gasPrice Gwei
        feeAmount = (BigDecimal) info.get("bnbCoinValue");//主币法币
        balanceAmount = (BigDecimal) info.get("bnbCoinValue");//主币法币
        gasPriceGwei = baseGasPrice;
        // Both units start at the fetched base price, so the fee shown before any edit uses the
        // network price.
        gasPriceWei = baseGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9)));

        // 首次将服务器获取的基础 gas 数据显示到开发者模式中
        loadingLayout.setVisibility(View.VISIBLE);
        LogUtils.logError("bnbGasPriceGWeiOnline 请求结果 =" + baseGasPrice);
        LogUtils.logError("bnbGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("bnbGasPrice 请求结果 GWEI=" + gasPriceGwei);


        // 资产名称
        contractLabel.setText(assetsDetail.getAssetsName());//资产名称
        // Shows the BNB balance with trailing zeros stripped, so 1.5000 shows as 1.5.
        contractAddressText.setText(bnbBalance.stripTrailingZeros().toPlainString());
        scanIcon.setImageResource(R.drawable.bnb_icon);
        // 矿工价格
        feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
        feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " BNB");
        if (balanceAmount != null) {
            BigDecimal feeBigDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            double feeNativeAsset = feeBigDecimal.multiply(balanceAmount).doubleValue();
            //矿工费法币
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeNativeAsset), true);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Unlocks onClick, which ignores every tap until this is set.
        pendingTransfer = true;

    }

    /**
     * Called when any source of the zip fails. pendingTransfer is not set here, so taps stay
     * ignored unless an earlier load set it.
     */
    public void onBnbInfoError(Throwable e) {
        showTextToast(getResources().getString(R.string.failed) + ": " + e.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Token counterpart of applyBnbInfo. feeAmount becomes the token's fiat price for the amount
     * line, while balanceAmount keeps the BNB price for the fee line, because the fee is paid in
     * BNB.
     */
    public void applyTokenInfo(Map info) {
        erc20Balance = (BigDecimal) info.get("bnbErc20Balance");
        bnbBalance = (BigDecimal) info.get("bnbBalance");//主币余额
        nonce = (BigInteger) info.get("bnbNonce");//主币nonce
        baseGasPrice = (BigDecimal) info.get("bnbGasPrice");//主币gasPrice Gwei
        feeAmount = (BigDecimal) info.get("bnbErc20CoinValue");//代币法币
        balanceAmount = (BigDecimal) info.get("bnbCoinValue");//主币法币

        gasPriceGwei = baseGasPrice;
        gasPriceWei = baseGasPrice.multiply(BigDecimal.valueOf(Math.pow(10, 9)));


        LogUtils.logError("bnbGasPriceGWeiOnline 请求结果=" + baseGasPrice);
        LogUtils.logError("bnbGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("bnbGasPrice 请求结果 GWEI=" + gasPriceGwei);
        // 首次将服务器获取的基础 gas 数据显示到开发者模式中


        loadingLayout.setVisibility(View.VISIBLE);


        // 资产名称
        contractLabel.setText(assetsDetail.getAssetsName());//资产名称

        // Here the row shows the token balance, not the BNB balance.
        contractAddressText.setText(erc20Balance.stripTrailingZeros().toPlainString());

        // A non-empty icon URL is loaded through the image loader; otherwise a bundled drawable is
        // shown.
        if (!CommonUtils.isEmpty(assetsDetail.getIconUrl())) {
            final String url = CommonUtils.changeHttpUrl(assetsDetail.getIconUrl());
            ImageLoaderHelper.getInstance().loadImage(activity, scanIcon, url);
        } else {
            scanIcon.setImageResource(R.drawable.eth_qrc);
        }
        // 矿工价格
        feeSeekValueText.setText(MathUtils.formatNumberWithMarkSplit2(gasPriceGwei.doubleValue()) + " Gwei");
        feeLabel.setText(MathUtils.getMinersFee(gasPriceWei, gasLimit) + " BNB");
        if (balanceAmount != null && gasPriceWei != null) {
            BigDecimal feeBigDecimal = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, gasLimit));
            double feeNativeAsset = feeBigDecimal.multiply(balanceAmount).doubleValue();
            //矿工费法币
            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(feeNativeAsset), true);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        pendingTransfer = true;

    }

    public void onTokenInfoError(Throwable e) {
        showTextToast(getResources().getString(R.string.failed) + ": " + e.getMessage());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Fills transferRecord from the current fields and builds the confirm dialog. The dialog opens
     * only when address and amount are both non-empty and the network is available; otherwise the
     * matching toast or the network error dialog appears.
     */
    public void showTransferDetails(String amount, String toAddress) {

        transferRecord.setTo(toAddress);
        transferRecord.setFrom(walletInfo.getAddress());//from地址
        transferRecord.setTokenDecimal("" + assetsDetail.getDecimals());//精度
        // Scales the amount to base units by the asset's decimals: 1.5 with 18 decimals gives 1.5
        // × 10^18.
        BigDecimal baseUnitAmount = new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10, assetsDetail.getDecimals())));//转账金额
        transferRecord.setValue(baseUnitAmount.toString());
        transferRecord.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPriceGwei, gasLimit));

        // The record stores the price in wei, while signing later uses gasPriceGwei.
        transferRecord.setGasPrice(gasPriceWei + "");
        transferRecord.setGasUsed(gasLimit + "");

        transferRecord.setNonce("" + nonce);
        transferRecord.setContractAddress(assetsDetail.getContractAddress());//合约地址

        transferConfirmDialog = new TransferConfirmDialog(BscScanTransferActivity.this,
                assetsDetail.getAssetsName(), transferRecord, walletInfo,
                feeAmount.doubleValue(), balanceAmount.doubleValue(),
                this, dismissListener);

        // 1.是否输入地址
        if (CommonUtils.isEmpty(toAddress)) {
            showResToast(R.string.please_input_transfer_address);
            return;
        }
        // 2.是否输入金额
        if (CommonUtils.isEmpty(amount)) {
            showResToast(R.string.input_transfer_amount);
            return;
        }
        //3.是否有网络
        if (WalletApplication.instance.networkAvailable) {
            transferConfirmDialog.show();
        } else {
            netErrorDialog.show();
        }

    }

    /**
     * Builds the initial data load. zip emits one combined map only after every source has emitted
     * once, and an error in any single source goes to the error handler. The work runs on the io
     * scheduler and results come back on the main thread, where the views are touched.
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void initListener() {
        super.initListener();
        Observable<Map> transferObservable;

        if (assetsDetail.getAssetsName().equalsIgnoreCase("BNB")) {
            // Source order matches the lambda parameters: balance, nonce, gas price in Gwei, then
            // the BNB fiat price from getBnbBalance with an empty contract.
            transferObservable = Observable.zip(Observable.create(new BnbBalance(BnbBalanceProvider.getInstance(activity), walletInfo.getAddress())), Observable.create(new BnbNonce(BnbBalanceProvider.getInstance(activity), walletInfo.getAddress())), Observable.create(new ObservableBnbGasPrice(BnbBalanceProvider.getInstance(activity))), BnbBalanceProvider.getInstance(activity).getBnbBalance(""), (balance, nonce, gasPrice, bnbCoinValue) -> {
                // These keys must match the ones read in applyBnbInfo; a key that does not match
                // leaves null in that field.
                Map wrapper = new HashMap();
                wrapper.put("bnbBalance", balance);
                wrapper.put("bnbNonce", nonce);
                wrapper.put("bnbGasPrice", gasPrice);//gwei
                wrapper.put("bnbCoinValue", bnbCoinValue);//法币
                return wrapper;
            });

            transferObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::applyBnbInfo, this::onBnbInfoError);

        } else {

            // Six sources in order: token balance, BNB balance, nonce, gas price, BNB fiat price,
            // and the token fiat price from getBnbBalance with the contract address.
            transferObservable = Observable.zip(Observable.create(new BnbErc20Balance(BnbBalanceProvider.getInstance(activity), walletInfo.getAddress(), assetsDetail.getContractAddress())), Observable.create(new BnbBalance(BnbBalanceProvider.getInstance(activity), walletInfo.getAddress())), Observable.create(new BnbNonce(BnbBalanceProvider.getInstance(activity), walletInfo.getAddress())), Observable.create(new ObservableBnbGasPrice(BnbBalanceProvider.getInstance(activity))), BnbBalanceProvider.getInstance(activity).getBnbBalance(""), BnbBalanceProvider.getInstance(activity).getBnbBalance(assetsDetail.getContractAddress()), (erc20Balance, balance, nonce, gasPrice, bnbCoinValue, erc20CoinValue) -> {
                Map wrapper = new HashMap();
                wrapper.put("bnbErc20Balance", erc20Balance);
                wrapper.put("bnbBalance", balance);
                wrapper.put("bnbNonce", nonce);
                wrapper.put("bnbGasPrice", gasPrice);//gwei
                wrapper.put("bnbCoinValue", bnbCoinValue);
                wrapper.put("bnbErc20CoinValue", erc20CoinValue);
                return wrapper;
            });


            transferObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::applyTokenInfo, this::onTokenInfoError);
        }

    }

    /**
     * Closes any open password or sign dialog, starts the spinner, then signs a native or a token
     * transfer through BnbApi using the Gwei price, the fetched nonce and gasLimit. A signed hex
     * goes to submitSignedTransaction. A signing error stops the spinner, re-arms the hint and
     * shows the error after a timeout message.
     */
    @Override
    public void doTransfer(String pwd, BigDecimal amount, String to, WalletInfo walletInfo) {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (signConfirmDialog != null && signConfirmDialog.isShowing()) {
            signConfirmDialog.dismiss();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (assetsDetail.getAssetsName().equalsIgnoreCase("BNB")) {//主币
            // Native transfers pass the amount as plain text. The token call also passes the
            // contract address and the decimals.
            BnbApi.getInstance(BscScanTransferActivity.this).signBnbTransaction(walletInfo, pwd, to, nonce, gasPriceGwei, gasLimit, amount.toString(), new StatusCallback() {
                @Override
                public void onSuccess(Object o) {
                    String hexValue = (String) o;
                    submitSignedTransaction(BscScanTransferActivity.this, hexValue);
                }

                @Override
                public void onError(ResultCode error) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    needsReconnect = true;
                    showTextToast(getResources().getString(R.string.request_timed_out) + " :" + error);
                }
            });
        } else {//代币
            BnbApi.getInstance(BscScanTransferActivity.this).signErc20Transaction(walletInfo, pwd, to, assetsDetail.getContractAddress(), nonce, gasPriceGwei, gasLimit, assetsDetail.getDecimals(), amount.toString(), new StatusCallback() {
                @Override
                public void onSuccess(Object o) {
                    String hexValue = (String) o;
                    submitSignedTransaction(BscScanTransferActivity.this, hexValue);
                }

                @Override
                public void onError(ResultCode error) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    needsReconnect = true;
                    showTextToast(getResources().getString(R.string.request_timed_out) + " :" + error);
                }
            });
        }
    }


    /**
     * Runs the final checks before the confirm dialog. An external wallet that is not ready gets
     * the connect dialog. Sending to one's own address is refused; the comparison drops the 0x
     * prefix and ignores case, so 0xAbC and abc match. An address that fails validation gets an
     * error toast.
     */
    public void checkAndTransfer(String amount, String to) {

        // && binds tighter than ||. An external wallet shows the connect dialog if it has neither
        // attached nor connected, or if its serial is not verified.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL
                && (!usbAttached && !usbConnected || !serialVerified)) {
            connectDialog.show();
        } else if (Numeric.cleanHexPrefix(walletInfo.getAddress()).equalsIgnoreCase(Numeric.cleanHexPrefix(to))) {
            showResToast(R.string.cannot_transfer_address);
        } else if (AddressUtils.isETHValidAddress(to)) {
            if (assetsDetail.getAssetsName().equalsIgnoreCase("BNB")) {
                BigDecimal balance = bnbBalance;
                String assetsName = assetsDetail.getAssetsName();
                String insufficientBalance = String.format(this.getResources().getString(R.string.insufficient_balance_with_fee), assetsDetail.getAssetsName());

                // The fee is read back from the label text, so it reflects whatever a watcher or
                // the seek bar last drew there.
                String feeText = feeLabel.getText().toString().replace(assetsName, "").replace(",", "");
                try {
                    double fee = Double.parseDouble(feeText);
                    String trimmedAmount = amount.trim();
                    double transferAmount = Double.parseDouble(trimmedAmount);
                    LogUtils.log(activityName + " -- 矿工费是 =" + fee);
                    LogUtils.log(activityName + " -- 转账金额是 =" + transferAmount);
                    double requiredTotal = fee + transferAmount;
                    LogUtils.log(activityName + " -- 总需求金额是 =" + requiredTotal);
                    LogUtils.log(activityName + " -- 余额是 =" + balance);
                    // The total must be strictly below the balance. With a balance of 1.0, a fee
                    // of 0.5 and an amount of 0.5 the sum is 1.0, which is refused.
                    if (requiredTotal < balance.doubleValue()) {
                        LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                        showTransferDetails(amount, to);
                    } else {
                        showTextToast(insufficientBalance);
                        needsReconnect = true;
                    }

                } catch (NumberFormatException nfe) {

                    // A fee label or amount that does not parse is reported as insufficient
                    // balance.
                    nfe.printStackTrace();
                    LogUtils.logError(activityName + " -- 对比余额 NumberFormatException");
                    needsReconnect = true;
                    showTextToast(insufficientBalance);

                }

            } else {//代币
                String insufficientBalance = String.format(this.getResources().getString(R.string.insufficient_balance_with_fee), assetsDetail.getAssetsName());

                String feeText = feeLabel.getText().toString().replace("BNB", "").replace(",", "");

                try {
                    double fee = Double.parseDouble(feeText);

                    String trimmedAmount = amount.trim();
                    double transferAmount = Double.parseDouble(trimmedAmount);//转账金额

                    // The token amount may equal the token balance. The fee is checked separately
                    // against the BNB balance, because it is paid in BNB.
                    if (transferAmount > erc20Balance.doubleValue()) {
                        showTextToast(insufficientBalance);
                        needsReconnect = true;
                    } else {


                        // Too little BNB for the fee shows the network error text, not a balance
                        // message.
                        if (fee > bnbBalance.doubleValue()) {//BNB 余额是否足够支付矿工费
                            showResToast(R.string.network_error);
                            needsReconnect = true;
                            return;
                        }

                        showTransferDetails(amount, to);
                    }
                } catch (NumberFormatException nfe) {
                    showResToast(R.string.network_error);
                    needsReconnect = true;

                }


            }
            // A valid address returns here. Its failing branches above re-arm the hint themselves,
            // and success leaves the flag false while the confirm dialog is up.
            return;
        } else {
            showResToast(R.string.qtum_address_error);
        }


        // Reached after the connect dialog, the self-transfer toast or the address error, so each
        // of them lets the user tap the hint again.
        needsReconnect = true;
    }

    /**
     * Callback of getUsbMnemonicWallet. A null info opens the connect dialog. A company wallet
     * goes to the verification screen with all transfer parameters in extras; any other type shows
     * the sign confirm dialog.
     */
    public void onUsbWalletInfoReceived(ResultCode error, UsbWalletInfo usbWalletInfo) {
        if (usbWalletInfo == null) {
            //未连接
            connectDialog.show();
            return;
        }
        Intent intent;
        final String amount = ViewCommonUtils.getEdtString(amountInput);

        final String replaceEnterAndSpace = CommonUtils.replaceEnterAndSpace(
                ViewCommonUtils.getEdtString(toAddressInput));
        if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
            // 企业钱包
            EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
            //本地创建的时候输入的钱包名称
            enterpriseInfoEntity.setEnterpriseName(usbWalletInfo.getGroupName());
            //创建企业钱包要分割的份数
            enterpriseInfoEntity.setSplitPiecesCount(usbWalletInfo.getSplitPiecesCount());
            //分割成多少份，满足多少份可以恢复
            enterpriseInfoEntity.setRestorePiecesNeed(usbWalletInfo.getRestorePiecesNeed());
            intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
            intent.putExtra("_enterpriseInfoEntity", enterpriseInfoEntity);
            intent.putExtra("_source", 1);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_assetsName", assetsDetail.getAssetsName());

            if (assetsDetail.getAssetsName().equals("BNB")) {
                intent.putExtra("_transferType", CoinType.BSC_SCAN);//转账类型
                intent.putExtra("_to", replaceEnterAndSpace);//转账地址
                intent.putExtra("_nonce", nonce);//交易序号
                intent.putExtra("_gasPrice", gasPriceGwei);//gas 价格，单位 Gwei

                intent.putExtra("_gasLimit", gasLimit);//Gas 上限
                // Converts to base units: 0.5 BNB × 10^18 = 500,000,000,000,000,000. toBigInteger
                // drops any fraction beyond the scaled value.
                BigDecimal transferAmount = new BigDecimal(amount);

                intent.putExtra("_value", transferAmount.multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger());

            } else {
                // Tokens scale by their own decimals and carry the contract address along with the
                // transfer parameters.
                intent.putExtra("_transferType", CoinType.BSC_ERC20);//转账类型
                intent.putExtra("_erc20ContractAddress", assetsDetail.getContractAddress());
                intent.putExtra("_to", replaceEnterAndSpace);//转账地址
                intent.putExtra("_nonce", nonce);//交易序号
                intent.putExtra("_gasPrice", gasPriceGwei);//gas 价格，单位 Gwei

                intent.putExtra("_gasLimit", gasLimit);//Gas 上限
                BigDecimal transferAmount = new BigDecimal(amount);
                intent.putExtra("_value", transferAmount.multiply(BigDecimal.valueOf(Math.pow(10, assetsDetail.getDecimals()))).toBigInteger());

            }


            // Request code 38 tags the result coming back from the verification screen.
            startActivityForResult(intent, 38);
        } else {
            //个人钱包
            showPopupDialog(signConfirmDialog);
        }
    }

    /**
     * Sets defaults before any data arrives: the loading view is visible, the contract row hidden,
     * the memo shown, and the limit field prefilled with the default gas limit.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        super.initViews();
        scanIcon.setImageResource(R.drawable.eth_qrc);
        assetIcon.setVisibility(View.VISIBLE);
        amountUnitText.setVisibility(View.VISIBLE);

        loadingLayout.setVisibility(View.VISIBLE);
        contractLayout.setVisibility(View.GONE);

        memoLayout.setVisibility(View.VISIBLE);
        gasPriceInput.setText("" + gasLimit);//默认 Gas 上限


    }

    /**
     * Wires every listener. The price watcher goes on gasLimitInput and the limit watcher on
     * gasPriceInput, matching what each field holds.
     */
    @Override
    public void initSubViews() {
        advancedHintText.setOnClickListener(this);

        addressPickLayout.setOnClickListener(this);
        assetPickLayout.setOnClickListener(this);

        addressLayout.setOnClickListener(this);

        // 开启或关闭开发者设置时切换状态
        advancedSwitch.setOnCheckedChangeListener(feeSwitchListener);

        amountInput.addTextChangedListener(amountWatcher);
        toAddressInput.addTextChangedListener(addressWatcher);

        gasLimitInput.addTextChangedListener(gasPriceWatcher);
        gasPriceInput.addTextChangedListener(gasLimitWatcher);

        feeSeekBar.setOnSeekBarChangeListener(gasPriceSeekListener);
    }

    /**
     * Ignores every tap until a data load has set pendingTransfer. The hint tap clears
     * needsReconnect before validating, so another tap during the checks or while the confirm
     * dialog is open does nothing; each failing check sets the flag back. The confirm button
     * routes by storage type.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        if (!pendingTransfer) {
            LogUtils.logError("transferLock == false");
            return;
        }
        Intent intent;
        switch (v.getId()) {


            case R.id.activity_wallet_top_address_lay:// 扫描二维码
                CommonUtils.openScan(BscScanTransferActivity.this);
                break;
            // Request codes 37 and 33 tell the asset picker and address book results apart.
            case R.id.activity_wallet_transfer_pick2_entry:// 选择资产
                intent = new Intent(this, SelectAssetsActivity.class);
                intent.putExtra("_walletInfo", walletInfo);
                startActivityForResult(intent, 37);
                break;
            case R.id.activity_wallet_transfer_pick3_entry:// 选择地址
                intent = new Intent(this, SelectAddressBookActivity.class);
                startActivityForResult(intent, 33);
                break;
            case R.id.activity_wallet_transfer_advanced_hint:// 转账按钮上面的提示
                if (!needsReconnect) {
                    return;
                }
                needsReconnect = false;
                // 1.替换输入框中的空白字符，并转为 String 类型
                // 判断转账地址、金额是否不为空
                final String toAddressValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));
                final String amountValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountInput));

                final String gasPriceValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitInput));
                final String gasLimitValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceInput));
                if (CommonUtils.isEmpty(toAddressValue)) {//转账地址不能为空
                    showResToast(R.string.please_input_transfer_address);
                    needsReconnect = true;
                    return;
                }
                if (CommonUtils.isEmpty(amountValue)) {//转账金额不能为空
                    showResToast(R.string.input_transfer_amount);
                    needsReconnect = true;
                    return;
                }
                // 3.根据 开发者选项/普通选项 判断 转账按钮左侧提示的颜色 ，判断能否进行转账跳转
                if (!advancedSwitch.isChecked()) {// 非 开发者选项
                    checkAndTransfer(amountValue, toAddressValue);
                    return;
                }
                // Only advanced mode requires both gas fields to be filled.
                if (CommonUtils.isEmpty(gasPriceValue) || CommonUtils.isEmpty(gasLimitValue)) {//Gas 价格和 Gas Limit 不能为空
                    showResToast(R.string.enter_gas_price);
                    needsReconnect = true;
                    return;
                }
                checkAndTransfer(amountValue, toAddressValue);
                break;
            case R.id.confirm_button:
                if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                    transferConfirmDialog.dismiss();
                }
                // 查看当前钱包的存储类型
                switch (walletInfo.getStorageSaveType().ordinal()) {

                    // The switch goes by ordinal: 1 is the external wallet and 0 the internal one.
                    // Any other ordinal does nothing.
                    case 1://外部钱包 (EXTERNAL)
                        // Here either attached or connected is enough. The serial check already
                        // happened in checkAndTransfer.
                        if (!usbAttached && !usbConnected) {
                            connectDialog.show();
                            break;
                        }
                        WalletManager.getInstance().getUsbMnemonicWallet(this, this::onUsbWalletInfoReceived);
                        break;
                    case 0: {//内部钱包
                        passwordDialog.setTitle(getResources().getString(R.string.security_verification_tip));
                        showDialog(passwordDialog);
                        break;
                    }

                }
                break;


        }

    }

}
