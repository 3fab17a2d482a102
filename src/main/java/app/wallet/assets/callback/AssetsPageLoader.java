/*
 * Supplies pages of transaction records to TxHistorySync. Each load call asks BnbApi for one page
 * of the wallet address's records and reports the list back through the page result, with a flag
 * saying whether another page may follow.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.TxHistorySync;

import app.common.api.ApiCallback;
import api.bnb.BnbApi;

import java.util.List;

/**
 * 交易记录分页加载器
 */
public class AssetsPageLoader implements TxHistorySync.PageLoader {

    public final AssetsDetailsActivity activity;

    public AssetsPageLoader(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void load(int pageNo, TxHistorySync.PageResult callback) {
        BnbApi.getInstance(AssetsDetailsActivity.getHistoryContext(activity))
                .getTransactionRecords(activity.walletInfo.getAddress(), pageNo, new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        List<TransferRecord> list = (List<TransferRecord>) result;
                        // 满一页(50条)时认为还有更多
                        boolean hasMore = (list != null && list.size() >= 50);
                        callback.success(list, hasMore);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        // Network errors are passed to the page result unchanged.
                        callback.failure(error);
                    }
                });
    }
}
