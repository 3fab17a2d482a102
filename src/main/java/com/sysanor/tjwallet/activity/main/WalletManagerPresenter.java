/*
 * Asks a remote status endpoint whether a hardware key with a given serial number is activated,
 * and passes the raw reply or the error to the view.
 */
package com.sysanor.tjwallet.activity.main;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.basic.BasicCustomPresenter;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

public class WalletManagerPresenter extends BasicCustomPresenter {

    public static final int TYPE_CHECK_ACTIVATION = 0;

    public WalletManagerPresenter(Context context, BasicMvpInterface basicMvpInterface) {
        super(context, basicMvpInterface);
    }

    /**
     * Sends a GET with the serial number added as the sn query value. Both outcomes reach the view
     * tagged TYPE_CHECK_ACTIVATION, so it can tell this reply apart from other requests.
     */
    public void checkHardwareActivated(String sn){
        String url = "https://api.hwkey.example/v2/ukey/status?sn=" + sn;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String str) {
                LogUtils.log("WalletManagerActivity -- 查询激活硬件请求到的数据 = " + str);
                basicMvpInterface.getDataSuccess(str, TYPE_CHECK_ACTIVATION);
            }

            @Override
            public void onFail(VolleyError error) {
                // A Volley error can carry no network response, for example when no reply arrived,
                // so the log falls back to "null" instead of a status code.
                LogUtils.log("WalletManagerActivity -- 查询激活硬件请求数据失败 = "
                        + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "null"));
                basicMvpInterface.getDataFail(error, TYPE_CHECK_ACTIVATION);
            }
        });
    }

}
