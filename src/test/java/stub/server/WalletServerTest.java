/*
 * Exercises WalletServer over plain HttpURLConnection, with no Android runtime. Each test seeds a
 * fresh Ledger, sends GET or form-encoded POST requests through call, and checks the JSON or text
 * bodies. The signing tests build real transactions: web3j for Ethereum, bitcoinj for Bitcoin,
 * hand-written protobuf for Tron, and CBOR with a CID from Codec for Filecoin. They then check
 * that the server accepts them, refuses replays or foreign signatures, moves the balances and
 * lists the records. setUp starts the server on a new ledger and tearDown stops it.
 */
package stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stub.server.Ledger.Chain;

/**
 * Talks HTTP to the server stand-in in the formats the app's API classes parse, and sends it
 * transactions signed with the libraries the app signs with.
 */
public class WalletServerTest {

    private static final String USDT = "0xdac17f958d2ee523a2206206994597c13d831ec7";
    /**
     * Alice's key comes from the private scalar 0xA11CE, and aliceEth is derived from it, so her
     * signed transactions match the account the ledger credits.
     */
    private final ECKeyPair alice = ECKeyPair.create(BigInteger.valueOf(0xA11CEL));
    private final String aliceEth = Credentials.create(alice).getAddress();
    /**
     * Bob only ever receives, so a constant EVM address is enough for him.
     */
    private final String bobEth = "0x000000000000000000000000000000000000b0b0";

    /**
     * Bob's Tron and Filecoin addresses are both derived from the private key 0xB0B.
     */
    private final String bobTrx = Codec.tronAddressOfKey(ECKeyPair.create(BigInteger.valueOf(0xB0B)).getPublicKey());
    private final String bobFil = filAddress(ECKeyPair.create(BigInteger.valueOf(0xB0B)));

