/*
 * Implements the wallet operations for Bitcoin mainnet. Keys derived from a mnemonic are kept as
 * WIF strings. Addresses are built either as legacy pay-to-pubkey-hash or through the SegWit
 * creator, chosen by the account's derivation path. signTransaction unpacks a map of parameters
 * and dispatches on the transfer type. One branch builds a legacy transaction with bitcoinj; the
 * other hand-serializes a SegWit transaction whose signature hashes follow BIP143. Both spend a
 * caller-supplied UTXO list and deliver the signed transaction hex, or an error code, through the
 * ResultCallback.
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
import com.sysanor.blockchainwallet.util.BitcoinAddressUtils;
import com.sysanor.blockchainwallet.util.HDWalletUtils;
import com.sysanor.blockchainwallet.util.HexUtils;
import com.sysanor.blockchainwallet.util.segwit.NumericUtil;
import com.sysanor.blockchainwallet.util.segwit.SegWitBitcoinAddressCreator;
import com.sysanor.blockchainwallet.util.sign.ByteUtil;
import com.sysanor.blockchainwallet.wallet.base.BaseWallet;
import app.wallet.chain.callback.ResultCallback;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.web3j.utils.Numeric;

/**
 *
 *
 * 类说明：比特币钱包
 */
public class BitcoinWallet extends BaseWallet{

    /**
     * Mainnet parameters, set in the constructor. They fix the WIF and address version bytes used
     * by toPrivateKey and toAddressByMnemonic.
     */
    NetworkParameters networkParameters;

    public BitcoinWallet(){
        networkParameters = MainNetParams.get();
    }

    @Override
    public String toPrivateKey(WalletInfo walletInfo, String mnemonic) {
        ECKey ecKey = HDWalletUtils.createECKeyByMnemonic(mnemonic, walletInfo.getHdWalletAddressPath().getPath() + walletInfo.getChildAccountPos());
        if (ecKey != null){
            // The key is exported as a mainnet WIF Base58 string, which the address methods decode
            // again through BitcoinAddressUtils.
            return ecKey.getPrivateKeyEncoded(networkParameters).toString();
        }else{
            return null;
        }
    }

    public LegacyAddress toAddress(NetworkParameters params, byte[] formattedKey) {
        // Builds a pay-to-pubkey-hash address from a 20-byte public key hash.
        return new LegacyAddress(params, formattedKey);
    }

    @Override
    public String toAddressByMnemonic(WalletInfo walletInfo, String mnemonic) {
        String privateKey = toPrivateKey(walletInfo, mnemonic);
        ECKey ecKey = ECKey.fromPrivate(Numeric.toBigInt(BitcoinAddressUtils.getHexPrivateKey(privateKey, BitcoinAddressUtils.ChainHeader.BITCOIN)));
        // Only the BTC_NORMAL path gives a legacy address from the key's hash. Every other path,
        // including the BTC_SEGWIT path that createDefaultAccount sets, goes through
        // SegWitBitcoinAddressCreator.
        if (walletInfo.getHdWalletAddressPath() == CoinDerivationPath.BTC_NORMAL) {
            return toAddress(networkParameters, ecKey.getPubKeyHash()).toString();
        }else{
            SegWitBitcoinAddressCreator creator = new SegWitBitcoinAddressCreator(networkParameters);
            return creator.fromPrivateKey(ecKey).toString();
        }
    }

    @Override
    public String createPrivateKey(WalletInfo walletInfo) {
        return null;
    }

    @Override
    public String toAddressByPrivateKey(WalletInfo walletInfo, String privateKey) {
        ECKey ecKey = ECKey.fromPrivate(Numeric.toBigInt(BitcoinAddressUtils.getHexPrivateKey(privateKey, BitcoinAddressUtils.ChainHeader.BITCOIN)));
        if (walletInfo.getHdWalletAddressPath() == CoinDerivationPath.BTC_NORMAL) {
            // For BTC_NORMAL the WIF must validate, and its compression flag chooses the public
            // key encoding. One key therefore yields different addresses for compressed and
            // uncompressed WIF. An invalid WIF falls through to null.
            if (BitcoinAddressUtils.validateWifPrivateKey(privateKey)) {
                boolean compressed = BitcoinAddressUtils.isWifCompressed(privateKey, BitcoinAddressUtils.ChainHeader.BITCOIN);
                return BitcoinAddressUtils.createWifAddress(HexUtils.bytesToHex(ecKey.getPubKeyPoint().getEncoded(compressed)), BitcoinAddressUtils.ChainHeader.BITCOIN);
            }
        }else{
            SegWitBitcoinAddressCreator creator = new SegWitBitcoinAddressCreator(networkParameters);
            return creator.fromPrivateKey(ecKey).toString();
        }
        return null;
    }

