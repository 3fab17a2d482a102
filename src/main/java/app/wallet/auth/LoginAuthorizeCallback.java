/*
 * Handles the response to a login-authorization request. The body is expected as an envelope with
 * code, msg and data. On code 200, fields of data are copied into a LoginAuthorizeEntity and
 * passed to onSuccess. Any other code goes to onServerError with the server's message. Exceptions
 * while reading the JSON become PARAM_INNER_JSON_ERROR.
 */
package app.wallet.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.loginAuthorize.LoginAuthorizeEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;

public class LoginAuthorizeCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback listener;
    /**
     * Used only to reach the shared log tag.
     */
    public final AuthorizeApi api;

    public LoginAuthorizeCallback(AuthorizeApi api, ErrorCodeCallback listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logWithTag("请求登录授权成功 = ", result, api.tag);
        try {
            JSONObject resObj = JSON.parseObject(result);
            // getInteger returns an Integer, and unboxing it into an int throws a
            // NullPointerException when "code" is absent. That exception lands in the catch below.
            int code = resObj.getInteger("code");
            String msg = resObj.getString("msg");
            // For example, {"code":200,"data":{...}} fills an entity, while
            // {"code":401,"msg":"expired"} calls onServerError(401, "expired").
            if (code == 200) {
                LoginAuthorizeEntity entity = new LoginAuthorizeEntity();
                // If data is missing, jsonObject is null and the first getString throws, which is
                // caught and reported as a JSON error.
                JSONObject jsonObject = resObj.getJSONObject("data");
                //将应用头像URL 设置给登录授权实体对象
                entity.setAvatarUrl(jsonObject.getString("headUrl"));
                //将链的类型 设置给登录授权实体对象
                entity.setChainType(jsonObject.getInteger("chainType"));
                //将应用描述 设置给登录授权实体对象
                entity.setDappDesc(jsonObject.getString("explain"));
                //将应用标题 设置给登录授权实体对象
                entity.setDappTitle(jsonObject.getString("title"));
                //将应用URL 设置给登录授权实体对象
                entity.setDappUrl(jsonObject.getString("proUrl"));
                //将随机数 设置给登录授权实体对象
                entity.setRandomNum(jsonObject.getString("randomCode"));
                //将token设置给登录授权实体对象
                entity.setToken(jsonObject.getString("token"));
                //将uuid 设置给登录授权实体对象
                entity.setUuid(jsonObject.getString("uuid"));
                listener.onSuccess(entity);
            } else {
                listener.onServerError(code, msg);
            }
        } catch (Exception e) {
            // Unlike the transport-failure path, nothing is logged here before the listener is
            // told.
            listener.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(api.tag, "请求登录授权失败", error);
        listener.onFail(error);
    }
}
