/*
 * Runs a batch payout. It downloads a list of transfer orders from the URL passed in the intent
 * and shows them. It checks that the current wallet holds enough coin, and gas where needed, for
 * the whole list. It then asks for a password, or a PIN for an external wallet, and sends the
 * orders one at a time. Each send fetches chain data, signs, broadcasts, stores a pending record
 * locally and posts the order number with its hash to the first order's notify URL. The working
 * list shrinks as orders are reported, while the untouched copy fixes the total. The counter
 * acount grows once per finished item, success or failure; it drives both the next index and the
 * end-of-run summary, and a later confirm resends only what is left.
 */
package com.sysanor.tjwallet.activity.batchtransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.Constant;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.adapter.recyclerView.batchtransfer.BatchTransferAdapter;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.eth.EthApi;
import com.sysanor.tjwallet.api.trx.TrxApi;
import com.sysanor.tjwallet.api.trx.TrxBlockInfoEntity;
import com.sysanor.tjwallet.dialog.MyProgressDialog;
import com.sysanor.tjwallet.dialog.PasswordDialog;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.BatchTransferEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//批量转账页面
public class BatchTransferActivity extends BasicConnectShowActivity implements View.OnClickListener {
    /**
     * Views and dialogs below are looked up or built in initView and setData; the click handlers
     * use them without null checks, so they depend on those steps having run first.
     */
    private RecyclerView recyclerView;
    private TextView tv_ok, tv_transfer_amount_title;
    /**
     * Address of the order list, read from the "_url" intent extra and fetched once in setData
     * with a GET request.
     */
    private String url;
    /**
     * Chain the batch belongs to, taken from the first order in setData; onClick refuses to send
     * unless the wallet's chain equals it, and it stays null if no name matched.
     */
    private ChainType chain;
    private PasswordDialog passwordDialog;
    private PinDialog pinDialog;
    private WalletInfo walletInfo;
    private Gson gson;
    private BatchTransferAdapter adapter;
    /**
     * Parsed separately from the list below, so each holds its own objects and removing a reported
     * order here leaves the full list intact; after a run the entries left here are exactly the
     * ones not yet reported.
     */
    private List<BatchTransferEntity> batchTransferEntityList = new ArrayList<>();//这个列表老是变化，因为要记录失败的
    /**
     * Its size is the batch total used as the progress maximum, as the denominator in progress
     * messages and as the value acount must reach to end a run; the balance checks also sum
     * amounts over this list.
     */
    private List<BatchTransferEntity> batchTransferEntityListOld = new ArrayList<>();//最初的原始列表不会变的
    /**
     * The first order supplies the coin name, contract address, precision, logo and notify URL for
     * the whole batch; no other entry is read for these.
     */
    private BatchTransferEntity batchTransferEntity;//拿列表第一个数据的
    /**
     * One instance is refilled for every successful send, so each pending record built from it
     * gets the values of the latest send; fields a branch does not set keep earlier values.
     */
    private TransferRecode transferRecode;
    private MyProgressDialog progressDialog;
    /**
     * Counts reported orders across runs and is fed to the progress bar; it is never reset, so
     * after a retry it continues from the earlier count.
     */
    private int progress = 0;
    private TipsDialog isOverDialog, connectDialog;//全部提交完毕提示框，设备未连接提示框
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of items finished in the current run, counting earlier runs' reported orders as
     * already finished; transferOver compares it with the batch total and startNextTransfer
     * derives the next index from it.
     */
    private int acount = 0;
    /**
     * Set once in setData from the first order; startTransfer switches on it, and while it is -1
     * the password and PIN handlers send nothing.
     */
    private int  transferType = -1;//转账类型,-1：默认 1：ETH转账 2：ERC20转账 3：acl转账 4:trx转账 5:Trc10 6:trc20
    private AssetsDetailsItemEntity assetsEntity;
    /**
     * Only the first order's notify_url is used; if it is empty, postOrder treats every sent order
     * as reported without any request.
     */
    private String postUrl;//上报地址
    /**
     * Kept so startNextTransfer can sign each following order without asking again; cleared to
     * null when a run ends.
     */
    private String transferPassword;//本次批量转账使用的密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView and setData look up views with findViewById, so this layout must be set before
        // they run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_transfer);

    }

    @Override
    protected void initView() {
        super.initView();
        // If the extra is missing, url is null and the GET request in setData gets no address.
        url = getIntent().getStringExtra("_url");
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.batch_transfer_title));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
        // walletInfo stays null when no wallet is current; onClick then does nothing.
        if (WalletApplication.getCurrentWallet() != null) {
            walletInfo = WalletApplication.getCurrentWallet();
        }
        gson = new Gson();
        tv_transfer_amount_title = findViewById(R.id.tv_transfer_amount_title);
        recyclerView = findViewById(R.id.recyclerView);
        tv_ok = findViewById(R.id.tv_ok);
        // The confirm button stays unclickable until setData has parsed a non-empty list, since
        // onClick reads batchTransferEntity, which is null before that.
        tv_ok.setClickable(false);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The swipe layout serves only as a busy indicator: pulling is disabled, and its
        // refreshing state is switched on while the list and balances load.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
        tv_ok.setOnClickListener(this);
        // setOnClickListener makes a view clickable again, so clickability is switched off a
        // second time after the listener is set; the earlier call alone would not keep the button
        // disabled.
        tv_ok.setClickable(false);
        // assetsEntity collects the first order's name, contract, decimals and icon in setData and
        // is handed to AssetsDetailsActivity when every order has been reported.
        transferRecode = new TransferRecode();
        assetsEntity = new AssetsDetailsItemEntity();
        //提示连接设备的弹窗
        DialogEntity entity = new DialogEntity(getResources().getString(R.string.hardware_not_connect), getResources().getString(R.string.hardware_not_connect_desc), getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same dialog is shown here at start-up and again from the PIN handler
                // whenever the device is found disconnected.
                if (connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            }
        });
        connectDialog = new TipsDialog(this, entity);

        // Only EXTERNAL storage wallets need the device; both USB flags must be false for the
        // warning to appear at start-up.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            //冷钱包检查到没有连接，提示连接设备
            if (!usbConnect && !usbIsConnected) {
                connectDialog.show();
            }
        }

        // PIN path for EXTERNAL wallets. On submit it checks the storage type and the USB flags
        // again. It rejects an empty PIN, shows progress, stores the PIN as transferPassword and
        // sets acount to the number already reported. It then starts the first order still in the
        // working list.
        pinDialog = new PinDialog(this, R.style.Wallet_Manager_Dialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin = pinDialog.getPinResult();
                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    if (usbConnect || usbIsConnected) {
                        LogUtils.log("调用硬件转账");
                        try {
                            if (!pin.equals("")) {
                                // Message shows reported over total; with 5 orders of which 2 were
                                // reported in an earlier run it reads "(2/5)".
                                progressDialog.setMessage(getString(R.string.batch_transfer_dialog_title) + "(" + (batchTransferEntityListOld.size() - batchTransferEntityList.size()) + "/" + batchTransferEntityListOld.size() + ")");
                                progressDialog.show();
                                transferPassword = pin;
                                // Starting acount at the reported count lets startNextTransfer's
                                // formula land on index 0 of the working list; for 5 orders with 2
                                // reported, acount = 2 and next = 2 - (5 - 3) = 0.
                                acount = batchTransferEntityListOld.size() - batchTransferEntityList.size();
                                if (batchTransferEntityList.size() > 0) {
                                    BatchTransferEntity entity = batchTransferEntityList.get(0);
                                    if (transferType != -1) {
                                        // The precision string is parsed here; a non-numeric value
                                        // throws and is caught below, so nothing is sent and the
                                        // PIN dialog stays open.
                                        startTransfer(transferType, pin, entity.getShip_addr(), entity.getContract_addr(), Integer.parseInt(entity.getCoin_precisions()), entity.getNumber(), entity.getOrder_sn());
                                    }
                                }

                                if (pinDialog.isShowing()) {
                                    pinDialog.dismiss();
                                }
                            } else {
                                showToast(R.string.password_isempty);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while starting the first send in the PIN path
                            // is only logged; no toast is shown.
                            LogUtils.log(className + " -- 交易出错" + e.toString());
                        }
                    } else {
                        //连接失败，提示用户连接
                        connectDialog.show();
                    }
                }
            }
        });
        // Password path for software wallets, with the same steps as the PIN path but no device
        // check; unlike the PIN path, an exception from parsing the precision is not caught here.
        passwordDialog = new PasswordDialog(this, R.style.Wallet_Manager_Dialog, 1, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordDialog.getEdtText();
                // An empty password keeps the dialog open with a toast; nothing is sent and acount
                // is untouched.
                if (!password.equals("")) {
                    progressDialog.setMessage(getString(R.string.batch_transfer_dialog_title) + "(" + (batchTransferEntityListOld.size() - batchTransferEntityList.size()) + "/" + batchTransferEntityListOld.size() + ")");
                    progressDialog.show();
                    transferPassword = password;
                    // Same start value as the PIN path: the count of orders already reported, so a
                    // retry resumes at the first unreported order.
                    acount = batchTransferEntityListOld.size() - batchTransferEntityList.size();
                    if (batchTransferEntityList.size() > 0) {
                        BatchTransferEntity entity = batchTransferEntityList.get(0);
                        if (transferType != -1) {
                            startTransfer(transferType, password, entity.getShip_addr(), entity.getContract_addr(), Integer.parseInt(entity.getCoin_precisions()), entity.getNumber(), entity.getOrder_sn());
                        }
                    }
                    if (passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    showToast(R.string.password_isempty);
                }
            }
        });

    }

    @Override
    protected void setData() {
        super.setData();
        // Loads the order list; success fills both lists, derives chain, transferType and
        // assetsEntity, creates the progress dialog and enables the button; a bad status or an
        // empty Result closes the page.
        HttpVolley.getInstance(this).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("批量转账请求结果 = " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    LogUtils.logError("请求的批量转账内容是1 = " + result);
                    // Requires Status 1 and at least one element in Result; anything else goes to
                    // the else branch, which toasts and finishes the activity.
                    if (json.optInt("Status") == 1 && json.optJSONArray("Result").length() > 0) {
                        JSONArray jsonArray = json.optJSONArray("Result");
                        LogUtils.logError("请求的批量转账内容是2 = " + jsonArray.toString());
                        // The same JSON is parsed twice on purpose to get two lists with separate
                        // entry objects, so removals from the working list never change the total.
                        batchTransferEntityList = gson.fromJson(jsonArray.toString(), new TypeToken<List<BatchTransferEntity>>() {
                        }.getType());
                        batchTransferEntityListOld = gson.fromJson(jsonArray.toString(), new TypeToken<List<BatchTransferEntity>>() {
                        }.getType());

                        LogUtils.log("解析批量转账成功 =" + batchTransferEntityListOld.size());
                        // The batch is described entirely by its first entry; coin, chain,
                        // contract and precision of later entries are never compared with it.
                        batchTransferEntity = batchTransferEntityListOld.get(0);
                        //拿到第一个的上报地址
                        postUrl = batchTransferEntity.getNotify_url();
                        LogUtils.logError("上报地址是1：" + postUrl);
                        tv_transfer_amount_title.setText(mThis.getResources().getString(R.string.transfer_amount) + "(" + batchTransferEntity.getCoin_name() + ")");
                        LogUtils.log("列表第一个货币是名称是 = " + batchTransferEntity.getCoin_name());

                        // Native coins are matched by exact coin name first, then tokens by chain
                        // name; for example, coin "USDT" on chain "ETH" gives ETH. If nothing
                        // matches, chain stays null.
                        if (batchTransferEntity.getCoin_name().equals("ETH")) {
                            chain = ChainType.ETH;
                        } else if (batchTransferEntity.getCoin_name().equals("ACL")) {
                            chain = ChainType.ACL;
                        } else if (batchTransferEntity.getCoin_name().equals("TRX")) {
                            chain = ChainType.TRX;
                        } else if (batchTransferEntity.getChain_name().equals("ETH")) {
                            chain = ChainType.ETH;
                        } else if (batchTransferEntity.getChain_name().equals("TRX")) {
                            chain = ChainType.TRX;
                        }
                        // The progress dialog only exists after a successful load; the PIN and
                        // password handlers use it, which is safe only because the button is
                        // disabled until this point.
                        progressDialog = new MyProgressDialog(mThis);
                        progressDialog.setMessage(getString(R.string.batch_transfer_dialog_title));
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMax(batchTransferEntityListOld.size());
                        assetsEntity.setAssetsName(batchTransferEntity.getCoin_name());
                        assetsEntity.setContractAddress(batchTransferEntity.getContract_addr());
                        // A non-numeric coin_precisions throws NumberFormatException here, which
                        // the JSONException catch does not handle.
                        assetsEntity.setDecimals(Integer.parseInt(batchTransferEntity.getCoin_precisions()));
                        //根据币种名称赋予图标
                        if (batchTransferEntity.getCoin_name().equalsIgnoreCase("ETH")) {
                            assetsEntity.setAssetsIconRes(R.drawable.eth_icon_selected);
                            transferType = 1;
                        } else if (batchTransferEntity.getCoin_name().equalsIgnoreCase("ACL")) {
                            assetsEntity.setAssetsIconRes(R.drawable.acl_icon_select);
                            transferType = 3;
                        } else if (batchTransferEntity.getCoin_name().equalsIgnoreCase("TRX")) {
                            assetsEntity.setAssetsIconRes(R.drawable.trx_coin_select);
                            transferType = 4;
                        } else if (batchTransferEntity.getChain_name().equals("ETH")) {
                            assetsEntity.setIconUrl(batchTransferEntity.getLogo());
                            transferType = 2;
                        } else if (batchTransferEntity.getChain_name().equals("TRX")) {
                            assetsEntity.setIconUrl(batchTransferEntity.getLogo());
                            //合约地址是数字为TRC10，否则为TRC20
                            try {
                                // A contract value that parses as a long is treated as a TRC10
                                // token id (type 5); anything else, including an address
                                // containing letters or a number beyond the long range, falls to
                                // TRC20 (type 6).
                                Long.parseLong(batchTransferEntity.getContract_addr());
                                transferType = 5;
                            } catch (NumberFormatException e) {
                                transferType = 6;
                            }
                        }

                        LogUtils.log("批量转账的 transferType = " + transferType);
                        // The adapter starts with the full list; after each report postOrder
                        // passes the shrinking working list instead, so the screen then shows only
                        // unreported orders.
                        adapter = new BatchTransferAdapter(mThis, batchTransferEntityListOld);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mThis));
                        recyclerView.setAdapter(adapter);
                        swipeRefreshLayout.setRefreshing(false);
                        // From here the confirm button works; the button background changes to
                        // show it.
                        tv_ok.setClickable(true);
                        tv_ok.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        LogUtils.logError("请求批量转账失败 = errCode =" + json.optInt("ErrCode") + "||errMsg = " + json.optString("ErrMsg"));
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Bad status or empty result: the toast is shown and the page closes,
                        // whereas a JSON parse error below leaves the page open with the button
                        // still disabled.
                        showToast("请求批量转账列表失败");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    showToast("请求批量转账列表失败");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                // Volley leaves networkResponse null when no HTTP reply arrived, such as on a
                // timeout, so status and body are only logged when a reply exists; the page stays
                // open with the button disabled.
                if (volleyError.networkResponse != null) {
                    LogUtils.logError("请求批量转账列表失败 code = " + volleyError.networkResponse.statusCode);
                    LogUtils.logError("请求批量转账列表失败 msg = " + new String(volleyError.networkResponse.data));
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Confirm handler: after the chain match it fetches the balances needed for the coin type,
        // runs the matching sufficiency check and, if it passes, opens the PIN or password dialog.
        if (walletInfo != null) {

            LogUtils.log("当前钱包的类型是 = " + walletInfo.getChain() + "当前需要比对的类型是 =" + chain);
            // A wallet on a different chain gets the mismatch toast and nothing is fetched.
            if (walletInfo.getChain() == chain) {
                if (walletInfo.getChain() == ChainType.ETH) {
                    //如果是ETH，1.先取余额。 2.取gasPrice.
                    if (batchTransferEntity.getCoin_name().equalsIgnoreCase("ETH")) {
                        swipeRefreshLayout.setRefreshing(true);
                        EthApi.getInstance(mThis).getEthBalance(walletInfo.getAddress(), new EthApi.BalanceCallback() {
                            @Override
                            public void getBalanceSuccess(final double ethBalance) {
                                LogUtils.logError("获取ETH余额成功 =" + ethBalance);
                                EthApi.getInstance(mThis).getEthGasPrice(new EthApi.GasPriceCallback() {
                                    @Override
                                    public void getGasPriceSuccess(BigDecimal gasPrice) {
                                        LogUtils.logError("获取gasPrice成功 =" + gasPrice);
                                        if (balanceIsEnough(ethBalance, -1, gasPrice)) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            // The dialog chosen depends on the storage type:
                                            // EXTERNAL wallets get the PIN dialog, all others the
                                            // password dialog.
                                            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                                pinDialog.show();
                                            } else {
                                                passwordDialog.show();
                                            }
                                        } else {
                                            String insufficientBalanceEth = String.format(getResources().getString(R.string.money_not_enough), batchTransferEntity.getCoin_name());

                                            LogUtils.logError("余额不足");
                                            showToast(insufficientBalanceEth);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }

                                    @Override
                                    public void getGasPriceFail(VolleyError error) {
                                        LogUtils.logError("获取gasPrice失败");
                                        swipeRefreshLayout.setRefreshing(false);
                                        ErrorUtils.commonNetWorkErrorToast(mThis, error);
                                    }
                                });
                            }

                            @Override
                            public void getBalanceFail(VolleyError error) {
                                LogUtils.logError("获取ETH余额失败");
                                swipeRefreshLayout.setRefreshing(false);
                                ErrorUtils.commonNetWorkErrorToast(mThis, error);
                            }
                        });
                    } else {
                        // Token on ETH: the ETH balance, token balance and gas price are fetched
                        // in sequence, and the check needs both the token total and the gas in ETH
                        // to be covered.
                        swipeRefreshLayout.setRefreshing(true);
                        EthApi.getInstance(mThis).getEthBalance(walletInfo.getAddress(), new EthApi.BalanceCallback() {
                            @Override
                            public void getBalanceSuccess(final double ethBalance) {
                                LogUtils.logError("获取ETH余额成功 =" + ethBalance);
                                EthApi.getInstance(mThis).getErc20Balance(walletInfo.getAddress(), batchTransferEntity.getContract_addr(), new EthApi.BalanceCallback() {
                                    @Override
                                    public void getBalanceSuccess(final double erc20Balance) {
                                        LogUtils.logError("获取ERC20余额成功 =" + erc20Balance);
                                        EthApi.getInstance(mThis).getEthGasPrice(new EthApi.GasPriceCallback() {
                                            @Override
                                            public void getGasPriceSuccess(BigDecimal gasPrice) {
                                                LogUtils.logError("获取gasPrice成功 =" + gasPrice);
                                                if (balanceIsEnough(ethBalance, erc20Balance, gasPrice)) {
                                                    swipeRefreshLayout.setRefreshing(false);
                                                    if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                                        pinDialog.show();
                                                    } else {
                                                        passwordDialog.show();
                                                    }
                                                } else {
                                                    String insufficientBalanceEth = String.format(getResources().getString(R.string.money_not_enough), batchTransferEntity.getCoin_name());
                                                    LogUtils.logError("余额不足");
                                                    showToast(insufficientBalanceEth);
                                                    swipeRefreshLayout.setRefreshing(false);
                                                }
                                            }

                                            @Override
                                            public void getGasPriceFail(VolleyError error) {
                                                LogUtils.logError("获取gasPrice失败");
                                                swipeRefreshLayout.setRefreshing(false);
                                                ErrorUtils.commonNetWorkErrorToast(mThis, error);
                                            }
                                        });
                                    }

                                    @Override
                                    public void getBalanceFail(VolleyError error) {
                                        LogUtils.logError("获取ERC20余额失败");
                                        swipeRefreshLayout.setRefreshing(false);
                                        ErrorUtils.commonNetWorkErrorToast(mThis, error);
                                    }
                                });
                            }

                            @Override
                            public void getBalanceFail(VolleyError error) {
                                LogUtils.logError("获取ETH余额失败");
                                swipeRefreshLayout.setRefreshing(false);
                                ErrorUtils.commonNetWorkErrorToast(mThis, error);
                            }
                        });
                    }
                } else if (walletInfo.getChain() == ChainType.TRX) {
                    // The busy indicator is switched on for all three TRON cases; only the success
                    // callbacks switch it off again.
                    swipeRefreshLayout.setRefreshing(true);
                    // Native TRX only compares the balance with the sum of the order amounts; no
                    // fee is added.
                    if (batchTransferEntity.getCoin_name().equalsIgnoreCase("TRX")) {
                        TrxApi.getInstance(mThis).getTrxBalance(walletInfo.getAddress(), new ApiCallBack<Double>() {

                            @Override
                            public void getDataSuccess(Double trxBalance) {
                                LogUtils.log("获取TRX余额成功 =" + trxBalance);
                                if (trxBalanceIsEnough(trxBalance)) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                        pinDialog.show();
                                    } else {
                                        passwordDialog.show();
                                    }
                                } else {
                                    String insufficientBalanceTrx = String.format(getResources().getString(R.string.money_not_enough), batchTransferEntity.getCoin_name());
                                    LogUtils.logError("余额不足");
                                    showToast(insufficientBalanceTrx);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }

                            @Override
                            public void externalError(int errorCode, String errMsg) {
                                ErrorUtils.commonExternalErrorToast(mThis, errorCode, errMsg);
                            }

                            @Override
                            public void innerError(ErrorCode errorCode) {
                                ErrorUtils.commonInnerErrorToast(mThis, errorCode);
                            }

                            @Override
                            public void netWorkError(VolleyError error) {
                                LogUtils.logError("获取TRX余额失败");
                                ErrorUtils.commonNetWorkErrorToast(mThis, error);
                            }
                        });
                    } else {
                        //TRC20交易前，先看合约地址是数字还是地址
                        LogUtils.log(className, "批量交易的合约地址是 = " + batchTransferEntity.getContract_addr());
                        // Same test as in setData: a contract value that parses as a long means a
                        // TRC10 token id, otherwise a TRC20 contract.
                        try {
                            Long.parseLong(batchTransferEntity.getContract_addr());
                            //显示 TRC10
                            LogUtils.log(className, "TRC10 交易");
                            // Decimals come from assetsEntity, which holds the first order's
                            // precision.
                            TrxApi.getInstance(mThis).getTrc10Balance(walletInfo.getAddress(), batchTransferEntity.getContract_addr(), assetsEntity.getDecimals(), new ApiCallBack<Double>() {
                                @Override
                                public void getDataSuccess(Double trc10Balance) {
                                    if (trxBalanceIsEnough(trc10Balance)) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                            pinDialog.show();
                                        } else {
                                            passwordDialog.show();
                                        }
                                    } else {
                                        String insufficientBalanceEth = String.format(getResources().getString(R.string.money_not_enough), batchTransferEntity.getCoin_name());
                                        showToast(insufficientBalanceEth);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }

                                @Override
                                public void externalError(int errorCode, String errMsg) {
                                    ErrorUtils.commonExternalErrorToast(mThis, errorCode, errMsg);
                                }

                                @Override
                                public void innerError(ErrorCode errorCode) {
                                    ErrorUtils.commonInnerErrorToast(mThis, errorCode);
                                }

                                @Override
                                public void netWorkError(VolleyError error) {
                                    ErrorUtils.commonNetWorkErrorToast(mThis, error);
                                }
                            });
                        } catch (NumberFormatException e) {
                            LogUtils.log(className, "TRC20 交易");
                            TrxApi.getInstance(mThis).getTrc20Balance(walletInfo.getAddress(), batchTransferEntity.getContract_addr(), assetsEntity.getDecimals(), new ApiCallBack<Double>() {
                                @Override
                                public void getDataSuccess(Double trc20Balance) {
                                    if (trxBalanceIsEnough(trc20Balance)) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                            pinDialog.show();
                                        } else {
                                            passwordDialog.show();
                                        }
                                    } else {
                                        String insufficientBalanceTrx = String.format(getResources().getString(R.string.money_not_enough), batchTransferEntity.getCoin_name());

                                        showToast(insufficientBalanceTrx);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }

                                @Override
                                public void externalError(int errorCode, String errMsg) {
                                    ErrorUtils.commonExternalErrorToast(mThis, errorCode, errMsg);
                                }

                                @Override
                                public void innerError(ErrorCode errorCode) {
                                    ErrorUtils.commonInnerErrorToast(mThis, errorCode);
                                }

                                @Override
                                public void netWorkError(VolleyError error) {
                                    ErrorUtils.commonNetWorkErrorToast(mThis, error);
                                }
                            });
                        }

                    }
                }
            } else {
                LogUtils.logError("当前钱包的类型不匹配，请返回切换钱包");
                showToast("当前钱包的类型不匹配，请返回切换钱包");
            }
        }
    }

    /**
     * 判断TRX的余额是否足够
     */
    private boolean trxBalanceIsEnough(double balance) {
        // Sums the amounts of the full list, not the remaining one, so a retry still needs the
        // whole batch total; for orders of 10, 20 and 5.5 the total is 35.5, and a balance of
        // exactly 35.5 passes.
        double entityNumberSum = 0;
        for (BatchTransferEntity entity : batchTransferEntityListOld) {
            // A non-numeric amount throws NumberFormatException out of this method, and the caller
            // has no catch for it.
            entityNumberSum += Double.parseDouble(entity.getNumber());
        }
        if (balance >= entityNumberSum) {
            return true;
        } else {
            return false;
        }
    }

    private boolean aclBalanceIsEnough(double aclBalance, BigDecimal gasPrice) {
        // Needs more than the order total plus gasPrice × Constant.ACLGASLIMIT × order count ÷
        // 10^9; the comparison is strict, so a balance exactly equal to the need fails.
        double entityNumberSum = 0;
        for (BatchTransferEntity entity : batchTransferEntityListOld) {
            entityNumberSum += Double.parseDouble(entity.getNumber());
        }
        LogUtils.logError("gasPrice = " + gasPrice);
        BigDecimal b1 = gasPrice.multiply(Constant.ACLGASLIMIT);
        BigDecimal b2 = new BigDecimal(batchTransferEntityListOld.size());
        //gwei
        BigDecimal b3 = new BigDecimal(Math.pow(10, 9));
        // Dividing by a power of ten always gives an exact BigDecimal, so divide without a
        // rounding mode cannot throw here; the result is converted to double before adding.
        double aclAllNeed = entityNumberSum + b1.multiply(b2).divide(b3).doubleValue();
        LogUtils.logError("aclAllNeed == " + aclAllNeed);
        LogUtils.logError("aclBalance == " + aclBalance);
        //余额需超过转账总额加上总共的gas
        if (aclBalance > aclAllNeed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否有余额进行批量交易.
     * coinName = "ETH",有ETH就行
     * coinName != "ETH"，有 ETH，还有erc20余额
     */
    private boolean balanceIsEnough(double ethBalance, double erc20Balance, BigDecimal gasPrice) {
        // erc20Balance of -1 marks a native ETH batch; any other value is a token balance compared
        // with the token total, while the gas is compared with the ETH balance.
        double entityNumberSum = 0;
        if (erc20Balance == -1) {
            //余额是ETH，只需要比较ETH数量就行
            for (BatchTransferEntity entity : batchTransferEntityListOld) {
                entityNumberSum += Double.parseDouble(entity.getNumber());
            }
            //ethAllNeed是所有需要交易的金额和总的gas
            LogUtils.logError("gasPrice = " + gasPrice);
            // Gas for the batch is gasPrice × Constant.ETHGASLIMIT per order; with 2 orders of 0.1
            // ETH and gasPrice 20 the need is 0.2 + 40 × ETHGASLIMIT ÷ 10^9.
            BigDecimal b1 = gasPrice.multiply(Constant.ETHGASLIMIT);
            BigDecimal b2 = new BigDecimal(batchTransferEntityListOld.size());
            //gwei
            BigDecimal b3 = new BigDecimal(Math.pow(10, 9));

            // The exact BigDecimal quotient is turned into a double and added to the double sum of
            // amounts, so the comparison below is done in floating point.
            double ethAllNeed = entityNumberSum + b1.multiply(b2).divide(b3).doubleValue();
            LogUtils.logError("ethAllNeed == " + ethAllNeed);
            LogUtils.logError("ethBalance == " + ethBalance);
            // Equality passes here, unlike the strict test in aclBalanceIsEnough.
            if (ethBalance >= ethAllNeed) {
                return true;
            } else {
                return false;
            }
        } else {//余额是erc20，需要比较ETH和erc20的数量
            //计算erc20的需要价格
            double erc20AllNeed = 0;
            // Token amounts are summed in token units; gas is not added to them because it is paid
            // in ETH and checked separately.
            for (BatchTransferEntity entity : batchTransferEntityListOld) {
                erc20AllNeed += Double.parseDouble(entity.getNumber());
            }
            //计算总的gas
            double ethAllNeed = 0;
            LogUtils.logError("gasPrice = " + gasPrice);
            BigDecimal b1 = gasPrice.multiply(Constant.ETHGASLIMIT);
            BigDecimal b2 = new BigDecimal(batchTransferEntityListOld.size());
            BigDecimal b3 = new BigDecimal(Math.pow(10, 9));
            ethAllNeed += b1.multiply(b2).divide(b3).doubleValue();

            LogUtils.logError("ethAllNeed == " + ethAllNeed);
            LogUtils.logError("erc20AllNeed == " + erc20AllNeed);
            LogUtils.logError("ethBalance == " + ethBalance);
            LogUtils.logError("erc20Balance == " + erc20Balance);
            // Both conditions must hold: token balance covers the token total, and ETH balance
            // covers the gas for every order.
            if (erc20Balance >= erc20AllNeed) {
                if (ethBalance >= ethAllNeed) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * @param type            交易类型
     * @param password        钱包密码
     * @param toAddress       转到哪个地址
     * @param contractAddress 转的代币合约地址
     * @param decimal         转的代币decimal
     * @param transferValue   转了多少
     * @param orderSn         订单号
     */
    private void startTransfer(final int type, final String password, final String toAddress, final String contractAddress, final int decimal, final String transferValue, final String orderSn) {
        // Sends exactly one order. Every path ends in transferOver: success goes through
        // postOrder, and each failure adds one to acount before calling it. This keeps the loop
        // advancing; types 1, 2, 4, 5 and 6 have branches.
        LogUtils.log("开始发起交易 =" + toAddress);
        switch (type) {
            case 1:
                //获取交易相关的
                EthApi.getInstance(mThis).getETHNonce(walletInfo.getAddress(), new EthApi.NonceCallback() {
                    @Override
                    public void getNonceSuccess(final BigInteger nonce) {
                        LogUtils.logError("获取到的nonce =" + nonce);
                        EthApi.getInstance(mThis).getEthGasPrice(new EthApi.GasPriceCallback() {
                            @Override
                            public void getGasPriceSuccess(BigDecimal gasPrice) {
                                // Signs with the password handed in, which for orders after the
                                // first is transferPassword, and with the fixed gas limit used in
                                // the balance check.
                                EthApi.getInstance(mThis).ethSign(walletInfo, password, toAddress, nonce, gasPrice, Constant.ETHGASLIMIT, transferValue, new EthApi.SignCallback() {
                                    @Override
                                    public void signSuccess(String hexValue) {
                                        //交易签名成功
                                        Map<String, String> map = new HashMap<>();
                                        // The signed transaction is handed to ethTransfer under
                                        // the key "hexValue".
                                        map.put("hexValue", hexValue);
                                        EthApi.getInstance(mThis).ethTransfer(map, new EthApi.TransferCallback() {
                                            @Override
                                            public void transferSuccess(String hash) {
                                                LogUtils.log("交易成功 = " + hash);
                                                transferRecode.setTo(toAddress);
                                                transferRecode.setFrom(walletInfo.getAddress());
                                                transferRecode.setTokenDecimal("" + decimal);
                                                // Stores the amount in base units, for example "1.5"
                                                // with decimal 6 becomes 1.5 × 1000000 =
                                                // "1500000.0"; a non-numeric amount would throw
                                                // here, after broadcast.
                                                transferRecode.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10, decimal))).toString());
                                                // Fee is derived from the same gas price and limit
                                                // used for signing.
                                                transferRecode.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPrice, Constant.ETHGASLIMIT));
                                                transferRecode.setGasPrice("" + String.valueOf(gasPrice));
                                                transferRecode.setGasUsed("" + Constant.ETHGASLIMIT);
                                                transferRecode.setContractAddress(contractAddress);
                                                transferRecode.setNonce("" + String.valueOf(nonce));
                                                transferRecode.setHash(hash);
                                                transferRecode.setTimestamp(System.currentTimeMillis() / 1000L);
                                                transferRecode.setTransferType(3);
                                                transferRecode.setWait(true);

                                                //生成交易记录，保存至本地
                                                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                                                transferWaitEntity.setCoinName(batchTransferEntity.getCoin_name());
                                                transferWaitEntity.setTransferRecode(transferRecode);
                                                transferWaitEntity.setStatus(0);
                                                // Remove, then add: a record stored earlier under
                                                // this address, coin name and nonce is cleared
                                                // first, so the new pending record is not followed
                                                // by a stale one for the same nonce.
                                                TransferWaitSharedPreferences.getInstance(mThis).removeRecordByNonce(walletInfo.getAddress(), batchTransferEntity.getCoin_name(), transferRecode.getNonce());
                                                TransferWaitSharedPreferences.getInstance(mThis).addTransferWait(walletInfo.getAddress(), transferWaitEntity);
                                                //请求提交
                                                Map<String, String> params = new HashMap<>();
                                                // The order number and hash are posted to the notify
                                                // URL; the order is removed from the working list
                                                // only after that report succeeds or is skipped.
                                                params.put("order_sn", orderSn);
                                                params.put("hash", hash);
                                                postOrder(params, password);
                                            }

                                            @Override
                                            public void transferFail(VolleyError error) {
                                                // A broadcast failure counts the item as finished
                                                // but keeps it in the working list, so it shows as
                                                // failed in the summary and is resent on the next
                                                // confirm.
                                                LogUtils.logError("交易失败 = " + acount);
                                                acount += 1;
                                                transferOver();
                                            }
                                        });
                                    }

                                    @Override
                                    public void signFail(ResultCode resultCode) {
                                        // Only a wrong password gets a toast; because
                                        // transferPassword is unchanged, each remaining order
                                        // signs with it again and reaches this callback too.
                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                            showToast(R.string.password_wrong);
                                        }
                                        acount += 1;
                                        transferOver();
                                    }
                                });
                            }

                            @Override
                            public void getGasPriceFail(VolleyError error) {
                                acount += 1;
                                transferOver();
                            }
                        });
                    }

                    @Override
                    public void getNonceFail(VolleyError error) {
                        acount += 1;
                        transferOver();
                    }
                });
                break;
            // Same flow as native ETH, but erc20Sign also takes the contract address and decimals
            // to build the token transfer.
            case 2:
                //获取交易相关的
                EthApi.getInstance(mThis).getETHNonce(walletInfo.getAddress(), new EthApi.NonceCallback() {
                    @Override
                    public void getNonceSuccess(final BigInteger nonce) {
                        LogUtils.logError("获取到的nonce =" + nonce);
                        EthApi.getInstance(mThis).getEthGasPrice(new EthApi.GasPriceCallback() {
                            @Override
                            public void getGasPriceSuccess(BigDecimal gasPrice) {
                                // The gas limit is the same constant used for native ETH and in
                                // balanceIsEnough's gas estimate.
                                EthApi.getInstance(mThis).erc20Sign(walletInfo, password, toAddress, contractAddress, nonce, gasPrice, Constant.ETHGASLIMIT, decimal, transferValue, new EthApi.SignCallback() {
                                    @Override
                                    public void signSuccess(String hexValue) {
                                        //交易签名成功
                                        Map<String, String> map = new HashMap<>();
                                        map.put("hexValue", hexValue);
                                        EthApi.getInstance(mThis).ethTransfer(map, new EthApi.TransferCallback() {
                                            @Override
                                            public void transferSuccess(String hash) {
                                                LogUtils.log("交易成功 = " + hash);
                                                transferRecode.setTo(toAddress);
                                                transferRecode.setFrom(walletInfo.getAddress());
                                                transferRecode.setTokenDecimal("" + decimal);
                                                transferRecode.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10, decimal))).toString());
                                                transferRecode.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPrice, Constant.ETHGASLIMIT));
                                                transferRecode.setGasPrice("" + String.valueOf(gasPrice));
                                                transferRecode.setGasUsed("" + Constant.ETHGASLIMIT);
                                                transferRecode.setContractAddress(contractAddress);
                                                transferRecode.setNonce("" + String.valueOf(nonce));
                                                transferRecode.setHash(hash);
                                                transferRecode.setTimestamp(System.currentTimeMillis() / 1000L);
                                                transferRecode.setTransferType(3);
                                                transferRecode.setWait(true);

                                                //生成交易记录，保存至本地
                                                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                                                transferWaitEntity.setCoinName(batchTransferEntity.getCoin_name());
                                                transferWaitEntity.setTransferRecode(transferRecode);
                                                transferWaitEntity.setStatus(0);

                                                // Same remove-then-add by nonce as the native ETH
                                                // branch.
                                                TransferWaitSharedPreferences.getInstance(mThis).removeRecordByNonce(walletInfo.getAddress(), batchTransferEntity.getCoin_name(), transferRecode.getNonce());
                                                TransferWaitSharedPreferences.getInstance(mThis).addTransferWait(walletInfo.getAddress(), transferWaitEntity);

                                                //请求提交
                                                Map<String, String> params = new HashMap<>();
                                                params.put("order_sn", orderSn);
                                                params.put("hash", hash);
                                                postOrder(params, password);
                                            }

                                            @Override
                                            public void transferFail(VolleyError error) {
                                                // Failed broadcasts keep the order in the working
                                                // list and move on to the next index.
                                                LogUtils.logError("交易失败 = " + acount);
                                                acount += 1;
                                                transferOver();
                                            }
                                        });
                                    }

                                    @Override
                                    public void signFail(ResultCode resultCode) {
                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                            showToast(R.string.password_wrong);
                                        }
                                        acount += 1;
                                        transferOver();
                                    }
                                });
                            }

                            @Override
                            public void getGasPriceFail(VolleyError error) {
                                acount += 1;
                                transferOver();
                            }
                        });
                    }

                    @Override
                    public void getNonceFail(VolleyError error) {
                        acount += 1;
                        transferOver();
                    }
                });
                break;
            // The three TRON types share one latest-block request per order; the inner switch then
            // picks the signer, and all three broadcast with trxTransfer.
            case 4:
            case 5:
            case 6:
                //获取最新block的信息
                TrxApi.getInstance(mThis).getBlockInfo(new ApiCallBack<TrxBlockInfoEntity>() {
                    @Override
                    public void getDataSuccess(TrxBlockInfoEntity trxBlockInfoEntity) {
                        switch (type) {
                            case 4://trx交易
                                // Native TRX signing takes the block info, amount, sender and
                                // receiver; decimal is only used for the stored record.
                                TrxApi.getInstance(mThis).trxSign(trxBlockInfoEntity, transferValue, walletInfo.getAddress(), toAddress, walletInfo, password, new TrxApi.SignCallback() {
                                    @Override
                                    public void signSuccess(String rowData) {
                                        TrxApi.getInstance(mThis).trxTransfer(rowData, new TrxApi.TransferCallback() {
                                            @Override
                                            public void transferSuccess(String hash) {
                                                transferRecode.setTo(toAddress);
                                                transferRecode.setFrom(walletInfo.getAddress());
                                                transferRecode.setTokenDecimal("" + decimal);
                                                transferRecode.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10, decimal))).toString());
                                                transferRecode.setHash(hash);
                                                transferRecode.setTimestamp(System.currentTimeMillis() / 1000L);
                                                transferRecode.setTransferType(3);
                                                transferRecode.setWait(true);
                                                //生成交易记录，保存至本地
                                                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                                                transferWaitEntity.setCoinName(batchTransferEntity.getCoin_name());
                                                transferWaitEntity.setTransferRecode(transferRecode);
                                                transferWaitEntity.setStatus(0);
                                                // TRON records carry no nonce, so the stored pending
                                                // record is replaced by hash instead.
                                                TransferWaitSharedPreferences.getInstance(mThis).removeRecord(walletInfo.getAddress(), batchTransferEntity.getCoin_name(), transferRecode.getHash());
                                                TransferWaitSharedPreferences.getInstance(mThis).addTransferWait(walletInfo.getAddress(), transferWaitEntity);

                                                //请求提交
                                                Map<String, String> params = new HashMap<>();
                                                params.put("order_sn", orderSn);
                                                params.put("hash", hash);
                                                postOrder(params, password);
                                            }

                                            @Override
                                            public void transferFail(VolleyError error) {
                                                acount += 1;
                                                transferOver();
                                            }

                                            // TRON broadcast can also fail with an error string;
                                            // it is handled like a network failure.
                                            @Override
                                            public void transferFail(String errStr) {
                                                acount += 1;
                                                transferOver();
                                            }
                                        });
                                    }

                                    @Override
                                    public void signFail(ResultCode resultCode) {
                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                            showToast(R.string.password_wrong);
                                        }
                                        acount += 1;
                                        transferOver();
                                    }
                                });
                                break;
                            case 5://Trc10
                                // TRC10 signing passes decimal and the numeric token id held in
                                // contractAddress.
                                TrxApi.getInstance(mThis).trc10Sign(trxBlockInfoEntity, transferValue, decimal, contractAddress, walletInfo.getAddress(), toAddress, walletInfo, password, new TrxApi.SignCallback() {
                                    @Override
                                    public void signSuccess(String rowData) {
                                        TrxApi.getInstance(mThis).trxTransfer(rowData, new TrxApi.TransferCallback() {
                                            @Override
                                            public void transferSuccess(String hash) {
                                                transferRecode.setTo(toAddress);
                                                transferRecode.setFrom(walletInfo.getAddress());
                                                transferRecode.setTokenDecimal("" + decimal);
                                                transferRecode.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10, decimal))).toString());
                                                transferRecode.setHash(hash);
                                                transferRecode.setContractAddress(contractAddress);
                                                transferRecode.setTimestamp(System.currentTimeMillis() / 1000L);
                                                transferRecode.setTransferType(3);
                                                transferRecode.setWait(true);

                                                //生成交易记录，保存至本地
                                                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                                                transferWaitEntity.setCoinName(batchTransferEntity.getCoin_name());
                                                transferWaitEntity.setTransferRecode(transferRecode);
                                                transferWaitEntity.setStatus(0);
                                                TransferWaitSharedPreferences.getInstance(mThis).removeRecord(walletInfo.getAddress(), batchTransferEntity.getCoin_name(), transferRecode.getHash());
                                                TransferWaitSharedPreferences.getInstance(mThis).addTransferWait(walletInfo.getAddress(), transferWaitEntity);

                                                //请求提交
                                                Map<String, String> params = new HashMap<>();
                                                params.put("order_sn", orderSn);
                                                params.put("hash", hash);
                                                postOrder(params, password);
                                            }

                                            @Override
                                            public void transferFail(VolleyError error) {
                                                acount += 1;
                                                transferOver();
                                            }

                                            @Override
                                            public void transferFail(String errStr) {
                                                acount += 1;
                                                transferOver();
                                            }
                                        });
                                    }

                                    @Override
                                    public void signFail(ResultCode resultCode) {
                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                            showToast(R.string.password_wrong);
                                        }
                                        acount += 1;
                                        transferOver();
                                    }
                                });
                                break;
                            case 6://trc20
                                // TRC20 signing passes decimal and the contract address.
                                TrxApi.getInstance(mThis).trc20Sign(trxBlockInfoEntity, transferValue, decimal, contractAddress, walletInfo.getAddress(), toAddress, walletInfo, password, new TrxApi.SignCallback() {
                                    @Override
                                    public void signSuccess(String rowData) {
                                        TrxApi.getInstance(mThis).trxTransfer(rowData, new TrxApi.TransferCallback() {
                                            @Override
                                            public void transferSuccess(String hash) {
                                                transferRecode.setTo(toAddress);
                                                transferRecode.setFrom(walletInfo.getAddress());
                                                transferRecode.setTokenDecimal("" + decimal);
                                                transferRecode.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10, decimal))).toString());
                                                transferRecode.setHash(hash);
                                                transferRecode.setContractAddress(contractAddress);
                                                transferRecode.setTimestamp(System.currentTimeMillis() / 1000L);
                                                transferRecode.setTransferType(3);
                                                transferRecode.setWait(true);

                                                //生成交易记录，保存至本地
                                                TransferWaitEntity transferWaitEntity = new TransferWaitEntity();
                                                transferWaitEntity.setCoinName(batchTransferEntity.getCoin_name());
                                                transferWaitEntity.setTransferRecode(transferRecode);
                                                transferWaitEntity.setStatus(0);
                                                TransferWaitSharedPreferences.getInstance(mThis).removeRecord(walletInfo.getAddress(), batchTransferEntity.getCoin_name(), transferRecode.getHash());
                                                TransferWaitSharedPreferences.getInstance(mThis).addTransferWait(walletInfo.getAddress(), transferWaitEntity);

                                                //请求提交
                                                Map<String, String> params = new HashMap<>();
                                                params.put("order_sn", orderSn);
                                                params.put("hash", hash);
                                                postOrder(params, password);
                                            }

                                            @Override
                                            public void transferFail(VolleyError error) {
                                                acount += 1;
                                                transferOver();
                                            }

                                            @Override
                                            public void transferFail(String errStr) {
                                                acount += 1;
                                                transferOver();
                                            }
                                        });
                                    }

                                    @Override
                                    public void signFail(ResultCode resultCode) {
                                        // Signing failures are logged only in this branch; all
                                        // three TRON branches show the wrong-password toast and
                                        // count the item as finished.
                                        LogUtils.log("签名错误" + resultCode);
                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                            showToast(R.string.password_wrong);
                                        }
                                        acount += 1;
                                        transferOver();
                                    }
                                });
                                break;
                        }
                    }

                    @Override
                    public void externalError(int errorCode, String errMsg) {
                        // If the block info request fails, nothing is signed; the order counts as
                        // finished and the run moves on.
                        ErrorUtils.commonExternalErrorToast(mThis, errorCode, errMsg);
                        acount += 1;
                        transferOver();
                    }

                    @Override
                    public void innerError(ErrorCode errorCode) {
                        ErrorUtils.commonInnerErrorToast(mThis, errorCode);
                        acount += 1;
                        transferOver();
                    }

                    @Override
                    public void netWorkError(VolleyError error) {
                        ErrorUtils.commonNetWorkErrorToast(mThis, error);
                        acount += 1;
                        transferOver();
                    }
                });

                break;
        }
    }


    private void transferOver() {
        // A run ends when every item has finished; for 5 orders with 2 reported before, acount
        // starts at 2 and ends after 3 more outcomes. Otherwise the next order starts.
        if (acount == batchTransferEntityListOld.size()) {
            //提示结束
            progressDialog.dismiss();
            if (passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
            }

            // Summary counts: reported orders are total minus remaining, failed are the remaining
            // ones; for 5 orders with 1 left it shows 4 and 1.
            String dialogContent = String.format(getResources().getString(R.string.batch_transfer_over_desc), (batchTransferEntityListOld.size() - batchTransferEntityList.size()), batchTransferEntityList.size());
            DialogEntity entity = new DialogEntity(getResources().getString(R.string.batch_transfer_over_title), dialogContent, getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a fully reported batch leaves the page for the asset details screen;
                    // otherwise the dialog just closes and the remaining orders stay listed for
                    // another attempt.
                    if (batchTransferEntityList.size() == 0) {
                        //直接跳转至资产详情界面
                        Intent intent = new Intent(mThis, AssetsDetailsActivity.class);
                        intent.putExtra("_assetsDetails", assetsEntity);
                        intent.putExtra("_walletInfo", walletInfo);
                        startActivity(intent);
                        finish();
                    }
                    isOverDialog.dismiss();
                }
            });
            isOverDialog = new TipsDialog(mThis, entity);
            isOverDialog.show();
            // Resetting acount and clearing the password lets a later confirm start a fresh run;
            // the handlers set acount again from the reported count anyway.
            acount = 0;
            transferPassword = null;
        } else {
            //继续交易
            startNextTransfer();
        }
    }

    private void startNextTransfer() {
        // Next index in the working list: reports remove items, so successes add no offset while
        // failures step past themselves. With 5 orders, a success at index 0 gives acount 1 and
        // next 1 - 1 = 0; a failure instead gives next 1 - 0 = 1.
        int next = acount - (batchTransferEntityListOld.size() - batchTransferEntityList.size());
        // The guard stops sending if the index falls outside the working list; nothing else then
        // calls transferOver, so the run stops there without a summary.
        if (transferType != -1 && next >= 0 && next < batchTransferEntityList.size()) {
            BatchTransferEntity entity = batchTransferEntityList.get(next);
            startTransfer(transferType, transferPassword, entity.getShip_addr(), entity.getContract_addr(), Integer.parseInt(entity.getCoin_precisions()), entity.getNumber(), entity.getOrder_sn());
        }
    }

    /**
     * 提交转账成功，拿到转账成功返回的order_sn,上传交易hash
     */
    private void postOrder(final Map<String, String> params, final String password) {
        // With no notify URL the order is treated as reported at once. It is removed locally and
        // the progress bar advances, but the progress message text is not updated on this path.
        if (CommonUtils.isEmpty(postUrl)) {
            LogUtils.logError("获取上报地址是空");
            for (int i = 0; i < batchTransferEntityList.size(); i++) {
                // Orders are matched by order_sn ignoring case, and only the first match is
                // removed.
                if (batchTransferEntityList.get(i).getOrder_sn().equalsIgnoreCase(params.get("order_sn"))) {
                    batchTransferEntityList.remove(i);
                    progress += 1;
                    progressDialog.setProgress(progress);
                    break;
                }
            }
            // Here acount grows even if no order matched, while the success callback below only
            // counts a match.
            acount += 1;
            adapter.updateData(batchTransferEntityList);
            transferOver();
            return;
        }
        LogUtils.logError("获取上报地址 = " + postUrl);
        LogUtils.logError("获取上报地址参数 = " + params.toString());
        // Posts order_sn and hash to the first order's notify URL; the password parameter is not
        // used in this method.
        HttpVolley.getInstance(mThis).HttpVolleyPost(postUrl, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("提交请求结果成功 = " + acount + result);
                //成功，拿到order_sn，从列表里移除
                for (int i = 0; i < batchTransferEntityList.size(); i++) {
                    BatchTransferEntity entity = batchTransferEntityList.get(i);
                    if (entity.getOrder_sn().equalsIgnoreCase(params.get("order_sn"))) {
                        batchTransferEntityList.remove(i);
                        progress += 1;
                        // acount is advanced only when the order is found, together with the
                        // removal, so a reply for an unknown order_sn calls transferOver without a
                        // new count.
                        acount += 1;
                        progressDialog.setMessage(getString(R.string.batch_transfer_dialog_title) + "(" + (batchTransferEntityListOld.size() - batchTransferEntityList.size()) + "/" + batchTransferEntityListOld.size() + ")");
                        progressDialog.setProgress(progress);
                        break;
                    }
                }
                LogUtils.logError("batchTransferEntityListOld长度 = " + batchTransferEntityListOld.size());
                LogUtils.logError("batchTransferEntityList长度 = " + batchTransferEntityList.size());
                // The adapter is given the working list, so the screen drops the reported order.
                adapter.updateData(batchTransferEntityList);
                transferOver();
            }

            @Override
            public void onFail(VolleyError volleyError) {
                //失败不移除
                LogUtils.logError("提交结果失败 =" + acount);
                CommonUtils.printRequestError("提交结果失败", volleyError);
                // A failed report leaves the order in the working list although its transfer was
                // already broadcast; it is counted as failed and is sent again on the next
                // confirm.
                acount += 1;
                transferOver();
            }
        });
    }
}
