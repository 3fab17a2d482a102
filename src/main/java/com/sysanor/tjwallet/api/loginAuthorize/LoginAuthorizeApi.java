/*
 * Wraps three HTTP calls for a login-authorization exchange behind a lazily created singleton that
 * sends every request through HttpVolley. getLoginInfo fetches the request to be approved and maps
 * its data object into a LoginAuthorizeEntity. postSignInfo submits the signed answer together
 * with a token and uuid, and denyAuthorization reports a refusal. The two methods that take an
 * ApiCallBack sort each reply into one outcome: getDataSuccess for code 200, externalError for any
 * other code, innerError when the body cannot be read, and netWorkError when the request itself
 * fails.
 */
package com.sysanor.tjwallet.api.loginAuthorize;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.entity.loginAuthorize.LoginAuthorizeEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginAuthorizeApi {
    /**
     * Created on the first getInstance call and reused afterwards, so the Context given then
     * serves every later request.
     */
    private static LoginAuthorizeApi instance;
    private Context context;
    /**
     * Log tag passed to LogUtils and CommonUtils.printRequestError.
     */
    private String MARK = "LoginAuthorizeApi";

    private LoginAuthorizeApi(Context context) {
        this.context = context;
    }

    public static LoginAuthorizeApi getInstance(Context context) {
        // Later calls return the existing object and ignore their context argument.
        if (instance == null) {
            instance = new LoginAuthorizeApi(context);
        }
        return instance;
    }

    /**
     * 获取要授权登录的信息
     *
     * @param loginUrl
     * @param callBack
     */
    public void getLoginInfo(String loginUrl, final ApiCallBack<LoginAuthorizeEntity> callBack) {
        HttpVolley.getInstance(context).HttpVolleyGet(loginUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log(MARK, "请求登录授权成功 = " + jsonObj);
                try {
                    // A missing "code" key makes getInteger return null, and unboxing that into
                    // int throws; like malformed JSON or a missing "data" object, this lands in
                    // the catch below as innerError.
                    JSONObject resObj = JSON.parseObject(jsonObj);
                    int code = resObj.getInteger("code");
                    String msg = resObj.getString("msg");
                    if (code == 200) {
                        LoginAuthorizeEntity loginAuthorizeEntity = new LoginAuthorizeEntity();
                        JSONObject dataObj = resObj.getJSONObject("data");
                        // The server's keys differ from the entity's names: headUrl becomes
                        // avatarUrl, explain becomes dappDesc, proUrl becomes dappUrl and
                        // randomCode becomes randomNum.
                        loginAuthorizeEntity.setAvatarUrl(dataObj.getString("headUrl"));
                        loginAuthorizeEntity.setChainType(dataObj.getInteger("chainType"));
                        loginAuthorizeEntity.setDappDesc(dataObj.getString("explain"));
                        loginAuthorizeEntity.setDappTitle(dataObj.getString("title"));
                        loginAuthorizeEntity.setDappUrl(dataObj.getString("proUrl"));
                        loginAuthorizeEntity.setRandomNum(dataObj.getString("randomCode"));
                        loginAuthorizeEntity.setToken(dataObj.getString("token"));
                        loginAuthorizeEntity.setUuid(dataObj.getString("uuid"));
                        callBack.getDataSuccess(loginAuthorizeEntity);
                    } else {//外部业务失败code不为200
                        callBack.externalError(code, msg);
                    }
                } catch (Exception e) {//内部解析异常ERROR
                    callBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "请求登录授权失败", e);
                callBack.netWorkError(e);
            }
        });
    }

    /**
     * 将签名后的内容投递到服务器完成授权
     *
     * @param address
     * @param signContent
     * @param token
     * @param uuid
     * @param callBack
     */
    public void postSignInfo(String address, String signContent, String token, String uuid, final ApiCallBack<Boolean> callBack) {
        // The token and uuid correspond to the fields getLoginInfo fills into
        // LoginAuthorizeEntity; all four values are handed to HttpVolleyPost under these keys.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("address", address);
        paramsMap.put("sign", signContent);
        paramsMap.put("uuid", uuid);
        paramsMap.put("token", token);

        HttpVolley.getInstance(context).HttpVolleyPost("https://user.wallet-service.example/user/verify_sign", paramsMap, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log(MARK, "上传签名内容后台进行授权成功 = " + jsonObj);
                try {
                    JSONObject resObj = JSON.parseObject(jsonObj);
                    int code = resObj.getInteger("code");
                    String msg = resObj.getString("msg");
                    if (code == 200) {
                        // Success only ever carries true; any code other than 200 goes to
                        // externalError, so callers never receive false.
                        callBack.getDataSuccess(true);
                    } else {//外部业务失败code不为200
                        callBack.externalError(code, msg);
                    }
                } catch (Exception e) {//内部解析异常ERROR
                    callBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "上传签名内容后台进行授权失败", e);
                callBack.netWorkError(e);
            }
        });
    }

    /**
     * 拒绝授权，上报信息
     */
    public void denyAuthorization() {
        // No parameters are sent and no callback is taken, so the outcome of this report is only
        // written to the log.
        HttpVolley.getInstance(context).HttpVolleyGet("https://user.wallet-service.example/user/deny", new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String jsonObj) {
                LogUtils.log(MARK, "上报用户拒绝授权成功 = " + jsonObj);
            }

            @Override
            public void onFail(VolleyError e) {
                CommonUtils.printRequestError(MARK, "上报用户拒绝授权失败", e);
            }
        });
    }

}
