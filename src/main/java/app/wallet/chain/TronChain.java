/*
 * Builds an HD wallet for ChainType.TRX and signs TRON_TRX, TRON_TRC10 and TRON_TRC20 transfers.
 * buildWallet sets the path and child index that derivePrivateKey reads, and addressFromPrivateKey
 * turns the hex key into a Base58 address. signTransfer validates transMap in three stages: first
 * the block reference, then the addresses, then the amount and type. At the first problem it
 * answers PARAMS_ERROR and returns. Otherwise it builds the protobuf contract for the chosen type,
 * wraps it with TxCreator and passes the serialized transaction to signRawTransaction. The signed
 * bytes reach cb as hex, or cb gets FAIL with null when building or signing throws or yields no
 * transaction.
 */
package app.wallet.chain;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import crypto.hd.util.WalletUtils;
import com.sysanor.blockchainwallet.tron.TxCreator;
import com.sysanor.blockchainwallet.tron.Trc20ParamBuilder;
import com.sysanor.blockchainwallet.util.Base58CheckUtils;
import com.sysanor.blockchainwallet.util.sign.SignUtil;

import app.wallet.util.Logger;
import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.protobuf.ByteString;

import org.bitcoinj.core.Base58;
import org.bouncycastle.util.encoders.Hex;
import org.tron.protos.Protocol;
import org.tron.protos.contract.AssetIssueContractOuterClass;
import org.tron.protos.contract.BalanceContract;
import org.tron.protos.contract.SmartContractOuterClass;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.utils.Numeric;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;

/**
 * 波场币的钱包
 */
public class TronChain extends ChainWallet {


