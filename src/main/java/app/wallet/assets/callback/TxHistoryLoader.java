/*
 * Supplies pages of BSC token transfers to TxHistorySync. Each load builds a token-transfer URL
 * for the wallet address and token contract with a page size of 50 and fetches it through
 * HttpVolley. TransferRecordCallback turns the reply into records before the result reaches the
 * PageResult. A page of 50 or more records is reported as possibly having a next page; a null list
 * is reported as the last page.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.TxHistorySync;

import api.bnb.BnbApi;
import api.bnb.TransferRecordCallback;
import app.common.api.ApiCallback;

import java.util.List;

public class TxHistoryLoader implements TxHistorySync.PageLoader {
    public final AssetsDetailsActivity activity;

    public TxHistoryLoader(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void load(int page, TxHistorySync.PageResult result) {
        // Request inputs are read from the activity each time load runs, so each page uses the
        // wallet and token current at that moment.
        BnbApi bnbApi = BnbApi.getInstance(AssetsDetailsActivity.getLoaderContext(activity));
        String address = activity.walletInfo.getAddress();
        String contractAddress = activity.tokenInfo.getContractAddress();
        String assetsName = activity.tokenInfo.getAssetsName();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                @SuppressWarnings("unchecked")
                List<TransferRecord> records = (List<TransferRecord>) data;
                // a full page means more pages may follow
                result.success(records, records != null && records.size() >= 50);
            }

            @Override
            public void onFail(VolleyError error) {
                // Errors go straight to result.failure with the Volley error unchanged.
                result.failure(error);
            }
        };
        // pageSize must stay equal to the 50 in the check above: with a pageSize of 100, a final
        // page of 60 records would pass the check and be reported as having more pages.
        String url = "https://apiv2.chainhost.example/v2/bsc/account/tokentxlist?address=" + address
                + "&contractAddress=" + contractAddress + "&pageNo=" + page + "&pageSize=50";
        // TransferRecordCallback gets the BnbApi instance, token name, page and address, with the
        // anonymous callback above as the final consumer.
        HttpVolley.getInstance(bnbApi.context).HttpVolleyGet(url, new TransferRecordCallback(bnbApi, assetsName, page, address, callback));
    }
}
