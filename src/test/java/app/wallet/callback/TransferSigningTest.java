/*
 * Creates wallets from one fixed mnemonic or key through WalletManager, has it sign transfers for
 * EVM, Bitcoin, Dogecoin, Tron and Filecoin chains, and checks each signed result with the chain's
 * own libraries rather than against stored bytes. Most tests follow one path: wallet() creates and
 * stores the wallet, a helper builds a map keyed by the names WalletManager reads, sign() returns
 * hex or JSON, and the test decodes it. A signature is checked by recovering the signer's key and
 * rebuilding the wallet's address from it, by running bitcoinj's script verification, or, for BLS,
 * by recomputing the one valid signature.
 */
package app.wallet.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.blst.BLSTHelper;
import com.sysanor.blockchainwallet.entity.UtxoOutInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;

import org.apache.commons.codec.binary.Base32;
import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.UTXO;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;
import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libdohj.params.DogecoinMainNetParams;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tron.protos.Protocol;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.transaction.type.Transaction1559;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;

/**
 * Transfers signed through WalletManager (the key opened with the password, then the chain
 * wallet's signer), each checked with the chain's own rules by the libraries.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferSigningTest {
    /**
     * The same phrase as WalletManagerTest, so the F1 address below is the one that test lists for
     * FIL.
     */
    private static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    private static final String PASSWORD = "Pass1234";
    /**
     * An ERC-20 contract address; a token transfer must go to it, with the recipient and the
     * amount moved into the call data.
     */
    private static final String TOKEN = "0xdac17f958d2ee523a2206206994597c13d831ec7";

    private Context context;
    private WalletManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = WalletManager.getInstance();
    }

    /**
     * Stores a local wallet and fails the test on any code but SUCCESS, so later steps always get
     * a wallet whose key opens with PASSWORD.
     */
    private WalletInfo wallet(ChainType chain, CoinDerivationPath path, CoinType type, WalletCreationMode mode, String secret) {
        WalletInfo info = new WalletInfo();
        info.setWalletCreatedType(mode);
        info.setStorageSaveType(WalletSourceType.LOCAL);
        info.setChain(chain);
        info.setHdWalletAddressPath(path);
        info.setTransferType(type);
        info.setWalletName("w");
        WalletManagerTest.Result<WalletInfo> result = new WalletManagerTest.Result<>();
        manager.createWalletInfo(context, info, PASSWORD, secret, result);
        assertEquals(ResultCode.SUCCESS, result.code);
        return result.data;
    }

    /**
     * Mnemonic import with no coin type, the form used here by every chain except Filecoin.
     */
    private WalletInfo wallet(ChainType chain, CoinDerivationPath path) {
        return wallet(chain, path, null, WalletCreationMode.IMPORTED_MNEMONIC, MNEMONIC);
    }

    /** Signs as the transfer screens do: legacy through exportPrivateKeyWithFrom, type-2 through exportPrivateKeyForChain. */
    private String sign(WalletInfo wallet, Map<String, Object> data, boolean type2) {
        WalletManagerTest.Result<String> result = new WalletManagerTest.Result<>();
        if (type2) {
            manager.exportPrivateKeyForChain(context, wallet, PASSWORD, data, result);
        } else {
            manager.exportPrivateKeyWithFrom(context, wallet, PASSWORD, data, result);
        }
        // The map's text is the failure message, so a refused transfer shows its chain and coin
        // type.
        assertEquals(data.toString(), ResultCode.SUCCESS, result.code);
        return result.data;
    }

    /**
     * One map holds both native and token fields, and the coin type decides which are used. Legacy
     * maps carry gasPrice in gwei (see the ACL test); type-2 maps carry the two EIP-1559 caps
     * instead, 2 and 30 gwei written in wei.
     */
    private static Map<String, Object> evmTransfer(CoinType type, boolean type2) {
        Map<String, Object> data = new HashMap<>();
        data.put("transferType", type);
        data.put("to", "0x1111111111111111111111111111111111111111");
        data.put("erc20ContractAddress", TOKEN);
        data.put("nonce", BigInteger.valueOf(7));
        data.put("gasLimit", new BigDecimal(21000));
        data.put("value", BigInteger.TEN.pow(16));
        data.put("data", "");
        if (type2) {
            data.put("maxPriorityFeePerGas", BigInteger.valueOf(2_000_000_000L));
            data.put("maxFeePerGas", BigInteger.valueOf(30_000_000_000L));
        } else {
            data.put("gasPrice", new BigDecimal(20));
        }
        return data;
    }

    @Test
    public void evmTransfersRecoverToTheWalletWithTheirChainIds() throws Exception {
        // chain, path, native coin type, token coin type, chain id of a legacy and of a type-2 transfer
        Object[][] chains = {
                {ChainType.ETH, CoinDerivationPath.ETH, CoinType.ETHEREUM_ETH, CoinType.ETHEREUM_ERC20, 1L, 1L},
                {ChainType.BNB, CoinDerivationPath.BNB, CoinType.BSC_SCAN, CoinType.BSC_ERC20, 56L, 56L},
                {ChainType.MATIC, CoinDerivationPath.MATIC, CoinType.MATIC, CoinType.MATIC_ERC20, 137L, 137L},
                {ChainType.ETHW, CoinDerivationPath.ETHW, CoinType.ETHEREUMPOW, null, 10001L, 10001L},
        };
        for (Object[] chain : chains) {
            WalletInfo wallet = wallet((ChainType) chain[0], (CoinDerivationPath) chain[1]);
            for (boolean type2 : new boolean[]{false, true}) {
                // Index 2 is the native coin type and index 3 the token type. ETHW's null token
                // type ends the loop after the native pass, so ETHW signs two transfers and each
                // other chain four.
                for (int token = 0; token < 2 && chain[2 + token] != null; token++) {
                    String what = chain[0] + (type2 ? " type-2 " : " legacy ") + chain[2 + token];
                    SignedRawTransaction tx = (SignedRawTransaction) TransactionDecoder.decode(
                            sign(wallet, evmTransfer((CoinType) chain[2 + token], type2), type2));
                    // Legacy transactions give their sender through web3j's getFrom, type-2 ones
                    // through type2Signer; both must match the wallet's address with 0x in front.
                    assertEquals(what, "0x" + wallet.getAddress(), type2 ? type2Signer(tx) : tx.getFrom());
                    // Column 4 holds the legacy chain id and column 5 the type-2 one; a type-2 id
                    // is read from the transaction body. BNB, for example, expects 56 either way.
                    assertEquals(what, chain[type2 ? 5 : 4], type2 ? (Long) ((Transaction1559) tx.getTransaction()).getChainId() : tx.getChainId());
                    assertEquals(what, BigInteger.valueOf(7), tx.getNonce());
                    if (token == 0) {
                        assertEquals(what, "0x1111111111111111111111111111111111111111", tx.getTo());
                        assertEquals(what, BigInteger.TEN.pow(16), tx.getValue());
                    } else {
                        // A token transfer goes to the contract. Its data is the
                        // transfer(address,uint256) selector a9059cbb, the recipient left-padded
                        // to 32 bytes, and the amount 10^16 as 64 hex digits.
                        assertEquals(what, TOKEN, tx.getTo());
                        assertEquals(what, "a9059cbb0000000000000000000000001111111111111111111111111111111111111111"
                                + String.format("%064x", BigInteger.TEN.pow(16)), tx.getData());
                    }
                }
            }
        }
    }

    @Test
    public void aclTransferCarriesItsNonceAndGas() {
        // Only a legacy transfer is signed for ACL. The map's gasPrice of 20 must come back as 20
        // × 10^9 wei, and the gas limit 21000 and nonce 7 must come back unchanged.
        WalletInfo wallet = wallet(ChainType.ACL, CoinDerivationPath.ACL);
        SignedRawTransaction tx = (SignedRawTransaction) TransactionDecoder.decode(
                sign(wallet, evmTransfer(CoinType.APOCALYPSE_ACL, false), false));
        assertEquals(BigInteger.valueOf(7), tx.getNonce());
        assertEquals(BigInteger.valueOf(20_000_000_000L), tx.getGasPrice());
        assertEquals(BigInteger.valueOf(21000), tx.getGasLimit());
    }

    /** web3j 4.8's getFrom reads the chain id of v, which a type-2 transaction keeps in its body instead. */
    private static String type2Signer(SignedRawTransaction tx) throws Exception {
        Sign.SignatureData signature = tx.getSignatureData();
        // A type-2 signature stores a recovery id of 0 or 1, which is raised to 27 or 28, the form
        // signedMessageToKey reads; a v already at 27 or more is passed on as it is.
        int v = signature.getV()[0];
        // TransactionEncoder.encode gives the unsigned encoding that was signed, and
        // signedMessageToKey hashes it with Keccak-256 before recovering the key.
        BigInteger key = Sign.signedMessageToKey(TransactionEncoder.encode(tx),
                new Sign.SignatureData((byte) (v < 27 ? v + 27 : v), signature.getR(), signature.getS()));
        return "0x" + Keys.getAddress(key);
    }

    private static UTXO utxo(int n, long value, Script script) {
        // The outpoint is the hash of the single byte n with output index n, so each test UTXO is
        // distinct; it sits at height 100, is not a coinbase, and is locked by the given script.
        return new UTXO(Sha256Hash.of(new byte[]{(byte) n}), n, Coin.valueOf(value), 100, false, script);
    }

    /**
     * Sends value to a fixed P2PKH address with a 10,000 satoshi fee. value may be null when the
     * map carries a toList instead, as the Dogecoin test does.
     */
    private static Map<String, Object> utxoTransfer(CoinType type, Object value, UTXO... utxos) {
        Map<String, Object> data = new HashMap<>();
        data.put("transferType", type);
        data.put("to", "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2");
        data.put("value", value);
        data.put("fee", 10_000L);
        data.put("utxoList", Arrays.asList(utxos));
        return data;
    }

    @Test
    public void btcSegwitTransferSpendsTheWalletsP2shP2wpkhOutputs() {
        WalletInfo wallet = wallet(ChainType.BTC, CoinDerivationPath.BTC_SEGWIT);
        NetworkParameters params = MainNetParams.get();
        Script p2sh = ScriptBuilder.createOutputScript(LegacyAddress.fromBase58(params, wallet.getAddress()));
        // 60,000 and 50,000 satoshi fund a 70,000 send with a 10,000 fee, which leaves 30,000
        // change; output 1 must pay it back to the same P2SH address.
        UTXO[] utxos = {utxo(1, 60_000, p2sh), utxo(2, 50_000, p2sh)};

        Transaction tx = new Transaction(params, Hex.decode(sign(wallet, utxoTransfer(CoinType.BITCOIN_SEGWIT, 70_000L, utxos), false)));
        assertEquals(2, tx.getOutputs().size());
        assertEquals(Coin.valueOf(30_000), tx.getOutput(1).getValue());
        assertEquals(p2sh, tx.getOutput(1).getScriptPubKey());
        for (int i = 0; i < utxos.length; i++) {
            TransactionInput input = tx.getInput(i);
            // Inputs must keep the order of the UTXO list.
            assertEquals(utxos[i].getHash(), input.getOutpoint().getHash());
            // the scriptSig gives the redeem script of the address, the witness signs for its key
            input.getScriptSig().correctlySpends(tx, i, input.getWitness(), utxos[i].getValue(), p2sh, Script.ALL_VERIFY_FLAGS);
            // Witness push 1 is the public key. Its HASH160 must equal the 20 bytes after the 0x00
            // 0x14 prefix of the redeem script that the scriptSig pushes, which ties the witness
            // key to the address.
            byte[] keyHash = Utils.sha256hash160(input.getWitness().getPush(1));
            assertArrayEquals(Arrays.copyOfRange(input.getScriptSig().getChunks().get(0).data, 2, 22), keyHash);
            // Verifies the witness alone, with an empty scriptSig, against a native P2WPKH script
            // for the same key hash.
            ScriptBuilder.createEmpty().correctlySpends(tx, i, input.getWitness(), utxos[i].getValue(),
                    ScriptBuilder.createP2WPKHOutputScript(keyHash), Script.ALL_VERIFY_FLAGS);
        }
    }

    @Test
    public void btcLegacyTransferSpendsTheWalletsP2pkhOutput() {
        WalletInfo wallet = wallet(ChainType.BTC, CoinDerivationPath.BTC_NORMAL);
        NetworkParameters params = MainNetParams.get();
        UTXO utxo = utxo(3, 100_000, ScriptBuilder.createOutputScript(LegacyAddress.fromBase58(params, wallet.getAddress())));

        Transaction tx = new Transaction(params, Hex.decode(sign(wallet, utxoTransfer(CoinType.BITCOIN_NORMAL, 70_000L, utxo), false)));
        // 100,000 in, minus 70,000 sent and the 10,000 fee, leaves 20,000 change at output 1.
        assertEquals(Coin.valueOf(20_000), tx.getOutput(1).getValue());
        // A legacy spend has no witness, so null is passed and the scriptSig alone must satisfy
        // the P2PKH script.
        tx.getInput(0).getScriptSig().correctlySpends(tx, 0, null, utxo.getValue(), utxo.getScript(), Script.ALL_VERIFY_FLAGS);
    }

    @Test
    public void dogeTransferSpendsTheWalletsOutputs() {
        WalletInfo wallet = wallet(ChainType.DOGE, CoinDerivationPath.DOGE);
        // Dogecoin addresses are decoded with libdohj's network parameters, not bitcoinj's mainnet
        // ones.
        NetworkParameters params = DogecoinMainNetParams.get();
        Script script = ScriptBuilder.createOutputScript(LegacyAddress.fromBase58(params, wallet.getAddress()));
        UTXO utxo = utxo(4, 500_000_000L, script);
        UtxoOutInfo out = new UtxoOutInfo();
        // The recipient is the address of private key 2, used here only as a valid Dogecoin
        // address.
        out.setReceiveAddress(LegacyAddress.fromKey(params, ECKey.fromPrivate(BigInteger.valueOf(2))).toString());
        out.setValue(300_000_000L);
        // Dogecoin takes its recipients from toList, so value is left null. The fee set below
        // replaces the 10,000 from utxoTransfer: 500,000,000 in, minus 300,000,000 sent and a
        // 100,000,000 fee, leaves 100,000,000 change.
        Map<String, Object> data = utxoTransfer(CoinType.DOGE, null, utxo);
        data.put("toList", Arrays.asList(out));
        data.put("fee", 100_000_000L);

        Transaction tx = new Transaction(params, Hex.decode(sign(wallet, data, false)));
        assertEquals(Coin.valueOf(100_000_000L), tx.getOutput(1).getValue());
        tx.getInput(0).getScriptSig().correctlySpends(tx, 0, null, utxo.getValue(), script, Script.ALL_VERIFY_FLAGS);
    }

    @Test
    public void btcTransferWithNoOutputsToSpendReportsTheLowBalance() {
        // No UTXOs are passed, so utxoList is empty, and both address kinds must report a low
        // balance instead of signing.
        for (CoinDerivationPath path : new CoinDerivationPath[]{CoinDerivationPath.BTC_NORMAL, CoinDerivationPath.BTC_SEGWIT}) {
            WalletManagerTest.Result<String> result = new WalletManagerTest.Result<>();
            manager.exportPrivateKeyWithFrom(context, wallet(ChainType.BTC, path), PASSWORD, utxoTransfer(
                    path == CoinDerivationPath.BTC_NORMAL ? CoinType.BITCOIN_NORMAL : CoinType.BITCOIN_SEGWIT, 70_000L), result);
            assertEquals(path.toString(), ResultCode.ACCOUNT_BALANCE_NOT_ENOUGH, result.code);
        }
    }

    @Test
    public void tronTransfersRecoverToTheWalletOverSha256OfRawData() throws Exception {
        WalletInfo wallet = wallet(ChainType.TRX, CoinDerivationPath.TRX);
        Object[][] types = {
                {CoinType.TRON_TRX, Protocol.Transaction.Contract.ContractType.TransferContract},
                {CoinType.TRON_TRC10, Protocol.Transaction.Contract.ContractType.TransferAssetContract},
                {CoinType.TRON_TRC20, Protocol.Transaction.Contract.ContractType.TriggerSmartContract},
        };
        // The map carries the fields of all three Tron kinds at once; the contract type in the
        // signed raw data shows which kind was built.
        for (Object[] type : types) {
            Map<String, Object> data = new HashMap<>();
            data.put("transferType", type[0]);
            data.put("latestBlockTimestamp", 1_700_000_000_000L);
            data.put("blockHeight", 0x1234567L);
            data.put("blockHash", "00000000012345670123456789abcdef0123456789abcdef0123456789abcdef");
            data.put("value", BigInteger.valueOf(1_500_000));
            data.put("to", "TR8FUisbPDaKKZu7u5DW3jK1jbNmstRn6v");
            data.put("assetId", "1002000");
            data.put("trc20ContractAddress", "TR8FUisbPDaKKZu7u5DW3jK1jbNmstRn6v");

            Protocol.Transaction tx = Protocol.Transaction.parseFrom(Hex.decode(sign(wallet, data, false)));
            assertEquals(type[1], tx.getRawData().getContract(0).getType());
            // The signature is 65 bytes: r, s, then a recovery byte of 0–1 or 27–28, which is
            // mapped back to 0 or 1 before recovery.
            byte[] signature = tx.getSignature(0).toByteArray();
            ECKey.ECDSASignature sig = new ECKey.ECDSASignature(new BigInteger(1, Arrays.copyOfRange(signature, 0, 32)),
                    new BigInteger(1, Arrays.copyOfRange(signature, 32, 64)));
            ECKey signer = ECKey.recoverFromSignature(signature[64] >= 27 ? signature[64] - 27 : signature[64], sig,
                    Sha256Hash.of(tx.getRawData().toByteArray()), false);
            // A Tron address is 0x41 followed by the last 20 bytes of the Keccak-256 of the public
            // key without its 0x04 prefix; Base58Check then appends the first 4 bytes of its
            // double SHA-256.
            byte[] address = Hex.decode("41" + Keys.getAddress(Hex.toHexString(Arrays.copyOfRange(signer.getPubKey(), 1, 65))));
            byte[] check = Sha256Hash.hashTwice(address);
            assertEquals(type[0].toString(), wallet.getAddress(),
                    Base58.encode(org.bouncycastle.util.Arrays.concatenate(address, Arrays.copyOf(check, 4))));
        }
    }

    // ---- Filecoin ----

    private static final String F3 = "f3xfararbj3gxwjlxbnd4mwahy3bjgx7ufta7oq4bfvxcc3j63tscagsrypn3w3hdkhrqzjf7yj6w6vnzqy2eq";
    /**
     * The f3 wallet's BLS private key as hex bytes; the F3 test imports it as Base64 of those
     * bytes.
     */
    private static final String F3_KEY = "0102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f1f";
    /**
     * Protocol byte 03 then the BLS public key of F3_KEY, as the F3 test asserts.
     */
    private static final String F3_PAYLOAD = "03b941104429d9af64aee168f8cb00f8d8526bfe85983ee87025adc42da7db9c84034a387b776d9c6a3c619497f84fadea";
    private static final String F1 = "f1qode47ievxlxzk6z2viuovedabmn3tq6t57uqhq";
    /**
     * Protocol byte 01 then the 20-byte blake2b-160 of the wallet's uncompressed public key.
     */
    private static final String F1_PAYLOAD = "0183864e7d04add77cabd9d5514754830058ddce1e";

    /**
     * Blake2b with an output of bits/8 bytes over the parts in order: 256 bits hashes the CID, 160
     * bits makes an f1 payload.
     */
    private static byte[] blake2b(int bits, byte[]... parts) {
        Blake2bDigest digest = new Blake2bDigest(bits);
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[bits / 8];
        digest.doFinal(out, 0);
        return out;
    }

    /**
     * These are the values that messageCid encodes by hand: nonce 5, value 10^18, gas limit
     * 1,000,000, fee cap 100,000 and premium 1,000.
     */
    private static Map<String, Object> filecoinTransfer(CoinType type, String to) {
        Map<String, Object> data = new HashMap<>();
        data.put("transferType", type);
        data.put("to", to);
        data.put("nonce", 5L);
        data.put("value", BigInteger.TEN.pow(18));
        data.put("gasLimit", 1_000_000L);
        data.put("gasFeeCap", BigInteger.valueOf(100_000));
        data.put("gasPremium", BigInteger.valueOf(1_000));
        return data;
    }

    /**
     * CBOR byte-string header for a hex payload. A length under 24 sits in the first byte as 0x40
     * + length, so the 21-byte f1 payload gets 0x55; longer ones take 0x58 and one length byte, so
     * the 49-byte f3 payload gets 58 31. Lengths must stay below 256 for this one-byte form.
     */
    private static String bytesHeader(String hex) {
        int length = hex.length() / 2;
        return length < 24 ? String.format("%02x", 0x40 + length) : String.format("58%02x", length);
    }

    /** The CID bytes of the message: CIDv1, dag-cbor, blake2b-256 of the DAG-CBOR message tuple. */
    private static byte[] messageCid(String to, String from) {
        return messageCid(to, from, "49000de0b6b3a7640000");
    }

    private static byte[] messageCid(String to, String from, String value) {
        // An array of 10 items (8a): version 0, to, from, nonce 5, value, the gas limit as uint32
        // 1,000,000 (1a000f4240), the fee cap and premium as byte strings of a 00 sign byte before
        // 0186a0 and 03e8, method 0, and empty params (40). The default value 49 00
        // 0de0b6b3a7640000 is 10^18 with the same sign byte.
        byte[] cbor = Hex.decode("8a00" + bytesHeader(to) + to + bytesHeader(from) + from
                + "05" + value + "1a000f4240" + "44000186a0" + "430003e8" + "00" + "40");
        // The prefix is CID version 01, the dag-cbor code 71, the blake2b-256 multihash code as
        // the varint a0e402, and a 32-byte digest length of 20.
        return org.bouncycastle.util.Arrays.concatenate(Hex.decode("0171a0e40220"), blake2b(256, cbor));
    }

    @Test
    public void filecoinF1TransferRecoversToTheWalletOverTheMessageCid() {
        WalletInfo wallet = wallet(ChainType.FIL, CoinDerivationPath.FIL, CoinType.FILECOIN_F1, WalletCreationMode.IMPORTED_MNEMONIC, MNEMONIC);
        assertEquals(F1, wallet.getAddress());
        // Sent to the f3 address; the signed result is JSON with Message and Signature, and a
        // Signature Type of 1 marks a secp256k1 signature.
        JSONObject signed = JSONObject.parseObject(sign(wallet, filecoinTransfer(CoinType.FILECOIN_T1, F3), false));
        assertEquals(F1, signed.getJSONObject("Message").getString("From"));
        assertEquals(1, signed.getJSONObject("Signature").getIntValue("Type"));

        byte[] signature = Base64.getDecoder().decode(signed.getJSONObject("Signature").getString("Data"));
        ECKey.ECDSASignature sig = new ECKey.ECDSASignature(new BigInteger(1, Arrays.copyOfRange(signature, 0, 32)),
                new BigInteger(1, Arrays.copyOfRange(signature, 32, 64)));
        // an f1 sender's payload is blake2b-160 of the uncompressed public key
        ECKey signer = ECKey.recoverFromSignature(signature[64], sig,
                Sha256Hash.wrap(blake2b(256, messageCid(F3_PAYLOAD, F1_PAYLOAD))), false);
        assertEquals(F1_PAYLOAD, "01" + Hex.toHexString(blake2b(160, signer.getPubKey())));
    }

    @Test
    public void filecoinZeroValueTransferSignsTheCidOfAnEmptyValue() {
        WalletInfo wallet = wallet(ChainType.FIL, CoinDerivationPath.FIL, CoinType.FILECOIN_F1, WalletCreationMode.IMPORTED_MNEMONIC, MNEMONIC);
        Map<String, Object> data = filecoinTransfer(CoinType.FILECOIN_T1, F3);
        // A zero value must be encoded as an empty byte string (40), not a lone sign byte;
        // recovery gives the wallet's key only if the signer built the CID that way.
        data.put("value", BigInteger.ZERO);
        JSONObject signed = JSONObject.parseObject(sign(wallet, data, false));
        byte[] signature = Base64.getDecoder().decode(signed.getJSONObject("Signature").getString("Data"));
        ECKey.ECDSASignature sig = new ECKey.ECDSASignature(new BigInteger(1, Arrays.copyOfRange(signature, 0, 32)),
                new BigInteger(1, Arrays.copyOfRange(signature, 32, 64)));
        ECKey signer = ECKey.recoverFromSignature(signature[64], sig,
                Sha256Hash.wrap(blake2b(256, messageCid(F3_PAYLOAD, F1_PAYLOAD, "40"))), false);
        assertEquals(F1_PAYLOAD, "01" + Hex.toHexString(blake2b(160, signer.getPubKey())));
    }

    @Test
    public void filecoinF3TransferIsTheBlsSignatureOfTheMessageCid() {
        String key = Base64.getEncoder().encodeToString(Hex.decode(F3_KEY));
        WalletInfo wallet = wallet(ChainType.FIL, CoinDerivationPath.FIL, CoinType.FILECOIN_F3, WalletCreationMode.IMPORTED_PRIVATE_KEY, key);
        assertEquals(F3, wallet.getAddress());
        JSONObject signed = JSONObject.parseObject(sign(wallet, filecoinTransfer(CoinType.FILECOIN_F3, F1), false));
        // Type 2 marks a BLS signature, whose data is compared whole rather than recovered.
        assertEquals(2, signed.getJSONObject("Signature").getIntValue("Type"));

        // BLS signatures are unique: the only valid one for the f3 key and the message is the key's
        // signature of the CID bytes
        BLSTHelper bls = BLSTHelper.getInstance();
        // Ties F3_PAYLOAD to the key, so the CID below is built from the right sender bytes.
        assertEquals(F3_PAYLOAD, "03" + Hex.toHexString(bls.privateKeyToPublicKeyJNI(Hex.decode(F3_KEY))));
        // Unlike the f1 case, BLS signs the CID bytes directly, with no blake2b step first.
        assertEquals(Hex.toHexString(bls.signMessageJNI(Hex.decode(F3_KEY), messageCid(F1_PAYLOAD, F3_PAYLOAD))),
                Hex.toHexString(Base64.getDecoder().decode(signed.getJSONObject("Signature").getString("Data"))));
    }
}
