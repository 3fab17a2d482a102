/*
 * Fills an asset overview list in which each row is one coin or token held across all of the
 * user's wallets, and reports a combined fiat total once the rows have finished. Binding a row
 * picks its icon and starts asynchronous requests. Native coins (ETH, BTC, FIL, TRX, NFC) fetch a
 * balance per wallet, sum them, then fetch one price and multiply, while tokens are routed to
 * ERC20, TRC10 or TRC20 paths by their contract id. Callbacks write into per-chain amount, value
 * and counter fields shared by the whole adapter. Each row that completes, through its success
 * path or requestFail, increments allCount; when allCount reaches allSize the list is recorded and
 * the sum of all values is broadcast.
 */
package com.sysanor.tjwallet.adapter.recyclerView.assetoverview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import app.wallet.model.coin.ChainType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.Constant;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.adapter.basic.BasicItemClickRecyclerViewAdapter;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.btc.BtcApi;
import com.sysanor.tjwallet.api.nfc.NFCTransferApi;
import com.sysanor.tjwallet.api.trx.TrxApi;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.WalletFragmentAssetsListEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetOverviewListAdapter extends BasicItemClickRecyclerViewAdapter<AssetsDetailsItemEntity> {
    private static final String MARK = "AssetOverviewListAdapter";

    /**
     * Number of rows in the list, refreshed from data.size() on every bind. A row's completion
     * fires the finish broadcast only when allCount equals this value.
     */
    private int allSize;

    /**
     * Coin quantities summed over every wallet of one chain. Each chain's fetch clears its own
     * field first. Every balance answer then adds to it before the price is requested, including a
     * failure counted as zero.
     */
    private double ethAmount = 0;
    private double btcAmount = 0;
    private double filAmount = 0;
    private double trxAmount = 0;
    private double nfcAmount = 0;

    /**
     * Fiat values per asset class. The five main-coin fields are replaced with price times amount
     * when their row completes. erc20Value, trc10Value and trc20Value accumulate across all token
     * rows of that standard, so three ERC20 rows worth 10, 5 and 0 leave erc20Value at 15.
     * sendFinishBroadcast adds all eight.
     */
    private double ethValue = 0;
    private double btcValue = 0;
    private double filValue = 0;
    private double trxValue = 0;
    private double erc20Value = 0;
    private double trc10Value = 0;
    private double trc20Value = 0;
    private double nfcValue = 0;

    /**
     * Per-chain answer counters. Each balance callback increments one, and the chain's price is
     * requested only when its counter equals the number of wallets of that chain. With three BTC
     * wallets, the third answer triggers the price call.
     */
    private int ethCount = 0;
    private int aclCount = 0;

    private int btcCount = 0;

    private int filCount = 0;

    private int trxCount = 0;

    private int nfcCount = 0;
    /**
     * Rows finished for the current list. The constructor and updateData set it back to zero.
     */
    private int allCount = 0;

    /**
     * Keeps the context and list in the fields inherited from the base adapter. The list is held
     * as given, not copied, and allCount starts at zero for it.
     */
    public AssetOverviewListAdapter(Context context, List<AssetsDetailsItemEntity> data) {
        super();
        this.context = context;
        this.data = data;
        allCount = 0;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind both draws the row and starts the network requests for its asset. The cast
        // holds because getTypeContentViewHolder always returns an AssetsDetailsViewHolder.
        AssetsDetailsViewHolder viewHolder = (AssetsDetailsViewHolder) holder;
        AssetsDetailsItemEntity assetsDetailsItemEntity = this.data.get(position);
        // Refreshing the total here makes allSize follow the list currently held, for instance
        // after updateData swaps it.
        allSize = data.size();
        // Native coins are recognised by exact, case-sensitive name. Each one sets a bundled icon
        // and then runs its chain's balance-and-price flow, which fills the amount and value views
        // later from callbacks.
        if (assetsDetailsItemEntity.getAssetsName().equals("ETH")) {
            viewHolder.img_item_assets_icon.setImageResource(R.drawable.eth_icon_selected);
            getEthAssetInfo(viewHolder);
        } else if (assetsDetailsItemEntity.getAssetsName().equals("BTC")) {
            viewHolder.img_item_assets_icon.setImageResource(R.drawable.btc);
            getBtcAsset(viewHolder);
        } else if (assetsDetailsItemEntity.getAssetsName().equals("FIL")) {
            viewHolder.img_item_assets_icon.setImageResource(R.drawable.file_coin_select);
            getFilAsset(viewHolder);
        } else if (assetsDetailsItemEntity.getAssetsName().equals("NFC")) {
            viewHolder.img_item_assets_icon.setImageResource(R.drawable.nfc_icon_select);
            getNfcAsset(viewHolder);
        } else if (assetsDetailsItemEntity.getAssetsName().equals("TRX")) {
            viewHolder.img_item_assets_icon.setImageResource(R.drawable.trx_coin_select);
            getTrxAsset(viewHolder);
        } else {
            // Numeric contract ids are TRC10 tokens, addresses starting with "T" are TRC20, the rest ERC20
            try {
                // The parsed number is discarded; the call only tests whether the id is purely
                // numeric, and a non-numeric id drops into the catch below. For example, an id of
                // 1000001 goes to getTrc10Asset.
                Long.parseLong(assetsDetailsItemEntity.getContractAddress());
                getTrc10Asset(viewHolder, assetsDetailsItemEntity.getContractAddress(), assetsDetailsItemEntity.getAssetsName(), assetsDetailsItemEntity.getDecimals());
            } catch (NumberFormatException e) {
                // Only the first character is checked: an id like T9abc goes to TRC20, while one
                // like 0x12ab goes to ERC20. The ERC20 path takes no decimals because
                // getErc20Asset reads the balance from the server response instead.
                if (assetsDetailsItemEntity.getContractAddress().substring(0, 1).contains("T")) {
                    getTrc20Asset(viewHolder, assetsDetailsItemEntity.getContractAddress(), assetsDetailsItemEntity.getAssetsName(), assetsDetailsItemEntity
                            .getDecimals());
                } else {
                    getErc20Asset(viewHolder, assetsDetailsItemEntity.getContractAddress(),
                            assetsDetailsItemEntity.getAssetsName());
                }
            }
            // Token icons: known symbols map to bundled drawables by exact name, and anything else
            // is loaded from the entity's icon URL.
            switch (assetsDetailsItemEntity.getAssetsName()) {
                case "DAI":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.dai_icon);
                    break;
                case "BTT":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.btt_icon_trc10);
                    break;
                case "USDT-TRC20":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.usdt_icon_trc20);
                    break;
                case "CPCT":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.cpct_icon);
                    break;
                case "USDT":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.usdt_icon);
                    break;
                case "AE":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.ae_icon);
                    break;
                case "BAT":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.bat_icon);
                    break;
                case "BDT":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.bdt_icon);
                    break;
                case "BNB":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.bnb_icon);
                    break;
                case "BTM":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.btm_icon);
                    break;
                case "BUSD":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.busd_icon);
                    break;
                case "CRO":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.cro_icon);
                    break;
                case "ENJ":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.enj_icon);
                    break;
                case "GNT":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.gnt_icon);
                    break;
                case "HEDG":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.hedg_icon);
                    break;
                case "HT":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.ht_icon);
                    break;
                case "HUSD":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.husd_icon);
                    break;
                case "INB":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.inb_icon);
                    break;
                case "INO":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.ino_icon);
                    break;
                case "KCS":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.kcs_icon);
                    break;
                case "knc":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.knc_icon);
                    break;
                case "LEND":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.lend_icon);
                    break;
                case "LEO":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.leo_icon);
                    break;
                case "LINK":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.link_icon);
                    break;
                case "LRC":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.lrc_icon);
                    break;
                case "MKR":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.mkr_icon);
                    break;
                case "OKB":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.okb_icon);
                    break;
                case "OMG":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.omg_icon);
                    break;
                case "PAX":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.pax_icon);
                    break;
                case "REP":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.rep_icon);
                    break;
                case "SNX":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.snx_icon);
                    break;
                case "THETA":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.theta_icon);
                    break;
                case "TUSD":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.tusd_icon);
                    break;
                case "USDC":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.usdc_icon);
                    break;
                case "VEN":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.ven_icon);
                    break;
                case "VEST":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.vest_icon);
                    break;
                case "VET":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.vet_icon);
                    break;
                case "WTC":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.wtc_icon);
                    break;
                case "ZIL":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.zil_icon);
                    break;
                case "ZRX":
                    viewHolder.img_item_assets_icon.setImageResource(R.drawable.zrx_icon);
                    break;
                default:
                    // Unknown tokens load their icon from the item's iconUrl through the shared
                    // ImageLoaderHelper instance, after CommonUtils.changeHttpUrl has rewritten
                    // the URL.
                    ImageLoaderHelper.getInstance().loadImage(context, viewHolder.img_item_assets_icon, CommonUtils.changeHttpUrl(assetsDetailsItemEntity.getIconUrl()));
                    break;
            }
        }
        viewHolder.tv_item_assets_name.setText(assetsDetailsItemEntity.getAssetsName());
        // The divider is hidden only under the last row and set visible otherwise. This also
        // restores it on a recycled holder that previously showed the last row.
        if (position == data.size() - 1) {
            viewHolder.view_line.setVisibility(View.GONE);
        } else {
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int contentViewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_assets_details, parent, false);
        return new AssetsDetailsViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        // Row count is the list size, with no extra header or footer rows added here.
        return data.size();
    }


    @Override
    public void updateData(List<AssetsDetailsItemEntity> newData) {
        // Balance callbacks add onto these sums, so they are cleared before the new list is bound.
        // allCount and the token values start again for the new list, the main-coin values are
        // overwritten, and the per-chain counters are reset when each chain is fetched.
        allCount = 0;
        erc20Value = 0;
        trc10Value = 0;
        trc20Value = 0;
        ethAmount = 0;
        btcAmount = 0;
        filAmount = 0;
        trxAmount = 0;
        nfcAmount = 0;
        // Handed to the base adapter only after the sums are cleared, so any bind that follows
        // starts from zero.
        super.updateData(newData);
    }

    /**
     * Holds the row's views, looked up once per inflated item. The async callbacks write the
     * amount and value into the holder captured when the row was bound.
     */
    class AssetsDetailsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root_view;
        private ImageView img_item_assets_icon;
        private TextView tv_item_assets_name;
        private TextView tv_item_assets_amount;
        private TextView tv_item_assets_value;
        private View view_line;

        public AssetsDetailsViewHolder(View item) {
            super(item);
            root_view = item.findViewById(R.id.root_view);
            img_item_assets_icon = item.findViewById(R.id.img_item_assets_icon);
            tv_item_assets_name = item.findViewById(R.id.tv_item_assets_name);
            tv_item_assets_amount = item.findViewById(R.id.tv_item_assets_amount);
            tv_item_assets_value = item.findViewById(R.id.tv_item_assets_value);
            view_line = item.findViewById(R.id.view_line);
        }
    }


    /**
     * Queries each ETH wallet's balance, sums the answers into ethAmount, and once all have
     * answered fetches the ETH price via checkCoinValue with an empty contract id. Example: two
     * wallets answering 1.5 and a failure give ethAmount 1.5, and at a price of 2000 the row shows
     * 3000 and ethValue becomes 3000. With no ETH wallets no request is made, and the row does not
     * increment allCount.
     */
    private void getEthAssetInfo(AssetsDetailsViewHolder viewHolder) {
        // Counter and sum are cleared on each fetch, so a rebind of the ETH row does not add onto
        // the previous total.
        ethCount = 0;
        ethAmount = 0;
        List<WalletInfo> ethWalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.ETH);
        for (int i = 0; i < ethWalletInfoList.size(); i++) {
            int finalI = i;
            // finalI keeps the wallet index for the failure log, because the changing loop
            // variable cannot be captured by the anonymous callback.
            checkETHBlance(ethWalletInfoList.get(i).getAddress(), new HttpVolley.VolleyCallBack() {
                @Override
                public void onSuccess(String resposne) {
                    // The response body is parsed as a bare number; a non-numeric body throws
                    // NumberFormatException from inside the callback.
                    double amount = Double.parseDouble(resposne);
                    ethAmount += amount;
                    ethCount++;
                    LogUtils.log("总览请求ETH余额成功 =" + ethCount + "需要请求" + ethWalletInfoList.size() + "次");
                    // Answers can arrive in any order. Whichever answer makes the counter equal
                    // the wallet count starts the single price request.
                    if (ethCount == ethWalletInfoList.size()) {
                        checkCoinValue("", new HttpVolley.VolleyCallBack() {
                            @Override
                            public void onSuccess(String resposne) {
                                double value = Double.parseDouble(resposne);
                                LogUtils.log("ETH价值 == " + resposne);
                                LogUtils.log("拥有ETH数量 == " + ethAmount);
                                // BigDecimal(double) keeps the exact binary value of each double,
                                // and the product is turned back into a double for storage and
                                // display.
                                double assets = new BigDecimal(value).multiply(new BigDecimal(ethAmount)).doubleValue();
                                LogUtils.log("ETH计算出来的价值 == " + assets);
                                ethValue = assets;
                                AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                                assetTotalValueEntity.setAssetName("ETH");
                                assetTotalValueEntity.setAssetValue(ethValue);
                                // Records the computed value under the key ETH in the per-asset
                                // total store.
                                AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset("ETH", assetTotalValueEntity);
                                viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(ethAmount));
                                CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(ethValue), false);
                                // Marks this row as done. The row that brings allCount up to
                                // allSize triggers the total broadcast.
                                allCount++;
                                if (allCount == allSize) {
                                    sendFinishBroadcast();
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // A failed price keeps the summed amount on screen, but
                                // requestFail clears ethValue, stores zero for ETH and still
                                // counts the row.
                                requestFail(viewHolder, "ETH", ethAmount, 0);
                            }
                        });
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    // A failed balance is logged and counted as zero, so the price is still
                    // fetched once every wallet has answered.
                    if (error.networkResponse != null) {
                        // The status code is logged only when Volley received an HTTP response;
                        // errors without one, such as a timeout, log nothing here.
                        LogUtils.logError("请求ETH余额失败  第" + finalI + "个" + error.networkResponse.statusCode );

                    }
                    onSuccess("0");
                }
            });
        }
    }

    /**
     * Same pattern as ETH but through TrxApi: per-wallet TRX balances are summed, then getTrxPrice
     * gives the price. Balance errors both show a toast and count as zero, so each failed wallet
     * produces one toast and the row still completes.
     */
    public void getTrxAsset(AssetsDetailsViewHolder viewHolder) {
        trxCount = 0;
        trxAmount = 0;
        List<WalletInfo> trxWalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.TRX);
        for (int i = 0; i < trxWalletInfoList.size(); i++) {
            WalletInfo walletInfo = trxWalletInfoList.get(i);
            TrxApi.getInstance(context).getTrxBalance(walletInfo.getAddress(), new ApiCallBack<Double>() {
                @Override
                public void getDataSuccess(Double aDouble) {
                    trxAmount += aDouble;
                    trxCount++;
                    if (trxCount == trxWalletInfoList.size()) {
                        // TRX passes an empty contract id, whereas getTrc10Asset and getTrc20Asset
                        // pass the token's id to the same call.
                        TrxApi.getInstance(context).getTrxPrice("", new TrxApi.TrxPriceCallback() {
                            @Override
                            public void getTrxPriceSuccess(double price) {
                                // Example: 120 TRX summed across wallets at a price of 0.05 gives
                                // a trxValue of 6, which is written to the row and stored under
                                // TRX.
                                BigDecimal decimal = new BigDecimal(price);
                                BigDecimal assets = decimal.multiply(new BigDecimal(trxAmount));
                                trxValue = assets.doubleValue();
                                AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                                assetTotalValueEntity.setAssetName("TRX");
                                assetTotalValueEntity.setAssetValue(trxValue);
                                AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset("TRX", assetTotalValueEntity);
                                viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(trxAmount));
                                CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(trxValue), false);
                                allCount++;
                                if (allCount == allSize) {
                                    sendFinishBroadcast();
                                }
                            }

                            @Override
                            public void getTrxPriceFail(VolleyError error) {
                                // A failed TRX price clears trxValue, stores zero and counts the
                                // row, leaving the summed amount visible.
                                requestFail(viewHolder, "TRX", trxAmount, 0);
                            }
                        });
                    }
                }

                // Balance errors show a toast and count the wallet as zero, so the row still
                // completes.
                @Override
                public void externalError(int code, String message) {
                    ErrorUtils.commonExternalErrorToast(context, code, message);
                    getDataSuccess(0d);
                }

                @Override
                public void innerError(ErrorCode errorCode) {
                    ErrorUtils.commonInnerErrorToast(context, errorCode);
                    getDataSuccess(0d);
                }

                @Override
                public void netWorkError(VolleyError volleyError) {
                    ErrorUtils.commonNetWorkErrorToast(context, volleyError);
                    getDataSuccess(0d);
                }
            });
        }
    }

    /**
     * Runs once the last row completes: records the current list through CommonSharedPreferences,
     * adds the eight value fields and broadcasts the sum. Example: ethValue 3000, btcValue 500,
     * erc20Value 15 and the rest zero give 3515.
     */
    private void sendFinishBroadcast() {
        List<AssetsDetailsItemEntity> finallyData = new ArrayList<>();
        finallyData = data;
        // finallyData ends up as the adapter's own list, so the record holds the entities
        // currently shown.
        CommonSharedPreferences.getInstance(context).changeTotalAssetsRecord(finallyData);
        LogUtils.log("ETH 总价值 =" + ethValue);
        LogUtils.log("BTC 总价值 =" + btcValue);
        LogUtils.log("FIL 总价值 =" + filValue);
        LogUtils.log("ERC20 总价值 =" + erc20Value);
        LogUtils.log("NFC 总价值 =" + nfcValue);
        // Each double goes through BigDecimal for the additions and the result comes back as a
        // double. trc10Value, trc20Value and trxValue are included in the sum even though they are
        // not logged above.
        double val = new BigDecimal(ethValue).add(new BigDecimal(trc20Value)).add(new BigDecimal(trc10Value))
                .add(new BigDecimal(trxValue)).add(new BigDecimal(btcValue))
                .add(new BigDecimal(filValue)).add(new BigDecimal(erc20Value)).add(new BigDecimal(nfcValue)).doubleValue();
        // Receivers listen for this action and read the total from the _totalValue double extra.
        Intent intent = new Intent("com.sysanor.TOTAL_ASSETS_GET_FINISH");
        intent.putExtra("_totalValue", val);
        // Passing Constant.MY_PERMISSION limits delivery to receivers that hold that permission.
        context.sendBroadcast(intent, Constant.MY_PERMISSION);
    }

    /**
     * NFC flow: per-wallet balances come back as BigDecimal and are summed as doubles, then
     * getNFCCoinValue returns a unit price that is multiplied by the sum. Every balance error
     * counts as zero, so the price is fetched after the last wallet answers whatever the outcome.
     */
    public void getNfcAsset(AssetsDetailsViewHolder viewHolder) {
        nfcCount = 0;
        nfcAmount = 0;
        List<WalletInfo> nfcWalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.NFC);
        for (int i = 0; i < nfcWalletInfoList.size(); i++) {
            WalletInfo walletInfo = nfcWalletInfoList.get(i);
            NFCTransferApi.getInstance(context).getNFCBalance(walletInfo.getAddress(), new ApiCallBack<BigDecimal>() {
                @Override
                public void getDataSuccess(BigDecimal value) {
                    double amount = value.doubleValue();
                    nfcAmount += amount;
                    nfcCount++;
                    if (nfcCount == nfcWalletInfoList.size()) {
                        // Requested once per bind, when nfcCount reaches the number of NFC
                        // wallets.
                        NFCTransferApi.getInstance(context).getNFCCoinValue(new ApiCallBack<BigDecimal>() {
                            @Override
                            public void getDataSuccess(BigDecimal value) {
                                // Example: 40 NFC at a unit price of 0.5 gives an nfcValue of 20.
                                BigDecimal totalValue = value.multiply(new BigDecimal(nfcAmount));
                                nfcValue = totalValue.doubleValue();
                                AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                                assetTotalValueEntity.setAssetName("NFC");
                                assetTotalValueEntity.setAssetValue(nfcValue);
                                AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset("NFC", assetTotalValueEntity);
                                viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(nfcAmount));
                                CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(nfcValue),
                                        false);
                                allCount++;
                                if (allCount == allSize) {
                                    sendFinishBroadcast();
                                }
                            }

                            // External, inner and network errors finish the row with value 0.
                            @Override
                            public void externalError(int code, String message) {
                                // requestFail has no NFC case and resets none of the main-coin
                                // fields for this name. nfcValue is therefore cleared here, so a
                                // value from an earlier fetch does not reach the total.
                                nfcValue = 0;
                                requestFail(viewHolder, "NFC", nfcAmount, 0);
                            }

                            @Override
                            public void innerError(ErrorCode errorCode) {
                                nfcValue = 0;
                                requestFail(viewHolder, "NFC", nfcAmount, 0);
                            }

                            @Override
                            public void netWorkError(VolleyError volleyError) {
                                CommonUtils.printRequestError("资产总览请求NFC估价失败", volleyError);
                                nfcValue = 0;
                                requestFail(viewHolder, "NFC", nfcAmount, 0);
                            }
                        });
                    }
                }

                @Override
                public void externalError(int code, String message) {
                    // Server-side and internal balance errors count the wallet as zero without
                    // logging; only network errors are printed.
                    getDataSuccess(BigDecimal.ZERO);
                }

                @Override
                public void innerError(ErrorCode errorCode) {
                    getDataSuccess(BigDecimal.ZERO);
                }

                @Override
                public void netWorkError(VolleyError volleyError) {
                    CommonUtils.printRequestError("资产总览请求NFC余额失败", volleyError);
                    getDataSuccess(BigDecimal.ZERO);
                }
            });
        }
    }

    /**
     * BTC flow: balances from BtcApi are summed into btcAmount per wallet. Once all wallets have
     * answered, checkBTCCoinValue supplies the price as a plain-number response. Balance errors
     * count as zero.
     */
    public void getBtcAsset(AssetsDetailsViewHolder viewHolder) {
        btcCount = 0;
        btcAmount = 0;
        List<WalletInfo> btcWalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.BTC);
        for (int i = 0; i < btcWalletInfoList.size(); i++) {
            WalletInfo walletInfo = btcWalletInfoList.get(i);
            BtcApi.getInstance().getBtcBalance(context, walletInfo.getAddress(), new ApiCallBack<BigDecimal>() {
                @Override
                public void getDataSuccess(BigDecimal value) {
                    double amount = value.doubleValue();
                    btcAmount += amount;
                    btcCount++;
                    if (btcCount == btcWalletInfoList.size()) {
                        // Only the last answering wallet reaches this point, so there is one price
                        // request per bind.
                        checkBTCCoinValue(new HttpVolley.VolleyCallBack() {
                            @Override
                            public void onSuccess(String resposne) {
                                double value = Double.parseDouble(resposne);
                                BigDecimal assets = new BigDecimal(value).multiply(new BigDecimal(btcAmount));
                                btcValue = assets.doubleValue();
                                AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                                assetTotalValueEntity.setAssetName("BTC");
                                assetTotalValueEntity.setAssetValue(btcValue);
                                AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset("BTC", assetTotalValueEntity);
                                // The amount uses formatNumberWithMarkSplit8 here, whereas
                                // requestFail formats a failed row's amount with
                                // formatNumberWithMarkSplit6.
                                viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit8(btcAmount));
                                CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(btcValue),
                                        false);
                                allCount++;
                                if (allCount == allSize) {
                                    sendFinishBroadcast();
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                // A failed price clears btcValue, stores zero for BTC and still
                                // completes the row.
                                requestFail(viewHolder, "BTC", btcAmount, 0);
                            }
                        });
                    }
                }

                // BTC balance errors count the wallet as zero, so a single failure does not leave
                // the row unfinished.
                @Override
                public void externalError(int code, String message) {
                    getDataSuccess(BigDecimal.ZERO);
                }

                @Override
                public void innerError(ErrorCode errorCode) {
                    getDataSuccess(BigDecimal.ZERO);
                }

                @Override
                public void netWorkError(VolleyError volleyError) {
                    CommonUtils.printRequestError("请求BTC余额失败", volleyError);
                    getDataSuccess(BigDecimal.ZERO);
                }
            });
        }
    }

    /**
     * FIL flow. As on the other chains, a failed balance does not stall the row.
     */
    public void getFilAsset(AssetsDetailsViewHolder viewHolder) {
        filCount = 0;
        filAmount = 0;
        // Balances come from checkFILBlance per wallet. Both the success path and the failure path
        // below fetch the price when the counter reaches the wallet count, so only the answer that
        // makes the count equal does it.
        List<WalletInfo> filWalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.FIL);
        for (int i = 0; i < filWalletInfoList.size(); i++) {
            WalletInfo walletInfo = filWalletInfoList.get(i);
            int finalI = i;
            checkFILBlance(context, walletInfo.getAddress(), new HttpVolley.VolleyCallBack() {
                @Override
                public void onSuccess(String resposne) {
                    // Example: wallets answering 2.5 and 1.5 give a filAmount of 4, and at a price
                    // of 30 filValue is 120.
                    double value = Double.parseDouble(resposne);
                    filAmount += value;
                    filCount++;
                    if (filCount == filWalletInfoList.size()) {
                        checkFILCoinValue(new HttpVolley.VolleyCallBack() {
                            @Override
                            public void onSuccess(String resposne) {
                                double value = Double.parseDouble(resposne);
                                BigDecimal assets = new BigDecimal(value).multiply(new BigDecimal
                                        (filAmount));
                                filValue = assets.doubleValue();
                                AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                                assetTotalValueEntity.setAssetName("FIL");
                                assetTotalValueEntity.setAssetValue(filValue);
                                AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset("FIL", assetTotalValueEntity);
                                viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(filAmount));
                                CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(filValue), false);
                                allCount++;
                                if (allCount == allSize) {
                                    sendFinishBroadcast();
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                requestFail(viewHolder, "FIL", filAmount, 0);
                                // requestFail writes only the amount, so the FIL path also sets
                                // the value text to zero explicitly.
                                CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(0), false);
                            }
                        });
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    if (error.networkResponse != null) {
                        // When a response exists, logs the wallet index, the status code and the
                        // raw response body decoded as a string.
                        LogUtils.logError("请求FIL余额失败  第" + finalI + "个" + error.networkResponse.statusCode + new String(error.networkResponse.data));
                    }
                    // A failed balance counts as zero. Only the last wallet to answer fetches the
                    // price, so the row adds a single step to allCount.
                    filAmount += 0;
                    filCount++;
                    if (filCount != filWalletInfoList.size()) {
                        return;
                    }
                    // Same price handling as the success path above, repeated here so that a
                    // failed last wallet still produces the row.
                    checkFILCoinValue(new HttpVolley.VolleyCallBack() {
                        @Override
                        public void onSuccess(String resposne) {
                            double filPrice = Double.parseDouble(resposne);
                            BigDecimal assets = new BigDecimal(filPrice).multiply(new BigDecimal(filAmount));
                            filValue = assets.doubleValue();
                            AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                            assetTotalValueEntity.setAssetName("FIL");
                            assetTotalValueEntity.setAssetValue(filValue);
                            AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset("FIL", assetTotalValueEntity);
                            viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(filAmount));
                            CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(filValue), false);
                            allCount++;
                            if (allCount == allSize) {
                                sendFinishBroadcast();
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            requestFail(viewHolder, "FIL", filAmount, 0);
                            CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(0), false);
                        }
                    });
                }

            });
        }
    }

    // For main coins the name decides which value is reset; for tokens the type does (1 ERC20, 2 TRC10, 3 TRC20)
    private void requestFail(AssetsDetailsViewHolder viewHolder, String assetName, double amount, int type) {
        // The name is turned into a local code only to select which field to reset. NFC and every
        // token name fall to the default branch.
        int coin;
        switch (assetName) {
            case "ETH":
                coin = 1;
                break;
            case "BTC":
                coin = 2;
                break;
            case "TRX":
                coin = 3;
                break;
            case "FIL":
                coin = 0;
                break;
            default:
                coin = -1;
                break;
        }
        switch (coin) {
            case 0:
                filValue = 0;
                break;
            case 1:
                ethValue = 0;
                break;
            case 2:
                btcValue = 0;
                break;
            case 3:
                trxValue = 0;
                break;
            default:
                // For tokens the running sum is left as it was, so a failed token contributes
                // nothing to the total.
                if (type == 1) {
                    erc20Value += 0;
                } else if (type == 2) {
                    trc10Value += 0;
                } else if (type == 3) {
                    trc20Value += 0;
                }
                break;
        }
        // A zero value is still stored under the asset's name, so the per-asset record holds an
        // entry even for failed rows.
        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
        assetTotalValueEntity.setAssetName(assetName);
        assetTotalValueEntity.setAssetValue(0);
        AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset(assetName, assetTotalValueEntity);
        // Only the amount text is set, and the value text keeps what it held; the FIL flow
        // overwrites the value text itself after calling this.
        viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(amount));
        // Counting failures lets the finish broadcast fire even when some rows could not be
        // priced.
        allCount++;
        if (allCount == allSize) {
            sendFinishBroadcast();
        }
    }

    /**
     * ERC20 rows make one batch request covering all ETH wallet addresses. The response already
     * carries the total balance and total fiat value, so there is no separate price call.
     */
    public void getErc20Asset(AssetsDetailsViewHolder viewHolder, String contractAddress, String assetName) {
        List<WalletInfo> erc20WalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.ETH);
        checkErc20Total(erc20WalletInfoList, contractAddress, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                double totalBalance = 0;
                double totalValue = 0;
                try {
                    JSONObject data = new JSONObject(response);
                    // optDouble returns NaN when a key is missing, and that NaN is then shown and
                    // added into erc20Value as it is.
                    totalBalance = data.optDouble("totalBalance");
                    totalValue = data.optDouble("totalPrice");
                    erc20Value += totalValue;
                    AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                    assetTotalValueEntity.setAssetName(assetName);
                    assetTotalValueEntity.setAssetValue(totalValue);
                    AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset(assetName, assetTotalValueEntity);
                    viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(totalBalance));
                    CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(totalValue), false);
                    allCount++;
                    if (allCount == allSize) {
                        sendFinishBroadcast();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.logError("请求ERC20价值失败");
                // Type 1 selects ERC20 in requestFail, and the amount shown is 0.
                requestFail(viewHolder, assetName, 0, 1);
            }
        });
    }

    /**
     * TRC10 rows ask TrxApi for the combined balance over all TRX wallets, then a price for the
     * token id, and multiply the two. The code 2 passed to getTotalBalance is the same one this
     * method passes to requestFail on failure.
     */
    public void getTrc10Asset(AssetsDetailsViewHolder viewHolder, String contractAddress, String assetName, int decimals) {
        List<WalletInfo> trc10WalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.TRX);
        LogUtils.log(MARK, "getTrc10Asset = contractAddress" + contractAddress + "||trc10WalletInfoList size =" + trc10WalletInfoList.size() + "||assetName = " + assetName);
        TrxApi.getInstance(context).getTotalBalance(trc10WalletInfoList, contractAddress, 2, decimals, new ApiCallBack<Double>() {
            @Override
            public void getDataSuccess(Double balance) {
                TrxApi.getInstance(context).getTrxPrice(contractAddress, new TrxApi.TrxPriceCallback() {
                    @Override
                    public void getTrxPriceSuccess(double totalPrice) {
                        // Example: a combined balance of 1000 at a price of 0.002 gives 2, and
                        // trc10Value grows by that amount for each TRC10 row.
                        double totalValue = balance * totalPrice;
                        trc10Value += totalValue;
                        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                        assetTotalValueEntity.setAssetName(assetName);
                        assetTotalValueEntity.setAssetValue(totalValue);
                        AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset(assetName, assetTotalValueEntity);
                        viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(balance.doubleValue()));
                        CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(totalValue), false);
                        allCount++;
                        if (allCount == allSize) {
                            sendFinishBroadcast();
                        }
                    }

                    @Override
                    public void getTrxPriceFail(VolleyError error) {
                        // A failed price shows 0 as the amount even though the balance was known,
                        // and the row is still counted.
                        requestFail(viewHolder, assetName, 0, 2);
                    }
                });
            }

            @Override
            public void externalError(int code, String message) {
                ErrorUtils.commonExternalErrorToast(context, code, message);
                // Each balance error shows a toast and then completes the row as worth zero.
                requestFail(viewHolder, assetName, 0, 2);
            }

            @Override
            public void innerError(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(context, errorCode);
                requestFail(viewHolder, assetName, 0, 2);
            }

            @Override
            public void netWorkError(VolleyError volleyError) {
                ErrorUtils.commonNetWorkErrorToast(context, volleyError);
                requestFail(viewHolder, assetName, 0, 2);
            }
        });
    }

    /**
     * TRC20 follows the TRC10 flow with code 3 and adds each row's value into trc20Value.
     */
    public void getTrc20Asset(AssetsDetailsViewHolder viewHolder, String contractAddress, String assetName, int decimals) {
        List<WalletInfo> trc20WalletInfoList = WalletHelper.getAllWalletInfo(context, ChainType.TRX);
        TrxApi.getInstance(context).getTotalBalance(trc20WalletInfoList, contractAddress, 3, decimals, new ApiCallBack<Double>() {
            @Override
            public void getDataSuccess(Double balance) {
                TrxApi.getInstance(context).getTrxPrice(contractAddress, new TrxApi.TrxPriceCallback() {
                    @Override
                    public void getTrxPriceSuccess(double totalPrice) {
                        // Example: 50 units at a price of 1.0 add 50 to trc20Value.
                        double totalValue = balance * totalPrice;
                        trc20Value += totalValue;
                        AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                        assetTotalValueEntity.setAssetName(assetName);
                        assetTotalValueEntity.setAssetValue(totalValue);
                        AssetTotalValueSharedPreferences.getInstance(context).addTotalAsset(assetName, assetTotalValueEntity);
                        viewHolder.tv_item_assets_amount.setText(MathUtils.formatNumberWithMarkSplit6(balance.doubleValue()));
                        CommonUtils.setCurrency(viewHolder.tv_item_assets_value, MathUtils.formatNumberWithMarkSplit2(totalValue), false);
                        allCount++;
                        if (allCount == allSize) {
                            sendFinishBroadcast();
                        }
                    }

                    @Override
                    public void getTrxPriceFail(VolleyError error) {
                        // Type 3 selects TRC20 in requestFail, so trc20Value is left unchanged and
                        // the row is counted.
                        requestFail(viewHolder, assetName, 0, 3);
                    }
                });
            }

            @Override
            public void externalError(int code, String message) {
                ErrorUtils.commonExternalErrorToast(context, code, message);
                requestFail(viewHolder, assetName, 0, 3);
            }

            @Override
            public void innerError(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(context, errorCode);
                requestFail(viewHolder, assetName, 0, 3);
            }

            @Override
            public void netWorkError(VolleyError volleyError) {
                ErrorUtils.commonNetWorkErrorToast(context, volleyError);
                requestFail(viewHolder, assetName, 0, 3);
            }
        });
    }

    /**
     * Builds a single-address token balance request for one contract and hands the callback to
     * HttpVolley.
     */
    private void checkERC20Blance(String address, String contractAddress, HttpVolley.VolleyCallBack voleyCallBack) {
        String url = "https://api.coin-service.example/v2/eth/token/balance?address=" + address + "&contractAddress=" + contractAddress;
        LogUtils.log("请求地址checkERC20Blance=" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }

    /**
     * Joins every wallet address with commas and no trailing comma, so wallets A, B and C give
     * A,B,C. An empty list gives an empty string.
     */
    private void checkErc20Total(List<WalletInfo> walletInfos, String contractAddress, HttpVolley.VolleyCallBack voleyCallBack) {
        String url = "";
        String addresses = "";
        for (int i = 0; i < walletInfos.size(); i++) {
            if (i == walletInfos.size() - 1) {
                addresses += walletInfos.get(i).getAddress();
            } else {
                addresses += walletInfos.get(i).getAddress() + ",";
            }
        }
        // Currency setting 1 sends currencyType=0 and setting 2 sends currencyType=1. The same
        // mapping is used by every request in this class that carries currencyType.
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://api.coin-service.example/v2/eth/account/batchErc20Balance?addresses=" + addresses + "&contractAddress=" + contractAddress + "&currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.coin-service.example/v2/eth/account/batchErc20Balance?addresses=" + addresses + "&contractAddress=" + contractAddress + "&currencyType=1";
        }
        LogUtils.log("请求ERC20TOTAL的URL == " + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }

    /**
     * The ETH balance is requested per address and does not depend on the currency setting.
     */
    private void checkETHBlance(String address, HttpVolley.VolleyCallBack voleyCallBack) {
        String url = "https://api.coin-service.example/v2/eth/account/balance?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }

    /**
     * An empty address omits the contractAddress parameter, which is how getEthAssetInfo requests
     * its price. A non-empty address adds the parameter.
     */
    private void checkCoinValue(String address, HttpVolley.VolleyCallBack voleyCallBack) {
        String url = "";
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            if (address.equals("")) {
                url = "https://api.coin-service.example/v2/eth/token/price?currencyType=0";
            } else {
                url = "https://api.coin-service.example/v2/eth/token/price?contractAddress=" + address + "&currencyType=0";
            }
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            if (address.equals("")) {
                url = "https://api.coin-service.example/v2/eth/token/price?currencyType=1";
            } else {
                url = "https://api.coin-service.example/v2/eth/token/price?contractAddress=" + address + "&currencyType=1";
            }
        }
        LogUtils.log("请求货币估值 =" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }

    /**
     * BTC price request, with currencyType chosen as in checkErc20Total. getBtcAsset parses the
     * body as a bare number.
     */
    private void checkBTCCoinValue(HttpVolley.VolleyCallBack voleyCallBack) {
        String url = null;
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://api.coin-service.example/v2/btc/token/price?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.coin-service.example/v2/btc/token/price?currencyType=1";
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }

    /**
     * Uses the context argument rather than the field for HttpVolley; getFilAsset passes the
     * adapter's own context.
     */
    private void checkFILBlance(Context context, String address, HttpVolley.VolleyCallBack voleyCallBack) {
        String url = "https://filecoin-api.coin-service.example/account/balance?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }

    /**
     * FIL price request with the same currency mapping. Both FIL paths in getFilAsset parse the
     * body as a bare number.
     */
    private void checkFILCoinValue(HttpVolley.VolleyCallBack voleyCallBack) {
        String url = null;
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://filecoin-api.coin-service.example/token/price?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://filecoin-api.coin-service.example/token/price?currencyType=1";
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }

    /**
     * Builds one batch balance request for a single wallet against a list of contracts and passes
     * the raw response to the caller's callback.
     */
    public void checkAssetsList(WalletInfo walletInfo, List<AssetsDetailsItemEntity> assetsDetailsItemEntities, HttpVolley.VolleyCallBack voleyCallBack) {
        WalletFragmentAssetsListEntity walletFragmentAssetsListEntity = new WalletFragmentAssetsListEntity();
        walletFragmentAssetsListEntity.setKey(walletInfo.getAddress() + walletInfo.getChain());
        List<AssetsDetailsItemEntity> items = new ArrayList<>();
        items.addAll(assetsDetailsItemEntities);
        String contractAddresses = "";
        // Starts at index 1, so the first entry's contract address is not included: for entries X,
        // Y and Z the parameter is Y,Z.
        for (int i = 1; i < assetsDetailsItemEntities.size(); i++) {
            if (i == assetsDetailsItemEntities.size() - 1) {
                contractAddresses += assetsDetailsItemEntities.get(i).getContractAddress();
            } else {
                contractAddresses += assetsDetailsItemEntities.get(i).getContractAddress() + ",";
            }
        }
        // The wallet's address goes in the query, and currencyType is mapped as in
        // checkErc20Total.
        String url = null;
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://api.coin-service.example/v2/eth/account/batchBalance?address=" + walletInfo.getAddress() + "&contractAddresses=" + contractAddresses + "&currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.coin-service.example/v2/eth/account/batchBalance?address=" + walletInfo.getAddress() + "&contractAddresses=" + contractAddresses + "&currencyType=1";
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, voleyCallBack);
    }
}
