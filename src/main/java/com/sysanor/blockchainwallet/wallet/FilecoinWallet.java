/*
 * Implements a Filecoin wallet on top of BaseWallet: it derives secp256k1 keys from a mnemonic or
 * creates BLS keys, passes private keys around as Base64 of their raw bytes, turns keys into f1/t1
 * or f3/t3 addresses, and signs plain transfer messages. Addresses are built from Blake2b digests
 * of the public key plus a 4-byte checksum, Base32-encoded behind a two-character prefix. Signing
 * runs signTransaction, then createTransactionMessage (which decodes both addresses back to
 * protocol-plus-payload hex), then marshalCBOR, then a Blake2b-256 digest wrapped in varint
 * prefixes, then a secp256k1 or BLS signature, and ends in a JSON envelope handed to the
 * ResultCallback. The CoinType supplied by the caller, from WalletInfo or the transaction map,
 * selects every branch between the two key schemes.
 */
package com.sysanor.blockchainwallet.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.blst.BLSTHelper;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.rfksystems.blake2b.security.Blake2bProvider;
import com.sysanor.blockchainwallet.util.HDWalletUtils;
import com.sysanor.blockchainwallet.util.HexUtils;
import com.sysanor.blockchainwallet.util.LogUtils;
import com.sysanor.blockchainwallet.util.sign.Hash;
import com.sysanor.blockchainwallet.util.sign.SignUtil;
import com.sysanor.blockchainwallet.wallet.base.BaseWallet;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.blockchainwallet.wallet.base.Mnemonic;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base32;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.VarInt;
import org.web3j.utils.Numeric;

/**
 * Stateless apart from what BaseWallet holds; each call recomputes keys, hashes and encodings from
 * its arguments, and CoinType decides between the secp256k1 branch (F1/T1) and the BLS branch
 * (F3/T3).
 */
public class FilecoinWallet extends BaseWallet {
    @Override
    public String toPrivateKey(WalletInfo walletInfo, String mnemonic) {
        // The child index is appended as text to the base path string, so that path must already
        // end where the index belongs.
        String path = walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos();
        String privateKey=null;
        // Only BIP44 derivation produces a key; any other protocol logs an error and the method
        // returns null.
        switch (walletInfo.getProtocol()) {
            case BIP44:
                ECKey ecKey = HDWalletUtils.createECKeyByMnemonic(mnemonic, path);
                if (ecKey != null) {
                    // The 32-byte secp256k1 secret is hex-encoded and then re-encoded as Base64,
                    // the form every other method here expects and decodes with
                    // privateKeyBase64Decode.
                    privateKey = this.privateKeyBase64Encode(Numeric.toHexStringNoPrefix(ecKey.getPrivKey()));
                }
                break;
            default:
                LogUtils.e("暂不支持其他类型");
                break;
        }
        return privateKey;
    }

    @Override
    public String toAddressByMnemonic(WalletInfo walletInfo, String mnemonic) {
        // A null key from toPrivateKey (non-BIP44 protocol or failed derivation) flows straight
        // into toAddressByPrivateKey.
        String privateKey = this.toPrivateKey(walletInfo, mnemonic);
        return this.toAddressByPrivateKey(walletInfo, privateKey);
    }

