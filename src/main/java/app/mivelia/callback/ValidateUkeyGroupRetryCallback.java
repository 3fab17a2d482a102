/*
 * Handles the UKey-group validation reply for the retry path reached through
 * SerialGroupLookupListener, SerialBindCallback and DeviceSerialCallback.groupCallback.host.
 * Failure logs any HTTP reply. For status 400 with JSON code -1003 it clears all wallets, and
 * after a clear that reports SUCCESS with true it advances the piece index by one and reopens
 * firstPinDialog with the keyboard. Success only logs the body.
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

public class ValidateUkeyGroupRetryCallback implements HttpVolley.VolleyCallBack {
    public final SerialGroupLookupListener owner;

    public ValidateUkeyGroupRetryCallback(SerialGroupLookupListener owner) {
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

        // Other statuses, and errors with no response, end after logging.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            String errStr = new String(error.networkResponse.data);
            try {
                JSONObject data = new JSONObject(errStr);
                // A missing or non-numeric code reads as 0 and is ignored; an unparsable body
                // lands in the catch.
                int code = data.optInt("code");
                if (code == -1003) {
                    // 返回 -1003 时清除钱包
                    WalletManager.getInstance().clearAllWallets(HardwareEnterpriseInitActivity.getBaseActivity(owner.owner.owner.groupCallback.host), new ResultCallback() {
                        @Override
                        public void onResult(ResultCode resultCode, Object obj) {
                            Boolean res = (Boolean) obj;
                            // A clear that fails or reports false shows nothing, so the user stays
                            // where they are.
                            if (resultCode == ResultCode.SUCCESS && res) {
                                // 需要重新开始激活流程
                                HardwareEnterpriseInitActivity.addPieceIndex(owner.owner.owner.groupCallback.host, 1);
                                owner.owner.owner.groupCallback.host.firstPinDialog.show();
                                ViewCommonUtils.showKeyBorad(owner.owner.owner.groupCallback.host.activity);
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
        // No toast or dialog follows a successful retry validation.
        StringHelper.logConcat("validationUkeyGroup success =", response);
    }
}
