/*
 * Handles the answer to a Filecoin speed-up request made with the fees and nonce held by its
 * TransferFeeCallback owner. On success it drops the old pending entry, rewrites the on-screen
 * record with the new hash, fees and nonce, and opens a fresh details page for it. Failures show a
 * transfer-failed toast and stop the refresh spinner if it is running. The exception is a network
 * error body that reports a too-low nonce with an expected nonce above the owner's, which shows
 * the chain-block message instead.
 */
package app.wallet.assets.callback;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FIL交易加速请求回调
 */
public class FilSpeedUpCallback implements ErrorCodeCallback {
    public final TransferFeeCallback owner;

    public FilSpeedUpCallback(TransferFeeCallback owner) {

        this.owner = owner;
    }

    @Override
    public void onSuccess(Object txHash) {
        // The pending entry is keyed by the old hash, so it must be removed before setHash
        // replaces it; it stays removed even if the parsing below throws.
        TransferWaitSharedPreferences.getInstance(
                        owner.activity.activity)
                .removeRecord(owner.walletInfo.getAddress(), owner.activity.coinName, owner.activity.transferRecord.getHash());
        // The response is a JSON object whose hash sits under the key "/"; a missing key yields an
        // empty string.
        try {
            //交易返回hash
            String hash = new JSONObject((String) txHash).optString("/");

            //交易
            owner.activity.transferRecord.setHash(hash);
            owner.activity.transferRecord.setGas(owner.gasLimit + "");
            // Milliseconds divided by 1000 give a timestamp in seconds.
            owner.activity.transferRecord.setTimestamp(System.currentTimeMillis() / 1000);
            // Type 3 is also sent as the _transferType extra of the new page.
            owner.activity.transferRecord.setTransferType(3);
            owner.activity.transferRecord.setWait(false);
            owner.activity.transferRecord.setFilGasFeeCap(owner.gasFeeCap);
            owner.activity.transferRecord.setFilGasPremium(owner.gasPremium);
            owner.activity.transferRecord.setNonce(String.valueOf(owner.nonce));
            if (owner.activity.refreshLayout.isRefreshing()) {
                owner.activity.refreshLayout.setRefreshing(false);
            }

            LogUtils.logError("F1交易加速成功");
            Toast.makeText(owner.activity, owner.activity.getString(R.string.speed_up_success), Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(owner.activity.activity, TransferDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("_transferRecode", owner.activity.transferRecord);
            intent.putExtra("_transferCoinName", owner.activity.coinName);
            intent.putExtra("_transferType", 3);
            intent.putExtra("_walletInfo", owner.walletInfo);
            owner.activity.startActivity(intent);

            LogUtils.logError("F1交易加速成功 打开新页面");
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onServerError(int code, String message) {

        owner.activity.showResToast(R.string.transfer_failed);
        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode errorMessage) {

        owner.activity.showResToast(R.string.transfer_failed);
        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(VolleyError error) {

        // Any exception here, including a missing network response or a body without code or
        // message, drops to the generic failure toast below.
        try {
            com.alibaba.fastjson.JSONObject jsonObject =
                    JSON.parseObject(new String(error.networkResponse.data));

            int code = jsonObject.getInteger("code");
            String message = jsonObject.getString("message");
            if (code == 1 && !TextUtils.isEmpty(message)) {
                if (message.contains("minimum expected nonce is") && message.contains("message nonce too low")) {
                    // 如果利用了错误返回信息，则直接从错误信息里面去提取最新的nonce
                    Pattern p = Pattern.compile("[^0-9]");
                    Matcher m = p.matcher(message);
                    // Every non-digit is stripped and the remaining digits are read as one number.
                    // Example: for a message whose only digits are 12, expectedNonce is 12; with
                    // an owner nonce of 10, the chain-block toast is shown and the method returns.
                    long expectedNonce = Long.parseLong(m.replaceAll("").trim());
                    if (expectedNonce > owner.nonce) {
                        owner.activity.showResToast(R.string.chain_block);
                        if (owner.activity.refreshLayout.isRefreshing()) {
                            owner.activity.refreshLayout.setRefreshing(false);
                        }
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any other error body, or when the expected nonce is not above the owner's.
        owner.activity.showResToast(R.string.transfer_failed);
        if (owner.activity.refreshLayout.isRefreshing()) {
            owner.activity.refreshLayout.setRefreshing(false);
        }


    }
}