    @Override
    public String toAddressByPrivateKey(WalletInfo walletInfo, String privateKey) {
        // The transfer type picks both the key scheme (secp256k1 or BLS) and the network prefix
        // letter (f or t) used further down.
        CoinType transferType = walletInfo.getTransferType();
        String checksum = null;
        String address = null;
        // The Base64 key is turned back into hex because both ECKey and BLSTHelper are fed from
        // hex or raw bytes.
        String privateKeyHex = this.privateKeyBase64Decode(privateKey);
        String publicKeyHex = null;
        String payloadHash = null;
        switch (transferType) {
            case FILECOIN_F1:
            case FILECOIN_T1:
                // Rebuilds the key pair from the secret scalar alone; only the public point is
                // needed here.
                ECKey ecKey = ECKey.fromPrivate(Numeric.toBigInt(privateKeyHex));
                // The uncompressed encoding (65 bytes, starting with 0x04) is hashed, so switching
                // to compressed form would change every f1/t1 address.
                publicKeyHex = HexUtils.bytesToHex(ecKey.getPubKeyPoint().getEncoded(false));
                // The 20-byte Blake2b digest of the public key is the address payload for protocol
                // 1.
                payloadHash = this.blake2bHash(publicKeyHex, "BLAKE2B-160");
                if(payloadHash == null){LogUtils.e("blake2b20Hash is null!!!");return null;}
                // The checksum covers the protocol byte 0x01 followed by the payload, giving a
                // 4-byte digest; the protocol byte itself is not part of the Base32 text.
                checksum = this.blake2bHash("01" + payloadHash, "BLAKE2B-32");
                if(checksum == null){LogUtils.e("checksum is null!!!");return null;}
                break;
            case FILECOIN_F3:
            case FILECOIN_T3:
                // For BLS the payload is the whole public key returned by BLSTHelper, not a hash
                // of it.
                publicKeyHex = HexUtils.bytesToHex(BLSTHelper.getInstance().privateKeyToPublicKey(HexUtils.hexToByteArray(privateKeyHex)));
                // The checksum is taken over the protocol byte 0x03 plus the raw public key.
                checksum = blake2bHash("03" + publicKeyHex, "BLAKE2B-32");
                if(checksum == null){LogUtils.e("checksum is null!!!");return null;}
                break;
            default:
                break;
        }
        switch (transferType) {
            case FILECOIN_F1:
                // For f1 the Base32 input is 20 payload bytes plus 4 checksum bytes, 24 bytes in
                // all, which encodes to 39 characters plus one '=' of padding.
                address = "f1" + base32(payloadHash + checksum);
                break;
            case FILECOIN_T1:
                address = "t1" + base32(payloadHash + checksum);
                break;
            case FILECOIN_F3:
                // The BLS variant encodes public key plus checksum, so its length follows the
                // public key size that BLSTHelper returns.
                address = "f3" + base32(publicKeyHex + checksum);
                break;
            case FILECOIN_T3:
                address = "t3" + base32(publicKeyHex + checksum);
                break;
            default:
                return null;
        }
        // Apache Base32 emits upper-case letters with '=' padding; lower-casing and stripping '='
        // gives the form Filecoin addresses use, e.g. "F1ABC…=" becomes "f1abc…".
        return address.toLowerCase().replace("=","");
    }

    @Override
    public String createPrivateKey(WalletInfo walletInfo) {
        CoinType transferType = walletInfo.getTransferType();
        String privateKey = null;
        switch (transferType) {
            case FILECOIN_F3:
            case FILECOIN_T3:
                // A fresh random BLS secret is taken from BLSTHelper and stored in the same Base64
                // form as derived keys.
                String pk = HexUtils.bytesToHex(BLSTHelper.getInstance().generatePrivateKey());
                privateKey = privateKeyBase64Encode(pk);
                break;
            case FILECOIN_F1:
            case FILECOIN_T1:
                // toPrivateKey already returns the Base64-encoded key
                String mnemonic = Mnemonic.create(16);
                // A throwaway mnemonic is generated and a key derived from it; the mnemonic is not
                // returned, so only the Base64 key can recover this account.
                privateKey = this.toPrivateKey(walletInfo, mnemonic);
                break;
            default:
                break;
        }
        return privateKey;
    }

    @Override
    public WalletInfo createDefaultAccount(WalletInfo pendingWallet, String mnemonic) {
        // These setters fix the defaults a new mnemonic account gets: FIL chain, mnemonic proof,
        // the FIL derivation path, child index 0 and an f1 secp256k1 address.
        pendingWallet.setChain(ChainType.FIL);
        pendingWallet.setWalletProof(WalletImportType.MNEMONIC);
        pendingWallet.setHdWalletAddressPath(CoinDerivationPath.FIL);
        pendingWallet.setChildAccountPos(0);
        pendingWallet.setTransferType(CoinType.FILECOIN_F1);
        // The setters above must run first, since toPrivateKey reads the path, child index and
        // protocol, and toAddressByPrivateKey reads the transfer type from the same object.
        String address = this.toAddressByMnemonic(pendingWallet, mnemonic);
        // When derivation fails the wallet is still returned, only without an address.
        if (!TextUtils.isEmpty(address)) {
            pendingWallet.setAddress(address);
        }
        return pendingWallet;
    }

    @Override
    public String toKeystore(String privateKey, String walletCipher) {
        // Keystore export is not produced for Filecoin; callers receive null.
        return null;
    }

    private String privateKeyBase64Encode(String privateKeyHexStr) {
        // Base64.DEFAULT wraps lines and appends a newline; Base64.decode with DEFAULT tolerates
        // that, so encode and decode here stay symmetric.
        String base64PrivateKey = Base64.encodeToString(HexUtils.hexToByteArray(privateKeyHexStr), Base64.DEFAULT);
        return base64PrivateKey;
    }

    private String privateKeyBase64Decode(String base64PrivateKey) {
        // Returns hex of the raw key bytes, e.g. a 32-byte secp256k1 secret becomes 64 hex
        // characters.
        byte[] bytePrivateKey = Base64.decode(base64PrivateKey,Base64.DEFAULT);
        return HexUtils.bytesToHex(bytePrivateKey);
    }

