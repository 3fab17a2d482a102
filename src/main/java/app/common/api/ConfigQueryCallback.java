/*
 * Converts a configuration query reply into a boolean for an ErrorCodeCallback, true only when the
 * body parses as the integer 1.
 */
package app.common.api;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * 请求咨询配置的回调
 */
public class ConfigQueryCallback implements HttpVolley.VolleyCallBack {

    public final ErrorCodeCallback listener;

    public ConfigQueryCallback(CommonApi commonApi, ErrorCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("CommonApi", "请求咨询配置失败", error);
        // A failed request is reported as false through onSuccess, never through onFail.
        listener.onSuccess(false);
    }

    @Override
    public void onSuccess(String result) {

        StringHelper.logWithTag("请求通用接口,获取配置,咨询成功 =", result, "CommonApi");
        try {
            // Example: "1" gives true, "0" or "2" gives false, and "yes" throws and also gives
            // false.
            int type = Integer.parseInt(result);
            listener.onSuccess(type == 1);
        } catch (NumberFormatException e) {
            listener.onSuccess(false);
        }
    }
}
