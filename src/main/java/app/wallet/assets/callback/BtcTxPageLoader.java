/*
 * Loads one page of BTC transaction history for the wallet shown on the details screen and reports
 * it to the history sync's page result. Every outcome ends in exactly one success or failure call.
 * Error codes and server errors are turned into VolleyErrors, so the sync sees a single failure
 * type.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.TxHistorySync;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import api.btc.BtcApi;

import java.util.List;

public class BtcTxPageLoader implements TxHistorySync.PageLoader {
    @Override
    public void load(int page, TxHistorySync.PageResult pageResult) {
        BtcApi.getInstance().getTransactionRecords(AssetsDetailsActivity.getBtcContext(activity), activity.walletInfo.getAddress(), page, new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object result) {
                List list = (List) result;
                // A full page of 50 means more may follow: 50 items gives true, 12 gives false,
                // and null gives false.
                pageResult.success(list, list != null && list.size() >= 50);
            }

            @Override
            public void onFail(VolleyError error) {
                pageResult.failure(error);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                pageResult.failure(new VolleyError(errorCode == null ? "BTC交易记录失败" : errorCode.getErrorMsg()));
            }

            @Override
            public void onServerError(int code, String message) {
                pageResult.failure(new VolleyError(message));
            }
        });
    }

    public final AssetsDetailsActivity activity;

    public BtcTxPageLoader(AssetsDetailsActivity activity) {
        this.activity = activity;
    }
}
