/*
 * Sums FIL balances from several requests and values them once all have replied. Each instance
 * handles one request, and replies add into filBalanceTotal and raise filPending on the shared
 * adapter. A failure adds nothing but still counts, so whichever reply brings filPending to
 * requests.size() calls loadTokenPrice, success or failure. Both branches build the same price
 * callback, which stores filTotal, saves it under "FIL", fills the row and advances loadedCount
 * toward commitTotalAssets. Unlike the other balance callbacks here, replies arrive as text and
 * are parsed with parseDouble.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetTotalValueEntity;
import com.sysanor.tjwallet.sharepreferences.AssetTotalValueSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;

import java.math.BigDecimal;
import java.util.List;

/**
 * Callback for one FIL balance request. Balances add into filBalanceTotal, and the price is fetched
 * after the last reply.
 */
public class FilBalanceCallback implements HttpVolley.VolleyCallBack {
    public final AssetOverviewListAdapter adapter;
    public final List requests;
    public final AssetOverviewListAdapter.AssetViewHolder holder;
    /**
     * The position of this request; it is used only in the failure log.
     */
    public final int index;

    public FilBalanceCallback(AssetOverviewListAdapter adapter, List requests, AssetOverviewListAdapter.AssetViewHolder holder, int index) {
        this.adapter = adapter;
        this.requests = requests;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onFail(VolleyError error) {
        // networkResponse is null when no HTTP response came back, for example on a timeout, and
        // then the log is skipped.
        if (error.networkResponse != null) {
            LogUtils.logError(StringHelper.newBuilder("请求FIL余额失败  第")
                    .append(index).append("个").append(error.networkResponse.statusCode)
                    .append(new String(error.networkResponse.data)).toString());
        }
        // Adds zero, so a failed request leaves the sum unchanged but still counts toward
        // filPending below.
        adapter.filBalanceTotal += 0;
        adapter.filPending++;
        // The same check as in onSuccess, so whichever reply comes last fetches the price.
        if (adapter.filPending == requests.size()) {
            AssetOverviewListAdapter.loadTokenPrice(adapter, new HttpVolley.VolleyCallBack() {
                @Override
                public void onFail(VolleyError error) {
                    // 获取FIL价格失败
                    AssetOverviewListAdapter.setTokenValue(adapter, holder, "FIL", adapter.filBalanceTotal, 0);
                    // After setTokenValue, changeView is also set to the two-decimal form of 0.0.
                    CommonUtils.setCurrency(holder.changeView, MathUtils.formatNumberWithMarkSplit2(0.0), false);
                }

                @Override
                public void onSuccess(String priceText) {
                    // The price body must parse as a number, such as "5.0".
                    double price = Double.parseDouble(priceText);
                    // Value is price times filBalanceTotal, e.g. 5.0 × 12.0 = 60.0. The BigDecimal
                    // result goes back to double.
                    double filTotalAmount = new BigDecimal(price).multiply(new BigDecimal(adapter.filBalanceTotal)).doubleValue();

                    adapter.filTotal = filTotalAmount;

                    // 保存资产价值
                    AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                    assetTotalValueEntity.setAssetName("FIL");
                    assetTotalValueEntity.setAssetValue(adapter.filTotal);
                    AssetTotalValueSharedPreferences.getInstance(adapter.context).addTotalAsset("FIL", assetTotalValueEntity);

                    holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(adapter.filBalanceTotal));

                    CommonUtils.setCurrency(holder.changeView, MathUtils.formatNumberWithMarkSplit2(filTotalAmount), false);

                    // Counts the FIL row as loaded; the reply that brings loadedCount to itemCount
                    // commits every total.
                    AssetOverviewListAdapter.addLoadedCount(adapter, 1);
                    if (adapter.loadedCount == adapter.itemCount) {
                        adapter.commitTotalAssets();
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(String balanceText) {
        // The balance body is plain text such as "12.0"; if parseDouble throws, filPending is not
        // raised for this reply.
        double balance = Double.parseDouble(balanceText);
        adapter.filBalanceTotal += balance;
        // FIL每执行完一次，都要判断是否是最有一项
        adapter.filPending++;
        if (adapter.filPending == requests.size()) {
            AssetOverviewListAdapter.loadTokenPrice(adapter, new HttpVolley.VolleyCallBack() {
                @Override
                public void onFail(VolleyError error) {
                    // 获取FIL价格失败
                    AssetOverviewListAdapter.setTokenValue(adapter, holder, "FIL", adapter.filBalanceTotal, 0);
                    CommonUtils.setCurrency(holder.changeView, MathUtils.formatNumberWithMarkSplit2(0.0), false);
                }

                @Override
                public void onSuccess(String priceText) {
                    double price = Double.parseDouble(priceText);
                    // The same computation as in onFail's price callback, for example 5.0 × 12.0 =
                    // 60.0.
                    double filTotalAmount = new BigDecimal(price).multiply(new BigDecimal(adapter.filBalanceTotal)).doubleValue();

                    adapter.filTotal = filTotalAmount;

                    // 保存资产价值
                    AssetTotalValueEntity assetTotalValueEntity = new AssetTotalValueEntity();
                    assetTotalValueEntity.setAssetName("FIL");
                    assetTotalValueEntity.setAssetValue(adapter.filTotal);
                    AssetTotalValueSharedPreferences.getInstance(adapter.context).addTotalAsset("FIL", assetTotalValueEntity);

                    holder.valueView.setText(MathUtils.formatNumberWithMarkSplit6(adapter.filBalanceTotal));

                    CommonUtils.setCurrency(holder.changeView, MathUtils.formatNumberWithMarkSplit2(filTotalAmount), false);

                    AssetOverviewListAdapter.addLoadedCount(adapter, 1);
                    // Only the reply that completes loadedCount commits the totals, whichever row
                    // that reply belongs to.
                    if (adapter.loadedCount == adapter.itemCount) {
                        adapter.commitTotalAssets();
                    }
                }
            });
        }
    }
}
