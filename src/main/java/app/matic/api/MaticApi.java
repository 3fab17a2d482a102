/*
 * Wraps a chain-node HTTP service for the MATIC chain and its ERC20 tokens. Queries return
 * balances, prices, nonce, gas price, gas limit and transaction history, while the sign methods
 * build a parameter map and hand it to WalletManager, which returns a signed transaction string.
 * Every HTTP call goes through the shared HttpVolley instance and answers asynchronously, giving
 * the callback a parsed value, an ErrorCode when the body cannot be parsed, or the VolleyError of
 * a failed request. Signing needs a nonce, fee values and a gas limit as inputs, and getNonce,
 * getGasPrice and estimateGasLimit provide these. broadcastRawTransaction posts a prepared
 * parameter map.
 */
package app.matic.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.WalletFragmentAssetsListEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import app.wallet.chain.callback.ResultCallback;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.common.api.StatusCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: each method builds its own URL or parameter map, so separate calls
 * share only the context and the Gson instance.
 */
public class MaticApi {

    /**
     * Passed to HttpVolley.getInstance on every request and to WalletManager when signing.
     */
    public final Context context;
    /**
     * Used only by parseTransferRecords to turn record lists into TransferRecord objects.
     */
    public final Gson gson;

    /**
     * Process-wide shared instance, filled by getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    public static MaticApi instance;

    public MaticApi(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Creates the shared instance lazily on first use, so only the context given on that first
     * call is kept and contexts passed later are ignored.
     */
    public static MaticApi getInstance(Context context) {
        if (instance == null) {
            instance = new MaticApi(context);
        }
        return instance;
    }

