/*
 * Binds a wallet's cached asset list into rows and, once per position, starts a price request
 * chosen by the wallet's chain and by whether the row is the first one. Each request carries a
 * holder object that ties the answer back to this adapter, the row's views and its position. Rows
 * that ask nothing are counted at once with their cached total through resetRow. All rows share
 * values and valueCount: each counted row raises valueCount, and resetRow sends the broadcast
 * carrying the values array when the count reaches the array's length.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;
import java.util.List;

import api.bnb.BnbApi;
import app.core.AppConfig;
import app.doge.api.DogeApi;
import app.quavevel.api.EthwApi;
import app.ui.adapter.OnChildClickListener;
import app.wallet.model.coin.ChainType;
import wallet.tron.TronApi;

/**
 * Asset rows of the current wallet on the home page (RVAdapterAssetsDetails): icon, name, amount
 * and fiat value from the cached list. Main-coin rows of BTC, TRX, DOGE and ETHW and TRC10 rows ask
 * the price of their cached balance; each answered row fills values[position], and when all rows
 * have a value the sum goes out as ASSETS_VALUE_GET_FINISH for the wallet card.
 */
public class AssetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<AssetsDetailsItemEntity> dataList;
    public final WalletInfo wallet;
    public final WalletInfo walletId;
    public ImageView eyeImage;
    public final SparseBooleanArray eyeStates = new SparseBooleanArray();
    public OnChildClickListener onChildClickListener;
    /**
     * Has one slot per row and keeps the length the list had when the adapter was built.
     */
    public final double[] values;
    /**
     * Counts the rows that have reported so far; resetRow compares it with values.length to decide
     * when to broadcast.
     */
    public int valueCount;
    /**
     * Holds the positions whose request has already started, so a rebind after scrolling only
     * redraws the text.
     */
    private final SparseBooleanArray valueRequested = new SparseBooleanArray();

    public AssetsAdapter(Context context, List<AssetsDetailsItemEntity> dataList, WalletInfo walletInfo) {
        this.context = context;
        // The list is stored by reference, so refreshRowValue always reads the entity that is in
        // it now.
        this.dataList = dataList;
        this.wallet = walletInfo;
        this.walletId = walletInfo;
        this.values = new double[dataList.size()];
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_assets_details, parent, false);
        return new AssetsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AssetsViewHolder row = (AssetsViewHolder) holder;
        final AssetsDetailsItemEntity asset = dataList.get(position);
        row.nameView.setText(asset.getAssetsName());
        // A drawable resource id takes precedence. The URL is loaded only when the id is 0, and
        // with neither set the icon view is left as it was.
        if (asset.getAssetsIconRes() != 0) {
            row.iconView.setImageResource(asset.getAssetsIconRes());
        } else if (!TextUtils.isEmpty(asset.getIconUrl())) {
            ImageLoaderHelper.getInstance().loadImage(context, row.iconView, asset.getIconUrl());
        }
        // The divider is hidden on the last row only.
        row.lineView.setVisibility(position == dataList.size() - 1 ? View.GONE : View.VISIBLE);
        // The listener captures the position and asset as they were at bind time.
        row.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(v, position, asset);
                }
            }
        });
        // Cached amounts are drawn on every bind, before any request and whether or not one runs.
        refreshRowValue(row, position, 0);
        if (valueRequested.get(position)) {
            return;
        }
        valueRequested.put(position, true);

        // BigDecimal.valueOf goes through the double's shortest decimal text, so a balance of 0.1
        // stays 0.1 rather than its binary expansion.
        BigDecimal balance = BigDecimal.valueOf(asset.getBalance());
        // The first row is taken as the chain's main coin and every later row as a token.
        boolean mainCoin = position == 0;
        ChainType chain = wallet.getChain();
        // Branches are tried in order. For a TRX wallet, row 0 asks the TRX price, and a later row
        // whose contract is "1002000" counts as TRC10 and asks by contract. A later row whose
        // contract has letters matches nothing and falls to resetRow.
        if (mainCoin && chain == ChainType.BTC) {
            BtcRowHolder rowHolder = new BtcRowHolder(this, row, position, dataList, asset);
            // A currencyType of 2 selects the first query and any other value selects the second.
            String url = WalletApplication.instance.currencyType == 2
                    ? "https://apiv2.service.example/v2/btc/token/price?currencyType=1"
                    : "https://apiv2.service.example/v2/btc/token/price?currencyType=0";
            HttpVolley.getInstance(context).HttpVolleyGet(url, new BtcPriceCallback(rowHolder, balance));
        } else if (chain == ChainType.TRX && (mainCoin || isTrc10(asset))) {
            if (mainCoin) {
                TrxRowHolder rowHolder = new TrxRowHolder(this, row, position, dataList, asset);
                // The main TRX row asks with an empty contract and passes the raw double balance,
                // not the BigDecimal.
                TronApi.getInstance(context).getTrxPrice("", new TrxPriceCallback(rowHolder, asset.getBalance()));
            } else {
                // TRC10 rows use ValueBinding, whose constructor takes the asset before the list.
                ValueBinding binding = new ValueBinding(this, row, position, asset, dataList);
                TronApi.getInstance(context).getTrxPrice(asset.getContractAddress(), new TrxValueCallback(binding, asset.getBalance()));
            }
        } else if (mainCoin && chain == ChainType.DOGE) {
            DogeApi.getInstance(context).getPrice(new DogeValueCallback(new DogeRowHolder(this, row, position, dataList, asset), balance));
        } else if (mainCoin && chain == ChainType.ETHW) {
            EthwApi.getInstance(context).getPrice(new EthwValueCallback(new EthwRowHolder(this, row, position, dataList, asset), balance));
        } else if (chain == ChainType.BNB && !mainCoin && !TextUtils.isEmpty(asset.getContractAddress())) {
            BnbApi.getInstance(context).getTokenPrice(asset.getContractAddress(),
                    new BnbValueCallback(new BnbRowHolder(this, row, position, dataList, asset), balance));
        } else {
            // Every row that starts no request is still counted, so the broadcast can be reached.
            resetRow(position);
        }
    }

    /**
     * True only for a non-empty contract made of digits: "1002000" gives true, and an empty
     * contract or one with letters gives false.
     */
    private static boolean isTrc10(AssetsDetailsItemEntity asset) {
        String contract = asset.getContractAddress();
        return !TextUtils.isEmpty(contract) && TextUtils.isDigitsOnly(contract);
    }

    /**
     * Shows the row's amount and value, or "****" while amounts are hidden.
     */
    public void refreshRowValue(AssetsViewHolder row, int position, int mode) {
        AssetsDetailsItemEntity asset = dataList.get(position);
        // hideAssets is read on every call, so a rebind after toggling it switches between masked
        // and real figures.
        if (WalletApplication.instance.hideAssets) {
            row.balanceView.setText("****");
            row.valueView.setText("****");
            return;
        }
        row.balanceView.setText(MathUtils.formatNumberWithMarkSplit6(asset.getBalance()));
        CommonUtils.setCurrency(row.valueView, MathUtils.formatNumberWithMarkSplit2(asset.getTotalPrice()), false);
    }

    /**
     * Produces exactly what refreshRowValue produces, for callers that use this name.
     */
    public void updateValueView(AssetsViewHolder row, int position, int mode) {
        refreshRowValue(row, position, mode);
    }

    /**
     * Counts the row with its cached value, for rows that ask nothing or whose request failed.
     */
    public void resetRow(int position) {
        // Overwrites the slot with the cached total, which also replaces any price already written
        // there for this position.
        values[position] = dataList.get(position).getTotalPrice();
        // The counter is raised before the comparison, so the row that completes the set triggers
        // the broadcast. With three rows, the third counted row sends it.
        advanceValueCount(this, 1);
        if (valueCount == values.length) {
            LogUtils.log("RVAdapterAssetsDetails", "获取估值完成，发出广播");
            Intent intent = new Intent("com.sysanor.ASSETS_VALUE_GET_FINISH");
            intent.putExtra("_values", values);
            // The second argument is a receiver permission: only receivers holding
            // AppConfig.PACKAGE_ID get the broadcast.
            context.sendBroadcast(intent, AppConfig.PACKAGE_ID);
        }
    }

    /**
     * Only adds to the counter. The completion check lives in resetRow, so a count added here
     * alone sends nothing.
     */
    public static void advanceValueCount(AssetsAdapter adapter, int count) {
        adapter.valueCount += count;
    }

    public static void increaseValueCount(AssetsAdapter adapter, int count) {
        adapter.valueCount += count;
    }

    /**
     * The row is counted with its cached total before it is redrawn, so the broadcast may go out
     * before this row's text is refreshed.
     */
    public static void onValueRequestFailed(AssetsAdapter adapter, AssetsViewHolder row, int position,
                                            List<AssetsDetailsItemEntity> assets, AssetsDetailsItemEntity item) {
        adapter.resetRow(position);
        adapter.refreshRowValue(row, position, 0);
    }

    public static void showBnbFallback(AssetsAdapter adapter, AssetsViewHolder row, int position, List<AssetsDetailsItemEntity> assets) {
        adapter.resetRow(position);
        adapter.refreshRowValue(row, position, 0);
    }

    public static void showEthwFallback(AssetsAdapter adapter, AssetsViewHolder row, int position, List<AssetsDetailsItemEntity> assets) {
        adapter.resetRow(position);
        adapter.refreshRowValue(row, position, 0);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. The views are looked up
     * once, when the holder is created.
     */
    public class AssetsViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout rootView;
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView balanceView;
        public final TextView valueView;
        public final View lineView;

        public AssetsViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root_view);
            iconView = view.findViewById(R.id.img_item_assets_icon);
            nameView = view.findViewById(R.id.tv_item_assets_name);
            balanceView = view.findViewById(R.id.tv_item_assets_amount);
            valueView = view.findViewById(R.id.tv_item_assets_value);
            lineView = view.findViewById(R.id.view_line);
        }
    }

    /**
     * One row's price request: the adapter, the row's views and position, the wallet's asset list
     * and the row's asset.
     */
    public static class RowHolder {
        public final AssetsAdapter adapter;
        public final AssetsViewHolder row;
        public final int position;
        public final List<AssetsDetailsItemEntity> assets;
        public final AssetsDetailsItemEntity asset;

        public RowHolder(AssetsAdapter adapter, AssetsViewHolder row, int position,
                         List<AssetsDetailsItemEntity> assets, AssetsDetailsItemEntity asset) {
            this.adapter = adapter;
            this.row = row;
            this.position = position;
            this.assets = assets;
            this.asset = asset;
        }
    }

    /**
     * This and the following holder subclasses add no fields; each one only gives its chain's
     * callback a distinct type.
     */
    public static class BtcRowHolder extends RowHolder {
        public BtcRowHolder(AssetsAdapter adapter, AssetsViewHolder row, int position, List<AssetsDetailsItemEntity> assets, AssetsDetailsItemEntity asset) {
            super(adapter, row, position, assets, asset);
        }
    }

    public static class TrxRowHolder extends RowHolder {
        public TrxRowHolder(AssetsAdapter adapter, AssetsViewHolder row, int position, List<AssetsDetailsItemEntity> assets, AssetsDetailsItemEntity asset) {
            super(adapter, row, position, assets, asset);
        }
    }

    public static class DogeRowHolder extends RowHolder {
        public DogeRowHolder(AssetsAdapter adapter, AssetsViewHolder row, int position, List<AssetsDetailsItemEntity> assets, AssetsDetailsItemEntity asset) {
            super(adapter, row, position, assets, asset);
        }
    }

    public static class EthwRowHolder extends RowHolder {
        public EthwRowHolder(AssetsAdapter adapter, AssetsViewHolder row, int position, List<AssetsDetailsItemEntity> assets, AssetsDetailsItemEntity asset) {
            super(adapter, row, position, assets, asset);
        }
    }

    public static class BnbRowHolder extends RowHolder {
        public BnbRowHolder(AssetsAdapter adapter, AssetsViewHolder row, int position, List<AssetsDetailsItemEntity> assets, AssetsDetailsItemEntity asset) {
            super(adapter, row, position, assets, asset);
        }
    }

    /**
     * A TRC10 row's price request: owner adapter, row views, position, asset and the asset list.
     */
    public static class ValueBinding {
        public final AssetsAdapter owner;
        public final AssetsViewHolder holder;
        public final int position;
        public final AssetsDetailsItemEntity item;
        public final List<AssetsDetailsItemEntity> assets;

        public ValueBinding(AssetsAdapter owner, AssetsViewHolder holder, int position,
                            AssetsDetailsItemEntity item, List<AssetsDetailsItemEntity> assets) {
            this.owner = owner;
            this.holder = holder;
            this.position = position;
            this.item = item;
            this.assets = assets;
        }
    }
}
