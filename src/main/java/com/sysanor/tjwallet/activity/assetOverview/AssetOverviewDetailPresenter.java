/*
 * Fetches transfer histories (ETH, ERC-20 tokens, BTC, FIL) and unit prices (FIL, BTC, ETH or a
 * token), and hands each result to basicMvpInterface along with a TYPE_* code, so one view
 * callback can tell the requests apart. ETH, ERC-20 and FIL use HttpVolley GET calls whose bodies
 * are parsed here, either by Gson into a TransferRecode list or by mapping each JSON object by
 * hand; BTC goes through BtcApi. Every price call reports as TYPE_GET_VALUE with a one-entry map
 * from coin name to price, so the view tells prices apart by map key. For every price call,
 * currency setting 1 maps to currencyType=0 and setting 2 to currencyType=1.
 */
package com.sysanor.tjwallet.activity.assetOverview;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.btc.BtcApi;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.basic.BasicPresenter;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetOverviewDetailPresenter extends BasicPresenter {

    /**
     * These codes are the second argument of getDataSuccess and getDataFail; all price lookups
     * share TYPE_GET_VALUE.
     */
    public static final int TYPE_GET_ETH_TRANSFER_RECODE = 0;
    public static final int TYPE_GET_ERC20_TRANSFER_RECODE = 1;
    public static final int TYPE_GET_ACL_TRANSFER_RECODE = 2;
    public static final int TYPE_GET_BTC_TRANSFER_RECODE = 3;
    public static final int TYPE_GET_FIL_TRANSFER_RECODE = 4;
    public static final int TYPE_GET_VALUE = 5;

    public AssetOverviewDetailPresenter(Context context, BasicMvpInterface basicMvpInterface) {
        super(context, basicMvpInterface);
    }

    /**
     * Reads the map keys "address", "pageNo" and "pageSize" and joins their values into the query
     * string as they are.
     */
    public void getEthTransferRecord(Map<String, String> map) {
        String url = "https://api.service.example/v2/eth/account/txlist" + "?address=" + map.get("address") + "&pageNo=" + map.get("pageNo") + "&pageSize=" + map.get("pageSize");
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String success) {
                List<TransferRecode> list = gson.fromJson(success, new TypeToken<List<TransferRecode>>() {
                }.getType());
                LogUtils.log("获取ETH交易记录成功");
                // Each parsed record is stamped with the coin "ETH" and the address it was
                // requested for.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCoinName("ETH");
                    list.get(i).setWalletAddress(map.get("address"));
                }
                basicMvpInterface.getDataSuccess(list, TYPE_GET_ETH_TRANSFER_RECODE);
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.log("获取ETH交易记录失败" + error);
                basicMvpInterface.getDataFail(error, TYPE_GET_ETH_TRANSFER_RECODE);
            }
        });
    }

    /**
     * The contract argument only becomes each record's coin name; the contract address in the URL
     * comes from the map key "contractAddress".
     */
    public void getERCtransferRecode(Map<String, String> map, String contract) {
        String url = "https://api.service.example/v2/eth/account/tokentxlist" + "?address=" + map.get("address") + "&contractAddress=" + map.get("contractAddress") +
                "&pageNo=" + map.get("pageNo") + "&pageSize=" + map.get("pageSize");
        LogUtils.log("getERCtransferRecode请求地址是=" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String success) {
                List<TransferRecode> list = gson.fromJson(success, new TypeToken<List<TransferRecode>>() {
                }.getType());
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCoinName(contract);
                    list.get(i).setWalletAddress(map.get("address"));
                    // Records with an empty isError get "0", the same string FIL records get for
                    // exit code 0.
                    if (CommonUtils.isEmpty(list.get(i).getIsError())) {
                        list.get(i).setIsError("0");
                    }
                }
                LogUtils.log("获取Erc20交易记录成功");
                basicMvpInterface.getDataSuccess(list, TYPE_GET_ERC20_TRANSFER_RECODE);
            }

            @Override
            public void onFail(VolleyError error) {
                LogUtils.log("获取Erc20交易记录失败" + error);
                basicMvpInterface.getDataFail(error, TYPE_GET_ERC20_TRANSFER_RECODE);
            }
        });
    }

    /**
     * Network, external and inner errors all reach the view as failures.
     */
    public void getBTCTransferRecode(String address) {
        // BtcApi errors are wrapped into VolleyError messages, e.g. external code 500 with message
        // "busy" becomes "500 busy", and an inner error becomes its ErrorCode string.
        BtcApi.getInstance().getBtcTxList(context, address, new ApiCallBack<List<TransferRecode>>() {
            @Override
            public void getDataSuccess(List<TransferRecode> data) {
                basicMvpInterface.getDataSuccess(data, TYPE_GET_BTC_TRANSFER_RECODE);
            }

            @Override
            public void externalError(int code, String message) {
                basicMvpInterface.getDataFail(new VolleyError(code + " " + message), TYPE_GET_BTC_TRANSFER_RECODE);
            }

            @Override
            public void innerError(ErrorCode errorCode) {
                basicMvpInterface.getDataFail(new VolleyError(String.valueOf(errorCode)), TYPE_GET_BTC_TRANSFER_RECODE);
            }

            @Override
            public void netWorkError(VolleyError volleyError) {
                basicMvpInterface.getDataFail(volleyError, TYPE_GET_BTC_TRANSFER_RECODE);
            }
        });
    }

    public void getFilTransferRecord(String address) {
        // Requests one page only (page 0, up to 500 messages, newest first), so older messages
        // beyond that page are not fetched.
        String url = "https://filecoin.service.example/message/?address=" + address + "&page=0&size=500&sort=Timestamp,desc";
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String success) {

                LogUtils.log("查询filecoin 交易记录成功  == ");

                try {
                    JSONObject jsonObject = new JSONObject(success);
                    JSONArray content = jsonObject.optJSONArray("content");
                    List<TransferRecode> transferRecodes = new ArrayList<>();
                    for (int i = 0; i < content.length(); i++) {
                        TransferRecode transferRecode = new TransferRecode();
                        JSONObject jsonObject2 = content.optJSONObject(i);
                        transferRecode.setTimestamp(jsonObject2.optLong("timestamp"));//时间戳
                        transferRecode.setBlockHash(jsonObject2.optString("blockCid"));//区块的hashCID
                        transferRecode.setBlockNumber(jsonObject2.optString("blockHeight"));//区块高度
                        transferRecode.setValue(jsonObject2.optString("value"));//当前交易 转账fil数量
                        transferRecode.setFrom(jsonObject2.optString("from").toLowerCase());//转帐地址
                        transferRecode.setTo(jsonObject2.optString("to").toLowerCase());//接收地址
                        transferRecode.setGasPrice(jsonObject2.optString("gasPrice"));//gasPrice
                        transferRecode.setGas(jsonObject2.optString("gasLimit"));//gas
                        transferRecode.setHash(jsonObject2.optString("id"));//交易hash
                        // optInt returns 0 when exitCode is absent, so such records are stored as
                        // "0".
                        transferRecode.setIsError("" + jsonObject2.optInt("exitCode"));//判断是否成功
                        transferRecode.setFilGasPremium(new BigInteger(jsonObject2.optString("gasPremium")));//gasPremium
                        transferRecode.setFilGasFeeCap(new BigInteger(jsonObject2.optString("gasFeeCap")));//gasFeeCap
                        // Every FIL record gets a fixed decimal count of 18, while its value stays
                        // the raw string from the response.
                        transferRecode.setTokenDecimal("18");
                        transferRecode.setCoinName("FIL");
                        transferRecode.setWalletAddress(address);
                        transferRecodes.add(transferRecode);
                    }
                    basicMvpInterface.getDataSuccess(transferRecodes, TYPE_GET_FIL_TRANSFER_RECODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    basicMvpInterface.getDataFail(new VolleyError(e), TYPE_GET_FIL_TRANSFER_RECODE);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // The status code is logged only when the server actually responded; errors
                // without a response skip the log but still reach the view.
                if (error.networkResponse != null)
                    LogUtils.log("查询filecoin 交易记录失败 == " + error.networkResponse.statusCode);
                basicMvpInterface.getDataFail(error, TYPE_GET_FIL_TRANSFER_RECODE);
            }
        });
    }

    /**
     * Left empty; callers use the specific fetch methods above instead.
     */
    @Override
    public void getData(Map<String, String> map) {

    }

    //获取fil估值
    public void checkFILCoinValue() {
        // Any currency value other than 1 or 2 leaves url null when it is handed to HttpVolleyGet.
        String url = null;
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://filecoin.service.example/token/price" + "?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://filecoin.service.example/token/price" + "?currencyType=1";
        }

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String success) {
                LogUtils.log("查询filecoin价值成功 == " + success);
                Map<String, Double> map = new HashMap<>();
                // The body is parsed as a bare number, e.g. "4.2" produces the map {FIL=4.2}.
                map.put("FIL", Double.parseDouble(success));
                basicMvpInterface.getDataSuccess(map, TYPE_GET_VALUE);
            }

            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null)
                    LogUtils.log("查询filecoin价值失败 == " + error.networkResponse.statusCode);
                basicMvpInterface.getDataFail(error, TYPE_GET_VALUE);
            }
        });
    }

    //获取Btc估值
    public void checkBTCCoinValue() {
        String url = null;
        if (WalletApplication.getApp().getCurrentCurrency() == 1) {
            url = "https://api.service.example/v2/btc/token/price" + "?currencyType=0";
        } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
            url = "https://api.service.example/v2/btc/token/price" + "?currencyType=1";
        }

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String success) {
                Map<String, Double> map = new HashMap<>();
                // Same bare-number body as the FIL price, keyed "BTC".
                map.put("BTC", Double.parseDouble(success));
                basicMvpInterface.getDataSuccess(map, TYPE_GET_VALUE);
            }

            @Override
            public void onFail(VolleyError error) {
                basicMvpInterface.getDataFail(error, TYPE_GET_VALUE);
            }
        });
    }

    public void checkETHCoinValue(String coinName, String contractAddress) {
        String url = null;
        // An empty contractAddress requests the native ETH price; any other value requests that
        // token's price, with the same currency mapping.
        if(contractAddress.equals("")) {
            if (WalletApplication.getApp().getCurrentCurrency() == 1) {
                url = "https://api.service.example/v2/eth/token/price" + "?currencyType=0";
            } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
                url = "https://api.service.example/v2/eth/token/price" + "?currencyType=1";
            }
        }else {
            if (WalletApplication.getApp().getCurrentCurrency() ==1) {
                url = "https://api.service.example/v2/eth/token/price" + "?contractAddress=" + contractAddress+"&currencyType=0";
            } else if (WalletApplication.getApp().getCurrentCurrency() == 2) {
                url = "https://api.service.example/v2/eth/token/price" + "?contractAddress=" + contractAddress+"&currencyType=1";
            }
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String success) {
                Map<String, Double> map = new HashMap<>();
                double tokenValue= Double.parseDouble(success);

                // The price is keyed by the caller's coinName, e.g. checkETHCoinValue("ABC",
                // someContract) yields {ABC=price}, so concurrent token lookups can be told apart.
                map.put(coinName, tokenValue);
                basicMvpInterface.getDataSuccess(map, TYPE_GET_VALUE);
            }

            @Override
            public void onFail(VolleyError error) {
                basicMvpInterface.getDataFail(error, TYPE_GET_VALUE);
            }
        });
    }
}
