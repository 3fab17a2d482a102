/*
 * Ethereum wallet operations: derives a hex private key from a mnemonic along the wallet's
 * derivation path, turns a private key into an address, reads a private key from a keystore, fills
 * in a default mnemonic-backed ETH account, and signs ETH or ERC20 transfers. signTransaction
 * reads a parameter map and dispatches by transferType to one of the two signing methods. Those
 * methods report a 0x-prefixed signed transaction, or a failure code, through the callback rather
 * than a return value. createDefaultAccount must set the path and child position before deriving
 * the address, because toPrivateKey reads both from the wallet.
 */
package com.sysanor.blockchainwallet.wallet;

import android.content.Context;
import android.text.TextUtils;

import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.util.HDWalletUtils;
import com.sysanor.blockchainwallet.util.KeystoreUtils;
import com.sysanor.blockchainwallet.util.LogUtils;
import com.sysanor.blockchainwallet.wallet.base.BaseWallet;
import app.wallet.chain.callback.ResultCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.ECKey;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

/**
 * 以太坊钱包类
 */
public class EthereumWallet extends BaseWallet {

    /**
     * 把助记词转密钥对象
     *
     * @param wallet   钱包对象
     * @param mnemonic 助记词
     * @return
     */
    @Override
    public String toPrivateKey(WalletInfo wallet, String mnemonic) {
        // The child position is joined as text onto the path string, so position 3 yields the path
        // followed by "3".
        ECKey ecKey = HDWalletUtils.createECKeyByMnemonic(mnemonic, wallet.getHdWalletAddressPath().getPath() + wallet.getChildAccountPos());
        // A null key gives a null result, which toAddressByMnemonic passes on instead of deriving
        // an address.
        if (ecKey != null) {
            // No 0x prefix here: toAddressByPrivateKey parses the key with radix 16, which would
            // throw on a prefix.
            return Numeric.toHexStringNoPrefix(ecKey.getPrivKey());
        } else {
            return null;
        }
    }

    /**
     * 创建私钥
     * 暂时无用
     *
     * @param wallet
     * @return
     */
    @Override
    public String createPrivateKey(WalletInfo wallet) {
        return null;
    }

    /**
     * 助记词生成地址
     *
     * @param wallet   钱包对象
     * @param mnemonic
     * @return
     */
    @Override
    public String toAddressByMnemonic(WalletInfo wallet, String mnemonic) {
        String privateKey = toPrivateKey(wallet, mnemonic);
        // Short-circuits on null so the radix-16 parse below never sees a null key.
        return privateKey == null ? null : toAddressByPrivateKey(wallet, privateKey);
    }

    /**
     * 私钥生产地址
     *
     * @param wallet 钱包对象
     * @param key    密钥对象
     * @return
     */
    @Override
    public String toAddressByPrivateKey(WalletInfo wallet, String key) {
        // The key must be plain hex; any other text throws NumberFormatException, which is not
        // caught here.
        ECKeyPair ecKeyPair = ECKeyPair.create(new BigInteger(key, 16));
        // The public key goes through toByteArray and back to BigInteger, which leaves its value
        // unchanged even when a leading sign byte is added.
        return Keys.getAddress(new BigInteger(ecKeyPair.getPublicKey().toByteArray()));
    }

    /**
     * Keystore 转私钥
     *
     * @param keystoreContent keystore
     * @param password        钱包密码
     * @return
     */
    @Override
    public String toKeystore(String keystoreContent, String password) {
        // Returns the private key held in the keystore; this is not a new keystore.
        return KeystoreUtils.createPrivateKeyByKeystore(keystoreContent, password);
    }

    /**
     * 创建默认账户
     * ETH类型
     * 助记词方式
     *
     * @param wallet
     * @param mnemonic
     * @return
     */
    @Override
    public WalletInfo createDefaultAccount(WalletInfo wallet, String mnemonic) {
        // These four fields must be set before derivation, since toPrivateKey builds the path from
        // the last two.
        wallet.setChain(ChainType.ETH);
        wallet.setWalletProof(WalletImportType.MNEMONIC);
        wallet.setHdWalletAddressPath(CoinDerivationPath.ETH);
        wallet.setChildAccountPos(0);

        String address = toAddressByMnemonic(wallet, mnemonic);
        // A null or empty address leaves any earlier address in place; the wallet is still
        // returned.
        if (!TextUtils.isEmpty(address)) {
            wallet.setAddress(address);
        }

        return wallet;
    }

