/*
 * Shows one row per asset and, as each row binds, starts network requests that value that asset
 * across the wallets of its chain. Replies arrive through callback objects that hold this adapter
 * and the row's holder. Those callbacks write the row's text, add into public total fields such as
 * trc20Total, and store a per-asset entry in AssetTotalValueSharedPreferences. Finished rows raise
 * loadedCount through addLoadedCount. The completion that makes loadedCount equal itemCount calls
 * commitTotalAssets, which saves the list and broadcasts the summed value. setItems clears the
 * running sums before the rows bind again.
 */
package app.wallet.asset.value;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.WalletHelper;
import com.sysanor.tjwallet.utils.WalletListHelper;

import app.helper.StringHelper;
import app.ui.adapter.BaseListAdapter;
import app.wallet.model.coin.ChainType;
import app.core.AppConfig;
import api.bnb.BnbApi;
import api.btc.BtcApi;
import app.quavevel.api.EthwApi;
import app.matic.api.MaticApi;
import wallet.tron.TronApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;
import java.util.List;

/**
 * Totals live in public fields so that the static helpers and the separate callback classes can
 * update them through an adapter reference.
 */
public class AssetOverviewListAdapter extends BaseListAdapter<AssetsDetailsItemEntity> {

    /**
     * Reset to zero when the native ETH row binds and in setItems. It is not part of the sum that
     * commitTotalAssets broadcasts.
     */
    public double ethBalanceTotal = 0;

    /**
     * Cleared when the BTC row binds and in setItems. It is also left out of the committed sum.
     */
    public double ethwTokenTotal = 0;
    public double filBalanceTotal = 0;

    /**
     * Per-chain counters, each reset to zero when its chain's native row binds. ethwPending and
     * bnbPending are also cleared in setItems.
     */
    public int ethPending;
    public int btcPending;
    public int filPending;
    public int trxPending;
    public int maticPending;
    public int ethwPending = 0;
    public int bnbPending;

    /**
     * Set to items.size() at every bind. loadedCount must reach exactly this value for
     * commitTotalAssets to run, so a row that never reports completion holds the commit back.
     */
    public int itemCount;
    /**
     * Starts at zero in the constructor and for each new list, and otherwise only grows through
     * addLoadedCount.
     */
    public int loadedCount;

    /**
     * Native-balance accumulators, each reset when its chain's native row binds. None of them
     * enters the committed sum.
     */
    public double trxBalanceTotal = 0;
    public double maticBalanceTotal = 0;
    public double ethwBalanceTotal = 0;
    public double bnbBalanceTotal = 0;

    /**
     * Value of each chain or token group in the selected currency. setTokenValue zeroes the native
     * ones by asset name, and Trc20ValueCallback adds each TRC20 row's value into trc20Total.
     */
    public double ethTotal = 0;
    public double btcTotal = 0;
    public double filTotal = 0;
    public double trxTotal = 0;
    public double erc20Total = 0;
    public double trc10Total = 0;
    public double trc20Total = 0;
    public double nftTotal = 0;
    public double maticTotal = 0;
    public double maticTokenTotal = 0;
    public double ethwTotal = 0;
    public double bnbTotal = 0;
    public double bnbTokenTotal = 0;

