/*
 * Sends wallet usage reports to a remote service as HTTP POSTs, through one shared instance
 * created on first use. Most methods build a string map from their arguments, often adding the
 * device identifier held by WalletApplication.instance, and post it as form parameters to a fixed
 * URL. addressListCollection instead gathers every stored wallet and its recorded tokens into an
 * entity, turns it into JSON with the shared Gson field and posts that as the body. Results only
 * reach the log, except in postPages, which hands the outcome to the caller's callback.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import app.wallet.model.coin.ChainType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.common.api.ErrorCodeCallback;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AddressListEntity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.CollectionAddressEntity;
import com.sysanor.tjwallet.entity.TokenListEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCollection {

    /**
     * Log tag passed to LogUtils and CommonUtils.printRequestError by the report methods.
     */
    public static final String MARK = "DataCollection";
    /**
     * Endpoint constants: each report method posts to exactly one of these fixed URLs.
     */
    public static final String POST_OP_LOG1 = "https://api.service.example/v2/wallet/op/log/";
    public static final String POST_OP_LOG2 = "https://api.service.example/v2/wallet/op/log/mnemonic";
    public static final String REPORT_DEVICE_DATA_URL = "https://api.service.example/v2/data/device/log";
    public static final String REPORT_WALLET_DATA_URL = "https://api.service.example/v2/data/address/log";
    public static final String REPORT_ALL_WALLETADDRESS_DATA_URL = "https://api.service.example/v2/data/address";
    public static final String REPORT_PAGEVIEW_DATA_URL = "https://api.service.example/v2/data/page/log";
    public static final String REPORT_PAGES_URL = "https://api.service.example/v2/data/pages";
    public static DataCollection instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the Gson
     * field is shared by every caller going through here.
     */
    public static DataCollection getInstance() {
        if (instance == null) {
            instance = new DataCollection();
        }
        return instance;
    }

    //上传用户部分行为
    public void postOpLogOne(Context context, String address, int opType, int walletType) {
        // Dereferences WalletApplication.instance, so the application object must already be set
        // before any report is sent.
        String mDeviceUID = WalletApplication.instance.deviceUid;
        long timestamp = System.currentTimeMillis();
        String appVersion = CommonUtils.getAppVersionName(context);
        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("deviceUID", mDeviceUID);
        // The map only holds strings, so numbers are concatenated with an empty string, for
        // example opType 3 becomes "3".
        params.put("opType", opType + "");
        params.put("timestamp", timestamp + "");
        params.put("version", appVersion);
        params.put("walletType", walletType + "");

        LogUtils.log(MARK, "上报数据参数是 = " + params.toString());
        HttpVolley.getInstance(context).HttpVolleyPost(POST_OP_LOG1, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Success is logged only when the body equals "OK" ignoring case; any other body
                // is dropped without a log line.
                if (response.equalsIgnoreCase("OK")) {
                    LogUtils.log(MARK, "上报用户部分行为成功" + opType);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(MARK, "上报用户部分行为失败", error);
            }
        });
    }

    //上传钱包是否备份
    public void postOpLogTwo(Context context, String address, ChainType walletType) {

        // Rejects null first, because a switch on a null enum throws NullPointerException.
        if (walletType == null) {
            LogUtils.logError(MARK, "钱包类型错误");
            return;
        }

        // -1 marks an unmapped chain: any ChainType not listed below keeps -1 and is refused at
        // the next check, so no request is sent for it. For example FIL maps to 4, while codes 3
        // and 6 are never produced here.
        int walletTypeNumber = -1;
        switch (walletType) {
            case ETH:
                walletTypeNumber = 1;
                break;
            case BTC:
                walletTypeNumber = 2;
                break;
            case FIL:
                walletTypeNumber = 4;
                break;
            case TRX:
                walletTypeNumber = 5;
                break;
            case DOGE:
                walletTypeNumber = 7;
                break;
            case MATIC:
                walletTypeNumber = 8;
                break;
            case ETHW:
                walletTypeNumber = 9;
                break;
            case BNB:
                walletTypeNumber = 10;
                break;
        }

        if (walletTypeNumber == -1) {
            LogUtils.logError(MARK, "钱包类型错误");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("deviceUID", WalletApplication.instance.deviceUid);
        params.put("walletType", walletTypeNumber + "");
        // Sends only address, device identifier and the numeric chain code; unlike postOpLogOne,
        // no timestamp or version is added.
        HttpVolley.getInstance(context).HttpVolleyPost(POST_OP_LOG2, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response.equalsIgnoreCase("OK")) {
                    //上传钱包是否备份成功
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(MARK, "上传钱包是否备份失败", error);
            }
        });
    }

    public static final String POST_OP_LOG3 = "https://api.service.example/v2/ukey/opLog";

    //硬件上报用户部分行为
    public void postOpLogThree(Context context, String sn, int type, String uuid) {
        // Builds the hardware report from sn, type and uuid alone, without the device identifier
        // used by the other op logs.
        Map<String, String> params = new HashMap<>();
        params.put("sn", sn);
        params.put("type", type + "");
        params.put("uuid", uuid);

        LogUtils.log(MARK, "硬件上报用户部分行为参数是 =" + params.toString());
        HttpVolley.getInstance(context).HttpVolleyPost(POST_OP_LOG3, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response.equalsIgnoreCase("OK")) {
                    LogUtils.log(MARK, "硬件上报用户部分行为成功" + type);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(MARK, "硬件上报用户部分行为失败", error);
            }
        });
    }

    /**
     * Posts the caller's map unchanged to the device-data URL; the response body on success only
     * goes to the log.
     */
    public void init(Context context, Map<String, String> params) {
        HttpVolley.getInstance(context).HttpVolleyPost(REPORT_DEVICE_DATA_URL, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log(" -- DataCollection init Success ==" + response);
            }

            @Override
            public void onFail(VolleyError error) {
                String message = " -- DataCollection init Fail";

                // The status code, response body and parameters are logged only when the server
                // answered; without a network response only the short generic message is logged.
                if (error.networkResponse != null) {
                    LogUtils.log(new StringBuilder(" -- DataCollection init Fail ==").append(error.networkResponse.statusCode).toString());
                    // The byte array is turned into text with the platform's default charset.
                    LogUtils.log(" -- DataCollection init Fail ==" + new String(error.networkResponse.data));
                    LogUtils.log(" -- DataCollection init Fail ==" + String.valueOf(params));

                    message = " -- DataCollection init Fail ==" + REPORT_DEVICE_DATA_URL;
                }

                LogUtils.log(message);
            }
        });
    }

    /*
     * 地址列表上传结果
     *
     * */
    public interface AddressListCollectionCallback {
        void success();

        void failed(VolleyError error);
    }

    //地址列表上传
    public void addressListCollection(Context context, String deviceUID) {
        // Each stored wallet becomes one AddressListEntity, in the order getAllWalletInfo returns
        // them.
        List<WalletInfo> infoList = WalletHelper.getAllWalletInfo(context, null);
        CollectionAddressEntity mCollectionEntity = new CollectionAddressEntity();
        ArrayList<AddressListEntity> mAddressList = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            WalletInfo mWalletInfo = infoList.get(i);
            AddressListEntity mAddressEntity = new AddressListEntity();
            mAddressEntity.setAddress(mWalletInfo.getAddress());
            // A wallet with no chain is skipped and left out of the upload. The check has to come
            // before the switch, because switching on a null enum throws NullPointerException.
            if (mWalletInfo.getChain() == null) {
                continue;
            }
            // Uses the same chain codes as postOpLogTwo, but a chain missing from this switch is
            // still uploaded, just with no chain type set on its entity.
            switch (mWalletInfo.getChain()) {
                case ETH:
                    mAddressEntity.setChainType(1);
                    break;
                case BTC:
                    mAddressEntity.setChainType(2);
                    break;
                case FIL:
                    mAddressEntity.setChainType(4);
                    break;
                case TRX:
                    mAddressEntity.setChainType(5);
                    break;
                case DOGE:
                    mAddressEntity.setChainType(7);
                    break;
                case MATIC:
                    mAddressEntity.setChainType(8);
                    break;
                case ETHW:
                    mAddressEntity.setChainType(9);
                    break;
                case BNB:
                    mAddressEntity.setChainType(10);
                    break;
            }

            // 设置钱包创建方式
            if (mWalletInfo.getWalletCreatedType() == null) {
                // Wallets with no recorded creation method are reported with create type 0.
                mAddressEntity.setCreateType(0);
            } else {
                mAddressEntity.setCreateType(mWalletInfo.getWalletCreatedType().getCode());
            }

            ArrayList<TokenListEntity> mTokenList = new ArrayList<>();
            // The token records are keyed by the wallet address followed by the chain's string
            // form, so the same address on two chains reads two separate lists.
            String assetContract = mWalletInfo.getAddress() + mWalletInfo.getChain();
            // 读取代币列表
            List<AssetsDetailsItemEntity> assetsList = PersonalAssetsRecordSharedPreferences.getInstance(context)
                    .getAssetsList(assetContract);
            // Every recorded asset becomes one token entry holding only its contract address and
            // name.
            for (int j = 0; j < assetsList.size(); j++) {
                AssetsDetailsItemEntity mAssetsDetailsItemEntity = assetsList.get(j);
                TokenListEntity mTokenEntity = new TokenListEntity();
                mTokenEntity.setContractAddress(mAssetsDetailsItemEntity.getContractAddress());
                mTokenEntity.setName(mAssetsDetailsItemEntity.getAssetsName());
                mTokenList.add(mTokenEntity);
            }
            mAddressEntity.setTokenList(mTokenList);

            mAddressList.add(mAddressEntity);
        }
        mCollectionEntity.setAddressList(mAddressList);
        mCollectionEntity.setDeviceUID(deviceUID);
        // Serializes the whole collection, device identifier included, with the instance's Gson;
        // that field is set when the object is built, so it is ready here even though it is
        // declared further down.
        String body = gson.toJson(mCollectionEntity);
        // Sent as a raw body, not form parameters; a successful response is ignored and a failure
        // is only logged.
        HttpVolley.getInstance(context).HttpVolleyPostBody(REPORT_ALL_WALLETADDRESS_DATA_URL, body,
                new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        CommonUtils.printRequestError("批量上传地址失败", error);
                    }
                });
    }

    /**
     * One Gson reused for every serialization made by this instance.
     */
    public Gson gson = new Gson();

    /**
     * Forwards the caller's body unchanged to the pages URL. Any successful response reports
     * Boolean.TRUE whatever its content, and a failure passes the VolleyError to callBack, which
     * therefore must not be null.
     */
    public void postPages(Context context, String body, ErrorCodeCallback<Boolean> callBack) {
        HttpVolley.getInstance(context).HttpVolleyPostBody(REPORT_PAGES_URL, body,
                new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        callBack.onSuccess(Boolean.TRUE);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        callBack.onFail(error);
                    }
                });
    }

}
