/*
 * Builds BTC wallets from a mnemonic and signs BTC transfers offline from a caller-supplied list
 * of unspent outputs. buildWallet selects the BTC_SEGWIT path at child position 0, and
 * derivePrivateKey turns the mnemonic plus that path into a WIF key. deriveAddress and
 * addressFromPrivateKey turn a key into a legacy pay-to-pubkey-hash address on the BTC_NORMAL
 * path, or a P2SH-wrapped segwit address on any other path. signTransfer reads the recipient,
 * change address, amount, fee and UTXOs from a params map. Depending on the CoinType in
 * "transferType", it either lets bitcoinj build and sign the transaction or serializes a
 * BIP143-signed segwit transaction by hand using varIntBytes, then hands the hex or an error code
 * to the callback.
 */
package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.WalletUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.AddressFormatException;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.DumpedPrivateKey;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionConfidence;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.UTXO;
import org.bitcoinj.core.UnsafeByteArrayOutputStream;
import org.bitcoinj.core.Utils;
import org.bitcoinj.core.VarInt;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.ScriptBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.web3j.utils.Numeric;

import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.CoinConstants;
import app.wallet.util.Logger;
import app.encoding.HexUtils;

/**
 * BTC转账交易
 */

public class BtcCoin extends ChainWallet {
    
    /**
     * Used for address derivation in this class; signTransfer builds its own network parameters
     * from MainNetParams.get() and does not read this field.
     */
    public NetworkParameters networkParams = MainNetParams.get();
    
    @Override
    public WalletInfo buildWallet(WalletInfo wallet, String mnemonic) {
        wallet.setChain(ChainType.BTC);
        wallet.setWalletProof(WalletImportType.MNEMONIC);
        // deriveAddress reads the path set here, so BTC_SEGWIT sends it down the P2SH branch
        // rather than the BTC_NORMAL one.
        wallet.setHdWalletAddressPath(CoinDerivationPath.BTC_SEGWIT);
        wallet.setChildAccountPos(0);
        String address = deriveAddress(wallet, mnemonic);
        Logger.log("生成的BTC 地址是 = " + address);
        
        if (!TextUtils.isEmpty(address)) {
            wallet.setAddress(address);
        }
        return wallet;
    }
    
    @Override
    public void signEip1559Transfer(Context context, String chainSecretKey,
            Map<String, Object> params, ResultCallback<String> callback) {
        
    }
    