    public AssetOverviewListAdapter(Context context, List<AssetsDetailsItemEntity> items) {
        this.context = context;
        this.items = items;
        loadedCount = 0;

    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int type) {
        // Inflates item_asset_overview without attaching it, since RecyclerView attaches the
        // returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_asset_overview, viewGroup, false);
        return new AssetViewHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AssetViewHolder holder = (AssetViewHolder)viewHolder;
        AssetsDetailsItemEntity item = items.get(i);
        // Refreshed on every bind so the completion checks compare against the current list
        // length.
        itemCount = items.size();
        // Every bind issues fresh network requests, so rebinding a row by notifyDataSetChanged
        // fetches its balances again. The overview lays the whole list out inside its
        // NestedScrollView, so each row binds once and scrolling binds none again.
        switch (item.getChain()) {

            // Each FIL wallet gets its own balance request. The callback receives the full wallet
            // list together with that wallet's index j.
            case FIL: {
                holder.icon.setImageResource(R.drawable.ic_coin_fil);
                filPending = 0;
                filBalanceTotal = 0;
                List<WalletInfo> walletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.FIL);
                for (int j = 0; j < walletInfoList.size(); j++) {
                    WalletInfo walletInfo = walletInfoList.get(j);
                    String url = "https://filecoinapi.assetsvc.example/account/balance?address=" + walletInfo.getAddress();
                    HttpVolley.getInstance(context).HttpVolleyGet(url, new FilBalanceCallback(this, walletInfoList, holder, j));
                }
                break;
            }
            case BTC: {
                holder.icon.setImageResource(R.drawable.ic_coin_btc);
                btcPending = 0;
                ethwTokenTotal = 0;
                // One BtcApi balance request per BTC wallet. Each callback gets the whole list but
                // no index.
                List<WalletInfo> walletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.BTC);
                for (int j = 0; j < walletInfoList.size(); j++) {
                    WalletInfo walletInfo = walletInfoList.get(j);
                    BtcApi.getInstance().getBalance(context, walletInfo.getAddress(), new BtcBalanceCallback(this, walletInfoList, holder));
                }
                break;
            }
            case ETH: {
                // Native ETH is told apart from ERC20 rows only by the exact, case-sensitive name
                // "ETH". Any other name takes the token branch, which values all wallets in one
                // batch request.
                if (item.getAssetsName().equals("ETH")) {
                    holder.icon.setImageResource(R.drawable.ic_coin_eth);
                    ethPending = 0;
                    ethBalanceTotal = 0;
                    List<WalletInfo> walletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.ETH);
                    for (int j = 0; j < walletInfoList.size(); j++) {
                        WalletInfo walletInfo = walletInfoList.get(j);
                        String url = "https://apiv2.assetsvc.example/v2/eth/account/balance?address="
                                + walletInfo.getAddress();
                        HttpVolley.getInstance(context).HttpVolleyGet(url,
                                new EthBalanceCallback(this, walletInfoList, holder, j));
                    }
                } else {
                    // A token with an icon URL loads it through ImageLoaderHelper after
                    // changeHttpUrl; an empty URL falls back to the bundled ERC20 icon.
                    if (!CommonUtils.isEmpty(item.getIconUrl())) {
                        ImageLoaderHelper.getInstance().loadImage(context, holder.icon, CommonUtils.changeHttpUrl(item.getIconUrl()));
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_coin_erc20_default);
                    }
                    String contractAddress = item.getContractAddress();
                    String assetName = item.getAssetsName();
                    List<WalletInfo> ethAddressList = WalletHelper.getAllWalletInfo(context, ChainType.ETH);

