/*
 * Handles the response for one Tron transaction's details by building a TransferRecord from the
 * "data" object and then starting a price request, handing the record to TrxValuationCallback to
 * finish. The activity field must be a TrxValuationLoader, since both paths cast to it. On a
 * request or JSON failure, a network error toast is shown and the pull-to-refresh spinner is
 * stopped.
 */
package wallet.tron;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.sysanor.tjwallet.utils.LogUtils;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity.TrxValuationLoader;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.wallet.assets.callback.TrxValuationCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDetailCallback implements HttpVolley.VolleyCallBack {
    public final String hash;
    public final TronApi.ApiMarker activity;

    public TransferDetailCallback(TronApi tronApi, String hash, TronApi.ApiMarker activity) {
        this.hash = hash;
        this.activity = activity;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("API TRX 获取交易详情失败", volleyError);
        TrxValuationLoader loader = (TrxValuationLoader) activity;

        CheckTransferDetailsActivity.showStatusToast(loader.activity, R.string.network_error_metix);
        SwipeRefreshLayout swipeRefreshLayout = loader.activity.refreshLayout;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("API -- TRX 获取交易详情成功=" + response);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            TransferRecord obj = new TransferRecord();

            if (data.optString("contractAddress") == null) {
                obj.setContractAddress("");
            } else {
                obj.setContractAddress(data.optString("contractAddress"));
            }

            obj.setFrom(data.optString("from"));
            obj.setTo(data.optString("to"));
            // The API time is in milliseconds and is stored as whole seconds, e.g. 5500 becomes 5.
            obj.setTimestamp(data.optLong("time") / 1000);
            // A missing value becomes the string "NaN", since optDouble defaults to NaN.
            obj.setValue(data.optDouble("value") + "");
            obj.setHash(hash);
            // isSuccess true maps to "0", and false or missing maps to "1".
            obj.setIsError(data.optBoolean("isSuccess") ? "0" : "1");

            TrxValuationLoader loader = (TrxValuationLoader) activity;

            // The record is not delivered here; TrxValuationCallback receives it together with the
            // price for loader.activity.tokenId.
            TronApi.getInstance(CheckTransferDetailsActivity.getActivityContext(loader.activity)).getTrxPrice(
                    loader.activity.tokenId,
                    new TrxValuationCallback(loader, obj)
            );
        } catch (JSONException e) {
            e.printStackTrace();
            // Sending a parse error through onFail gives it the same toast and spinner reset as a
            // network error.
            onFail(new VolleyError(e));
        }
    }
}