    @Override
    public String toKeystore(String privateKey, String password) {
        return null;
    }

    @Override
    public WalletInfo createDefaultAccount(WalletInfo walletInfo, String mnemonic) {
        walletInfo.setChain(ChainType.BTC);
        walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        // The path is set to BTC_SEGWIT before deriving, so the default account gets a
        // SegWit-creator address. An empty address leaves any earlier address on walletInfo.
        walletInfo.setHdWalletAddressPath(CoinDerivationPath.BTC_SEGWIT);
        walletInfo.setChildAccountPos(0);

        String address = toAddressByMnemonic(walletInfo, mnemonic);
        if (!TextUtils.isEmpty(address)){
            walletInfo.setAddress(address);
        }

        return walletInfo;
    }

    @Override
    public void signTransaction(Context context, String privateKey, Map<String,Object> transactionInfo, ResultCallback<String> listener) {

        // The map's "to" entry is the recipient and "from" is the change address. The local names
        // follow the argument order of signNormalTransaction, where the recipient arrives through
        // the from parameter; signSegWitTransaction takes the recipient first under the name to.
        String from = (String) transactionInfo.get("to");
        String to = (String) transactionInfo.get("from");
        // value and fee are unboxed from Long, so a missing entry throws NullPointerException
        // outside any try. castList returns null when utxoList is not a List, which then reports
        // PARAMS_ERROR.
        long value = (long) transactionInfo.get("value");
        long fee = (long) transactionInfo.get("fee");
        Object utxoObj = transactionInfo.get("utxoList");
        List<UTXO> utxoList = castList(utxoObj, UTXO.class);
        CoinType transferType = (CoinType) transactionInfo.get("transferType");

        if (utxoList == null || transferType == null){
            listener.onResult(ResultCode.PARAMS_ERROR,null);
            return;
        }
        // BITCOIN_NORMAL is built and signed with bitcoinj, and BITCOIN_SEGWIT is serialized by
        // hand; any other type reports PARAMS_ERROR.
        switch (transferType){
            case BITCOIN_NORMAL:
                signNormalTransaction(privateKey,from,to,value,fee,utxoList,listener);
                break;
            case BITCOIN_SEGWIT:
                signSegWitTransaction(privateKey,from,to,value,fee,utxoList,listener);
                break;
            default:
                listener.onResult(ResultCode.PARAMS_ERROR,null);
                break;
        }
    }

