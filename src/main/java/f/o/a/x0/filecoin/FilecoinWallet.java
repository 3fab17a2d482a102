/*
 * Implements the Filecoin chain on top of ChainWallet: it creates or derives private keys, turns
 * them into t1/f1/t3/f3 addresses, and signs messages and transfers. Private keys travel between
 * methods as Base64 text of the raw key bytes. base64Decode turns them back into hex before any
 * key use, and base64Encode does the reverse after derivation or generation. A transfer is
 * CBOR-encoded by hand with encodeCborHeader and hashed with BLAKE2b-256. The hash is wrapped in a
 * varint-prefixed buffer, signed with secp256k1 through signRecoverable or with BLS through the
 * native helper, and returned as JSON from buildSignedJson. signMessage instead hashes with an
 * inline Keccak-256 sponge and then signs with a key exported under the user's password.
 */
package f.o.a.x0.filecoin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.blst.BLSTHelper;
import com.sysanor.blockchainwallet.entity.WalletInfo;

import com.sysanor.blockchainwallet.util.sign.SignUtil;

import crypto.hd.util.WalletUtils;

import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.blockchainwallet.rfksystems.blake2b.security.Blake2bProvider;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.Logger;
import app.signature.ByteUtils;
import app.signature.SignatureData;
import app.signature.Sponge;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.VarInt;
import org.web3j.utils.Numeric;

import org.apache.commons.codec.binary.Base32;

/**
 * Declares no fields, so every method works only from its arguments and the WalletInfo passed in.
 * One instance can serve any number of wallets.
 */
public class FilecoinWallet extends ChainWallet {

    /**
     * These are the CBOR major types. encodeCborHeader shifts the code left by 5 so it lands in
     * the top three bits of the initial byte. For example, MAJ_BYTE_STRING (2) with length 21
     * gives 0x40 | 21 = 0x55.
     */
    public enum MajorType {
        MAJ_UNSIGNED_INT(0),
        MAJ_NEGATIVE_INT(1),
        MAJ_BYTE_STRING(2),
        MAJ_TEXT_STRING(3),
        MAJ_ARRAY(4),
        MAJ_MAP(5),
        MAJ_TAG(6),
        MAJ_OTHER(7);

        public final int code;

        private MajorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Mutable holder for one transfer. signTransfer fills it and encodes its fields in a fixed
     * order, and buildSignedJson reads the same fields back, so the two must agree on every value.
     */
    public static class TransactionMessage {
        public String to;
        public String from;
        /**
         * toDecode and fromDecode hold the hex from decodeAddressPayload: the protocol byte
         * followed by the payload, with no checksum. These, not the textual addresses, are what go
         * into the CBOR bytes.
         */
        public String toDecode;
        public String fromDecode;
        public long nonce;
        public BigInteger value;
        public long gasLimit;
        public BigInteger gasFeeCap;
        public BigInteger gasPremium;
        public long methodNum;
        /**
         * signTransfer sets this to an empty array and encodes only its length header, which is
         * 0x40 for length 0.
         */
        public byte[] params;


