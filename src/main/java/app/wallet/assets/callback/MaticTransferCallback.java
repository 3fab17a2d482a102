/*
 * Handles the broadcast reply for a transfer started by the activity's Matic broadcast request. On
 * success it fills the activity's transfer record with the hash, a timestamp, type 3, a no-wait
 * status and the Matic gas price and limit. It then opens TransferDetailsActivity with that
 * record. The wallet extra comes from the request object rather than from the activity. Each of
 * the three failure paths shows a toast and stops the refresh indicator if it is running.
 */
package app.wallet.assets.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MaticTransferCallback implements ErrorCodeCallback<String> {

    final TransferDetailsActivity.MaticBroadcastRequest owner;

    public MaticTransferCallback(TransferDetailsActivity.MaticBroadcastRequest activity) {
        owner = activity;
    }

    @Override
    public void onSuccess(String hash) {
        LogUtils.log("MATIC交易成功");

        owner.activity.transferRecord.setHash(hash);
        StringHelper.setTimestampFromMillis(1000L, owner.activity.transferRecord);
        // The same value 3 is also sent below as the "_transferType" extra.
        owner.activity.transferRecord.setTransferType(3);
        owner.activity.transferRecord.setWait(false);
        StringHelper.setGasPriceFromBuilder(new StringBuilder(), owner.activity.maticGasPrice, "", owner.activity.transferRecord);
        // The gas limit is written into the record's gas-used field.
        StringHelper.setGasUsedFromBuilder(new StringBuilder(), owner.activity.maticGasLimit, "", owner.activity.transferRecord);

        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }

        Intent intent = new Intent(owner.activity, TransferDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_transferRecode", owner.activity.transferRecord);
        intent.putExtra("_transferCoinName", owner.activity.coinName);
        intent.putExtra("_transferType", 3);
        // The wallet comes from the request object, not from the activity as in the other fields.
        intent.putExtra("_walletInfo", owner.walletInfo);
        owner.activity.startActivity(intent);
    }

    /**
     * This path and onErrorCode show the transfer-failed text and stop the refresh indicator.
     */
    @Override
    public void onServerError(int code, String msg) {
        // For example, code 3 with the message "x" shows the transfer-failed text followed by " :3
        // :x".
        owner.activity.showTextToast(owner.activity.getResources().getString(R.string.transfer_failed) + " :" + code + " :" + msg);
        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode result) {
        // No code or message is added here, only the plain transfer-failed text.
        owner.activity.showTextToast(owner.activity.getResources().getString(R.string.transfer_failed));
        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // Only HTTP 500 bodies are turned into a toast. Non-JSON bodies show the transfer-failed text.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 500) {
            String msg = new String(volleyError.networkResponse.data);
            LogUtils.log(owner.activity.activityName + " -- 交易错误msg =" + msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing "code" field reads as 0 and a missing "msg" field as an empty string,
                // so such a body lands in the generic branch and shows " :0 :".
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                if (code == -32000) {
                    owner.activity.showTextToast(message);
                } else {
                    owner.activity.showTextToast(owner.activity.getResources().getString(R.string.transfer_failed) + " :" + code + " :" + message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the Bnb and Erc20 transfer callbacks, a body that fails to parse still
                // produces a toast here.
                owner.activity.showTextToast(owner.activity.getResources().getString(R.string.transfer_failed));
            }
        }
        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }
    }
}
