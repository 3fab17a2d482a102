/*
 * Sums TRX balances from several requests into trxBalanceTotal, counts replies in trxPending, and
 * asks TronApi for the TRX price once the count equals requests.size(). Every error path also
 * shows a toast. Error codes and server errors go through onSuccess with 0d. A network failure
 * raises trxPending directly and repeats the completion check itself.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import wallet.tron.TronApi;

import java.util.List;

/**
 * 获取所有TRX代币摘要的回调
 */
public class TrxBalanceCallback implements ErrorCodeCallback {
    public final AssetOverviewListAdapter adapter;
    public final List requests;
    public final AssetOverviewListAdapter.AssetViewHolder holder;

    public TrxBalanceCallback(AssetOverviewListAdapter adapter, List requests, AssetOverviewListAdapter.AssetViewHolder holder) {
        this.adapter = adapter;
        this.requests = requests;
        this.holder = holder;
    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(adapter.context, error);
        // Raises the count without adding to the sum, which has the same effect as a zero balance.
        adapter.trxPending++;
        if (adapter.trxPending == requests.size()) {
            TronApi.getInstance(adapter.context).getTrxPrice("", new TrxPriceCallback(this));
        }
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(adapter.context, errorCode);
        // 0d autoboxes to Double, which matches the cast in onSuccess.
        onSuccess(0d);
    }

    @Override
    public void onServerError(int code, String message) {
        ErrorUtils.commonExternalErrorToast(adapter.context, code, message);
        onSuccess(0d);
    }

    @Override
    public void onSuccess(Object result) {
        // Unlike the BigDecimal callbacks, TronApi passes a Double here.
        Double balance = (Double) result;
        adapter.trxBalanceTotal += balance;
        adapter.trxPending++;
        // Fires once, on the reply that brings trxPending up to requests.size(). The price request
        // then reads the finished trxBalanceTotal.
        if (adapter.trxPending == requests.size()) {
            // 所有请求完成
            TronApi.getInstance(adapter.context).getTrxPrice("", new TrxPriceCallback(this));
        }
    }
}