        @Override
        public String toString() {
            // The printed version is a fixed 0, matching the version byte that signTransfer writes
            // after the array header.
            return "TransactionMessage{" +
                    "version=" + 0L +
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
     * F1/T1 keys come from derivePrivateKey, already Base64-encoded. F3/T3 keys come from the BLS
     * helper and go through base64Encode. Other transfer types return null.
     */
    @Override
    public String generatePrivateKey(WalletInfo wallet) {
        CoinType transferType = wallet.getTransferType();

        // Only the BLS branch fills this before base64Encode; the other branches return directly.
        String privateKey = "";
        switch (transferType) {
            case FILECOIN_T1:
            case FILECOIN_F1:
                // The generated mnemonic is used only here and then discarded; only the derived
                // Base64 key leaves the method.
                return derivePrivateKey(wallet, WalletUtils.generateMnemonic(16));

            case FILECOIN_T3:
            case FILECOIN_F3:
                // The native helper returns raw key bytes. They are converted to hex so that
                // base64Encode stores them in the same Base64 form the secp256k1 keys use.
                privateKey = Numeric.toHexStringNoPrefix(BLSTHelper.getInstance().generatePrivateKeyJNI());
                break;

            default:
                return null;
        }
        return base64Encode(privateKey);
    }

    /**
     * Forces the wallet to FIL, mnemonic import, the FIL derivation path, child index 0 and type
     * F1 before deriving, because derivePrivateKey and addressFromPrivateKey read exactly those
     * settings from the wallet. The protocol is not set here, so derivation succeeds only if the
     * caller's wallet already reports BIP44.
     */
    @Override
    public WalletInfo buildWallet(WalletInfo wallet, String mnemonic) {
        wallet.setChain(ChainType.FIL);
        wallet.setWalletProof(WalletImportType.MNEMONIC);
        wallet.setHdWalletAddressPath(CoinDerivationPath.FIL);
        wallet.setChildAccountPos(0);
        wallet.setTransferType(CoinType.FILECOIN_F1);

        String privateKey = derivePrivateKey(wallet, mnemonic);
        String address = addressFromPrivateKey(wallet, privateKey);
        // A null or empty address from a failed derivation leaves the wallet's earlier address in
        // place. The wallet is returned either way, so callers have to inspect the address
        // themselves.
        if(!TextUtils.isEmpty(address))
            wallet.setAddress(address);
        return wallet;
    }

    /**
     * Hashes the message with Keccak-256 and signs that hash through SignUtil using the wallet's
     * exported key. T1/F1 wallets get a signature, T3/F3 wallets get FAIL, and other types return
     * without invoking the callback.
     */
    @Override
    public void signMessage(Context context, WalletInfo wallet, String password, byte[] message, ResultCallback<String> callback) {
        switch (wallet.getTransferType()) {
            case FILECOIN_T1:
            case FILECOIN_F1:
                break;

            case FILECOIN_T3:
            case FILECOIN_F3:
                Logger.d("暂不支持T3消息签名授权!!!");
                callback.onResult(ResultCode.FAIL, null);
                return;

            default:
                return;
        }

        // Keccak-256: 吸收消息
        int length = message.length;
        // Sponge keeps the Keccak state as 64-bit lanes. The code below works directly on its
        // fields (state, bitsInQueue, rate, padded), so the absorb and squeeze steps must keep
        // bitsInQueue consistent with what has been XORed into state.
        Sponge sponge = new Sponge(256);
        ByteBuffer input = ByteBuffer.wrap(message, 0, length);
        // remaining counts the message bytes still to absorb. An empty message skips absorption
        // and goes straight to padding.
        int remaining = input.remaining();
        if (remaining > 0) {
            if (sponge.padded) {
                throw new IllegalStateException("Cannot update while padded");
            }
            // bitsInQueue is the number of bits already absorbed into the current block. A count
            // that is not byte-aligned is rejected because this path XORs whole bytes only.
            int queued = sponge.bitsInQueue;
            if ((queued & 7) > 0) {
                throw new IllegalStateException("Cannot update while in bit-mode");
            }
            long[] state = sponge.state;
            // bytePos is the byte offset within the block, and partial is how far into a 64-bit
            // lane it sits. For example, 11 queued bytes give lane 1 and partial 3.
            int bytePos = queued >>> 3;
            int partial = bytePos & 7;
            int newBits;
            absorb: {
                // A partly filled lane is finished byte by byte first, so that the bulk loop below
                // can read whole little-endian longs aligned to lane boundaries.
                if (partial > 0) {
                    int count = 8 - partial;
                    if (count > remaining) {
                        count = remaining;
                    }
                    int partLane = bytePos >>> 3;
                    long partWord = state[partLane];
                    bytePos += count;
                    remaining -= count;
                    // partShift starts at the bit position of the first free byte. Each later byte
                    // is XORed in 8 bits higher, which is little-endian order within the lane.
                    int partShift = partial << 3;
                    int partEnd = partShift + (count << 3);
                    do {
                        partWord ^= (long) (input.get() & 0xff) << partShift;
                        partShift += 8;
                    } while (partShift < partEnd);
                    state[partLane] = partWord;
                    if (remaining > 0) {
                        newBits = bytePos << 3;
                        break absorb;
                    }
                }
                // rate is in bits, so rate >>> 6 is the number of 64-bit lanes in one block.
                // fullLanes is the number of whole 8-byte words left in the input.
                int lane = bytePos >>> 3;
                int laneCount = sponge.rate >>> 6;
                int fullLanes = remaining >>> 3;
                if (fullLanes > 0) {
                    ByteOrder order = input.order();
                    try {
                        // Lanes are little-endian words, so the buffer's byte order is switched
                        // for getLong and restored in finally, leaving the buffer's original order
                        // intact.
                        input.order(ByteOrder.LITTLE_ENDIAN);
                        do {
                            // A full block is permuted only when more input arrives. A message
                            // that ends exactly on a block boundary therefore leaves that
                            // permutation to the next step that needs the block.
                            if (lane >= laneCount) {
                                Sponge.permute(state);
                                lane = 0;
                            }
                            // lanes is the number of words that fit before the block ends, capped
                            // by the words still left, so the inner loop never runs past
                            // laneCount.
                            int lanes = laneCount - lane;
                            if (lanes > fullLanes) {
                                lanes = fullLanes;
                            }
                            fullLanes -= lanes;
                            int laneEnd = lanes + lane;
                            do {
                                state[lane] ^= input.getLong();
                            } while (++lane < laneEnd);
                        } while (fullLanes > 0);
                    } finally {
                        input.order(order);
                    }
                    // Only the 0 to 7 trailing bytes that do not fill a whole word remain. When
                    // none are left, the queue ends on a lane boundary, at lane * 64 bits.
                    remaining &= 7;
                    if (remaining <= 0) {
                        newBits = lane << 6;
                        break absorb;
                    }
                }
                if (lane >= laneCount) {
                    Sponge.permute(state);
                    lane = 0;
                }
                // Trailing bytes go into the low end of the next lane. Example: a 20-byte message
                // on a fresh sponge XORs two words into lanes 0 and 1, then 4 bytes into lane 2,
                // and newBits = 32 | (2 << 6) = 160, which is 20 × 8.
                long word = state[lane];
                int end = remaining << 3;
                int shift = 0;
                while (true) {
                    word ^= (long) (input.get() & 0xff) << shift;
                    shift += 8;
                    if (shift >= end) {
                        state[lane] = word;
                        newBits = end | lane << 6;
                        break;
                    }
                }
            }
            // Storing the new bit count is what lets the padding and squeezing below know where
            // the message ended.
            sponge.bitsInQueue = newBits;
        }

        // Keccak-256: 填充并输出摘要
        ByteBuffer output = ByteBuffer.allocate(sponge.outputBits >>> 3);
        // The output size is outputBits / 8 bytes, so a 256-bit sponge yields a 32-byte hash.
        int outRemaining = output.remaining();
        if (outRemaining > 0) {
            long[] state = sponge.state;
            int queued = sponge.bitsInQueue;
            int newBits;
            squeeze: {
                int shift;
                int bytePos;
                // On the first squeeze the message is padded. A 1 bit goes right after the data,
                // then zeros, and a final 1 bit goes in the last position of the block
                // (bitsInQueue is set to rate - 1). One permutation follows, after which output is
                // read from byte 0 of the state.
                if (!sponge.padded) {
                    sponge.absorbBits(1L, 1);
                    shift = 0;
                    // If the first pad bit filled the block, the block is permuted and a fresh one
                    // starts, so the closing 1 bit lands in that new block.
                    if (sponge.bitsInQueue >= sponge.rate) {
                        Sponge.permute(sponge.state);
                        sponge.bitsInQueue = 0;
                    }
                    sponge.bitsInQueue = sponge.rate - 1;
                    sponge.absorbBits(1L, 1);
                    Sponge.permute(sponge.state);
                    sponge.padded = true;
                    bytePos = 0;
                } else {
                    shift = 0;
                    if ((queued & 7) > 0) {
                        throw new IllegalStateException("Cannot digest while in bit-mode");
                    }
                    // A sponge that is already padded resumes output at the byte its bit count
                    // points to, first draining any partly read lane.
                    bytePos = queued >>> 3;
                    int partial = bytePos & 7;
                    if (partial > 0) {
                        int count = 8 - partial;
                        if (count > outRemaining) {
                            count = outRemaining;
                        }
                        long partWord = state[bytePos >>> 3];
                        outRemaining -= count;
                        bytePos += count;
                        int partShift = partial << 3;
                        int partEnd = (count << 3) + partShift;
                        do {
                            output.put((byte) (int) (partWord >>> partShift));
                            partShift += 8;
                        } while (partShift < partEnd);
                        if (outRemaining <= 0) {
                            newBits = bytePos << 3;
                            break squeeze;
                        }
                    }
                }
                // Whole output lanes are written as little-endian longs. For a 32-byte output that
                // means four lanes from lane 0, which leaves outRemaining & 7 = 0 and newBits = 4
                // << 6 = 256.
                int laneCount = sponge.rate >>> 6;
                int lane = bytePos >>> 3;
                int fullLanes = outRemaining >>> 3;
                if (fullLanes > 0) {
                    ByteOrder order = output.order();
                    try {
                        output.order(ByteOrder.LITTLE_ENDIAN);
                        do {
                            // Once every lane of the block has been read out, the state is
                            // permuted to produce further output.
                            if (lane >= laneCount) {
                                Sponge.permute(sponge.state);
                                lane = 0;
                            }
                            int lanes = laneCount - lane;
                            if (lanes > fullLanes) {
                                lanes = fullLanes;
                            }
                            fullLanes -= lanes;
                            int laneEnd = lanes + lane;
                            do {
                                output.putLong(state[lane]);
                            } while (++lane < laneEnd);
                        } while (fullLanes > 0);
                    } finally {
                        output.order(order);
                    }
                    outRemaining &= 7;
                    if (outRemaining <= 0) {
                        newBits = lane << 6;
                        break squeeze;
                    }
                }
                // Leftover output bytes come from the low end of the next lane, shifting right by
                // 8 bits for each byte.
                if (lane >= laneCount) {
                    Sponge.permute(sponge.state);
                    lane = 0;
                }
                long word = state[lane];
                int end = outRemaining << 3;
                while (true) {
                    output.put((byte) (int) (word >>> shift));
                    shift += 8;
                    if (shift >= end) {
                        newBits = end | lane << 6;
                        break;
                    }
                }
            }
            sponge.bitsInQueue = newBits;
        }
        ((Buffer) output).flip();
        // array() returns the whole backing array, which is exactly outputBits / 8 bytes because
        // the buffer was allocated at that size.
        byte[] messageHash = output.array();

        // The key is exported under the user's password rather than passed in. Any non-success
        // code is forwarded to the callback with a null signature. The key arrives in Base64 and
        // is turned into hex and then into bytes before the hash is signed.
        exportKey(context, WalletImportType.PRIVATE_KEY, wallet, password, (code, privateKey) -> {
            String signature = code == ResultCode.SUCCESS ? SignUtil.signMessage(messageHash, Numeric.hexStringToByteArray(base64Decode(privateKey))).toString() : null;
            callback.onResult(code, signature);
        });
    }

    @Override
    public void signEip1559Transfer(Context context, String key, Map<String, Object> transactionMap, ResultCallback<String> callback) {
    }

    /**
     * Reads the transfer from transactionMap: from and to as addresses, value, gasFeeCap and
     * gasPremium as BigInteger, nonce and gasLimit as Long, and transferType as CoinType. A
     * missing or Integer nonce or gasLimit throws on the cast before the try block, so no callback
     * is made. privateKey is the Base64 form produced by derivePrivateKey or generatePrivateKey.
     */
    @Override
    public void signTransfer(Context context, String privateKey, Map<String, Object> transactionMap, ResultCallback<String> callback) {
        String from = (String) transactionMap.get("from");
        String to = (String) transactionMap.get("to");
        BigInteger value = (BigInteger) transactionMap.get("value");
        long nonce = (long) transactionMap.get("nonce");
        BigInteger gasFeeCap = (BigInteger) transactionMap.get("gasFeeCap");
        BigInteger gasPremium = (BigInteger) transactionMap.get("gasPremium");
        long gasLimit = (long) transactionMap.get("gasLimit");
        CoinType transferType = (CoinType) transactionMap.get("transferType");

        // The transfer type is the only input checked up front. It decides the hash step, the
        // signer and the signature Type in the JSON.
        if(transferType == null) {
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        // Keys are stored as Base64. Decoding them to hex and then to bytes gives the raw key
        // material for ECKey or for the BLS helper.
        byte[] signKey = Numeric.hexStringToByteArray(base64Decode(privateKey));
        TransactionMessage transactionMessage = new TransactionMessage();
        transactionMessage.from = from;
        // decodeAddressPayload expects a t or f address with protocol 1, 2 or 3. It returns the
        // protocol byte plus the payload, with no checksum.
        transactionMessage.fromDecode = decodeAddressPayload(transactionMessage.from);
        transactionMessage.to = to;
        transactionMessage.toDecode = decodeAddressPayload(transactionMessage.to);
        transactionMessage.value = value;
        transactionMessage.nonce = nonce;
        transactionMessage.gasFeeCap = gasFeeCap;
        transactionMessage.gasPremium = gasPremium;
        transactionMessage.gasLimit = gasLimit;
        transactionMessage.methodNum = 0;
        transactionMessage.params = new byte[]{};

        // 构建待签名内容
        List<Byte> buffer = new ArrayList<>();

        // CBOR 数组头 (10 个字段) 与 version
        int fieldCount = 10;
        // The header byte 4 << 5 | 10 = 0x8A is a CBOR array of ten items. The version 0 that
        // follows fits in one byte because unsigned integers below 24 are encoded inline.
        byte arrayType = 4;
        byte vType = (byte) (arrayType << 5 | fieldCount);
        byte version = 0;
        buffer.add(vType);
        buffer.add(version);

        // To
        byte[] toBytes = Numeric.hexStringToByteArray(transactionMessage.toDecode);
        // Addresses are CBOR byte strings holding the protocol byte plus the payload. An f1
        // address gives 21 bytes, so its header is 0x40 | 21 = 0x55.
        buffer.addAll(encodeCborHeader(MajorType.MAJ_BYTE_STRING, toBytes.length));
        for (byte b : toBytes) {
            buffer.add((byte) (b & 0xff));
        }

        // From
        byte[] fromBytes = Numeric.hexStringToByteArray(transactionMessage.fromDecode);
        buffer.addAll(encodeCborHeader(MajorType.MAJ_BYTE_STRING, fromBytes.length));
        for (byte b : fromBytes) {
            buffer.add((byte) (b & 0xff));
        }

        // nonce
        buffer.addAll(encodeCborHeader(MajorType.MAJ_UNSIGNED_INT, transactionMessage.nonce));

        // value
        List<Byte> value2List = new ArrayList<>();
        // The value is a byte string made of a sign byte (00 for positive, 01 for negative)
        // followed by the magnitude as big-endian bytes; zero gives an empty string. Example: 1000
        // is hex 3e8, which Numeric.hexStringToByteArray reads as 03 e8, so the field is 43 00 03
        // e8.
        if (transactionMessage.value.compareTo(new BigInteger("0")) == 1) {
            value2List.add((byte) 0x00);
        } else if (transactionMessage.value.compareTo(new BigInteger("0")) == -1) {
            value2List.add((byte) 0x01);
        }
        byte[] value16Bytes = transactionMessage.value.signum() == 0 ? new byte[0] : Numeric.hexStringToByteArray(transactionMessage.value.toString(16));
        for (byte b : value16Bytes) {
            value2List.add((byte) (b & 0xff));
        }
        buffer.addAll(encodeCborHeader(MajorType.MAJ_BYTE_STRING, value2List.size()));
        buffer.addAll(value2List);

        // gasLimit
        buffer.addAll(encodeCborHeader(MajorType.MAJ_UNSIGNED_INT, transactionMessage.gasLimit));

        // feeCap
        List<Byte> feeCapList = new ArrayList<>();
        // The fee cap and the premium use the same sign-plus-magnitude layout as the value. Zero
        // produces an empty byte string with header 0x40.
        if (transactionMessage.gasFeeCap.compareTo(new BigInteger("0")) == 1) {
            feeCapList.add((byte) 0x00);
            byte[] feeCapList16Bytes = Numeric.hexStringToByteArray(transactionMessage.gasFeeCap.toString(16));
            for (byte b : feeCapList16Bytes) {
                feeCapList.add((byte) (b & 0xff));
            }
        } else if (transactionMessage.gasFeeCap.compareTo(new BigInteger("0")) == -1) {
            feeCapList.add((byte) 0x01);
        }
        buffer.addAll(encodeCborHeader(MajorType.MAJ_BYTE_STRING, feeCapList.size()));
        buffer.addAll(feeCapList);

        // premium
        List<Byte> premiumList = new ArrayList<>();
        if (transactionMessage.gasPremium.compareTo(new BigInteger("0")) == 1) {
            premiumList.add((byte) 0x00);
            byte[] premiumList16Bytes = Numeric.hexStringToByteArray(transactionMessage.gasPremium.toString(16));
            for (byte b : premiumList16Bytes) {
                premiumList.add((byte) (b & 0xff));
            }
        } else if (transactionMessage.gasPremium.compareTo(new BigInteger("0")) == -1) {
            premiumList.add((byte) 0x01);
        }
        buffer.addAll(encodeCborHeader(MajorType.MAJ_BYTE_STRING, premiumList.size()));
        buffer.addAll(premiumList);

        // method number
        buffer.addAll(encodeCborHeader(MajorType.MAJ_UNSIGNED_INT, transactionMessage.methodNum));

        // params
        buffer.addAll(encodeCborHeader(MajorType.MAJ_BYTE_STRING, transactionMessage.params.length));

        // The Byte list is unboxed into a plain array because MessageDigest works on byte[].
        Byte[] bytesBuffer = new Byte[buffer.size()];
        buffer.toArray(bytesBuffer);
        byte[] bytes = new byte[bytesBuffer.length];
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = bytesBuffer[i];
        }
        try {
            // addProvider leaves an already registered provider of the same name in place and
            // returns -1, so calling it on every signature does not stack providers.
            Security.addProvider(new Blake2bProvider());
            MessageDigest hash = MessageDigest.getInstance("BLAKE2B-256");
            hash.update(bytes);
            // This is the 32-byte BLAKE2b-256 hash of the CBOR message. digest() also resets the
            // MessageDigest, which is why the same instance can hash finalBuffer further down.
            byte[] digest = hash.digest();

            // buf is sized at 3 + 1 + 32 = 36 bytes. writeVarint turns 45600 into the three bytes
            // A0 E4 02, and 32 fits in one byte, so idSize is 4 and copyBuffer is those 4 bytes
            // followed by the 32-byte digest.
            byte[] buf = new byte[VarInt.sizeOf(45600L) + VarInt.sizeOf(32L) + 32];
            int hashCodeSize = writeVarint(buf, 45600);
            // writeVarintAt returns the count of bytes written, not the end index, hence the sum below.
            int digestLengthSize = writeVarintAt(buf, 32, hashCodeSize);
            int idSize = hashCodeSize + digestLengthSize;
            byte[] copyBuffer = new byte[idSize + digest.length];
            if (idSize >= 0) {
                System.arraycopy(buf, 0, copyBuffer, 0, idSize);
            }
            System.arraycopy(digest, 0, copyBuffer, idSize, digest.length);

            // headerBuffer has room for 1 + 1 + 36 = 38 bytes. Writing 1 and then 113 takes one
            // byte each, so headerSize is 2 and finalBuffer holds 38 bytes: 01 71, then the 36
            // bytes of copyBuffer.
            byte[] headerBuffer = new byte[VarInt.sizeOf(113L) + 1 + copyBuffer.length];
            int versionSize = writeVarint(headerBuffer, 1);
            int addressSize = writeVarintAt(headerBuffer, 113, versionSize);
            int headerSize = versionSize + addressSize;
            byte[] finalBuffer = new byte[copyBuffer.length + headerSize];
            if (headerSize >= 0) {
                System.arraycopy(headerBuffer, 0, finalBuffer, 0, headerSize);
            }
            System.arraycopy(copyBuffer, 0, finalBuffer, headerSize, copyBuffer.length);

            // secp256k1 keys sign a second BLAKE2b-256 hash of finalBuffer, while BLS keys sign
            // finalBuffer itself. Any other type leaves this null.
            byte[] toSignBytes = null;
            switch (transferType) {
                case FILECOIN_T1:
                case FILECOIN_F1:
                    hash.update(finalBuffer);
                    toSignBytes = hash.digest();
                    break;
                case FILECOIN_T3:
                case FILECOIN_F3:
                    toSignBytes = finalBuffer;
                    break;
            }

            byte[] signature = null;
            switch (transferType) {
                case FILECOIN_T1:
                case FILECOIN_F1:
                    signature = signRecoverable(toSignBytes, signKey);
                    break;

                case FILECOIN_T3:
                case FILECOIN_F3:
                    signature = BLSTHelper.getInstance().signMessageJNI(signKey, toSignBytes);
                    break;

                default:
                    break;
            }
            // NO_WRAP keeps the signature on one line with no trailing newline, unlike the DEFAULT
            // flag used for stored keys.
            String dataStr = Base64.encodeToString(signature, Base64.NO_WRAP);
            JSONObject jsonObject = buildSignedJson(transactionMessage, dataStr, transferType);
            callback.onResult(ResultCode.SUCCESS, jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * Signs messageHash, then takes as recovery id the first i in 0..3 for which recoverFromSignature gives a
     * non-null key equal to pk's. r and s are 32 bytes each. No match throws, which
     * signTransaction reports as FAIL.
     */
    public final byte[] signRecoverable(byte[] messageHash, byte[] key) {
        ECKey pk = ECKey.fromPrivate(key);
        // Sha256Hash.wrap takes the bytes exactly as given, so messageHash must already be a
        // 32-byte hash and is not hashed again here.
        ECKey.ECDSASignature sig = pk.sign(Sha256Hash.wrap(messageHash));
        int recId = -1;
        for (int i = 0; i < 4; i++) {
            // Recovery is asked for an uncompressed key. Because public key points are compared
            // rather than their encodings, the compression flag does not affect the match.
            ECKey k =
                    ECKey.recoverFromSignature(
                            i, sig,
                            Sha256Hash.wrap(messageHash),
                            false);
            if (k != null && k.getPubKeyPoint().equals(pk.getPubKeyPoint())) {
                recId = i;
                break;
            }
        }
        if (recId == -1) {
            throw new RuntimeException(
                    "Could not construct a recoverable key. This should never happen."); //NOSONAR
        }
        byte[] r = ByteUtils.toFixedBytes(sig.r, 32);
        byte[] s = ByteUtils.toFixedBytes(sig.s, 32);
        SignatureData signatureData = new SignatureData((byte) recId, r, s);
        // The returned bytes are parsed from the hex text of SignatureData, so its toString
        // decides how recId, r and s are ordered.
        return Numeric.hexStringToByteArray(signatureData.toString());
    }

    /**
     * Builds the JSON returned to the caller. BigInteger amounts become decimal strings, while the
     * nonce and gas limit stay numbers. The Signature object carries the Base64 data; its Type is
     * 1 for t1/f1 and 2 for t3/f3, and any other type leaves Type out.
     */
    public final JSONObject buildSignedJson(TransactionMessage transactionMessage, String dataStr, CoinType transferType) {
        JSONObject result = new JSONObject();
        // Message
        JSONObject messageJSON = new JSONObject();
        messageJSON.put("To", transactionMessage.to);
        messageJSON.put("From", transactionMessage.from);
        messageJSON.put("Nonce", transactionMessage.nonce);
        messageJSON.put("Value", transactionMessage.value.toString());
        messageJSON.put("GasFeeCap", transactionMessage.gasFeeCap.toString());
        messageJSON.put("GasPremium", transactionMessage.gasPremium.toString());
        messageJSON.put("GasLimit", transactionMessage.gasLimit);
        // Method and Params are fixed to match the values signTransfer encodes. Changing only one
        // side would make the signature cover a different message from the one described here.
        messageJSON.put("Method", 0);
        messageJSON.put("Params", "");

        // Signature
        JSONObject signatureJSON = new JSONObject();
        switch (transferType) {
            case FILECOIN_T1:
            case FILECOIN_F1:
                signatureJSON.put("Type", 1);
                break;

            case FILECOIN_T3:
            case FILECOIN_F3:
                signatureJSON.put("Type", 2);
                break;

            default:
                break;
        }
        signatureJSON.put("Data", dataStr);

        result.put("Message", messageJSON);
        result.put("Signature", signatureJSON);
        return result;
    }

    /**
     * Writes a CBOR initial byte. Values below 24 sit in its low five bits; larger values use
     * marker 24, 25, 26 or 27 followed by 1, 2, 4 or 8 big-endian bytes. Example: nonce 300 gives
     * 0x19 0x01 0x2C.
     */
    public final List<Byte> encodeCborHeader(MajorType majorType, long value) {
        List<Byte> buffer = new ArrayList<>();
        if (value < 24) {
            buffer.add((byte) (majorType.getCode() << 5 | ((byte) value) & 0xff));
        } else if (value < 256) {
            buffer.add((byte) (majorType.getCode() << 5 | 0x18));
            buffer.add((byte) (value & 0xff));
        } else if (value < 65536) {
            buffer.add((byte) (majorType.getCode() << 5 | 0x19));
            List<Byte> lambdaBuffer = new ArrayList<>();
            lambdaBuffer.add((byte) ((value >> 8) & 0xff));
            lambdaBuffer.add((byte) (value & 0xff));
            buffer.addAll(lambdaBuffer);
        } else if (value < 4294967296L) {
            buffer.add((byte) (majorType.getCode() << 5 | 0x1a));
            List<Byte> lambdaBuffer = new ArrayList<>();
            lambdaBuffer.add((byte) ((value >> 24) & 0xff));
            lambdaBuffer.add((byte) ((value >> 16) & 0xff));
            lambdaBuffer.add((byte) ((value >> 8) & 0xff));
            lambdaBuffer.add((byte) (value & 0xff));
            buffer.addAll(lambdaBuffer);
        } else {
            buffer.add((byte) (majorType.getCode() << 5 | 0x1b));
            List<Byte> lambdaBuffer = new ArrayList<>();
            lambdaBuffer.add((byte) ((value >> 56) & 0xff));
            lambdaBuffer.add((byte) ((value >> 48) & 0xff));
            lambdaBuffer.add((byte) ((value >> 40) & 0xff));
            lambdaBuffer.add((byte) ((value >> 32) & 0xff));
            lambdaBuffer.add((byte) ((value >> 24) & 0xff));
            lambdaBuffer.add((byte) ((value >> 16) & 0xff));
            lambdaBuffer.add((byte) ((value >> 8) & 0xff));
            lambdaBuffer.add((byte) (value & 0xff));
            buffer.addAll(lambdaBuffer);
        }
        return buffer;
    }

    /**
     * Chains derivation and address building, so the result depends on the wallet's protocol,
     * path, child index and transfer type.
     */
    @Override
    public String deriveAddress(WalletInfo walletInfo, String mnemonic) {
        return addressFromPrivateKey(walletInfo, derivePrivateKey(walletInfo, mnemonic));
    }

    @Override
    public String derivePrivateKey(WalletInfo wallet, String mnemonic) {
        // The child index is appended as text to the end of the path string; for example, index 0
        // appends the character 0.
        String derivePath = wallet.getHdWalletAddressPath().getPath() + wallet.getChildAccountPos();
        // Only BIP44 (secp256k1) keys are derived. Any other protocol logs and returns null.
        switch (wallet.getProtocol()) {
            case BIP44:
                // The derived secp256k1 key is stored as Base64 of its raw bytes, the form that
                // every signing method decodes with base64Decode.
                return base64Encode(Numeric.toHexStringNoPrefix(WalletUtils.deriveKey(mnemonic, derivePath).getPrivKeyBytes()));
            default:
                Logger.d("暂不支持其他类型");
                return null;
        }
    }

    /*
    1. secp256k1地址(t1和f1)的地址负载是对公钥做BLAKE2b-160散列得到的; BLS地址(t3和f3)的地址负载是公钥本身。
    2. 校验和是BLAKE2b-32(协议字节+地址负载)的结果。
    3. 用Base32编码将(地址负载+校验和)进行编码。
    4. 在编码字符串前添加前缀t1、f1、t3或f3。
     */
    @Override
    public String addressFromPrivateKey(WalletInfo wallet, String privateKey) {
        // privateKey arrives in Base64 and is turned into hex first. Every hash step below takes
        // hex and returns hex.
        CoinType transferType = wallet.getTransferType();
        privateKey = base64Decode(privateKey);
        String publicKey = null;
        String payload = null;
        String checksum = null;
        switch (transferType) {
            case FILECOIN_T1:
            case FILECOIN_F1:
                // getEncoded(false) gives the 65-byte uncompressed point, whose BLAKE2b-160 hash
                // is the 20-byte payload. The checksum then covers protocol byte 01 followed by
                // that payload.
                publicKey = Numeric.toHexStringNoPrefix(ECKey.fromPrivate(Numeric.hexStringToByteArray(privateKey)).getPubKeyPoint().getEncoded(false));

                payload = blake2bHash(publicKey, "BLAKE2B-160");
                if (payload == null) {
                    Logger.d("blake2b20Hash is null!!!");
                    return null;
                }
                checksum = blake2bHash("01" + payload, "BLAKE2B-32");
                if (checksum == null) {
                    Logger.d("checksum is null!!!");
                    return null;
                }
                break;

            case FILECOIN_T3:
            case FILECOIN_F3:
                publicKey = Numeric.toHexStringNoPrefix(BLSTHelper.getInstance().privateKeyToPublicKeyJNI(Numeric.hexStringToByteArray(privateKey)));
                // BLS addresses use the public key itself as the payload, so no payload hash is
                // taken. The checksum covers 03 followed by the key.
                checksum = blake2bHash("03" + publicKey, "BLAKE2B-32");
                if (checksum == null) {
                    Logger.d("checksum is null!!!");
                    return null;
                }
                break;

            default:
                break;
        }

        // Example for f1: 20 payload bytes plus a 4-byte checksum make 24 bytes, which Base32
        // encodes as 39 characters and one '=' pad. Lowercasing and stripping the pad leaves f1
        // followed by 39 characters.
        StringBuilder builder = null;
        switch (transferType) {
            case FILECOIN_T1:
                builder = new StringBuilder("t1");
                return builder.append(base32Encode(new StringBuilder().append(payload).append(checksum).toString())).toString().toLowerCase().replace("=", "");

            case FILECOIN_F1:
                builder = new StringBuilder("f1");
                return builder.append(base32Encode(new StringBuilder().append(payload).append(checksum).toString())).toString().toLowerCase().replace("=", "");

            case FILECOIN_T3:
                builder = new StringBuilder("t3");
                return builder.append(base32Encode(new StringBuilder().append(publicKey).append(checksum).toString())).toString().toLowerCase().replace("=", "");

            case FILECOIN_F3:
                builder = new StringBuilder("f3");
                return builder.append(base32Encode(new StringBuilder().append(publicKey).append(checksum).toString())).toString().toLowerCase().replace("=", "");

            default:
                break;
        }
        return null;
    }

    /**
     * Reverses deriveAddress. It drops the two-character prefix, Base32-decodes the rest and puts
     * the protocol code in front: 01 for t1/f1, 03 for t3/f3, 02 for t2/f2.
     */
    public final String decodeAddressPayload(String address) {
        // The prefix only chooses the protocol byte; the network letter t or f is dropped.
        // Example: the 39 Base32 characters of an f1 address decode to 24 bytes, which is 48 hex
        // characters.
        String protocol = null;
        if(address.startsWith("t1") || address.startsWith("f1")) {
            protocol = "01";
        } else if(address.startsWith("t3") || address.startsWith("f3")) {
            protocol = "03";
        } else if(address.startsWith("t2") || address.startsWith("f2")) {
            protocol = "02";
        }
        String pureAddress = address.substring(2);
        Base32 base32 = new Base32();
        String hexAddress = Numeric.toHexStringNoPrefix(base32.decode(pureAddress));
        // 截掉末尾校验位的8个字符
        hexAddress = hexAddress.substring(0, hexAddress.length() - 8);
        // For f1, 40 hex characters of payload remain after the checksum is cut. The protocol
        // prefix brings this to 42 characters, the 21 bytes that signTransfer encodes.
        return protocol + hexAddress;
    }

    /**
     * The input is hex. Apache Base32 output is upper case with '=' padding, which
     * addressFromPrivateKey lowercases and strips.
     */
    public final String base32Encode(String data) {
        Base32 base32 = new Base32();
        return base32.encodeAsString(Numeric.hexStringToByteArray(data));
    }

    /**
     * Turns a stored Base64 key back into lowercase hex without a 0x prefix, the form that
     * Numeric.hexStringToByteArray and the hash helpers take.
     */
    public final String base64Decode(String key) {
        return Numeric.toHexStringNoPrefix(Base64.decode(key, Base64.DEFAULT));
    }

    /**
     * The DEFAULT flag wraps long output and ends it with a newline. base64Decode accepts that
     * form, so the two methods round-trip.
     */
    public final String base64Encode(String key) {
        return Base64.encodeToString(Numeric.hexStringToByteArray(key), Base64.DEFAULT);
    }

    /**
     * 无符号变长整数编码 (每字节低 7 位存数据, 最高位表示后面还有字节), 写在 buf 开头, 返回写入的字节数。
     */
    public final int writeVarint(byte[] buf, int i) {
        // Example: 45600 is written as A0 E4 02. First comes 45600 & 127 = 32 with the high bit
        // set, then 356 & 127 = 100 with the high bit set, then 2. The caller must size buf to
        // hold the result.
        int n = 0;
        while (true) {
            if (!(i >= 128)) {
                break;
            }
            buf[n] = (byte) (i | 128);
            i = i >> 7;
            ++n;
        }
        buf[n] = (byte) i;
        ++n;
        return n;
    }

    /**
     * 与 writeVarint 相同, 但从 startIndex 开始写入, 返回写入的字节数。
     */
    public final int writeVarintAt(byte[] data, int v, int startIndex) {
        // Example: 113 is below 128, so the single byte 0x71 is written at startIndex and 1 is
        // returned.
        int pos = startIndex;
        while (v >= 128) {
            data[pos] = (byte) (v | 128);
            v = v >> 7;
            pos += 1;
        }
        data[pos] = (byte) v;
        pos += 1;
        return pos - startIndex;
    }

    /**
     * Input and output are hex. Returns null only when the algorithm name is unknown, and callers
     * check for that. "BLAKE2B-160" gives 20 bytes and "BLAKE2B-32" gives 4.
     */
    private static String blake2bHash(String hex, String alg) {
        // Registering the provider first is what lets getInstance find the BLAKE2B names.
        // addressFromPrivateKey relies on this for both the payload hash and the checksum.
        try {
            Security.addProvider(new Blake2bProvider());
            MessageDigest digest = MessageDigest.getInstance(alg);
            return Numeric.toHexStringNoPrefix(digest.digest(Numeric.hexStringToByteArray(hex)));
        } catch (java.security.NoSuchAlgorithmException e) {
            Logger.d("blake2b " + alg + " failed");
            return null;
        }
    }


}
