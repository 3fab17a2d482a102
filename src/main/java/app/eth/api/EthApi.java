/*
 * Wraps the wallet's Ethereum work: building and signing ETH and ERC20 transfers in both the
 * legacy gas-price form and the type-2 fee form, and fetching nonce, gas price, gas limit,
 * balances and token prices from a backend over HttpVolley. The signing methods fetch nothing
 * themselves; they put caller-supplied nonce, fee and gas values into a map and hand it to
 * WalletManager with the stored Context. Every network method is asynchronous and reports through
 * one of the small callback interfaces declared at the end. One shared instance, created on first
 * use, keeps the Context for both signing and requests.
 */
package app.eth.api;

import com.sysanor.tjwallet.entity.TransferRecord;
import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.common.api.StatusCallback;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.CoinType;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eth 与 ERC20 资产操作 API
 */
public class EthApi {
    /**
     * Process-wide instance holding a Context, which is why the static-field lint warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static EthApi instance;

    public final Context context;

    /**
     * Creates the instance on the first call only; later calls return it and ignore their
     * argument, so the first Context passed is the one used for every request.
     */
    public static EthApi getInstance(Context context) {
        if (instance == null) {
            instance = new EthApi(context);
        }
        return instance;
    }

    public EthApi(Context context) {
        this.context = context;
    }

