/*
 * Derives secp256k1 keys for the NFC chain from a mnemonic and signs its transfers as web3j
 * RawTransactions. toPrivateKey walks the HD path built from the wallet's path prefix and child
 * position. toAddressByMnemonic feeds that key into toAddressByPrivateKey, and
 * createDefaultAccount fills a WalletInfo before running that chain. signTransaction unpacks a
 * parameter map and hands DIEN_NFC transfers to signTransferTransaction, which reports the hex
 * result or FAIL through the callback.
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
 * Wallet for ChainType.NFC. Keys come from a mnemonic along an HD path, addresses are web3j hex
 * addresses, and transfers are signed as web3j RawTransactions.
 */
public class NfcWallet extends BaseWallet {

    @Override
    public String createPrivateKey(WalletInfo walletInfo) {
        return null;
    }

    @Override
    public String toPrivateKey(WalletInfo walletInfo, String mnemonic) {
        String addressPath;
        // The child position is appended directly to the prefix text, with no separator added
        // here; a prefix P and position 2 give P + "2".
        String accountPos = walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos();
        addressPath = accountPos;
        LogUtils.d("toPrivateKey path:" + addressPath);
        ECKey ecKey = HDWalletUtils.createECKeyByMnemonic(mnemonic, addressPath);
        // A null key from HDWalletUtils becomes a null result, which toAddressByMnemonic passes on
        // instead of parsing. The hex has no 0x prefix and, because it comes from a BigInteger, is
        // shorter than 64 characters when the key starts with zero bytes.
        return (ecKey != null) ? Numeric.toHexStringNoPrefix(ecKey.getPrivKey()) : null;
    }

    @Override
    public String toAddressByMnemonic(WalletInfo walletInfo, String mnemonic) {
        String privateKey = toPrivateKey(walletInfo, mnemonic);
        return (privateKey != null) ? toAddressByPrivateKey(walletInfo, privateKey) : null;
    }

    @Override
    public String toAddressByPrivateKey(WalletInfo walletInfo, String privateKey) {
        // The key text is parsed as base 16, so it must be bare hex as toPrivateKey returns it.
        // Keys.getAddress keeps the last 20 bytes of the Keccak-256 hash of the public key and
        // returns them as 40 hex digits without 0x.
        ECKeyPair ecKeyPair = ECKeyPair.create(new BigInteger(privateKey, 16));
        return Keys.getAddress(new BigInteger(ecKeyPair.getPublicKey().toByteArray()));
    }

    @Override
    public String toKeystore(String keystore, String password) {
        return KeystoreUtils.createPrivateKeyByKeystore(keystore, password);
    }

    @Override
    public WalletInfo createDefaultAccount(WalletInfo walletInfo, String password) {
        walletInfo.setChain(ChainType.NFC);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.NFC);
        walletInfo.setChildAccountPos(0);
        // The second argument is used as the mnemonic for derivation at child position 0; if no
        // address comes back, any address already on walletInfo is kept.
        String address = toAddressByMnemonic(walletInfo, password);

        if (!TextUtils.isEmpty(address)) {
            walletInfo.setAddress(address);
        }
        return walletInfo;
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String password, byte[] data, ResultCallback<String> callback) {

    }

    @Override
    public void signTransaction(Context context, String privateKey, Map<String, Object> transactionPackObject, ResultCallback<String> callback) {
        // These casts are unchecked, so the map must hold String to and data, BigInteger nonce and
        // value, BigDecimal gasPrice and gasLimit, and a CoinType under transferType; data is read
        // only for DIEN_NFC.
        String to = (String) transactionPackObject.get("to");
        BigInteger nonce = (BigInteger) transactionPackObject.get("nonce");
        BigDecimal gasPrice =  (BigDecimal) transactionPackObject.get("gasPrice");
        BigDecimal gasLimit =  (BigDecimal) transactionPackObject.get("gasLimit");
        BigInteger value = (BigInteger) transactionPackObject.get("value");
        CoinType transferType = (CoinType) transactionPackObject.get("transferType");
        LogUtils.e("transferType = " + transferType);
        // Only DIEN_NFC is signed; a missing transfer type, or any other one, is answered with
        // PARAMS_ERROR and no data.
        if (transferType == null) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        switch (transferType) {
            case DIEN_NFC:
                String dataString = (String) transactionPackObject.get("data");
                signTransferTransaction(privateKey, to, nonce, gasPrice, gasLimit, value, dataString, callback);
                break;
            default:
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    /**
     * 签名转账交易
     *
     * @param privateKey    私钥
     * @param toAddress     目的地址
     * @param nonce         该账户的nonce值
     * @param gasPrice      gas价格 单位Gwei
     * @param gasLimit      gas数量限制 单位Wei
     * @param amount        转账金额
     * @param data          交易附带的数据
     */
    public void signTransferTransaction(String privateKey, String toAddress, BigInteger nonce,
                                        BigDecimal gasPrice, BigDecimal gasLimit, BigInteger amount,
                                        String data,
                                        ResultCallback<String> callback) {
        try {
            // gasPrice is given in Gwei and scaled by 10^9, so 20 becomes 20000000000 wei;
            // gasLimit goes through the WEI unit, a factor of 1, so 21000 stays 21000.
            // toBigInteger drops any fraction left after scaling.
            BigInteger gasPriceWei = Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger();
            BigInteger gasLimitWei = Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger();
            BigInteger value;
            Credentials credentials = Credentials.create(privateKey);
            RawTransaction rawTransaction;
            // 执行NFC转账
            value = amount;
            rawTransaction = RawTransaction.createTransaction(
                    nonce,
                    gasPriceWei,
                    gasLimitWei, toAddress, value, data);
            // 签名Transaction，这里要对交易做签名
            byte[] signMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
            // The signature is made without a chain id, and the encoded signed transaction is
            // returned as hex with a 0x prefix.
            String signedData = Numeric.toHexString(signMessage);
            callback.onResult(ResultCode.SUCCESS, signedData);
        } catch (Exception e) {
            LogUtils.d("DFC转账交易签名异常!!!");
            e.printStackTrace();
            callback.onResult(ResultCode.FAIL, null);
        }
    }

}
