/*
 * Builds BNB wallets from a mnemonic and signs BNB transfers offline into hex strings that are
 * ready to broadcast. buildWallet fixes the chain, derivation path and child position 0 on the
 * WalletInfo. derivePrivateKey then turns the mnemonic plus that path into a hex private key, and
 * addressFromPrivateKey turns the key into an address; deriveAddress runs the same two steps
 * without changing the wallet. signTransfer (legacy gas price) and signEip1559Transfer (priority
 * and max fee) read their inputs from a params map and branch on the CoinType in "transferType"
 * into a native-coin or ERC20-token transfer. They answer through the callback with SUCCESS and
 * the signed hex, FAIL when signing throws, or PARAMS_ERROR for a missing or unknown type.
 */
package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.WalletUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;

import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.Logger;

/**
 * BNB 转账交易
 */
public class BnbCoin extends ChainWallet {

    @Override
    public WalletInfo buildWallet(WalletInfo wallet, String mnemonic) {
        // The path and position must be set before derivePrivateKey runs, because it reads both
        // from the wallet to build the derivation path.
        wallet.setChain(ChainType.BNB);
        wallet.setWalletProof(WalletImportType.MNEMONIC);
        wallet.setHdWalletAddressPath(CoinDerivationPath.BNB);
        wallet.setChildAccountPos(0);

        String privateKey = derivePrivateKey(wallet, mnemonic);
        String address = addressFromPrivateKey(wallet, privateKey);
        // An empty address leaves any address already on the wallet untouched; the wallet object
        // is returned either way.
        if (!TextUtils.isEmpty(address)) {
            wallet.setAddress(address);
        }
        return wallet;
    }

