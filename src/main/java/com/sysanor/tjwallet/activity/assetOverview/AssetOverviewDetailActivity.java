/*
 * Shows a month's transfer history across all wallets the app holds, with all, outgoing and
 * incoming tabs and a net fiat valuation. setData sends record requests per wallet or asset,
 * chosen by chain, through the presenter, TrxApi or NFCTransferApi. Each reply appends to
 * transferDetailsInfoList and raises count; when count equals allAssetsSize, the merged list is
 * marked in or out, sorted newest first, cached and passed to changeType. onResume requests coin
 * prices into coinValueMap, assigns allAssetsSize and renders any cached list right away.
 * changeType filters by the month text in tv_time and by direction, feeds the adapter and sums a
 * valuation through countAsset, while onClick keeps the tabs and month picker locked until
 * isLoadDataFinish is set.
 */
package com.sysanor.tjwallet.activity.assetOverview;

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
import com.sysanor.tjwallet.activity.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.adapter.basic.OnItemClickListener;
import com.sysanor.tjwallet.adapter.recyclerView.assetoverview.AssetOverviewTotalDetailAdpter;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.nfc.NFCTransferApi;
import com.sysanor.tjwallet.api.nfc.NFCTransferApiInterfice;
import com.sysanor.tjwallet.api.trx.TrxApi;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.dialog.DialogForTime;
import com.sysanor.tjwallet.dialog.TimeListener;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's callback through BasicMvpInterface and as the click handler for the
 * three tabs and the month row, so every async result and every user action works on the same
 * fields below.
 */
public class AssetOverviewDetailActivity extends BasicConnectShowActivity implements BasicMvpInterface, View.OnClickListener {

    /**
     * tv_time holds the selected month as yyyy-MM text, and changeType and onResume compare each
     * record's formatted timestamp against it, so this text is itself the month filter.
     */
    private TextView tv_valuation_value, tv_transfer_amount, tv_type_income, tv_type_expend, tv_type_all, tv_time;
    /**
     * Empty-state view, shown in place of recyclerView whenever the list for the current tab and
     * month is empty.
     */
    private RelativeLayout rl_no_assets;
    private LinearLayout ll_time;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Tab ids stored in cuurentType; every re-render switches on that value, so the chosen tab
     * survives reloads and newly arrived prices.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_TRANSFER_OUT = 1;
    private static final int TYPE_TRANSFER_INTO = 2;
    /**
     * Starts at TYPE_ALL because an int field defaults to 0, and it is assigned only inside
     * changeType.
     */
    private int cuurentType;

    //全部数据
    private List<TransferRecode> transferDetailsInfoList = new ArrayList<>();
    //记录当前显示月份中的交易记录
    private List<TransferRecode> timeTransferDetailsInfoList = new ArrayList<>();
    //时间过滤后的总数据
    private List<TransferRecode> allTransferRecord = new ArrayList<>();
    //时间过滤后的收入
    private List<TransferRecode> incomeTransferRecord = new ArrayList<>();
    //时间过滤后的支出
    private List<TransferRecode> expendTransferRecord = new ArrayList<>();

    private AssetOverviewDetailPresenter presenter;
    /**
     * Rebuilt on each setData call from WalletHelper and read only inside that method's loop.
     */
    private List<WalletInfo> allWalletInfo = new ArrayList<>();