    @Override
    public void signTransaction(Context context, String privateKey, Map<String, Object> transactionData, ResultCallback<String> listener) {
        /*构建签名Tx*/
        String to = (String) transactionData.get("to");
        // Every entry is cast directly, so the map must hold Strings for addresses, BigIntegers
        // for amounts and boxed Longs for nonce and gasLimit; an Integer or a missing nonce or
        // gasLimit throws during the cast or unboxing before any callback fires.
        String from = (String) transactionData.get("from");
        BigInteger value = (BigInteger) transactionData.get("value");
        long nonce = (long) transactionData.get("nonce");
        BigInteger gasFeeCap = (BigInteger) transactionData.get("gasFeeCap");
        BigInteger gasPremium = (BigInteger) transactionData.get("gasPremium");
        long gasLimit = (long) transactionData.get("gasLimit");
        CoinType transferType = (CoinType) transactionData.get("transferType");
        // Only a null transfer type is reported as PARAMS_ERROR; the casts above have already run
        // by this point.
        if (transferType == null) {
            listener.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }

        // The Base64 key is decoded to hex and then to raw bytes, the form both signers take.
        byte[] privateKeyBytes = HexUtils.hexToByteArray(this.privateKeyBase64Decode(privateKey));

        // Method number 0 and empty params are fixed inside createTransactionMessage, so only
        // plain value transfers can be signed here.
        TransactionMessage transactionMessage = createTransactionMessage(from, to, value, nonce, gasFeeCap, gasPremium, gasLimit, transferType);
        // The result, a JSON string or a failure code, arrives only through the listener.
        signTransferTransaction(privateKeyBytes, transactionMessage, transferType, listener);
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String password, byte[] message, ResultCallback<String> listener) {
        CoinType transferType = walletInfo.getTransferType();
        switch (transferType) {
            case FILECOIN_F1:
            case FILECOIN_T1:
                // Messages are hashed with Keccak-256 before the secp256k1 signature, not with
                // Blake2b as transactions are.
                byte[] messageHash = Hash.keccak256(message);
                // The Base64 private key is fetched through BaseWallet.getWalletProof with the
                // password, and signing happens inside that callback.
                this.getWalletProof(context, WalletImportType.PRIVATE_KEY, walletInfo, password, (code, privateKey) -> {
                    if (ResultCode.SUCCESS == code) {
                        // The signature is returned as the text of SignUtil's result; the key is
                        // decoded from Base64 to raw bytes first.
                        String signedMessage = SignUtil.signMessage(messageHash, HexUtils.hexToByteArray(this.privateKeyBase64Decode(privateKey))).toString();
                        listener.onResult(code, signedMessage);
                    } else {
                        listener.onResult(code, null);
                    }
                });
                break;
            // BLS accounts cannot sign messages here and are answered with FAIL straight away.
            case FILECOIN_F3:
            case FILECOIN_T3:
                LogUtils.e("暂不支持T3消息签名授权!!!");
                listener.onResult(ResultCode.FAIL, null);
                break;
        }
    }

    /**
     * Both the readable addresses and their decoded hex forms are stored, because marshalCBOR
     * serialises the decoded bytes while the JSON envelope echoes the original strings.
     */
    private TransactionMessage createTransactionMessage(String from, String to, BigInteger value, long nonce, BigInteger gasFeeCap, BigInteger gasPremium, long gasLimit, CoinType transferType) {
        TransactionMessage transactionMessage = new TransactionMessage();
        transactionMessage.setFrom(from);
        // The transfer type is passed along, but decoding picks the protocol from each address's
        // own prefix, so a t1 sender may pay an f3 recipient.
        transactionMessage.setFromDecode(this.addressDecodeBase32(from, transferType));
        transactionMessage.setTo(to);
        transactionMessage.setToDecode(this.addressDecodeBase32(to, transferType));
        transactionMessage.setValue(value);
        transactionMessage.setNonce(nonce);
        transactionMessage.setGasFeeCap(gasFeeCap);
        transactionMessage.setGasPremium(gasPremium);
        transactionMessage.setGasLimit(gasLimit);
        // Method 0 with empty params describes a plain transfer; marshalCBOR writes params as a
        // zero-length byte string.
        transactionMessage.setMethodNum(0);
        transactionMessage.setParams(new byte[]{});
        return transactionMessage;
    }

