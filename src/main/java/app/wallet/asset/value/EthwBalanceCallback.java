/*
 * Sums ETHW balances from several requests into ethwBalanceTotal on the shared adapter and counts
 * replies in ethwPending. Failures join the same path as zero balances, so the count still reaches
 * requests.size(). The reply that reaches it starts the ETHW price request, with an
 * EthwPriceCallback bound to this instance.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import app.quavevel.api.EthwApi;

import java.math.BigDecimal;
import java.util.List;

/**
 * 获取所有ETHW代币摘要的回调
 */
public class EthwBalanceCallback implements ApiCallback {
    public final AssetOverviewListAdapter adapter;
    public final List requests;
    public final AssetOverviewListAdapter.AssetViewHolder holder;

    public EthwBalanceCallback(AssetOverviewListAdapter adapter, List requests, AssetOverviewListAdapter.AssetViewHolder holder) {
        this.adapter = adapter;
        this.requests = requests;
        this.holder = holder;
    }

    @Override
    public void onFail(VolleyError error) {
        // A failed request counts as a zero balance so ethwPending still advances.
        CommonUtils.printRequestError("AssetOverviewListAdapter", "获取ETHW总览余额失败", error);
        onSuccess(BigDecimal.ZERO);
    }

    @Override
    public void onSuccess(Object result) {
        // The cast expects EthwApi to deliver a BigDecimal; onFail passes BigDecimal.ZERO to
        // match.
        BigDecimal balance = (BigDecimal) result;
        adapter.ethwBalanceTotal += balance.doubleValue();
        adapter.ethwPending++;
        // This logs the running balance ethwBalanceTotal, not the count of finished replies.
        LogUtils.log(StringHelper.newBuilder("总览请求ETHW余额成功 =").append(adapter.ethwBalanceTotal)
                .append("需要请求").append(requests.size()).append("次").toString());
        // The check uses equality, so only the reply that brings the count to exactly
        // requests.size() triggers pricing.
        if (adapter.ethwPending == requests.size()) {
            // 所有请求完成
            EthwApi.getInstance(adapter.context).getPrice(new EthwPriceCallback(this));
        }
    }
}