    public static void signNormalTransaction(String privateKey, String from, String to, long value, long fee, List<UTXO> utxoList, ResultCallback<String> listener){

        try {
            // An empty or null list reports PARAMS_ERROR.
            if (utxoList == null || utxoList.isEmpty()){
                listener.onResult(ResultCode.PARAMS_ERROR,null);
                return;
            }

            // Sets up a bitcoinj Context for mainnet on this thread if none exists, ahead of
            // building the Transaction.
            org.bitcoinj.core.Context.getOrCreate(MainNetParams.get());
            NetworkParameters networkParameters = MainNetParams.get();

            // The private key must be a mainnet WIF string. The payment goes to the from argument
            // and the change goes to the to argument; both must be Base58 legacy addresses, or the
            // exception ends in FAIL.
            ECKey signKey = DumpedPrivateKey.fromBase58(networkParameters, privateKey).getKey();
            LegacyAddress toAddress = LegacyAddress.fromBase58(networkParameters, from);
            //创建交易
            Transaction trade = new Transaction(networkParameters);

            //添加转账输出
            trade.addOutput(Coin.valueOf(value), toAddress);

            //添加找零的输出
            //1.找零地址

            //2.找零数额
            long sumTransferValue = 0;
            for(UTXO txOutput:utxoList){
                sumTransferValue += txOutput.getValue().longValue();
            }

            LegacyAddress changeAddress = LegacyAddress.fromBase58(networkParameters, to);
            // The fee is implicit: whatever the inputs hold beyond the outputs goes to miners, and
            // every UTXO is spent. UTXOs of 50000 and 30000 with value 60000 and fee 5000 give
            // change 15000. With fee 20000 the change is 0, so no change output is added. A
            // negative result reports ACCOUNT_BALANCE_NOT_ENOUGH.
            long changeValue = sumTransferValue - value - fee;
            if (changeValue < 0){
                listener.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH,null);
                return;
            }
            if (changeValue > 0){
                trade.addOutput(Coin.valueOf(changeValue), changeAddress);
            }
            //添加输入
            //哪些交易的输出作为输入
            for (UTXO utxo : utxoList){
                // Outputs are added before inputs because each signature covers the outputs. Every
                // input is signed with the one key against its UTXO's script, using SIGHASH_ALL
                // with anyoneCanPay set. Each signature therefore commits only to its own input.
                TransactionOutPoint updatedOutPoint = new TransactionOutPoint(networkParameters, utxo.getIndex(), utxo.getHash());
                trade.addSignedInput(updatedOutPoint, utxo.getScript(), signKey, Transaction.SigHash.ALL, true);
            }

            // Confidence source and purpose are wallet metadata and do not change the serialized
            // bytes.
            trade.getConfidence().setSource(TransactionConfidence.Source.NETWORK);
            trade.setPurpose(Transaction.Purpose.USER_PAYMENT);
            byte[] bytes = trade.bitcoinSerialize();
            String signTransaction = new String(Hex.encode(bytes));

            listener.onResult(ResultCode.SUCCESS,signTransaction);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(ResultCode.FAIL,null);
        }

    }

    public static void signSegWitTransaction(String privateKey, String to, String from, long value, long fee, List<UTXO> utxoList, ResultCallback<String> listener){
        if (utxoList == null || utxoList.isEmpty()){
            listener.onResult(ResultCode.PARAMS_ERROR,null);
            return;
        }

        // Sums the values of all UTXOs, which are all spent. changeNum is what remains after value
        // and fee, and a negative result reports ACCOUNT_BALANCE_NOT_ENOUGH before any key or
        // address is parsed.
        long sumMinerFees = 0;
        for(UTXO unspentOutput:utxoList){
            sumMinerFees += unspentOutput.getValue().longValue();
        }
        long changeNum = 0;

        changeNum = sumMinerFees - value - fee;

        if (changeNum < 0){
            listener.onResult(ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH,null);
            return;
        }
        MainNetParams netParams = MainNetParams.get();

        try {
        LegacyAddress toAddress = LegacyAddress.fromBase58(netParams,to);
        LegacyAddress changeAddress = LegacyAddress.fromBase58(netParams,from);
        byte[] toAddressScriptBytes = null;
        // The recipient script is pay-to-script-hash for a P2SH address and the standard output
        // script otherwise. These bytes are written into the final outputs.
        if (toAddress.isP2SHAddress()){
            Script script = ScriptBuilder.createP2SHOutputScript(toAddress.getHash160());
            toAddressScriptBytes = script.getProgram();
        }else{
            Script script = ScriptBuilder.createOutputScript(toAddress);
            toAddressScriptBytes = script.getProgram();
        }

        // This one WIF key signs every input. The inputs are serialized as P2SH-wrapped P2WPKH
        // spends of this key.
        ECKey signKey = DumpedPrivateKey.fromBase58(netParams,privateKey).getKey();

        // The change output uses the standard output script for the change address type.
        Script s1 = ScriptBuilder.createOutputScript(changeAddress);
        byte[] changeAddressScriptBytes = s1.getProgram();

            UnsafeByteArrayOutputStream outputStream;
            byte[] hashPrevouts1;
            {
                // BIP143 hashPrevouts is the double SHA-256 over all outpoints in list order. It
                // is shared by every input's signature hash.
                outputStream = new UnsafeByteArrayOutputStream();
                for (UTXO txOutput:utxoList){
                    TransactionOutPoint transactionOutPoint = new TransactionOutPoint(netParams,txOutput.getIndex(),txOutput.getHash());
                    transactionOutPoint.bitcoinSerialize(outputStream);
                }
                byte[] txOutpointBytes = outputStream.toByteArray();
                hashPrevouts1 = Sha256Hash.hashTwice(txOutpointBytes);
            }
            byte[] hashOutput1;
            {
                // BIP143 hashOutputs must cover the same outputs, in the same order and under the
                // same dust rule, as the final serialization. Any mismatch makes every signature
                // invalid.
                outputStream = new UnsafeByteArrayOutputStream();
                //send 的加到output中
                TransactionOutput transactionOutput = new TransactionOutput(netParams, null, Coin.valueOf(value), toAddress);

                transactionOutput.bitcoinSerialize(outputStream);

                // Change below 2730 satoshi gets no output and is left to miners. For example,
                // change of 2000 simply raises the fee by 2000.
                if (changeNum >= 2730){//dust-relay-fee
                    TransactionOutput changeTransactionOutput = new TransactionOutput(netParams, null, Coin.valueOf(changeNum), changeAddress);
                    changeTransactionOutput.bitcoinSerialize(outputStream);
                }
                byte[] txOutputs1Bytes = outputStream.toByteArray();
                hashOutput1 = Sha256Hash.hashTwice(txOutputs1Bytes);
            }


            byte[] hashSeq1;
            {
                // BIP143 hashSequence covers one 0xffffffff sequence per input, matching the
                // sequence written for each serialized input.
                outputStream = new UnsafeByteArrayOutputStream();
                for (UTXO txOutput:utxoList){
                    Utils.uint32ToByteStreamLE(0xffffffff, outputStream);
                }

                byte[] txOutputs1Bytes = outputStream.toByteArray();
                hashSeq1 = Sha256Hash.hashTwice(txOutputs1Bytes);
            }

            List<byte[]> retVal = new ArrayList<>();
            List<String> scriptCodes = new ArrayList<>();
            for(int index = 0; index < utxoList.size(); index ++){

                UTXO unspentOutput = utxoList.get(index);

                // The redeem script is 0x00 0x14 followed by the key's 20-byte hash. It is
                // identical for every input because one key signs them all.
                scriptCodes.add(String.format("0014%s", NumericUtil.bytesToHex(signKey.getPubKeyHash())));

                outputStream = new UnsafeByteArrayOutputStream();
                TransactionOutPoint transactionOutPoint = new TransactionOutPoint(netParams,unspentOutput.getIndex(),unspentOutput.getHash());
                transactionOutPoint.bitcoinSerialize(outputStream);
                byte[] transactionOutPointBytes = outputStream.toByteArray();
                long amount = unspentOutput.getValue().longValue();
                // This is the BIP143 scriptCode for P2WPKH: the pay-to-pubkey-hash script of the
                // key, prefixed by its length 0x19 (25 bytes).
                byte[] s = NumericUtil.hexToBytes(String.format("0x1976a914%s88ac",NumericUtil.bytesToHex(signKey.getPubKeyHash())));

                outputStream = new UnsafeByteArrayOutputStream();
                // The per-input preimage is: version, hashPrevouts, hashSequence, outpoint,
                // scriptCode, amount, sequence, hashOutputs, locktime 0, and sighash type 1.
                // Version 2 must match the version written into the transaction below.
                int version = 2;
                Utils.uint32ToByteStreamLE(version, outputStream);
                outputStream.write(hashPrevouts1);
                outputStream.write(hashSeq1);
                outputStream.write(transactionOutPointBytes);
                outputStream.write(s);
                // The input's own amount is committed, so a wrong UTXO value produces an invalid
                // signature.
                Utils.uint64ToByteStreamLE(BigInteger.valueOf(amount), outputStream);
                Utils.uint32ToByteStreamLE(0xffffffff, outputStream);
                outputStream.write(hashOutput1);
                Utils.uint32ToByteStreamLE(0, outputStream);
                Utils.uint32ToByteStreamLE(1, outputStream);

                byte[] byteBuffer  = outputStream.toByteArray();
                //双hash256
                byte[] sha256Sec = Sha256Hash.hashTwice(byteBuffer);

                //note: sign
                ECKey.ECDSASignature ecdsaSignature = signKey.sign(Sha256Hash.wrap(sha256Sec));
                // The DER signature gets the sighash byte 1 (ALL) appended, as the witness
                // expects.
                byte[] byteArray = ByteUtil.concat(ecdsaSignature.encodeToDER(),new byte[]{1});
                retVal.add(byteArray);
            }

            // Both streams get the same fields. Only stream 0 also gets the marker, the flag and
            // the witnesses.
            UnsafeByteArrayOutputStream[] outputStreams = new UnsafeByteArrayOutputStream[2];
            outputStreams[0] = new UnsafeByteArrayOutputStream();
            outputStreams[1] = new UnsafeByteArrayOutputStream();
            for(int i = 0; i < outputStreams.length; i ++){
                outputStream = outputStreams[i];

                Utils.uint32ToByteStreamLE(2, outputStream);

                if (i == 0){
                    // Marker 0 followed by flag 1 signals the witness serialization.
                    outputStream.write(0);
                    //MARK
                    outputStream.write(1);
                    //FLAG
                }

                outputStream.write(new VarInt(utxoList.size()).encode());
                for (int index = 0; index < utxoList.size(); index ++){

                    UTXO unspentOutput = utxoList.get(index);
                    // The outpoint hash is written byte-reversed, the order used on the wire. The
                    // output index follows as 4 little-endian bytes.
                    outputStream.write(NumericUtil.reverseBytes(unspentOutput.getHash().getBytes()));
                    Utils.uint32ToByteStreamLE(unspentOutput.getIndex(), outputStream);
                    // The scriptSig is 23 bytes long: a single 22-byte push of the redeem script.
                    outputStream.write(23);
                    outputStream.write(22);
                    outputStream.write(NumericUtil.hexToBytes(scriptCodes.get(index)));

                    Utils.uint32ToByteStreamLE(0xffffffff, outputStream);
                }

                // The output count and the change output follow the same 2730 rule that was used
                // for hashOutputs.
                int outputCount = 1;
                boolean hasChangeOutput = false;
                if (changeNum >= 2730){
                    hasChangeOutput = true;
                    ++ outputCount;
                }
                outputStream.write(new VarInt(outputCount).encode());

                Utils.uint64ToByteStreamLE(BigInteger.valueOf(value), outputStream);
                outputStream.write(new VarInt(toAddressScriptBytes.length).encode());
                outputStream.write(toAddressScriptBytes);

                if (hasChangeOutput){
                    Utils.uint64ToByteStreamLE(BigInteger.valueOf(changeNum), outputStream);

                    outputStream.write(new VarInt(changeAddressScriptBytes.length).encode());
                    outputStream.write(changeAddressScriptBytes);
                }

                if (i == 0){

                    // Witnesses are written in input order. Each has 2 items: the signature with
                    // its sighash byte, then signKey's public key.
                    for (int index = 0; index < retVal.size(); index ++){

                        byte[] signatureScript = retVal.get(index);

                        int flag = 2;
                        outputStream.write(new VarInt(flag).encode());

                        outputStream.write(new VarInt(signatureScript.length).encode());
                        outputStream.write(signatureScript);

                        outputStream.write(new VarInt(signKey.getPubKey().length).encode());
                        outputStream.write(signKey.getPubKey());
                    }

                }

                // Locktime 0 matches the value committed in every signature hash.
                Utils.uint32ToByteStreamLE(0, outputStream);
            }

            // The signed transaction returned to the caller is stream 0, encoded as hex.
            byte[] byteArray = outputStreams[0].toByteArray();
            String signTx = NumericUtil.bytesToHex(byteArray);
            listener.onResult(ResultCode.SUCCESS,signTx);

        } catch (Exception e) {
            // Any failure from address parsing, key decoding or serialization reports FAIL with a
            // null result.
            e.printStackTrace();

            listener.onResult(ResultCode.FAIL,null);
        }
    }

    /**
     * Copies a raw List into a typed one. It returns null when obj is not a List, including when
     * obj is null, and throws ClassCastException if an element is not of clazz.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz){
        List<T> result = new ArrayList<>();
        if(obj instanceof List<?>)  {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }

    @Override
    public void signMessage(Context context, WalletInfo walletInfo, String message, byte[] privateKey, ResultCallback<String> listener) {

    }
}
