/*
 * Loads one page of ERC20 token transfers, 50 per page, for the wallet address and the token's
 * contract from a paged HTTP endpoint. The raw response goes to a records callback that also
 * receives the repository, asset name, address and page. That callback reports through the local
 * ApiCallback, which passes the list on to the sync's page result.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.TxHistorySync;

import app.common.api.ApiCallback;

import java.util.List;

public class Erc20TxPageLoader implements TxHistorySync.PageLoader {
    @Override
    public void load(int page, TxHistorySync.PageResult pageResult) {
        AssetsRepository repository = activity.assetsRepository;
        String address = activity.walletInfo.getAddress();
        String contractAddress = activity.token.getContractAddress();
        String assetsName = activity.token.getAssetsName();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                List list = (List) result;
                // A page of 50 or more items signals that another page may exist; a short or null
                // list ends paging.
                pageResult.success(list, list != null && list.size() >= 50);
            }

            @Override
            public void onFail(VolleyError error) {
                pageResult.failure(error);
            }
        };
        String url = "https://apiv2.service.example/v2/eth/account/tokentxlist?address=" + address
                + "&contractAddress=" + contractAddress + "&pageNo=" + page + "&pageSize=50";
        HttpVolley.getInstance(repository.context).HttpVolleyGet(url, new Erc20RecordsCallback(repository, callback, assetsName, address, page));
    }

    public final AssetsDetailsActivity activity;

    public Erc20TxPageLoader(AssetsDetailsActivity activity) {
        this.activity = activity;
    }
}
