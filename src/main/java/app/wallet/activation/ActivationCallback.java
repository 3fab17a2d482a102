/*
 * Volley callback for the hardware activation query. It logs the outcome and forwards it to the
 * controller's listener with request code 0: the raw response string on success, the VolleyError
 * on failure.
 */
package app.wallet.activation;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class ActivationCallback implements HttpVolley.VolleyCallBack {

    public final ActivationController controller;

    public ActivationCallback(ActivationController controller) {
        this.controller = controller;
    }

    @Override
    public void onFail(VolleyError error) {
        StringHelper.logAppendedInt(StringHelper.newBuilder("WalletManagerActivity -- 查询激活硬件请求数据失败 = "),
                error.networkResponse != null ? error.networkResponse.statusCode : -1);
        controller.listener.onFailure(error, 0);
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logConcat("WalletManagerActivity -- 查询激活硬件请求到的数据 = ", result);
        controller.listener.onSuccess(result, 0);
    }
}
