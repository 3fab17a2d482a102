/*
 * Wraps the HTTP endpoints and the local signer used for the TRON chain: balances, token details,
 * block data, prices, supported-token lists, transfer history, account resources and transfer
 * broadcast. Each request method is asynchronous and reports through either the shared ApiCallBack
 * or one of the nested callback interfaces, once the Volley response arrives. A transfer is a
 * three-step chain: getBlockInfo yields a TrxBlockInfoEntity, which one of trxSign, trc10Sign or
 * trc20Sign turns into a signed string, which trxTransfer posts to the network. All methods share
 * one singleton and the Context it captured on first creation, passed to HttpVolley and
 * WalletManager.
 */
package com.sysanor.tjwallet.api.trx;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.util.Base58CheckUtils;
import com.sysanor.blockchainwallet.util.HexUtils;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * trx相关的API
 */

public class TrxApi {

    /**
     * Lazily created shared instance; it is set only by getInstance and never cleared.
     */
    private static TrxApi instance;
    /**
     * Context handed to every HttpVolley and WalletManager call. It is the one passed to the first
     * getInstance call; contexts passed later are ignored.
     */
    private Context context;
    /**
     * Tag used for the log lines and request-error prints that pass it explicitly.
     */
    private static final String MARK = "TrxApi";


    //TRX 余额
    private static final String TRX_BALANCE_URL = "https://chain-gateway.example:8082/v1/tron/address/balance/trx?address=";

    //TRX 批量请求余额
    private static final String TRX_BALANCE_LIST_URL = "https://chain-gateway.example:8082/v1/tron/token/balance/batch?address=";

    //TRC10 余额
    private static final String TRC10_BALANCE_URL = "https://chain-gateway.example:8082/v1/tron/address/balance/trc10?address=";

    //TRC20 余额
    private static final String TRC20_BALANCE_URL = "https://chain-gateway.example:8082/v1/tron/address/balance/trc20?address=";


    //TRX 获取交易记录列表
    private static final String TRX_TRANSFER_RECORD_LIST_URL = "https://apilist.tronscan.org/api/transaction?sort=-timestamp&count=true&limit=50&start=0&address=";

    //TRX 获取交易详情
    private static final String TRX_TRANSFER_DETAIL_URL = "https://chain-gateway.example:8082/v1/tron/transaction/detail";


    //TRX 获取币种列表
    private static final String TRX_SUPPORT_LIST_URL = "https://price-service.example/v2/trx/token/supportList";

    //TRX 搜索币种支持列表
    private static final String TRX_SEARCH_SUPPORT_LIST_URL = "https://price-service.example/v2/trx/token/supportToken?";

    //TRX 获取最新的区块信息
    private static final String BLOCK_INFO_URL = "https://chain-gateway.example:8082/v1/tron/block/last";

    //TRX 总额url
    private static final String TRX_TOTAL_BALANCE_URL = "https://chain-gateway.example:8082/v1/tron/token/balance/batch/address?";

    //TRX 转账接口
    private static final String TRX_TRANSFER_URL = "https://chain-gateway.example:8082/v1/tron/transaction/send";

    //TRX 获取代币价格
    private static final String TRX_PRICE_URL = "https://price-service.example/v2/trx/token/price?";


    //获取 Token 的详情，TRC20  可以通过合约地址获取
    private static final String TRX_TOKEN_TRC20_INFO = "https://apilist.tronscan.org/api/contract?contract=";
    //获取 Token 的详情，TRC10  可以通过 assetId获取
    private static final String TRX_TOKEN_TRC10_INFO = "https://apilist.tronscan.org/api/token?id=";

    //批量获取资产价格 url
    private static final String TRX_ASSETS_LIST_URL = "https://price-service.example/v2/trx/token/batchPrice";


    // TRX 用户资源信息
    private static final String TRX_USER_RESOURCE_URL = "https://chain-gateway.example:8082/v1/tron/address/resource?address=";

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private TrxApi(Context context) {
        this.context = context;
    }

    /**
     * Returns the same object on every call; the context argument matters only on the first call,
     * when the instance is built.
     */
    public static TrxApi getInstance(Context context) {

        // Creation happens only while the field is still null, so later calls return the existing
        // object without touching its context.
        if (instance == null) {
            instance = new TrxApi(context);
        }
        return instance;
    }


    /**
     * 获取 trc10 token的详情
     *
     * @param assetId
     * @param apiCallBack
     */