    /**
     * 获取matic余额
     */
    public void getBalance(String address, final ErrorCodeCallback<BigDecimal> callback) {
        // The address is appended as given, with no URL encoding, and the body is parsed below as
        // a bare decimal number.
        final String url = "https://api.chainnode.example/v2/matic/account/balance?address=" + address;

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "获取MATIC 余额成功 = " + response);
                try {
                    // A body such as "12.5" becomes 12.5, and anything BigDecimal cannot parse
                    // lands in the catch and is reported as PARAM_NUMBER_FORMAT_ERROR. The catch
                    // also surrounds callback.onSuccess, so an exception from the caller's handler
                    // is reported the same way.
                    BigDecimal balance = new BigDecimal(response);
                    callback.onSuccess(balance);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "获取MATIC" + " 余额失败", error);
                // Transport and HTTP errors reach the caller as the original VolleyError through
                // onFail, kept apart from parse errors, which go through onErrorCode.
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取Erc20资产余额
     */
    public void getErc20Balance(String address, String contractAddress, final ErrorCodeCallback<BigDecimal> callback) {
        // Same flow as getBalance, but the token is chosen by its contract address and the result
        // is the token amount the body holds.
        final String url = "https://api.chainnode.example/v2/matic/token/balance?address=" + address + "&contractAddress=" + contractAddress;
        LogUtils.logError("MaticApi", "请求MATIC ERC20余额的合约地址是=" + contractAddress);

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "获取 MATIC erc20 余额成功 = " + response);
                try {
                    BigDecimal balance = new BigDecimal(response);
                    callback.onSuccess(balance);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "获取 MATIC erc20 余额失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 查询货币价值
     *
     * @param assetsDetailsItemEntities 货币列表信息
     */
    public void queryTokenBalances(
            WalletInfo walletInfo,
            List<AssetsDetailsItemEntity> assetsDetailsItemEntities,
            final ErrorCodeCallback<WalletFragmentAssetsListEntity> callback) {

        // Collects the contract addresses to price, joined by commas.
        StringBuilder requestUrl = new StringBuilder();
        WalletFragmentAssetsListEntity entity = new WalletFragmentAssetsListEntity();
        // The key is the wallet address followed directly by the chain value, with no separator
        // between them.
        entity.setKey(walletInfo.getAddress() + walletInfo.getChain());
        // Only the list is copied. Its entries are the caller's own objects, so the values set in
        // the response handler also change the caller's entries.
        List<AssetsDetailsItemEntity> assetsDetailsItemEntityList = new ArrayList<>(assetsDetailsItemEntities);
        // Index 0 is left out because that slot is filled from the "MATIC" key below rather than
        // by contract. For entries [MATIC, A, B] the loop appends "A,B", and with a single entry
        // the contract list stays empty.
        for (int i = 1; i < assetsDetailsItemEntities.size(); i++) {
            if (i == assetsDetailsItemEntities.size() - 1) {
                requestUrl.append(assetsDetailsItemEntities.get(i).getContractAddress());
            } else {
                requestUrl.append(assetsDetailsItemEntities.get(i).getContractAddress()).append(",");
            }
        }
        String url = null;
        // The app's currency setting 1 is sent as currencyType=0 and setting 2 as currencyType=1;
        // any other setting leaves url null.
        switch (WalletApplication.instance.currencyType) {
            case 1:
                url = "https://api.chainnode.example/v2/matic/account/batchBalance?address=" + walletInfo.getAddress() + "&contractAddresses=" + requestUrl + "&currencyType=0";
                break;
            case 2:
                url = "https://api.chainnode.example/v2/matic/account/batchBalance?address=" + walletInfo.getAddress() + "&contractAddresses=" + requestUrl + "&currencyType=1";
            default:
                break;
        }

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The body is a JSON object keyed by "MATIC" or by contract address, and each
                    // value holds balance, unitPrice and totalPrice. optDouble yields NaN for a
                    // missing field.
                    JSONObject jsonObject = new JSONObject(response);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject valueObject = jsonObject.optJSONObject(key);
                        // The "MATIC" key fills entry 0, the slot the request loop left out of the
                        // contract list.
                        if (key.equals("MATIC")) {
                            assetsDetailsItemEntityList.get(0).setBalance(valueObject.optDouble("balance"));
                            assetsDetailsItemEntityList.get(0).setUnitPrice(valueObject.optDouble("unitPrice"));
                            assetsDetailsItemEntityList.get(0).setTotalPrice(valueObject.optDouble("totalPrice"));
                        }
                        // Matching uses case-sensitive equals, so a key must spell the contract
                        // address exactly as stored. Keys that match no entry are ignored, and
                        // unmatched entries keep their previous values.
                        for (int i = 1; i < assetsDetailsItemEntityList.size(); i++) {
                            if (assetsDetailsItemEntityList.get(i).getContractAddress().equals(key)) {
                                assetsDetailsItemEntityList.get(i).setBalance(valueObject.optDouble("balance"));
                                assetsDetailsItemEntityList.get(i).setUnitPrice(valueObject.optDouble("unitPrice"));
                                assetsDetailsItemEntityList.get(i).setTotalPrice(valueObject.optDouble("totalPrice"));
                            }
                        }
                    }

                    // The callback receives the copied list, complete even when only some entries
                    // were updated.
                    entity.setAssetsList(assetsDetailsItemEntityList);
                    callback.onSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not a JSON object ends here as PARAM_INNER_JSON_ERROR. Other
                    // exceptions are not caught by this handler.
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "请求MATIC/MATIC ERC20价值列表失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取matic或者matic ERC20资产的gasLimit
     */
    public void estimateGasLimit(String from, String to, String data, final ApiCallback<BigDecimal> callback) {
        String url;
        // The data parameter is sent only when CommonUtils.isEmpty reports it non-empty. from, to
        // and data all go into the query without URL encoding.
        if (CommonUtils.isEmpty(data)) {
            url = "https://api.chainnode.example/v2/matic/proxy/gasLimit?from=" + from + "&to=" + to;
        } else {
            url = "https://api.chainnode.example/v2/matic/proxy/gasLimit?from=" + from + "&to=" + to + "&data=" + data;
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "matic或者matic ERC20 请求GasLimit成功==" + response);
                // Declared outside the try so the catch can tell a parse failure (gasLimit still
                // null) from an exception thrown after parsing, for example by callback.onSuccess,
                // which is only printed.
                BigDecimal gasLimit = null;
                try {
                    gasLimit = new BigDecimal(response);
                    callback.onSuccess(gasLimit);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (gasLimit == null) {
                        // Unlike the other queries, an unparsable body reaches the caller through
                        // onFail, with the exception wrapped in a VolleyError rather than given as
                        // an ErrorCode.
                        callback.onFail(new VolleyError(e));
                    }
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "matic或者matic ERC20 请求GasLimit失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取gasprice
     */
    public void getGasPrice(final ErrorCodeCallback<BigDecimal> callback) {
        String url = "https://api.chainnode.example/v2/matic/proxy/gasPrice";

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "MATIC 请求gasprice成功==" + response);
                // The body is a price in wei, so dividing by 10^9 turns "30000000000" into 30.
                // Dividing by a power of ten always terminates, so divide without a rounding mode
                // does not throw here.
                try {
                    // 换算成gWei单位
                    BigDecimal gasPrice = new BigDecimal(response).divide(BigDecimal.valueOf(Math.pow(10, 9)));
                    callback.onSuccess(gasPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "MATIC 请求gasprice失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * Builds a type-2 (EIP-1559) MATIC transfer. The two fee caps maxPriorityFeePerGas and
     * maxFeePerGas replace gasPrice, and data stays empty for a plain value transfer.
     */
    public void signType2Transaction(WalletInfo walletInfo, String fromAddress, String toAddress, BigInteger rawNonce, BigInteger rawMaxInFee,
                                     BigInteger rawMaxFee, BigDecimal rawGasLimit, String sendAmount, final StatusCallback<String> callback) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("transferType", CoinType.MATIC);
        paramsMap.put("to", toAddress);
        paramsMap.put("nonce", rawNonce);
        paramsMap.put("maxPriorityFeePerGas", rawMaxInFee);
        paramsMap.put("maxFeePerGas", rawMaxFee);
        paramsMap.put("gasLimit", rawGasLimit);
        // The decimal amount is scaled to the 18-decimal base unit, so "1.5" becomes
        // 1500000000000000000. toBigInteger drops any digits past the 18th decimal place.
        paramsMap.put("value", new BigDecimal(sendAmount).multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger());
        paramsMap.put("data", "");
        LogUtils.log("MaticApi", "API MATIC交易参数 type-2==" + paramsMap.toString());
        // WalletManager receives the wallet, sender and parameter map, and answers once through
        // ResultCallback with a result code and the signed transaction.
        WalletManager.getInstance().exportPrivateKeyForChain(context, walletInfo, fromAddress, paramsMap, new ResultCallback() {
            @Override
            public void onResult(ResultCode code, Object resultObject) {
                // The result is cast before the code is checked, and it is not used when the code
                // is a failure.
                String signedTx = (String) resultObject;
                switch (code) {
                    case SUCCESS:
                        LogUtils.log("MaticApi", "API -- MATIC type2签名成功=" + signedTx);
                        break;
                    // Any non-success code is forwarded as-is and returns early, so onSuccess runs
                    // only after the SUCCESS branch breaks out of the switch.
                    default:
                        callback.onError(code);
                        return;
                }
                callback.onSuccess(signedTx);
            }
        });
    }


    /**
     * 获得nonce
     */
    public void getNonce(String walletAddress, final ErrorCodeCallback<BigInteger> callback) {
        final String url = "https://api.chainnode.example/v2/matic/proxy/transactionCount?address=" + walletAddress;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "MATIC 请求nonce成功==" + response);
                try {
                    // Parsed in base 10, so "7" gives 7, while a hex body such as "0x7" fails and
                    // becomes PARAM_NUMBER_FORMAT_ERROR.
                    BigInteger nonce = new BigInteger(response);
                    callback.onSuccess(nonce);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "MATIC 请求nonce失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取matic交易记录
     */
    public void getTransferRecords(String walletAddress, final ErrorCodeCallback<List<TransferRecord>> callback) {
        // A single page of up to 10000 records is requested, and no further pages are asked for.
        String url = "https://api.chainnode.example/v2/matic/account/txlist?address=" + walletAddress + "&pageNo=0&pageSize=10000";


        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                List<TransferRecord> transferRecords = parseTransferRecords(response);
                // Null means the body did not parse, so the caller gets PARAM_INNER_JSON_ERROR and
                // no list.
                if (transferRecords == null) {
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                    return;
                }
                // Each record is stamped with the coin name MATIC, ChainType.MATIC and the queried
                // address before the list is handed over.
                for (int i = 0; i < transferRecords.size(); i++) {
                    transferRecords.get(i).setCoinName("MATIC");
                    transferRecords.get(i).setChain(ChainType.MATIC);
                    transferRecords.get(i).setWalletAddress(walletAddress);
                }
                callback.onSuccess(transferRecords);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "获取MATIC交易记录失败", error);
                callback.onFail(error);
            }
        });
    }

    /** The records of a record-list answer, or null when it is not a JSON list of records. */
    private List<TransferRecord> parseTransferRecords(String response) {
        try {
            // The anonymous TypeToken subclass keeps the generic type List<TransferRecord> at
            // runtime. Gson needs it to build TransferRecord elements instead of generic maps.
            return gson.fromJson(response, new TypeToken<List<TransferRecord>>() {
            }.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取matic ERC20的交易记录
     */
    public void getErc20TransferRecords(String walletAddress, String contractAddress, String coinName, final ErrorCodeCallback<List<TransferRecord>> callback) {
        // Queries one token's history by contract address, again as a single page of up to 10000
        // records.
        String url = "https://api.chainnode.example/v2/matic/account/tokentxlist?address=" +
                walletAddress +
                "&contractAddress=" +
                contractAddress +
                "&pageNo=0&pageSize=10000";
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "获取Matic Erc20交易记录成功" + response);
                List<TransferRecord> transferRecords = parseTransferRecords(response);
                if (transferRecords == null) {
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                    return;
                }
                for (int i = 0; i < transferRecords.size(); i++) {
                    // Records are labeled with the caller's coinName rather than a fixed name,
                    // since one method serves every token.
                    transferRecords.get(i).setCoinName(coinName);
                    transferRecords.get(i).setWalletAddress(walletAddress);
                    transferRecords.get(i).setChain(ChainType.MATIC);
                    // A missing or empty isError is set to "0", so after this loop every token
                    // record carries the flag.
                    if (CommonUtils.isEmpty(transferRecords.get(i).getIsError())) {
                        transferRecords.get(i).setIsError("0");
                    }
                }
                callback.onSuccess(transferRecords);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "获取MATIC erc20交易记录失败", error);
                callback.onFail(error);
            }
        });
    }


    /**
     * Builds a legacy MATIC transfer with a single gasPrice instead of the type-2 fee caps, and
     * signs it through exportPrivateKeyWithFrom.
     */
    public void signTransaction(WalletInfo walletInfo, String fromAddress, String toAddress, BigInteger rawNonce, BigDecimal rawGasPrice,
                                BigDecimal rawGasLimit, String sendAmount, ErrorCodeCallback<String> callback) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("transferType", CoinType.MATIC);
        paramsMap.put("to", toAddress);
        paramsMap.put("nonce", rawNonce);
        paramsMap.put("gasPrice", rawGasPrice);
        paramsMap.put("gasLimit", rawGasLimit);
        paramsMap.put("value", new BigDecimal(sendAmount).multiply(BigDecimal.valueOf(Math.pow(10, 18))).toBigInteger());
        paramsMap.put("data", "");
        LogUtils.log("MaticApi", "MATIC交易参数 ==" + paramsMap.toString());

        // The callback here is a lambda that receives the code and the signed transaction
        // directly, with no cast.
        WalletManager.getInstance().exportPrivateKeyWithFrom(context, walletInfo, fromAddress, paramsMap, (code, signedTx) -> {
            switch (code) {
                case SUCCESS:
                    LogUtils.log("MaticApi", "MATIC签名成功=" + signedTx);
                    callback.onSuccess(signedTx);
                    break;
                default:
                    // Failures pass the numeric code and message of the ResultCode, not the enum
                    // itself as the type-2 methods do.
                    callback.onServerError(code.getCode(), code.getErrorMsg());
                    break;
            }
        });
    }

    /**
     * matic ERC20签名交易
     */
    public void signErc20Transaction(WalletInfo walletInfo, String fromAddress, String toAddress, String contractAddress, BigInteger rawNonce,
                                     BigDecimal rawGasPrice, BigDecimal rawGasLimit, int tokenDecimals, String sendAmount, ErrorCodeCallback<String> callback) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Marks the transfer as a token transfer and puts the token contract in its own field,
        // separate from the recipient under "to". data stays empty in the map.
        paramsMap.put("transferType", CoinType.MATIC_ERC20);
        paramsMap.put("erc20ContractAddress", contractAddress);
        paramsMap.put("to", toAddress);
        paramsMap.put("nonce", rawNonce);
        paramsMap.put("gasPrice", rawGasPrice);
        paramsMap.put("gasLimit", rawGasLimit);
        // The amount is scaled by the token's own decimals, so "2.5" with 6 decimals becomes
        // 2500000. toBigInteger cuts any finer fraction, so "0.0000001" becomes 0.
        paramsMap.put("value", new BigDecimal(sendAmount).multiply(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).toBigInteger());
        paramsMap.put("data", "");
        LogUtils.log("MaticApi", "MATIC ERC20交易签名精度 = " + tokenDecimals);
        LogUtils.log("MaticApi", "MATIC ERC20交易签名参数 = " + paramsMap.toString());

        WalletManager.getInstance().exportPrivateKeyWithFrom(context, walletInfo, fromAddress, paramsMap, (code, signedTx) -> {
            switch (code) {
                case SUCCESS:
                    LogUtils.log("MaticApi", "MATIC ERC20签名成功=" + signedTx);
                    callback.onSuccess(signedTx);
                    break;
                default:
                    callback.onServerError(code.getCode(), code.getErrorMsg());
                    break;
            }
        });
    }

    /**
     * Type-2 variant of signErc20Transaction: it uses the same token fields but sets
     * maxPriorityFeePerGas and maxFeePerGas, and signs through exportPrivateKeyForChain.
     */
    public void signErc20Type2Transaction(WalletInfo walletInfo, String fromAddress, String toAddress, String contractAddress, BigInteger rawNonce,
                                          BigInteger rawMaxInFee, BigInteger rawMaxFee, BigDecimal rawGasLimit, int tokenDecimals, String sendAmount,
                                          final StatusCallback<String> callback) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("transferType", CoinType.MATIC_ERC20);
        paramsMap.put("erc20ContractAddress", contractAddress);
        paramsMap.put("to", toAddress);
        paramsMap.put("nonce", rawNonce);
        paramsMap.put("maxPriorityFeePerGas", rawMaxInFee);
        paramsMap.put("maxFeePerGas", rawMaxFee);
        paramsMap.put("gasLimit", rawGasLimit);
        paramsMap.put("value", new BigDecimal(sendAmount).multiply(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).toBigInteger());
        paramsMap.put("data", "");
        LogUtils.log("MaticApi", "MATIC ERC20 type-2 交易签名精度 = " + tokenDecimals);
        LogUtils.log("MaticApi", "MATIC ERC20 type-2 交易签名参数 = " + paramsMap.toString());
        WalletManager.getInstance().exportPrivateKeyForChain(context, walletInfo, fromAddress, paramsMap, new ResultCallback() {
            @Override
            public void onResult(ResultCode code, Object resultObject) {
                String signedTx = (String) resultObject;
                // Unlike signType2Transaction, onSuccess is called inside the switch, and failures
                // pass the ResultCode itself to onError.
                switch (code) {
                    case SUCCESS:
                        LogUtils.log("MaticApi", "MATIC ERC20 type-2 签名成功=" + signedTx);
                        callback.onSuccess(signedTx);
                        break;
                    default:
                        callback.onError(code);
                        break;
                }
            }
        });
    }

    /**
     * 广播已签名的交易
     */
    public void broadcastRawTransaction(Map<String, String> params, ErrorCodeCallback<String> callback) {

        String url = "https://api.chainnode.example/v2/matic/transaction/rawTransaction";
        // The parameter map is posted as given, and the raw response body is passed on unparsed as
        // the result.
        HttpVolley.getInstance(context).HttpVolleyPost(url, params, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "MATIC交易请求成功" + response);
                callback.onSuccess(response);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "MATIC交易请求失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * Gets the price of a token by contract address, or of the native coin when the address is
     * empty, in the currency chosen by the app setting.
     */
    public void getTokenPrice(String contractAddress, final ErrorCodeCallback<BigDecimal> callback) {
        String priceUrl = null;
        if (!CommonUtils.isEmpty(contractAddress)) {
            // Settings 1 and 2 map to currencyType 0 and 1 as in queryTokenBalances; other
            // settings leave priceUrl null.
            switch (WalletApplication.instance.currencyType) {
                case 1:
                    priceUrl = "https://api.chainnode.example/v2/matic/token/price?contractAddress=" + contractAddress + "&currencyType=0";
                    break;
                case 2:
                    priceUrl = "https://api.chainnode.example/v2/matic/token/price?contractAddress=" + contractAddress + "&currencyType=1";
            }
        } else {
            switch (WalletApplication.instance.currencyType) {
                case 1:
                    priceUrl = "https://api.chainnode.example/v2/matic/token/price?currencyType=0";
                    break;
                case 2:
                    priceUrl = "https://api.chainnode.example/v2/matic/token/price?currencyType=1";
            }
        }

        HttpVolley.getInstance(context).HttpVolleyGet(priceUrl, new HttpVolley.VolleyCallBack() {

            @Override
            public void onSuccess(String response) {
                LogUtils.log("MaticApi", "获取matic估值成功 " + response);
                try {
                    // The body is a bare decimal price, parsed the same way as a balance.
                    BigDecimal balance = new BigDecimal(response);
                    callback.onSuccess(balance);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_NUMBER_FORMAT_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("MaticApi", "获取matic估值失败", error);
                callback.onFail(error);
            }
        });
    }
}
