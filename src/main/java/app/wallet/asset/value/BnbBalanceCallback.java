package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.ApiCallback;
import api.bnb.BnbApi;

import java.math.BigDecimal;
import java.util.List;

/**
 * Callback for one BNB balance request. Replies add into bnbBalanceTotal and bnbPending on the shared
 * adapter.
 */
public class BnbBalanceCallback implements ApiCallback {
    public final AssetOverviewListAdapter adapter;
    public final List requests;
    public final AssetOverviewListAdapter.AssetViewHolder holder;
    public final int index;

    public BnbBalanceCallback(AssetOverviewListAdapter adapter, List requests, AssetOverviewListAdapter.AssetViewHolder holder, int index) {
        this.adapter = adapter;
        this.requests = requests;
        this.holder = holder;
        this.index = index;
    }

    /**
     * Logs, then counts the failed request as a zero balance so bnbPending still advances.
     */
    @Override
    public void onFail(VolleyError error) {
        if (error.networkResponse != null) {
            LogUtils.logError(StringHelper.newBuilder("请求MATIC余额失败  第")
                    .append(index).append("个").append(error.networkResponse.statusCode).toString());
        }
        onSuccess(BigDecimal.ZERO);
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal balance = (BigDecimal) result;
        adapter.bnbBalanceTotal += balance.doubleValue();
        adapter.bnbPending++;
        LogUtils.log(StringHelper.newBuilder("总览请求bnb余额成功 =").append(adapter.bnbPending)
                .append("需要请求").append(requests.size()).append("次").toString());
        // Fires once, on the reply that brings bnbPending up to requests.size(). The price request
        // then reads the finished bnbBalanceTotal.
        if (adapter.bnbPending == requests.size()) {
            // 所有请求完成
            BnbApi.getInstance(adapter.context).getTokenPrice("", new BnbPriceCallback(this));
        }
    }
}
