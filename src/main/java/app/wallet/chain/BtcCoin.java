package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.AddressUtils2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import m.b.a.a1;
import m.b.a.b1;
import m.b.a.f0;
import m.b.a.f1;
import m.b.a.g1;
import m.b.a.p;
import m.b.a.p0;
import m.b.a.q0;
import m.b.a.r0;
import m.b.a.t0;
import m.b.a.u0;
import m.b.a.x0;
import m.b.a.z0;

import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.CoinConstants;
import app.wallet.util.Logger2;
import app.encoding.HexUtils;

/**
 * BTC转账交易
 */

public class BtcCoin extends ChainWallet {
    
    /**
     * Used for address derivation in this class; signTransfer builds its own network parameters
     * from m.b.c.b.m() and does not read this field.
     */
    public f0 networkParams = m.b.c.b.m();
    
    @Override
    public WalletInfo buildWallet(WalletInfo wallet, String mnemonic) {
        wallet.setChain(ChainType.BTC);
        wallet.setWalletProof(WalletImportType.MNEMONIC);
        wallet.setHdWalletAddressPath(CoinDerivationPath.BTC_SEGWIT);
        wallet.setChildAccountPos(0);
        // Chain, path and child position are set first because deriveAddress reads the path and
        // the position from the wallet.
        String address = deriveAddress(wallet, mnemonic);
        Logger2.log("生成的BTC 地址是 = " + address);
        
        // An empty result leaves any address already on the wallet untouched.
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
        // These unbox directly, so a missing or non-Long "value" or "fee" throws here, outside any
        // try, and no callback is made.
        long value = (long) params.get("value");
        long fee = (long) params.get("fee");
        
        Object utxoObj = params.get("utxoList");
        List<x0> utxoList = null;
        // A value that is not a List leaves utxoList null and ends in PARAMS_ERROR; an element
        // that is not an x0 throws ClassCastException from the cast below.
        if (utxoObj instanceof List<?>) {
            utxoList = new ArrayList<>();
            for (Object obj : (List) utxoObj) {
                utxoList.add(x0.class.cast(obj));
            }
        }
        CoinType transferType = (CoinType) params.get("transferType");
        if (null == utxoList || null == transferType) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        
        // Branches key on CoinType declaration order, so inserting or reordering enum constants
        // changes which path runs.
        switch (transferType.ordinal()) {
            // 由 q0 构造并签名的交易
            case 2:
                try {
                    if (!utxoList.isEmpty()) {
                        m.b.a.m_2.b(m.b.c.b.m());
                        m.b.c.b mainNet = m.b.c.b.m();
                        p ecKey = new m.b.a.o(mainNet,
                                chainSecretKey).c();
                        m.b.a.b toAddr
                                = new m.b.a.b(mainNet, to);
                        
                        q0 txBuilder = new q0(mainNet);
                        txBuilder.s(new m.b.a.l_2(value), toAddr);
                        
                        long totalAmount = 0;
                        for (x0 utxo : utxoList) {
                            totalAmount += utxo.a.a_3;
                        }
                        m.b.a.b changeAddress = new m.b.a.b(mainNet, from);
                        
                        // Example: inputs totalling 100000, value 60000 and fee 1000 give change
                        // 39000. A negative result means the inputs cannot cover value plus fee.
                        long change = totalAmount - value - fee;
                        if (change < 0) {
                            callback.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH, null);
                        } else {
                            // Here only zero change is left out; the P2SH branch below also drops
                            // any change under 2730.
                            if (change > 0) {
                                txBuilder.s(new m.b.a.l_2(change), changeAddress);
                            }
                            // Inputs are signed only after every output, change included, has been
                            // added, because an ALL signature commits to all outputs.
                            for (x0 utxo : utxoList) {
                                t0 tranOutPoint = new t0(mainNet,
                                        utxo.d,
                                        utxo.c
                                );
                                txBuilder.u(tranOutPoint, utxo.b, ecKey, q0.b.ALL, true);
                            }
                            txBuilder.v().c(r0.b.NETWORK);
                            txBuilder.r = q0.a.USER_PAYMENT;
                            callback.onResult(ResultCode.SUCCESS,
                                    new String(f.m.a.b.c.b(
                                            txBuilder.c())));
                        }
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
                    for (x0 utxo : utxoList) {
                        totalAmount += utxo.a.a_3;
                    }
                    long change = totalAmount - value - fee;
                    ResultCode resultCode;
                    if (change < 0) {
                        resultCode = ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH;
                    } else {
                        m.b.c.b mainNet = m.b.c.b.m();
                        m.b.a.b toAddr = new m.b.a.b(mainNet, to);
                        m.b.a.b changeAddress = new m.b.a.b(mainNet, from);
                        f0 toParams = toAddr.c_3;
                        // 收款地址为 P2SH 地址时使用 P2SH 输出脚本
                        boolean toIsP2sh = toParams != null && toAddr.a_3 == toParams.d_4;
                        // Only the recipient switches script form; the change script is always
                        // built with m.b.d.b.c, the same builder used for a P2SH recipient.
                        byte[] toScript = (toIsP2sh ? m.b.d.b.c(toAddr.b_3) : m.b.d.b.b(toAddr)).c();
                        p ecKey = new m.b.a.o(mainNet, chainSecretKey).c();
                        byte[] changeScript = m.b.d.b.c(changeAddress.b_3).c();
                        try {
                            // hashPrevouts, hashSequence and hashOutputs are computed once and
                            // shared by every input's preimage.
                            z0 prevoutsStream = new z0();
                            for (x0 utxo : utxoList) {
                                new t0(mainNet, utxo.d, utxo.c).b(prevoutsStream);
                            }
                            byte[] hashPrevouts = p0.e(prevoutsStream.toByteArray());

                            // Outputs are hashed in the same order and with the same change
                            // decision as the serialized transaction below; any difference
                            // invalidates every signature.
                            z0 outputsStream = new z0();
                            new u0(mainNet, null, new m.b.a.l_2(value), toAddr).b(outputsStream);
                            // 找零低于 2730 时不生成找零输出
                            boolean hasChange;
                            // Example: inputs 100000, value 97000 and fee 1000 leave change 2000,
                            // so no change output is written and those 2000 go to the miners as
                            // extra fee.
                            if (change >= 2730L) {
                                new u0(mainNet, null, new m.b.a.l_2(change), changeAddress).b(outputsStream);
                                hasChange = true;
                            } else {
                                hasChange = false;
                            }
                            byte[] hashOutputs = p0.e(outputsStream.toByteArray());

                            z0 sequenceStream = new z0();
                            for (x0 utxo : utxoList) {
                                // This sequence must equal the one signed in each preimage and the
                                // one written after each serialized input.
                                a1.p(4294967295L, sequenceStream);
                            }
                            byte[] hashSequence = p0.e(sequenceStream.toByteArray());

                            List<byte[]> signatures = new ArrayList<>();
                            List<String> redeemScripts = new ArrayList<>();
                            for (int i = 0; i < utxoList.size(); i++) {
                                x0 utxo = utxoList.get(i);
                                // Every input gets the same redeem script because one key signs
                                // them all, so each UTXO must belong to the address of
                                // chainSecretKey.
                                redeemScripts.add(String.format("0014%s", HexUtils.bytesToHex(ecKey.n())));
                                z0 outPointStream = new z0();
                                new t0(mainNet, utxo.d, utxo.c).b(outPointStream);
                                byte[] outPoint = outPointStream.toByteArray();
                                byte[] scriptCode = HexUtils.hexToBytes(
                                        String.format("0x1976a914%s88ac", HexUtils.bytesToHex(ecKey.n())));
                                // BIP143 签名原文
                                z0 preimage = new z0();
                                // Field order is fixed by BIP143. Version 2 and locktime 0 must
                                // match what the serialized transaction writes, and the trailing 1
                                // must equal the sighash byte appended to each signature.
                                a1.p(2L, preimage);
                                preimage.write(hashPrevouts);
                                preimage.write(hashSequence);
                                preimage.write(outPoint);
                                preimage.write(scriptCode);
                                // The amount of the input being spent is part of what is signed; a
                                // wrong utxo.a.a_3 makes that input's signature invalid.
                                a1.r(BigInteger.valueOf(utxo.a.a_3), preimage);
                                a1.p(4294967295L, preimage);
                                preimage.write(hashOutputs);
                                a1.p(0L, preimage);
                                a1.p(1L, preimage);
                                byte[] sigHash = p0.e(preimage.toByteArray());
                                p.a signature = ecKey.w(new p0(sigHash), null);
                                byte[] der = signature.b().toByteArray();
                                // 签名末尾追加 sighash 类型 ALL
                                byte[] sigHashType = {1};
                                byte[] sigWithType = Arrays.copyOf(der, der.length + 1);
                                System.arraycopy(sigHashType, 0, sigWithType, der.length, 1);
                                signatures.add(sigWithType);
                            }

                            z0[] txStreams = {new z0(), new z0()};
                            // Round 0 writes the segwit form with marker, flag and witness; round
                            // 1 writes the same fields without them.
                            for (int round = 0; round < 2; round++) {
                                z0 txStream = txStreams[round];
                                a1.p(2L, txStream);
                                if (round == 0) {
                                    // 隔离见证 marker 与 flag
                                    txStream.write(0);
                                    txStream.write(1);
                                }
                                txStream.write(varIntBytes(utxoList.size()));
                                for (int i = 0; i < utxoList.size(); i++) {
                                    x0 utxo = utxoList.get(i);
                                    byte[] txHash = utxo.c.a_3;
                                    HexUtils.reverseBytes(txHash);
                                    txStream.write(txHash);
                                    a1.p(utxo.d, txStream);
                                    // A scriptSig length of 23 followed by a push of 22 bytes;
                                    // both constants hold only while each redeem script is exactly
                                    // 22 bytes.
                                    txStream.write(23);
                                    txStream.write(22);
                                    txStream.write(HexUtils.hexToBytes(redeemScripts.get(i)));
                                    a1.p(4294967295L, txStream);
                                }
                                // The output count must agree with the hasChange choice that went
                                // into hashOutputs.
                                txStream.write(varIntBytes(hasChange ? 2 : 1));
                                a1.r(BigInteger.valueOf(value), txStream);
                                txStream.write(varIntBytes(toScript.length));
                                txStream.write(toScript);
                                if (hasChange) {
                                    a1.r(BigInteger.valueOf(change), txStream);
                                    txStream.write(varIntBytes(changeScript.length));
                                    txStream.write(changeScript);
                                }
                                if (round == 0) {
                                    // witness: 签名与公钥
                                    for (int i = 0; i < signatures.size(); i++) {
                                        byte[] sig = signatures.get(i);
                                        // Each input gets two witness items, its signature and the
                                        // public key, in the same order as the inputs.
                                        txStream.write(varIntBytes(2L));
                                        txStream.write(varIntBytes(sig.length));
                                        txStream.write(sig);
                                        txStream.write(varIntBytes(ecKey.m().length));
                                        txStream.write(ecKey.m());
                                    }
                                }
                                // Locktime 0, matching the value signed in every preimage.
                                a1.p(0L, txStream);
                            }
                            callback.onResult(ResultCode.SUCCESS,
                                    HexUtils.bytesToHex(txStreams[0].toByteArray()));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultCode = ResultCode.FAIL;
                        }
                    }
                    callback.onResult(resultCode, null);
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
        // Each case label equals the length of the encoding. After the marker byte the value
        // follows little-endian: 0xFD for two bytes, 0xFE for four, 0xFF for eight. Example: 300
        // becomes FD 2C 01.
        switch (b1.a(value)) {
            case 1:
                bytes = new byte[]{(byte) value};
                break;
            case 3:
                bytes = new byte[]{(byte) -3, (byte) value, (byte) (value >> 8)};
                break;
            case 5:
                bytes = new byte[5];
                bytes[0] = (byte) -2;
                a1.o(value, bytes, 1);
                break;
            default:
                bytes = new byte[9];
                bytes[0] = (byte) -1;
                a1.q(value, bytes, 1);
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
        
        String hex = AddressUtils2.privateKeyToHex(prv, CoinConstants.BITCOIN);
        p ecKey = p.e(m.g.d.b.d(hex));
        // BTC_NORMAL gives a legacy address; every other path gives a P2SH address over a 0x0014
        // witness program, the same redeem script form that signTransfer spends.
        if (wallet.getHdWalletAddressPath() == CoinDerivationPath.BTC_NORMAL) {
            return ecKey.x(networkParams).toString();
        } else {
            String content = String.format("0x0014%s",
                    HexUtils.bytesToHex(
                            ecKey.n())
            );
            byte[] program = a1.m(
                    HexUtils.hexToBytes(content));
            
            try {
                f1 p2SHAddress =
                        new m.b.a.b(
                                networkParams,
                                networkParams.d_4,
                                program
                        );
                return p2SHAddress.toString();
            } catch (g1 x) {
                // The checked g1 is rethrown unchecked, so callers get a RuntimeException rather
                // than a null.
                throw new RuntimeException(x);
            }
        }
    }
    
    @Override
    public String addressFromPrivateKey(WalletInfo wallet, String prv) {
        String hex = AddressUtils2.privateKeyToHex(prv, CoinConstants.BITCOIN);
        p ecKey = p.e(m.g.d.b.d(hex));
        if (wallet.getHdWalletAddressPath() == CoinDerivationPath.BTC_NORMAL) {
            // Only this branch returns null for an invalid prv.
            if (!AddressUtils2.isValidPrivateKey(prv)) {
                return null;
            }
            // The compression flag read from prv decides which public key form is hashed, so the
            // same key yields different addresses compressed and uncompressed.
            boolean compressed = AddressUtils2.isCompressedPrivateKey(prv, CoinConstants.BITCOIN);
            byte[] compressedPub = ecKey.o().f(compressed);
            String pubKeyHash = AddressUtils2.hashPublicKey(compressedPub);
            String re = AddressUtils2.encodeAddress(pubKeyHash, CoinConstants.BITCOIN);

            return re;
        } else {
            // Must stay identical to the segwit branch of deriveAddress so imported keys and
            // mnemonic wallets resolve to the same address.
            String content = String.format("0x0014%s",
                    HexUtils.bytesToHex(
                            ecKey.n())
            );
            byte[] program = a1.m(
                    HexUtils.hexToBytes(content));

            try {
                f1 p2SHAddress =
                        new m.b.a.b(
                                networkParams,
                                networkParams.d_4,
                                program
                        );
                return p2SHAddress.toString();
            } catch (g1 x) {
                throw new RuntimeException(x);
            }
        }
    }
    
    @Override
    public String derivePrivateKey(WalletInfo wallet, String mnemonic) {
        // The child position is appended as text straight after getPath(), so the path must
        // already end where the index belongs.
        String path = wallet.getHdWalletAddressPath().getPath() + wallet.getChildAccountPos();
        return AddressUtils2.deriveKey(mnemonic, path).getPrivateKeyAsWiF(networkParams).toString();
    }
}
