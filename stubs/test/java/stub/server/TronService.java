// Stands in for the Tron gateway (/v1/tron/...), trongrid (/v1/accounts/...) and the wallet backend's /v2/trx paths.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.UnknownFieldSet;

import org.bitcoinj.core.Base58;
import org.web3j.crypto.ECDSASignature;
import org.web3j.crypto.Sign;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import stub.server.Ledger.Chain;
import stub.server.Ledger.Token;
import stub.server.Ledger.Tx;
import stub.server.WalletServer.Reply;
import stub.server.WalletServer.Req;

/**
 * Tron: balances in smallest units under {"code":200,"data":..}, the latest block the app signs
 * against, records in trongrid's form, and the broadcast of a signed Transaction (protobuf, hex):
 * its raw_data is read by field number, the signature is recovered over SHA-256(raw_data) and
 * must belong to the owner, and the transfer is applied.
 */
final class TronService implements WalletServer.Service {

    /** Contract types of Tron's Transaction.Contract.ContractType. */
    private static final int TRANSFER = 1;
    private static final int TRANSFER_ASSET = 2;
    private static final int TRIGGER_SMART_CONTRACT = 31;
    /** Free bandwidth per account per day (protocol constant). */
    private static final int FREE_NET = 600;

    private final Ledger ledger;

    TronService(Ledger ledger) {
        this.ledger = ledger;
    }

    @Override
    public Reply handle(Req req) throws Exception {
        String p = req.path;
        if (p.startsWith("/v1/tron/")) {
            return gateway(req, p.substring("/v1/tron/".length()));
        }
        if (p.startsWith("/v1/accounts/")) {
            String[] s = req.segments("/v1/accounts/");
            if (s.length >= 2 && s[1].equals("transactions")) {
                return s.length == 3 && s[2].equals("trc20") ? trc20Records(s[0]) : trxRecords(s[0]);
            }
            return null;
        }
        if (p.equals("/v2/trx/token/price")) {
            BigDecimal price = ledger.price(Chain.TRX, req.q("contractAddress", ""), EvmService.currency(req));
            return price == null ? Reply.notFound("no price") : Reply.text(price.toPlainString());
        }
        return null;
    }

