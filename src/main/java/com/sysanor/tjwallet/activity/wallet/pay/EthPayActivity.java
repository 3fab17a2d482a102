/*
 * Pays an order from a locally stored ETH wallet, either in ETH itself or in the token at
 * contractAddress. checkPayData decides whether the order data is complete. On each resume,
 * initViews rebuilds the wallet list and initListener loads balances, nonce, gas price and coin
 * values in parallel. The load callbacks store these in fields, show the fee and fill
 * transferRecord. The confirm click checks address, amount and balances against those fields and
 * opens the password dialog, then sendTransaction signs with the stored nonce and gas price and
 * broadcastRawTransaction submits the signed hex. The needsReconnect flag gates the confirm
 * button: it turns true after a successful load and false while a load failed, a wallet switch is
 * reloading or a confirm is being processed.
 */
package com.sysanor.tjwallet.activity.wallet.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.core.AppConfig;
import app.eth.api.EthApi;
import wallet.dialog.WalletSelectDialog;
import wallet.dialog.WalletSelectListener;
import app.wallet.observable.EthObservable;
import app.wallet.pay.EthPayTransferCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;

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

public class EthPayActivity extends BasicPayActivity implements
        View.OnClickListener {

    /**
     * ETH balance of the selected wallet, filled by both load callbacks; in token mode it is
     * compared with the fee, because the fee is paid in ETH.
     */
    public BigDecimal ethBalance;
    /**
     * Token balance, set only by onErc20BalanceLoaded; the token branch of onClick compares the
     * entered amount with it.
     */
    public BigDecimal tokenBalance;
    public BigDecimal gasPrice;
    /**
     * Same value as gasPrice; this is the figure handed to the signing calls and to the fee math.
     */
    public BigDecimal gasPriceGwei;
    /**
     * gasPriceGwei times 10^9, so 20 gwei becomes 20,000,000,000 wei; it is stored in
     * transferRecord and used for the fee shown on screen.
     */
    public BigDecimal gasPriceWei;
    /**
     * Account nonce from the last load, passed unchanged to signing, so a stale load would sign
     * with an old nonce.
     */
    public BigInteger nonce;
  /**
   * Gas amount from AppConfig: it is combined with the gas price to get the fee, recorded as gas
   * used, and passed to both signing calls.
   */
  public final BigDecimal unitDivisor = AppConfig.AMOUNT_100K;

    // 选择的钱包序号
    public int selectedWalletIndex = 0;
    /**
     * Filled by initViews from the backed-up ETH wallets and handed to the selection dialog, which
     * marks entries selected in place.
     */
    public final List<WalletInfo> walletList = new ArrayList<>();

    @Override
    public void checkPayData() {
        // The base checks run first; each missing field below then sets isPaying false and stops,
        // so only a fully populated order reaches the final true.
        super.checkPayData();
        if (CommonUtils.isEmpty(orderId)) {
            isPaying = false;
            return;
        }
        if (CommonUtils.isEmpty(coinName)) {
            isPaying = false;
            return;
        }
        // Plain ETH needs no contract address, and any other coin name is treated as a token that
        // must have one.
        if (!coinName.equalsIgnoreCase("ETH")) {
            if(CommonUtils.isEmpty(contractAddress)) {
                isPaying = false;
                return;
            }
        }
        if (CommonUtils.isEmpty(payAmount)) {
            isPaying = false;
            return;
        }
        if (CommonUtils.isEmpty(receiveAddress)) {
            isPaying = false;
            return;
        }
        // The value -1 marks a chain type or close time that was never supplied.
        if (chainType == -1) {
            isPaying = false;
            return;
        }
        if (closeTimeStamp == -1L) {
            isPaying = false;
            return;
        }
        isPaying = true;
    }

    @Override
    public void initViews() {
        super.initViews();
        headerLayout.setVisibility(View.VISIBLE);
        // The list is cleared first because onResume calls this again and the old entries would
        // otherwise pile up.
        walletList.clear();
        if(WalletHelper.getBackUpWallet(this, ChainType.ETH) != null){
            walletList.addAll(WalletHelper.getBackUpWallet(this, ChainType.ETH));
        }
        String dialogTitle = String.format( getResources().getString(R.string.wallet_select_pay_wallet), "ETH");
        if (walletList.size() > 0) {
            // selectedWalletIndex survives across resumes, so the last choice is kept while the
            // list still reaches that far; if wallets were removed, the first one is used, but the
            // index itself is not reset.
            if (walletList.size() > selectedWalletIndex) {// 选中的钱包保留
                walletInfo = walletList.get(selectedWalletIndex);
                walletList.get(selectedWalletIndex).setSelected(true);
            } else { // 选中的钱包被删除了
                walletInfo = walletList.get(0);
                walletList.get(0).setSelected(true);
            }
            showWalletInfo(walletInfo);
            // The dialog is only built when at least one wallet exists, so payHelper can stay null
            // and onClick checks for that.
            payHelper = new WalletSelectDialog(this, dialogTitle, walletList, walletSelectListener);
            payHelper.setCanceledOnTouchOutside(false);
        }else{
            showWalletInfo(null);
        }
    }

    @Override
    public void initPayData() {
        walletNameText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears pending handler messages with code 0 before the screen is rebuilt and reloaded.
        handler.removeMessages(0);
        // 返回时，刷新钱包
        initViews();
        // 重新请求数据
        initListener();
    }

    /**
     * 请求余额、nonce、gas price 与币价
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void initListener() {
        // Cancels a load still in flight so that its late result cannot overwrite data for a newly
        // chosen wallet.
        disposeLoad();
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Without valid order data nothing is requested; the spinner that was just started is
        // stopped again.
        if(!isPaying){
            showResToast(R.string.wallet_toast_error_data_401);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        if (walletInfo == null) {
            if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // With no wallet the confirm button is greyed and locked; the wallet-name click then
            // leads to wallet creation instead.
            needsReconnect = false;
            submitButton.setBackgroundResource(R.drawable.tj_wallet_shape_16_c4);
            return;
        }
        // 获取以太坊余额 、代币余额、 nonce 、服务端返回的 price
        if (coinName.equalsIgnoreCase("ETH")) { // ETH
            // Observable.zip waits for one result from each request and merges them into a map
            // whose keys must match the casts in onEthBalanceLoaded; any single failure goes to
            // onEthBalanceError instead.
            loadDisposable = Observable.zip(
                    EthObservable.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthNonce(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthGasPrice(),
                    EthObservable.getInstance(activity).getEthCoinBalance(""),
                    (ethBalance, ethNonce, ethGasPrice, ethCoinValue) -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("ethBalance", ethBalance);
                        map.put("ethNonce", ethNonce);
                        map.put("ethGasPrice", ethGasPrice);
                        map.put("ethCoinValue", ethCoinValue);
                        return map;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onEthBalanceLoaded, this::onEthBalanceError);
        } else { // 相关子币 ERC 代币的处理
            // The token path requests the token balance and its coin value in addition to the ETH
            // data, because fees are still paid in ETH.
            loadDisposable = Observable.zip(
                    EthObservable.getInstance(activity).getErc20Balance(walletInfo.getAddress(), contractAddress),
                    EthObservable.getInstance(activity).getEthBalance(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthNonce(walletInfo.getAddress()),
                    EthObservable.getInstance(activity).getEthGasPrice(),
                    EthObservable.getInstance(activity).getEthCoinBalance(""),
                    EthObservable.getInstance(activity).getEthCoinBalance(contractAddress),
                    ( erc20Balance, ethBalance, ethNonce, ethGasPrice, ethCoinValue, erc20CoinValue) -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("erc20Balance", erc20Balance);
                        map.put("ethBalance", ethBalance);
                        map.put("ethNonce", ethNonce);
                        map.put("ethGasPrice", ethGasPrice);
                        map.put("ethCoinValue", ethCoinValue);
                        map.put("erc20CoinValue", erc20CoinValue);
                        return map;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onErc20BalanceLoaded, this::onErc20BalanceError);
        }
    }

    /**
     * 处理选择钱包与提交支付的点击
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击选择钱包，没有钱包时进入创建钱包
            case R.id.txt_walletAddressName:
                if (walletInfo == null) {
                    Intent intent = new Intent(activity, ServiceAgreementActivity.class);
                    intent.putExtra("_source", 4);
                    intent.putExtra("_chainType", 1);
                    startActivity(intent);
                    return;
                }
                if (payHelper != null && !payHelper.isShowing()) {
                    payHelper.show();
                }
                break;
            case R.id.txt_confirm:
                // 数据未就绪时不处理，倒计时结束则关闭界面
                if (!needsReconnect) {
                    if (remainingMillis <= 0L) {
                        showResToast(R.string.wallet_toast_close_activity);
                        finish();
                    }
                    return;
                }else{
                    // Cleared at once so repeated taps do nothing; each failed check below sets it
                    // back to true so the user can retry.
                    needsReconnect = false;
                }
                if (CommonUtils.isEmpty(receiveAddress)) {
                    showTextToast("收款地址有问题");
                    needsReconnect = true;
                    return;
                }

                if (CommonUtils.isEmpty(payAmount)) {
                    showTextToast("转账数量有问题");
                    needsReconnect = true;
                    return;
                }
                String transferAmount = payAmount;
                String receiveAddress = this.receiveAddress;
                // Comparing addresses ignoring case stops paying to the same wallet even when the
                // hex letters differ only in case.
                if(walletInfo.getAddress().equalsIgnoreCase(receiveAddress)){
                    showResToast(R.string.wallet_address_eq);
                    needsReconnect = true;
                    return;
                }
                if(!AddressUtils.isETHValidAddress(receiveAddress)){//地址非法
                    showResToast(R.string.wallet_address_invalid_again);
                    needsReconnect = true;
                    return;
                }
                // For ETH the amount and the fee come out of one balance, so they are checked
                // together in checkFeeAndBalance.
                if (coinName.equalsIgnoreCase("ETH")) { // 以太坊区
                    checkFeeAndBalance(ethBalance, coinName, transferAmount);
                } else { // ERC20 区,矿工费是指定币是 ETH
                    String placeholder, minMessage;
                    placeholder = String.format(getResources().getString(R.string.wallet_symbol_not_enough), coinName);
                    // The fee is read back from the text set by the load callback, with the ETH
                    // suffix and commas removed so parseDouble can read it; a fee display of
                    // "0.0021 ETH" gives 0.0021.
                    minMessage = orderIdText.getText().toString().replace("ETH", "").replace(",", "");// 总矿工费金额
                    try {
                        double transferFee = Double.parseDouble(minMessage);
                        // 格式化当前输入的 总金额
                        double transferAmountDouble = Double.parseDouble(transferAmount.trim());
                        // Token amount and ETH fee are checked against separate balances: amount
                        // 10 against tokenBalance, fee 0.0021 against ethBalance.
                        if (transferAmountDouble > tokenBalance.doubleValue()) { // 币本身不够
                            showTextToast(placeholder);
                        } else {
                            if (transferFee > ethBalance.doubleValue()) {// ETH不够
                                showResToast(R.string.wallet_toast_miner_fee_less_than_balance);
                            } else {
                                passwordDialog.show();
                                // Returning here keeps needsReconnect false while the password
                                // dialog is open; the other outcomes fall through and turn it back
                                // on.
                                return;
                            }
                        }
                    } catch (NumberFormatException e) {
                        showResToast(R.string.wallet_toast_miner_fee_less_than_balance);
                    }
                    needsReconnect = true;
                }
                break;
        }
    }

    /**
     * 获取ETH 余额，进行UI处理
     */
    public void onEthBalanceLoaded(Map  map ) {
        // The casts depend on the types the EthObservable calls emit, under the keys set in the
        // zip lambda in initListener.
        ethBalance = (BigDecimal) map.get("ethBalance"); // 转账ETH余额,当前余额
        nonce = (BigInteger) map.get("ethNonce");// 转账nonce值
        gasPrice = (BigDecimal) map.get("ethGasPrice"); // 服务端返回的 price
        // In ETH mode the same per-coin value serves as both balanceDecimal and amountDecimal.
        balanceDecimal = (BigDecimal) map.get("ethCoinValue");
        amountDecimal = (BigDecimal) map.get("ethCoinValue");
        gasPriceGwei = gasPrice;// 服务端返回的 价格
        gasPriceWei = gasPriceGwei.multiply(new BigDecimal(10).pow(9));// 换算为 WEI
        LogUtils.logError("ethGasPriceGWeiOnline 请求结果 ethGasPriceWeiOnline="  + gasPrice);
        LogUtils.logError("ethGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("ethGasPrice 请求结果 GWEI=" + gasPriceGwei);
        // The fee comes from the wei gas price and unitDivisor, and the confirm checks parse it
        // back from this text.
        orderIdText.setText(MathUtils.getMinersFee(gasPriceWei, unitDivisor) + " ETH");
        if ((amountDecimal != null) ) {//服务返回的以太坊转账矿工费
            BigDecimal transferFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, unitDivisor));
            // Multiplies the ETH fee by the per-coin value, so a fee of 0.002 at a value of 1500
            // shows 3.
            double transferFeeETHToCOIN = transferFee.multiply(amountDecimal).doubleValue();
            CommonUtils.setCurrency(chainNameText,MathUtils.formatNumberWithMarkSplit2(transferFeeETHToCOIN),true);
        }
        if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // transferRecord gathers the details of the pending transfer from these freshly loaded
        // values.
        transferRecord.setTo(receiveAddress);
        transferRecord.setFrom(walletInfo.getAddress());
        transferRecord.setTokenDecimal("18");
        // The amount is scaled by 10^18 into the smallest unit, so 0.5 ETH is stored as 5×10^17.
        transferRecord.setValue(new BigDecimal(payAmount).multiply(BigDecimal.valueOf(Math.pow(10, 18))).toString());
        transferRecord.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPriceGwei, unitDivisor));
        transferRecord.setGasPrice("" + gasPriceWei); // 服务给的price
        transferRecord.setGasUsed("" + unitDivisor );
        transferRecord.setNonce("" +nonce);
        transferRecord.setContractAddress("");
        // Loading succeeded, so the confirm button is enabled and its background switches to the
        // active shape.
        needsReconnect = true;
        submitButton.setBackgroundResource(R.drawable.tj_wallet_shape_16_c6);
    }

    /**
     * 请求失败时提示并禁用提交
     */
    public void onEthBalanceError(Throwable ignored) {
        // A failed request leaves the old fields in place but locks the confirm button until a
        // reload succeeds.
        showTextToast(getResources().getString(R.string.wallet_miner_fee_error) + ": " +ignored.getMessage());
        if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        needsReconnect = false;
        submitButton.setBackgroundResource(R.drawable.tj_wallet_shape_16_c4);
    }

    /**
     * 获取ERC20 余额，进行UI处理
     */
    public void onErc20BalanceLoaded(Map  map) {
        tokenBalance = (BigDecimal) map.get("erc20Balance");
        ethBalance = (BigDecimal) map.get("ethBalance");
        nonce = (BigInteger) map.get("ethNonce");// 转账nonce值
        gasPrice = (BigDecimal) map.get("ethGasPrice"); // 服务端返回的 price
        // Here balanceDecimal takes the token's coin value while amountDecimal keeps the ETH
        // value, because the fee shown below is in ETH.
        balanceDecimal = (BigDecimal) map.get("erc20CoinValue");
        amountDecimal = (BigDecimal) map.get("ethCoinValue");
        gasPriceGwei = gasPrice;// 服务端返回的 价格
        gasPriceWei = gasPriceGwei.multiply(new BigDecimal(10).pow(9));// 换算为 WEI
        LogUtils.logError("ethGasPriceGWeiOnline 请求结果 ethGasPriceWeiOnline="  + gasPrice);
        LogUtils.logError("ethGasPrice 请求结果 WEI=" + gasPriceWei);
        LogUtils.logError("ethGasPrice 请求结果 GWEI=" + gasPriceGwei);
        orderIdText.setText(MathUtils.getMinersFee(gasPriceWei, unitDivisor) + " ETH");
        if ((amountDecimal != null) && (gasPriceWei != null)) {
            BigDecimal transferFee = new BigDecimal(MathUtils.getMinersFee(gasPriceWei, unitDivisor));
            double transferFeeETHToCOIN = transferFee.multiply(amountDecimal).doubleValue();
            CommonUtils.setCurrency(chainNameText,MathUtils.formatNumberWithMarkSplit2(transferFeeETHToCOIN),true);
        }
        if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        transferRecord.setTo(receiveAddress);
        transferRecord.setFrom(walletInfo.getAddress());
        // The token amount is scaled by 10^6, matching the 6 decimals passed to
        // signErc20Transaction; 2.5 tokens become 2,500,000.
        transferRecord.setTokenDecimal("6");
        transferRecord.setValue(new BigDecimal(payAmount).multiply(BigDecimal.valueOf(Math.pow(10, 6))).toString());
        transferRecord.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPriceGwei, unitDivisor));
        transferRecord.setGasPrice("" + gasPriceWei); // 服务给的price
        transferRecord.setGasUsed("" + unitDivisor );
        transferRecord.setNonce("" +nonce);
        transferRecord.setContractAddress(contractAddress);
        needsReconnect = true;
        submitButton.setBackgroundResource(R.drawable.tj_wallet_shape_16_c6);
    }

    /**
     * 请求失败时提示并禁用提交
     */
    public void onErc20BalanceError(Throwable ignored) {
        showTextToast(getResources().getString(R.string.wallet_miner_fee_error) + ": " +ignored.getMessage());
        if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Like the ETH error path, this disables confirm until a later load succeeds.
        needsReconnect = false;
        submitButton.setBackgroundResource(R.drawable.tj_wallet_shape_16_c4);
    }

    /**
     * 签名交易，成功后广播
     */
    @Override
    public void sendTransaction(String orderId, BigDecimal usePrivateKeySing, String tokenName, WalletInfo selectedWallet) {
        // The password dialog has done its job once this runs, so it is closed before signing
        // starts.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if ((refreshLayout != null) && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (coinName.equalsIgnoreCase("ETH")) {
            // Signs with the nonce and gas price from the last load and then passes the raw hex to
            // broadcastRawTransaction; the spinner keeps running until the broadcast result comes
            // back.
            EthApi.getInstance(this).signEthTransaction(selectedWallet, orderId, tokenName, nonce, gasPriceGwei, unitDivisor, usePrivateKeySing.toString(), new EthApi.SignCallback() {
                @Override
                public void onSigned(String stringValue) {// 签名成功回调
                    broadcastRawTransaction(EthPayActivity.this, stringValue);
                }
                @Override
                public void onSignFail(ResultCode code) {// 签名失败
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // A failed signature turns needsReconnect back on so the user can tap confirm
                    // again.
                    setEthSending(EthPayActivity.this, true);
                    showTextToast(getResources().getString(R.string.wallet_toast_error_data_500) + " :"  + code);
                }
            });
        } else {
            // The token call gets the contract address and the fixed 6 decimals in addition to the
            // ETH arguments.
            EthApi.getInstance(this).signErc20Transaction(selectedWallet, orderId, tokenName, contractAddress, nonce, gasPriceGwei, unitDivisor, 6, usePrivateKeySing.toString(), new EthApi.SignCallback() {
                @Override
                public void onSigned(String stringValue) {// 签名成功回调
                    broadcastRawTransaction(EthPayActivity.this, stringValue);
                }
                @Override
                public void onSignFail(ResultCode code) {// 签名失败
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    setErc20Sending(EthPayActivity.this, true);
                    showTextToast(getResources().getString(R.string.wallet_toast_error_data_500) + " :"  + code);
                }
            });
        }
    }
    /**
     * Switching wallets locks confirm and reloads all data for the new address; initListener
     * discards the previous load first.
     */
    public final WalletSelectListener walletSelectListener = new WalletSelectListener() {
        @Override
        public void onWalletSelected(WalletInfo walletInfo, int position) {
            EthPayActivity.this.walletInfo = walletInfo;
            showWalletInfo(walletInfo);
            selectedWalletIndex = position;
            LogUtils.log("当前显示的钱包是 =" + selectedWalletIndex);
            needsReconnect = false;
            submitButton.setBackgroundResource(R.drawable.tj_wallet_shape_16_c4);
            initListener();
            if (payHelper != null && payHelper.isShowing()) {
                payHelper.dismiss();
            }
        }
        @Override
        public void onCancel() {
            Intent intent = new Intent(getBaseActivity(EthPayActivity.this), ServiceAgreementActivity.class);
            intent.putExtra("_source", 4);
            intent.putExtra("_chainType", 1);
            startActivity(intent);
        }
    };

    /**
     * Static accessors like this let the anonymous callbacks reach activity members.
     */
    public static BasicConnectShowActivity getBaseActivity(EthPayActivity eosPayActivity) {
        return eosPayActivity.activity;
    }

    /**
     * Both sending setters only write needsReconnect and return the value they were given.
     */
    public static boolean setEthSending(EthPayActivity comp_block, boolean value) {
        comp_block.needsReconnect = value;
        return value;
    }

    public static boolean setErc20Sending(EthPayActivity comp_block, boolean value) {
        comp_block.needsReconnect = value;
        return value;
    }

    public static void showToast(EthPayActivity e, int id) {
        Toast.makeText(e, e.getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-enables confirm first, whatever the error, so the user can retry.
     */
    public static void handleTransferError(EthPayActivity activity, VolleyError volleyError) {
        activity.needsReconnect = true;
        // Only an HTTP 500 response body is parsed; its JSON code -32000 carries a message that is
        // shown as is, and any other code gets the generic error.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 500 ) {
            // Decodes the body with the platform default charset.
            String body = new String(volleyError.networkResponse.data);
            LogUtils.log(activity.activityName + " -- 交易错误msg =" + body);
            try {
                JSONObject jsonObject = new JSONObject(body );
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if(code == -32000) {
                    activity.showTextToast(msg);
                }else{
                    activity.showResToast(R.string.wallet_toast_error_data_500);
                }
                activity.refreshLayout.setRefreshing(false);
                return;
            }catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        activity.showResToast( R.string.wallet_toast_error_data_500);
        activity.refreshLayout.setRefreshing(false);
    }

    /**
     * Sends the signed transaction as the single "hexValue" parameter; EthPayTransferCallback
     * holds this activity to report the result.
     */
    public static void broadcastRawTransaction(EthPayActivity ethPayActivity, String stringValue) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hexValue", stringValue);
        // 更新服务器数据
        EthApi.getInstance(ethPayActivity.activity).sendRawTransaction(params, new EthPayTransferCallback(ethPayActivity));
    }

    public void checkFeeAndBalance(BigDecimal balance, String coinName, String transferAmount) {
        final String placeholder = String.format( getResources().getString(R.string.wallet_symbol_not_enough), coinName);
        // Strips the coin name and commas from the fee text before parsing; with a lowercase coin
        // name the suffix stays and parsing fails into the catch below.
        String minMessage = orderIdText.getText().toString().replace(coinName, "").replace(",", "");// 总矿工费金额
        try {
            double transferFee = Double.parseDouble(minMessage);
            // 格式化当前输入的 总金额
            double transferAmountDouble = Double.parseDouble(transferAmount.trim());
            LogUtils.log( activityName + " -- 矿工费是 =" + transferFee);
            LogUtils.log( activityName + " -- 转账金额是 =" + transferAmountDouble);
            LogUtils.log( activityName + " -- 总需求金额是 =" + (transferFee + transferAmountDouble));
            LogUtils.log( activityName + " -- 余额是 =" + balance);
            // Uses a strict less-than, so a balance exactly equal to fee plus amount is refused; a
            // fee of 0.0021 plus 0.5 against a balance of 0.6 opens the password dialog.
            if (transferFee + transferAmountDouble < balance.doubleValue()) {
                LogUtils.log( activityName + " -- 余额充足 showTransferDetails ");
                passwordDialog.show();
            } else {
                showTextToast(placeholder);
                needsReconnect = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogUtils.log(activityName + " -- 对比余额 NumberFormatException");
            needsReconnect = true;
            showTextToast(placeholder);
        }
    }

}
