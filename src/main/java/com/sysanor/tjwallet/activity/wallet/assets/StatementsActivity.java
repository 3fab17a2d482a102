/*
 * Shows the wallet's transfer history with one counterparty address for one asset, split into
 * incoming and outgoing tabs and filtered to a single month. The counterparty address comes from
 * typing, scanning or the address book, and queryTransfers sends one HTTP GET for it: an ETH
 * account query, an ERC20 token query, or a FIL query. Each response callback marks every record
 * in or out by comparing its sender with the wallet address, replaces allRecords, and calls
 * switchTransferType. That method filters the records by the month in monthText and by direction,
 * then fills the list, the count and the signed total. The canQuery flag blocks a second query
 * until stopRefresh clears it, and resetDatePicker must not run before initViews has created
 * datePickerDialog.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.SelectAddressBookActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.eth.api.Erc20RecordsCallback;
import app.eth.api.EthApi;
import app.eth.api.EthRecordsCallback;
import app.fil.api.FilTransferRecordsCallback;
import app.fil.api.FilecoinApi;
import com.sysanor.tjwallet.utils.LogUtils;
import wallet.dialog.DatePickerDialog;
import wallet.dialog.ResultCallback;
import app.ui.adapter.OnChildClickListener;
import app.transfer.adapter.TransferRecordAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 交易明细
 */
public class StatementsActivity extends BasicConnectShowActivity implements View.OnClickListener {

    public RelativeLayout searchLayout;      //搜索布局
    public LinearLayout emptyLayout;         //暂无数据布局
    public EditText searchInput;             //查询地址输入框
    public RelativeLayout addressBookButton; //地址弹窗按钮
    public RelativeLayout scanButton;        //扫码按钮
    public TextView queryButton;             //查询按钮

    public SwipeRefreshLayout refreshLayout; //下拉刷新布局
    public RelativeLayout recordsLayout;     //交易记录布局

    public RelativeLayout inTabLayout;       //转入标签布局
    public TextView inTabText;               //转入值text
    public RelativeLayout outTabLayout;      //转出标签布局
    public TextView outTabText;              //转出值text

    public TextView summaryText;             //记录统计文字：共XX条
    public LinearLayout monthButton;         //月份选择按钮
    public TextView monthText;               //月份text
    public TextView totalText;               //金额合计text
    public RelativeLayout listContainer;     //列表布局
    public RelativeLayout emptyContainer;    //空布局
    public TextView emptyText;               //空text
    public RecyclerView recordList;          //list布局

    /**
     * Both are read from intent extras in initBeforeLayout, and queryTransfers, initData and the
     * click listener use them without null checks, so both extras must be present.
     */
    public WalletInfo              walletInfo;       //钱包数据
    public AssetsDetailsItemEntity assetsDetails;    //资产数据
    public TransferRecordAdapter recordAdapter;      //交易记录adapter

    public DatePickerDialog datePickerDialog;        //日期选择弹窗，选择到月

    /**
     * queryTransfers sets this to false before it sends a request, and only stopRefresh sets it
     * back to true. Each callback method below calls stopRefresh, so a new query is accepted once
     * the previous response or error has arrived.
     */
    public boolean canQuery = true;                  //是否可以查询，防止重复查询

    private static final int TRANSFER_TYPE_OUT  = 1;  //交易记录转出
    private static final int TRANSFER_TYPE_INTO = 2;  //交易记录转入

    /**
     * The code only ever sets this to TRANSFER_TYPE_OUT or TRANSFER_TYPE_INTO. resetTransferTab
     * puts it back to incoming after every successful query.
     */
    public int transferType = TRANSFER_TYPE_INTO;    //交易记录显示类型 默认显示转入