    /**
     * 使用离线交易模式进行转账
     *
     * @param chainSecretKey 币链地址的私钥
     * @param params         参数列表
     * @param callback       结果回调函数
     */
    @Override
    public void signTransfer(Context context, String chainSecretKey,
            Map<String, Object> params, ResultCallback<String> callback) {
        String to = (String) params.get("to");
        String from = (String) params.get("from");
        // Casting an Object to long unboxes it, so value and fee must be present as Long; an
        // Integer throws ClassCastException and a missing key throws NullPointerException, both
        // before any callback.
        long value = (long) params.get("value");
        long fee = (long) params.get("fee");
        
        Object utxoObj = params.get("utxoList");
        List<UTXO> utxoList = null;
        // A value that is not a List leaves utxoList null and ends in PARAMS_ERROR; an element
        // that is not a UTXO throws ClassCastException from the cast below.
        if (utxoObj instanceof List<?>) {
            utxoList = new ArrayList<>();
            for (Object obj : (List) utxoObj) {
                utxoList.add(UTXO.class.cast(obj));
            }
        }
        CoinType transferType = (CoinType) params.get("transferType");
        if (null == utxoList || null == transferType) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        
        // As in the BNB signer, the branches depend on CoinType's declaration order through
        // ordinal().
        switch (transferType.ordinal()) {
            // 由 Transaction 构造并签名的交易
            case 2:
                try {
                    if (!utxoList.isEmpty()) {
                        // bitcoinj builds and signs against a per-thread Context, so one for main
                        // net is propagated to this thread before any transaction object is
                        // created.
                        org.bitcoinj.core.Context.propagate(new org.bitcoinj.core.Context(MainNetParams.get()));
                        MainNetParams mainNet = MainNetParams.get();
                        // chainSecretKey must be a main-net WIF string, the format
                        // derivePrivateKey produces; to and from must be Base58 addresses,
                        // otherwise fromBase58 throws and the callback gets FAIL.
                        ECKey ecKey = DumpedPrivateKey.fromBase58(mainNet,
                                chainSecretKey).getKey();
                        LegacyAddress toAddr
                                = LegacyAddress.fromBase58(mainNet, to);
                        
                        Transaction txBuilder = new Transaction(mainNet);
                        // Outputs are added before any input is signed because SigHash.ALL signs
                        // over every output, so an output added afterwards would void the
                        // signatures.
                        txBuilder.addOutput(Coin.valueOf(value), toAddr);
                        
                        long totalAmount = 0;
                        for (UTXO utxo : utxoList) {
                            totalAmount += utxo.getValue().value;
                        }
                        LegacyAddress changeAddress = LegacyAddress.fromBase58(mainNet, from);
                        
                        // Example: UTXOs of 6000 and 5000 satoshi with value 8000 and fee 1000
                        // leave a change of 2000, paid back to from. The fee is never written as
                        // an output; it is whatever the inputs exceed the outputs by.
                        long change = totalAmount - value - fee;
                        if (change < 0) {
                            callback.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH, null);
                        } else {
                            // Zero change adds no output, so a spend that exactly matches value
                            // plus fee gives a single-output transaction.
                            if (change > 0) {
                                txBuilder.addOutput(Coin.valueOf(change), changeAddress);
                            }
                            for (UTXO utxo : utxoList) {
                                TransactionOutPoint tranOutPoint = new TransactionOutPoint(mainNet,
                                        utxo.getIndex(),
                                        utxo.getHash()
                                );
                                // Each UTXO's own script is the one signed against. The trailing
                                // true is anyoneCanPay, so each signature covers only its own
                                // input plus all outputs, and adding later inputs leaves earlier
                                // signatures valid.
                                txBuilder.addSignedInput(tranOutPoint, utxo.getScript(), ecKey, Transaction.SigHash.ALL, true);
                            }
                            // Confidence and purpose only annotate the bitcoinj object;
                            // bitcoinSerialize below does not include them.
                            txBuilder.getConfidence().setSource(TransactionConfidence.Source.NETWORK);
                            txBuilder.setPurpose(Transaction.Purpose.USER_PAYMENT);
                            callback.onResult(ResultCode.SUCCESS,
                                    new String(Hex.encode(
                                            txBuilder.bitcoinSerialize())));
                        }
                    } else {
                        callback.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(ResultCode.FAIL, null);
                }
                break;
            // P2SH 包装的隔离见证交易, 手动序列化
            case 3:
                if (!utxoList.isEmpty()) {
                    long totalAmount = 0;
                    for (UTXO utxo : utxoList) {
                        totalAmount += utxo.getValue().value;
                    }
                    long change = totalAmount - value - fee;
                    ResultCode resultCode;
                    if (change < 0) {
                        resultCode = ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH;
                    } else {
                        try {
                        MainNetParams mainNet = MainNetParams.get();
                        LegacyAddress toAddr = LegacyAddress.fromBase58(mainNet, to);
                        LegacyAddress changeAddress = LegacyAddress.fromBase58(mainNet, from);
                        NetworkParameters toParams = toAddr.getParameters();
                        // 收款地址为 P2SH 地址时使用 P2SH 输出脚本
                        boolean toIsP2sh = toParams != null && toAddr.p2sh;
                        // The change script is the standard output script of the change address,
                        // the same one hashed into hashOutputs.
                        byte[] toScript = (toIsP2sh ? ScriptBuilder.createP2SHOutputScript(toAddr.getHash()) : ScriptBuilder.createOutputScript(toAddr)).getProgram();
                        ECKey ecKey = DumpedPrivateKey.fromBase58(mainNet, chainSecretKey).getKey();
                        byte[] changeScript = ScriptBuilder.createOutputScript(changeAddress).getProgram();
                            UnsafeByteArrayOutputStream prevoutsStream = new UnsafeByteArrayOutputStream();
                            // hashPrevouts is the double SHA-256 of every outpoint (reversed txid,
                            // then the 4-byte little-endian index) in list order, and the inputs
                            // written later must follow that same order.
                            for (UTXO utxo : utxoList) {
                                new TransactionOutPoint(mainNet, utxo.getIndex(), utxo.getHash()).bitcoinSerialize(prevoutsStream);
                            }
                            byte[] hashPrevouts = Sha256Hash.hashTwice(prevoutsStream.toByteArray());

                            UnsafeByteArrayOutputStream outputsStream = new UnsafeByteArrayOutputStream();
                            // hashOutputs must cover exactly the outputs written into the
                            // transaction: the payment first, then change only when it reaches
                            // 2730.
                            new TransactionOutput(mainNet, null, Coin.valueOf(value), toAddr).bitcoinSerialize(outputsStream);
                            // 找零低于 2730 时不生成找零输出
                            boolean hasChange;
                            // Example: inputs totalling 11000 with value 8000 and fee 1000 give
                            // change 2000, which is below 2730, so no change output is made and
                            // those 2000 are left unclaimed along with the fee.
                            if (change >= 2730L) {
                                new TransactionOutput(mainNet, null, Coin.valueOf(change), changeAddress).bitcoinSerialize(outputsStream);
                                hasChange = true;
                            } else {
                                hasChange = false;
                            }
                            byte[] hashOutputs = Sha256Hash.hashTwice(outputsStream.toByteArray());

                            UnsafeByteArrayOutputStream sequenceStream = new UnsafeByteArrayOutputStream();
                            // One sequence value is written per input; the same 4294967295 also
                            // goes into each preimage and each serialized input, and all three
                            // must agree.
                            for (UTXO utxo : utxoList) {
                                Utils.uint32ToByteStreamLE(4294967295L, sequenceStream);
                            }
                            byte[] hashSequence = Sha256Hash.hashTwice(sequenceStream.toByteArray());

                            List<byte[]> signatures = new ArrayList<>();
                            List<String> redeemScripts = new ArrayList<>();
                            for (int i = 0; i < utxoList.size(); i++) {
                                UTXO utxo = utxoList.get(i);
                                // The redeem script is hex 0014 followed by the 20-byte key hash,
                                // 22 bytes in all, which is the same program deriveAddress hashes
                                // into the P2SH address; the UTXOs are therefore expected to pay
                                // that address.
                                redeemScripts.add(String.format("0014%s", HexUtils.bytesToHex(ecKey.getPubKeyHash())));
                                UnsafeByteArrayOutputStream outPointStream = new UnsafeByteArrayOutputStream();
                                new TransactionOutPoint(mainNet, utxo.getIndex(), utxo.getHash()).bitcoinSerialize(outPointStream);
                                byte[] outPoint = outPointStream.toByteArray();
                                // scriptCode is the length-prefixed pay-to-pubkey-hash script over
                                // the same key hash, the form BIP143 prescribes for such inputs.
                                byte[] scriptCode = HexUtils.hexToBytes(
                                        String.format("0x1976a914%s88ac", HexUtils.bytesToHex(ecKey.getPubKeyHash())));
                                // BIP143 签名原文
                                UnsafeByteArrayOutputStream preimage = new UnsafeByteArrayOutputStream();
                                // The version 2 here, the lock time 0 and the sighash type 1 below
                                // must equal the serialized transaction's version, lock time and
                                // appended sighash byte, or every signature fails.
                                Utils.uint32ToByteStreamLE(2L, preimage);
                                preimage.write(hashPrevouts);
                                preimage.write(hashSequence);
                                preimage.write(outPoint);
                                preimage.write(scriptCode);
                                // The amount of the input being spent is part of what is signed; a
                                // wrong utxo.getValue() makes that input's signature invalid.
                                Utils.uint64ToByteStreamLE(BigInteger.valueOf(utxo.getValue().value), preimage);
                                Utils.uint32ToByteStreamLE(4294967295L, preimage);
                                preimage.write(hashOutputs);
                                Utils.uint32ToByteStreamLE(0L, preimage);
                                Utils.uint32ToByteStreamLE(1L, preimage);
                                // The double SHA-256 of the preimage is wrapped and signed as it
                                // is, without being hashed again.
                                byte[] sigHash = Sha256Hash.hashTwice(preimage.toByteArray());
                                ECKey.ECDSASignature signature = ecKey.sign(Sha256Hash.wrap(sigHash));
                                byte[] der = signature.encodeToDER();
                                // 签名末尾追加 sighash 类型 ALL
                                byte[] sigHashType = {1};
                                byte[] sigWithType = Arrays.copyOf(der, der.length + 1);
                                System.arraycopy(sigHashType, 0, sigWithType, der.length, 1);
                                signatures.add(sigWithType);
                            }

                            // Round 0 writes the segwit form with marker, flag and witnesses,
                            // which is what the callback receives; round 1 writes the same
                            // transaction without them.
                            UnsafeByteArrayOutputStream[] txStreams = {new UnsafeByteArrayOutputStream(), new UnsafeByteArrayOutputStream()};
                            for (int round = 0; round < 2; round++) {
                                UnsafeByteArrayOutputStream txStream = txStreams[round];
                                Utils.uint32ToByteStreamLE(2L, txStream);
                                if (round == 0) {
                                    // 隔离见证 marker 与 flag
                                    txStream.write(0);
                                    txStream.write(1);
                                }
                                txStream.write(varIntBytes(utxoList.size()));
                                for (int i = 0; i < utxoList.size(); i++) {
                                    UTXO utxo = utxoList.get(i);
                                    byte[] txHash = utxo.getHash().getBytes();
                                    // Sha256Hash holds the txid in display order, so it is
                                    // reversed into the byte order the transaction stores,
                                    // matching the TransactionOutPoint serialization used for
                                    // hashPrevouts.
                                    HexUtils.reverse(txHash);
                                    txStream.write(txHash);
                                    Utils.uint32ToByteStreamLE(utxo.getIndex(), txStream);
                                    // The scriptSig is one push of the 22-byte redeem script: 23
                                    // is the scriptSig length (one push byte plus 22), and 22 is
                                    // the push size.
                                    txStream.write(23);
                                    txStream.write(22);
                                    txStream.write(HexUtils.hexToBytes(redeemScripts.get(i)));
                                    Utils.uint32ToByteStreamLE(4294967295L, txStream);
                                }
                                // The output count follows hasChange so that it agrees with what
                                // hashOutputs covered.
                                txStream.write(varIntBytes(hasChange ? 2 : 1));
                                Utils.uint64ToByteStreamLE(BigInteger.valueOf(value), txStream);
                                txStream.write(varIntBytes(toScript.length));
                                txStream.write(toScript);
                                if (hasChange) {
                                    Utils.uint64ToByteStreamLE(BigInteger.valueOf(change), txStream);
                                    txStream.write(varIntBytes(changeScript.length));
                                    txStream.write(changeScript);
                                }
                                if (round == 0) {
                                    // witness: 签名与公钥
                                    for (int i = 0; i < signatures.size(); i++) {
                                        byte[] sig = signatures.get(i);
                                        // Each input's witness has two items, signature then
                                        // public key, written in input order; the signatures were
                                        // built in that same order.
                                        txStream.write(varIntBytes(2L));
                                        txStream.write(varIntBytes(sig.length));
                                        txStream.write(sig);
                                        txStream.write(varIntBytes(ecKey.getPubKey().length));
                                        txStream.write(ecKey.getPubKey());
                                    }
                                }
                                // Lock time 0, matching the value used in every preimage.
                                Utils.uint32ToByteStreamLE(0L, txStream);
                            }
                            callback.onResult(ResultCode.SUCCESS,
                                    HexUtils.bytesToHex(txStreams[0].toByteArray()));
                            // Returning here means the shared callback below fires only for the
                            // balance-shortage and failure outcomes.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultCode = ResultCode.FAIL;
                        }
                    }
                    callback.onResult(resultCode, null);
                } else {
                    callback.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH, null);
                }
                break;
            default:
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    // 比特币 VarInt 编码
    private static byte[] varIntBytes(long value) {
        byte[] bytes;
        // VarInt.sizeOf picks the width; for example, 300 (0x012C) has size 3 and becomes FD 2C
        // 01, a 0xFD marker followed by the low and high bytes.
        switch (VarInt.sizeOf(value)) {
            case 1:
                bytes = new byte[]{(byte) value};
                break;
            case 3:
                bytes = new byte[]{(byte) -3, (byte) value, (byte) (value >> 8)};
                break;
            case 5:
                bytes = new byte[5];
                bytes[0] = (byte) -2;
                Utils.uint32ToByteArrayLE(value, bytes, 1);
                break;
            // Width 9 uses the 0xFF marker followed by all eight little-endian bytes of the value.
            default:
                bytes = new byte[9];
                bytes[0] = (byte) -1;
                Utils.int64ToByteArrayLE(value, bytes, 1);
                break;
        }
        return bytes;
    }
    
    @Override
    public String generatePrivateKey(WalletInfo wallet) {
        return null;
    }
    
    @Override
    public void signMessage(Context context, WalletInfo wallet, String pwd, byte[] message,
            ResultCallback<String> callback) {
    
    }
    
    @Override
    public String deriveAddress(WalletInfo wallet, String mnemonic) {
        String prv = derivePrivateKey(wallet, mnemonic);
        
        // derivePrivateKey yields a WIF string, which WalletUtils turns into hex before bitcoinj
        // builds the key from the raw bytes.
        String hex = WalletUtils.privateKeyToHex(prv, CoinConstants.BITCOIN);
        ECKey ecKey = ECKey.fromPrivate(Numeric.hexStringToByteArray(hex));
        // Only BTC_NORMAL gives a legacy pay-to-pubkey-hash address; every other path takes the
        // P2SH branch.
        if (wallet.getHdWalletAddressPath() == CoinDerivationPath.BTC_NORMAL) {
            return LegacyAddress.fromKey(networkParams, ecKey).toString();
        } else {
            // The key hash is wrapped as the witness program 0014 plus hash, and the HASH160 of
            // that program becomes the P2SH script hash.
            String content = String.format("0x0014%s",
                    HexUtils.bytesToHex(
                            ecKey.getPubKeyHash())
            );
            byte[] program = Utils.sha256hash160(
                    HexUtils.hexToBytes(content));
            
            try {
                LegacyAddress p2SHAddress =
                        LegacyAddress.fromScriptHash(
                                networkParams,
                                program
                        );
                return p2SHAddress.toString();
            } catch (AddressFormatException x) {
                // The AddressFormatException is rethrown wrapped, so callers get a RuntimeException rather
                // than a null.
                throw new RuntimeException(x);
            }
        }
    }
    
    @Override
    public String addressFromPrivateKey(WalletInfo wallet, String prv) {
        String hex = WalletUtils.privateKeyToHex(prv, CoinConstants.BITCOIN);
        ECKey ecKey = ECKey.fromPrivate(Numeric.hexStringToByteArray(hex));
        if (wallet.getHdWalletAddressPath() == CoinDerivationPath.BTC_NORMAL) {
            if (!WalletUtils.isValidPrivateKey(prv)) {
                return null;
            }
            // The compression flag read from prv picks which public key encoding is hashed, and
            // compressed and uncompressed encodings give different addresses.
            boolean compressed = WalletUtils.isCompressedPrivateKey(prv, CoinConstants.BITCOIN);
            byte[] compressedPub = ecKey.getPubKeyPoint().getEncoded(compressed);
            String pubKeyHash = WalletUtils.hashPublicKey(compressedPub);
            return WalletUtils.encodeAddress(pubKeyHash, CoinConstants.BITCOIN);
        } else {
            // This is the same P2SH-wrapped derivation as in deriveAddress, so both methods agree
            // for a key on any path other than BTC_NORMAL.
            String content = String.format("0x0014%s",
                    HexUtils.bytesToHex(
                            ecKey.getPubKeyHash())
            );
            byte[] program = Utils.sha256hash160(
                    HexUtils.hexToBytes(content));

            try {
                LegacyAddress p2SHAddress =
                        LegacyAddress.fromScriptHash(
                                networkParams,
                                program
                        );
                return p2SHAddress.toString();
            } catch (AddressFormatException x) {
                throw new RuntimeException(x);
            }
        }
    }
    
    @Override
    public String derivePrivateKey(WalletInfo wallet, String mnemonic) {
        // The position is appended to the path as text; the key comes back as main-net WIF through
        // networkParams, the form signTransfer parses with DumpedPrivateKey.fromBase58.
        String path = wallet.getHdWalletAddressPath().getPath() + wallet.getChildAccountPos();
        return WalletUtils.deriveKey(mnemonic, path).getPrivateKeyAsWiF(networkParams).toString();
    }
}
