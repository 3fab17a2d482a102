/*
 * Handles the UKey-group validation reply for the init flow reached through GroupLookupListener
 * and DeviceGroupCallback. Success logs the body and shows a verified toast on the host. Failure
 * logs any HTTP reply. For status 400 with JSON code -1003 it clears all wallets, and only when
 * that clearing reports SUCCESS with true does it advance the piece index by one and reopen
 * firstPinDialog with the keyboard. Every other failure leaves the UI unchanged.
 */
package app.mivelia.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseInitActivity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.helper.StringHelper;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;
import com.sysanor.tjwallet.R;

public class ValidateUkeyGroupCallback implements HttpVolley.VolleyCallBack {
    public final GroupLookupListener owner;

    public ValidateUkeyGroupCallback(GroupLookupListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(VolleyError error) {
        if (error.networkResponse != null) {
            LogUtils.logError(StringHelper.newBuilder("validationUkeyGroup Fail =")
                    .append(error.networkResponse.statusCode)
                    .append(new String(error.networkResponse.data))
                    .toString());
        }
        // Only a 400 body is parsed; other statuses and errors without a response stop after the
        // log above.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            String errStr = new String(error.networkResponse.data);
            try {
                JSONObject data = new JSONObject(errStr);
                // optInt returns 0 for a missing or non-numeric code, so such bodies never match
                // -1003; a body that is not JSON throws and only its stack trace is printed.
                int code = data.optInt("code");
                if (code == -1003) {
                    // 返回 -1003 时清除钱包
                    WalletManager.getInstance().clearAllWallets(HardwareEnterpriseInitActivity.getContextActivity(owner.owner.owner.host), new ResultCallback() {
                        @Override
                        public void onResult(ResultCode resultCode, Object obj) {
                            Boolean res = (Boolean) obj;
                            // Both conditions must hold; a failed or false clear shows nothing and
                            // leaves the piece index as it was.
                            if (resultCode == ResultCode.SUCCESS && res) {
                                // 需要重新开始激活流程
                                HardwareEnterpriseInitActivity.addPieceIndex(owner.owner.owner.host, 1);
                                owner.owner.owner.host.firstPinDialog.show();
                                ViewCommonUtils.showKeyBorad(owner.owner.owner.host.activity);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("validationUkeyGroup success =", response);

        // Unlike the retry variant, success also shows the verified toast.
        HardwareEnterpriseInitActivity.showInfoToast(owner.owner.owner.host, R.string.enterprise_wallet_verificationed);
    }
}
