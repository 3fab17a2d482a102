/*
 * Runs a batch payout screen. It downloads a list of transfers from the URL passed in the
 * launching intent, shows them in a list, and on submit checks that the current wallet's balances
 * cover every row before asking for a PIN or a wallet file password. The first row fixes the
 * chain, the coin, the report URL and a transfer type code that every later step switches on. Rows
 * are then sent one at a time through sendRow and dispatchTransfer: a broadcast row's hash is
 * posted to the report URL by postTransferResult, while each failure raises failCount and
 * showResultIfDone either sends the next row of remainingList or shows a summary. DOGE differs,
 * because all of its rows are signed together as one transaction from the password dialog.
 */
package com.sysanor.tjwallet.activity.wallet.batchtransfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysanor.blockchainwallet.entity.UtxoOutInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.BatchTransferEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.helper.StringHelper;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.core.AppConfig;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import app.eth.api.EthApi;
import app.matic.api.MaticApi;
import wallet.tron.TronApi;
import wallet.tron.TrxBlockInfo;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.ProgressDialog;
import app.wallet.batchtransfer.BatchSubmitCallback;
import app.wallet.batchtransfer.BatchTransferPwdCallback;
import app.wallet.batchtransfer.DogeBalanceCallback;
import app.wallet.batchtransfer.DogeTransactionSender;
import app.wallet.batchtransfer.Erc20TransferSubmitCallback;
import app.wallet.batchtransfer.GasEstimateCallback;
import app.wallet.batchtransfer.MaticGasPriceCallback;
import app.wallet.batchtransfer.MaticTokenBalanceCallback;
import app.wallet.batchtransfer.NonceGasCallback;
import app.wallet.batchtransfer.SignResultCallback;
import app.wallet.batchtransfer.TransferSubmitCallback;
import wallet.batch.ui.BatchTransferAdapter;

