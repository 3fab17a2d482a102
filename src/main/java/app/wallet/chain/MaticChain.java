/*
 * Builds an HD wallet for ChainType.MATIC and signs Ethereum-style native and token transfers with
 * web3j. buildWallet stores the derivation path and child index on the WalletInfo, and
 * derivePrivateKey reads them back from it, so those setters must run before any key is derived;
 * addressFromPrivateKey then turns the hex key into an address. signTransfer builds a legacy
 * transaction signed with NetworkChainId.MATIC's code, while signEip1559Transfer builds a
 * fee-market transaction that carries its chain id inside. Both read their inputs from string keys
 * of transMap, choose the native or token path from transferType, and hand the result to cb as a
 * ResultCode plus a 0x-prefixed hex string, or null on error.
 */
package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.WalletUtils;

import app.wallet.util.Logger;
import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.NetworkChainId;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;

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

public class MaticChain extends ChainWallet {


    @Override
    public WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic) {
        // These fields must be set first, because derivePrivateKey below reads the path and child
        // index straight back from walletInfo.
        walletInfo.setChain(ChainType.MATIC);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.MATIC);
        // The index is appended as text to the path string, so 0 selects the first child key.
        walletInfo.setChildAccountPos(0);
        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        String address = addressFromPrivateKey(walletInfo, privateKey);
        // An empty address would leave walletInfo's existing address in place; walletInfo is
        // returned either way.
        if (!TextUtils.isEmpty(address)) {
            walletInfo.setAddress(address);
        }
        return walletInfo;
    }

    /**
     * transMap must hold to as a String, nonce and value as BigInteger, gasPrice in gwei and
     * gasLimit as BigDecimal, and transferType as a CoinType. These casts run before any try, so a
     * value of another type throws out of the method instead of reaching cb.
     */
    @Override
    public void signTransfer(Context context, String privateKey, Map<String, Object> transMap,
                             ResultCallback<String> cb) {
        String toAddress = (String) transMap.get("to");
        final BigInteger nonce = (BigInteger) transMap.get("nonce");
        final BigDecimal gasPrice = (BigDecimal) transMap.get("gasPrice");
        final BigDecimal gasLimit = (BigDecimal) transMap.get("gasLimit");
        final BigInteger value = (BigInteger) transMap.get("value");
        CoinType transType = (CoinType) transMap.get("transferType");

        // Only transferType is checked up front. A null gasPrice or gasLimit fails later inside
        // the try and is reported as FAIL rather than PARAMS_ERROR.
        if (transType == null) {
            cb.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        switch (transType) {
            case MATIC:
                String dataHex = (String) transMap.get("data");
                try {
                    Credentials credentials = Credentials.create(privateKey);
                    // Gas price is scaled from gwei to wei, so 30 becomes 30,000,000,000. Gas
                    // limit goes through the wei unit, a factor of 1, so toBigInteger only drops
                    // any fraction: 21000.7 becomes 21000.
                    RawTransaction maticTransaction = RawTransaction.createTransaction(nonce,
                            Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(), Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger()
                            , toAddress, value, dataHex);
                    // Passing the chain code makes web3j sign with EIP-155, which folds the chain
                    // id into v so the signature is bound to that chain.
                    byte[] signedMessage = TransactionEncoder.signMessage(maticTransaction,
                            NetworkChainId.MATIC.getCode(), credentials);
                    // The signed RLP bytes become a 0x-prefixed hex string for cb.
                    String txHex = Numeric.toHexString(signedMessage);
                    cb.onResult(ResultCode.SUCCESS, txHex);
                } catch (Exception e) {
                    Logger.error("MATIC\u8f6c\u8d26\u4ea4\u6613\u7b7e\u540d\u5f02\u5e38!!!");
                    e.printStackTrace();
                    cb.onResult(ResultCode.FAIL, null);
                }
                break;
            case MATIC_ERC20:
                // For a token transfer, the transaction is addressed to the contract, and the
                // recipient and amount travel inside the call data.
                String contractAddress = (String) transMap.get("erc20ContractAddress");
                try {
                    Credentials credentials = Credentials.create(privateKey);
                    // value is encoded as the raw uint256 amount argument, with no decimal scaling
                    // applied here.
                    List<Type> paramTypes = Arrays.asList(new Address(toAddress),
                            new Uint256(value));
                    // The output type list only describes how a return value would be decoded.
                    // FunctionEncoder.encode uses just the name and the inputs.
                    List<TypeReference<?>> retTypes = Collections.singletonList(
                            new TronOutputType(this));
                    Function function = new Function(
                            "transfer", paramTypes, retTypes);
                    // This encodes transfer(address,uint256) as 0x, a 4-byte selector and two
                    // 32-byte words, which is 138 hex characters in all.
                    String encodeData = FunctionEncoder.encode(function);
                    // This overload sets the native value to zero, so the transaction moves no
                    // coin of its own besides paying gas.
                    RawTransaction maticTransaction = RawTransaction.createTransaction(nonce,
                            Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(), contractAddress, encodeData);
                    byte[] signedMessage = TransactionEncoder.signMessage(maticTransaction,
                            NetworkChainId.MATIC.getCode(), credentials);
                    String txHex = Numeric.toHexString(signedMessage);
                    cb.onResult(ResultCode.SUCCESS, txHex);
                } catch (Exception e) {
                    Logger.error("MATIC_ERC20\u8f6c\u8d26\u4ea4\u6613\u7b7e\u540d\u5f02\u5e38!!!");
                    e.printStackTrace();
                    cb.onResult(ResultCode.FAIL, null);
                }
                break;
            // Any other CoinType is rejected without signing.
            default:
                cb.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }

    }

    /**
     * Signs an EIP-1559 transaction. Unlike signTransfer, both fees arrive as BigInteger already
     * in wei and are not scaled. Only gasLimit is still a BigDecimal. The casts sit outside the
     * try, as in signTransfer.
     */
    @Override
    public void signEip1559Transfer(Context context, String privateKey, Map<String, Object> transMap, ResultCallback<String> cb) {
        String toAddress = (String) transMap.get("to");
        final BigInteger nonce = (BigInteger) transMap.get("nonce");
        final BigInteger maxPriorityFeePerGas =
                (BigInteger) transMap.get("maxPriorityFeePerGas");
        final BigInteger maxFeePerGas =
                (BigInteger) transMap.get("maxFeePerGas");
        final BigDecimal gasLimit = (BigDecimal) transMap.get("gasLimit");
        final BigInteger value = (BigInteger) transMap.get("value");
        CoinType transType = (CoinType) transMap.get("transferType");

        if (transType == null) {
            cb.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        switch (transType) {
            case MATIC:
                String dataHex = (String) transMap.get("data");
                try {
                    Credentials credentials = Credentials.create(privateKey);
                    // 137L goes into web3j's chainId parameter. Both fee caps are passed through
                    // as wei, and this overload yields a fee-market transaction.
                    RawTransaction maticTransaction = RawTransaction.createTransaction(137L,nonce,
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger()
                            , toAddress, value, dataHex,maxPriorityFeePerGas, maxFeePerGas);
                    // The chain id is already inside the transaction, so this uses the
                    // two-argument signMessage, unlike signTransfer.
                    byte[] signedMessage = TransactionEncoder.signMessage(maticTransaction,credentials);
                    String txHex = Numeric.toHexString(signedMessage);
                    cb.onResult(ResultCode.SUCCESS, txHex);
                } catch (Exception e) {
                    Logger.error("matic\u8f6c\u8d26\u4ea4\u6613\u7b7e\u540d\u5f02\u5e38!!!");
                    e.printStackTrace();
                    cb.onResult(ResultCode.FAIL, null);
                }
                break;
            case MATIC_ERC20:
                String contractAddress = (String) transMap.get("erc20ContractAddress");
                try {
                    Credentials credentials = Credentials.create(privateKey);
                    List<Type> paramTypes = Arrays.asList(new Address(toAddress),
                            new Uint256(value));
                    // TronBoolOutputType only declares a return type; it does not change the
                    // encoded call data.
                    List<TypeReference<?>> retTypes = Collections.singletonList(
                            new TronBoolOutputType(this));
                    Function function = new Function(
                            "transfer", paramTypes, retTypes);
                    String encodeData = FunctionEncoder.encode(function);
                    // The native value is set explicitly to zero, so only the token amount in the
                    // call data moves. Gas limit again loses only any fraction.
                    RawTransaction maticTransaction = RawTransaction.createTransaction(137L,nonce,
                           Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(), contractAddress, new BigInteger("0"), encodeData,maxPriorityFeePerGas, maxFeePerGas);
                    byte[] signedMessage = TransactionEncoder.signMessage(maticTransaction,
                           credentials);
                    String txHex = Numeric.toHexString(signedMessage);
                    cb.onResult(ResultCode.SUCCESS, txHex);
                } catch (Exception e) {
                    Logger.error("MATIC_ERC20\u8f6c\u8d26\u4ea4\u6613\u7b7e\u540d\u5f02\u5e38!!!");
                    e.printStackTrace();
                    cb.onResult(ResultCode.FAIL, null);
                }
                break;
            default:
                // Any other CoinType is rejected without signing.
                cb.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    @Override
    public String generatePrivateKey(WalletInfo walletInfo) {
        return null;
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String transHex, byte[] extraData, ResultCallback<String> cb) {

    }

    /**
     * Uses whatever path and child index walletInfo already holds, so it matches buildWallet's
     * address only after those have been set.
     */
    @Override
    public String deriveAddress(WalletInfo walletInfo, String mnemonic) {
        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        return addressFromPrivateKey(walletInfo, privateKey);
    }

    /**
     * priKey is parsed as base 16, so it must have no 0x prefix, as derivePrivateKey produces. The
     * result is Keys.getAddress's 40 hex characters, with no 0x.
     */
    @Override
    public String addressFromPrivateKey(WalletInfo walletInfo, String priKey) {
        ECKeyPair keyPair = ECKeyPair.create(new BigInteger(priKey, 16));
        return Keys.getAddress(new BigInteger(keyPair.getPublicKey().toByteArray()));
    }

    /**
     * Joins the path string and the child index as text, so index 2 appends "2". The derived key
     * is returned as hex with no 0x prefix.
     */
    @Override
    public String derivePrivateKey(WalletInfo walletInfo, String mnemonic) {
        return Numeric.toHexStringNoPrefix(WalletUtils.deriveKey(mnemonic,
                walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos()).getPrivKeyBytes());
    }
}
