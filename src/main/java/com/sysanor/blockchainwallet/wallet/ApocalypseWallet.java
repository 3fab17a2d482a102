/*
 * Implements the wallet operations for the ACL chain with Ethereum-style keys. A private key is
 * derived from a mnemonic along the account's HD path and written as hex. That key is turned into
 * an address or used to sign raw transactions. createDefaultAccount sets chain, proof, path and
 * position before it asks for an address, because address derivation reads the path and position
 * back from the same WalletInfo. Signing results are reported through the ResultCallback instead
 * of being returned.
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
import java.util.Map;

import org.bitcoinj.core.ECKey;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

/**
 *
 *
 * 类说明：末日钱包
 */
public class ApocalypseWallet extends BaseWallet{

    /**
     * 根据助记词 + 账户路径生成私钥
     *
     * @param walletInfo
     * @param mnemonic
     * @return
     */
    @Override
    public String toPrivateKey(WalletInfo walletInfo, String mnemonic) {
        // The derivation path is the account's path string with the child position appended as
        // decimal digits, so position 3 adds "3" at the end. A null key from the mnemonic yields a
        // null private key.
        ECKey ecKey = HDWalletUtils.createECKeyByMnemonic(mnemonic, walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos());
        if (ecKey != null){
            // The key is written as hex with no 0x and no zero-padding, so a key whose leading
            // bytes are zero gives fewer than 64 digits.
            return Numeric.toHexStringNoPrefix(ecKey.getPrivKey());
        }else{
            return null;
        }
    }

    @Override
    public String createPrivateKey(WalletInfo walletInfo) {
        return null;
    }

    @Override
    public String toAddressByMnemonic(WalletInfo walletInfo, String mnemonic) {
        String privateKey = toPrivateKey(walletInfo,mnemonic);
        // A null private key from an unusable mnemonic short-circuits to a null address.
        if (privateKey == null){
            return null;
        }

        return toAddressByPrivateKey(walletInfo,privateKey);
    }

    /**
     * 根据私钥生成地址
     *
     * @param walletInfo
     * @param privateKey
     * @return
     */
    @Override
    public String toAddressByPrivateKey(WalletInfo walletInfo, String privateKey) {
        // The private key is parsed as base 16, so it must be plain hex digits; a 0x prefix makes
        // the parse throw. The address is computed by Keys.getAddress from the derived public key.
        ECKeyPair keyPair = ECKeyPair.create(new BigInteger(privateKey, 16));
        return Keys.getAddress(new BigInteger(keyPair.getPublicKey().toByteArray()));
    }

    @Override
    public String toKeystore(String privateKey, String password) {
        return KeystoreUtils.createPrivateKeyByKeystore(privateKey,password);
    }

    /**
     * 创建默认使用的账户
     *
     * @param walletInfo
     * @param mnemonic
     * @return
     */
    @Override
    public WalletInfo createDefaultAccount(WalletInfo walletInfo, String mnemonic) {
        // ChainType, proof, path and position must be set before toAddressByMnemonic, which reads the
        // path and position. If no address results, any earlier address stays on walletInfo.
        walletInfo.setChain(ChainType.ACL);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.ACL);
        walletInfo.setChildAccountPos(0);

        String address = toAddressByMnemonic(walletInfo, mnemonic);
        if (!TextUtils.isEmpty(address)){
            walletInfo.setAddress(address);
        }

        return walletInfo;
    }

    /**
     * 交易签名
     *
     * @param context
     * @param privateKey
     */
    @Override
    public void signTransaction(Context context, String privateKey, Map<String,Object> transactionInfo, ResultCallback<String> listener) {

        // Entries are cast straight from the map, outside any try block. A missing entry stays
        // null, and a differently typed one throws ClassCastException here. nonce and value must
        // be BigInteger, gasPrice and gasLimit BigDecimal.
        String toAddress = (String) transactionInfo.get("to");
        BigInteger nonce = (BigInteger) transactionInfo.get("nonce");
        BigDecimal gasPrice = (BigDecimal) transactionInfo.get("gasPrice");
        BigDecimal gasLimit = (BigDecimal) transactionInfo.get("gasLimit");
        BigInteger EthValue = (BigInteger) transactionInfo.get("value");
        CoinType transferType = (CoinType) transactionInfo.get("transferType");
        String data = (String) transactionInfo.get("data");
        if (transferType == null){
            listener.onResult(ResultCode.PARAMS_ERROR,null);
            return;
        }
        // Only the APOCALYPSE_ACL transfer type is signed; any other type reports PARAMS_ERROR.
        if (transferType == CoinType.APOCALYPSE_ACL){
            signTransferTransaction(privateKey, toAddress, nonce, gasPrice, gasLimit, EthValue, data, listener);
        }else{
            listener.onResult(ResultCode.PARAMS_ERROR,null);
        }
    }

    public void signTransferTransaction(String privateKey, String toAddress, BigInteger nonce,
                                        BigDecimal gasPrice, BigDecimal gasLimit, BigInteger EthValue, String data, ResultCallback<String> listener){

        try {
            String signTransaction = null;
            Credentials credentials = Credentials.create(privateKey);
            // gasPrice is given in gwei and scaled to wei, so 1.5 becomes 1500000000. gasLimit
            // goes through the WEI unit, so it is used as a plain count and toBigInteger drops any
            // fraction.
            RawTransaction rawTransaction = RawTransaction.createTransaction(
                    nonce,
                    Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                    Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                    toAddress,
                    EthValue,
                    data);

            // No chain id is passed to the encoder, so the signature does not bind a chain id. The
            // signed bytes are returned as 0x-prefixed hex.
            byte[] signMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
            String hexValue = Numeric.toHexString(signMessage);
            signTransaction = hexValue;
            listener.onResult(ResultCode.SUCCESS,signTransaction);
        } catch (Exception e) {

            // Any failure, such as a malformed private key or a null nonce reaching the encoder,
            // is logged and reported as FAIL with a null result.
            LogUtils.d("ACL转账交易签名异常!!!");

            e.printStackTrace();

            listener.onResult(ResultCode.FAIL,null);
        }

    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String message, byte[] privateKey, ResultCallback<String> listener) {

    }
}
