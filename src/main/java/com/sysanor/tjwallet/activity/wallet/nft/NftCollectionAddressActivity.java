/*
 * Shows the current wallet's NFTs grouped by contract address. Each time the activity starts,
 * loadNftList requests the owner's NFTs for the wallet's chain. Whichever callback fires, it
 * rebuilds nftInfoList from the NFTs added locally for this wallet; on success it also appends the
 * server's list. groupByContractAddress turns that list into one entry per contract, with a count
 * and that contract's NFTs, and buildList gives the entries to the recycler adapter. Tapping an
 * entry opens the per-contract page with that entry as an extra, while the add buttons and the
 * action-bar text open the add and transfer-record pages.
 */
package com.sysanor.tjwallet.activity.wallet.nft;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.nft.transfer_details.NftTransferRecordActivity;
import com.sysanor.tjwallet.entity.nft.ContractAddressEntity;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.sharepreferences.NftAddSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.ui.adapter.OnChildClickListener;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.eth.api.NftListCallback;
import app.eth.api.EthNftApi;
import app.nft.adapter.ContractAddressAdapter;
import app.wallet.model.coin.ChainType;
import app.helper.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NFT 合约地址展示页
 */
public class NftCollectionAddressActivity extends BasicConnectShowActivity {

    /**
     * After each load exactly one of these is visible: emptyLayout when nftInfoList has no items,
     * contentLayout otherwise.
     */
    public RelativeLayout emptyLayout, contentLayout;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written by the load callbacks and read by groupByContractAddress, which collects each
     * group's NFTs from this field, so it must hold the same items as the list passed there. It is
     * cleared and refilled on every load.
     */
    public final List<NftInfoEntity> nftInfoList = new ArrayList<>();
    public WalletInfo walletInfo;
    /**
     * Created on the first non-empty load by buildList and reused afterwards; it stays null until
     * a list has been shown.
     */
    public ContractAddressAdapter adapter;

    @Override
    public void initBeforeLayout() {
        // Taken from the app-wide current wallet; loadNftList calls getChain and getAddress on it,
        // so it must be set before onStart runs.
        walletInfo = WalletApplication.currentWalletInfo;
    }

