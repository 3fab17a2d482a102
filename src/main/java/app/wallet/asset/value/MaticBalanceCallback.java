package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;

import java.math.BigDecimal;
import java.util.List;

/**
 * 获取所有MATIC余额的回调
 */
public class MaticBalanceCallback implements ErrorCodeCallback {
    public final AssetOverviewListAdapter adapter;
    public final List requests;
    public final AssetOverviewListAdapter.AssetViewHolder holder;
    /**
     * Used only in the failure log.
     */
    public final int index;

    public MaticBalanceCallback(AssetOverviewListAdapter adapter, List requests, AssetOverviewListAdapter.AssetViewHolder holder, int index) {
        this.adapter = adapter;
        this.requests = requests;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        onSuccess(BigDecimal.ZERO);
    }

    @Override
    public void onServerError(int code, String message) {
        onSuccess(BigDecimal.ZERO);
    }

    /**
     * There is one instance per balance request, and all of them share maticBalanceTotal and maticPending
     * on the adapter, so replies may arrive in any order.
     */
    @Override
    public void onSuccess(Object result) {
        BigDecimal balance = (BigDecimal) result;
        adapter.maticBalanceTotal += balance.doubleValue();
        adapter.maticPending++;
        LogUtils.log(StringHelper.newBuilder("总览请求MATIC余额成功 =").append(adapter.maticPending)
                .append("需要请求").append(requests.size()).append("次").toString());
        // Equality means the price is requested once, by whichever reply completes the set. With
        // an empty requests list no reply arrives and no price is fetched.
        if (adapter.maticPending == requests.size()) {
            // 所有请求完成
            MaticApi.getInstance(adapter.context).getTokenPrice("", new MaticPriceCallback(this));
        }
    }

    /**
     * Logs, then counts the failed request as a zero balance so maticPending still advances.
     */
    @Override
    public void onFail(VolleyError error) {
        if (error.networkResponse != null) {
            LogUtils.logError(StringHelper.newBuilder("请求MATIC余额失败  第")
                    .append(index).append("个").append(error.networkResponse.statusCode).toString());
        }
        onSuccess(BigDecimal.ZERO);
    }
}
