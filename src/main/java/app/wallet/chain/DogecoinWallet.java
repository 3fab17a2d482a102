/*
 * Turns a mnemonic or an imported key into a Dogecoin mainnet P2PKH address, and signs Dogecoin
 * payments offline from unspent outputs the caller supplies. buildWallet stores the chain, the
 * derivation path and child position 0 on the WalletInfo. derivePrivateKey reads those fields
 * back, and deriveAddress turns its result into an address. signTransfer takes all of its input
 * from the data map and adds every output, change included, before it signs each input with one
 * WIF key. It then passes lowercase hex of the raw transaction to the callback.
 */
package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.UtxoOutInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.WalletUtils;

import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.CoinConstants;
import app.wallet.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.DumpedPrivateKey;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionConfidence;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.UTXO;
import org.bouncycastle.util.encoders.Hex;
import org.libdohj.params.DogecoinMainNetParams;
import org.web3j.utils.Numeric;

public class DogecoinWallet extends ChainWallet {

    /**
     * Mainnet parameters for WIF encoding in derivePrivateKey and for address encoding in
     * deriveAddress. signTransfer gets its own instance from DogecoinMainNetParams instead.
     */
    public NetworkParameters networkParams = DogecoinMainNetParams.get();

    /**
     * 钱包构造
     */
    @Override
    public WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic) {
        // These fields must be set before deriveAddress, because derivePrivateKey builds the HD
        // path from the stored path and child position.
        walletInfo.setChain(ChainType.DOGE);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.DOGE);
        walletInfo.setChildAccountPos(0);
        String address = deriveAddress(walletInfo, mnemonic);
        // An empty or null address leaves the existing address on the WalletInfo unchanged.
        if (!TextUtils.isEmpty(address)) {
            walletInfo.setAddress(address);
        }
        return walletInfo;
    }

    /**
     * 转账交易签名
     */
    @Override
    public void signTransfer(Context context, String walletKey, Map<String, Object> data, final ResultCallback<String> callback) {

        // from signs nothing but receives any change. fee is an absolute amount in the same
        // smallest unit as the UTXO values. If fee is missing, unboxing it throws before any
        // callback.
        String from = (String) data.get("from");
        long fee = (Long) data.get("fee");

        Object utxoList = data.get("utxoList");
        ArrayList<UTXO> utxoOutInfos = null;
        // An absent or non-List utxoList leaves utxoOutInfos null and ends in PARAMS_ERROR. Each
        // element must cast to UTXO, or the loop throws outside the try.
        if (utxoList instanceof List<?>) {
            utxoOutInfos = new ArrayList<>();
            for (Object object : (List<?>) utxoList) {
                utxoOutInfos.add((UTXO) object);
            }
        }

        CoinType coinType = (CoinType) data.get("transferType");
        if (utxoOutInfos == null || coinType == null) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }

        List<UtxoOutInfo> utxoOutInfoList = null;
        if (data.containsKey("toList")) {
            utxoOutInfoList = (List<UtxoOutInfo>) data.get("toList");
        }

        // A missing or empty toList is reported as PARAMS_ERROR, because a transaction without
        // recipients cannot be built.
        if (utxoOutInfoList == null || utxoOutInfoList.isEmpty()) {
            Logger.d("收款地址不正确");
            callback.onResult(ResultCode.PARAMS_ERROR, null);
        } else {
            try {
                if (!utxoOutInfos.isEmpty()) { // 已有utxo
                    // bitcoinj needs a Context bound to the current thread while it builds and
                    // signs transactions, and propagate binds one for Dogecoin mainnet.
                    org.bitcoinj.core.Context.propagate(new org.bitcoinj.core.Context(DogecoinMainNetParams.get()));
                    DogecoinMainNetParams bitcoinContext = DogecoinMainNetParams.get();

                    // walletKey must be a Base58 WIF key for Dogecoin mainnet. Any other format
                    // throws, and the catch below reports it as FAIL.
                    DumpedPrivateKey dumpedKey = DumpedPrivateKey.fromBase58(bitcoinContext, walletKey);
                    ECKey ecKey = dumpedKey.getKey();

                    Transaction transaction = new Transaction(bitcoinContext);

                    long amount = 0;
                    // 增加需要发送的地址和金额
                    for (UtxoOutInfo out : utxoOutInfoList) {
                        Logger.e("未花费信息 - " + out.getReceiveAddress() + " - " + out.getValue());
                        String toAddress = out.getReceiveAddress();
                        // A recipient that is not a valid legacy address throws here and ends in
                        // FAIL.
                        LegacyAddress address = LegacyAddress.fromBase58(bitcoinContext, toAddress);
                        long value = out.getValue();
                        transaction.addOutput(Coin.valueOf(value), address);
                        amount = amount + out.getValue();
                    }
                    // 计算UTXO总额
                    long totalUtxo = 0;
                    for (UTXO utxoOutInfo : utxoOutInfos)
                        totalUtxo = totalUtxo + utxoOutInfo.getValue().value;
                    // 计算要找回的金额
                    LegacyAddress changeAddress = LegacyAddress.fromBase58(bitcoinContext, from);
                    // The fee is not an output of its own: it is whatever the inputs exceed the
                    // outputs by. Example: UTXOs of 5,000,000 and 3,000,000 total 8,000,000.
                    // Sending 6,000,000 with a fee of 100,000 leaves 1,900,000 of change for from.
                    // When change is exactly 0, no change output is added.
                    long change = totalUtxo - amount - fee;
                    if (change < 0) { // 余额不足
                        callback.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH, null);
                        return;
                    } else if (change > 0) {
                        transaction.addOutput(Coin.valueOf(change), changeAddress); // 找零
                    }
                    Logger.d("balance: " + totalUtxo);
                    Logger.d("amount: " + amount);
                    Logger.d("fee: " + fee);
                    Logger.d("change: " + change);
                    // 增加UTXO输入
                    for (UTXO utxoOutInfo : utxoOutInfos) {
                        TransactionOutPoint outPoint = new TransactionOutPoint(bitcoinContext, utxoOutInfo.getIndex(), utxoOutInfo.getHash());
                        transaction.addSignedInput(outPoint, utxoOutInfo.getScript(), ecKey, Transaction.SigHash.ALL, true);
                    }
                    transaction.getConfidence().setSource(TransactionConfidence.Source.NETWORK);
                    transaction.setPurpose(Transaction.Purpose.USER_PAYMENT);
                    byte[] rawTx = transaction.bitcoinSerialize();
                    callback.onResult(ResultCode.SUCCESS, new String(Hex.encode(rawTx)));
                    return;
                } else { // 无可用utxo
                    callback.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(ResultCode.FAIL, null);
            }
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
     * 转账交易签名
     */
    @Override
    public void signEip1559Transfer(Context context, String key, Map<String, Object> data, ResultCallback<String> callback) {


    }

    /**
     * 生成地址
     */
    @Override
    public String deriveAddress(WalletInfo walletInfo, String mnemonic) {

        // derivePrivateKey returns WIF, which is converted to hex and then to raw bytes.
        // ECKey.fromPrivate on raw bytes makes a compressed key, so the result is the
        // compressed-key address.
        String privateKeyHex = WalletUtils.privateKeyToHex(derivePrivateKey(walletInfo, mnemonic), CoinConstants.DOGECOIN);
        byte[] privateKey = Numeric.hexStringToByteArray(privateKeyHex);
        ECKey keyPair = ECKey.fromPrivate(privateKey);

        return LegacyAddress.fromKey(networkParams, keyPair).toString();
    }

    /**
     * Returns null for a key that WalletUtils rejects. Unlike deriveAddress, this method keeps the
     * key's own compression flag, so an uncompressed WIF key gives the address of its uncompressed
     * public key.
     */
    @Override
    public String addressFromPrivateKey(WalletInfo walletInfo, String originalKey) {
        if (!WalletUtils.isValidPrivateKey(originalKey)) {
            return null;
        }
        boolean isCompressedKey = WalletUtils.isCompressedPrivateKey(originalKey, CoinConstants.DOGECOIN);
        String privateKeyHex = WalletUtils.privateKeyToHex(originalKey, CoinConstants.DOGECOIN);

        ECKey keyPair = ECKey.fromPrivate(Numeric.hexStringToByteArray(privateKeyHex));

        return WalletUtils.encodeAddress(WalletUtils.hashPublicKey(keyPair.getPubKeyPoint().getEncoded(isCompressedKey)), CoinConstants.DOGECOIN);
    }

    /**
     * The child position is appended as text to the stored base path, so position 0 ends the path
     * with index 0. The result is a mainnet WIF string, not hex.
     */
    @Override
    public  String derivePrivateKey(WalletInfo walletInfo, String mnemonic) {
        String path = walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos();
        return WalletUtils.deriveKey(mnemonic, path).getPrivateKeyAsWiF(networkParams).toString();
    }
}