    /**
     * onStart sets this to true, and opening the address book sets it to false. A second tap
     * before the picker returns therefore does nothing, and coming back to this activity runs
     * onStart again, which re-arms it.
     */
    public boolean             pendingAddressPick;   //是否可打开地址本，防止重复打开
    /**
     * Holds the full result of the last successful non-empty query. Every tab or month change
     * filters this list again, so it is the only list that survives between filters.
     */
    public List<TransferRecord> allRecords  = new ArrayList<>();  //总交易记录
    /**
     * inRecords, outRecords and monthRecords are cleared and refilled in place by
     * switchTransferType, not reallocated. The same instances are handed to the adapter each time.
     */
    public List<TransferRecord> inRecords   = new ArrayList<>();  //转入交易记录
    public List<TransferRecord> outRecords  = new ArrayList<>();  //转出交易记录
    public List<TransferRecord> monthRecords= new ArrayList<>();  //选择月分的交易记录

    //选择月份回调
    public ResultCallback monthPickListener = new ResultCallback() {

        // month is 1-based here, matching dialog.month in resetDatePicker. Months below 10 get a
        // leading zero, so month 7 is written as "-07" and month 11 as "-11". This keeps the text
        // in the same yyyy-MM form that switchTransferType compares record timestamps against.
        @Override
        public void onResult(int year, int month) {
            if (month < 10) {
                monthText.setText(year + "-0" + month);
            } else {
                monthText.setText(year + "-" + month);
            }

            // Re-filters the stored records for the new month and keeps the tab that is currently
            // shown. No new network request is made.
            switch (transferType) {
                case TRANSFER_TYPE_OUT:
                    switchTransferType(TRANSFER_TYPE_OUT, allRecords);
                    break;
                case TRANSFER_TYPE_INTO:
                    switchTransferType(TRANSFER_TYPE_INTO, allRecords);
                    break;
            }
        }
    };

