/*
 * Lets the user add an NFT to the current wallet by typing or scanning a contract address and
 * token id and choosing one of two token kinds. The add button checks the inputs, starts a spinner
 * and sends an owner or balance query to an ETH or MATIC endpoint, picked by the wallet's chain
 * and queryType, with a listener holding the contract and token id. The public static helpers
 * carry the flow on by requesting token metadata, turning the metadata JSON into an NftInfoEntity
 * and storing it under the wallet's key. The outcome arrives in handleMessage as message 0 or 1.
 */
package com.sysanor.tjwallet.activity.wallet.nft;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.sharepreferences.NftAddSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NftUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.model.coin.ChainType;
import app.core.AppConfig;
import app.wallet.nft.AddNftVerifyIdListener;
import app.wallet.nft.AddNftVerifyHashListener;
import app.wallet.nft.AddNftErc1155EthListener;
import app.wallet.nft.AddNftErc1155MaticListener;
import app.wallet.nft.AddNftErc721EthListener;
import app.wallet.nft.AddNftErc721MaticListener;
import app.wallet.nft.AddNftVerifyTokenListener;
import app.wallet.nft.AddNftVerifyListener;
import app.eth.api.Erc1155BalanceCallback;
import app.eth.api.Erc1155JsonCallback;
import app.eth.api.Erc721JsonCallback;
import app.eth.api.Erc721OwnerCallback;
import app.eth.api.EthNftApi;
import app.matic.api.MaticErc1155BalanceCallback;
import app.matic.api.MaticErc1155JsonCallback;
import app.matic.api.MaticErc721JsonCallback;
import app.matic.api.MaticErc721OwnerCallback;
import app.matic.api.MaticNftApi;
import wallet.dialog.PopupDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * NFT添加
 */
