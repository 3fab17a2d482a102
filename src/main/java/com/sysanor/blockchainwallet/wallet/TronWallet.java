/*
 * Derives TRON accounts from a mnemonic and signs TRX, TRC10 and TRC20 transfers as protobuf
 * transactions. toAddressByPrivateKey turns the Keccak-derived 20-byte address into the
 * 0x41-prefixed Base58Check form. signTransaction validates the parameter map in stages, answering
 * PARAMS_ERROR on the first gap, then picks a transfer method by CoinType. Each transfer method
 * builds its contract and lets TxCreator wrap it with the latest block's timestamp, height and
 * hash. It then passes the serialized transaction to the private static signTransaction, which
 * appends one signature, and sends the hex result or FAIL to the callback.
 */
package com.sysanor.blockchainwallet.wallet;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.tron.Trc20ParamBuilder;
import com.sysanor.blockchainwallet.tron.TxCreator;
import com.sysanor.blockchainwallet.util.Base58CheckUtils;
import com.sysanor.blockchainwallet.util.ByteArray;
import com.sysanor.blockchainwallet.util.HDWalletUtils;
import com.sysanor.blockchainwallet.util.HexUtils;
import com.sysanor.blockchainwallet.util.KeystoreUtils;
import com.sysanor.blockchainwallet.util.LogUtils;
import com.sysanor.blockchainwallet.util.sign.SignUtil;
import com.sysanor.blockchainwallet.wallet.base.BaseWallet;
import app.wallet.chain.callback.ResultCallback;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.ECKey;
import org.tron.protos.Protocol;
import org.tron.protos.contract.AssetIssueContractOuterClass;
import org.tron.protos.contract.BalanceContract;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.utils.Numeric;

/**
 * Wallet for ChainType.TRX. It derives keys like the other HD wallets, builds Base58Check addresses,
 * and signs TRX, TRC10 and TRC20 transfers as protobuf transactions.
 */
public class TronWallet extends BaseWallet {

    @Override
    public String createPrivateKey(WalletInfo walletInfo) {
        return null;
    }

    @Override
    public String toPrivateKey(WalletInfo walletInfo, String mnemonic) {
        // The child position is appended straight onto the path prefix text; a null key from
        // HDWalletUtils yields null here.
        ECKey ecKey = HDWalletUtils.createECKeyByMnemonic(mnemonic, walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos());
        return (ecKey != null) ? Numeric.toHexStringNoPrefix(ecKey.getPrivKey()) : null;
    }

    @Override
    public String toAddressByMnemonic(WalletInfo walletInfo, String mnemonic) {
        return toAddressByPrivateKey(walletInfo, toPrivateKey(walletInfo, mnemonic));
    }

    @Override
    public String toAddressByPrivateKey(WalletInfo walletInfo, String privateKey) {
        ECKeyPair ecKeyPair = ECKeyPair.create(new BigInteger(privateKey, 16));
        String address = Keys.getAddress(new BigInteger(ecKeyPair.getPublicKey().toByteArray()));
        // Prefixing the 40 hex digits with 41 gives 21 bytes whose leading 0x41 byte marks a TRON
        // address; signTRC20TransferTransaction strips this 41 again after decoding.
        address = "41" + address;
        byte[] addressByte = HexUtils.hexToByteArray(address);

        return encode58Check(addressByte);
    }

    @Override
    public String toKeystore(String keystore, String password) {
        return KeystoreUtils.createPrivateKeyByKeystore(keystore, password);
    }

    /**
     * 在数据后追加4字节的双重sha256校验码，再进行Base58编码
     *
     * @param input 原始地址字节
     * @return Base58Check编码的地址
     */
    private String encode58Check(byte[] input) {
        // The checksum is the first 4 bytes of SHA-256 applied twice; for a 21-byte address the
        // Base58 input is 25 bytes.
        byte[] hash0 = Hash.sha256(input);
        byte[] hash1 = Hash.sha256(hash0);
        // 从hash1中取前4个字节作为校验码
        byte[] inputCheck = new byte[input.length + 4];
        // 先填充原数据
        System.arraycopy(input, 0, inputCheck, 0, input.length);
        // 填充校验码
        System.arraycopy(hash1, 0, inputCheck, input.length, 4);
        return Base58.encode(inputCheck);
    }