    //交易记录点击监听
    public OnChildClickListener recordClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View view, int position, Object object) {
            // The listener receives the adapter's item object, and only TransferRecord items are
            // ever placed in the adapter.
            TransferRecord record = (TransferRecord) object;
            Intent intent = new Intent(activity, TransferDetailsActivity.class);
            intent.putExtra("_transferRecode", record);
            intent.putExtra("_transferCoinName", assetsDetails.getAssetsName());
            // _transferType is 1 when the record's isError value is empty or equals "0" (case
            // ignored), and 2 for any other value.
            if (CommonUtils.isEmpty(record.getIsError()) || record.getIsError().equalsIgnoreCase("0")) {
                intent.putExtra("_transferType", 1);
            } else {
                intent.putExtra("_transferType", 2);
            }
            startActivity(intent);
        }
    };

    /**
     * 切换交易记录显示 转入/转出
     * @param type 展示类型
     */
    public final void switchTransferType(int type, List<TransferRecord> records) {
        // Filters records in two passes. The first keeps records whose timestamp falls in the
        // month shown in monthText, and the second keeps those whose direction flag matches type.
        // The result goes into the adapter, the "total N records" line and the signed total, and
        // transferType is updated so later month picks reuse the same tab.
        String summaryOfRecordsFormat;//记录统计：共%s条
        String monthPickTime;         //记录所在的月份
        double total;                 //总金额
        switch (type) {
            case TRANSFER_TYPE_OUT:
                StringHelper.appendAndLog(new StringBuilder(), activityName, " -- 切换到TYPE_TRANSFER_OUT");
                transferType = TRANSFER_TYPE_OUT;
                outRecords.clear();
                monthRecords.clear();
                for (int i = 0; i < records.size(); i++) {
                    TransferRecord record = records.get(i);
                    // Record timestamps are in seconds. Multiplying by 1000L gives milliseconds
                    // and makes the product a long, then the value is formatted as yyyy-MM for a
                    // string comparison with monthText.
                    monthPickTime = TimeUtils.timeStamp2Date(record.getTimestamp() * 1000L, "yyyy-MM");
                    // monthText is the only record of the selected month. resetDatePicker and
                    // monthPickListener write it, and both use the yyyy-MM form.
                    if (monthText.getText().toString().trim().equals(monthPickTime)) {
                        monthRecords.add(record);
                    }
                }
                for (int j = 0; j < monthRecords.size(); j++) {
                    // isTransferInTo was set by the query callback. A false value means the wallet
                    // was the sender.
                    if (!monthRecords.get(j).isTransferInTo()) {
                        outRecords.add(monthRecords.get(j));
                    }
                }
                summaryOfRecordsFormat = getResources().getString(R.string.statement_recodes_out);
                // The format string's placeholder receives the size of the filtered list, so the
                // count covers only the selected month and direction.
                summaryText.setText(String.format(summaryOfRecordsFormat, StringHelper.appendListSize(outRecords, new StringBuilder(), "")));
                recordsLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                if (outRecords.size() > 0) {
                    listContainer.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                    // The adapter is created lazily, the first time a non-empty list is shown, and
                    // the layout manager is attached only then. Later calls just swap the items.
                    if (recordAdapter == null) {
                        recordAdapter = new TransferRecordAdapter(this, outRecords);
                        recordAdapter.childClickListener = recordClickListener;
                        recordList.setLayoutManager(new LinearLayoutManager(activity));
                        recordList.setAdapter(recordAdapter);
                    } else {
                        recordAdapter.setItems(outRecords);
                    }
                    // calculateBalance subtracts every outgoing amount, so this total is zero or
                    // negative. For example, two outgoing records of 1.5 and 0.5 give -2.0, which
                    // is shown in red.
                    total = calculateBalance(outRecords);
                    totalText.setTextColor(getResources().getColor(R.color.color_red_title));
                    totalText.setText(MathUtils.formatNumberWithMarkSplit6(total));
                } else {
                    // When nothing matches, only the list container is hidden. The adapter keeps
                    // its previous items, but they are not visible until a later non-empty filter
                    // calls setItems.
                    listContainer.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.statement_records_out_empty);
                }
                break;
            case TRANSFER_TYPE_INTO:
                // Mirrors the outgoing branch, but keeps records whose isTransferInTo is true.
                StringHelper.appendAndLog(new StringBuilder(), activityName, " -- 切换到TYPE_TRANSFER_INTO");
                transferType = TRANSFER_TYPE_INTO;
                inRecords.clear();
                monthRecords.clear();
                for (int i = 0; i < records.size(); i++) {
                    TransferRecord record = records.get(i);
                    monthPickTime = TimeUtils.timeStamp2Date(record.getTimestamp() * 1000L, "yyyy-MM");
                    if (monthText.getText().toString().trim().equals(monthPickTime)) {
                        monthRecords.add(record);
                    }
                }
                for (int j = 0; j < monthRecords.size(); j++) {
                    if (monthRecords.get(j).isTransferInTo()) {
                        inRecords.add(monthRecords.get(j));
                    }
                }
                summaryOfRecordsFormat = getResources().getString(R.string.statement_recodes_in);
                summaryText.setText(String.format(summaryOfRecordsFormat, StringHelper.appendListSize(inRecords, new StringBuilder(), "")));
                recordsLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                if (inRecords.size() > 0) {
                    listContainer.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                    if (recordAdapter == null) {
                        recordAdapter = new TransferRecordAdapter(this, inRecords);
                        recordAdapter.childClickListener = recordClickListener;
                        recordList.setLayoutManager(new LinearLayoutManager(activity));
                        recordList.setAdapter(recordAdapter);
                    } else {
                        recordAdapter.setItems(inRecords);
                    }
                    // Every record here is incoming, so the total is a non-negative sum, shown in
                    // green.
                    total = calculateBalance(inRecords);
                    totalText.setTextColor(getResources().getColor(R.color.color_green_title));
                    totalText.setText(MathUtils.formatNumberWithMarkSplit6(total));
                } else {
                    listContainer.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.statement_records_in_empty);
                }
                break;
        }
    }

    /**
     * 查询交易明细
     */
    public final void queryTransfers() {
        // Drops repeat taps while a request is in flight. See canQuery.
        if (!canQuery) return;
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through searchLayout's window token, so the result list is not
        // covered by it.
        imm.hideSoftInputFromWindow(searchLayout.getWindowToken(),0);

        canQuery = false;
        // The spinner is only driven from code, because initViews disables the pull gesture.
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
        String myAddress      = walletInfo.getAddress();
        String receiveAddress = searchInput.getText().toString().trim();

        //先检测两个地址是否正常
        if (CommonUtils.isEmpty(myAddress)) {
            showResToast(R.string.common_ui_param_error);
            stopRefresh();
        } else if (!CommonUtils.isEmpty(receiveAddress)) {
            // The wallet's chain decides the request. ETH requires a valid receive address and
            // then picks the native or token query by asset name. FIL sends the request without a
            // local address check.
            switch (walletInfo.getChain()) {
                case ETH:
                    if (AddressUtils.isETHValidAddress(receiveAddress)) {
                        //先查询ETH主币还是代币
                        if (assetsDetails.getAssetsName().equalsIgnoreCase("ETH")) {
                            //ETH对账
                            EthApi ethApi = EthApi.getInstance(activity);
                            String assetsName = assetsDetails.getAssetsName();
                            int decimals = assetsDetails.getDecimals();
                            // All three success handlers share one order: stop the spinner, reset
                            // the month to the current one and the tab to incoming, set each
                            // record's direction, store the records, then filter.
                            ErrorCodeCallback callback = new ErrorCodeCallback(){

                                @Override
                                public void onSuccess(Object object) {
                                    List<TransferRecord> list = (List<TransferRecord>) object;
                                    stopRefresh();
                                    // resetDatePicker also calls resetTransferTab, so transferType
                                    // is incoming when the switch below runs.
                                    resetDatePicker();
                                    if (list.size() > 0) {
                                        recordsLayout.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                        for (int i = 0; i < list.size(); i++) {
                                            // A record counts as outgoing only when from equals
                                            // the wallet address, ignoring letter case. Every
                                            // other record is marked incoming.
                                            if (list.get(i).getFrom().equalsIgnoreCase(walletInfo.getAddress())) {
                                                list.get(i).setTransferInTo(false);
                                            } else {
                                                list.get(i).setTransferInTo(true);
                                            }
                                        }

                                        //保存所有记录
                                        allRecords.clear();
                                        allRecords.addAll(list);

                                        //判断是属于展示什么类型的数据
                                        switch (transferType) {
                                            case TRANSFER_TYPE_OUT:
                                                switchTransferType(TRANSFER_TYPE_OUT, allRecords);
                                                break;
                                            case TRANSFER_TYPE_INTO:
                                                switchTransferType(TRANSFER_TYPE_INTO, allRecords);
                                                break;
                                        }
                                    } else {
                                        // An empty successful response hides the whole records
                                        // area rather than showing an empty month.
                                        recordsLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFail(VolleyError error) {
                                    // A transport failure clears the screen to the empty layout
                                    // and shows a generic network toast through ErrorUtils.
                                    stopRefresh();
                                    recordsLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    ErrorUtils.commonNetWorkErrorToast(activity, error);
                                }

                                @Override
                                public void onErrorCode(ErrorCode errorCode) {
                                    stopRefresh();
                                    recordsLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    // PARAM_NO_DATA_ERROR gets its own "query empty" toast, and
                                    // any other code goes to the shared error toast.
                                    if (errorCode == ErrorCode.PARAM_NO_DATA_ERROR) {
                                        Toast.makeText(StatementsActivity.this, getString(R.string.transfer_query_empty), Toast.LENGTH_SHORT).show();
                                    } else {
                                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                                    }
                                }

                                @Override
                                public void onServerError(int code, String text) {
                                    // Server errors only stop the spinner and show the empty
                                    // layout, with no toast.
                                    stopRefresh();
                                    recordsLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            };
                            // The query names the wallet as account and the counterparty as
                            // relatedAccount. The counterparty has already passed
                            // isETHValidAddress and is appended without encoding.
                            String url = StringHelper.concatFourStrings("https://apiv2.chainquery.example/v2/eth/account/relatedTxList?account=",
                                    myAddress, "&relatedAccount=", receiveAddress);
                            LogUtils.log("EthApi", "获取ETH对账交易记录URL = " + url);
                            // The response goes to EthRecordsCallback, which is built with the
                            // asset name and decimals and is given the callback above.
                            HttpVolley.getInstance(ethApi.context).HttpVolleyGet(url, new EthRecordsCallback(ethApi, assetsName, decimals, callback));
                        } else {
                            //Token对账
                            EthApi ethApi = EthApi.getInstance(activity);
                            String assetsName = assetsDetails.getAssetsName();
                            // Token queries also carry the asset's contract address, so only
                            // transfers of that token are requested.
                            String contractAddress = assetsDetails.getContractAddress();
                            int decimals = assetsDetails.getDecimals();
                            ErrorCodeCallback callback = new ErrorCodeCallback(){

                                @Override
                                public void onSuccess(Object object) {
                                    List<TransferRecord> list = (List<TransferRecord>) object;
                                    stopRefresh();
                                    resetDatePicker();
                                    if (list.size() > 0) {
                                        recordsLayout.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getFrom().equalsIgnoreCase(walletInfo.getAddress())) {
                                                list.get(i).setTransferInTo(false);
                                            } else {
                                                list.get(i).setTransferInTo(true);
                                            }
                                        }

                                        //保存所有数据
                                        allRecords.clear();
                                        allRecords.addAll(list);

                                    //判断是属于展示什么类型的数据
                                        switch (transferType) {
                                            case TRANSFER_TYPE_OUT:
                                                switchTransferType(TRANSFER_TYPE_OUT, allRecords);
                                                break;
                                            case TRANSFER_TYPE_INTO:
                                                switchTransferType(TRANSFER_TYPE_INTO, allRecords);
                                                break;
                                        }
                                    } else {
                                        recordsLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFail(VolleyError error) {
                                    stopRefresh();
                                    recordsLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    ErrorUtils.commonNetWorkErrorToast(activity, error);
                                }

                                @Override
                                public void onErrorCode(ErrorCode errorCode) {
                                    stopRefresh();
                                    recordsLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    if (errorCode == ErrorCode.PARAM_NO_DATA_ERROR) {
                                        Toast.makeText(StatementsActivity.this, getString(R.string.transfer_query_empty), Toast.LENGTH_SHORT).show();
                                    } else {
                                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                                    }
                                }

                                @Override
                                public void onServerError(int code, String text) {
                                    stopRefresh();
                                    recordsLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            };
                            // concatFiveStrings returns a builder, which gets the counterparty
                            // address appended before it is turned into the URL.
                            String url = StringHelper.concatFiveStrings("https://apiv2.chainquery.example/v2/eth/account/relatedTokenTxList?account=",
                                    myAddress, "&contractAddress=", contractAddress, "&relatedAccount=").append(receiveAddress).toString();
                            LogUtils.log("EthApi", "获取ERC20对账交易记录URL = " + url);
                            // Erc20RecordsCallback handles the response with the same asset name,
                            // decimals and callback arguments as the ETH path.
                            HttpVolley.getInstance(ethApi.context).HttpVolleyGet(url, new Erc20RecordsCallback(ethApi, assetsName, decimals, callback));
                        }
                        // The request is asynchronous. Returning here keeps the lines at the end
                        // of the method from hiding the records area after the request has been
                        // sent, and the callback decides the visibility later.
                        return;
                    } else {
                        //地址非法
                        showResToast(R.string.transfer_address_error);
                        stopRefresh();
                        // An invalid address also resets the month and tab, then breaks to the
                        // shared empty-layout lines at the end.
                        resetDatePicker();
                    }
                    break;
                case FIL:
                    //FIL对账
                    FilecoinApi filecoinApi = FilecoinApi.getInstance(activity);
                    ErrorCodeCallback callback = new ErrorCodeCallback(){

                        @Override
                        public void onSuccess(Object object) {
                            List<TransferRecord> list = (List<TransferRecord>) object;
                            stopRefresh();
                            resetDatePicker();
                            if (list.size() > 0) {
                                recordsLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                for (int i = 0; i < list.size(); i++) {
                                    // Unlike the ETH paths, this direction check is
                                    // case-sensitive.
                                    if (list.get(i).getFrom().equals(walletInfo.getAddress())) {
                                        list.get(i).setTransferInTo(false);
                                    } else {
                                        list.get(i).setTransferInTo(true);
                                    }
                                }

                                //保存所有数据
                                allRecords.clear();
                                allRecords.addAll(list);

                                //判断是属于展示什么类型的数据
                                switch (transferType) {
                                    case TRANSFER_TYPE_OUT:
                                        switchTransferType(TRANSFER_TYPE_OUT, allRecords);
                                        break;
                                    case TRANSFER_TYPE_INTO:
                                        switchTransferType(TRANSFER_TYPE_INTO, allRecords);
                                        break;
                                }
                            } else {
                                recordsLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            stopRefresh();
                            recordsLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            ErrorUtils.commonNetWorkErrorToast(activity, error);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            stopRefresh();
                            recordsLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            if (errorCode == ErrorCode.PARAM_NO_DATA_ERROR) {
                                Toast.makeText(StatementsActivity.this, getString(R.string.transfer_query_empty), Toast.LENGTH_SHORT).show();
                            } else {
                                ErrorUtils.commonInnerErrorToast(activity, errorCode);
                            }
                        }

                        @Override
                        public void onServerError(int code, String text) {
                            stopRefresh();
                            recordsLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    };
                    // Only the counterparty address is passed through Uri.encode, and size=10000
                    // asks for up to that many records in one response.
                    String url = "https://filecoinapi.chainquery.example/message/relatedTxList?address=" + myAddress
                            + "&relatedAddress=" + Uri.encode(receiveAddress) + "&size=10000";
                    LogUtils.log("FIL_API", "获取FIL对账交易记录URL = " + url);
                    // The asset name passed to the parser is the fixed "FIL", not the asset name
                    // from assetsDetails.
                    HttpVolley.getInstance(filecoinApi.context).HttpVolleyGet(url, new FilTransferRecordsCallback(filecoinApi, "FIL", callback));
                    return;
                default:
                    return;
            }
        } else {
            //收款地址为空
            showResToast(R.string.transfer_address_empty);
            stopRefresh();
        }
        // Reached only by the failure paths that send no request: empty wallet address, invalid
        // ETH address, or empty counterparty.
        recordsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 停止刷新
     */
    public final void stopRefresh() {
        // Re-enables queries before hiding the spinner. This is the only place that sets canQuery
        // back to true.
        canQuery = true;
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    /**
     * 重置选择日期弹窗为当月数据
     */
    public final void resetDatePicker() {
        // datePickerDialog must already exist; initViews creates it just before the first call.
        // The DatePicker view is looked up once, and its day field is hidden so only a year and
        // month are chosen.
        DatePickerDialog dialog = datePickerDialog;
        if (dialog.datePicker == null) {
            dialog.datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
            dialog.hideDayField(dialog.datePicker);
        }

        //初始化为当月
        Calendar calendar = Calendar.getInstance();
        dialog.year = calendar.get(Calendar.YEAR);
        // dialog.month is kept 1-based, as the dialog's OK reports it; DatePicker.updateDate takes
        // the zero-based Calendar.MONTH.
        dialog.month = calendar.get(Calendar.MONTH) + 1;
        // The current day is passed only because updateDate needs one; that field is hidden.
        dialog.datePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
        // Formats the current time with the same yyyy-MM pattern that switchTransferType compares
        // against.
        monthText.setText(TimeUtils.timeStamp2Date(System.currentTimeMillis(), "yyyy-MM"));

        // Also returns the tab to incoming, so a fresh result always opens on the incoming tab.
        resetTransferTab();
    }

    /**
     * 切换到转入标签
     */
    public final void resetTransferTab() {
        // Changes only the state and the tab styling; the list is not filtered again. The in-tab
        // click in onClick follows this with switchTransferType, and the query callbacks filter
        // right after resetDatePicker.
        transferType = TRANSFER_TYPE_INTO;
        // Color value 0 is transparent. These four calls are the exact reverse of the styling in
        // the out-tab branch of onClick.
        inTabLayout.setBackgroundColor(0);
        outTabText.setTextColor(Color.WHITE);
        outTabLayout.setBackgroundResource(R.drawable.shape_white_rightcircle_right_top_bottom);
        inTabText.setTextColor(getResources().getColor(R.color.color_blue_title));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_query_opendate:
                // The dialog is shown only when it is not already on screen, so a repeat tap does
                // nothing.
                if (datePickerDialog != null && !datePickerDialog.isShowing()) datePickerDialog.show();
                break;
            case R.id.llayout_query_addressbook:
                // Request code 33 is matched in onActivityResult, which expects result code 32
                // from the address book screen.
                if (pendingAddressPick) {
                    pendingAddressPick = false;
                    Intent intent = new Intent(this, SelectAddressBookActivity.class);
                    //通过intent对象启动另外一个activity
                    startActivityForResult(intent, 33);
                }
                break;
            case R.id.rlayout_query_scan:
                CommonUtils.openScan(this);
                break;
            case R.id.button_query_opendate:
                // The only button that starts a query. Scan and address-book results also start
                // one from onActivityResult.
                queryTransfers();
                break;
            case R.id.rlayout_query_in:
                // Tapping the tab that is already active does nothing.
                if (transferType == TRANSFER_TYPE_OUT) {
                    resetTransferTab();
                    switchTransferType(TRANSFER_TYPE_INTO, allRecords);
                }
                break;
            case R.id.rlayout_query_out:
                if (transferType == TRANSFER_TYPE_INTO) {
                    // The outgoing styling is the reverse of resetTransferTab, and the list is
                    // filtered again from the stored records.
                    transferType = TRANSFER_TYPE_OUT;
                    inTabLayout.setBackgroundResource(R.drawable.shape_white_leftcircle_left_top_bottom);
                    outTabText.setTextColor(getResources().getColor(R.color.color_blue_title));
                    outTabLayout.setBackgroundColor(0);
                    inTabText.setTextColor(Color.WHITE);
                    switchTransferType(TRANSFER_TYPE_OUT, allRecords);
                }
                break;
        }
    }

    @Override
    public void initBeforeLayout() {
        // The keys "_assetsDetails" and "_walletInfo" must match the extras set by the activity
        // that starts this screen.
        assetsDetails = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetails");
        walletInfo    = (WalletInfo)              getIntent().getSerializableExtra("_walletInfo");
    }

    @Override
    public void initViews() {
        // Binds the views and their click listeners, then creates the month dialog and resets it.
        // That order matters, because resetDatePicker writes monthText, the tab views and
        // datePickerDialog.
        searchInput       = findViewById(R.id.edit_query_address);
        addressBookButton = findViewById(R.id.llayout_query_addressbook);
        addressBookButton.setOnClickListener(this);
        scanButton        = findViewById(R.id.rlayout_query_scan);
        scanButton.setOnClickListener(this);
        queryButton       = findViewById(R.id.button_query_opendate);
        queryButton.setOnClickListener(this);
        refreshLayout     = findViewById(R.id.refresh_records);
        // Disabling the layout turns off the pull-to-refresh gesture; setRefreshing still shows
        // the spinner during queries.
        refreshLayout.setEnabled(false);
        emptyLayout       = findViewById(R.id.llayout_records_empty);
        recordsLayout     = findViewById(R.id.rlayout_records);
        recordList        = findViewById(R.id.list_records);
        monthText         = findViewById(R.id.tv_opendate);
        summaryText       = findViewById(R.id.tv_recodes_in);
        totalText         = findViewById(R.id.tv_money_in);
        monthButton       = findViewById(R.id.llayout_query_opendate);
        monthButton.setOnClickListener(this);
        listContainer     = findViewById(R.id.rlayout_list_data);
        emptyContainer    = findViewById(R.id.rlayout_list_empty);
        inTabLayout       = findViewById(R.id.rlayout_query_in);
        inTabLayout.setOnClickListener(this);
        outTabText        = findViewById(R.id.tv_query_out);
        outTabLayout      = findViewById(R.id.rlayout_query_out);
        outTabLayout.setOnClickListener(this);
        inTabText         = findViewById(R.id.tv_query_in);
        emptyText         = findViewById(R.id.tv_transfer_records_empty);
        searchLayout      = findViewById(R.id.rlayout_search);

        //时间选择器事件
        datePickerDialog = new DatePickerDialog(this, monthPickListener);
        resetDatePicker();
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        // The title is the asset name followed by the localized query-title string.
        actionBarView.setActionTitle(assetsDetails.getAssetsName() + getResources().getString(R.string.transfer_query_title));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    /**
     * 计算余额
     */
    public final double calculateBalance(List<TransferRecord> records) {
        // Converts each raw integer value to units by dividing by 10 to the power of the record's
        // token decimal, or 10^18 when there is none. Incoming amounts are added and outgoing ones
        // subtracted. For example, value "1500000000000000000" with no decimal gives 1.5, and
        // value "2500000" with decimal "6" gives 2.5.
        double balance = 0.0;
        for (int i = 0; i < records.size(); i++) {
            TransferRecord record = records.get(i);
            double amount = 0;
            BigDecimal decimalAmount;
            BigDecimal decimalNumber;
            // ERC20 records carry their own decimal as a string. Records without one are treated
            // as 18-decimal amounts.
            if (record.getTokenDecimal() != null) {
                decimalAmount = new BigDecimal(record.getValue());
                decimalNumber = new BigDecimal(Math.pow(10, Integer.parseInt(record.getTokenDecimal())));
                amount        = decimalAmount.divide(decimalNumber).doubleValue();
            } else {
                decimalAmount = new BigDecimal(record.getValue());
                decimalNumber = new BigDecimal(Math.pow(10, 18));
                amount        = decimalAmount.divide(decimalNumber).doubleValue();
            }

            // The sign comes only from the direction flag set by the query callback.
            if (record.isTransferInTo()) {
                balance += amount;
            } else {
                balance -= amount;
            }
        }
        return balance;
    }

    /**
     * 扫码及地址本选择的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //通过requestCode来识别是否同一个请求
            case 1:
                //得到新Activity 关闭后返回的数据
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    searchInput.setText(scanResult);
                    queryTransfers();
                }
                break;
            case 33:
                // The address book reply uses the custom result code 32, and its address is in the
                // "addressResult" extra.
                if (resultCode == 32) {
                    Bundle bundle = data.getExtras();
                    String addressResult = bundle.getString("addressResult");
                    searchInput.setText(addressResult);
                    queryTransfers();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statements_main);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-arms the address book button each time the screen becomes visible, including the
        // return from the address book itself.
        pendingAddressPick = true;
    }
}
