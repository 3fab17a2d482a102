/*
 * Uses the same key derivation and address scheme as the Ethereum wallet, but signs only plain
 * transfers for chain id 10001. buildWallet stores the ETHW chain, the derivation path and child
 * position 0. derivePrivateKey reads these back as bare hex, and addressFromPrivateKey turns that
 * into an address. Both signing methods accept only a transferType whose ordinal is 15. The legacy
 * path scales gasPrice from gwei, while the EIP-1559 path takes its fee caps directly in wei.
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
import java.util.Map;

import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;

public class EthwWallet extends ChainWallet {

    /**
     * 钱包构造
     */
    @Override
    public WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic) {
        walletInfo.setChain(ChainType.ETHW);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.ETHW);
        walletInfo.setChildAccountPos(0);
        // An empty address leaves the existing address on the WalletInfo as it was.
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
        // Only ordinal 15 is accepted, and any other type, including token transfers, gets
        // PARAMS_ERROR. Reordering the CoinType constants changes which type reaches this branch.
        switch (coinType.ordinal()) {
            case 15: {
                String legacyData = (String) data.get("data");
                try {
                    Credentials credentials = Credentials.create(key);
                    // gasPrice 20 (gwei) becomes 20,000,000,000 wei, and gasLimit stays in plain
                    // units, with any fraction dropped.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(nonce,
                            Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(), to, value, legacyData);
                    // Chain id 10001 is bound into the signature, so the signed transaction does
                    // not verify on a chain with a different id.
                    byte[] bytes = TransactionEncoder.signMessage(rawTransaction, 10001L, credentials);
                    String resultData = Numeric.toHexString(bytes);
                    callback.onResult(ResultCode.SUCCESS, resultData);
                } catch (Exception e) {
                    Logger.e("ETHW转账交易签名异常!!!");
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
            case 15: {
                String legacyData = (String) data.get("data");
                try {
                    // Chain id 10001 is the first argument of the typed transaction and is passed
                    // to the signer as well. The fee caps are wei.
                    Credentials credentials = Credentials.create(key);
                    // EIP1559交易签名
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            10001L,
                            nonce,
                            Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger(),
                            to,
                            value,
                            legacyData,
                            maxPriorityFeePerGas,
                            maxFeePerGas);

                    byte[] bytes = TransactionEncoder.signMessage(rawTransaction, 10001L, credentials);
                    String resultData = Numeric.toHexString(bytes);
                    callback.onResult(ResultCode.SUCCESS, resultData);
                } catch (Exception e) {
                    Logger.e("ETHW转账交易签名异常!!!");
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

    @Override
    public String deriveAddress(WalletInfo walletInfo, String mnemonic) {
        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        return addressFromPrivateKey(walletInfo, privateKey);
    }

    @Override
    public String addressFromPrivateKey(WalletInfo walletInfo, String privateKey) {
        // The private key must be bare hex, because it is parsed with radix 16; a 0x prefix makes
        // the parse throw.
        ECKeyPair keyPair = ECKeyPair.create(new BigInteger(privateKey, 16));
        return Keys.getAddress(new BigInteger(keyPair.getPublicKey().toByteArray()));
    }

    @Override
    public String derivePrivateKey(WalletInfo walletInfo, String mnemonic) {
        // The child position is appended as text to the stored base path, so position 0 puts index
        // 0 at the end of the path.
        String path = walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos();
        return Numeric.toHexStringNoPrefix(WalletUtils.deriveKey(mnemonic, path).getPrivKeyBytes());
    }
}
