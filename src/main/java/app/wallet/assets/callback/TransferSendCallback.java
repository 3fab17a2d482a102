/*
 * Final step of a Filecoin send started by TransferSubmitCallback. It reads the transaction hash
 * from the node's JSON reply and fills the activity's transferRecord with the hash, the current
 * time and the parent's gas values and nonce. It then opens a new TransferDetailsActivity for the
 * updated record. On a network failure it checks the error body for a nonce-too-low message to
 * choose between two toasts; every error path stops the refresh spinner if it is running.
 */
package app.wallet.assets.callback;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferSendCallback implements ErrorCodeCallback {

    public final TransferSubmitCallback parent;

    public TransferSendCallback(TransferSubmitCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object entity) {
        String response = (String) entity;
        try {
            JSONObject obj = new JSONObject(response);
            // optString returns an empty string rather than throwing when the "/" key is absent,
            // so a reply without it still proceeds with an empty hash.
            String hash = obj.optString("/");
            parent.activity.transferRecord.setHash(hash);
            parent.activity.transferRecord.setGas(parent.gasLimit + "");
            // The timestamp is stored in seconds, so 1234567 ms becomes 1234.
            parent.activity.transferRecord.setTimestamp(System.currentTimeMillis() / 1000);
            // Type 3 is set here and also sent as the _transferType extra below, so the two stay
            // equal.
            parent.activity.transferRecord.setTransferType(3);
            parent.activity.transferRecord.setWait(false);
            parent.activity.transferRecord.setFilGasFeeCap(parent.gasFeeCap);
            parent.activity.transferRecord.setFilGasPremium(parent.gasPremium);
            parent.activity.transferRecord.setNonce(String.valueOf(parent.nonce));
            if (parent.activity.refreshLayout.isRefreshing())
                parent.activity.refreshLayout.setRefreshing(false);
            Toast.makeText(parent.activity, parent.activity.getString(R.string.toast_transfer_record_send_success), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(parent.activity, TransferDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("_transferRecode", parent.activity.transferRecord);
            intent.putExtra("_transferCoinName", parent.activity.coinName);
            intent.putExtra("_transferType", 3);
            intent.putExtra("_walletInfo", parent.walletInfo);
            parent.activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(VolleyError error) {
        boolean isNonceTooLow = false;

        // Any problem reading the body, such as a missing networkResponse, non-JSON data or a
        // missing code, is caught below and leaves isNonceTooLow false, so the generic toast is
        // shown.
        try {
            String str_data = new String(error.networkResponse.data);
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(str_data);
            int code = jsonObject.getInteger("code");
            String msg = jsonObject.getString("message");
            if (code == 1 && !TextUtils.isEmpty(msg) && msg.contains("minimum expected nonce is") && msg.contains("message nonce too low")) {
                // digits left in the message after stripping everything else
                long minNonce = Long.parseLong(Pattern.compile("[^0-9]").matcher(msg).replaceAll("").trim());
                // If the message's only digits are 12, the minimum is 12, and a parent nonce of 10
                // sets the flag, while 12 or more keeps the generic toast; digits anywhere in the
                // message are joined together, so other numbers change the value.
                if (minNonce > parent.nonce) {
                    isNonceTooLow = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNonceTooLow) {
            parent.activity.showResToast(R.string.toast_transfer_record_nonce_too_low);
        } else {
            parent.activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        }
        if (parent.activity.refreshLayout.isRefreshing())
            parent.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorCode(ErrorCode error) {
        parent.activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (parent.activity.refreshLayout.isRefreshing())
            parent.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onServerError(int status, String message) {
        parent.activity.showResToast(R.string.toast_transfer_record_fee_loading_fail);
        if (parent.activity.refreshLayout.isRefreshing())
            parent.activity.refreshLayout.setRefreshing(false);
    }
}
