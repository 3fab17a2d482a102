/*
 * Shows a month-by-month list of transfers across every wallet the app holds, with all, outgoing
 * and incoming tabs and a net value for the records shown. On resume it requests a price for each
 * asset and shows the last cached record list. initListener clears the load state and sends
 * history requests, one per asset or one per wallet depending on the chain. Each finished request,
 * whether it succeeds or fails, raises finishedCount; when that count reaches allAssetsCount, the
 * merged records are marked in or out, sorted newest first, cached and passed to switchTab.
 * switchTab filters by the month in monthView and by the tab, fills the adapter and totals the
 * value using coinPrices; tab and month taps are refused until dataLoaded is set.
 */
package com.sysanor.tjwallet.activity.me.assetOverview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthType2TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthwType2TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.MaticType2TransferDetailsActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.asset.detail.BitcoinPriceCallback;
import app.asset.detail.EthHistoryCallback;
import app.asset.detail.FilecoinHistoryCallback;
import app.asset.detail.FilecoinPriceCallback;
import app.asset.detail.HistoryCallback;
import app.asset.detail.HoldingsCallback;
import app.asset.detail.TokenPricePresenter;
import app.asset.detail.TokenTransferCallBack;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import app.quavevel.api.EthwApi;
import app.helper.StringHelper;
import app.matic.api.MaticApi;
import app.ui.adapter.OnChildClickListener;
import app.wallet.asset.value.TransferRecordAdapter;
import app.wallet.model.coin.ChainType;
import api.bnb.BnbApi;
import api.btc.BtcApi;
import wallet.dialog.DatePickerDialog;
import wallet.dialog.ResultCallback;
import wallet.request.ResultListener;
import wallet.tron.TronApi;
import wallet.tron.TrxTokenType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/*
* 交易概览详情
* */
public class AssetOverviewDetailActivity extends BasicConnectShowActivity implements ResultListener, View.OnClickListener {

    /**
     * Tab ids. switchTab matches them with the literal cases 0, 1 and 2, and they are kept in
     * tabType so that every later redraw reopens the tab the user last chose.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_TRANSFER_OUT = 1;
    private static final int TYPE_TRANSFER_INTO = 2;

    // Request flag of the price results
    private static final int PRICE_REQ = 5;

    /**
     * Views bound in initViews. They stay null until then, so nothing that touches them may run
     * before initViews has finished.
     */
    public TextView totalAmountView;
    public TextView summaryView;
    public TextView transferInTab;
    public TextView transferOutTab;
    public TextView allTab;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView monthView;
    public RelativeLayout emptyLayout;

    /**
     * Created on first need by onResume or initListener and then reused. Its context is handed to
     * HttpVolley and several chain APIs, and the ETH, BTC, FIL and DOGE history callbacks and the
     * BTC and FIL price callbacks are given this object.
     */
    public TokenPricePresenter apiClient;

    /**
     * Selected tab, one of the TYPE_ constants. It starts at TYPE_ALL as the int default, and
     * switchTab overwrites it whenever a tab is drawn.
     */
    public int tabType;

    /**
     * Every record fetched in the current load, merged from all requests. It is filled by
     * handleRecords and the Tron callbacks and cleared only at the start of initListener.
     */
    public final List<TransferRecord> transferRecords = new ArrayList<>();
    /**
     * Records of the month shown in monthView. switchTab and onResume rebuild it from scratch, and
     * the three per-tab lists below are taken from it.
     */
    public final List<TransferRecord> monthRecords = new ArrayList<>();
    /**
     * Per-tab slices of monthRecords. switchTab clears and refills only the list for the chosen
     * tab and hands that one to the adapter, so the other two can hold an earlier month's data.
     */
    public final List<TransferRecord> allTypeRecords = new ArrayList<>();
    public final List<TransferRecord> transferInRecords = new ArrayList<>();
    public final List<TransferRecord> transferOutRecords = new ArrayList<>();

    /**
     * Wallets for the current load, cleared and reloaded on each initListener call.
     */
    public final List<WalletInfo> walletInfos = new ArrayList<>();

    /**
     * Created by the first switchTab call that has records to show, and given new items through
     * setItems after that.
     */
    public TransferRecordAdapter recordAdapter;

    /**
     * Number of finished requests that marks the load as complete. onResume takes it from the size
     * of WalletHelper.getAllAssetsName(this, true) and replaces it on every resume.
     */
    public int allAssetsCount = 0;
    /**
     * Requests finished in the current load, counting results and failures alike. Completion is
     * checked with ==, so the finishing steps run only on the call that makes it exactly equal to
     * allAssetsCount.
     */
    public int finishedCount = 0;
    /**
     * Set when the spinner is stopped at completion. onClick refuses tab and month taps until
     * then, and nothing in this class sets it back to false.
     */
    public boolean dataLoaded = false;

    /**
     * Month picker opened from the top layout. The chosen year and month go to
     * monthPickerListener.
     */
    public DatePickerDialog filterPopup;

    /**
     * 时间选择框选择月份后，点击事件
     */
    public final ResultCallback monthPickerListener = new ResultCallback() {
        // A month below 10 gets a leading zero so the text has the "yyyy-MM" shape that switchTab
        // compares against: month 3 becomes "-03" and month 11 stays "-11". The current tab is
        // then drawn again from the full record list with the new month filter.
        @Override
        @SuppressLint("SetTextI18n")
        public void onResult(int year, int month) {
            if (month < 10) {
                monthView.setText(year + "-0" + month);
            } else {
                monthView.setText(year + "-" + month);
            }

            // Each case passes its own tab back, so the visible tab stays the same; a tabType
            // outside 0 to 2 leaves the list untouched.
            switch (tabType) {
                case TYPE_ALL:
                    switchTab(TYPE_ALL, transferRecords);
                    break;

                case TYPE_TRANSFER_OUT:
                    switchTab(TYPE_TRANSFER_OUT, transferRecords);
                    break;

                case TYPE_TRANSFER_INTO:
                    switchTab(TYPE_TRANSFER_INTO, transferRecords);
                    break;

            }
        }
    };

    /**
     * Price per coin symbol. It is filled by putCoinPrice and by merging PRICE_REQ results, and
     * calculateTotal reads it by record coin name. HashMap keys are case-sensitive, so a key must
     * match getCoinName exactly or the record counts as unpriced.
     */
    public final HashMap<String, Double> coinPrices = new HashMap<>();

