/*
 * Handles the answer to a MATIC ERC20 transfer. On success it fills the on-screen transfer record
 * with the returned hash, a timestamp, type 3, and the screen's gas price and gas limit. It then
 * opens a new details page carrying that record, its coin name and the holder's wallet. Every
 * failure stops the refresh spinner if it is running; server and error-code failures always toast,
 * while network failures toast only for an HTTP 500 response.
 */
package app.wallet.assets.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MaticErc20TransferCallback implements ErrorCodeCallback {
    public final TransferDetailsActivity.MaticTransferHolder activityHolder;

    public MaticErc20TransferCallback(TransferDetailsActivity.MaticTransferHolder activityHolder) {
        this.activityHolder = activityHolder;


    }

    @Override
    public void onSuccess(Object txHash) {
        LogUtils.log("MATIC ERC20交易成功");

        //交易
        activityHolder.activity.transferRecord.setHash((String) txHash);
        StringHelper.setTimestampFromMillis(1000L, activityHolder.activity.transferRecord);
        activityHolder.activity.transferRecord.setTransferType(3);
        activityHolder.activity.transferRecord.setWait(false);

        // Gas price and gas limit are written through StringHelper using fresh builders and an
        // empty suffix; the limit fills the record's gas-used field.
        StringHelper.setGasPriceFromBuilder(new StringBuilder(), activityHolder.activity.maticGasPrice, "", activityHolder.activity.transferRecord);
        StringHelper.setGasUsedFromBuilder(new StringBuilder(), activityHolder.activity.maticGasLimit, "", activityHolder.activity.transferRecord);

        if (activityHolder.activity.refreshLayout.isRefreshing()) {
            activityHolder.activity.refreshLayout.setRefreshing(false);
        }
        Intent detailsIntent = new Intent(activityHolder.activity, TransferDetailsActivity.class);
        detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        detailsIntent.putExtra("_transferRecode", activityHolder.activity.transferRecord);
        detailsIntent.putExtra("_transferCoinName", activityHolder.activity.coinName);
        detailsIntent.putExtra("_transferType", 3);
        detailsIntent.putExtra("_walletInfo", activityHolder.walletInfo);
        activityHolder.activity.startActivity(detailsIntent);

    }


    @Override
    public void onServerError(int code, String message) {
        // The toast shows the failure text followed by the server code and message, separated by "
        // :".
        activityHolder.activity.showTextToast(activityHolder.activity.getResources().getString(R.string.trans_failed) + " :" + code + " :" + message);
        if (activityHolder.activity.refreshLayout.isRefreshing()) {
            activityHolder.activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode errorMessage) {
        activityHolder.activity.showTextToast(activityHolder.activity.getResources().getString(R.string.trans_failed));
        if (activityHolder.activity.refreshLayout.isRefreshing()) {
            activityHolder.activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(VolleyError error) {


        String strError = "";
        // Only a 500 response is read. Any other status, or no response at all, shows no toast and
        // only stops the spinner.
        if (error.networkResponse != null && error.networkResponse.statusCode == 500)
        {

            String result = new String(error.networkResponse.data);
            LogUtils.log(activityHolder.activity.activityName + " -- 交易错误msg =" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // Code -32000 shows the server's msg alone. Any other code is prefixed with the
                // failure text and the code, and a body that is not JSON falls back to the plain
                // failure text.
                if (code == -32000)
                {
                    activityHolder.activity.showTextToast(msg);
                } else {
                    strError =  activityHolder.activity.getResources().getString(R.string.trans_failed) + " :" + code + " :" + msg;

                    activityHolder.activity.showTextToast(strError);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activityHolder.activity.showTextToast(activityHolder.activity.getResources().getString(R.string.trans_failed));
            }


        }
        if (activityHolder.activity.refreshLayout.isRefreshing()) {
            activityHolder.activity.refreshLayout.setRefreshing(false);
        }
    }
}