    private static Reply ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("msg", "success");
        o.put("data", data);
        return Reply.json(o);
    }

    private Reply gateway(Req req, String op) {
        switch (op) {
            case "address/balance/trx":
                return ok(ledger.balance(Chain.TRX, req.q("address"), "").toString());
            case "address/balance/trc10":
                return ok(ledger.balance(Chain.TRX, req.q("address"), req.q("assetId")).toString());
            case "address/balance/trc20":
                return ok(ledger.balance(Chain.TRX, req.q("address"), req.q("contractAddress")).toString());
            case "token/balance/batch/address": {
                String type = req.q("tokenType", "TRX");
                String contract = type.equals("TRX") ? "" : req.q("assetIdOrContractAddress", "");
                BigInteger sum = BigInteger.ZERO;
                for (String a : req.q("addressArray", "").split(",")) {
                    if (!a.isEmpty()) {
                        sum = sum.add(ledger.balance(Chain.TRX, a, contract));
                    }
                }
                return ok(sum);
            }
            case "block/last": {
                JSONObject b = new JSONObject(true);
                long number = ledger.height(Chain.TRX);
                b.put("number", number);
                b.put("hash", blockHash(number));
                // The timestamp is the current clock at each call, not the block's own time as a
                // Tron node reports it.
                b.put("timestamp", System.currentTimeMillis());
                return ok(b);
            }
            case "address/resource": {
                JSONObject r = new JSONObject(true);
                // Energy and bandwidth use are always zero here and the free bandwidth limit is
                // fixed, whereas a Tron node reports an account's actual usage and staked limits.
                r.put("energyLimit", 0);
                r.put("energyUsed", 0);
                r.put("freeNetLimit", FREE_NET);
                r.put("freeNetUsed", 0);
                return ok(r);
            }
            case "transaction/send":
                return broadcast(req.q("dataSigned"));
            default:
                return null;
        }
    }

    /** A 32-byte block id whose first 8 bytes are the height, as Tron's are. */
    private static String blockHash(long number) {
        byte[] h = Codec.sha256(("trx block " + number).getBytes());
        for (int i = 0; i < 8; i++) {
            h[i] = (byte) (number >>> (56 - 8 * i));
        }
        return Codec.hex(h);
    }

    private static Reply result(boolean ok, String txid, String code) {
        JSONObject d = new JSONObject(true);
        d.put("result", ok);
        d.put("txid", txid);
        if (!ok) {
            d.put("code", code);
        }
        return TronService.ok(d);
    }

    private static ByteString bytes(UnknownFieldSet set, int field) {
        UnknownFieldSet.Field f = set.getField(field);
        return f == null || f.getLengthDelimitedList().isEmpty() ? ByteString.EMPTY : f.getLengthDelimitedList().get(0);
    }

    private static long varint(UnknownFieldSet set, int field) {
        UnknownFieldSet.Field f = set.getField(field);
        return f == null || f.getVarintList().isEmpty() ? 0 : f.getVarintList().get(0);
    }

    Reply broadcast(String hex) {
        if (hex == null || hex.isEmpty()) {
            return result(false, "", "OTHER_ERROR");
        }
        byte[] rawData;
        UnknownFieldSet raw;
        UnknownFieldSet contract;
        List<ByteString> signatures;
        try {
            UnknownFieldSet transaction = UnknownFieldSet.parseFrom(Codec.unhex(hex));
            rawData = bytes(transaction, 1).toByteArray();
            signatures = transaction.getField(2) == null ? List.of() : transaction.getField(2).getLengthDelimitedList();
            raw = UnknownFieldSet.parseFrom(rawData);
            contract = UnknownFieldSet.parseFrom(bytes(raw, 11));
        } catch (Exception e) {
            return result(false, "", "OTHER_ERROR");
        }
        byte[] digest = Codec.sha256(rawData);
        String txid = Codec.hex(digest);
        if (ledger.tx(txid) != null) {
            return result(false, txid, "DUP_TRANSACTION_ERROR");
        }
        // Only an expiration already past is refused; a Tron node also refuses one too far ahead
        // and checks the reference block fields, which this stub never reads.
        if (varint(raw, 8) != 0 && varint(raw, 8) < System.currentTimeMillis()) {
            return result(false, txid, "TRANSACTION_EXPIRATION_ERROR");
        }
        int type = (int) varint(contract, 1);
        UnknownFieldSet value;
        try {
            value = UnknownFieldSet.parseFrom(bytes(UnknownFieldSet.parseFrom(bytes(contract, 2)), 2));
        } catch (Exception e) {
            return result(false, txid, "CONTRACT_VALIDATE_ERROR");
        }
        Tx tx = new Tx();
        tx.chain = Chain.TRX;
        tx.hash = txid;
        tx.raw = hex;
        switch (type) {
            case TRANSFER:
                tx.from = Codec.tronAddress(bytes(value, 1).toByteArray());
                tx.to = Codec.tronAddress(bytes(value, 2).toByteArray());
                tx.value = BigInteger.valueOf(varint(value, 3));
                break;
            case TRANSFER_ASSET:
                tx.contract = bytes(value, 1).toStringUtf8();
                tx.from = Codec.tronAddress(bytes(value, 2).toByteArray());
                tx.to = Codec.tronAddress(bytes(value, 3).toByteArray());
                tx.value = BigInteger.valueOf(varint(value, 4));
                break;
            case TRIGGER_SMART_CONTRACT: {
                tx.from = Codec.tronAddress(bytes(value, 1).toByteArray());
                tx.contract = Codec.tronAddress(bytes(value, 2).toByteArray());
                byte[] data = bytes(value, 4).toByteArray();
                // Only a 68-byte token transfer call on a known token is accepted, whereas a Tron
                // node executes any smart-contract call.
                if (data.length != 68 || !Codec.hex(data).startsWith("a9059cbb") || ledger.token(Chain.TRX, tx.contract) == null) {
                    return result(false, txid, "CONTRACT_VALIDATE_ERROR");
                }
                byte[] to = new byte[21];
                to[0] = 0x41;
                System.arraycopy(data, 4 + 12, to, 1, 20);
                tx.to = Codec.tronAddress(to);
                tx.value = new BigInteger(1, Arrays.copyOfRange(data, 36, 68));
                tx.input = "0x" + Codec.hex(data);
                break;
            }
            default:
                return result(false, txid, "CONTRACT_VALIDATE_ERROR");
        }
        if (!signedBy(digest, signatures, tx.from)) {
            return result(false, txid, "SIGERROR");
        }
        BigInteger have = ledger.balance(Chain.TRX, tx.from, tx.contract);
        if (have.compareTo(tx.value) < 0) {
            return result(false, txid, "CONTRACT_VALIDATE_ERROR");
        }
        ledger.apply(tx);
        return result(true, txid, null);
    }

    private static boolean signedBy(byte[] digest, List<ByteString> signatures, String owner) {
        for (ByteString s : signatures) {
            byte[] sig = s.toByteArray();
            if (sig.length != 65) {
                continue;
            }
            int v = sig[64] & 0xff;
            int recId = v >= 27 ? v - 27 : v;
            BigInteger r = new BigInteger(1, Arrays.copyOfRange(sig, 0, 32));
            BigInteger sv = new BigInteger(1, Arrays.copyOfRange(sig, 32, 64));
            BigInteger key = Sign.recoverFromSignature(recId, new ECDSASignature(r, sv), digest);
            if (key != null && Codec.tronAddressOfKey(key).equals(owner)) {
                return true;
            }
        }
        return false;
    }

    private static String hexAddress(String base58) {
        return Codec.hex(Base58.decodeChecked(base58));
    }

    private Reply trxRecords(String address) {
        JSONArray data = new JSONArray();
        for (Tx tx : ledger.history(Chain.TRX, address, null)) {
            boolean trc10 = !tx.contract.isEmpty() && tx.input.equals("0x");
            if (!tx.contract.isEmpty() && !trc10) {
                continue;
            }
            JSONObject v = new JSONObject(true);
            v.put("amount", tx.value.longValue());
            v.put("owner_address", hexAddress(tx.from));
            v.put("to_address", hexAddress(tx.to));
            if (trc10) {
                v.put("asset_name", tx.contract);
            }
            JSONObject parameter = new JSONObject(true);
            parameter.put("value", v);
            parameter.put("type_url", trc10 ? "type.googleapis.com/protocol.TransferAssetContract" : "type.googleapis.com/protocol.TransferContract");
            JSONObject c = new JSONObject(true);
            c.put("parameter", parameter);
            c.put("type", trc10 ? "TransferAssetContract" : "TransferContract");
            JSONObject rawData = new JSONObject(true);
            rawData.put("contract", List.of(c));
            rawData.put("timestamp", tx.timestamp * 1000L);
            JSONObject ret = new JSONObject(true);
            ret.put("contractRet", tx.success ? "SUCCESS" : "REVERT");
            ret.put("amount", tx.fee.toString());
            JSONObject o = new JSONObject(true);
            o.put("txID", tx.hash);
            o.put("blockNumber", tx.block);
            o.put("block_timestamp", tx.timestamp * 1000L);
            o.put("ret", List.of(ret));
            o.put("raw_data", rawData);
            data.add(o);
        }
        return page(data);
    }

    private Reply trc20Records(String address) {
        JSONArray data = new JSONArray();
        for (Tx tx : ledger.history(Chain.TRX, address, null)) {
            Token t = tx.contract.isEmpty() ? null : ledger.token(Chain.TRX, tx.contract);
            if (t == null || tx.input.equals("0x")) {
                continue;
            }
            JSONObject info = new JSONObject(true);
            info.put("symbol", t.symbol);
            info.put("address", t.contract);
            info.put("decimals", t.decimals);
            info.put("name", t.name);
            JSONObject o = new JSONObject(true);
            o.put("transaction_id", tx.hash);
            o.put("token_info", info);
            o.put("block_timestamp", tx.timestamp * 1000L);
            o.put("from", tx.from);
            o.put("to", tx.to);
            o.put("type", "Transfer");
            o.put("value", tx.value.toString());
            data.add(o);
        }
        return page(data);
    }

    private static Reply page(JSONArray data) {
        JSONObject o = new JSONObject(true);
        o.put("data", data);
        o.put("success", true);
        // The meta object is always empty and every matching record comes back at once; trongrid
        // instead honours a limit, reports the page size and gives a fingerprint for the next
        // page.
        o.put("meta", new JSONObject());
        return Reply.json(o);
    }
}