import org.bitcoinj.core.UTXO;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchTransferActivity extends BasicConnectShowActivity implements View.OnClickListener {
    /**
     * Address of the batch list, read from the "_url" intent extra and fetched once in
     * initListener.
     */
    public String listUrl;
    /**
     * Report URL taken from the first row. postTransferResult posts each sent row's order number
     * and hash to it, or skips the request when it is empty.
     */
    public String notifyUrl;

    /**
     * Shows transferList through the adapter built after the list loads.
     */
    public RecyclerView recyclerView;
    public BatchTransferAdapter adapter;
    /**
     * Every row of the batch in server order. It backs the adapter, and its size is the total used
     * for the progress text and for the end-of-run test in showResultIfDone.
     */
    public List<BatchTransferEntity> transferList = new ArrayList<>();
    /**
     * Rows still to send. It is parsed separately from the same JSON, so it holds distinct
     * objects. transferList.size() minus its size is taken as the number of rows already finished,
     * both in the progress text and in the summary dialog.
     */
    public List<BatchTransferEntity> remainingList = new ArrayList<>();
    /**
     * First row of the list; it alone decides the coin name, chain, contract, decimals, icon and
     * report URL for the whole batch.
     */
    public BatchTransferEntity firstEntity;

    /**
     * Used only as a loading spinner: pulling is disabled, and code switches the spinner on and
     * off around each network step.
     */
    public SwipeRefreshLayout refreshLayout;
    public Gson gson;
    public TextView submitButton;
    /**
     * Created only once the list has loaded, with its maximum set to the number of rows, and not
     * cancellable by the user.
     */
    public ProgressDialog progressDialog;

    public PasswordInputDialog passwordDialog;
    /**
     * PIN dialog used for externally stored wallets; its confirm action is submitTransfer.
     */
    public PinDialog confirmDialog;
    /**
     * Prompt shown when an externally stored wallet has no attached or connected device; its
     * button only closes it.
     */
    public ConfirmDialog connectDialog;
    /**
     * Summary dialog shown at the end of a run; a new one is built every time showResultIfDone
     * finishes a run.
     */
    public ConfirmDialog resultDialog;

    public int sentCount = 0;
    /**
     * Counts rows handled in the current run. submitTransfer seeds it with the number of rows
     * missing from remainingList, each failure adds one, and showResultIfDone ends the run when it
     * reaches transferList.size(). The same counter also picks the next row index, so it must not
     * be changed elsewhere.
     */
    public int failCount = 0;
    /**
     * sendRow reads it for every row of the run, and showResultIfDone sets it back to null when
     * the run ends.
     */
    public String transferPassword;//本次批量转账使用的密码

    public TextView titleView;
    /**
     * Chain of the batch as decided from the first row, compared with the wallet's chain in
     * onClick. It stays unset when neither the coin name nor the chain name is recognised.
     */
    public ChainType chainType;

    /**
     * One record object reused for every successful ETH or ERC20 row; onSent refills all its
     * fields before wrapping it in a new wait entry.
     */
    public TransferRecord transferRecord;
    /**
     * Describes the batch coin (name, contract, decimals, icon) for the assets details screen
     * opened after a run that leaves no rows behind.
     */
    public AssetsDetailsItemEntity assetsItem;
    /**
     * Wallet that signs every row and whose balances are checked before sending.
     */
    public WalletInfo walletInfo;

    /**
     * Sentinel kept until the list loads; sendRow sends nothing while transferType still holds it.
     */
    private final int TRANSFER_TYPE_NONE = -1;
    private final int TRANSFER_TYPE_ETH = 1;
    private final int TRANSFER_TYPE_ERC20 = 2;
    private final int TRANSFER_TYPE_ACL = 3;
    private final int TRANSFER_TYPE_TRX_MAIN = 4;
    private final int TRANSFER_TYPE_TRX_ASSET = 5;
    private final int TRANSFER_TYPE_TRC20 = 6;
    private final int TRANSFER_TYPE_MATIC_MAIN = 7;
    private final int TRANSFER_TYPE_MATIC_TOKEN = 8;
    private final int TRANSFER_TYPE_DOGE_MAIN = 9;


    /**
     * 转账的类型
     * 1: ETH 主币转账
     * 2：ERC20 的代币转账
     * 3: ACL 主币转账
     * 4：TRX 主币的转账
     * 5：TRC10 的代币转账
     * 6：TRC20 的代币转账
     * 7：MATIC 主币转账
     * 8：MATIC 链上的代币转账
     * 9：DOGE 主币转账
     */
    public int transferType = TRANSFER_TYPE_NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_main_view);
    }

    @Override
    public void initViews() {
        // The list is not fetched here; initListener uses this URL.
        listUrl = getIntent().getStringExtra("_url");
        // Shows the action bar from the base class with the batch title and a back button.
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.batch_title));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        // walletInfo comes from the application-wide current wallet. Every later balance check and
        // signature uses this wallet.
        if (WalletApplication.currentWalletInfo != null) {
            walletInfo = WalletApplication.currentWalletInfo;
        }
        gson = new Gson();

        // Shows the container that holds the submit button.
        findViewById(R.id.submit_container).setVisibility(View.VISIBLE);

        titleView = findViewById(R.id.batch_transfer_title);
        recyclerView = findViewById(R.id.batch_transfer_list);
        submitButton = findViewById(R.id.batch_transfer_submit);
        // Submit starts disabled; initListener enables it once the list has been parsed.
        submitButton.setClickable(false);
        refreshLayout = findViewById(R.id.batch_transfer_swipe_refresh);
        // Pulling to refresh is turned off, but the spinner is switched on at once to show that
        // the list is loading.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        submitButton.setOnClickListener(this);
        // Set again because View.setOnClickListener makes a view clickable. Without this line the
        // button could be pressed before the list arrives, while firstEntity and chainType are
        // still unset.
        submitButton.setClickable(false);

        // Empty holders that later steps fill: the record for sent ETH-type rows, and the coin
        // description for the details screen.
        transferRecord = new TransferRecord();
        assetsItem = new AssetsDetailsItemEntity();
        // The reconnect dialog's button only closes the dialog; reconnecting is left to the user.
        DialogEntity connectEntity = new DialogEntity(getResources().getString(R.string.wallet_dialog_reconnect_title), getResources().getString(R.string.wallet_dialog_reconnect_content), getResources().getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            }
        });
        connectDialog = new ConfirmDialog(this, connectEntity);
        // 如果是外置钱包刚进来的时候就弹出提示窗
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            // usbAttached and usbConnected come from the base class. The device counts as absent
            // only when both are false.
            if (!usbAttached && !usbConnected) {
                connectDialog.show();
            }
        }
        // 独立密码的输入弹窗
        confirmDialog = new PinDialog(this, this::submitTransfer);
        // 钱包文件密码的输入弹窗
        passwordDialog = new PasswordInputDialog(this, false, v -> {
            // Empty input and input failing RegexUtils.walletPassword each show a toast and
            // return, so the dialog stays open for another try.
            String password = passwordDialog.getPassword();
            if (CommonUtils.isEmpty(password)) {
                showResToast(R.string.create_push_msg_4);
            } else {
                if (!RegexUtils.walletPassword(password)) {
                    showResToast(R.string.batch_toast_2);
                    return;
                }
                // DOGE rows are not sent one by one. All of them become outputs of a single
                // transaction signed right here, and this branch goes straight to signing without
                // calling CommonUtils.verifyPassword.
                if (transferType == TRANSFER_TYPE_DOGE_MAIN) {
                    // With no rows, nothing is signed and only a log line is written.
                    if(transferList.size() > 0) {
                        if(passwordDialog.isShowing()) {
                            passwordDialog.dismiss();
                        }
                        if(confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        // Both dialogs are closed and the spinner runs while the transaction is
                        // built and signed.
                        refreshLayout.setRefreshing(true);
                        ArrayList<UtxoOutInfo> utxoOutInfoList = new ArrayList<>();
                        utxoOutInfoList.clear();
                        for (BatchTransferEntity entity : transferList) {
                            UtxoOutInfo utxoOutInfo = new UtxoOutInfo();
                            utxoOutInfo.setReceiveAddress(entity.getShip_addr());
                            // Converts each row's decimal amount to the smallest unit by
                            // multiplying by 10^8. longValue drops any fraction left over, so
                            // "1.5" becomes 150000000 and "0.000000015" becomes 1. The number must
                            // be a plain decimal string for the BigDecimal constructor.
                            BigDecimal numberBigDec = new BigDecimal(entity.getNumber());
                            BigDecimal decimalBigDec = BigDecimal.valueOf(Math.pow(10, 8));

                            long amount = numberBigDec.multiply(decimalBigDec).longValue();
                            utxoOutInfo.setValue(amount);
                            utxoOutInfoList.add(utxoOutInfo);
                        }
                        LogUtils.logError(new StringBuilder().append("utxoOutInfoList =").append(utxoOutInfoList.toString()).toString());

                        // Signs every output in one call, together with the shared utxoOutputs
                        // list. DogeTransactionSender is the callback and is given the password
                        // too.
                        DogeApi.getInstance(activity).signDogeTransaction(walletInfo, password, utxoOutInfoList, utxoOutputs, new DogeTransactionSender(this,password));
                    }else{
                        LogUtils.logError("没有转账数据");
                    }
                } else {
                    // 验证钱包文件密码
                    CommonUtils.verifyPassword(activity, walletInfo, password, new BatchTransferPwdCallback(this,password));
                }
            }
        });

    }

    /**
     * Unspent outputs handed to the DOGE signer together with the recipient list. The field is
     * final, so other code can change its contents but cannot replace the list.
     */
    public final List<UTXO> utxoOutputs = new ArrayList<>();

    /**
     * One row of the batch as the chain callbacks read it: the signing password, recipient,
     * contract, decimals, amount text and order number.
     */
    public static class TransferCallback {
        /**
         * dispatchTransfer builds a new instance for each chain request and copies the row's
         * values into it, so the TRX and MATIC callbacks see the row they were started for.
         */
        public final BatchTransferActivity activity;
        public final String password;
        public final String toAddress;
        public final String contractAddress;
        /**
         * Taken from the row's coin_precisions, which sendRow parses as an int.
         */
        public final int decimals;
        /**
         * Kept as the row's decimal text; the signing calls convert it to BigDecimal when they
         * need a number.
         */
        public final String amount;
        /**
         * Row order number, reported with the hash to the report URL.
         */
        public final String orderSn;

        public TransferCallback(BatchTransferActivity activity, String password, String toAddress,
                                String contractAddress, int decimals, String amount, String orderSn) {
            this.activity = activity;
            this.password = password;
            this.toAddress = toAddress;
            this.contractAddress = contractAddress;
            this.decimals = decimals;
            this.amount = amount;
            this.orderSn = orderSn;
        }
    }

    /**
     * The screen behind the MATIC balance check of a MATIC batch.
     */
    public static class MaticCoinBalanceCallback {
        /**
         * Wrapped in onClick by a MaticGasPriceCallback, which also receives the fetched MATIC
         * balance.
         */
        public final BatchTransferActivity activity;

        public MaticCoinBalanceCallback(BatchTransferActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The screen behind the MATIC balance check of a MATIC token batch.
     */
    public static class MaticCoinBalanceForTokenCallback {
        /**
         * Wrapped in onClick by a MaticTokenBalanceCallback, which also receives the fetched MATIC
         * balance.
         */
        public final BatchTransferActivity activity;

        public MaticCoinBalanceForTokenCallback(BatchTransferActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The screen behind the DOGE balance check of a DOGE batch.
     */
    public static class DogeWalletBalanceCallback {
        /**
         * Wrapped in onClick by a DogeBalanceCallback, which also receives the fetched DOGE
         * balance.
         */
        public final BatchTransferActivity activity;

        public DogeWalletBalanceCallback(BatchTransferActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * 计算 trx 或代币的余额是否足够支付列表中所有的转账
     *
     * @param mainBalance 余额
     */
    public static boolean isTrxBalanceEnough(BatchTransferActivity activity, double mainBalance) {
        // 计算列表中所有转账的总数量
        double needCoin = 0f;
        // Adds up every row's number as a double, so each one must parse with Double.parseDouble.
        // No fee is added, and onClick uses this same test for TRX, TRC10 and TRC20 balances. Rows
        // of 2.5 and 3 against a balance of 5.5 pass, because the comparison is >=.
        for(BatchTransferEntity entity:activity.transferList) {
            needCoin += Double.parseDouble(entity.getNumber());
        }
        return mainBalance >= needCoin;
    }

    /**
     * 计算 eth 的余额是否足够
     *
     * @param ethBalance   主币的余额
     * @param erc20Balance 代币的余额，主币转账时为 -1
     * @return false 是余额不足
     */
    public static boolean isEthBalanceEnough(BatchTransferActivity activity, double ethBalance, double erc20Balance, BigDecimal ethGasPrice) {
        // -1 marks a main-coin batch. Any other value selects the token branch, where the token
        // total and the gas cost are checked against two separate balances.
        if (erc20Balance != -1.0) {
            // 计算列表的花费
            double erc20AllNeed = 0d;
            // ERC20 计算几个总的花费
            for(BatchTransferEntity entity: activity.transferList) {
                erc20AllNeed += Double.parseDouble(entity.getNumber());
            }
            // ETH 的手续费
            BigDecimal maxGas = AppConfig.AMOUNT_100K;
            StringHelper.logDecimalError("gasPrice = ", ethGasPrice);
            BigDecimal gas = ethGasPrice.multiply(maxGas);
            BigDecimal count = gas.multiply(new BigDecimal(activity.transferList.size()));
            double oneEth = Math.pow(10, 9);
            BigDecimal oneGWei = new BigDecimal(oneEth);
            // Dividing by an exact power of ten always gives a terminating decimal, so
            // BigDecimal.divide without a scale or rounding mode does not throw here.
            count = count.divide(oneGWei);

            // In the token branch the main coin only has to pay gas, so the row total is not
            // added.
            double ethAllNeed = 0d + count.doubleValue();
            LogUtils.logError("ethAllNeed == " + ethAllNeed);
            LogUtils.logError("erc20AllNeed == " + erc20AllNeed);
            LogUtils.logError("ethBalance == " + ethBalance);
            LogUtils.logError("erc20Balance == " + erc20Balance);
            // A token shortfall fails first; after that, only the gas cost is checked against the
            // main balance.
            if (erc20Balance >= erc20AllNeed) {
                if (ethBalance < ethAllNeed) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // 计算列表中的转账总额
            double erc20AllNeed = 0f;
            for(BatchTransferEntity entity:activity.transferList) {
                erc20AllNeed += Double.parseDouble(entity.getNumber());
            }

            // ETH 的手续费
            BigDecimal maxGas = AppConfig.AMOUNT_100K;
            StringHelper.logDecimalError("gasPrice = ", ethGasPrice);
            BigDecimal gas = ethGasPrice.multiply(maxGas);
            BigDecimal count = gas.multiply(new BigDecimal(activity.transferList.size()));
            double oneEth = Math.pow(10, 9);
            BigDecimal oneGWei = new BigDecimal(oneEth);
            count = count.divide(oneGWei);

            // For rows of 0.1 and 0.2 and a gas cost of 0.006, about 0.306 is needed. The sum is
            // taken in double, so it can be off in the last binary digits.
            double ethAllNeed = erc20AllNeed + count.doubleValue();
            LogUtils.logError("ethAllNeed == " + ethAllNeed);
            LogUtils.logError("ethBalance == " + ethBalance);
            if (ethBalance < ethAllNeed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test as isEthBalanceEnough, but for MATIC. It uses the AppConfig.AMOUNT_300K gas limit
     * per row and converts the BigDecimal inputs to double before comparing. A token balance whose
     * value is -1 marks a main-coin batch. In the token branch, the MATIC balance must cover gas
     * and the token balance must cover the row total, and either shortfall alone returns false.
     */
    public static boolean isMaticBalanceEnough(BatchTransferActivity activity, BigDecimal maticBalance, BigDecimal maticErc20Balance, BigDecimal maticGasPrice) {
        // 计算需要多少主币
        double maticErc20AllNeed = 0f;
        double maticAllNeed ;
        if (maticErc20Balance.doubleValue() != -1.0) {
            // 计算几个总的花费
            for(BatchTransferEntity entity:activity.transferList) {
                maticErc20AllNeed += Double.parseDouble(entity.getNumber());
            }
            // MATIC 的手续费
            BigDecimal maxGas = AppConfig.AMOUNT_300K;
            StringHelper.logDecimalError("maticGasPrice = ", maticGasPrice);
            // Example: a gas price of 30 with a limit of 300000 and two rows gives 30 × 300000 × 2
            // / 10^9 = 0.018 MATIC of gas.
            BigDecimal gas = maticGasPrice.multiply(maxGas);
            LogUtils.logError("fee = " + gas);
            BigDecimal count = gas.multiply(new BigDecimal(activity.transferList.size()));
            double oneEth = Math.pow(10, 9);
            BigDecimal oneGWei = BigDecimal.valueOf(oneEth);
            count = count.divide(oneGWei);

            // Token branch: MATIC pays only the gas, so maticAllNeed does not include the token
            // total.
            maticAllNeed = 0f + count.doubleValue();

            LogUtils.logError("maticAllNeed == " + maticAllNeed);
            LogUtils.logError("maticErc20AllNeed == " + maticErc20AllNeed);
            LogUtils.logError("maticBalance == " + maticBalance);
            LogUtils.logError("maticErc20Balance == " + maticErc20Balance);
            if (maticBalance.doubleValue() < maticAllNeed) {
                return false;
            }

            if (maticErc20Balance.doubleValue() < maticErc20AllNeed) {
                return false;
            }
        } else {
            // 计算几个总的花费
            for(BatchTransferEntity entity:activity.transferList) {
                maticErc20AllNeed += Double.parseDouble(entity.getNumber());
            }

            // MATIC 的手续费
            BigDecimal maxGas = AppConfig.AMOUNT_300K;
            StringHelper.logDecimalError("gasPrice = ", maticGasPrice);
            BigDecimal gas = maticGasPrice.multiply(maxGas);
            BigDecimal count = gas.multiply(new BigDecimal(activity.transferList.size()));
            // Uses the exact double 10^9, so the division terminates just as in the token branch.
            BigDecimal oneGWei = new BigDecimal(Math.pow(10, 9));
            count = count.divide(oneGWei);

            // Main-coin branch: the row total and the gas are both paid in MATIC.
            maticAllNeed = maticErc20AllNeed + count.doubleValue();
            LogUtils.logError("maticAllNeed == " + maticAllNeed);
            LogUtils.logError("maticBalance == " + maticBalance);
            if (maticBalance.doubleValue() < maticAllNeed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void initListener() {
        // 获取数据
        HttpVolley.getInstance(this).HttpVolleyGet(listUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                StringHelper.logConcat("批量转账请求结果 = ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    LogUtils.logError("请求的批量转账内容是1 = " + response);
                    // Status 1 is the only success; any other value logs ErrCode and ErrMsg, shows
                    // a toast and closes the screen.
                    if (object.optInt("Status") == 1) {
                        JSONArray array = object.optJSONArray("Result");
                        LogUtils.logError("请求的批量转账内容是2 = " + array.toString());
                        // Parsing the same JSON twice gives two separate lists of separate
                        // objects, so rows can leave remainingList while transferList and the
                        // adapter keep the full batch.
                        remainingList = gson.fromJson(array.toString(), new TypeToken<List<BatchTransferEntity>>() {
                        }.getType());
                        // 数据第一条是币的名称
                        transferList = gson.fromJson(array.toString(), new TypeToken<List<BatchTransferEntity>>() {
                        }.getType());
                        LogUtils.log("解析批量转账成功 =" + transferList.size());
                        // An empty batch is treated like a failed request and closes the screen.
                        if (transferList.isEmpty()) {
                            refreshLayout.setRefreshing(false);
                            showTextToast("请求批量转账列表失败");
                            finish();
                            return;
                        }
                        /*标题的格式 批量转账（FT）*/
                        // 标题后面是币的类型
                        firstEntity = transferList.get(0);
                        // 上报地址
                        notifyUrl = firstEntity.getNotify_url();
                        LogUtils.logError("上报地址是1：" + notifyUrl);
                        // The title gets the first row's coin name in brackets.
                        titleView.setText(activity.getResources().getString(R.string.batch_list_title) + "(" + firstEntity.getCoin_name() + ")");
                        LogUtils.log("列表第一个货币是名称是 = " + firstEntity.getCoin_name());
                        // Coin names ETH, ACL, TRX, MATIC and DOGE, compared ignoring case, mean a
                        // main-coin batch. Any other coin name is a token, and its chain_name
                        // picks the chain. An unknown chain name leaves chainType unset.
                        if (firstEntity.getCoin_name().equalsIgnoreCase("ETH")) {
                            chainType = ChainType.ETH;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("ACL")) {
                            chainType = ChainType.ACL;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("TRX")) {
                            chainType = ChainType.TRX;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("MATIC")) {
                            chainType = ChainType.MATIC;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("DOGE")) {
                            chainType = ChainType.DOGE;
                        } else {
                            // 如果不是上面的那些就是代币了
                            if (firstEntity.getChain_name().equalsIgnoreCase("ETH")) {
                                chainType = ChainType.ETH;
                            } else if (firstEntity.getChain_name().equalsIgnoreCase("TRX")) {
                                chainType = ChainType.TRX;
                            } else if (firstEntity.getChain_name().equalsIgnoreCase("MATIC")) {
                                chainType = ChainType.MATIC;
                            }
                        }
                        // Created here because its maximum depends on the row count.
                        progressDialog = new ProgressDialog(activity, false);
                        progressDialog.setMessage(getString(R.string.batch_loading2));
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMax(transferList.size());
                        assetsItem.setAssetsName(firstEntity.getCoin_name());
                        assetsItem.setContractAddress(firstEntity.getContract_addr());
                        // coin_precisions must be an integer string; it becomes the decimals the
                        // TRC10 and TRC20 balance requests use.
                        assetsItem.setDecimals(Integer.parseInt(firstEntity.getCoin_precisions()));
                        // This chain of tests repeats the one above with the same names, so both
                        // must change together when a coin or chain is added.
                        if (firstEntity.getCoin_name().equalsIgnoreCase("ETH")) {
                            assetsItem.setAssetsIconRes(R.drawable.ic_eth_icon);
                            transferType = TRANSFER_TYPE_ETH;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("ACL")) {
                            assetsItem.setAssetsIconRes(R.drawable.ic_acl_logo);
                            transferType = TRANSFER_TYPE_ACL;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("TRX")) {
                            assetsItem.setAssetsIconRes(R.drawable.ic_trx_icon);
                            transferType = TRANSFER_TYPE_TRX_MAIN;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("MATIC")) {
                            assetsItem.setAssetsIconRes(R.drawable.ic_matic_icon);
                            transferType = TRANSFER_TYPE_MATIC_MAIN;
                        } else if (firstEntity.getCoin_name().equalsIgnoreCase("DOGE")) {
                            assetsItem.setAssetsIconRes(R.drawable.ic_doge_png);
                            transferType = TRANSFER_TYPE_DOGE_MAIN;
                        } else {
                            if (firstEntity.getChain_name().equalsIgnoreCase("ETH")) {
                                assetsItem.setIconUrl(firstEntity.getLogo());
                                transferType = TRANSFER_TYPE_ERC20;
                            } else if (firstEntity.getChain_name().equalsIgnoreCase("TRX")) {
                                assetsItem.setIconUrl(firstEntity.getLogo());
                                // A TRON token whose contract field parses as a long is TRC10
                                // (TRANSFER_TYPE_TRX_ASSET). Any value containing letters throws
                                // NumberFormatException and is treated as TRC20.
                                try {
                                    Long.parseLong(firstEntity.getContract_addr());
                                    transferType = TRANSFER_TYPE_TRX_ASSET;
                                } catch (NumberFormatException e) {
                                    transferType = TRANSFER_TYPE_TRC20;
                                }
                            } else if (firstEntity.getChain_name().equalsIgnoreCase("MATIC")) {
                                assetsItem.setIconUrl(firstEntity.getLogo());
                                transferType = TRANSFER_TYPE_MATIC_TOKEN;
                            }
                        }
                        LogUtils.log("批量转账的 transferType = " + transferType);
                        // 显示到界面上
                        adapter = new BatchTransferAdapter(activity, transferList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        // Only from here on can onClick run, with firstEntity, chainType and
                        // transferType all set.
                        submitButton.setClickable(true);
                        submitButton.setBackgroundResource(R.drawable.general_button_gradient);
                    } else {
                        LogUtils.logError("请求批量转账失败 = errCode =" + object.optInt("ErrCode") + "||errMsg = " + object.optString("ErrMsg"));
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        showTextToast("请求批量转账列表失败");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                    showTextToast("请求批量转账列表失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError(new StringBuilder().append("请求批量转账列表失败 code = ").append(error.networkResponse.statusCode).toString());
                    LogUtils.logError("请求批量转账列表失败 msg = " + new String(error.networkResponse.data));
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (walletInfo != null) {
            LogUtils.log(new StringBuilder().append("当前钱包的类型是 = ").append(walletInfo.getChain()).append("当前需要比对的类型是 =").append(chainType).toString());
            // 比对当前钱包和列表的chain type
            if (walletInfo.getChain() != chainType) {
                LogUtils.logError("当前钱包的类型不匹配，请返回切换钱包");
                showTextToast("当前钱包的类型不匹配，请返回切换钱包");
                return;
            }
            // ETH main coin: the balance is fetched first, then the gas price, and both go to
            // isEthBalanceEnough.
            if (walletInfo.getChain() == ChainType.ETH) {
                if (firstEntity.getCoin_name().equalsIgnoreCase("ETH")) {
                    refreshLayout.setRefreshing(true);
                    EthApi.getInstance(activity).getEthBalance(walletInfo.getAddress(), new EthApi.BalanceCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            LogUtils.logError("获取ETH余额失败");
                            refreshLayout.setRefreshing(false);
                            ErrorUtils.commonNetWorkErrorToast(activity, error);
                        }

                        @Override
                        public void onBalance(double ethBalance) {
                            LogUtils.logError("获取ETH余额成功 =" + ethBalance);
                            EthApi.getInstance(activity).getGasPrice(new EthApi.GasPriceCallback() {
                                @Override
                                public void onGasPrice(BigDecimal gasPrice) {
                                    StringHelper.logDecimalError("获取gasPrice成功 =", gasPrice);
                                    // -1 tells isEthBalanceEnough that this is a main-coin batch.
                                    if (isEthBalanceEnough(BatchTransferActivity.this, ethBalance, -1, gasPrice)) {
                                        // 展开密码框的弹窗
                                        refreshLayout.setRefreshing(false);
                                        // The storage type decides which dialog collects the
                                        // secret: the PIN dialog leads to submitTransfer, and the
                                        // password dialog leads to verifyPassword.
                                        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                            confirmDialog.show();
                                        } else {
                                            passwordDialog.show();
                                        }
                                    } else {
                                        // batch_toast_11 is formatted with the coin name for the
                                        // shortfall message.
                                        String sendAmount = String.format(getResources().getString(R.string.batch_toast_11), firstEntity.getCoin_name());
                                        LogUtils.logError("余额不足");
                                        showTextToast(sendAmount);
                                        refreshLayout.setRefreshing(false);
                                    }
                                }

                                @Override
                                public void onGasPriceFail(VolleyError error) {
                                    LogUtils.logError("获取gasPrice失败");
                                    refreshLayout.setRefreshing(false);
                                    ErrorUtils.commonNetWorkErrorToast(activity, error);
                                }
                            });
                        }
                    });
                } else {
                    // erc20 交易
                    refreshLayout.setRefreshing(true);
                    EthApi.getInstance(activity).getEthBalance(walletInfo.getAddress(), new EthApi.BalanceCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            LogUtils.logError("获取ETH余额失败");
                            refreshLayout.setRefreshing(false);
                            ErrorUtils.commonNetWorkErrorToast(activity, error);
                        }

                        @Override
                        public void onBalance(double ethBalance) {
                            LogUtils.logError("获取ETH余额成功 =" + ethBalance);
                            EthApi.getInstance(activity).getErc20Balance(walletInfo.getAddress(), firstEntity.getContract_addr(), new EthApi.BalanceCallback() {
                                @Override
                                public void onError(VolleyError error) {
                                    LogUtils.logError("获取ERC20余额失败");
                                    refreshLayout.setRefreshing(false);
                                    ErrorUtils.commonNetWorkErrorToast(activity, error);
                                }

                                @Override
                                public void onBalance(double erc20Balance) {
                                    LogUtils.logError("获取ERC20余额成功 =" + erc20Balance);
                                    EthApi.getInstance(activity).getGasPrice(new EthApi.GasPriceCallback() {
                                        @Override
                                        public void onGasPrice(BigDecimal gasPrice) {
                                            StringHelper.logDecimalError("获取gasPrice成功 =", gasPrice);
                                            if (isEthBalanceEnough(BatchTransferActivity.this, ethBalance, erc20Balance, gasPrice)) {
                                                refreshLayout.setRefreshing(false);
                                                // 展开密码框的弹窗
                                                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                                    confirmDialog.show();
                                                } else {
                                                    passwordDialog.show();
                                                }
                                            } else {
                                                String sendAmount = String.format(getResources().getString(R.string.batch_toast_11), firstEntity.getCoin_name());
                                                LogUtils.logError("余额不足");
                                                showTextToast(sendAmount);
                                                refreshLayout.setRefreshing(false);
                                            }
                                        }

                                        @Override
                                        public void onGasPriceFail(VolleyError error) {
                                            LogUtils.logError("获取gasPrice失败");
                                            refreshLayout.setRefreshing(false);
                                            ErrorUtils.commonNetWorkErrorToast(activity, error);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            } else if (walletInfo.getChain() == ChainType.TRX) {
                // TRX batches use only the row total against a single balance, with no gas term.
                refreshLayout.setRefreshing(true);
                if (firstEntity.getCoin_name().equalsIgnoreCase("TRX")) {
                    TronApi.getInstance(activity).getTrxBalance(walletInfo.getAddress(), new ErrorCodeCallback<Double>() {
                        @Override
                        public void onSuccess(Double mainBalance) {
                            LogUtils.log("获取TRX余额成功 =" + mainBalance);
                            if (isTrxBalanceEnough(BatchTransferActivity.this, mainBalance)) {
                                refreshLayout.setRefreshing(false);
                                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                    confirmDialog.show();
                                } else {
                                    passwordDialog.show();
                                }
                            } else {
                                String sendAmount = String.format(getResources().getString(R.string.batch_toast_11), firstEntity.getCoin_name());
                                LogUtils.logError("余额不足");
                                showTextToast(sendAmount);
                                refreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            LogUtils.logError("获取TRX余额失败");
                            ErrorUtils.commonNetWorkErrorToast(activity, error);
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            ErrorUtils.commonExternalErrorToast(activity, code, message);
                        }
                    });
                } else {
                    LogUtils.log(activityName, new StringBuilder().append("批量交易的合约地址是 = ").append(firstEntity.getContract_addr()).toString());
                    // 判断是 trc10 的交易还是 trc20
                    try {
                        Long.parseLong(firstEntity.getContract_addr());
                        LogUtils.log(activityName, "TRC10 交易");
                        // The decimals come from assetsItem, which initListener set from the first
                        // row's coin_precisions.
                        TronApi.getInstance(activity).getTrc10Balance(
                                walletInfo.getAddress(),
                                firstEntity.getContract_addr(),assetsItem.getDecimals(), new ErrorCodeCallback<Double>() {
                                    @Override
                                    public void onSuccess(final Double tokenBalance) {
                                        if (isTrxBalanceEnough(BatchTransferActivity.this, tokenBalance)) {
                                            refreshLayout.setRefreshing(false);
                                            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                                confirmDialog.show();
                                            } else {
                                                passwordDialog.show();
                                            }
                                        } else {
                                            String sendAmount = String.format(getResources().getString(R.string.batch_toast_11), firstEntity.getCoin_name());
                                            showTextToast(sendAmount);
                                            refreshLayout.setRefreshing(false);
                                        }
                                    }

                                    @Override
                                    public void onFail(VolleyError error) {
                                        ErrorUtils.commonNetWorkErrorToast(activity, error);
                                    }

                                    @Override
                                    public void onErrorCode(ErrorCode errorCode) {
                                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                                    }

                                    @Override
                                    public void onServerError(int code, String message) {
                                        ErrorUtils.commonExternalErrorToast(activity, code, message);
                                    }
                                });
                    } catch (NumberFormatException e) {
                        LogUtils.log(activityName, "TRC20 交易");
                        // A contract value that is not a number is queried as a TRC20 token
                        // balance.
                        TronApi.getInstance(activity).getTrc20Balance(
                                walletInfo.getAddress(),
                                firstEntity.getContract_addr(),assetsItem.getDecimals(), new ErrorCodeCallback<Double>() {
                                    @Override
                                    public void onSuccess(final Double tokenBalance) {
                                        if (isTrxBalanceEnough(BatchTransferActivity.this, tokenBalance)) {
                                            refreshLayout.setRefreshing(false);
                                            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                                confirmDialog.show();
                                            } else {
                                                passwordDialog.show();
                                            }
                                        } else {
                                            String sendAmount = String.format(getResources().getString(R.string.batch_toast_11), firstEntity.getCoin_name());
                                            showTextToast(sendAmount);
                                            refreshLayout.setRefreshing(false);
                                        }
                                    }

                                    @Override
                                    public void onFail(VolleyError error) {
                                        ErrorUtils.commonNetWorkErrorToast(activity, error);
                                    }

                                    @Override
                                    public void onErrorCode(ErrorCode errorCode) {
                                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                                    }

                                    @Override
                                    public void onServerError(int code, String message) {
                                        ErrorUtils.commonExternalErrorToast(activity, code, message);
                                    }
                                });
                    }
                }
            } else if (walletInfo.getChain() == ChainType.MATIC) {
                // MATIC main coin: after the balance, the gas price is fetched. The rest of the
                // check runs in MaticGasPriceCallback, which gets the screen wrapper and the
                // balance.
                if (firstEntity.getCoin_name().equalsIgnoreCase("MATIC")) {
                    refreshLayout.setRefreshing(true);
                    MaticApi.getInstance(activity).getBalance(walletInfo.getAddress(), new ErrorCodeCallback<BigDecimal>() {
                        @Override
                        public void onSuccess(final BigDecimal maticMainBalance) {
                            StringHelper.logDecimalError("获取MATIC余额成功 =", maticMainBalance);
                            MaticApi.getInstance(activity).getGasPrice(new MaticGasPriceCallback(new MaticCoinBalanceCallback(BatchTransferActivity.this),maticMainBalance));
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            ErrorUtils.commonNetWorkErrorToast(activity, error);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            ErrorUtils.commonExternalErrorToast(activity, code, message);
                        }
                    });
                } else {
                    // MATIC token: after the MATIC balance, the balance at the first row's
                    // contract is fetched. MaticTokenBalanceCallback carries the screen wrapper
                    // and the MATIC balance on.
                    refreshLayout.setRefreshing(true);
                    MaticApi.getInstance(activity).getBalance(walletInfo.getAddress(), new ErrorCodeCallback<BigDecimal>() {
                        @Override
                        public void onSuccess(final BigDecimal maticMainBalance) {
                            StringHelper.logDecimalError("获取Matic余额成功 =", maticMainBalance);
                            MaticApi.getInstance(activity).getErc20Balance(walletInfo.getAddress(), firstEntity.getContract_addr(), new MaticTokenBalanceCallback(new MaticCoinBalanceForTokenCallback(BatchTransferActivity.this),maticMainBalance));
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            ErrorUtils.commonNetWorkErrorToast(activity, error);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            ErrorUtils.commonExternalErrorToast(activity, code, message);
                        }
                    });
                }
            } else if (walletInfo.getChain() == ChainType.DOGE) {
                LogUtils.logError("点击DOGE转账");
                // DOGE: the balance is fetched, then the unspent outputs; DogeBalanceCallback
                // continues the check with the balance.
                refreshLayout.setRefreshing(true);
                DogeApi.getInstance(activity).getBalance(walletInfo.getAddress(), new ErrorCodeCallback<BigDecimal>() {
                    @Override
                    public void onSuccess(BigDecimal balance) {
                        // 获取 utxo outputs
                        List<UTXO> utxoOutputList = new ArrayList<>();
                        com.alibaba.fastjson.JSONArray nonceUrls = new com.alibaba.fastjson.JSONArray();
                        DogeApi.getInstance(activity).getUnspentOutputs(walletInfo.getAddress(), new DogeBalanceCallback(new DogeWalletBalanceCallback(BatchTransferActivity.this),balance), utxoOutputList, nonceUrls, 1);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        ErrorUtils.showToastRequestError(activity, 1, error);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        ErrorUtils.commonExternalErrorToast(activity, code, message);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }

    /**
     * Confirm action of the PIN dialog. It only acts for externally stored wallets and shows the
     * reconnect prompt when no device is attached or connected.
     */
    public void submitTransfer(View view) {
        String password = confirmDialog.pinCode;
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            if (!usbAttached && !usbConnected) {
                connectDialog.show();
            } else {
                LogUtils.log("调用硬件转账");
                try {
                    // An empty PIN shows a toast and leaves the dialog open.
                    if (!password.equals("")) {
                        // The progress text shows finished rows over total: 10 rows with 6 still
                        // in remainingList gives "(4/10)". failCount is seeded with the same 4, so
                        // the index arithmetic in showResultIfDone starts at row 0 of
                        // remainingList.
                        progressDialog.setMessage(getString(R.string.batch_loading2)+"("+(transferList.size()-remainingList.size())+"/"+transferList.size()+")");
                        progressDialog.show();
                        failCount = transferList.size() - remainingList.size();
                        transferPassword = password;
                        // Only the first remaining row is sent here; later rows are sent from
                        // showResultIfDone.
                        sendRow(0);
                        if (confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    } else {
                        showResToast(R.string.create_push_msg_4);
                    }
                } catch (Exception e) {
                    LogUtils.log(activityName + " -- 交易出错" + e.toString());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showTextToast("交易出错");
                }
            }
        }
    }

    /**
     * Sends one row on the chain chosen by transferType. The ETH and ERC20 paths, shown in full,
     * end either in postTransferResult with the transaction hash or in failCount++ followed by
     * showResultIfDone. The TRON and MATIC paths hand the row to their result callbacks. Types
     * without a case (ACL, DOGE and the sentinel) fall to default and send nothing.
     */
    public final void dispatchTransfer(int transferType,String password, String receiveAddress, String contractAddress, int decimals, String tvalue, String order_sn) {
        StringHelper.logConcat("开始发起交易 =", receiveAddress);
        switch (transferType) {
            case TRANSFER_TYPE_ETH:
                // ETH: the nonce is fetched, then the gas price; the transaction is signed with
                // the AppConfig.AMOUNT_100K gas limit and broadcast as raw hex.
                EthApi.getInstance(activity).getNonce(walletInfo.getAddress(), new EthApi.NonceCallback() {
                    @Override
                    public void onNonce(final BigInteger nonce) {
                        LogUtils.logError("获取到的nonce =" + nonce);
                        EthApi.getInstance(activity).getGasPrice(new EthApi.GasPriceCallback() {
                            @Override
                            public void onGasPrice(BigDecimal gasPrice) {
                                EthApi.getInstance(activity).signEthTransaction(walletInfo, password, receiveAddress, nonce, gasPrice, AppConfig.AMOUNT_100K, tvalue, new EthApi.SignCallback() {
                                    @Override
                                    public void onSigned(String hexValue) {
                                        // sendRawTransaction takes the signed hex in a map with
                                        // the single key "hexValue".
                                        Map<String, String> rawParam = StringHelper.singleEntryMap("hexValue", hexValue);
                                        EthApi.getInstance(activity).sendRawTransaction(rawParam, new EthApi.RawTxCallback() {
                                            @Override
                                            public void onSent(String txHash) {
                                                StringHelper.logConcat("交易成功 = ", txHash);
                                                transferRecord.setTo(receiveAddress);
                                                transferRecord.setFrom(walletInfo.getAddress());
                                                transferRecord.setTokenDecimal(decimals + "");
                                                // Stores the amount in the smallest unit: "1.5" with
                                                // 18 decimals becomes 1500000000000000000.
                                                // Math.pow(10, decimals) is an exact double for
                                                // powers up to 10^22.
                                                BigDecimal weiAmount = new BigDecimal(tvalue).multiply(new BigDecimal(Math.pow(10, decimals)));
                                                transferRecord.setValue(weiAmount.toString());
                                                // The fee recorded is computed by MathUtils from the
                                                // gas price and the fixed gas limit, not from gas
                                                // actually used.
                                                BigDecimal cumulativeGasUsed = MathUtils.getMinersFeeBigDecimal(gasPrice, AppConfig.AMOUNT_100K);
                                                transferRecord.setCumulativeGasUsed(cumulativeGasUsed + "");
                                                StringHelper.setGasPriceFromBuilder(new StringBuilder(), gasPrice, "", transferRecord);
                                                StringHelper.setGasUsedFromBuilder(new StringBuilder(), AppConfig.AMOUNT_100K, "", transferRecord);
                                                transferRecord.setContractAddress(contractAddress);
                                                transferRecord.setNonce(nonce + "");
                                                transferRecord.setHash(txHash);
                                                StringHelper.setTimestampFromMillis(1000L, transferRecord);
                                                transferRecord.setTransferType(3);
                                                transferRecord.setWait(true);
                                                TransferWaitEntity waitEntity = new TransferWaitEntity();
                                                waitEntity.setCoinName(firstEntity.getCoin_name());
                                                waitEntity.setTransferRecode(transferRecord);
                                                waitEntity.setStatus(0);
                                                // 把Transfer保存到(也放入等待打包2界面)
                                                TransferWaitSharedPreferences.getInstance(activity).removeRecordByNonce(walletInfo.getAddress(), firstEntity.getCoin_name(), transferRecord.getNonce());
                                                TransferWaitSharedPreferences.getInstance(activity).addTransferWait(walletInfo.getAddress(), waitEntity);
                                                // The report carries the row's order number and the
                                                // transaction hash.
                                                Map<String, String> callbackParams = new HashMap<>();
                                                callbackParams.put("order_sn", order_sn);
                                                callbackParams.put("hash", txHash);
                                                postTransferResult(BatchTransferActivity.this, callbackParams, password);
                                            }

                                            @Override
                                            public void onSendFail(VolleyError error) {
                                                LogUtils.logError(new StringBuilder().append("交易失败 = ").append(failCount).toString());
                                                failCount++;
                                                showResultIfDone();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSignFail(ResultCode resultCode) {
                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                            Toast.makeText(BatchTransferActivity.this, getString(R.string.batch_toast_2), Toast.LENGTH_SHORT).show();
                                        }
                                        failCount++;
                                        showResultIfDone();
                                    }
                                });
                            }

                            @Override
                            public void onGasPriceFail(VolleyError error) {
                                failCount++;
                                showResultIfDone();
                            }
                        });
                    }

                    @Override
                    public void onNonceFail(VolleyError error) {
                        failCount++;
                        showResultIfDone();
                    }
                });
                break;
            case TRANSFER_TYPE_ERC20:
                // ERC20 follows the same steps as ETH but signs through signErc20Transaction with
                // the contract address and decimals.
                EthApi.getInstance(activity).getNonce(walletInfo.getAddress(), new EthApi.NonceCallback() {
                    @Override
                    public void onNonce(final BigInteger nonce) {
                        LogUtils.logError("获取到的nonce =" + nonce);
                        EthApi.getInstance(activity).getGasPrice(new EthApi.GasPriceCallback() {
                            @Override
                            public void onGasPrice(BigDecimal gasPrice) {
                                EthApi.getInstance(activity).signErc20Transaction(walletInfo, password, receiveAddress, contractAddress, nonce, gasPrice, AppConfig.AMOUNT_100K, decimals, tvalue, new EthApi.SignCallback() {
                                    @Override
                                    public void onSigned(String hexValue) {
                                        Map<String, String> rawParam = StringHelper.singleEntryMap("hexValue", hexValue);
                                        EthApi.getInstance(activity).sendRawTransaction(rawParam, new EthApi.RawTxCallback() {
                                            @Override
                                            public void onSent(String txHash) {
                                                StringHelper.logConcat("交易成功 = ", txHash);
                                                transferRecord.setTo(receiveAddress);
                                                transferRecord.setFrom(walletInfo.getAddress());
                                                transferRecord.setTokenDecimal(decimals + "");
                                                // The record keeps the token amount scaled by the
                                                // row's decimals; the contract address is set a few
                                                // lines below.
                                                BigDecimal weiAmount = new BigDecimal(tvalue).multiply(new BigDecimal(Math.pow(10, decimals)));
                                                transferRecord.setValue(weiAmount.toString());
                                                BigDecimal cumulativeGasUsed = MathUtils.getMinersFeeBigDecimal(gasPrice, AppConfig.AMOUNT_100K);
                                                transferRecord.setCumulativeGasUsed(cumulativeGasUsed + "");
                                                StringHelper.setGasPriceFromBuilder(new StringBuilder(), gasPrice, "", transferRecord);
                                                StringHelper.setGasUsedFromBuilder(new StringBuilder(), AppConfig.AMOUNT_100K, "", transferRecord);
                                                transferRecord.setContractAddress(contractAddress);
                                                transferRecord.setNonce(String.valueOf(nonce));
                                                transferRecord.setHash(txHash);
                                                StringHelper.setTimestampFromMillis(1000L, transferRecord);
                                                transferRecord.setTransferType(3);
                                                transferRecord.setWait(true);
                                                TransferWaitEntity waitEntity = new TransferWaitEntity();
                                                waitEntity.setCoinName(firstEntity.getCoin_name());
                                                waitEntity.setTransferRecode(transferRecord);
                                                waitEntity.setStatus(0);
                                                // 把Transfer保存到(也放入等待打包2界面)
                                                TransferWaitSharedPreferences.getInstance(activity).removeRecordByNonce(walletInfo.getAddress(), firstEntity.getCoin_name(), transferRecord.getNonce());
                                                TransferWaitSharedPreferences.getInstance(activity).addTransferWait(walletInfo.getAddress(), waitEntity);
                                                Map<String, String> callbackParams = new HashMap<>();
                                                callbackParams.put("order_sn", order_sn);
                                                callbackParams.put("hash", txHash);
                                                postTransferResult(BatchTransferActivity.this, callbackParams, password);
                                            }

                                            @Override
                                            public void onSendFail(VolleyError error) {
                                                LogUtils.logError(new StringBuilder().append("交易失败 = ").append(failCount).toString());
                                                failCount++;
                                                showResultIfDone();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSignFail(ResultCode resultCode) {
                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                            Toast.makeText(BatchTransferActivity.this, getString(R.string.batch_toast_2), Toast.LENGTH_SHORT).show();
                                        }
                                        failCount++;
                                        showResultIfDone();
                                    }
                                });
                            }

                            @Override
                            public void onGasPriceFail(VolleyError error) {
                                failCount++;
                                showResultIfDone();
                            }
                        });
                    }

                    @Override
                    public void onNonceFail(VolleyError error) {
                        failCount++;
                        showResultIfDone();
                    }
                });
                break;

            // All three TRON types first fetch the latest block, which the signing calls take as
            // their first argument. Each sign call gets a TransferCallback of the row wrapped in
            // its own callback type.
            case TRANSFER_TYPE_TRX_MAIN:
            case TRANSFER_TYPE_TRX_ASSET:
            case TRANSFER_TYPE_TRC20:
                TronApi.getInstance(this).getLastBlock(new ErrorCodeCallback<TrxBlockInfo>() {
                    @Override
                    public void onSuccess(TrxBlockInfo lastBlockInfo) {
                        // This inner switch reads the method's transferType parameter, which
                        // shadows the field of the same name.
                        switch (transferType) {
                            case TRANSFER_TYPE_TRX_MAIN: {
                                // 交易
                                TronApi.getInstance(activity).signTrxTransfer(lastBlockInfo, new BigDecimal(tvalue), walletInfo.getAddress(), receiveAddress, walletInfo, password, new TransferSubmitCallback(new TransferCallback(BatchTransferActivity.this, password, receiveAddress, contractAddress, decimals, tvalue, order_sn)));
                            }
                            break;
                            case TRANSFER_TYPE_TRX_ASSET: {
                                // 交易
                                TronApi.getInstance(activity).signTrc10Transfer(lastBlockInfo, new BigDecimal(tvalue), decimals, contractAddress, walletInfo.getAddress(), receiveAddress, walletInfo, password, new Erc20TransferSubmitCallback(new TransferCallback(BatchTransferActivity.this, password, receiveAddress, contractAddress, decimals, tvalue, order_sn)));
                            }
                            break;
                            case TRANSFER_TYPE_TRC20: {
                                // 交易
                                TronApi.getInstance(activity).signTrc20Transfer(lastBlockInfo, new BigDecimal(tvalue), decimals, contractAddress, walletInfo.getAddress(), receiveAddress, walletInfo, password, new SignResultCallback(new TransferCallback(BatchTransferActivity.this, password, receiveAddress, contractAddress, decimals, tvalue, order_sn)));
                            }
                            break;
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        ErrorUtils.commonNetWorkErrorToast(activity, error);
                        failCount++;
                        showResultIfDone();
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        failCount++;
                        showResultIfDone();
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        ErrorUtils.commonExternalErrorToast(activity, code, message);
                        failCount++;
                        showResultIfDone();
                    }
                });
                break;
            case TRANSFER_TYPE_MATIC_MAIN:
                // A row that pays the wallet's own address, compared ignoring case, shows a toast,
                // counts as failed without any request, and the batch moves on.
                if (walletInfo.getAddress().equalsIgnoreCase(receiveAddress)) {
                    showResToast(R.string.same_address_toast);
                    LogUtils.logError(new StringBuilder().append("交易失败 = ").append(failCount).toString());
                    LogUtils.logError(getResources().getString(R.string.same_address_toast));
                    failCount++;
                    showResultIfDone();
                } else {
                    // 获取 nonce
                    MaticApi.getInstance(activity).getNonce(walletInfo.getAddress(), new ErrorCodeCallback<BigInteger>() {
                        @Override
                        public void onSuccess(final BigInteger maticNonce) {
                            LogUtils.logError("获取到的maticNonce =" + maticNonce);
                            // 获取 gas price
                            MaticApi.getInstance(activity).getGasPrice(new GasEstimateCallback(new TransferCallback(BatchTransferActivity.this, password, receiveAddress, contractAddress, decimals, tvalue, order_sn),maticNonce));
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            failCount++;
                            showResultIfDone();
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            failCount++;
                            showResultIfDone();
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            failCount++;
                            showResultIfDone();
                        }
                    });
                }
                break;
            case TRANSFER_TYPE_MATIC_TOKEN:
                // Same own-address rule as for the MATIC main coin.
                if (walletInfo.getAddress().equalsIgnoreCase(receiveAddress)) {
                    showResToast(R.string.same_address_toast);
                    LogUtils.logError(new StringBuilder().append("交易失败 = ").append(failCount).toString());
                    LogUtils.logError(getResources().getString(R.string.same_address_toast));
                    failCount++;
                    showResultIfDone();
                } else {
                    // 获取 nonce
                    MaticApi.getInstance(activity).getNonce(walletInfo.getAddress(), new ErrorCodeCallback<BigInteger>() {
                        @Override
                        public void onSuccess(final BigInteger maticNonce) {
                            LogUtils.logError("获取到的maticNonce =" + maticNonce);
                            // 获取 gas price
                            MaticApi.getInstance(activity).getGasPrice(new NonceGasCallback(new TransferCallback(BatchTransferActivity.this, password, receiveAddress, contractAddress, decimals, tvalue, order_sn),maticNonce));
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            failCount++;
                            showResultIfDone();
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            failCount++;
                            showResultIfDone();
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            failCount++;
                            showResultIfDone();
                        }
                    });
                }
                break;

            default:
                break;

        }
    }

    /**
     * Reports one sent row. BatchSubmitCallback is given the activity, the parameters and the
     * password whether or not a request is made.
     */
    public static void postTransferResult(BatchTransferActivity activity, Map<String, String> params, String password) {
        if (!CommonUtils.isEmpty(activity.notifyUrl)) {
            LogUtils.logError(new StringBuilder().append("获取上报地址 = ").append(activity.notifyUrl).toString());
            LogUtils.logError("获取上报地址参数 = " + params.toString());
            // Uses the base class field activity.activity as the request context.
            HttpVolley.getInstance(activity.activity).HttpVolleyPost(activity.notifyUrl, params, new BatchSubmitCallback(activity,params,password));
        } else {
            LogUtils.logError("获取上报地址是空");
            // 没有上报地址也按已完成处理，继续下一笔
            new BatchSubmitCallback(activity, params, password).onSuccess("");
        }
    }

    /**
     * Either ends the run or sends the next row. The next index is failCount minus the rows no
     * longer in remainingList: with 5 rows, all still remaining, two failures give failCount 2 and
     * index 2, leaving the failed rows at indexes 0 and 1.
     */
    public final void showResultIfDone() {
        // failCount starts at the number of finished rows and grows by one for each failure, so
        // equality with the total marks the end of the run.
        if (failCount == transferList.size()) {
            progressDialog.dismiss();
            if (passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
            if (confirmDialog.isShowing()){
                confirmDialog.dismiss();
            }
            // batch_toast_1 gets the finished count and the remaining count; 10 rows with 3 left
            // gives 7 and 3. Html.fromHtml(...).toString() turns the formatted markup into plain
            // text for the dialog.
            String showInfo = String.format(getResources().getString(R.string.batch_toast_1), (transferList.size() - remainingList.size()), remainingList.size());
            DialogEntity entity = new DialogEntity(getResources().getString(R.string.wait_validate_activity_name), Html.fromHtml(showInfo).toString(), getResources().getString(R.string.dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a run that leaves remainingList empty opens the assets details screen
                    // with assetsItem and walletInfo and closes this one. Otherwise the dialog
                    // just closes and the user can submit the rest again.
                    if (remainingList.size() == 0) {
                        Intent refresh = new Intent(activity, AssetsDetailsActivity.class);
                        refresh.putExtra("_assetsDetails", assetsItem);
                        refresh.putExtra("_walletInfo", walletInfo);//钱包信息
                        startActivity(refresh);
                        finish();
                    }
                    resultDialog.dismiss();
                }
            });
            resultDialog = new ConfirmDialog(activity, entity);
            resultDialog.show();
            // Reset so that the next submit seeds failCount afresh and must supply a password
            // again.
            failCount = 0;
            transferPassword = null;
        } else {
            //继续交易，失败的条目留在remainingList前面
            sendRow(failCount - (transferList.size() - remainingList.size()));
        }
    }

    /** Sends row index of remainingList with this run's password; no row, or no transfer type, sends nothing. */
    public void sendRow(int index) {
        // Each row supplies its own contract address and coin_precisions, which is parsed as an
        // int here, rather than reusing firstEntity's. An index equal to remainingList.size(),
        // such as 3 when three rows remain, sends nothing.
        if (transferType != TRANSFER_TYPE_NONE && index >= 0 && index < remainingList.size()) {
            BatchTransferEntity entity = remainingList.get(index);
            dispatchTransfer(transferType, transferPassword, entity.getShip_addr(), entity.getContract_addr(), Integer.parseInt(entity.getCoin_precisions()), entity.getNumber(), entity.getOrder_sn());
        }
    }

}
