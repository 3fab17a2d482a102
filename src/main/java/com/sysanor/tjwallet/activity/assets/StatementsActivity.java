/*
 * Shows the transfers between this wallet's address and one counterparty address, which the user
 * types, picks from the address book or scans. clickOk checks the input, picks a query by chain
 * (FIL, native ETH or an ERC20 token), marks each returned record as incoming or outgoing by
 * comparing its sender with the wallet address, and stores the result in allRecordList. changeType
 * then filters that list by the month shown in tv_time and by the selected direction, fills the
 * shared adapter and shows a signed total. btnLock and the refresh spinner are set in clickOk and
 * released in loadFinish on every outcome of the query.
 */
package com.sysanor.tjwallet.activity.assets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.main.SelectAddressBookActivity;
import com.sysanor.tjwallet.adapter.basic.OnItemClickListener;
import com.sysanor.tjwallet.adapter.recyclerView.statements.StatementsAdapter;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.eth.EthApi;
import com.sysanor.tjwallet.api.fil.FilApi;
import com.sysanor.tjwallet.dialog.DialogForTime;
import com.sysanor.tjwallet.dialog.TimeListener;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:对账页
 */
public class StatementsActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * Asset being reconciled, read from the "_assetsDetails" extra; its name builds the title and
     * chooses between the native ETH and ERC20 queries, and its decimals and contract address are
     * passed to the ETH queries.
     */
    private AssetsDetailsItemEntity assetsDetails;
    /**
     * Wallet read from the "_walletInfo" extra; its address is the "from" side of every query, and
     * each record's sender is compared with it to decide the direction.
     */
    private WalletInfo walletInfo;

    /**
     * 防止重复提交标识
     */
    private boolean btnLock = true;

    /**
     * 导航页
     */
    private TextView tv_time, tv_ok, tv_total_title, tv_total_value, tv_into, tv_out;
    /**
     * Tapping this opens the month picker dialog.
     */
    private LinearLayout ll_time;

    /**
     * 转入、转出导航栏
     */
    private RelativeLayout rl_into, rl_out;

    /**
     * 输入、扫码地址
     */
    private EditText edt_to_address;
    /**
     * Address book and scan buttons; both fill edt_to_address and then run clickOk from
     * onActivityResult.
     */
    private RelativeLayout rl_address_book, rl_scan;
    /**
     * Its window token is used to hide the soft keyboard in clickOk.
     */
    private RelativeLayout root_view;

    /**
     * 列表
     */
    private TextView tv_no_data_content;
    /**
     * Used only as a progress spinner: the pull gesture is disabled in initView, and the spinner
     * is switched on in clickOk and off in loadFinish.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Whole-screen empty state, shown when the query fails, the input is rejected or nothing comes
     * back; rl_list is its counterpart.
     */
    private LinearLayout ll_no_data;
    /**
     * 对账数据列表
     */
    private RelativeLayout rl_list,rl_list_content,rl_list_no_data;
    /**
     * Starts with no adapter; changeType attaches one the first time a direction has records.
     */
    private RecyclerView recyclerView;
    /**
     * Direction codes held in cuurentType and passed to changeType.
     */
    private static final int TYPE_TRANSFER_OUT = 1; //转出
    private static final int TYPE_TRANSFER_INTO = 2; //转入
    /**
     * Direction shown now; setInto, setOut and changeType write it, and the month listener,
     * onClick and the query callbacks read it to decide what to redraw.
     */
    private int cuurentType = TYPE_TRANSFER_INTO;
    /**
     * Every record from the last successful query, for all months and both directions; changeType
     * only reads it, so switching month or tab never needs a new request.
     */
    private List<TransferRecode> allRecordList = new ArrayList<>();
    /**
     * Rebuilt on each changeType into the selected direction and handed to the adapter, so the
     * adapter's data changes whenever these lists are cleared.
     */
    private List<TransferRecode> intoRecordList = new ArrayList<>();
    private List<TransferRecode> outRecordList = new ArrayList<>();
    /**
     * Scratch list holding the records of the chosen month before the direction filter runs.
     */
    private List<TransferRecode> timeRecordList = new ArrayList<>();
    /**
     * Shared by both directions: created once, then refilled through updateData.
     */
    private StatementsAdapter adapter;

    /**
     * 防止重复选择
     */
    private boolean addressLock;

    /**
     * 日期选择
     */
    private DialogForTime dialogForTime;
    /**
     * Receives the picked year and month, writes them into tv_time in the same yyyy-MM form
     * changeType compares against, then refilters the stored records for the current direction
     * without a new query.
     */
    private TimeListener timeListener = new TimeListener() {
        @Override
        public void ok(int year, int month) {
            // Pads single-digit months, so month 3 becomes "-03" and month 11 stays "-11"; without
            // this the text would never equal the formatted record dates.
            if (month < 10) {
                tv_time.setText(year + "-0" + month);
            } else {
                tv_time.setText(year + "-" + month);
            }
            switch (cuurentType) {
                case TYPE_TRANSFER_OUT:
                    changeType(TYPE_TRANSFER_OUT, allRecordList);
                    break;
                case TYPE_TRANSFER_INTO:
                    changeType(TYPE_TRANSFER_INTO, allRecordList);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击条目
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        // Opens the transfer details screen for the tapped record, passing the record, the coin
        // name and a status code.
        @Override
        public void onItemClick(View view, int position, Object entity) {
            TransferRecode tmpRecord = (TransferRecode) entity;
            Intent intent = new Intent(mThis, TransferDetailsActivity.class);
            intent.putExtra("_transferRecode", tmpRecord);
            intent.putExtra("_transferCoinName", assetsDetails.getAssetsName());
            // isError "0" or empty gives status 1; any other non-empty value gives status 2.
            if (!CommonUtils.isEmpty(tmpRecord.getIsError())) {
                //这里1是错误，0是成功，处理一下
                if (tmpRecord.getIsError().equalsIgnoreCase("0")) {
                    intent.putExtra("_transferType", 1);
                } else {
                    intent.putExtra("_transferType", 2);
                }
            } else {
                intent.putExtra("_transferType", 1);
            }
            StatementsActivity.this.startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statements);
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        mActionBar.setVisibility(View.VISIBLE);
        // Uses assetsDetails, so getDataFromIntent must already have run when this is called.
        mActionBar.setActionTitle(assetsDetails.getAssetsName() + getResources().getString(R.string.statements_title));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
    }

    @Override
    protected void getDataFromIntent() {
        super.getDataFromIntent();
        // Both extras are cast without checks; later code dereferences them, so the caller must
        // supply both.
        assetsDetails = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetails");
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
    }

    @Override
    protected void initView() {
        super.initView();
        //地址信息
        edt_to_address = findViewById(R.id.edt_to_address);
        rl_address_book = findViewById(R.id.rl_address_book);
        rl_address_book.setOnClickListener(this);
        rl_scan = findViewById(R.id.rl_scan);
        rl_scan.setOnClickListener(this);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        //列表区
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Turns off the pull-to-refresh gesture; loading starts only from the OK button or from
        // returning with an address.
        swipeRefreshLayout.setEnabled(false);
        ll_no_data = findViewById(R.id.ll_no_data);
        rl_list = findViewById(R.id.rl_list);
        recyclerView = findViewById(R.id.recyclerView);

        //导航
        tv_time = findViewById(R.id.tv_time);
        tv_total_title = findViewById(R.id.tv_total_title);
        tv_total_value = findViewById(R.id.tv_total_value);
        ll_time = findViewById(R.id.ll_time);
        ll_time.setOnClickListener(this);
        rl_list_content = findViewById(R.id.rl_list_content);
        rl_list_no_data = findViewById(R.id.rl_list_no_data);

        //转入转出导航
        rl_into = findViewById(R.id.rl_into);
        rl_into.setOnClickListener(this);
        tv_into = findViewById(R.id.tv_into);
        rl_out = findViewById(R.id.rl_out);
        rl_out.setOnClickListener(this);
        tv_out = findViewById(R.id.tv_out);
        tv_no_data_content = findViewById(R.id.tv_no_data_content);

        root_view = findViewById(R.id.root_view);

        //日期弹框
        dialogForTime = new DialogForTime(this, R.style.Wallet_Manager_Dialog, timeListener);

        //重置
        resetData();
    }

    /**
     * 重置界面(点击确定后之后也会调用)
     */
    private void resetData() {
        //日期弹框
        dialogForTime.resetDate();
        // Current month as yyyy-MM; this text is the key changeType uses to match record dates.
        tv_time.setText(TimeUtils.timeStamp2Date(System.currentTimeMillis(), "yyyy-MM"));
        //默认先展示转入的列表
        setInto();
    }

    /**
     * 切换到转入数据
     */
    private void setInto() {
        // Selected tab gets a transparent background and white text, and the other tab gets the
        // drawable and the primaryLight colour; setOut mirrors this.
        cuurentType = TYPE_TRANSFER_INTO;
        rl_into.setBackgroundColor(Color.TRANSPARENT);
        tv_into.setTextColor(Color.WHITE);
        rl_out.setBackgroundResource(R.drawable.statement_change_type_right);
        tv_out.setTextColor(getResources().getColor(R.color.primaryLight));
    }

    /**
     * 切换到转出
     */
    private void setOut() {
        cuurentType = TYPE_TRANSFER_OUT;
        rl_into.setBackgroundResource(R.drawable.statement_change_type_left);
        tv_into.setTextColor(getResources().getColor(R.color.primaryLight));
        rl_out.setBackgroundColor(Color.TRANSPARENT);
        tv_out.setTextColor(Color.WHITE);
    }

    /**
     * 切换数据源
     *
     * @param type
     * @param allRecordList
     */
    private void changeType(int type, List<TransferRecode> allRecordList) {
        // Filters allRecordList in two passes, first by the month in tv_time and then by
        // isTransferInTo, and shows the count, the list or an empty message, and the signed total
        // for the chosen direction.
        switch (type) {
            case TYPE_TRANSFER_INTO:
                LogUtils.log(className + " -- " + "切换到TYPE_TRANSFER_INTO");
                cuurentType = TYPE_TRANSFER_INTO;
                intoRecordList.clear();
                timeRecordList.clear();
                //取出所选月份的列表
                for (int i = 0; i < allRecordList.size(); i++) {
                    TransferRecode tmpRecord = allRecordList.get(i);
                    // Record timestamps are in seconds and are multiplied by 1000 to get the
                    // milliseconds TimeUtils expects, then formatted the same way as tv_time.
                    String timeStr = TimeUtils.timeStamp2Date(tmpRecord.getTimestamp() * 1000L, "yyyy-MM");
                    if (tv_time.getText().toString().trim().equals(timeStr)) {
                        timeRecordList.add(tmpRecord);
                    }
                }
                //取出总列表中的转入
                for (int i = 0; i < timeRecordList.size(); i++) {
                    if (timeRecordList.get(i).isTransferInTo()) {
                        intoRecordList.add(timeRecordList.get(i));
                    }
                }
                // 总转入
                String totalIntoStr = String.format(getResources().getString(R.string.statements_total_into_title), "" + intoRecordList.size());
                tv_total_title.setText(totalIntoStr);
                // The outer list area is shown even when this direction is empty; the inner
                // no-data view handles that case.
                rl_list.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                //列表显示转入
                if (intoRecordList.size() > 0) {
                    //当前有转入的数据
                    rl_list_content.setVisibility(View.VISIBLE);
                    rl_list_no_data.setVisibility(View.GONE);
                    // The first non-empty display creates the adapter, layout manager and click
                    // listener; later calls only swap the data.
                    if (adapter == null) {
                        adapter = new StatementsAdapter(StatementsActivity.this, intoRecordList);
                        adapter.setItemClickListener(onItemClickListener);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mThis));
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.updateData(intoRecordList);
                    }
                    // Only incoming records are summed here, so countAsset returns a positive
                    // total.
                    double intoValue = countAsset(intoRecordList);
                    //转入总计值
                    tv_total_value.setTextColor(getResources().getColor(R.color.darkCyan));
                    tv_total_value.setText(MathUtils.formatNumberWithMarkSplit6(intoValue));
                } else {
                    rl_list_content.setVisibility(View.GONE);
                    rl_list_no_data.setVisibility(View.VISIBLE);
                    // An empty month hides only the inner list; tv_total_value is not updated in
                    // this branch.
                    tv_no_data_content.setText(R.string.statements_total_out_title_1);
                }
                break;
            case TYPE_TRANSFER_OUT:
                LogUtils.log(className + " -- " + "切换到TYPE_TRANSFER_OUT");
                cuurentType = TYPE_TRANSFER_OUT;
                outRecordList.clear();
                timeRecordList.clear();
                //取出所选月份的列表
                for (int i = 0; i < allRecordList.size(); i++) {
                    TransferRecode tmpRecord = allRecordList.get(i);
                    String timeStr = TimeUtils.timeStamp2Date(tmpRecord.getTimestamp() * 1000L, "yyyy-MM");
                    if (tv_time.getText().toString().trim().equals(timeStr)) {
                        timeRecordList.add(tmpRecord);
                    }
                }
                //取出总列表中的转出
                for (int i = 0; i < timeRecordList.size(); i++) {
                    // Records marked not incoming count as outgoing.
                    if (!timeRecordList.get(i).isTransferInTo()) {
                        outRecordList.add(timeRecordList.get(i));
                    }
                }
                // 总转出
                String totalOutStr = String.format(getResources().getString(R.string.statements_total_out_title), "" + outRecordList.size());
                tv_total_title.setText(totalOutStr);
                rl_list.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                //列表显示转出
                if (outRecordList.size() > 0) {
                    rl_list_content.setVisibility(View.VISIBLE);
                    rl_list_no_data.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new StatementsAdapter(StatementsActivity.this, outRecordList);
                        adapter.setItemClickListener(onItemClickListener);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mThis));
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.updateData(outRecordList);
                    }
                    // Every record here is outgoing, so countAsset subtracts each one: outgoing
                    // amounts of 1.5 and 0.5 give -2.0.
                    double outValue = countAsset(outRecordList);
                    //转出总计值
                    tv_total_value.setTextColor(getResources().getColor(R.color.statements_out));
                    tv_total_value.setText(MathUtils.formatNumberWithMarkSplit6(outValue));
                } else {
                    rl_list_content.setVisibility(View.GONE);
                    rl_list_no_data.setVisibility(View.VISIBLE);
                    tv_no_data_content.setText(R.string.statements_total_out_title_2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 计算资产
     *
     * @param statements
     * @return
     */
    private double countAsset(List<TransferRecode> statements) {
        // Converts each record's raw integer value to whole units by dividing by 10^decimals, then
        // adds incoming amounts and subtracts outgoing ones.
        double amount = 0.0;
        for (int i = 0; i < statements.size(); i++) {
            TransferRecode tmpRecord = statements.get(i);
            //没有代币精度时按18位计算
            double tmpValue = 0.0;
            // A token decimal string, when present, is parsed as an int and used as the exponent.
            if (tmpRecord.getTokenDecimal() != null) {
                // For example, a value of "1500000000000000000" with decimal "18" gives 1.5.
                tmpValue = new BigDecimal(tmpRecord.getValue()).divide(new BigDecimal(Math.pow(10, Integer.parseInt(tmpRecord.getTokenDecimal())))).doubleValue();
            } else {
                // Without a token decimal, 18 decimal places are assumed.
                tmpValue = new BigDecimal(tmpRecord.getValue()).divide(new BigDecimal(Math.pow(10, (double) 18))).doubleValue();
            }
            if (tmpRecord.isTransferInTo()) {
                amount = amount + tmpValue;
            } else {
                amount = amount - tmpValue;
            }
        }
        return amount;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reopens the address book button whenever the screen becomes visible again, including on
        // return from the address book.
        addressLock = true;
    }

    @Override
    public void onClick(View v) {
        // Tab clicks act only when they change the direction, so tapping the selected tab does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_time:
                if (dialogForTime != null && !dialogForTime.isShowing()) {
                    dialogForTime.show();
                }
                break;
            case R.id.rl_into:
                if (cuurentType == TYPE_TRANSFER_OUT) {
                    setInto();
                    changeType(TYPE_TRANSFER_INTO, allRecordList);
                }
                break;
            case R.id.rl_out:
                if (cuurentType == TYPE_TRANSFER_INTO) {
                    setOut();
                    changeType(TYPE_TRANSFER_OUT, allRecordList);
                }
                break;
            case R.id.rl_address_book:
                // Blocks a second address book launch from repeated taps until onStart resets the
                // flag.
                if (addressLock) {
                    addressLock = false;
                    Intent in = new Intent(this, SelectAddressBookActivity.class);
                    // Request code 33 is paired with result code 32 in onActivityResult.
                    startActivityForResult(in, 33);
                }
                break;
            case R.id.rl_scan:
                CommonUtils.openScan(StatementsActivity.this);
                break;
            case R.id.tv_ok:
                clickOk();
                break;
        }
    }

    /**
     * 点击确定按钮
     */
    private void clickOk(){
        // Ignores taps while a query is running; loadFinish sets the flag back on every return
        // path.
        if (!btnLock) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mThis.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard left open by typing the address.
        imm.hideSoftInputFromWindow(root_view.getWindowToken(), 0);
        btnLock = false;
        //没在刷新的话显示刷新
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Both addresses must be non-empty; on failure the flag and spinner are released and the
        // empty state is shown.
        String fromAddress = walletInfo.getAddress();
        String toAddress = edt_to_address.getText().toString().trim();
        //检查参数
        if (CommonUtils.isEmpty(fromAddress)) {
            showToast(R.string.common_err_9);
            loadFinish();
            //参数错误也相当于是没拿到数据
            rl_list.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            return;
        }
        if (CommonUtils.isEmpty(toAddress)) {
            showToast(R.string.statements_err_1);
            loadFinish();
            //参数错误也相当于是没拿到数据
            rl_list.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            return;
        }
        // Only the FIL and ETH chains have a branch here.
        switch (walletInfo.getChain()) {
            case FIL:
                // FIL queries always use the symbol "FIL" and 18 decimals, not the asset's own
                // settings.
                FilApi.getInstance(mThis).getFilStatementsList("FIL", fromAddress, toAddress, 18, new ApiCallBack<List<TransferRecode>>() {
                    @Override
                    public void getDataSuccess(List<TransferRecode> dataResult) {
                        loadFinish();
                        // resetData runs before the new records are applied, so each new query
                        // starts at the current month and the incoming tab.
                        resetData();
                        if (dataResult.size() > 0) {
                            rl_list.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            for (int i = 0; i < dataResult.size(); i++) {
                                // FIL senders are matched to the wallet address case-sensitively;
                                // a record whose sender differs is treated as incoming.
                                if (dataResult.get(i).getFrom().equals(walletInfo.getAddress())) {
                                    //false的转出
                                    dataResult.get(i).setTransferInTo(false);
                                } else {
                                    dataResult.get(i).setTransferInTo(true);
                                }
                            }
                            // Replaces the old records instead of adding to them, so results from
                            // earlier counterparties disappear.
                            allRecordList.clear();
                            allRecordList.addAll(dataResult);
                            // resetData has just called setInto, so cuurentType is
                            // TYPE_TRANSFER_INTO here and the incoming list is shown first.
                            switch (cuurentType) {
                                //会默认展示转入的
                                case TYPE_TRANSFER_OUT:
                                    changeType(TYPE_TRANSFER_OUT, allRecordList);
                                    break;
                                case TYPE_TRANSFER_INTO:
                                    changeType(TYPE_TRANSFER_INTO, allRecordList);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            rl_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void externalError(int code, String msg) {
                        loadFinish();
                        //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                        rl_list.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void innerError(ErrorCode code) {
                        loadFinish();
                        //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                        rl_list.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                        // PARAM_NO_DATA_ERROR gets its own message; other internal codes use the
                        // common error toast.
                        if (code == ErrorCode.PARAM_NO_DATA_ERROR) {
                            showToast(R.string.statements_err_2);
                        } else {
                            ErrorUtils.commonInnerErrorToast(mThis, code);
                        }
                    }

                    @Override
                    public void netWorkError(VolleyError error) {
                        loadFinish();
                        //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                        rl_list.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                        ErrorUtils.commonNetWorkErrorToast(mThis, error);
                    }
                });
                break;
            case ETH:
                //地址合法性检查
                if (!AddressUtils.isETHValidAddress(toAddress)) {
                    showToast(R.string.not_ETH_address);
                    loadFinish();
                    resetData();
                    rl_list.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    return;
                }
                //ETH
                if (assetsDetails.getAssetsName().equalsIgnoreCase("ETH")) {
                    EthApi.getInstance(mThis).getETHStatementsList(assetsDetails.getAssetsName(), fromAddress, toAddress, assetsDetails.getDecimals(), new ApiCallBack<List<TransferRecode>>() {
                        @Override
                        public void getDataSuccess(List<TransferRecode> dataResult) {
                            loadFinish();
                            resetData();
                            if (dataResult.size() > 0) {
                                rl_list.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                                for (int i = 0; i < dataResult.size(); i++) {
                                    // Hex ETH addresses may differ in letter case, so senders are
                                    // compared ignoring case.
                                    if (dataResult.get(i).getFrom().equalsIgnoreCase(walletInfo.getAddress())) {
                                        //false的转出
                                        dataResult.get(i).setTransferInTo(false);
                                    } else {
                                        dataResult.get(i).setTransferInTo(true);
                                    }
                                }
                                allRecordList.clear();
                                allRecordList.addAll(dataResult);
                                switch (cuurentType) {
                                    //会默认展示转入的
                                    case TYPE_TRANSFER_OUT:
                                        changeType(TYPE_TRANSFER_OUT, allRecordList);
                                        break;
                                    case TYPE_TRANSFER_INTO:
                                        changeType(TYPE_TRANSFER_INTO, allRecordList);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                rl_list.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void externalError(int code, String msg) {
                            loadFinish();
                            //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                            rl_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void innerError(ErrorCode code) {
                            loadFinish();
                            //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                            rl_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            if (code == ErrorCode.PARAM_NO_DATA_ERROR) {
                                showToast(R.string.statements_err_2);
                            } else {
                                ErrorUtils.commonInnerErrorToast(mThis, code);
                            }
                        }

                        @Override
                        public void netWorkError(VolleyError error) {
                            loadFinish();
                            //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                            rl_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            ErrorUtils.commonNetWorkErrorToast(mThis, error);
                        }
                    });
                } else {
                    //ERC20
                    EthApi.getInstance(mThis).getERC20StatementsList(assetsDetails.getAssetsName(), fromAddress, toAddress, assetsDetails.getContractAddress(), assetsDetails.getDecimals(), new ApiCallBack<List<TransferRecode>>() {
                        @Override
                        public void getDataSuccess(List<TransferRecode> dataResult) {
                            loadFinish();
                            resetData();
                            if (dataResult.size() > 0) {
                                rl_list.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                                for (int i = 0; i < dataResult.size(); i++) {
                                    if (dataResult.get(i).getFrom().equalsIgnoreCase(walletInfo.getAddress())) {
                                        //false的转出
                                        dataResult.get(i).setTransferInTo(false);
                                    } else {
                                        dataResult.get(i).setTransferInTo(true);
                                    }
                                }
                                allRecordList.clear();
                                allRecordList.addAll(dataResult);
                                switch (cuurentType) {
                                    //会默认展示转入的
                                    case TYPE_TRANSFER_OUT:
                                        changeType(TYPE_TRANSFER_OUT, allRecordList);
                                        break;
                                    case TYPE_TRANSFER_INTO:
                                        changeType(TYPE_TRANSFER_INTO, allRecordList);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                rl_list.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void externalError(int code, String msg) {
                            loadFinish();
                            //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                            rl_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void innerError(ErrorCode code) {
                            loadFinish();
                            //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                            rl_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            if (code == ErrorCode.PARAM_NO_DATA_ERROR) {
                                showToast(R.string.statements_err_2);
                            } else {
                                ErrorUtils.commonInnerErrorToast(mThis, code);
                            }
                        }

                        @Override
                        public void netWorkError(VolleyError error) {
                            loadFinish();
                            //这里加载失败，接口查询不出东西的话也直接走没数据的流程
                            rl_list.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            ErrorUtils.commonNetWorkErrorToast(mThis, error);
                        }
                    });
                }
                break;
        }

    }

    /**
     * 加载完毕
     */
    private void loadFinish() {
        // Called on every outcome of clickOk to allow the next tap and stop the spinner.
        btnLock = true;
        if (swipeRefreshLayout.isRefreshing()) {
            //刷新完毕
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled results write the address into the input and query at once.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Request code 1 is handled as a scan result, read from the "result" extra.
                    String scanResult = data.getExtras().getString("result");
                    edt_to_address.setText(scanResult);
                    clickOk();
                }
                break;
            case 33:
                // The address book result comes back with result code 32 and the "addressResult"
                // extra, not RESULT_OK.
                if (resultCode == 32) {
                    Bundle b = data.getExtras();
                    String result = b.getString("addressResult");
                    edt_to_address.setText(result);
                    clickOk();
                }
                break;
        }
    }

}