    /**
     * 交易签名
     *
     * @param context
     * @param walletPrivateKey
     * @param transferParams
     * @param iRequestListener
     */
    @Override
    public void signTransaction(Context context, String walletPrivateKey, Map<String, Object> transferParams, final ResultCallback<String> iRequestListener) {
        // Missing keys give null, and values of the wrong type throw ClassCastException here,
        // outside the signing methods' try blocks.
        String toAddress = (String) transferParams.get("to");
        BigInteger nonce = (BigInteger) transferParams.get("nonce");
        BigDecimal gasPrice = (BigDecimal) transferParams.get("gasPrice");
        BigDecimal gasLimit = (BigDecimal) transferParams.get("gasLimit");
        BigInteger amount = (BigInteger) transferParams.get("value");

        CoinType transferType = (CoinType) transferParams.get("transferType");
        // Without a transfer type there is no way to choose ETH or ERC20 encoding, so it fails
        // early with PARAMS_ERROR.
        if (transferType == null) {
            iRequestListener.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        switch (transferType) {
            case ETHEREUM_ETH:
                // Only plain ETH transfers carry caller-supplied data; the ERC20 path builds its
                // own.
                String data = (String) transferParams.get("data");
                signEthTransferTransaction(walletPrivateKey, toAddress, nonce, gasPrice, gasLimit, amount, data, iRequestListener);
                break;
            case ETHEREUM_ERC20:
                String contractAddress = (String) transferParams.get("erc20ContractAddress");
                signERC20TransferTransaction(walletPrivateKey, contractAddress, toAddress, nonce, gasPrice, gasLimit, amount, iRequestListener);
                break;
            // Any other coin type is rejected and no signature is made.
            default:
                iRequestListener.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    /**
     * 以太坊给以太坊转钱
     *
     * @param walletPrivateKey
     * @param toAddress
     * @param nonce
     * @param gasPrice
     * @param gasLimit
     * @param amount
     * @param data
     * @param iRequestListener
     */
    public void signEthTransferTransaction(String walletPrivateKey, String toAddress, BigInteger nonce, BigDecimal gasPrice, BigDecimal gasLimit, BigInteger amount, String data, final ResultCallback<String> iRequestListener) {
        try {
            // web3j Credentials accept the hex key with or without a 0x prefix.
            Credentials credentials = Credentials.create(walletPrivateKey);
            // gasPrice is given in gwei and scaled to wei, so 1.5 becomes 1,500,000,000. gasLimit
            // uses the WEI unit, a factor of 1, so it is only truncated to an integer: 21000.7
            // becomes 21000.
            RawTransaction rawTransaction = RawTransaction.createTransaction(nonce, Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(), Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(), toAddress, amount, data);
            byte[] signMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
            // The signed bytes are hex-encoded with a 0x prefix, ready to be sent as a raw
            // transaction.
            String hexValue = Numeric.toHexString(signMessage);
            iRequestListener.onResult(ResultCode.SUCCESS, hexValue);
        } catch (Exception e) {
            LogUtils.d("ETH转账交易签名异常!!!");
            e.printStackTrace();
            iRequestListener.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * 以太坊给以太坊ERC20 ERC20合约转钱
     *
     * @param walletPrivateKey
     * @param contractAddress
     * @param toAddress
     * @param nonce
     * @param gasPrice
     * @param gasLimit
     * @param value
     * @param iRequestListener
     */
    public void signERC20TransferTransaction(String walletPrivateKey, String contractAddress, String toAddress, BigInteger nonce, BigDecimal gasPrice, BigDecimal gasLimit, BigInteger value, final ResultCallback<String> iRequestListener) {
        try {
            Credentials credentials = Credentials.create(walletPrivateKey);
            // The token amount is passed unscaled, so it must already be in the token's smallest
            // unit.
            List<Type> inputParameters = Arrays.asList(
                    new Address(toAddress), //接收地址
                    new Uint256(value)  //转账金额
            );
            // The output type is not part of the call data; only the name and inputs are encoded.
            List<TypeReference<?>> outPutParameters = Collections.<TypeReference<?>>singletonList(new TypeReference<Type>() {
            });
            Function erc20Function = new Function("transfer", inputParameters, outPutParameters);
            // Yields the 4-byte selector of transfer(address,uint256) followed by two 32-byte
            // words.
            String encodedFunction = FunctionEncoder.encode(erc20Function);
            // The transaction is sent to the contract, not the recipient, and this overload sets
            // its ether value to zero.
            RawTransaction rawTransaction = RawTransaction.createTransaction(nonce, Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(), Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(), contractAddress, encodedFunction);
            byte[] signMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
            String hexValue = Numeric.toHexString(signMessage);
            iRequestListener.onResult(ResultCode.SUCCESS, hexValue);
        } catch (Exception e) {
            LogUtils.d("ERC20转账交易签名异常!!!");
            e.printStackTrace();
            iRequestListener.onResult(ResultCode.FAIL, null);
        }
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String walletPrivateKey, byte[] messageBytes, ResultCallback<String> iRequestListener) {

    }


}