    @Override
    public WalletInfo createDefaultAccount(WalletInfo walletInfo, String password) {
        walletInfo.setChain(ChainType.TRX);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.TRX);
        walletInfo.setChildAccountPos(0);
        // The second argument is used as the mnemonic at child position 0; an empty result leaves
        // any existing address on walletInfo in place.
        String address = toAddressByMnemonic(walletInfo, password);
        if (! TextUtils.isEmpty(address)) {
            walletInfo.setAddress(address);
        }
        return walletInfo;
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String password, byte[] data, ResultCallback<String> callback) {

    }

    @Override
    public void signTransaction(Context context, String privateKey, Map<String, Object> transactionPackObject, ResultCallback<String> callback) {
        // Validation runs in three try blocks: block data, then addresses, then amount and type. A
        // wrong type in the map (a ClassCastException) or unparsable input therefore ends in
        // PARAMS_ERROR, with a log naming that group, and nothing is signed.
        if (transactionPackObject == null) {
            LogUtils.e("参数封装对象为空 !!!");
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        // 区块信息
        long latestBlockTimestamp;
        long blockHeight;
        byte[] blockHash;
        try {
            // latestBlockTimestamp and blockHeight must be boxed Long values; an Integer in the
            // map fails the cast and is treated as a parameter error.
            Long tempTimestamp = (Long) transactionPackObject.get("latestBlockTimestamp");
            if (tempTimestamp == null) {
                LogUtils.e("latestBlockTimestamp 为空!!!");
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            latestBlockTimestamp = tempTimestamp;
            Long tempHeight = (Long) transactionPackObject.get("blockHeight");
            if (tempHeight == null) {
                LogUtils.e("blockHeight 为空!!!");
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            blockHeight = tempHeight;

            String tempHash = (String) transactionPackObject.get("blockHash");
            if (TextUtils.isEmpty(tempHash)) {
                LogUtils.e("blockHash 为空!!!");
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            // blockHash arrives as hex text and is passed on to the transfer methods as raw bytes.
            blockHash = HexUtils.hexToByteArray(tempHash);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("传入的区块信息参数解析异常");
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        String fromAddress;
        String toAddress;
        byte[] fromAddressBytes;
        byte[] toAddressBytes;
        try {
            fromAddress = (String) transactionPackObject.get("from");
            toAddress = (String) transactionPackObject.get("to");
            if (TextUtils.isEmpty(fromAddress) || TextUtils.isEmpty(toAddress)) {
                LogUtils.e("传入的地址为空");
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
            // Both addresses must be Base58Check strings; their decoded bytes feed the TRX and
            // TRC10 contracts, while the TRC20 path takes the original strings.
            fromAddressBytes = Base58CheckUtils.decodeFromBase58Check(fromAddress);
            toAddressBytes = Base58CheckUtils.decodeFromBase58Check(toAddress);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("传入的地址无效");
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        BigInteger amount;
        CoinType transferType;
        try {
            amount = (BigInteger) transactionPackObject.get("value");
            transferType = (CoinType) transactionPackObject.get("transferType");
            if (amount == null || transferType == null) {
                LogUtils.e("传入的金额或者是转账类型为空");
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("传入的金额或者是转账解析异常");
            callback.onResult(ResultCode.PARAMS_ERROR, null);
            return;
        }
        // TRX and TRC10 contracts store int64 amounts, so value is narrowed with longValue, which
        // keeps only the low 64 bits; TRC20 passes the full BigInteger into a uint256 argument.
        // assetId and trc20ContractAddress are read only for their own type.
        switch (transferType) {
            case TRON_TRX:
                LogUtils.e("signTRXTransferTransaction");
                signTRXTransferTransaction(privateKey, fromAddressBytes, toAddressBytes, amount.longValue(), latestBlockTimestamp,
                                blockHeight, blockHash, callback);
                break;
            case TRON_TRC10:
                String assetId = (String) transactionPackObject.get("assetId");
                signTRC10TransferTransaction(privateKey, fromAddressBytes, toAddressBytes, amount.longValue(),
                                assetId, latestBlockTimestamp, blockHeight, blockHash, callback);
                break;
            case TRON_TRC20:
                String contractAddress = (String) transactionPackObject.get("trc20ContractAddress");
                signTRC20TransferTransaction(privateKey, fromAddress, toAddress, amount,
                                contractAddress, latestBlockTimestamp, blockHeight, blockHash, callback);
                break;
            default:
                callback.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    /**
     * 签名TRX交易
     *
     * @param privateKey     私钥
     * @param fromAddress    发起地址
     * @param toAddress      目标地址
     * @param amount         转账金额
     * @param timestamp      最新的区块时间戳
     * @param blockHeight    最新的区块高度
     * @param blockHash      最新的区块hash
     * @param callback       回调
     */
    public void signTRXTransferTransaction(String privateKey, byte[] fromAddress, byte[] toAddress, long amount,
                                           long timestamp, long blockHeight, byte[] blockHash, ResultCallback<String> callback) {
        try {
            BalanceContract.TransferContract.Builder contractBuilder = createTransferContractBuilder(fromAddress, toAddress, amount);

            // TxCreator gets the contract builder, its type and the latest block's timestamp,
            // height and hash; a null return is reported as FAIL rather than signed.
            Protocol.Transaction transaction = TxCreator.createTransaction(
                    contractBuilder,
                    Protocol.Transaction.Contract.ContractType.TransferContract, null, timestamp, blockHeight, blockHash);
            if (transaction == null) {
                LogUtils.d("TRX交易创建失败!!!");
                callback.onResult(ResultCode.FAIL, null);
                return;
            }
            // The private key hex becomes raw bytes, and the signed protobuf returned by
            // signTransaction is hex-encoded for the callback.
            String signedData = HexUtils.bytesToHex(signTransaction(transaction.toByteArray(), HexUtils.hexToByteArray(privateKey)));
            callback.onResult(ResultCode.SUCCESS, signedData);
        } catch (Exception e) {
            LogUtils.d("TRX转账交易签名异常!!!");
            e.printStackTrace();
            callback.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * 创建TRX转账合约Builder对象
     *
     * @param fromAddress   发起方地址
     * @param toAddress     目的地址
     * @param amount        转账金额
     * @return 构造好的合约对象
     */
    private BalanceContract.TransferContract.Builder createTransferContractBuilder(
            byte[] fromAddress,
            byte[] toAddress, long amount) {
        // Amount and both addresses are the only fields set; the addresses are the decoded 21-byte
        // forms, copied into ByteStrings.
        BalanceContract.TransferContract.Builder builder = BalanceContract.TransferContract.newBuilder();
        builder.setAmount(amount);

        ByteString bsTo = ByteString.copyFrom(toAddress);
        ByteString bsOwner = ByteString.copyFrom(fromAddress);

        builder.setToAddress(bsTo);
        builder.setOwnerAddress(bsOwner);
        return builder;
    }

    /**
     * 签名TRC10交易
     *  @param privateKey     私钥
     * @param fromAddress    发起地址
     * @param toAddress      目标地址
     * @param amount         转账金额
     * @param assetId        资产id
     * @param timestamp      最新的区块时间戳
     * @param blockHeight    最新的区块高度
     * @param blockHash      最新的区块hash
     * @param callback
     */
    public void signTRC10TransferTransaction(String privateKey, byte[] fromAddress, byte[] toAddress, long amount, String assetId,
                                             long timestamp, long blockHeight, byte[] blockHash, ResultCallback<String> callback) {
        try {
            AssetIssueContractOuterClass.TransferAssetContract.Builder contractBuilder =
                    AssetIssueContractOuterClass.TransferAssetContract.newBuilder();
            contractBuilder.setAmount(amount);

            ByteString bsTo = ByteString.copyFrom(toAddress);
            ByteString bsOwner = ByteString.copyFrom(fromAddress);

            contractBuilder.setToAddress(bsTo);
            contractBuilder.setOwnerAddress(bsOwner);
            // The asset name field carries the bytes of the assetId text, so the id string itself
            // identifies the TRC10 token; a null assetId throws here and is reported as FAIL.
            ByteString name = ByteString.copyFrom(assetId.getBytes());
            contractBuilder.setAssetName(name);
            Protocol.Transaction transaction = TxCreator.createTransaction(
                    contractBuilder,
                    Protocol.Transaction.Contract.ContractType.TransferAssetContract, null, timestamp, blockHeight, blockHash);
            if (transaction == null) {
                LogUtils.d("TRC10交易创建失败!!!");
                callback.onResult(ResultCode.FAIL, null);
                return;
            }
            String signedData = HexUtils.bytesToHex(signTransaction(transaction.toByteArray(), ByteArray.fromHexString(privateKey)));
            callback.onResult(ResultCode.SUCCESS, signedData);
        } catch (Exception e) {
            LogUtils.d("TRC10转账交易签名异常!!!");
            e.printStackTrace();
            callback.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * 签名TRC20交易
     *
     * @param privateKey         私钥
     * @param fromAddress        发起地址
     * @param toAddress          目标地址
     * @param amount             转账金额
     * @param contractAddress    合约地址
     * @param timestamp          最新的区块时间戳
     * @param blockHeight        最新的区块高度
     * @param blockHash          最新的区块hash
     * @param callback
     */
    public void signTRC20TransferTransaction(String privateKey, String fromAddress, String toAddress, BigInteger amount, String contractAddress,
                                             long timestamp, long blockHeight, byte[] blockHash, ResultCallback<String> callback) {
        try {
            // The recipient is decoded again; replaceFirst removes the first 41 in its hex, which
            // is the prefix byte when the address starts with 0x41, leaving the 40 hex digits
            // web3j's Address takes as the ABI argument.
            byte[] toAddressBytes = Base58CheckUtils.decodeFromBase58Check(toAddress);
            String realAddress = HexUtils.bytesToHex(toAddressBytes);
            realAddress = realAddress.replaceFirst("41", "");
            List<Type> inputParameters = Arrays.asList(new Address(realAddress), new Uint256(amount));
            // The output type list does not affect the encoded call, since FunctionEncoder uses
            // only the function name and inputs.
            List<TypeReference<?>> outList = Collections.<TypeReference<?>>singletonList(new TypeReference<Type>() {
            });
            Function transferFunction = new Function("transfer", inputParameters, outList);
            // The call data is the 4-byte selector of transfer(address,uint256) followed by two
            // 32-byte words, 136 hex digits once 0x is removed. Trc20ParamBuilder combines it with
            // the sender and contract address strings, and its result is passed to TxCreator as a
            // TriggerSmartContract.
            String functionCode = FunctionEncoder.encode(transferFunction).replaceFirst("0x", "");

            Protocol.Transaction transaction = TxCreator.createTransaction(
                    Trc20ParamBuilder.build(functionCode, fromAddress, contractAddress),
                    Protocol.Transaction.Contract.ContractType.TriggerSmartContract, null, timestamp, blockHeight, blockHash);
            if (transaction == null) {
                LogUtils.d("TRC20交易创建失败!!!");
                callback.onResult(ResultCode.FAIL, null);
                return;
            }
            String signedData = HexUtils.bytesToHex(signTransaction(transaction.toByteArray(), ByteArray.fromHexString(privateKey)));
            callback.onResult(ResultCode.SUCCESS, signedData);
        } catch (Exception e) {
            LogUtils.d("TRC20转账交易签名异常!!!");
            e.printStackTrace();
            callback.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * 对交易数据签名
     *
     * @param transactionBytes 交易数据
     * @param priKey           私钥
     */
    private static byte[] signTransaction(byte[] transactionBytes, byte[] priKey) throws InvalidProtocolBufferException {
        // The bytes are parsed back into a Transaction so the signature can be added to a builder
        // copy. The hash covers the raw data bytes only, so signatures already present do not
        // change it.
        Protocol.Transaction transaction = Protocol.Transaction.parseFrom(transactionBytes);
        byte[] hash = Hash.sha256(transaction.getRawData().toByteArray());

        // The SignUtil result is read as hex through its toString text. The resulting bytes become
        // one new signature entry, and the whole transaction, raw data plus signatures, is
        // returned serialized.
        byte[] signBytes = HexUtils.hexToByteArray(SignUtil.signMessage(hash, priKey).toString());
        Protocol.Transaction signedData = transaction.toBuilder().addSignature(
                ByteString.copyFrom(signBytes)).build();
        return signedData.toByteArray();
    }

}