    /**
     * 签名
     *
     * @param fromWallet 转账的钱包
     * @param password   钱包密码
     * @param toAddress  转账地址
     * @param amount     转多少
     */
    public void signErc20Transaction(WalletInfo fromWallet, String password, String toAddress,
                                     String erc20ContractAddress, BigInteger nonce, BigDecimal gasPrice,
                                     BigDecimal gasLimit, int decimals, String amount, SignCallback callback) {
        // These keys are what the signer reads; for ERC20 the recipient goes under "to" and the
        // token contract under its own key, and this legacy form carries gasPrice rather than the
        // two type-2 fee fields.
        final Map<String, Object> txForSign = new HashMap<>();
        txForSign.put("transferType", CoinType.ETHEREUM_ERC20);
        txForSign.put("erc20ContractAddress", erc20ContractAddress);
        txForSign.put("to", toAddress);
        txForSign.put("nonce", nonce);
        txForSign.put("gasPrice", gasPrice);
        txForSign.put("gasLimit", gasLimit);
        // 乘以精度
        double exponent = decimals + 0.0;
        // Converts the entered amount to the token's smallest unit: amount "1.5" with decimals 6
        // gives 1.5 × 1000000 = 1500000. toBigInteger drops any leftover fraction, so "0.0000001"
        // with 6 decimals becomes 0.
        BigDecimal multiply = new BigDecimal(amount).multiply(new BigDecimal(Math.pow(10, exponent)));
        BigInteger bigAmount = multiply.toBigInteger();
        txForSign.put("value", bigAmount);
        // data is an empty string; none of the signing methods here call encodeTransferData.
        txForSign.put("data", "");

        LogUtils.log("API ERC20交易签名精度 = " + decimals);
        LogUtils.log("API ERC20交易签名参数 = " + txForSign.toString());
        // Signing is asynchronous; the outcome arrives through the ResultCallback below, not as a
        // return value.
        WalletManager.getInstance().exportPrivateKeyWithFrom(context, fromWallet, password, txForSign, new ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, Object result) {
                // The result is cast to String before the code is checked, so it must be a String
                // or null even when signing fails.
                String signedMsg = (String) result;
                // Any code other than the enum's first constant counts as failure and is passed on
                // unchanged.
                if (resultCode.ordinal() != 0) {
                    callback.onSignFail(resultCode);
                } else {
                    LogUtils.log("API -- erc20签名成功=" + signedMsg);
                    callback.onSigned(signedMsg);
                }
            }
        });
    }

    /**
     * Type-2 (EIP-1559) form of signErc20Transaction: the map carries maxPriorityFeePerGas and
     * maxFeePerGas as BigInteger instead of gasPrice, and the outcome goes to a StatusCallback
     * instead of SignCallback.
     */
    public void signErc20Type2Transaction(WalletInfo fromWallet, String password, String toAddress,
                                          String erc20ContractAddress, BigInteger nonce, BigInteger maxPriorityFeePerGas,
                                          BigInteger maxFeePerGas, BigDecimal gasLimit, int decimals, String amount,
                                          StatusCallback<String> callback) {
        final Map<String, Object> txForSign = new HashMap<>();
        txForSign.put("transferType", CoinType.ETHEREUM_ERC20);
        txForSign.put("erc20ContractAddress", erc20ContractAddress);
        txForSign.put("to", toAddress);
        txForSign.put("nonce", nonce);
        txForSign.put("maxPriorityFeePerGas", maxPriorityFeePerGas);
        txForSign.put("maxFeePerGas", maxFeePerGas);
        txForSign.put("gasLimit", gasLimit);
        // 乘以精度
        double exponent = decimals + 0.0;
        // Same unit conversion as the legacy form, using BigDecimal.valueOf for the power of ten;
        // decimals 18 and amount "2" give 2000000000000000000.
        BigDecimal multiply = new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10, exponent)));
        BigInteger bigAmount = multiply.toBigInteger();
        txForSign.put("value", bigAmount);
        txForSign.put("data", "");

        LogUtils.log("API ETH ERC20交易参数 type-2==" + txForSign.toString());
        // Signs through exportPrivateKeyForChain rather than exportPrivateKeyWithFrom; ordinal 0
        // again marks success.
        WalletManager.getInstance().exportPrivateKeyForChain(context, fromWallet, password, txForSign, (resultCode, signedMsg) -> {
            if (resultCode.ordinal() != 0) {
                callback.onError(resultCode);
            } else {
                LogUtils.log("API -- ETH ERC20 type2签名成功=" + signedMsg);
                callback.onSuccess(signedMsg);
            }
        });
    }

    /**
     * 签名
     *
     * @param fromWallet 转账的钱包
     * @param password   钱包密码
     * @param toAddress  转账地址
     * @param amount     转多少
     */
    public void signEthTransaction(WalletInfo fromWallet, String password, String toAddress, BigInteger nonce,
                                   BigDecimal gasPrice, BigDecimal gasLimit, String amount, SignCallback callback) {
        // Native ETH transfer: no contract key is set, and the amount is always scaled by 18
        // decimals.
        final Map<String, Object> txForSign = new HashMap<>();
        txForSign.put("transferType", CoinType.ETHEREUM_ETH);
        txForSign.put("to", toAddress);
        txForSign.put("nonce", nonce);
        txForSign.put("gasPrice", gasPrice);
        txForSign.put("gasLimit", gasLimit);
        // 乘以精度
        BigDecimal multiply = new BigDecimal(amount).multiply(new BigDecimal(Math.pow(10, 18)));
        // amount "0.5" becomes 0.5 × 10^18 = 500000000000000000 wei; any part smaller than one wei
        // is dropped.
        BigInteger bigAmount = multiply.toBigInteger();
        txForSign.put("value", bigAmount);
        txForSign.put("data", "");
        LogUtils.log("API ETH交易参数 ==" + txForSign.toString());
        WalletManager.getInstance().exportPrivateKeyWithFrom(context, fromWallet, password, txForSign, new ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, Object result) {
                String signedMsg = (String) result;
                if (resultCode.ordinal() != 0) {
                    callback.onSignFail(resultCode);
                } else {
                    LogUtils.log("API -- ETH签名成功=" + signedMsg);
                    callback.onSigned(signedMsg);
                }
            }
        });
    }

    /**
     * Type-2 ETH transfer: the same map as signEthTransaction, but the two EIP-1559 fee fields
     * replace gasPrice and the result goes to a StatusCallback.
     */
    public void signEthType2Transaction(WalletInfo fromWallet, String password, String toAddress, BigInteger nonce,
                                        BigInteger maxPriorityFeePerGas, BigInteger maxFeePerGas, BigDecimal gasLimit, String amount,
                                        StatusCallback<String> callback) {
        final Map<String, Object> txForSign = new HashMap<>();
        txForSign.put("transferType", CoinType.ETHEREUM_ETH);
        txForSign.put("to", toAddress);
        txForSign.put("nonce", nonce);
        txForSign.put("maxPriorityFeePerGas", maxPriorityFeePerGas);
        txForSign.put("maxFeePerGas", maxFeePerGas);
        txForSign.put("gasLimit", gasLimit);
        // 乘以精度
        BigDecimal multiply = new BigDecimal(amount).multiply(BigDecimal.valueOf(Math.pow(10, 18)));
        BigInteger bigAmount = multiply.toBigInteger();
        txForSign.put("value", bigAmount);
        txForSign.put("data", "");

        LogUtils.log("API ETH交易参数 type-2==" + txForSign.toString());
        WalletManager.getInstance().exportPrivateKeyForChain(context, fromWallet, password, txForSign, (resultCode, signedMsg) -> {
            if (resultCode.ordinal() != 0) {
                callback.onError(resultCode);
            } else {
                LogUtils.log("API -- ETH type2签名成功=" + signedMsg);
                callback.onSuccess(signedMsg);
            }
        });
    }

    /**
     * 发送交易
     */
    public void sendRawTransaction(Map<String, String> params, RawTxCallback callback) {
        // Posts params as given; the whole response body goes to onSent without parsing.
        HttpVolley.getInstance(context)
                .HttpVolleyPost("https://api.service.example/v2/eth/transaction/rawTransaction", params, new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onFail(VolleyError error) {
                        // Volley leaves networkResponse null when no HTTP reply arrived, such as
                        // on a timeout, so it is checked before status and body are read.
                        if (error.networkResponse != null) {
                            LogUtils.log("API ETH交易请求失败" + error.networkResponse.statusCode);
                            LogUtils.log("API ETH交易请求失败" + new String(error.networkResponse.data));
                        }
                        callback.onSendFail(error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.log("API ETH交易请求成功" + response);
                        callback.onSent(response);
                    }
                });
    }

    /**
     * 调用接口获取nonce
     *
     * @param address 转账者的地址
     */
    public void getNonce(String address, NonceCallback callback) {
        String url = "https://api.service.example/v2/eth/proxy/transactionCount?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求nonce错误 code = " + error.networkResponse.statusCode);
                    LogUtils.logError("API 请求nonce错误 msg = " + new String(error.networkResponse.data));
                }
                callback.onNonceFail(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("API 请求nonce成功==" + response);
                // new BigInteger(String) reads base-10 digits, so the endpoint must return the
                // count as decimal text such as "12".
                callback.onNonce(new BigInteger(response));
            }
        });
    }

    /**
     * 获取 gasPrice
     */
    public void getGasPrice(GasPriceCallback callback) {
        String url = "https://api.service.example/v2/eth/proxy/gasPrice";
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求gasprice错误 code = " + error.networkResponse.statusCode);
                    LogUtils.logError("API 请求gasprice msg = " + new String(error.networkResponse.data));
                }
                callback.onGasPriceFail(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("API 请求gasprice成功==" + response);
                BigDecimal weiPrice = new BigDecimal(response);
                // Converts wei to gwei: "20000000000" divided by 10^9 gives 20. Dividing by a
                // power of ten always terminates, so divide without a MathContext does not throw
                // for a numeric body.
                BigDecimal gweiPrice = weiPrice.divide(BigDecimal.valueOf(Math.pow(10, 9)));
                // GasPriceCallback therefore receives gwei, while BaseFeeCallback and
                // PriorityFeeCallback pass their values on unconverted.
                callback.onGasPrice(gweiPrice);
            }
        });
    }

    /**
     * 估算 gasLimit
     *
     * @param from 自己的以太坊地址或资产卖家方以太坊地址
     * @param to   Eth交易或合约交易 为买家方以太坊地址，ERC20交易时 为资产合约地址
     * @param data Eth交易 为空  ，ERC20交易时 为转账方法的data值
     */
    public void estimateGasLimit(String from, String to, String data, ApiCallback<BigDecimal> callback) {
        String url = "https://api.service.example/v2/eth/proxy/gasLimit?from=" + from + "&to=" + to;
        // data 不为空时才拼接
        if (!CommonUtils.isEmpty(data)) {
            url += "&data=" + data;
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("EthApi", "Eth或者ERC20 请求GasLimit失败", error);
                callback.onFail(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("EthApi", "Eth或者ERC20 请求GasLimit成功==" + response);
                // A body that is not a number is printed and reported through onFail.
                BigDecimal gasLimit = null;
                try {
                    gasLimit = new BigDecimal(response);
                    callback.onSuccess(gasLimit);
                } catch (Exception e) {
                    e.printStackTrace();
                    // gasLimit is non-null only once parsing has succeeded, so an exception thrown
                    // by the listener's own onSuccess is printed but not turned into a second,
                    // failing callback.
                    if (gasLimit == null) {
                        callback.onFail(new VolleyError(e));
                    }
                }
            }
        });
    }

    /**
     * 获取以太坊的余额
     */
    public void getEthBalance(String address, BalanceCallback callback) {
        String url = "https://api.service.example/v2/eth/account/balance?address=" + address;
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求eth余额错误 code = " + error.networkResponse.statusCode);
                    LogUtils.logError("API 请求eth余额错误 msg = " + new String(error.networkResponse.data));
                }
                callback.onError(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log(" API 获取ETH 余额成功 = " + response);
                // The body is parsed straight into a double with no unit conversion; onBalance
                // gets whatever unit the endpoint returns.
                Double value = Double.parseDouble(response);
                callback.onBalance(value);
            }
        });
    }

    /**
     * Builds ABI call data for an ERC20 transfer(address,uint256). web3j's FunctionEncoder derives
     * the 4-byte selector from the name and input types, appends each argument as a 32-byte word,
     * and returns the result as 0x-prefixed hex. value must already be in the token's smallest
     * unit, and the output list does not affect the encoding.
     */
    public String encodeTransferData(String address, BigInteger value) {
        List<Type> inputs = Arrays.asList(new Address(address), new Uint256(value));
        List<TypeReference<?>> outputs = Collections.singletonList(new TypeReference<Type>() {
        });
        Function function = new Function("transfer", inputs, outputs);
        return FunctionEncoder.encode(function);
    }

    /**
     * 获取 ERC20的余额
     *
     * @param address         用户自己的 以太坊地址
     * @param contractAddress ERC20的合约地址
     */
    public void getErc20Balance(String address, String contractAddress, BalanceCallback callback) {
        // Same response handling as getEthBalance, but the query names both the holder and the
        // token contract.
        String url = "https://api.service.example/v2/eth/token/balance?address=" + address + "&contractAddress=" + contractAddress;
        LogUtils.logError("请求ERC20余额的合约地址是=" + contractAddress);
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                if (error.networkResponse != null) {
                    LogUtils.logError("API 请求erc20余额错误 code = " + error.networkResponse.statusCode);
                    LogUtils.logError("API 请求erc20余额错误 msg = " + new String(error.networkResponse.data));
                }
                callback.onError(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log(" API 获取erc20 余额成功 = " + response);
                Double value = Double.parseDouble(response);
                callback.onBalance(value);
            }
        });
    }

    public void getTokenPrice(String contractAddress, TokenPriceListener callback) {
        String url = null;
        // An empty contract address sends the request without a contractAddress parameter.
        boolean noContractAddress = contractAddress.equalsIgnoreCase("");
        if (noContractAddress) {
            // The app setting maps to the server's code: setting 1 sends currencyType=0 and
            // setting 2 sends currencyType=1. No other value assigns url.
            int currencyType = WalletApplication.instance.currencyType;
            if (currencyType == 1) {
                url = "https://api.service.example/v2/eth/token/price?currencyType=0";
            } else if (currencyType == 2) {
                url = "https://api.service.example/v2/eth/token/price?currencyType=1";
            }
        } else {
            int currencyType = WalletApplication.instance.currencyType;
            if (currencyType == 1) {
                url = "https://api.service.example/v2/eth/token/price?contractAddress=" +
                        contractAddress +
                        "&currencyType=0";
            } else if (currencyType == 2) {
                url = "https://api.service.example/v2/eth/token/price?contractAddress=" +
                        contractAddress +
                        "&currencyType=1";
            }
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("API ETH 获取货币估值失败", error);
                callback.onError(error);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("API ETH 获取货币估值成功 " + response);
                // The body is the price as a plain number; onPrice takes a primitive double, so
                // the Double is unboxed.
                Double value = Double.parseDouble(response);
                callback.onPrice(value);
            }
        });
    }

    /**
     * Receives the gas price in gwei, as converted by getGasPrice.
     */
    public interface GasPriceCallback {

        void onGasPrice(BigDecimal gasPrice);

        void onGasPriceFail(VolleyError error);
    }

    public interface NonceCallback {

        void onNonce(BigInteger nonce);

        void onNonceFail(VolleyError error);
    }

    /**
     * onSent gets the raw body returned by the sendRawTransaction endpoint.
     */
    public interface RawTxCallback {
        void onSent(String hash);

        void onSendFail(VolleyError error);
    }

    /**
     * Used by the two legacy signing methods; the type-2 methods report through StatusCallback
     * instead.
     */
    public interface SignCallback {
        void onSigned(String signedMsg);

        void onSignFail(ResultCode resultCode);
    }

    /**
     * Shared by the ETH and ERC20 balance calls; the balance is the server's number unchanged.
     */
    public interface BalanceCallback {

        void onError(VolleyError error);

        void onBalance(double balance);

    }

    public interface TokenPriceListener {
        void onError(VolleyError error);

        void onPrice(double price);
    }

    public interface Placeholder {
    }

    public interface TransferRecordCallback {
        void onSuccess(TransferRecord record);
    }
}