    //签名交易消息
    private void signTransferTransaction(byte[] privateKeyBytes, TransactionMessage transactionMessage, CoinType transferType, ResultCallback<String> listener) {
        //签名过程
        byte[] msg = marshalCBOR(transactionMessage);
        // Unsigned bytes are produced by marshalCBOR; it returns null only when the message object
        // is null.
        if (null == msg) {
            LogUtils.e("Tx msg error!!!");
            listener.onResult(ResultCode.FAIL, null);
            return;
        }
        try {
            // The Blake2b provider is registered before getInstance so that the "BLAKE2B-256" name
            // resolves; adding a provider already installed leaves the list unchanged.
            Security.addProvider(new Blake2bProvider());
            // The digest object is reused below: digest() resets it, so the second update starts
            // from a clean state.
            MessageDigest mDigest = MessageDigest.getInstance("BLAKE2B-256");//32字节的摘要
            mDigest.update(msg);
            byte[] digest = mDigest.digest();
            // The scratch buffer is sized for two varints plus 32 bytes, but only the varint bytes
            // are copied out of it.
            byte[] bt = new byte[VarInt.sizeOf(45600) + VarInt.sizeOf(32) + 32];
            // Worked example: 45600 is 0xB220, written 7 bits at a time from the low end with a
            // continuation bit, giving A0 E4 02 (3 bytes).
            int formatSize = putUvarint(bt, 45600);
            // The value 32, the digest length, fits in one byte (0x20) written at offset 3, so
            // formatSize becomes 4.
            int formatSize2 = putUvarint(bt, 32, formatSize);
            formatSize += formatSize2;
            // The varint bytes followed by the 32-byte digest form a 36-byte block.
            byte[] cid1b = new byte[digest.length + formatSize];
            if (formatSize >= 0) System.arraycopy(bt, 0, cid1b, 0, formatSize);
            System.arraycopy(digest, 0, cid1b, formatSize, digest.length);

            // The buffer has room for the varint of 113 plus one more byte and the whole 36-byte
            // block, though only the prefix bytes are written into it.
            byte[] prefixBytes1 = new byte[VarInt.sizeOf(113) + 1 + cid1b.length];
            // The value 1 encodes as the single byte 0x01 at offset 0.
            int prefixSize1 = putUvarint(prefixBytes1, 1);
            // The value 113 is below 0x80 so it is the single byte 0x71 at offset 1; prefixSize1
            // becomes 2.
            int prefixSize2 = putUvarint(prefixBytes1, 113, prefixSize1);
            prefixSize1 += prefixSize2;
            // The final identifier is 01 71 A0 E4 02 20 followed by the 32-byte digest, 38 bytes
            // in all.
            byte[] cid = new byte[cid1b.length + prefixSize1];
            if (prefixSize1 >= 0) System.arraycopy(prefixBytes1, 0, cid, 0, prefixSize1);
            System.arraycopy(cid1b, 0, cid, prefixSize1, cid1b.length);

            byte[] sigr;
            // secp256k1 keys sign a Blake2b-256 digest of the 38-byte identifier; BLS keys sign
            // the identifier bytes themselves.
            switch (transferType) {
                case FILECOIN_F1:
                case FILECOIN_T1:
                    mDigest.update(cid);
                    digest = mDigest.digest();
                    break;
                case FILECOIN_F3:
                case FILECOIN_T3:
                    //暂不做任何hash计算
                    digest = cid;
                    break;
                default:
                    digest = null;
                    break;
            }
            // A type outside the four Filecoin variants leaves sigr null, and the Base64 step
            // below then throws into the catch, which reports FAIL.
            switch (transferType) {
                case FILECOIN_F1:
                case FILECOIN_T1:
                    sigr = secp256k1Sign(digest, privateKeyBytes);
                    break;
                case FILECOIN_F3:
                case FILECOIN_T3:
                    sigr = BLSTHelper.getInstance().signMessage(privateKeyBytes, digest);
                    break;
                default:
                    sigr = null;
                    break;
            }
            // NO_WRAP keeps the Base64 signature on one line so it sits cleanly as a JSON string
            // value.
            JSONObject signedMsg = this.transactionMessagePackage(transactionMessage, android.util.Base64.encodeToString(sigr, android.util.Base64.NO_WRAP), transferType);
            listener.onResult(ResultCode.SUCCESS, signedMsg.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * Builds the envelope {"Message": {...}, "Signature": {"Type", "Data"}}; big integers are
     * written as decimal strings, while nonce and gas limit stay JSON numbers.
     */
    private JSONObject transactionMessagePackage(TransactionMessage transactionMessage, String signData, CoinType transferType) {
        JSONObject signedMsg = new JSONObject();
        JSONObject message = new JSONObject();

        message.put("To", transactionMessage.getTo());
        message.put("From", transactionMessage.getFrom());
        message.put("Nonce", transactionMessage.getNonce());
        message.put("Value", transactionMessage.getValue().toString());
        message.put("GasFeeCap", transactionMessage.getGasFeeCap().toString());
        message.put("GasPremium", transactionMessage.getGasPremium().toString());
        message.put("GasLimit", transactionMessage.getGasLimit());
        // Method and Params are written as constants, matching what createTransactionMessage
        // always sets.
        message.put("Method", 0);
        message.put("Params", "");

        JSONObject signature = new JSONObject();
        // Signature type 1 marks a secp256k1 signature and 2 a BLS signature; any other type
        // leaves Type out.
        switch (transferType) {
            case FILECOIN_F1:
            case FILECOIN_T1:
                signature.put("Type", 1);
                break;
            case FILECOIN_F3:
            case FILECOIN_T3:
                signature.put("Type", 2);
                break;
        }
        // signData is the Base64 text of the raw signature bytes.
        signature.put("Data", signData);

        signedMsg.put("Message", message);
        signedMsg.put("Signature", signature);

        return signedMsg;
    }

    /**
     * Signs the given digest with secp256k1 and converts SignUtil's hex text form of the signature
     * into raw bytes.
     */
    private byte[] secp256k1Sign(byte[] data, byte[] privateKey) {
        // ECDSA签名（r,s）
        String signatureHex = SignUtil.signMessage(data, privateKey).toString();
        // The hex form is turned into bytes so the caller can Base64-encode it for the JSON
        // envelope.
        byte[] sigr = HexUtils.hexToByteArray(signatureHex);
        return sigr;
    }

    //非00 f1和f3 地址 需要decode来得到 签名前的前边的 交易信息
    private String addressDecodeBase32(String address, CoinType transferType) {
        // Stays null for prefixes other than f1, t1, f3 and t3.
        String SpecProtocol = null;
        // Only the first two characters, network letter and protocol digit, decide the protocol
        // byte.
        String addressHead = address.substring(0, 2);
        if (addressHead.startsWith("t1") || addressHead.startsWith("f1")) {
            SpecProtocol = "01";
        } else if (addressHead.startsWith("t3") || addressHead.startsWith("f3")) {
            SpecProtocol = "03";
        }
        // The rest of the address is the Base32 payload plus checksum, e.g. 39 characters for f1.
        String address2 = address.substring(2);
        Base32 base32 = new Base32();
        // The '=' padding stripped by toAddressByPrivateKey is not put back before decoding.
        byte[] bytesRaw = base32.decode(address2);

        String afterDecodeAddress = HexUtils.bytesToHex(bytesRaw);
        // The last 8 hex characters are the 4-byte checksum, which is dropped; for f1 this leaves
        // the 20-byte payload as 40 hex characters.
        String payloadAndChecksumHex = afterDecodeAddress.substring(0, afterDecodeAddress.length() - 8);

        // Prefixing the protocol byte gives the binary address form serialised in the message,
        // e.g. 21 bytes for f1 or t1.
        String addressDecode = SpecProtocol + payloadAndChecksumHex;
        return addressDecode;
    }

    //创建签名原文
    private byte[] marshalCBOR(TransactionMessage transactionMessage) {
        // Bytes are collected in a List and copied into a primitive array at the end, because the
        // encoded length is only known once every field has been written.
        List<Byte> marshalCBORBytes = new ArrayList<Byte>();

        // A null message aborts with null, which signTransferTransaction turns into a FAIL
        // callback.
        if (transactionMessage == null) {
            LogUtils.e("传入的交易信息为空!!!");
            return null;
        }
        // 外层数组长度 10
        marshalCBORBytes.add((byte) 0x8a);
        // version 0
        marshalCBORBytes.add((byte) 0x00);
        // To
        byte[] toDecodeBytes = HexUtils.hexToByteArray(transactionMessage.getToDecode());
        // Each address becomes a CBOR byte string; a 21-byte f1 address gets the one-byte header
        // 0x40|21 = 0x55.
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_BYTE_STRING, toDecodeBytes.length));
        for (byte toDecodeByte : toDecodeBytes) {
            // Masking and recasting leaves each byte value unchanged; the bytes are copied as they
            // are.
            int toDecodeByteInt = toDecodeByte & 0xff;
            marshalCBORBytes.add((byte) toDecodeByteInt);
        }
        // From
        byte[] fromDecodeBytes = HexUtils.hexToByteArray(transactionMessage.getFromDecode());
        // The field order (version, to, from, nonce, value, gas limit, fee cap, premium, method,
        // params) fixes the bytes that get hashed, so reordering changes every signature.
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_BYTE_STRING, fromDecodeBytes.length));
        for (byte fromDecodeByte : fromDecodeBytes) {
            int fromDecodeByteInt = fromDecodeByte & 0xff;
            marshalCBORBytes.add((byte) fromDecodeByteInt);
        }
        // Nonce
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_UNSIGNED_INT, transactionMessage.getNonce()));
        // Value
        List<Byte> valueBigIntBytes = new ArrayList<>();
        // A big integer is a byte string of one sign byte (0x00 positive, 0x01 negative) followed
        // by the magnitude bytes. Here the magnitude is appended for any non-zero value; zero is
        // an empty byte string. In the gas fields below
        // it is appended only when positive.
        if (transactionMessage.getValue().compareTo(new BigInteger("0")) == 1) {//positive
            // Worked example: a value of 255 gives sign byte 00, then magnitude ff, so the field
            // is the byte string 42 00 ff.
            valueBigIntBytes.add((byte) 0x00);
        } else if (transactionMessage.getValue().compareTo(new BigInteger("0")) == -1) {//negative
            valueBigIntBytes.add((byte) 0x01);
        }

        // abs() strips the sign so that only magnitude bytes follow the sign byte.
        byte[] valueBigIntBytes2 = transactionMessage.getValue().signum() == 0 ? new byte[0] : HexUtils.hexToByteArray(transactionMessage.getValue().abs().toString(16));
        for (byte valueBigIntByte : valueBigIntBytes2) {
            int valueBigIntByteInt = valueBigIntByte & 0xff;
            valueBigIntBytes.add((byte) valueBigIntByteInt);
        }
        // The header length counts the sign byte plus the magnitude, so a zero value is written as
        // the single byte 0x40.
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_BYTE_STRING, valueBigIntBytes.size()));
        marshalCBORBytes.addAll(valueBigIntBytes);
        // GasLimit
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_UNSIGNED_INT, transactionMessage.getGasLimit()));
        // GasFeeCap
        List<Byte> gasFeeCapBigIntBytes = new ArrayList<>();
        // A positive fee cap gets sign byte 00 followed by its magnitude bytes in big-endian
        // order.
        if (transactionMessage.getGasFeeCap().compareTo(new BigInteger("0")) == 1) {//positive
            gasFeeCapBigIntBytes.add((byte) 0x00);
            // toString(16) gives the minimal big-endian hex of the value, with no leading zero
            // bytes.
            byte[] gasFeeCapBigIntBytes2 = HexUtils.hexToByteArray(transactionMessage.getGasFeeCap().toString(16));
            for (byte gasFeeCapBigIntByte : gasFeeCapBigIntBytes2) {
                int gasFeeCapBigIntByteInt = gasFeeCapBigIntByte & 0xff;
                gasFeeCapBigIntBytes.add((byte) gasFeeCapBigIntByteInt);
            }
        } else if (transactionMessage.getGasFeeCap().compareTo(new BigInteger("0")) == -1) {//negative
            gasFeeCapBigIntBytes.add((byte) 0x01);
        }
        // A zero fee cap leaves the list empty and is written as the empty byte string 0x40.
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_BYTE_STRING, gasFeeCapBigIntBytes.size()));
        marshalCBORBytes.addAll(gasFeeCapBigIntBytes);
        // GasPremium
        List<Byte> gasPremiumBigIntBytes = new ArrayList<>();
        // Encoded the same way as the fee cap: sign byte plus magnitude when positive, empty when
        // zero.
        if (transactionMessage.getGasPremium().compareTo(new BigInteger("0")) == 1) {//positive
            gasPremiumBigIntBytes.add((byte) 0x00);
            byte[] gasPremiumBigIntBytes2 = HexUtils.hexToByteArray(transactionMessage.getGasPremium().toString(16));
            for (byte gasPremiumBigIntByte : gasPremiumBigIntBytes2) {
                int gasPremiumBigIntByteInt = gasPremiumBigIntByte & 0xff;
                gasPremiumBigIntBytes.add((byte) gasPremiumBigIntByteInt);
            }
        } else if (transactionMessage.getGasPremium().compareTo(new BigInteger("0")) == -1) {//negative
            gasPremiumBigIntBytes.add((byte) 0x01);
        }
        // The premium is the last big-integer field before the method number.
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_BYTE_STRING, gasPremiumBigIntBytes.size()));
        marshalCBORBytes.addAll(gasPremiumBigIntBytes);
        // Method
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_UNSIGNED_INT, transactionMessage.getMethodNum()));
        // Params
        marshalCBORBytes.addAll(writeMajorTypeHeaderBuf(MajType.MAJ_BYTE_STRING, transactionMessage.getParams().length));

        // Converts the boxed List into a primitive array; every element is non-null because only
        // byte values were added.
        Byte[] ObtArr = new Byte[marshalCBORBytes.size()];
        marshalCBORBytes.toArray(ObtArr);
        byte[] obj = new byte[ObtArr.length];
        for (int i = 0; i < ObtArr.length; i++)
            obj[i] = (byte) ObtArr[i];

        // The returned bytes are exactly what the Blake2b-256 digest in signTransferTransaction
        // consumes.
        return obj;
    }

    /**
     * Writes a CBOR head: the major type in the top 3 bits and the length or value in the low 5
     * bits, or in 1, 2, 4 or 8 following bytes once it is 24 or more.
     */
    private List<Byte> writeMajorTypeHeaderBuf(MajType majType, long val) {
        List<Byte> theBuf = new ArrayList<Byte>();
        // Values 0 to 23 fit in the head byte itself, e.g. nonce 5 encodes as 0x05.
        if (val < 24) {
            theBuf.add((byte) (majType.getCode() << 5 | ((byte) val)));
        } else if (val < (1 << 8)) {//256
            theBuf.add((byte) (majType.getCode() << 5 | 24));
            theBuf.add((byte) val);
        } else if (val < (1 << 16)) {//65536
            theBuf.add((byte) (majType.getCode() << 5 | 25));
            theBuf.addAll(putUint16(val));
        } else if (val < (1L << 32)) {//4294967296
            theBuf.add((byte) (majType.getCode() << 5 | 26));
            theBuf.addAll(putUint32(val));
        } else {
            // Additional-info 27 means eight following bytes; a negative long also lands here,
            // since it is not below any of the bounds.
            theBuf.add((byte) (majType.getCode() << 5 | 27));
            theBuf.addAll(putUint64(val));
        }
        return theBuf;
    }

    /**
     * Produces the same CBOR head as writeMajorTypeHeaderBuf, branch for branch.
     */
    private List<Byte> writeMajorTypeHeader(MajType majType, long val) {
        List<Byte> theBuf = new ArrayList<>();
        if (val < 24) {
            theBuf.add((byte) (majType.getCode() << 5 | ((byte) val)));
        } else if (val < (1 << 8)) {//256
            theBuf.add((byte) (majType.getCode() << 5 | 24));
            theBuf.add((byte) val);
        } else if (val < (1 << 16)) {//65536
            theBuf.add((byte) (majType.getCode() << 5 | 25));
            theBuf.addAll(putUint16(val));
        } else if (val < (1L << 32)) {//4294967296
            theBuf.add((byte) (majType.getCode() << 5 | 26));
            theBuf.addAll(putUint32(val));
        } else {
            theBuf.add((byte) (majType.getCode() << 5 | 27));
            theBuf.addAll(putUint64(val));
        }
        return theBuf;
    }

    /**
     * Writes the low 16 bits of v in big-endian order, e.g. 1000 becomes 03 E8.
     */
    private List<Byte> putUint16(long v) {
        List<Byte> buf = new ArrayList<>();
        buf.add((byte) (v >> 8));
        buf.add((byte) v);
        return buf;
    }

    /**
     * Writes the low 32 bits of v in big-endian order, most significant byte first.
     */
    private List<Byte> putUint32(long v) {
        List<Byte> buf = new ArrayList<>();
        buf.add((byte) (v >> 24));
        buf.add((byte) (v >> 16));
        buf.add((byte) (v >> 8));
        buf.add((byte) v);
        return buf;
    }

    /**
     * Writes all 64 bits of v in big-endian order, as CBOR requires for 8-byte arguments.
     */
    private List<Byte> putUint64(long v) {
        List<Byte> buf = new ArrayList<>();
        buf.add((byte) (v >> 56));
        buf.add((byte) (v >> 48));
        buf.add((byte) (v >> 40));
        buf.add((byte) (v >> 32));
        buf.add((byte) (v >> 24));
        buf.add((byte) (v >> 16));
        buf.add((byte) (v >> 8));
        buf.add((byte) v);
        return buf;
    }

    /**
     * Writes x as an unsigned varint from index 0 and returns how many bytes it used; buf must be
     * large enough, or the index runs past the end and throws.
     */
    private int putUvarint(byte[] buf, int x) {
        int i = 0;
        // Each pass emits the low 7 bits with the high bit set to say more bytes follow, then
        // shifts right by 7.
        while (x >= 0x80) {
            buf[i] = (byte) (x | 0x80);
            x >>= 7;
            i++;
        }
        buf[i] = (byte) x;
        return i + 1;
    }

    /**
     * Same varint encoding, but starting at offset formatSize; it returns the count of bytes
     * written, not the new end offset, so callers add it themselves.
     */
    private int putUvarint(byte[] buf, int x, int formatSize) {
        int i = 0;
        while (x >= 0x80) {
            // Worked example: x = 32 at offset 3 skips this loop and writes 0x20 at index 3,
            // returning 1.
            buf[i + formatSize] = (byte) (x | 0x80);
            x >>= 7;
            i++;
        }
        buf[i + formatSize] = (byte) x;
        // The count excludes the offset, which is why the callers sum the two results.
        return i + 1;
    }

    /**
     * Decodes hex input, hashes it with the named Blake2b variant and returns lower-level hex; the
     * variant name sets the output size, e.g. "BLAKE2B-160" for a 20-byte and "BLAKE2B-32" for a
     * 4-byte result.
     */
    private String blake2bHash(String comPublicKey, String alg) {
        try {
            // The provider is registered on each call so the lookup works even when this runs
            // before any signing.
            Security.addProvider(new Blake2bProvider());
            //定义用来计算摘要的对象
            MessageDigest mDigest = MessageDigest.getInstance(alg);
            //传入要计算摘要的数组
            mDigest.update(HexUtils.hexToByteArray(comPublicKey));
            //调用方法计算摘要
            byte[] digest = mDigest.digest();
            //将摘要转换成字符串
            String s = HexUtils.bytesToHex(digest);
            // The returned hex is concatenated with other hex strings by callers, so its length
            // must stay twice the digest size.
            return s;
        } catch (NoSuchAlgorithmException e) {
            // Only an unknown algorithm name is caught; callers treat the resulting null as a
            // failure and return null themselves.
            LogUtils.e("20位的blake2b计算失败!!!");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes hex input as standard upper-case Base32 with '=' padding; callers lower-case the
     * text and remove the padding.
     */
    private String base32(String payloadAndChecksum) {
        byte[] bytesRaw = HexUtils.hexToByteArray(payloadAndChecksum);
        Base32 base32 = new Base32();
        return base32.encodeAsString(bytesRaw);
    }

    /**
     * Holds one unsigned transfer; marshalCBOR reads the decoded address hex and numeric fields,
     * while transactionMessagePackage reads the readable addresses.
     */
    static class TransactionMessage {

        /**
         * Never set by the signing path; marshalCBOR writes a literal 0 for the version instead of
         * reading this field.
         */
        private long version;
        private String to;
        private String from;
        /**
         * Hex of protocol byte plus payload, as built by addressDecodeBase32.
         */
        private String toDecode;
        private String fromDecode;
        private long nonce;
        private BigInteger value;
        private long gasLimit;
        private BigInteger gasFeeCap;
        private BigInteger gasPremium;
        private long methodNum;
        /**
         * Expected to be non-null, since marshalCBOR reads its length; createTransactionMessage
         * sets an empty array.
         */
        private byte[] params;

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        String getTo() {
            return to;
        }

        void setTo(String to) {
            this.to = to;
        }

        String getFrom() {
            return from;
        }

        void setFrom(String from) {
            this.from = from;
        }

        String getToDecode() {
            return toDecode;
        }

        void setToDecode(String toDecode) {
            this.toDecode = toDecode;
        }

        String getFromDecode() {
            return fromDecode;
        }

        void setFromDecode(String fromDecode) {
            this.fromDecode = fromDecode;
        }

        long getNonce() {
            return nonce;
        }

        void setNonce(long nonce) {
            this.nonce = nonce;
        }

        BigInteger getValue() {
            return value;
        }

        void setValue(BigInteger value) {
            this.value = value;
        }

        BigInteger getGasFeeCap() {
            return gasFeeCap;
        }

        void setGasFeeCap(BigInteger gasFeeCap) {
            this.gasFeeCap = gasFeeCap;
        }

        BigInteger getGasPremium() {
            return gasPremium;
        }

        void setGasPremium(BigInteger gasPremium) {
            this.gasPremium = gasPremium;
        }

        long getGasLimit() {
            return gasLimit;
        }

        void setGasLimit(long gasLimit) {
            this.gasLimit = gasLimit;
        }

        long getMethodNum() {
            return methodNum;
        }

        void setMethodNum(long methodNum) {
            this.methodNum = methodNum;
        }

        byte[] getParams() {
            return params;
        }

        void setParams(byte[] params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "TransactionMessage{" +
                    "version=" + version +
                    ", to='" + to + '\'' +
                    ", from='" + from + '\'' +
                    ", toDecode='" + toDecode + '\'' +
                    ", fromDecode='" + fromDecode + '\'' +
                    ", nonce=" + nonce +
                    ", value=" + value +
                    ", gasLimit=" + gasLimit +
                    ", gasFeeCap=" + gasFeeCap +
                    ", gasPremium=" + gasPremium +
                    ", methodNum=" + methodNum +
                    ", params=" + Arrays.toString(params) +
                    '}';
        }
    }

    /**
     * CBOR major types 0 to 7; writeMajorTypeHeaderBuf shifts the code left by 5 into the top 3
     * bits of the head byte.
     */
    enum MajType {
        // MajUnsignedInt represents an unsigned integer.
        MAJ_UNSIGNED_INT(0),
        // MajNegativeInt represents a negative integer.
        MAJ_NEGATIVE_INT(1),
        // MajByteString represents a byte string.
        MAJ_BYTE_STRING(2),
        // MajTextString represents a UTF-8 text string.
        MAJ_TEXT_STRING(3),
        // MajArray represents an array of items.
        MAJ_ARRAY(4),
        // MajMap represents a map of pairs of items.
        MAJ_MAP(5),
        // MajTag represents a semantic tag.
        MAJ_TAG(6),
        // MajOther represents floating point numbers and values without a value.
        MAJ_OTHER(7);

        /**
         * The numeric major type; only byte-string (2) and unsigned-int (0) are used by the
         * encoder here.
         */
        private final int code;

        MajType(int code) {
            this.code = code;
        }

        /**
         * Returns the raw 0 to 7 value, which callers shift into position themselves.
         */
        public int getCode() {
            return code;
        }
    }

}