    @Override
    public void signEip1559Transfer(
            Context context,
            String chainSecretKey,
            Map<String, Object> params,
            ResultCallback<String> callback
    ) {
        // All these casts run before the try block, so a value of the wrong type throws
        // ClassCastException to the caller instead of reaching the callback; an absent key simply
        // yields null.
        String to = (String) params.get("to");
        BigInteger nonce = (BigInteger) params.get("nonce");
        BigInteger maxPriorityFeePerGas = (BigInteger) params.get("maxPriorityFeePerGas");
        BigInteger maxFeePerGas = (BigInteger) params.get("maxFeePerGas");
        BigDecimal gasLimit = (BigDecimal) params.get("gasLimit");
        BigInteger value = (BigInteger) params.get("value");
        CoinType transferType = (CoinType) params.get("transferType");

        if (null == transferType) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        // The branch is picked by the enum's ordinal, so these cases hold only while CoinType
        // keeps its current declaration order; inserting or reordering constants changes which
        // transfer runs.
        switch (transferType.ordinal()) {
            // 链上原生币转账
            case 16: {
                String data = (String) params.get("data");
                try {
                    Credentials credentials = Credentials.create(chainSecretKey);
                    long cid = 56L;// 币安链id
                    // Passing a chain id and two fee caps builds an EIP-1559 transaction. The gas
                    // limit goes through Convert.toWei with the WEI unit, so its value is
                    // unchanged, and toBigInteger drops any fraction: 21000.7 becomes 21000.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            cid,
                            nonce,
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                            to,
                            value, // 转账金额
                            data,
                            maxPriorityFeePerGas,
                            maxFeePerGas
                    );

                    // The same chain id 56 is passed to the signer, so the signature is bound to
                    // that chain.
                    byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, cid, credentials);

                    // The signed bytes come back as a 0x-prefixed hex string, which is what the
                    // callback receives.
                    String hexTransactionData = Numeric.toHexString(signedMessage);
                    callback.onResult(ResultCode.SUCCESS, hexTransactionData);

                } catch (Exception e) {
                    Logger.log("BNB转账交易签名异常!!!");
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }

                break;
            }
            // ERC20 代币转账
            case 17: {
                // Recipient and amount are ABI-encoded into a transfer(address,uint256) call, and
                // the token contract, not "to", becomes the transaction's destination.
                String contractAddress = (String) params.get("erc20ContractAddress");

                try {
                    Credentials credentials = Credentials.create(chainSecretKey);
                    List<Type> inputParameters = Arrays.asList(
                            new Address(to),
                            new Uint256(value));
                    // The output reference only declares a return type; FunctionEncoder.encode
                    // builds the call data from the function name and input types alone.
                    List<TypeReference<?>> outputParameters = Collections.singletonList(
                            new BnbErc20TransferEip1559Param(this));
                    Function function = new Function(
                            "transfer",
                            inputParameters,
                            outputParameters);

                    String data = FunctionEncoder.encode(function);
                    // Value is zero because the tokens move inside the call data; the chain id and
                    // both fee caps are set as in the native branch.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            56L,
                            nonce,
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                            contractAddress,
                            new BigInteger("0"),
                            data,
                            maxPriorityFeePerGas,
                            maxFeePerGas
                    );

                    // No separate chain id is passed here; the 56L built into the EIP-1559
                    // transaction is what gets signed.
                    byte[] signMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
                    String rawTxHex = Numeric.toHexString(signMessage);

                    callback.onResult(ResultCode.SUCCESS,
                            rawTxHex);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }
                break;
            }
            default:
                // Any other CoinType is rejected without signing anything.
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    /**
     * 使用离线交易模式进行转账
     *
     * @param chainSecretKey 币链地址的私钥
     * @param params         参数列表
     * @param callback       结果回调函数
     */
    @Override
    public void signTransfer(
            Context context,
            String chainSecretKey,
            Map<String, Object> params,
            ResultCallback<String> callback
    ) {
        // Unlike the EIP-1559 variant, the gas price arrives as a BigDecimal in gwei, and the
        // casts again run outside the try block.
        String to = (String) params.get("to");
        BigInteger nonce = (BigInteger) params.get("nonce");
        BigDecimal gasPrice = (BigDecimal) params.get("gasPrice");
        BigDecimal gasLimit = (BigDecimal) params.get("gasLimit");
        BigInteger value = (BigInteger) params.get("value");
        CoinType transferType = (CoinType) params.get("transferType");
        if (null == transferType) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        switch (transferType.ordinal()) {
            // 链上原生币转账
            case 16: {
                String data = (String) params.get("data");
                try {
                    Credentials credentials = Credentials.create(chainSecretKey);
                    // Without a chain id this builds a legacy transaction. The gas price is scaled
                    // from gwei, so 5 becomes 5000000000 wei, while the gas limit keeps its value
                    // and loses any fraction.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            nonce,
                            Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                            to,
                            value, // 转coin 金额
                            data
                    );

                    // Passing 56L makes the signature bind the chain id in the EIP-155 manner, so
                    // the signed transaction is valid only on that chain.
                    byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, 56L, credentials);

                    String hexTransactionData = Numeric.toHexString(signedMessage);
                    callback.onResult(ResultCode.SUCCESS, hexTransactionData);

                } catch (Exception e) {
                    Logger.log("BNB转账交易签名异常!!!");
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }

                break;
            }
            // ERC20 代币转账
            case 17: {
                String contractAddress = (String) params.get("erc20ContractAddress");

                try {
                    Credentials credentials = Credentials.create(chainSecretKey);
                    List<Type> inputParameters = Arrays.asList(
                            new Address(to),
                            new Uint256(value));
                    List<TypeReference<?>> outputParameters = Collections.singletonList(
                            new BnbErc20TransferParam(this));
                    Function function = new Function(
                            "transfer",
                            inputParameters,
                            outputParameters);
                    String data = FunctionEncoder.encode(function);

                    // This overload has no value argument and creates a zero-value call to
                    // contractAddress that carries the encoded transfer data.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            nonce,
                            Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                            contractAddress,
                            data
                    );

                    byte[] signMessage = TransactionEncoder.signMessage(rawTransaction, 56L, credentials);
                    String rawTxHex = Numeric.toHexString(signMessage);

                    callback.onResult(ResultCode.SUCCESS,
                            rawTxHex);

                } catch (Exception e) {
                    Logger.log("BNB ERC20转账交易签名异常!!!");
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }
                break;
            }
            default:
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    @Override
    public String generatePrivateKey(WalletInfo wallet) {
        return null;
    }

    @Override
    public void signMessage(
            Context context,
            WalletInfo wallet,
            String pwd,
            byte[] message,
            ResultCallback<String> callback
    ) {

    }

    @Override
    public String deriveAddress(WalletInfo wallet, String mnemonic) {
        String derivedKey = derivePrivateKey(wallet, mnemonic);
        return addressFromPrivateKey(wallet, derivedKey);
    }

    @Override
    public String addressFromPrivateKey(WalletInfo wallet, String prv) {
        // prv must be bare hex, as derivePrivateKey returns it; a 0x prefix or any non-hex
        // character makes new BigInteger throw NumberFormatException.
        ECKeyPair pair = ECKeyPair.create(new BigInteger(prv, 16));
        // The address depends only on the public key; the wallet argument is not read.
        return Keys.getAddress(new BigInteger(pair.getPublicKey().toByteArray()));
    }

    /**
     * 返回私钥16进制字符串
     */
    @Override
    public String derivePrivateKey(WalletInfo walletInfo, String mnemonic) {
        // The child position is appended as text, so getPath() must end just before the index;
        // with position 0 the path gains a trailing "0".
        String path = walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos();
        byte[] privateKey = WalletUtils.deriveKey(mnemonic, path).getPrivKeyBytes();
        // The key is encoded without a 0x prefix, the form addressFromPrivateKey parses with radix
        // 16.
        return Numeric.toHexStringNoPrefix(privateKey);
    }
}
