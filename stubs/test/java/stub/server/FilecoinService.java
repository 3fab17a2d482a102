// Stands in for the Filecoin API (/account, /proxy, /message, /mpool, /token paths at the root).
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.web3j.crypto.ECDSASignature;
import org.web3j.crypto.Sign;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stub.server.Ledger.Chain;
import stub.server.Ledger.Tx;
import stub.server.WalletServer.Reply;
import stub.server.WalletServer.Req;

/**
 * Filecoin: balance in FIL, nonce, gas estimates, records (attoFIL) and the push of a signed
 * message {"Message":{..},"Signature":{"Type","Data"}}. The message's CBOR is rebuilt, its CID
 * computed, and a secp256k1 signature (type 1) must recover to the sender's f1 address.
 */
final class FilecoinService implements WalletServer.Service {

    /** Gas a plain send uses. */
    static final long SEND_GAS = 1_500_000L;

    private final Ledger ledger;

    FilecoinService(Ledger ledger) {
        this.ledger = ledger;
    }

    private static String f(String address) {
        return address == null || address.isEmpty() ? "" : "f" + address.substring(1);
    }

    @Override
    public Reply handle(Req req) throws Exception {
        String p = req.path;
        Chain c = Chain.FIL;
        switch (p) {
            case "/account/balance":
                return Reply.text(Ledger.whole(ledger.balance(c, f(req.q("address")), ""), 18));
            case "/account/nonce":
                return Reply.text(ledger.nonce(c, f(req.q("address"))));
            case "/proxy/gasLimit":
                // A fixed limit is returned for any message, unlike Lotus gas estimation, which
                // runs the message.
                return Reply.text(SEND_GAS);
            case "/proxy/gasPremium":
                return Reply.text(ledger.fee(c, "gasPremium", BigInteger.valueOf(100_000)));
            case "/proxy/gasFeeCap":
            case "/proxy/gasPrice":
                return Reply.text(ledger.fee(c, "baseFee", BigInteger.valueOf(100)));
            case "/proxy/tx":
                return push(req.q("json"));
            case "/token/price": {
                BigDecimal price = ledger.price(c, "", EvmService.currency(req));
                return price == null ? Reply.notFound("no price") : Reply.text(price.toPlainString());
            }
            case "/message/":
            case "/message/relatedTxList":
                return messages(req, p.endsWith("relatedTxList"));
            default:
                break;
        }
        if (p.startsWith("/mpool/pending/")) {
            // Pushed messages are put in a block at once, so the pool never holds one.
            return Reply.notFound("no pending message");
        }
        if (p.startsWith("/message/")) {
            Tx tx = ledger.tx(p.substring("/message/".length()));
            return tx == null || tx.chain != c ? Reply.notFound("no message") : Reply.json(message(tx));
        }
        return null;
    }

