/*
 * Derives Ethereum keys and addresses from a mnemonic, and signs ether and ERC-20 transfers
 * offline into 0x-prefixed hex. buildWallet stores the chain, the path and child position 0.
 * derivePrivateKey then yields a bare hex key, and addressFromPrivateKey hashes it into an
 * address. Both signing methods read the same map keys and branch on the ordinal of transferType:
 * 0 is a plain transfer and 1 is a token transfer. signTransfer builds legacy transactions priced
 * by gasPrice, while signEip1559Transfer builds typed transactions capped by maxFeePerGas and
 * maxPriorityFeePerGas.
 */
package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.WalletUtils;

import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.web3j.abi.FunctionEncoder;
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

public class EthWallet extends ChainWallet {

    /**
     * 钱包构造
     */
    @Override
    public WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic) {
        walletInfo.setChain(ChainType.ETH);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.ETH);
        walletInfo.setChildAccountPos(0);
        // Goes through the same derivePrivateKey and addressFromPrivateKey pair that deriveAddress
        // uses, so both always produce the same address.
        String address = addressFromPrivateKey(walletInfo, derivePrivateKey(walletInfo, mnemonic));
        if (!TextUtils.isEmpty(address)) {
            walletInfo.setAddress(address);
        }
        return walletInfo;
    }

    /**
     * 转账交易签名
     */
    @Override
    public void signTransfer(Context context, String key, Map<String, Object> data, ResultCallback<String> callback) {
        // Each value is cast straight from the map, so a key holding the wrong type throws before
        // any callback is made.
        String to = (String) data.get("to");
        BigInteger nonce = (BigInteger) data.get("nonce");
        BigDecimal gasPrice = (BigDecimal) data.get("gasPrice");
        BigDecimal gasLimit = (BigDecimal) data.get("gasLimit");
        BigInteger value = (BigInteger) data.get("value");
        CoinType coinType = (CoinType) data.get("transferType");
        if (coinType == null) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        // The switch uses the enum's declaration position. Ordinal 0 signs a plain transfer,
        // ordinal 1 a token transfer, and every other type gets PARAMS_ERROR. Reordering the
        // CoinType constants changes which branch runs.
        switch (coinType.ordinal()) {
            case 0: {
                String legacyData = (String) data.get("data");
                try {
                    Credentials credentials = Credentials.create(key);
                    // gasPrice is given in gwei and gasLimit in plain units. gasPrice 20 becomes
                    // 20,000,000,000 wei, and gasLimit 21000 stays 21000. toBigInteger drops any
                    // fraction left after scaling.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(nonce,
                            Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(), to, value, legacyData);
                    // Chain id 1 is given to the signer here. In the EIP-1559 path, chain id 1 sits
                    // inside the transaction instead.
                    byte[] bytes = TransactionEncoder.signMessage(rawTransaction, 1L, credentials);
                    String resultData = Numeric.toHexString(bytes);
                    callback.onResult(ResultCode.SUCCESS, resultData);
                } catch (Exception e) {
                    Logger.e("ETH转账交易签名异常!!!");
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }
            }
            break;
            case 1:{
                // No ether moves in this branch. The transaction goes to the contract address, and
                // the recipient and amount travel inside the call data.
                String erc20ContractCoinAddress = (String) data.get("erc20ContractAddress");
                try {
                    // 转账方法传入的输入参数
                    List<Type> inputParameters =
                            Arrays.asList(new Address(to),
                                    new Uint256(value));

                    // 包装返回值数据
                    List outputParameters =
                            Collections.singletonList(new  Erc20OutputType(this));

                    // 构造调用参数
                    final String contractFuncRaw = FunctionEncoder.encode(new Function("transfer", inputParameters, outputParameters));

                    Credentials credentials = Credentials.create(key);
                    // This overload takes no value argument and leaves the ether value at zero.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(nonce,
                            Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(), erc20ContractCoinAddress, contractFuncRaw);
                    byte[] bytes = TransactionEncoder.signMessage(rawTransaction, 1L, credentials);
                    String resultData = Numeric.toHexString(bytes);
                    callback.onResult(ResultCode.SUCCESS, resultData);
                } catch (Exception e) {
                    Logger.e("ERC20转账交易签名异常!!!");
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }
            }
            break;
            default: {
                callback.onResult(ResultCode.PARAMS_ERROR, null);
            }
            break;
        }
    }

    /**
     * 转账交易签名
     */
    @Override
    public void signEip1559Transfer(Context context, String key, Map<String, Object> data, ResultCallback<String> callback) {
        // The fee caps are read as BigInteger and used as wei with no conversion, unlike gasPrice
        // in signTransfer, which is scaled from gwei.
        String to = (String) data.get("to");
        BigInteger nonce = (BigInteger) data.get("nonce");
        BigInteger maxPriorityFeePerGas = (BigInteger) data.get("maxPriorityFeePerGas");
        BigInteger maxFeePerGas = (BigInteger) data.get("maxFeePerGas");
        BigDecimal gasLimit = (BigDecimal) data.get("gasLimit");
        BigInteger value = (BigInteger) data.get("value");
        CoinType coinType = (CoinType) data.get("transferType");
        if (coinType == null) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        switch (coinType.ordinal()) {
            case 0: {
                String legacyData = (String) data.get("data");
                try {
                    Credentials credentials = Credentials.create(key);
                    // EIP1559交易签名
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            1L,
                            nonce,
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                            to,
                            value,
                            legacyData,
                            maxPriorityFeePerGas,
                            maxFeePerGas);

                    // The chain id is read from the transaction built above, and the typed
                    // encoding puts the priority fee before the max fee.
                    byte[] bytes = TransactionEncoder.signMessage(rawTransaction, credentials);
                    String resultData = Numeric.toHexString(bytes);
                    callback.onResult(ResultCode.SUCCESS, resultData);
                } catch (Exception e) {
                    Logger.e("ETH转账交易签名异常!!!");
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }
            }
            break;
            case 1:{
                String erc20ContractCoinAddress = (String) data.get("erc20ContractAddress");
                try {
                    // 转账方法传入的输入参数
                    List<Type> inputParameters =
                            Arrays.asList(new Address(to),
                                    new Uint256(value));

                    // 包装返回值数据
                    List outputParameters =
                            Collections.singletonList(new  Erc20BoolOutputType(this));

                    // 构造调用参数
                    final String contractFuncRaw = FunctionEncoder.encode(new Function("transfer", inputParameters, outputParameters));

                    // The ether value is passed explicitly as zero, so only the token moves, to
                    // the recipient named in the call data.
                    Credentials credentials = Credentials.create(key);
                    // EIP1559交易签名
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            1L,
                            nonce,
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                            erc20ContractCoinAddress,
                            new BigInteger("0"),
                            contractFuncRaw,
                            maxPriorityFeePerGas,
                            maxFeePerGas);

                    byte[] bytes = TransactionEncoder.signMessage(rawTransaction, credentials);
                    String resultData = Numeric.toHexString(bytes);
                    callback.onResult(ResultCode.SUCCESS, resultData);
                } catch (Exception e) {
                    Logger.e("ERC20转账交易签名异常!!!");
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }
            }
            break;
            default: {
                callback.onResult(ResultCode.PARAMS_ERROR, null);
            }
            break;
        }
    }

    /**
     * 导出钱包密钥
     */
    @Override
    public String generatePrivateKey(WalletInfo walletInfo) {
        return null;
    }

    /**
     * 对数据(消息)签名
     */
    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String key, byte[] data, ResultCallback<String> callback) {

    }

    /**
     * The same computation buildWallet performs inline.
     */
    @Override
    public String deriveAddress(WalletInfo walletInfo, String mnemonic) {
        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        return addressFromPrivateKey(walletInfo, privateKey);
    }

    @Override
    public String addressFromPrivateKey(WalletInfo walletInfo, String privateKey) {
        // The key must be bare hex with no 0x prefix, because it is parsed with radix 16;
        // derivePrivateKey produces exactly that form. The address is the last 20 bytes of the
        // Keccak-256 hash of the public key, as web3j Keys.getAddress computes it.
        ECKeyPair keyPair = ECKeyPair.create(new BigInteger(privateKey, 16));
        return Keys.getAddress(new BigInteger(keyPair.getPublicKey().toByteArray()));
    }

    @Override
    public String derivePrivateKey(WalletInfo walletInfo, String mnemonic) {
        String path = walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos();
        // The key is returned as hex without a prefix, so addressFromPrivateKey can parse it
        // directly.
        return Numeric.toHexStringNoPrefix(WalletUtils.deriveKey(mnemonic, path).getPrivKeyBytes());
    }
}
