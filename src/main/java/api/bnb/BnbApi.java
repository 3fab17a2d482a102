/*
 * Wraps the BSC chain HTTP service and transaction signing for the wallet. Price, balance, batch
 * asset balance and history lookups are asynchronous GETs through HttpVolley. Their bodies are
 * parsed here and handed to the caller's ApiCallback; Volley errors are forwarded unchanged and
 * parse failures are wrapped in a new VolleyError. The two sign methods build a field map and pass
 * it to WalletManager, routing its ResultCode to a StatusCallback, while sendRawTransaction posts
 * parameters the caller builds. Several URLs depend on the shared
 * WalletApplication.instance.currencyType setting, and every request uses the Context given at
 * construction.
 */
package api.bnb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.WalletFragmentAssetsListEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.common.api.StatusCallback;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BnbApi {
    private static final String TAG = "BnbApi";

    /**
     * Created lazily by getInstance and then shared, so it keeps the Context from whichever call
     * created it.
     */
    @SuppressLint("StaticFieldLeak")
    public static BnbApi instance;
    /**
     * Used to get the HttpVolley instance for each request and passed to WalletManager when
     * signing.
     */
    public final Context context;

    /**
     * 查询代币价格
     * @param tokenAddress  代币合约地址
     */
    public void getTokenPrice(String tokenAddress, ApiCallback<BigDecimal> callback) {
        // Stays null unless currencyType is 1 or 2, the only two settings mapped below.
        String getTokenPriceUrl = null;
        // With a contract address, that token's price is requested. Without one, only the currency
        // parameter is sent.
        if (!TextUtils.isEmpty(tokenAddress)){
            // The app setting is shifted down by one for the server: currencyType 1 is sent as
            // currencyType=0 and 2 as currencyType=1.
            if (WalletApplication.instance.currencyType == 1){
                getTokenPriceUrl = "https://apiv2.chainsvc.example/v2/bsc/token/price?contractAddress=" + tokenAddress + "&currencyType=" + 0;
            } else if (WalletApplication.instance.currencyType == 2){
                getTokenPriceUrl = "https://apiv2.chainsvc.example/v2/bsc/token/price?contractAddress=" + tokenAddress + "&currencyType=" + 1;
            }
        }else {
            if (WalletApplication.instance.currencyType == 1){
                getTokenPriceUrl = "https://apiv2.chainsvc.example/v2/bsc/token/price" + "?currencyType=" + 0;
            } else if (WalletApplication.instance.currencyType == 2){
                getTokenPriceUrl = "https://apiv2.chainsvc.example/v2/bsc/token/price" + "?currencyType=" + 1;
            }
        }
        HttpVolley.getInstance(context).HttpVolleyGet(getTokenPriceUrl, new HttpVolley.VolleyCallBack() {

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(TAG,"获取BNB估值失败",error);
                callback.onFail(error);
            }

            @Override
            public void onSuccess(String result) {

                LogUtils.log(TAG, "获取BNB估值成功 " + result);

                BigDecimal price = null;
                try {
                    // The body must be a bare decimal number such as "312.45". Any other text
                    // throws NumberFormatException and is reported through onFail.
                    price = new BigDecimal(result);
                    callback.onSuccess(price);
                }catch (Exception e){
                    e.printStackTrace();
                    // price is non-null only if parsing succeeded, so an exception thrown inside
                    // callback.onSuccess is printed but does not also trigger onFail.
                    if (price == null) callback.onFail(new VolleyError(e));
                }
            }
        });
    }

    /**
     * Fills in balance, unit price and total price for the entries of list from one batch request.
     * Entry 0 is matched to the response key "BNB" and each later entry to its contract address,
     * so the list must keep the chain coin first.
     */
    public void fetchAssetsBalances(WalletInfo wallet, List<AssetsDetailsItemEntity> list, ApiCallback<WalletFragmentAssetsListEntity> callback){
        String requestUrl = null;
        StringBuilder stringBuilder = new StringBuilder();
        final WalletFragmentAssetsListEntity walletFragmentAssetsListEntity = new WalletFragmentAssetsListEntity();
        // The result key is the wallet address followed directly by the chain value, with no
        // separator.
        walletFragmentAssetsListEntity.setKey(wallet.getAddress() + wallet.getChain());
        // A shallow copy: the list is new but its elements are the caller's objects, so the
        // setters below also change the entities held in list.
        List<AssetsDetailsItemEntity> mCoinEntitys = new ArrayList<>(list);
        // Starts at 1 because entry 0 is priced through the "BNB" key, not by address. Addresses
        // are joined with commas and no trailing comma: for [BNB, A, B] the parameter is "A,B",
        // and a one-entry list sends an empty value.
        for (int i = 1; i < list.size(); i++) {
            stringBuilder.append(i == list.size() - 1 ? list.get(i).getContractAddress() : list.get(i).getContractAddress() + ",");
        }
        if (WalletApplication.instance.currencyType == 1){
            requestUrl = "https://apiv2.chainsvc.example/v2/bsc/account/batchBalance?address=" + wallet.getAddress() + "&contractAddresses=" + stringBuilder + "&currencyType=" + 0;
        }else if (WalletApplication.instance.currencyType == 2){
            requestUrl = "https://apiv2.chainsvc.example/v2/bsc/account/batchBalance?address=" + wallet.getAddress() + "&contractAddresses=" + stringBuilder + "&currencyType=" + 1;
        }
        HttpVolley.getInstance(context).HttpVolleyGet(requestUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(TAG, "请求 BNB/BNB ERC20价值列表成功 == " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The response is an object keyed by "BNB" or by contract address, each key
                    // mapping to an object with balance, unitPrice and totalPrice.
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        JSONObject resultObj = jsonObject.optJSONObject(key);
                        if (mCoinEntitys.size() > 0){
                            // Matched ignoring case, while contract addresses below use exact
                            // equals, so an address key that differs only in letter case leaves
                            // its entry untouched.
                            if (key.equalsIgnoreCase("BNB")){
                                // optDouble yields NaN when the field is absent or not numeric.
                                mCoinEntitys.get(0).setBalance(resultObj.optDouble("balance"));
                                mCoinEntitys.get(0).setUnitPrice(resultObj.optDouble("unitPrice"));
                                mCoinEntitys.get(0).setTotalPrice(resultObj.optDouble("totalPrice"));
                            }
                            for (int i = 1; i < mCoinEntitys.size(); i++) {
                                if (mCoinEntitys.get(i).getContractAddress().equals(key)) {
                                    mCoinEntitys.get(i).setBalance(resultObj.optDouble("balance"));
                                    mCoinEntitys.get(i).setUnitPrice(resultObj.optDouble("unitPrice"));
                                    mCoinEntitys.get(i).setTotalPrice(resultObj.optDouble("totalPrice"));
                                }
                            }
                        }else {
                            return;
                        }
                    }
                    // Entries with no matching key keep whatever balance and prices they already
                    // had.
                    walletFragmentAssetsListEntity.setAssetsList(mCoinEntitys);
                    callback.onSuccess(walletFragmentAssetsListEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(new VolleyError(e));
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(TAG, "请求 BNB/BNB ERC20价值列表失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * Public, so instances can also be made apart from the shared one held in instance.
     */
    public BnbApi(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance, creating it on the first call with that call's Context. Context
     * arguments on later calls are ignored.
     */
    public static BnbApi getInstance(Context context) {
        if (instance == null) {
            instance = new BnbApi(context);
        }
        return instance;
    }

    /**
     * Builds the token transfer fields and hands them, with the wallet and sender address, to
     * WalletManager.exportPrivateKeyWithFrom. That call reports a ResultCode and signed text:
     * SUCCESS goes to callback.onSuccess and any other code to callback.onError.
     */
    public void signErc20Transaction(WalletInfo walletInfo, String fromAddress, String toAddress,
                                     String contractAddress, BigInteger nonce, BigDecimal gasPrice,
                                     BigDecimal gasLimit, int precision, String amount,
                                     StatusCallback<String> callback) {
        Map<String, Object> erc20Tx = new HashMap<>();
        erc20Tx.put("transferType", CoinType.BSC_ERC20);
        erc20Tx.put("erc20ContractAddress", contractAddress);
        erc20Tx.put("to", toAddress);
        erc20Tx.put("nonce", nonce);
        erc20Tx.put("gasPrice", gasPrice);
        erc20Tx.put("gasLimit", gasLimit);

        // amount is a decimal string in whole token units. Text that is not a number throws
        // NumberFormatException here, before any callback runs.
        BigDecimal tokenAmount = new BigDecimal(amount);
        // 10^precision is computed as a double and converted through BigDecimal.valueOf. For
        // precision 18, amount "1.5" becomes 1500000000000000000.
        BigDecimal multiplier = BigDecimal.valueOf(Math.pow(10,precision));
        // toBigInteger drops digits beyond precision, so "0.0000001" with precision 6 becomes 0.
        BigInteger value = tokenAmount.multiply(multiplier).toBigInteger();

        erc20Tx.put("value", value);
        // The data field is left empty; the token contract travels in erc20ContractAddress
        // instead.
        erc20Tx.put("data", "");

        LogUtils.log("API BNB ERC20交易签名精度 = " + precision);
        LogUtils.log("API BNB ERC20交易签名参数 = "+ erc20Tx.toString());

        WalletManager.getInstance().exportPrivateKeyWithFrom(context, walletInfo,fromAddress,
                erc20Tx, (resultCode, signedMessage) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.log("API -- BNB erc20签名成功="+ signedMessage);
                callback.onSuccess(signedMessage);
            } else {
                callback.onError(resultCode);
            }
        });
    }

    /**
     * Same flow as signErc20Transaction but for the chain's own coin: there is no contract
     * address, and the amount is always scaled by 18 decimals.
     */
    public void signBnbTransaction(WalletInfo walletInfo, String fromAddress, String toAddress,
                                   BigInteger nonce, BigDecimal gasPrice, BigDecimal gasLimit,
                                   String amount, StatusCallback<String> callback) {
        HashMap<String, Object> mathWalletTx = new HashMap<>();
        mathWalletTx.put("transferType", CoinType.BSC_SCAN);
        mathWalletTx.put("to", toAddress);
        mathWalletTx.put("nonce", nonce);
        mathWalletTx.put("gasPrice", gasPrice);
        mathWalletTx.put("gasLimit", gasLimit);
        // Converts whole BNB to the smallest unit: "0.01" times 10^18 gives 10000000000000000, and
        // any leftover fraction is truncated.
        mathWalletTx.put("value", new BigDecimal(amount).multiply(new BigDecimal(Math.pow(10, 18))).toBigInteger());
        mathWalletTx.put("data", "");

        LogUtils.log("API BNB 交易参数 =="+ mathWalletTx.toString());

        WalletManager.getInstance().exportPrivateKeyWithFrom(context, walletInfo,fromAddress, mathWalletTx,(resultCode, signedMessage) -> {
            // Only SUCCESS delivers the signed text; every other ResultCode is forwarded unchanged
            // to onError.
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.log("API -- BNB 签名成功="+ signedMessage);
                    callback.onSuccess(signedMessage);
                    break;
                default:
                    callback.onError(resultCode);
            }
        });
    }

    /**
     * 交易请求
     */    public void sendRawTransaction(Map<String, String> params, ApiCallback<String> callback) {
        // params are posted exactly as given, and the response body is returned unparsed, so the
        // caller must interpret it.
        HttpVolley.getInstance(context).HttpVolleyPost("https://api.chainsvc.example/v2/bsc/transaction/rawTransaction", params,  new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(TAG, "BNB 交易请求失败", error);
                callback.onFail(error);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.log(TAG, "BNB 交易请求成功" + result);
                callback.onSuccess(result);
            }
        });
    }


    /**
     * 查询 BNB 交易记录
     */
    public void getTransactionRecords(String walletAddress, int pageNo, ApiCallback<List<TransferRecord>> callback) {
        // Requests fixed pages of 50 records; pageNo is sent as given.
        String getTransactionRecordsUrl = "https://apiv2.chainsvc.example/v2/bsc/account/txlist?address=" + walletAddress + "&pageNo=" + pageNo + "&pageSize=50";

        HttpVolley.getInstance(context).HttpVolleyGet(getTransactionRecordsUrl, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtils.log(TAG, "BNB 交易记录请求成功 第" + pageNo + "页");

                    ArrayList<TransferRecord> items = new ArrayList<>();
                    // A body that is not a JSON array throws here, and the whole page is reported
                    // through onFail.
                    JSONArray data = JSON.parseArray(result);

                    for (int i = 0; i < data.size(); i++) {
                        com.alibaba.fastjson.JSONObject obj = data.getJSONObject(i);
                        TransferRecord dto = new TransferRecord();
                        dto.setIsError(obj.getString("isError"));
                        dto.setHash(obj.getString("hash"));
                        // toPlainString avoids exponent notation, so a gas price parsed as 5E+9 is
                        // stored as "5000000000". A missing gasPrice or gasUsed throws and fails
                        // the whole page.
                        dto.setGasPrice(obj.getBigDecimal("gasPrice").toPlainString());
                        // Both gas and gasUsed are filled from the response's gasUsed field.
                        dto.setGas(obj.getBigDecimal("gasUsed").toPlainString());
                        dto.setCumulativeGasUsed(obj.getString("cumulativeGasUsed"));
                        dto.setGasUsed(obj.getBigDecimal("gasUsed").toPlainString());
                        dto.setFrom(obj.getString("from"));
                        dto.setTo(obj.getString("to"));
                        dto.setValue(obj.getString("value"));
                        dto.setEthwFee(obj.getString("txFee"));
                        dto.setTimestamp(obj.getLong("timestamp"));
                        dto.setBlockNumber(obj.getString("blockNumber"));
                        dto.setWalletAddress(walletAddress);
                        // Native records are always tagged "BNB" and ChainType.BNB, whereas
                        // TransferRecordCallback uses the coin name its caller supplies.
                        dto.setCoinName("BNB");
                        dto.setChain(ChainType.BNB);
                        dto.setEthwState(obj.getString("state"));
                        items.add(dto);
                    }
                    callback.onSuccess(items);
                } catch (Exception e) {
                    callback.onFail(new VolleyError(e));
                }
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(TAG, "获取BNB交易记录失败", error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 查询 BNB 余额
     */
    public void getBalance(String walletAddress, ApiCallback<BigDecimal> callback) {
        // Unlike the price and batch requests, this query carries no currencyType.
        String getBalanceUrl = "https://apiv2.chainsvc.example/v2/bsc/account/balance?address=" + walletAddress;
        LogUtils.log("BNB 余额请求地址是 " + getBalanceUrl);

        HttpVolley.getInstance(context).HttpVolleyGet(getBalanceUrl, new HttpVolley.VolleyCallBack() {

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(TAG,"获取BNB 余额失败",error);
                callback.onFail(error);
            }

            @Override
            public void onSuccess(String result) {

                LogUtils.log(TAG, "获取BNB 余额成功 = " + result);

                BigDecimal balance = null;
                try {
                    // The body must be a bare decimal string. The null guard below works as in
                    // getTokenPrice: an exception from the success callback does not also reach
                    // onFail.
                    balance = new BigDecimal(result);
                    callback.onSuccess(balance);
                }catch (Exception e){
                    e.printStackTrace();
                    if (balance == null) callback.onFail(new VolleyError(e));
                }
            }
        });
    }

    /**
     * 查询 BNB ERC20余额
     * @param walletAddress 钱包地址
     * @param contractAddress 合约地址
     */
    public void getTokenBalance(String walletAddress, String contractAddress, ApiCallback<BigDecimal> callback) {
        // Both addresses are appended to the query string as they are, with no encoding.
        String getBalanceUrl = "https://apiv2.chainsvc.example/v2/bsc/token/balance?address=" + walletAddress + "&contractAddress=" + contractAddress;
        LogUtils.log("BNB ERC20 余额请求地址是 " + getBalanceUrl);

        HttpVolley.getInstance(context).HttpVolleyGet(getBalanceUrl, new HttpVolley.VolleyCallBack() {

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(TAG,"获取 BNB ERC20 余额失败",error);
                callback.onFail(error);
            }

            @Override
            public void onSuccess(String result) {

                LogUtils.log(TAG, "获取 BNB ERC20 余额成功 = " + result);

                BigDecimal balance = null;
                try {
                    // Parsed the same way as getBalance, with the same guard against reporting
                    // failure after a successful onSuccess.
                    balance = new BigDecimal(result);
                    callback.onSuccess(balance);
                }catch (Exception e){
                    e.printStackTrace();
                    if (balance == null) callback.onFail(new VolleyError(e));
                }
            }
        });
    }

}
