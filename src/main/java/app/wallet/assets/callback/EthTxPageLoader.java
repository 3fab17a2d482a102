/*
 * Loads one page of ETH transactions for the wallet address, 50 per page, and passes the response
 * to a history callback built with the repository, address and page number. That callback answers
 * through the local ApiCallback, which forwards either the list or the error to the sync's page
 * result.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.TxHistorySync;

import app.common.api.ApiCallback;

import java.util.List;

public class EthTxPageLoader implements TxHistorySync.PageLoader {

    @Override
    public void load(int page, TxHistorySync.PageResult pageResult) {
        AssetsRepository repository = activity.assetsRepository;
        String address = activity.walletInfo.getAddress();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                List list = (List) result;
                // More pages are assumed only when the list is non-null and holds at least 50
                // items.
                pageResult.success(list, list != null && list.size() >= 50);
            }

            @Override
            public void onFail(VolleyError error) {
                pageResult.failure(error);
            }
        };
        String url = "https://apiv2.service.example/v2/eth/account/txlist?address=" + address + "&pageNo=" + page
                + "&pageSize=50";
        HttpVolley.getInstance(repository.context).HttpVolleyGet(url, new EthTxHistoryCallback(repository, callback, address, page));
    }

    public final AssetsDetailsActivity activity;

    public EthTxPageLoader(AssetsDetailsActivity activity) {
        this.activity = activity;
    }
}
