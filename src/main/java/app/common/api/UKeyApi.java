package app.common.api;

import android.content.Context;

import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;

/**
 * U key
 */
public class UKeyApi {

    public static UKeyApi instance = null;

    /**
     * Created on first call and kept in the static field afterwards.
     */
    public static UKeyApi getInstance() {
        if (instance == null) {
            instance = new UKeyApi();
        }
        return instance;
    }

    /**
     * U key 绑定 企业用户 分组
     * @param context 上下文
     * @param groupUuid 分组 uuid
     * @param snCodes ukey sn code 列表
     * @param callback 回调
     */
    public void bindUKeyGroup(Context context, String groupUuid, final String[] snCodes, HttpVolley.VolleyCallBack callback) {
        // The group uuid and the joined sn codes are sent as query parameters of a GET request.
        // The callback receives the raw response.
        String urlValidate = "https://api.coinvault.example/v2/ent/ukey/bind?groupUUID=";
        urlValidate = StringHelper.concatPair(urlValidate, groupUuid);
        String snCodeStr = "";
        // 以逗号连接各 sn code
        for (int i = 0; i < snCodes.length; i++) {
            final int lastPos = snCodes.length - 1;
            snCodeStr = StringHelper.newBuilder(snCodeStr).append(i == lastPos ? snCodes[i] : snCodes[i] + ",").toString();
        }
        urlValidate = StringHelper.concatThreeStrings(urlValidate, "&snCodes=", snCodeStr);
        LogUtils.log("bindUKeyGroup url = " + urlValidate);
        HttpVolley.getInstance(context).HttpVolleyGet(urlValidate, callback);
    }

    /**
     * U key 校验
     * @param context 上下文
     * @param groupUuid 分组 uuid
     * @param snCode ukey sn code
     * @param callback 回调
     */
    public void validateUKey(Context context, String groupUuid, String snCode, HttpVolley.VolleyCallBack callback) {
        // A single sn code is sent with the group uuid. The response is left to the callback.
        String urlValidate = "https://api.coinvault.example/v2/ent/ukey/validation?groupUUID=";
        urlValidate = StringHelper.concatFourStrings(urlValidate, groupUuid, "&snCode=", snCode);
        HttpVolley.getInstance(context).HttpVolleyGet(urlValidate, callback);
    }
}
