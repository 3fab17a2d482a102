package app.common.api;

import android.content.Context;

import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * U key 状态
 */
public class UKeyStatusApi {

    public static UKeyStatusApi instance = null;

    /**
     * Created on first call and kept in the static field afterwards.
     */
    public static UKeyStatusApi getInstance() {
        if (instance == null) {
            instance = new UKeyStatusApi();
        }
        return instance;
    }

    /**
     * 查询 U key 状态
     * @param context 上下文
     * @param snCode sncode
     * @param callback 回调
     */
    public void queryStatus(Context context, String snCode, HttpVolley.VolleyCallBack callback) {
        // The sn code is appended as the "sn" query parameter. Parsing the status is left to the
        // callback.
        String urlValidate = "https://api.coinvault.example/v2/ukey/status?sn=";
        urlValidate = StringHelper.concatPair(urlValidate, snCode);
        HttpVolley.getInstance(context).HttpVolleyGet(urlValidate, callback);
    }
}
