/*
 * Handles the reply to binding a UKey group for HardwareEnterpriseVerificationActivity. On success
 * it parses the JSON body and, when code is 0, stores the bind timestamp in createTime and swaps
 * pinDialog for confirmDialog. On failure it sends the user to HardwareWalletGuideActivity as a
 * fresh task. Both paths end by stopping the activity's refresh spinner.
 */
package app.mivelia.callback;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.sysanor.tjwallet.R;

public class BindUkeyGroupCallback implements HttpVolley.VolleyCallBack {
    public final HardwareEnterpriseVerificationActivity owner;

    public BindUkeyGroupCallback(HardwareEnterpriseVerificationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(VolleyError error) {
        // The toast appears only when the server answered; timeouts and connection errors skip it
        // but still navigate away below.
        if (error.networkResponse != null) {
            HardwareEnterpriseVerificationActivity.showToast(owner, R.string.enterprise_verification_fail);
        }

        Intent intent = new Intent(HardwareEnterpriseVerificationActivity.getBaseActivity(owner), HardwareWalletGuideActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the current task's activities, this one
        // included, so the guide becomes the only screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.startActivity(intent);

        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform default charset and appended right
            // after the status code with no separator.
            LogUtils.log("bindUKeyGroup Fail =" + error.networkResponse.statusCode + new String(error.networkResponse.data));
        }
        if (owner.refreshLayout.isRefreshing()) {
            owner.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log(HardwareEnterpriseVerificationActivity.getActivityName(owner) + " -- bindUKeyGroup success =" + response);

        try {
            JSONObject data = new JSONObject(response);
            int code = data.optInt("code");
            String msg = data.optString("msg");
            // Only code 0 counts as success. For other codes or an unparsable body, pinDialog
            // stays open. createTime becomes 0 if "timestamp" is absent.
            if (code == 0) {
                // 保存绑定的时间
                owner.createTime = data.optLong("timestamp");
                LogUtils.log("bindUKeyGroup success =" + msg);
                owner.pinDialog.dismiss();
                owner.confirmDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the spinner stops even when parsing throws or code is
        // non-zero.
        if (owner.refreshLayout.isRefreshing()) {
            owner.refreshLayout.setRefreshing(false);
        }
    }
}
