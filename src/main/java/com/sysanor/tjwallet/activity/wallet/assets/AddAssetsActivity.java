/*
 * Shows the tokens a wallet can add on ETH, MATIC, BNB or TRX and marks the ones already saved for
 * that wallet. initListener loads a default list per chain: ETH through a presenter whose reply
 * arrives in onSuccess, MATIC and BNB by HTTP GETs whose callbacks merge the saved assets with the
 * server's supported tokens, and TRX by showing only saved assets, all selected. onClick sends a
 * keyword search per chain; when the keyword is a valid ETH-style address, a second request
 * fetches that one token and the search results are filtered to it. Each successful load refills
 * the shared entityList and either builds assetsAdapter once or hands it the list via setItems,
 * and the refresh spinner is switched on before a load and mostly off in its callbacks.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.model.coin.ChainType;
import app.adapter.AssetsDetailsAdapter;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import api.bnb.BnbApi;
import api.bnb.SupportedCoinsCallback;
import api.bnb.TokenQueryCallback;
import api.bnb.TokenSearchCallback;
import app.eth.api.EthApi;
import app.eth.api.TokenInfoCallback;
import app.matic.api.MaticApi;
import app.matic.api.MaticTokenListCallback;
import app.matic.api.TokenListCallback;
import wallet.tron.Trc10TokenInfoCallback;
import wallet.tron.TrxTokenInfoCallback;
import wallet.tron.TronApi;
import wallet.tron.TrxTokenSearchCallback;
import wallet.request.ResultListener;
import app.matic.api.AssetQueryCallback;
import app.wallet.assets.callback.AddAssetsSelectCallback;
import app.wallet.assets.callback.BnbAssetsListCallback;
import app.wallet.core.ui.assets.callback.EthAssetsPresenter;
import app.wallet.core.ui.assets.callback.EthTokenSearchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加资产
 */
public class AddAssetsActivity extends BasicConnectShowActivity implements ResultListener, View.OnClickListener {