public class AddNftActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public EditText contractAddressInput;
    public EditText tokenIdInput;
    public SwipeRefreshLayout refreshLayout;
    public PopupDialog typePicker;
    public WalletInfo walletInfo;
    /**
     * 0 selects the erc721Owner query and 1 the erc1155balance query in onClick; only picker
     * positions 0 and 1 change it.
     */
    public int queryType = 0;
    public TextView typeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once when the screen is created; every query address and the storage key used
        // in parseNftMetadata come from this wallet.
        walletInfo = WalletApplication.currentWalletInfo;
        setContentView(R.layout.activity_nft_add);
    }

    @Override
    public void initViews() {
        RelativeLayout rootLayout = findViewById(R.id.rl_root);
        contractAddressInput = findViewById(R.id.edt_contract_address);
        tokenIdInput = findViewById(R.id.edt_token_id);
        ImageView contractScanBtn = findViewById(R.id.iv_scan_contract);
        ImageView tokenIdScanBtn = findViewById(R.id.iv_scan_token_id);
        TextView confirmBtn = findViewById(R.id.tv_add);
        RelativeLayout typeLayout = findViewById(R.id.layout_type);
        typeText = findViewById(R.id.tv_type);
        refreshLayout = findViewById(R.id.page_refresh_layout);
        // The SwipeRefreshLayout only serves as a busy spinner: disabling it blocks the pull
        // gesture, while setRefreshing still shows and hides the indicator.
        refreshLayout.setEnabled(false);
        CommonUtils.stopKeyboard(this, rootLayout);
        confirmBtn.setOnClickListener(this);
        contractScanBtn.setOnClickListener(this);
        tokenIdScanBtn.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        String[] typeArr = getResources().getStringArray(R.array.nft_type);
        // Picking an entry shows its text and, for positions 0 and 1, sets queryType to the same
        // number; the dialog is then dismissed.
        typePicker = new PopupDialog(this, typeArr, getResources().getString(R.string.token_type), (view, position, item) -> {
            typeText.setText(typeArr[position]);
            if (position == 0) {
                queryType = 0;
            } else if (position == 1) {
                queryType = 1;
            }
            typePicker.dismiss();
        });
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.add_nft));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    /**
     * Message 0 ends the busy state, shows the success toast, broadcasts
     * com.sysanor.ADD_NFT_SUCCESS and closes the screen. Message 1 ends the busy state and shows
     * the nft_not_belong_address toast; within this class it is sent when addNftEntity returns
     * false.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: { // 添加成功
                stopRefreshing();
                showResToast(R.string.add_nft_success);
                sendBroadcast(new Intent("com.sysanor.ADD_NFT_SUCCESS"));
                this.finish();
            } break;
            case 1: {
                stopRefreshing();
                showResToast(R.string.nft_not_belong_address);
            } break;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add: {
                // needsReconnect acts here as an in-flight guard: it is set below before any input
                // check and cleared only by stopRefreshing, so further taps are ignored while a
                // query is running.
                if (needsReconnect) {
                    return;
                }
                // Both inputs are lowercased, so the query URLs and the stored entity carry the
                // lowercased values; a token id typed as 0xAB is sent as 0xab.
                String contractAddress = ViewCommonUtils.getEdtString(contractAddressInput).toLowerCase();
                String tokenId = ViewCommonUtils.getEdtString(tokenIdInput).toLowerCase();
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                needsReconnect = true;
                // Each failed check calls stopRefreshing, which hides the spinner and clears the
                // guard set above so the user can try again.
                if (CommonUtils.isEmpty(contractAddress)) {
                    showResToast(R.string.contract_address_notnull);
                    stopRefreshing();
                    return;
                }
                if (CommonUtils.isEmpty(tokenId)) {
                    showResToast(R.string.token_id_notnull);
                    stopRefreshing();
                    return;
                }
                // The ETH and MATIC branches call different hosts; each pairs a Volley GET
                // callback from its chain's NFT API with a listener that keeps the contract
                // address and token id for the next step.
                if (walletInfo.getChain() == ChainType.ETH) {
                    // queryType 0 sends the wallet address, contract and token id to the
                    // erc721Owner endpoint; the owner callback also receives the wallet address.
                    if (queryType == 0) {
                        EthNftApi ethNftApi = EthNftApi.getInstance(this);
                        String address = walletInfo.getAddress();
                        AddNftVerifyTokenListener ownerListener = new AddNftVerifyTokenListener(this, contractAddress, tokenId);
                        String url = new StringBuilder("https://apiv2.nftgate.example/v2/eth/token/erc721Owner?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
                        HttpVolley.getInstance(ethNftApi.context).HttpVolleyGet(url, new Erc721OwnerCallback(ethNftApi, address, ownerListener));
                    } else if (queryType == 1) {
                        EthNftApi ethNftApi = EthNftApi.getInstance(this);
                        String address = walletInfo.getAddress();
                        AddNftVerifyIdListener balanceListener = new AddNftVerifyIdListener(this, contractAddress, tokenId);
                        String url = new StringBuilder("https://apiv2.nftgate.example/v2/eth/token/erc1155balance?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
                        LogUtils.log("getErc1155Balance url = " + url);
                        HttpVolley.getInstance(ethNftApi.context).HttpVolleyGet(url, new Erc1155BalanceCallback(ethNftApi, balanceListener));
                    }
                } else if (walletInfo.getChain() == ChainType.MATIC) {
                    if (queryType == 0) {
                        MaticNftApi maticNftApi = MaticNftApi.getInstance(this);
                        String address = walletInfo.getAddress();
                        AddNftVerifyListener ownerListener = new AddNftVerifyListener(this, contractAddress, tokenId);
                        String url = new StringBuilder("https://api.nftgate.example/v2/matic/token/erc721Owner?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
                        HttpVolley.getInstance(maticNftApi.context).HttpVolleyGet(url, new MaticErc721OwnerCallback(maticNftApi, address, ownerListener));
                    } else if (queryType == 1) {
                        MaticNftApi maticNftApi = MaticNftApi.getInstance(this);
                        String address = walletInfo.getAddress();
                        AddNftVerifyHashListener balanceListener = new AddNftVerifyHashListener(this, contractAddress, tokenId);
                        String url = new StringBuilder("https://api.nftgate.example/v2/matic/token/erc1155balance?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
                        HttpVolley.getInstance(maticNftApi.context).HttpVolleyGet(url, new MaticErc1155BalanceCallback(maticNftApi, balanceListener));
                    }
                }
            } break;
            // Request codes 11 and 12 route the scan result to the contract field or the token id
            // field in onActivityResult.
            case R.id.iv_scan_contract: {
                CommonUtils.openScan(this, 11);
            } break;
            case R.id.iv_scan_token_id: {
                CommonUtils.openScan(this, 12);
            } break;
            case R.id.layout_type: {
                // Opens the type picker only if it exists and is not already showing, so a second
                // tap does not stack dialogs.
                if (typePicker != null && !typePicker.isShowing()) {
                    typePicker.show();
                }
            } break;
        }
    }

    /**
     * Ends the busy state: hides the spinner and clears the needsReconnect guard set by the add
     * button.
     */
    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        needsReconnect = false;
    }

    /**
     * Static wrapper so code that only holds an AddNftActivity reference can end the busy state.
     */
    public static void endRefreshing(AddNftActivity addNftActivity) {
        addNftActivity.stopRefreshing();
    }

    /**
     * Any result other than RESULT_OK leaves the fields untouched; on success the scanner's
     * "result" extra replaces the whole text of the matching field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) { // 扫描合约
            if (resultCode != RESULT_OK) {
                return;
            }
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            contractAddressInput.setText(result);
        } else if (requestCode == 12) { // 扫描ID
            if (resultCode != RESULT_OK) {
                return;
            }
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            tokenIdInput.setText(result);
        }
    }

    /**
     * Requests ERC-721 metadata on ETH for the wallet address, contract and token id; the
     * Erc721JsonCallback is given an AddNftErc721EthListener built with the same contract and
     * token id.
     */
    public static void requestEthErc721Meta(AddNftActivity addNftActivity, String contractAddress, String tokenId) {
        EthNftApi ethNftApi = EthNftApi.getInstance(addNftActivity);
        String address = addNftActivity.walletInfo.getAddress();
        AddNftErc721EthListener addNftErc721EthListener = new AddNftErc721EthListener(addNftActivity, contractAddress, tokenId);
        String url = new StringBuilder("https://apiv2.nftgate.example/v2/eth/token/erc721Meta?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
        HttpVolley.getInstance(ethNftApi.context).HttpVolleyGet(url, new Erc721JsonCallback(ethNftApi, addNftErc721EthListener));
    }

    /**
     * Builds an NftInfoEntity from metadata JSON and stores it. name, image and description come
     * from the JSON, the raw JSON is kept as metaData, and contract, token id, token type and
     * chain come from the arguments. Storing happens here or, when the image kind needs a network
     * lookup, on the thread pool; both paths send handler message 0 when addNftEntity returns true
     * and 1 otherwise.
     */
    public static void parseNftMetadata(AddNftActivity addNftActivity, String metaDataJson, String contractAddress, String tokenId, String tokenType, ChainType chainType) throws UnsupportedEncodingException {
        JSONObject metaDataObj = JSON.parseObject(metaDataJson);
        NftInfoEntity nftInfoEntity = new NftInfoEntity();
        String name = metaDataObj.getString("name");
        nftInfoEntity.setName(name);
        String image = metaDataObj.getString("image");
        LogUtils.log("替换之前 = " + image);
        if (image != null && image.contains("ipfs://")) {
            image = image.replace("ipfs://", AppConfig.IPFS_BASE_URL);
        }
        LogUtils.log("替换之后 = " + image);
        nftInfoEntity.setImageUrl(image);
        String description = metaDataObj.getString("description");
        nftInfoEntity.setDesc(description);
        nftInfoEntity.setTokenId(tokenId);
        nftInfoEntity.setMetaData(metaDataJson);
        nftInfoEntity.setContractAddress(contractAddress);
        // Entities added through this screen are always stored with type 1.
        nftInfoEntity.setType(1);
        nftInfoEntity.setChain(chainType);
        nftInfoEntity.setTokenType(tokenType);

        // imgType is taken from the URL, checked in this order: 2 for mp4, 1 for gif, 0 for a
        // picture, 3 for svg, so the first matching test wins. A null or empty image gets 0 with
        // no lookup.
        if (image != null && !CommonUtils.isEmpty(image)) {
            if (NftUtils.isMp4(image)) {
                nftInfoEntity.setImgType(2);
            } else if (NftUtils.isGif(image)) {
                nftInfoEntity.setImgType(1);
            } else if (NftUtils.isPic(image)) {
                nftInfoEntity.setImgType(0);
            } else if (NftUtils.isSvg(image)) {
                nftInfoEntity.setImgType(3);
            } else {
                // 无法从地址判断类型，在线程池中根据返回的 content-type 判断
                Runnable command = () -> {
                    // detectImageType runs first inside the task, so imgType is final before
                    // saveNftEntity stores the entity.
                    detectImageType(nftInfoEntity);
                    saveNftEntity(addNftActivity, nftInfoEntity);
                };
                // The lookup runs on the pool and sets imgType on this same object; the entity is
                // saved on the pool once the type is known.
                ThreadManager.getInstance().getThreadPoolExecutor().execute(command);
                // Returning here skips the synchronous save below, so the pooled task is the only
                // place this entity is stored.
                return;
            }
        } else {
            nftInfoEntity.setImgType(0);
        }
        // The entity is stored under CommonUtils.getWalletKey of the activity's walletInfo, the
        // wallet captured in onCreate.
        boolean result = NftAddSharedPreferences.getInstance(addNftActivity).addNftEntity(nftInfoEntity, CommonUtils.getWalletKey(addNftActivity.walletInfo));
        if (result) {
            addNftActivity.handler.sendEmptyMessage(0);
        } else {
            addNftActivity.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same store-and-report step as the end of parseNftMetadata, used by the pooled task once the
     * image type is known.
     */
    private static void saveNftEntity(AddNftActivity addNftActivity, NftInfoEntity nftInfoEntity) {
        boolean result = NftAddSharedPreferences.getInstance(addNftActivity).addNftEntity(nftInfoEntity, CommonUtils.getWalletKey(addNftActivity.walletInfo));
        addNftActivity.handler.sendEmptyMessage(result ? 0 : 1);
    }

    /**
     * Sets imgType from the content-type of a blocking GET to the image URL, so it has to run off
     * the main thread, as parseNftMetadata arranges. gif and mp4 need an exact, case-insensitive
     * match, so a value with extra parameters after the type falls through to 0; any value
     * containing /svg, such as image/svg+xml, gives 3.
     */
    public static void detectImageType(NftInfoEntity nftInfoEntity) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = new OkHttpClient(clientBuilder);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(nftInfoEntity.getImageUrl());
        requestBuilder.get();
        Call call = client.newCall(requestBuilder.build());
        // try-with-resources closes the response once the header is read; the body is never
        // consumed.
        try (Response response = call.execute()) {
            // A missing header reads as an empty string and ends in type 0.
            String contentType = response.header("content-type", "");
            if (contentType.equalsIgnoreCase("image/gif")) {
                nftInfoEntity.setImgType(1);
            } else if (contentType.equalsIgnoreCase("video/mp4")) {
                nftInfoEntity.setImgType(2);
            } else if (contentType.contains("/svg")) {
                nftInfoEntity.setImgType(3);
            } else {
                nftInfoEntity.setImgType(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            nftInfoEntity.setImgType(0);
        }
    }

    /**
     * Requests ERC-1155 metadata on ETH for the wallet address, contract and token id, handing an
     * AddNftErc1155EthListener with the same contract and token id to the Erc1155JsonCallback.
     */
    public static void requestEthErc1155Meta(AddNftActivity addNftActivity, String contractAddress, String tokenId) {
        EthNftApi ethNftApi = EthNftApi.getInstance(addNftActivity);
        String address = addNftActivity.walletInfo.getAddress();
        AddNftErc1155EthListener addNftErc1155EthListener = new AddNftErc1155EthListener(addNftActivity, contractAddress, tokenId);
        String url = new StringBuilder("https://apiv2.nftgate.example/v2/eth/token/erc1155Meta?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
        HttpVolley.getInstance(ethNftApi.context).HttpVolleyGet(url, new Erc1155JsonCallback(ethNftApi, addNftErc1155EthListener));
    }

    /**
     * Requests ERC-721 metadata on MATIC in the same way, with AddNftErc721MaticListener passed to
     * MaticErc721JsonCallback.
     */
    public static void requestMaticErc721Meta(AddNftActivity addNftActivity, String contractAddress, String tokenId) {
        MaticNftApi maticNftApi = MaticNftApi.getInstance(addNftActivity);
        String address = addNftActivity.walletInfo.getAddress();
        AddNftErc721MaticListener addNftErc721MaticListener = new AddNftErc721MaticListener(addNftActivity, contractAddress, tokenId);
        String url = new StringBuilder("https://api.nftgate.example/v2/matic/token/erc721Meta?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
        HttpVolley.getInstance(maticNftApi.context).HttpVolleyGet(url, new MaticErc721JsonCallback(maticNftApi, addNftErc721MaticListener));
    }

    /**
     * Requests ERC-1155 metadata on MATIC, logging the URL first, with AddNftErc1155MaticListener
     * passed to MaticErc1155JsonCallback.
     */
    public static void requestMaticErc1155Meta(AddNftActivity addNftActivity, String contractAddress, String tokenId) {
        MaticNftApi maticNftApi = MaticNftApi.getInstance(addNftActivity);
        String address = addNftActivity.walletInfo.getAddress();
        AddNftErc1155MaticListener addNftErc1155MaticListener = new AddNftErc1155MaticListener(addNftActivity, contractAddress, tokenId);
        String url = new StringBuilder("https://api.nftgate.example/v2/matic/token/erc1155Meta?address=").append(address).append("&contractAddress=").append(contractAddress).append("&tokenId=").append(tokenId).toString();
        LogUtils.log("getErc1155Json 请求参数 = " + url);
        HttpVolley.getInstance(maticNftApi.context).HttpVolleyGet(url, new MaticErc1155JsonCallback(maticNftApi, addNftErc1155MaticListener));
    }
}