    private Reply messages(Req req, boolean related) {
        String address = f(req.q("address"));
        String other = f(req.q("relatedAddress", ""));
        int page = Integer.parseInt(req.q("page", "0"));
        int size = Integer.parseInt(req.q("size", "50"));
        List<Tx> all = ledger.history(Chain.FIL, address, "");
        if (related) {
            all.removeIf(t -> !other.equals(t.from) && !other.equals(t.to));
        }
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            content.add(message(all.get(i)));
        }
        JSONObject o = new JSONObject(true);
        o.put("content", content);
        o.put("totalElements", all.size());
        return Reply.json(o);
    }

    private static JSONObject message(Tx tx) {
        JSONObject o = new JSONObject(true);
        o.put("id", tx.hash);
        o.put("nonce", tx.nonce);
        o.put("blockHeight", String.valueOf(tx.block));
        o.put("blockCid", tx.blockHash);
        o.put("from", tx.from);
        o.put("to", tx.to);
        o.put("value", tx.value.toString());
        o.put("gasLimit", String.valueOf(tx.gasLimit));
        o.put("gasUsed", String.valueOf(tx.gasUsed));
        o.put("gasPrice", tx.gasFeeCap.toString());
        o.put("gasFeeCap", tx.gasFeeCap.toString());
        o.put("gasPremium", tx.gasPremium.toString());
        o.put("exitCode", tx.success ? 0 : 1);
        o.put("timestamp", tx.timestamp);
        return o;
    }

    private static Reply error(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("message", msg);
        return Reply.status(500, o);
    }

    Reply push(String json) {
        JSONObject signed;
        JSONObject m;
        try {
            signed = JSON.parseObject(json);
            m = signed.getJSONObject("Message");
        } catch (Exception e) {
            return error("bad message json");
        }
        if (m == null || signed.getJSONObject("Signature") == null) {
            return error("message and signature are required");
        }
        Tx tx = new Tx();
        tx.chain = Chain.FIL;
        tx.from = f(m.getString("From"));
        tx.to = f(m.getString("To"));
        tx.nonce = m.getLongValue("Nonce");
        tx.value = new BigInteger(m.getString("Value"));
        tx.gasLimit = m.getLongValue("GasLimit");
        tx.gasFeeCap = new BigInteger(m.getString("GasFeeCap"));
        tx.gasPremium = new BigInteger(m.getString("GasPremium"));
        byte[] cid;
        try {
            cid = Codec.cid(cbor(tx, m.getLongValue("Method")));
        } catch (Exception e) {
            return error("bad address: " + e.getMessage());
        }
        tx.hash = Codec.cidText(cid);
        int type = signed.getJSONObject("Signature").getIntValue("Type");
        byte[] sig = Base64.getDecoder().decode(signed.getJSONObject("Signature").getString("Data"));
        if (type == 1) {
            if (sig.length != 65 || !recoversTo(Codec.blake2b(cid, 256), sig, tx.from)) {
                return error("invalid signature for " + tx.from);
            }
        } else if (type != 2 || tx.from.charAt(1) != '3' || sig.length != 96) {
            // Type 2 (BLS) signatures are taken on their form only: a 96-byte signature from an f3 address.
            return error("unsupported signature");
        }
        if (ledger.tx(tx.hash) != null) {
            return error("message already in a block");
        }
        long expected = ledger.nonce(Chain.FIL, tx.from);
        if (tx.nonce != expected) {
            return error("wrong nonce: expected " + expected + ", got " + tx.nonce);
        }
        if (tx.gasLimit < SEND_GAS) {
            return error("out of gas: limit " + tx.gasLimit + " below " + SEND_GAS);
        }
        BigInteger maxCost = tx.value.add(tx.gasFeeCap.multiply(BigInteger.valueOf(tx.gasLimit)));
        if (ledger.balance(Chain.FIL, tx.from, "").compareTo(maxCost) < 0) {
            return error("not enough funds including gas");
        }
        BigInteger baseFee = ledger.fee(Chain.FIL, "baseFee", BigInteger.valueOf(100));
        BigInteger price = baseFee.add(tx.gasPremium).min(tx.gasFeeCap);
        // Gas used is always SEND_GAS, whatever the method. The fee is the effective price times
        // that amount. The Filecoin chain charges more than this: it adds the premium on the whole
        // gas limit and burns for over-estimated gas.
        tx.gasUsed = SEND_GAS;
        tx.fee = price.multiply(BigInteger.valueOf(SEND_GAS));
        ledger.apply(tx);
        JSONObject o = new JSONObject();
        o.put("/", tx.hash);
        return Reply.json(o);
    }

    private static boolean recoversTo(byte[] digest, byte[] sig, String from) {
        int recId = sig[64] & 0xff;
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(sig, 0, 32));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(sig, 32, 64));
        BigInteger key = recId > 3 ? null : Sign.recoverFromSignature(recId, new ECDSASignature(r, s), digest);
        if (key == null) {
            return false;
        }
        byte[] pub = new byte[65];
        pub[0] = 4;
        System.arraycopy(Codec.toFixed(key, 64), 0, pub, 1, 64);
        return Codec.filAddress(1, Codec.blake2b(pub, 160)).equals(from);
    }

    /** The message as the chain serialises it: a CBOR array of 10 items, version 0 first. */
    static byte[] cbor(Tx tx, long method) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x8a);
        out.write(0x00);
        bytes(out, Codec.filAddressBytes(tx.to));
        bytes(out, Codec.filAddressBytes(tx.from));
        header(out, 0, tx.nonce);
        bytes(out, bigInt(tx.value));
        header(out, 0, tx.gasLimit);
        bytes(out, bigInt(tx.gasFeeCap));
        bytes(out, bigInt(tx.gasPremium));
        header(out, 0, method);
        // Params is always encoded as empty, and the pushed message's own Params is ignored. A
        // message that carries params therefore gets a different CID, and a different signing
        // digest, than the Filecoin chain would compute.
        bytes(out, new byte[0]);
        return out.toByteArray();
    }

    private static byte[] bigInt(BigInteger v) {
        if (v.signum() == 0) {
            return new byte[0];
        }
        byte[] mag = v.abs().toByteArray();
        int skip = mag[0] == 0 ? 1 : 0;
        byte[] out = new byte[mag.length - skip + 1];
        out[0] = (byte) (v.signum() < 0 ? 1 : 0);
        System.arraycopy(mag, skip, out, 1, mag.length - skip);
        return out;
    }

    private static void bytes(ByteArrayOutputStream out, byte[] b) {
        header(out, 2, b.length);
        out.write(b, 0, b.length);
    }

    private static void header(ByteArrayOutputStream out, int major, long v) {
        int m = major << 5;
        if (v < 24) {
            out.write(m | (int) v);
        } else if (v < 0x100) {
            out.write(m | 24);
            out.write((int) v);
        } else if (v < 0x10000) {
            out.write(m | 25);
            out.write((int) (v >> 8));
            out.write((int) v);
        } else if (v < 0x100000000L) {
            out.write(m | 26);
            for (int i = 3; i >= 0; i--) {
                out.write((int) (v >> (8 * i)));
            }
        } else {
            out.write(m | 27);
            for (int i = 7; i >= 0; i--) {
                out.write((int) (v >> (8 * i)));
            }
        }
    }
}