    /**
     * Turns on the spinner, then sends a GET for page 0 with a page size of 50 for the wallet
     * address. All four outcomes rebuild the list and end by turning the spinner off; only
     * onSuccess appends the server's NFTs.
     */
    public void loadNftList() {
        swipeRefreshLayout.setRefreshing(true);
        EthNftApi api = EthNftApi.getInstance(this);
        ChainType chain = walletInfo.getChain();
        String address = walletInfo.getAddress();
        ErrorCodeCallback callback = new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.log("getNftList getDataSuccess");
                // Clearing first keeps repeated loads from duplicating items. Locally added NFTs
                // are read under this wallet's key and reversed from their stored order, and the
                // server's NFTs follow them.
                nftInfoList.clear();
                List<NftInfoEntity> added = NftAddSharedPreferences.getInstance(NftCollectionAddressActivity.this).getNftInfoEntityList(CommonUtils.getWalletKey(walletInfo));
                Collections.reverse(added);
                nftInfoList.addAll(added);
                List<NftInfoEntity> list = (List<NftInfoEntity>) data;
                nftInfoList.addAll(list);
                // The empty layout shows only when there are no local and no server NFTs.
                // Otherwise groups are built, so groupByContractAddress never gets an empty list
                // here and never returns null to buildList.
                if (nftInfoList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // 展示列表
                    List<ContractAddressEntity> contractAddressEntityList = groupByContractAddress(NftCollectionAddressActivity.this, nftInfoList);
                    buildList(contractAddressEntityList);
                }

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.log("getNftList netWorkError");
                // A network failure still shows the locally added NFTs. onErrorCode and
                // onServerError below fall back the same way.
                nftInfoList.clear();
                List<NftInfoEntity> added = NftAddSharedPreferences.getInstance(NftCollectionAddressActivity.this).getNftInfoEntityList(CommonUtils.getWalletKey(walletInfo));
                Collections.reverse(added);
                nftInfoList.addAll(added);
                if (nftInfoList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // 展示列表
                    List<ContractAddressEntity> contractAddressEntityList = groupByContractAddress(NftCollectionAddressActivity.this, nftInfoList);
                    buildList(contractAddressEntityList);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                LogUtils.log("getNftList innerError");
                nftInfoList.clear();
                List<NftInfoEntity> added = NftAddSharedPreferences.getInstance(NftCollectionAddressActivity.this).getNftInfoEntityList(CommonUtils.getWalletKey(walletInfo));
                Collections.reverse(added);
                nftInfoList.addAll(added);
                if (nftInfoList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // 展示列表
                    List<ContractAddressEntity> contractAddressEntityList = groupByContractAddress(NftCollectionAddressActivity.this, nftInfoList);
                    buildList(contractAddressEntityList);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onServerError(int ret, String msg) {
                LogUtils.log("getNftList externalError");
                nftInfoList.clear();
                List<NftInfoEntity> added = NftAddSharedPreferences.getInstance(NftCollectionAddressActivity.this).getNftInfoEntityList(CommonUtils.getWalletKey(walletInfo));
                Collections.reverse(added);
                nftInfoList.addAll(added);
                if (nftInfoList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // 展示列表
                    List<ContractAddressEntity> contractAddressEntityList = groupByContractAddress(NftCollectionAddressActivity.this, nftInfoList);
                    buildList(contractAddressEntityList);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        // 根据链类型拼接请求地址，其他链不拼接
        String url = null;
        if (chain == ChainType.ETH) {
            url = "https://api.wallet-service.example/api//nft/list?chainName=ETHEREUM&pageNum=" + 0 + "&pageSize=" + 50 + "&ownerAddress=" + address;
        } else if (chain == ChainType.MATIC) {
            url = "https://api.wallet-service.example/api//nft/list?chainName=MATIC&pageNum=" + 0 + "&pageSize=" + 50 + "&ownerAddress=" + address;
        }
        StringHelper.logWithTag("\u8bf7\u6c42NFT\u5217\u8868URL = ", url, "EthNftApi");
        // The request goes through the Volley instance for the EthNftApi context rather than this
        // activity; the chain and the callback above are handed to NftListCallback.
        HttpVolley.getInstance(api.context).HttpVolleyGet(url, "NFT_LIST_TAG", new NftListCallback(api, chain, callback));
    }

    /**
     * 根据合约地址分组
     */
    public static List<ContractAddressEntity> groupByContractAddress(NftCollectionAddressActivity activity, List<NftInfoEntity> list) {
        // Returns null, not an empty list, for null or empty input, so callers must check before
        // using the result.
        if (list == null || list.size() == 0) {
            return null;
        }
        // Counts the NFTs that share each contract address. With addresses A, B, A the map ends as
        // A→2 and B→1.
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            LogUtils.log("第" + i + "个 合约地址是 =" + list.get(i).getContractAddress());
        }
        // 遍历所有的数据
        for (int i = 0; i < list.size(); i++) {
            // 当前的合约地址出现的次数
            Integer count = map.get(list.get(i).getContractAddress());
            // 存入map集合中，已有则覆盖原来的值 count+1
            map.put(list.get(i).getContractAddress(), count == null ? 1 : count + 1);
        }
        // 遍历map集合获得最终结果
        Set<Map.Entry<String, Integer>> entries = map.entrySet();
        List<ContractAddressEntity> contractAddressEntityList = new ArrayList<>();
        // Builds one entity per distinct address. Its NFTs are collected from activity.nftInfoList
        // in list order, so for A, B, A the A entity holds the first and third NFTs with amount 2.
        // Amount comes from the map count, so it equals the collected size only when the argument
        // and nftInfoList hold the same items.
        for (Map.Entry<String, Integer> entry : entries) {
            ContractAddressEntity contractAddressEntity = new ContractAddressEntity();
            String addressKey = entry.getKey();
            ArrayList<NftInfoEntity> nftInfoEntityList = new ArrayList<>();
            for (int j = 0; j < activity.nftInfoList.size(); j++) {
                NftInfoEntity nftInfoEntity = activity.nftInfoList.get(j);
                // equals is called on each NFT's contract address, so every NFT in nftInfoList
                // needs a non-null address.
                if(nftInfoEntity.getContractAddress().equals(addressKey)){
                    nftInfoEntityList.add(nftInfoEntity);
                }
            }
            contractAddressEntity.setNftInfoEntityList(nftInfoEntityList);
            contractAddressEntity.setContractAddress(entry.getKey());
            contractAddressEntity.setAmount(entry.getValue());
            contractAddressEntityList.add(contractAddressEntity);
        }
        // Group order comes from HashMap iteration and is then reversed, so it does not follow the
        // order in which the NFTs arrived.
        Collections.reverse(contractAddressEntityList);
        return contractAddressEntityList;
    }

    private void buildList(List<ContractAddressEntity> contractAddressEntityList) {
        // The first call sets the layout manager, adapter and click listener. Later loads only
        // replace the adapter's items.
        if (null == adapter) {
            adapter = new ContractAddressAdapter(NftCollectionAddressActivity.this, contractAddressEntityList);
            adapter.childClickListener = itemClickListener;
            recyclerView.setLayoutManager(new LinearLayoutManager(NftCollectionAddressActivity.this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(contractAddressEntityList);
        }
    }

    /**
     * Receives the ContractAddressEntity bound to the tapped row and passes it as an extra under
     * the key that NftContractInfoActivity reads with getSerializableExtra.
     */
    public final OnChildClickListener itemClickListener = ((view, position, dataObject) -> {
        ContractAddressEntity contractEntity = (ContractAddressEntity) dataObject;
        Intent intent = new Intent(NftCollectionAddressActivity.this, NftContractInfoActivity.class);
        intent.putExtra("_contractAddressEntity", contractEntity);
        startActivity(intent);
    });

    @Override
    public void initViews() {
        emptyLayout = findViewById(R.id.emptyLayout);
        contentLayout = findViewById(R.id.contentLayout);
        TextView addNftButtonTop = findViewById(R.id.addNftButtonTop);
        TextView addNftButtonBottom = findViewById(R.id.addNftButtonBottom);
        recyclerView = findViewById(R.id.recyclerView);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off, so this layout only shows the spinner while loadNftList
        // runs.
        swipeRefreshLayout.setEnabled(false);

        addNftButtonTop.setOnClickListener(addNftClickListener);
        addNftButtonBottom.setOnClickListener(addNftClickListener);
    }

    /**
     * Shared by the top and bottom add buttons. Coming back from the add page calls onStart again,
     * which reloads the list.
     */
    public final View.OnClickListener addNftClickListener = (v -> {
        openActivity(AddNftActivity.class);
    });

    @Override
    public void initData() {
        isInitialized = true;
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.main_tab_nft));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        // Builds a single-line, right-aligned white label that opens the transfer record page and
        // adds it to the end of the action bar together with actionIcon.
        TextView transferRecordView = new TextView(this);
        transferRecordView.setTextColor(Color.WHITE);
        transferRecordView.setText(R.string.nft_transfer_record_text);
        transferRecordView.setEllipsize(TextUtils.TruncateAt.END);
        transferRecordView.setMaxLines(1);
        transferRecordView.setGravity(Gravity.RIGHT);
        transferRecordView.setOnClickListener((v) -> {
            openActivity(NftTransferRecordActivity.class);
        });
        actionBarView.addEndViews(transferRecordView, actionIcon);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_container_layout_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on create, so the list picks up NFTs added on other pages.
        // An exception thrown while starting the request is printed, and the page keeps what it
        // showed before.
        try {
            loadNftList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
