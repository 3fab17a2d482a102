/*
 * Sends the parameters given to getData as an HTTP POST through HttpVolley to the ukey settings
 * endpoint and reports the outcome to the attached BasicMvpInterface. Success and failure are both
 * tagged with the same request code so the view can tell which request answered.
 */
package com.sysanor.tjwallet.activity.hardware;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.basic.BasicPresenter;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.Map;

public class HardwareManagerPresenter extends BasicPresenter {
    public HardwareManagerPresenter(Context context, BasicMvpInterface basicMvpInterface) {
        super(context, basicMvpInterface);
    }
    /**
     * Request code 0, passed back with every reply from getData.
     */
    public static final int TYPE_POST_CANCLE_ACTIVATION = 0x0;
    @Override
    public void getData(Map<String, String> params) {
        // The parameters are logged first, so params must not be null here.
        LogUtils.log("请求取消激活状态得参数是 = " + params.toString());
        HttpVolley.getInstance(context).HttpVolleyPost("https://api.service.example/v2/ukey/setting", params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("HardwareManagerPresenter  -- 取消激活状态请求成功 = " + response);
                basicMvpInterface.getDataSuccess(response,TYPE_POST_CANCLE_ACTIVATION);
            }

            @Override
            public void onFail(VolleyError err) {
                CommonUtils.printRequestError("HardwareManagerPresenter  -- 取消激活状态请求失败 =",err);
                basicMvpInterface.getDataFail(err,TYPE_POST_CANCLE_ACTIVATION);
            }
        });
    }
}