    /**
     * Read from the "_walletInfo" intent extra in initViews and dereferenced right away, so the
     * starting intent must carry it; its chain picks the branch in every load and search, and its
     * address and chain are passed to each adapter built here.
     */
    public WalletInfo walletInfo;
    public EditText searchInput;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Null until the first list arrives; whichever path gets there first builds it over
     * entityList, and every later path only calls setItems, so the layout manager and cache size
     * are set once.
     */
    public AssetsDetailsAdapter assetsAdapter;
    /**
     * The single list every path clears and refills in place; because the field is final, an
     * adapter built over it keeps pointing at the same object that later loads refill.
     */
    public final List<AssetsDetailsItemEntity> entityList = new ArrayList<>();
    /**
     * Built lazily the first time initListener runs on an ETH wallet and then reused; the ETH
     * search in onClick reads its context, so it relies on that first load having happened.
     */
    public EthAssetsPresenter ethAssetsPresenter;
    // The keyword the latest ETH search was sent with.
    private String ethSearchKeyword;
    /**
     * Same object as this, kept as a field of type Context.
     */
    public final Context context = this;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_assets);
    }


    @Override
    public void initViews() {
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.add_assets));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        searchInput = findViewById(R.id.edt_input);
        TextView searchButton = findViewById(R.id.tv_search_asset);
        recyclerView = findViewById(R.id.rv_add_assets);
        refreshLayout = findViewById(R.id.srl_add_assets);
        ImageView closeSearchButton = findViewById(R.id.iv_close);
        // Search and close both route to onClick, which tells them apart by view id.
        searchButton.setOnClickListener(this);
        closeSearchButton.setOnClickListener(this);
        // TRX wallets get no search: the input row is hidden and the list is moved up to take its
        // place.
        if (walletInfo.getChain() == ChainType.TRX) {
            findViewById(R.id.ll_input).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (recyclerView.getLayoutParams());
            // An anchor id of 0 drops the BELOW rule, so the list no longer sits under the hidden
            // row; the x40 dimension then gives it a fixed top gap instead.
            params.addRule(RelativeLayout.BELOW, 0);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.x40);
            recyclerView.setLayoutParams(params);
        }
        // Pull-to-refresh empties the box before reloading, so the box and the list both go back
        // to the default state rather than keeping the last search.
        refreshLayout.setOnRefreshListener(() -> {
            searchInput.setText("");
            initListener();
        });
    }


    @Override
    public void initListener() {
        // The spinner goes on before branching; the TRX branch turns it off before returning,
        // while the network branches do so in their callbacks.
        refreshLayout.setRefreshing(true);
        if (walletInfo.getChain() == ChainType.ETH) {
            if (ethAssetsPresenter == null) {
                // Constructed with this activity passed for both arguments and kept for later
                // refreshes and searches.
                ethAssetsPresenter = new EthAssetsPresenter(this, this);
            }
            HashMap<String, String> map = new HashMap<>();
            // The empty map means no filter. This loads the default ETH list, and case 0 of
            // onSuccess builds that list the same way the MATIC and BNB branches do.
            ethAssetsPresenter.loadAssets(map);
        } else if (walletInfo.getChain() == ChainType.TRX) { //TRX
            // TRX makes no request: the list is just the assets saved under this wallet's key, so
            // its contents change only when that saved list does.
            List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(this).getAssetsList(CommonUtils.getWalletKey(walletInfo));
            entityList.clear();
            entityList.addAll(assetsList);
            // Every saved entry is marked chosen, since on TRX the screen only shows what is
            // already configured.
            for (int i = 0; i < entityList.size(); i++) {
                entityList.get(i).setChoosed(true); //TRX只显示已配置的资产,全部选中
            }
            // First load builds the adapter over entityList with the add-assets flag true and sets
            // the layout manager; later loads reach the else branch and only pass the refilled
            // list.
            if (assetsAdapter == null) {
                assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                        walletInfo.getChain(), true); //添加资产页面的标志
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                // Keeps up to 200 rows that scroll off screen attached to their data instead of
                // sending them to the recycled pool.
                recyclerView.setItemViewCacheSize(200);
                recyclerView.setAdapter(assetsAdapter);
            } else {
                assetsAdapter.setItems(entityList);
            }
            refreshLayout.setRefreshing(false);
        } else if (walletInfo.getChain() == ChainType.MATIC) {
            // MATIC loads the supported-token list straight over HTTP; the anonymous callback
            // below does the merge and drives the UI.
            MaticApi maticApi = MaticApi.getInstance(this);
            ErrorCodeCallback errorCodeCallback = new ErrorCodeCallback() {

                @Override
                public void onSuccess(Object result) {
                    // The success result is cast to a list of entities, so whatever delivers it
                    // must pass exactly that type.
                    List<AssetsDetailsItemEntity> itemEntities = (List<AssetsDetailsItemEntity>) result;
                    List<AssetsDetailsItemEntity> list = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                    entityList.clear();
                    // Saved assets go first and the server list after, so saved tokens sit at the
                    // top; a token in both lists shows twice, e.g. saved [A] and server [A, B]
                    // give [A, A, B].
                    entityList.addAll(list);//第一步先把最近交易资产添加到列表
                    entityList.addAll(itemEntities); //再添加服务器支持资产
                    // The saved list is read a second time for the selection pass; both reads use
                    // the same wallet key.
                    List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                    for (int i = 0; i < entityList.size(); i++) {
                        for (int k = 0; k < assetsList.size(); k++) {
                            // Names match exactly, case included: with saved [A], the list [A, A,
                            // B] ends with both A rows chosen and B not, and a saved "usdt" would
                            // not mark a server "USDT".
                            if (entityList.get(i).getAssetsName().equals(assetsList.get(k).getAssetsName())) {
                                entityList.get(i).setChoosed(true);
                            }
                        }
                    }
                    if (assetsAdapter == null) {
                        assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                                walletInfo.getChain(), true); //添加资产页面的标志
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.setItemViewCacheSize(200);
                        recyclerView.setAdapter(assetsAdapter);
                    } else {
                        assetsAdapter.setItems(entityList);
                    }
                    // Stops the spinner only after the list is in place.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFail(VolleyError error) {
                    // Each failure kind shows a toast and stops the spinner, leaving the current
                    // list as it was; transport and server errors share one message, unreadable
                    // data gets another.
                    Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    Toast.makeText(AddAssetsActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onServerError(int code, String message) {
                    Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }


            };
            // The reply is handed to TokenListCallback together with errorCodeCallback, whose
            // onSuccess above expects the token list.
            HttpVolley.getInstance(maticApi.context).HttpVolleyGet("https://api.tokenhub.example/v2/matic/token/supportList", new TokenListCallback(maticApi, errorCodeCallback));
        } else if (walletInfo.getChain() == ChainType.BNB) {
            // BNB follows the MATIC flow step for step, against the BSC supported-token list, with
            // SupportedCoinsCallback between the reply and this callback.
            BnbApi bnbApi = BnbApi.getInstance(activity);
            ErrorCodeCallback errorCodeCallback = new ErrorCodeCallback() {
                @Override
                public void onSuccess(Object result) {
                    List<AssetsDetailsItemEntity> itemEntities = (List<AssetsDetailsItemEntity>) result;
                    List<AssetsDetailsItemEntity> list = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                    entityList.clear();
                    entityList.addAll(list);//第一步先把最近交易资产添加到列表
                    // Same order as MATIC: saved assets first, then the server list, with
                    // duplicates kept.
                    entityList.addAll(itemEntities); //再添加服务器支持资产
                    List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                    for (int i = 0; i < entityList.size(); i++) {
                        for (int k = 0; k < assetsList.size(); k++) {
                            // Exact, case-sensitive name match, as in the MATIC branch.
                            if (entityList.get(i).getAssetsName().equals(assetsList.get(k).getAssetsName())) {
                                entityList.get(i).setChoosed(true);
                            }
                        }
                    }
                    if (assetsAdapter == null) {
                        assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(), walletInfo.getChain(), true); //添加资产页面的标志
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.setItemViewCacheSize(200);
                        recyclerView.setAdapter(assetsAdapter);
                    } else {
                        assetsAdapter.setItems(entityList);
                    }
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFail(VolleyError error) {
                    // Failure handling matches the MATIC callback: a toast and a stopped spinner,
                    // with the list unchanged.
                    Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onErrorCode(ErrorCode errorCode) {
                    Toast.makeText(AddAssetsActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onServerError(int code, String message) {
                    Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }

            };
            HttpVolley.getInstance(bnbApi.context).HttpVolleyGet("https://apiv2.tokenhub.example/v2/bsc/token/supportList", new SupportedCoinsCallback(bnbApi, errorCodeCallback));
        }
    }


    @Override
    public void onFailure(Object result, int boss) {
        showResToast(R.string.server_error);
        refreshLayout.setRefreshing(false);
    }


    @Override
    public void onSuccess(Object result, int boss) {
        switch (boss) {
            case 0: {
                // Cast as the default token list, the same shape the MATIC and BNB callbacks
                // receive.
                List<AssetsDetailsItemEntity> tokenList = (List<AssetsDetailsItemEntity>) result;
                List<AssetsDetailsItemEntity> list = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                entityList.clear();
                // Saved assets first, then the server's tokens, the same merge as the MATIC and
                // BNB branches, duplicates kept.
                entityList.addAll(list);//第一步先把最近交易资产添加到列表
                entityList.addAll(tokenList); //再添加服务器支持资产
                List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(this).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                for (int i = 0; i < entityList.size(); i++) {
                    for (int k = 0; k < assetsList.size(); k++) {
                        // Exact, case-sensitive name match, so only saved names spelled the same
                        // way mark a row chosen.
                        if (entityList.get(i).getAssetsName().equals(assetsList.get(k).getAssetsName())) {
                            entityList.get(i).setChoosed(true);
                        }
                    }
                }
                // Built with this activity as context; later ETH loads only call setItems.
                if (assetsAdapter == null) {
                    assetsAdapter = new AssetsDetailsAdapter(this, entityList, walletInfo.getAddress(),
                            walletInfo.getChain(), true); //添加资产页面的标志
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setItemViewCacheSize(200);
                    recyclerView.setAdapter(assetsAdapter);
                } else {
                    assetsAdapter.setItems(entityList);
                }
                refreshLayout.setRefreshing(false);
                break;
            }
            case 1: {
                // The keyword is the one the ETH search was sent with, so later edits to the box
                // do not change the address check below.
                String keyword = ethSearchKeyword;
                List<AssetsDetailsItemEntity> tokenInfoList = (List<AssetsDetailsItemEntity>) result;
                // An address keyword triggers a lookup of that one token before the list is
                // rebuilt; any other keyword shows the search results directly in the else branch.
                if (AddressUtils.isETHValidAddress(keyword)) {
                    EthApi ethApi = EthApi.getInstance(activity);
                    ErrorCodeCallback errorCodeCallback = new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            AssetsDetailsItemEntity itemEntity = (AssetsDetailsItemEntity) result;
                            // The saved list is read when the token reply arrives, not when the
                            // search was sent.
                            List<AssetsDetailsItemEntity> configuredList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                            entityList.clear();
                            // If the search found nothing, the looked-up token is shown alone;
                            // otherwise only search rows with the same contract address, ignoring
                            // case, are kept. Search rows [X at 0xAB, Y at 0xCD] and a looked-up
                            // 0xab leave [X]; no match leaves the list empty.
                            if (tokenInfoList.size() == 0) {
                                entityList.add(itemEntity); //第一步先把搜查到的token合约地址添加到列表
                            } else {
                                for (int n = 0; n < tokenInfoList.size(); n++) {
                                    if (tokenInfoList.get(n).getContractAddress().equalsIgnoreCase(itemEntity.getContractAddress())) {
                                        entityList.add(tokenInfoList.get(n)); //先填充到entityList list
                                    }
                                }
                            }
                            LogUtils.log("entityList size = " + entityList.size());
                            for (int i = 0; i < entityList.size(); i++) {
                                for (int k = 0; k < configuredList.size(); k++) {
                                    // Here names match ignoring case, unlike the symbol branch, so
                                    // a saved "usdt" does mark a "USDT" row.
                                    if (entityList.get(i).getAssetsName().equalsIgnoreCase(configuredList.get(k).getAssetsName())) {
                                        entityList.get(i).setChoosed(true);
                                    }
                                }
                            }
                            // Same build-once-then-setItems pattern; this callback does not touch
                            // the spinner.
                            if (assetsAdapter == null) {
                                assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                                        walletInfo.getChain(), true); //添加资产页面的标志
                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                recyclerView.setAdapter(assetsAdapter);
                                recyclerView.setItemViewCacheSize(200);
                            } else {
                                assetsAdapter.setItems(entityList);
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            // On failure the list keeps what it held before the search.
                            Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            Toast.makeText(AddAssetsActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onServerError(int code, String message) {

                        }
                    };
                    //找出最新的token信息
                    String url = "https://apiv2.tokenhub.example/v2/eth/token/" + keyword;
                    // The keyword is appended to the token path as is, without encoding;
                    // TokenInfoCallback sits between the reply and errorCodeCallback, whose
                    // onSuccess expects a single entity.
                    HttpVolley.getInstance(ethApi.context).HttpVolleyGet(url, new TokenInfoCallback(ethApi, errorCodeCallback));
                } else {
                    // Symbol search: the results are shown as returned, and saved entries matched
                    // by exact name are marked chosen.
                    entityList.clear();
                    entityList.addAll(tokenInfoList); //先填充到entityList list
                    List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(this).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                    for (int i = 0; i < entityList.size(); i++) {
                        for (int k = 0; k < assetsList.size(); k++) {
                            if (entityList.get(i).getAssetsName().equals(assetsList.get(k).getAssetsName())) {
                                entityList.get(i).setChoosed(true);
                                // The saved icon URL, passed through changeHttpUrl, replaces the
                                // one from the search, so a saved token keeps the icon stored with
                                // the wallet.
                                entityList.get(i).setIconUrl(CommonUtils.changeHttpUrl(assetsList.get(k).getIconUrl()));
                            }
                        }
                    }
                    if (assetsAdapter == null) {
                        assetsAdapter = new AssetsDetailsAdapter(this, entityList, walletInfo.getAddress(),
                                walletInfo.getChain(), true); //添加资产页面的标志
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(assetsAdapter);
                        recyclerView.setItemViewCacheSize(200);
                    } else {
                        assetsAdapter.setItems(entityList);
                    }
                }
                // Runs as soon as either branch finishes here; for an address keyword that is
                // right after the token lookup is sent, so the spinner stops before its reply
                // arrives.
                refreshLayout.setRefreshing(false);
                break;
            }
        }
    }

    /**
     * Suppresses the lint check that warns about switching on resource ids, which are not constant
     * in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the search empties the box and reloads the default list for the chain.
            case R.id.iv_close:
                searchInput.setText("");
                initListener();
                break;
            case R.id.tv_search_asset:
                // TRX has no search row, so the press is ignored and nothing reloads.
                if (walletInfo.getChain() == ChainType.TRX) {
                    return;
                }
                // Read once; the callbacks below capture this value, so edits made while a request
                // is in flight do not change how its reply is handled.
                String keyword = ViewCommonUtils.getEdtString(searchInput);
                // An empty keyword skips every request and falls through to the default reload
                // below.
                if (!CommonUtils.isEmpty(keyword)) {
                    refreshLayout.setRefreshing(true);
                    if (walletInfo.getChain() == ChainType.ETH) {
                        LogUtils.log("ETH点击搜索按钮 = " + keyword);
                        ethSearchKeyword = keyword;
                        HashMap<String, String> map = new HashMap<>();
                        // Page 0 with size 500 asks for up to 500 matches in one page; the keyword
                        // goes in as address if it is a valid ETH-style address and as symbol
                        // otherwise.
                        map.put("page", "0");
                        map.put("pageSize", "500");
                        if (AddressUtils.isETHValidAddress(keyword)) {
                            map.put("address", keyword);
                        } else {
                            map.put("symbol", keyword);
                        }
                        LogUtils.log("搜索货币接口参数" + map.toString());
                        String url;
                        // Address keywords never set "symbol", so they take the first URL with the
                        // address appended raw; a symbol such as "a b" is sent URL-encoded as
                        // "a%20b".
                        if (CommonUtils.isEmpty(map.get("symbol"))) {
                            url = "https://apiv2.tokenhub.example/v2/eth/token/supportToken?page=" + map.get("page")
                                    + "&size=" + map.get("pageSize") + "&address=" + map.get("address");
                        } else {
                            url = "https://apiv2.tokenhub.example/v2/eth/token/supportToken?page=" + map.get("page")
                                    + "&size=" + map.get("pageSize") + "&symbol=" + Uri.encode(map.get("symbol"));
                        }
                        // The reply is handled through EthTokenSearchCallback with the presenter,
                        // so ethAssetsPresenter must already exist; ethSearchKeyword was set above
                        // for the reply's handling.
                        HttpVolley.getInstance(ethAssetsPresenter.context).HttpVolleyGet(url, new EthTokenSearchCallback(ethAssetsPresenter));
                    } else if (walletInfo.getChain() == ChainType.MATIC) {
                        // MATIC search: one supported-token query, then, for an address keyword, a
                        // second lookup of that token from inside the success callback.
                        MaticApi maticApi = MaticApi.getInstance(this);
                        // Declared as AssetsSearchListener so the object passed on to
                        // AddAssetsSelectCallback carries a reference to this screen.
                        ErrorCodeCallback errorCodeCallback = new AssetsSearchListener() {

                            @Override
                            public void onSuccess(Object result) {
                                List<AssetsDetailsItemEntity> tokenList = (List<AssetsDetailsItemEntity>) result;
                                // An address keyword hands the results and this listener to
                                // AddAssetsSelectCallback, which receives the single-token reply;
                                // the list here is not touched.
                                if (AddressUtils.isETHValidAddress(keyword)) {
                                    MaticApi maticApi = MaticApi.getInstance(activity);
                                    AddAssetsSelectCallback addAssetsSelectCallback = new AddAssetsSelectCallback(this, tokenList);
                                    String url = "https://api.tokenhub.example/v2/matic/token/" + keyword;
                                    // The address is appended to the token path unencoded;
                                    // AssetQueryCallback sits between the reply and
                                    // AddAssetsSelectCallback.
                                    HttpVolley.getInstance(maticApi.context).HttpVolleyGet(url, new AssetQueryCallback(maticApi, addAssetsSelectCallback));
                                } else {
                                    // Symbol search: results shown as returned, with saved entries
                                    // matched by exact name marked chosen and given their saved
                                    // icon URL.
                                    entityList.clear();
                                    entityList.addAll(tokenList); //先填充到entityList list
                                    List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                                    for (int i = 0; i < entityList.size(); i++) {
                                        for (int k = 0; k < assetsList.size(); k++) {
                                            if (entityList.get(i).getAssetsName().equals(assetsList.get(k).getAssetsName())) {
                                                entityList.get(i).setChoosed(true);
                                                entityList.get(i).setIconUrl(CommonUtils.changeHttpUrl(assetsList.get(k).getIconUrl()));
                                            }
                                        }
                                    }
                                    if (assetsAdapter == null) {
                                        assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                                                walletInfo.getChain(), true); //添加资产页面的标志
                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                        recyclerView.setAdapter(assetsAdapter);
                                        recyclerView.setItemViewCacheSize(200);
                                    } else {
                                        assetsAdapter.setItems(entityList);
                                    }
                                }
                                // Stops the spinner in both branches, so for an address keyword it
                                // stops before the token lookup answers.
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // Failures leave the list as it was; only the toast text differs
                                // between data and server errors.
                                Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onErrorCode(ErrorCode errorCode) {
                                Toast.makeText(AddAssetsActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onServerError(int code, String message) {
                                Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                refreshLayout.setRefreshing(false);
                            }

                        };
                        String url;
                        // The address goes into the query unencoded, the symbol through
                        // Uri.encode; both ask for page 0 with up to 500 results.
                        if (AddressUtils.isETHValidAddress(keyword)) {
                            url = "https://api.tokenhub.example/v2/matic/token/supportToken?page=0&size=500&address=" + keyword;
                        } else {
                            url = "https://api.tokenhub.example/v2/matic/token/supportToken?page=0&size=500&symbol=" + Uri.encode(keyword);
                        }
                        // MaticTokenListCallback sits between the reply and errorCodeCallback.
                        HttpVolley.getInstance(maticApi.context).HttpVolleyGet(url, new MaticTokenListCallback(maticApi, errorCodeCallback));
                    } else if (walletInfo.getChain() == ChainType.BNB) { //bnb
                        // BNB search mirrors MATIC: a supported-token query, then for an address
                        // keyword a single-token lookup handed to BnbAssetsListCallback.
                        BnbApi bnbApi = BnbApi.getInstance(activity);
                        // Typed as ApiCallback, so only onSuccess and onFail are overridden here.
                        ApiCallback addAssetsSelectCallback = new BnbAssetsSearchListener() {
                            @Override
                            public void onSuccess(Object result) {
                                List<AssetsDetailsItemEntity> tokenList = (List<AssetsDetailsItemEntity>) result;
                                // Address keyword: the results and this listener go to
                                // BnbAssetsListCallback, and the list here is left untouched.
                                if (AddressUtils.isETHValidAddress(keyword)) {
                                    BnbApi bnbApi = BnbApi.getInstance(activity);
                                    BnbAssetsListCallback addAssetsSelectCallback = new BnbAssetsListCallback(this, tokenList);
                                    String url = "https://apiv2.tokenhub.example/v2/bsc/token/" + keyword;
                                    HttpVolley.getInstance(bnbApi.context).HttpVolleyGet(url, new TokenQueryCallback(bnbApi, addAssetsSelectCallback));
                                } else {
                                    // Symbol search, handled like the MATIC branch: exact-name
                                    // matches are chosen and take the saved icon URL through
                                    // changeHttpUrl.
                                    entityList.clear();
                                    entityList.addAll(tokenList); //先填充到entityList list
                                    List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                                    for (int i = 0; i < entityList.size(); i++) {
                                        for (int k = 0; k < assetsList.size(); k++) {
                                            if (entityList.get(i).getAssetsName().equals(assetsList.get(k).getAssetsName())) {
                                                entityList.get(i).setChoosed(true);
                                                entityList.get(i).setIconUrl(CommonUtils.changeHttpUrl(assetsList.get(k).getIconUrl()));
                                            }
                                        }
                                    }
                                    if (assetsAdapter == null) {
                                        assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                                                walletInfo.getChain(), true); //添加资产页面的标志
                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                        recyclerView.setAdapter(assetsAdapter);
                                        recyclerView.setItemViewCacheSize(200);
                                    } else {
                                        assetsAdapter.setItems(entityList);
                                    }
                                }
                                // Stops the spinner in both branches, before any token lookup
                                // replies.
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // The only failure path for this search: server-error toast,
                                // spinner off, list unchanged.
                                Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                refreshLayout.setRefreshing(false);
                            }

                        };
                        String url;
                        // Same URL rules as MATIC: raw address, or URL-encoded symbol, page 0, up
                        // to 500 results.
                        if (AddressUtils.isETHValidAddress(keyword)) {
                            url = "https://apiv2.tokenhub.example/v2/bsc/token/supportToken?page=0&size=500&address=" + keyword;
                        } else {
                            url = "https://apiv2.tokenhub.example/v2/bsc/token/supportToken?page=0&size=500&symbol=" + Uri.encode(keyword);
                        }
                        HttpVolley.getInstance(bnbApi.context).HttpVolleyGet(url, new TokenSearchCallback(bnbApi, addAssetsSelectCallback));
                    } else if (walletInfo.getChain() == ChainType.TRX) {
                        TronApi tronApi = TronApi.getInstance(this);
                        TronApi.ApiTask apiTask = new AddAssetsTokenLoader(this) {
                            @Override
                            public void onTokensLoaded(List<AssetsDetailsItemEntity> list) {
                                LogUtils.log("搜索TRX 长度是 = " + list.size());
                                try {//判断是否是TRC10的token类型
                                    Long.parseLong(keyword);
                                    TronApi tronApi = TronApi.getInstance(activity);
                                    ErrorCodeCallback errorCodeCallback = new ErrorCodeCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            AssetsDetailsItemEntity itemEntity = (AssetsDetailsItemEntity) result;
                                            LogUtils.log("请求TRC10 token信息成功 data");
                                            List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                                            entityList.clear();
                                            if (list.size() == 0) {
                                                entityList.add(itemEntity); //第一步先把搜查到的token合约地址添加到列表
                                            } else {
                                                for (int n = 0; n < list.size(); n++) {
                                                    if (list.get(n).getContractAddress().equalsIgnoreCase(itemEntity.getContractAddress())) {
                                                        entityList.add(list.get(n)); //先填充到entityList list
                                                    }
                                                }
                                            }
                                            for (int i = 0; i < entityList.size(); i++) {
                                                for (int k = 0; k < assetsList.size(); k++) {
                                                    if (entityList.get(i).getAssetsName().equalsIgnoreCase(assetsList.get(k).getAssetsName())) {
                                                        entityList.get(i).setChoosed(true);
                                                    }
                                                }
                                            }
                                            LogUtils.log("请求TRC10 token信息成功 entityList长度 = " + entityList.size());
                                            if (assetsAdapter == null) {
                                                assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                                                        walletInfo.getChain(), true); //添加资产页面的标志
                                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                recyclerView.setAdapter(assetsAdapter);
                                                recyclerView.setItemViewCacheSize(200);
                                            } else {
                                                assetsAdapter.setItems(entityList);
                                            }
                                            refreshLayout.setRefreshing(false);
                                        }

                                        @Override
                                        public void onFail(VolleyError error) {
                                            Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                            refreshLayout.setRefreshing(false);
                                        }

                                        @Override
                                        public void onErrorCode(ErrorCode errorCode) {
                                            Toast.makeText(AddAssetsActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                                            refreshLayout.setRefreshing(false);
                                        }

                                        @Override
                                        public void onServerError(int code, String message) {

                                        }
                                    };
                                    //请求token信息
                                    String url = "https://apilist.tronscan.org/api/token?id=" + keyword;
                                    HttpVolley.getInstance(tronApi.context).HttpVolleyGet(url, new Trc10TokenInfoCallback(tronApi, errorCodeCallback));
                                } catch (Exception e) {
                                    if (keyword.length() > 25) { //发现了TRC20转账类型
                                        TronApi tronApi = TronApi.getInstance(activity);
                                        ErrorCodeCallback errorCodeCallback = new ErrorCodeCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                AssetsDetailsItemEntity itemEntity = (AssetsDetailsItemEntity) result;
                                                List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                                                entityList.clear();
                                                if (list.size() == 0) {
                                                    entityList.add(itemEntity); //第一步先把搜查到的token合约地址添加到列表
                                                } else {
                                                    for (int n = 0; n < list.size(); n++) {
                                                        if (list.get(n).getContractAddress().equalsIgnoreCase(itemEntity.getContractAddress())) {
                                                            entityList.add(list.get(n)); //先填充到entityList list
                                                        }
                                                    }
                                                }
                                                for (int i = 0; i < entityList.size(); i++) {
                                                    for (int k = 0; k < assetsList.size(); k++) {
                                                        if (entityList.get(i).getAssetsName().equalsIgnoreCase(assetsList.get(k).getAssetsName())) {
                                                            entityList.get(i).setChoosed(true);
                                                        }
                                                    }
                                                }
                                                if (assetsAdapter == null) {
                                                    assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                                                            walletInfo.getChain(), true); //添加资产页面的标志
                                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                    recyclerView.setAdapter(assetsAdapter);
                                                    recyclerView.setItemViewCacheSize(200);
                                                } else {
                                                    assetsAdapter.setItems(entityList);
                                                }
                                                refreshLayout.setRefreshing(false);
                                            }

                                            @Override
                                            public void onFail(VolleyError error) {
                                                Toast.makeText(AddAssetsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                                refreshLayout.setRefreshing(false);
                                            }

                                            @Override
                                            public void onErrorCode(ErrorCode errorCode) {
                                                Toast.makeText(AddAssetsActivity.this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
                                                refreshLayout.setRefreshing(false);
                                            }

                                            @Override
                                            public void onServerError(int code, String message) {

                                            }
                                        };
                                        //请求token信息
                                        String url = "https://apilist.tronscan.org/api/contract?contract=" + keyword;
                                        HttpVolley.getInstance(tronApi.context).HttpVolleyGet(url, new TrxTokenInfoCallback(tronApi, errorCodeCallback));
                                    } else {
                                        entityList.clear();
                                        entityList.addAll(list); //先填充到entityList list
                                        List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(activity).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                                        for (int i = 0; i < entityList.size(); i++) {
                                            for (int k = 0; k < assetsList.size(); k++) {
                                                if (entityList.get(i).getAssetsName().equals(assetsList.get(k).getAssetsName())) {
                                                    entityList.get(i).setChoosed(true);
                                                    entityList.get(i).setIconUrl(CommonUtils.changeHttpUrl(assetsList.get(k).getIconUrl()));
                                                }
                                            }
                                        }
                                        if (assetsAdapter == null) {
                                            assetsAdapter = new AssetsDetailsAdapter(activity, entityList, walletInfo.getAddress(),
                                                    walletInfo.getChain(), true); //添加资产页面的标志
                                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                            recyclerView.setAdapter(assetsAdapter);
                                            recyclerView.setItemViewCacheSize(200);
                                        } else {
                                            assetsAdapter.setItems(entityList);
                                        }
                                        refreshLayout.setRefreshing(false);
                                    }
                                }
                            }
                        };
                        //请求TRX数据的
                        String url = "https://api.tokenhub.example/v2/trx/token/supportToken?page=0&size=500&symbol=" + Uri.encode(keyword);
                        HttpVolley.getInstance(tronApi.context).HttpVolleyGet(url, new TrxTokenSearchCallback(tronApi, apiTask));
                    }
                    // Returning here keeps the default reload below from replacing the search
                    // results.
                    return;
                }
                // Reached only with an empty keyword, so an empty search resets the list to the
                // default.
                initListener();
                break;
            default:
                break;
        }
    }


    @Override
    public void initBeforeLayout() {

    }

    @Override
    public void onError(int code, String message, int boss) {
        showResToast(R.string.server_error);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void handleMessage(Message msg) {

    }


    /**
     * The MATIC search callback; AddAssetsSelectCallback reaches the screen through it.
     */
    public abstract class AssetsSearchListener implements ErrorCodeCallback {
        /**
         * Set when the listener is created to the enclosing activity, so code holding only the
         * listener can still reach the screen.
         */
        public final AddAssetsActivity activity = AddAssetsActivity.this;
    }

    /**
     * The BNB search callback; BnbAssetsListCallback reaches the screen through it.
     */
    public abstract class BnbAssetsSearchListener implements ApiCallback {
        /**
         * Same as in AssetsSearchListener: the enclosing activity, fixed when the listener is
         * created.
         */
        public final AddAssetsActivity activity = AddAssetsActivity.this;
    }

    /**
     * Returns its argument unchanged; it hands back the same activity and does nothing else.
     */
    public static AddAssetsActivity getHeaderBaseActivity(AddAssetsActivity activity) {
        return activity;
    }

    /**
     * Identical to getHeaderBaseActivity: the argument comes back as is.
     */
    public static AddAssetsActivity getSearchBaseActivity(AddAssetsActivity activity) {
        return activity;
    }

    /**
     * Forwards the string resource id to showResToast on the given activity.
     */
    public static void showSearchErrorToast(AddAssetsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    /**
     * Same forwarding to showResToast as showSearchErrorToast, under another name.
     */
    public static void showBnbSearchErrorToast(AddAssetsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    /**
     * Same forwarding to showResToast as showSearchErrorToast, under another name.
     */
    public static void showSearchLimitToast(AddAssetsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    /**
     * Same forwarding to showResToast as showSearchErrorToast, under another name.
     */
    public static void showStatusToast(AddAssetsActivity activity, int resId) {
        activity.showResToast(resId);
    }
}
