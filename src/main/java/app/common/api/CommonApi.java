/*
 * Shared application-level requests held in one lazily created instance. fetchStartupData fills
 * two static caches on WalletApplication, the device serial number and the USB wallet info, by
 * queueing SerialNumberTask and UsbInfoTask on the ThreadManager pool, each only while its cache
 * is still empty. reset clears both caches and shuts the pool down. getBrowserUrl maps a wallet
 * type number to a chain name, fetches that chain's record over HTTP and hands its browserUrl
 * field to the caller's ErrorCodeCallback.
 */
package app.common.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;

import app.helper.StringHelper;

/**
 * 通用 API
 */
public class CommonApi {

    /**
     * 当前单例对象
     */
    public static CommonApi instance = null;

    /**
     * 重置
     */
    public void reset() {
        // Emptying both caches makes the next fetchStartupData call request them again.
        WalletApplication.serialNumber = "";
        WalletApplication.usbWalletInfo = null;
        ThreadManager.getInstance().shutdown();
    }

    /**
     * 获取 启动 app 后面启动时所需数据
     *
     * @param context 上下文
     */
    public void fetchStartupData(Context context) {

        // The two checks are independent, so a call may queue none, one or both tasks. The tasks
        // write the caches asynchronously, so these fields can still be empty right after this
        // method returns.
        if (CommonUtils.isEmpty(WalletApplication.serialNumber)) {
            // 请求 uuid
            Runnable runnable = new SerialNumberTask(this, context);
            ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
        }

        if (WalletApplication.usbWalletInfo == null) {
            // 请求 usb 钱包信息
            Runnable usbInfoTask = new UsbInfoTask(this, context);
            ThreadManager.getInstance().getThreadPoolExecutor().execute(usbInfoTask);
        }
    }

    /**
     * 获取当前单例对象
     */
    public static CommonApi getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new CommonApi();
        }
        return instance;
    }

    /**
     * 请求浏览器查询 HASH 网页地址
     */
    public void getBrowserUrl(Context context, int walletType, final ErrorCodeCallback<String> callback) {
        // Example: walletType 5 selects "tron", giving a URL ending in /chain/tron. Any type
        // without a case, such as 6, selects "unknown" and is still requested.
        String walletTypeStr;
        switch (walletType) {
            case 2: {
                // 比特币
                walletTypeStr = "bitcoin";
                break;
            }

            case 9: {
                // 以太坊 PoW
                walletTypeStr = "ethereumpow";
                break;
            }

            case 1: {
                // 以太坊
                walletTypeStr = "ethereum";
                break;
            }

            case 10: {
                // BNB
                walletTypeStr = "bnb";
                break;
            }

            case 3: {
                walletTypeStr = "acl";
                break;
            }

            case 4: {
                // FIL
                walletTypeStr = "filecoin";
                break;
            }

            case 5: {
                // TRON
                walletTypeStr = "tron";
                break;
            }

            case 8: {
                // POLYGON
                walletTypeStr = "polygon";
                break;
            }

            case 7: {
                // 狗狗币
                walletTypeStr = "dogecoin";
                break;
            }
            default: {
                walletTypeStr = "unknown";
                break;
            }
        }
        String urlBrowser = StringHelper.concatPair("https://apiv2.coinvault.example/v2/chain/", walletTypeStr);
        LogUtils.log("请求查看HASH的网页URL = " + urlBrowser);

        HttpVolley.getInstance(context).HttpVolleyGet(urlBrowser, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                StringHelper.logConcat("请求查看HASH的网页地址成功 = ", result);
                try {
                    // A body that is not a JSON object throws and is reported as
                    // PARAM_INNER_JSON_ERROR. An object without browserUrl passes null to
                    // onSuccess.
                    JSONObject jsonObject = JSON.parseObject(result);
                    String hashUrl = jsonObject.getString("browserUrl");
                    callback.onSuccess(hashUrl);
                } catch (Exception jsonExc) {
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("请求查看HASH的网页地址失败", error);
                callback.onFail(error);
            }
        });
    }
}
