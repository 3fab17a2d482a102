/*
 * Handles the reply to a raw-transaction broadcast started by BnbBroadcastRequest. On success it
 * fills the activity's transfer record with the returned hash, a timestamp, type 3, a no-wait
 * status and the gas values, then opens a new TransferDetailsActivity carrying that record. On
 * failure it reads an HTTP 500 body as JSON and shows its message. Both paths stop the refresh
 * indicator if it is running.
 */
package app.wallet.assets.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BnbTransferCallback implements ApiCallback<String> {

    final BnbBroadcastRequest owner;

    public BnbTransferCallback(BnbBroadcastRequest activity) {
        owner = activity;
    }

    @Override
    public void onSuccess(String hash) {
        LogUtils.log("BNB交易成功");

        owner.activity.transferRecord.setHash(hash);
        StringHelper.setTimestampFromMillis(1000L, owner.activity.transferRecord);
        // The same value 3 is also sent below as the "_transferType" extra.
        owner.activity.transferRecord.setTransferType(3);
        owner.activity.transferRecord.setWait(false);
        StringHelper.setGasPriceFromBuilder(new StringBuilder(), owner.activity.bnbGasPrice, "", owner.activity.transferRecord);
        // The gas limit is written into the record's gas-used field.
        StringHelper.setGasUsedFromBuilder(new StringBuilder(), owner.activity.bnbGasLimit, "", owner.activity.transferRecord);

        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }

        Intent intent = new Intent(owner.activity, TransferDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_transferRecode", owner.activity.transferRecord);
        intent.putExtra("_transferCoinName", owner.activity.coinName);
        intent.putExtra("_transferType", 3);
        intent.putExtra("_walletInfo", owner.activity.walletInfo);
        owner.activity.startActivity(intent);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // Responses other than 500, and errors with no response at all, show no toast and only
        // stop the refresh indicator.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 500) {
            String msg = new String(volleyError.networkResponse.data);
            LogUtils.log(owner.activity.activityName + " -- 交易错误msg =" + msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                // Code -32000 shows the server's message alone. Any other code, including 0 when
                // the body has no "code" field, shows the transfer-failed text with the code and
                // message.
                if (code == -32000) {
                    owner.activity.showTextToast(message);
                } else {
                    owner.activity.showTextToast(owner.activity.getResources().getString(R.string.transfer_failed) + " :" + code + " :" + message);
                }
            } catch (JSONException e) {
                // A body that is not JSON is only printed, and no toast is shown.
                e.printStackTrace();
            }
        }
        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }
    }
}