    /**
     * Number of record replies the load waits for, assigned in onResume from the size of
     * WalletHelper.getAllAssetsName(this, true). Completion is tested with ==, so each request
     * must report exactly once, by success or failure, or the merged list is never rendered; a
     * count that runs past this value never matches again.
     */
    private int allAssetsSize = 0;
    /**
     * Record replies received in the current load; reset to 0 in setData and raised by each
     * success, each failure and each skipped NFC asset.
     */
    private int count = 0;
    /**
     * Set to true only when a load completes while the refresh spinner is running; onClick refuses
     * tab and month taps until then. Nothing here ever sets it back to false.
     */
    private boolean isLoadDataFinish = false;
    /**
     * Created lazily by changeType the first time a non-empty list is shown.
     */
    private AssetOverviewTotalDetailAdpter adapter;
    private DialogForTime dialogForTime;
    /**
     * Called by the month dialog with the chosen year and month: writes them to tv_time in yyyy-MM
     * form, then re-filters the full merged list for the active tab.
     */
    private TimeListener timeListener = new TimeListener() {
        @Override
        public void ok(int year, int month) {
            // Zero-pads single-digit months, so month 3 gives a "-03" suffix matching the yyyy-MM
            // strings built from record timestamps; without the pad, no record could match months
            // 1 to 9.
            if (month < 10) {
                tv_time.setText(year + "-0" + month);
            } else {
                tv_time.setText(year + "-" + month);
            }
            // changeType reads tv_time, so the text above must be set before this switch runs.
            switch (cuurentType) {
                case TYPE_ALL:
                    changeType(TYPE_ALL, transferDetailsInfoList);
                    break;
                case TYPE_TRANSFER_OUT:
                    changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                    break;
                case TYPE_TRANSFER_INTO:
                    changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; binding views and loading records happen in initView and
        // setData.
        setContentView(R.layout.activity_asset_overview_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.asset_overview_detail_title));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
        tv_valuation_value = findViewById(R.id.tv_valuation_value);
        tv_transfer_amount = findViewById(R.id.tv_transfer_amount);
        tv_type_income = findViewById(R.id.tv_type_income);
        tv_type_expend = findViewById(R.id.tv_type_expend);
        tv_type_all = findViewById(R.id.tv_type_all);
        ll_time = findViewById(R.id.ll_time);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        tv_time = findViewById(R.id.tv_time);
        rl_no_assets = findViewById(R.id.rl_no_assets);
        // Defaults the month filter to the current month, formatted with the same yyyy-MM pattern
        // that record timestamps are compared with.
        tv_time.setText(TimeUtils.timeStamp2Date(System.currentTimeMillis(), "yyyy-MM"));
        ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
        // The pull gesture is disabled, so the layout serves only as a loading indicator, switched
        // on in setData and off by the reply that completes the load.
        swipeRefreshLayout.setEnabled(false);
        tv_type_income.setOnClickListener(this);
        tv_type_expend.setOnClickListener(this);
        tv_type_all.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        // The dialog reports the picked year and month to timeListener.
        dialogForTime = new DialogForTime(this, R.style.Wallet_Manager_Dialog, timeListener);
    }

    @Override
    protected void setData() {
        // Clearing here keeps a repeated load from duplicating records; the per-tab lists are not
        // cleared here because changeType rebuilds them.
        allWalletInfo.clear();
        allTransferRecord.clear();
        transferDetailsInfoList.clear();
        count = 0;
        LogUtils.logError("setData count清零");
        // The completion code sets isLoadDataFinish only when it finds the spinner running, so it
        // has to be on before any reply can arrive.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Created on demand here and in onResume, whichever needs it first.
        if (presenter == null) {
            presenter = new AssetOverviewDetailPresenter(this, this);
        }
        //获取当前钱包下所有钱包信息
        allWalletInfo.addAll(WalletHelper.getAllWalletInfo(this, null));
        for (int i = 0; i < allWalletInfo.size(); i++) {
            WalletInfo item = allWalletInfo.get(i);
            // Each chain has its own record source; a chain without a case reaches default and
            // sends nothing.
            switch (item.getChain()) {
                case ETH:
                    // Saved asset lists are keyed by the wallet address joined with the chain
                    // value.
                    String keyForEth = item.getAddress() + item.getChain();
                    List<AssetsDetailsItemEntity> listForEth = PersonalAssetsRecordSharedPreferences.getInstance(this).getAssetsList(keyForEth);
                    for (int j = 0; j < listForEth.size(); j++) {
                        AssetsDetailsItemEntity assetsDetailsItemEntity = listForEth.get(j);
                        // The native ETH entry asks for the wallet's ETH history, while any other
                        // entry is treated as a token and adds its contract address. Each entry is
                        // one request and so one expected increment of count; pageNo 0 with
                        // pageSize 10000 asks for a single large page.
                        if (assetsDetailsItemEntity.getAssetsName().equals("ETH")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("address", item.getAddress());
                            params.put("pageNo", "0");
                            params.put("pageSize", "10000");
                            // The presenter was given this activity as its callback, so its
                            // replies come back through getDataSuccess and getDataFail below.
                            presenter.getEthTransferRecord(params);
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("address", item.getAddress());
                            params.put("contractAddress", assetsDetailsItemEntity.getContractAddress());
                            params.put("pageNo", "0");
                            params.put("pageSize", "10000");
                            presenter.getERCtransferRecode(params, assetsDetailsItemEntity.getAssetsName());
                        }
                    }
                    break;
                case BTC:
                    // BTC and FIL send one request per wallet, regardless of how many assets that
                    // wallet lists.
                    presenter.getBTCTransferRecode(item.getAddress());
                    break;
                case TRX:
                    String keyForTrx = item.getAddress() + item.getChain();
                    List<AssetsDetailsItemEntity> listForTrx = PersonalAssetsRecordSharedPreferences.getInstance(this).getAssetsList(keyForTrx);
                    for (int j = 0; j < listForTrx.size(); j++) {
                        AssetsDetailsItemEntity assetsDetailsItemEntity = listForTrx.get(j);
                        // The native TRX entry is matched ignoring case and queried with type 1.
                        if (assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("TRX")) {
                            TrxApi.getInstance(this).getTrxTransferRecordList(item.getAddress(), 1, assetsDetailsItemEntity.getAssetsName(), new TrxApi.TrxTransferRecordListCallback() {
                                @Override
                                public void getTrxTransferRecordListSuccess(List<TransferRecode> data) {
                                    // Each TRX reply appends its records and counts one reply; the
                                    // block below is the same completion step used in
                                    // getDataSuccess.
                                    transferDetailsInfoList.addAll(data);
                                    count++;
                                    LogUtils.logError(" TRX count == " + count + "||allAssetsSize == " + allAssetsSize);
                                    // Only the reply that brings count up to allAssetsSize
                                    // finalises the list; earlier replies just accumulate records.
                                    if (count == allAssetsSize) {
                                        if (transferDetailsInfoList.size() > 0) {
                                            rl_no_assets.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < transferDetailsInfoList.size(); i++) {
                                                TransferRecode item = transferDetailsInfoList.get(i);
                                                // A record counts as incoming when its wallet
                                                // address differs from its sender. The comparison is
                                                // case-sensitive, so the same address written in a
                                                // different letter case reads as incoming.
                                                boolean isTrasferInto = !(item.getWalletAddress().equals(item.getFrom()));
                                                transferDetailsInfoList.get(i).setTransferInTo(isTrasferInto);
                                            }
                                            //排序
                                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                                                transferDetailsInfoList.sort(new Comparator<TransferRecode>() {
                                                    @Override
                                                    public int compare(TransferRecode o1, TransferRecode o2) {
                                                        // Timestamps are in seconds; multiplying both by
                                                        // 1000 keeps their order, and comparing o2 with o1
                                                        // puts newer records first.
                                                        Long o1Long = o1.getTimestamp() * 1000L;
                                                        Long o2Long = o2.getTimestamp() * 1000L;
                                                        //按时间降序排列
                                                        return o2Long.compareTo(o1Long);
                                                    }
                                                });
                                            }
                                            // Caches the merged, marked and sorted list so that
                                            // onResume can show it immediately the next time.
                                            CommonSharedPreferences.getInstance(mThis).changeTotalTranferRecord(transferDetailsInfoList);
                                            switch (cuurentType) {
                                                case TYPE_ALL:
                                                    changeType(TYPE_ALL, transferDetailsInfoList);
                                                    break;
                                                case TYPE_TRANSFER_OUT:
                                                    changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                                                    break;
                                                case TYPE_TRANSFER_INTO:
                                                    changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            // Every reply arrived but none carried records: the
                                            // empty view replaces the list and the cache is left
                                            // as it was.
                                            rl_no_assets.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                        // isLoadDataFinish is set only inside this test, so it
                                        // stays false if the spinner had already been turned off.
                                        if (swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            isLoadDataFinish = true;
                                        }
                                    }
                                }

                                @Override
                                public void getTrxTransferRecordListFail(VolleyError error) {
                                    onRecordRequestFail();
                                }
                            });
                        } else {
                            try {
                                //合约地址为纯数字时按类型2查询，否则按类型3查询
                                Long.parseLong(assetsDetailsItemEntity.getContractAddress());
                                // Numeric contract ids are queried with type 2; the callback
                                // repeats the completion sequence of the native TRX branch.
                                TrxApi.getInstance(this).getTrxTransferRecordList(item.getAddress(), 2, assetsDetailsItemEntity.getAssetsName(), new TrxApi.TrxTransferRecordListCallback() {
                                    @Override
                                    public void getTrxTransferRecordListSuccess(List<TransferRecode> data) {
                                        transferDetailsInfoList.addAll(data);
                                        count++;
                                        LogUtils.logError(" TRC10 count == " + count + "||allAssetsSize == " + allAssetsSize);
                                        if (count == allAssetsSize) {
                                            if (transferDetailsInfoList.size() > 0) {
                                                rl_no_assets.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                for (int i = 0; i < transferDetailsInfoList.size(); i++) {
                                                    TransferRecode item = transferDetailsInfoList.get(i);
                                                    boolean isTrasferInto = !(item.getWalletAddress().equals(item.getFrom()));
                                                    transferDetailsInfoList.get(i).setTransferInTo(isTrasferInto);
                                                }
                                                //排序
                                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                    transferDetailsInfoList.sort(new Comparator<TransferRecode>() {
                                                        @Override
                                                        public int compare(TransferRecode o1, TransferRecode o2) {
                                                            Long o1Long = o1.getTimestamp() * 1000L;
                                                            Long o2Long = o2.getTimestamp() * 1000L;
                                                            //按时间降序排列
                                                            return o2Long.compareTo(o1Long);
                                                        }
                                                    });
                                                }
                                                CommonSharedPreferences.getInstance(mThis).changeTotalTranferRecord(transferDetailsInfoList);
                                                switch (cuurentType) {
                                                    case TYPE_ALL:
                                                        changeType(TYPE_ALL, transferDetailsInfoList);
                                                        break;
                                                    case TYPE_TRANSFER_OUT:
                                                        changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                                                        break;
                                                    case TYPE_TRANSFER_INTO:
                                                        changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else {
                                                rl_no_assets.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                            if (swipeRefreshLayout.isRefreshing()) {
                                                swipeRefreshLayout.setRefreshing(false);
                                                isLoadDataFinish = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public void getTrxTransferRecordListFail(VolleyError error) {
                                        onRecordRequestFail();
                                    }
                                });
                            } catch (NumberFormatException e) {
                                // A non-numeric contract id lands here through
                                // NumberFormatException and is queried with type 3, with the same
                                // completion sequence.
                                TrxApi.getInstance(this).getTrxTransferRecordList(item.getAddress(), 3, assetsDetailsItemEntity.getAssetsName(), new TrxApi.TrxTransferRecordListCallback() {
                                    @Override
                                    public void getTrxTransferRecordListSuccess(List<TransferRecode> data) {
                                        transferDetailsInfoList.addAll(data);
                                        count++;
                                        LogUtils.logError(" TRC10 count == " + count + "||allAssetsSize == " + allAssetsSize);
                                        if (count == allAssetsSize) {
                                            if (transferDetailsInfoList.size() > 0) {
                                                rl_no_assets.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                for (int i = 0; i < transferDetailsInfoList.size(); i++) {
                                                    TransferRecode item = transferDetailsInfoList.get(i);
                                                    boolean isTrasferInto = !(item.getWalletAddress().equals(item.getFrom()));
                                                    transferDetailsInfoList.get(i).setTransferInTo(isTrasferInto);
                                                }
                                                //排序
                                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                    transferDetailsInfoList.sort(new Comparator<TransferRecode>() {
                                                        @Override
                                                        public int compare(TransferRecode o1, TransferRecode o2) {
                                                            Long o1Long = o1.getTimestamp() * 1000L;
                                                            Long o2Long = o2.getTimestamp() * 1000L;
                                                            //按时间降序排列
                                                            return o2Long.compareTo(o1Long);
                                                        }
                                                    });
                                                }
                                                CommonSharedPreferences.getInstance(mThis).changeTotalTranferRecord(transferDetailsInfoList);
                                                switch (cuurentType) {
                                                    case TYPE_ALL:
                                                        changeType(TYPE_ALL, transferDetailsInfoList);
                                                        break;
                                                    case TYPE_TRANSFER_OUT:
                                                        changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                                                        break;
                                                    case TYPE_TRANSFER_INTO:
                                                        changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else {
                                                rl_no_assets.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                            if (swipeRefreshLayout.isRefreshing()) {
                                                swipeRefreshLayout.setRefreshing(false);
                                                isLoadDataFinish = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public void getTrxTransferRecordListFail(VolleyError error) {
                                        onRecordRequestFail();
                                    }
                                });
                            }
                        }
                    }
                    break;
                case FIL:
                    presenter.getFilTransferRecord(item.getAddress());
                    break;
                case NFC:
                    String keyForNfc = item.getAddress() + item.getChain();
                    List<AssetsDetailsItemEntity> listForNfc = PersonalAssetsRecordSharedPreferences.getInstance(this).getAssetsList(keyForNfc);
                    // The request is wallet-wide, so it is sent once; each listed asset still
                    // counts once toward allAssetsSize.
                    for (int j = 0; j < listForNfc.size(); j++) {
                        // With an empty asset list, no NFC request is sent and nothing is counted
                        // for this wallet.
                        if (j > 0) {
                            count++;
                            continue;
                        }
                        try {
                            // Request body is a JSON string holding the wallet address, page 1 and
                            // a page size of 5000.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("addressHash", item.getAddress());
                            jsonObject.put("current", "1");
                            jsonObject.put("size", "5000");
                            // The wallet entry and the JSON body go to NFCTransferApi; its success
                            // and failure callbacks mirror the TRX ones, so each counts one reply.
                            NFCTransferApi.getInstance(mThis).getNFCTransferRecode(item, jsonObject.toString(), new NFCTransferApiInterfice() {
                                @Override
                                public void getNFCTransferRecordSuccess(List<TransferRecode> data) {
                                    transferDetailsInfoList.addAll(data);
                                    count++;
                                    LogUtils.logError(" NFC count == " + count + "||allAssetsSize == " + allAssetsSize);
                                    if (count == allAssetsSize) {
                                        if (transferDetailsInfoList.size() > 0) {
                                            rl_no_assets.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < transferDetailsInfoList.size(); i++) {
                                                TransferRecode item = transferDetailsInfoList.get(i);
                                                boolean isTrasferInto = !(item.getWalletAddress().equals(item.getFrom()));
                                                transferDetailsInfoList.get(i).setTransferInTo(isTrasferInto);
                                            }
                                            //排序
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                transferDetailsInfoList.sort(new Comparator<TransferRecode>() {
                                                    @Override
                                                    public int compare(TransferRecode o1, TransferRecode o2) {
                                                        Long o1Long = o1.getTimestamp() * 1000L;
                                                        Long o2Long = o2.getTimestamp() * 1000L;
                                                        //按时间降序排列
                                                        return o2Long.compareTo(o1Long);
                                                    }
                                                });
                                            }
                                            CommonSharedPreferences.getInstance(mThis).changeTotalTranferRecord(transferDetailsInfoList);
                                            switch (cuurentType) {
                                                case TYPE_ALL:
                                                    changeType(TYPE_ALL, transferDetailsInfoList);
                                                    break;
                                                case TYPE_TRANSFER_OUT:
                                                    changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                                                    break;
                                                case TYPE_TRANSFER_INTO:
                                                    changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            rl_no_assets.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                        if (swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            isLoadDataFinish = true;
                                        }
                                    }
                                }

                                @Override
                                public void getNFCTransferRecordFail(VolleyError error) {
                                    onRecordRequestFail();
                                }
                            });
                        } catch (JSONException e) {
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Price per coin name, filled by the price replies in onResume and by getDataSuccess under
     * flag 5. countAsset looks a record's coin name up here, and a coin missing from the map is
     * valued at zero.
     */
    private HashMap<String, Double> coinValueMap = new HashMap<>();

    @Override
    protected void onResume() {
        super.onResume();
        // The asset name picks the price source: ETH, BTC and FIL go through the presenter, NFC
        // and TRX-chain assets through their own APIs.
        List<AssetsDetailsItemEntity> listForValue = WalletHelper.getAllAssetsName(this, false);
        for (int i = 0; i < listForValue.size(); i++) {
            AssetsDetailsItemEntity item = listForValue.get(i);
            if (presenter == null) {
                presenter = new AssetOverviewDetailPresenter(this, this);
            }
            if (item.getAssetsName().equals("ETH")) {
                presenter.checkETHCoinValue("ETH", "");
            } else if (item.getAssetsName().equals("BTC")) {
                presenter.checkBTCCoinValue();
            } else if (item.getAssetsName().equals("FIL")) {
                presenter.checkFILCoinValue();
            } else if (item.getAssetsName().equals("NFC")) {
                // Stores the NFC price under "NFC". When every record reply is already in, the
                // current tab is re-rendered so the valuation uses the new price; errors are
                // ignored, which leaves NFC valued at zero.
                NFCTransferApi.getInstance(this).getNFCCoinValue(new ApiCallBack<BigDecimal>() {
                    @Override
                    public void getDataSuccess(BigDecimal result) {
                        HashMap<String, Double> map = new HashMap<>();
                        map.put("NFC", result.doubleValue());
                        coinValueMap.putAll(map);
                        // Before the record load completes, the price is only stored, and the
                        // final render picks it up.
                        if (count == allAssetsSize) {
                            if (transferDetailsInfoList.size() > 0) {
                                switch (cuurentType) {
                                    case TYPE_ALL:
                                        changeType(TYPE_ALL, transferDetailsInfoList);
                                        break;
                                    case TYPE_TRANSFER_OUT:
                                        changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                                        break;
                                    case TYPE_TRANSFER_INTO:
                                        changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void innerError(ErrorCode errorCode) {

                    }

                    @Override
                    public void externalError(int code, String error) {

                    }

                    @Override
                    public void netWorkError(VolleyError volleyError) {

                    }
                });
            } else if (item.getAssetsName().equals("TRX")) {
                // The native TRX price is requested with an empty contract id and stored under
                // "TRX".
                TrxApi.getInstance(this).getTrxPrice("", new TrxApi.TrxPriceCallback() {
                    @Override
                    public void getTrxPriceSuccess(double priceUsd) {
                        HashMap<String, Double> map = new HashMap<>();
                        map.put("TRX", priceUsd);
                        coinValueMap.putAll(map);
                        if (count == allAssetsSize) {
                            if (transferDetailsInfoList.size() > 0) {
                                switch (cuurentType) {
                                    case TYPE_ALL:
                                        changeType(TYPE_ALL, transferDetailsInfoList);
                                        break;
                                    case TYPE_TRANSFER_OUT:
                                        changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                                        break;
                                    case TYPE_TRANSFER_INTO:
                                        changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void getTrxPriceFail(VolleyError error) {

                    }
                });
            } else {
                try {
                    //合约地址为纯数字时按TRX资产查询价格
                    Long.parseLong(item.getContractAddress());
                    // The price is stored under the asset name, which is the key countAsset looks
                    // up through each record's coin name.
                    TrxApi.getInstance(this).getTrxPrice(item.getContractAddress(), new TrxApi.TrxPriceCallback() {
                        @Override
                        public void getTrxPriceSuccess(double priceUsd) {
                            HashMap<String, Double> map = new HashMap<>();
                            map.put(item.getAssetsName(), priceUsd);
                            coinValueMap.putAll(map);
                            if (count == allAssetsSize) {
                                if (transferDetailsInfoList.size() > 0) {
                                    switch (cuurentType) {
                                        case TYPE_ALL:
                                            changeType(TYPE_ALL, transferDetailsInfoList);
                                            break;
                                        case TYPE_TRANSFER_OUT:
                                            changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                                            break;
                                        case TYPE_TRANSFER_INTO:
                                            changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void getTrxPriceFail(VolleyError error) {

                        }
                    });
                } catch (NumberFormatException e) {
                    // A non-numeric contract id is sent to the ETH price lookup unless its first
                    // character is T; those T-prefixed assets get no price and are valued at zero.
                    if (!item.getContractAddress().substring(0, 1).contains("T")) {
                        presenter.checkETHCoinValue(item.getAssetsName(), item.getContractAddress());
                    }
                }
            }
        }
        // Assigned after the price requests are sent; every record reply compares count against
        // this value.
        allAssetsSize = WalletHelper.getAllAssetsName(this, true).size();
        // Cached list from the last completed load, shown at once with the active tab and the
        // month in tv_time.
        List<TransferRecode> all = CommonSharedPreferences.getInstance(this).getTotalTranferRecord();
        if (all != null && all.size() > 0) {
            LogUtils.log("缓存有数据 =" + all.size());
            rl_no_assets.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            switch (cuurentType) {
                case TYPE_ALL:
                    changeType(TYPE_ALL, all);
                    break;
                case TYPE_TRANSFER_OUT:
                    changeType(TYPE_TRANSFER_OUT, all);
                    break;
                case TYPE_TRANSFER_INTO:
                    changeType(TYPE_TRANSFER_INTO, all);
                    break;
                default:
                    break;
            }
            // timeTransferDetailsInfoList is shared with changeType and is rebuilt here from the
            // same cached list and month.
            timeTransferDetailsInfoList.clear();
            for (int i = 0; i < all.size(); i++) {
                TransferRecode transferRecode = all.get(i);
                String currentTime = TimeUtils.timeStamp2Date((long) transferRecode.getTimestamp() * 1000, "yyyy-MM");
                if (tv_time.getText().toString().trim().equals(currentTime)) {
                    timeTransferDetailsInfoList.add(transferRecode);
                }
            }
            // On the all tab, counts this month's cached records and shows them with the all-records text.
            if (cuurentType == TYPE_ALL) {
                String s = String.format(getResources().getString(R.string.asset_overview_detail_all_amount), "" + timeTransferDetailsInfoList.size());
                tv_transfer_amount.setText(s);
            }
        } else {
            rl_no_assets.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // With no cache, the empty view is shown and the valuation reads 0.00.
            CommonUtils.setCurrency(tv_valuation_value, "0.00", false);
        }
    }

    /**
     * Marks the chosen tab and restyles the three labels, then keeps only records whose timestamp
     * falls in the tv_time month, splitting them by direction for the in and out tabs. It then
     * updates the count text, the list and the valuation. It relies on isTransferInTo, which the
     * completion code sets before caching, so cached records already carry it.
     */
    private void changeType(int type, List<TransferRecode> all) {
        switch (type) {
            case TYPE_ALL:
                LogUtils.log(className + " -- 切换到TYPE_ALL");
                cuurentType = TYPE_ALL;
                tv_type_all.setTextColor(getResources().getColor(R.color.textMajor));
                tv_type_all.setBackgroundResource(R.drawable.radius_bg_asset_type_select);
                tv_type_income.setTextColor(getResources().getColor(R.color.textMinor));
                tv_type_income.setBackgroundColor(Color.WHITE);
                tv_type_expend.setTextColor(getResources().getColor(R.color.textMinor));
                tv_type_expend.setBackgroundColor(Color.WHITE);
                //过滤当前时间的数据
                allTransferRecord.clear();
                timeTransferDetailsInfoList.clear();
                for (int i = 0; i < all.size(); i++) {
                    TransferRecode transferRecode = all.get(i);
                    // Record timestamps are seconds; times 1000 gives the milliseconds
                    // timeStamp2Date expects, after a widening to long, and the resulting string
                    // must equal the trimmed tv_time text exactly.
                    String currentTime = TimeUtils.timeStamp2Date((long) transferRecode.getTimestamp() * 1000, "yyyy-MM");
                    if (tv_time.getText().toString().trim().equals(currentTime)) {
                        timeTransferDetailsInfoList.add(transferRecode);
                    }
                }
                // allTransferRecord backs the all tab and holds the whole month subset.
                allTransferRecord.addAll(timeTransferDetailsInfoList);
                String s = String.format(getResources().getString(R.string.asset_overview_detail_all_amount), "" + allTransferRecord.size());
                tv_transfer_amount.setText(s);
                if (allTransferRecord.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_no_assets.setVisibility(View.GONE);
                    // The adapter is built once, around whichever tab's list comes first; later
                    // calls hand over the current tab's list through updateData.
                    if (adapter == null) {
                        adapter = new AssetOverviewTotalDetailAdpter(this, allTransferRecord);
                        adapter.setItemClickListener(onItemClickListener);
                        ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.updateData(allTransferRecord);
                    }
                    // The valuation is net: incoming records add and outgoing ones subtract, so
                    // the all tab shows incoming minus outgoing value for the month.
                    double amount = countAsset(allTransferRecord);
                    CommonUtils.setCurrency(tv_valuation_value, MathUtils.formatNumberWithMarkSplit2(amount), false);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    rl_no_assets.setVisibility(View.VISIBLE);
                    CommonUtils.setCurrency(tv_valuation_value, "0.00", false);
                }
                break;
            case TYPE_TRANSFER_OUT:
                LogUtils.log(className + " -- 切换到TYPE_TRANSFER_OUT");
                cuurentType = TYPE_TRANSFER_OUT;
                tv_type_all.setTextColor(getResources().getColor(R.color.textMinor));
                tv_type_all.setBackgroundColor(Color.WHITE);
                tv_type_income.setTextColor(getResources().getColor(R.color.textMinor));
                tv_type_income.setBackgroundColor(Color.WHITE);
                tv_type_expend.setTextColor(getResources().getColor(R.color.textMajor));
                tv_type_expend.setBackgroundResource(R.drawable.radius_bg_asset_type_select);
                //过滤当前时间的数据
                expendTransferRecord.clear();
                timeTransferDetailsInfoList.clear();
                for (int i = 0; i < all.size(); i++) {
                    TransferRecode transferRecode = all.get(i);
                    String currentTime = TimeUtils.timeStamp2Date((long) transferRecode.getTimestamp() * 1000, "yyyy-MM");
                    if (tv_time.getText().toString().trim().equals(currentTime)) {
                        timeTransferDetailsInfoList.add(transferRecode);
                    }
                }
                for (int i = 0; i < timeTransferDetailsInfoList.size(); i++) {
                    // Outgoing means isTransferInTo is false, that is, the wallet address equals
                    // the sender.
                    if (!timeTransferDetailsInfoList.get(i).isTransferInTo()) {
                        expendTransferRecord.add(timeTransferDetailsInfoList.get(i));
                    }
                }
                // The format string receives the number of outgoing records in the month.
                String s2 = String.format(getResources().getString(R.string.asset_overview_detail_expend_amount), "" + expendTransferRecord.size());
                tv_transfer_amount.setText(s2);
                if (expendTransferRecord.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_no_assets.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new AssetOverviewTotalDetailAdpter(this, expendTransferRecord);
                        adapter.setItemClickListener(onItemClickListener);
                        ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.updateData(expendTransferRecord);
                    }
                    // Every record on this tab is outgoing, so countAsset returns zero or a
                    // negative figure.
                    double amount = countAsset(expendTransferRecord);
                    CommonUtils.setCurrency(tv_valuation_value, MathUtils.formatNumberWithMarkSplit2(amount), false);
                } else {
                    CommonUtils.setCurrency(tv_valuation_value, "0.00", false);
                    recyclerView.setVisibility(View.GONE);
                    rl_no_assets.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_TRANSFER_INTO:
                LogUtils.log(className + " -- 切换到TYPE_TRANSFER_INTO");
                cuurentType = TYPE_TRANSFER_INTO;
                tv_type_all.setTextColor(getResources().getColor(R.color.textMinor));
                tv_type_all.setBackgroundColor(Color.WHITE);
                tv_type_income.setTextColor(getResources().getColor(R.color.textMajor));
                tv_type_income.setBackgroundResource(R.drawable.radius_bg_asset_type_select);
                tv_type_expend.setTextColor(getResources().getColor(R.color.textMinor));
                tv_type_expend.setBackgroundColor(Color.WHITE);
                //过滤当前时间的数据
                incomeTransferRecord.clear();
                timeTransferDetailsInfoList.clear();
                for (int i = 0; i < all.size(); i++) {
                    TransferRecode transferRecode = all.get(i);
                    String currentTime = TimeUtils.timeStamp2Date((long) transferRecode.getTimestamp() * 1000, "yyyy-MM");
                    if (tv_time.getText().toString().trim().equals(currentTime)) {
                        timeTransferDetailsInfoList.add(transferRecode);
                    }
                }
                for (int i = 0; i < timeTransferDetailsInfoList.size(); i++) {
                    if (timeTransferDetailsInfoList.get(i).isTransferInTo()) {
                        incomeTransferRecord.add(timeTransferDetailsInfoList.get(i));
                    }
                }
                // The format string receives the number of incoming records in the month.
                String s1 = String.format(getResources().getString(R.string.asset_overview_detail_income_amount), "" + incomeTransferRecord.size());
                tv_transfer_amount.setText(s1);
                if (incomeTransferRecord.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_no_assets.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new AssetOverviewTotalDetailAdpter(this, incomeTransferRecord);
                        adapter.setItemClickListener(onItemClickListener);
                        ViewCommonUtils.recyclerViewNoSliding(this, recyclerView);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.updateData(incomeTransferRecord);
                    }
                    // Only incoming records are summed here, so the result is zero or positive.
                    double amount = countAsset(incomeTransferRecord);
                    CommonUtils.setCurrency(tv_valuation_value, MathUtils.formatNumberWithMarkSplit2(amount), false);
                } else {
                    CommonUtils.setCurrency(tv_valuation_value, "0.00", false);
                    recyclerView.setVisibility(View.GONE);
                    rl_no_assets.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts each record's raw value into coin units, multiplies by the coin's price and adds it
     * for incoming or subtracts it for outgoing records. Example: value "2500000000000000000" with
     * no tokenDecimal is divided by 10^18 to give 2.5; at a price of 4.0 an incoming record adds
     * 10.0, an outgoing one subtracts 10.0.
     */
    private double countAsset(List<TransferRecode> list) {
        double amount = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            TransferRecode item = list.get(i);
            double value = 0;
            // BTC values are parsed as already being whole-coin amounts, with no decimal scaling.
            if ("BTC".equals(item.getCoinName())) {
                value = Double.parseDouble(item.getValue());
            } else {
                // tokenDecimal is a string count of decimals: "6" divides by 10^6, so a value of
                // "1500000" becomes 1.5; without it, 18 decimals are assumed.
                if (item.getTokenDecimal() != null) {
                    value = new BigDecimal(item.getValue())
                            .divide(new BigDecimal(Math.pow(10.0d, Integer.parseInt(item.getTokenDecimal())))).doubleValue();
                } else {
                    value = new BigDecimal(item.getValue())
                            .divide(new BigDecimal(Math.pow(10.0d, 18))).doubleValue();
                }
            }
            //按当前币种价格换算
            double convertValue;
            // The price is looked up by the record's coin name, which must match the key the price
            // reply used.
            if (coinValueMap.get(item.getCoinName()) != null) {
                convertValue = value * coinValueMap.get(item.getCoinName());
                if (item.isTransferInTo()) {
                    amount += convertValue;
                } else {
                    amount -= convertValue;
                }
            } else {
                // A coin without a price contributes 0 whatever its amount, so the valuation can
                // show 0.00 even when records are listed.
                convertValue = value * 0;
                if (item.isTransferInTo()) {
                    amount += convertValue;
                } else {
                    amount -= convertValue;
                }
            }
        }
        return amount;
    }

    @Override
    public void getDataSuccess(Object object, int flag) {
        if (flag == 5) {
            HashMap<String, Double> map = (HashMap<String, Double>) object;
            coinValueMap.putAll(map);
            // Prices that arrive after all records re-run the current tab so the valuation
            // updates; before that they are only stored.
            if (count == allAssetsSize) {
                if (transferDetailsInfoList.size() > 0) {
                    switch (cuurentType) {
                        case TYPE_ALL:
                            changeType(TYPE_ALL, transferDetailsInfoList);
                            break;
                        case TYPE_TRANSFER_OUT:
                            changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                            break;
                        case TYPE_TRANSFER_INTO:
                            changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            List<TransferRecode> list = (List<TransferRecode>) object;
            // The records are appended and counted, and the last reply runs the same sequence as
            // the TRX and NFC callbacks: mark direction, sort newest first, cache and render.
            transferDetailsInfoList.addAll(list);
            count++;
            LogUtils.logError("count == " + count + "||allAssetsSize == " + allAssetsSize);
            if (count == allAssetsSize) {
                if (transferDetailsInfoList.size() > 0) {
                    rl_no_assets.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < transferDetailsInfoList.size(); i++) {
                        TransferRecode item = transferDetailsInfoList.get(i);
                        boolean isTrasferInto = !(item.getWalletAddress().equals(item.getFrom()));
                        transferDetailsInfoList.get(i).setTransferInTo(isTrasferInto);
                    }
                    //排序
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        transferDetailsInfoList.sort(new Comparator<TransferRecode>() {
                            @Override
                            public int compare(TransferRecode o1, TransferRecode o2) {
                                Long o1Long = o1.getTimestamp() * 1000L;
                                Long o2Long = o2.getTimestamp() * 1000L;
                                //按时间降序排列
                                return o2Long.compareTo(o1Long);
                            }
                        });
                    }
                    CommonSharedPreferences.getInstance(this).changeTotalTranferRecord(transferDetailsInfoList);
                    switch (cuurentType) {
                        case TYPE_ALL:
                            changeType(TYPE_ALL, transferDetailsInfoList);
                            break;
                        case TYPE_TRANSFER_OUT:
                            changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                            break;
                        case TYPE_TRANSFER_INTO:
                            changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                            break;
                        default:
                            break;
                    }
                } else {
                    // All replies arrived but none carried records, so the empty view is shown and
                    // the cache is left untouched.
                    rl_no_assets.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    isLoadDataFinish = true;
                }
            }
        }
    }

    @Override
    public void getDataFail(Object object, int flag) {
        if (flag != 5) {
            count++;
            LogUtils.logError("count == " + count + "||allAssetsSize == " + allAssetsSize);
            if (count == allAssetsSize) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    isLoadDataFinish = true;
                }
            }
        }
    }

    /**
     * Flag 0 differs from 5, so the empty list takes the record branch of getDataSuccess and may
     * trigger the final render with what has arrived.
     */
    private void onRecordRequestFail() {
        // A failed record request counts as an empty response, so the load still completes.
        getDataSuccess(new ArrayList<TransferRecode>(), 0);
    }

    @Override
    public void getDataFail(int code, String error, int callBackForError) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_time:
                if (isLoadDataFinish) {
                    dialogForTime.show();
                } else {
                    showToast(R.string.loading);
                }
                break;
            case R.id.tv_type_all:
                if (isLoadDataFinish) {
                    changeType(TYPE_ALL, transferDetailsInfoList);
                } else {
                    showToast(R.string.loading);
                }
                break;
            case R.id.tv_type_expend:
                if (isLoadDataFinish) {
                    changeType(TYPE_TRANSFER_OUT, transferDetailsInfoList);
                } else {
                    showToast(R.string.loading);
                }
                break;
            case R.id.tv_type_income:
                if (isLoadDataFinish) {
                    changeType(TYPE_TRANSFER_INTO, transferDetailsInfoList);
                } else {
                    showToast(R.string.loading);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens TransferDetailsActivity for the tapped record, passing the record, its coin name and a
     * _transferType. Pending records (isWait) forward their own transfer type, and settled ones
     * send 1, or 2 where an error flag other than "0" is present.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postion, Object object) {
            TransferRecode item = (TransferRecode) object;
            Intent intent = new Intent(AssetOverviewDetailActivity.this, TransferDetailsActivity.class);
            // putExtra only accepts this record if TransferRecode is Parcelable or Serializable.
            intent.putExtra("_transferRecode", item);
            intent.putExtra("_transferCoinName", item.getCoinName());
            // ETH: a settled record with isError "0" sends 1, any other value sends 2.
            if (item.getCoinName().equals("ETH")) {
                if (item.isWait()) {
                    LogUtils.log(className + " -- ETH交易详情状态 = " + item.getTransferType());
                    intent.putExtra("_transferType", item.getTransferType());
                } else {
                    if (item.getIsError().equals("0")) {
                        intent.putExtra("_transferType", 1);
                    } else {
                        intent.putExtra("_transferType", 2);
                    }
                }
            } else if (item.getCoinName().equals("ACL")) {
                if (item.isWait()) {
                    LogUtils.log(className + " -- ACL交易详情状态 = " + item.getTransferType());
                    intent.putExtra("_transferType", item.getTransferType());
                } else {
                    intent.putExtra("_transferType", 1);
                }
            } else if (item.getCoinName().equals("NFC")) {
                if (item.isWait()) {
                    LogUtils.log(className + " -- NFC交易详情状态 = " + item.getTransferType());
                    intent.putExtra("_transferType", item.getTransferType());
                } else {
                    intent.putExtra("_transferType", 1);
                }
            } else if (item.getCoinName().equals("BTC")) {
                if (item.isWait()) {
                    LogUtils.log(className + " -- BTC交易详情状态 = " + item.getTransferType());
                    intent.putExtra("_transferType", item.getTransferType());
                } else {
                    intent.putExtra("_transferType", 1);
                }
            } else if (item.getCoinName().equals("FIL")) {
                if (item.isWait()) {
                    LogUtils.log(className + " -- FIL交易详情状态 = " + item.getTransferType());
                    intent.putExtra("_transferType", item.getTransferType());
                } else {
                    // FIL: a null or "0" isError sends 1, anything else sends 2.
                    if (item.getIsError() == null) {
                        intent.putExtra("_transferType", 1);
                    } else if (item.getIsError().equals("0")) {
                        intent.putExtra("_transferType", 1);
                    } else {
                        intent.putExtra("_transferType", 2);
                    }
                }
            } else {
                // Any other coin name: a null or "0" isError sends 1, any other value sends 2.
                if (item.isWait()) {
                    LogUtils.log(className + " -- ERC20交易详情状态 = " + item.getTransferType());
                    intent.putExtra("_transferType", item.getTransferType());
                } else {
                    if (item.getIsError() != null) {
                        if (item.getIsError().equals("0")) {
                            intent.putExtra("_transferType", 1);
                        } else {
                            intent.putExtra("_transferType", 2);
                        }
                    } else {
                        intent.putExtra("_transferType", 1);
                    }
                }
            }
            startActivity(intent);
        }
    };
}