    private Ledger ledger;
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        ledger = new Ledger();
        server = WalletServer.start(ledger);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * call returns the status code and body as strings. For status 400 and above the body is read
     * from the error stream, so 404 and 500 bodies can still be asserted. A null stream yields an
     * empty body. A form body is written only when it is non-null, and GET requests pass null.
     */
    private String[] call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bos);
        }
        return new String[]{String.valueOf(status), bos.toString(StandardCharsets.UTF_8)};
    }

    private String get(String path) throws Exception {
        String[] r = call("GET", path, null);
        // The failure message carries the path and body, so an unexpected status shows what the
        // server said.
        assertEquals(path + " -> " + r[1], "200", r[0]);
        return r[1];
    }

    private String[] post(String path, String key, String value) throws Exception {
        // The single value is URL-encoded because it may be hex or a JSON document with quotes and
        // braces.
        return call("POST", path, key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    @Test
    public void startPathReadsSwitchesUpdateMessagesAndAd() throws Exception {
        ledger.config.put("NEWS_ENABLE", "1");
        ledger.config.put("DISCOVER_ENABLE", "0");
        JSONObject apk = new JSONObject();
        apk.put("versionCode", 170);
        apk.put("versionName", "1.5.0");
        apk.put("isConstraintUpgrade", false);
        ledger.apks.put(2, apk);
        // The two messages differ only in their final flag. The page assertions below count just
        // one of them, the one with id 2.
        ledger.message(1, "Maintenance", "Sunday night", 1700000000000L, false);
        ledger.message(2, "Maintenance", "Sunday night", 1700000000000L, true);
        JSONObject ad = new JSONObject();
        ad.put("id", 9);
        ad.put("position", "17");
        ad.put("update_time", 1700000000L);
        ledger.ads.add(ad);

        // ConfigQueryCallback: an integer, 1 = on.
        assertEquals(1, Integer.parseInt(get("/v2/config/NEWS_ENABLE")));
        assertEquals(0, Integer.parseInt(get("/v2/config/DISCOVER_ENABLE")));
        // A config key that was never set answers 404.
        assertEquals("404", call("GET", "/v2/config/FIL_FAULT_VALUE", null)[0]);
        // flag=2 selects the apk stored under key 2, and versionCode 170 comes back for a client
        // reporting 163.
        assertEquals(170, JSON.parseObject(get("/v2/apkversion/check?flag=2&versionCode=163")).getIntValue("versionCode"));
        JSONObject page = JSON.parseObject(get("/v2/system-message/?page=0&size=1000&language=en"));
        assertEquals(1, page.getIntValue("totalElements"));
        assertEquals(2, page.getJSONArray("content").getJSONObject(0).getIntValue("id"));
        // The ad lookup is a form POST. The ad matches on position "17", and the results come
        // under the "Result" key.
        JSONObject wit = JSON.parseObject(call("POST", "/dappapi/wit", "responseType=16&position=17&lang=en-US")[1]);
        assertEquals(9, wit.getJSONArray("Result").getJSONObject(0).getIntValue("id"));
    }

    @Test
    public void balancesAndPricesOfEachChainInTheirFormats() throws Exception {
        ledger.credit(Chain.ETH, aliceEth, "1.25").token(Chain.ETH, USDT, "USDT", 6)
                .creditToken(Chain.ETH, aliceEth, USDT, "30").price(Chain.ETH, "", 1, "2000").price(Chain.ETH, USDT, 1, "1");
        ledger.credit(Chain.BSC, aliceEth, "3").price(Chain.BSC, "", 0, "2100.5");
        ledger.price(Chain.BTC, "", 1, "60000").price(Chain.FIL, "", 1, "4.5").price(Chain.TRX, "", 1, "0.12");
        ledger.credit(Chain.FIL, bobFil, "7.5");
        ledger.credit(Chain.TRX, bobTrx, "12.5");
        // This address comes from private key 10, and funding it with 0.015 BTC gives 1,500,000
        // satoshi.
        String btc = LegacyAddress.fromKey(MainNetParams.get(), ECKey.fromPrivate(BigInteger.TEN)).toString();
        UtxoService.fund(ledger, Chain.BTC, btc, "0.015");

        assertEquals(1.25, Double.parseDouble(get("/v2/eth/account/balance?address=" + aliceEth)), 0);
        assertEquals(30.0, Double.parseDouble(get("/v2/eth/token/balance?address=" + aliceEth + "&contractAddress=" + USDT)), 0);
        assertEquals(2000.0, Double.parseDouble(get("/v2/eth/token/price?currencyType=1")), 0);
        JSONObject batch = JSON.parseObject(get("/v2/eth/account/batchBalance?address=" + aliceEth + "&contractAddresses=" + USDT + "&currencyType=1"));
        // The batch total is the balance times the type-1 price: 1.25 ETH × 2000 = 2500, and 30
        // USDT × 1 = 30.
        assertEquals(2500.0, batch.getJSONObject("ETH").getDoubleValue("totalPrice"), 0);
        assertEquals(30.0, batch.getJSONObject(USDT).getDoubleValue("totalPrice"), 0);
        // BSC answers plain decimal text. BigDecimal.equals needs "3" and "2100.5" with exactly
        // these scales.
        assertEquals(new BigDecimal("3"), new BigDecimal(get("/v2/bsc/account/balance?address=" + aliceEth)));
        assertEquals(new BigDecimal("2100.5"), new BigDecimal(get("/v2/bsc/token/price?currencyType=0")));
        // BtcApi: final_balance in satoshi.
        assertEquals(1_500_000L, JSON.parseObject(get("/v1/btc/main/addrs/" + btc + "/balance")).getLongValue("final_balance"));
        assertEquals(new BigDecimal("60000"), new BigDecimal(get("/v2/btc/token/price?currencyType=1")));
        // The Filecoin endpoints carry no chain prefix in their paths.
        assertEquals(new BigDecimal("7.5"), new BigDecimal(get("/account/balance?address=" + bobFil + "")));
        assertEquals(new BigDecimal("4.5"), new BigDecimal(get("/token/price?currencyType=1")));
        // TronApi: {"code":200,"data":"<sun>"}.
        JSONObject trx = JSON.parseObject(get("/v1/tron/address/balance/trx?address=" + bobTrx + ""));
        assertEquals(200, trx.getIntValue("code"));
        // 12.5 TRX at 10^6 sun per TRX is 12,500,000 sun.
        assertEquals("12500000", trx.getString("data"));
        assertEquals(0.12, Double.parseDouble(get("/v2/trx/token/price?&currencyType=1")), 0);
    }

    @Test
    public void signedEvmTransfersAreCheckedAppliedAndListed() throws Exception {
        ledger.credit(Chain.ETH, aliceEth, "1").token(Chain.ETH, USDT, "USDT", 6).creditToken(Chain.ETH, aliceEth, USDT, "5");
        Credentials credentials = Credentials.create(alice);
        BigInteger gwei = BigInteger.TEN.pow(9);
        // This is a legacy transfer with nonce 0, a gas price of 10 gwei, a gas limit of 21000,
        // and a value of 10^17 wei (0.1 ETH) to Bob.
        String coin = Numeric.toHexString(TransactionEncoder.signMessage(RawTransaction.createEtherTransaction(
                BigInteger.ZERO, gwei.multiply(BigInteger.TEN), BigInteger.valueOf(21000), bobEth, BigInteger.TEN.pow(17)), credentials));
        // The response body is the transaction hash.
        String hash = post("/v2/eth/transaction/rawTransaction", "hexValue", coin)[1];
        assertTrue(hash.startsWith("0x"));
        // A second send of the same nonce is the node's -32000 error.
        String[] replay = post("/v2/eth/transaction/rawTransaction", "hexValue", coin);
        assertEquals("500", replay[0]);
        assertEquals(-32000, JSON.parseObject(replay[1]).getIntValue("code"));

        // This is ERC-20 transfer calldata: selector a9059cbb, then the recipient and the amount,
        // each zero-padded to 32 bytes. 2,000,000 units of a 6-decimal token is 2 USDT.
        String data = "0xa9059cbb" + Numeric.toHexStringNoPrefixZeroPadded(Numeric.toBigInt(bobEth), 64)
                + Numeric.toHexStringNoPrefixZeroPadded(BigInteger.valueOf(2_000_000), 64);
        // This is a dynamic-fee transaction with chain id 1, nonce 1, a gas limit of 60000, a 1
        // gwei priority fee and a 30 gwei fee cap.
        String token = Numeric.toHexString(TransactionEncoder.signMessage(RawTransaction.createTransaction(1L,
                BigInteger.ONE, BigInteger.valueOf(60000), USDT, BigInteger.ZERO, data, gwei, gwei.multiply(BigInteger.valueOf(30))), credentials));
        assertEquals("200", post("/v2/eth/transaction/rawTransaction", "hexValue", token)[0]);

        // Only the two accepted sends advance the nonce, and the refused replay does not.
        assertEquals("2", get("/v2/eth/proxy/transactionCount?address=" + aliceEth));
        assertEquals(new BigDecimal("0.1"), new BigDecimal(get("/v2/eth/account/balance?address=" + bobEth)));
        assertEquals(new BigDecimal("3"), new BigDecimal(get("/v2/eth/token/balance?address=" + aliceEth + "&contractAddress=" + USDT)));
        // Fees: 21000 * 10 gwei, then 60000 * min(30, 4 + 1) gwei.
        BigInteger spent = BigInteger.TEN.pow(17).add(gwei.multiply(BigInteger.valueOf(210000 + 300000)));
        // Alice ends with 10^18 − 10^17 − 5.1 × 10^14 = 899,490,000,000,000,000 wei, which is
        // 0.89949 ETH. Both sides strip trailing zeros, so their scales do not have to match.
        assertEquals(new BigDecimal(BigInteger.TEN.pow(18).subtract(spent), 18).stripTrailingZeros(),
                new BigDecimal(get("/v2/eth/account/balance?address=" + aliceEth)).stripTrailingZeros());
        // Bob's plain-transfer list holds only the ether send, because the token transfer is
        // listed under tokentxlist. Addresses are compared in the ledger's Ledger.addr form.
        JSONArray list = JSON.parseArray(get("/v2/eth/account/txlist?address=" + bobEth + "&pageNo=0&pageSize=50"));
        assertEquals(1, list.size());
        assertEquals(hash, list.getJSONObject(0).getString("hash"));
        assertEquals(Ledger.addr(Ledger.Chain.ETH, aliceEth), list.getJSONObject(0).getString("from"));
        JSONArray tokens = JSON.parseArray(get("/v2/eth/account/tokentxlist?address=" + aliceEth + "&contractAddress=" + USDT + "&pageNo=0&pageSize=50"));
        assertEquals("2000000", tokens.getJSONObject(0).getString("value"));
        assertEquals(Ledger.addr(Ledger.Chain.ETH, bobEth), tokens.getJSONObject(0).getString("to"));
    }

    @Test
    public void signedBitcoinSpendMovesOutputs() throws Exception {
        MainNetParams params = MainNetParams.get();
        ECKey key = ECKey.fromPrivate(BigInteger.valueOf(777));
        String from = LegacyAddress.fromKey(params, key).toString();
        String to = LegacyAddress.fromKey(params, ECKey.fromPrivate(BigInteger.valueOf(778))).toString();
        // Funding gives 0.5 BTC, which is 50,000,000 satoshi.
        Ledger.Tx funding = UtxoService.fund(ledger, Chain.BTC, from, "0.5");
        // The script the app reads back from txs/{hash} for each unspent output.
        JSONObject refs = JSON.parseObject(get("/v1/btc/main/addrs/" + from + "?unspentOnly=true"));
        JSONObject ref = refs.getJSONArray("txrefs").getJSONObject(0);
        String script = JSON.parseObject(get("/v1/btc/main/txs/" + ref.getString("tx_hash")))
                .getJSONArray("outputs").getJSONObject(ref.getIntValue("tx_output_n")).getString("script");

        Transaction spend = new Transaction(params);
        // The outputs total 49,990,000 satoshi, which leaves 10,000 satoshi of fee from the
        // 50,000,000 input. The signed input spends output 0 of the funding transaction.
        spend.addOutput(Coin.valueOf(30_000_000), LegacyAddress.fromBase58(params, to));
        spend.addOutput(Coin.valueOf(19_990_000), LegacyAddress.fromBase58(params, from));
        spend.addSignedInput(new TransactionOutPoint(params, 0, Sha256Hash.wrap(funding.hash)),
                new Script(Numeric.hexStringToByteArray(script)), key);
        String hex = Numeric.toHexStringNoPrefix(spend.bitcoinSerialize());
        // The first post answers with the txid. Posting the same spend again gets status 500.
        assertEquals(spend.getTxId().toString(), post("/v2/btc/transaction/rawTransaction", "hex", hex)[1]);
        assertEquals("500", post("/v2/btc/transaction/rawTransaction", "hex", hex)[0]);

        assertEquals(30_000_000L, JSON.parseObject(get("/v1/btc/main/addrs/" + to + "/balance")).getLongValue("final_balance"));
        assertEquals(19_990_000L, JSON.parseObject(get("/v1/btc/main/addrs/" + from + "/balance")).getLongValue("final_balance"));
        JSONObject full = JSON.parseObject(get("/v1/btc/main/addrs/" + from + "/full?pageNo=0&pageSize=50"));
        JSONObject tx = full.getJSONArray("txs").getJSONObject(0);
        // The listed fee equals input minus outputs: 50,000,000 − 49,990,000.
        assertEquals(10_000L, tx.getLongValue("fees"));
        assertEquals(from, tx.getJSONArray("inputs").getJSONObject(0).getJSONArray("addresses").getString(0));
    }

    /**
     * field writes one length-delimited protobuf field, that is its tag followed by the length and
     * the bytes.
     */
    private static byte[] field(int number, byte[] value) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bos);
        out.writeByteArray(number, value);
        out.flush();
        return bos.toByteArray();
    }

    /**
     * varint writes one int64 protobuf field.
     */
    private static byte[] varint(int number, long value) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bos);
        out.writeInt64(number, value);
        out.flush();
        return bos.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            bos.write(p, 0, p.length);
        }
        return bos.toByteArray();
    }

    @Test
    public void signedTronTransferIsVerifiedAgainstItsOwner() throws Exception {
        String owner = Codec.tronAddressOfKey(alice.getPublicKey());
        String to = bobTrx;
        ledger.credit(Chain.TRX, owner, "10");
        // The transfer message holds the owner (field 1) and the recipient (field 2) as
        // Base58Check-decoded address bytes, and the amount 2,500,000 sun, or 2.5 TRX (field 3).
        byte[] transfer = concat(field(1, org.bitcoinj.core.Base58.decodeChecked(owner)),
                field(2, org.bitcoinj.core.Base58.decodeChecked(to)), varint(3, 2_500_000));
        // This is a protobuf Any: the type URL in field 1 and the packed transfer in field 2.
        byte[] any = concat(field(1, "type.googleapis.com/protocol.TransferContract".getBytes()), field(2, transfer));
        // The raw transaction carries fields 1 and 4 (the second as 8 zero bytes), an expiration
        // one minute ahead (8), a contract entry with type 1 wrapping the Any (11), and the
        // current time (14).
        byte[] raw = concat(field(1, new byte[]{0x03, (byte) 0xe8}), field(4, new byte[8]),
                varint(8, System.currentTimeMillis() + 60_000), field(11, concat(varint(1, 1), field(2, any))),
                varint(14, System.currentTimeMillis()));
        // The signature covers the SHA-256 of the raw bytes and is sent as r, s and v
        // concatenated.
        Sign.SignatureData sig = Sign.signMessage(Codec.sha256(raw), alice, false);
        byte[] signature = concat(sig.getR(), sig.getS(), sig.getV());
        // The outer transaction holds the raw bytes in field 1 and the signature in field 2, sent
        // as hex.
        String hex = Codec.hex(concat(field(1, raw), field(2, signature)));

        JSONObject sent = JSON.parseObject(post("/v1/tron/transaction/send", "dataSigned", hex)[1]).getJSONObject("data");
        assertTrue(sent.getBooleanValue("result"));
        // 10 − 2.5 leaves 7.5 TRX, which is 7,500,000 sun.
        assertEquals("7500000", JSON.parseObject(get("/v1/tron/address/balance/trx?address=" + owner)).getString("data"));
        JSONObject record = JSON.parseObject(get("/v1/accounts/" + to + "/transactions?limit=200")).getJSONArray("data").getJSONObject(0);
        assertEquals(sent.getString("txid"), record.getString("txID"));

        // The same transfer signed by another key is refused.
        Sign.SignatureData other = Sign.signMessage(Codec.sha256(raw), ECKeyPair.create(BigInteger.TWO), false);
        String forged = Codec.hex(concat(field(1, raw), field(2, concat(other.getR(), other.getS(), other.getV()))));
        // Clearing the ledger's transactions means the identical raw bytes cannot be refused as a
        // duplicate, so only the signature check can produce SIGERROR.
        ledger.txs.clear();
        JSONObject refused = JSON.parseObject(post("/v1/tron/transaction/send", "dataSigned", forged)[1]).getJSONObject("data");
        assertEquals("SIGERROR", refused.getString("code"));
    }

    /**
     * filAddress builds the 65-byte uncompressed public key (prefix 0x04, then X and Y padded to
     * 64 bytes). It hashes that with BLAKE2b-160 and forms an address of protocol 1.
     */
    private static String filAddress(ECKeyPair key) {
        byte[] pub = new byte[65];
        pub[0] = 4;
        System.arraycopy(Codec.toFixed(key.getPublicKey(), 64), 0, pub, 1, 64);
        return Codec.filAddress(1, Codec.blake2b(pub, 160));
    }

    @Test
    public void signedFilecoinMessageIsPushedByItsCid() throws Exception {
        String from = filAddress(alice);
        String to = bobFil;
        ledger.credit(Chain.FIL, from, "2");
        // An ordered JSONObject keeps the fields in insertion order.
        JSONObject m = new JSONObject(true);
        m.put("To", to);
        m.put("From", from);
        m.put("Nonce", 0);
        // 10^18 attoFIL is 1 FIL.
        m.put("Value", "1000000000000000000");
        m.put("GasFeeCap", "100100");
        m.put("GasPremium", "100000");
        m.put("GasLimit", FilecoinService.SEND_GAS);
        m.put("Method", 0);
        m.put("Params", "");
        // This Tx must carry the same values as the JSON message, because its CBOR CID is what the
        // signature covers and what the push must return.
        Ledger.Tx tx = new Ledger.Tx();
        tx.to = to;
        tx.from = from;
        tx.value = BigInteger.TEN.pow(18);
        tx.gasLimit = FilecoinService.SEND_GAS;
        tx.gasFeeCap = BigInteger.valueOf(100100);
        tx.gasPremium = BigInteger.valueOf(100000);
        byte[] cid = Codec.cid(FilecoinService.cbor(tx, 0));
        // The signature covers the BLAKE2b-256 of the CID bytes. The recovery byte has 27
        // subtracted, and r, s and that byte are Base64-encoded under signature Type 1.
        Sign.SignatureData sig = Sign.signMessage(Codec.blake2b(cid, 256), alice, false);
        JSONObject s = new JSONObject(true);
        s.put("Type", 1);
        s.put("Data", Base64.getEncoder().encodeToString(concat(sig.getR(), sig.getS(), new byte[]{(byte) (sig.getV()[0] - 27)})));
        JSONObject signed = new JSONObject(true);
        signed.put("Message", m);
        signed.put("Signature", s);

        String[] pushed = post("/proxy/tx", "json", signed.toJSONString());
        assertEquals(pushed[1], "200", pushed[0]);
        // The push answers with the CID text under the "/" key.
        assertEquals(Codec.cidText(cid), JSON.parseObject(pushed[1]).getString("/"));
        // After one accepted message the sender's nonce is 1 and the recipient holds 1 FIL.
        assertEquals("1", get("/account/nonce?address=" + from));
        assertEquals(new BigDecimal("1"), new BigDecimal(get("/account/balance?address=" + to)));
        JSONObject message = JSON.parseObject(get("/message/?address=" + to + "&page=0&size=500")).getJSONArray("content").getJSONObject(0);
        assertEquals(Codec.cidText(cid), message.getString("id"));
        // exitCode 0 marks the listed message as having succeeded.
        assertEquals(0, message.getIntValue("exitCode"));
    }
}
