/*
 * Lists NFT transfer records for the current wallet and opens the details screen for a tapped
 * entry. For ETH wallets only, initListener shows the refresh spinner, builds the list query and
 * sends it through HttpVolley, with NftTransferRecordCallback handing the results to an
 * ErrorCodeCallback. A non-empty result replaces records and posts message 0, which handleMessage
 * turns into a visible list. An empty result or any failure shows the empty layout instead, and
 * each path ends by stopping the spinner.
 */
package com.sysanor.tjwallet.activity.wallet.nft.transfer_details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.nft.NftTransferRecordEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.model.coin.ChainType;
import app.nft.adapter.NftTransferRecordAdapter;
import app.ui.adapter.OnChildClickListener;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.eth.api.EthNftApi;
import app.eth.api.NftTransferRecordCallback;

import java.util.ArrayList;
import java.util.List;

public class NftTransferRecordActivity extends BasicConnectShowActivity {

    /**
     * Backing list for recordAdapter; each reload clears and refills this same list, and the
     * adapter is then told through notifyDataSetChanged.
     */
    public List<NftTransferRecordEntity> records = new ArrayList<>();
    public WalletInfo walletInfo;
    public SwipeRefreshLayout refreshLayout;

    public RelativeLayout emptyLayout;
    public RelativeLayout listLayout;
    public RecyclerView recyclerView;

    /**
     * 页面适配器
     */
    public NftTransferRecordAdapter recordAdapter;

    @Override
    public void initBeforeLayout() {
        this.walletInfo = WalletApplication.currentWalletInfo;
    }

    @Override
    public void initViews() {
        this.refreshLayout = findViewById(R.id.refresh_layout);

        // Pull-to-refresh is disabled, so the spinner appears only through the setRefreshing call
        // in initListener and is cleared by the result paths.
        this.refreshLayout.setEnabled(false);


        this.emptyLayout = findViewById(R.id.rly_empty_layout);
        this.listLayout = findViewById(R.id.rly_list_layout);
        this.recyclerView = findViewById(R.id.rv_nft_transfer_records);
    }

    @Override
    public void initData() {
        // 设置标题栏
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.nft_transfer_record));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @Override
    public void initListener() {
        // A wallet with no chain, or with any chain other than ETH, returns without a request,
        // leaving both layouts as the layout file sets them.
        if (walletInfo.getChain() == null) {
            return;
        }
        if (walletInfo.getChain() == ChainType.ETH) {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            EthNftApi ethApi = EthNftApi.getInstance(this);
            ChainType chain = walletInfo.getChain();
            String address = walletInfo.getAddress();
            ErrorCodeCallback callback = new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object data) {
                    List<NftTransferRecordEntity> list = (List<NftTransferRecordEntity>) data;
                    // Only a non-empty list replaces records. On this path the spinner is stopped
                    // later in handleMessage, not here.
                    if (list.size() > 0) {
                        records.clear();
                        records.addAll(list);
                        handler.sendEmptyMessage(0);
                    } else {
                        // An empty result shows the empty layout and leaves any earlier records in
                        // the list untouched.
                        emptyLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    // A network failure, an error code and a server error all end the same way as
                    // an empty result.
                    emptyLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onServerError(int statusCode, String statusMessage) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            };

            // 拼接转出记录的查询地址
            String url;
            // Both branches request pageNum 0 and pageSize 20 for this address; the second also
            // adds transferType=from, e.g.
            // chainName=ETHEREUM&pageNum=0&pageSize=20&ownerAddress=0xab12&transferType=from. A
            // chain other than ETH or MATIC gives an empty URL.
            if (CommonUtils.isEmpty("from")) {
                StringBuilder builder;
                if (chain == ChainType.ETH) {
                    builder = new StringBuilder("https://api.service.example/api/nft/tx/list?chainName=ETHEREUM&pageNum=");
                    url = builder.append(0).append("&pageSize=").append(20).append("&ownerAddress=").append(address)
                            .toString();
                } else if (chain != ChainType.MATIC) {
                    url = "";
                } else {
                    builder = new StringBuilder("https://api.service.example/api/nft/tx/list?chainName=MATIC&pageNum=");
                    url = builder.append(0).append("&pageSize=").append(20).append("&ownerAddress=").append(address)
                            .toString();
                }
            } else {
                StringBuilder builder;
                if (chain == ChainType.ETH) {
                    builder = new StringBuilder("https://api.service.example/api/nft/tx/list?chainName=ETHEREUM&pageNum=");
                    url = builder.append(0).append("&pageSize=").append(20).append("&ownerAddress=").append(address)
                            .append("&transferType=").append("from").toString();
                } else if (chain != ChainType.MATIC) {
                    url = "";
                } else {
                    builder = new StringBuilder("https://api.service.example/api/nft/tx/list?chainName=MATIC&pageNum=");
                    url = builder.append(0).append("&pageSize=").append(20).append("&ownerAddress=").append(address)
                            .append("&transferType=").append("from").toString();
                }
            }
            // The request uses the api's context; onSuccess above expects the data to be a List of
            // NftTransferRecordEntity.
            HttpVolley.getInstance(ethApi.context).HttpVolleyGet(url, new NftTransferRecordCallback(ethApi, chain, callback));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 0 is sent only by the success path in initListener; other codes are ignored.
            case 0:
                //返回值正确,展示数据
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                // The adapter and layout manager are set up once, on the first successful load;
                // later loads only refresh the existing adapter.
                if (recordAdapter == null) {
                    recordAdapter = new NftTransferRecordAdapter(this, records);
                    recordAdapter.childClickListener = itemClickListener;
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * item的点击事件
     **/
    public OnChildClickListener itemClickListener = new OnChildClickListener() {
        // position is used only in the log line; the record itself comes from data.
        @Override
        public void onChildClick(View v, int position, Object data) {
            LogUtils.log(new StringBuilder("点击了第")
                    .append(position).append("个转出记录").toString());

            // The cast assumes the adapter passes the row's NftTransferRecordEntity as data.
            NftTransferRecordEntity details = (NftTransferRecordEntity) data;
            Intent intent = new Intent(NftTransferRecordActivity.this, BasicNftTransferDetailsActivity.class);
            // The key matches the one BasicNftTransferDetailsActivity reads in initBeforeLayout,
            // which needs this extra to be present.
            intent.putExtra("_nft_transfer_record", details);
            NftTransferRecordActivity.this.startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nft_transfer_record);
    }
}
