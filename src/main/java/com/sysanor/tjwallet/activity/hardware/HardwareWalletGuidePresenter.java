/*
 * Fetches data for the hardware-wallet guide with HTTP GET requests and hands each result to the
 * view interface with a type code, so one success and failure callback pair can tell the requests
 * apart. getData loads a question entry by id, parses it into QuestionItemEntity with the
 * inherited gson, and reports it under type 0. checkHardwareActivated asks for the activation
 * status of a serial number and passes the raw response string under TYPE_CHECK_ACTIVATION. Each
 * request reports a failure through getDataFail with the same code it uses for success.
 */
package com.sysanor.tjwallet.activity.hardware;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.basic.BasicPresenter;
import com.sysanor.tjwallet.entity.QuestionItemEntity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.Map;

public class HardwareWalletGuidePresenter extends BasicPresenter {

    /**
     * Type code sent with activation-check results and failures, distinct from the 0 that getData
     * uses.
     */
    public static final int TYPE_CHECK_ACTIVATION  = 1;

    public HardwareWalletGuidePresenter(Context context, BasicMvpInterface basicMvpInterface) {
        super(context, basicMvpInterface);
    }

    @Override
    public void getData(Map<String, String> dataMap) {
        // The id is appended without encoding, and a missing "id" key puts the text "null" into
        // the path.
        String httpUrl = "https://api.coldvault.example/v2/qa/" + dataMap.get("id");
        HttpVolley.getInstance(context).HttpVolleyGet(httpUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                QuestionItemEntity itemEntity = gson.fromJson(result, QuestionItemEntity.class);
                basicMvpInterface.getDataSuccess(itemEntity, 0);
            }

            @Override
            public void onFail(VolleyError error) {
                basicMvpInterface.getDataFail(error, 0);

            }
        });
    }

    public void checkHardwareActivated(String sn) {
        String httpUrl = "https://api.coldvault.example/v2/ukey/status?sn=" + sn;
        HttpVolley.getInstance(context).HttpVolleyGet(httpUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("HardwareWalletGuideActivity -- 查询激活硬件请求到的数据 = " + result);
                basicMvpInterface.getDataSuccess(result, TYPE_CHECK_ACTIVATION);
            }

            @Override
            public void onFail(VolleyError error) {
                // networkResponse can be null when no HTTP response arrived, so the status code is
                // logged only when it is present.
                if (error.networkResponse != null) {
                    LogUtils.log("HardwareWalletGuideActivity -- 查询激活硬件请求数据失败 = " + error.networkResponse.statusCode);
                }
                basicMvpInterface.getDataFail(error, TYPE_CHECK_ACTIVATION);
            }
        });
    }

}