                    // comma-separated addresses of all ETH wallets
                    String addressList = "";
                    // Adds a comma after every address but the last: addresses A, B and C give
                    // "A,B,C", a single wallet gives just its address, and no wallets leave the
                    // string empty.
                    for (int j = 0; j < ethAddressList.size(); j++) {
                        int endIndex = ethAddressList.size() - 1;
                        StringBuilder sb = StringHelper.newBuilder(addressList);
                        if (j == endIndex) {
                            sb.append(ethAddressList.get(j).getAddress());
                        } else {
                            sb.append(ethAddressList.get(j).getAddress()).append(",");
                        }
                        addressList = sb.toString();
                    }
                    String url = "";
                    // The app's currencyType 1 is sent as currencyType=0 and 2 as currencyType=1.
                    if (WalletApplication.instance.currencyType == 1) {
                        url = "https://apiv2.assetsvc.example/v2/eth/account/batchErc20Balance?addresses=" + addressList
                                + "&contractAddress=" + contractAddress
                                + "&currencyType=0";
                    } else if (WalletApplication.instance.currencyType == 2) {
                        url = "https://apiv2.assetsvc.example/v2/eth/account/batchErc20Balance?addresses=" + addressList
                                + "&contractAddress=" + contractAddress
                                + "&currencyType=1";
                    }
                    StringHelper.logConcat("请求ERC20TOTAL的URL == ",url);
                    // One batch request covers every ETH wallet. Erc20ValueCallback receives the
                    // asset name and holder so it can fill in this row.
                    HttpVolley.getInstance(context).HttpVolleyGet(url, new Erc20ValueCallback(this, assetName, holder));
                }
                break;
            }
            case ETHW: {
                holder.icon.setImageResource(R.drawable.ic_coin_ethw);
                ethwPending = 0;
                ethwBalanceTotal = 0;
                // One EthwApi balance request per ETHW wallet, each callback given the whole
                // wallet list.
                List<WalletInfo> walletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.ETHW);
                for (int j = 0; j < walletInfoList.size(); j++) {
                    WalletInfo walletInfo = walletInfoList.get(j);
                    EthwApi ethwApi = EthwApi.getInstance(context);
                    ethwApi.getBalance(walletInfo.getAddress(), new EthwBalanceCallback(this, walletInfoList, holder));
                }
                break;
            }
            case BNB: {
                // Native BNB and BNB tokens alike use every BNB wallet from WalletHelper, keys'
                // wallets included.
                if (item.getAssetsName().equals("BNB")) {
                    holder.icon.setImageResource(R.drawable.ic_coin_bnb);
                    bnbPending = 0;
                    bnbBalanceTotal = 0;
                    List<WalletInfo> walletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.BNB);
                    for (int j = 0; j < walletInfoList.size(); j++) {
                        WalletInfo walletInfo = walletInfoList.get(j);
                        BnbApi bnbApi = BnbApi.getInstance(context);
                        bnbApi.getBalance(walletInfo.getAddress(), new BnbBalanceCallback(this, walletInfoList, holder, j));
                    }
                } else {
                    if (!CommonUtils.isEmpty(item.getIconUrl())) {
                        ImageLoaderHelper.getInstance().loadImage(context, holder.icon, CommonUtils.changeHttpUrl(item.getIconUrl()));
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_coin_bep20_default);
                    }
                    String contractAddress = item.getContractAddress();
                    String assetName = item.getAssetsName();
                    // Builds the same comma-joined list as the ERC20 branch from the BNB wallets
                    // and sends it to the bsc batch endpoint.
                    List<WalletInfo> bnbAddressList = WalletHelper.getAllWalletInfo(context, ChainType.BNB);

                    // comma-separated addresses of all BNB wallets
                    String addressList = "";
                    for (int j = 0; j < bnbAddressList.size(); j++) {
                        int endIndex = bnbAddressList.size() - 1;
                        StringBuilder sb = StringHelper.newBuilder(addressList);
                        if (j == endIndex) {
                            sb.append(bnbAddressList.get(j).getAddress());
                        } else {
                            sb.append(bnbAddressList.get(j).getAddress()).append(",");
                        }
                        addressList = sb.toString();
                    }
                    String url = "";
                    if (WalletApplication.instance.currencyType == 1) {
                        url = "https://apiv2.assetsvc.example/v2/bsc/account/batchErc20Balance?addresses=" + addressList
                                + "&contractAddress=" + contractAddress
                                + "&currencyType=0";
                    } else if (WalletApplication.instance.currencyType == 2) {
                        url = "https://apiv2.assetsvc.example/v2/bsc/account/batchErc20Balance?addresses=" + addressList
                                + "&contractAddress=" + contractAddress
                                + "&currencyType=1";
                    }
                    StringHelper.logConcat("请求BNB ERC20TOTAL的URL == ",url);
                    BnbApi bnbApi = BnbApi.getInstance(context);
                    // The request goes through the Context held by BnbApi rather than the
                    // adapter's own, and AssetTotalCallback fills this row.
                    HttpVolley.getInstance(bnbApi.context).HttpVolleyGet(url, new AssetTotalCallback(this, assetName, holder));
                }
                break;
            }
            case MATIC: {
                if (item.getAssetsName().equals("MATIC")) {
                    holder.icon.setImageResource(R.drawable.ic_coin_matic);
                    maticPending = 0;
                    maticBalanceTotal = 0;
                    // Native MATIC takes its wallets from WalletListHelper's software-wallet list,
                    // whereas the MATIC token branch uses WalletHelper.getAllWalletInfo, so the
                    // two lists come from different helpers.
                    List<WalletInfo> walletInfoList = WalletListHelper.getInstance(context).getSoftwareWalletInfoListMATIC();
                    for (int j = 0; j < walletInfoList.size(); j++) {
                        WalletInfo walletInfo = walletInfoList.get(j);
                        MaticApi maticApi = MaticApi.getInstance(context);
                        maticApi.getBalance(walletInfo.getAddress(), new MaticBalanceCallback(this, walletInfoList, holder, j));
                    }
                } else {
                    if (!CommonUtils.isEmpty(item.getIconUrl())) {
                        ImageLoaderHelper.getInstance().loadImage(context, holder.icon, CommonUtils.changeHttpUrl(item.getIconUrl()));
                    } else {
                        holder.icon.setImageResource(R.drawable.ic_coin_matic_token_default);
                    }
                    String contractAddress = item.getContractAddress();
                    String assetName = item.getAssetsName();
                    List<WalletInfo> maticAddressList = WalletHelper.getAllWalletInfo(context, ChainType.MATIC);

                    // comma-separated addresses of all MATIC wallets
                    String addressList = "";
                    for (int j = 0; j < maticAddressList.size(); j++) {
                        int endIndex = maticAddressList.size() - 1;
                        StringBuilder sb = StringHelper.newBuilder(addressList);
                        if (j == endIndex) {
                            sb.append(maticAddressList.get(j).getAddress());
                        } else {
                            sb.append(maticAddressList.get(j).getAddress()).append(",");
                        }
                        addressList = sb.toString();
                    }
                    String url = "";
                    if (WalletApplication.instance.currencyType == 1) {
                        url = "https://api.assetsvc.example/v2/matic/account/batchErc20Balance?addresses=" + addressList
                                + "&contractAddress=" + contractAddress
                                + "&currencyType=0";
                    } else if (WalletApplication.instance.currencyType == 2) {
                        url = "https://api.assetsvc.example/v2/matic/account/batchErc20Balance?addresses=" + addressList
                                + "&contractAddress=" + contractAddress
                                + "&currencyType=1";
                    }
                    StringHelper.logConcat("请求MATIC ERC20TOTAL的URL == ",url);
                    MaticApi maticApi = MaticApi.getInstance(context);
                    // TokenSummaryCallback fills this row, and the request goes through the
                    // Context held by MaticApi.
                    HttpVolley.getInstance(maticApi.context).HttpVolleyGet(url, new TokenSummaryCallback(this, assetName, holder));
                }
                break;
            }
            case TRX: {
                // TRX rows split three ways. The native coin goes to TronApi. USDT, matched
                // case-insensitively, keeps its bundled icon and goes straight to the TRC20
                // request. Other tokens are sorted by their contract address.
                if (item.getAssetsName().equals("TRX")) {
                    holder.icon.setImageResource(R.drawable.ic_coin_trx);
                    trxPending = 0;
                    trxBalanceTotal = 0;
                    List<WalletInfo> walletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.TRX);
                    for (int j = 0; j < walletInfoList.size(); j++) {
                        WalletInfo walletInfo = walletInfoList.get(j);
                        TronApi tronApi = TronApi.getInstance(context);
                        tronApi.getTrxBalance(walletInfo.getAddress(), new TrxBalanceCallback(this, walletInfoList, holder));
                    }
                } else {
                    if ("USDT".equalsIgnoreCase(item.getAssetsName())) {
                        holder.icon.setImageResource(R.drawable.ic_coin_usdt);
                    } else {
                        if (!CommonUtils.isEmpty(item.getIconUrl())) {
                            ImageLoaderHelper.getInstance().loadImage(context, holder.icon, CommonUtils.changeHttpUrl(item.getIconUrl()));
                        } else {
                            holder.icon.setImageResource(R.drawable.ic_coin_trc_default);
                        }
                        // numeric contract addresses are TRC10 tokens
                        try {
                            // Long.parseLong throws NumberFormatException for a null or
                            // non-numeric address. An all-digit id such as 123456 takes the TRC10
                            // path, and this break leaves the switch, so loadTrc20Balance is not
                            // reached.
                            Long.parseLong(item.getContractAddress());
                            loadTrc10Balance(holder, item.getContractAddress(), item.getAssetsName(), item.getDecimals());
                            break;
                        } catch (NumberFormatException exception) {
                            // A non-numeric address that is not empty drops out of the catch and
                            // goes on to the TRC20 request below.
                            if (CommonUtils.isEmpty(item.getContractAddress())) {
                                // An empty contract address makes no balance request. The row is
                                // recorded as zero and still counts as loaded.
                                setTokenValue(this, holder, item.getAssetsName(), 0, 3);
                                break;
                            }
                        }
                    }
                    // Reached by USDT and by tokens whose address failed the numeric test but is
                    // not empty.
                    loadTrc20Balance(holder, item.getContractAddress(), item.getAssetsName(), item.getDecimals());
                }
                break;
            }
        }
        holder.nameView.setText(item.getAssetsName());
        // The last row hides its divider; a rebind sets it visible again on any row that is no
        // longer last.
        if (i == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public void loadTrc10Balance(AssetViewHolder holder, String contractAddress, String assetName, int decimals) {
        // Covers every TRX wallet; TronApi is asked for the summed balance of the token id. Code 2
        // matches the TRC10 code that setTokenValue uses on failure.
        List<WalletInfo> trc10WalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.TRX);
        LogUtils.log("AssetOverviewListAdapter", "getTrc10Asset = " + "contractAddress" + contractAddress + "||" + "trc10WalletInfoList size =" + trc10WalletInfoList.size() + "||assetName = " + assetName);
        TronApi tronApi = TronApi.getInstance(context);
        tronApi.getTotalBalance(trc10WalletInfoList, contractAddress, 2, decimals, new BalanceRequest(holder, assetName) {
            @Override
            public void onSuccess(Double result) {
                TronApi tronApi = TronApi.getInstance(context);
                // The summed balance and this request object go to EthPriceCallback together with
                // a price lookup for the token id.
                tronApi.getTrxPrice(contractAddress, new EthPriceCallback(this, result));
            }

            @Override
            public void onFail(VolleyError error) {
                // Each failure shows its toast and then records the row as zero, so loadedCount
                // still advances and the commit can still happen.
                ErrorUtils.commonNetWorkErrorToast(context, error);
                setTokenValue(AssetOverviewListAdapter.this, holder, assetName, 0, 2);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(context, errorCode);
                setTokenValue(AssetOverviewListAdapter.this, holder, assetName, 0, 2);
            }

            @Override
            public void onServerError(int errCode, String message) {
                ErrorUtils.commonExternalErrorToast(context, errCode, message);
                setTokenValue(AssetOverviewListAdapter.this, holder, assetName, 0, 2);
            }
        });

    }

    public void loadTrc20Balance(AssetViewHolder holder, String contractAddress, String assetName, int decimals) {
        List<WalletInfo> trxWalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.TRX);
        TronApi tronApi = TronApi.getInstance(context);
        // Works like the TRC10 path but passes code 3, and its reply goes to Trc20BalanceCallback,
        // which chains on to a price lookup.
        tronApi.getTotalBalance(trxWalletInfoList, contractAddress, 3, decimals,
                new Trc20BalanceCallback(this, holder, contractAddress, assetName));

    }

    // Records a zero value for the asset and shows the given amount
    public static void setTokenValue(AssetOverviewListAdapter adapter, AssetViewHolder holder, String assetName, double value, int assetType) {
        // Native asset names zero their chain total directly. Any other name is sorted by
        // assetType: 1 is ERC20, 2 TRC10, 3 TRC20, 4 MATIC token and 5 BNB token.
        switch (assetName) {
            case "FIL":
                adapter.filTotal = 0;
                break;
            case "ETH":
                adapter.ethTotal = 0;
                break;
            case "BTC":
                adapter.btcTotal = 0;
                break;
            case "TRX":
                adapter.trxTotal = 0;
                break;
            case "MATIC":
                adapter.maticTotal = 0;
                break;
            case "BNB":
                adapter.bnbTotal = 0;
                break;
            default:
                if (assetType == 1) {
                    adapter.erc20Total += 0;
                } else if (assetType == 2) {
                    adapter.trc10Total += 0;
                } else if (assetType == 3) {
                    adapter.trc20Total += 0;
                } else if (assetType == 4) {
                    adapter.maticTokenTotal += 0;
                }else if(assetType == 5){
                    adapter.bnbTokenTotal += 0;
                }
                break;
        }
        // The stored entry holds 0.0 regardless of the value argument; only the row's text uses
        // value.
        AssetTotalValueEntity totalEntity = new AssetTotalValueEntity();
        totalEntity.setAssetName(assetName);
        totalEntity.setAssetValue(0.0);
        AssetTotalValueSharedPreferences.getInstance(adapter.context).addTotalAsset(assetName, totalEntity);
        holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(value));

        // Counts the row as finished even though it failed. When this makes loadedCount equal
        // itemCount, for example the fifth completion in a five-row list, the totals are
        // committed.
        addLoadedCount(adapter, 1);
        if (adapter.loadedCount == adapter.itemCount) {
            adapter.commitTotalAssets();
        }
    }

    // Requests the token price in the selected currency
    public static void loadTokenPrice(AssetOverviewListAdapter adapter, HttpVolley.VolleyCallBack callBack) {
        String url = null;
        // Reads the app-wide currencyType and maps 1 to query value 0 and 2 to 1, as the token
        // URLs in bindItemHolder do.
        int currencyType = WalletApplication.instance.currencyType;
        if (currencyType == 1) {
            url = "https://filecoinapi.assetsvc.example/token/price?currencyType=0";
        } else if (currencyType == 2) {
            url = "https://filecoinapi.assetsvc.example/token/price?currencyType=1";
        }
        HttpVolley.getInstance(adapter.context).HttpVolleyGet(url, callBack);
    }

    @Override
    public void setItems(List<AssetsDetailsItemEntity> items) {
        // Only these totals, loadedCount and the ETHW and BNB pending counts are cleared here.
        // itemCount and the per-chain totals, which each price reply overwrites, keep their values
        // across a new list; the token sums of the total start again, as their rows add onto them.
        ethBalanceTotal = 0;
        ethwTokenTotal = 0;
        filBalanceTotal = 0;
        trxBalanceTotal = 0;
        maticBalanceTotal = 0;
        ethwPending = 0;
        bnbPending = 0;
        loadedCount = 0;
        erc20Total = 0;
        trc10Total = 0;
        trc20Total = 0;
        bnbTokenTotal = 0;
        int initialSize = this.items.size();
        this.items = items;
        // The totals are cleared before notifyDataSetChanged so that the rebinds that follow
        // accumulate from zero.
        notifyDataSetChanged();
    }

    /**
     * Returns the new count; the callers here ignore it and read loadedCount directly afterwards.
     */
    public static int addLoadedCount(AssetOverviewListAdapter adapter, int count) {
        return adapter.loadedCount += count;
    }

    public final void commitTotalAssets() {
        // Saves the current items through CommonSharedPreferences before logging and summing the
        // totals.
        CommonSharedPreferences.getInstance(context).changeTotalAssetsRecord(items);

        LogUtils.log("ETH 总价值 =" + ethTotal);
        LogUtils.log("BTC 总价值 =" + btcTotal);
        LogUtils.log("FIL 总价值 =" + filTotal);
        LogUtils.log("ERC20 总价值 =" + erc20Total);
        LogUtils.log("NFC 总价值 =" + nftTotal);
        LogUtils.log("MATIC 总价值 =" + maticTotal);
        LogUtils.log("ETHW 总价值 =" + ethwTotal);
        LogUtils.log("BNB 总价值 =" + bnbTotal);

        // Only these twelve per-chain totals make up the broadcast value. maticTokenTotal,
        // ethwTokenTotal and the per-chain balance totals are left out. new
        // BigDecimal(double) keeps each double's exact binary value, so the sum has no
        // intermediate rounding before the single conversion back to double.
        BigDecimal exactTotal = new BigDecimal(ethTotal).add(new BigDecimal(trc20Total)).add(new BigDecimal(trc10Total))
                .add(new BigDecimal(trxTotal)).add(new BigDecimal(btcTotal)).add(new BigDecimal(filTotal))
                .add(new BigDecimal(erc20Total)).add(new BigDecimal(nftTotal)).add(new BigDecimal(maticTotal))
                .add(new BigDecimal(ethwTotal)).add(new BigDecimal(bnbTotal)).add(new BigDecimal(bnbTokenTotal));
        double totalValue = exactTotal.doubleValue();
        Intent intent = new Intent("com.sysanor.TOTAL_ASSETS_GET_FINISH");
        intent.putExtra("_totalValue", totalValue);
        // The total travels as a double extra named _totalValue. Passing AppConfig.PACKAGE_ID as
        // receiverPermission delivers the broadcast only to receivers that hold that permission.
        context.sendBroadcast(intent, AppConfig.PACKAGE_ID);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The TRC10 balance request of a row; EthPriceCallback values the row through it.
     */
    public abstract class BalanceRequest implements ErrorCodeCallback<Double> {
        /**
         * Being an inner class, the request captures the enclosing adapter as owner. Its fields
         * are public so that code outside this class can value the row.
         */
        public final AssetOverviewListAdapter owner = AssetOverviewListAdapter.this;
        public final AssetViewHolder viewHolder;
        public final String assetName;

        public BalanceRequest(AssetViewHolder viewHolder, String assetName) {
            this.viewHolder = viewHolder;
            this.assetName = assetName;
        }
    }

    /**
     * A static class, so it carries its adapter explicitly as owner. Trc20ValueCallback reads
     * owner, viewHolder and assetName from it.
     */
    public static class Trc20BalanceCallback implements ErrorCodeCallback<Double> {

        public final AssetOverviewListAdapter owner;
        public final AssetViewHolder viewHolder;
        public final String contractAddress;
        public final String assetName;

        Trc20BalanceCallback(AssetOverviewListAdapter owner, AssetViewHolder viewHolder, String contractAddress, String assetName) {
            this.owner = owner;
            this.viewHolder = viewHolder;
            this.contractAddress = contractAddress;
            this.assetName = assetName;
        }

        @Override
        public void onSuccess(Double result) {
            TronApi tronApi = TronApi.getInstance(owner.context);
            // The balance is passed on to Trc20ValueCallback, which multiplies it by the price.
            tronApi.getTrxPrice(contractAddress, new Trc20ValueCallback(this, result));
        }

        @Override
        public void onFail(VolleyError error) {
            ErrorUtils.commonNetWorkErrorToast(owner.context, error);
            // A failed balance request zeroes the row as a TRC20 token, type 3, so the row still
            // counts toward itemCount.
            setTokenValue(owner, viewHolder, assetName, 0, 3);
        }

        @Override
        public void onErrorCode(ErrorCode errorCode) {
            ErrorUtils.commonInnerErrorToast(owner.context, errorCode);
            setTokenValue(owner, viewHolder, assetName, 0, 3);
        }

        @Override
        public void onServerError(int errCode, String message) {
            ErrorUtils.commonExternalErrorToast(owner.context, errCode, message);
            setTokenValue(owner, viewHolder, assetName, 0, 3);
        }
    }

    /**
     * valueView shows the token amount and changeView the currency value, as Trc20ValueCallback
     * fills them. All five views are looked up once per holder.
     */
    public static class AssetViewHolder extends RecyclerView.ViewHolder {

        public final View divider;
        public final ImageView icon;
        public final TextView nameView;
        public final TextView valueView;
        public final TextView changeView;

        public AssetViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.asset_icon);
            nameView = itemView.findViewById(R.id.asset_name);
            valueView = itemView.findViewById(R.id.asset_value);
            changeView = itemView.findViewById(R.id.asset_change);
            divider = itemView.findViewById(R.id.asset_divider);
        }
    }
}