    public void getTrc10Token(String assetId, final ApiCallBack<AssetsDetailsItemEntity> apiCallBack) {

        // The asset id is appended to the query as given, without URL encoding.
        String url = TRX_TOKEN_TRC10_INFO + assetId;
        // Issues an asynchronous GET; exactly one of onSuccess or onFail runs later on the Volley
        // callback path.
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log(MARK, "请求TRC10 token信息成功 =" + result);
                try {
                    AssetsDetailsItemEntity assetsDetailsItemEntity = new AssetsDetailsItemEntity();
                    // Parsed with fastjson here, unlike most other methods, which use org.json. A
                    // missing "data" array or an empty one makes the next lines throw, and the
                    // catch below turns that into PARAM_INNER_JSON_ERROR.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                    com.alibaba.fastjson.JSONArray dataJSONArray = jsonObject.getJSONArray("data");
                    com.alibaba.fastjson.JSONObject dataJSONOBJECT = dataJSONArray.getJSONObject(0);
                    // Name, contract address and precision come from the nested market_info
                    // object, while icon and description come from the first data element itself;
                    // a missing market_info throws into the catch.
                    com.alibaba.fastjson.JSONObject market_info = dataJSONOBJECT.getJSONObject("market_info");
                    // The entity is marked with add set to true and a unit price of 0; this
                    // request does not fetch a price.
                    assetsDetailsItemEntity.setAdd(true);
                    assetsDetailsItemEntity.setIconUrl(dataJSONOBJECT.getString("imgUrl"));
                    assetsDetailsItemEntity.setAssetsName(market_info.getString("fShortName"));
                    assetsDetailsItemEntity.setContractAddress(market_info.getString("fTokenAddr"));
                    // Decimals are taken from sPrecision, which the balance and sign methods later
                    // use as the power of ten for scaling amounts.
                    assetsDetailsItemEntity.setDecimals(market_info.getInteger("sPrecision"));
                    assetsDetailsItemEntity.setDesc(dataJSONOBJECT.getString("description"));
                    assetsDetailsItemEntity.setUnitPrice(0);
                    apiCallBack.getDataSuccess(assetsDetailsItemEntity);


                } catch (Exception e) {

                    // Any exception while reading the body, not only JSON syntax errors, is
                    // reported as the same inner JSON error code.
                    LogUtils.log(MARK, "请求TRC10 token信息解析出问题了");
                    apiCallBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                // Network or HTTP failures are logged and forwarded unchanged as the VolleyError.
                CommonUtils.printRequestError(MARK, "请求TRC10 token信息失败", volleyError);

                apiCallBack.netWorkError(volleyError);


            }
        });

    }


    /**
     * 获取 trc20 token的详情
     *
     * @param contractAddress 合约地址
     * @param apiCallBack     回调
     */

    public void getTrc20Token(String contractAddress, final ApiCallBack<AssetsDetailsItemEntity> apiCallBack) {

        // The contract address is appended to the query unencoded.
        String url = TRX_TOKEN_TRC20_INFO + contractAddress;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log(MARK, "请求TRC20 token信息成功 =" + result);
                try {
                    AssetsDetailsItemEntity assetsDetailsItemEntity = new AssetsDetailsItemEntity();
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);

                    // This endpoint wraps its outcome in a status object; a missing status object
                    // throws and ends in the inner JSON error below.
                    com.alibaba.fastjson.JSONObject statusJSONObject = jsonObject.getJSONObject("status");

                    // getInteger returns an Integer that is unboxed here, so a missing code also
                    // throws into the catch.
                    int code = statusJSONObject.getInteger("code");
                    String message = statusJSONObject.getString("message");

                    // Success for this endpoint is code 0, whereas the gateway endpoints used
                    // elsewhere in this class treat 200 as success.
                    if (code == 0) {

                        com.alibaba.fastjson.JSONArray dataJSONArray = jsonObject.getJSONArray("data");
                        com.alibaba.fastjson.JSONObject dataJSONOBJECT = dataJSONArray.getJSONObject(0);
                        com.alibaba.fastjson.JSONObject tokenInfo = dataJSONOBJECT.getJSONObject("tokenInfo");
                        assetsDetailsItemEntity.setAdd(true);
                        assetsDetailsItemEntity.setIconUrl(tokenInfo.getString("tokenLogo"));
                        assetsDetailsItemEntity.setAssetsName(tokenInfo.getString("tokenAbbr"));
                        // The contract address stored on the entity is the token's tokenId field,
                        // and the description is taken from tokenName further down.
                        assetsDetailsItemEntity.setContractAddress(tokenInfo.getString("tokenId"));
                        assetsDetailsItemEntity.setDecimals(tokenInfo.getInteger("tokenDecimal"));
                        assetsDetailsItemEntity.setDesc(dataJSONOBJECT.getString("tokenName"));
                        assetsDetailsItemEntity.setUnitPrice(0);
                        apiCallBack.getDataSuccess(assetsDetailsItemEntity);


                    } else {

                        // A nonzero status is passed through with the server's own code and
                        // message, rather than the generic external error message used by the
                        // balance methods.
                        apiCallBack.externalError(code,message);

                    }


                } catch (Exception e) {

                    // Parse failures, including a missing data array or tokenInfo object, end
                    // here.
                    apiCallBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);

                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError(MARK, "请求TRC20 token信息失败", volleyError);

                apiCallBack.netWorkError(volleyError);


            }
        });

    }


    /**
     * 获取TRX 余额
     *
     * @param address
     * @param apiCallBack
     */

    public void getTrxBalance(String address, final ApiCallBack<Double> apiCallBack) {

        // Balance of the native coin only; no token identifier is sent.
        String url = TRX_BALANCE_URL + address;
        LogUtils.log(MARK, "获取TRX余额 URL =" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log(MARK, "获取TRX 余额成功 = " + result);
                try {

                    JSONObject resultJSONObject = new JSONObject(result);
                    // optInt yields 0 when "code" is absent or not numeric, so such a response
                    // goes to externalError with code 0.
                    int code = resultJSONObject.optInt("code");
                    if (code == 200) {

                        // optString returns an empty string when "data" is absent; new
                        // BigDecimal("") then throws NumberFormatException, which the catch below
                        // reports as an inner JSON error.
                        String balance = resultJSONObject.optString("data");

                        // The raw amount is in units of 10^-6, so it is divided by 10^6; for
                        // example "1500000" becomes 1.5. A power of ten always gives a terminating
                        // quotient, so divide without a scale does not throw here.
                        double balanceDouble = new BigDecimal(balance)
                                .divide(new BigDecimal(Math.pow(10, 6))).doubleValue();
                        apiCallBack.getDataSuccess(balanceDouble);

                    } else {

                        // Any code other than 200 keeps the server code but uses the generic
                        // external-server message.
                        apiCallBack.externalError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());
                    }


                } catch (Exception e) {

                    // The catch is for Exception, so both org.json errors and number-format errors
                    // from the BigDecimal conversion land here.
                    e.printStackTrace();
                    apiCallBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError(MARK, "请求TRX余额错误", volleyError);
                apiCallBack.netWorkError(volleyError);
            }
        });

    }


    /**
     * 获取 TRC10 余额
     *
     * @param address
     * @param apiCallBack
     */

    public void getTrc10Balance(String address, String assetId, final int decimals, final ApiCallBack<Double> apiCallBack) {

        // Both the wallet address and the asset id go into the query unencoded.
        String url = TRC10_BALANCE_URL + address + "&assetId=" + assetId;
        LogUtils.log(MARK, "获取TRC10余额 URL=" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log(MARK, "获取TRC10 余额成功 = " + result);
                try {

                    JSONObject resultJSONObject = new JSONObject(result);
                    int code = resultJSONObject.optInt("code");
                    if (code == 200) {

                        String balance = resultJSONObject.optString("data");

                        // Scales by the caller's decimals; for example "12345" with decimals 2
                        // gives 123.45, and decimals 0 leaves the value unchanged. new
                        // BigDecimal(Math.pow(10, d)) is exact for d up to 22.
                        double balanceDouble = new BigDecimal(balance)
                                .divide(new BigDecimal(Math.pow(10, decimals))).doubleValue();
                        apiCallBack.getDataSuccess(balanceDouble);

                    } else {

                        // A non-200 code is reported the same way as in getTrxBalance.
                        apiCallBack.externalError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());

                    }
                } catch (Exception e) {

                    // Covers malformed JSON and an absent or non-numeric "data" value.
                    e.printStackTrace();
                    apiCallBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);

                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                // Transport failures are forwarded without inspection.
                CommonUtils.printRequestError(MARK, "请求TRC10余额错误", volleyError);
                apiCallBack.netWorkError(volleyError);
            }
        });

    }

    /**
     * 获取 TRC20 余额
     *
     * @param address
     * @param apiCallBack
     */

    public void getTrc20Balance(String address, String contractAddress, final int decimals, final ApiCallBack<Double> apiCallBack) {

        // The contract address selects the token; the owner address selects the holder.
        String url = TRC20_BALANCE_URL + address + "&contractAddress=" + contractAddress;
        LogUtils.log(MARK, "获取TRC20余额 URL =" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log(MARK, "获取TRC20 余额成功 = " + result);
                try {

                    JSONObject resultJSONObject = new JSONObject(result);
                    int code = resultJSONObject.optInt("code");
                    if (code == 200) {

                        String balance = resultJSONObject.optString("data");

                        // Same scaling as the TRC10 case; for example "5000000000000000000" with
                        // decimals 18 gives 5.0.
                        double balanceDouble = new BigDecimal(balance)
                                .divide(new BigDecimal(Math.pow(10, decimals))).doubleValue();
                        apiCallBack.getDataSuccess(balanceDouble);

                    } else {

                        // Non-200 responses keep their code and use the generic external error
                        // message.
                        apiCallBack.externalError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    // Number-format and JSON errors share this inner error code.
                    apiCallBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);

                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError(MARK, "请求TRC20余额错误", volleyError);

                // Network failures pass the original VolleyError through.
                apiCallBack.netWorkError(volleyError);
            }
        });

    }


    /**
     * 获取Block 信息
     */

    public void getBlockInfo(final ApiCallBack<TrxBlockInfoEntity> apiCallBack) {

        // Requests the latest block, whose timestamp, hash and height every sign method needs
        // before it can build a transaction.
        HttpVolley.getInstance(context).HttpVolleyGet(BLOCK_INFO_URL, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log(MARK, "获取TRX区块信息成功1 = " + result);
                try {

                    // The entity is filled only on the 200 branch; on other codes it is discarded.
                    TrxBlockInfoEntity trxBlockInfoEntity = new TrxBlockInfoEntity();
                    JSONObject resultJSONObject = new JSONObject(result);
                    // optInt gives 0 for a missing code, which falls into the externalError
                    // branch.
                    int code = resultJSONObject.optInt("code");

                    if (code == 200) {

                        JSONObject data = resultJSONObject.optJSONObject("data");
                        // Missing fields inside data default to an empty hash and 0 for number and
                        // timestamp through the opt getters.
                        trxBlockInfoEntity.setHash(data.optString("hash"));
                        trxBlockInfoEntity.setNumber(data.optLong("number"));
                        // The timestamp is stored exactly as returned, without the
                        // millisecond-to-second division used for transfer records.
                        trxBlockInfoEntity.setTimestamp(data.optLong("timestamp"));

                        LogUtils.log(MARK, "获取TRX区块信息成功2 = " + trxBlockInfoEntity.toString());
                        apiCallBack.getDataSuccess(trxBlockInfoEntity);

                    } else {

                        // Any code other than 200 is reported with the generic external error
                        // message.
                        apiCallBack.externalError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());

                    }
                } catch (JSONException e) {

                    // Only JSONException is caught here, unlike the balance methods, which catch
                    // every Exception.
                    e.printStackTrace();
                    apiCallBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                // Network errors pass straight to the callback.
                CommonUtils.printRequestError(MARK, "获取TRX区块信息错误", volleyError);
                apiCallBack.netWorkError(volleyError);

            }
        });

    }


    /**
     * 第一步 TRX 签名
     *
     * @param blockInfo
     * @param value
     * @param from
     * @param to
     */

    public void trxSign(final TrxBlockInfoEntity blockInfo, final String value, final String from,
                        final String to, final WalletInfo walletInfo, String password, final SignCallback callback) {

        // The map is handed unchanged to WalletManager.signTransaction, so these key names and
        // value types are what the signer receives; adding or renaming a key changes what gets
        // signed.
        Map<String, Object> signParamsMap = new HashMap<>();
        // The transfer type is the native TRX variant; trc10Sign and trc20Sign differ mainly in
        // this value and their extra token key.
        signParamsMap.put("transferType", CoinType.TRON_TRX);
        // The three block fields come from the TrxBlockInfoEntity, so getBlockInfo must have
        // succeeded before this method is called.
        signParamsMap.put("latestBlockTimestamp", blockInfo.getTimestamp());
        signParamsMap.put("blockHash", blockInfo.getHash());
        signParamsMap.put("blockHeight", blockInfo.getNumber());
        // For example "2.5" becomes 2500000. toBigInteger drops any fraction below one unit, so
        // "0.0000015" becomes 1. A null or non-numeric value throws NumberFormatException
        // synchronously, before any signing starts.
        signParamsMap.put("value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, 6))).toBigInteger());// 转账数额，单位sun   ---> 1 trx = 10^6 sun
        signParamsMap.put("from", from);//发送者地址
        signParamsMap.put("to", to);// 接收者地址

        // The logged map includes the addresses and the scaled amount but not the password, which
        // is passed separately.
        LogUtils.log("trxSign 参数 = " + signParamsMap.toString());
        // The password and WalletInfo are forwarded to the signer for this call only; this class
        // does not keep them.
        WalletManager.getInstance().signTransaction(context, walletInfo, password, signParamsMap, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode resultCode, String signedData) {

                // Only SUCCESS forwards the signed string; every other ResultCode goes to signFail
                // unchanged.
                switch (resultCode) {
                    case SUCCESS: {

                        LogUtils.log("API -- TRX 签名成功=" + signedData);
                        // The signed string is meant to be passed next to trxTransfer for
                        // broadcast.
                        callback.signSuccess(signedData);
                        break;
                    }
                    default:
                        LogUtils.log("API -- TRX 签名失败=" + resultCode);
                        callback.signFail(resultCode);
                        break;

                }

            }


        });
    }


    /**
     * 第一步 TRC10 签名
     *
     * @param blockInfo
     * @param value
     * @param from
     * @param to
     */

    public void trc10Sign(final TrxBlockInfoEntity blockInfo, final String value, final int decimals,
                          final String assetId, final String from,
                          final String to, final WalletInfo walletInfo, String password, final SignCallback callback) {

        // Builds the same signer map as trxSign plus an asset id, and scales by the token's own
        // decimals instead of a fixed 6.
        Map<String, Object> signParamsMap = new HashMap<>();
        signParamsMap.put("transferType", CoinType.TRON_TRC10);
        signParamsMap.put("latestBlockTimestamp", blockInfo.getTimestamp());//区块时间戳
        signParamsMap.put("blockHash", blockInfo.getHash());//最新区块的哈希
        signParamsMap.put("blockHeight", blockInfo.getNumber());//最新区块的高度
        // For example "1.25" with decimals 2 gives 125, and "3" with decimals 0 gives 3. Fractions
        // below one base unit are truncated by toBigInteger.
        signParamsMap.put("value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, decimals))).toBigInteger());// 转账数额，根据精度换算

        // The asset id identifies which TRC10 token is transferred.
        signParamsMap.put("assetId", assetId);//TRC10的assetId
        signParamsMap.put("from", from);
        // Spaces are removed from the recipient address only; the sender address is used as given.
        signParamsMap.put("to", to.replace(" ", ""));//收款人地址

        // These logs record the human-readable amount and decimals next to the scaled map, which
        // helps when checking the conversion.
        LogUtils.log("API trc10Sign transferValue  = " + value);
        LogUtils.log("API trc10Sign decimals 精度 = " + decimals);
        LogUtils.log("API trc10Sign 签名参数 =" + signParamsMap.toString());

        // Signing is asynchronous; the result arrives on the callback below.
        WalletManager.getInstance().signTransaction(context, walletInfo, password, signParamsMap, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode resultCode, String signedData) {

                // SUCCESS carries the signed data; any other code is a failure reported through
                // signFail.
                switch (resultCode) {
                    case SUCCESS: {

                        LogUtils.log("API -- TRC10 签名成功=" + signedData);
                        callback.signSuccess(signedData);
                        break;
                    }
                    default:
                        LogUtils.log("API -- TRC10 签名失败=" + resultCode);
                        callback.signFail(resultCode);
                        break;

                }

            }


        });
    }


    /**
     * 第一步 TRC20 签名
     *
     * @param blockInfo
     * @param value
     * @param from
     * @param to
     */

    public void trc20Sign(final TrxBlockInfoEntity blockInfo, final String value, final int decimals,
                          final String contractAddress, final String from,
                          final String to, final WalletInfo walletInfo, String password, final SignCallback callback) {

        // Same structure as trc10Sign, but the token is identified by its contract address under
        // the trc20ContractAddress key.
        Map<String, Object> signParamsMap = new HashMap<>();
        signParamsMap.put("transferType", CoinType.TRON_TRC20);
        signParamsMap.put("latestBlockTimestamp", blockInfo.getTimestamp());
        signParamsMap.put("blockHash", blockInfo.getHash());
        signParamsMap.put("blockHeight", blockInfo.getNumber());
        // Scaling example: "0.5" with decimals 18 gives 500000000000000000, which is why a
        // BigInteger is used rather than a long.
        signParamsMap.put("value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, decimals))).toBigInteger());// 转账数额，根据精度换算

        // This log line prints the scaled amount through longValue; the map itself holds the
        // BigInteger value.
        LogUtils.i("value = " + new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, decimals))).longValue());
        // The contract address is put into the map as given.
        signParamsMap.put("trc20ContractAddress", contractAddress);//TRC20的合约地址

        signParamsMap.put("from", from);
        // Spaces are stripped from the recipient only, as in trc10Sign.
        signParamsMap.put("to", to.replace(" ", ""));//收款人地址

        LogUtils.log("API trc20Sign transferValue  = " + value);
        LogUtils.log("API trc20Sign decimals 精度 = " + decimals);
        LogUtils.log("API trc20Sign 签名参数 =" + signParamsMap.toString());

        // The result arrives asynchronously on the callback below.
        WalletManager.getInstance().signTransaction(context, walletInfo, password, signParamsMap, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode resultCode, String signedData) {

                // Non-SUCCESS results, whatever their kind, are all reported through signFail.
                switch (resultCode) {
                    case SUCCESS: {

                        LogUtils.log("API -- TRC20 签名成功=" + signedData);
                        callback.signSuccess(signedData);
                        break;
                    }
                    default:
                        LogUtils.log("API -- TRC20 签名失败=" + resultCode);
                        callback.signFail(resultCode);
                        break;

                }

            }


        });
    }


    /**
     * 执行转账
     *
     * @param signedHash tron 签名数据
     * @param callback   回调
     */

    public void trxTransfer(String signedHash, final TransferCallback callback) {

        // The signed string from one of the sign methods is sent as the form field dataSigned.
        Map<String, String> params = new HashMap<>();
        params.put("dataSigned", signedHash);

        // Posted as form parameters, not as a JSON body.
        HttpVolley.getInstance(context).HttpVolleyPost(TRX_TRANSFER_URL, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- TRX 交易结果=" + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws when "data" is missing, which leads to the transferFail
                    // call in the catch below.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // optBoolean yields false when "result" is absent, so such a response is
                    // treated as a failed broadcast.
                    boolean isSusccess = data.optBoolean("result");
                    if (isSusccess) {

                        // On success the transaction id from the response, not the signed input,
                        // is passed back.
                        String txid = data.optString("txid");
                        LogUtils.log("API -- TRX 交易成功=" + txid);
                        callback.transferSuccess(txid);

                    } else {

                        // The failure text is the string value of data.code; it is empty when that
                        // field is absent.
                        String errorMessage = data.optString("code");
                        LogUtils.logError("API -- TRX 交易失败=" + errorMessage);
                        callback.transferFail(errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures use the String overload of transferFail with the inner JSON
                    // error message, while network failures below use the VolleyError overload.
                    callback.transferFail(ErrorCode.PARAM_INNER_JSON_ERROR.getErrorMsg());
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                // Uses the two-argument printRequestError form, without the MARK tag.
                CommonUtils.printRequestError("API TRX 交易失败", volleyError);
                callback.transferFail(volleyError);

            }
        });
    }


    /**
     * 获取交易详情
     *
     * @param hash     根据交易hash获取交易详情
     * @param callback 回调
     */

    public void getTransferDetail(final String hash, final TransferDetailCallback callback) {

        // The transaction hash is sent as the form field txHash in a POST.
        Map<String, String> params = new HashMap<>();
        params.put("txHash", hash);

        HttpVolley.getInstance(context).HttpVolleyPost(TRX_TRANSFER_DETAIL_URL, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- TRX 获取交易详情成功=" + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws if data is missing, which ends in
                    // getTransferDetailFail.
                    JSONObject data = jsonObject.getJSONObject("data");

                    TransferRecode recode = new TransferRecode();
                    if (data.optString("contractAddress") == null) {

                        recode.setContractAddress("");

                    } else {

                        recode.setContractAddress(data.optString("contractAddress"));
                    }


                    // Addresses are copied as returned; optString gives an empty string for absent
                    // fields.
                    recode.setFrom(data.optString("from"));
                    recode.setTo(data.optString("to"));
                    // The time is divided by 1000, so milliseconds become whole seconds; for
                    // example 12345678 becomes 12345.
                    recode.setTimestamp(data.optLong("time") / 1000);
                    // The value is stored as the text of a double; for example 1.5 becomes "1.5",
                    // and an absent value becomes "NaN" because optDouble returns NaN.
                    recode.setValue("" + data.optDouble("value"));
                    // The hash comes from the argument, not from the response.
                    recode.setHash(hash);

                    // isError is "0" only when isSuccess is true; false or an absent flag both
                    // give "1".
                    if (data.optBoolean("isSuccess")) {

                        recode.setIsError("0");
                    } else {

                        recode.setIsError("1");
                    }


                    callback.getTransferDetailSuccess(recode);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSONException is wrapped in a VolleyError so the callback has a single
                    // failure type.
                    callback.getTransferDetailFail(new VolleyError(e));
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError("API TRX 获取交易详情失败", volleyError);
                callback.getTransferDetailFail(volleyError);
            }
        });
    }


    /**
     * 获取TRX 的价格
     *
     * @param contractAddress
     * @param callback
     */

    public void getTrxPrice(final String contractAddress, final TrxPriceCallback callback) {

        String url = "";
        // An empty contractAddress requests the TRX price with no contractAddress parameter,
        // giving "...price?&currencyType=0". A null contractAddress throws here. Currency 1 maps
        // to currencyType 0 and currency 2 to currencyType 1.
        if (contractAddress.equals("")) {

            // getCurrentCurrency is read afresh in each branch; only the values 1 and 2 select a
            // currencyType.
            if (WalletApplication.getApp().getCurrentCurrency() == 1) {

                url = TRX_PRICE_URL + "&" + "currencyType=" + 0;

            } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {

                url = TRX_PRICE_URL + "&" + "currencyType=" + 1;
            }

        } else {

            if (WalletApplication.getApp().getCurrentCurrency() == 1) {

                // The contract address goes into the query unencoded, followed by the currency
                // type.
                url = TRX_PRICE_URL + "contractAddress=" + contractAddress + "&currencyType=" + 0;

            } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {

                url = TRX_PRICE_URL + "contractAddress=" + contractAddress + "&currencyType=" + 1;
            }
        }


        LogUtils.log("getTrxPrice url = " + url);
        // The URL built above is requested with a GET.
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- TRX 获取货币价格成功=" + result);
                try {

                    // The body is expected to be a bare number rather than JSON; for example
                    // "0.0123" gives 0.0123.
                    double price = Double.parseDouble(result);
                    callback.getTrxPriceSuccess(price);

                } catch (NumberFormatException e) {

                    // A body that is not a number is still reported as a success, with price 0, so
                    // callers receive 0 rather than a failure.
                    callback.getTrxPriceSuccess(0);
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError("API TRX 获取货币价格失败", volleyError);
                // Only transport failures reach getTrxPriceFail.
                callback.getTrxPriceFail(volleyError);
            }
        });

    }


    /**
     * 获取TRX支持币种列表
     *
     * @param callback
     */

    public void getTrxSupportList(final TrxSupportListCallback callback) {


        // The full supported-token list is fetched with no paging or filter.
        HttpVolley.getInstance(context).HttpVolleyGet(TRX_SUPPORT_LIST_URL, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- TRX 请求货币列表" + result);
                // A fresh list is built for each response.
                List<AssetsDetailsItemEntity> supportList = new ArrayList<>();
                try {

                    // The body is a top-level JSON array, unlike searchTrxSupportList, whose array
                    // sits under "content".
                    JSONArray assetArray = new JSONArray(result);
                    for (int a = 0; a < assetArray.length(); a++) {

                        AssetsDetailsItemEntity entity = new AssetsDetailsItemEntity();
                        JSONObject assetObject = assetArray.optJSONObject(a);
                        // Field mapping shared with searchTrxSupportList: symbol becomes the short
                        // name and address the contract address; absent strings become empty and
                        // absent numbers 0.
                        entity.setAssetsName(assetObject.optString("symbol"));
                        entity.setAssetsCompleteName(assetObject.optString("name"));
                        entity.setId(assetObject.optInt("id"));
                        entity.setContractAddress(assetObject.optString("address"));
                        entity.setIconUrl(assetObject.optString("iconUrl"));
                        entity.setDecimals(assetObject.optInt("decimals"));
                        entity.setAssetsCompleteNameEn(assetObject.optString("nameEn"));

                        supportList.add(entity);


                    }

                    // The list is delivered once, after every element has been read; an empty
                    // array gives an empty list.
                    callback.getTrxSupportListSuccess(supportList);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError("API -- TRX 请求货币列表失败", volleyError);
                // Network errors go to the failure callback.
                callback.getTrxSupportListFail(volleyError);

            }
        });


    }


    /**
     * 搜索币种
     *
     * @param symbol   币种名字
     * @param callback 回调
     */
    public void searchTrxSupportList(String symbol, final TrxSupportListCallback callback) {

        // Always asks for page 0 with up to 500 results. The symbol is encoded with Uri.encode, so
        // "A B" is sent as "A%20B".
        String url = TRX_SEARCH_SUPPORT_LIST_URL + "page=" + 0 + "&" + "size=" + 500 + "&symbol=" + Uri.encode(symbol);

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- TRX 搜索货币接口返回成功" + result);
                List<AssetsDetailsItemEntity> assetsDetailsItemEntityList = new ArrayList<>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-array "content" yields null, in which case the loop below
                    // does not run and an empty list is delivered.
                    JSONArray content = jsonObject.optJSONArray("content");

                    // The null check is part of the loop condition, so a null array simply ends
                    // the loop.
                    for (int a = 0; content != null && a < content.length(); a++) {

                        AssetsDetailsItemEntity entity = new AssetsDetailsItemEntity();
                        JSONObject assetObject = content.optJSONObject(a);
                        entity.setAssetsName(assetObject.optString("symbol"));
                        entity.setAssetsCompleteName(assetObject.optString("name"));
                        entity.setId(assetObject.optInt("id"));
                        entity.setContractAddress(assetObject.optString("address"));
                        entity.setIconUrl(assetObject.optString("iconUrl"));
                        entity.setDecimals(assetObject.optInt("decimals"));
                        entity.setAssetsCompleteNameEn(assetObject.optString("nameEn"));

                        assetsDetailsItemEntityList.add(entity);


                    }

                    // Results keep the order of the server array.
                    callback.getTrxSupportListSuccess(assetsDetailsItemEntityList);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is wrapped in a VolleyError and reported as a list failure.
                    callback.getTrxSupportListFail(new VolleyError(e));
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError("API -- TRX 搜索货币接口返回失败", volleyError);
                // Transport errors are passed through.
                callback.getTrxSupportListFail(volleyError);

            }
        });

    }


    /**
     * 获取Trx的总资产金额
     *
     * @param address
     * @param callback
     */

    public void getTrxTotalAssets(final String address, final TrxTotalAssetsCallback callback) {

        // The stored asset list is keyed by the wallet address concatenated with ChainType.TRX, so
        // the same address must be used when that list is written.
        String trxKey = address + ChainType.TRX;
        final List<AssetsDetailsItemEntity> assetsDetailsItemEntityListTrx =
                PersonalAssetsRecordSharedPreferences.getInstance(context).getAssetsList(trxKey);

        // 从下标 1 开始拼接各资产的合约地址
        String assetId = "";
        // Each contract address is appended with a separating comma except the last. For the
        // stored list [X, A, B] the result is "A,B"; with zero or one entry it stays empty.
        for (int a = 1; a < assetsDetailsItemEntityListTrx.size(); a++) {

            if (a == assetsDetailsItemEntityListTrx.size() - 1) {
                assetId = assetId + assetsDetailsItemEntityListTrx.get(a).getContractAddress();

            } else {
                assetId = assetId + assetsDetailsItemEntityListTrx.get(a).getContractAddress() + ",";
            }
        }

        // The first request fetches raw balances for the address and the joined ids, and its
        // success handler starts the price request.
        String url = TRX_BALANCE_LIST_URL + address + "&assetIdOrContractAddressArray=" + assetId;
        LogUtils.log("TRX批量请求参数" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- 请求TRX批量余额成功 = " + result);
                try {

                    JSONObject resultObject = new JSONObject(result);
                    // A missing data object leads to the failure branch further down instead of
                    // throwing.
                    JSONObject dataBalance = resultObject.optJSONObject("data");

                    BatchPriceEntity batchPriceEntity = new BatchPriceEntity();
                    List<PriceEntity> priceEntityArrayList = new ArrayList<>();
                    if (dataBalance != null) {

                        // Each key of data is an asset key, either the literal "TRX" or a contract
                        // address, mapped to a raw balance string.
                        Iterator keys = dataBalance.keys();
                        while (keys.hasNext()) {


                            PriceEntity priceEntity = new PriceEntity();
                            // Concatenation with an empty string turns the raw iterator element
                            // into a String.
                            String key = keys.next() + "";
                            priceEntity.setAssetId(key);
                            String balanceStr = dataBalance.optString(key);
                            // The raw balance is converted before the decimals are looked up.
                            BigDecimal bigDecimal = new BigDecimal(balanceStr);

                            // Decimals are found by scanning the stored asset list. The key "TRX"
                            // maps to 6, and any other key takes the decimals of an entry whose
                            // contract address equals it; the last match wins. The value stays -1
                            // when nothing matches, and such a key is skipped.
                            int decimals = key.equals("TRX") ? 6 : -1;
                            for (int a = 0; a < assetsDetailsItemEntityListTrx.size(); a++) {

                                if (key.equals("TRX")) {

                                    decimals = 6;

                                } else {

                                    if (key.equals(assetsDetailsItemEntityListTrx.get(a).getContractAddress())) {
                                        decimals = assetsDetailsItemEntityListTrx.get(a).getDecimals();
                                    }
                                }

                            }

                            if (decimals < 0) {
                                continue;
                            }
                            // For example a TRX balance "2500000" with decimals 6 gives 2.5; a
                            // token with decimals 18 and raw "1000000000000000000" gives 1.0.
                            priceEntity.setBalance(bigDecimal.divide(new BigDecimal(Math.pow(10, decimals))).doubleValue());
                            priceEntityArrayList.add(priceEntity);

                        }
                        // The entity now holds only the keys whose decimals were resolved.
                        batchPriceEntity.setParams(priceEntityArrayList);

                        // Currency setting 1 maps to currencyType 0 and 2 to 1; any other value
                        // leaves the int field at its default of 0.
                        if (WalletApplication.getApp().getCurrentCurrency() == 1) {

                            batchPriceEntity.setCurrencyType(0);

                        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {

                            batchPriceEntity.setCurrencyType(1);

                        }

                        // The JSON body is assembled by hand from the entity: {"currencyType": n,
                        // "params": [{"assetId": key, "balance": amount}, ...]}.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("currencyType", batchPriceEntity.getCurrencyType());
                        JSONArray jsonArray = new JSONArray();

                        for (int a = 0; a < batchPriceEntity.getParams().size(); a++) {

                            JSONObject paramsJSONObject = new JSONObject();
                            PriceEntity paramEntity = batchPriceEntity.getParams().get(a);
                            paramsJSONObject.put("assetId", paramEntity.getAssetId());
                            paramsJSONObject.put("balance", paramEntity.getBalance());
                            jsonArray.put(paramsJSONObject);

                        }

                        jsonObject.put("params", jsonArray);


                        LogUtils.log("获取批量资产详情接口的参数是  = " + jsonObject.toString());
                        // The price request is chained inside the balance response, so the two
                        // calls always run in sequence and the total is reported only after both
                        // succeed.
                        HttpVolley.getInstance(context).HttpVolleyPostBody(TRX_ASSETS_LIST_URL, jsonObject.toString(), new HttpVolley.VolleyCallBack() {

                            @Override
                            public void onSuccess(String result) {

                                LogUtils.log("API -- 批量获取资产总额请求成功 = " + result);
                                try {
                                    // The price response is an object keyed by asset; each value
                                    // is an object carrying a totalPrice.
                                    JSONObject jsonObject = new JSONObject(result);
                                    Iterator keys = jsonObject.keys();
                                    // The total starts at 0 and the loop adds each asset's
                                    // totalPrice in turn.
                                    double totalBalance = 0;
                                    while (keys.hasNext()) {


                                        String key = keys.next() + "";

                                        JSONObject itemJSONObjectt = jsonObject.optJSONObject(key);
                                        // optDouble returns NaN when totalPrice is absent, and one
                                        // NaN turns the whole sum into NaN.
                                        double trxTotalBalance = itemJSONObjectt.optDouble("totalPrice");
                                        totalBalance = totalBalance + trxTotalBalance;

                                    }

                                    // The summed figure is delivered through a parameter named
                                    // price, in the currency chosen above.
                                    callback.getTrxTotalAssetsSuccess(totalBalance);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFail(VolleyError volleyError) {

                                CommonUtils.printRequestError("API -- 批量获取资产总额请求失败", volleyError);
                                // A failure of the second request is reported just like a failure
                                // of the first.
                                callback.getTrxTotalAssetsFail(volleyError);
                            }
                        });
                    } else {

                        // A response without a data object is reported as a failure with a fixed
                        // message.
                        callback.getTrxTotalAssetsFail(new VolleyError("API -- 请求TRX批量余额无数据"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError("API -- 请求TRX批量余额失败", volleyError);
                // Network failure of the balance request is forwarded directly.
                callback.getTrxTotalAssetsFail(volleyError);
            }
        });


    }


    /**
     * 获取TRX交易记录列表 type 1 普通交易  2 TRC10 交易 3 TRC20
     *
     * @param address
     * @param callback
     */

    public void getTrxTransferRecordList(String address, final int type, final String coinName, final TrxTransferRecordListCallback callback) {


        // The URL constant already fixes newest-first order, a limit of 50 and start 0, so only
        // the most recent 50 records are ever returned.
        String url = TRX_TRANSFER_RECORD_LIST_URL + address;
        LogUtils.logError("请求TRX交易记录的URL == " + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- 获取交易记录成功 = " + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // Each element of "data" becomes one TransferRecode.
                    JSONArray data = jsonObject.optJSONArray("data");
                    // One list receives every record; the other three receive only the TRX, TRC10
                    // or TRC20 records, and the type argument picks which is delivered.
                    List<TransferRecode> transferRecodeList = new ArrayList<>();
                    List<TransferRecode> trxList = new ArrayList<>();
                    List<TransferRecode> trc10List = new ArrayList<>();
                    List<TransferRecode> trc20List = new ArrayList<>();

                    transferRecodeList.clear();
                    trxList.clear();
                    trc10List.clear();
                    trc20List.clear();

                    for (int a = 0; a < data.length(); a++) {

                        TransferRecode recode = new TransferRecode();
                        JSONObject itemObject = data.optJSONObject(a);
                        // The block number is stored as text; an absent block gives "0".
                        recode.setBlockNumber(itemObject.optLong("block") + "");
                        recode.setHash(itemObject.optString("hash"));
                        // Milliseconds are divided by 1000 to give seconds, as in
                        // getTransferDetail.
                        recode.setTimestamp(itemObject.optLong("timestamp") / 1000);
                        recode.setFrom(itemObject.optString("ownerAddress"));
                        // The result maps to isError as follows: "SUCCESS" in any letter case
                        // gives "0", an empty value gives null, and any other text is stored as
                        // is.
                        String isError = itemObject.optString("result");
                        if (isError.equalsIgnoreCase("SUCCESS")) {

                            recode.setIsError("0");
                        } else {
                            if (CommonUtils.isEmpty(isError)) {
                                recode.setIsError(null);
                            } else {

                                recode.setIsError(isError);
                            }

                        }

                        // Each record carries the queried address, not the sender, as its wallet
                        // address.
                        recode.setWalletAddress(address);

                        // contractData holds the transfer details, and the next checks use it to
                        // decide the token kind.
                        JSONObject contractData = itemObject.optJSONObject("contractData");
                        // A non-empty asset_name marks the record as TRC10; otherwise a non-empty
                        // contract_address marks it as TRC20, and if both are empty it is a plain
                        // TRX transfer.
                        String assetName = contractData.optString("asset_name");
                        if (assetName != null && !assetName.equals("")) {
                            //表示是trc10
                            recode.setValue(contractData.optLong("amount") + "");
                            recode.setTo(contractData.optString("to_address"));
                            // For TRC10 records the contract address field holds the asset name.
                            recode.setContractAddress(contractData.optString("asset_name"));
                            recode.setCoinName(coinName);
                            trc10List.add(recode);

                        } else {

                            // Checked only when asset_name is empty.
                            String contractAddress = contractData.optString("contract_address");

                            if (contractAddress != null && !contractAddress.equals("")) {
                                //表示是trc20

                                String data1 = contractData.optString("data");
                                // Fixed-offset layout of the contract call data as hex text.
                                // Characters 0–8 are the 8-character call prefix, 8–72 are the
                                // first 64-character word (recipient) and 72–136 are the second
                                // 64-character word (amount). Strings shorter than 136 hex
                                // characters leave all three parts empty.
                                boolean fullCall = data1.length() >= 8 + 64 + 64;
                                String contractCode = fullCall ? data1.substring(0, 8) : "";
                                String to1 = fullCall ? data1.substring(8, 8 + 64) : "";
                                String value = fullCall ? data1.substring(8 + 64, 8 + 64 + 64) : "";


                                // Only call data beginning with this 8-character prefix is read as
                                // a token transfer. Other calls, and data shorter than 136
                                // characters, leave the record without a recipient or value and
                                // out of trc20List, though it still joins the full list.
                                if (contractCode.equals("a9059cbb")) {

                                    String prefix41 = "41";
                                    // The last 40 hex characters of the 64-character recipient
                                    // word, with "41" placed in front, form a 42-character hex
                                    // address of 21 bytes.
                                    String toAddressHex = prefix41 + to1.substring(24, 64);

                                    byte[] toAddressByte = HexUtils.hexToByteArray(toAddressHex);
                                    // The address bytes are converted to the Base58Check text form
                                    // that the to field holds.
                                    String toAddress = Base58CheckUtils.addressBytesEncode58Check(toAddressByte);
                                    LogUtils.log("TRC20 toAddress 地址是 = " + toAddress);
                                    LogUtils.log("TRC20 value 是 = " + value);
                                    try {

                                        // The amount word is read as base 16; for example a word
                                        // ending in "0f4240" with leading zeros gives 1000000,
                                        // stored unscaled as text.
                                        BigInteger bigInteger = new BigInteger(value, 16);
                                        LogUtils.log("TRC20 toAddress 是 = " + toAddress);
                                        recode.setContractAddress(contractData.optString("contract_address"));
                                        recode.setTo(toAddress);
                                        recode.setValue(bigInteger + "");
                                        recode.setCoinName(coinName);
                                        trc20List.add(recode);

                                    } catch (NumberFormatException e) {
                                        // A non-hex amount word keeps the record out of trc20List,
                                        // but it is still added to the full list below.
                                        e.printStackTrace();

                                        LogUtils.log("TRX 获取value出现问题 NumberFormatException");
                                    }

                                }

                            } else {

                                //表示是TRX

                                recode.setCoinName("TRX");
                                // TRX amounts are stored as raw long units, unscaled.
                                recode.setValue(contractData.optLong("amount") + "");
                                recode.setTo(contractData.optString("to_address"));
                                // TRX records carry an empty contract address, which tells them
                                // apart from token records.
                                recode.setContractAddress("");
                                trxList.add(recode);
                            }

                        }


                        // Every parsed record joins the full list, whichever branch it took.
                        transferRecodeList.add(recode);


                    }

                    // Types 1, 2 and 3 select the TRX, TRC10 and TRC20 lists; any other value
                    // delivers the full list.
                    if (type == 1) {

                        callback.getTrxTransferRecordListSuccess(trxList);
                    } else if (type == 2) {

                        callback.getTrxTransferRecordListSuccess(trc10List);
                    } else if (type == 3) {

                        callback.getTrxTransferRecordListSuccess(trc20List);
                    } else {


                        callback.getTrxTransferRecordListSuccess(transferRecodeList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON errors are wrapped in a VolleyError for the failure callback.
                    callback.getTrxTransferRecordListFail(new VolleyError(e));
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError("API -- 获取交易记录失败", volleyError);
                // Network failures are forwarded unchanged.
                callback.getTrxTransferRecordListFail(volleyError);
            }
        });

    }


    /**
     * 获取用户资源信息
     */

    public void getUserResource(String address, final TrxUserResourceCallback callback) {

        // The address is appended to the query unencoded.
        String url = TRX_USER_RESOURCE_URL + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log("API -- 获取账户资源成功 = " + result);

                TrxUserResourceEntity userResourceEntity = new TrxUserResourceEntity();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only code 200 is success; an absent code reads as 0 and takes the failure
                    // branch.
                    if (code == 200) {

                        JSONObject data = jsonObject.optJSONObject("data");
                        // The four counters are ints and default to 0 when absent.
                        userResourceEntity.setEnergyLimit(data.optInt("energyLimit"));
                        userResourceEntity.setEnergyUsed(data.optInt("energyUsed"));
                        userResourceEntity.setFreeNetLimit(data.optInt("freeNetLimit"));
                        userResourceEntity.setFreeNetUsed(data.optInt("freeNetUsed"));

                        callback.getTrxUserResourceSuccess(userResourceEntity);
                    } else {

                        LogUtils.logError("API -- 获取账户资源失败  msg = " + jsonObject.optString("msg"));
                        // The server's msg text becomes the VolleyError message, so failures keep
                        // the server's wording.
                        callback.getTrxUserResourceFail(new VolleyError(jsonObject.optString("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are reported through the same failure method.
                    callback.getTrxUserResourceFail(new VolleyError(e));
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError("API -- 获取账户资源失败", volleyError);

                // Network failures reach the callback unchanged.
                callback.getTrxUserResourceFail(volleyError);
            }
        });
    }


    /**
     * Sums one token's balance across several wallets in a single request, scaled by the given
     * decimals.
     */
    public void getTotalBalance(List<WalletInfo> walletInfoList, String assetIdOrContractAddress, int tokenType, final int decimals, final ApiCallBack<Double> apiCallBack) {

        // Addresses are joined with commas and no trailing comma; [A, B, C] gives "A,B,C", and an
        // empty list gives an empty string.
        String addressParams = "";
        for (int i = 0; i < walletInfoList.size(); i++) {

            if (i == walletInfoList.size() - 1) {

                addressParams = addressParams + walletInfoList.get(i).getAddress();
            } else {
                addressParams = addressParams + walletInfoList.get(i).getAddress() + ",";
            }

        }

        // tokenType 1, 2 and 3 select "TRX", "TRC10" and "TRC20"; any other value keeps the
        // default "TRX".
        String tokenTypeStr = "TRX";
        if (tokenType == 1) {

            tokenTypeStr = "TRX";
        } else if (tokenType == 2) {

            tokenTypeStr = "TRC10";

        } else if (tokenType == 3) {

            tokenTypeStr = "TRC20";
        }
        // The asset id or contract address goes into the query unencoded next to the joined
        // addresses.
        String url = TRX_TOTAL_BALANCE_URL + "addressArray=" + addressParams + "&assetIdOrContractAddress=" + assetIdOrContractAddress + "&tokenType=" + tokenTypeStr;
        LogUtils.log(MARK, "请求getTotalBalance 的URL  = " + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {

                LogUtils.log(MARK, "批量请求所有钱包的余额成功 = " + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Any code other than 200 goes to externalError with the generic message.
                    if (code == 200) {

                        // data is read as a raw amount, with 0 if absent or null, then divided by
                        // 10^decimals. For example, 3000000 with decimals 6 gives 3.0.
                        BigDecimal balance = new BigDecimal(jsonObject.isNull("data") ? "0" : jsonObject.optString("data"));
                        double balanceResult = balance
                                .divide(new BigDecimal(Math.pow(10, decimals))).doubleValue();
                        apiCallBack.getDataSuccess(balanceResult);

                    } else {

                        apiCallBack.externalError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();

                    // Both malformed JSON and a non-numeric data value end here.
                    apiCallBack.innerError(ErrorCode.PARAM_INNER_JSON_ERROR);
                }


            }

            @Override
            public void onFail(VolleyError volleyError) {

                CommonUtils.printRequestError(MARK, "批量请求所有钱包的余额失败", volleyError);
                // Transport failures are passed straight through.
                apiCallBack.netWorkError(volleyError);
            }
        });


    }

    public void getTrcTotalAssets(List<WalletInfo> list, String assetId, int tokenType, final TrxTotalAssetsCallback callback) {


    }


    /*************************监听********************************************************/


    public interface TransferCallback {

        /**
         * Receives the txid from the broadcast response.
         */
        void transferSuccess(String hash);

        /**
         * Overload used for network failures.
         */
        void transferFail(VolleyError error);

        /**
         * Overload used when the server rejects the transfer or its reply cannot be parsed; the
         * text is either the server code or the inner JSON error message.
         */
        void transferFail(String error);
    }


    /**
     * Receives the list selected by the type argument of getTrxTransferRecordList.
     */
    public interface TrxTransferRecordListCallback {

        /**
         * The list holds at most 50 records, newest first, as fixed by the record list URL.
         */
        void getTrxTransferRecordListSuccess(List<TransferRecode> list);

        void getTrxTransferRecordListFail(VolleyError error);

    }


    /**
     * Result of getTransferDetail; isError on the record is "0" for success and "1" otherwise.
     */
    public interface TransferDetailCallback {

        void getTransferDetailSuccess(TransferRecode transferRecode);

        /**
         * Receives both network errors and wrapped JSON errors.
         */
        void getTransferDetailFail(VolleyError error);

    }

    /**
     * Shared by getTrxSupportList and searchTrxSupportList, so one implementation can serve both
     * screens.
     */
    public interface TrxSupportListCallback {

        /**
         * Entities carry symbol, names, id, contract address, icon and decimals; price fields are
         * not set.
         */
        void getTrxSupportListSuccess(List<AssetsDetailsItemEntity> supportList);

        void getTrxSupportListFail(VolleyError error);

    }


    /**
     * Completion of the sign methods; a successful signature is what trxTransfer expects as input.
     */
    public interface SignCallback {

        /**
         * The signed string from the signer.
         */
        void signSuccess(String result);

        /**
         * Any non-SUCCESS ResultCode from the signer.
         */
        void signFail(ResultCode result);
    }


    /**
     * Price result; the success value may be 0 when the body was not a number.
     */
    public interface TrxPriceCallback {

        void getTrxPriceSuccess(double price);

        /**
         * Only network failures reach this method.
         */
        void getTrxPriceFail(VolleyError volleyError);
    }


    /**
     * Result of getTrxTotalAssets; the value passed on success is the summed totalPrice, not a
     * unit price.
     */
    public interface TrxTotalAssetsCallback {

        void getTrxTotalAssetsSuccess(double price);

        /**
         * Receives request failures and the no-data case.
         */
        void getTrxTotalAssetsFail(VolleyError volleyError);
    }


    /**
     * Result of getUserResource.
     */
    public interface TrxUserResourceCallback {

        void getTrxUserResourceSuccess(TrxUserResourceEntity userResourceEntity);

        /**
         * Carries network errors, the server msg, or a wrapped parse error.
         */
        void getTrxUserResourceFail(VolleyError volleyError);
    }


    /**
     * Holds the batch price request before it is written out field by field as JSON in
     * getTrxTotalAssets.
     */
    private class BatchPriceEntity {

        /**
         * Stays 0 unless setCurrencyType is called.
         */
        private int currencyType;
        /**
         * Null until setParams is called; getTrxTotalAssets sets it before reading it back.
         */
        private List<PriceEntity> params;

        public int getCurrencyType() {
            return currencyType;
        }

        public void setCurrencyType(int currencyType) {
            this.currencyType = currencyType;
        }

        public List<PriceEntity> getParams() {
            return params;
        }

        public void setParams(List<PriceEntity> params) {
            this.params = params;
        }
    }


    /**
     * One asset key with its balance already scaled to whole units by the decimals lookup.
     */
    private static class PriceEntity {

        /**
         * Either "TRX" or a contract address, copied from the balance response key.
         */
        private String assetId;
        /**
         * Whole-unit balance as a double; for example raw 2500000 with decimals 6 is stored as
         * 2.5.
         */
        private double balance;

        public String getAssetId() {
            return assetId;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }
    }


    /**
     * Public and static so that callers of getUserResource can read it without an outer instance.
     */
    public static class TrxUserResourceEntity {

        /**
         * The four counters are copied from the resource response as ints, each 0 when the field
         * is absent.
         */
        private int freeNetLimit;
        private int freeNetUsed;
        private int energyUsed;
        private int energyLimit;

        public int getFreeNetLimit() {
            return freeNetLimit;
        }

        public void setFreeNetLimit(int freeNetLimit) {
            this.freeNetLimit = freeNetLimit;
        }

        public int getFreeNetUsed() {
            return freeNetUsed;
        }

        public void setFreeNetUsed(int freeNetUsed) {
            this.freeNetUsed = freeNetUsed;
        }

        public int getEnergyUsed() {
            return energyUsed;
        }

        public void setEnergyUsed(int energyUsed) {
            this.energyUsed = energyUsed;
        }

        public int getEnergyLimit() {
            return energyLimit;
        }

        public void setEnergyLimit(int energyLimit) {
            this.energyLimit = energyLimit;
        }
    }


}
