/*
 * Fetches Tron chain data from an HTTP backend through the HttpVolley singleton: the latest block,
 * balances, transaction history, account resources and token prices. It also hands transfers to
 * WalletManager for signing and then broadcasts them. A transfer takes three asynchronous steps in
 * order: getLastBlock supplies the reference block, a sign method puts that block and the scaled
 * amount into a map, and broadcastTransaction posts the signed string. Every request uses the
 * context held by the shared static instance. History parsing runs in static helpers that call
 * toBase58Address to turn hex addresses into Base58 text.
 */
package wallet.tron;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import crypto.hd.util.WalletUtils;
import org.bitcoinj.core.Base58;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.crypto.Hash;

/**
 * Tron 钱包 交互 Api
 */
public class TronApi {

    public static interface ApiTask {}
    public static interface ApiListener {}
    public static interface ApiHandler {}
    public static interface ApiMarker {}

    /**
     * Suppresses the lint warning about keeping a Context in a static field. The singleton keeps
     * whichever context created it.
     */
    @SuppressLint("StaticFieldLeak")
    public static TronApi instance = null;
    /**
     * Used by every HTTP call and by the WalletManager signing calls, so it must stay non-null for
     * as long as the object is used.
     */
    public Context context;

    /**
     * Calling the constructor directly gives a separate object that is not stored in instance, so
     * getInstance will not return it.
     */
    public TronApi(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton. The context from the first call is kept, and contexts passed on later calls
     * are ignored.
     */
    public static TronApi getInstance(Context context) {
        if (instance == null) {
            instance = new TronApi(context);
        }
        return instance;
    }

    /**
     * 获取最新 block 信息
     */
    public void getLastBlock(ErrorCodeCallback<TrxBlockInfo> callback) {
        // Expects a reply shaped as {code, data:{hash, number, timestamp}}. The sign methods use
        // these three values as the reference block, so this call must finish before signing
        // starts.
        String url = "https://api.chainservice.example/v1/tron/block/last";

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("TrxApi", "获取TRX区块信息成功1 = " + response);
                try {
                    TrxBlockInfo blockInfo = new TrxBlockInfo();
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is absent, so a reply without a code goes to
                    // onServerError with code 0.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        blockInfo.hash = data.optString("hash");
                        blockInfo.number = data.optLong("number");
                        blockInfo.timestamp = data.optLong("timestamp");

                        LogUtils.log("TrxApi", "获取TRX区块信息成功2 = " + blockInfo.toString());
                        callback.onSuccess(blockInfo);
                    } else {
                        // Passes the server's code with a generic external-server message. Any
                        // message text in the reply body is not read.
                        callback.onServerError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is reported through onErrorCode. onFail is reserved for
                    // transport errors that Volley reports.
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("TrxApi", "获取TRX区块信息错误", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 批量获取钱包地址的 余额
     */
    // tokenType 类型 1-TRX 2-TRC10 3-TRC20
    public void getTotalBalance(List<WalletInfo> addressList, String assetIdOrContractAddress, int tokenType, int decimals, ErrorCodeCallback<Double> callback) {
        // Joins the wallet addresses with commas and no trailing comma, e.g. A, B, C gives
        // "A,B,C". An empty list gives an empty string, and the request is still sent.
        String addressArrayStr = "";

        for (int i = 0; i < addressList.size(); i++) {
            // Index of the last element. The element at that index is added without a comma.
            int listLength = addressList.size() - 1;
            addressArrayStr += i == listLength ? addressList.get(i).getAddress() : addressList.get(i).getAddress() + ",";
        }

        String tokenTypeStr;
        // Maps 1, 2 and 3 to TRX, TRC10 and TRC20. Any other value, including 0, falls back to
        // "TRX".
        switch (tokenType){
            case 1:
                tokenTypeStr = "TRX";
                break;
            case 2:
                tokenTypeStr = "TRC10";
                break;
            case 3:
                tokenTypeStr = "TRC20";
                break;
            default:
                tokenTypeStr = "TRX";
                break;
        }

        String url = "https://api.chainservice.example/v1/tron/token/balance/batch/address?"
                + "addressArray=" + addressArrayStr + "&" + "assetIdOrContractAddress=" + assetIdOrContractAddress + "&tokenType=" + tokenTypeStr;

        LogUtils.log("TrxApi", "请求getTotalBalance 的URL  = " + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("TrxApi", "批量请求所有钱包的余额成功 = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // A JSON null "data" becomes "0", so the result is 0.0 instead of an
                        // error. A non-numeric string throws NumberFormatException, which is
                        // caught below.
                        BigDecimal data = new BigDecimal(jsonObject.isNull("data") ? "0" : jsonObject.optString("data"));  // 当前余额 区块最小单位
                        // Converts from the smallest unit to whole tokens. For example, data
                        // 1234567 with decimals 6 divides by 1000000 and gives 1.234567. For
                        // exponents up to 22 the double power of ten is exact, so dividing by it
                        // always terminates.
                        double dataAsset =  data.divide(new BigDecimal(Math.pow(10, decimals))).doubleValue();
                        callback.onSuccess(dataAsset);
                    }else {
                        callback.onServerError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("TrxApi", "批量请求所有钱包的余额失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取 TRC10 余额
     */
    public void getTrc10Balance(String address, String assetId, int decimals, ErrorCodeCallback<Double> callback) {
        // Same reply envelope as the batch balance call, but for one address and one TRC10 asset
        // id. Here any exception in the success branch is reported as PARAM_INNER_JSON_ERROR.
        String url = "https://api.chainservice.example/v1/tron/address/balance/trc10?" + "address=" + address + "&" + "assetId=" + assetId;
        LogUtils.log("TrxApi", "获取TRC10余额 URL=" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("TrxApi", "获取TRC10 余额成功 = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Unlike getTotalBalance, there is no zero fallback. A missing or
                        // non-numeric "data" makes BigDecimal throw, and the catch-all turns that
                        // into an error code.
                        String data = jsonObject.optString("data");
                        double dataAsset = new BigDecimal(data).divide(new BigDecimal(Math.pow(10, decimals))).doubleValue();
                        callback.onSuccess(dataAsset);
                    }else {
                        callback.onServerError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("TrxApi", "请求TRC10余额错误", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取 TRC20 余额
     */
    public void getTrc20Balance(String address, String contractAddress, int decimals, ErrorCodeCallback<Double> callback) {
        // Same flow as getTrc10Balance, but the token is chosen by contract address.
        String url = "https://api.chainservice.example/v1/tron/address/balance/trc20?" + "address=" + address + "&" + "contractAddress=" + contractAddress;
        LogUtils.log("TrxApi", "获取TRC20余额 URL =" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("TrxApi", "获取TRC20 余额成功 = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String data = jsonObject.optString("data");
                        // Example with decimals 18: data "2500000000000000000" divided by 10^18
                        // gives 2.5.
                        double dataAsset = new BigDecimal(data).divide(new BigDecimal(Math.pow(10, decimals))).doubleValue();
                        callback.onSuccess(dataAsset);
                    }else {
                        callback.onServerError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("TrxApi", "请求TRC20余额错误", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 获取 TRX 余额
     */
    public void getTrxBalance(String address, ErrorCodeCallback<Double> callback) {
        // TRX balances always use 6 decimals, because 1 TRX equals 10^6 sun.
        String url = "https://api.chainservice.example/v1/tron/address/balance/trx?" + "address=" + address;
        LogUtils.log("TrxApi", "获取TRX余额 URL =" + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("TrxApi","请求TRX余额错误", error);
                callback.onFail(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("TrxApi", "获取TRX 余额成功 = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String data = jsonObject.optString("data");
                        // Example: data "1500000" divided by 10^6 gives 1.5.
                        double dataAsset =  new BigDecimal(data).divide(new BigDecimal(Math.pow(10, 6))).doubleValue();
                        callback.onSuccess(dataAsset);
                    } else {
                        callback.onServerError(code, ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
                }
            }
        });
    }

    /**
     * 获取 Tron 转账记录
     */

    public void getTransactionRecords(String address, TrxTokenType transferType, String coinName, TransferRecordsCallback callback) {
        // Created before the request and filled by the parsers. Every path except a transport
        // failure returns this list through onSuccess, even when it is empty.
        List<TransferRecord> transferRecords = new ArrayList<>();

        String url;
        // TRX and TRC10 share the general transactions endpoint (up to 200 items), and the parser
        // later keeps only the matching contract type. TRC20 uses the token-transfer endpoint (up
        // to 50 items). Any other type, including null, returns an empty list at once without
        // sending a request.
        if (transferType == TrxTokenType.TRX || transferType == TrxTokenType.TRC10) {
            url = "https://api.trongrid.io/v1/accounts/" + address + "/transactions?limit=200";
        } else if (transferType == TrxTokenType.TRC20) {
            url = "https://api.trongrid.io/v1/accounts/" + address + "/transactions/trc20?limit=50";
        } else {
            LogUtils.e("未配置对应的交易类型，非TRX TRC10 TRC20");
            callback.onSuccess(transferRecords);
            return;
        }

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray transfers = jsonObject.optJSONArray("data");

                    if (transfers != null && transfers.length() > 0) {
                        // transferType is checked again inside the asynchronous callback to choose
                        // the parser that matches the endpoint picked above.
                        if (transferType == TrxTokenType.TRX || transferType == TrxTokenType.TRC10) {
                            parseTrxRecords(TronApi.this, transferRecords, transfers, address, coinName, transferType, callback);
                        } else if (transferType == TrxTokenType.TRC20) {
                            parseTrc20Records(TronApi.this, transferRecords, transfers, address, coinName, callback);
                        } else {
                            LogUtils.e("未配置对应的交易类型，非TRX TRC10 TRC20");
                            callback.onSuccess(transferRecords);
                        }
                    } else {
                        // A missing or empty "data" array counts as no transactions, not as an
                        // error.
                        LogUtils.e("未发现交易");
                        callback.onSuccess(transferRecords);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("解析交易数据异常");
                    // A malformed body is reported as a successful empty history, so callers only
                    // see onFailure for network errors.
                    callback.onSuccess(transferRecords);
                }
            }

            @Override
            public void onFail(final VolleyError error) {
                CommonUtils.printRequestError("API -- 获取交易记录失败", error);
                // Only Volley transport failures reach onFailure.
                callback.onFailure(error);
            }
        });
    }

    /**
     * Reads the first contract of each transaction. It keeps TransferContract only when listing
     * TRX and TransferAssetContract only when listing TRC10, and skips everything else. The
     * callback is called once, after the loop, with every record collected. The tronApi argument
     * is only used for address conversion.
     */
    public static void parseTrxRecords(TronApi tronApi, List<TransferRecord> transferRecords, JSONArray transfers, String walletAddress, String coinName, TrxTokenType transferType, TransferRecordsCallback callback) {
        JSONObject itemObject;
        for (int i = 0; i < transfers.length(); ++i) {
            TransferRecord tr = new TransferRecord();

            itemObject = transfers.optJSONObject(i);
            tr.setBlockNumber(itemObject.optLong("blockNumber") + "");
            tr.setHash(itemObject.optString("txID"));
            // block_timestamp is in milliseconds and is stored in seconds. For example, 123456789
            // ms becomes 123456 s.
            tr.setTimestamp(itemObject.optLong("block_timestamp") / 1000);

            String contractRet = "";
            JSONArray retValues = itemObject.optJSONArray("ret");
            // The status and fee come from the first "ret" entry. If there is no entry,
            // contractRet stays "" and the fee is left unset.
            if (retValues != null && retValues.length() > 0) {
                JSONObject retValue = retValues.optJSONObject(0);
                contractRet = retValue.optString("contractRet");
                // A missing amount defaults to "0", so the fee is then 0.
                BigInteger trxFee = new BigInteger(retValue.optString("amount", "0"));
                tr.setTrxFee(trxFee.longValue());
            }

            JSONObject rawData = itemObject.optJSONObject("raw_data");
            // Items without raw_data, a contract list, a parameter or a value are skipped, so
            // their partly filled record is never added.
            if (rawData == null) continue;

            JSONArray contracts = rawData.optJSONArray("contract");
            if (contracts == null || contracts.length() <= 0)
                continue;

            JSONObject contract = contracts.optJSONObject(0);
            String contractType = contract.optString("type");
            // valueOf throws for any name that ContractType does not declare, including "". The
            // empty catch leaves type null, which makes the item fall into the skip branch below.
            ContractType type = null;
            try {
                type = ContractType.valueOf(contractType);
            } catch (Exception e) {
            }

            JSONObject param = contract.optJSONObject("parameter");
            if (param == null) continue;

            JSONObject value = param.optJSONObject("value");
            if (value == null) continue;

            BigInteger transferValue;
            String fromAddress;
            String toAddress;
            if (type == ContractType.TransferContract && transferType == TrxTokenType.TRX) {
                // The amount stays in the smallest unit and is stored as a decimal string. The
                // owner and recipient hex fields are decoded to bytes and then Base58-encoded with
                // a checksum.
                transferValue = new BigInteger(value.optString("amount"));

                fromAddress = tronApi.toBase58Address(WalletUtils.hexToBytes(value.optString("owner_address")));

                toAddress = tronApi.toBase58Address(WalletUtils.hexToBytes(value.optString("to_address")));

                tr.setCoinName("TRX");
                tr.setContractAddress("");
            } else if (type == ContractType.TransferAssetContract && transferType == TrxTokenType.TRC10) {
                transferValue = new BigInteger(value.optString("amount"));
                // For TRC10 the asset name is stored in the contract-address field, and the coin
                // name comes from the caller.
                String contractAddress = value.optString("asset_name", "");

                fromAddress = tronApi.toBase58Address(WalletUtils.hexToBytes(value.optString("owner_address")));

                toAddress = tronApi.toBase58Address(WalletUtils.hexToBytes(value.optString("to_address")));
                tr.setCoinName(coinName);
                tr.setContractAddress(contractAddress);
            } else {
                continue;
            }

            tr.setFrom(fromAddress);
            tr.setChain(ChainType.TRX);
            tr.setValue(transferValue.toString());
            tr.setTo(toAddress);
            tr.setWalletAddress(walletAddress);

            // Status mapping: "SUCCESS" in any case gives "0", an absent or empty status gives
            // null, and any other status text is stored unchanged.
            if (contractRet.equalsIgnoreCase("SUCCESS")) {
                tr.setIsError("0");
            } else {
                if (CommonUtils.isEmpty(contractRet)) {
                    tr.setIsError(null);
                } else {
                    tr.setIsError(contractRet);
                }
            }

            transferRecords.add(tr);
        }

        // Called even when the filters leave the list empty.
        callback.onSuccess(transferRecords);
    }

    /**
     * The TRC20 endpoint already returns from and to in Base58, so no conversion is needed. Its
     * items carry no block number or fee, so "-" and 0 are stored, and every record is marked "0".
     */
    public static void parseTrc20Records(final TronApi tronApi, List<TransferRecord> transferRecords, final JSONArray transfers, final String walletAddress, final String coinName, final TransferRecordsCallback callback) {
        JSONObject itemObject;
        for (int i = 0; i < transfers.length(); ++i) {
            TransferRecord tr = new TransferRecord();

            itemObject = transfers.optJSONObject(i);
            tr.setBlockNumber("-");
            tr.setHash(itemObject.optString("transaction_id"));
            tr.setTimestamp(itemObject.optLong("block_timestamp") / 1000);
            tr.setTrxFee(0);

            String from = itemObject.optString("from");
            String to = itemObject.optString("to");
            itemObject.optString("type");
            // value must be an integer string, because BigInteger rejects anything else. It is
            // stored back as text in the smallest unit.
            BigInteger value = new BigInteger(itemObject.optString("value"));

            JSONObject tokenInfo = itemObject.optJSONObject("token_info");
            // When token_info is present, the token's contract address is used with the caller's
            // coin name. Otherwise the record is labelled TRX with an empty contract address.
            if (tokenInfo != null) {
                tokenInfo.optString("symbol");
                tr.setContractAddress(tokenInfo.optString("address"));
                tokenInfo.optInt("decimals", 1);
                tokenInfo.optString("name", "unknown");
                tr.setCoinName(coinName);
            } else {
                tr.setCoinName("TRX");
                tr.setContractAddress("");
            }

            tr.setFrom(from);
            tr.setChain(ChainType.TRX);
            tr.setValue(value.toString());
            tr.setTo(to);
            tr.setWalletAddress(walletAddress);
            tr.setIsError("0");

            transferRecords.add(tr);
        }

        callback.onSuccess(transferRecords);
    }
    public static class TokenAmount {
        public double amount;
        public String symbol;

        public TokenAmount() {
        }
    }

    /**
     * 交易记录回调
     */
    public interface TransferRecordsCallback {
        /**
         * Also receives empty lists, including when the reply could not be parsed.
         */
        void onSuccess(List<TransferRecord> transferRecords);
        /**
         * Only transport-level failures from Volley arrive here.
         */
        void onFailure(VolleyError error);
    }

    /**
     * TRX 交易
     */
    public interface BroadcastCallback {
        /**
         * Receives the txid taken from the reply's data object.
         */
        void onSuccess(String txId);
        void onFailure(VolleyError error);
        /**
         * Receives text: either data.code from the server or an error message, not a numeric code.
         */
        void onError(String errorMsg);
    }
    /**
     * signDataStr is the string that a sign method passes to SignCallback.onSuccess. It is sent as
     * the form field "dataSigned" in a POST request.
     */
    public void broadcastTransaction(String signDataStr, BroadcastCallback callback) {
        String url = "https://api.chainservice.example/v1/tron/transaction/send";
        HashMap<String, String> param = new HashMap<>();
        param.put("dataSigned", signDataStr);
        HttpVolley.getInstance(context).HttpVolleyPost(url, param, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API TRX 交易失败", error);
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(final String response) {
                LogUtils.log("API -- TRX 交易结果=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // Success is decided by data.result, not by a top-level code. On failure,
                    // data.code, or a server error message when data is absent, is passed to
                    // onError as text.
                    if (dataObj != null && dataObj.optBoolean("result")) {
                        String txId = dataObj.optString("txid");
                        LogUtils.log("API -- TRX 交易成功=" + txId);
                        callback.onSuccess(txId);
                    } else {
                        String code = dataObj != null ? dataObj.optString("code") : ErrorCode.PARAM_EXTERNAL_SERVER_ERROR.getErrorMsg();
                        LogUtils.logError("API -- TRX 交易失败=" + code);
                        callback.onError(code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply goes to onError as message text, not to onFailure.
                    callback.onError(ErrorCode.PARAM_INNER_JSON_ERROR.getErrorMsg());
                }
            }
        });
    }

    /**
     * TRX 签名
     */
    public interface SignCallback {
        void onSuccess(String signDataStr);
        /**
         * Receives any ResultCode whose ordinal is not 0.
         */
        void onFailure(ResultCode code);
    }

    // from 来源地址
    // to 去交易地址
    public void signTrxTransfer(TrxBlockInfo blockInfo, BigDecimal value, String from, String to, WalletInfo wallet, String password, SignCallback callback) {
        // Builds the parameter map that WalletManager uses with the wallet unlocked by password.
        // The block fields must come from a recent getLastBlock result.
        HashMap<String, Object> signMap = new HashMap<>();
        signMap.put("transferType", CoinType.TRON_TRX);
        signMap.put("latestBlockTimestamp", blockInfo.timestamp);
        signMap.put("blockHash", blockInfo.hash);
        signMap.put("blockHeight", blockInfo.number);
        // Scales TRX to sun. toBigInteger then drops any fraction: 1.5 TRX gives 1500000, and
        // 0.0000015 TRX gives 1.5 and then 1.
        BigDecimal transferValue = value.multiply(BigDecimal.valueOf(Math.pow(10, 6)));
        signMap.put("value", transferValue.toBigInteger());
        signMap.put("from", from);
        signMap.put("to", to);

        LogUtils.log("trxSign 参数 = " + signMap.toString());

        // The map goes to WalletManager together with the wallet and password. On success, data is
        // expected to be the signed string that is later passed to broadcastTransaction.
        WalletManager.getInstance().exportPrivateKeyWithFrom(context, wallet, password, signMap, new ResultCallback() {
            @Override
            public void onResult(ResultCode code, Object data) {
                String signDataStr = (String) data;
                // 结果码的第一个值表示成功
                if (code.ordinal() != 0) {
                    LogUtils.log("API -- TRX 签名失败=" + code);
                    callback.onFailure(code);
                } else {
                    LogUtils.log("API -- TRX 签名成功=" + signDataStr);
                    callback.onSuccess(signDataStr);
                }
            }
        });
    }
    /**
     * Same flow as signTrxTransfer, except the amount uses the token's precision and the contract
     * address is added under "trc20ContractAddress".
     */
    public void signTrc20Transfer(TrxBlockInfo blockInfo, BigDecimal value, int precision,
                                  String contractAddress, String from, String to, WalletInfo wallet, String password,
                                  SignCallback callback) {
        HashMap<String, Object> signMap = new HashMap<>();
        signMap.put("transferType", CoinType.TRON_TRC20);
        signMap.put("latestBlockTimestamp", blockInfo.timestamp);
        signMap.put("blockHash", blockInfo.hash);
        signMap.put("blockHeight", blockInfo.number);
        // For example, 12.34 with precision 6 gives 12340000. Any digits beyond the precision are
        // truncated by toBigInteger.
        BigDecimal transferValue = value.multiply(BigDecimal.valueOf(Math.pow(10, precision)));
        signMap.put("value", transferValue.toBigInteger());
        signMap.put("trc20ContractAddress", contractAddress);
        signMap.put("from", from);
        // Removes every space from the recipient, e.g. "T ab c" becomes "Tabc". The from address
        // is passed unchanged.
        to = to.replace(" ", "");
        signMap.put("to", to);

        LogUtils.log("API trc20Sign transferValue  = " + value);
        LogUtils.log("API trc20Sign decimals 精度 = " + precision);
        LogUtils.log("API trc20Sign 签名参数 =" + signMap.toString());

        WalletManager.getInstance().exportPrivateKeyWithFrom(context, wallet, password, signMap, new ResultCallback() {
            @Override
            public void onResult(ResultCode code, Object data) {
                String signDataStr = (String) data;
                if (code.ordinal() != 0) {
                    LogUtils.log("API -- TRC20 签名失败=" + code);
                    callback.onFailure(code);
                } else {
                    LogUtils.log("API -- TRC20 签名成功=" + signDataStr);
                    callback.onSuccess(signDataStr);
                }
            }
        });
    }
    /**
     * Same as signTrc20Transfer, except the token is identified by an assetId entry. With
     * precision 0 the multiplier is 1, so 5 stays 5.
     */
    public void signTrc10Transfer(TrxBlockInfo blockInfo, BigDecimal value, int precision,
                                  String assetId, String from, String to, WalletInfo wallet, String password,
                                  SignCallback callback) {
        HashMap<String, Object> signMap = new HashMap<>();
        signMap.put("transferType", CoinType.TRON_TRC10);
        signMap.put("latestBlockTimestamp", blockInfo.timestamp);
        signMap.put("blockHash", blockInfo.hash);
        signMap.put("blockHeight", blockInfo.number);
        BigDecimal transferValue = value.multiply(BigDecimal.valueOf(Math.pow(10, precision)));
        signMap.put("value", transferValue.toBigInteger());
        signMap.put("assetId", assetId);
        signMap.put("from", from);
        to = to.replace(" ", "");
        signMap.put("to", to);

        LogUtils.log("API trc10Sign transferValue  = " + value);
        LogUtils.log("API trc10Sign decimals 精度 = " + precision);
        LogUtils.log("API trc10Sign 签名参数 =" + signMap.toString());

        WalletManager.getInstance().exportPrivateKeyWithFrom(context, wallet, password, signMap, new ResultCallback() {
            @Override
            public void onResult(ResultCode code, Object data) {
                String signDataStr = (String) data;
                if (code.ordinal() != 0) {
                    LogUtils.log("API -- TRC10 签名失败=" + code);
                    callback.onFailure(code);
                } else {
                    LogUtils.log("API -- TRC10 签名成功=" + signDataStr);
                    callback.onSuccess(signDataStr);
                }
            }
        });
    }

    /**
     * 获取 trx 币 价格
     */
    public interface TrxPriceCallback {
        void onSuccess(double price);
        void onFailure(VolleyError error);
    }
    /**
     * An empty contractAddress requests the native TRX price. Otherwise the token price for that
     * contract is requested. The app-wide currencyType 1 becomes currencyType=0 in the query, and
     * 2 becomes currencyType=1.
     */
    public void getTrxPrice(String contractAddress, TrxPriceCallback callback) {
        final String url;
        if (contractAddress.equals("")) {
            switch (WalletApplication.instance.currencyType) {
                case 1:
                    url = "https://api.chainservice.example/v2/trx/token/price?&currencyType=0";
                    break;
                case 2:
                    url = "https://api.chainservice.example/v2/trx/token/price?&currencyType=1";
                    break;
                default:
                    url = "";
                    break;
            }
        } else {
            switch (WalletApplication.instance.currencyType) {
                case 1:
                    url = "https://api.chainservice.example/v2/trx/token/price?contractAddress=" + contractAddress + "&currencyType=0";
                    break;
                case 2:
                    url = "https://api.chainservice.example/v2/trx/token/price?contractAddress=" + contractAddress + "&currencyType=1";
                    break;
                default:
                    url = "";
                    break;
            }
        }
        LogUtils.log("getTrxPrice url = " + url);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(final VolleyError error) {
                CommonUtils.printRequestError("API TRX 获取货币价格失败", error);
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(final String response) {
                LogUtils.log("API -- TRX 获取货币价格成功=" + response);
                try {
                    // The reply body is parsed as a bare number, not as the code/data envelope. A
                    // non-numeric reply is reported as a price of 0.0 through onSuccess, not
                    // through onFailure.
                    double price = Double.parseDouble(response);
                    callback.onSuccess(price);
                } catch (NumberFormatException e) {
                    callback.onSuccess(0.00);
                }
            }
        });
    }

    /**
     * 获取 trx 资源
     */
    public static class AccountResource {
        public int energyLimit;  // 能量限制
        public int energyUsed;  // 已用能量
        public int freeNetLimit;  // 免费带宽限制
        public int freeNetUsed;  // 已用免费带宽
        public AccountResource() {
        }
    }
    public interface ResourceCallback {
        void onSuccess(AccountResource accountResource);
        void onFailure(VolleyError error);
    }
    /**
     * Expects a {code, data, msg} envelope. Unlike the balance calls, a non-200 code becomes a
     * VolleyError carrying the server's msg, so onFailure receives server and transport errors
     * alike.
     */
    public void getAccountResource(String address, ResourceCallback callback) {
        String url = "https://api.chainservice.example/v1/tron/address/resource?address=" + address;

        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("API -- 获取账户资源成功 = " + response);
                AccountResource result = new AccountResource();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObj.optJSONObject("data");
                        // optInt gives 0 for any missing field, so partial data still succeeds.
                        result.energyLimit = data.optInt("energyLimit");
                        result.energyUsed = data.optInt("energyUsed");
                        result.freeNetLimit = data.optInt("freeNetLimit");
                        result.freeNetUsed = data.optInt("freeNetUsed");

                        callback.onSuccess(result);
                    } else {
                        LogUtils.logError("API -- 获取账户资源失败  msg = " + jsonObj.optString("msg"));
                        callback.onFailure(new VolleyError(jsonObj.optString("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON parse error is wrapped in a VolleyError so that it reaches the same
                    // onFailure as network errors.
                    callback.onFailure(new VolleyError(e));
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API -- 获取账户资源失败", error);
                callback.onFailure(error);
            }
        });
    }

    /**
     * 地址字节 加 双重 sha256 的前 4 字节校验 转 base58
     */
    public final String toBase58Address(byte[] hash21ByteAddress) {
        // The input length is not checked. The output always has the input length plus 4 bytes
        // before Base58 encoding.
        byte[] checksumHash = Hash.sha256(Hash.sha256(hash21ByteAddress));

        byte[] addressWithChecksum = new byte[hash21ByteAddress.length + 4];
        System.arraycopy(hash21ByteAddress, 0, addressWithChecksum, 0, hash21ByteAddress.length);
        // Only the first 4 bytes of the 32-byte digest are appended.
        System.arraycopy(checksumHash, 0, addressWithChecksum, hash21ByteAddress.length, 4);

        // Uses the Bitcoin Base58 alphabet from bitcoinj, which Tron addresses share.
        return Base58.encode(addressWithChecksum);
    }
}
