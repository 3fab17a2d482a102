/*
 * Handles Ethereum-style keys for the ACL chain. A private key is derived from a mnemonic at the
 * WalletInfo's HD path and child index, its address is computed from the secp256k1 key pair, and
 * transfers of the APOCALYPSE_ACL coin are signed as legacy transactions. buildWallet writes the
 * chain, import type, path and index onto the WalletInfo before deriving, because derivePrivateKey
 * reads those fields. deriveAddress uses whatever values the WalletInfo already holds. Signing
 * reports its outcome only through the callback, as a ResultCode with the signed hex or null.
 */
package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.WalletUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.Logger;
import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;

import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;


import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;

public class EthereumWallet extends ChainWallet {


    @Override
    public String generatePrivateKey(WalletInfo walletInfo) {
        return null;
    }

    @Override
    public WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic) {
        walletInfo.setChain(ChainType.ACL);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.ACL);
        // Child index 0 with the ACL path selects the first account; both values must be set
        // before derivePrivateKey below reads them.
        walletInfo.setChildAccountPos(0);

        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        String address = addressFromPrivateKey(walletInfo, privateKey);

        // The address is stored only when it is non-empty; otherwise WalletInfo keeps its earlier
        // address.
        if (!TextUtils.isEmpty(address))
            walletInfo.setAddress(address);
        return walletInfo;
    }

    @Override
    public void signTransfer(Context context, String privateKey, Map<String, Object> walletTransferInfo,
            ResultCallback<String> callback) {


        // The map values are cast directly, and these casts sit outside the try, so an entry of
        // another type throws ClassCastException to the caller.
        String to = (String) walletTransferInfo.get("to");
        BigInteger nonce = (BigInteger) walletTransferInfo.get("nonce");
        BigDecimal gasPrice = (BigDecimal) walletTransferInfo.get("gasPrice");
        BigDecimal gasLimit = (BigDecimal) walletTransferInfo.get("gasLimit");
        BigInteger amount = (BigInteger) walletTransferInfo.get("value");
        CoinType coinType = (CoinType) walletTransferInfo.get("transferType");
        // Without a transferType nothing is signed, and PARAMS_ERROR is reported.
        if (null == coinType) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }

        if (coinType == CoinType.APOCALYPSE_ACL) {//启示ACL币，
            String data = (String) walletTransferInfo.get("data");

            try {
                Credentials credentials = Credentials.create(privateKey);

                // gasPrice is given in gwei, so 20 becomes 20000000000 wei; toBigInteger drops any
                // fraction of a wei.
                BigInteger gasPriceWei = Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger();
                // Unit WEI scales by one, so this only turns the gas limit into a BigInteger and
                // truncates fractions, e.g. 21000.7 becomes 21000.
                BigInteger gasLimitUnits = Convert.toWei(gasLimit, Convert.Unit.WEI).toBigInteger();

                RawTransaction rawTransaction = RawTransaction.createTransaction(
                        nonce,
                        gasPriceWei,
                        gasLimitUnits,
                        to, amount, data);
                // sign the transaction
                byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
                // Numeric.toHexString puts a 0x prefix on the signed bytes.
                String hexValue = Numeric.toHexString(signedMessage);

                callback.onResult(ResultCode.SUCCESS, hexValue);
            } catch (Exception ex) {
                Logger.error("ACL转账交易签名异常!!!");
                ex.printStackTrace();
                callback.onResult(ResultCode.FAIL, null);
            }
        } else {
            // Coin types other than APOCALYPSE_ACL are rejected with PARAMS_ERROR.
            callback.onResult(ResultCode.PARAMS_ERROR, null);
        }

    }


    @Override
    public String deriveAddress(WalletInfo walletInfo, String mnemonic) {
        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        return addressFromPrivateKey(walletInfo, privateKey);
    }

    @Override
    public String addressFromPrivateKey(WalletInfo walletInfo, String privateKey) {
        // The key must be bare hex without 0x, the form derivePrivateKey returns; BigInteger
        // rejects the prefix with a NumberFormatException.
        BigInteger privateKeyBigInteger = new BigInteger(privateKey, 16);
        ECKeyPair ecKeyPair = ECKeyPair.create(privateKeyBigInteger);
        BigInteger publicKeyBigInteger = new BigInteger(ecKeyPair.getPublicKey().toByteArray());
        // Keys.getAddress hashes the public key and returns its last 20 bytes as 40 hex digits
        // without a 0x prefix.
        return Keys.getAddress(publicKeyBigInteger);
    }

    @Override
    public String derivePrivateKey(WalletInfo walletInfo, String mnemonic) {
        // The child index is appended as decimal text to the path string, and the derived key
        // bytes become hex without a 0x prefix, the form addressFromPrivateKey parses.
        return Numeric.toHexStringNoPrefix(WalletUtils.deriveKey(mnemonic,
                walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos())
                .getPrivKeyBytes());
    }


    @Override
    public void signEip1559Transfer(Context context, String privateKey,
            Map<String, Object> walletTransferInfo,
            ResultCallback<String> callback) {
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String str, byte[] source,
            ResultCallback<String> callback) {
    }


}
