/*
 * Handles the server reply after a signed authorization is uploaded. It checks the same code, msg
 * and data envelope as the login callback. Code 200 is reported as onSuccess(true), and data is
 * never read. Other codes go to onServerError, and JSON errors become PARAM_INNER_JSON_ERROR.
 */
package app.wallet.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

public class UploadSignatureCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback listener;
    public final AuthorizeApi api;

    public UploadSignatureCallback(AuthorizeApi api, ErrorCodeCallback listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logWithTag("上传签名内容后台进行授权成功 = ", result, api.tag);
        try {
            JSONObject resObj = JSON.parseObject(result);
            // A missing code unboxes a null Integer and throws, which is reported as a JSON error
            // rather than as a server error.
            int code = resObj.getInteger("code");
            String msg = resObj.getString("msg");
            if (code == 200) {
                // Only the boolean true is passed back, so the listener gets no payload from the
                // reply.
                listener.onSuccess(true);
            } else {
                listener.onServerError(code, msg);
            }
        } catch (Exception e) {
            // This catch also traps any exception thrown from the listener's own onSuccess or
            // onServerError.
            listener.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(api.tag, "上传签名内容后台进行授权失败", error);
        listener.onFail(error);
    }
}