    /**
     * Opens the detail screen for a tapped row. The record's chain picks the opener, and TRX and
     * every chain without its own case go to openNormalDetail.
     */
    public final OnChildClickListener recordClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View view, int position, Object item) {
            TransferRecord record = (TransferRecord) item;

            switch (record.getChain()) {
                case BTC:
                    openBtcDetail(AssetOverviewDetailActivity.this, record);
                    break;
                case ETH:
                    openEthDetail(AssetOverviewDetailActivity.this, record);
                    break;
                case ETHW:
                    openEthwDetail(AssetOverviewDetailActivity.this, record);
                    break;
                case BNB:
                    openBnbDetail(AssetOverviewDetailActivity.this, record);
                    break;
                case FIL:
                    openFilDetail(AssetOverviewDetailActivity.this, record);
                    break;
                case MATIC:
                    openMaticDetail(AssetOverviewDetailActivity.this, record);
                    break;
                case TRX:
                default:
                    openNormalDetail(AssetOverviewDetailActivity.this, record);
                    break;
            }
        }
    };

    /**
     * Sends the record and its coin name to the ETH detail screen. For a settled native ETH record
     * the type extra is 5 when isError is empty, 1 when it is "0" and 2 otherwise. For a token
     * record an empty isError gives 1, not 5. For a waiting record the type comes from
     * StringHelper.logTransferType, which gets the activity name, a label and the record.
     */
    public static void openEthDetail(AssetOverviewDetailActivity activity, TransferRecord record) {
        Intent intent = new Intent(activity, EthType2TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", record);
        intent.putExtra("_transferCoinName", record.getCoinName());
        if (!record.isWait()) {
            if (record.getCoinName().equalsIgnoreCase(ChainType.ETH.getSymbol())) {
                if (CommonUtils.isEmpty(record.getIsError())) {
                    intent.putExtra("_transferType", 5);
                } else if (!record.getIsError().equals("0")) {
                    intent.putExtra("_transferType", 2);
                } else {
                    intent.putExtra("_transferType", 1);
                }
            } else {
                if (!CommonUtils.isEmpty(record.getIsError())
                        && !record.getIsError().equals("0")) {
                    intent.putExtra("_transferType", 2);
                } else {
                    intent.putExtra("_transferType", 1);
                }
            }
        } else {
            intent.putExtra("_transferType", StringHelper.logTransferType(new StringBuilder(), activity.activityName, " -- ETH\u4ea4\u6613\u8be6\u60c5\u72b6\u6001 = ", record));
        }

        activity.startActivity(intent);
    }

    /**
     * BTC uses the generic detail screen. A settled record gets 5 when isError is empty and 1 for
     * any other value, including values other than "0", so a BTC record never gets 2 here.
     */
    public static void openBtcDetail(AssetOverviewDetailActivity activity, TransferRecord record) {
        Intent intent = new Intent(activity, TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", record);
        intent.putExtra("_transferCoinName", record.getCoinName());
        intent.putExtra("_transferType", record.isWait() ? StringHelper.logTransferType(new StringBuilder(), activity.activityName, " -- BTC\u4ea4\u6613\u8be6\u60c5\u72b6\u6001 = ", record)
                : (CommonUtils.isEmpty(record.getIsError()) ? 5 : 1));

        activity.startActivity(intent);
    }

    /**
     * Every ETHW record follows the native ETH mapping whatever its coin name: an empty isError
     * gives 5, "0" gives 1 and any other value gives 2. A waiting record takes its type from
     * logTransferType.
     */
    public static void openEthwDetail(AssetOverviewDetailActivity activity, TransferRecord record) {
        Intent intent = new Intent(activity, EthwType2TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", record);
        intent.putExtra("_transferCoinName", record.getCoinName());
        if (record.isWait()) {
            intent.putExtra("_transferType", StringHelper.logTransferType(new StringBuilder(), activity.activityName, " -- ETH\u4ea4\u6613\u8be6\u60c5\u72b6\u6001 = ", record));
        } else {
            if (CommonUtils.isEmpty(record.getIsError())) {
                intent.putExtra("_transferType", 5);
            } else if (!CommonUtils.isEmpty(record.getIsError())
                    && !record.getIsError().equals("0")) {
                intent.putExtra("_transferType", 2);
            } else {
                intent.putExtra("_transferType", 1);
            }
        }

        activity.startActivity(intent);
    }

    /**
     * BNB uses the generic detail screen with a two-way rule: 2 only when isError is non-empty and
     * not "0", while an empty isError and "0" both give 1.
     */
    public static void openBnbDetail(AssetOverviewDetailActivity activity, TransferRecord record) {
        Intent intent = new Intent(activity, TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", record);
        intent.putExtra("_transferCoinName", record.getCoinName());

        if (record.isWait()) {
            intent.putExtra("_transferType", StringHelper.logTransferType(new StringBuilder(), activity.activityName, " -- BNB \u4ea4\u6613\u8be6\u60c5\u72b6\u6001 = ", record));
        } else {
            if (!CommonUtils.isEmpty(record.getIsError())
                    && !record.getIsError().equals("0")) {
                intent.putExtra("_transferType", 2);
            } else {
                intent.putExtra("_transferType", 1);
            }
        }

        activity.startActivity(intent);

    }

    /**
     * FIL uses three outcomes in one expression: a waiting record takes logTransferType, an empty
     * isError gives 5, "0" gives 1 and any other value gives 2.
     */
    public static void openFilDetail(AssetOverviewDetailActivity activity, TransferRecord record) {
        Intent intent = new Intent(activity, TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", record);
        intent.putExtra("_transferCoinName", record.getCoinName());

        intent.putExtra("_transferType", record.isWait() ? StringHelper.logTransferType(new StringBuilder(), activity.activityName, " -- FIL\u4ea4\u6613\u8be6\u60c5\u72b6\u6001 = ", record)
                : (CommonUtils.isEmpty(record.getIsError()) ? 5 : (record.getIsError().equals("0") ? 1 : 2)));

        activity.startActivity(intent);
    }

    /**
     * MATIC has its own detail screen but uses the BNB rule: 2 for a non-empty isError other than
     * "0", otherwise 1.
     */
    public static void openMaticDetail(AssetOverviewDetailActivity activity, TransferRecord record) {
        Intent intent = new Intent(activity, MaticType2TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", record);
        intent.putExtra("_transferCoinName", record.getCoinName());
        if (record.isWait()) {
            intent.putExtra("_transferType", StringHelper.logTransferType(new StringBuilder(), activity.activityName, " -- MATIC\u4ea4\u6613\u8be6\u60c5\u72b6\u6001 = ", record));
        } else {
            if (!CommonUtils.isEmpty(record.getIsError())
                    && !record.getIsError().equals("0")) {
                intent.putExtra("_transferType", 2);
            } else {
                intent.putExtra("_transferType", 1);
            }
        }

        activity.startActivity(intent);

    }

    /**
     * Fallback for TRX and unlisted chains. It opens the generic screen with the same two-way
     * 2-or-1 rule as BNB.
     */
    public static void openNormalDetail(AssetOverviewDetailActivity activity, TransferRecord record) {
        Intent intent = new Intent(activity, TransferDetailsActivity.class);
        intent.putExtra("_transferRecode", record);
        intent.putExtra("_transferCoinName", record.getCoinName());
        if (record.isWait()) {
            intent.putExtra("_transferType", StringHelper.logTransferType(new StringBuilder(), activity.activityName, " -- normal\u4ea4\u6613\u8be6\u60c5\u72b6\u6001 = ", record));
        } else {
            if (!CommonUtils.isEmpty(record.getIsError())
                    && !record.getIsError().equals("0")) {
                intent.putExtra("_transferType", 2);
            } else {
                intent.putExtra("_transferType", 1);
            }
        }

        activity.startActivity(intent);
    }

    /**
     * Stores one price, replacing any earlier price for the same symbol. It redraws the current
     * tab only when the load is complete and has records, so a total first drawn with this coin at
     * zero is recomputed. Before completion the price simply waits in the map for the final
     * switchTab.
     */
    public static void putCoinPrice(AssetOverviewDetailActivity activity, String symbol, double priceNum) {
        activity.coinPrices.put(symbol, priceNum);

        // Both conditions are needed: before completion the list is partial, and with no records
        // switchTab would only show the empty view again.
        if (activity.finishedCount == activity.allAssetsCount && activity.transferRecords.size() > 0) {
            switch (activity.tabType) {
                case TYPE_ALL:
                    activity.switchTab(TYPE_ALL, activity.transferRecords);
                    break;

                case TYPE_TRANSFER_OUT:
                    activity.switchTab(TYPE_TRANSFER_OUT, activity.transferRecords);
                    break;

                case TYPE_TRANSFER_INTO:
                    activity.switchTab(TYPE_TRANSFER_INTO, activity.transferRecords);
                    break;

            }
        }
    }

    /**
     * A failed request still counts as finished. Without this, finishedCount could not reach
     * allAssetsCount and the spinner would keep running.
     */
    public static void notifyRequestFailed(AssetOverviewDetailActivity activity) {
        activity.countRequestDone();
    }

    /**
     * Bridge used by the anonymous callbacks. The raw List is passed on as List<TransferRecord>
     * without a check.
     */
    public static void handleRecordsFrom(AssetOverviewDetailActivity activity, List records) {
        activity.handleRecords(records);
    }

    /**
     * Adds count to finishedCount and returns the new value. Callers also assign the result back
     * to the same field, which stores the same number again.
     */
    public static int addFinishedCount(AssetOverviewDetailActivity activity, int count) {
        activity.finishedCount = activity.finishedCount + count;
        return activity.finishedCount;
    }

    @Override
    public void initListener() {

        walletInfos.clear();
        allTypeRecords.clear();
        transferRecords.clear();
        finishedCount = 0;
        LogUtils.logError("setData count\u6e05\u96f6");
        // The spinner is turned on in code even though pull-to-refresh is disabled in initViews.
        // The completion paths turn it off and set dataLoaded only if it is still spinning.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // Reuses the instance onResume may already have built, so price and history results share
        // one object.
        if (apiClient == null) {
            apiClient = new TokenPricePresenter(this, this);
        }

        // Wallets come from WalletHelper with a null second argument and are added to walletInfos,
        // which was emptied above.
        walletInfos.addAll(WalletHelper.getAllWalletInfoForOverview(this, null));

        for (int i = 0; i < walletInfos.size(); i++) {
            WalletInfo info = walletInfos.get(i);

            // These chains need one request per stored asset (ETH, MATIC) or one per wallet (ETHW,
            // BNB), so they are handled here before the switch.
            if (info.getChain() == ChainType.ETH || info.getChain() == ChainType.MATIC || info.getChain() == ChainType.ETHW
                    || info.getChain() == ChainType.BNB) {
                if (info.getChain() == null) {
                    return;
                }

                // Each stored asset of an ETH wallet is one request. The asset named exactly "ETH"
                // (case-sensitive here, unlike MATIC) loads native history; any other asset loads
                // token transfers for its contract address. One page, page 0, of up to 10000 items
                // is requested, and no later page is fetched.
                if (info.getChain() == ChainType.ETH) {
                    List<AssetsDetailsItemEntity> assetsDetailsItemEntities = PersonalAssetsRecordSharedPreferences.
                            getInstance(this).getAssetsList(CommonUtils.getWalletKey(info));
                    for (int assetIndex = 0; assetIndex < assetsDetailsItemEntities.size(); assetIndex++) {
                        AssetsDetailsItemEntity itemEntity = assetsDetailsItemEntities.get(assetIndex);
                        if (itemEntity.getAssetsName().equals("ETH")) {
                            final HashMap<String, String> params = new HashMap<>();
                            // Load the ETH transfer records
                            params.put("address", info.getAddress());
                            params.put("pageNo", String.valueOf(0));
                            params.put("pageSize", String.valueOf(10000));

                            // The query string is built from the params map, and the same map goes
                            // to the callback with apiClient.
                            String url = "https://api.gateway.example/v2/eth/account/txlist?address="
                                    + params.get("address") + "&pageNo=" + params.get("pageNo")
                                    + "&pageSize=" + params.get("pageSize");
                            HttpVolley.getInstance(apiClient.context).HttpVolleyGet(url, new EthHistoryCallback(apiClient, params));
                        } else {
                            final HashMap<String, String> params = new HashMap<>();
                            // Load the ERC20 token transfer records
                            params.put("address", info.getAddress());
                            params.put("contractAddress", itemEntity.getContractAddress());
                            params.put("pageNo", String.valueOf(0));
                            params.put("pageSize", String.valueOf(10000));

                            String url = "https://api.gateway.example/v2/eth/account/tokentxlist?address="
                                    + params.get("address") + "&contractAddress=" + params.get("contractAddress")
                                    + "&pageNo=" + params.get("pageNo") + "&pageSize=" + params.get("pageSize");
                            LogUtils.log("getERC20TransferRecode\u8bf7\u6c42\u5730\u5740\u662f=" + url);
                            // The token callback also gets the asset name along with the params.
                            HttpVolley.getInstance(apiClient.context).HttpVolleyGet(url,
                                    new TokenTransferCallBack(apiClient, itemEntity.getAssetsName(), params));
                        }
                    }

                } else if (info.getChain() == ChainType.MATIC) {
                    // MATIC assets split the same way, but the native name is matched ignoring
                    // case. Each of the four callback outcomes adds exactly one to finishedCount:
                    // handleRecordsFrom on success, notifyRequestFailed on the other three.
                    List<AssetsDetailsItemEntity> assetsDetailsItemEntities = PersonalAssetsRecordSharedPreferences.
                            getInstance(this).getAssetsList(CommonUtils.getWalletKey(info));
                    for (int assetIndex = 0; assetIndex < assetsDetailsItemEntities.size(); assetIndex++) {
                        AssetsDetailsItemEntity itemEntity = assetsDetailsItemEntities.get(assetIndex);
                        if (itemEntity.getAssetsName().equalsIgnoreCase("MATIC")) {
                            MaticApi.getInstance(activity).getTransferRecords(info.getAddress(), new ErrorCodeCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    List<TransferRecord> subRecords = (List<TransferRecord>) data;
                                    handleRecordsFrom(AssetOverviewDetailActivity.this, subRecords);
                                }

                                @Override
                                public void onFail(VolleyError error) {
                                    notifyRequestFailed(AssetOverviewDetailActivity.this);
                                }

                                @Override
                                public void onErrorCode(ErrorCode errorCode) {
                                    notifyRequestFailed(AssetOverviewDetailActivity.this);
                                }

                                @Override
                                public void onServerError(int errorCode, String message) {
                                    notifyRequestFailed(AssetOverviewDetailActivity.this);
                                }
                            });
                        } else {
                            // Token history is requested with the wallet address, the contract
                            // address and the asset name.
                            MaticApi.getInstance(activity).getErc20TransferRecords(info.getAddress(), itemEntity.getContractAddress(),
                                    itemEntity.getAssetsName(),
                                    new ErrorCodeCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            List<TransferRecord> subRecords = (List<TransferRecord>) data;
                                            handleRecordsFrom(AssetOverviewDetailActivity.this, subRecords);
                                        }

                                        @Override
                                        public void onFail(VolleyError error) {
                                            notifyRequestFailed(AssetOverviewDetailActivity.this);
                                        }

                                        @Override
                                        public void onErrorCode(ErrorCode errorCode) {
                                            notifyRequestFailed(AssetOverviewDetailActivity.this);
                                        }

                                        @Override
                                        public void onServerError(int errorCode, String message) {
                                            notifyRequestFailed(AssetOverviewDetailActivity.this);
                                        }
                                    });
                        }

                    }
                } else if (info.getChain() == ChainType.ETHW) {
                    LogUtils.log("\u603b\u89c8\u7c7b\u578b\u662fETHW");
                    List<AssetsDetailsItemEntity> wholeAssetsDetailsItemEntities
                            = PersonalAssetsRecordSharedPreferences.
                            getInstance(this).getAssetsList(CommonUtils.getWalletKey(info));
                    // Example: a wallet with three assets sends one request at index 0 and calls
                    // countRequestDone for indexes 1 and 2, giving three counts once that request
                    // answers. An empty asset list sends nothing and counts nothing.
                    for (int aIndex = 0; aIndex < wholeAssetsDetailsItemEntities.size(); aIndex++) {
                        // The history covers the whole address, so it is requested once; the other
                        // assets of this wallet still count toward allAssetsCount.
                        if (aIndex > 0) {
                            countRequestDone();
                            continue;
                        }
                        // The success or failure of this single request adds the one count that
                        // belongs to asset index 0.
                        EthwApi.getInstance(activity).getTransferRecords(info.getAddress(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                List<TransferRecord> subRecords = (List<TransferRecord>) data;
                                handleRecordsFrom(AssetOverviewDetailActivity.this, subRecords);
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                notifyRequestFailed(AssetOverviewDetailActivity.this);
                            }
                        });

                    }
                } else if (info.getChain() == ChainType.BNB) {
                    LogUtils.log("\u603b\u89c8\u7c7b\u578b\u662f BNB");
                    List<AssetsDetailsItemEntity> bnbAssetsDetailsItemEntities
                            = PersonalAssetsRecordSharedPreferences.
                            getInstance(this).getAssetsList(CommonUtils.getWalletKey(info));
                    // Same counting as ETHW: one BNB request at index 0, plus an immediate
                    // countRequestDone for every later asset of the wallet.
                    for (int aIndex = 0; aIndex < bnbAssetsDetailsItemEntities.size(); aIndex++) {
                        // The history covers the whole address, so it is requested once; the other
                        // assets of this wallet still count toward allAssetsCount.
                        if (aIndex > 0) {
                            countRequestDone();
                            continue;
                        }
                        BnbApi.getInstance(activity).getTransactionRecords(info.getAddress(), 0, new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                List<TransferRecord> subRecords = (List<TransferRecord>) data;
                                handleRecordsFrom(AssetOverviewDetailActivity.this, subRecords);
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                notifyRequestFailed(AssetOverviewDetailActivity.this);
                            }
                        });
                    }
                }

                // Skips the switch below, so these chains are not matched a second time.
                continue;
            }

            // getChain() must be non-null when this line is reached, because switching on a null
            // enum throws NullPointerException.
            switch (info.getChain()) {
                // Load the TRX, TRC10 and TRC20 transfer records
                case TRX:
                    // Tron assets are one request each. The native asset is named "TRX" (matched
                    // ignoring case). For any other asset, the contract address decides the token
                    // type: if it parses as a long the asset is TRC10, and if parsing throws,
                    // including for null, it is TRC20. An all-digit id takes the TRC10 branch; an
                    // address containing letters takes TRC20.
                    List<AssetsDetailsItemEntity> assetsDetailsItemEntities = PersonalAssetsRecordSharedPreferences.
                            getInstance(this).getAssetsList(CommonUtils.getWalletKey(info));

                    for (int assetIndex = 0; assetIndex < assetsDetailsItemEntities.size(); assetIndex++) {
                        final AssetsDetailsItemEntity itemEntity = assetsDetailsItemEntities.get(assetIndex);
                        if (itemEntity.getAssetsName().equalsIgnoreCase("TRX")) {
                            TronApi.getInstance(this).getTransactionRecords(
                                    info.getAddress(), TrxTokenType.TRX,
                                    itemEntity.getAssetsName(), new TronApi.TransferRecordsCallback() {
                                        @Override
                                        public void onSuccess(List<TransferRecord> data) {
                                            // Tron results skip handleRecords and repeat its
                                            // completion steps here, using addFinishedCount
                                            // instead of finishedCount++.
                                            transferRecords.addAll(data);
                                            finishedCount = AssetOverviewDetailActivity.addFinishedCount(AssetOverviewDetailActivity.this, 1);

                                            LogUtils.logError(" TRX count == " + finishedCount + "||allAssetsSize == " + allAssetsCount);
                                            // Only the response that brings the count to exactly
                                            // allAssetsCount runs the marking, sorting, caching
                                            // and redraw below.
                                            if (finishedCount == allAssetsCount) {
                                                if (transferRecords.size() > 0) {
                                                    emptyLayout.setVisibility(View.GONE);
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    for (int index = 0; index < transferRecords.size(); index++) {
                                                        TransferRecord record = transferRecords.get(index);
                                                        // A record is incoming unless its sender equals the
                                                        // wallet address. getWalletAddress must be non-null
                                                        // because equals is called on it. A record whose
                                                        // from equals the wallet is outgoing; any other
                                                        // sender, null included, is incoming.
                                                        boolean isTransferTo = !record.getWalletAddress().equals(record.getFrom());
                                                        transferRecords.get(index).setTransferInTo(isTransferTo);
                                                    }

                                                    // List.sort exists only from API 24, so on API 23
                                                    // and below the records keep the order they arrived
                                                    // in.
                                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                        transferRecords.sort(new Comparator() {
                                                            @Override
                                                            public int compare(Object first, Object second) {
                                                                TransferRecord firstRecord = (TransferRecord) first;
                                                                TransferRecord secondRecord = (TransferRecord) second;

                                                                // The second record is compared against the first,
                                                                // which puts the newest first. For timestamps 100
                                                                // and 200, 200000.compareTo(100000) is positive, so
                                                                // the 200 record sorts ahead. Scaling both by 1000
                                                                // does not change the order.
                                                                Long firstTime = 1000L * firstRecord.getTimestamp();

                                                                return Long.valueOf(1000L * secondRecord.getTimestamp()).
                                                                        compareTo(firstTime);
                                                            }
                                                        });
                                                    }

                                                    // The sorted list is saved so the next onResume can
                                                    // show it before a new load finishes.
                                                    CommonSharedPreferences.getInstance(activity).changeTotalTranferRecord(transferRecords);

                                                    switch (tabType) {
                                                        case TYPE_ALL:
                                                            switchTab(TYPE_ALL, transferRecords);
                                                            break;

                                                        case TYPE_TRANSFER_OUT:
                                                            switchTab(TYPE_TRANSFER_OUT, transferRecords);
                                                            break;

                                                        case TYPE_TRANSFER_INTO:
                                                            switchTab(TYPE_TRANSFER_INTO, transferRecords);
                                                            break;
                                                    }

                                                } else {
                                                    // Every request finished and none returned records,
                                                    // so the empty view replaces the list.
                                                    emptyLayout.setVisibility(View.VISIBLE);
                                                    recyclerView.setVisibility(View.GONE);
                                                }

                                                if (refreshLayout.isRefreshing()) {
                                                    refreshLayout.setRefreshing(false);
                                                    dataLoaded = true;
                                                }
                                            }
                                        }

                                        // A failed Tron request counts once, like the others.
                                        @Override
                                        public void onFailure(VolleyError error) {
                                            notifyRequestFailed(AssetOverviewDetailActivity.this);
                                        }
                                    });
                        } else {
                            try {
                                // The parsed value is thrown away; the call only chooses TRC10 or
                                // TRC20 by whether it throws.
                                Long.parseLong(itemEntity.getContractAddress());
                                TronApi.getInstance(this).getTransactionRecords(
                                        info.getAddress(), TrxTokenType.TRC10,
                                        itemEntity.getAssetsName(), new TronApi.TransferRecordsCallback() {
                                            @Override
                                            public void onSuccess(List<TransferRecord> data) {
                                                transferRecords.addAll(data);
                                                finishedCount = AssetOverviewDetailActivity.addFinishedCount(AssetOverviewDetailActivity.this, 1);

                                                LogUtils.logError(" TRC10 count == " + finishedCount + "||allAssetsSize == " + allAssetsCount);
                                                if (finishedCount == allAssetsCount) {
                                                    if (transferRecords.size() > 0) {
                                                        emptyLayout.setVisibility(View.GONE);
                                                        recyclerView.setVisibility(View.VISIBLE);
                                                        for (int index = 0; index < transferRecords.size(); index++) {
                                                            TransferRecord record = transferRecords.get(index);
                                                            boolean isTransferTo = !record.getWalletAddress().equals(record.getFrom());
                                                            transferRecords.get(index).setTransferInTo(isTransferTo);
                                                        }

                                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                            transferRecords.sort(new Comparator() {
                                                                @Override
                                                                public int compare(Object first, Object second) {
                                                                    TransferRecord firstRecord = (TransferRecord) first;
                                                                    TransferRecord secondRecord = (TransferRecord) second;

                                                                    Long firstTime = 1000L * firstRecord.getTimestamp();

                                                                    return Long.valueOf(1000L * secondRecord.getTimestamp()).
                                                                            compareTo(firstTime);
                                                                }
                                                            });
                                                        }

                                                        CommonSharedPreferences.getInstance(activity).changeTotalTranferRecord(transferRecords);

                                                        switch (tabType) {
                                                            case TYPE_ALL:
                                                                switchTab(TYPE_ALL, transferRecords);
                                                                break;

                                                            case TYPE_TRANSFER_OUT:
                                                                switchTab(TYPE_TRANSFER_OUT, transferRecords);
                                                                break;

                                                            case TYPE_TRANSFER_INTO:
                                                                switchTab(TYPE_TRANSFER_INTO, transferRecords);
                                                                break;
                                                        }

                                                    } else {
                                                        emptyLayout.setVisibility(View.VISIBLE);
                                                        recyclerView.setVisibility(View.GONE);
                                                    }

                                                    if (refreshLayout.isRefreshing()) {
                                                        refreshLayout.setRefreshing(false);
                                                        dataLoaded = true;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(VolleyError error) {
                                                notifyRequestFailed(AssetOverviewDetailActivity.this);
                                            }
                                        });
                            } catch (NumberFormatException e) {
                                // Non-numeric or null contract: the TRC20 request, whose callback
                                // repeats the same completion steps.
                                TronApi.getInstance(this).getTransactionRecords(
                                        info.getAddress(), TrxTokenType.TRC20,
                                        itemEntity.getAssetsName(), new TronApi.TransferRecordsCallback() {
                                            @Override
                                            public void onSuccess(List<TransferRecord> data) {
                                                transferRecords.addAll(data);
                                                finishedCount = AssetOverviewDetailActivity.addFinishedCount(AssetOverviewDetailActivity.this, 1);

                                                LogUtils.logError(" TRC10 count == " + finishedCount + "||allAssetsSize == " + allAssetsCount);
                                                if (finishedCount == allAssetsCount) {
                                                    if (transferRecords.size() > 0) {
                                                        emptyLayout.setVisibility(View.GONE);
                                                        recyclerView.setVisibility(View.VISIBLE);
                                                        for (int index = 0; index < transferRecords.size(); index++) {
                                                            TransferRecord record = transferRecords.get(index);
                                                            boolean isTransferTo = !record.getWalletAddress().equals(record.getFrom());
                                                            transferRecords.get(index).setTransferInTo(isTransferTo);
                                                        }

                                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                            transferRecords.sort(new Comparator() {
                                                                @Override
                                                                public int compare(Object first, Object second) {
                                                                    TransferRecord firstRecord = (TransferRecord) first;
                                                                    TransferRecord secondRecord = (TransferRecord) second;

                                                                    Long firstTime = 1000L * firstRecord.getTimestamp();

                                                                    return Long.valueOf(1000L * secondRecord.getTimestamp()).
                                                                            compareTo(firstTime);
                                                                }
                                                            });
                                                        }

                                                        CommonSharedPreferences.getInstance(activity).changeTotalTranferRecord(transferRecords);

                                                        switch (tabType) {
                                                            case TYPE_ALL:
                                                                switchTab(TYPE_ALL, transferRecords);
                                                                break;

                                                            case TYPE_TRANSFER_OUT:
                                                                switchTab(TYPE_TRANSFER_OUT, transferRecords);
                                                                break;

                                                            case TYPE_TRANSFER_INTO:
                                                                switchTab(TYPE_TRANSFER_INTO, transferRecords);
                                                                break;
                                                        }

                                                    } else {
                                                        emptyLayout.setVisibility(View.VISIBLE);
                                                        recyclerView.setVisibility(View.GONE);
                                                    }

                                                    if (refreshLayout.isRefreshing()) {
                                                        refreshLayout.setRefreshing(false);
                                                        dataLoaded = true;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(VolleyError error) {
                                                notifyRequestFailed(AssetOverviewDetailActivity.this);
                                            }
                                        });
                            }
                        }
                    }
                    break;

                case BTC:
                    // Load the BTC transfer records
                    BtcApi.getInstance().getTransactionRecords(apiClient.context,
                            info.getAddress(), 0, new HistoryCallback(apiClient)
                    );

                    break;

                case FIL:
                    // FIL sends one request per wallet for up to 500 messages of page 0, asked for
                    // sorted by Timestamp, newest first.
                    String filecoinUrl = "https://fil.gateway.example/message/?address=" + info.getAddress()
                            + "&page=0&size=500&sort=Timestamp,desc";
                    HttpVolley.getInstance(apiClient.context).HttpVolleyGet(filecoinUrl,
                            new FilecoinHistoryCallback(apiClient, info.getAddress()));
                    break;

                case DOGE:
                    // DOGE sends one request per wallet, answered to a HoldingsCallback on
                    // apiClient.
                    DogeApi.getInstance(apiClient.context).getTransactionRecords(info.getAddress(), new HoldingsCallback(apiClient));
                    break;
                // Chains without a case here send no request and add nothing to finishedCount.
                default:
                    break;
            }
        }
    }

    @Override
    public void initViews() {
        // Binds the views. monthView gets the current month as "yyyy-MM", the exact text switchTab
        // compares records against, so the first list shows this month. Pull-to-refresh is
        // disabled, so only code drives the spinner. The three tabs and the top layout route to
        // onClick, and the picker is created with monthPickerListener.
        totalAmountView = findViewById(R.id.tv_total_amount);
        summaryView = findViewById(R.id.tv_summary);
        transferInTab = findViewById(R.id.tv_transfer_in);
        transferOutTab = findViewById(R.id.tv_transfer_out);
        allTab = findViewById(R.id.tv_all);
        LinearLayout topLayout = findViewById(R.id.ll_top);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.srl);
        monthView = findViewById(R.id.tv_month);
        emptyLayout = findViewById(R.id.rl_empty);

        monthView.setText(TimeUtils.timeStamp2Date(System.currentTimeMillis(), "yyyy-MM"));

        ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
        refreshLayout.setEnabled(false);
        transferInTab.setOnClickListener(this);
        transferOutTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        topLayout.setOnClickListener(this);

        filterPopup = new DatePickerDialog(this, monthPickerListener);

    }

    @Override
    public void initData() {
        // Shows the action bar with the overview-detail title and a back button.
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.me_assets_home_tx_overview_item_title_detail));

        // Back button
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @Override
    public void onResume() {
        // Requests a price for each asset, sets allAssetsCount and draws the cached list. Prices
        // use WalletHelper.getAllAssetsName(this, false), while the count uses the true variant.
        // Price callbacks never touch finishedCount, and their failure handlers are empty, so a
        // failed price only leaves that coin at zero in the totals.
        super.onResume();

        List<AssetsDetailsItemEntity> assetsDetailsItemEntities = WalletHelper.getAllAssetsName(this, false);
        for (int index = 0; index < assetsDetailsItemEntities.size(); index++) {
            final AssetsDetailsItemEntity itemEntity = assetsDetailsItemEntities.get(index);

            // apiClient is created inside the loop on its first pass. With no assets the loop body
            // never runs and apiClient stays as it was.
            if (apiClient == null) {
                apiClient = new TokenPricePresenter(this, this);
            }

            // An asset with no chain falls back to the generic price lookup by name and contract,
            // and the switch is skipped.
            if (itemEntity.getChain() == null) {
                apiClient.loadTokenPrice(itemEntity.getAssetsName(), itemEntity.getContractAddress());
                continue;
            }

            switch (itemEntity.getChain()) {
                case ETH:
                    // Native ETH is priced by name with an empty contract; tokens are priced by
                    // name and contract.
                    if (itemEntity.getAssetsName().equals("ETH")) {
                        apiClient.loadTokenPrice("ETH", "");
                    } else {
                        apiClient.loadTokenPrice(itemEntity.getAssetsName(), itemEntity.getContractAddress());
                    }
                    break;

                case TRX:
                    // The native TRX price is stored under "TRX" and token prices under their
                    // asset names, so totals find them only when records carry the same coin
                    // names.
                    if (itemEntity.getAssetsName().equals("TRX")) {
                        TronApi.getInstance(this).getTrxPrice(
                                "",
                                new TronApi.TrxPriceCallback() {
                                    @Override
                                    public void onSuccess(double priceNum) {
                                        putCoinPrice(AssetOverviewDetailActivity.this, "TRX", priceNum);
                                    }

                                    @Override
                                    public void onFailure(VolleyError error) {

                                    }
                                });
                    } else {
                        try {
                            Long.parseLong(itemEntity.getContractAddress());
                            // A numeric contract marks a TRC10 token, and its id is passed as
                            // given.
                            TronApi.getInstance(this).getTrxPrice(
                                    itemEntity.getContractAddress(),
                                    new TronApi.TrxPriceCallback() {

                                        @Override
                                        public void onSuccess(double priceNum) {
                                            putCoinPrice(AssetOverviewDetailActivity.this, itemEntity.getAssetsName(), priceNum);
                                        }

                                        @Override
                                        public void onFailure(VolleyError error) {
                                        }
                                    });
                        } catch (NumberFormatException e) {
                            // A non-numeric contract is treated as TRC20. An empty one is skipped,
                            // and this continue moves to the next asset rather than just leaving
                            // the switch.
                            if (CommonUtils.isEmpty(itemEntity.getContractAddress())) {
                                continue;
                            }
                            TronApi.getInstance(this).getTrxPrice(
                                    itemEntity.getContractAddress(),
                                    new TronApi.TrxPriceCallback() {
                                        @Override
                                        public void onSuccess(double priceNum) {
                                            putCoinPrice(AssetOverviewDetailActivity.this, itemEntity.getAssetsName(), priceNum);
                                        }

                                        @Override
                                        public void onFailure(VolleyError error) {
                                        }
                                    });
                        }
                    }
                    break;


                // No price request for DOGE, so DOGE records add 0 to the total unless coinPrices
                // already holds a DOGE price.
                case DOGE:
                    break;

                case MATIC:
                    // The native MATIC price is stored under "MATIC"; token prices are requested
                    // by contract and stored under the asset name. In both cases the data is cast
                    // to BigDecimal.
                    if (itemEntity.getAssetsName().equalsIgnoreCase("MATIC")) {
                        MaticApi.getInstance(this).getTokenPrice("",
                                new ErrorCodeCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        BigDecimal targetPrice = (BigDecimal) data;
                                        putCoinPrice(AssetOverviewDetailActivity.this,
                                                "MATIC", targetPrice.doubleValue());
                                    }

                                    @Override
                                    public void onFail(VolleyError error) {

                                    }

                                    @Override
                                    public void onErrorCode(ErrorCode errorCode) {

                                    }

                                    @Override
                                    public void onServerError(int errorCode, String message) {

                                    }
                                });
                    } else {
                        MaticApi.getInstance(activity).getTokenPrice(itemEntity.getContractAddress(), new ErrorCodeCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                BigDecimal targetPrice = (BigDecimal) data;

                                putCoinPrice(AssetOverviewDetailActivity.this,
                                        itemEntity.getAssetsName(), targetPrice.doubleValue());
                            }

                            @Override
                            public void onFail(VolleyError error) {

                            }

                            @Override
                            public void onErrorCode(ErrorCode errorCode) {

                            }

                            @Override
                            public void onServerError(int errorCode, String message) {

                            }
                        });
                    }
                    break;

                case BTC: {
                    String btcPriceUrl = null;
                    // The BTC price URL is chosen by currencyType: 1 and 2 pick the two query
                    // variants. The answer goes to BitcoinPriceCallback on apiClient, not to
                    // putCoinPrice.
                    int currencyUnit = WalletApplication.instance.currencyType;
                    if (currencyUnit == 1) {
                        btcPriceUrl = "https://api.gateway.example/v2/btc/token/price?currencyType=0";
                    } else if (currencyUnit == 2) {
                        btcPriceUrl = "https://api.gateway.example/v2/btc/token/price?currencyType=1";
                    }
                    HttpVolley.getInstance(apiClient.context).HttpVolleyGet(btcPriceUrl, new BitcoinPriceCallback(apiClient));
                    break;
                }

                case FIL: {
                    String filPriceUrl = null;
                    // Same currencyType choice for FIL, answered to FilecoinPriceCallback on
                    // apiClient.
                    int currencyUnit = WalletApplication.instance.currencyType;
                    if (currencyUnit == 1) {
                        filPriceUrl = "https://fil.gateway.example/token/price?currencyType=0";
                    } else if (currencyUnit == 2) {
                        filPriceUrl = "https://fil.gateway.example/token/price?currencyType=1";
                    }
                    HttpVolley.getInstance(apiClient.context).HttpVolleyGet(filPriceUrl, new FilecoinPriceCallback(apiClient));
                    break;
                }
                case ETHW:
                    // Each ETHW asset asks for the one ETHW price and stores it under "ETHW", so
                    // several ETHW assets mean several requests that overwrite the same key.
                    EthwApi.getInstance(this).getPrice(new ApiCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            BigDecimal targetPrice = (BigDecimal) data;

                            putCoinPrice(AssetOverviewDetailActivity.this,
                                    "ETHW", targetPrice.doubleValue());

                        }

                        @Override
                        public void onFail(VolleyError error) {

                        }
                    });
                    break;
                case BNB:
                    // Native BNB is stored under "BNB", tokens under their asset name. This case
                    // has no break and runs on into default, which only breaks.
                    if (itemEntity.getAssetsName().equalsIgnoreCase("BNB")) {
                        BnbApi.getInstance(this).getTokenPrice("",
                                new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        BigDecimal targetPrice = (BigDecimal) data;
                                        putCoinPrice(AssetOverviewDetailActivity.this,
                                                "BNB", targetPrice.doubleValue());
                                    }

                                    @Override
                                    public void onFail(VolleyError error) {

                                    }
                                });
                    } else {
                        BnbApi.getInstance(activity).getTokenPrice(itemEntity.getContractAddress(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                BigDecimal targetPrice = (BigDecimal) data;
                                putCoinPrice(AssetOverviewDetailActivity.this,
                                        itemEntity.getAssetsName(), targetPrice.doubleValue());
                            }

                            @Override
                            public void onFail(VolleyError error) {

                            }
                        });
                    }
                default:
                    break;
            }
        }

        // The completion target for finishedCount. It is recomputed on every resume, while
        // finishedCount is reset only in initListener.
        allAssetsCount = WalletHelper.getAllAssetsName(this, true).size();
        // This local list hides the field, so the cached records are drawn but the transferRecords
        // field is left unchanged; totals, taps and later redraws still depend on the live load.
        List<TransferRecord> transferRecords = CommonSharedPreferences.getInstance(this).getTotalTranferRecord();
        if (transferRecords != null && transferRecords.size() > 0) {
            LogUtils.log("\u7f13\u5b58\u6709\u6570\u636e =" + transferRecords.size());
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The cached list is drawn under the current tab with the current month filter.
            switch (tabType) {
                case TYPE_ALL:
                    switchTab(TYPE_ALL, transferRecords);
                    break;

                case TYPE_TRANSFER_OUT:
                    switchTab(TYPE_TRANSFER_OUT, transferRecords);
                    break;

                case TYPE_TRANSFER_INTO:
                    switchTab(TYPE_TRANSFER_INTO, transferRecords);
                    break;
            }

            // Rebuilds the month list. For the all tab it writes the all-count summary again, the
            // same text switchTab has just set; for the other tabs the summary switchTab set is
            // kept.
            monthRecords.clear();
            for (int index = 0; index < transferRecords.size(); index++) {
                TransferRecord record = transferRecords.get(index);
                String timeString = TimeUtils.timeStamp2Date(record.getTimestamp() * 1000L,
                        "yyyy-MM");
                if (monthView.getText().toString().trim().equals(timeString)) {
                    monthRecords.add(record);
                }
            }

            String countText = String.format(getResources().getString(R.string.me_assets_home_tx_overview_item_list_all_count),
                    StringHelper.appendListSize(monthRecords, new StringBuilder(), ""));

            if (tabType == TYPE_ALL) {
                summaryView.setText(countText);
            }
        } else {
            // With no cache the empty view shows and the total reads 0.00 until the load
            // completes.
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            CommonUtils.setCurrency(totalAmountView, "0.00", false);
        }

    }

    /**
     * Counts one finished request that brought no records. Unlike handleRecords it does not mark,
     * sort, cache or redraw anything: at completion it only stops the spinner and sets dataLoaded.
     */
    public final void countRequestDone() {
        finishedCount++;
        LogUtils.logError("count == " + finishedCount + "||allAssetsSize == " + allAssetsCount);

        if (finishedCount == allAssetsCount) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                dataLoaded = true;
            }
        }
    }

    /**
     * Adds one request's records and counts the request. On the call that completes the load, it
     * marks each record in or out, sorts newest first on API 24 and above, saves the list to
     * CommonSharedPreferences and redraws the current tab; if there are no records at all it shows
     * the empty view. A call after completion adds and counts its records, but the count then
     * passes allAssetsCount and nothing is redrawn here.
     */
    public final void handleRecords(List<TransferRecord> records) {
        transferRecords.addAll(records);
        finishedCount++;
        LogUtils.logError("count == " + finishedCount + "||allAssetsSize == " + allAssetsCount);
        if (finishedCount == allAssetsCount) {
            if (transferRecords.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < transferRecords.size(); i++) {
                    TransferRecord record = transferRecords.get(i);
                    LogUtils.log("\u4ea4\u6613\u603b\u89c8\u8be6\u60c5transferRecode = " + record.toString());
                    // Same direction rule as the Tron path: a record is outgoing only when from
                    // equals the wallet address, and getWalletAddress must be non-null.
                    boolean isTransferTo = !record.getWalletAddress().equals(record.getFrom());
                    transferRecords.get(i).setTransferInTo(isTransferTo);
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    transferRecords.sort(new Comparator() {
                        @Override
                        public int compare(Object first, Object second) {
                            TransferRecord firstRecord = (TransferRecord) first;
                            TransferRecord secondRecord = (TransferRecord) second;

                            Long firstTime = 1000L * firstRecord.getTimestamp();

                            return Long.valueOf(1000L * secondRecord.getTimestamp()).
                                    compareTo(firstTime);
                        }
                    });
                }

                // Caches the merged, sorted list for the next onResume.
                CommonSharedPreferences.getInstance(this).changeTotalTranferRecord(transferRecords);

                switch (tabType) {
                    case TYPE_ALL:
                        switchTab(TYPE_ALL, transferRecords);
                        break;

                    case TYPE_TRANSFER_OUT:
                        switchTab(TYPE_TRANSFER_OUT, transferRecords);
                        break;

                    case TYPE_TRANSFER_INTO:
                        switchTab(TYPE_TRANSFER_INTO, transferRecords);
                        break;
                }

            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            // Stops the spinner and lets taps through only when it was still spinning.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                dataLoaded = true;
            }
        }
    }

    @Override
    public void onError(int code, String message, int reqFlag) {
        // Only history errors count. A failed PRICE_REQ leaves the counter alone because prices
        // are not part of allAssetsCount.
        if (reqFlag != PRICE_REQ) {
            countRequestDone();
        }
    }

    @Override
    public void onFailure(Object data, int reqFlag) {
        // Same rule as onError: a failure of any flag other than PRICE_REQ counts as one finished
        // request.
        if (reqFlag != PRICE_REQ) {
            countRequestDone();
        }
    }

    @Override
    public void onSuccess(Object data, int reqFlag) {
        // A PRICE_REQ result is a symbol-to-price map merged into coinPrices, replacing equal
        // keys. A completed load with records is redrawn so the total uses the new prices.
        if (reqFlag == PRICE_REQ) {
            HashMap<String, Double> coinPrices = (HashMap<String, Double>) data;
            this.coinPrices.putAll(coinPrices);

            if (finishedCount == allAssetsCount && transferRecords.size() > 0) {
                switch (tabType) {
                    case TYPE_ALL:
                        switchTab(TYPE_ALL, transferRecords);
                        break;

                    case TYPE_TRANSFER_OUT:
                        switchTab(TYPE_TRANSFER_OUT, transferRecords);
                        break;

                    case TYPE_TRANSFER_INTO:
                        switchTab(TYPE_TRANSFER_INTO, transferRecords);
                        break;
                }
            }
        } else {
            // Any other flag is read as one request's record list, which handleRecords adds and
            // counts.
            handleRecords((List<TransferRecord>) data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the layout whose ids initViews looks up; findViewById finds them only after this.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_overview_detail);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each tab and the month picker work only once dataLoaded is set; before that a toast from
        // resources is shown instead.
        switch (view.getId()) {
            case R.id.tv_all:
                if (dataLoaded) {
                    switchTab(TYPE_ALL, transferRecords);
                } else {
                    showResToast(R.string.me_assets_home_tx_overview_no_loading_tip);
                }
                break;

            case R.id.tv_transfer_out:
                if (dataLoaded) {
                    switchTab(TYPE_TRANSFER_OUT, transferRecords);
                } else {
                    showResToast(R.string.me_assets_home_tx_overview_no_loading_tip);
                }
                break;

            case R.id.tv_transfer_in:
                if (dataLoaded) {
                    switchTab(TYPE_TRANSFER_INTO, transferRecords);
                } else {
                    showResToast(R.string.me_assets_home_tx_overview_no_loading_tip);
                }
                break;

            // The top layout opens the month picker, whose result redraws the current tab through
            // monthPickerListener.
            case R.id.ll_top:
                if (dataLoaded) {
                    filterPopup.show();
                } else {
                    showResToast(R.string.me_assets_home_tx_overview_no_loading_tip);
                }
                break;
        }

    }

    /**
     * Switches the tab by type and shows the records of the selected month.
     *
     * @param type 0 all, 1 transfer out, 2 transfer in
     */
    public final void switchTab(int type, List<TransferRecord> transferRecords) {
        // needExcuteRecords ends as the chosen tab's list and feeds calculateTotal below. The
        // default case returns before any view change, so an unknown type changes nothing. The
        // transferRecords parameter hides the field, which lets onResume pass its cached list.
        List<TransferRecord> needExcuteRecords = null;

        switch (type) {
            case 2:
                StringHelper.appendAndLog(new StringBuilder(), activityName, " -- \u5207\u6362\u5230TYPE_TRANSFER_INTO");
                // tabType is stored first so that later redraws, such as price arrivals, reopen
                // this tab.
                tabType = TYPE_TRANSFER_INTO;
                allTab.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                allTab.setBackgroundColor(Color.WHITE);
                transferInTab.setTextColor(getResources().getColor(R.color.transferTextColor));
                transferInTab.setBackgroundResource(R.drawable.shape_tab);
                transferOutTab.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                transferOutTab.setBackgroundColor(Color.WHITE);
                transferInRecords.clear();
                monthRecords.clear();

                // Month filter: timestamps are seconds, multiplied by 1000 to get milliseconds,
                // formatted "yyyy-MM" and kept only when equal to monthView's trimmed text.
                for (int index = 0; index < transferRecords.size(); index++) {
                    TransferRecord record = transferRecords.get(index);
                    String timeString = TimeUtils.timeStamp2Date(record.getTimestamp() * 1000L,
                            "yyyy-MM");
                    if (monthView.getText().toString().trim().equals(timeString)) {
                        monthRecords.add(record);
                    }
                }

                // The incoming tab keeps the month's records whose isTransferInTo is true.
                for (int i = 0; i < monthRecords.size(); i++) {
                    if (monthRecords.get(i).isTransferInTo()) {
                        transferInRecords.add(monthRecords.get(i));
                    }
                }

                // The summary is set before the empty check, so an empty month still shows its
                // count.
                String countText = String.format(getResources().getString(R.string.me_assets_home_tx_overview_item_list_transfer_into_count),
                        StringHelper.appendListSize(transferInRecords, new StringBuilder(), ""));

                summaryView.setText(countText);

                // For an empty month the list is hidden, the total set to 0.00, and the method
                // returns before the adapter or calculateTotal are touched. The adapter keeps its
                // previous items while hidden.
                if (transferInRecords.size() <= 0) {
                    this.recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    CommonUtils.setCurrency(totalAmountView, "0.00", false);
                    return;
                }

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // The first non-empty redraw creates the adapter with this tab's list and the row
                // click listener; later redraws reuse it through setItems.
                if (recordAdapter == null) {
                    recordAdapter = new TransferRecordAdapter(this, transferInRecords);
                    recordAdapter.childClickListener = recordClickListener;
                    ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.setItems(transferInRecords);
                }

                needExcuteRecords = transferInRecords;

                break;

            case 1:
                StringHelper.appendAndLog(new StringBuilder(), activityName, " -- \u5207\u6362\u5230TYPE_TRANSFER_OUT");
                // Outgoing tab: same steps as incoming, with the styling on the out tab.
                tabType = TYPE_TRANSFER_OUT;
                allTab.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                allTab.setBackgroundColor(Color.WHITE);
                transferInTab.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                transferInTab.setBackgroundColor(Color.WHITE);
                transferOutTab.setTextColor(getResources().getColor(R.color.transferTextColor));
                transferOutTab.setBackgroundResource(R.drawable.shape_tab);
                transferOutRecords.clear();
                monthRecords.clear();

                for (int index = 0; index < transferRecords.size(); index++) {
                    TransferRecord record = transferRecords.get(index);
                    String timeString = TimeUtils.timeStamp2Date(record.getTimestamp() * 1000L,
                            "yyyy-MM");
                    if (monthView.getText().toString().trim().equals(timeString)) {
                        monthRecords.add(record);
                    }
                }

                for (int i = 0; i < monthRecords.size(); i++) {
                    // Outgoing means isTransferInTo is false.
                    if (!monthRecords.get(i).isTransferInTo()) {
                        transferOutRecords.add(monthRecords.get(i));
                    }
                }

                String outCountText = String.format(getResources().getString(R.string.me_assets_home_tx_overview_item_list_transfer_out_count),
                        StringHelper.appendListSize(transferOutRecords, new StringBuilder(), ""));

                summaryView.setText(outCountText);

                // Empty outgoing month: 0.00, hide the list and return early, as on the other
                // tabs.
                if (transferOutRecords.size() <= 0) {
                    CommonUtils.setCurrency(totalAmountView, "0.00", false);
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                if (recordAdapter == null) {
                    recordAdapter = new TransferRecordAdapter(this, transferOutRecords);
                    recordAdapter.childClickListener = recordClickListener;
                    ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.setItems(transferOutRecords);
                }

                needExcuteRecords = transferOutRecords;

                break;

            case 0:
                StringHelper.appendAndLog(new StringBuilder(), activityName, " -- \u5207\u6362\u5230TYPE_ALL");
                // All tab: every record of the month, with no direction filter.
                tabType = TYPE_ALL;
                allTab.setTextColor(getResources().getColor(R.color.transferTextColor));
                allTab.setBackgroundResource(R.drawable.shape_tab);
                transferInTab.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                transferInTab.setBackgroundColor(Color.WHITE);
                transferOutTab.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                transferOutTab.setBackgroundColor(Color.WHITE);
                allTypeRecords.clear();
                monthRecords.clear();
                for (int index = 0; index < transferRecords.size(); index++) {
                    TransferRecord record = transferRecords.get(index);
                    String timeString = TimeUtils.timeStamp2Date(record.getTimestamp() * 1000L,
                            "yyyy-MM");
                    if (monthView.getText().toString().trim().equals(timeString)) {
                        monthRecords.add(record);
                    }
                }

                // allTypeRecords is a separate list from monthRecords, so the adapter does not
                // hold monthRecords, which every switchTab call clears.
                allTypeRecords.addAll(monthRecords);
                String allCountText = String.format(getResources().getString(R.string.me_assets_home_tx_overview_item_list_all_count),
                        StringHelper.appendListSize(allTypeRecords, new StringBuilder(), ""));

                summaryView.setText(allCountText);

                if (allTypeRecords.size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    CommonUtils.setCurrency(totalAmountView, "0.00", false);
                    return;
                }

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Same lazy adapter creation, starting from the all tab's list.
                if (recordAdapter == null) {
                    recordAdapter = new TransferRecordAdapter(this, allTypeRecords);
                    recordAdapter.childClickListener = recordClickListener;
                    ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.setItems(allTypeRecords);
                }

                needExcuteRecords = allTypeRecords;

                break;

            default:
                return;
        }

        // The total covers only the records of the shown tab and month, formatted by MathUtils
        // before display.
        double totalAmount = calculateTotal(needExcuteRecords);
        CommonUtils.setCurrency(totalAmountView, MathUtils.formatNumberWithMarkSplit2(totalAmount), false);

    }

    /**
     * Net value of the given records in the display currency: incoming amounts add and outgoing
     * amounts subtract. BTC values are taken as whole coins; other values are divided by 10 to the
     * tokenDecimal power, or by 10^18 when it is null. Example: an incoming value
     * "1500000000000000000" with no decimal is 1.5 coins and adds 3.0 at a price of 2; an outgoing
     * "2500000" with decimal "6" is 2.5 coins.
     */
    public final double calculateTotal(List<TransferRecord> records) {
        double totalAmount = 0;
        for (int index = 0; index < records.size(); index++) {
            TransferRecord transferRecord = records.get(index);

            double coinUnit = 0;

            if (transferRecord.getCoinName().equalsIgnoreCase("BTC")) {
                // BTC is matched by coin name ignoring case, and its value must parse as a double
                // or NumberFormatException is thrown.
                coinUnit = Double.parseDouble(transferRecord.getValue());
            } else {
                if (transferRecord.getTokenDecimal() != null) {
                    // tokenDecimal must be an integer string or Integer.parseInt throws, and the
                    // value must be a valid BigDecimal string. Dividing by a power of ten gives an
                    // exact quotient, so divide does not throw for lack of a rounding mode.
                    coinUnit = new BigDecimal(transferRecord.getValue()).divide(
                            BigDecimal.valueOf(Math.pow(10,
                                    Double.parseDouble(Integer.parseInt(transferRecord.getTokenDecimal())
                                            + "")))).doubleValue();
                } else {
                    coinUnit = new BigDecimal(transferRecord.getValue()).divide(
                            BigDecimal.valueOf(Math.pow(10, Double.parseDouble("18")))).doubleValue();
                }
            }

            // The price is looked up by exact coin name; a missing key sends the record to the
            // zero branch below.
            if (coinPrices.get(transferRecord.getCoinName()) != null) {
                double transferMoney = coinPrices.get(transferRecord.getCoinName()) * coinUnit;

                if (transferRecord.isTransferInTo()) {
                    totalAmount = totalAmount + transferMoney;
                } else {
                    totalAmount = totalAmount - transferMoney;
                }
            } else {
                // An unpriced record adds zero in either direction, so it appears in the count but
                // not in the total.
                double transferMoney = 0 * coinUnit;

                if (transferRecord.isTransferInTo()) {
                    totalAmount = totalAmount + transferMoney;
                } else {
                    totalAmount = totalAmount - transferMoney;
                }
            }

        }

        // The result is negative when outgoing value outweighs incoming; for an empty list it is
        // 0.
        return totalAmount;
    }
}
