/*
 * Gathers BTC balance replies into the adapter's ethwTokenTotal and btcPending fields, with one
 * instance per request, and asks for the BTC price when the last reply lands. Network failures,
 * error codes and server errors all go through onSuccess with zero, so each request raises
 * btcPending once. The price request therefore fires once, when the count equals requests.size().
 * The price reply goes to a BtcPriceCallback that holds this instance.
 */
package app.wallet.asset.value;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;
import java.util.List;

/**
 * 获取所有BTC代币摘要的回调
 */
public class BtcBalanceCallback implements ErrorCodeCallback {
    public final AssetOverviewListAdapter adapter;
    public final List requests;
    public final AssetOverviewListAdapter.AssetViewHolder holder;

    public BtcBalanceCallback(AssetOverviewListAdapter adapter, List requests, AssetOverviewListAdapter.AssetViewHolder holder) {
        this.adapter = adapter;
        this.requests = requests;
        this.holder = holder;
    }

    @Override
    public void onFail(VolleyError error) {
        // Logs, then counts the failed request as a zero balance so btcPending still advances.
        CommonUtils.printRequestError("请求BTC余额失败", error);
        onSuccess(BigDecimal.ZERO);
    }

    /**
     * An error code counts as a zero balance, the same as a network failure.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        onSuccess(BigDecimal.ZERO);
    }

    @Override
    public void onServerError(int code, String message) {
        onSuccess(BigDecimal.ZERO);
    }

    @Override
    public void onSuccess(Object result) {
        BigDecimal balance = (BigDecimal) result;
        // The BTC sum builds up in ethwTokenTotal, and BtcPriceCallback reads that same field.
        adapter.ethwTokenTotal += balance.doubleValue();
        adapter.btcPending++;
        if (adapter.btcPending == requests.size()) {
            // 所有请求完成，按当前法币类型获取BTC价格
            BtcPriceCallback priceCallback = new BtcPriceCallback(this);
            String url = null;
            // The app-wide currency type picks the price URL: type 1 selects the query with
            // currencyType=0, and type 2 selects the one with currencyType=1.
            int currencyType = WalletApplication.instance.currencyType;
            if (currencyType == 1) {
                url = "https://api.example/v2/btc/token/price?currencyType=0";
            } else if (currencyType == 2) {
                url = "https://api.example/v2/btc/token/price?currencyType=1";
            }
            HttpVolley.getInstance(adapter.context).HttpVolleyGet(url, priceCallback);
        }
    }
}