    @Override
    public WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic) {
        // These fields must be set first, because derivePrivateKey below reads the path and child
        // index back from walletInfo.
        walletInfo.setChain(ChainType.TRX);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.TRX);
        walletInfo.setChildAccountPos(0);
        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        String address = addressFromPrivateKey(walletInfo, privateKey);
        if (!TextUtils.isEmpty(address)) {
            walletInfo.setAddress(address);
        }
        return walletInfo;
    }

    @Override
    public void signTransfer(Context context, String priKey, Map<String, Object> transMap, ResultCallback<String> cb) {
        Long latestTimeStamp = 0L;
        Long blockHeight = 0L;
        String blockHash = "";
        byte[] blockHashBytes;
        // latestBlockTimestamp and blockHeight must be boxed Long values. An Integer in the map
        // fails the cast, is caught below and is reported as PARAMS_ERROR, just like a missing
        // value.
        try {
            //获取交易所需要的区块参数
            latestTimeStamp = (Long) transMap.get("latestBlockTimestamp");
            if (latestTimeStamp == null) {
                Logger.debug("latestBlockTimestamp \u4e3a\u7a7a!!!");
                cb.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            blockHeight = (Long) transMap.get("blockHeight");
            if (blockHeight == null) {
                Logger.debug("blockHeight \u4e3a\u7a7a!!!");
                cb.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            blockHash = (String) transMap.get("blockHash");
            if (TextUtils.isEmpty(blockHash)) {
                Logger.debug("blockHash \u4e3a\u7a7a!!!");
                cb.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            // Decoding inside this try means any exception from the block hash is reported as
            // PARAMS_ERROR, before any contract is built.
            blockHashBytes = WalletUtils.hexToBytes(blockHash);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("\u4f20\u5165\u7684\u533a\u5757\u4fe1\u606f\u53c2\u6570\u89e3\u6790\u5f02\u5e38");
            cb.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }

        String fromAddress;
        String toAddress;
        byte[] fromAddressBytes;
        byte[] toAddressBytes;
        try {
            fromAddress = (String) transMap.get("from");
            toAddress = (String) transMap.get("to");
            // Missing or empty addresses stop here. If Base58Check decoding of a non-empty string
            // throws, the catch below turns that into PARAMS_ERROR.
            if (TextUtils.isEmpty(fromAddress) || TextUtils.isEmpty(toAddress)) {
                Logger.debug("\u4f20\u5165\u7684\u5730\u5740\u4e3a\u7a7a");
                cb.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            fromAddressBytes = Base58CheckUtils.decodeFromBase58Check(fromAddress);
            // The recipient from "to". The TRC20 contract comes from trc20ContractAddress instead.
            toAddressBytes = Base58CheckUtils.decodeFromBase58Check(toAddress);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("\u4f20\u5165\u7684\u5730\u5740\u65e0\u6548");
            cb.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        //获取转账信息
        BigInteger amount = null;
        CoinType transferType = null;
        try {
            // amount must be a BigInteger. A Long or String value fails the cast and is caught as
            // PARAMS_ERROR.
            amount = (BigInteger) transMap.get("value");
            transferType = (CoinType) transMap.get("transferType");
            if (amount == null || transferType == null) {
                Logger.debug("\u4f20\u5165\u7684\u91d1\u989d\u6216\u8005\u662f\u8f6c\u8d26\u7c7b\u578b\u4e3a\u7a7a");
                cb.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("\u4f20\u5165\u7684\u91d1\u989d\u6216\u8005\u662f\u8f6c\u8d26\u89e3\u6790\u5f02\u5e38");
            cb.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }

        switch (transferType) {
            case TRON_TRX:
                //普通交易
                Logger.debug("signTRXTransferTransaction");
                // BigInteger.longValue keeps only the low 64 bits, so the amount must fit in a
                // long to be carried over intact.
                long amountLong = amount.longValue();
                try {
                    // Owner and recipient are the raw address bytes produced by Base58Check
                    // decoding above.
                    BalanceContract.TransferContract.Builder transfer = BalanceContract.TransferContract.newBuilder()
                            .setAmount(amountLong)
                            .setToAddress(ByteString.copyFrom(toAddressBytes))
                            .setOwnerAddress(ByteString.copyFrom(fromAddressBytes, 0, fromAddressBytes.length));
                    // TRX and TRC10 pass null as the third argument. All three branches hand
                    // TxCreator the block timestamp, height and hash bytes checked earlier.
                    Protocol.Transaction transaction = TxCreator.createTransaction(transfer,
                            Protocol.Transaction.Contract.ContractType.TransferContract, null,
                            latestTimeStamp, blockHeight, blockHashBytes);
                    // A null result is treated as a build failure and reported as FAIL, not
                    // PARAMS_ERROR.
                    if (transaction == null) {
                        Logger.error("TRX\u4ea4\u6613\u521b\u5efa\u5931\u8d25!!!");
                        cb.onResult(ResultCode.FAIL, null);
                    } else {
                        //交易签名
                        byte[] sign = signRawTransaction(transaction.toByteArray(), WalletUtils.hexToBytes(priKey));
                        // The serialized signed Transaction protobuf is handed to cb as hex.
                        String txHex = WalletUtils.bytesToHex(sign);
                        cb.onResult(ResultCode.SUCCESS, txHex);
                    }
                } catch (Exception e) {
                    Logger.error("TRX\u8f6c\u8d26\u4ea4\u6613\u7b7e\u540d\u5f02\u5e38!!!");
                    e.printStackTrace();
                    cb.onResult(ResultCode.FAIL, null);
                }
                break;
            case TRON_TRC10:
                // assetId is not checked for null. If it is missing, getBytes throws inside the
                // try and the result is FAIL.
                String assetId = (String) transMap.get("assetId");
                try {
                    // The asset name carries assetId's bytes in the platform default charset. The
                    // amount again keeps only its low 64 bits.
                    AssetIssueContractOuterClass.TransferAssetContract.Builder transfer = AssetIssueContractOuterClass.TransferAssetContract.newBuilder()
                            .setAmount(amount.longValue())
                            .setToAddress(ByteString.copyFrom(toAddressBytes))
                            .setOwnerAddress(ByteString.copyFrom(fromAddressBytes, 0, fromAddressBytes.length))
                            .setAssetName(ByteString.copyFrom(assetId.getBytes()));
                    Protocol.Transaction transaction = TxCreator.createTransaction(transfer,
                            Protocol.Transaction.Contract.ContractType.TransferAssetContract, null,
                            latestTimeStamp, blockHeight, blockHashBytes);
                    if (transaction == null) {
                        Logger.error("TRC10\u4ea4\u6613\u521b\u5efa\u5931\u8d25!!!");
                        cb.onResult(ResultCode.FAIL, null);
                    } else {
                        byte[] sign = signRawTransaction(transaction.toByteArray(), WalletUtils.hexToBytes(priKey));
                        String txHex = WalletUtils.bytesToHex(sign);
                        cb.onResult(ResultCode.SUCCESS, txHex);
                    }
                } catch (Exception e) {
                    Logger.error("TRC10\u8f6c\u8d26\u4ea4\u6613\u7b7e\u540d\u5f02\u5e38!!!");
                    e.printStackTrace();
                    cb.onResult(ResultCode.FAIL, null);
                }
                break;
            case TRON_TRC20:
                // The token contract comes from its own key, separate from the recipient in to.
                String trc20ContractAddress = (String) transMap.get("trc20ContractAddress");
                try {
                    // Decodes the recipient again and removes the first "41" from its hex. For
                    // addresses built by addressFromPrivateKey, that is the leading prefix, which
                    // leaves the 40 hex characters that web3j's Address encodes.
                    String recipientHex = WalletUtils.bytesToHex(Base58CheckUtils.decodeFromBase58Check(toAddress)).replaceFirst("41", "");
                    List<Type> paramTypes = Arrays.asList(new Address(recipientHex),
                            new Uint256(amount));
                    // TrcTransferFunction only declares a return type and does not affect the
                    // encoded call.
                    List<TypeReference<?>> retTypes = Collections.singletonList(
                            new TrcTransferFunction(this));
                    //合约方法名称
                    Function function = new Function(
                            "transfer", paramTypes, retTypes);
                    // encode yields 0x, a 4-byte selector and two 32-byte arguments. Hex.decode
                    // takes only hex digits, so the 0x is stripped first, leaving 68 bytes of call
                    // data.
                    String encodeData = FunctionEncoder.encode(function);
                    encodeData = encodeData.replaceFirst("0x", "");
                    // Only owner, contract and call data are set; no call value is added, so the
                    // amount travels solely as the transfer argument.
                    SmartContractOuterClass.TriggerSmartContract.Builder transfer = SmartContractOuterClass.TriggerSmartContract.newBuilder();
                    transfer.setOwnerAddress(Trc20ParamBuilder.parseAddress(fromAddress));
                    transfer.setContractAddress(Trc20ParamBuilder.parseAddress(trc20ContractAddress));
                    transfer.setData(ByteString.copyFrom(Hex.decode(encodeData)));
                    // This branch passes 40000000L as TxCreator's third argument, where the TRX
                    // and TRC10 branches pass null.
                    Protocol.Transaction transaction = TxCreator.createTransaction(transfer,
                            Protocol.Transaction.Contract.ContractType.TriggerSmartContract,
                            40000000L,
                            latestTimeStamp, blockHeight, blockHashBytes);
                    if (transaction == null) {
                        Logger.error("TRC20\u4ea4\u6613\u521b\u5efa\u5931\u8d25!!!");
                        cb.onResult(ResultCode.FAIL, null);
                    } else {
                        byte[] sign = signRawTransaction(transaction.toByteArray(), WalletUtils.hexToBytes(priKey));
                        String txHex = WalletUtils.bytesToHex(sign);
                        cb.onResult(ResultCode.SUCCESS, txHex);
                    }
                } catch (Exception e) {
                    Logger.error("TRC20\u8f6c\u8d26\u4ea4\u6613\u7b7e\u540d\u5f02\u5e38!!!");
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
    public void signEip1559Transfer(Context context, String privateKey, Map<String, Object> transMap, ResultCallback<String> cb) {

    }

    @Override
    public String generatePrivateKey(WalletInfo walletInfo) {
        return null;
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String transHex, byte[] extraData, ResultCallback<String> cb) {

    }

    /**
     * Derives from walletInfo's current path and child index, so it matches buildWallet's address
     * only after those are set.
     */
    @Override
    public String deriveAddress(WalletInfo walletInfo, String mnemonic) {
        String privateKey = derivePrivateKey(walletInfo, mnemonic);
        return addressFromPrivateKey(walletInfo, privateKey);
    }

    /**
     * Appends the child index as text to the path, and returns the key as hex without 0x.
     * signTransfer later turns that hex back into bytes with hexToBytes.
     */
    @Override
    public String derivePrivateKey(WalletInfo walletInfo, String mnemonic) {
        return Numeric.toHexStringNoPrefix(WalletUtils.deriveKey(mnemonic,
                walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos()).getPrivKeyBytes());
    }

    /**
     * The address is built from "41" plus the 40 hex characters from Keys.getAddress, which gives
     * 21 bytes. The first 4 bytes of a double SHA-256 over those bytes are appended, giving 25
     * bytes in total, before the result goes to Base58.encode.
     */
    @Override
    public String addressFromPrivateKey(WalletInfo hdWallet, String priKey) {
        // priKey is read in base 16, so it must carry no 0x prefix.
        ECKeyPair keyPair = ECKeyPair.create(new BigInteger(priKey, 16));
        // Keys.getAddress keeps the last 20 bytes of the Keccak-256 hash of the public key. Here
        // the 41 prefix is prepended before hex decoding.
        byte[] hexAddBase = WalletUtils.hexToBytes(new StringBuilder("41").append(Keys.getAddress(new BigInteger(keyPair.getPublicKey().toByteArray()))).toString());
        byte[] checkSum = Hash.sha256(Hash.sha256(hexAddBase));
        byte[] addBytes = new byte[hexAddBase.length + 4];
        System.arraycopy(hexAddBase, 0, addBytes, 0, hexAddBase.length);
        System.arraycopy(checkSum, 0, addBytes, hexAddBase.length, 4);
        return Base58.encode(addBytes);
    }

    /**
     * 签名交易
     *
     * @param rawData    待签名数据
     * @param privateKey 私钥
     * @return 已签名的交易
     */
    public static byte[] signRawTransaction(byte[] rawData, byte[] privateKey) throws Exception {
        // The bytes are parsed back into a Transaction so that only raw_data is hashed, not any
        // signatures already attached.
        Protocol.Transaction rawTransaction = Protocol.Transaction.parseFrom(rawData);
        // The signed digest is SHA-256 over the serialized raw_data, which is also how the TRON
        // transaction id is formed.
        byte[] hash = Hash.sha256(rawTransaction.getRawData().toByteArray());
        // SignUtil's result is converted to text and then hex-decoded, so its toString must give
        // the signature as hex digits.
        String signHex = SignUtil.signMessage(hash, privateKey).toString();
        byte[] signData = WalletUtils.hexToBytes(signHex);
        // Appends one signature to the existing list and serializes the whole signed Transaction
        // for the caller.
        return rawTransaction.toBuilder().addSignature(ByteString.copyFrom(signData)).build().toByteArray();
    }
}
