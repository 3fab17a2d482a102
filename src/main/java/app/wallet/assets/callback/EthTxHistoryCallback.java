/*
 * Parses one page of ETH transfer history from a JSON response into TransferRecord objects and
 * hands the list to the ApiCallback supplied by the caller. Before that, each record is stamped
 * with the coin name and the queried wallet address. A request failure and a null parse result
 * both end in callback.onFail.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

import java.util.List;

public class EthTxHistoryCallback implements HttpVolley.VolleyCallBack {

    public final AssetsRepository parent;
    public final ApiCallback callback;
    public final String walletAddress;
    /**
     * Page number used only in the log line; it plays no part in parsing.
     */
    public final int pageIndex;

    public EthTxHistoryCallback(AssetsRepository parent, ApiCallback callback, String walletAddress, int pageIndex) {
        this.parent = parent;
        this.callback = callback;
        this.walletAddress = walletAddress;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onFail(VolleyError error) {
        LogUtils.log("获取ETH交易记录失败" + error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String result) {
        List<TransferRecord> realRecord = parent.gson.fromJson(result, new TypeToken<List<TransferRecord>>() {}.getType());
        // Gson yields null for a null or empty body, so this guard reports a failure instead of
        // reaching a NullPointerException in the loop below.
        if (realRecord == null) {
            callback.onFail(new VolleyError("ETH交易记录解析失败"));
            return;
        }
        // Every record gets "ETH" and the requested address; an empty list skips the loop and is
        // still passed to onSuccess.
        for (int i = 0; i < realRecord.size(); i++) {
            realRecord.get(i).setCoinName("ETH");
            realRecord.get(i).setWalletAddress(walletAddress);
        }
        LogUtils.log(
            StringHelper.newBuilder("获取ETH交易记录第")
                .append(pageIndex)
                .append("页 ")
                .append(realRecord.size())
                .append("条")
                .toString()
        );
        callback.onSuccess(realRecord);
    }
}
